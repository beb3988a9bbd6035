package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;

/**
 * JDataStore Remote Driver。
 */
public class EMJDataStoreRemoteDriver extends EMSQLEngine implements EMSQLInterface {
	/** デフォルトポート番号 **/
	public static final String PORT		= "2508";

	/**
	 * コンストラクタ
	 */
	public EMJDataStoreRemoteDriver(){
		super();
		commandDB.load( EMJDataStoreRemoteDriver.class.getResource( "jdatastore/command.properties" ) );
		commandDB.setIgnoreCase( true );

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
		aInfo.setProperty( DB_PASSWORD, aPassword );
		// The port goes in as a "port" property, since the URL holds only server and database.
		aInfo.setProperty( "port"     , aPort     );

		// JDataStore Remote Connection String
		connect( "com.borland.datastore.jdbc.DataStoreDriver", String.format( "jdbc:borland:dsremote://%s/%s", aServer, aDB ), aInfo );

		// Auto Commit 指定
		connection.setAutoCommit( true );

		// データーを保持
		server  = aServer;
		port    = aPort;
		// Unlike the local driver, db keeps aDB unchanged.
		db      = aDB;
		info    = aInfo;
	}
}
