package loto6;

import java.io.File;

import loto6stub.Loto6SiteStandIn;

/**
 * Starts the lottery-site stand-in once per test JVM on 127.0.0.1:18081 and points Main.CONFIG's
 * proxy at it. The JVM must trust the stand-in: .ci/run passes
 * -Djavax.net.ssl.trustStore=target/standin/trust.p12 through JAVA_TOOL_OPTIONS; without it the
 * stores are made in target/standin and the properties set here, before any TLS use.
 */
public final class LT6SiteForTests
{
  public static final int PORT = 18081;

  private static Loto6SiteStandIn standIn;

  private LT6SiteForTests()
  {
  }

  public static synchronized void use() throws Exception
  {
    if (standIn == null)
    {
      File base = new File(System.getProperty("basedir", "../.."));
      String trust = System.getProperty("javax.net.ssl.trustStore");
      File stores = trust != null ? new File(trust).getParentFile() : new File(base, "target/standin");
      standIn = Loto6SiteStandIn.start(PORT, new File(base, "stubs/loto6stub/data"), stores);
      if (trust == null)
      {
        System.setProperty("javax.net.ssl.trustStore", new File(stores, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", Loto6SiteStandIn.PASSWORD);
      }
    }
    Main.CONFIG.setUseProxy(true);
    Main.CONFIG.setProxy("127.0.0.1", PORT);
  }
}
