/*
 * Stand-in for Sybase jConnect's JDBC 3 driver com.sybase.jdbc3.jdbc.SybDriver: the same work as the
 * jdbc2 stand-in (jdbc:sybase:Tds:host:port/DB to H2, errors as SybSQLException).
 */
package com.sybase.jdbc3.jdbc;

public class SybDriver extends com.sybase.jdbc2.jdbc.SybDriver
{
}
