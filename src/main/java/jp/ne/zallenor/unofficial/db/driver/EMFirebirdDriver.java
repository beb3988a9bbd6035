/*
 * A Firebird driver built on EMSQLEngine. The constructor loads the Firebird command table and
 * sets ";" as the statement terminator, and connect opens a JDBC connection with auto-commit
 * turned off. The frontend commands SHOW, HELP, EXIT, QUIT and CONNECT report back through
 * sqlEventListener: output lines go out as row events and completion as result events, while the
 * unknown-object and argument-error cases send only an error row event. connect saves the server,
 * port, database name and properties, so CONNECT can reopen with the same server settings.
 */
package jp.ne.zallenor.unofficial.db.driver;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * 
 * Firebirdを対象としたドライバ
 *
 */
public class EMFirebirdDriver extends EMSQLEngine implements EMSQLInterface
{
//--------------------------------------------------------------------------------------------------------------------------------
// CONSTANT DEFINE
//--------------------------------------------------------------------------------------------------------------------------------
	public static final String	PORT = "3050";

//--------------------------------------------------------------------------------------------------------------------------------
// CONSTRUCTOR METHODS
//--------------------------------------------------------------------------------------------------------------------------------
	public EMFirebirdDriver()
	{
		this.commandDB.load(EMFirebirdDriver.class.getResource("firebird/command.properties"));
		// Lookups lowercase the reduced command, so keys in command.properties are found only if
		// they are written in lowercase.
		this.commandDB.setIgnoreCase(true);
		setTerminate(";");
	}

//--------------------------------------------------------------------------------------------------------------------------------
// Database Method
//--------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Database 接続
	 * @param aServer	接続先サーバ
	 * @param aPort		ポート番号
	 * @param aDB		データベース
	 * @param aUserID	ユーザID
	 * @param aPassword	パスワード
	 * @param aInfo		接続設定情報
	 */
    public void connect(String aServer,String aPort,String aDB,String aUserID,String aPassword,Properties aInfo) throws Exception
	{
		// The credentials are written into the caller's Properties object, which is then passed to
		// the engine and kept in info.
		aInfo.setProperty(EMSQLEngine.DB_USERID,	aUserID);
		aInfo.setProperty(EMSQLEngine.DB_PASSWORD,	aPassword);

		// For example, server "localhost", port "3050" and database "/data/emp.fdb" give the URL
		// "jdbc:firebirdsql:localhost/3050:/data/emp.fdb".
		connect("org.firebirdsql.jdbc.FBDriver",
					  String.format("jdbc:firebirdsql:%s/%s:%s",aServer,aPort,aDB),
					  aInfo);
		// With auto-commit off, changes stay pending until exit commits them or quit rolls them
		// back.
		this.connection.setAutoCommit(false);
		this.server = aServer;
		this.port	= aPort;
		// Only the file name is kept, so "/data/emp.fdb" is stored as "emp.fdb".
		this.db		= (new File(aDB)).getName();
		this.info	= aInfo;
	}

//--------------------------------------------------------------------------------------------------------------------------------
// Frontend command
//--------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Frontend audience / SHOW
	 * @param	aCommandLine	Frontend コマンド実行文
	 */
	public void show(String aCommandLine)
	{
		// Only the first ";" is removed, and the line is then split on single whitespace
		// characters. So "show table EMP;" gives {"show","table","EMP"}, while two spaces in a row
		// produce an empty argv[1] that falls to the unknown-object branch.
		String line = aCommandLine.replaceFirst(";","");
		String[] argv = line.split("\\s");
		try
		{
			// With no object word, argv[1] throws ArrayIndexOutOfBoundsException, which the catch
			// below reports as an error.
			if	( argv[1].compareToIgnoreCase("system") == 0 )
			{
				executeFile("file://firebird/showsystem.txt",line);
			}
			else if ( argv[1].compareToIgnoreCase("table") == 0 ||
					  argv[1].compareToIgnoreCase("tables") == 0 )
			{
				if ( argv.length == 2 )
				{
					executeFile("file://firebird/showtable.txt",line);
				}
				else if ( argv.length >= 3 )
				{
					executeFile("file://firebird/showtable2.txt",line);
				}
			}
			else if ( argv[1].compareToIgnoreCase("index") == 0 )
			{
				if	( argv.length == 2 )
				{
					// Without a name, " %" is appended, so "show index" is passed on as "show
					// index %".
					executeFile("file://firebird/showindex.txt",line+" %");
				}
				else if	( argv.length >= 3 )
				{
					executeFile("file://firebird/showindex.txt",line);
				}
			}
			else if ( argv[1].compareToIgnoreCase("view") == 0 )
			{
				if	( argv.length >= 2 )
				{
					executeFile("file://firebird/showview.txt",line);
				}
			}
			else
			{
				// This branch sends only an error row event and no result event.
				EMDBRecord comment = new EMDBRecord(1);
				StringBuilder message = new StringBuilder(36);
				message.append("オブジェクト「");
				message.append(argv[1]);
				message.append("」は存在しません!!");
				comment.add(new EMStringData(message.toString()));
				this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ERROR,comment));
			}
		}
		catch(Exception e)
		{
			this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,e));
		}
	}
	
	/**
	 * Frontend audience / HELP
	 * @param	aCommandLine	Frontend コマンド実行文
	 */
	public void help(String aCommandLine)
	{
		// One single-column record is reused: the first line is added, and each later line
		// replaces element 0. Every row event therefore carries the same record object, and a
		// listener that keeps it sees only the last line.
		EMDBRecord row = new EMDBRecord(1);
		String[]		data = new String[12];
		data[0] = "Frontend commands:";
		data[1]	 = "BLOBDUMP\t\t\t-- 実装されていません";
		data[2]	 = "BLOBVIEW\t\t\t-- 実装されていません";
		data[3]	 = "EDIT\t\t\t-- 実装されていません";
		data[4]	 = "INPUT\t\t\t-- 実装されていません";
		data[5]	 = "OUTPUT\t\t\t-- 実装されていません";
		data[6]	 = "SHELL\t\t\t-- 実装されていません";
		data[7]	 = "SHOW <object> [<name>]\t\t-- システム情報の表示";
		data[8]	 = "\t表示可能オブジェクト\t-- INDEX/SYSTEM/TABLE/VIEW";
		data[9]	 = "QUIT\t\t\t-- RollBackして終了";
		data[10] = "EXIT\t\t\t-- Commitして終了";
		data[11] = "HELP\t\t\t-- このヘルプ表示";
		for ( int i=0 ; i<data.length ; i++ )
		{
			if ( i == 0 )
			{
				row.add(new EMStringData(data[i]));
			}
			else
			{
				row.set(0,new EMStringData(data[i]));
			}
			// send row data
			this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW,row));
		}
		// send result (success)
		this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_NONE,new Integer(1)));
	}

	/**
	 * Frontend audience / EXIT(Firebird)
	 * @param	aCommandLine	Frontend コマンド実行文
	 */
    public void exit(String aCommandLine)
	{
		try
		{
			// A failed commit is reported as an error, and the close is not signalled.
			this.connection.commit();
		}
		catch(SQLException aException)
		{
		    aException.printStackTrace();
			this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,aException));
			return;
		}
		this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_DB_CLOSE,null));
	}

	/**
	 * Frontend audience / QUIT(Firebird)
	 * @param	aCommandLine	Frontend コマンド実行文
	 */
    public void quit(String aCommandLine)
	{
		try
		{
			this.connection.rollback();
		}
		catch(SQLException aException)
		{
		    // A rollback failure is only printed, and the close is still signalled, unlike in
		    // exit.
		    aException.printStackTrace();
		}
		this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_DB_CLOSE,null));
	}

    /**
     * Frontend audience / CONNECT
     * @param	aCommandLine	Frontend コマンド実行文
     */
    public void conn(String aCommandLine)
	{
		// Exactly four whitespace-separated tokens are required: the command word, database, user
		// name and password, as in "\c emp.fdb SYSDBA pw".
		String[] argv = aCommandLine.split("\\s");
		if ( argv.length != 4 )
		{
			EMDBRecord comment = new EMDBRecord(1);
			comment.add(new EMStringData("Command ARGV Error !!\nUsage: \\c[onnect] DB名 ユーザー名 パスワード"));
			this.sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ERROR,comment));
		}
		else
		{
			// A password typed as "" or '' stands for an empty password.
			if (  argv[3].equals("\"\"") ||
				  argv[3].equals("''") )
			{
				argv[3] = "";
			}
			try
			{
				// Reconnects with the server, port and properties saved by the previous connect,
				// so only the database and credentials change; the new credentials are written
				// into that same saved properties object.
				this.connect(this.server,this.port,argv[1],argv[2],argv[3],this.info);
				// The command table is loaded again after a successful connect, and keys already
				// present are overwritten.
				this.commandDB.load(EMFirebirdDriver.class.getResource("firebird/command.properties"));
				this.commandDB.setIgnoreCase(true);
				this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_DB_CHANGE,null));
			}
			catch(Exception aException)
			{
				// If connect fails, the command table is not reloaded and the failure is reported
				// as an error result.
				this.sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,aException));
			}
		}
    }
}
