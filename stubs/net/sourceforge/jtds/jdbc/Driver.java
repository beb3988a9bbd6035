/*
 * Stand-in for the jTDS driver net.sourceforge.jtds.jdbc.Driver (no SQL Server or Sybase server here):
 * jdbc:jtds:sqlserver://host:port/DB and jdbc:jtds:sybase://host:port/DB go to an H2 in-memory
 * database named DB in MSSQLServer mode.
 */
package net.sourceforge.jtds.jdbc;

public class Driver extends standin.H2Delegate
{
  public Driver()
  {
    super("jdbc:jtds:", "MSSQLServer");
  }
}
