package jp.ne.zallenor.unofficial.net;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jp.ne.zallenor.unofficial.util.EMMatch;

/**
 * SMTP Message Send Client.
 * <pre>
 * EMSMTPClient smtp = new EMSMTPClient("localhost", 25);
 *
 * smtp.addTo("to@mail.example");
 * smtp.setFrom("from@mail.example");
 * smtp.setSubject("TEST");
 * smtp.addMessage("This is test mail.");
 * smtp.addMessage("Bye Bye!!");
 *
 * smtp.sendmail();
 * </pre>
 *
 * @see EMSocketClient
 *
 */
public class EMSMTPClient extends EMSocketClient {
    private static final String HELO_OPERATE             = "HELO";
    private static final String MAIL_OPERATE             = "MAIL From:";
    private static final String RCPT_OPERATE             = "RCPT To:";
    private static final String DATA_OPERATE             = "DATA";
    /**
     * Sent as ".\r\n" after the message lines to end the DATA section, and its reply must start
     * with "250".
     */
    private static final String END_OPERATE              = ".";
    private static final String QUIT_OPERATE             = "QUIT";

    private static final String DEFAULT_HOST             = "localhost";
    private static final int DEFAULT_PORT                = 25;
    /**
     * sendOpelate treats a reply as success only if it starts with this code.
     */
    private static final String SUCCESS_VALUE            = "250";

    private static final String CONTENT_HEADER           = "Content-Type:";
    private static final String CONTENT_VALUE            = "text/plain; charset=\"UTF-8\"";
    private static final String X_MAILER_HEADER          = "X-Mailer:";
    private static final String X_MAILER_VALUE           = "jp.ne.zallenor.unofficial.net.EMSMTPClient";
    private static final String MIME_VERSION_HEADER      = "MIME-Version:";
    private static final String MIME_VERSION_VALUE       = "1.0";
    private static final String DATE_HEADER              = "Date:";

    private static final String MAIL_CHAR_CODE           = "UTF-8";
    private static final String CR_LF                    = "\r\n";
        
    private String localHost;
    private StringBuilder to;
    private String from;
    private StringBuilder cc;
    private StringBuilder bcc;
    private Hashtable smtpData;

    /**
     * Creates a SMTP Send Object.
     * @exception IOException    Connect Exception.
     */
    public EMSMTPClient() throws IOException {
        // The superclass constructor has already set port 7, "eucjis" and a 60000 ms timeout.
        // These calls replace host, port and encoding. They cannot throw here because a new object
        // is not connected.
        setLocalHost(DEFAULT_HOST);
        setSMTPServer(DEFAULT_HOST, DEFAULT_PORT);
        setEncode(MAIL_CHAR_CODE);

        // These must exist before clearMail, which fills smtpData.
        smtpData = new Hashtable();
        to  = new StringBuilder("");
        cc  = new StringBuilder("");
        bcc = new StringBuilder("");
        from = "";

        // Puts the fixed headers, the Date header and an empty message list into smtpData.
        clearMail();
    }

    /**
     * Creates a SMTP Send Object.
     * @param String aSMTPServer      SMTP Service IP/Host.
     * @param int    aSMTPPort        SMTP Service Port.
     * @exception IOException       Connect Exception.
     */
    public EMSMTPClient(String aSMTPServer, int aSMTPPort) throws IOException {
        // Runs all default setup first, then replaces only the server and port.
        this ();
        setSMTPServer(aSMTPServer, aSMTPPort);
    }

    /**
     * Setting Local IP/Host for HELO Command.
     * @param String aLocalHost      Local IP/Host.
     */
    public void setLocalHost (String aLocalHost) {
        localHost = aLocalHost;
        return;
    }

    /**
     * Getting Local IP/Host for HELO Command.
     * @return   String Local IP/Host.
     */
    public String localHost() {
        return localHost;
    }

    /**
     * Setting SMTP Service.
     * @param String aSMTPServer   SMTP Service IP/Host.
     * @param int    aPort         SMTP Service Port.
     * @exception IOException    This Object is Connecting.
     */
    public void setSMTPServer(String aSMTPServer, int aPort) throws IOException {
        setServer (aSMTPServer);
        setPort (aPort);
    }

    /**
     * Getting SMTP Service IP/Host.
     * @return String SMTP Service IP/Host.
     */
    public String smtpServer() {
        return getServer ();
    }

    /**
     * Getting SMTP Service Port.
     * @return int    SMTP Service Port.
     */
    public int smtpPort() {
        return getPort ();
    }

    /**
     * Add To E-Mail Address.
     * @param String aTo       E-Mail Address.
     * @return               EMMatch.isEMail().
     */
    public boolean addTo (String aTo) {
        // An address rejected by EMMatch.isEMail is dropped and false is returned. Accepted ones
        // are joined with commas, which sendmail splits again.
        boolean email = EMMatch.isEMail (aTo);
        if (email) {
            if (to.length () > 0) to.append (",");
            to.append (aTo);
        }
        return email;
    }

    /**
     * Getting To E-Mail Address.
     * @return String   E-Mail Address.
     */
    public String to() {
        return to.toString ();
    }

    /**
     * Setting From E-Mail Address.
     * @param String aFrom    E-Mail Address.
     */
    public void setFrom (String aFrom) {
        // Not validated here. sendmail rejects an empty or null value and any value containing CR
        // or LF.
        from = aFrom;
        return;
    }

    /**
     * Getting From E-Mail Address.
     * @return String   E-Mail Address.
     */
    public String from () {
        return from;
    }

    /**
     * Getting Cc E-Mail Address.
     * @return String   E-Mail Address.
     */
    public String cc() {
        return cc.toString ();
    }

    /**
     * Add Cc E-Mail Address.
     * @param String aCc       E-Mail Address.
     * @return               EMMatch.isEMail().
     */
    public boolean addCc (String aCc) {
        boolean email = EMMatch.isEMail (aCc);
        if (email) {
            if (cc.length () > 0) cc.append (",");
            cc.append (aCc);
        }
        return email;
    }

    /**
     * Getting Bcc E-Mail Address.
     * @return String   E-Mail Address.
     */
    public String bcc() {
        return bcc.toString ();
    }

    /**
     * Add Bcc E-Mail Address.
     * @param String aBcc       E-Mail Address.
     * @return               EMMatch.isEMail().
     */
    public boolean addBcc (String aBcc) {
        boolean email = EMMatch.isEMail (aBcc);
        if (email) {
            if (bcc.length () > 0) bcc.append (",");
            bcc.append (aBcc);
        }
        return email;
    }

    /**
     * Setting Subject String.
     * @param String aSubject    Subject String.
     */
    public void setSubject (String aSubject) {
        // Stored with the colon in the key, because sendmail writes every String entry as "key
        // value". A null subject makes Hashtable.put throw NullPointerException.
        smtpData.put ("Subject:", aSubject);
        return;
    }

    /**
     * Clear Mail Information.
     */
    public void clearMail () {
        // Clears headers and body only. To, Cc, Bcc, From and the local host are kept for the next
        // mail.
        smtpData.clear ();
        smtpData.put (CONTENT_HEADER,      CONTENT_VALUE);
        smtpData.put (X_MAILER_HEADER,     X_MAILER_VALUE);
        smtpData.put (MIME_VERSION_HEADER, MIME_VERSION_VALUE);

        // The Date value is taken when clearMail runs, not when the mail is sent. Locale.US keeps
        // the day and month names in English whatever the default locale is.
        smtpData.put (DATE_HEADER, new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format (new Date ()));
        // This entry is a list rather than a String, so both header loops in sendmail skip it.
        smtpData.put (DATA_OPERATE, new ArrayList ());

        return;
    }

    /**
     * Add Mail Message.
     * @param String aMessage    Message String.
     */
    public void addMessage (String aMessage) {
        ((ArrayList)smtpData.get (DATA_OPERATE)).add (aMessage);
        return;
    }

    /**
     * Clear Mail Message.
     */
    public void clearMessage () {
        ((ArrayList)smtpData.get (DATA_OPERATE)).clear ();
        return;
    }

    /**
     * Send Mail.
     * @exception IllegalStateException   Illegal Information.
     * @exception java.io.IOException              Connect Error.
     */
    synchronized public void sendmail () throws Exception {
        boolean result = false;

        // All preconditions are checked before connecting, so a rejected mail never opens a
        // socket.
        if (to == null || to.length () <= 0) {
            throw new IllegalStateException ("Illegal State = To Line");
        }

        if (from == null || from.length () <= 0) {
            throw new IllegalStateException ("Illegal State = From Line");
        }

        if (localHost == null || localHost.length () <= 0) {
            throw new IllegalStateException ("Illegal State = HELO Line");
        }

        if (((ArrayList)smtpData.get (DATA_OPERATE)).size () <= 0) {
            throw new IllegalStateException ("Illegal State = Mail Message");
        }

        // A CR or LF in any single-line value would end that line early and start another command
        // or header. These values are therefore refused before anything is sent.
        checkLine ("From Line", from);
        checkLine ("HELO Line", localHost);
        Enumeration headerKeys = smtpData.keys ();
        while (headerKeys.hasMoreElements ()) {
            String key = (String)headerKeys.nextElement ();
            if (smtpData.get (key) instanceof String) {
                checkLine (key, (String)smtpData.get (key));
            }
        }

        connect ();
        try {
            // Reads the server greeting line without checking its code.
            skip ();
            // Each command waits for one reply line. Anything not starting with "250" throws
            // IllegalStateException and ends the session.
            sendOpelate (HELO_OPERATE + " ", localHost);
            sendOpelate (MAIL_OPERATE + " ", from.toString ());

            // Empty pieces are skipped, so an empty Cc or Bcc list sends no RCPT command.
            String[] toArray = to.toString ().split (",");
            for (int i = 0; i < toArray.length; i++) {
                if (toArray[i].length () > 0) {
                    sendOpelate (RCPT_OPERATE + " ", toArray[i]);
                }
            }
            String[] ccArray = cc.toString ().split (",");
            for (int i = 0; i < ccArray.length; i++) {
                if (ccArray[i].length () > 0) {
                    sendOpelate (RCPT_OPERATE + " ", ccArray[i]);
                }
            }
            String[] bccArray = bcc.toString ().split (",");
            for (int i = 0; i < bccArray.length; i++) {
                if (bccArray[i].length () > 0) {
                    sendOpelate (RCPT_OPERATE + " ", bccArray[i]);
                }
            }

            // The DATA reply is read without checking its code, since sendOpelate would reject
            // anything not starting with "250".
            send (DATA_OPERATE + CR_LF);
            skip ();
            send ("To: " + to.toString () + CR_LF);
            send ("From: " + from.toString () + CR_LF);
            // Bcc is never written as a header. Those recipients get only their RCPT command.
            if (cc.length () > 0) send ("Cc: " + cc.toString () + CR_LF);

            // Header order follows Hashtable enumeration, not the order the headers were added.
            Enumeration keys = smtpData.keys ();
            while (keys.hasMoreElements ()) {
                String key = (String)keys.nextElement ();
                if (smtpData.get (key) instanceof String) {
                    send (key + " " + (String)smtpData.get (key) + CR_LF);
                }
            }
            // This blank line separates the headers from the body.
            send (CR_LF);

            ArrayList message = (ArrayList)smtpData.get (DATA_OPERATE);
            for (int i = 0; i < message.size (); i++) {
                // Each addMessage entry becomes one body line; its own line breaks are sent as CRLF,
                // and a line starting with "." gets one more "." (dot-stuffing), so no line ends DATA.
                send (((String)message.get (i)).replaceAll ("\r\n|\r|\n", CR_LF).replaceAll ("(?dm)^\\.", "..") + CR_LF);
            }

            sendOpelate ("", END_OPERATE);

            // The QUIT reply is not read before disconnecting.
            send (QUIT_OPERATE + CR_LF);

            disconnect ();
        } catch (IllegalStateException | IOException aException) {
            // On a rejected reply or an I/O error, the connection is closed before the exception is
            // passed on.
            disconnect ();
            throw aException;
        }

        return;
    }

    /**
     * A null value passes. Only a value containing CR or LF is refused.
     */
    private static void checkLine (String aName, String aValue) throws IllegalStateException {
        if (aValue != null && (aValue.indexOf ('\r') >= 0 || aValue.indexOf ('\n') >= 0)) {
            throw new IllegalStateException ("Illegal State = " + aName);
        }
    }

    private void sendOpelate (String aOpelate, String aValue) throws IllegalStateException, IOException {
        send (aOpelate + aValue + CR_LF);
        String returnMessage = recv ();
        if (! returnMessage.startsWith (SUCCESS_VALUE)) {
            throw new IllegalStateException ("Illegal State = Response Code is Error(" + returnMessage + ")");
        }
        return;
    }
}
