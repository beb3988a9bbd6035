SELECT r.rolname AS "Role name", r.rolsuper AS "Superuser", r.rolcreaterole AS "Create role",
 r.rolcreatedb AS "Create DB", r.rolcanlogin AS "Login", r.rolconnlimit AS "Connections"
 FROM pg_catalog.pg_roles r WHERE r.rolname !~ '^pg_' ORDER BY 1;
