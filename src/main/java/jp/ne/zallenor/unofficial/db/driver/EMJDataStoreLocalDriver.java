package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;

/**
 * JDataStore Local Driver。
 */
public class EMJDataStoreLocalDriver extends EMSQLEngine implements EMSQLInterface {
	/**
	 * コンストラクタ
	 */
	public EMJDataStoreLocalDriver(){
		super();
		commandDB.load( EMJDataStoreLocalDriver.class.getResource( "jdatastore/command.properties" ) );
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
		// The caller's Properties object gets the credentials and is kept as info.
		aInfo.setProperty( DB_PASSWORD, aPassword );

		// JDataStore Local Connection String
		connect( "com.borland.datastore.jdbc.DataStoreDriver", String.format( "jdbc:borland:dslocal:%s", aDB ), aInfo );

		// Auto Commit 指定
		connection.setAutoCommit( true );

		// データーを保持
		server  = aServer;
		// The local URL uses only aDB; server and port are just stored.
		port    = aPort;
		// Only the file name is kept, e.g. "dir/x.jds" becomes "x.jds".
		db      = new File( aDB ).getName();
		info    = aInfo;
	}
}
