SELECT pg_catalog.format_type(c.castsource, NULL) AS "Source type", pg_catalog.format_type(c.casttarget, NULL) AS "Target type",
 CASE WHEN c.castfunc = 0 THEN '(binary coercible)' ELSE p.proname END AS "Function",
 CASE c.castcontext WHEN 'e' THEN 'no' WHEN 'a' THEN 'in assignment' ELSE 'yes' END AS "Implicit?"
 FROM pg_catalog.pg_cast c LEFT JOIN pg_catalog.pg_proc p ON p.oid = c.castfunc ORDER BY 1, 2;
