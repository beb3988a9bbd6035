/*
 * Runs SQL text and shell-like commands against one JDBC connection on background threads and
 * reports everything to a single EMSQLExecuteListener as start, column, row, result and end
 * events. sql() queues a statement and cmd() stores a command, and each call starts a thread whose
 * synchronized run() takes one item. A command is looked up in EMCommandDB and sent either to a
 * script resource (executeFile) or, by reflection, to a public method of this class that takes the
 * whole command line. executeSQL prepares statements through parseSQL and turns each cell into a
 * data object through getData. The connection, its metadata, the current statement and the cancel
 * flag are shared by every path, so connect() must run before any SQL or metadata command.
 */
package jp.ne.zallenor.unofficial.db;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ne.zallenor.unofficial.data.EMBigDecimalData;
import jp.ne.zallenor.unofficial.data.EMBinaryData;
import jp.ne.zallenor.unofficial.data.EMChainBody;
import jp.ne.zallenor.unofficial.data.EMChainData;
import jp.ne.zallenor.unofficial.data.EMDBData;
import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMDateData;
import jp.ne.zallenor.unofficial.data.EMDoubleData;
import jp.ne.zallenor.unofficial.data.EMFloatData;
import jp.ne.zallenor.unofficial.data.EMIntData;
import jp.ne.zallenor.unofficial.data.EMLongData;
import jp.ne.zallenor.unofficial.data.EMNullData;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.data.EMTextData;
import jp.ne.zallenor.unofficial.data.EMTimeData;
import jp.ne.zallenor.unofficial.data.EMTimestampData;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteListener;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;
import jp.ne.zallenor.unofficial.util.EMReplace;

/**
 * The class is its own default listener, and its five callbacks at the end are empty, so events
 * are dropped until setSQLExecuteLisrtener installs another listener. As a Comparator it orders
 * String[] rows by their first element only; the TreeSets in the metadata lookups use it, which
 * both sorts names and keeps just one row for each distinct first element.
 */
public class EMSQLEngine implements EMSQLExecuteListener, Runnable, Comparator<String[]> {

    /** データベース接続用パラメータ(ユーザID) */
    public static final String DB_USERID          = "user";

    /** データベース接続用パラメータ(パスワード) */
    public static final String DB_PASSWORD        = "password";

    /** データベースサーバ情報 */
    protected String           server             = null;

    /** データベースポート番号 */
    protected String           port               = null;

    /** データベース情報 */
    protected String           db                 = null;

    /** データベース接続情報 */
    protected Properties       info               = null;

    /** データベースコネクション */
    protected Connection       connection         = null;

    /** データベースMetaデータ */
    protected DatabaseMetaData serverInfo         = null;

    /** SQL発行オブジェクト */
    protected PreparedStatement state              = null;

    /** CMD名称DB */
    protected EMCommandDB      commandDB          = null;

    /** SQL実行用イベントリスナ */
    protected EMSQLExecuteListener  sqlEventListener = null;

    /** 実施SQL一覧 */
    protected volatile List<String> sql              = null;

    /** 内部CMD */
    protected volatile String cmd              = null;

    /** 終端記号 */
    protected String           terminate          = null;

    /** テキスト折り返し桁数 */
    protected int              wrapCount          = 0;

    /** キャッシュディレクトリ(一時ファイル作成用) */
    protected File             cacheDir           = null;

    /** 処理スレッド */
    protected Thread           thread             = null;

    /** SQL処理中断制御用フラグ */
    protected volatile boolean cancel             = false;

    /** 入力エンコード */
    protected String           inputEncode        = null;

    /** 検索SQL判別用データ */
    protected String[]         searchOperateList  = null;

    /** デフォルトスキーマ */
    protected String           defaultSchema      = null;

    /**
     * Sets the defaults the rest of the class reads. wrapCount starts at Integer.MAX_VALUE and is
     * handed to EMReplace.textWrap for every text cell. JISAutoDetect is the charset for (CLOB)
     * file parameters and for scripts or CSV files given without a charset. 'public' is the schema
     * whose tables getTables lists without a prefix. The terminator stays null, so setTerminate
     * must be called before run() or inputRedirect compare statements against it.
     */
    public EMSQLEngine() {
        super();
        this.connection = null;
        this.state = null;
        // sql() and cmd() change the queue from the caller's thread while run() takes from it.
        this.sql = Collections.synchronizedList(new ArrayList<String>());
        this.cmd = null;
        this.terminate = null;
        this.cacheDir = null;
        this.cancel = false;
        this.thread = null;
        this.wrapCount = Integer.MAX_VALUE;
        this.commandDB = new EMCommandDB();
        // Because the engine listens to itself, its empty callbacks swallow every event until a
        // caller replaces the listener.
        this.setSQLExecuteLisrtener(this);
        this.inputEncode = "JISAutoDetect";
        // run() lowercases a statement before comparing it with these prefixes, so case does not
        // matter. The trailing space or newline keeps a word that merely begins with select from
        // counting; for example 'selected_rows' is not a search.
        this.searchOperateList = new String[] { "select ", "select  ", "select\n" };
        this.defaultSchema = "public";
    }

    /**
     * finalize 処理を実行します。
     */
    protected void finalize() {
        // Called by the garbage collector. disconnect commits any open transaction before closing;
        // an SQLException from it is dropped, and commandDB.clear() is then skipped.
        try {
            this.disconnect();
            this.commandDB.clear();
        } catch (SQLException aException) {
        }
    }

    /**
     * SQL 実行イベントを受け取るリスナを設定します。
     * 
     * @param aListener リスナ
     */
    public void setSQLExecuteLisrtener(EMSQLExecuteListener aListener) {
        // The listener gets every event from sql(), cmd() and the command methods. run() calls it
        // without a null check, so one must be set before the first sql() or cmd().
        this.sqlEventListener = aListener;
    }

    /**
     * SQL終端文字列を設定します。
     * 
     * @param aTerminate SQL終端文字列
     */
    public void setTerminate(String aTerminate) {
        // run() tests the terminator as a literal suffix with endsWith, while replaceFirst and
        // split in run(), executeFile and inputRedirect read the same string as a regular
        // expression. A value such as ';' means the same thing in both places.
        this.terminate = aTerminate;
    }

    /**
     * テキスト折り返し桁数を設定します。(複数行表示抑制用)
     * 
     * @param aWrapCount 折り返し桁数
     */
    public void setTextWrapCount(int aWrapCount) {
        // getData passes this count to EMReplace.textWrap for every CHAR, NCHAR, VARCHAR, NVARCHAR
        // or unlisted-type cell. When that yields more than one piece, executeSQL shows the first
        // piece in the row and the rest in extra rows.
        this.wrapCount = aWrapCount;
    }

    /**
     * キャッシュディレクトリを設定します。(一時ファイル作成用)
     * 
     * @param aDir キャッシュディレクトリ
     */
    public void setCacheDir(File aDir) {
        // A null directory is accepted; File.createTempFile in getData then falls back to the
        // system temporary directory.
        this.cacheDir = aDir;
        if (this.cacheDir != null) {
            if (!this.cacheDir.isDirectory()) {
                // mkdirs is tried only when the path is not already a directory, and its boolean
                // result is not checked.
                this.cacheDir.mkdirs();
            }
        }
    }

    /**
     * ＣＳＶ入力エンコードを設定します
     * 
     * @param aEncode エンコード
     */
    public void setInputEncode(String aEncode) {
        // Read by parseSQL for (CLOB) file parameters and by inputRedirect and csvimport when
        // their command line names no charset.
        this.inputEncode = aEncode;
    }

    /**
     * ＤＢメタデータを取得します。
     * 
     * @return ＤＢメタデータ
     */
    public DatabaseMetaData getDatabaseMetaData() {
        // Null before connect() and again after disconnect() or compulsionDisconnect(); printenv
        // calls methods on it directly.
        return this.serverInfo;
    }

    /**
     * 終端文字列を取得します。
     * 
     * @return 終端文字列
     */
    public String getTerminate() {
        return this.terminate;
    }

    /**
     * テキスト折り返し桁数を取得します。
     * 
     * @return 折り返し桁数
     */
    public int getTextWrapCount() {
        return this.wrapCount;
    }

    /**
     * DBコネクションを作成します。
     * 
     * @param aDriver ＤＢドライバ
     * @param aDBURL  接続ＵＲＬ
     * @param aParam  接続用パラメータ
     * @throws SQLException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     * @throws Exception
     * 
     */
    public void connect(String aDriver, String aDBURL, Properties aParam) throws Exception {
        // The driver class is loaded and instantiated by name, registered with DriverManager and
        // then asked directly for a connection with the given properties, such as user and
        // password.
        Driver driver = (Driver) Class.forName(aDriver).newInstance();
        DriverManager.registerDriver(driver);
        Connection tmpConnection = driver.connect(aDBURL, aParam);
        // The new connection is opened before the old one is dropped, so a failure while
        // connecting leaves the current connection in place. disconnect commits the old
        // connection's pending work before closing it.
        this.disconnect();
        this.connection = tmpConnection;
        // Auto-commit is turned off, so SQL run through sql() stays in one open transaction until
        // a COMMIT statement, a csvimport commit or disconnect(), which commits.
        this.connection.setAutoCommit(false);
        // The metadata object serves every table, column and index lookup and the identifier case
        // checks in this class.
        this.serverInfo = this.connection.getMetaData();
    }

    /**
     * DBコネクションを破棄します。自動コミットでない場合、破棄前にコミットします。
     * 
     * @throws SQLException
     */
    public void disconnect() throws SQLException{
        // Does nothing when not connected. It commits first, so work left open in this session is
        // kept rather than rolled back. A failing statement close is ignored, but an SQLException
        // from commit or connection close propagates and leaves the connection, metadata and
        // command table as they were.
        if (this.isConnect()) {
            if (!this.connection.getAutoCommit()) {
                this.connection.commit();
            }
            this.serverInfo = null;
            if (this.state != null) {
                try {
                    this.state.close();
                } catch (SQLException aException) {
                }
                this.state = null;
            }
            this.connection.close();
            this.connection = null;
            this.commandDB.clear();
        }
    }

    /**
     * DBコネクションを破棄します。
     */
    public void compulsionDisconnect() {
        // Unlike disconnect it does not commit, so uncommitted work is left to the driver's close
        // behaviour. Every SQLException is swallowed, and the finally block clears the fields and
        // the command table even when closing fails.
        if (this.isConnect()) {
            try {
                if (this.state != null) {
                    this.state.close();
                }
                this.connection.close();
            } catch (SQLException aException) {
            } finally {
                this.serverInfo = null;
                this.state = null;
                this.connection = null;
                this.commandDB.clear();
            }
        }
    }

    /**
     * DBコネクション接続有無を取得します。
     * 
     * @return DBコネクション接続有無
     */
    public boolean isConnect() {
        // A connection whose isClosed() call throws is reported as not connected, the same as a
        // null connection.
        boolean connectFlag = false;
        if (this.connection != null) {
            try {
                connectFlag = !this.connection.isClosed();
            } catch (SQLException aException) {
                connectFlag = false;
            }
        }
        return connectFlag;
    }

    /**
     * テーブル情報リストを取得します。
     * 
     * @param aTablePattern テーブル名
     * @return テーブル情報リスト
     */
    public Object[] getAllTables(String aTablePattern) {
        // Returns null when not connected or when a metadata call throws. Otherwise it returns
        // Object[] whose elements are String[]{name, "TABLE"} sorted by name; tables, views and
        // system tables are all labelled TABLE, and no schema narrowing is done.
        Object[] tables = null;
        if (this.isConnect()) {
            try {
                // DB毎のテーブル名指定の違いを吸収
                String tablePattern = null;
                // The pattern is folded to the case the database stores unquoted identifiers in,
                // so for example 'emp' becomes 'EMP' on a database that stores upper case and
                // getTables matches the names as stored.
                try {
                    if (this.serverInfo.storesLowerCaseIdentifiers()) {
                        tablePattern = aTablePattern.toLowerCase();
                    } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                        tablePattern = aTablePattern.toUpperCase();
                    } else {
                        tablePattern = aTablePattern;
                    }
                } catch (SQLException aException) {
                    tablePattern = aTablePattern;
                }

                // テーブル情報の取得
                TreeSet<String[]> list = new TreeSet<String[]>(this);
                String[] types = { "TABLE", "VIEW", "SYSTEM TABLE" };
                // Catalog and schema are both null, so neither narrows the search; the table
                // pattern itself may contain the % and _ wildcards of DatabaseMetaData patterns.
                ResultSet rs = this.serverInfo.getTables(null, null, tablePattern, types);
                while (rs.next()) {
                    // When the driver reports a schema the name comes out qualified, for example
                    // 'hr.emp'; otherwise the bare table name is used.
                    if (rs.getString("TABLE_SCHEM") != null) {
                        list.add(new String[] {
                                rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME"),
                                "TABLE" });
                    } else {
                        list.add(new String[] { rs.getString("TABLE_NAME"), "TABLE" });
                    }
                }
                rs.close();
                // toArray yields Object[]; callers cast each element back to String[].
                tables = list.toArray();
            } catch (SQLException aException) {
            }
        }
        return tables;
    }

    /**
     * テーブル情報リストを取得します。
     * 
     * @param aTablePattern テーブル名
     * @return テーブル情報リスト
     */
    public Object[] getTables(String aTablePattern) {
        // Unlike getAllTables, this accepts a 'schema.table' argument and narrows by schema, lists
        // only type TABLE and drops the prefix for tables in defaultSchema. Returns null when not
        // connected or when a metadata call throws.
        Object[] tables = null;
        if (this.isConnect()) {
            try {
                String tableSchem = null;
                String tablePattern = null;
                try {
                    // DB毎のテーブル名指定の違いを吸収
                    if (this.serverInfo.storesLowerCaseIdentifiers()) {
                        tablePattern = aTablePattern.toLowerCase();
                    } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                        tablePattern = aTablePattern.toUpperCase();
                    } else {
                        tablePattern = aTablePattern;
                    }
                } catch (SQLException aException) {
                    tablePattern = aTablePattern;
                } finally {
                    // 指定表の分解
                    String[] tableParams = tablePattern.split("\\.");
                    if (tableParams.length == 1) {
                        tablePattern = tableParams[0];
                    } else {
                        tableSchem = tableParams[0];
                        tablePattern = tableParams[1];
                    }
                }

                // テーブル情報の取得
                TreeSet<String[]> list = new TreeSet<String[]>(this);
                String[] types = { "TABLE" };
                ResultSet rs = this.serverInfo.getTables(null, tableSchem, tablePattern, types);
                while (rs.next()) {
                    if (rs.getString("TABLE_SCHEM") != null) {
                        // The reported schema is lowercased before comparing with defaultSchema,
                        // which is 'public' unless changed, so a table in PUBLIC or public is
                        // listed as a plain name while one in hr is listed as 'hr.emp'.
                        if (!rs.getString("TABLE_SCHEM").toLowerCase().equals(this.defaultSchema)) {
                            // スキーマ名付加(DEFAULTスキーマ以外の場合)
                            list.add(new String[] {
                                    rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME"),
                                    "TABLE" });
                        } else {
                            // スキーマ名なし(DEFAULTスキーマ)
                            list.add(new String[] { rs.getString("TABLE_NAME"), "TABLE" });
                        }
                    } else {
                        // スキーマ名なし
                        list.add(new String[] { rs.getString("TABLE_NAME"), "TABLE" });
                    }
                }
                rs.close();
                tables = list.toArray();
            } catch (SQLException aException) {
            }
        }
        return tables;
    }

    /**
     * 指定したテーブルのカラム情報リストを取得します。
     * 
     * @param aTableName テーブル名
     * @return カラム情報リスト
     */
    public Object[] getColumns(String aTableName) {
        // Returns one String[]{column name, type name, size, java.sql.Types code as text} per
        // column, sorted by column name; csvimport parses the fourth element back into a type
        // code. Returns null when not connected or when a metadata call throws. The name may carry
        // a schema as in getTables.
        Object[] columns = null;
        if (this.isConnect()) {
            try {
                String tableSchem = null;
                String tablePattern = null;
                try {
                    // DB毎のテーブル名指定の違いを吸収
                    if (this.serverInfo.storesLowerCaseIdentifiers()) {
                        tablePattern = aTableName.toLowerCase();
                    } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                        tablePattern = aTableName.toUpperCase();
                    } else {
                        tablePattern = aTableName;
                    }
                } catch (Exception aException) {
                    tablePattern = aTableName;
                } finally {
                    // 指定表の分解
                    String[] tableParams = tablePattern.split("\\.");
                    if (tableParams.length == 1) {
                        tablePattern = tableParams[0];
                    } else {
                        tableSchem = tableParams[0];
                        tablePattern = tableParams[1];
                    }
                }

                TreeSet<String[]> list = new TreeSet<String[]>(this);
                // The column pattern % takes every column; the table part is also a pattern, so an
                // underscore in it matches any single character.
                ResultSet rs = this.serverInfo.getColumns(null, tableSchem, tablePattern, "%");
                while (rs.next()) {
                    // Because the set is ordered by column name, two columns with the same name,
                    // for example from two tables matched by a wildcard, collapse into one entry.
                    list.add(new String[] {
                            rs.getString("COLUMN_NAME"),
                            rs.getString("TYPE_NAME"),
                            rs.getString("COLUMN_SIZE"),
                            rs.getString("DATA_TYPE") });
                }
                rs.close();
                columns = list.toArray();
            } catch (SQLException aException) {
            }
        }

        return columns;
    }

    /**
     * SQL用キーワードを取得します。
     * 
     * @return SQL用キーワード
     */
    public String getSQLKeyword() {
        // Joins the driver's keyword list and its string, system and time-date function lists,
        // each already comma separated, into one comma-separated string. The result is empty when
        // not connected and partial when a metadata call throws part way.
        StringBuilder keyword = new StringBuilder();
        if (this.isConnect()) {
            try {
                keyword.append(this.serverInfo.getSQLKeywords());
                keyword.append(",");
                keyword.append(this.serverInfo.getStringFunctions());
                keyword.append(",");
                keyword.append(this.serverInfo.getSystemFunctions());
                keyword.append(",");
                keyword.append(this.serverInfo.getTimeDateFunctions());
            } catch (SQLException aException) {
            }
        }
        return keyword.toString();
    }

    /**
     * 指定したCMDが登録済みかどうか判断します。
     * 
     * @param aCMD CMD
     * @return CMDの有無
     */
    public boolean isRegist(String aCMD) {
        // The answer comes from the command table, which disconnect and compulsionDisconnect
        // clear.
        return this.commandDB.isRegist(aCMD);
    }

    /**
     * コネクションの接続先ＤＢサーバを取得します。
     * 
     * @return コネクションの接続先ＤＢサーバ
     */
    public String getServer() {
        return this.server;
    }

    /**
     * コネクションの接続先ＤＢ名を取得します。
     * 
     * @return コネクションの接続先ＤＢ名
     */
    public String getDB() {
        return this.db;
    }

    /**
     * 指定したSQLを実行します。<BR>
     * <u><b>※複数のSQL実行をリクエストした場合、順次キューに格納し実行を行います。
     * 先行SQL実行中は、後続SQLの実行を受け付けませんので注意してください。</b></u>
     * 
     * @param aSQL     SQL
     * @param aIsMulti 複数SQL
     */
    public void sql(String aSQL, boolean aIsMulti) {
        // The statement is trimmed before queueing so that run() can test for the terminator at
        // its very end. Setting cmd to null drops any command not yet picked up by a thread. Each
        // call starts its own thread; run() is synchronized on this engine, so those threads take
        // queue items one at a time in lock order.
        this.sql.add(aSQL.trim());
        this.cmd = null;
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();

    }

    /**
     * 指定したCMDを実行します。<BR>
     * <u><b>※複数のCMD実行をリクエストした場合、最後のCMD実行を受け付けます。</b></u>
     * 
     * @param aCMD CMD
     */
    public void cmd(String aCMD) {
        // Clearing the queue drops SQL not yet taken by a thread. Threads already started for that
        // SQL still run, and one that finds neither SQL nor a command only reports a TYPE_NONE
        // result before its end event.
        this.sql.clear();
        this.cmd = aCMD;
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();
    }

    /**
     * SQLの実行を中断します。この実行で、実行終了通知までは処理が継続します。
     */
    public void cancel() {
        // Only sets the flag. executeSQL, the list commands and manual check it between rows, and
        // run() resets it after each item, so a cancel raised while nothing runs stops the next
        // item at its first check.
        this.cancel = true;
    }

    /**
     * SQL解析(PreparedStatement生成)を行います。
     * 
     * @param aInputSQL SQL
     * @return PreparedStatement生成済SQLデータ
     * @throws SQLException
     * @throws IOException
     */
    protected PreparedStatement parseSQL(String aInputSQL) throws IOException, SQLException {
        // Replaces each (BLOB)"path" or (CLOB)"path" marker with a ? placeholder and binds the
        // named file's content to it. For example INSERT INTO t VALUES ((BLOB)"img.png") is
        // prepared as INSERT INTO t VALUES (?) with parameter 1 streamed from img.png.
        String inputSQL = aInputSQL;
        ArrayList<String> fileList = new ArrayList<String>();
        // The lazy .+? stops at the first closing quote, so a path cannot contain a double quote;
        // the marker type must be written exactly as (BLOB) or (CLOB) in upper case.
        Matcher match = Pattern.compile("\\((B|C)LOB\\)\".+?\"").matcher(inputSQL);
        StringBuffer result = new StringBuffer();
        while (match.find()) {
            // The replacement '?' contains no $ or backslash, so appendReplacement inserts it
            // literally.
            match.appendReplacement(result, "?");
            // Removing the quotes leaves for example (BLOB)img.png; the six-character prefix is
            // cut off when the file is opened below.
            fileList.add(match.group().replaceAll("\"", ""));
        }
        match.appendTail(result);
        inputSQL = result.toString();
        PreparedStatement pstate = this.connection.prepareStatement(inputSQL);

        // Parameter numbers follow marker order alone: the first marker becomes parameter 1, the
        // second parameter 2.
        for (int i = 0; i < fileList.size(); i++) {
            String target = fileList.get(i);
            if (target.startsWith("(BLOB)")) {
                File file = new File(target.substring(6).trim());
                FileInputStream stream = new FileInputStream(file);
                // The file length is handed to the driver as the byte count of the stream.
                pstate.setBinaryStream(i + 1, stream, (int) file.length());
            } else if (target.startsWith("(CLOB)")) {
                File file = new File(target.substring(6).trim());
                FileInputStream stream = new FileInputStream(file);
                // The text is read in inputEncode; the byte count bounds the character count.
                pstate.setCharacterStream(i + 1, new InputStreamReader(stream, this.inputEncode), (int) file.length());
            }
        }

        return pstate;
    }

    /**
     * SQLを処理します。
     * 
     * @param aSQL 単一SQL
     * @exception SQLException
     * @exception IOException
     */
    protected void executeSQL(String aSQL) throws IOException, SQLException {
        this.executeSQL(aSQL, false);
    }

    /**
     * SQLを処理します。
     * 
     * @param aSQL    単一SQL
     * @param aSilent TRUE:サイレントモード FALSE:ノーマルモード
     * @exception SQLException
     * @exception IOException
     */
    protected void executeSQL(String aSQL, boolean aSilent) throws IOException, SQLException {
        // Sends a column event and row events for each result set, then a result event. Silent
        // mode suppresses only the success result events. The statement is kept in this.state so
        // that disconnect() can close it. One left open by a failed run is closed before it is replaced.
        if (this.state != null) {
            try {
                this.state.close();
            } catch (SQLException aException) {
            }
        }
        this.state = this.parseSQL(aSQL);
        // execute() returns true when the first result is a ResultSet and false when it is an
        // update count or there is no result; the loop then visits every further result with
        // getMoreResults.
        boolean hasResultSet = this.state.execute();
        // updateCount -1 means no update count is known yet; updateFlag true means the first
        // update count, right after execute(), has not been read yet.
        int updateCount = -1;
        boolean updateFlag = true;
        do {
            // Warnings of the previous result are cleared before each result is handled.
            state.clearWarnings();
            if (hasResultSet) {
                ResultSet rs = this.state.getResultSet();
                // A null result set although one was announced ends the loop without a result
                // event; the statement is still closed after the loop.
                if (rs == null) {
                    break;
                }

                ResultSetMetaData meta = rs.getMetaData();
                int columnCount = meta.getColumnCount();

                // 見出しデータをリスナに送る
                EMDBRecord record = new EMDBRecord<EMDBData>(meta.getColumnCount());
                for (int i = 1; i <= columnCount; i++) {
                    record.add(new EMStringData(meta.getColumnName(i)));
                }
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));
                record.clear();

                // counter counts result rows, not display rows. tmpMatrix holds, per column, the
                // wrapped pieces of the current row still to be shown, and tmpMaxLine the largest
                // piece count any column of that row produced.
                int counter = 0;
                ArrayList<ArrayList> tmpMatrix = null;
                int tmpMaxLine = -1;
                // The loop keeps going after the last row while tmpMatrix is set, so the final
                // row's extra lines are still sent. rs.next() is evaluated first and has already
                // moved to the next row when the pending lines of the previous row are flushed.
                while ((rs.next()) || (tmpMatrix != null)) {
                    // キャンセル処理(リソースの開放)
                    if (this.cancel) {
                        // A cancel reports the rows counted so far; this break ends the row loop,
                        // and the cancel check after it ends the result loop without a success
                        // event.
                        this.sqlEventListener.result(new EMSQLResultEvent(
                                EMSQLResultEvent.TYPE_CANCEL,
                                EMSQLResultEvent.OPERATE_NONE,
                                new Integer(counter)));
                        meta = null;
                        break;
                    }

                    // 複数行処理
                    if (tmpMatrix != null) {
                        // tmpMaxLine counts the first piece already shown, so one less is the
                        // number of extra rows; a column wrapped into 3 pieces gives tmpMaxLine 3
                        // and sends 2 extra rows.
                        tmpMaxLine--;
                        for (int i = 0; i < tmpMaxLine; i++) {
                            for (int j = 0; j < tmpMatrix.size(); j++) {
                                ArrayList nowColumn = tmpMatrix.get(j);
                                if (cancel) {
                                    break;
                                }
                                // A column with no pieces left for this extra row gets a filler
                                // cell of full-width spaces, so every extra row has a cell for
                                // every column.
                                if (nowColumn.size() == 0) {
                                    record.add(new EMChainData("　　　　　　　　"));
                                } else if (nowColumn.size() <= i) {
                                    record.add(new EMChainData("　　　　　　　　"));
                                } else {
                                    // Continuation text goes into an EMChainBody and filler into
                                    // an EMChainData, so a listener can tell the two apart by
                                    // type.
                                    record.add(new EMChainBody((String) nowColumn.get(i)));
                                }
                            }
                            // 外側vectorの最大サイズ -1 分を出力
                            if (record.size() > 0) {
                                this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                            }
                            record.clear();
                        }

                        // 複数行出力用領域をクリアー
                        tmpMatrix.clear();
                        tmpMatrix = null;
                        tmpMaxLine = -1;

                        // 複数行出力後の処理
                        if (rs.isAfterLast()) {
                            break;
                        }
                    }
                    counter++;

                    // データをリスナに送る
                    for (int i = 1; i <= columnCount; i++) {
                        if (cancel) {
                            break;
                        }
                        // getData returns a data object, or an Object[] of pieces when
                        // EMReplace.textWrap split a text value into more than one.
                        Object data = this.getData(rs, meta, i);
                        if (data instanceof Object[]) {
                            // 複数行処理
                            if (tmpMatrix == null) {
                                tmpMatrix = new ArrayList<ArrayList>(columnCount);
                                for (int j = 0; j < columnCount; j++) {
                                    tmpMatrix.add(new ArrayList<String>());
                                }
                            }
                            // 複数行データをセット
                            Object[] tmpLine = (Object[]) data;
                            ArrayList<String> tmpArray = (ArrayList<String>) tmpMatrix.get(i - 1);
                            // Pieces from index 1 on wait for the extra rows; piece 0 goes into
                            // this row.
                            for (int j = 1; j < tmpLine.length; j++) {
                                tmpArray.add((String) tmpLine[j]);
                            }

                            // 複数行最大行数記録
                            if (tmpMaxLine < tmpLine.length) {
                                tmpMaxLine = tmpLine.length;
                            }

                            // 複数行最初の行データセット
                            EMStringData firstData = new EMStringData((String) tmpLine[0]);
                            // The first piece keeps the full unwrapped value as its original, read
                            // again from the result set.
                            firstData.setOriginal(rs.getString(i));
                            record.add(firstData);
                        } else {
                            record.add(data);
                        }
                    }

                    // A row event is sent only when at least one cell was added.
                    if (record.size() > 0) {
                        this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    }
                    record.clear();
                }

                // キャンセル処理(リソースの開放)
                if (this.cancel) {
                    rs = null;
                    break;
                }

                // セレクト文
                if (!aSilent) {
                    // The count is result rows, not display rows: three rows whose wrapped text
                    // fills seven lines report 3.
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(counter)));
                }

                rs.close();
                meta = null;
                // After a first result set, the update count that may follow is read at the bottom of the loop.
                updateFlag = false;
            } else {
                // 更新系SQL
                if (updateFlag) {
                    // The first update count is read here only once, directly after execute().
                    // After that, the read at the bottom of the loop keeps updateCount current.
                    updateCount = this.state.getUpdateCount();
                    updateFlag = false;
                }

                // An update count of -1 means the result was neither rows nor a count, so nothing
                // is reported; a count of 0 is reported.
                if (updateCount >= 0) {
                    if (!aSilent) {
                        this.sqlEventListener.result(new EMSQLResultEvent(
                                EMSQLResultEvent.TYPE_SUCCESS,
                                EMSQLResultEvent.OPERATE_NONE,
                                new Integer(updateCount)));
                    }
                }
            }

            // 複数返値のための処理
            hasResultSet = this.state.getMoreResults();
            // After the first pass updateFlag is always false, so the update count is read after
            // every getMoreResults. The loop ends when there is no further result set and the
            // count is -1; for example 'UPDATE ...' alone reports its count once and stops.
            if (!updateFlag) {
                updateCount = this.state.getUpdateCount();
            }
        } while ((!this.cancel) && ((hasResultSet) || (updateCount > -1)));
        this.state.close();
    }

    /**
     * 取得したデータをカラム型に応じたデータオブジェクトに変換します。
     * 
     * @param aResultSet SQL実行結果セット
     * @param aMeta      SQL実行結果セットメタ
     * @param aIndex     現在の処理カラム番号
     * @return データオブジェクト
     * @exception SQLException
     * @exception IOException
     */
    protected Object getData(ResultSet aResultSet, ResultSetMetaData aMeta, int aIndex) throws IOException, SQLException {
        // Picks the wrapper from the column's java.sql.Types code. SQL NULL becomes EMNullData in
        // every branch, found by a null return for object getters and by wasNull() for primitive
        // getters, where 0 or 0.0 can be a real value.
        ResultSet rs = aResultSet;
        Object object = null;
        int type = aMeta.getColumnType(aIndex);

        switch (type) {
            case Types.NCHAR:
            case Types.NVARCHAR:
                String ndata = rs.getNString(aIndex);
                if (ndata != null) {
                    // One piece from EMReplace.textWrap becomes an EMStringData of that piece;
                    // more than one piece is returned as the Object[] itself for executeSQL to
                    // spread over rows.
                    Object[] stringLine = EMReplace.textWrap(ndata, this.getTextWrapCount());
                    if (stringLine.length > 1) {
                        object = stringLine;
                    } else {
                        object = new EMStringData((String) stringLine[0]);
                    }
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.CHAR:
            case Types.VARCHAR:
                String data = rs.getString(aIndex);
                if (data != null) {
                    // Same wrapping rule as the national character types, read with getString.
                    Object[] stringLine = EMReplace.textWrap(data, this.getTextWrapCount());
                    if (stringLine.length > 1) {
                        object = stringLine;
                    } else {
                        object = new EMStringData((String) stringLine[0]);
                    }
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                // getInt returns 0 for SQL NULL, so wasNull() is what separates NULL from a stored
                // 0.
                int intValue = rs.getInt(aIndex);
                if (rs.wasNull()) {
                    object = new EMNullData();
                } else {
                    object = new EMIntData(intValue);
                }
                break;

            case Types.BIGINT:
                long longValue = rs.getLong(aIndex);
                if (rs.wasNull()) {
                    object = new EMNullData();
                } else {
                    object = new EMLongData(longValue);
                }
                break;

            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal bigDecimalValue = rs.getBigDecimal(aIndex);
                if (rs.wasNull()) {
                    object = new EMNullData();
                } else {
                    object = new EMBigDecimalData(bigDecimalValue);
                }
                break;

            case Types.DOUBLE:
            case Types.FLOAT:
                // JDBC FLOAT is double precision, so it shares the double branch; only REAL is
                // read as a float.
                double doubleValue = rs.getDouble(aIndex);
                if (rs.wasNull()) {
                    object = new EMNullData();
                } else {
                    object = new EMDoubleData(doubleValue);
                }
                break;

            case Types.REAL:
                float floatValue = rs.getFloat(aIndex);
                if (rs.wasNull()) {
                    object = new EMNullData();
                } else {
                    object = new EMFloatData(floatValue);
                }
                break;

            case Types.BLOB:
                Blob blob = rs.getBlob(aIndex);
                if (blob != null) {
                    // The value is copied into a temporary file in cacheDir, named with prefix UOA
                    // and suffix .uoa, in 2048-byte chunks, so the data object holds a file rather
                    // than the bytes; deleteOnExit removes the file when the JVM exits.
                    File cacheFile = File.createTempFile("UOA", ".uoa", this.cacheDir);
                    DataOutputStream writeStream = new DataOutputStream(new FileOutputStream(cacheFile));
                    DataInputStream loadStream = new DataInputStream(blob.getBinaryStream());
                    cacheFile.deleteOnExit();

                    byte[] tmpBuffer = new byte[2048];
                    int count;
                    while (true) {
                        // read returns -1 only at end of stream; otherwise exactly count bytes are
                        // written, so a short read leaves no gap.
                        count = loadStream.read(tmpBuffer, 0, tmpBuffer.length);
                        if (count == -1) {
                            break;
                        } else {
                            writeStream.write(tmpBuffer, 0, count);
                        }
                    }
                    writeStream.close();
                    object = new EMBinaryData(cacheFile);
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.CLOB:
                Clob clob = rs.getClob(aIndex);
                if (clob != null) {
                    File cacheFile = File.createTempFile("UOA", ".uoa", this.cacheDir);
                    // OutputStreamWriter is given no charset, so the temporary file holds the text
                    // in the platform default charset.
                    BufferedWriter writeStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                    BufferedReader reader = new BufferedReader(clob.getCharacterStream());
                    cacheFile.deleteOnExit();

                    char[] tmpBuffer = new char[2048];
                    int count;
                    while (true) {
                        count = reader.read(tmpBuffer, 0, tmpBuffer.length);
                        if (count == -1) {
                            break;
                        } else {
                            writeStream.write(tmpBuffer, 0, count);
                        }
                    }
                    writeStream.close();
                    object = new EMTextData(cacheFile);
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.NCLOB:
                // National character large objects are copied the same way as CLOB values and also
                // become EMTextData.
                NClob nclob = rs.getNClob(aIndex);
                if (nclob != null) {
                    File cacheFile = File.createTempFile("UOA", ".uoa", this.cacheDir);
                    BufferedWriter writeStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                    BufferedReader reader = new BufferedReader(nclob.getCharacterStream());
                    cacheFile.deleteOnExit();

                    char[] tmpBuffer = new char[2048];
                    int count;
                    while (true) {
                        count = reader.read(tmpBuffer, 0, tmpBuffer.length);
                        if (count == -1) {
                            break;
                        } else {
                            writeStream.write(tmpBuffer, 0, count);
                        }
                    }
                    writeStream.close();
                    object = new EMTextData(cacheFile);
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.SQLXML:
                SQLXML sqlxml = rs.getSQLXML(aIndex);
                // XML is copied as the driver's byte stream and wrapped as text, so the file keeps
                // whatever encoding that stream uses.
                InputStream xmlStream = (sqlxml != null) ? sqlxml.getBinaryStream() : null;
                if (xmlStream != null) {
                    File cacheFile = File.createTempFile("UOA", ".uoa", this.cacheDir);
                    DataOutputStream writeStream = new DataOutputStream(new FileOutputStream(cacheFile));
                    DataInputStream loadStream = new DataInputStream(xmlStream);
                    cacheFile.deleteOnExit();

                    byte[] tmpBuffer = new byte[2048];
                    int count;
                    while (true) {
                        count = loadStream.read(tmpBuffer, 0, tmpBuffer.length);
                        if (count == -1) {
                            break;
                        } else {
                            writeStream.write(tmpBuffer, 0, count);
                        }
                    }
                    writeStream.close();
                    object = new EMTextData(cacheFile);
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // getBinaryStream returns null for SQL NULL, which leads to EMNullData.
                InputStream inStream = rs.getBinaryStream(aIndex);
                if (inStream != null) {
                    File cacheFile = File.createTempFile("UOA", ".uoa", this.cacheDir);
                    DataOutputStream writeStream = new DataOutputStream(new FileOutputStream(cacheFile));
                    DataInputStream loadStream = new DataInputStream(inStream);
                    cacheFile.deleteOnExit();

                    byte[] tmpBuffer = new byte[2048];
                    int count;
                    while (true) {
                        count = loadStream.read(tmpBuffer, 0, tmpBuffer.length);
                        if (count == -1) {
                            break;
                        } else {
                            writeStream.write(tmpBuffer, 0, count);
                        }
                    }
                    writeStream.close();
                    object = new EMBinaryData(cacheFile);
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.DATE:
                Date date = rs.getDate(aIndex);
                if (date != null) {
                    // Date, time and timestamp values are carried as epoch milliseconds from
                    // getTime(); a timestamp's fraction below one millisecond is not kept.
                    object = new EMDateData(date.getTime());
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.TIME:
                Time time = rs.getTime(aIndex);
                if (time != null) {
                    object = new EMTimeData(time.getTime());
                } else {
                    object = new EMNullData();
                }
                break;

            case Types.TIMESTAMP:
                Timestamp timestamp = rs.getTimestamp(aIndex);
                if (timestamp != null) {
                    object = new EMTimestampData(timestamp.getTime());
                } else {
                    object = new EMNullData();
                }
                break;

            default:
                // Every type not listed above, for example LONGVARCHAR, BIT or BOOLEAN, is read as
                // a string and wrapped like CHAR.
                String string = rs.getString(aIndex);
                if (string != null) {
                    Object[] stringLine = EMReplace.textWrap(string, this.getTextWrapCount());
                    if (stringLine.length > 1) {
                        object = stringLine;
                    } else {
                        object = new EMStringData((String) stringLine[0]);
                    }
                } else {
                    object = new EMNullData();
                }
                break;

        }

        return object;
    }

    /**
     * 外部SQLファイルを処理します。
     * 
     * @param aOperate バッチファイル
     * @param aCommand 実行コマンドライン
     * @exception Exception
     */
    protected void executeFile(String aOperate, String aCommand) throws Exception{
        String[] argv = aCommand.split("\\s+");
        String sqlPath = aOperate.substring(7);
        StringBuilder buffer = new StringBuilder();
        try {
            // The resource is always read as EUC_JP, and its lines are joined with one space so a
            // statement may span several lines.
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.getClass().getResource(sqlPath).openStream(), "EUC_JP"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append(" ");
            }
            reader.close();

            // 引数
            String sqlData = buffer.toString();
            if (argv.length > 1) {
                for (int i = 1; i < argv.length; i++) {
                    // Dollar signs in an argument are escaped because replaceAll reads $ in the
                    // replacement as a group reference; an argument a$b is therefore inserted
                    // literally.
                    sqlData = sqlData.replaceAll("\\$ARGV" + (i - 1), argv[i].replaceAll("\\$", "\\\\\\$"));
                }
            }
            // The joined text is split on the terminator as a regular expression and each
            // non-blank piece runs through executeSQL in order; an SQLException in one piece stops
            // the rest and reaches the caller.
            String[] sqls = sqlData.split(this.getTerminate());
            for (int i = 0; i < sqls.length; i++) {
                if (sqls[i].trim().length() > 0) {
                    this.executeSQL(sqls[i]);
                }
            }
        } catch (IOException aException) {
        }
    }

    /**
     * 指定したメソッドを実行します。
     * 
     * @param aOperate メソッド
     * @param aCommand 実行コマンドライン
     * @exception Exception
     */
    protected void executeMethod(String aOperate, String aCommand) throws Exception {
        String method = aOperate.substring(9);
        Class[] argvClass = new Class[1];
        Object[] argvObject = new Object[1];
        argvClass[0] = Class.forName("java.lang.String");
        argvObject[0] = aCommand;
        this.getClass().getMethod(method, argvClass).invoke(this, argvObject);
    }

    /**
     * CMD：未サポートCMD
     * 
     * @param aCommandLine CMDライン
     */
    public void unsupport(String aCommandLine) {
        // Reports OPERATE_NO_COMMAND with a success type and no value.
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NO_COMMAND, null));
    }

    /**
     * CMD：終了処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void exit(String aCommandLine) {
        // Only sends an OPERATE_DB_CLOSE result; the connection is not touched here.
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_DB_CLOSE, null));
    }

    /**
     * CMD：カレントディレクトリ設定処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void cd(String aCommandLine) {
        // Only the first whitespace-separated argument is passed, so 'cd out dir' sends 'out';
        // without an argument an empty string is sent.
        String[] argv = aCommandLine.split("\\s+");
        if (argv.length >= 2) {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_CD, argv[1]));
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_CD, ""));
        }
    }

    /**
     * CMD：currentTable設定処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void ct(String aCommandLine) {
        // Same argument rule as cd: the first argument after the command word, or an empty string.
        String[] argv = aCommandLine.split("\\s+");
        if (argv.length >= 2) {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_CT, argv[1]));
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_CT, ""));
        }
    }

    /**
     * CMD：現在のカレントディレクトリ取得処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void pwd(String aCommandLine) {
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_PWD, null));
    }

    /**
     * CMD：コマンド履歴抽出処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void history(String aCommandLine) {
        // The whole line, including the command word and any keywords, is passed on for the
        // listener to filter.
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_HISTORY, aCommandLine));
    }

    /**
     * CMD：ファイル一覧の出力処理
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void ls(String aCommandLine) {
        // Same argument rule as cd, sent with OPERATE_LS.
        String[] argv = aCommandLine.split("\\s+");
        if (argv.length >= 2) {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_LS, argv[1]));
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_LS, ""));
        }
    }

    /**
     * CMD：外部ファイルの読み込み処理
     * 
     * @param aCommandLine ファイルパス(文字コード)
     */
    public void inputRedirect(String aCommandLine) {
        // サンプルコマンド
        // < ./hoge/init.sql JISAutoDetect
        if (aCommandLine.trim().equals("<")) {
            // A bare '<' only gets the usage error; nothing is read.
            this.sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_ERROR,
                    EMSQLResultEvent.OPERATE_NONE,
                    new Exception("Usage: < ファイルパス (文字コード)")));

        } else {
            String filePath = null;
            String fileEncode = null;
            // Four forms are tried in order: quoted path with charset, plain path with charset,
            // quoted path alone, plain path alone. A charset must be one token of letters, digits,
            // _ or -, so '< init.sql EUC-JP' names a charset while '< my file.sql' is one path
            // read with inputEncode. '< my file' is read as path 'my' with charset 'file', which
            // Charset.forName rejects.
            Matcher argvParseCase1 = Pattern.compile("<\\s+\"(.+)\"\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
            if (argvParseCase1.find()) {
                filePath = argvParseCase1.group(1);
                fileEncode = argvParseCase1.group(2);
            } else {
                Matcher argvParseCase2 = Pattern.compile("<\\s+(.+)\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
                if (argvParseCase2.find()) {
                    filePath = argvParseCase2.group(1);
                    fileEncode = argvParseCase2.group(2);
                } else {
                    Matcher argvParseCase3 = Pattern.compile("<\\s+\"(.+)\"$").matcher(aCommandLine.trim());
                    if (argvParseCase3.find()) {
                        filePath = argvParseCase3.group(1);
                        fileEncode = this.inputEncode;
                    } else {
                        Matcher argvParseCase4 = Pattern.compile("<\\s+(.+)$").matcher(aCommandLine.trim());
                        if (argvParseCase4.find()) {
                            filePath = argvParseCase4.group(1);
                            fileEncode = this.inputEncode;
                        }
                    }
                }
            }

            // SQL実行処理
            StringBuilder buffer = new StringBuilder();
            BufferedReader reader = null;
            String line = null;
            try {
                // 文字コードはファイルを開く前に確かめる(開いた後の失敗ではストリームが閉じられない)。
                Charset charset = Charset.forName(fileEncode);
                // When no form matched, filePath and fileEncode are null and Charset.forName
                // throws before any file is opened; the catch below turns that into an error
                // event.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
                // A terminator made of letters (go) counts only after whitespace, so a name that
                // ends in those letters is not cut; ";" counts wherever it stands.
                Pattern terminated = Pattern.compile("(?s).*" + (this.terminate.matches("\\w.*") ? "\\s" : "") + Pattern.quote(this.terminate));
                while ((line = reader.readLine()) != null) {
                    // Lines starting with # or // after trimming are skipped, also inside a
                    // statement that is still being collected.
                    if (line.trim().startsWith("#") || line.trim().startsWith("//")) {
                        continue;
                    }
                    // Commands are looked up only at the start of a statement, so a line inside a
                    // multi-line statement is kept as SQL text even when it matches a command.
                    if (buffer.length() == 0) {
                        String operate = this.commandDB.get(line);
                        if (operate != null) {
                            if (operate.startsWith("file://")) {
                                this.executeFile(operate, line);
                            } else if (operate.startsWith("method://")) {
                                // A nested '<' is refused with an exception, which ends the whole
                                // file through the catch below; lines already run stay executed.
                                if (operate.startsWith("method://inputRedirect")) {
                                    throw new Exception(String.format("ファイル(%s)内に「<」記述は使用できません。", filePath));
                                } else {
                                    this.executeMethod(operate, line);
                                }
                            }
                        } else {
                            // Each line is added after a space so joined lines stay apart. With
                            // ';' the lines 'SELECT *' and 'FROM t;' form ' SELECT * FROM t;',
                            // which matches and runs as ' SELECT * FROM t'.
                            buffer.append(" ");
                            buffer.append(line);

                            // replaceFirst treats terminate as a regular expression. Text after the
                            // last terminator in the file is never executed.
                            if (terminated.matcher(buffer).matches()) {
                                this.executeSQL(buffer.toString().replaceFirst(this.terminate + "\\s*$", ""));
                                buffer.delete(0, buffer.length());
                            }
                        }
                    } else {
                        // Continuation lines skip the command lookup and are only added and tested
                        // for the terminator.
                        buffer.append(" ");
                        buffer.append(line);

                        if (terminated.matcher(buffer).matches()) {
                            this.executeSQL(buffer.toString().replaceFirst(this.terminate + "\\s*$", ""));
                            buffer.delete(0, buffer.length());
                        }
                    }
                }
            } catch (Exception aException) {
                // Any failure, including an SQLException from one statement, stops the remaining
                // lines and is reported as a single error event; statements already run stay
                // executed and, with auto-commit off, uncommitted.
                sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            } finally {
                // The reader is closed whether the file ended, failed or was refused; a close
                // failure is ignored.
                try {if (reader != null) {reader.close();}} catch (IOException aException) {}
            }
        }
    }

    /**
     * CMD：ＣＳＶファイルの読み込み処理
     * 
     * @param aCommandLine ファイルパス(エンコード)
     */
    public void csvimport(String aCommandLine) {
        // Inserts the lines of a delimited file into a table, one INSERT per data line, in one
        // transaction that is committed at the end or rolled back on error. The file must contain
        // '# CSVInfo001 = ' and '# CSVInfo002 = ' lines naming the enclosure and the delimiter;
        // the first other line after both names the columns, and each later line is one row.
        try {
            // サンプルコマンド
            // csvimport テーブル名 /hoge/xxxxx.csv エンコード
            String tableName = null;
            String filePath = null;
            String fileEncode = null;
            // The argument forms match inputRedirect's, with a table name first. 'csvimport hr.emp
            // emp.csv UTF-8' gives table hr.emp, path emp.csv and charset UTF-8; without a charset
            // token, inputEncode is used.
            Matcher argvParseCase1 = Pattern.compile("csvimport\\s+(.+)\\s+\"(.+)\"\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
            if (argvParseCase1.find()) {
                tableName = argvParseCase1.group(1).trim();
                filePath = argvParseCase1.group(2).trim();
                fileEncode = argvParseCase1.group(3).trim();
            } else {
                Matcher argvParseCase2 = Pattern.compile("csvimport\\s+(.+)\\s+(.+)\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
                if (argvParseCase2.find()) {
                    tableName = argvParseCase2.group(1).trim();
                    filePath = argvParseCase2.group(2).trim();
                    fileEncode = argvParseCase2.group(3).trim();
                } else {
                    Matcher argvParseCase3 = Pattern.compile("csvimport\\s+(.+)\\s+\"(.+)\"$").matcher(aCommandLine.trim());
                    if (argvParseCase3.find()) {
                        tableName = argvParseCase3.group(1).trim();
                        filePath = argvParseCase3.group(2).trim();
                        fileEncode = this.inputEncode;
                    } else {
                        Matcher argvParseCase4 = Pattern.compile("csvimport\\s+(.+)\\s+(.+)$").matcher(aCommandLine.trim());
                        if (argvParseCase4.find()) {
                            tableName = argvParseCase4.group(1).trim();
                            filePath = argvParseCase4.group(2).trim();
                            fileEncode = this.inputEncode;
                        }
                    }
                }
            }

            // A line that fits no form leaves the fields null and ends in a usage error before any
            // database work.
            if ((tableName == null) || (filePath == null) || (fileEncode == null)) {
                throw new IllegalArgumentException("Usage: csvimport テーブル名 ＣＳＶファイルパス (文字コード)");
            }
            if (!(new File(filePath)).exists()) {
                throw new FileNotFoundException("ファイル(" + filePath + ")が存在しません!!");
            }

            // カラム情報取得
            HashMap<String, Integer> columnMap = new HashMap<String, Integer>();
            // Column names are kept exactly as the driver reports them, so header names in the
            // file must match that case, for example EMPNO on a database that stores upper case.
            Object[] columns = this.getColumns(tableName);
            for (int i = 0; i < columns.length; i++) {
                String[] columnInfo = (String[]) columns[i];
                columnMap.put(columnInfo[0], Integer.parseInt(columnInfo[3]));
            }

            // SQL実行処理
            ArrayList<Integer> columnTypeList = new ArrayList<Integer>();
            StringBuilder sqlBuffer = null;
            StringBuilder sqlHeader = new StringBuilder();
            BufferedReader reader = null;
            String line = null;
            String enclosureCode = null;
            String delimitationCode = null;
            int sqlCount = 0;
            boolean loadHeader = false;
            boolean loadColumn = false;
            boolean nowAutoCommit = false;
            try {
                // The auto-commit setting is saved and forced off so that all inserts commit or
                // roll back together; the finally block restores it.
                nowAutoCommit = this.connection.getAutoCommit();
                this.connection.setAutoCommit(false);
                // 文字コードはファイルを開く前に確かめる(開いた後の失敗ではストリームが閉じられない)。
                Charset charset = Charset.forName(fileEncode);
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
                while ((line = reader.readLine()) != null) {
                    // ヘッダー処理
                    if (!loadHeader) {
                        // '=' needs whitespace on both sides, and everything after that whitespace
                        // is taken verbatim, so '# CSVInfo002 = ,' gives the delimiter ','.
                        if (line.matches("^#\\s*CSVInfo001\\s+=\\s+.*$")) {
                            // ＣＳＶファイルのラップ文字コード
                            enclosureCode = line.replaceFirst("^#\\s*CSVInfo001\\s+=\\s+", "");
                            continue;
                        } else if (line.matches("^#\\s*CSVInfo002\\s+=\\s+.*$")) {
                            // ＣＳＶファイルの区切り文字コード
                            delimitationCode = line.replaceFirst("^#\\s*CSVInfo002\\s+=\\s+", "");
                            continue;
                        } else {
                            // Other lines before both codes are known are skipped; once both are
                            // known, the first other line is taken as the column header.
                            if ((enclosureCode != null) && (delimitationCode != null)) {
                                loadHeader = true;
                            }
                        }
                    }

                    // ヘッダー処理
                    if (loadHeader && !loadColumn) {
                        sqlHeader.append("INSERT INTO ");
                        sqlHeader.append(tableName);
                        sqlHeader.append(" ( ");
                        // カラム情報取得
                        String[] csvColumnList = line.split(delimitationCode);
                        for (int i = 0; i < csvColumnList.length; i++) {
                            String column = csvColumnList[i].trim();
                            column = column.replaceFirst("^" + enclosureCode, "");
                            column = column.replaceFirst(enclosureCode + "$", "");
                            sqlHeader.append(column);
                            if (i < csvColumnList.length - 1) {
                                sqlHeader.append(" , ");
                            }

                            // カラム存在チェック
                            if (!columnMap.containsKey(column)) {
                                throw new IllegalArgumentException("カラム(" + column + ")は、テーブル(" + tableName + ")内に存在しません!!");
                            } else {
                                columnTypeList.add(columnMap.get(column));
                            }
                        }
                        sqlHeader.append(" ) VALUES ( ");
                        loadColumn = true;
                    } else {
                        // データ処理
                        if (loadHeader && loadColumn) {
                            // データ番人の追加
                            line = line + delimitationCode + enclosureCode + "EOL" + enclosureCode;

                            // SQL文の生成
                            sqlBuffer = new StringBuilder(sqlHeader.toString());
                            // The sentinel field added just before keeps trailing empty fields
                            // that String.split would drop. With ',' and '"', the line a,, becomes
                            // a,,,"EOL", splits into four parts and gives three values and three
                            // placeholders.
                            String[] csvRowList = line.split(delimitationCode);
                            for (int i = 0; i < csvRowList.length - 1; i++) {
                                sqlBuffer.append("?");
                                if (i < csvRowList.length - 2) {
                                    sqlBuffer.append(" , ");
                                }
                            }
                            sqlBuffer.append(" )");
                            // A statement is prepared for every line because the placeholder count
                            // follows that line's field count.
                            PreparedStatement insertState = this.connection.prepareStatement(sqlBuffer.toString());
                            try {
                                for (int i = 0; i < csvRowList.length - 1; i++) {
                                    String row = csvRowList[i].trim();
                                    row = row.replaceFirst("^" + enclosureCode, "");
                                    row = row.replaceFirst(enclosureCode + "$", "");
                                    // A line with more fields than the header makes get(i) throw
                                    // IndexOutOfBoundsException, which the generic catch rolls
                                    // back and reports.
                                    int columnType = columnTypeList.get(i).intValue();
                                    // A field that is empty after trimming and removing the
                                    // enclosure is bound as SQL NULL of the column type, so an
                                    // empty string is never inserted.
                                    if (row.length() > 0) {
                                        switch (columnType) {
                                            case Types.INTEGER:
                                            case Types.SMALLINT:
                                            case Types.TINYINT:
                                            case Types.BIGINT:
                                            case Types.DECIMAL:
                                            case Types.NUMERIC:
                                            case Types.DOUBLE:
                                            case Types.FLOAT:
                                            case Types.REAL:
                                                // Numeric text is passed with the target type for
                                                // the driver to convert, for example '12.5' into a
                                                // NUMERIC column.
                                                insertState.setObject(i + 1, row, columnType);
                                                break;

                                            case Types.BIT:
                                            case Types.BOOLEAN:
                                                insertState.setObject(i + 1, row, columnType);
                                                break;

                                            case Types.CHAR:
                                            case Types.VARCHAR:
                                            case Types.NCHAR:
                                            case Types.NVARCHAR:
                                            case Types.LONGVARCHAR:
                                            case Types.LONGNVARCHAR:
                                                // The two characters backslash and n in the file
                                                // become a real newline, so a\nb is stored on two
                                                // lines.
                                                insertState.setString(i + 1, row.replaceAll("\\\\n", "\n"));
                                                break;

                                            case Types.DATE:
                                            case Types.TIME:
                                            case Types.TIMESTAMP:
                                                // 日付形式はミリ秒とする
                                                insertState.setTimestamp(i + 1, new Timestamp(Long.parseLong(row)));
                                                break;

                                            case Types.BLOB:
                                            case Types.SQLXML: {
                                                // For BLOB and SQLXML columns the field is the path
                                                // of a file whose bytes are streamed into the
                                                // column.
                                                File file = new File(row);
                                                FileInputStream stream = new FileInputStream(file);
                                                insertState.setBinaryStream(i + 1, stream, (int) file.length());
                                                break;
                                            }

                                            case Types.CLOB: {
                                                File file = new File(row);
                                                FileInputStream stream = new FileInputStream(file);
                                                // CLOB files are decoded with the same charset as
                                                // the CSV file itself.
                                                insertState.setCharacterStream(i + 1, new InputStreamReader(stream, fileEncode), (int) file.length());
                                                break;
                                            }

                                            default:
                                                insertState.setString(i + 1, row.replaceAll("\\\\n", "\n"));
                                                break;
                                        }
                                    } else {
                                        insertState.setNull(i + 1, columnType);
                                    }
                                }
                                insertState.execute();
                            } finally {
                                insertState.close();
                            }
                            // sqlCount counts completed inserts, so when the third data line fails
                            // the error message reports 2.
                            sqlCount++;
                        }
                    }
                }

                // コミット処理
                this.connection.commit();

            } catch (SQLException aException) {
                // ロールバック処理
                try {
                    // Rollback discards every row inserted so far in this import; a rollback
                    // failure is ignored.
                    this.connection.rollback();
                } catch (SQLException aSQLException) {}

                // データが合わない場合などのエラーハンドリング
                sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        new Exception("" + sqlCount + "件目で投入エラーが発生しました。\n理由 : " + aException.getLocalizedMessage())));

            } catch (Exception aException) {
                // ロールバック処理
                try {
                    this.connection.rollback();
                } catch (SQLException aSQLException) {}

                sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            } finally {
                // The finally block restores auto-commit, closes the reader and then sends a
                // TYPE_SUCCESS result with sqlCount, also after an error event; when restoring
                // auto-commit throws, that success event is not sent.
                try {
                    this.connection.setAutoCommit(nowAutoCommit);
                    if (reader != null) {
                        reader.close();
                    }
                    sqlEventListener.result(new EMSQLResultEvent(
                                    EMSQLResultEvent.TYPE_SUCCESS,
                                    EMSQLResultEvent.OPERATE_NONE,
                                    sqlCount));
                } catch (IOException aIOException) {
                } catch (SQLException aSQLException) {}
            }
        } catch (IllegalArgumentException aException) {
            // These catches handle errors found before the transaction starts: a bad command line
            // or a missing file.
            sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_ERROR,
                    EMSQLResultEvent.OPERATE_NONE,
                    aException));
        } catch (FileNotFoundException aException) {
            sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_ERROR,
                    EMSQLResultEvent.OPERATE_NONE,
                    aException));
        }
    }

    /**
     * CMD：テーブル一覧情報の表示
     * 
     * @param aCommandLine テーブル名
     */
    public void tlist(String aCommandLine) {
        // The optional argument is a table name prefix, optionally with a schema; without it every
        // table, view and alias is listed.
        String[] argv = aCommandLine.split("\\s+");

        if ((this.isConnect()) && (argv.length >= 1)) {
            try {
                EMDBRecord record = null;
                String tableSchem = null;
                String tableName = null;
                try {
                    // テーブル一覧パターン
                    if (argv.length > 1) {
                        if (this.serverInfo.storesLowerCaseIdentifiers()) {
                            // Appending % makes the argument a prefix, so 'tlist emp' searches
                            // EMP% on a database that stores upper case.
                            tableName = argv[1].toLowerCase() + "%";
                        } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                            tableName = argv[1].toUpperCase() + "%";
                        } else {
                            tableName = argv[1] + "%";
                        }
                    } else {
                        tableName = "%";
                    }
                } catch (SQLException aException) {
                    tableName = "%";
                } finally {
                    // The dot split runs after % was added, so 'tlist hr.emp' searches schema hr
                    // (case-folded the same way) with pattern emp%; the schema part gets no %.
                    String[] tableParams = tableName.split("\\.");
                    if (tableParams.length == 1) {
                        tableName = tableParams[0];
                    } else {
                        tableSchem = tableParams[0];
                        tableName = tableParams[1];
                    }
                }

                // Views and aliases are listed here as well, unlike getTables.
                String[] types = { "TABLE", "VIEW", "ALIAS" };
                ResultSet rs = this.serverInfo.getTables(null, tableSchem, tableName, types);

                record = new EMDBRecord<EMDBData>(3);
                record.add(new EMStringData("テーブル名"));
                record.add(new EMStringData("タイプ"));
                record.add(new EMStringData("説　明"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                String remarks = null;
                int count = 0;
                record.clear();
                // rs.next() runs before the cancel check, so on cancel the cursor has moved once
                // more; the count still holds only the rows already sent.
                while ((rs.next()) && (!this.cancel)) {
                    // テーブル名
                    record.add(new EMStringData(rs.getString("TABLE_NAME")));
                    // タイプ
                    record.add(new EMStringData(rs.getString("TABLE_TYPE")));
                    // 説明
                    remarks = rs.getString("REMARKS");
                    if (remarks != null) {
                        record.add(new EMStringData(remarks));
                    } else {
                        record.add(new EMNullData());
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }
                rs.close();
            } catch (SQLException aException) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        }
    }

    /**
     * CMD：カラム情報詳細の表示
     * 
     * @param aCommandLine カラム名
     */
    public void clist(String aCommandLine) {
        // Needs a table argument; without one, or when not connected, the 'table not specified'
        // error is sent.
        String[] argv = aCommandLine.split("\\s+");

        if ((this.isConnect()) && (argv.length >= 2)) {
            try {
                EMDBRecord record = null;
                String tableSchem = null;
                String tableName = null;
                try {
                    // テーブル名を判断
                    if (this.serverInfo.storesLowerCaseIdentifiers()) {
                        tableName = argv[1].toLowerCase();
                    } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                        tableName = argv[1].toUpperCase();
                    } else {
                        tableName = argv[1];
                    }
                } catch (Exception aException) {
                    tableName = argv[1];
                } finally {
                    String[] tableParams = tableName.split("\\.");
                    if (tableParams.length == 1) {
                        tableName = tableParams[0];
                    } else {
                        tableSchem = tableParams[0];
                        tableName = tableParams[1];
                    }
                }

                ResultSet rs = this.serverInfo.getColumns(null, tableSchem, tableName, "%");

                record = new EMDBRecord<EMDBData>(5);
                record.add(new EMStringData("カラム名"));
                record.add(new EMStringData("タイプ"));
                record.add(new EMStringData("サイズ|精度"));
                record.add(new EMStringData("NULL許可"));
                record.add(new EMStringData("デフォルト値"));
                // Sends two tables in turn, columns and then primary keys, each with its own
                // column event and result event, so one clist command produces two result events.
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                int isNull;
                String defaultValue = null;
                int count = 0;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // カラム名
                    record.add(new EMStringData(rs.getString("COLUMN_NAME")));
                    // データタイプ
                    record.add(new EMStringData(rs.getString("TYPE_NAME")));
                    // カラムサイズ
                    record.add(new EMIntData(rs.getInt("COLUMN_SIZE")));

                    // NULL可否
                    isNull = rs.getInt("NULLABLE");
                    // columnNullableUnknown and any other value fall to the default and show as
                    // ???.
                    switch (isNull) {
                        case DatabaseMetaData.columnNoNulls:
                            record.add(new EMStringData("No "));
                            break;
                        case DatabaseMetaData.columnNullable:
                            record.add(new EMStringData("Yes"));
                            break;
                        default:
                            record.add(new EMStringData("???"));
                            break;
                    }

                    // デフォルト値
                    defaultValue = rs.getString("COLUMN_DEF");
                    if (defaultValue == null) {
                        record.add(new EMNullData());
                    } else {
                        record.add(new EMStringData(defaultValue));
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }
                rs.close();

                // getPrimaryKeys takes an exact table name, not a pattern, with the same schema as
                // the column lookup. A cancel during the column listing is still set here, so this
                // listing stops at once and reports a cancel with count 0.
                rs = this.serverInfo.getPrimaryKeys(null, tableSchem, tableName);

                // SQL実行結果(SQL enry)の表示
                count = 0;
                record = new EMDBRecord<EMDBData>(3);
                record.add(new EMStringData("主キー"));
                record.add(new EMStringData("主キー名"));
                record.add(new EMStringData("主キーシーケンス"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                String pkName = null;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // 主キー
                    record.add(new EMStringData(rs.getString("COLUMN_NAME")));
                    // 主キー名
                    pkName = rs.getString("PK_NAME");
                    if (pkName == null) {
                        record.add(new EMNullData());
                    } else {
                        record.add(new EMStringData(pkName));
                    }
                    // 主キーシーケンス
                    record.add(new EMStringData(rs.getString("KEY_SEQ")));

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }

                rs.close();
            } catch (SQLException aException) {
                aException.printStackTrace();
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_ERROR,
                    EMSQLResultEvent.OPERATE_NONE,
                    new Exception("テーブルが指定されていません!!")));
        }
    }

    /**
     * CMD：インデックス一覧情報の表示
     * 
     * @param aCommandLine テーブル名
     */
    public void ilist(String aCommandLine) {
        // Same argument handling and error message as clist.
        String[] argv = aCommandLine.split("\\s+");
        if ((this.isConnect()) && (argv.length >= 2)) {
            try {
                EMDBRecord record = null;

                String tableSchem = null;
                String tableName = null;
                try {
                    // テーブル名を判断
                    if (this.serverInfo.storesLowerCaseIdentifiers()) {
                        tableName = argv[1].toLowerCase();
                    } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                        tableName = argv[1].toUpperCase();
                    } else {
                        tableName = argv[1];
                    }
                } catch (Exception aException) {
                    tableName = argv[1];
                } finally {
                    String[] tableParams = tableName.split("\\.");
                    if (tableParams.length == 1) {
                        tableName = tableParams[0];
                    } else {
                        tableSchem = tableParams[0];
                        tableName = tableParams[1];
                    }
                }

                // unique false includes non-unique indexes, and approximate false asks the driver
                // for exact values.
                ResultSet rs = this.serverInfo.getIndexInfo(null, tableSchem, tableName, false, false);
                record = new EMDBRecord<EMDBData>(5);
                record.add(new EMStringData("インデックス名"));
                record.add(new EMStringData("タイプ"));
                record.add(new EMStringData("カラム名"));
                record.add(new EMStringData("ページ数"));
                record.add(new EMStringData("フィルタ条件"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                String indexName = null;
                int type;
                String columnName = null;
                String filterCondition = null;
                int count = 0;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // インデックス名
                    indexName = rs.getString("INDEX_NAME");
                    if (indexName != null) {
                        record.add(new EMStringData(indexName));
                    } else {
                        record.add(new EMNullData());
                    }

                    // タイプ
                    type = rs.getInt("TYPE");
                    // tableIndexOther and any unknown value fall to the default. Rows of type
                    // tableIndexStatistic describe the table itself, and their null index and
                    // column names show as null cells.
                    switch (type) {
                        case DatabaseMetaData.tableIndexStatistic:
                            record.add(new EMStringData("統計識別"));
                            break;
                        case DatabaseMetaData.tableIndexClustered:
                            record.add(new EMStringData("クラスタ化"));
                            break;
                        case DatabaseMetaData.tableIndexHashed:
                            record.add(new EMStringData("ハッシュ化"));
                            break;
                        default:
                            record.add(new EMStringData("その他"));
                            break;
                    }

                    // カラム名
                    columnName = rs.getString("COLUMN_NAME");
                    if (columnName != null) {
                        record.add(new EMStringData(columnName));
                    } else {
                        record.add(new EMNullData());
                    }

                    // ページ数
                    record.add(new EMIntData(rs.getInt("PAGES")));

                    // フィルタ
                    filterCondition = rs.getString("FILTER_CONDITION");
                    if (filterCondition != null) {
                        record.add(new EMStringData(filterCondition));
                    } else {
                        record.add(new EMNullData());
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }
                rs.close();
            } catch (SQLException aException) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_ERROR,
                    EMSQLResultEvent.OPERATE_NONE,
                    new Exception("テーブルが指定されていません!!")));
        }
    }

    /**
     * CMD：プロシージャ一覧情報の表示
     * 
     * @param aCommandLine プロシージャ名
     */
    public void plist(String aCommandLine) {
        // The argument is neither case-folded nor required: with none the pattern is just %, and
        // 'plist hr.get' searches schema hr for procedures whose names start with get.
        String[] argv = aCommandLine.split("\\s+");
        if ((this.isConnect()) && (argv.length >= 1)) {
            try {
                EMDBRecord record = null;

                // プロシージャ一覧の取得
                String pattern = "";
                String tableSchem = null;
                if (argv.length >= 2) {
                    // 引数指定のパターン(スキーマ.名前)
                    pattern = argv[1];
                    String[] patternParams = pattern.split("\\.");
                    if (patternParams.length == 1) {
                        pattern = patternParams[0];
                    } else {
                        tableSchem = patternParams[0];
                        pattern = patternParams[1];
                    }
                }
                ResultSet rs = this.serverInfo.getProcedures(null, tableSchem, pattern + "%");

                // SQL実行結果(SQL enry)の表示
                record = new EMDBRecord<EMDBData>(3);
                record.add(new EMStringData("プロシージャ名"));
                record.add(new EMStringData("種類"));
                record.add(new EMStringData("説明"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                int type = -1;
                int count = 0;
                String remarks = null;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // プロシージャ名
                    record.add(new EMStringData(rs.getString("PROCEDURE_NAME")));
                    // 種類
                    type = rs.getInt("PROCEDURE_TYPE");
                    switch (type) {
                        case DatabaseMetaData.procedureResultUnknown:
                            record.add(new EMStringData("不明"));
                            break;
                        case DatabaseMetaData.procedureNoResult:
                            record.add(new EMStringData("結果無"));
                            break;
                        case DatabaseMetaData.procedureReturnsResult:
                            record.add(new EMStringData("結果有"));
                            break;
                        default:
                            record.add(new EMStringData("その他"));
                            break;
                    }
                    // 説明
                    remarks = rs.getString("REMARKS");
                    if (remarks != null) {
                        record.add(new EMStringData(remarks));
                    } else {
                        record.add(new EMNullData());
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }
                rs.close();
            } catch (SQLException aException) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        }
    }

    /**
     * CMD：Function一覧情報の表示
     * 
     * @param aCommandLine 関数名
     */
    public void flist(String aCommandLine) {
        // Same argument handling as plist, searched through getFunctions and its FUNCTION_TYPE
        // values.
        String[] argv = aCommandLine.split("\\s+");
        if ((this.isConnect()) && (argv.length >= 1)) {
            try {
                EMDBRecord record = null;

                // ファンクション一覧の取得
                String pattern = "";
                String tableSchem = null;
                if (argv.length >= 2) {
                    // 引数指定のパターン(スキーマ.名前)
                    pattern = argv[1];
                    String[] patternParams = pattern.split("\\.");
                    if (patternParams.length == 1) {
                        pattern = patternParams[0];
                    } else {
                        tableSchem = patternParams[0];
                        pattern = patternParams[1];
                    }
                }
                ResultSet rs = this.serverInfo.getFunctions(null, tableSchem, pattern + "%");

                // SQL実行結果(SQL enry)の表示
                record = new EMDBRecord<EMDBData>(3);
                record.add(new EMStringData("関数名"));
                record.add(new EMStringData("種類"));
                record.add(new EMStringData("説明"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                int type = -1;
                int count = 0;
                String remarks = null;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // 関数名
                    record.add(new EMStringData(rs.getString("FUNCTION_NAME")));
                    // タイプ
                    type = rs.getInt("FUNCTION_TYPE");
                    switch (type) {
                        case DatabaseMetaData.functionResultUnknown:
                            record.add(new EMStringData("不明"));
                            break;
                        case DatabaseMetaData.functionNoTable:
                            record.add(new EMStringData("結果：無"));
                            break;
                        case DatabaseMetaData.functionReturnsTable:
                            record.add(new EMStringData("結果：テーブル"));
                            break;
                        default:
                            record.add(new EMStringData("その他"));
                            break;
                    }
                    // 説明
                    remarks = rs.getString("REMARKS");
                    if (remarks != null) {
                        record.add(new EMStringData(remarks));
                    } else {
                        record.add(new EMNullData());
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            new Integer(count)));
                }
                rs.close();
            } catch (SQLException aException) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        }
    }

    /**
     * CMD：スキーマ情報の表示
     * 
     * @param aCommandLine スキーマ名
     */
    public void slist(String aCommandLine) {
        // Only the schema pattern is used: it is case-folded and given a trailing %, so 'slist hr'
        // searches HR% on a database that stores upper case. No dot split is done.
        String[] argv = aCommandLine.split("\\s+");
        if ((this.isConnect()) && (argv.length >= 1)) {
            try {
                EMDBRecord record = null;
                String schemaName = null;
                try {
                    // スキーマ一覧パターン
                    if (argv.length > 1) {
                        if (this.serverInfo.storesLowerCaseIdentifiers()) {
                            schemaName = argv[1].toLowerCase() + "%";
                        } else if (this.serverInfo.storesUpperCaseIdentifiers()) {
                            schemaName = argv[1].toUpperCase() + "%";
                        } else {
                            schemaName = argv[1] + "%";
                        }
                    } else {
                        schemaName = "%";
                    }
                } catch (SQLException aException) {
                    schemaName = "%";
                }

                // Catalog null means the catalog does not narrow the search.
                ResultSet rs = this.serverInfo.getSchemas(null, schemaName);

                record = new EMDBRecord<EMDBData>(3);
                record.add(new EMStringData("スキーマ名"));
                record.add(new EMStringData("カタログ名"));
                this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

                int count = 0;
                String catalog = null;
                record.clear();
                while ((rs.next()) && (!this.cancel)) {
                    // スキーマ名
                    record.add(new EMStringData(rs.getString("TABLE_SCHEM")));
                    // カタログ名
                    catalog = rs.getString("TABLE_CATALOG");
                    if (catalog != null) {
                        record.add(new EMStringData(catalog));
                    } else {
                        record.add(new EMNullData());
                    }

                    count++;
                    this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
                    record.clear();
                }

                if (this.cancel) {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_CANCEL,
                            EMSQLResultEvent.OPERATE_NONE,
                            count));
                } else {
                    this.sqlEventListener.result(new EMSQLResultEvent(
                            EMSQLResultEvent.TYPE_SUCCESS,
                            EMSQLResultEvent.OPERATE_NONE,
                            count));
                }
                rs.close();
            } catch (SQLException aException) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        }
    }

    /**
     * CMD：SQL解析結果出力用
     * 
     * @param aCommandLine デーブル名
     */
    public void display(String aCommandLine) {
        // Removes the leading word display and the spaces around it, so 'display off' sends 'off';
        // the engine itself keeps no display state.
        String param = aCommandLine.replaceFirst("^\\s*display\\s*", "").trim();
        this.sqlEventListener.result(new EMSQLResultEvent(
                EMSQLResultEvent.TYPE_SUCCESS,
                EMSQLResultEvent.OPERATE_DISPLAY,
                param));
    }

    /**
     * CMD：キャンセル
     * 
     * @param aCommandLine 　未使用
     */
    public void cancel(String aCommandLine) {
        // Only sends an OPERATE_CANCEL result; unlike cancel() it does not set the cancel flag.
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_CANCEL, null));
    }

    /**
     * CMD：履歴登録なし
     * 
     * @param aCommandLine 　未使用
     */
    public void nohistory(String aCommandLine) {
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NO_HISTORY, null));
    }

    /**
     * CMD：エラー出力
     * 
     * @param aCommandLine CMDライン
     */
    public void writeerror(String aCommandLine) {
        // Removes 'writeerror' and the whitespace after it; when no whitespace follows the word,
        // the line is sent unchanged.
        this.sqlEventListener.result(new EMSQLResultEvent(
                EMSQLResultEvent.TYPE_SUCCESS,
                EMSQLResultEvent.OPERATE_WRITE_ERROR,
                aCommandLine.replaceFirst("writeerror\\s+", "")));
    }

    /**
     * CMD：環境変数の表示
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void printenv(String aCommandLine) {
        // Each of the four values is sent as its own one-column table: a column event with the
        // title, one row event with the value, and at the end one result with count 4. A metadata
        // call that throws SQLException shows '--'.
        String[] title = { "データベース名", "データベースバージョン", "ドライバ名", "ドライババージョン" };
        String[] envInfo = new String[4];
        try {
            envInfo[0] = this.getDatabaseMetaData().getDatabaseProductName();
        } catch (SQLException aException) {
            envInfo[0] = "--";
        }
        try {
            envInfo[1] = this.getDatabaseMetaData().getDatabaseProductVersion();
        } catch (SQLException aException) {
            envInfo[1] = "--";
        }
        try {
            envInfo[2] = this.getDatabaseMetaData().getDriverName();
        } catch (SQLException aException) {
            envInfo[2] = "--";
        }
        try {
            envInfo[3] = this.getDatabaseMetaData().getDriverVersion();
        } catch (SQLException aException) {
            envInfo[3] = "--";
        }

        for (int i = 0; i < envInfo.length; i++) {
            EMDBRecord record = new EMDBRecord<EMDBData>(1);
            record.add(new EMStringData(title[i]));
            this.sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN, record));

            record.clear();
            record.add(new EMStringData(envInfo[i]));
            this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, record));
        }
        this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NONE, new Integer(envInfo.length)));

    }

    /**
     * CMD：マニュアルの表示
     * 
     * @param aCommandLine 環境変数ライン
     */
    public void manual(String aCommandLine) {
        // Builds a fixed two-column help table in memory and sends it as row events with no column
        // event. The result count is manual.size(), 23 entries, even when a cancel stopped the
        // rows early, and an added entry is counted without further change.
        ArrayList<EMDBRecord> manual = new ArrayList<EMDBRecord>();
        EMDBRecord<EMDBData> manual01 = new EMDBRecord<EMDBData>(2);
        manual01.add(new EMStringData("メモ呼び出し"));
        manual01.add(new EMStringData("Ｆ１～Ｆ１２"));
        manual.add(manual01);
        EMDBRecord<EMDBData> manual02 = new EMDBRecord<EMDBData>(2);
        manual02.add(new EMStringData("テーブル/カラム補完"));
        manual02.add(new EMStringData("Esc"));
        manual.add(manual02);
        EMDBRecord<EMDBData> manual03 = new EMDBRecord<EMDBData>(2);
        manual03.add(new EMStringData("ＳＱＬ補完"));
        manual03.add(new EMStringData("Tab"));
        manual.add(manual03);
        EMDBRecord<EMDBData> manual04 = new EMDBRecord<EMDBData>(2);
        manual04.add(new EMStringData("履歴移動"));
        manual04.add(new EMStringData("↑or↓"));
        manual.add(manual04);
        EMDBRecord<EMDBData> manual05 = new EMDBRecord<EMDBData>(2);
        manual05.add(new EMStringData("history (キーワード1 キーワード2 ... キーワードn)"));
        manual05.add(new EMStringData("履歴一覧表示(100件) ＊キーワード指定でキーワードを含む履歴のみを出力"));
        manual.add(manual05);
        EMDBRecord<EMDBData> manual06 = new EMDBRecord<EMDBData>(2);
        manual06.add(new EMStringData("!履歴番号"));
        manual06.add(new EMStringData("指定の履歴を実行"));
        manual.add(manual06);
        EMDBRecord<EMDBData> manual07 = new EMDBRecord<EMDBData>(2);
        manual07.add(new EMStringData("!文字列"));
        manual07.add(new EMStringData("履歴内の先頭文字列が一致する最後のSQLを実行"));
        manual.add(manual07);
        EMDBRecord<EMDBData> manual08 = new EMDBRecord<EMDBData>(2);
        manual08.add(new EMStringData("display (on|off)"));
        manual08.add(new EMStringData("ターミナルへの出力ON/OFF"));
        manual.add(manual08);
        EMDBRecord<EMDBData> manual09 = new EMDBRecord<EMDBData>(2);
        manual09.add(new EMStringData("cd ディレクトリ"));
        manual09.add(new EMStringData("ファイル出力時のカレントディレクトリ設定"));
        manual.add(manual09);
        EMDBRecord<EMDBData> manual10 = new EMDBRecord<EMDBData>(2);
        manual10.add(new EMStringData("pwd"));
        manual10.add(new EMStringData("ファイル出力時のカレントディレクトリ表示"));
        manual.add(manual10);
        EMDBRecord<EMDBData> manual11 = new EMDBRecord<EMDBData>(2);
        manual11.add(new EMStringData("ls ディレクトリ/ファイル"));
        manual11.add(new EMStringData("ファイルリストの出力"));
        manual.add(manual11);
        EMDBRecord<EMDBData> manual12 = new EMDBRecord<EMDBData>(2);
        manual12.add(new EMStringData("printenv"));
        manual12.add(new EMStringData("データベース/接続ドライバの情報表示"));
        manual.add(manual12);
        EMDBRecord<EMDBData> manual1201 = new EMDBRecord<EMDBData>(2);
        manual1201.add(new EMStringData("slist (スキーマ名)"));
        manual1201.add(new EMStringData("スキーマ名一覧表示 ＊引数指定時はスキーマ名の前方一致"));
        manual.add(manual1201);
        EMDBRecord<EMDBData> manual13 = new EMDBRecord<EMDBData>(2);
        manual13.add(new EMStringData("tlist (テーブル名)"));
        manual13.add(new EMStringData("テーブル一覧表示 ＊引数指定時は指定したテーブルのみ表示"));
        manual.add(manual13);
        EMDBRecord<EMDBData> manual14 = new EMDBRecord<EMDBData>(2);
        manual14.add(new EMStringData("clist テーブル名"));
        manual14.add(new EMStringData("カラム情報の表示"));
        manual.add(manual14);
        EMDBRecord<EMDBData> manual15 = new EMDBRecord<EMDBData>(2);
        manual15.add(new EMStringData("ilist テーブル名"));
        manual15.add(new EMStringData("インデックス情報の表示"));
        manual.add(manual15);
        EMDBRecord<EMDBData> manual16 = new EMDBRecord<EMDBData>(2);
        manual16.add(new EMStringData("plist (プロシージャ名(先頭一致))"));
        manual16.add(new EMStringData("プロシージャ情報の表示"));
        manual.add(manual16);
        EMDBRecord<EMDBData> manual17 = new EMDBRecord<EMDBData>(2);
        manual17.add(new EMStringData("ct テーブル名"));
        manual17.add(new EMStringData("入力補完時のデフォルトテーブル"));
        manual.add(manual17);
        EMDBRecord<EMDBData> manual18 = new EMDBRecord<EMDBData>(2);
        manual18.add(new EMStringData("SQL > ファイル名 (文字コード)"));
        manual18.add(new EMStringData("実行結果のファイル出力(新規) ＊文字コード指定時は設定パネルの内容より優先"));
        manual.add(manual18);
        EMDBRecord<EMDBData> manual19 = new EMDBRecord<EMDBData>(2);
        manual19.add(new EMStringData("SQL >> ファイル名 (文字コード)"));
        manual19.add(new EMStringData("実行結果のファイル出力(追加) ＊文字コード指定時は設定パネルの内容より優先"));
        manual.add(manual19);
        EMDBRecord<EMDBData> manual20 = new EMDBRecord<EMDBData>(2);
        manual20.add(new EMStringData("< ファイル名 (文字コード)"));
        manual20.add(new EMStringData("ファイル内のＳＱＬ実行 ＊文字コード指定時は設定パネルの内容より優先"));
        manual.add(manual20);
        EMDBRecord<EMDBData> manual21 = new EMDBRecord<EMDBData>(2);
        manual21.add(new EMStringData("csvimport テーブル名 ファイル名 (文字コード)"));
        manual21.add(new EMStringData("本APでCSV出力されたデータを指定したテーブルに挿入する"));
        manual.add(manual21);
        EMDBRecord<EMDBData> manual22 = new EMDBRecord<EMDBData>(2);
        manual22.add(new EMStringData("manual"));
        manual22.add(new EMStringData("この出力"));
        manual.add(manual22);

        // The cancel flag is checked before each row, so rows already sent stay sent.
        for (int i = 0; (i < manual.size()) && (!this.cancel); i++) {
            this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, manual.get(i)));
        }

        if (this.cancel) {
            this.sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_CANCEL,
                    EMSQLResultEvent.OPERATE_NONE,
                    manual.size()));
        } else {
            this.sqlEventListener.result(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_SUCCESS,
                    EMSQLResultEvent.OPERATE_NONE,
                    manual.size()));
        }
    }

    /**
     * 非同期処理を実行します。本メソッドは、SQL実行またはCMD実行用のメソッドです。
     * 
     * @see java.lang.Runnable#run()
     */
    public synchronized void run() {
        // Each run takes at most one queued statement and the pending command; when both are
        // present only the command runs. Because the method is synchronized, threads started by
        // quick sql() or cmd() calls wait for each other.
        String execSQL = null;
        String execCMD = null;
        boolean isSearch = false;

        if (this.sql.size() > 0) {
            execSQL = this.sql.remove(0);
            for (int i = 0; i < this.searchOperateList.length; i++) {
                // With the statement lowercased, 'SELECT * FROM t;' counts as a search while 'WITH
                // x AS (...) SELECT ...' does not; the only effect is the operate code of the
                // start event.
                if (execSQL.toLowerCase().startsWith(this.searchOperateList[i])) {
                    isSearch = true;
                    break;
                }
            }
        }

        if (cmd != null) {
            // The command is copied and cleared so that no later thread runs it again.
            execCMD = new String(cmd);
            this.cmd = null;
        }

        // 検索系
        if (isSearch) {
            this.sqlEventListener.start(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_SEARCH_SQL,
                    null));
        }
        // 更新系 or CMD
        else {
            // A command always gets OPERATE_OTHER_SQL, because isSearch is only set from queued
            // SQL.
            this.sqlEventListener.start(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_OTHER_SQL,
                    null));
        }

        // SQL実行処理
        try {
            String operate;
            if (execCMD != null) {
                // A line not in the command table is answered by unsupport rather than run as SQL.
                operate = this.commandDB.get(execCMD);
                if (operate == null) {
                    this.unsupport(execCMD);
                } else if (operate.startsWith("file://")) {
                    this.executeFile(operate, execCMD);
                } else if (operate.startsWith("method://")) {
                    this.executeMethod(operate, execCMD);
                }
            } else if (execSQL != null) {
                // A statement that does not end with the terminator is taken off the queue without
                // being run and without a result event; only the end event follows.
                if (execSQL.endsWith(this.terminate)) {
                    // The terminator and trailing whitespace are removed, so 'DELETE FROM t;' runs
                    // as 'DELETE FROM t'.
                    execSQL = execSQL.replaceFirst(this.terminate + "\\s*$", "");
                    this.executeSQL(execSQL);
                }
            } else {
                // Reached when another thread already took the queued item and no command is
                // pending.
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_NONE,
                        EMSQLResultEvent.OPERATE_NONE,
                        null));
            }
        } catch (Exception aException) {
            // The error is tagged OPERATE_DB_CLOSE when the connection is no longer open after the
            // failure, and OPERATE_NONE otherwise.
            if (!this.isConnect()) {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_DB_CLOSE,
                        aException));
            } else {
                this.sqlEventListener.result(new EMSQLResultEvent(
                        EMSQLResultEvent.TYPE_ERROR,
                        EMSQLResultEvent.OPERATE_NONE,
                        aException));
            }
        }

        // リクエストフラグの初期化
        this.cancel = false;

        // TYPE_MULTI tells the listener that queued SQL remains, and a thread started for it is
        // running or waiting on this engine's lock.
        if (this.sql.size() > 0) {
            this.sqlEventListener.end(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_MULTI,
                    EMSQLResultEvent.OPERATE_NONE,
                    null));
        } else {
            this.sqlEventListener.end(new EMSQLResultEvent(
                    EMSQLResultEvent.TYPE_NONE,
                    EMSQLResultEvent.OPERATE_NONE,
                    null));
        }

        // スレッドを空にする
        this.thread = null;
    }

    /**
     * ＳＱＬの実行を開始したことを通知します。
     * 
     * @see EMSQLExecuteListener#start(EMSQLResultEvent)
     */
    public void start(EMSQLResultEvent aEvent) {
    }

    /**
     * ＳＱＬの実行結果の映出データを通知します。
     * 
     * @see EMSQLExecuteListener#column(EMSQLExecuteEvent)
     */
    public void column(EMSQLExecuteEvent aEvent) {
    }

    /**
     * ＳＱＬの実行結果のデータを通知します。
     * 
     * @see EMSQLExecuteListener#row(EMSQLExecuteEvent)
     */
    public void row(EMSQLExecuteEvent aEvent) {
    }

    /**
     * ＳＱＬの実行結果の返り値を通知します。
     * 
     * @see EMSQLExecuteListener#result(EMSQLResultEvent)
     */
    public void result(EMSQLResultEvent aEvent) {
    }

    /**
     * 複数ＳＱＬの実行完了を通知します。
     * 
     * @see EMSQLExecuteListener#end(EMSQLResultEvent)
     */
    public void end(EMSQLResultEvent aEvent) {
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(String[] aOne, String[] aTwo) {
        // Only the first element is compared, case-sensitively by String.compareTo, so names sort
        // with upper case before lower case, and a TreeSet keeps one row per distinct name.
        return aOne[0].compareTo(aTwo[0]);
    }
}
