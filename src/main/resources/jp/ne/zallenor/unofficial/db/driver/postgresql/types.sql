SELECT n.nspname AS "Schema", pg_catalog.format_type(t.oid, NULL) AS "Name",
 pg_catalog.obj_description(t.oid, 'pg_type') AS "Description"
 FROM pg_catalog.pg_type t JOIN pg_catalog.pg_namespace n ON n.oid = t.typnamespace
 WHERE (t.typrelid = 0 OR (SELECT c.relkind = 'c' FROM pg_catalog.pg_class c WHERE c.oid = t.typrelid))
 AND NOT EXISTS (SELECT 1 FROM pg_catalog.pg_type e WHERE e.oid = t.typelem AND e.typarray = t.oid)
 AND n.nspname <> 'information_schema' ORDER BY 1, 2;
