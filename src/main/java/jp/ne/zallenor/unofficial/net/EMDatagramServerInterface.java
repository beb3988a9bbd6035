/*
 * Contract for UDP handlers: run receives the factory and the readable channel to read from.
 */
package jp.ne.zallenor.unofficial.net;

import java.io.IOException;
import java.nio.channels.DatagramChannel;

public interface EMDatagramServerInterface extends EMIPServerInterface{
  public void run(EMDatagramServerFactory aFactory, DatagramChannel aSocket)
            throws IOException;
}
