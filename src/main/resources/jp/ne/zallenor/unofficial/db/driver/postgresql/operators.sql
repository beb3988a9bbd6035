SELECT n.nspname AS "Schema", o.oprname AS "Name",
 pg_catalog.format_type(o.oprleft, NULL) AS "Left arg type", pg_catalog.format_type(o.oprright, NULL) AS "Right arg type",
 pg_catalog.format_type(o.oprresult, NULL) AS "Result type", pg_catalog.obj_description(o.oid, 'pg_operator') AS "Description"
 FROM pg_catalog.pg_operator o JOIN pg_catalog.pg_namespace n ON n.oid = o.oprnamespace ORDER BY 1, 2, 3, 4;
