package jp.ne.zallenor.unofficial.gui.object;

/**
 * 移動が可能なオブジェクトを定義する
 */
public interface EMMoveableObject {

	/**
	 * 新しい位置にオブジェクトを移動します。<br>
	 * 
	 * @param aX X座標
	 * @param aY Y座標
	 */
	public void setLocation(double aX, double aY);
	
}
