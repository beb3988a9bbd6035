/*
 * A static catalogue of the DBMS choices the program supports. DBMS_LIST gives the names in
 * display order. DRIVER_LIST maps each of those names to a driver class name and a default port,
 * joined by "/", and getDriverInfo splits that string back into a two-element array. Both tables
 * are built once when the class loads, and no method here changes them.
 */
package jp.ne.zallenor.unofficial.db.driver;

import java.util.Properties;

public class EMDriverList
{
//----------------------------------------------------------------------------------------------------------------------
// Properties
//----------------------------------------------------------------------------------------------------------------------
	private static final	String[]		DBMS_LIST = {"Firebird","H2(Local)","H2(Server)","H2(Cluster)",
														 "HSQLDB(Server)","HSQLDB(Standalone)",
														 "JDataStore(local)","JDataStore(remote)",
														 "MckoiSQL(local)","MckoiSQL(remote)",
														 "MySQL","MariaDB",
														 "ODBC","Oracle",
														 "PostgreSQL","SQLite","SQLite(xerial.org)",
														 "SQLServer","SQLServer(jTDS)",
														 "Sybase","Sybase(jConnect6.0)","Sybase(jTDS)"
														};
	/**
	 * Values have the form "class/port", and every name in DBMS_LIST has a matching key here. A
	 * name added to one table must also be added to the other, or getDriverInfo fails for it.
	 */
	private static final	Properties 		DRIVER_LIST 	= new Properties();
	static
	{
		// The Firebird port is taken from EMFirebirdDriver.PORT, so this entry reads
		// ".../EMFirebirdDriver/3050"; every other port is written inline.
		DRIVER_LIST.setProperty("Firebird",			"jp.ne.zallenor.unofficial.db.driver.EMFirebirdDriver/"         + EMFirebirdDriver.PORT         	);
		// The three H2 variants share the default port 9092 but use different driver classes.
		DRIVER_LIST.setProperty("H2(Local)",		"jp.ne.zallenor.unofficial.db.driver.EMH2LocalDriver/9092"        	  	);
		DRIVER_LIST.setProperty("H2(Server)",		"jp.ne.zallenor.unofficial.db.driver.EMH2ServerDriver/9092"       	 	);
		DRIVER_LIST.setProperty("H2(Cluster)",		"jp.ne.zallenor.unofficial.db.driver.EMH2ClusterDriver/9092"      	 	);
		DRIVER_LIST.setProperty("HSQLDB(Server)",	"jp.ne.zallenor.unofficial.db.driver.EMHSQLDBServerDriver/9001"      	);
		DRIVER_LIST.setProperty("HSQLDB(Standalone)","jp.ne.zallenor.unofficial.db.driver.EMHSQLDBStandaloneDriver/9001" 	);
		DRIVER_LIST.setProperty("JDataStore(local)","jp.ne.zallenor.unofficial.db.driver.EMJDataStoreLocalDriver/2508" 		);
		DRIVER_LIST.setProperty("JDataStore(remote)","jp.ne.zallenor.unofficial.db.driver.EMJDataStoreRemoteDriver/2508" 		);
		DRIVER_LIST.setProperty("MckoiSQL(local)",	"jp.ne.zallenor.unofficial.db.driver.EMMckoiSQLLocalDriver/9157"		);
		DRIVER_LIST.setProperty("MckoiSQL(remote)",	"jp.ne.zallenor.unofficial.db.driver.EMMckoiSQLRemoteDriver/9157"		);
		DRIVER_LIST.setProperty("MySQL",			"jp.ne.zallenor.unofficial.db.driver.EMMySQLDriver/3306"       	 		);
		DRIVER_LIST.setProperty("MariaDB",			"jp.ne.zallenor.unofficial.db.driver.EMMariaDBDriver/3306"      	 	);
		DRIVER_LIST.setProperty("ODBC",				"jp.ne.zallenor.unofficial.db.driver.EMODBCDriver/1"         	 	);
		DRIVER_LIST.setProperty("Oracle",			"jp.ne.zallenor.unofficial.db.driver.EMOracleDriver/1521"         	 	);
		DRIVER_LIST.setProperty("PostgreSQL",		"jp.ne.zallenor.unofficial.db.driver.EMPostgreSQLDriver/5432"     	 	);
		// The two SQLite entries map to different driver classes, EMSQLiteDriver and
		// EMSQLiteDriver2.
		DRIVER_LIST.setProperty("SQLite",			"jp.ne.zallenor.unofficial.db.driver.EMSQLiteDriver/1"         	 	);
		DRIVER_LIST.setProperty("SQLite(xerial.org)","jp.ne.zallenor.unofficial.db.driver.EMSQLiteDriver2/1"        	 	);
		DRIVER_LIST.setProperty("SQLServer",		"jp.ne.zallenor.unofficial.db.driver.EMSQLServerDriver/1433"      	 	);
		DRIVER_LIST.setProperty("SQLServer(jTDS)",	"jp.ne.zallenor.unofficial.db.driver.EMSQLServerJTDSDriver/1433"  	 	);
		DRIVER_LIST.setProperty("Sybase",			"jp.ne.zallenor.unofficial.db.driver.EMSybaseDriver/5000"  			 	);
		DRIVER_LIST.setProperty("Sybase(jConnect6.0)"	,"jp.ne.zallenor.unofficial.db.driver.EMSybaseJDBC3Driver/5000"  	 	);
		DRIVER_LIST.setProperty("Sybase(jTDS)"		,"jp.ne.zallenor.unofficial.db.driver.EMSybaseJTDSDriver/5000"  		 	);
	}

//----------------------------------------------------------------------------------------------------------------------
// default behavior
//----------------------------------------------------------------------------------------------------------------------
	/**
	 * 対応DBMSリストを返す
	 * @return		対応DBMSリスト
	 */
	public static String[] getDriverList()
	{
		// Returns the static array itself, so a change made by one caller is seen by every later
		// caller.
		return(DBMS_LIST);
	}

	/**
	 * 対応DBMSの接続情報を返す
	 * [ クラス名 / デフォルトポート ]
	 * @param		aDBMS		対応DBMS名
	 * @return		対応DBMSの接続情報
	 */
	public static String[] getDriverInfo(String aDBMS)
	{
		// For example, "MySQL" gives {"jp.ne.zallenor.unofficial.db.driver.EMMySQLDriver",
		// "3306"}. For an unknown name getProperty returns null, and the split then throws
		// NullPointerException.
		return((DRIVER_LIST.getProperty(aDBMS)).split("/"));
	}
}
