/*
 * Stand-in for Sybase jConnect's driver com.sybase.jdbc2.jdbc.SybDriver (served by no registry, no
 * Sybase server here): jdbc:sybase:Tds:host:port/DB goes to an H2 in-memory database named DB in
 * MSSQLServer mode (H2 has no Sybase mode); its SQL errors come as SybSQLException, which carries EedInfo.
 */
package com.sybase.jdbc2.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class SybDriver extends standin.H2Delegate
{
  public SybDriver()
  {
    super("jdbc:sybase:Tds:", "MSSQLServer");
  }

  @Override
  protected SQLException translate(String aURL, Connection aConnection, SQLException aException)
  {
    boolean inTran;
    try
    {
      inTran = !aConnection.getAutoCommit();
    }
    catch (SQLException aClosed)
    {
      inTran = false;
    }
    return new SybSQLException(aException, aURL.substring("jdbc:sybase:Tds:".length()).split(":")[0], inTran);
  }
}
