/*
 * Starts the application. It loads the settings file, connects the winning-number database and
 * creates its table, then builds and centres the main window on the Swing event thread. If
 * connecting or creating the table fails, the error is printed, shown in an error dialog and the
 * process exits with status 1, so the window is never built without a database.
 */
package loto6;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import loto6.gui.MainFrame;
import loto6.sql.LT6DB;
import loto6.util.ApConfig;

/**
 * LOTO6Checker の起動クラス<br>
 * ファイルのパスは作業ディレクトリからの相対パス（データベース ./db/LOTO6 と同じ）
 */
public class Main {

	/**
	 * 設定ファイル
	 */
	public static final String CONFIG_FILE = "./loto6.properties";

	/**
	 * 購入番号の既定ファイル
	 */
	public static final String MY_NUMBERS_FILE = "./mynumbers.lt6";

	/**
	 * アプリケーション設定
	 */
	public static final ApConfig CONFIG = new ApConfig();

	/**
	 * 当選番号データベース
	 */
	public static final LT6DB DB = new LT6DB();

	/**
	 * 起動処理
	 * @param args 未使用
	 */
	public static void main(String[] args) {
		// 設定ファイルがなければ初期値
		CONFIG.load(CONFIG_FILE);
		try {
			DB.connect();
			DB.createTable();
		} catch (Exception aException) {
			aException.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"データベースに接続できません！！\n" + aException.getMessage(), "起動エラー", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// A failing look-and-feel only prints its stack trace, and the frame still
					// opens with the default look.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception aException) {
					aException.printStackTrace();
				}
				MainFrame frame = new MainFrame();
				// 画面中央に表示
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				Dimension frameSize = frame.getSize();
				// Integer division centres the frame; for example, a 1920x1080 screen and an
				// 800x600 frame give a location of (560, 240).
				frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
				frame.setVisible(true);
			}
		});
	}
}
