SELECT m.oid AS "ID", pg_catalog.pg_get_userbyid(m.lomowner) AS "Owner",
 pg_catalog.obj_description(m.oid, 'pg_largeobject') AS "Description"
 FROM pg_catalog.pg_largeobject_metadata m ORDER BY 1;
