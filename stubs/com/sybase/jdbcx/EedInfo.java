/*
 * Stand-in for Sybase jConnect's com.sybase.jdbcx.EedInfo (no registry serves jConnect).
 * Only the methods that EMSybaseDriver and EMSybaseJDBC3Driver call.
 */
package com.sybase.jdbcx;

public interface EedInfo
{
  int getSeverity();

  int getState();

  String getServerName();

  String getProcedureName();

  int getLineNumber();

  int getStatus();

  int getTranState();
}
