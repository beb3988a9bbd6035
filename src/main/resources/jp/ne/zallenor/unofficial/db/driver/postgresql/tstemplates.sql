SELECT n.nspname AS "Schema", t.tmplname AS "Name", pg_catalog.obj_description(t.oid, 'pg_ts_template') AS "Description"
 FROM pg_catalog.pg_ts_template t JOIN pg_catalog.pg_namespace n ON n.oid = t.tmplnamespace
 WHERE ('$ARGV0' = '$' || 'ARGV0' OR t.tmplname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
