/*
 * Stand-in for the JDBC-ODBC bridge sun.jdbc.odbc.JdbcOdbcDriver (gone from the JDK since Java 8):
 * jdbc:odbc:DSN goes to an H2 in-memory database named DSN.
 */
package sun.jdbc.odbc;

public class JdbcOdbcDriver extends standin.H2Delegate
{
  public JdbcOdbcDriver()
  {
    super("jdbc:odbc:", null);
  }
}
