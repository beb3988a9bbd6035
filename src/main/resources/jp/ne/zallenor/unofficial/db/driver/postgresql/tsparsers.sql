SELECT n.nspname AS "Schema", p.prsname AS "Name", pg_catalog.obj_description(p.oid, 'pg_ts_parser') AS "Description"
 FROM pg_catalog.pg_ts_parser p JOIN pg_catalog.pg_namespace n ON n.oid = p.prsnamespace
 WHERE ('$ARGV0' = '$' || 'ARGV0' OR p.prsname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
