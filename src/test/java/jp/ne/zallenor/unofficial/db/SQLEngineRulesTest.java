/*
 * Checks engine behaviour through EMH2LocalDriver on a fresh database in a temporary folder; every
 * test starts with table T (ID, NAME) already created. The tests cover command-key lookup, unknown
 * commands, a command sent from inside end(), scripts, CSV import, wrapping text into chain rows,
 * exact decimal comparison, CLOB loading from a Shift_JIS file, null XML and cancelling a listing.
 * SQLEventRecorder sends each request and gathers its events. Tests that need extra behaviour
 * subclass it and install the subclass with setSQLExecuteLisrtener.
 */
package jp.ne.zallenor.unofficial.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.ne.zallenor.unofficial.data.EMDBData;
import jp.ne.zallenor.unofficial.data.EMNullData;
import jp.ne.zallenor.unofficial.db.driver.EMH2LocalDriver;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/** The engine's rules for commands, scripts, CSV import, wrapping and cancel, run through EMH2LocalDriver. */
class SQLEngineRulesTest
{
  @TempDir
  Path dir;
  EMH2LocalDriver d;
  SQLEventRecorder r = new SQLEventRecorder();

  @BeforeEach
  void connect() throws Exception
  {
    d = new EMH2LocalDriver();
    d.setSQLExecuteLisrtener(r);
    d.connect("localhost", EMH2LocalDriver.PORT, dir.resolve("rules").toString(), "sa", "", new Properties());
    // The result of the create statement is not checked; later tests rely only on T existing.
    r.run(d, "create table T(ID int primary key, NAME varchar(20));");
  }

  @AfterEach
  void disconnect() throws Exception
  {
    d.disconnect();
  }

  @Test
  void commandKeyRule()
  {
    EMCommandDB h2 = new EMCommandDB(EMH2LocalDriver.class.getResource("h2/command.properties"), true);
    assertEquals("method://tlist", h2.get("TLIST FOO"));
    assertEquals("method://inputRedirect", h2.get("< a b"));
    assertEquals("method://shutdown", h2.get("SHUTDOWN;"));
    assertNull(h2.get("tlist "));
    EMCommandDB mckoi = new EMCommandDB(EMH2LocalDriver.class.getResource("mckoisql/command.properties"), false);
    assertTrue(mckoi.isRegist("tlist FOO"));
    assertFalse(mckoi.isRegist("TLIST"));
  }

  @Test
  void unknownCommandIsUnsupported() throws Exception
  {
    r.cmd(d, "nosuch x");
    assertEquals(1, r.results.size());
    // An unregistered command must give exactly one result event, with operation
    // OPERATE_NO_COMMAND.
    assertEquals(EMSQLResultEvent.OPERATE_NO_COMMAND, r.lastResult().getOperate());
  }

  @Test
  void commandSentFromEndRuns() throws Exception
  {
    SQLEventRecorder chained = new SQLEventRecorder()
    {
      boolean sent;

      @Override
      public void end(EMSQLResultEvent aEvent)
      {
        // The first end() sends tlist instead of finishing, so the recorder waits for the second
        // request's end. This shows that a command issued from the end callback still runs.
        if (!sent)
        {
          sent = true;
          d.cmd("tlist public.T");
          return;
        }
        super.end(aEvent);
      }
    };
    d.setSQLExecuteLisrtener(chained);
    chained.run(d, "pwd");
    // Both requests report into one recorder: pwd's result comes first, followed by tlist's rows
    // and its count of 1.
    assertEquals(EMSQLResultEvent.OPERATE_PWD, chained.results.get(0).getOperate());
    assertEquals(List.of("T"), chained.rows.get(0).subList(0, 1));
    assertEquals(1, chained.lastResult().getObject());
  }

  @Test
  void scriptAndMissingScript() throws Exception
  {
    File script = dir.resolve("s.sql").toFile();
    // The script has a # comment line, an insert split over two lines and a command. The insert
    // must be joined and run, and then tlist lists T as a base table.
    Files.writeString(script.toPath(), "# comment\ninsert into T values (1,\n 'one');\ntlist public.T\n");
    r.run(d, "< " + script);
    assertEquals(List.of("T", "BASE TABLE"), r.rows.get(0).subList(0, 2));
    assertFalse(r.hasError());

    // A missing script gives a single result, and that result is an error.
    r.run(d, "< " + dir.resolve("missing.sql"));
    assertEquals(1, r.results.size());
    assertTrue(r.hasError());
  }

  @Test
  void csvimportCountsRows() throws Exception
  {
    Path csv = dir.resolve("t.csv");
    Files.writeString(csv, "#CSVInfo001 = \"\n#CSVInfo002 = ,\n\"ID\",\"NAME\"\n\"1\",\"one\"\n\"2\",\"\"\n");
    r.run(d, "csvimport T " + csv);
    assertEquals(List.of(2), r.results.stream().map(EMSQLResultEvent::getObject).toList());
    r.run(d, "select ID, NAME from T order by ID;");
    // The empty quoted NAME in the second data row is stored as NULL, so row 2 comes back as (2,
    // null).
    assertEquals(List.of(List.of(1, "one"), Arrays.asList(2, null)), r.rows);

    // A file that exists but can't be opened: one error, then the count.
    r.run(d, "csvimport T " + dir);
    assertEquals(2, r.results.size());
    assertEquals(EMSQLResultEvent.TYPE_ERROR, r.results.get(0).getType());
    assertEquals(0, r.lastResult().getObject());
  }

  @Test
  void wrappedTextComesAsChainRows() throws Exception
  {
    // With a wrap count of 4, the 10-character text splits into 4 + 4 + 2 characters across three
    // rows. Later rows mark the wrapped cell as CHAIN_BODY and the other cells as CHAIN. The
    // result still counts one row.
    d.setTextWrapCount(4);
    r.run(d, "select 'abcdefghij', 1;");
    assertEquals(3, r.rows.size());
    assertEquals(List.of("abcd", 1), r.rows.get(0));
    assertEquals(EMDBData.CHAIN_BODY, r.cells.get(1).get(0).getType());
    assertEquals("efgh", r.rows.get(1).get(0));
    assertEquals(EMDBData.CHAIN, r.cells.get(1).get(1).getType());
    assertEquals("ij", r.rows.get(2).get(0));
    assertEquals(1, r.lastResult().getObject());

    // A value holding only a newline comes back as one row with an empty string.
    r.run(d, "select '\n';");
    assertFalse(r.hasError());
    assertEquals(List.of(List.of("")), r.rows);
  }

  @Test
  void decimalsCompareExactly() throws Exception
  {
    // Both literals have more digits than a double keeps, and as doubles they would be equal, so
    // compareTo must see the first as smaller.
    r.run(d, "select 12345678901234567.1, 12345678901234567.2;");
    assertTrue(r.cells.get(0).get(0).compareTo(r.cells.get(0).get(1)) < 0);
  }

  @Test
  void clobFileKeepsJapaneseText() throws Exception
  {
    Path text = dir.resolve("c.txt");
    // The text is written in Shift_JIS. Both the (CLOB) file literal in the insert and the file
    // path in the CSV field must read it back as the same Japanese text.
    Files.write(text, "日本語のテキスト".getBytes("Shift_JIS"));
    Path csv = dir.resolve("c.csv");
    Files.writeString(csv, "#CSVInfo001 = \"\n#CSVInfo002 = ,\n\"ID\",\"BODY\"\n\"2\",\"" + text + "\"\n");
    r.run(d, "create table C(ID int, BODY clob);");
    r.run(d, "insert into C values (1, (CLOB)\"" + text + "\");");
    r.run(d, "csvimport C " + csv);
    r.run(d, "select cast(BODY as varchar) from C order by ID;");
    assertEquals(List.of(List.of("日本語のテキスト"), List.of("日本語のテキスト")), r.rows);
  }

  @Test
  void nullXmlIsNullData() throws Exception
  {
    // The metadata proxy reports SQLXML for every column, and every method of the result-set proxy
    // answers null, so getData must return EMNullData.
    ResultSetMetaData meta = answer(ResultSetMetaData.class, Types.SQLXML);
    assertTrue(d.getData(answer(ResultSet.class, null), meta, 1) instanceof EMNullData);
  }

  @Test
  void cancelStopsListing() throws Exception
  {
    r.run(d, "create table U(ID int);");
    r.run(d, "create table V(ID int);");
    // Three tables exist (T, U, V). Cancelling during the first row must stop the listing after
    // it, leaving one recorded row and a TYPE_CANCEL result whose object is 1.
    SQLEventRecorder canceller = new SQLEventRecorder()
    {
      @Override
      public synchronized void row(EMSQLExecuteEvent aEvent)
      {
        super.row(aEvent);
        d.cancel();
      }
    };
    d.setSQLExecuteLisrtener(canceller);
    canceller.run(d, "tlist");
    assertEquals(1, canceller.rows.size());
    assertEquals(EMSQLResultEvent.TYPE_CANCEL, canceller.lastResult().getType());
    assertEquals(1, canceller.lastResult().getObject());
  }

  /** A JDBC interface whose every method answers aValue. */
  private static <T> T answer(Class<T> aType, Object aValue)
  {
    // The handler ignores the method and its arguments. A method with a primitive return type
    // throws if aValue cannot be returned as that type, such as null for an int.
    return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[] {aType}, (p, m, a) -> aValue));
  }
}
