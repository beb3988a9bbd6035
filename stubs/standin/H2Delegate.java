/*
 * Shared helper of the JDBC driver stand-ins in stubs/ (Oracle thin, SQL Server, jTDS, Sybase jConnect,
 * JDBC-ODBC bridge, JDataStore): none of those servers or drivers can be had here, so each stand-in is
 * this java.sql.Driver for its URL prefix, handing the connection on to an H2 in-memory database in a
 * compatibility mode, one database per database name in the URL (its last part after ':', '/' or '=').
 * A stand-in may turn H2's SQLExceptions into its vendor's exception class (translate).
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class H2Delegate implements Driver
{
  private final String prefix;
  private final String mode;

  protected H2Delegate(String aPrefix, String aMode)
  {
    prefix = aPrefix;
    mode = aMode;
  }

  /** The vendor's exception for an H2 exception thrown through aConnection (the H2 connection); as is here. */
  protected SQLException translate(String aURL, Connection aConnection, SQLException aException)
  {
    return aException;
  }

  public boolean acceptsURL(String aURL)
  {
    return aURL != null && aURL.startsWith(prefix);
  }

  public Connection connect(String aURL, Properties aInfo) throws SQLException
  {
    if (!acceptsURL(aURL))
    {
      return null;
    }
    Properties h2Info = new Properties();
    h2Info.setProperty("user", aInfo.getProperty("user", ""));
    h2Info.setProperty("password", aInfo.getProperty("password", ""));
    String name = aURL.replaceFirst(".*[:/=]", "");
    Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1" + (mode == null ? "" : ";MODE=" + mode), h2Info);
    return (Connection) wrap(Connection.class, h2, aURL, h2);
  }

  /** aTarget behind a proxy of the java.sql interface aType whose SQLExceptions pass through translate. */
  private Object wrap(Class<?> aType, Object aTarget, String aURL, Connection aH2)
  {
    return Proxy.newProxyInstance(H2Delegate.class.getClassLoader(), new Class<?>[] { aType }, (proxy, method, args) -> {
      Object value;
      try
      {
        value = method.invoke(aTarget, args);
      }
      catch (InvocationTargetException aException)
      {
        Throwable cause = aException.getCause();
        throw cause instanceof SQLException ? translate(aURL, aH2, (SQLException) cause) : cause;
      }
      Class<?> type = method.getReturnType();
      return value != null && type.isInterface() && type.getName().startsWith("java.sql.") ? wrap(type, value, aURL, aH2) : value;
    });
  }

  public DriverPropertyInfo[] getPropertyInfo(String aURL, Properties aInfo)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
  {
    return Logger.getLogger(getClass().getName());
  }
}
