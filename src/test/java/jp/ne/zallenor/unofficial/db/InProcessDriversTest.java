/*
 * Runs a set of database drivers through the same basic session, then through one command of their
 * own. basics() creates a driver by reflection from the class name and default port that
 * EMDriverList returns. It then connects, creates, fills and selects table t1 and lists it with
 * tlist. SQLEventRecorder sends each request and collects the rows and results. Server tests start
 * an embedded H2, HSQLDB or Mckoi server on a fixed port from 19010 to 19014 and stop it at the
 * end. The shared driver field is disconnected after each test.
 */
package jp.ne.zallenor.unofficial.db;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.h2.tools.CreateCluster;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mckoi.database.control.DBController;
import com.mckoi.database.control.DBSystem;
import com.mckoi.database.control.DefaultDBConfig;
import com.mckoi.database.control.TCPJDBCServer;

import jp.ne.zallenor.unofficial.db.driver.*;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/** Each in-process driver: connect, SQL with its terminator, tlist, and one of its own commands. */
class InProcessDriversTest
{
  @TempDir
  Path dir;
  /**
   * Set inside basics(). It stays null if a test fails before the driver exists, which is why
   * disconnect() checks it.
   */
  EMSQLEngine d;
  SQLEventRecorder r = new SQLEventRecorder();

  @AfterEach
  void disconnect() throws Exception
  {
    if (d != null)
    {
      d.disconnect();
    }
  }

  /**
   * Creates the driver listed as aName in EMDriverList (its default port unless aPort is given), connects
   * it, creates and fills t1, selects it back with a NULL and lists it with tlist.
   */
  private void basics(String aName, String aServer, String aPort, String aDB, String aUser, String aPassword, Properties aInfo) throws Exception
  {
    // info[0] is the driver class name and info[1] is its default port, as used below.
    String[] info = EMDriverList.getDriverInfo(aName);
    d = (EMSQLEngine) Class.forName(info[0]).getDeclaredConstructor().newInstance();
    d.setSQLExecuteLisrtener(r);
    ((EMSQLInterface) d).connect(aServer, aPort != null ? aPort : info[1], aDB, aUser, aPassword, aInfo);
    for (String sql : new String[] {"create table t1(id int primary key, name varchar(20));",
        "insert into t1 values (1, 'one');", "insert into t1 values (2, null);"})
    {
      // Each setup statement must finish without an error event, and the statement itself is the
      // failure message.
      assertFalse(r.run(d, sql).hasError(), sql);
    }
    // Rows are compared through toString, so the NULL name must come back as a Java null, which
    // prints as "null".
    assertEquals("[[1, one], [2, null]]", r.run(d, "select id, name from t1 order by id;").rows.toString());
    // A plain select changes no connection state, so its last result must report OPERATE_NONE.
    assertEquals(EMSQLResultEvent.OPERATE_NONE, r.lastResult().getOperate());
    // Drivers differ in identifier case, so the first cell of the first tlist row is upper-cased
    // before it is compared with T1.
    assertEquals("T1", r.run(d, "tlist t1").rows.get(0).get(0).toString().toUpperCase());
  }

  private void shutdown() throws Exception
  {
    // Only the operation of the last result is checked: SHUTDOWN must report OPERATE_DB_CLOSE.
    r.run(d, "SHUTDOWN;");
    assertEquals(EMSQLResultEvent.OPERATE_DB_CLOSE, r.lastResult().getOperate());
  }

  @Test
  void h2Local() throws Exception
  {
    basics("H2(Local)", "localhost", null, dir.resolve("local").toString(), "sa", "", new Properties());
    r.run(d, "manual");
    // manual must produce 23 rows and no column events.
    assertEquals(23, r.rows.size());
    assertEquals(List.of(), r.columns);
  }

  @Test
  void h2Server() throws Exception
  {
    // -ifNotExists lets the remote connection create database srv under the temporary folder.
    Server server = Server.createTcpServer("-tcpPort", "19010", "-ifNotExists", "-baseDir", dir.toString()).start();
    try
    {
      basics("H2(Server)", "127.0.0.1", "19010", "srv", "sa", "", new Properties());
    }
    catch (Exception e)
    {
      server.stop();
      throw e;
    }
    // On failure the server is stopped before the exception is rethrown. On success, shutdown()
    // runs first while the server is still up.
    shutdown();
    server.stop();
  }

  @Test
  void h2Cluster() throws Exception
  {
    Server a = Server.createTcpServer("-tcpPort", "19011", "-ifNotExists", "-baseDir", dir.resolve("a").toString()).start();
    Server b = Server.createTcpServer("-tcpPort", "19012", "-ifNotExists", "-baseDir", dir.resolve("b").toString()).start();
    try
    {
      // CreateCluster copies database c from the first server to the second and records both in
      // the server list, so the driver can connect using the comma-separated address.
      CreateCluster.main("-urlSource", "jdbc:h2:tcp://127.0.0.1:19011/c", "-urlTarget", "jdbc:h2:tcp://127.0.0.1:19012/c",
          "-user", "sa", "-password", "", "-serverList", "127.0.0.1:19011,127.0.0.1:19012");
      basics("H2(Cluster)", "127.0.0.1:19011,127.0.0.1:19012", null, "c", "sa", "", new Properties());
      r.run(d, "clist t1");
      // clist lists t1's columns one per row, so the first cells of the first two rows must be ID
      // and NAME.
      assertEquals("[ID, NAME]", r.rows.stream().limit(2).map(row -> row.get(0)).toList().toString());
    }
    finally
    {
      d.disconnect();
      a.stop();
      b.stop();
    }
  }

  @Test
  void hsqldbStandalone() throws Exception
  {
    basics("HSQLDB(Standalone)", "localhost", null, dir.resolve("hs").toString(), "SA", "", new Properties());
    shutdown();
  }

  @Test
  void hsqldbServer() throws Exception
  {
    org.hsqldb.server.Server server = new org.hsqldb.server.Server();
    server.setAddress("127.0.0.1");
    server.setPort(19013);
    // Database 0 is published under the empty alias, with its files in hsrv under the temporary
    // folder.
    server.setDatabaseName(0, "");
    server.setDatabasePath(0, "file:" + dir.resolve("hsrv"));
    server.setSilent(true);
    server.setLogWriter(null);
    server.start();
    try
    {
      basics("HSQLDB(Server)", "127.0.0.1", "19013", "ignored", "SA", "", new Properties());
      Path csv = dir.resolve("t1.csv");
      Files.writeString(csv, "#CSVInfo001 = \"\n#CSVInfo002 = ,\n\"ID\",\"NAME\"\n\"3\",\"three\"\n");
      // The file has two #CSVInfo lines, a header and one data row, so csvimport must give exactly
      // one result, whose object is the count 1.
      assertEquals(List.of(1), r.run(d, "csvimport t1 " + csv).results.stream().map(EMSQLResultEvent::getObject).toList());
    }
    finally
    {
      d.disconnect();
      server.shutdown();
    }
  }

  @Test
  void sqlite() throws Exception
  {
    basics("SQLite", "localhost", null, dir.resolve("s.db").toString(), "", "", new Properties());
    r.run(d, ".HELP");
    // This driver's .HELP must answer with 8 rows and a result object of 1.
    assertEquals(8, r.rows.size());
    assertEquals(1, r.lastResult().getObject());
  }

  @Test
  void sqlite2() throws Exception
  {
    basics("SQLite(xerial.org)", "localhost", null, dir.resolve("s2.db").toString(), "", "", new Properties());
    // The script mixes an SQL statement with a dot command. Nothing in it may raise an error, and
    // .tables t must list t1 in its first row.
    Path script = Files.writeString(dir.resolve("s.sql"), "insert into t1 values (3, 'three');\n.tables t\n");
    r.run(d, ".read " + script);
    assertFalse(r.hasError());
    assertEquals("t1", r.rows.get(0).get(0));
  }

  @Test
  void mckoiLocal() throws Exception
  {
    // Mckoi connects through a config file: connect gets this db.conf path, which points the data
    // and log folders into the temporary folder, and the create property asks for a new database.
    Path conf = Files.writeString(dir.resolve("db.conf"), "database_path=" + dir.resolve("data") + "\nlog_path=" + dir.resolve("log") + "\n");
    Properties info = new Properties();
    info.setProperty("create", "true");
    basics("MckoiSQL(local)", "localhost", null, conf.toString(), "admin", "pw", info);
    // Two listings: the columns, then the primary key.
    assertEquals("[id, name, id]", r.run(d, "clist t1").rows.stream().map(row -> row.get(0)).toList().toString());
    assertEquals(2, r.columns.size());
  }

  @Test
  void mckoiRemote() throws Exception
  {
    DefaultDBConfig config = new DefaultDBConfig(dir.toFile());
    config.setDatabasePath(dir.resolve("data").toString());
    config.setLogPath(dir.resolve("log").toString());
    // The database is created with user admin and password pw before the TCP server exposes it on
    // the loopback address.
    DBSystem system = DBController.getDefault().createDatabase(config, "admin", "pw");
    TCPJDBCServer server = new TCPJDBCServer(system, InetAddress.getLoopbackAddress(), 19014);
    server.start();
    try
    {
      basics("MckoiSQL(remote)", "127.0.0.1", "19014", "APP", "admin", "pw", new Properties());
    }
    finally
    {
      // Cleanup runs in order: the driver first, then the server, then the database system.
      d.disconnect();
      server.stop();
      system.close();
    }
  }
}
