package jp.ne.zallenor.unofficial.db;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteListener;

/**
 * Contract each driver implements; EMFirebirdDriver pairs it with EMSQLEngine.
 */
public interface EMSQLInterface
{
//------------------------------------------------------------------
// Database Connect / DisConnect
//------------------------------------------------------------------
    /**
     * Database 接続
     * @param aServer	接続先サーバ
     * @param aPort		ポート番号
     * @param aDB		データベース
     * @param aUserID	ユーザID
     * @param aPassword	パスワード
     * @param aInfo		接続設定情報
     */
    void connect(String aServer,String aPort,String aDB,String aUserID,String aPassword,Properties aInfo) throws Exception;

	/**
	 * Database 切断
	 * @exception SQLException	SQL例外
	 */
    void disconnect() throws SQLException;

    /**
     * Database 強制切断
     */
    void compulsionDisconnect();
    
    /**
     * Database 接続状態確認
     * @return  true(接続状態):false(切断状態)
     */
    boolean isConnect();
    
    /**
     * SQL Query実行イベントリスナーの登録
     * @param aListener		SQL Query実行イベントリスナー
     */
    void setSQLExecuteLisrtener(EMSQLExecuteListener aListener);
    
    /**
     * Metadata Cache 情報格納パスの設定
     * @param aDir		格納パス
     */
    void setCacheDir(File aDir);
    
//------------------------------------------------------------------
// Database Metadata Information methods
//------------------------------------------------------------------
	DatabaseMetaData getDatabaseMetaData();
	
	/**
	 * The Firebird driver sets this to ";" in its constructor.
	 */
	String getTerminate();
	
	/**
	 * Each method takes a table name and returns the matches as an untyped array.
	 */
	Object[] getAllTables(String aTableName);
	Object[] getTables(String aTableName);
	Object[] getColumns(String aTableName);
	/**
	 * Same signature as EMCommandDB.isRegist, which checks command keys.
	 */
	boolean isRegist(String aCommand);
    
//------------------------------------------------------------------
// JEMaker Edit documentation
//------------------------------------------------------------------
	String 	getSQLKeyword();
	/**
	 * Server name kept from the last successful connect in the Firebird driver.
	 */
	String 	getServer();
	/**
	 * The Firebird driver keeps only the file name of the database path, not its directory.
	 */
	String 	getDB();

//------------------------------------------------------------------
// Processe methods
//------------------------------------------------------------------
	void 	sql(String aSQL,boolean aEditMode);
	/**
	 * Frontend commands such as SHOW, HELP, EXIT and QUIT are handled by driver methods of those
	 * names.
	 */
	void 	cmd(String aCommand);
	void 	cancel();
    
//------------------------------------------------------------------
// Display methods
//------------------------------------------------------------------
	void	setTextWrapCount(int aCount);
    
//------------------------------------------------------------------
// Display methods
//------------------------------------------------------------------
    void    setInputEncode(String aEncode);
}
