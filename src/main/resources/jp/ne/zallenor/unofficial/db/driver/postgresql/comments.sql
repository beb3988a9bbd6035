SELECT n.nspname AS "Schema", x.name AS "Name", x.object AS "Object", x.description AS "Description"
 FROM (SELECT c.relnamespace AS ns, c.relname AS name, 'table' AS object, d.description
  FROM pg_catalog.pg_class c JOIN pg_catalog.pg_description d
  ON d.objoid = c.oid AND d.classoid = 'pg_catalog.pg_class'::pg_catalog.regclass AND d.objsubid = 0
 UNION ALL SELECT t.typnamespace, t.typname, 'type', d.description
  FROM pg_catalog.pg_type t JOIN pg_catalog.pg_description d
  ON d.objoid = t.oid AND d.classoid = 'pg_catalog.pg_type'::pg_catalog.regclass
 UNION ALL SELECT p.pronamespace, p.proname, 'function', d.description
  FROM pg_catalog.pg_proc p JOIN pg_catalog.pg_description d
  ON d.objoid = p.oid AND d.classoid = 'pg_catalog.pg_proc'::pg_catalog.regclass
 UNION ALL SELECT o.oprnamespace, o.oprname, 'operator', d.description
  FROM pg_catalog.pg_operator o JOIN pg_catalog.pg_description d
  ON d.objoid = o.oid AND d.classoid = 'pg_catalog.pg_operator'::pg_catalog.regclass) x
 JOIN pg_catalog.pg_namespace n ON n.oid = x.ns
 WHERE x.name LIKE translate('$ARGV0', '*?', '%_') ORDER BY 1, 2, 3;
