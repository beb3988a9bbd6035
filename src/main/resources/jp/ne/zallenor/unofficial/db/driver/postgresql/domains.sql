SELECT n.nspname AS "Schema", t.typname AS "Name", pg_catalog.format_type(t.typbasetype, t.typtypmod) AS "Type",
 t.typnotnull AS "Not null", t.typdefault AS "Default", pg_catalog.obj_description(t.oid, 'pg_type') AS "Description"
 FROM pg_catalog.pg_type t JOIN pg_catalog.pg_namespace n ON n.oid = t.typnamespace
 WHERE t.typtype = 'd' AND ('$ARGV0' = '$' || 'ARGV0' OR t.typname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
