package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * <pre>
 *
 * SQLServer(JTDS版)専用SQLエンジンです。
 * </pre>
 *
 */
public class EMSQLServerJTDSDriver extends EMSQLEngine implements EMSQLInterface {

    /** ポート番号(デフォルト値) */
    public static final String PORT = "1433";

    /**
     * <pre>
     *
     * デフォルトコンストラクタ
     * </pre>
     */
    public EMSQLServerJTDSDriver() {
        // コマンド一覧の定数補完設定。
        commandDB.load(EMMySQLDriver.class.getResource("sqlserver/command.properties"));
        commandDB.setIgnoreCase(false);

        // SQL終了文字の設定
        setTerminate("go");

        // デフォルトのスキーマはdbo
        defaultSchema = "dbo";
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

        // User and password go into the caller's Properties, which is stored as info once the
        // login succeeds.
        aInfo.setProperty(DB_USERID, aUserID);
        aInfo.setProperty(DB_PASSWORD, aPassword);

        // 接続
        connect("net.sourceforge.jtds.jdbc.Driver",
                String.format("jdbc:jtds:sqlserver://%s:%s/%s", aServer, aPort, aDB), aInfo);

        // AutoCommitの設定
        connection.setAutoCommit(true);

        // 接続可能だった場合に情報を保存しておく
        server = aServer;
        // Reached only after the connection and the auto-commit switch both succeeded.
        port = aPort;
        db = aDB;
        info = aInfo;

    }

    /**
     * <pre>
     *
     * SQL文またはコマンドを実行します。
     * use文によるデータベースの切り替えも反映します。
     * </pre>
     */
    @Override
    public synchronized void run() {
        String execSQL = null;
        String execCMD = null;
        boolean isSearch = false;
        // Takes the first queued SQL text; later ones wait for further runs.
        if (sql.size() > 0) {
            // SQLを実行用スレッドが持つバッファに移動しておく
            execSQL = sql.remove(0);

            // 検索系実行を行うかのフラグを立て。
            for (int i = 0; i < searchOperateList.length; i++) {
                // The search check only chooses OPERATE_SEARCH_SQL or OPERATE_OTHER_SQL for the
                // start event.
                if (execSQL.toLowerCase().startsWith(searchOperateList[i])) {
                    isSearch = true;
                    break;
                }
            }

        }

        if (cmd != null) {
            // コマンド文字列を実行用スレッドが持つバッファに移動しておく
            execCMD = new String(cmd);
            cmd = null;
        }

        //検索・その他と分けてスタートイベントを通知する。
        if (isSearch) {
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_SEARCH_SQL, null));
        } else {
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_OTHER_SQL, null));
        }

        // SQL or CMDとして実行
        try {
            // A pending command is handled before any SQL: its table entry picks unsupport,
            // executeFile or executeMethod by prefix.
            if (execCMD != null) {
                // コマンド文字列からどの処理を呼び出すかを取り出し

                String operate = commandDB.get(execCMD);

                // 呼び出し方法を判断して、それに応じて呼び出す
                if (operate == null) {
                    unsupport(execCMD);
                } else if (operate.startsWith("file://")) {
                    executeFile(operate, execCMD);
                } else if (operate.startsWith("method://")) {
                    executeMethod(operate, execCMD);
                }
            } else if (execSQL != null) {
                // SQLの最後が空白+デリミタで終わっているなら実行
                if (execSQL.matches("(?s).*\\s" + terminate)) {
                    // Runs only when the text ends in whitespace plus the terminator, such as
                    // "select 1\ngo"; the terminator and trailing whitespace are cut before
                    // execution.
                    execSQL = execSQL.replaceFirst(terminate + "\\s*$", "");
                    executeSQL(execSQL);
                    // データベースチェンジ
                    if (execSQL.matches("(?s)^use\\s+.+$")) {
                        // A lowercase use statement such as "use master" sets db to master, and
                        // DB_CHANGE tells the listener.
                        db = execSQL.replaceFirst("^use\\s+", "").trim();

                        // SQL側で切替が発生したものをペインにも反映させる。
                        sqlEventListener.result(new EMSQLResultEvent(
                                EMSQLResultEvent.TYPE_SUCCESS,
                                EMSQLResultEvent.OPERATE_DB_CHANGE,
                                null));
                    }
                }
            }
            // SQL, CMDが同時にnullの場合がありえる。
            else {
                // Neither SQL nor a command was pending, so an empty result is sent.
                sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_NONE,
                        EMSQLResultEvent.OPERATE_NONE,
                        null));
            }
        } catch (Exception aException) {
            // 既に接続が無い場合があります。
            if (!isConnect()) {

                sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_DB_CLOSE,
                        null));

            } else {
                    // The exception is passed on as it is, without merging chained SQLExceptions
                    // into one message.
                    sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_ERROR,
                            EMSQLResultEvent.OPERATE_NONE,
                            aException));
            }
        }

        // 強制終了フラグをクリア
        cancel = false;

        // 次に実行する SQL があるかどうかを終了イベントで通知する。
        if (sql.size() > 0) {
            // TYPE_MULTI signals that more SQL is queued; cancel is reset before this and thread
            // is cleared after, ending this pass.
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_MULTI,
                    EMSQLResultEvent.OPERATE_NONE, null));
        } else {
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_NONE, null));
        }

        // スレッドを破棄させる
        thread = null;
    }

  }
