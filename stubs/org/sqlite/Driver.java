/*
 * Stand-in for org.sqlite.Driver, the SQLite JDBC driver class that EMSQLiteDriver loads; no package
 * served today has a class of that name. It hands every call on to xerial's org.sqlite.JDBC
 * (sqlite-jdbc), which also accepts the "jdbc:sqlite:file:..." URL that EMSQLiteDriver builds.
 */
package org.sqlite;

public class Driver extends JDBC
{
}
