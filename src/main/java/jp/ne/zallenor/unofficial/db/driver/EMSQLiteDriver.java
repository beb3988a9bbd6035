/*
 * Runs an SQLite session on top of EMSQLEngine. The constructor loads the extended-command table
 * and sets ';' as the statement terminator, and connect opens JDBC through the org.sqlite.JDBC
 * driver. read and inputRedirect take a file path and an optional charset from the command line,
 * then stream the file line by line. Each line either runs as a mapped extended command or joins a
 * buffer that goes to executeSQL once it ends with ';'. Callers get results only through
 * sqlEventListener row and result events, never through return values.
 */
package jp.ne.zallenor.unofficial.db.driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

public class EMSQLiteDriver extends EMSQLEngine implements EMSQLInterface
{
	public static final String PORT = "1";
	
	/**
	 * コンストラクタ
	 */
	public EMSQLiteDriver()
	{
		super();
		
		commandDB.load(EMSQLiteDriver.class.getResource("sqlite/command.properties"));
		// Lookups ignore letter case, so command lines that differ only in case map to the same
		// action.
		commandDB.setIgnoreCase(true);
		// read and inputRedirect end a statement when their buffer ends with this string, and
		// strip it before execution.
		setTerminate(";");
		
		this.defaultSchema = "";
	}

	/**
	 * DBサーバ接続処理
	 */
	public void connect(String aServer,String aPort,String aDB,String aUserID,String aPassword,Properties aInfo) throws Exception
	{
		// The URL is jdbc:sqlite:file: plus aDB, so aDB data/app.db gives
		// jdbc:sqlite:file:data/app.db; aServer and aPort are not part of it.
		this.connect("org.sqlite.JDBC",String.format("jdbc:sqlite:file:%s", aDB),aInfo);

		// These fields are set only after the connection call returns, so a failed connect throws
		// and leaves them unchanged.
		this.server = aServer;
		this.port = aPort;
		// Only the last path element is kept, so data/app.db is recorded as app.db.
		this.db = new File(aDB).getName();
		this.info = aInfo;
	}
	
	/**
	 * 終了処理
	 */
	public void shutdown(String aCommandLine)
	{
		// Only the first ';' is removed, wherever it appears: '.quit;' becomes '.quit', but 'a;b;'
		// becomes 'ab;'.
		String shutdownCmd = aCommandLine.replaceFirst(";", "");
		
		try
		{
			// Failures are swallowed, so the close notification below is sent whether or not the
			// command ran.
			this.executeSQL(shutdownCmd);
		}
		catch(Exception aException)
		{
			// 何もしない
		}
		
		// DB終了通知
		sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_DB_CLOSE,null));
	}
	
	/**
	 * .read機能
	 */
	public void read(String aCommandLine)
	{
		// A bare command with no path gets a usage error and never reaches the parsers below.
		if(aCommandLine.trim().equals(".read"))
		{
			sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,new Exception("Usage: .read ファイルパス (文字コード)")));
			return;
		}
		
		String filePath = null;
		String fileEncode = null;
		
		// READ構文から各パラメータを取得
		Matcher argvParseCase1 = Pattern.compile("\\.read\\s+\"(.+)\"\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
		
		// The four patterns are tried from most to least specific: quoted path with charset,
		// unquoted path with charset, quoted path alone, unquoted path alone. So .read "my
		// file.sql" UTF-8 gives path my file.sql and charset UTF-8, while .read init.sql falls
		// through to the last pattern.
		if(argvParseCase1.find())
		{
			// ファイルパス、文字コードを取得
			filePath = argvParseCase1.group(1);
			fileEncode = argvParseCase1.group(2);
		}
		else
		{
			// READ構文から各パラメータを取得
			Matcher argvParseCase2 = Pattern.compile("\\.read\\s+(.+)\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
			
			// The path group is greedy, so the charset is the text after the last whitespace. An
			// unquoted path with a space and no charset, such as .read my file, splits into path
			// my and charset file.
			if(argvParseCase2.find())
			{
				// ファイルパス、文字コードを取得
				filePath = argvParseCase2.group(1);
				fileEncode = argvParseCase2.group(2);
			}
			else
			{
				// READ構文から各パラメータを取得
				Matcher argvParseCase3 = Pattern.compile("\\.read\\s+\"(.+)\"$").matcher(aCommandLine.trim());
				
				// A quoted path with no charset fails the previous pattern because the closing
				// quote is not in the charset class, so it lands here.
				if(argvParseCase3.find())
				{
					// ファイルパス、文字コードを取得
					filePath = argvParseCase3.group(1);
					// With no charset given, the engine's inputEncode field is used.
					fileEncode = inputEncode;
				}
				else
				{
					// READ構文から各パラメータを取得
					Matcher argvParseCase4 = Pattern.compile("\\.read\\s+(.+)$").matcher(aCommandLine.trim());
					
					if(argvParseCase4.find())
					{
						// ファイルパス、文字コードを取得
						filePath = argvParseCase4.group(1);
						fileEncode = inputEncode;
					}
				}
			}
		}
		
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = null;
		String line = null;
		
		// If no pattern matched, filePath and fileEncode are still null and the charset lookup
		// throws; the catch below reports that error.
		try
		{
			// バッファ生成
			// 文字コードはファイルを開く前に確かめる(開いた後の失敗ではストリームが閉じられない)。
			Charset charset = Charset.forName(fileEncode);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),charset));
			
			// Lines are read until end of file; text left in the buffer without a closing
			// terminator at that point is never executed.
			while((line = reader.readLine()) != null)
			{
				// 入力行ごとに
				if(buffer.length() == 0)
				{
					// 拡張コマンド取得
					String operate = commandDB.get(line);
					// Extended commands are recognised only at the start of a statement, while the
					// buffer is empty; inside a multi-line statement the same text is appended as
					// SQL.
					if(operate != null)
					{
						if(operate.startsWith("file://"))
						{
							// コマンドファイル読み込み
							executeFile(operate,line);
						}
						else if(operate.startsWith("method://"))
						{
							// Nesting is rejected by throwing, which the catch below turns into
							// one error event and which skips the rest of the file; an exception
							// from executeSQL ends reading the same way.
							if(operate.startsWith("method://read"))
							{
								// .read機能の入れ子は駄目
								throw new Exception(String.format("ファイル(%s)内に「.read」記述は使用できません。",filePath));
							}
							else if(operate.startsWith("method://inputRedirect"))
							{
								// <機能の入れ子は駄目
								throw new Exception(String.format("ファイル(%s)内に「<」記述は使用できません。",filePath));
							}
							else
							{
								// メソッド呼び出し実行
								executeMethod(operate,line);
							}
						}
						
						// Mapped lines never enter the SQL buffer; a mapping that starts with
						// neither prefix is skipped without running anything.
						continue;
					}
				}
				
				// Each line gets a leading space so lines join: SELECT * then FROM t; become '
				// SELECT * FROM t;', which runs as ' SELECT * FROM t'. A line ending in '; ' with
				// a trailing space does not end the statement.
				buffer.append(" ");
				buffer.append(line);
				
				// バッファ末尾が終端文字列の場合
				if(buffer.toString().endsWith(terminate))
				{
					// SQL取得と実行
					this.executeSQL(buffer.toString().replaceFirst(terminate+"\\s*$", ""));
					// Clearing the buffer starts a new statement and turns extended-command lookup
					// back on for the next line.
					buffer.delete(0, buffer.length());
				}
			}
		}
		catch(Exception aException)
		{
			// エラいろいろ
			sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE, aException));
		}
		finally
		{
			// The reader is closed whether reading finished or failed; a close error is dropped
			// and produces no second event.
			try
			{
				if(reader != null)
				{
					reader.close();
				}
			}
			catch(IOException exception)
			{
				// 無視
			}
		}
	}
	
	/**
	 * 入力リダイレクト機能
	 */
	public void inputRedirect(String aCommandLine)
	{
		// Same flow as read but keyed on a leading '<'; a bare '<' gets a usage error.
		if(aCommandLine.trim().equals("<"))
		{
			sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,new Exception("Usage: < ファイルパス (文字コード)")));
			return;
		}
		
		String filePath = null;
		String fileEncode = null;
		
		// <構文から各パラメータを取得
		Matcher argvParseCase1 = Pattern.compile("<\\s+\"(.+)\"\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
		
		// Patterns mirror read's order, so < "a b.sql" Shift_JIS takes path a b.sql with charset
		// Shift_JIS, and an unquoted lone path falls back to inputEncode.
		if(argvParseCase1.find())
		{
			// ファイルパス、文字コードを取得
			filePath = argvParseCase1.group(1);
			fileEncode = argvParseCase1.group(2);
		}
		else
		{
			// <構文から各パラメータを取得
			Matcher argvParseCase2 = Pattern.compile("<\\s+(.+)\\s+([a-zA-Z0-9_\\-]+)$").matcher(aCommandLine.trim());
			
			if(argvParseCase2.find())
			{
				// ファイルパス、文字コードを取得
				filePath = argvParseCase2.group(1);
				fileEncode = argvParseCase2.group(2);
			}
			else
			{
				// <構文から各パラメータを取得
				Matcher argvParseCase3 = Pattern.compile("<\\s+\"(.+)\"$").matcher(aCommandLine.trim());
				
				if(argvParseCase3.find())
				{
					// ファイルパス、文字コードを取得
					filePath = argvParseCase3.group(1);
					fileEncode = inputEncode;
				}
				else
				{
					// <構文から各パラメータを取得
					Matcher argvParseCase4 = Pattern.compile("<\\s+(.+)$").matcher(aCommandLine.trim());
					
					if(argvParseCase4.find())
					{
						// ファイルパス、文字コードを取得
						filePath = argvParseCase4.group(1);
						fileEncode = inputEncode;
					}
				}
			}
		}
		
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = null;
		String line = null;
		
		// If no pattern matched, both values are still null, so Charset.forName throws and the
		// catch reports it.
		try
		{
			// バッファ生成
			// 文字コードはファイルを開く前に確かめる(開いた後の失敗ではストリームが閉じられない)。
			Charset charset = Charset.forName(fileEncode);
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),charset));
			
			while((line = reader.readLine()) != null)
			{
				// 入力行ごとに
				if(buffer.length() == 0)
				{
					// 拡張コマンド取得
					String operate = commandDB.get(line);
					if(operate != null)
					{
						if(operate.startsWith("file://"))
						{
							// コマンドファイル読み込み
							executeFile(operate,line);
						}
						else if(operate.startsWith("method://"))
						{
							// The '<' mapping is checked first, then '.read'; either one aborts
							// the whole redirect with one error event.
							if(operate.startsWith("method://inputRedirect"))
							{
								// <機能の入れ子は駄目
								throw new Exception(String.format("ファイル(%s)内に「<」記述は使用できません。",filePath));
							}
							else if(operate.startsWith("method://read"))
							{
								// .read機能の入れ子は駄目
								throw new Exception(String.format("ファイル(%s)内に「.read」記述は使用できません。",filePath));
							}
							else
							{
								// メソッド呼び出し実行
								executeMethod(operate,line);
							}
						}
						
						// Mapped lines skip the buffer; unmatched prefixes are silently ignored.
						continue;
					}
				}
				
				buffer.append(" ");
				buffer.append(line);
				
				// バッファ末尾が終端文字列の場合
				if(buffer.toString().endsWith(terminate))
				{
					// SQL取得と実行
					this.executeSQL(buffer.toString().replaceFirst(terminate+"\\s*$", ""));
					// Resetting the buffer lets the next line be checked as an extended command
					// again.
					buffer.delete(0, buffer.length());
				}
			}
		}
		catch(Exception aException)
		{
			// エラいろいろ
			sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR, EMSQLResultEvent.OPERATE_NONE, aException));
		}
		finally
		{
			// Close failures are ignored; any earlier error has already been reported.
			try
			{
				if(reader != null)
				{
					reader.close();
				}
			}
			catch(IOException exception)
			{
				// 無視
			}
		}
	}
	
	/**
	 * ヘルプ機能
	 */
	public void help(String aCommandLine)
	{
		// One single-column record is reused for every help line: the first pass adds the column
		// and later passes overwrite it with set(0, ...).
		EMDBRecord row = new EMDBRecord(1);
		String[] data = 
		{
			".indices TABLE TABLE に関する全てのインデックスを表示する",
			".nullvalue STRING\tSQLTerm2NDでサポート",
			".output FILENAME\tSQLTerm2NDでサポート",
			".read FILENAME\tFILENAMEの中のSQLを実行する",
			".schema\tテーブル構造を表示",
			".tables\tデータベース一覧を表示",
			".exit\t終了",
			".quit\t終了"
		};
		
		for(int i = 0;i < data.length;i++)
		{
			if(i == 0)
			{
				row.add(new EMStringData(data[i]));
			}
			else
			{
				// Every row event carries this same record object, so a record a listener got
				// earlier now holds the newer text.
				row.set(0, new EMStringData(data[i]));
			}
			
			// イベント通知
			sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW,row));
		}
		
		// 正常終了を通知
		sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_NONE,new Integer(1)));
	}
}
