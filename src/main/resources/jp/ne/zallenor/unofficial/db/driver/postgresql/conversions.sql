SELECT n.nspname AS "Schema", c.conname AS "Name", pg_catalog.pg_encoding_to_char(c.conforencoding) AS "Source",
 pg_catalog.pg_encoding_to_char(c.contoencoding) AS "Destination", c.condefault AS "Default?"
 FROM pg_catalog.pg_conversion c JOIN pg_catalog.pg_namespace n ON n.oid = c.connamespace
 WHERE ('$ARGV0' = '$' || 'ARGV0' OR c.conname LIKE translate('$ARGV0', '*?', '%_')) ORDER BY 1, 2;
