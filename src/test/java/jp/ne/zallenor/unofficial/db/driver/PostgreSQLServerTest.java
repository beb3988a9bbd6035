/*
 * Runs the PostgreSQL driver's console against a live server: plain SQL, a two-statement line,
 * listings, backslash commands and reconnects in one test, then every describe script of the
 * dictionary, then a CLOB read from a file. Each run goes through SQLEventRecorder, which clears
 * its lists and waits for end(), so assertions see only the events of the line just sent.
 */
package jp.ne.zallenor.unofficial.db.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jp.ne.zallenor.unofficial.db.SQLEventRecorder;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * EMPostgreSQLDriver against the PostgreSQL 15 server that .ci/run starts
 * (127.0.0.1:5432, database, user and password loto6test).
 */
class PostgreSQLServerTest
{
  static final String DB = "loto6test", USER = "loto6test", PASSWORD = "loto6test";

  /** Connect, SQL, listings, the driver's own commands, a refused password, disconnect. */
  @Test
  void console() throws Exception
  {
    EMPostgreSQLDriver d = new EMPostgreSQLDriver();
    SQLEventRecorder r = new SQLEventRecorder();
    d.setSQLExecuteLisrtener(r);
    d.connect("127.0.0.1", EMPostgreSQLDriver.PORT, DB, USER, PASSWORD, new Properties());

    // drop table if exists gives a clean start on reruns; its result is not checked.
    r.run(d, "drop table if exists console_pg;");
    r.run(d, "create table console_pg (id int primary key, name varchar(20));");
    assertFalse(r.hasError(), () -> r.results.toString());
    // Both rows of the multi-row insert count, so the update count is 2.
    assertEquals(2, r.run(d, "insert into console_pg values (1, 'a'), (2, null);").lastResult().getObject());
    r.run(d, "select id, name from console_pg order by id;");
    // Column names come back lower case, as declared.
    assertEquals(List.of(List.of("id", "name")), r.columns);
    assertEquals("a", r.rows.get(0).get(1));
    assertNull(r.rows.get(1).get(1));
    assertEquals(1, r.run(d, "update console_pg set name = 'b' where id = 2;").lastResult().getObject());
    // One line holding a select followed by an update; after the result set the update's count
    // must still be reported.
    r.run(d, "select id from console_pg; update console_pg set name = 'c' where id = 1;");
    // Only row 1 matches the update, so the count is 1.
    assertEquals(1, r.lastResult().getObject(), "the update count after a result set is reported");

    assertTrue(r.run(d, "tlist console_pg").rows.stream().anyMatch(row -> "console_pg".equals(row.get(0))));
    assertTrue(r.run(d, "clist console_pg").rows.stream().anyMatch(row -> row.contains("name")), () -> r.rows.toString());
    // The primary key's index gets the server's default name console_pg_pkey.
    assertTrue(r.run(d, "ilist console_pg").rows.stream().anyMatch(row -> row.contains("console_pg_pkey")), () -> r.rows.toString());

    // \? prints 20 rows of help.
    assertEquals(20, r.run(d, "\\?").rows.size());
    // \dn lists schemas, which include the default public schema.
    assertTrue(r.run(d, "\\dn").rows.stream().anyMatch(row -> row.contains("public")), () -> r.rows.toString());
    // \df may list nothing here; it only must not fail.
    r.run(d, "\\df");
    assertFalse(r.hasError(), () -> r.results.toString());

    // \c and its long form \connect take database, user and password; the wrong password must give
    // an error.
    r.run(d, "\\c " + DB + " " + USER + " wrong");
    assertTrue(r.hasError(), "a wrong password is refused");
    r.run(d, "\\connect " + DB + " " + USER + " " + PASSWORD);
    assertEquals(EMSQLResultEvent.OPERATE_DB_CHANGE, r.lastResult().getOperate());
    // \c alone prints one usage message.
    assertEquals(1, r.run(d, "\\c").messages.size(), "usage");
    // \q reports OPERATE_DB_CLOSE; disconnect below still closes the driver.
    assertEquals(EMSQLResultEvent.OPERATE_DB_CLOSE, r.run(d, "\\q").lastResult().getOperate());

    d.disconnect();
    assertFalse(d.isConnect());
  }

  /** Every \d script of the dictionary runs as one clean SELECT; those that always have rows give some. */
  @Test
  void listingScripts() throws Exception
  {
    EMPostgreSQLDriver d = new EMPostgreSQLDriver();
    SQLEventRecorder r = new SQLEventRecorder();
    d.setSQLExecuteLisrtener(r);
    d.connect("127.0.0.1", EMPostgreSQLDriver.PORT, DB, USER, PASSWORD, new Properties());
    // Each of these listings returns rows on any database, from built-in types, operators,
    // encodings and text-search objects, so an empty result means the script is wrong.
    String[] withRows = { "\\l", "\\du", "\\dT", "\\do", "\\da", "\\dc", "\\dc utf8*", "\\dC", "\\dd int4", "\\dD",
        "\\dF", "\\dF simple", "\\dFd", "\\dFd simple", "\\dFt", "\\dFt simple", "\\dFp", "\\dFp default", "\\dS" };
    for (String line : withRows)
    {
      r.run(d, line);
      // Exactly one column event means the script ran as a single SELECT.
      assertEquals(1, r.columns.size(), line);
      assertFalse(r.rows.isEmpty(), line);
      assertEquals(EMSQLResultEvent.TYPE_SUCCESS, r.lastResult().getType(), line);
    }
    // These may be empty on a fresh database, so only the single SELECT and a TYPE_SUCCESS result
    // are checked; no_such_domain matches nothing.
    for (String line : new String[] { "\\dD no_such_domain", "\\dp", "\\z", "\\dl", "\\lo_list" })
    {
      r.run(d, line);
      assertEquals(1, r.columns.size(), line);
      assertEquals(EMSQLResultEvent.TYPE_SUCCESS, r.lastResult().getType(), line);
    }
    d.disconnect();
  }

  /** A (CLOB)"file" of Japanese text is read in the input encoding and stored as it is. */
  @Test
  void clobFileKeepsJapaneseText() throws Exception
  {
    EMPostgreSQLDriver d = new EMPostgreSQLDriver();
    SQLEventRecorder r = new SQLEventRecorder();
    d.setSQLExecuteLisrtener(r);
    d.connect("127.0.0.1", EMPostgreSQLDriver.PORT, DB, USER, PASSWORD, new Properties());
    // Sets the encoding the driver reads CLOB files in to UTF-8, the encoding the file is written
    // in below.
    d.setInputEncode("UTF-8");
    Path file = Files.writeString(Files.createTempFile("clob", ".txt"), "当選番号", StandardCharsets.UTF_8);
    r.run(d, "drop table if exists clob_pg;");
    r.run(d, "create table clob_pg (memo text);");
    // (CLOB)"path" in the SQL is replaced by the file's content as a text value.
    r.run(d, "insert into clob_pg values ((CLOB)\"" + file + "\");");
    // The Japanese text comes back unchanged, so its bytes were decoded in the input encoding.
    assertEquals(List.of(List.of("当選番号")), r.run(d, "select memo from clob_pg;").rows);
    // Removed only after the checks pass; a failed assertion leaves the temp file behind.
    Files.delete(file);
    d.disconnect();
  }
}
