SELECT n.nspname AS "Schema", d.dictname AS "Name", pg_catalog.obj_description(d.oid, 'pg_ts_dict') AS "Description"
 FROM pg_catalog.pg_ts_dict d JOIN pg_catalog.pg_namespace n ON n.oid = d.dictnamespace
 WHERE ('$ARGV0' = '$' || 'ARGV0' OR d.dictname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
