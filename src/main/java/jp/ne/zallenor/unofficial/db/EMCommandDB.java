/*
 * Holds command definitions as key/value properties and looks commands up by their first word.
 * Entries come from a properties file read by load or from add. isRegist and get reduce a command
 * line to a key before the lookup, and lowercase that key when ignoreCase is set, so stored keys
 * must already be in that form.
 */
package jp.ne.zallenor.unofficial.db;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 *
 * 外部定義ファイルからコマンドを取得するデータベース
 * <dl><dd>CommnadDB は、コマンドを処理する時に利用するもので、
 * <dd>コマンドを処理する都合上、大文字小文字を区別しません。
 * <dd>また、コマンド本体のみを扱うため、コマンドに付随する文章を無視します。
 * <dd>例々) \list table <TABLE> とか 一々無視します。
 * </dl>
 */
public final class EMCommandDB
{
//--------------------------------------------------------------------------------------------------------------------------------
// Instance Member
//--------------------------------------------------------------------------------------------------------------------------------
	private Properties	database	= new Properties();
	/**
	 * When true, isRegist and get lowercase the lookup key, but load and add never lowercase
	 * stored keys, so those keys are found only if written in lowercase.
	 */
	private	boolean		ignoreCase	= true;

//--------------------------------------------------------------------------------------------------------------------------------
// Constructor Method
//--------------------------------------------------------------------------------------------------------------------------------
    public EMCommandDB()
    {
    }
    
	/**
	 * ignoreCase is read only at lookup time, so setting it before or after load gives the same
	 * result.
	 */
	public EMCommandDB(URL aDBURL, boolean aCase)
	{
		this();
		setIgnoreCase(aCase);
		load(aDBURL);
	}

//--------------------------------------------------------------------------------------------------------------------------------
// Instance Method
//--------------------------------------------------------------------------------------------------------------------------------
	/**
	 * デストラクタ
	 * PropertiesリソースをGCの対象にする
	 */
	protected void finalize()
	{
		database.clear();
		database = null;
	}

	/**
	 * URLに対応したデータベース定義ファイルを読込
	 * @param	aDBURL	データベース定義ファイルのURL
	 */
	public void load(URL aDBURL)
	{
		// Loading adds to or overwrites existing keys rather than replacing the table, so loading
		// the same file twice leaves one copy of each key.
		try (InputStream stream = aDBURL.openStream())
		{
			this.database.load(stream);
		}
		catch(IOException e)
		{
			// 読込失敗時は無視する
		}
	}

	/**
	 * 大文字/小文字区別設定
	 * @param	aCase	大文字/小文字区別
	 */
	public void setIgnoreCase(boolean aCase)
	{
		this.ignoreCase = aCase;
	}

	/**
	 * 登録処理
	 * @param	aKey		登録キー
	 * @param	aOperate	登録実処理
	 */
	public void add(String aKey,String aOperate)
	{
		database.setProperty(aKey,aOperate);
	}

	/**
	 * 登録データクリア
	 */
	public void clear()
	{
		database.clear();
	}

	/**
	 * 該当コマンドの登録確認
	 * @param 	aCommand	コマンド実行文
	 * @return  true/false(登録サレテイル/登録サレテイナイ)
	 */
	public boolean isRegist(String aCommand)
	{
		// The first whitespace run and everything after it become "...", so "\list table EMP"
		// gives the key "\list..." and a bare "help" stays "help".
		String key = aCommand.replaceFirst("\\s+.+$","...");
		if  ( ignoreCase )
		{
			key = key.toLowerCase();
		}
		return((this.database.containsKey(key)));
	}
	
	/**
	 * 該当コマンドを取得
	 * @param 	aCommand	コマンド実行文
	 * @return  取得されたコマンドと実行処理
	 */
	public String get(String aCommand)
	{
		String key = aCommand.replaceFirst("\\s+.+$","...");
		if  ( ignoreCase )
		{
			key = key.toLowerCase();
		}
		// Uses the same key reduction as isRegist and returns null when no key matches.
		return(this.database.getProperty(key,null));
	}
}
