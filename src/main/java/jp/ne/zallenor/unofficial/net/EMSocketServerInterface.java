package jp.ne.zallenor.unofficial.net;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * SocketServer Instance Interface.
 * 
 */
public interface EMSocketServerInterface extends EMIPServerInterface {
    /**
     * Socket Command Run method.
     *
     * @param aServer
     *            Reference of this Server Factory.
     * @param aSoket
     *            SocketChannel.
     * @exception IOException
     *                socket exception.
     */
    public void run (EMSocketServerFactory aServer, SocketChannel aSoket) throws IOException;
}
