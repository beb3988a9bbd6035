package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * <pre>
 *
 * PostgreSQL専用SQLエンジンです。
 * </pre>
 *
 */
public class EMPostgreSQLDriver extends EMSQLEngine implements EMSQLInterface {

    /** ポート番号(デフォルト値) */
    public static final String PORT = "5432";

    /**
     * <pre>
     *
     * デフォルトコンストラクタ
     * </pre>
     */
    public EMPostgreSQLDriver() {
        // コマンド一覧の定数補完設定。
        commandDB.load(EMPostgreSQLDriver.class.getResource("postgresql/command.properties"));
        // Lookups are case-sensitive, which keeps commands such as \dc and \dC, or \df and \dF,
        // apart.
        commandDB.setIgnoreCase(false);

        // SQL終了文字の設定
        setTerminate(";");

        // スキーマはpublicを指定しておく
        defaultSchema = "public";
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
    public void connect(String aServer,
            String aPort,
            String aDB,
            String aUserID,
            String aPassword,
            Properties aInfo)
            throws Exception {

        aInfo.setProperty(DB_USERID, aUserID);
        aInfo.setProperty(DB_PASSWORD, aPassword);

        // 接続
        connect("org.postgresql.Driver",
                String.format("jdbc:postgresql://%s:%s/%s", aServer, aPort, aDB),
                aInfo);

        // 自動コミット設定
        connection.setAutoCommit(true);

        // 接続可能だった場合に情報を保存しておく
        server = aServer;
        // Stored only after both the connection and the auto-commit switch succeeded.
        port = aPort;
        db = aDB;
        info = aInfo;

    }

    /**
     * <pre>
     *
     * SQL文をJDBCのPreparedStatementに変換します。
     * (BLOB)"ファイル名"、(CLOB)"ファイル名" の指定は ? に置き換え、
     * ファイルの内容をパラメータとして設定します。
     * クォートを含まない -- コメントは除去します。
     * </pre>
     *
     * @param aSQL 変換元のSQL文
     * @return JDBCのPreparedStatement
     * @exception IOException ファイル入出力エラーが発生した場合に発生
     * @exception SQLException JDBC関連のエラーが発生した場合に発生
     */
    @Override
    protected PreparedStatement parseSQL(String aSQL) throws IOException, SQLException {

        // 受け取ったSQL文のコピー
        String sqlOrg = aSQL;

        // (BLOB)/(CLOB)の指定はクォートをはずして配列に格納しておく。
        ArrayList<String> fileList = new ArrayList<String>();

        // (BLOB)"ファイル名" または (CLOB)"ファイル名" の指定を検索する。
        Matcher match = Pattern.compile("\\((B|C)LOB\\)\".+?\"").matcher(sqlOrg);

        // appendReplacement and appendTail copy the text between markers into this buffer,
        // swapping each marker for ?.
        StringBuffer result = new StringBuffer();

        while (match.find()) {
            // まず指定を"?"に置き換える。
            match.appendReplacement(result, "?");

            // The stored entry keeps its (BLOB) or (CLOB) prefix and loses only the quotes, so
            // (BLOB)"/tmp/a.bin" becomes (BLOB)/tmp/a.bin. The lazy .+? stops at the first closing
            // quote, so two markers on one line stay separate.
            fileList.add(match.group().replaceAll("\"", ""));
        }

        // 残りを追加。
        match.appendTail(result);

        sqlOrg = result.toString();

        //事前にコメントラインはすべて削除。条件下では--の次の文字列で文字列状態にあるものは対象外。
        String[] sqlLines =  sqlOrg.split("\n");
        StringBuilder newSQL = new StringBuilder();
        for (int i = 0; i < sqlLines.length; i++) {
            // The first alternative removes a line that is only a comment; the second removes from
            // -- to the line end when that rest holds no quote character. So "select 1 -- note"
            // becomes "select 1 ", while "select '--x'" is kept because a quote follows the
            // dashes.
            newSQL.append(
                    sqlLines[i].replaceAll(
                    "(?:^\\s*--.*$)|(?:--\\s*[^\"\']+$)","")
                    );
            // The newline dropped by split is put back, so each line, the last included, ends with
            // a newline.
            newSQL.append("\n");
         }

        // PreparedStatementを作成し、LOBのファイルをパラメータに設定する。
        PreparedStatement pstate = connection.prepareStatement(newSQL.toString());

        // Parameter index i + 1 follows the order in which the markers were found, which is the
        // order of the ? placeholders they became.
        for (int i = 0; i < fileList.size(); i++) {
            String target = fileList.get(i);

            if (target.startsWith("(BLOB)")) {
                // substring(6) drops the six-character (BLOB) prefix, leaving the path.
                File file = new File(target.substring(6).trim());
                FileInputStream stream = new FileInputStream(file);
                pstate.setBinaryStream(i + 1,stream, (int)file.length());
            }
            else if (target.startsWith("(CLOB)")) {
                File file = new File(target.substring(6).trim());
                FileInputStream stream = new FileInputStream(file);
                // CLOB files are read as text in the input encoding (inputEncode); the file length
                // in bytes is an upper bound of its length in characters.
                pstate.setCharacterStream(i + 1, new InputStreamReader(stream, inputEncode), (int)file.length());
            }
        }

        return pstate;
    }


    /**
     * <pre>
     *
     * ヘルプを表示します。
     * </pre>
     * @param aCommandLine ヘルプを表示するコマンドライン
     */
    public void help(String aCommandLine) {
        EMDBRecord row = new EMDBRecord(1);

        String[] data = new String[]{
                "\\c[onnect]\t[DB名|- [ユーザ名]] 新しいデータベースに接続する",
                "\\d{p|S|l}\tアクセス権、システムテーブル、ラージオブジェクト一覧を表示",
                "\\da\t集約関数一覧を表示",
                "\\dc\t[PATTERN]  list conversions",
                "\\dC\tlist casts",
                "\\dd\t名前\tテーブル、型、関数、演算子のコメントを表示",
                "\\dD\t[PATTERN]  list domains",
                "\\df\t関数一覧を表示",
                "\\dF\t[PATTERN]  list text search configurations",
                "\\dFd\t[PATTERN] list text search dictionaries (add  for more detail)",
                "\\dFt\t[PATTERN] list text search templates",
                "\\dFp\t[PATTERN] list text search parsers",
                "\\dn\t[PATTERN]  list schemas (add  for more detail)",
                "\\do\t演算子一覧を表示",
                "\\dT\tデータ型一覧を表示",
                "\\du\tロール一覧を表示",
                "\\l\tデータベース一覧を表示",
                "\\lo_list\tラージオブジェクトの操作",
                "\\q\tpsql を終了",
                "\\z\tテーブルのアクセス権の一覧を表示",
        };

        for (int i = 0; i < data.length; i++) {
            // The first pass adds the single column and later passes overwrite it, so every row
            // event carries the same record object with new text.
            if (i == 0) {
                row.add(new EMStringData(data[i]));
            } else {
                row.set(0, new EMStringData(data[i]));
            }
            sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW, row));

        }

        // The result carries the number of help lines sent, 20 here.
        sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,
                EMSQLResultEvent.OPERATE_NONE,
                new Integer(data.length)));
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
        // 0:\c(connect), 1:DBname, 2:user, 3:pass
        String[] argv = aCommandLine.split("\\s");
        // Expects exactly "\c DBname user password", which splits into four tokens; fewer or more
        // tokens, or a doubled space, lead to the usage message.
        if (argv.length != 4) {
            EMDBRecord comment = new EMDBRecord(1);
            comment.add(new EMStringData("Command ARGV Error !!\nUsage: \\c[onnect] DB名 ユーザー名 パスワード"));
            sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ERROR, comment));

        } else {
            // "" or '' stands for an empty password.
            if (argv[3].equals("\"\"") || argv[3].equals("''")) {
                argv[3] = "";
            }

            try {

                // Reconnects on the server and port of the last successful login, using the
                // database, user and password from the command. A failure is caught below and
                // reported as an error result rather than thrown.
                connect(server,
                        port,
                        argv[1],
                        argv[2],
                        argv[3],
                        info);

                // After a successful switch the command table is loaded again, and the result
                // event tells the listener the database changed.
                commandDB.load(EMOracleDriver.class.getResource("postgresql/command.properties"));
                commandDB.setIgnoreCase(false);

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
