package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * HSQLDB Server Driver。
 */
public class EMHSQLDBServerDriver extends EMSQLEngine implements EMSQLInterface {
	/** デフォルトポート番号 **/
	public static final String PORT		= "9001";

	/**
	 * コンストラクタ
	 */
	public EMHSQLDBServerDriver(){
		super();
		commandDB.load( EMHSQLDBServerDriver.class.getResource( "hsqldb/command.properties" ) );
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

		// HSQLDB Server Connection String
		connect( "org.hsqldb.jdbcDriver", String.format( "jdbc:hsqldb:hsql://%s:%s", aServer, aPort ), aInfo );

		// データーを保持
		server  = aServer;
		port    = aPort;
		// The URL holds no database name; db only keeps the last path element of aDB, e.g.
		// "data/test" becomes "test".
		db      = new File( aDB ).getName();
		info    = aInfo;
	}

	public void shutdown( String aCommandLine ) {
		// Only the first ";" is removed, so "SHUTDOWN;" is run as "SHUTDOWN".
		String cmd = aCommandLine.replaceFirst( ";", "" );

		try {
			this.executeSQL( cmd );
		}
		catch(Exception aException) {
			// 何もしない !!
		}

		// This is sent even when the statement above failed, so callers always see a successful
		// close.
		sqlEventListener.result( new EMSQLResultEvent( EMSQLResultEvent.TYPE_SUCCESS, EMSQLResultEvent.OPERATE_DB_CLOSE, null ) );
	}
}
