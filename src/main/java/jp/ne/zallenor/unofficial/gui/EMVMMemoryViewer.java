/*
 * Shows the JVM's heap use as label text plus two translucent bars drawn behind it. A Swing Timer
 * calls actionPerformed at the given interval, which samples Runtime, stores the used megabytes
 * and two usage ratios in fields, and updates the text. paint reads those fields to size the bars.
 * Nothing updates until start() is called. A right-button popup item sends its action to the same
 * actionPerformed, which tells timer ticks and menu clicks apart by event source.
 */
package jp.ne.zallenor.unofficial.gui;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * 実行時にJVMのメモリ使用率を表示するクラスです。<br>
 */
public class EMVMMemoryViewer extends JLabel implements ActionListener {

	/**
	 * Shown until the first timer tick replaces it.
	 */
	private static final String DEFAULT_MESSAGE = "--.--MB";

	// 定期的にVMのメモリ使用状況をチェックするタイマー
	private Timer vmTimer;
	
	// VMの使用状況。nowMemoryは使用量(MB単位)、nowMemoryPerType1/2は
	// 確保済みメモリ・最大使用可能量をそれぞれ1とした使用率。
	private double nowMemory = 0d;
	private double nowMemoryPerType1 = 0d;
	private double nowMemoryPerType2 = 0d;
	
	private Color graphColorType1;
	private Color graphColorType2;
	
	// メニュー
	private JPopupMenu gcMenu;
	private JMenuItem gcItem;


	/**
	 * コンストラクタ
	 * 
	 * @param aInterval 更新間隔
	 */
	public EMVMMemoryViewer(int aInterval) {
		super();
		// イベントの設定
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		
		gcMenu = new JPopupMenu("Menu");
		gcItem = new JMenuItem("GC");
		gcMenu.add(gcItem);
		
		gcItem.setForeground(Color.BLUE);
		// The viewer listens to both this item and the timer, so actionPerformed must branch on
		// the source.
		gcItem.addActionListener(this);
		
		setText(DEFAULT_MESSAGE);
		setForeground(Color.BLUE);
		
		graphColorType1 = new Color(0,0x66,0xFF);
		graphColorType2 = new Color(0xFF,0,0x66);
		
		setHorizontalAlignment(SwingConstants.RIGHT);

		// Created stopped, so start() is required before any sampling happens.
		vmTimer = new Timer(aInterval, this);
	}

	protected void finalize() {
		stop();
		vmTimer = null;
	}
	
	/**
	 * Timerをスタートさせます。
	 */
	public void start() {
		// Timerの開始
		vmTimer.start();
	}
	
	/**
	 * Timerをストップさせます。
	 */
	public void stop() {
		// Timerの停止
		vmTimer.stop();
	}

	/**
	 * ペイント
	 */
	public void paint(Graphics aGraphiecs) {
		Graphics2D graphics = (Graphics2D) aGraphiecs;
		
		// The composite and color are saved here and restored after the bars so the label text is
		// drawn opaque in its own color.
		AlphaComposite tmpComposite = (AlphaComposite)graphics.getComposite();
		Color tmpColor = graphics.getColor();

		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
        graphics.setComposite(ac);
        
        // Bar width is the ratio times component width. For example, width 200 and ratio 0.25 give
        // 50 pixels.
        double widthType1 = getWidth() * nowMemoryPerType1;
        double widthType2 = getWidth() * nowMemoryPerType2;
        
        graphics.setColor(graphColorType1);
        graphics.fill(new Rectangle2D.Double(0,0,widthType1,getHeight()/2));
        
        graphics.setColor(graphColorType2);
        // Integer division splits the height. For example, height 15 puts the top bar on rows 0–6
        // and the bottom bar on rows 7–13.
        graphics.fill(new Rectangle2D.Double(0,getHeight()/2,widthType2,getHeight()/2));
        
        graphics.setComposite(tmpComposite);
        graphics.setColor(tmpColor);
		// Called last so the text is painted over the bars.
		super.paint(aGraphiecs);
	}
	

	/**
	 * ActionListenr（Timer）
	 */
	public void actionPerformed(ActionEvent aEvent) {
		if (aEvent.getSource().equals(vmTimer)) {

			// Dividing by 1,000,000 gives decimal megabytes. For example, total 256,000,000, free
			// 64,000,000 and max 1,024,000,000 give 192 MB used, type1 0.75 and type2 0.1875.
			Runtime runtime = Runtime.getRuntime();
			// VMの空きメモリ
			long freeMemory = runtime.freeMemory();
			// VMが確保しているメモリ
			long totalMemory = runtime.totalMemory();
			// VMが使用できる最大メモリ
			long maxMemory = runtime.maxMemory();
			
			// 現在使用しているメモリ量
			nowMemory = (totalMemory-freeMemory) / 1000000d;
			
			// 実際に利用可能なメモリに対して現在の使用率
			nowMemoryPerType1 = (double)(totalMemory-freeMemory) / totalMemory;
			
			// JVMが使用できる最大メモリに対して現在の使用率
			nowMemoryPerType2 =  (double) (totalMemory-freeMemory) / maxMemory;
			
			// %06.2f zero-pads to six characters, so 5.3 prints as 005.30. Values of 1000 or more
			// simply print wider.
			setText(String.format("%06.2fMB/%06.2fMB/%06.2fMB",nowMemory,totalMemory/1000000d,maxMemory/1000000d));
			
		}		else if (aEvent.getSource().equals(gcItem)) {

			System.gc();
		}
	}

	/**
	 * Labelのmousepress系イベント(主にポップアップメニュー対応)
	 */
	public void processMouseEvent(MouseEvent aEvent) {
		// The menu opens only when the event also has the meta modifier, which AWT sets for
		// right-button events. Those events return without reaching super, so other mouse
		// listeners never see them.
		if ((aEvent.getModifiers() & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK) {
			if (aEvent.isMetaDown()) {
				gcMenu.show(this, aEvent.getX(), aEvent.getY());
				return;
			}
		} else if ((aEvent.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
			if (aEvent.isMetaDown()) {
				gcMenu.show(this, aEvent.getX(), aEvent.getY());
				return;
			}
		}
		super.processMouseEvent(aEvent);
	}
}
