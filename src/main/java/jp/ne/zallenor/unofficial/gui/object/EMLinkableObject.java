package jp.ne.zallenor.unofficial.gui.object;

import java.awt.Color;
import java.awt.Stroke;

/**
 * リンク対象となり得るオブジェクトを定義するインタフェース
 */
public interface EMLinkableObject {

	/**
	 * リンク対象を取得するメソッド
	 * 
	 * @return EMDisplayableObject : リンク対象のオブジェクト
	 */
	public EMDisplayableObject getLinkTarget();

	/**
	 * リンクの線種を取得します。
	 * @return 線種
	 */
	public Stroke getLinkStroke();

	/**
	 * リンク線の色を取得します。
	 * @return リンク線の色
	 */
	public Color getLinkColor();

}
