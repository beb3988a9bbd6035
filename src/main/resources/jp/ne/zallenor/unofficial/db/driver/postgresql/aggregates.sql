SELECT n.nspname AS "Schema", p.proname AS "Name", pg_catalog.format_type(p.prorettype, NULL) AS "Result data type",
 pg_catalog.pg_get_function_arguments(p.oid) AS "Argument data types", pg_catalog.obj_description(p.oid, 'pg_proc') AS "Description"
 FROM pg_catalog.pg_proc p JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace
 WHERE p.prokind = 'a' ORDER BY 1, 2, 4;
