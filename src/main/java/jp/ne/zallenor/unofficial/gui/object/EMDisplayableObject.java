package jp.ne.zallenor.unofficial.gui.object;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * 仮想デスクトップ上のオブジェクトを定義する抽象クラス。<br>
 * 
 * <pre>
 * 表示可能なオブジェクトとして定義されます。<br>
 * オブジェクトすべては(汎用的なアプリケーションクラスも含め)このクラスを継承し、
 * 抽象メソッドを実装します。<br>
 *</pre>
 */
public abstract class EMDisplayableObject {

	/**
	 * オブジェクトの名前を取得します。
	 * 
	 * @return String :名前
	 */
	public abstract String getName();

	/**
	 * オブジェクトに関連付けられたImageを取得します。
	 * 
	 * @return Image : Image
	 */
	public abstract Image getImage();

	/**
	 * オブジェクトのウィンドウの色を取得します。
	 * 
	 * @return Color : 色
	 */
	public abstract Color getWindowColor();

	/**
	 * オブジェクトの色を取得します。
	 * 
	 * @return Color : 色
	 */
	public abstract Color getColor();

	/**
	 * オブジェクトのFontを取得します。
	 * 
	 * @return Font : フォント
	 */
	public abstract Font getFont();

	/**
	 * オブジェクトの左上のX座標を取得します。
	 * 
	 * @return double :座標
	 */
	public abstract double getX();

	/**
	 * オブジェクトの左上のY座標を取得します。
	 * 
	 * @return double :座標
	 */
	public abstract double getY();

	/**
	 * オブジェクトの幅を取得します。
	 * 
	 * @return double :幅
	 */
	public abstract double getWidth();

	/**
	 * オブジェクトの高さを取得します。
	 * 
	 * @return double :高さ
	 */
	public abstract double getHeight();

	/**
	 * オブジェクトの登録時間を取得します。
	 * 
	 * @return long :登録時間
	 */
	public abstract long getTime();
	
	/**
	 * 表示可能なメッセージを取得します。
	 * 
	 * @return String :メッセージ
	 */
	public abstract String getMessage();

	/**
	 * 表示可能なコメントを取得します。
	 * 
	 * @return String :コメント
	 */
	public abstract String getComment();

	/**
	 * このオブジェクトの表示・非表示状態。<br>
	 */
	private boolean visible = false;

	/**
	 * このオブジェクトの表示・非表示状態を設定します。
	 * 
	 * @param aVisible
	 *            true:Show false:Hide
	 */
	public final void setVisible(boolean aVisible) {
		// New objects start hidden because visible defaults to false, so setVisible(true) is
		// needed before they are shown. These accessors are final, so subclasses cannot change how
		// this state is stored.
		visible = aVisible;
	}

	/**
	 * このオブジェクトの表示・非表示状態を取得します。
	 * 
	 * @return boolean true:Visible false:Invisible
	 */
	public final boolean isVisible() {
		return visible;
	}
	
	/**
	 * このオブジェクトが選択可能であるかを示す
	 */
	private boolean selectable = true;
	
	/**
	 * このオブジェクトが選択可能であるかを設定するメソッド
	 * 
	 * @param aSelectable true : 選択可　false // 選択不可
	 */
	public final void setSelectable(boolean aSelectable) {
		// selectable defaults to true, so every object is selectable until it is switched off
		// here. This method is final like the visibility accessors.
		selectable = aSelectable;
	}

	/**
	 * このオブジェクトが選択可能であるかを取得するメソッド
	 * 
	 * @return boolean::true check selectable, false  check not selectable
	 */
	public final boolean isSelectable() {
		return selectable;
	}
	
}
