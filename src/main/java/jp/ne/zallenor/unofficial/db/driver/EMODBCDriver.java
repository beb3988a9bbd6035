package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;

/**
 * ODBC Driver。
 */
public class EMODBCDriver extends EMSQLEngine implements EMSQLInterface {
	/**
	 * コンストラクタ
	 */
	public EMODBCDriver(){
		super();
		commandDB.load( EMODBCDriver.class.getResource( "odbc/command.properties" ) );
		commandDB.setIgnoreCase( true );

		// デフォルトのターミネータを設定。
		setTerminate( ";" );
	}

	/**
	 * 接続する。
	 * @param aServer サーバ名
	 * @param aPort ポート番号
	 * @param aDataSource データソース名
	 * @param aUserID ユーザーID
	 * @param aPassword パスワード
	 * @param aInfo オプション情報
	 * @throws Exception 例外
	 */
	@Override
	public void connect( String aServer, String aPort, String aDataSource, String aUserID, String aPassword, Properties aInfo ) throws Exception {
		// ODBC Connection String
		connect( "sun.jdbc.odbc.JdbcOdbcDriver", String.format( "jdbc:odbc:%s", aDataSource ), new Properties() );

		// データーを保持
		server  = aServer;
		// aUserID, aPassword and aInfo are not used; the connection gets empty Properties, port is
		// cleared and info is set to null.
		port    = "";
		// db holds the ODBC data source name as given.
		db      = aDataSource;
		info    = null;
	}
}
