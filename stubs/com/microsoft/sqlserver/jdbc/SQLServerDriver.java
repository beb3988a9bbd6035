/*
 * Stand-in for Microsoft's SQL Server driver com.microsoft.sqlserver.jdbc.SQLServerDriver (no SQL Server
 * here): jdbc:sqlserver://host:port;databaseName=DB goes to an H2 in-memory database named DB in
 * MSSQLServer mode; its SQL errors come as SQLServerException.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class SQLServerDriver extends standin.H2Delegate
{
  public SQLServerDriver()
  {
    super("jdbc:sqlserver://", "MSSQLServer");
  }

  @Override
  protected SQLException translate(String aURL, Connection aConnection, SQLException aException)
  {
    return new SQLServerException(aException);
  }
}
