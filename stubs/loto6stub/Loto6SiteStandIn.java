package loto6stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the lottery bank's web site (www.mizuhobank.co.jp) as LOTO6Checker reaches it
 * through its HTTP proxy setting. It listens on 127.0.0.1, answers CONNECT with 200, then speaks
 * TLS itself with a certificate for www.mizuhobank.co.jp and answers each
 * GET /retail/takarakuji/loto/loto6/csv/&lt;file&gt; (query ignored) with that file from its data
 * folder, as stored, or 404.
 * <p>
 * At start it makes, with the JDK's keytool, the key store standin.p12 and the trust store
 * trust.p12 (the JDK's cacerts plus this certificate, password changeit) in the store folder,
 * unless they are there. The client JVM then runs with
 * -Djavax.net.ssl.trustStore=&lt;store folder&gt;/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * <p>
 * Usage: java loto6stub.Loto6SiteStandIn &lt;port&gt; &lt;data folder&gt; &lt;store folder&gt;, or with the
 * store folder alone to make the stores only (this file also runs as a single-file source program).
 */
public class Loto6SiteStandIn extends Thread
{
  public static final String HOST = "www.mizuhobank.co.jp";
  public static final String PATH = "/retail/takarakuji/loto/loto6/csv/";
  public static final String PASSWORD = "changeit";

  private final ServerSocket server;
  private final File dataDir;
  private final SSLContext context;

  public static void main(String[] args) throws Exception
  {
    if (args.length == 1)
    {
      makeStores(new File(args[0]));
      return;
    }
    start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).join();
  }

  /**
   * Makes the stores if missing and starts serving on 127.0.0.1:aPort in a daemon thread.
   */
  public static Loto6SiteStandIn start(int aPort, File aDataDir, File aStoreDir) throws Exception
  {
    makeStores(aStoreDir);
    Loto6SiteStandIn standIn = new Loto6SiteStandIn(aPort, aDataDir, new File(aStoreDir, "standin.p12"));
    standIn.start();
    System.out.println("stand-in for " + HOST + " on 127.0.0.1:" + aPort + ", data " + aDataDir);
    return standIn;
  }

  /**
   * Makes standin.p12 and trust.p12 with keytool; trust.p12 is written last, under its final name
   * only when complete.
   */
  public static void makeStores(File aStoreDir) throws Exception
  {
    File trust = new File(aStoreDir, "trust.p12");
    if (trust.exists())
    {
      return;
    }
    aStoreDir.mkdirs();
    File key = new File(aStoreDir, "standin.p12");
    File cert = new File(aStoreDir, "standin.crt");
    File tmp = new File(aStoreDir, "trust.tmp");
    key.delete();
    tmp.delete();
    keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
        "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
        "-keystore", key.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
    keytool("-exportcert", "-alias", "standin", "-keystore", key.getPath(), "-storepass", PASSWORD,
        "-rfc", "-file", cert.getPath());
    // The JDK's own CAs stay trusted, so a JVM given this store (e.g. Maven) still reaches other sites.
    File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
    if (cacerts.exists())
    {
      keytool("-importkeystore", "-srckeystore", cacerts.getPath(), "-srcstorepass", PASSWORD,
          "-destkeystore", tmp.getPath(), "-deststoretype", "PKCS12", "-deststorepass", PASSWORD, "-noprompt");
    }
    keytool("-importcert", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
        "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-noprompt");
    Files.move(tmp.toPath(), trust.toPath());
  }

  private static void keytool(String... aArgs) throws Exception
  {
    String[] command = new String[aArgs.length + 1];
    command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
    System.arraycopy(aArgs, 0, command, 1, aArgs.length);
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (process.waitFor() != 0)
    {
      throw new IOException("keytool " + aArgs[0] + " failed: " + output);
    }
  }

  private Loto6SiteStandIn(int aPort, File aDataDir, File aKeyStore) throws Exception
  {
    super("loto6 site stand-in");
    setDaemon(true);
    dataDir = aDataDir;
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(aKeyStore))
    {
      keyStore.load(in, PASSWORD.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, PASSWORD.toCharArray());
    context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    server = new ServerSocket(aPort, 50, InetAddress.getByName("127.0.0.1"));
  }

  /**
   * Stops listening; tunnels already open finish on their own.
   */
  public void close() throws IOException
  {
    server.close();
  }

  public void run()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket client = server.accept();
        new Thread(() -> tunnel(client)).start();
      }
      catch (IOException aException)
      {
        // closed
      }
    }
  }

  private void tunnel(Socket aClient)
  {
    try (Socket client = aClient)
    {
      // Unbuffered, so no byte of the TLS handshake is taken from the socket here.
      String request = readHead(client.getInputStream());
      OutputStream out = client.getOutputStream();
      System.out.println("proxy: " + firstLine(request));
      if (!request.startsWith("CONNECT " + HOST + ":443 "))
      {
        out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        return;
      }
      out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
      out.flush();
      try (SSLSocket tls = (SSLSocket)context.getSocketFactory().createSocket(client, HOST, 443, true))
      {
        tls.setUseClientMode(false);
        serve(new BufferedInputStream(tls.getInputStream()), tls.getOutputStream());
      }
    }
    catch (IOException aException)
    {
      System.out.println("stand-in: " + aException);
    }
  }

  /**
   * Answers the GETs inside the tunnel, one after another, until the client closes it.
   */
  private void serve(InputStream aIn, OutputStream aOut) throws IOException
  {
    String request;
    while ((request = readHead(aIn)) != null)
    {
      String[] line = firstLine(request).split(" ");
      System.out.println("  tls: " + firstLine(request));
      String path = line.length > 1 ? line[1].split("\\?")[0] : "";
      File file = path.startsWith(PATH) ? new File(dataDir, path.substring(PATH.length())) : null;
      byte[] body;
      String status;
      if (line[0].equals("GET") && file != null && file.getName().equals(path.substring(PATH.length())) && file.isFile())
      {
        body = Files.readAllBytes(file.toPath());
        status = "200 OK";
      }
      else
      {
        body = "Not Found".getBytes(StandardCharsets.US_ASCII);
        status = "404 Not Found";
      }
      aOut.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
          + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
      aOut.write(body);
      aOut.flush();
    }
  }

  private static String firstLine(String aHead)
  {
    int end = aHead.indexOf("\r\n");
    return end < 0 ? aHead : aHead.substring(0, end);
  }

  /**
   * Reads a request line and its headers up to the empty line; null at the end of the stream.
   */
  private static String readHead(InputStream aIn) throws IOException
  {
    ByteArrayOutputStream head = new ByteArrayOutputStream();
    int c;
    int last = 0;
    while ((c = aIn.read()) >= 0)
    {
      head.write(c);
      last = (last << 8) | c;
      if (last == 0x0d0a0d0a)
      {
        return head.toString(StandardCharsets.ISO_8859_1);
      }
    }
    return null;
  }
}
