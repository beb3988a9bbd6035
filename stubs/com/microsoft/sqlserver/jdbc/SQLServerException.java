/*
 * Stand-in for the SQL Server JDBC driver's com.microsoft.sqlserver.jdbc.SQLServerException.
 * The signed mssql-jdbc jar cannot share its package with the SQL Server driver stand-in.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.SQLException;

public class SQLServerException extends SQLException
{
  public SQLServerException(String aReason, String aSQLState, int aVendorCode)
  {
    super(aReason, aSQLState, aVendorCode);
  }

  /** The same error thrown by the H2 database behind the SQLServerDriver stand-in. */
  public SQLServerException(SQLException aCause)
  {
    super(aCause.getMessage(), aCause.getSQLState(), aCause.getErrorCode(), aCause);
  }
}
