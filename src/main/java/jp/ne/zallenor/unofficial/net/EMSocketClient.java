package jp.ne.zallenor.unofficial.net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * simple on demand TCP/IP socket client.
 *
 */
public class EMSocketClient {
    /**
     * Defaults used only until a constructor or setter replaces them. The timeout is in
     * milliseconds, so 60000 is 60 seconds.
     */
    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 7;
    private static final int DEFAULT_TIMEOUT = 60000;
    private static final String DEFAULT_ENCODE = "eucjis";

    private Socket socket;
    private DataOutputStream sender;
    private BufferedReader receiver;

    protected String server;
    protected int port;
    protected int timeout;
    protected String encode;

    /**
     * finalizer.
     */
    protected void finalize() {
        // Errors while closing are ignored so that finalization cannot fail.
        try {
            disconnect();
        } catch (Exception aException) {
        }
    }

    /**
     * Constructor.
     */
    public EMSocketClient() {
        // The setters throw only while connected, and a new object never is, so the empty catch
        // never swallows a real failure.
        try {
            setServer(DEFAULT_HOST);
            setPort(DEFAULT_PORT);
            setEncode(DEFAULT_ENCODE);
            setTimeout(DEFAULT_TIMEOUT);
        } catch (IOException aException) {
        }
    }

    /**
     * Constructor.
     * @param aHost
     *            server IP/host.
     * @param aPort
     *            service port.
     */
    public EMSocketClient(String aHost, int aPort) {
        try {
            setServer(aHost);
            setPort(aPort);
            setEncode(DEFAULT_ENCODE);
            setTimeout(DEFAULT_TIMEOUT);
        } catch (IOException aException) {
        }
    }

    /**
     * Constructor.
     * @param aHost
     *            server IP/host.
     * @param aPort
     *            service port.
     * @param aEncode
     *            service character code.
     */
    public EMSocketClient(String aHost, int aPort, String aEncode) {
        try {
            setServer(aHost);
            setPort(aPort);
            setEncode(aEncode);
            setTimeout(DEFAULT_TIMEOUT);
        } catch (IOException aException) {
        }
    }

    /**
     * Constructor.
     * @param aHost
     *            server IP/host.
     * @param aPort
     *            service port.
     * @param aEncode
     *            service character code.
     * @param aSec
     *            Time out time.
     */
    public EMSocketClient(String aHost, int aPort, String aEncode, int aSec) {
        try {
            setServer(aHost);
            setPort(aPort);
            setEncode(aEncode);
            setTimeout(aSec);
        } catch (IOException aException) {
        }
    }

    /**
     * service connect check.
     * <pre>
     *   connect check.
     * </pre>
     *
     * @param aHost
     *            server IP/host.
     * @param aPort
     *            service port.
         * @exception  Exception        Can't connect.
     */
    public static void isConnect(String aHost, int aPort) throws Exception {
        // Returns normally if a connection can be made within 2000 ms and throws otherwise. The
        // socket is closed in both cases.
        Socket socket = null;
        InetSocketAddress serverIP = new InetSocketAddress(aHost, aPort);
        InputStream inStream = null;

        try {
            socket = new Socket();
            socket.connect(serverIP, 2000); // Connect Timeout 2Second
            socket.setSoTimeout(3000); // Response Wait Time 3Second

            inStream = socket.getInputStream();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception aException) {
            }
        }
        return;
    }

    /**
     * Sets service server IP/host.
     * @param aServer
     *            server IP/host
     * @exception java.io.IOException
     *                now connecting.
     */
    public void setServer(String aServer) throws IOException {
        // Settings are refused while connected. They take effect on the next connect.
        if (!isConnect()) {
            server = aServer;
        } else {
            throw new IOException("Now Connecting");
        }
        return;
    }

    /**
     * Sets service port.
     * @param aPort
     *            service port.
     * @exception java.io.IOException
     *                now connecting.
     */
    public void setPort(int aPort) throws IOException {
        if (!isConnect()) {
            port = aPort;
        } else {
            throw new IOException("Now Connecting");
        }
        return;
    }

    /**
     * Sets service connect timeout.
     * @param aTime
     *            service connect timeout(msec).
     * @exception java.io.IOException
     *                now connecting.
     */
    public void setTimeout(int aTime) throws IOException {
        if (!isConnect()) {
            // Passed to Socket.setSoTimeout, where 0 means reads wait without limit.
            timeout = aTime;
        } else {
            throw new IOException("Now Connecting");
        }
        return;
    }

    /**
     * Sets service character code.
     * @param aEncode
     *            character code.(see:java.lang.String.getBytes())
     * @exception java.io.IOException
     *                now connecting.
     */
    public void setEncode(String aEncode) throws IOException {
        if (!isConnect()) {
            // Used both to decode received lines and to encode sent strings. An unsupported name
            // fails at connect or send.
            encode = aEncode;
        } else {
            throw new IOException("Now Connecting");
        }
        return;
    }

    /**
     * Getting service server IP/host.
     * @return server IP/host.
     */
    public String getServer() {
        return server;
    }

    /**
     * Getting service port.
     * @return service port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Getting service connect timeout.
     * @return timeout time(msec).
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Getting service character code.
     * @return character code.
     */
    public String getEncode() {
        return encode;
    }

    /**
     * Service Connecting?.
     * @return true:current connected.
     */
    public boolean isConnect() {
        // Reports only whether a socket object is held, not whether the peer is still there.
        boolean status = false;

        if (socket != null) {
            status = true;
        }

        return status;
    }

    /**
     * Connected Service.
     * @exception java.net.UnknownHostException
     *                Unknown Host.
         * @exception java.io.IOException
         *                Socket Error Information.
         * @exception java.lang.SecurityException
         *                System hasn't authentification information.
     */
    public void connect() throws UnknownHostException, IOException, SecurityException {
        // Any previous connection is closed first, so connect always starts a fresh session.
        if (isConnect()) {
            disconnect();
        }

        try {
            socket = new Socket(server, port);
            socket.setSoTimeout(timeout);
            // Decoding with the configured encoding makes recv return text in the same character
            // code that send writes.
            receiver = new BufferedReader(new InputStreamReader(socket.getInputStream(), encode));
            sender = new DataOutputStream(socket.getOutputStream());
        } catch (UnknownHostException aException) {
            // Resetting socket keeps isConnect false after a failed connect, so the setters stay
            // usable.
            socket = null;
            throw aException;
        } catch (IOException aException) {
            // A socket opened before a later step failed, such as an unknown encoding, is closed.
            if (socket != null) socket.close();
            socket = null;
            throw aException;
        } catch (SecurityException aException) {
            socket = null;
            throw aException;
        }

        return;
    }

    /**
     * Disconnected Service.
         * @exception java.io.IOException
         *                Socket Error Information.
     * @exception java.lang.SecurityException
     *                System hasn't authentification information.
     */
    public void disconnect() throws UnknownHostException, IOException, SecurityException {
        if (isConnect()) {
            receiver.close();
            sender.close();
            socket.close();
            socket = null;
        }
        return;
    }

    /**
     * Recieve Data.
     * @return  Response String Data (one line).
     * @exception java.io.IOException
     *                Socket Error Information.
     */
    public String recv() throws IOException {
        String recvString = "";

        if (isConnect()) {
            // Returns one line without its terminator. It returns null at end of stream and throws
            // SocketTimeoutException after the configured timeout.
            recvString = receiver.readLine();
        } else {
            throw new IOException("Can't Connect");
        }

        return recvString;
    }

    /**
     * Recieve Data(No Data Return).
         * @exception java.io.IOException
         *                Socket Error Information.
     */
    public void skip() throws IOException {
        // Reads and discards exactly one line, such as a greeting whose content is not needed.
        recv();
        return;
    }

    /**
     * Send Data.
     * @param sendData
     *            Send Data String.
         * @exception java.io.IOException
         *                Socket Error Information.
     */
    public void send(String sendData) throws IOException {
        if (isConnect()) {
            // No line terminator is added, so callers include CRLF themselves. Each call is
            // flushed immediately.
            sender.write(sendData.getBytes(encode));
            sender.flush();
        } else {
            throw new IOException("Can't Connect");
        }
        return;
    }
}
