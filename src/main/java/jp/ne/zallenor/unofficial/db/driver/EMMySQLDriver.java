/*
 * Connects to a MySQL server through JDBC and provides the console commands help and conn, which
 * send their output as events to the shared listener. The constructor sets a case-sensitive
 * command dictionary, the ";" terminator and an empty default schema. connect stores the user and
 * password in the caller's Properties, connects with auto-commit enabled, and only then keeps the
 * server, port, database and properties. conn switches databases by calling connect again with the
 * kept server, port and properties.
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
 * MySQL 用 Driver。
 */
public class EMMySQLDriver extends EMSQLEngine implements EMSQLInterface {
	/** デフォルトポート番号 **/
	public static final String PORT			= "3306";

	/**
	 * コンストラクタ
	 */
	public EMMySQLDriver() {
		super();
		commandDB.load( EMMySQLDriver.class.getResource( "mysql/command.properties" ) );
		commandDB.setIgnoreCase( false );

		setTerminate( ";" );
		defaultSchema = "";
	}

	/**
	 * 接続する。
	 * @param aServer サーバ名
	 * @param aPort ポート番号
	 * @param aDB スキマ名
	 * @param aUserID ユーザーID
	 * @param aPassword パスワード
	 * @param aInfo オプション情報
	 * @throws Exception 例外
	 */
	@Override
	public void connect( String aServer, String aPort, String aDB, String aUserID, String aPassword, Properties aInfo ) throws Exception {
		// データーを設定
		aInfo.setProperty( DB_USERID  , aUserID   );
		aInfo.setProperty( DB_PASSWORD, aPassword );

		// MySQL Connection String
		connect( "com.mysql.jdbc.Driver", String.format( "jdbc:mysql://%s:%s/%s", aServer, aPort, aDB ), aInfo );

		// Auto Commit 指定
		connection.setAutoCommit( true );

		// データーを保持
		server  = aServer;
		// If connect throws, these assignments are skipped and the earlier connection details stay
		// in effect for the next conn.
		port    = aPort;
		db      = aDB;
		info    = aInfo;
	}

	//---------------------------------------------------------------------------------------
	// MySQL Command
	//---------------------------------------------------------------------------------------
	/**
	 * help (\h, \?)
	 * Display this text.
	 */
	public void help( String aCommandLine ) {
		// 内部コマンドを表示。
		EMDBRecord row  = new EMDBRecord( 1 );
		String[]   data = new String[] {
			"help\t(\\h)\tDisplay this help.",
			"?\t(\\?)\tSynonym for `help'.",
			"connect\t(\\r)\tReconnect to the database",
			"exit\t(\\q)\tExit mysql. Same as quit.",
			"quit\t(\\q)\tQuit mysql.",
			"use\t(\\u)\tUse another database. Takes database name as argument."
		};
		// The single-column record is created once. Index 0 adds the column and later indexes
		// replace it, so all six row events share one object.
		for( int i = 0 ; i < data.length ; i++ ) {
			if( i == 0 ) {
				row.add( new EMStringData( data[i] ) );
			}
			else {
				row.set( 0, new EMStringData( data[i] ) );
			}

			sqlEventListener.row( new EMSQLExecuteEvent( EMSQLExecuteEvent.TYPE_ROW, row ) );
		}

		sqlEventListener.result( new EMSQLResultEvent( EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_NONE, new Integer( 1 ) ) );
	}

	/**
	 * connect (\r)
	 * ＤＢを変更。
	 */
	public void conn( String aCommandLine ) {
		// コマンドパーツを取得。
		String[] argv = aCommandLine.split( "\\s" );

		// パラメータのチェック。
		if( argv.length != 4 ) {
			// コメントを表示。
			EMDBRecord comment = new EMDBRecord( 1 );
			// argv[0] is the command word, and the rest are database, user and password. Splitting
			// on one whitespace character means extra spaces change the count.
			comment.add( new EMStringData( "Command ARGV Error !!\nUsage: \\c[onnect] DB名 ユーザー名 パスワード" ) );
			sqlEventListener.row( new EMSQLExecuteEvent( EMSQLExecuteEvent.TYPE_ERROR, comment ) );
		}
		else {
			// パスワードの修正。
			if( argv[3].equals( "\"\"" ) || argv[3].equals( "''" ) ) {
				// Trailing empty strings are removed by split, so the quoted forms "" and '' stand
				// for an empty password.
				argv[3] = "";
			}

			// 接続先を変更。
			try {
				// DB を変更。
				this.connect( server, port, argv[1], argv[2], argv[3], info );

				// コマンドの辞書を変更。
				commandDB.load( EMOracleDriver.class.getResource( "mysql/command.properties" ) );
				// EMOracleDriver is used without an import, so it is in this package, and the same
				// mysql/command.properties is loaded again.
				commandDB.setIgnoreCase( false );

				// 成功を通知。
				sqlEventListener.result( new EMSQLResultEvent( EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_DB_CHANGE, null ) );
			}
			catch( Exception aException ) {
				sqlEventListener.result( new EMSQLResultEvent( EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE, aException ) );
			}
		}
	}
}
