/*
 * Stand-in for Sybase jConnect's com.sybase.jdbc2.jdbc.SybSQLException: an SQLException with the
 * server's extended error data (EedInfo), made here from an H2 SQLException by the SybDriver stand-ins.
 */
package com.sybase.jdbc2.jdbc;

import java.sql.SQLException;

import com.sybase.jdbcx.EedInfo;

public class SybSQLException extends SQLException implements EedInfo
{
  private final String serverName;
  private final boolean inTran;

  /** aInTran: the connection was inside a transaction (auto-commit off) when aCause was thrown. */
  public SybSQLException(SQLException aCause, String aServerName, boolean aInTran)
  {
    super(aCause.getMessage(), aCause.getSQLState(), aCause.getErrorCode(), aCause);
    serverName = aServerName;
    inTran = aInTran;
  }

  /** 15 for a syntax error (SQLState 42000/42001), else 16, the server's levels for user errors. */
  public int getSeverity()
  {
    return getSQLState() != null && getSQLState().startsWith("4200") ? 15 : 16;
  }

  public int getState()
  {
    return 1;
  }

  public String getServerName()
  {
    return serverName;
  }

  /** A statement sent from the client, not a stored procedure. */
  public String getProcedureName()
  {
    return null;
  }

  /** One statement per batch: line 1. */
  public int getLineNumber()
  {
    return 1;
  }

  /** No status parameters follow. */
  public int getStatus()
  {
    return 0;
  }

  /** 0 not in a transaction, 4 the statement failed inside one. */
  public int getTranState()
  {
    return inTran ? 4 : 0;
  }
}
