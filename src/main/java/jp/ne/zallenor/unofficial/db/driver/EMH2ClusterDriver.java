package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * H2 Cluster Driver。
 */
public class EMH2ClusterDriver extends EMSQLEngine implements EMSQLInterface {
	/** デフォルトポート番号 **/
	public static final String PORT		= "9092";

	/**
	 * コンストラクタ
	 */
	public EMH2ClusterDriver(){
		// Commands are matched ignoring case, using the H2 command list.
		super();
		commandDB.load( EMH2ClusterDriver.class.getResource( "h2/command.properties" ) );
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
		// The caller's Properties object is changed here and later kept as info.
		aInfo.setProperty( DB_PASSWORD, aPassword );

		// H2 Cluster Connection String
		connect( "org.h2.Driver", String.format( "jdbc:h2:tcp://%s/%s", aServer, aDB ), aInfo );

		// データーを保持
		server  = aServer;
		// The port is stored but is not part of the URL.
		port    = aPort;
		// Only the last path element is kept, so "data/test" is stored as "test".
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
