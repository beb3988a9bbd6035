/*
 * Runs a TCP server whose accept and read events are all handled on one selector thread. start
 * launches run, which binds the configured port on the local host address and loops over ready
 * keys. A new connection is admitted by isAccept, added to the shared clients list, registered for
 * reads with a handler attached and sent the banner line. When it becomes readable, its handler's
 * run is called once, and then the connection is removed and closed. stop closes the tracked
 * clients and every registered channel, ends the selector and flushes the cached log.
 */
package jp.ne.zallenor.unofficial.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

import jp.ne.zallenor.unofficial.logging.EMIPServerFormatter;
import jp.ne.zallenor.unofficial.util.EMACL;

/**
 * EMSocketServer Factory.
 *
 */
public class EMSocketServerFactory extends EMIPServerFactory implements Runnable {

    /**
     * Thread created by each start call to execute run; stop sets it to null.
     */
    private Thread thread;
    /**
     * Opened by run, so it stays null until the server thread has begun; stop tests it for that.
     */
    private Selector selector;
    private EMIPServerConfig config;
    /**
     * Handler shared by every connection in SINGLE_MODE; null otherwise, and then each accepted
     * connection gets its own new instance.
     */
    private EMSocketServerInterface singelServer;
    /**
     * Accepted channels that are still open, wrapped as a synchronized list because isAccept, log
     * and stop all read it.
     */
    private List clients;
    private Logger logger;
    /**
     * Buffers up to 100 records for the file handler; records at INFO or above push the buffer at
     * once, and the timer and stop push it as well.
     */
    private MemoryHandler cacheLog;
    private Timer timer;
    /**
     * Access list read from the config by loadACL and consulted first in isAccept.
     */
    private EMACL acl;

    /**
     * Constructor.
     *
     * @param aConfig
     *            EMIPServerConfig
     * @exception Exception
     *                initialize exception.
     */
    public EMSocketServerFactory (EMIPServerConfig aConfig) throws Exception {
        config = aConfig;
        // Everything except the socket work happens here, so a bad server class or log path fails
        // at construction, before start.
        setup ();
    }

    /**
     * Finalize.
     */
    protected void finalize () {
        // Does nothing if run never opened the selector.
        stop ();
    }

    private void setup () throws Exception {
        // A positive client limit only presizes the list; a limit of 0 or less leaves it
        // unbounded, and isAccept then skips the count check.
        if (config.getMaxClient () > 0) {
            clients = Collections.synchronizedList (new ArrayList (config.getMaxClient ()));
        } else {
            clients = Collections.synchronizedList (new ArrayList ());
        }

        // The class needs an accessible no-argument constructor; one instance is made and
        // type-checked even outside SINGLE_MODE.
        Object serverObject = config.getServerClass ().newInstance ();
        if (! (serverObject instanceof EMSocketServerInterface)) {
            throw new ClassCastException (serverObject.getClass ().toString ()
                                          + " is not implemented EMSocketServerInterface");
        }
        if (config.getServerMode () == SINGLE_MODE) {
            singelServer = (EMSocketServerInterface)serverObject;
        } else {
            singelServer = null;
        }

        // An empty log path leaves logger null, which makes every log call a no-op.
        if (config.getLogPath ().length () > 0) {
            logger = Logger.getLogger (config.getBanner ());
            logger.setUseParentHandlers (false);
            EMIPServerFormatter formatter = new EMIPServerFormatter ();
            // Appends to the file pattern, rotating over the configured number of files of the
            // configured size.
            FileHandler fileLog = new FileHandler (config.getLogPath (), config.getLogSize (), config.getLogCycle (), true);
            fileLog.setFormatter (formatter);
            this.cacheLog = new MemoryHandler (fileLog, 100, Level.INFO);
            this.cacheLog.setFormatter (formatter);
            logger.addHandler (this.cacheLog);
            // Flush the cached log to file every minute
            timer = new Timer (true);
            // Daemon timer, first run at once and then every 60000 ms, so it never keeps the JVM
            // alive.
            timer.schedule (new TimerTask () {
                    public void run () {
                        cacheLog.push ();
                        cacheLog.flush ();
                    }
                }, 0, 60000);
        } else {
            logger = null;
        }

        this.loadACL ();
    }

    public void start () {
        thread = new Thread (this);
        thread.start ();
        log ("Start " + config.getBanner () + " ");
        // Reloads the ACL, so config changes made after construction apply from start on.
        this.loadACL ();
    }

    public void stop () {
        // Without a selector nothing is closed and the log is not flushed.
        if (selector == null) {
            return;
        }

        try {
            for (int i = 0; i < clients.size (); i++) {
                Object data = clients.get (i);
                SocketChannel remoteSocket = (SocketChannel)data;
                String remoteAddress = remoteSocket.socket ().getInetAddress ().getHostAddress ();
                int remotePort = remoteSocket.socket ().getPort ();
                remoteSocket.close ();
                log ("Kill " + remoteAddress + ":" + remotePort + " ");
            }

            // Also closes the listening channel, since it is registered with the selector.
            for (SelectionKey key : selector.keys ()) key.channel ().close ();
            // wakeup releases run from a blocking select before the selector is closed.
            selector.wakeup ().close ();
            thread = null;
            log ("Stop " + config.getBanner () + " ");
        } catch (Exception aException) {
            log ("Error \"" + aException.getMessage () + "\" ");
            aException.printStackTrace ();
        } catch (Error aException) {
            log ("Error \"" + aException.getMessage () + "\" ");
            aException.printStackTrace ();
        } finally {
            // cacheLog and timer are created together in setup, so timer is never null here.
            if (this.cacheLog != null) {
                this.cacheLog.push ();
                this.cacheLog.flush ();
                this.cacheLog.close ();
                // The flush timer serves only this handler, so it ends with it.
                this.timer.cancel ();
            }
        }
    }

    public EMIPServerConfig getConfig () {
        return config;
    }

    public void loadACL () {
        this.acl = config.getACL ();
    }

    /**
     * Appends client count, limit and heap use to the message; for example log("Start X ") with 2
     * clients, limit 10, 50 MB used of 256 MB writes "Start X 2/10 52428800/268435456".
     */
    public void log (String aLogString) {
        if (logger != null) {
            StringBuilder logString = new StringBuilder (aLogString);
            Runtime runtime = Runtime.getRuntime ();
            logString.append (clients.size ());
            logString.append ("/");
            logString.append (config.getMaxClient ());
            logString.append (" ");
            logString.append (runtime.totalMemory () - runtime.freeMemory ());
            logString.append ("/");
            logString.append (runtime.maxMemory ());
            logger.info (logString.toString ());
        }
        return;
    }

    /**
     * Checks run in order: ACL, then client count, then memory, and the first failure wins. With
     * limit 10 and 10 clients, 11 > 10 gives LIMIT_CLIENT_ERROR; with 600 MB used of 1000 MB the
     * rate is 60.0, rejected when the memory limit is 50.
     */
    public int isAccept (String aAddress) {
        int accept = ACCEPT;
        int aclCheck = this.acl.isCheck (aAddress);
        if (aclCheck == EMACL.ACL_ALLOW) {
            if ((config.getMaxClient () > 0) && (clients.size () + 1 > config.getMaxClient ())) {
                accept = LIMIT_CLIENT_ERROR;
            } else {
                Runtime runtime = Runtime.getRuntime ();
                double rate = (double)(runtime.totalMemory () - runtime.freeMemory ()) / (double)runtime.maxMemory () * 100;
                if (rate > config.getMemoryLimit ()) accept = LIMIT_MEMORY_ERROR;
            }
        } else {
            accept = LIMIT_ACL;
        }
        return accept;
    }

    /**
     * Implemented interface(java.lang.Runnable).
     */
    public void run () {
        ServerSocketChannel soketChannel = null;
        try {
            // Binds to the address that the local host name resolves to, not to all interfaces.
            InetSocketAddress address = new InetSocketAddress (InetAddress.getLocalHost (), config.getPort ());
            selector = Selector.open ();
            soketChannel = ServerSocketChannel.open ();
            // Registering with a selector requires a non-blocking channel, so getBlocking must be
            // false or register throws and run ends in the catch below.
            soketChannel.configureBlocking (config.getBlocking ());
            soketChannel.socket ().bind (address);
            soketChannel.register (selector, SelectionKey.OP_ACCEPT);
            // The loop ends when select returns with no ready keys. The server channel is closed
            // in finally, also when the loop ends by an exception.
            while (selector.select () > 0) {
                Iterator keys = selector.selectedKeys ().iterator ();
                while (keys.hasNext ()) {
                    SelectionKey key = (SelectionKey)keys.next ();
                    // Removing the key from the selected set keeps it from being handled again on
                    // the next select.
                    keys.remove ();

                    if (key.isAcceptable ()) {
                        SocketChannel remoteSocket = ((ServerSocketChannel)key.channel ()).accept ();
                        String remoteAddress = remoteSocket.socket ().getInetAddress ().getHostAddress ();
                        int remotePort = remoteSocket.socket ().getPort ();
                        // Set before register, which would refuse a blocking channel.
                        remoteSocket.configureBlocking (config.getBlocking ());
                        int result = this.isAccept (remoteAddress);
                        if (result == ACCEPT) {
                            clients.add (remoteSocket);
                            remoteSocket.register (selector, SelectionKey.OP_READ,
                                                   (singelServer != null) ? singelServer
                                                   : config.getServerClass ().newInstance ());
                            // The banner line ends in CRLF and is encoded in the configured
                            // character code.
                            byte[] banner = config.getBanner ().concat ("\r\n").getBytes (config.getCharCode ());
                            ByteBuffer buffer = ByteBuffer.allocate (banner.length);
                            buffer.put (banner);
                            buffer.flip ();
                            try {
                                remoteSocket.write (buffer);
                            } catch (IOException aException) {
                                // Only this client is dropped; the others are still served.
                                log ("Error \"" + aException.getMessage () + "\" ");
                                clients.remove (remoteSocket);
                                remoteSocket.close ();
                                // The channel is already registered; closing it cancels its key,
                                // and continue moves on to the next ready key.
                                continue;
                            }
                            log ("Connect " + remoteAddress + ":" + remotePort + " ");
                        } else if (result == LIMIT_ACL) {
                            log ("Reject \"ACL Check\" " + remoteAddress + " ");
                            remoteSocket.close ();
                        } else if (result == LIMIT_CLIENT_ERROR) {
                            log ("Reject \"Max Client Error\" " + remoteAddress + " ");
                            remoteSocket.close ();
                        } else if (result == LIMIT_MEMORY_ERROR) {
                            log ("Reject \"Java VM Memory Error\" " + remoteAddress + " ");
                            remoteSocket.close ();
                        } else {
                            log ("Reject \"Unknown Status Error\" " + remoteAddress + " ");
                            remoteSocket.close ();
                        }
                    } else if (key.isReadable ()) {
                        SocketChannel remoteSocket = (SocketChannel)key.channel ();
                        String remoteAddress = remoteSocket.socket ().getInetAddress ().getHostAddress ();
                        int remotePort = remoteSocket.socket ().getPort ();
                        EMSocketServerInterface myServer = (EMSocketServerInterface)key.attachment ();
                        // The handler runs on the selector thread, so while it runs no other
                        // connection is served. Its exception ends only this connection.
                        try {
                            // The handler receives the factory too, so it can call log or
                            // getConfig.
                            myServer.run (this, remoteSocket);
                        } catch (Exception aException) {
                            log ("Error \"" + aException.getMessage () + "\" ");
                            aException.printStackTrace ();
                        }
                        // Each connection is served by a single handler call: after it returns or
                        // throws, the channel is dropped and closed.
                        clients.remove (remoteSocket);
                        if (remoteSocket.isConnected ()) {
                            remoteSocket.close ();
                        }
                        log ("Close " + remoteAddress + ":" + remotePort + " ");
                    }
                }
            }
        } catch (Exception aException) {
            log ("Error \"" + aException.getMessage () + "\" ");
            aException.printStackTrace ();
        } catch (Error aException) {
            log ("Error \"" + aException.getMessage () + "\" ");
            aException.printStackTrace ();
        } finally {
            try {
                // The close of a registered channel waits until the selector drops its key, so
                // selectNow is needed to free the port.
                if (soketChannel != null) soketChannel.close ();
                // Not reached after stop has closed the selector, since isOpen is then false.
                if (selector != null && selector.isOpen ()) selector.selectNow ();
            } catch (Exception aException) {
                aException.printStackTrace ();
            }
        }
    }
}
