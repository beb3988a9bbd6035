/*
 * Starts the TCP and UDP server factories from a config file written in the temp folder, with this
 * class's public nested echo handlers named as ServerClass, and talks to them as a client on the
 * local host address. The tests check the banner and replies, refusals for client limit, ACL and
 * memory, the log lines written, that a failing handler does not take down the server, and that
 * stop leaves no new threads or timers and frees the port for rebinding.
 */
package jp.ne.zallenor.unofficial.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The TCP and UDP server factories with the caller's own echo handlers. */
public class ServerJobsTest {

	/** The caller's TCP handler: echoes what the client sent. */
	public static class TcpEcho implements EMSocketServerInterface {
		/**
		 * A single read of up to 1024 bytes is written back. flip sets the limit to the bytes
		 * read, so only those are sent; the test then expects the connection to end.
		 */
		public void run(EMSocketServerFactory aServer, SocketChannel aSocket) throws IOException {
			ByteBuffer buffer = ByteBuffer.allocate(1024);
			aSocket.read(buffer);
			buffer.flip();
			aSocket.write(buffer);
		}
	}

	/** The caller's TCP handler that fails with an exception on "fail" and with an error on "fatal", else echoes. */
	public static class TcpFailing implements EMSocketServerInterface {
		public void run(EMSocketServerFactory aServer, SocketChannel aSocket) throws IOException {
			ByteBuffer buffer = ByteBuffer.allocate(1024);
			aSocket.read(buffer);
			// After read, position() is the byte count. trim removes the newline the client sends
			// after each word.
			String text = new String(buffer.array(), 0, buffer.position(), StandardCharsets.UTF_8).trim();
			if (text.equals("fail")) throw new IOException("fail");
			// AssertionError is an Error rather than an Exception; the test uses it to check how
			// the server reacts to an error that ends it.
			if (text.equals("fatal")) throw new AssertionError("fatal");
			buffer.flip();
			aSocket.write(buffer);
		}
	}

	/** The caller's UDP handler: answers each datagram to its sender. */
	public static class UdpEcho implements EMDatagramServerInterface {
		public void run(EMDatagramServerFactory aFactory, DatagramChannel aSocket) throws IOException {
			ByteBuffer buffer = ByteBuffer.allocate(1024);
			// receive returns the sender's address, and the reply goes back to that address.
			SocketAddress sender = aSocket.receive(buffer);
			buffer.flip();
			aSocket.send(buffer, sender);
		}
	}

	@TempDir
	File dir;

	/**
	 * Writes an allow-all ACL and a config with MaxClient 1 in multi mode, then loads it. The
	 * tests read "<banner>0.log", so %g in LogPath becomes 0 for the first log file.
	 */
	private EMIPServerConfig config(String aBanner, int aPort, Class<?> aHandler) throws IOException {
		File acl = new File(dir, "acl.txt");
		Files.writeString(acl.toPath(), "allow:all\n");
		File cfgFile = new File(dir, aBanner + ".cfg");
		Files.writeString(cfgFile.toPath(), "Banner = " + aBanner + "\nPort = " + aPort + "\nServerClass = " + aHandler.getName()
			+ "\nServerMode = multi\nMaxClient = 1\nLogPath = " + new File(dir, aBanner + "%g.log").getPath()
			+ "\nACLPath = " + acl.getPath() + "\n");
		EMIPServerConfig cfg = new EMIPServerConfig();
		cfg.load(cfgFile.getPath(), "UTF-8");
		return cfg;
	}

	/**
	 * Retries every 100 ms while the server binds, throwing on the 52nd failure. The 5 s read
	 * timeout makes a missing reply fail the test instead of hanging it.
	 */
	private static Socket connectWhenUp(int aPort) throws Exception {
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket(InetAddress.getLocalHost(), aPort);
				socket.setSoTimeout(5000);
				return socket;
			} catch (IOException aException) {
				if (i > 50) throw aException;
				Thread.sleep(100);
			}
		}
	}

	/** Non-daemon threads and log flush timers started since aBefore that are still alive after a short wait. */
	private static Set<Thread> leftThreads(Set<Thread> aBefore) throws InterruptedException {
		// Polls up to 30 times, 100 ms apart, because stopped threads can take a moment to end.
		// Threads named "Timer-" (the default java.util.Timer name) count even when they are
		// daemons.
		Set<Thread> left = new HashSet<Thread>();
		for (int i = 0; i < 30; i++) {
			left.clear();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!aBefore.contains(thread) && thread.isAlive()
					&& (!thread.isDaemon() || thread.getName().startsWith("Timer-"))) left.add(thread);
			}
			if (left.isEmpty()) break;
			Thread.sleep(100);
		}
		return left;
	}

	/** Banner and echo, a client over the limit and an ACL-denied client closed unanswered, log lines, stop frees the JVM. */
	@Test
	void tcpEchoServer() throws Exception {
		EMIPServerConfig cfg = config("TCPTEST", 20010, TcpEcho.class);
		// Snapshots the threads before start, so only threads the server creates are counted
		// afterwards.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		EMSocketServerFactory server = new EMSocketServerFactory(cfg);
		server.start();
		try (Socket first = connectWhenUp(20010)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(first.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("TCPTEST", in.readLine());
			// MaxClient is 1 and the first socket is still open, so the second connection is
			// closed without any data: read returns -1.
			try (Socket second = connectWhenUp(20010)) {
				assertEquals(-1, second.getInputStream().read());
			}
			first.getOutputStream().write("hello\n".getBytes(StandardCharsets.UTF_8));
			assertEquals("hello", in.readLine());
			// After the echo the server ends the connection, so readLine returns null.
			assertNull(in.readLine());
		}
		// Rewriting the ACL file and calling loadACL changes the rules of the running server
		// without a restart.
		Files.writeString(new File(dir, "acl.txt").toPath(), "deny:.*\n");
		server.loadACL();
		try (Socket denied = connectWhenUp(20010)) {
			assertEquals(-1, denied.getInputStream().read());
		}
		server.stop();
		assertEquals(Set.of(), leftThreads(before));
		// Binding the same port again succeeds only if stop released it; otherwise a BindException
		// fails the test.
		new java.net.ServerSocket(20010, 1, InetAddress.getLocalHost()).close();

		String log = Files.readString(new File(dir, "TCPTEST0.log").toPath());
		// The first log line starts with a "yyyy/MM/dd HH:mm:ss" timestamp, then the level and
		// "Start <banner>"; (?s) lets .* span the following lines.
		assertTrue(log.matches("(?s)\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d INFO Start TCPTEST .*"), log);
		assertTrue(log.contains("INFO Reject \"Max Client Error\""), log);
		assertTrue(log.contains("INFO Reject \"ACL Check\""), log);
		assertTrue(log.contains("INFO Stop TCPTEST"), log);
	}

	/** Two datagrams from one client are both answered; stop frees the JVM. */
	@Test
	void udpEchoServer() throws Exception {
		EMIPServerConfig cfg = config("UDPTEST", 20012, UdpEcho.class);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		EMDatagramServerFactory server = new EMDatagramServerFactory(cfg);
		server.start();
		try (DatagramSocket client = new DatagramSocket()) {
			// UDP may drop a datagram, or the server may not be bound yet, so each word is resent
			// every 300 ms until it is answered, at most 17 times.
			client.setSoTimeout(300);
			for (String word : new String[] {"one", "two"}) {
				byte[] out = word.getBytes(StandardCharsets.UTF_8);
				DatagramPacket answer = new DatagramPacket(new byte[64], 64);
				for (int i = 0; ; i++) {
					client.send(new DatagramPacket(out, out.length, InetAddress.getLocalHost(), 20012));
					try {
						client.receive(answer);
						break;
					} catch (SocketTimeoutException aException) {
						if (i > 15) fail("no answer to " + word);
					}
				}
				assertEquals(word, new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
			}
		}
		server.stop();
		assertEquals(Set.of(), leftThreads(before));
		// Rebinding the UDP port succeeds only if stop closed the server's channel.
		new DatagramSocket(20012, InetAddress.getLocalHost()).close();
	}

	/** A handler's exception ends only its own connection; an error that ends the server frees its port. */
	@Test
	void tcpHandlerFailure() throws Exception {
		EMSocketServerFactory server = new EMSocketServerFactory(config("TCPFAIL", 20011, TcpFailing.class));
		server.start();
		try {
			// The order matters: "fail" first shows that an exception leaves the server able to
			// answer "hello", and "fatal" comes last because it ends the server.
			for (String word : new String[] {"fail", "hello", "fatal"}) {
				try (Socket client = connectWhenUp(20011)) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
					assertEquals("TCPFAIL", in.readLine());
					client.getOutputStream().write((word + "\n").getBytes(StandardCharsets.UTF_8));
					// For "fail" the connection ends with no reply, so readLine returns null. For
					// "fatal" nothing is read, since the server may already be gone.
					if (!word.equals("fatal")) assertEquals(word.equals("hello") ? "hello" : null, in.readLine());
				}
			}
			for (int i = 0; ; i++) {
				try {
					// Binding succeeds only once the server has released its socket after the
					// fatal error; it is retried for about 3 s.
					new java.net.ServerSocket(20011, 1, InetAddress.getLocalHost()).close();
					break;
				} catch (IOException aException) {
					if (i > 30) throw aException;
					Thread.sleep(100);
				}
			}
		} finally {
			server.stop();
		}
	}

	/** A datagram refused for memory is consumed, so each one is refused once and not over and over. */
	@Test
	void udpRefusedDatagramConsumed() throws Exception {
		EMIPServerConfig cfg = config("UDPFULL", 20016, UdpEcho.class);
		File limit = new File(dir, "limit.cfg");
		Files.writeString(limit.toPath(), "MemoryLimit = 0\n");
		// The second load on the same object adds MemoryLimit = 0 while keeping the settings
		// already loaded, which this test relies on.
		cfg.load(limit.getPath(), "UTF-8");
		EMDatagramServerFactory server = new EMDatagramServerFactory(cfg);
		server.start();
		File log = new File(dir, "UDPFULL0.log");
		int sent = 0;
		try (DatagramSocket client = new DatagramSocket()) {
			// Sends one-byte datagrams until the log shows a Reject, at most 30 of them.
			while (sent < 30 && !Files.readString(log.toPath()).contains("Reject")) {
				client.send(new DatagramPacket(new byte[] {1}, 1, InetAddress.getLocalHost(), 20016));
				sent++;
				Thread.sleep(100);
			}
			// The extra wait gives a datagram left in the socket time to be refused again and
			// logged, if that were to happen.
			Thread.sleep(300);
		} finally {
			server.stop();
		}
		long rejects = Files.readAllLines(log.toPath()).stream().filter(line -> line.contains("Reject \"Java VM Memory Error\"")).count();
		// At most one reject per datagram sent: a refused datagram that stayed unread would be
		// logged again and again, pushing the count past sent.
		assertTrue(rejects >= 1 && rejects <= sent, rejects + " rejects for " + sent + " datagrams");
	}
}
