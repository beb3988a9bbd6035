/*
 * Runs SQL and tool commands against a Sybase server over JDBC and turns every result into
 * listener events. The constructor loads the command table and sets the terminator to go and the
 * schema to dbo. connect opens an auto-commit connection and remembers its settings. run takes one
 * queued SQL text or one pending command, signals start, dispatches it and signals end, while
 * executeSQL walks each result set and update count in turn. Cells holding several lines are sent
 * as one row plus continuation rows, and Sybase error chains are rewritten into one readable
 * SQLException.
 */
package jp.ne.zallenor.unofficial.db.driver;

import com.sybase.jdbcx.EedInfo;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import jp.ne.zallenor.unofficial.data.EMChainBody;
import jp.ne.zallenor.unofficial.data.EMChainData;
import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * データベースのSybaseアクセス用クラスです。
 * 
 */
public class EMSybaseDriver extends EMSQLEngine implements EMSQLInterface
{

    /** SYBASE用のデフォルトポート */
    public static final String PORT = "5000";

    /**
     * コンストラクタ。 メンバの初期化のみ行う。
     * 
     */
    public EMSybaseDriver()
    {

        // Base setup comes first because commandDB, used right after, must already exist.
        super();

        // コマンド定義の設定
        commandDB.load(EMSybaseDriver.class.getResource("sybase/command.properties"));
        // Command names are matched regardless of case, so run finds an entry whatever case the
        // user types.
        commandDB.setIgnoreCase(true);

        // 終端文字の設定
        this.setTerminate("go");

        // スキーマ名の設定
        defaultSchema = "dbo";

    }

    /**
     * データベースの新規接続を行う。
     * 
     * @param aServer
     * @param aPort
     * @param aDB
     * @param aUserID
     * @param aPassword
     * @param aInfo
     * @exception Exception
     * 
     */
    @Override
    public void connect(String aServer, String aPort, String aDB, String aUserID, String aPassword, Properties aInfo) throws Exception
    {

        // 特別なプロパティの設定
        aInfo.setProperty(EMSQLEngine.DB_USERID, aUserID);
        // User and password travel inside the properties handed to the driver; the caller's
        // Properties object is changed in place and is later kept in info.
        aInfo.setProperty(EMSQLEngine.DB_PASSWORD, aPassword);

        // 接続
        this.connect("com.sybase.jdbc2.jdbc.SybDriver", String.format("jdbc:sybase:Tds:%s:%s/%s", aServer, aPort, aDB), aInfo);

        // AutoCommit設定
        connection.setAutoCommit(true);

        // 成功した場合は各種情報を保存
        this.server = aServer;
        // These assignments, with server just before them, run only when connecting and enabling
        // auto-commit did not throw, so a failed attempt leaves the previous settings in place.
        this.port = aPort;
        this.db = aDB;
        this.info = aInfo;

    }

    /**
     * SQL文をDatabaseに発行する。
     * 
     * @param aSQL 実行するSQL文。
     * @param aSilent 完了件数を通知しない場合はtrue。
     * @exception IOException ファイルの入出力に失敗した場合。
     * @exception SQLException DB接続に失敗した場合。
     * 
     */
    @Override
    protected void executeSQL(String aSQL, boolean aSilent) throws IOException, SQLException
    {

        // 前回失敗して閉じられていない文は、置き換える前に閉じる
        if (state != null)
        {
            try
            {
                // A failure while closing is ignored because the old statement is discarded either
                // way.
                state.close();
            }
            catch (SQLException aException)
            {
            }
        }
        // バインド変数の考慮
        state = this.parseSQL(aSQL);

        // SQLの実行
        boolean resultFlag = state.execute();
        // -1 is the JDBC value for no update count; together with a false resultFlag it ends the
        // loop.
        int rsCount = -1;
        // Marks the first pass, the only one that reads the update count inside the body; later
        // passes use the count read right after getMoreResults.
        boolean isFirst = true;

        // 結果がなくなるまで繰り返す
        do
        {
            // ワーニングの確認
            SQLWarning warning = state.getWarnings();

            // ワーニングが存在しているか
            while (warning != null)
            {
                EMDBRecord warningRecord = new EMDBRecord(1);

                // Line breaks are removed so each warning fits in one cell, and warnings left
                // empty are skipped; the statement's warning chain is read again at the start of
                // every pass.
                String warningMessage = warning.getLocalizedMessage().replaceAll("\n", "");

                // EMString型に整形
                if (!warningMessage.isEmpty())
                {
                    warningRecord.add(new EMStringData(warningMessage));
                    // Each warning goes out as its own one-cell row of warning type, and the
                    // record is emptied afterwards.
                    sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_WARNING, warningRecord));
                    warningRecord.clear();
                }

                // 次のワーニングへ
                warning = warning.getNextWarning();
            }

            // 抽出SQLの場合
            ResultSet rs = null;

            if (resultFlag)
            {
                rs = state.getResultSet();
                if (rs == null)
                {
                    // No result set despite the flag, so leave the loop and go straight to closing
                    // the statement.
                    break;
                }
            }
            else
            {
                // 初回のみここで更新件数を取得する
                if (isFirst)
                {
                    rsCount = state.getUpdateCount();
                    isFirst = false;
                }
                // Example: an UPDATE touching 3 rows gives execute false and count 3, so success
                // with 3 is reported; getMoreResults then gives false and the count becomes -1,
                // which ends the loop.
                if (rsCount >= 0)
                {
                    // ストアドプロシージャ(sp_)の場合は件数を通知しない
                    if (!aSQL.toLowerCase().startsWith("sp_") && !aSilent)
                    {
                        // Texts starting with sp_ in any case, and silent runs, report no count;
                        // this check exists only on the update-count path, not for result sets.
                        sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NONE, new Integer(rsCount)));
                    }
                }
                // Moving on closes the current results; the count read just below decides, with
                // the new flag, whether another pass runs.
                resultFlag = state.getMoreResults();
                if (!isFirst)
                {
                    rsCount = state.getUpdateCount();
                }
                // In a do-while, continue jumps to the loop condition, not to the top of the body.
                continue;
            }

            // カラム情報の取得
            ResultSetMetaData meta = rs.getMetaData();
            int columnCount = meta.getColumnCount();

            // カラム情報の送信
            EMDBRecord record = new EMDBRecord(meta.getColumnCount());
            for (int i = 1; i <= columnCount; i++)
            {
                record.add(new EMStringData(meta.getColumnName(i)));
            }
            // Column names are sent once per result set before any rows; the same record object is
            // then emptied and reused for every data row.
            sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));
            record.clear();

            // カウント用の変数定義
            int count = 0;
            // Holds, per column, the extra lines of multi-line cells from the row just sent, while
            // tmpMaxLine keeps the longest array length. Because rs.next() is called first in the
            // loop condition, the cursor already sits on the next row, or past the end, when these
            // lines are flushed.
            ArrayList<ArrayList> tmpMatrix = null;
            int tmpMaxLine = -1;

            // ResultSetの取得
            while (rs.next() || tmpMatrix != null)
            {
                // キャンセルフラグが立っている場合
                if (cancel)
                {
                    // On cancel the number of rows sent so far is reported with the cancel type
                    // and the row loop ends; the outer loop then stops too.
                    sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_CANCEL, EMSQLResultEvent.OPERATE_NONE, new Integer(count)));
                    meta = null;
                    break;
                }

                // 複数行ある場合の処理
                if (tmpMatrix != null)
                {
                    // The stored length includes the first line already shown, so one less gives
                    // the number of continuation rows. Example: cells of 3 and 2 lines store 3,
                    // giving 2 continuation rows.
                    tmpMaxLine--;
                    for (int tmpCount = 0; tmpCount < tmpMaxLine; tmpCount++)
                    {
                        // 一つずつデータを取得し格納する
                        for (int i = 0; i < tmpMatrix.size(); i++)
                        {
                            // カラムを取得
                            ArrayList nowColumn = tmpMatrix.get(i);

                            // キャンセル
                            if (cancel)
                            {
                                // Cancel stops only this column loop, so a partly filled
                                // continuation row is still sent.
                                break;
                            }

                            // カラムに複数行データが無い場合
                            if (nowColumn.size() == 0)
                            {
                                // Columns without multi-line content get a filler of eight
                                // full-width spaces in every continuation row.
                                record.add(new EMChainData("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000"));
                            }
                            else
                            {
                                // 該当行のデータが無い場合は全角スペースで埋める
                                if (nowColumn.size() <= tmpCount)
                                {
                                    // Shorter columns are padded the same way: with cells of 3 and
                                    // 2 lines, the second column gets its one extra line and then
                                    // filler.
                                    record.add(new EMChainData("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000"));
                                }
                                else
                                {
                                    // Real continuation text is wrapped as a chain body, unlike
                                    // the filler cells.
                                    record.add(new EMChainBody((String) nowColumn.get(tmpCount)));
                                }
                            }
                        }
                        // 行ごと送信
                        if (record.size() > 0)
                        {
                            sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                        }
                        record.clear();
                    }

                    // これ以上出力ないため
                    tmpMatrix.clear();
                    // Reset so the next row starts with no pending lines.
                    tmpMatrix = null;
                    tmpMaxLine = -1;

                    // 最終行ならば終了
                    if (rs.isAfterLast())
                    {
                        // Past the end means rs.next() returned false and the loop was entered
                        // only to flush; otherwise the current row is read below as usual.
                        break;
                    }
                }

                // Only result set rows are counted; continuation rows are not.
                count++;

                // 指定ResultSetの取得
                Object data;
                // Checking cancel here stops reading mid row, and whatever was collected is still
                // sent below.
                for (int i = 1; i <= columnCount && !cancel; i++)
                {
                    // データの取得
                    data = this.getData(rs, meta, i);

                    // 複数行の場合
                    if (data instanceof Object[])
                    {
                        // 二次元配列の初期化
                        if (tmpMatrix == null)
                        {
                            // Created at the first multi-line cell of a row, with one list per
                            // column, so index i - 1 matches column i.
                            tmpMatrix = new ArrayList(columnCount);
                            for (int j = 0; j < columnCount; j++)
                            {
                                tmpMatrix.add(new ArrayList());
                            }
                        }
                        // カラム単位で追加
                        Object[] tmpLine = (Object[]) data;
                        ArrayList<String> tmpArray = tmpMatrix.get(i - 1);
                        // Element 0 is shown in this row, so only elements from index 1 on are
                        // kept for continuation rows.
                        for (int j = 1; j < tmpLine.length; j++)
                        {
                            tmpArray.add((String) tmpLine[j]);
                        }
                        // 複数行情報は最大行を維持
                        if (tmpMaxLine < tmpLine.length)
                        {
                            // Keeps the longest array length over all multi-line cells of the row.
                            tmpMaxLine = tmpLine.length;
                        }

                        // 初期行情報はそのまま表示
                        EMStringData tmpData = new EMStringData((String) tmpLine[0]);
                        // The shown cell holds only the first line, while its original is set to
                        // the full column string from the result set.
                        tmpData.setOriginal(rs.getString(i));
                        record.add(tmpData);
                    }
                    else
                    {
                        // 初期データから渡す
                        record.add(data);
                    }
                }
                // 行ごと送信
                if (record.size() > 0)
                {
                    sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                }
                record.clear();
            }

            // キャンセルされたときは残りのResultSetを無視
            if (cancel)
            {
                rs = null;
                // Leaving here skips rs.close and any remaining results; only the statement close
                // below runs.
                break;
            }
            // 処理完了
            // 件数の送信
            if (!aSilent)
            {
                // The row count of this result set is reported unless silent; unlike update counts
                // there is no sp_ check here.
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NONE, new Integer(count)));
            }

            rs.close();
            meta = null;

            // The first result is done here, so after an initial ResultSet the count that
            // follows is read as well.
            isFirst = false;
            // After a result set the next update count is read at once, so a following count is
            // reported in the next pass, and -1 with no result set ends the loop.
            resultFlag = state.getMoreResults();
            if (!isFirst)
            {
                rsCount = state.getUpdateCount();
            }

        } while ((!cancel) && (resultFlag || rsCount > -1));

        // Reached on normal end, on cancel and when a result set is missing; an exception skips
        // it, leaving state open until the next executeSQL closes it.
        state.close();
    }

    /**
     * Handles one unit of work per call, either the first queued SQL text or the pending command,
     * reported through start, result and end events. Being synchronized, runs on the same object
     * cannot overlap.
     */
    @Override
    public synchronized void run()
    {

        // 実行するSQLまたはコマンド
        String execSQL = null;
        String execCMD = null;
        boolean isSearch = false;

        // SQL形式のチェック
        if (sql.size() > 0)
        {
            // The first queued text is taken off the list here; a pending command is checked first
            // below and takes precedence over it.
            execSQL = sql.remove(0);
            for (int i = 0; i < searchOperateList.length; i++)
            {
                // The test uses the lower-cased text, so prefixes match in lower case; a match
                // only changes the start event to a search.
                if (execSQL.toLowerCase().startsWith(searchOperateList[i]))
                {
                    isSearch = true;
                    break;
                }
            }
        }
        if (cmd != null)
        {
            execCMD = new String(cmd);
            // Copied and cleared so the command is handled once.
            cmd = null;
        }

        // 実行開始
        if (isSearch)
        {
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE, EMSQLResultEvent.OPERATE_SEARCH_SQL, null));
        }
        else
        {
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE, EMSQLResultEvent.OPERATE_OTHER_SQL, null));
        }

        try
        {
            String operate;

            // SQLかどうかのチェック
            if (execCMD != null)
            {
                // SQLや内部コマンドの実行
                operate = commandDB.get(execCMD);
                if (operate == null)
                {
                    this.unsupport(execCMD);
                }
                else if (operate.startsWith("file://"))
                {
                    this.executeFile(operate, execCMD);
                }
                else if (operate.startsWith("method://"))
                {
                    this.executeMethod(operate, execCMD);
                }
            }
            else if (execSQL != null)
            {
                // 空白+終端文字(go)で終わる場合のみ、終端文字を除いて実行する
                if (execSQL.matches("(?s).*\\s" + terminate))
                {
                    // Reached only when the whole text ends with a whitespace character followed
                    // by the terminator, compared case-sensitively. Example: "select 1\ngo"
                    // becomes "select 1\n" and runs, while text with no terminator is not
                    // executed.
                    execSQL = execSQL.replaceFirst(terminate + "\\s*$", "");
                    this.executeSQL(execSQL);
                    // USEコマンド用処理
                    if (execSQL.matches("(?s)^use\\s+.+$"))
                    {
                        // Example: "use sales\ngo" is stripped to "use sales\n", which matches, so
                        // db becomes "sales" and a database change is reported.
                        db = execSQL.replaceFirst("^use\\s+", "").trim();
                        sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_DB_CHANGE, null));
                    }
                }
            }
            else
            {
                // Neither a command nor SQL was available, so only an empty result is reported.
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE, EMSQLResultEvent.OPERATE_NONE, null));
            }

        }
        catch (Exception aException)
        {
            // The connection is checked first, so after a lost connection any exception, even an
            // SQLException, is reported as a close.
            if (!isConnect())
            {
                // 接続が切れている場合
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_DB_CLOSE, aException));
            }
            else if (aException instanceof SQLException)
            {
                // SQLExceptions are rewritten so the whole Sybase message chain reaches the
                // listener as one text.
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE,
                        this.remakeSQLException((SQLException) aException)));
            }
            else
            {
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE, aException));
            }
        }
        // Cancel is cleared for the next run whatever the outcome.
        cancel = false;

        // The end type tells the listener whether more queued SQL remains.
        if (sql.size() > 0)
        {
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_MULTI, EMSQLResultEvent.OPERATE_NONE, null));
        }
        else
        {
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE, EMSQLResultEvent.OPERATE_NONE, null));
        }

        thread = null;
    }

    /**
     * Sybaseドライバの例外IF。 重大度が11未満の場合は、メッセージのみを出力する。
     * 
     */
    private SQLException remakeSQLException(SQLException aSQLException)
    {

        StringBuilder message = new StringBuilder("");

        SQLException nowException = aSQLException;

        // Walks the whole chain through getNextException. Sybase entries with severity 11 or more
        // get a header with message number, level, state, optional server and procedure, line,
        // status and transaction state; lower severities add only their message, and other
        // exceptions get SQL state and error code.
        while (nowException != null)
        {
            // カスタムException
            if (nowException instanceof EedInfo)
            {
                EedInfo eedInfo = (EedInfo) nowException;

                // Example: an entry of severity 16 produces the full header, while one of severity
                // 10 adds just its message line.
                if (eedInfo.getSeverity() >= 11)
                {
                    message.append("Msg : ");
                    message.append(nowException.getErrorCode());
                    message.append("\n");

                    message.append("Level : ");
                    message.append(eedInfo.getSeverity());
                    message.append("\n");

                    message.append("State : ");
                    message.append(eedInfo.getState());
                    message.append("\n");

                    if (eedInfo.getServerName() != null)
                    {
                        message.append("Server : ");
                        message.append(eedInfo.getServerName());
                        message.append("\n");
                    }
                    if (eedInfo.getProcedureName() != null)
                    {
                        message.append("Procedure : ");
                        message.append(eedInfo.getProcedureName());
                        message.append("\n");
                    }
                    message.append("Line : ");
                    message.append(eedInfo.getLineNumber());
                    message.append("\n");

                    message.append("Status : ");
                    message.append(eedInfo.getStatus());
                    message.append("\n");

                    message.append("TranState : ");
                    message.append(eedInfo.getTranState());
                    message.append("\n");
                }
            }
            else
            {
                // 普通のException
                message.append("Unexpected Exception ");
                message.append("\n");
                message.append("SqlState : ");
                message.append(nowException.getSQLState());
                message.append("\n");
                message.append("ErrorCode : ");
                message.append(nowException.getErrorCode());
                message.append("\n");
            }

            // Every entry ends with its own message, so a chain of two entries gives two blocks;
            // the returned exception carries only this text, not the original chain.
            message.append(nowException.getMessage());
            message.append("\n");

            // 次が無いか確認
            nowException = nowException.getNextException();
        }

        // 新しいExceptionの発行
        return new SQLException(message.toString());

    }

    /**
     * 変数設定のためのメソッド。コマンドラインをそのまま実行する。
     * 
     */
    public void set(String aCommandLine)
    {

        // Runs the text as given on a plain statement, without the bind-variable handling of
        // executeSQL, and reports failure as an error event instead of throwing; the statement is
        // closed in either case.
        try (Statement plainStatement = connection.createStatement())
        {
            plainStatement.executeUpdate(aCommandLine);

        }
        catch (Exception aException)
        {
            sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE, aException));
        }

    }

}
