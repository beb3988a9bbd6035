package jp.ne.zallenor.unofficial.gui.object;

import java.awt.event.MouseEvent;

/**
 * マウスのイベントを検知できるオブジェクトに必要なInterface。<br>
 */
public interface EMMouseActionEnableObject {

	/**
	 * mousePressedイベント
	 * 
	 * @param aMouseEvent AWTイベント
	 */
	public void mousePressed(MouseEvent aMouseEvent);

	/**
	 * mouseReleasedイベント
	 * 
	 * @param aMouseEvent AWTイベント
	 */
	public void mouseReleased(MouseEvent aMouseEvent);

	/**
	 * mouseClickedイベント
	 * 
	 * @param aMouseEvent AWTイベント
	 */
	public void mouseClicked(MouseEvent aMouseEvent);

	/**
	 * mouseDraggedイベント
	 * 
	 * @param aMouseEvent AWTイベント
	 */
	public void mouseDragged(MouseEvent aMouseEvent);
}
