/*
 * Base for IP servers. It declares start, stop and config access, and defines the status codes
 * returned by accept checks and the server mode values.
 */
package jp.ne.zallenor.unofficial.net;

import java.net.SocketAddress;

/**
 **************************************************************************************
 * IPv4通信用の純粋Java版サーバの外殻クラスです。
 *
 **************************************************************************************
 **/
public abstract class EMIPServerFactory {
  public static final int ACCEPT = 200;
  public static final int LIMIT_CLIENT_ERROR = 400;
  public static final int LIMIT_MEMORY_ERROR = 401;
  public static final int LIMIT_ACL = 402;
  public static final int SINGLE_MODE = 0;
  public static final int MULTI_MODE = 1;

  public static String getIPAddress(SocketAddress aSocket){
    return aSocket.toString().substring(1).split(":")[0];
  }

  public abstract void start();
  public abstract void stop();
  public abstract EMIPServerConfig getConfig();

}
