/*
 * Holds classpath-relative image paths and a few constants, and resolves those paths through
 * Class.getResource, so a relative path such as "img/app.png" is looked up under the loto6
 * package. Most icons are kept as path strings and resolved when used. INFO_ICON and ERR_ICON are
 * loaded into ImageIcons as soon as the class is initialised.
 */
package loto6;

import java.net.URL;

import javax.swing.ImageIcon;

public final class LT6Resource {

	public static final String APP_ICON		= "img/app.png";
	public static final String TRAY_ICON	= "img/tray.png";
	/**
	 * These two fields call getIcon during static initialisation, so their images must exist
	 * before any member of this class is first touched.
	 */
	public static final ImageIcon INFO_ICON	= getIcon("img/info.png");
	public static final ImageIcon ERR_ICON	= getIcon("img/error.png");

	// メニュー
	public static final String LOAD_ICON		= "img/load.png";
	public static final String SAVE_ICON		= "img/save.png";
	public static final String ADD_ICON			= "img/add.png";
	public static final String EDIT_ICON		= "img/edit.png";
	public static final String DEL_ICON			= "img/del.png";
	public static final String NET_ICON			= "img/net.png";
	public static final String RUN_ICON			= "img/run.png";
	public static final String TIMER_ICON		= "img/timer.png";

	// 照合結果
	public static final String PRIZE_1_ICON		= "img/1.png";
	public static final String PRIZE_2_ICON		= "img/2.png";
	public static final String PRIZE_3_ICON		= "img/3.png";
	public static final String PRIZE_4_ICON		= "img/4.png";
	public static final String PRIZE_5_ICON		= "img/5.png";
	public static final String PRIZE_0_ICON		= "img/0.png";
	public static final String PRIZE_0_1_ICON	= "img/0-1.png";
	public static final String PRIZE_0_2_ICON	= "img/0-2.png";

	public static final String CO_ICON	= "img/co.png";

	public static final String LOGO_ICON = "img/logo.png";

	/**
	 * Wraps the URL from getURL in a Swing icon, so the path rule is the same as getURL.
	 */
	public static ImageIcon getIcon(String aPath){
		return new ImageIcon(LT6Resource.class.getResource(aPath));
	}

	/**
	 * Class.getResource returns null when nothing is found at the path. Callers such as
	 * Loto6BatchCheck call toString on the result straight away.
	 */
	public static URL getURL(String aPath){
		return LT6Resource.class.getResource(aPath);
	}

	/**
	 * H2 file database URL. The ./db path is resolved against the process working directory.
	 */
	public static final String DB_URL = "jdbc:h2:file:./db/LOTO6";

	/**
	 * Instance accessor for the static DB_URL, so callers need an object to use it.
	 */
	public String getDBURL(){
		return DB_URL;
	}

	public static final String SQL_PATH = "util/LT6SQL.properties";
}
