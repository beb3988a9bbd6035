/*
 * Sets up the shared SQL engine for Oracle and lets a user log in again under another account. The
 * constructor loads the Oracle command table, makes its lookups ignore letter case, and sets ';'
 * as the terminator and 'system' as the default schema. connect builds a URL of the form
 * jdbc:oracle:thin:@host:port:SID and passes the credentials inside the option Properties. It
 * stores server, port, db and info only after the base connect has returned, and conn reuses those
 * values to reconnect with a user, password and SID typed on one line.
 */
package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * <pre>
 *
 * Oracle専用SQLエンジンです。
 * </pre>
 *
 */
public class EMOracleDriver extends EMSQLEngine implements EMSQLInterface {

    /** ポート番号(デフォルト値) */
    public static final String PORT = "1521";

    /**
     * <pre>
     *
     * デフォルトコンストラクタ
     * </pre>
     */
    public EMOracleDriver() {
        // コマンド一覧の定数補完設定。
        commandDB.load(EMOracleDriver.class.getResource("oracle/command.properties"));
        commandDB.setIgnoreCase(true);

        // SQL終了文字の設定
        setTerminate(";");

        // ユーザーはSystemを指定しておく
        defaultSchema = "system";
    }

    /**
     * <pre>
     *
     * データベースにログインします。
     * </pre>
     *
     * @param aServer 接続先サーバー名またはIPアドレス
     * @param aPort 接続先ポート番号
     * @param aDB 接続先データベース名
     * @param aUserID 接続時のユーザ名
     * @param aPassword 接続時のパスワード
     * @param aInfo 接続時のオプション設定
     * @exception Exception 接続エラーが発生した場合に発生
     */
    @Override
    public void connect(String aServer, String aPort, String aDB, String aUserID,
            String aPassword, Properties aInfo) throws Exception {

        // The credentials are written into the caller's Properties object, which is then kept as
        // info, so conn later reconnects with this same options object.
        aInfo.setProperty(DB_USERID, aUserID);
        aInfo.setProperty(DB_PASSWORD, aPassword);

        // 接続
        connect("oracle.jdbc.driver.OracleDriver",
                String.format("jdbc:oracle:thin:@%s:%s:%s", aServer, aPort, aDB),
                aInfo);

        // 接続可能だった場合に情報を保存しておく
        server = aServer;
        // Reached only when the connection succeeded; if connect throws, the values from the
        // previous login stay in place.
        port = aPort;
        db = aDB;
        info = aInfo;

    }

    /**
     * <pre>
     *
     * ユーザを変更します。
     * </pre>
     *
     * @param aCommandLine ユーザを変更するコマンドライン
     */
    public void conn(String aCommandLine) {
        // 0:conn, 1:user, 2:pass, 3:SID
        String[] argv = aCommandLine.split("\\s");
        // The line is split on single whitespace characters, so "conn user1 pw1 ORCL" gives four
        // tokens, while a doubled space adds an empty token and leads to the usage message.
        if (argv.length != 4) {
            EMDBRecord comment = new EMDBRecord(1);
            comment.add(new EMStringData("Command ARGV Error !!\nUsage: conn(ect) username password SID"));
            sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ERROR, comment));

        } else {
            // A password typed as "" or '' means an empty password.
            if (argv[2].equals("\"\"") || argv[2].equals("''")) {
                argv[2] = "";
            }

            try {

                connect(server,
                        port,
                        argv[3],
                        argv[1],
                        argv[2],
                        info);

                commandDB.load(EMOracleDriver.class.getResource("oracle/command.properties"));
                commandDB.setIgnoreCase(true);

                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,
                        EMSQLResultEvent.OPERATE_DB_CHANGE,
                        null));

            } catch (Exception aException) {
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }

        }
    }

}
