/*
 * Stand-in for Oracle's JDBC thin driver oracle.jdbc.driver.OracleDriver (no Oracle server here):
 * jdbc:oracle:thin:@host:port:SID goes to an H2 in-memory database named SID in Oracle mode.
 */
package oracle.jdbc.driver;

public class OracleDriver extends standin.H2Delegate
{
  public OracleDriver()
  {
    super("jdbc:oracle:thin:@", "Oracle");
  }
}
