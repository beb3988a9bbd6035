package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;

/**
 * MckoiSQL Local Driver。
 */
public class EMMckoiSQLLocalDriver extends EMSQLEngine implements EMSQLInterface {
	/**
	 * コンストラクタ
	 */
	public EMMckoiSQLLocalDriver(){
		super();
		commandDB.load( EMMckoiSQLLocalDriver.class.getResource( "mckoisql/command.properties" ) );
		// Command names are matched case-sensitively, unlike the H2 and HSQLDB drivers.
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

		// MckoiSQL Local Connection String
		connect( "com.mckoi.JDBCDriver", String.format( "jdbc:mckoi:local://%s", aDB ), aInfo );

		// Auto Commit 指定
		connection.setAutoCommit( false );

		// データーを保持
		server  = aServer;
		// The local URL holds only aDB; server and port are kept but unused here.
		port    = aPort;
		// Only the file name is kept, e.g. "db/mckoi.conf" becomes "mckoi.conf".
		db      = new File( aDB ).getName();
		info    = aInfo;
	}
}
