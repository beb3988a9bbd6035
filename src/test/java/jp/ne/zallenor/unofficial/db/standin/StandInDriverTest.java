/*
 * Checks the drivers for servers not run here, each connecting through a stub JDBC driver with H2
 * behind it, one database per name. common runs the scenario every driver shares and returns the
 * failing statement's message; goRules and set check the go and set handling of the SQL Server and
 * Sybase drivers; batch wraps parseSQL so a Sybase-style "a; b" batch runs part by part on H2. All
 * tests use one Recorder, which can chain one command from end(); each run call clears it and
 * waits for end(), so assertions see only the last line's events.
 */
package jp.ne.zallenor.unofficial.db.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.SQLEventRecorder;
import jp.ne.zallenor.unofficial.db.driver.EMJDataStoreLocalDriver;
import jp.ne.zallenor.unofficial.db.driver.EMJDataStoreRemoteDriver;
import jp.ne.zallenor.unofficial.db.driver.EMODBCDriver;
import jp.ne.zallenor.unofficial.db.driver.EMOracleDriver;
import jp.ne.zallenor.unofficial.db.driver.EMSQLServerDriver;
import jp.ne.zallenor.unofficial.db.driver.EMSQLServerJTDSDriver;
import jp.ne.zallenor.unofficial.db.driver.EMSybaseDriver;
import jp.ne.zallenor.unofficial.db.driver.EMSybaseJDBC3Driver;
import jp.ne.zallenor.unofficial.db.driver.EMSybaseJTDSDriver;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * The drivers for servers that can't run here (Oracle, SQL Server, Sybase, ODBC, JDataStore), each
 * through its stand-in JDBC driver in stubs/ (H2 behind it, one in-memory database per name).
 */
class StandInDriverTest
{
  /** Records like SQLEventRecorder and, once, sends a command from end() (as a console may). */
  private static class Recorder extends SQLEventRecorder
  {
    /**
     * Counts end() calls; the inherited semaphore is used up by run's wait, so the end of a
     * chained command needs this second count.
     */
    final Semaphore ends = new Semaphore(0);
    /**
     * volatile because end() runs on the engine's thread while the test thread sets these fields.
     */
    volatile EMSQLEngine engine;
    volatile String next;

    @Override
    public void end(EMSQLResultEvent aEvent)
    {
      // next is taken and cleared before cmd, so the chained command's own end() sends nothing and
      // the chain stops after one.
      String line = next;
      next = null;
      if (line != null)
      {
        engine.cmd(line);
      }
      // Releasing only after cmd lets run return while the chained command may still be running,
      // which goRules waits for through ends.
      super.end(aEvent);
      ends.release();
    }
  }

  /**
   * JUnit makes a new test instance per test method, so each test starts with a fresh Recorder.
   */
  private final Recorder rec = new Recorder();

  @TempDir
  Path dir;

  /** Connects to aDB and runs SQL ended by aTerm, tlist, clist and a failing statement; returns the failure's message. */
  private <D extends EMSQLEngine & EMSQLInterface> String common(D aDriver, String aPort, String aDB, String aTerm) throws Exception
  {
    aDriver.setSQLExecuteLisrtener(rec);
    // All stub databases take user sa with an empty password; aDB picks the H2 database, so
    // distinct names keep the tests apart.
    aDriver.connect("127.0.0.1", aPort, aDB, "sa", "", new Properties());
    // aTerm ends each statement the way the driver expects: a semicolon, or go after a space or a
    // newline.
    rec.run(aDriver, "create table cargo(id int, name varchar(10))" + aTerm);
    rec.run(aDriver, "insert into cargo values (1, 'a'), (2, null)" + aTerm);
    assertEquals(2, rec.lastResult().getObject());
    rec.run(aDriver, "select id, name from cargo order by id" + aTerm);
    // Arrays.asList is needed for the row holding null, which List.of rejects.
    assertEquals(List.of(List.of(1, "a"), java.util.Arrays.asList(2, null)), rec.rows);
    // tlist takes a prefix: car matches CARGO, upper-cased by H2.
    rec.run(aDriver, "tlist car");
    assertEquals("CARGO", rec.rows.get(0).get(0));
    rec.run(aDriver, "clist cargo");
    // The first two clist rows start with the column names in declaration order.
    assertEquals(List.of("ID", "NAME"), List.of(rec.rows.get(0).get(0), rec.rows.get(1).get(0)));
    rec.run(aDriver, "select * from nosuch" + aTerm);
    assertEquals(EMSQLResultEvent.TYPE_ERROR, rec.lastResult().getType());
    // For a TYPE_ERROR result the object is the exception.
    String message = ((Throwable) rec.lastResult().getObject()).getMessage();
    assertTrue(message.contains("\"NOSUCH\" not found"), message);
    return message;
  }

  /** The go drivers: go only after whitespace (not the end of a name such as other.go, in a line or a &lt; script), use x only with go, a command sent from end() goes to unsupport when unregistered. */
  private void goRules(EMSQLEngine aDriver, String aDB) throws Exception
  {
    // Without go the statement is not run: no result and no row.
    rec.run(aDriver, "select id from cargo");
    assertTrue(rec.results.isEmpty() && rec.rows.isEmpty());
    Files.writeString(dir.resolve("s.sql"), "select id from cargo\ngo\n");
    // In a script, go on its own line ends the statement, giving ids 1 and 2.
    rec.run(aDriver, "< " + dir.resolve("s.sql"));
    assertEquals(List.of(List.of(1), List.of(2)), rec.rows);
    rec.run(aDriver, "create schema other go");
    // go after a dot is part of the name other.go, not a terminator, so nothing runs.
    rec.run(aDriver, "select id from other.go");
    assertTrue(rec.results.isEmpty());
    // use without go neither reports a result nor changes getDB().
    rec.run(aDriver, "use other");
    assertTrue(rec.results.isEmpty());
    assertEquals(aDB, aDriver.getDB());
    rec.run(aDriver, "use other go");
    // With go, use switches the database and reports OPERATE_DB_CHANGE.
    assertEquals(EMSQLResultEvent.OPERATE_DB_CHANGE, rec.lastResult().getOperate());
    assertEquals("other", aDriver.getDB());
    // Old permits are drained so the wait below counts only this run's two end() calls, the
    // tlist's and the chained command's.
    rec.ends.drainPermits();
    rec.engine = aDriver;
    // nosuch is not a registered command, so cmd hands it to unsupport.
    rec.next = "nosuch";
    rec.run(aDriver, "tlist car");
    assertTrue(rec.ends.tryAcquire(2, 60, TimeUnit.SECONDS));
    // Taking the driver's lock waits until its run has returned, as SQLEventRecorder does, before
    // the last result is read.
    synchronized (aDriver)
    {
      // The last result is now the chained command's, reporting OPERATE_NO_COMMAND.
      assertEquals(EMSQLResultEvent.OPERATE_NO_COMMAND, rec.lastResult().getOperate());
    }
  }

  /** parseSQL of the engine, for batch. */
  private interface Parser
  {
    /**
     * Receives super::parseSQL of the anonymous driver subclass, so batch can call the real parser
     * for each part.
     */
    PreparedStatement parse(String aSQL) throws IOException, SQLException;
  }

  /** The statement that batch returned last. */
  private PreparedStatement parsed;

  /** aSQL as a Sybase server runs it, "a; b" as one batch: a statement that runs each part in turn on H2 and gives their results in order. */
  private PreparedStatement batch(String aSQL, Parser aParser) throws IOException, SQLException
  {
    // "select id from cargo; update cargo set name = 'b'" splits into two parts, each parsed on
    // its own.
    String[] sqls = aSQL.split(";");
    PreparedStatement[] parts = new PreparedStatement[sqls.length];
    for (int i = 0; i < parts.length; i++)
    {
      parts[i] = aParser.parse(sqls[i]);
    }
    // A one-element array so the lambda can advance the index of the current part.
    int[] at = { 0 };
    // The proxy makes the parts act as one statement: the driver's first execute reaches part 0
    // through the default case, then getMoreResults steps on.
    parsed = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PreparedStatement.class }, (p, m, a) -> switch (m.getName())
    {
      // Advances and executes the next part, true when it yields a result set; with 2 parts the
      // first call runs the update (false, a count) and the second finds the index at 2 and
      // returns false.
      case "getMoreResults" -> ++at[0] < parts.length && parts[at[0]].execute();
      // -1 past the last part, which with getMoreResults false tells a JDBC caller there are no
      // more results.
      case "getUpdateCount" -> at[0] < parts.length ? parts[at[0]].getUpdateCount() : -1;
      // Closes every part, which batchAndFailure checks through isClosed.
      case "close" -> {
        for (PreparedStatement part : parts)
        {
          part.close();
        }
        yield null;
      }
      // Every other call goes to the current part, clamped to the last so calls after the end
      // still reach one.
      default -> m.invoke(parts[Math.min(at[0], parts.length - 1)], a);
    });
    return parsed;
  }

  /** A batch whose result set comes before an update count reports both; a statement that fails while it runs is closed before the next. */
  private <D extends EMSQLEngine & EMSQLInterface> void batchAndFailure(D aDriver, String aPort, String aDB) throws Exception
  {
    aDriver.setSQLExecuteLisrtener(rec);
    aDriver.connect("127.0.0.1", aPort, aDB, "sa", "", new Properties());
    // go ends each statement, as the Sybase drivers expect.
    rec.run(aDriver, "create table cargo(id int, name varchar(10)) go");
    rec.run(aDriver, "insert into cargo values (1, 'a') go");
    rec.run(aDriver, "select id from cargo; update cargo set name = 'b' go");
    // The batch yields two results in order, the select's and then the update's, each carrying 1.
    assertEquals(List.of(1, 1), rec.results.stream().map(EMSQLResultEvent::getObject).toList());
    // The value is longer than varchar(10), so the statement fails while running, after parsing.
    rec.run(aDriver, "insert into cargo values (2, 'far too long a name') go");
    assertEquals(EMSQLResultEvent.TYPE_ERROR, rec.lastResult().getType());
    // parsed still holds the failed statement's proxy; the next run replaces it.
    PreparedStatement failed = parsed;
    rec.run(aDriver, "select id from cargo go");
    // By the time the next statement has run, the failed one must be closed.
    assertTrue(failed.isClosed());
    disconnect(aDriver);
  }

  private void disconnect(EMSQLEngine aDriver) throws Exception
  {
    aDriver.disconnect();
    assertFalse(aDriver.isConnect());
  }

  /** Sybase set: the line runs as it is (no go), and only a failure is reported. */
  private void set(EMSQLEngine aDriver) throws Exception
  {
    // set runs at once without go, and success reports nothing.
    rec.run(aDriver, "set @v = 42");
    assertTrue(rec.results.isEmpty());
    rec.run(aDriver, "select @v go");
    assertEquals(List.of(List.of(42)), rec.rows);
    // An unknown option fails and is reported as TYPE_ERROR.
    rec.run(aDriver, "set nosuch on");
    assertEquals(EMSQLResultEvent.TYPE_ERROR, rec.lastResult().getType());
  }

  @Test
  void oracle() throws Exception
  {
    EMOracleDriver d = new EMOracleDriver();
    common(d, EMOracleDriver.PORT, "ORA1", ";");
    // conn takes user, password and database, here switching to ORA2.
    rec.run(d, "conn scott tiger ORA2");
    assertEquals(EMSQLResultEvent.OPERATE_DB_CHANGE, rec.lastResult().getOperate());
    assertEquals("ORA2", d.getDB());
    rec.run(d, "select user from dual;");
    // The user name comes back in upper case.
    assertEquals(List.of(List.of("SCOTT")), rec.rows);
    rec.run(d, "conn scott");
    // conn with too few arguments prints a message starting with Command ARGV Error.
    assertTrue(rec.messages.get(0).get(0).toString().startsWith("Command ARGV Error"));
    disconnect(d);
  }

  @Test
  void sqlServer() throws Exception
  {
    EMSQLServerDriver d = new EMSQLServerDriver();
    common(d, EMSQLServerDriver.PORT, "mss1", " go");
    goRules(d, "mss1");
    disconnect(d);
  }

  @Test
  void sqlServerJTDS() throws Exception
  {
    EMSQLServerJTDSDriver d = new EMSQLServerJTDSDriver();
    // This driver gets go after a newline instead of a space.
    common(d, EMSQLServerJTDSDriver.PORT, "jtds1", "\ngo");
    goRules(d, "jtds1");
    disconnect(d);
  }

  @Test
  void sybase() throws Exception
  {
    EMSybaseDriver d = new EMSybaseDriver();
    common(d, EMSybaseDriver.PORT, "syb1", " go");
    set(d);
    goRules(d, "syb1");
    disconnect(d);
  }

  @Test
  void sybaseJDBC3() throws Exception
  {
    EMSybaseJDBC3Driver d = new EMSybaseJDBC3Driver();
    common(d, EMSybaseJDBC3Driver.PORT, "syb3", " go");
    set(d);
    goRules(d, "syb3");
    disconnect(d);
  }

  @Test
  void sybaseJTDS() throws Exception
  {
    EMSybaseJTDSDriver d = new EMSybaseJTDSDriver();
    common(d, EMSybaseJTDSDriver.PORT, "sybj", " go");
    set(d);
    goRules(d, "sybj");
    disconnect(d);
  }

  @Test
  void sybaseBatchAndFailure() throws Exception
  {
    // Each Sybase driver is subclassed so its parseSQL returns a batch proxy; each uses its own
    // database name.
    batchAndFailure(new EMSybaseDriver()
    {
      @Override
      protected PreparedStatement parseSQL(String aSQL) throws IOException, SQLException
      {
        return batch(aSQL, super::parseSQL);
      }
    }, EMSybaseDriver.PORT, "sybb");
    batchAndFailure(new EMSybaseJDBC3Driver()
    {
      @Override
      protected PreparedStatement parseSQL(String aSQL) throws IOException, SQLException
      {
        return batch(aSQL, super::parseSQL);
      }
    }, EMSybaseJDBC3Driver.PORT, "syb3b");
    batchAndFailure(new EMSybaseJTDSDriver()
    {
      @Override
      protected PreparedStatement parseSQL(String aSQL) throws IOException, SQLException
      {
        return batch(aSQL, super::parseSQL);
      }
    }, EMSybaseJTDSDriver.PORT, "sybjb");
  }

  @Test
  void odbc() throws Exception
  {
    EMODBCDriver d = new EMODBCDriver();
    // ODBC takes no port, so an empty string is passed; DSN1 names the data source.
    common(d, "", "DSN1", ";");
    disconnect(d);
  }

  @Test
  void jDataStoreLocal() throws Exception
  {
    EMJDataStoreLocalDriver d = new EMJDataStoreLocalDriver();
    common(d, "", "dir/local.jds", ";");
    // getDB gives the file name without its directory.
    assertEquals("local.jds", d.getDB());
    disconnect(d);
  }

  @Test
  void jDataStoreRemote() throws Exception
  {
    EMJDataStoreRemoteDriver d = new EMJDataStoreRemoteDriver();
    common(d, EMJDataStoreRemoteDriver.PORT, "remote.jds", ";");
    disconnect(d);
  }

  /** The SQL Server and Sybase drivers rebuild a failing statement's message from SQLServerException / EedInfo. */
  @Test
  void failingStatementMessageIsRemade() throws Exception
  {
    // The SQL Server driver puts SqlState and ErrorCode lines before the H2 message.
    assertTrue(common(new EMSQLServerDriver(), EMSQLServerDriver.PORT, "mss2", " go")
        .startsWith("SqlState : 42S02\nErrorCode : 42102\nTable \"NOSUCH\" not found"));
    // The Sybase driver puts Msg, Level, State, Server, Line, Status and TranState lines before
    // the H2 message.
    assertTrue(common(new EMSybaseDriver(), EMSybaseDriver.PORT, "syb2", " go")
        .startsWith("Msg : 42102\nLevel : 16\nState : 1\nServer : 127.0.0.1\nLine : 1\nStatus : 0\nTranState : 0\nTable \"NOSUCH\" not found"));
  }
}
