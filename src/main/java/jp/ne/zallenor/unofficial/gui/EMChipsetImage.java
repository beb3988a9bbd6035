package jp.ne.zallenor.unofficial.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * チップセットの画像を扱うユーティリティクラス。
 */
public class EMChipsetImage {

	// チップセット
	private Image chipset;
	
	// チップの幅と高さ
	private int chipWidth;
	private int chipHeight;
	
	// Toolkit
	private Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * 新しくチップセットの画像を設定する。
	 * @param aChipsetFilePath ファイルパス
	 * @param aChipWidth チップの幅
	 * @param aChipHeight チップの高さ
	 */
	public EMChipsetImage(String aChipsetFilePath, int aChipWidth, int aChipHeight) {
		// Toolkit creates the image lazily, so a missing file is not reported here.
		this.chipset = toolkit.createImage(aChipsetFilePath);
		this.chipWidth = aChipWidth;
		this.chipHeight = aChipHeight;
	}

	/**
	 * 新しくチップセットの画像を設定する。
	 * @param aChipsetFileURL URL
	 * @param aChipWidth チップの幅
	 * @param aChipHeight チップの高さ
	 */
	public EMChipsetImage(URL aChipsetFileURL, int aChipWidth, int aChipHeight) {
		this.chipset = toolkit.createImage(aChipsetFileURL);
		this.chipWidth = aChipWidth;
		this.chipHeight = aChipHeight;
	}
	
	/**
	 * 現在のチップの幅を取得する。
	 * @return int チップの幅
	 */
	public int getChipWidth() {
		return chipWidth;
	}

	/**
	 * 現在のチップの高さを取得する。
	 * @return int チップの高さ
	 */
	public int getChipHeight() {
		return chipHeight;
	}

	/**
	 * 指定された箇所の実際のチップイメージを取得する。
	 * @param aChipX 左上からのＸ方向のチップ位置（0スタート）
	 * @param aChipY 左上からのＹ方向のチップ位置（0スタート）
	 * @return Image イメージ
	 */
	public Image getChip(int aChipX, int aChipY) {
		// Chips form a grid from the top-left. Chip (2, 1) with 32x32 chips crops from x = 64, y =
		// 32, 32 wide and 32 high.
		ImageFilter filter = new CropImageFilter(this.getChipWidth() * aChipX,
				this.getChipHeight() * aChipY,
				this.getChipWidth(),
				this.getChipHeight());
		FilteredImageSource imagesource = new FilteredImageSource(chipset.getSource(), filter);
		// ImageIcon waits for the cropped image to load, so the returned Image is ready to draw.
		return new ImageIcon(toolkit.createImage(imagesource)).getImage();
	}
}
