/*
 * Checks the util package with fixed inputs: settings are saved to the temp folder and loaded into
 * a new object, the ACL is checked against a rule file, and the static date, validation, string,
 * distance and HTML helpers are compared against known answers.
 */
package jp.ne.zallenor.unofficial.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.ne.zallenor.unofficial.net.EMIPServerConfig;
import jp.ne.zallenor.unofficial.net.EMIPServerFactory;

/** Settings files, the ACL and the string/date/number helpers, as a caller uses them. */
class UtilJobsTest {

	@TempDir
	File dir;

	/** EMProperties keeps a multi-line value across save and load; EMIPServerConfig keeps its settings. */
	@Test
	void propertiesAndServerConfigSaveThenLoad() throws Exception {
		String path = new File(dir, "p.properties").getPath();
		EMProperties props = new EMProperties();
		props.set("single", "one value");
		props.set("multi", "line one\nline two\nline three");
		props.save(path, "test", "UTF-8");
		EMProperties loaded = new EMProperties();
		loaded.load(path, "UTF-8");
		assertEquals("one value", loaded.get("single"));
		assertEquals("line one\nline two\nline three", loaded.get("multi"));
		// "line two" is not a key after loading, so the continuation lines of the multi-line value
		// were not read as entries of their own.
		assertNull(loaded.get("line two"));

		String cfgPath = new File(dir, "server.cfg").getPath();
		EMIPServerConfig cfg = new EMIPServerConfig();
		cfg.setBanner("TEST");
		cfg.setPort(20001);
		cfg.setServerMode("single");
		cfg.setMaxClient(3);
		cfg.setLogPath("logs/srv%g.log");
		cfg.setACLPath("acl.txt");
		cfg.save(cfgPath, "server", "UTF-8");
		EMIPServerConfig back = new EMIPServerConfig();
		back.load(cfgPath, "UTF-8");
		assertEquals("TEST", back.getBanner());
		assertEquals(20001, back.getPort());
		// The mode is set as the string "single" but read back as the SINGLE_MODE constant.
		assertEquals(EMIPServerFactory.SINGLE_MODE, back.getServerMode());
		assertEquals(3, back.getMaxClient());
		assertEquals("logs/srv%g.log", back.getLogPath());
	}

	/** The first matching rule of the file decides; no match allows; a named file that can't be read denies. */
	@Test
	void aclAllowsAndDenies() throws Exception {
		File acl = new File(dir, "acl.txt");
		Files.writeString(acl.toPath(), "allow:192\\.168\\.1\\.5\ndeny:192\\.168\\.1\\..*\nallow:10\\..*\n");
		EMACL rules = new EMACL(acl.getPath(), EMACLSimpleRecord.class);
		assertEquals(EMACL.ACL_ALLOW, rules.isCheck("192.168.1.5"));
		assertEquals(EMACL.ACL_DENY, rules.isCheck("192.168.1.6"));
		assertEquals(EMACL.ACL_ALLOW, rules.isCheck("172.16.0.1"));
		assertEquals(EMACL.ACL_DENY, new EMACL(new File(dir, "missing.txt").getPath(), EMACLSimpleRecord.class).isCheck("10.0.0.1"));
	}

	/** Dates and holidays, validators, string helpers, distances and HTML tables. */
	@Test
	void helpersAnswer() throws Exception {
		// GregorianCalendar months are 0-based, so (2024, 1, 29) is 29 February 2024.
		java.util.Date leap = new GregorianCalendar(2024, 1, 29).getTime();
		// The "+(0,0,1,0,0,0)" suffix in the pattern adds one day, so 29 February becomes 1 March.
		assertEquals("2024/03/01", EMDate.date("yyyy/MM/dd+(0,0,1,0,0,0)", 0, 0, 0, 0, 0, 0, leap));
		// Adding one year to 29 February 2024 gives 28 February 2025, because 2025 has no 29
		// February.
		assertEquals("2025/02/28", EMDate.date("yyyy/MM/dd", 1, 0, 0, 0, 0, 0, leap));
		// 11 February 2024 fell on a Sunday, so Monday the 12th is the substitute holiday and
		// Tuesday the 13th is none.
		assertEquals("振替休日(建国記念の日)", EMDate.getHolidayName(new GregorianCalendar(2024, 1, 12).getTime()));
		assertEquals("", EMDate.getHolidayName(new GregorianCalendar(2024, 1, 13).getTime()));
		// The Emperor's Birthday falls on 23 December 2019 but not 2020, and on 23 February 2020,
		// so the rule depends on the year.
		assertEquals("", EMDate.getHolidayName(new GregorianCalendar(2019, 11, 23).getTime()));
		assertEquals("天皇誕生日", EMDate.getHolidayName(new GregorianCalendar(2020, 1, 23).getTime()));

		assertTrue(EMMatch.isPort("65535"));
		assertFalse(EMMatch.isPort("65536"));
		// A number too large even for an int must yield false rather than throw.
		assertFalse(EMMatch.isPort("99999999999"));
		assertFalse(EMMatch.isIPAddrV4("10.0.0.99999999999"));
		assertTrue(EMMatch.isIPAddrV4("127.0.0.1"));
		assertTrue(EMMatch.isEMail("a.b@example.com"));
		assertFalse(EMMatch.isEMail("a@127.0.0.1"));
		// The month here is 1-based, unlike GregorianCalendar above; 2023 is not a leap year.
		assertFalse(EMMatch.isDate(2023, 2, 29));
		assertTrue(EMMatch.isWindows31J("①"));

		// removeHTMLTag escapes the markup characters as entities rather than deleting the tag.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", EMReplace.removeHTMLTag("<a href=\"x\">&"));
		assertEquals("a\\.b\\*c", EMReplace.escape("a.b*c"));
		assertEquals("a,b", EMReplace.join(new String[] {"a", "b"}, ","));
		// CRLF counts as a single line break.
		assertEquals("a<BR>\nb", EMReplace.newLineToBRTag("a\r\nb"));

		double km = EMMapUtils.compSurfaceDistance(35.681, 139.767, 34.702, 135.495);
		// The expected surface distance is 404 km, allowing 2 km either way, and compDistance must
		// return less for the same two points.
		assertEquals(404, km, 2);
		assertTrue(EMMapUtils.compDistance(35.681, 139.767, 34.702, 135.495) < km);

		EMHTMLTable table = new EMHTMLTable();
		table.startTable(1);
		table.startRow();
		table.writeHeader("H");
		table.writeData("D");
		table.endRow();
		table.endTable();
		// The output has no whitespace or newlines between tags.
		assertEquals("<TABLE border=1><TR><TH>H</TH><TD>D</TD></TR></TABLE>", table.getContents());
		EMHTMLTableEX graph = new EMHTMLTableEX("bar.png", 100, 10, 0, 50);
		graph.writeHorizonGraph(25, EMHTMLTableEX.TYPE_PERCENT);
		assertTrue(graph.getContents().contains("SRC=\"bar.png\" WIDTH=50 HEIGHT=10 >50%"), graph.getContents());
	}
}
