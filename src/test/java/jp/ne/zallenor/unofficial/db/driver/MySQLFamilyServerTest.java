/*
 * Runs one console scenario on both the MariaDB and the MySQL driver against the same server, each
 * on its own table so the two tests do not touch each other's data. SQLEventRecorder clears and
 * waits for end() per line, so every assertion reads only the output of the line just run.
 */
package jp.ne.zallenor.unofficial.db.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.SQLEventRecorder;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * EMMariaDBDriver and EMMySQLDriver against the MariaDB server that .ci/run starts
 * (127.0.0.1:3306, database, user and password loto6test).
 */
class MySQLFamilyServerTest
{
  static final String DB = "loto6test", USER = "loto6test", PASSWORD = "loto6test";

  @Test
  void mariaDBDriver() throws Exception
  {
    console(new EMMariaDBDriver(), EMMariaDBDriver.PORT, "console_mariadb");
  }

  @Test
  void mySQLDriver() throws Exception
  {
    console(new EMMySQLDriver(), EMMySQLDriver.PORT, "console_mysql");
  }

  /** Connect, SQL, listings, the mysql dictionary's commands, a refused password, disconnect. */
  private static <D extends EMSQLEngine & EMSQLInterface> void console(D aDriver, String aPort, String aTable) throws Exception
  {
    SQLEventRecorder r = new SQLEventRecorder();
    aDriver.setSQLExecuteLisrtener(r);
    aDriver.connect("127.0.0.1", aPort, DB, USER, PASSWORD, new Properties());
    assertTrue(aDriver.isConnect());

    // drop table if exists gives a clean start on reruns; its result is not checked.
    r.run(aDriver, "drop table if exists " + aTable + ";");
    r.run(aDriver, "create table " + aTable + " (id int primary key, name varchar(20));");
    assertFalse(r.hasError(), () -> r.results.toString());
    // Both rows of the multi-row insert count, so the update count is 2.
    assertEquals(2, r.run(aDriver, "insert into " + aTable + " values (1, 'a'), (2, null);").lastResult().getObject());
    r.run(aDriver, "select id, name from " + aTable + " order by id;");
    // Column names come back in the case they were declared in.
    assertEquals(List.of(List.of("id", "name")), r.columns);
    assertEquals("a", r.rows.get(0).get(1));
    assertNull(r.rows.get(1).get(1));
    assertEquals(1, r.run(aDriver, "update " + aTable + " set name = 'b' where id = 2;").lastResult().getObject());

    assertTrue(r.run(aDriver, "tlist " + aTable).rows.stream().anyMatch(row -> aTable.equals(row.get(0))));
    r.run(aDriver, "clist " + aTable);
    assertTrue(r.rows.stream().anyMatch(row -> row.contains("name")), () -> r.rows.toString());
    // ilist names the primary key's index PRIMARY.
    assertTrue(r.run(aDriver, "ilist " + aTable).rows.stream().anyMatch(row -> row.contains("PRIMARY")), () -> r.rows.toString());

    for (String help : Arrays.asList("help", "\\h", "?", "\\?"))
    {
      // Each of the four help aliases must give the same 6 rows; the alias itself is the failure
      // message.
      assertEquals(6, r.run(aDriver, help).rows.size(), help);
    }
    r.run(aDriver, "connect " + DB + " " + USER + " wrong");
    assertTrue(r.hasError(), "a wrong password is refused");
    // A refused connect leaves the old connection open.
    assertTrue(aDriver.isConnect(), "the old connection stays");
    // \r is taken as connect with the same arguments.
    r.run(aDriver, "\\r " + DB + " " + USER + " " + PASSWORD);
    assertEquals(EMSQLResultEvent.OPERATE_DB_CHANGE, r.lastResult().getOperate());
    // connect with no arguments prints one usage message.
    assertEquals(1, r.run(aDriver, "connect").messages.size(), "usage");
    for (String exit : Arrays.asList("exit", "quit", "\\q"))
    {
      // Each exit alias reports OPERATE_DB_CLOSE while the driver stays connected, as the select
      // below shows.
      assertEquals(EMSQLResultEvent.OPERATE_DB_CLOSE, r.run(aDriver, exit).lastResult().getOperate(), exit);
    }
    r.run(aDriver, "select count(*) from " + aTable + " where name is not null;");
    // Row 1 holds 'a' and row 2 was updated to 'b', so both count and the exit aliases undid
    // neither; String.valueOf avoids depending on the numeric class count(*) comes back as.
    assertEquals("2", String.valueOf(r.rows.get(0).get(0)));

    aDriver.disconnect();
    assertFalse(aDriver.isConnect());
  }
}
