package jp.ne.zallenor.unofficial.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Stroke;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * EMScreenPaneの表示に関する設定を保持するクラス。
 * プロパティのデフォルト値もここで保持する。
 */
public class EMScreenPaneConfig {

	/** デフォルトの画面幅 */
	private static final String DEFAULT_WIDTH = "640";

	/** デフォルトの画面高さ */
	private static final String DEFAULT_HEIGHT = "480";

	/** デフォルトのチップ幅 */
	private static final String DEFAULT_CHIP_WIDTH = "32";

	/** デフォルトのチップ高さ */
	private static final String DEFAULT_CHIP_HEIGHT = "32";

	/** デフォルトのタイトル */
	private static final String DEFAULT_TITLE = "";

	/** デフォルトの背景色 */
	private static final String DEFAULT_BG_COLOR
			= Integer.toString(Color.WHITE.getRGB());

	/** デフォルトの文字色 */
	private static final String DEFAULT_CHAR_COLOR
			= Integer.toString(Color.WHITE.getRGB());

	/** デフォルトのメッセージボックス背景色 */
	private static final String DEFAULT_WINDOW_COLOR
			= Integer.toString(Color.BLUE.getRGB());

	/** デフォルトの選択色 */
	private static final String DEFAULT_SELECT_COLOR
			= Integer.toString(Color.GREEN.getRGB());

	/** デフォルトのリンク色 */
	private static final String DEFAULT_LINK_COLOR
			= Integer.toString(Color.BLUE.getRGB());

	/** デフォルトのフォント */
	private static final String DEFAULT_CHAR_FONT = "Serif/0/12";

	/** デフォルトのリンク線 */
	private static final String DEFAULT_LINK_STROKE = "4.0f";

	/** プロパティセット */
	private Properties config = new Properties();

	/**
	 * 設定を読み込む。
	 *
	 * @param aConfigPath 設定ファイルへのパス
	 */
	public void load(final String aConfigPath) {
		// Any IOException, including a missing file or malformed XML, clears every setting, so the
		// getters fall back to the defaults. The file is closed on both paths.
		try (FileInputStream input = new FileInputStream(aConfigPath)) {
			this.config.loadFromXML(input);
		} catch (IOException aException) {
			this.config.clear();
		}
	}

	/**
	 * 設定を保存する。
	 *
	 * @param aConfigPath 設定ファイルのパス
	 * @throws IOException 保存に失敗した場合
	 */
	public void save(final String aConfigPath) throws IOException {
		try (FileOutputStream output = new FileOutputStream(aConfigPath)) {
			this.config.storeToXML(output, "EMScreenPane Config");
		}
	}

	/**
	 * 画面サイズを設定する。
	 *
	 * @param aWidth 画面幅
	 * @param aHeight 画面高さ
	 */
	public void setSize(final int aWidth, final int aHeight) {
		this.config.setProperty("WIDTH", Integer.toString(aWidth));
		this.config.setProperty("HEIGHT", Integer.toString(aHeight));
	}

	/**
	 * チップサイズを設定する。
	 *
	 * @param aWidth チップ幅
	 * @param aHeight チップ高さ
	 */
	public void setChipSize(final int aWidth, final int aHeight) {
		this.config.setProperty("CHIPWIDTH", Integer.toString(aWidth));
		this.config.setProperty("CHIPHEIGHT", Integer.toString(aHeight));
	}

	/**
	 * タイトルを設定する。
	 *
	 * @param aTitle タイトル
	 */
	public void setTitle(final String aTitle) {
		this.config.setProperty("TITLE", aTitle);
	}

	/**
	 * 背景画像を設定する。
	 *
	 * @param aFilePath 画像ファイルへのパス
	 */
	public void setBGImage(final String aFilePath) {
		// A path that does not exist or cannot be read is ignored, and the previous value is kept.
		File file = new File(aFilePath);
		if (file.exists() && file.canRead()) {
			this.config.setProperty("BG_IMAGE", aFilePath);
		}
	}

	/**
	 * 背景色を設定する。
	 *
	 * @param aColor 背景色
	 */
	public void setBGColor(final Color aColor) {
		// Colours are stored as the signed int from getRGB, alpha included; white becomes "-1".
		this.config.setProperty("BG_COLOR", Integer.toString(aColor.getRGB()));
	}

	/**
	 * メッセージウィンドウの色を設定する。
	 *
	 * @param aColor 色
	 */
	public void setWindowColor(final Color aColor) {
		this.config.setProperty("WINDOW_COLOR", Integer.toString(aColor.getRGB()));
	}

	/**
	 * 選択色を設定する。
	 *
	 * @param aColor 色
	 */
	public void setSelectColor(final Color aColor) {
		this.config.setProperty("SELECT_COLOR", Integer.toString(aColor.getRGB()));
	}

	/**
	 * 文字の色を設定する。
	 *
	 * @param aColor 色
	 */
	public void setCharColor(final Color aColor) {
		this.config.setProperty("CHAR_COLOR", Integer.toString(aColor.getRGB()));
	}

	/**
	 * メッセージフォントを設定する。
	 *
	 * @param aFont フォント
	 */
	public void setCharFont(final Font aFont) {
		// Stored as name/style/size, like the default "Serif/0/12", where style 0 is Font.PLAIN.
		this.config.setProperty("CHAR_FONT", aFont.getName()
				+ "/" + aFont.getStyle()
				+ "/" + aFont.getSize());
	}

	/**
	 * リンク色を設定する。
	 *
	 * @param aColor リンク色
	 */
	public void setLinkColor(final Color aColor) {
		this.config.setProperty("LINK_COLOR", Integer.toString(aColor.getRGB()));
	}

	/**
	 * リンク線を設定する。
	 *
	 * @param aStroke リンク線
	 */
	public void setLinkStroke(final Stroke aStroke) {
		// Only BasicStroke is accepted; any other Stroke throws ClassCastException. Only the line
		// width is kept.
		this.config.setProperty("LINK_STROKE", Float.toString((
				(BasicStroke)aStroke).getLineWidth()));
	}

	/**
	 * 画面サイズを取得する。
	 *
	 * @return Dimension サイズ
	 */
	public Dimension getSize() {
		// A stored value that is not an integer makes parseInt throw NumberFormatException.
		return new Dimension(
				Integer.parseInt(this.config.getProperty("WIDTH",
						DEFAULT_WIDTH)),
				Integer.parseInt(this.config.getProperty("HEIGHT",
						DEFAULT_HEIGHT)));
	}

	/**
	 * チップサイズを取得する。
	 *
	 * @return Dimension サイズ
	 */
	public Dimension getChipSize() {
		return new Dimension(
				Integer.parseInt(this.config.getProperty("CHIPWIDTH",
						DEFAULT_CHIP_WIDTH)),
				Integer.parseInt(this.config.getProperty("CHIPHEIGHT",
						DEFAULT_CHIP_HEIGHT)));
	}

	/**
	 * タイトルを取得する。
	 *
	 * @return String タイトル
	 */
	public String getTitle() {
		return this.config.getProperty("TITLE", DEFAULT_TITLE);
	}

	/**
	 * 背景画像への参照を取得する。
	 *
	 * @return File 画像ファイル
	 */
	public File getBGImageFile() {
		// Returns null when no background image was set.
		String filePath = this.config.getProperty("BG_IMAGE");
		return filePath != null ? new File(filePath) : null;
	}

	/**
	 * 背景色を取得する。
	 *
	 * @return Color 色
	 */
	public Color getBGColor() {
		// new Color(int) ignores the alpha byte, so the colour read back is always opaque.
		return new Color(Integer.parseInt(this.config.getProperty(
				"BG_COLOR", DEFAULT_BG_COLOR)));
	}

	/**
	 * メッセージウィンドウの色を取得する。
	 *
	 * @return Color 色
	 */
	public Color getWindowColor() {
		return new Color(Integer.parseInt(this.config.getProperty(
				"WINDOW_COLOR", DEFAULT_WINDOW_COLOR)));
	}

	/**
	 * 文字の色を取得する。
	 *
	 * @return Color 色
	 */
	public Color getCharColor() {
		return new Color(Integer.parseInt(this.config.getProperty(
				"CHAR_COLOR", DEFAULT_CHAR_COLOR)));
	}

	/**
	 * 選択色を取得する。
	 *
	 * @return Color 色
	 */
	public Color getSelectColor() {
		return new Color(Integer.parseInt(this.config.getProperty(
				"SELECT_COLOR", DEFAULT_SELECT_COLOR)));
	}

	/**
	 * リンク色を取得する。
	 *
	 * @return Color 色
	 */
	public Color getLinkColor() {
		return new Color(Integer.parseInt(this.config.getProperty(
				"LINK_COLOR", DEFAULT_LINK_COLOR)));
	}

	/**
	 * メッセージフォントを取得する。
	 *
	 * @return Font フォント
	 */
	public Font getCharFont() {
		// The stored text is split on "/", so a font name containing "/" shifts the parts.
		String[] fontInfo = this.config.getProperty(
				"CHAR_FONT", DEFAULT_CHAR_FONT).split("/");
		return new Font(fontInfo[0],
				Integer.parseInt(fontInfo[1]),
				Integer.parseInt(fontInfo[2]));
	}

	/**
	 * リンク線を取得する。
	 *
	 * @return Stroke リンク線
	 */
	public Stroke getLinkStroke() {
		// The stroke is rebuilt from the width alone, with BasicStroke's default cap and join.
		return new BasicStroke(Float.parseFloat(
				this.config.getProperty("LINK_STROKE", DEFAULT_LINK_STROKE)));
	}
}
