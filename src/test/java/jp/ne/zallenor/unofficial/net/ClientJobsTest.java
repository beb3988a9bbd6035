/*
 * Drives the net clients against peers on 127.0.0.1. The SMTP peer is a Python smtpd debugging
 * process started by the test itself; the poppassd peer must already be running; the HTTP peer is
 * a JDK HttpServer created in the test. Each test checks what the peer received or answered. The
 * ports are fixed constants, so nothing else may be listening on them while the tests run.
 */
package jp.ne.zallenor.unofficial.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The clients against peers on 127.0.0.1. The mail peer is Python's smtpd DebuggingServer started here;
 * the poppassd peer (Debian's poppassd on port 20014, user emtest8) is started by .ci/run.
 */
class ClientJobsTest {

	static final int SMTP_PORT = 20013;
	static final int POPPASSD_PORT = 20014;
	static final int HTTP_PORT = 20015;
	static final String USER = "emtest8";
	/**
	 * The test changes the account to NEW_PASSWORD and then back to PASSWORD, so the account is
	 * left as it was for the next run.
	 */
	static final String PASSWORD = "Kq7-wx2Lm";
	static final String NEW_PASSWORD = "Zt5-pv9Rn";

	/** A mail sent through EMSMTPClient is printed by the SMTP server, body lines of "." and line breaks included; EMSocketClient talks to the same server. */
	@Test
	void mailReceivedBySmtpServer() throws Exception {
		// Python's -u flag makes its output unbuffered, so printed message lines reach the pipe at
		// once. redirectErrorStream merges stderr into the stream read below.
		Process smtpd = new ProcessBuilder("python3", "-u", "-W", "ignore", "-m", "smtpd", "-n", "-c", "DebuggingServer",
			"127.0.0.1:" + SMTP_PORT).redirectErrorStream(true).start();
		try {
			EMSocketClient client = new EMSocketClient("127.0.0.1", SMTP_PORT, "US-ASCII", 5000);
			// The Python process needs time to bind its port, so connect is retried every 100 ms.
			// It fails on the 52nd failed attempt (i = 51), after about 5 s.
			for (int i = 0; ; i++) {
				try {
					client.connect();
					break;
				} catch (java.io.IOException aException) {
					if (i > 50) throw aException;
					Thread.sleep(100);
				}
			}
			// 220 is the SMTP greeting and 250 the reply to NOOP.
			assertTrue(client.recv().startsWith("220"));
			client.send("NOOP\r\n");
			assertTrue(client.recv().startsWith("250"));
			client.disconnect();

			EMSMTPClient mail = new EMSMTPClient("127.0.0.1", SMTP_PORT);
			mail.setLocalHost("client.localdomain");
			mail.setFrom("sender@example.com");
			assertTrue(mail.addTo("to@example.com"));
			// addTo answers false for text that is not an address, instead of throwing.
			assertFalse(mail.addTo("not an address"));
			mail.setSubject("Result");
			mail.addMessage("first line");
			mail.addMessage("second line");
			// In SMTP a line holding only "." ends the message, and "\r\nQUIT" inside a body line
			// could pass as a command. The check at 236 expects each to appear as an ordinary body
			// line.
			mail.addMessage(".");
			mail.addMessage("third\n.end\r\nQUIT");
			mail.sendmail();

			BufferedReader out = new BufferedReader(new InputStreamReader(smtpd.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder printed = new StringBuilder();
			// Reads the server's printout up to its "END MESSAGE" marker, so only this one message
			// is collected.
			for (String line; (line = out.readLine()) != null; ) {
				printed.append(line).append('\n');
				if (line.contains("END MESSAGE")) break;
			}
			String message = printed.toString();
			assertTrue(message.contains("'To: to@example.com'"), message);
			assertTrue(message.contains("'From: sender@example.com'"), message);
			assertTrue(message.contains("'Subject: Result'"), message);
			// The server prints each body line as a Python bytes literal on its own line, so this
			// exact sequence shows the lines arrived split and in order, with the lone "." kept as
			// data.
			assertTrue(message.contains("'first line'\nb'second line'\nb'.'\nb'third'\nb'.end'\nb'QUIT'\n"), message);
		} finally {
			smtpd.destroy();
		}
	}

	/** A wrong old password is refused; a right one changes the password, shown by changing it back with it. */
	@Test
	void passwordChangedThroughPoppassd() throws Exception {
		EMPoppassd wrong = new EMPoppassd("127.0.0.1", POPPASSD_PORT);
		wrong.connect();
		// The exception's message carries the session transcript with the password masked as "pass
		// XXXXX"; the wrong password itself must not appear anywhere in it.
		SecurityException refused = assertThrows(SecurityException.class, () -> wrong.change(USER, "wrong-pass", NEW_PASSWORD));
		assertTrue(refused.getMessage().contains("pass XXXXX"), refused.getMessage());
		assertFalse(refused.getMessage().contains("wrong-pass"));
		wrong.disconnect();

		EMPoppassd poppassd = new EMPoppassd("127.0.0.1", POPPASSD_PORT);
		poppassd.connect();
		String transcript = poppassd.change(USER, PASSWORD, NEW_PASSWORD);
		assertTrue(transcript.contains("newpass XXXXX\n200"), transcript);
		// After a successful change the client is no longer connected, so connect has to be called
		// again before the second change.
		assertFalse(poppassd.isConnect());
		poppassd.connect();
		// Changing back with NEW_PASSWORD as the old password only succeeds if the first change
		// took effect.
		poppassd.change(USER, NEW_PASSWORD, PASSWORD);
	}

	/** GET with a query, POST with a form body and HEAD, directly and through a proxy. */
	@Test
	void urlReaderGetPostHead() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		// The handler echoes the method, the request URI and the body separated by spaces, so each
		// assertion sees exactly what the client sent. For HEAD, a length of -1 means no response
		// body.
		http.createContext("/", exchange -> {
			String body = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-Test", "yes");
			exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!"HEAD".equals(exchange.getRequestMethod())) out.write(bytes);
			}
		});
		http.start();
		try {
			Properties params = new Properties();
			// Form encoding turns "a b&c" into "a+b%26c": the space becomes '+' and '&' becomes
			// %26.
			params.setProperty("q", "a b&c");
			EMURLReader reader = new EMURLReader();
			String base = "http://127.0.0.1:" + HTTP_PORT + "/p";
			// GET puts the parameters in the query and sends no body, which leaves a trailing
			// space in the echo; POST sends the same encoded text as its body.
			assertEquals("GET /p?q=a+b%26c ", reader.getText(base, params, "UTF-8"));
			assertEquals("POST /p q=a+b%26c", reader.postText(base, params, "UTF-8"));
			// The JDK's HttpServer normalises header names to an upper-case first letter with the
			// rest lower-case, which is why "X-Test" shows up as "X-test"; head renders each
			// header as "name : value".
			assertTrue(reader.head(base).contains("X-test : yes"), reader.head(base));

			EMURLReader proxied = new EMURLReader("127.0.0.1", HTTP_PORT);
			assertEquals("GET http://origin.invalid/p?q=a+b%26c ", proxied.getText("http://origin.invalid/p", params, "UTF-8"));
		} finally {
			http.stop(0);
		}
	}
}
