SELECT n.nspname AS "Schema", c.cfgname AS "Name", pg_catalog.obj_description(c.oid, 'pg_ts_config') AS "Description"
 FROM pg_catalog.pg_ts_config c JOIN pg_catalog.pg_namespace n ON n.oid = c.cfgnamespace
 WHERE ('$ARGV0' = '$' || 'ARGV0' OR c.cfgname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
