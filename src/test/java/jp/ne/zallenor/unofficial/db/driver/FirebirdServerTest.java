/*
 * Runs the Firebird driver's console against a live server through SQLEventRecorder, which clears
 * its lists and waits for end() on every run call, so each assertion sees only the events of the
 * line just sent. The console test walks one connection through DDL, DML, EXIT and quit, the
 * listing and SHOW commands, and a refused and an accepted reconnect. The second test ends the
 * driver's own attachment from a separate JDBC connection, then checks that exit reports the
 * failing commit.
 */
package jp.ne.zallenor.unofficial.db.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jp.ne.zallenor.unofficial.db.SQLEventRecorder;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * EMFirebirdDriver against the Firebird 3 server that .ci/run starts (127.0.0.1:3050, user and
 * password loto6test, database /var/tmp/loto6-db/firebird/loto6test.fdb).
 */
class FirebirdServerTest
{
  /**
   * The same database and credentials serve the driver's console and the plain JDBC connection
   * that removes the attachment in the second test.
   */
  static final String DB = "/var/tmp/loto6-db/firebird/loto6test.fdb", USER = "loto6test", PASSWORD = "loto6test";

  /** Connect, SQL, listings, SHOW and the other isql-style commands, a refused password, disconnect. */
  @Test
  void console() throws Exception
  {
    EMFirebirdDriver d = new EMFirebirdDriver();
    SQLEventRecorder r = new SQLEventRecorder();
    d.setSQLExecuteLisrtener(r);
    d.connect("127.0.0.1", EMFirebirdDriver.PORT, DB, USER, PASSWORD, new Properties());

    // The drops may fail when the objects do not exist yet; each run clears what was recorded, so
    // the error check below covers only the last create.
    r.run(d, "drop view console_fb_v;");
    r.run(d, "drop table console_fb;");
    // exit reports a close, yet the driver keeps taking lines afterwards, which the rest of the
    // test relies on.
    r.run(d, "exit");
    r.run(d, "create table console_fb (id int primary key, name varchar(20));");
    r.run(d, "create index console_fb_name on console_fb (name);");
    r.run(d, "create view console_fb_v as select id from console_fb;");
    // The supplier runs only on failure and shows the last result's object, which is the exception
    // for an error.
    assertFalse(r.hasError(), () -> String.valueOf(r.lastResult().getObject()));
    // Upper case with a trailing semicolon is still taken as exit; the tables created before it
    // outlast the quit below, while the rows inserted after it do not.
    assertEquals(EMSQLResultEvent.OPERATE_DB_CLOSE, r.run(d, "EXIT;").lastResult().getOperate());
    // For an insert the result's object is the update count, 1 here.
    assertEquals(1, r.run(d, "insert into console_fb values (1, 'a');").lastResult().getObject());
    r.run(d, "insert into console_fb values (2, null);");
    r.run(d, "select id, name from console_fb order by id;");
    // Unquoted names are folded to upper case, so the column event holds ID and NAME.
    assertEquals(List.of(List.of("ID", "NAME")), r.columns);
    assertEquals("a", r.rows.get(0).get(1));
    // The SQL NULL in row 2 reaches the test as Java null.
    assertNull(r.rows.get(1).get(1));
    assertEquals(1, r.run(d, "update console_fb set name = 'b' where id = 2;").lastResult().getObject());
    assertEquals(EMSQLResultEvent.OPERATE_DB_CLOSE, r.run(d, "quit").lastResult().getOperate());
    // quit undoes both inserts and the update made since EXIT, so the select returns 0 rows
    // although the table is still there.
    assertEquals(0, r.run(d, "select id from console_fb;").rows.size(), "quit rolled back");

    // tlist puts the table name in the first column, upper-cased like the columns.
    assertTrue(r.run(d, "tlist console_fb").rows.stream().anyMatch(row -> "CONSOLE_FB".equals(row.get(0))));
    assertTrue(r.run(d, "clist console_fb").rows.stream().anyMatch(row -> row.contains("NAME")), () -> r.rows.toString());
    assertTrue(r.run(d, "ilist console_fb").rows.stream().anyMatch(row -> row.contains("CONSOLE_FB_NAME")), () -> r.rows.toString());

    // Each show table row is a one-element list holding a table name.
    assertTrue(r.run(d, "show table").rows.contains(List.of("CONSOLE_FB")), () -> r.rows.toString());
    // Given a table, SHOW TABLE gives one row per column, name first, in declaration order.
    assertEquals(List.of("ID", "NAME"), r.run(d, "SHOW TABLE console_fb;").rows.stream().map(row -> row.get(0)).toList());
    assertTrue(r.run(d, "show index").rows.stream().anyMatch(row -> row.contains("CONSOLE_FB_NAME")), () -> r.rows.toString());
    // Two rows: the index behind the primary key and console_fb_name.
    assertEquals(2, r.run(d, "show index console_fb").rows.size(), () -> r.rows.toString());
    assertTrue(r.run(d, "show view").rows.stream().anyMatch(row -> row.contains("CONSOLE_FB_V")), () -> r.rows.toString());
    assertEquals(1, r.run(d, "show view console_fb_v").rows.size());
    assertTrue(r.run(d, "show system").rows.contains(List.of("RDB$RELATIONS")), () -> r.rows.toString());
    // An unknown SHOW subject gives one warning or error row, recorded in messages rather than
    // rows.
    assertEquals(1, r.run(d, "show nothing").messages.size());
    assertEquals(12, r.run(d, "help").rows.size());

    // connect takes database, user and password as words; the wrong password must yield a
    // TYPE_ERROR result.
    r.run(d, "connect " + DB + " " + USER + " wrong");
    assertTrue(r.hasError(), "a wrong password is refused");
    r.run(d, "connect " + DB + " " + USER + " " + PASSWORD);
    assertEquals(EMSQLResultEvent.OPERATE_DB_CHANGE, r.lastResult().getOperate());

    d.disconnect();
    assertFalse(d.isConnect());
  }

  /** EXIT whose commit fails (the server has dropped the connection) reports the error, not a clean close. */
  @Test
  void exitReportsAFailedCommit() throws Exception
  {
    EMFirebirdDriver d = new EMFirebirdDriver();
    SQLEventRecorder r = new SQLEventRecorder();
    d.setSQLExecuteLisrtener(r);
    d.connect("127.0.0.1", EMFirebirdDriver.PORT, DB, USER, PASSWORD, new Properties());
    // current_connection is this session's attachment id, read from the one-row system table.
    Object id = r.run(d, "select current_connection from rdb$database;").rows.get(0).get(0);
    // A second connection with the same credentials, opened outside the driver.
    try (Connection other = DriverManager.getConnection("jdbc:firebirdsql:127.0.0.1/3050:" + DB, USER, PASSWORD);
        PreparedStatement drop = other.prepareStatement("delete from mon$attachments where mon$attachment_id = ?"))
    {
      drop.setObject(1, id);
      // Deleting the monitoring row for that id ends the driver's attachment on the server;
      // exactly one row must match.
      assertEquals(1, drop.executeUpdate());
    }
    // The commit that exit makes now fails, so the last result must be an error, not
    // OPERATE_DB_CLOSE.
    assertEquals(EMSQLResultEvent.TYPE_ERROR, r.run(d, "exit").lastResult().getType());
    // compulsionDisconnect is used because the session no longer exists on the server.
    d.compulsionDisconnect();
  }
}
