/*
 * Keeps the settings in one Properties object that load fills from a file and save writes back.
 * Setters store every value as text, and getters convert it back, falling back to the DEFAULT_
 * constants when a key is absent. Only the page URL is stored; the back-number, latest-draw and
 * per-draw CSV addresses are built from constants on each call. The weekday and hour are fixed,
 * while the minute is drawn at random once per instance.
 */
package loto6.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import jp.ne.zallenor.unofficial.util.EMDate;

/*
 * 設定ファイルを制御します。
 */
public class ApConfig {
	public static final String DEFAULT_URL = "https://www.mizuhobank.co.jp/takarakuji/loto/loto6/index.html";
	public static final String DEFAULT_BACKNUMBER_URL = "https://www.mizuhobank.co.jp/takarakuji/loto/backnumber/";
	public static final String DEFAULT_USE_PROXY = "false";
	public static final String DEFAULT_PROXY = "";
	public static final String DEFAULT_AUTO_GET = "false";
	public static final String DEFAULT_EMAIL = "";
	public static final String DEFAULT_SMTP = "";
	/**
	 * The port defaults keep leading zeros, and Integer.parseInt reads them as decimal, so "03128"
	 * gives 3128 and "00025" gives 25.
	 */
	public static final String DEFAULT_PROXY_PORT = "03128";
	public static final String DEFAULT_SMTP_PORT = "00025";
	public static final String DEFAULT_OUT_MAIL_SEND = "true";
	public static final String DEFAULT_EX_MAIL_SEND = "false";
	/**
	 * Both templates end with a %d for the current time in milliseconds; the lottery-number
	 * template also has an earlier %d for the draw number.
	 */
	public static final String DEFAULT_LATEST_TIMES_URL = "https://www.mizuhobank.co.jp/retail/takarakuji/loto/loto6/csv/loto6.csv?%d";
	public static final String DEFAULT_LOTTERY_NUMBER_URL = "https://www.mizuhobank.co.jp/retail/takarakuji/loto/loto6/csv/A102%d.CSV?%d";

	private Properties config = new Properties();
	private Random rand = new Random();
	/**
	 * Drawn once when the object is built, in the range 0 to 59, and never changed, so every
	 * getMinute call on one instance returns the same value.
	 */
	private int minute = rand.nextInt(60);

	/**
	 * 設定ファイルを読込みます。
	 * @param aConfigFile 設定ファイル
	 */
	public void load(final String aConfigFile){
		// Any exception, such as a missing or unreadable file, leads to setAllDefault instead of
		// being passed to the caller.
		try(FileInputStream inStream = new FileInputStream(aConfigFile)){
			config.load(inStream);
		}catch(Exception aException){
			setAllDefault();
		}
	}

	/**
	 * 設定ファイルを保存します。
	 * @param aConfigFile 設定ファイル
	 * @throws IOException
	 */
	public void save(final String aConfigFile) throws IOException{
		FileOutputStream outStream = new FileOutputStream(aConfigFile);
		// store writes every key currently held, including those set by setAllDefault, under the
		// given header comment.
		config.store(outStream, "Loto6Checker config File");
		outStream.close();
	}

	/**
	 * 設定値を全てデフォルトにします。
	 */
	public void setAllDefault(){
		config.setProperty("config.useProxy", DEFAULT_USE_PROXY);
		config.setProperty("config.proxy", DEFAULT_PROXY);
		config.setProperty("config.proxy.port", DEFAULT_PROXY_PORT);
		config.setProperty("config.autoGet", DEFAULT_AUTO_GET);
		config.setProperty("config.smtp", DEFAULT_SMTP);
		config.setProperty("config.smtp.port", DEFAULT_SMTP_PORT);
		config.setProperty("config.email", DEFAULT_EMAIL);
		config.setProperty("config.outmail", DEFAULT_OUT_MAIL_SEND);
		config.setProperty("config.exmail", DEFAULT_EX_MAIL_SEND);
		// config.url is not touched here, so getURL still returns a URL set earlier, or else
		// DEFAULT_URL.
		config.setProperty("config.dbpath", "");
	}

	/**
	 * 取得先のURLを設定します。
	 * @param aURL URL
	 */
	public void setURL(final String aURL){
		config.setProperty("config.url", aURL);
	}

	/**
	 * プロキシ経由かを設定します。
	 * @param aUseProxy プロキシ経由したくない場合は、falseを設定
	 */
	public void setUseProxy(final boolean aUseProxy){
		config.setProperty("config.useProxy", Boolean.toString(aUseProxy));
	}

	/**
	 * プロキシと利用ポートを設定します。
	 * @param aProxy 設定するプロキシ
	 * @param aPort 設定するポート
	 */
	public void setProxy(final String aProxy, final int aPort){
		config.setProperty("config.proxy", aProxy);
		config.setProperty("config.proxy.port", Integer.toString(aPort));
	}

	/**
	 * 自動取得を設定します。
	 * @param aAutoGet 自動取得しない場合は、falseを設定
	 */
	public void setAutoGet(final boolean aAutoGet){
		config.setProperty("config.autoGet", Boolean.toString(aAutoGet));
	}

	/**
	 * SMTPと利用ポートを設定します。
	 * @param aSMTP 設定するSMTP
	 * @param aPort 設定するポート
	 */
	public void setSMTP(final String aSMTP, final int aPort){
		config.setProperty("config.smtp", aSMTP);
		config.setProperty("config.smtp.port", Integer.toString(aPort));
	}

	/**
	 * E-Mailアドレスを設定します。
	 * @param aEMail 設定するE-Mailアドレス
	 */
	public void setEMail(final String aEMail){
		config.setProperty("config.email", aEMail);
	}

	/**
	 * 当選番号メール送信を設定します。
	 * @param aOutMail 当選番号メールをE-Mailアドレスに送信する場合は、trueを設定
	 */
	public void setOutMail(final boolean aOutMail){
		config.setProperty("config.outmail", Boolean.toString(aOutMail));
	}

	/**
	 * 結果メール送信を設定します。
	 * @param aEXMail 結果メールをE-Mailアドレスに送信する場合は、trueを設定
	 */
	public void setEXMail(final boolean aEXMail){
		config.setProperty("config.exmail", Boolean.toString(aEXMail));
	}

	/**
	 * 取得先を取得します。
	 * @return URL
	 */
	public String getURL(){
		return config.getProperty("config.url", DEFAULT_URL);
	}

	/**
	 * 取得先を取得します。(前回用)
	 */
	public String getOldURL(){
		// The string returned for pattern yyyyMM with offset -1 goes between "lt6-" and ".html"
		// after the back-number base; the stored settings play no part.
		String date = EMDate.nowCalMonth("yyyyMM", -1);
		return DEFAULT_BACKNUMBER_URL + "lt6-" + date + ".html";
	}

	/**
	 * 最新の抽選回を格納しているURLを取得します。
	 */
	public String getLatestTimesURL(){
		// The millisecond clock fills the query part, so calls made in different milliseconds give
		// different URLs.
		return String.format(DEFAULT_LATEST_TIMES_URL, System.currentTimeMillis());
	}

	/**
	 * 当選番号を格納しているURLを取得します。
	 * @param aTimes 抽選回
	 */
	public String getLotteryNumberURL(int aTimes){
		// aTimes fills the file name and the clock fills the query; for example, aTimes 1500 gives
		// file A1021500.CSV followed by ? and the milliseconds.
		return String.format(DEFAULT_LOTTERY_NUMBER_URL, aTimes, System.currentTimeMillis());
	}

	/**
	 * プロキシ経由かを取得します。
	 * @return プロキシ経由させたくない場合は、falseが返ります。
	 */
	public boolean getUseProxy(){
		// Boolean.valueOf treats any text other than true, in any letter case, as false; this also
		// holds for the other boolean getters.
		return Boolean.valueOf(config.getProperty("config.useProxy", DEFAULT_USE_PROXY));
	}

	/**
	 * プロキシを取得します。
	 * @return プロキシ
	 */
	public String getProxy(){
		return config.getProperty("config.proxy", DEFAULT_PROXY);
	}

	/**
	 * プロキシ利用ポートを取得します。
	 * @return ポート
	 */
	public int getProxyPort(){
		// A stored value that is not a whole number makes parseInt throw NumberFormatException;
		// getSMTPPort behaves the same way.
		return Integer.parseInt(config.getProperty("config.proxy.port", DEFAULT_PROXY_PORT));
	}

	/**
	 * 自動取得を取得します。
	 * @return 自動取得しない場合は、falseが返ります。
	 */
	public boolean getAutoGet(){
		return Boolean.valueOf(config.getProperty("config.autoGet", DEFAULT_AUTO_GET));
	}

	/**
	 * SMTPを取得します。
	 * @return SMTP
	 */
	public String getSMTP(){
		return config.getProperty("config.smtp", DEFAULT_SMTP);
	}

	/**
	 * SMTP利用ポートを取得します。
	 * @return ポート
	 */
	public int getSMTPPort(){
		return Integer.parseInt(config.getProperty("config.smtp.port", DEFAULT_SMTP_PORT));
	}

	/**
	 * E-Mailアドレスを取得します。
	 * @return E-Mailアドレス
	 */
	public String getEMail(){
		return config.getProperty("config.email", DEFAULT_EMAIL);
	}

	/**
	 * 当選番号メール送信を取得します。
	 * @return E-Mailアドレスに送信する場合は、trueが返ります。
	 */
	public boolean getOutMail(){
		return Boolean.valueOf(config.getProperty("config.outmail", DEFAULT_OUT_MAIL_SEND));
	}

	/**
	 * 結果メール送信を取得します。
	 * @return E-Mailアドレスに送信する場合は、trueが返ります。
	 */
	public boolean getEXMail(){
		return Boolean.valueOf(config.getProperty("config.exmail", DEFAULT_EX_MAIL_SEND));
	}

	/**
	 * 曜日を取得します。
	 * @return 常に木曜が返却されます。
	 */
	public String getWeekDay(){
		// Unlike the minute, the weekday string and the hour 21 are constants and never come from
		// the settings file.
		return "木";
	}

	/**
	 * 時間を取得します。
	 * @return 常に21時が返却されます。
	 */
	public int getHour(){
		return 21;
	}

	/**
	 * 時間（分）を取得します。0から59までの数値をランダムで紐付けます。
	 * @return 分
	 */
	public int getMinute(){
		return minute;
	}
}
