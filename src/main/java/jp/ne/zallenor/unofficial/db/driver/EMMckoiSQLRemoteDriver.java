package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;

/**
 * MckoiSQL Remote Driver。
 */
public class EMMckoiSQLRemoteDriver extends EMSQLEngine implements EMSQLInterface {
	/** デフォルトポート番号 **/
	public static final String PORT		= "9157";

	/**
	 * コンストラクタ
	 */
	public EMMckoiSQLRemoteDriver(){
		super();
		commandDB.load( EMMckoiSQLRemoteDriver.class.getResource( "mckoisql/command.properties" ) );
		// Command names are matched case-sensitively.
		commandDB.setIgnoreCase( false );

		setTerminate( ";" );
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
		// The caller's Properties object gets the credentials and is kept as info.
		aInfo.setProperty( DB_PASSWORD, aPassword );

		// MckoiSQL Remote Connection String
		connect( "com.mckoi.JDBCDriver", String.format( "jdbc:mckoi://%s:%s/%s", aServer, aPort, aDB ), aInfo );

		// Auto Commit 指定
		connection.setAutoCommit( false );

		// データーを保持
		server  = aServer;
		// Auto-commit is off for this connection, so changes need an explicit commit.
		port    = aPort;
		// Unlike the local driver, db keeps aDB unchanged.
		db      = aDB;
		info    = aInfo;
	}
}
