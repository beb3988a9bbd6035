/*
 * Keeps displayable objects in eight lists, six drawing layers plus a front list and a message
 * list, and draws them on a Swing panel through an off-screen image, refreshed by a Swing timer
 * once start() is called and by repaint() after each change. paint draws the background, link
 * lines, objects of the layers whose bits are set in layerFlag, the red attention ring, the title,
 * the rubber-band selection and a paged message window, in that order. The mouse handlers share
 * mousePoint, lastPressPoint, oldMousePoint, selectedPoints, chainEvent and the objectCatch and
 * objectsSelected flags. A press picks the topmost selectable object or pages the messages, a drag
 * moves caught objects or spans a rectangle that paint turns into a multi-selection, and a release
 * clears or commits that selection. Objects keep unscaled coordinates that are multiplied by
 * scaleX and scaleY when drawn or hit-tested, while their widths and heights are used unscaled.
 */
package jp.ne.zallenor.unofficial.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.ne.zallenor.unofficial.gui.object.EMDisplayableObject;
import jp.ne.zallenor.unofficial.gui.object.EMLinkableObject;
import jp.ne.zallenor.unofficial.gui.object.EMMouseActionEnableObject;
import jp.ne.zallenor.unofficial.gui.object.EMMoveableObject;
import jp.ne.zallenor.unofficial.util.EMMatch;

/**
 * 自動ドロー機能を有したJPanelです。<br>
 * スクリーンに表示するオブジェクトは、Listにて複数保持し、
 * 複数を描画することができます。<br>
 * Listを収納する引き出しを複数を用意し、重なり具合を自由に配置することができます。<br>
 * また、表示そのものを自由にコントロールが可能で、特定のエリアを動かすための操作を持っています。<br>
 *
 * @see EMScreenPaneConfig
 * @see EMDisplayableObject
 * @see EMLinkableObject
 * @see EMMouseActionEnableObject
 *
 */
public class EMScreenPane extends JPanel implements ActionListener,MouseListener,MouseMotionListener,ComponentListener {

	/** レイヤ０ */
	public static final int LAYER_0 = 0;
	/** レイヤ１ */
	public static final int LAYER_1 = 1;
	/** レイヤ２ */
	public static final int LAYER_2 = 2;
	/** レイヤ３ */
	public static final int LAYER_3 = 3;
	/** レイヤ４ */
	public static final int LAYER_4 = 4;
	/** レイヤ５ */
	public static final int LAYER_5 = 5;
	/** レイヤ：フロントスクリーン */
	public static final int LAYER_FRONT = 6;
	/** レイヤ：メッセージスクリーン */
	public static final int LAYER_MESSAGE = 7;

	/** 表示なし */
	public static final int NONE_DISPLAY = 0;
	/** 表示フラグ：フロントスクリーン */
	public static final int DISPLAY_LAYER_FRONT = 64;
	/** 表示フラグ：メッセージスクリーン */
	public static final int DISPLAY_LAYER_MESSAGE = 128;
	/** 表示フラグ：レイヤ０ */
	public static final int DISPLAY_LAYER_0 = 1|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;
	/** 表示フラグ：レイヤ１ */
	public static final int DISPLAY_LAYER_1 = 2|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;
	/** 表示フラグ：レイヤ２ */
	public static final int DISPLAY_LAYER_2 = 4|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;
	/** 表示フラグ：レイヤ３ */
	public static final int DISPLAY_LAYER_3 = 8|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;
	/** 表示フラグ：レイヤ４ */
	public static final int DISPLAY_LAYER_4 = 0x10|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;
	/** 表示フラグ：レイヤ５ */
	public static final int DISPLAY_LAYER_5 = 0x20|DISPLAY_LAYER_FRONT|DISPLAY_LAYER_MESSAGE;

	/** レイヤ全表示のフラグ */
	public static final int ALL_DISPLAY = 255;

	/** スクリーン設定 */
	private EMScreenPaneConfig config;
	/** 背景イメージ */
	private ImageIcon bgImage;

	/** 描画タイマー */
	private Timer drawTimer;
	/** タイマーを一時停止したかどうか？<br> */
	private boolean timerPause;

	/** スケールX */
	private double scaleX;
	/** スケールY */
	private double scaleY;

	/** スクリーン（Component）リスト */
	private ArrayList[] objects;

	/** マウスの現在地 */
	private Point mousePoint;
	/** マウスの最後に押下した座標 */
	private Point lastPressPoint;
	/** マウスの前回の位置 */
	private Point oldMousePoint;
	/** Chainイベントを保持しているポイント */
	private Point chainEvent;
	/** マウスがドラッグされているかのフラグ */
	private boolean mouseDragged;
	/** オブジェクトが選択されたかのフラグ */
	private boolean objectCatch;
	/** 複数のオブジェクトが選択されたかのフラグ */
	private boolean objectsSelected;
	/** 選択されたポイント */
	private Object[] selectedPoints;

	/** レイヤ描画フラグ */
	private int layerFlag;

	/** 注意オブジェクト */
	private EMDisplayableObject attentionObject;

	/** メッセージキュー */
	private String[] messageQueue;
	/** メッセージキューのインデックス */
	private int messageQueueIndex;
	/** 次回のメッセージキューのインデックス */
	private int messageQueueNextIndex;

	/**
	 * 自動ドロー機能を有したJPanelです。<br>
	 * スクリーンに表示するオブジェクトは、Listにて複数保持し、
	 * 複数を描画することができます。<br>
	 * Listを収納する引き出しを複数を用意し、重なり具合を自由に配置することができます。<br>
	 * また、表示そのものを自由にコントロールが可能で、特定のエリアを動かすための操作を持っています。<br>
	 *
	 * @see EMScreenPaneConfig
	 * @see EMDisplayableObject
	 * @see EMLinkableObject
	 * @see EMMouseActionEnableObject
	 */
	public EMScreenPane() {
		// 初期化
		this.setOpaque(true);
		this.setDoubleBuffered(true);
		this.setAutoscrolls(true);
		this.setMouseEvent(true);

		// マウスの補足点を初期化（範囲外指定）
		this.mousePoint = new Point(-1, -1);
		// All three points start at (-1, -1), outside the panel, until mouse events overwrite
		// them.
		this.oldMousePoint = new Point(-1, -1);
		this.lastPressPoint = new Point(-1, -1);
		this.chainEvent = null;
		this.mouseDragged = false;
		this.objectCatch = false;
		this.objectsSelected = false;

		// 背景イメージを未作成
		this.bgImage = null;

		// スクリーンコンフィグの初期化
		this.setConfig(new EMScreenPaneConfig());

		// 描画用のタイマーを準備
		this.drawTimer = new Timer(41, this);
		// The 41 ms delay gives about 24 ticks a second, and coalescing merges ticks that queue up
		// while the event thread is busy. The timer only runs after start(). The resize that
		// setConfig ran above read scaleX and scaleY while both were still 0.0, so the pane stays
		// 0 by 0 until setScale(1, 1) below resizes it again.
		this.drawTimer.setCoalesce(true);

		// タイマーの一時停止フラグをクリア
		this.timerPause = false;

		// スケーリング
		this.setScale(1, 1);

		// レイアウトをクリア
		this.setLayout(null);

		// 領域の確保
		this.objects = new ArrayList[8];
		// Indices 0 to 5 are the drawing layers, LAYER_FRONT (6) holds copies of the objects
		// picked by select or selects, and LAYER_MESSAGE (7) is reached by removeObject, which
		// scans all eight lists. paint loops only over 0 to 5, so neither of the last two lists is
		// drawn.
		this.objects[LAYER_0] = new ArrayList();
		this.objects[LAYER_1] = new ArrayList();
		this.objects[LAYER_2] = new ArrayList();
		this.objects[LAYER_3] = new ArrayList();
		this.objects[LAYER_4] = new ArrayList();
		this.objects[LAYER_5] = new ArrayList();
		this.objects[LAYER_FRONT] = new ArrayList();
		this.objects[LAYER_MESSAGE] = new ArrayList();

		// レイヤ描画フラグの初期化
		this.setDisplayLayer(ALL_DISPLAY);

		// 選択オブジェクトのクリア
		this.setSelectedObjects(null);

		// 注目オブジェクトのクリア
		this.attentionObject = null;

		// メッセージキューのクリア
		this.messageQueue = null;
		this.messageQueueIndex = 0;
		this.messageQueueNextIndex = 0;

		// イベントリスナ登録
		this.addComponentListener(this);
	}

	/**
	 * スクリーンのコンフィグを設定します。<br>
	 *
	 * @param aConfig スクリーンコンフィグ
	 * @see EMScreenPaneConfig
	 */
	public void setConfig(final EMScreenPaneConfig aConfig){

		// コンフィグを設定
		this.config = aConfig;

		// スクリーンコンフィグの背景イメージが存在していて、かつ読み取りが可能な場合、背景イメージを設定
		this.bgImage = null;
		// The file is used only when the config names one and it is readable. bgImage was cleared
		// just above, so switching to a config without a file drops the old background, and resize
		// falls back to the config size.
		if (this.config.getBGImageFile() != null &&
			this.config.getBGImageFile().canRead()){
			// Each config sets its own image, or none; any load error leaves the background empty.
			try{
				// The path is turned into a URI and then a URL for this ImageIcon constructor. The
				// icon's width and height later drive resize.
				this.bgImage =
					new ImageIcon(this.config.getBGImageFile().toURI().toURL());
			}catch(Exception aException){
				// 読み込みに失敗した場合は背景イメージなし
				this.bgImage = null;
			}
		}

		// リサイズ
		this.resize();
	}

	/**
	 * スクリーンのコンフィグを取得します。<br>
	 *
	 * @return スクリーンコンフィグ
	 * @see EMScreenPaneConfig
	 */
	public EMScreenPaneConfig getConfig(){

		// コンフィグを返す
		return this.config;
	}

	/**
	 * オブジェクトをスクリーンに追加します。<br>
	 *
	 * @param aLayer 追加するレイヤ
	 * @param aObjects 追加するオブジェクト
	 * @throws ArrayIndexOutOfBoundsException レイヤーが、{0-5}以外の場合
	 * @throws ClassCastException オブジェクトが無効に場合
	 */
	public void addObjects(final int aLayer,final EMDisplayableObject[] aObjects){
		// レイヤを確認
		if (aLayer < LAYER_0 || aLayer > LAYER_5)
		{ throw new ArrayIndexOutOfBoundsException("Layer Index Error"); }

		// オブジェクトを追加
		for (int i = 0; i < aObjects.length; i++)
		{
			// For non-null elements the parameter type already passes this test, so only a null
			// element fails it and raises the ClassCastException; elements before it have already
			// been added to the layer.
			if (aObjects[i] instanceof EMDisplayableObject)
			{ this.objects[aLayer].add(aObjects[i]); }
			else
			{ throw new ClassCastException("Object is not Implement EMDisplayableObject"); }
		}

		// 再描画
		this.repaint();
	}

	/**
	 * オブジェクトをフロントスクリーンに追加します。<br>
	 *
	 * @param aObject 追加するオブジェクト
	 */
	private void addObjectToFront(final EMDisplayableObject aObject){
		// オブジェクトを追加
		if (aObject instanceof EMDisplayableObject &&
			this.objects[LAYER_FRONT].contains(aObject) == false)
		{ this.objects[LAYER_FRONT].add(aObject); }

		// 再描画
		this.repaint();
	}

	/**
	 * 指定したレイヤのオブジェクトを除去します。<br>
	 *
	 * @param aLayer 除去するレイヤ
	 * @throws ArrayIndexOutOfBoundsException レイヤーが、{0-5}以外の場合
	 */
	public void removeObjects(final int aLayer){
		// レイヤを確認
		if (aLayer < LAYER_0 || aLayer > LAYER_5)
		{ throw new ArrayIndexOutOfBoundsException("Layer Index Error"); }

		// オブジェクトを除去
		this.objects[aLayer].clear();

		// 再描画
		this.repaint();
	}

	/**
	 * 特定のオブジェクトを除去します。<br>
	 *
	 * @param aObject 除去するオブジェクト
	 */
	public void removeObject(final EMDisplayableObject aObject){
		// オブジェクトを除去
		for (int i = 0; i < this.objects.length; i++)
		{ if (this.objects[i].contains(aObject))
		{ this.objects[i].remove(aObject); } }

		// 再描画
		this.repaint();
	}

	/**
	 * 注目するオブジェクトを設定をします。<br>
	 * このオブジェクトは、再表示アクション時に、スクロールができる場合、フォーカスの対象となります。<br>
	 *
	 * @param aObject 注目するオブジェクト
	 */
	public void setAttentionObject(final EMDisplayableObject aObject){
		// オブジェクトを設定
		this.attentionObject = aObject;

		// 再描画
		this.repaint();

		// 注目オブジェがスクロールフェースにある場合フォーカス
		this.adjust();
	}

	/**
	 * スクリーンの位置を調節して、注目オブジェクトを画面に映します。<br>
	 */
	public void adjust(){
		// 注目オブジェが存在する場合のみ調節
		if (this.attentionObject != null){
			// 表示範囲に合わせて、スクロールを変更
			Rectangle viewRect = this.getVisibleRect();
			// The target rectangle starts one object width left and one object height above the
			// object's stored position and is as large as the current viewport, so scrolling
			// leaves the object roughly one object size in from the view's top-left corner. Stored
			// coordinates are used here without scaleX or scaleY.
			this.scrollRectToVisible(new Rectangle((int)(this.attentionObject.getX() - this.attentionObject.getWidth())	,
												   (int)(this.attentionObject.getY() - this.attentionObject.getHeight()),
												    viewRect.width	,
												    viewRect.height	));
		}
	}

	/**
	 * スクリーンをスケーリングします。<br>
	 * 特殊効果を生み出すのに使用します。<br>
	 *
	 * @param aScaleX 横の倍率
	 * @param aScaleY 縦の倍率
	 */
	public void setScale(final double aScaleX,final double aScaleY){

		// スケーリング設定
		this.scaleX = aScaleX;
		// resize runs only after both factors are stored, so the preferred size is recomputed from
		// the config or background size times the new scale. The factors also multiply every
		// object position drawn and hit-tested from then on.
		this.scaleY = aScaleY;

		// リサイズ
		this.resize();
	}

	/**
	 * 描画リフレッシュレートを設定します。<br>
	 * 大量のオブジェクトがある場合に効果的です。<br>
	 *
	 * @param aCycle リフレッシュレート／msec
	 */
	public void setDrawCycle(final int aCycle){
		// 再描画周期が０以上の場合だけ設定
		if (aCycle >= 0)
		{ this.drawTimer.setDelay(aCycle); }
	}

	/**
	 * マウスリスナを登録／除去します。<br>
	 * マウス動作を意識しない場合は、登録しないようにします。<br>
	 *
	 * @param aFlag 登録フラグ
	 */
	public void setMouseEvent(final boolean aFlag){
		// マウスリスナを登録
		if (aFlag == true){
			// Both listeners are this object, so the mouse handlers below run only after this
			// branch has been taken.
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}else{
			this.removeMouseListener(this);
			this.removeMouseMotionListener(this);
		}
	}

	/**
	 * 表示レイヤを変更します。<br>
	 *
	 * @param aFlag 表示レイヤフラグ
	 * @see #DISPLAY_LAYER_0
	 * @see #DISPLAY_LAYER_1
	 * @see #DISPLAY_LAYER_2
	 * @see #DISPLAY_LAYER_3
	 * @see #DISPLAY_LAYER_4
	 * @see #DISPLAY_LAYER_5
	 * @see #ALL_DISPLAY
	 * @throws ArrayIndexOutOfBoundsException 設定フラグが、DISPLAY_LAYER_0からALL_DISPLAYの範囲外の場合
	 */
	public void setDisplayLayer(final int aFlag){
		// レイヤを確認
		if (aFlag < DISPLAY_LAYER_0 || aFlag > ALL_DISPLAY)
		{ throw new ArrayIndexOutOfBoundsException("Layer Index Error"); }

		// 表示レイヤフラグを設定
		this.layerFlag = aFlag;

		// 再描画
		this.repaint();
	}

	/**
	 * 選択オブジェクト一覧を設定します。描画確認時にのみ使用してください。<br>
	 *
	 * @param aPoints 選択オブジェクト一覧
	 */
	public void setSelectedObjects(final Object[] aPoints){
		// Entries come in pairs of Points: the (layer, index) of an object in layers 0 to 5,
		// followed by (LAYER_FRONT, index) of its copy in the front list. isSelected matches any
		// entry, while mouseDragged walks only the even positions. Null means nothing is selected.
		this.selectedPoints = aPoints;
	}

	/**
	 * 表示するメッセージを設定します。<br>
	 *
	 * @param aMessages 表示するメッセージ
	 */
	public void setMessages(final String[] aMessages){
		// メッセージキューを設定
		this.messageQueue = aMessages;
		// Both indices restart at zero so the first page begins at the first string.
		// drawMessageWindow then sets the next index, and mousePressed advances to it.
		this.messageQueueIndex = 0;
		this.messageQueueNextIndex = 0;
	}

	/**
	 * パネルを以下の順序で描画します。<br>
	 * <pre>
	 * - 背景イメージ
	 * - アクセサリのリンク
	 * - 通常オブジェクト
	 * - 注目オブジェクト
	 * - スクリーンタイトル
	 * - 選択フィールド
	 * - メッセージ
	 * </pre>
	 *
	 * @param aGraphics 出力先グラフィック
	 */
	public void paint(final Graphics aGraphics){
		// サイズを取得
		Dimension size = this.getSize();

		// Swingオリジナルのグラフィック（描画先）
		Graphics2D paneGraphic = (Graphics2D)aGraphics;

		// オフスクリーンを作成
		Image offImage = this.createImage(size.width, size.height);
		// Everything is drawn into this image and copied to the panel by one drawImage at the end,
		// so the panel receives a finished frame. The image is recreated on every paint at the
		// current size.
		Graphics2D graphic = (Graphics2D)offImage.getGraphics();

		// フォントの設定
		graphic.setFont(this.config.getCharFont());
		// These metrics come from the config font and size the title box further down.
		// drawMessageWindow also reads this font from the same graphics.
		FontMetrics fontMetrics = graphic.getFontMetrics();

		// スケーリングの設定
		AffineTransform affine = new AffineTransform();
		// The transform scales only the background image. Objects are placed by multiplying their
		// coordinates by scaleX and scaleY in each draw method.
		affine.scale(this.scaleX, this.scaleY);

		// 背景の描画
		if (this.bgImage != null){
			// 背景イメージがある場合は、背景イメージを描画
			graphic.drawImage(this.bgImage.getImage(), affine, this);
		}else{
			// 背景イメージがない場合は、背景色で塗りつぶす
			graphic.setBackground(this.config.getBGColor());
			// clearRect fills with the colour given to setBackground, so the whole off-screen area
			// takes the config background colour.
			graphic.clearRect(0, 0, size.width, size.height);
		}

		// 各種コンポーネントの描画
		for (int i = 0; i <= LAYER_5; i++){
			// オブジェクト集合を取得
			ArrayList layer = this.objects[i];

			// 取得したレイヤーの総数を取得
			int loopCount = layer.size();

			// 現在のレイヤを取得
			int nowLayer = (int)Math.pow(2, i);

			// レイヤをチェック
			boolean visibleFlag = true;
			// A layer is shown when its bit is set. For i = 3 nowLayer is 8, so a flag of
			// DISPLAY_LAYER_3 (8|64|128 = 200) passes while DISPLAY_LAYER_0 (193) does not.
			// setDisplayLayer accepts only 193 to 255, so every valid flag carries both the 64 and
			// 128 bits.
			if ((this.layerFlag & nowLayer) != nowLayer)
			{
				visibleFlag = false;
			}

			// This first pass draws only link lines, so every line lies beneath every object drawn
			// in the second pass.
			for (int j = 0; j < loopCount; j++){
				// オブジェクトを取り出し
				EMDisplayableObject object = (EMDisplayableObject)layer.get(j);

				// 一旦表示状態にする
				object.setVisible(true);

				// 非アクティブな場合は、表示させるが描画の対象にしない
				if (visibleFlag == false){
					// Objects in hidden layers are marked invisible here, and that state is what
					// linkTarget.isVisible() is tested against below. Targets later in this loop
					// have not yet had setVisible called in this paint.
					object.setVisible(false);
				// リンク描画
				}else if (object instanceof EMLinkableObject){
					// リンクポインタを取得
					EMDisplayableObject linkTarget =
						((EMLinkableObject)object).getLinkTarget();

					// リンク先が表示されている場合のみ描画
					if (linkTarget != null &&
						linkTarget.isVisible())
					{ this.drawLinkLine(graphic, object, linkTarget); }
				}
			}
		}

		// オブジェクトの描画
		for (int i = 0; i <= LAYER_5; i++){
			// 現在のレイヤを取得
			int nowLayer = (int)Math.pow(2, i);

			// レイヤを描画
			if ((this.layerFlag & nowLayer) == nowLayer){
				// オブジェクト集合を取得
				ArrayList layer = this.objects[i];

				// 取得したレイヤーの総数を取得
				int loopCount = layer.size();

				// Layers are drawn from 0 up and each list in order, so higher layers and later
				// entries paint over earlier ones. isSelected(i, j) marks those whose (layer,
				// index) pair is in selectedPoints.
				for (int j = 0; j < loopCount; j++){
					// オブジェクトを取り出し
					EMDisplayableObject object = (EMDisplayableObject)layer.get(j);

					// 描画
					this.drawObject(graphic, object, this.isSelected(i,j));
				}
			}
		}

		// 注目オブジェクトの描画
		if (this.attentionObject != null)
		{ this.drawAttentionObject(graphic, this.attentionObject); }

		// タイトルの描画
		if (EMMatch.isGTRange(this.config.getTitle(),1))
		{ this.drawScreenTitle(
			graphic,
			new Rectangle2D.Double(1,1,
								   fontMetrics.stringWidth(this.config.getTitle()) + 5,
								   fontMetrics.getHeight() + 2),
			this.config.getTitle()); }

		// 選択エリアの描画
		if (!this.objectCatch){
			// The rubber band is drawn only while dragging from empty space. When a press caught
			// an object, objectCatch is true and the drag moves objects instead.
			if (this.mouseDragged){
				// The origin takes the smaller x and the smaller y of the press and current
				// points, so dragging up or left still gives a positive size. Press (100, 80) with
				// mouse at (60, 120) gives origin (60, 80), width 40 and height 40.
				Point newOrigin = new Point(this.lastPressPoint.x,this.lastPressPoint.y);
				if (this.mousePoint.x < this.lastPressPoint.x)
				{ newOrigin.x = this.mousePoint.x; }
				if (this.mousePoint.y < this.lastPressPoint.y)
				{ newOrigin.y = this.mousePoint.y; }
				Rectangle2D.Double selectNet =
					new Rectangle2D.Double(newOrigin.x,
										   newOrigin.y,
										   Math.abs(this.mousePoint.x - this.lastPressPoint.x),
										   Math.abs(this.mousePoint.y - this.lastPressPoint.y));
				// The net is in panel coordinates, the same space as the scaled object boxes that
				// selects tests it against.
				this.drawSelectNet(
					graphic,
					selectNet);

				// 描画用に選択オブジェクトを、取得
				Object[] selectedLists = this.selects(selectNet);

				// 選択オブジェがある場合は、状態を変更
				if (selectedLists.length>0){
					// Selection is recomputed on every paint during the drag, and selects has
					// already rebuilt the front list, so shrinking the net drops objects that
					// leave it. objectsSelected tells mouseReleased to keep this selection for
					// moving.
					this.setSelectedObjects(selectedLists);
					this.objectsSelected = true;
				}else{
					this.setSelectedObjects(null);
					this.objectsSelected = false;
				}
			}
		}

		// メッセージを描画
		if (this.messageQueue != null &&
			this.messageQueue.length > 0)
		{ this.drawMessageWindow(graphic); }

		// オフスクリーンをパネルに描画
		paneGraphic.drawImage(offImage, 0, 0, this);
	}

	/**
	 * パネルの更新を行います。<br>
	 * 描画のみを行います。<br>
	 *
	 * @param aGraphics 出力先グラフィック
	 */
	public void update(final Graphics aGraphics){
		// update goes straight to paint, which covers the whole area with the background itself.
		this.paint(aGraphics);
	}

	/**
	 * オブジェクトを描画します。<br>
	 * オブジェクトのイメージと、名前・メッセージを描画します。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aObject 描画対象のオブジェクト
	 * @param aSelected 選択状態かのフラグ（true = 選択状態）
	 */
	private void drawObject(final Graphics2D aGraphic,
							final EMDisplayableObject aObject,
							final boolean aSelected){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Stroke tmpStroke = aGraphic.getStroke();

		// The selection highlight is filled at 20 percent opacity over the image, and the outline
		// after it uses the saved composite at full opacity.
		AlphaComposite objectComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
									   (float)0.2);

		// イメージの描画
		if (aObject.getImage() != null){
			AffineTransform objectAffine = new AffineTransform();
			// The image is moved to the scaled position but keeps its own pixel size; only the
			// position follows scaleX and scaleY.
			objectAffine.translate(aObject.getX() * this.scaleX, aObject.getY() * this.scaleY);
			aGraphic.drawImage(aObject.getImage(), objectAffine, this);
		}

		// 名前の描画
		if (EMMatch.isGTRange(aObject.getName(),1))
		{ this.drawObjectName(aGraphic, aObject); }

		// オブジェクトのメッセージを描画
		if (EMMatch.isGTRange(aObject.getMessage(),1))
		{ this.drawObjectMessage(aGraphic, aObject); }

		// 選択フィールドの描画
		if (aSelected){
			// 透過を設定
			aGraphic.setComposite(objectComposite);

			// 選択するオブジェクトが存在する場合、選択エリアを描画
			aGraphic.setColor(this.config.getSelectColor());
			// Scaled position with unscaled width and height: the same box that select and selects
			// hit-test against.
			Shape objectShape = new Rectangle2D.Double(aObject.getX() * this.scaleX,
													   aObject.getY() * this.scaleY,
													   aObject.getWidth(),
													   aObject.getHeight());
			aGraphic.fill(objectShape);

			aGraphic.setComposite(tmpComposite);
			aGraphic.setColor(this.config.getCharColor());
			aGraphic.draw(objectShape);
		}

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		// Composite, colour and stroke are restored so the next object starts from the state paint
		// set up. Each draw method below follows the same save-and-restore pattern.
		aGraphic.setColor(tmpColor);
		aGraphic.setStroke(tmpStroke);
	}

	/**
	 * 注目オブジェクトの描画を行います。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aObject 描画対象の注目オブジェクト
	 */
	private void drawAttentionObject(final Graphics2D aGraphic,
									 final EMDisplayableObject aObject) {
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Stroke tmpStroke = aGraphic.getStroke();

		BasicStroke attentionStroke = new BasicStroke(4);

		// The ring reaches 5 pixels beyond each side of the object's box. An object at (100, 50)
		// with scale 1 and size 40 by 20 gets an ellipse from (95, 45), sized 50 by 30.
		Ellipse2D.Double attention = new Ellipse2D.Double(aObject.getX() * this.scaleX - 5.0d,
														  aObject.getY() * this.scaleY - 5.0d,
														  aObject.getWidth() + 10.0d,
														  aObject.getHeight() + 10.0d);

		aGraphic.setColor(Color.RED);
		aGraphic.setStroke(attentionStroke);
		aGraphic.draw(attention);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
		aGraphic.setStroke(tmpStroke);
	}

	/**
	 * 指定されたコメントを、レクトで描画します。<br>
	 * 注意！！ 全般的な座標・幅・高さは、全て、絶対描画位置での計算となります<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aShape 描画領域のシェイプ（Rectangle,Ellipse等）
	 * @param aComment 描画するコメント
	 */
	private void drawScreenTitle(final Graphics2D aGraphic,
								 final Shape aShape,
								 final String aComment){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();

		// The title box is filled with the config window colour at 50 percent opacity, then the
		// text and outline are drawn fully opaque.
		AlphaComposite windowComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float)0.5);

		// ネームウインドウの描画
		aGraphic.setComposite(windowComposite);
		aGraphic.setColor(this.config.getWindowColor());
		aGraphic.fill(aShape);
		Rectangle rect = aShape.getBounds();

		// ネームの描画
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(this.config.getCharColor());
		// The text starts 2 pixels in from the left, with its baseline 4 pixels above the box
		// bottom. For the title box at (1, 1) and a 16-pixel font height, the box is 18 high and
		// the baseline falls at y = 15.
		aGraphic.drawString(aComment,
							rect.x + 2, rect.y + rect.height - 4);
		aGraphic.draw(aShape);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
	}

	/**
	 * 記述されたオブジェの名前を描画します。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aObject 描画対象のオブジェクト
	 */
	private void drawObjectName(final Graphics2D aGraphic,
								final EMDisplayableObject aObject){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Font tmpFont = aGraphic.getFont();

		AlphaComposite windowComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
									   (float)0.5);

		// The object's own font wins over the config font. The metrics are taken afterwards, so
		// the box fits the text actually drawn.
		if (aObject.getFont() != null)
		{ aGraphic.setFont(aObject.getFont()); }
		else
		{ aGraphic.setFont(this.config.getCharFont()); }

		// フォント情報
		FontMetrics fontMetrics = aGraphic.getFontMetrics();

		// ネームウインドウの形状
		RoundRectangle2D.Double windowShape =
			new RoundRectangle2D.Double(aObject.getX() * this.scaleX
										 - fontMetrics.stringWidth(aObject.getName()) / 2
										 + aObject.getWidth() / 2.0d - 2.5d,
										aObject.getY() * this.scaleY
										 + (aObject.getHeight() + 2) ,
										fontMetrics.stringWidth(aObject.getName()) + 5,
										fontMetrics.getHeight() + 2,10,10);

		// ネームウインドウの描画
		aGraphic.setComposite(windowComposite);
		// Window and text colours follow the same rule: the object's own colour when set,
		// otherwise the config colour.
		if (aObject.getWindowColor() != null)
		{ aGraphic.setColor(aObject.getWindowColor()); }
		else
		{ aGraphic.setColor(this.config.getWindowColor()); }
		aGraphic.fill(windowShape);
		// windowShape is centred under the object. At x = 100, scale 1, width 40 and a 60-pixel
		// name, its left edge is 100 - 30 + 20 - 2.5 = 87.5 and its width is 65, so its centre is
		// 120, the object's centre. Its top sits 2 pixels below the object's bottom. getBounds
		// rounds the box out to whole pixels for placing the text.
		Rectangle rect = windowShape.getBounds();

		// ネームの描画
		aGraphic.setComposite(tmpComposite);
		if (aObject.getColor() != null)
		{ aGraphic.setColor(aObject.getColor()); }
		else
		{ aGraphic.setColor(this.config.getCharColor()); }
		aGraphic.drawString(aObject.getName(),
							rect.x + 2, rect.y + rect.height - 4);
		aGraphic.draw(windowShape);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
		aGraphic.setFont(tmpFont);
	}

	/**
	 * 記述されたオブジェのメッセージを描画します。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aObject 描画対象のオブジェクト
	 */
	private void drawObjectMessage(final Graphics2D aGraphic , final EMDisplayableObject aObject){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Font tmpFont = aGraphic.getFont();

		AlphaComposite windowComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
									   (float)0.5);

		if (aObject.getFont() != null)
		{ aGraphic.setFont(aObject.getFont()); }
		else
		{ aGraphic.setFont(this.config.getCharFont()); }
		FontMetrics fontMetrics = aGraphic.getFontMetrics();

		// Each newline starts a separate line, and the widest line sets the box width.
		String[] comment = aObject.getMessage().split("\n");
		// Starting below zero lets the first line's width, even 0, replace it.
		int maxLength = -1;

		// 最大の横幅を計算
		for (int i = 0; i < comment.length; i++){
			int nowLength = fontMetrics.stringWidth(comment[i]);
			if (nowLength > maxLength)
			{ maxLength = nowLength; }
		}

		// メッセージウインドウの描画
		RoundRectangle2D.Double windowShape =
			new RoundRectangle2D.Double(aObject.getX() * this.scaleX + aObject.getWidth() + 2,
										aObject.getY() * this.scaleY - 10.0d,
										maxLength + 10,
										(fontMetrics.getHeight() * comment.length + 5 + 2),
										30,30);
		// The box sits 2 pixels right of the object and 10 pixels above its top, 10 pixels wider
		// than the widest line. For three lines at a 16-pixel font height it is 16 * 3 + 7 = 55
		// high.
		aGraphic.setComposite(windowComposite);
		if (aObject.getWindowColor() != null)
		{ aGraphic.setColor(aObject.getWindowColor()); }
		else
		{ aGraphic.setColor(this.config.getWindowColor()); }
		aGraphic.fill(windowShape);
		Rectangle rect = windowShape.getBounds();

		// メッセージの描画
		aGraphic.setComposite(tmpComposite);
		if (aObject.getColor() != null)
		{ aGraphic.setColor(aObject.getColor()); }
		else
		{ aGraphic.setColor(this.config.getCharColor()); }

		// 文字列を分割し、描画
		for (int i = 0; i < comment.length; i++){
			// Line i's baseline lies i + 1 font heights below the box top, 4 pixels in from the
			// left, so the first line clears the top edge.
			aGraphic.drawString(comment[i],
								rect.x + 4,
								rect.y + fontMetrics.getHeight() * (i + 1));
		}
		aGraphic.draw(windowShape);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
		aGraphic.setFont(tmpFont);
	}

	/**
	 * スクリーン下部にメッセージウインドウを描画します。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 */
	private void drawMessageWindow(final Graphics2D aGraphic){
		// メッセージフィールドを用意
		int windowWidth = (this.getVisibleRect().width > this.getPreferredSize().width)  ? this.getPreferredSize().width  : this.getVisibleRect().width;
		// Like the width above, the height is the smaller of the viewport and the preferred size,
		// so the window stays within the panel's own area when the viewport is larger.
		int windowHeight = (this.getVisibleRect().height > this.getPreferredSize().height) ? this.getPreferredSize().height : this.getVisibleRect().height;
		// The window covers the lower 40 percent of that height, starting 60 percent down from the
		// top of the visible area, so it stays at the bottom of what is currently scrolled into
		// view.
		RoundRectangle2D.Double windowShape = new RoundRectangle2D.Double(this.getVisibleRect().x	,
																		  this.getVisibleRect().y + windowHeight * 0.6,
																		  windowWidth,
																		  windowHeight * 0.4d,
																		  20,20);

		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();

		AlphaComposite windowComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float)0.5);
		FontMetrics fontMetrics = aGraphic.getFontMetrics();

		// メッセージウインドウの描画
		aGraphic.setComposite(windowComposite);
		aGraphic.setColor(this.config.getWindowColor());
		aGraphic.fill(windowShape);

		// 最大表示行を取得
		int maxCount = (int)Math.floor(((windowHeight * 0.4d) - 4) / (fontMetrics.getHeight() + fontMetrics.getLeading())) - 1;
		String end = "-MORE-";
		// maxCount is the number of lines that fit, minus one. With windowHeight 500, a 16-pixel
		// font height and no leading, (200 - 4) / 16 = 12.25 floors to 12, giving 11 lines. For 25
		// strings the pages start at 0, 11 and 22 under -MORE-. At 22 the sum 33 reaches 25, so
		// -END- shows and the next index is 25, and the next click in the window clears the queue.
		if (this.messageQueueIndex + maxCount >= this.messageQueue.length){
			end = "-END-";
			this.messageQueueNextIndex = this.messageQueue.length;
		}else{
			this.messageQueueNextIndex = this.messageQueueIndex + maxCount;
		}

		// メッセージの描画用
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(this.config.getCharColor());
		Rectangle2D.Double messageShape =
			new Rectangle2D.Double(windowShape.getX() + 10.0d,
								   windowShape.getY() + fontMetrics.getHeight() + 1.0,
								   windowShape.getWidth()  - 20.0d,
								   windowShape.getHeight() - fontMetrics.getHeight() - 4.0);

		// 文字列を一文字ずつ描画
		for (int i = this.messageQueueIndex,j = 0;
			 i < this.messageQueueIndex + maxCount && i < this.messageQueue.length;
			 i++,j++){   // メッセージ文字列の横位置を設定
             // Each string restarts at the left edge of the text area, and string j's baseline
             // lies j font heights below that area's top.
             int charXPoint = (int)messageShape.getX();

			for (int k = 0; k < this.messageQueue[i].length(); k++){
				char[] nowChars = new char[] { this.messageQueue[i].charAt(k) };
				aGraphic.drawChars(nowChars, 0, 1,
								   charXPoint,
								   (int)(messageShape.getY() + fontMetrics.getHeight() * j));
				// No wrapping is done, so a string wider than the window continues past its right
				// edge.
				charXPoint += fontMetrics.charWidth(nowChars[0]);
			}

		}

		// 続き／終端の表示を描画
		aGraphic.drawString(end,
							(int)messageShape.getX() +
							(int)windowShape.getWidth() - fontMetrics.stringWidth(end) - 20,
							(int)(messageShape.getY() +
							fontMetrics.getHeight() * maxCount));

		// The "-MORE-" or "-END-" marker drawn above is right-aligned 20 pixels inside the window,
		// on the baseline one row below the last line that fits.
		aGraphic.draw(windowShape);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
	}

	/**
	 * 指定された位置へのリンク線を描画します。<br>
	 * リンク線は、オブジェクトの中心点同士を結びます。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aLink1 リンクオブジェクト１
	 * @param aLink2 リンクオブジェクト２
	 */
	private void drawLinkLine(final Graphics2D aGraphic,
							  final EMDisplayableObject aLink1,
							  final EMDisplayableObject aLink2){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Stroke tmpStroke = aGraphic.getStroke();

		// 中心点を取り出し、中心同士をライン結合
		Point2D.Double point1 = new Point2D.Double((aLink1.getX() * this.scaleX) + aLink1.getWidth() / 2.0d,
												   (aLink1.getY() * this.scaleY) + aLink1.getHeight() / 2.0d);
		// Both endpoints are object centres: scaled position plus half the unscaled width and
		// height. An object at (100, 50) with scale 2 and size 40 by 20 has its centre at (220,
		// 110).
		Point2D.Double point2 = new Point2D.Double((aLink2.getX() * this.scaleX) + aLink2.getWidth() / 2.0d,
												   (aLink2.getY() * this.scaleY) + aLink2.getHeight() / 2.0d);

		// ラインを割り出し
		Line2D.Double line = new Line2D.Double(point1, point2);

		// リンク線の色を指定
		EMLinkableObject linkObject = (EMLinkableObject)aLink1;
		// The cast holds because paint passes only objects that passed the EMLinkableObject test.
		// A non-null link colour or stroke on the object overrides the config's.
		if (linkObject.getLinkColor() != null)
		{ aGraphic.setColor(linkObject.getLinkColor()); }
		else
		{ aGraphic.setColor(this.config.getLinkColor()); }

		// リンク線の描画ストロークを指定
		if (linkObject.getLinkStroke() != null)
		{ aGraphic.setStroke(linkObject.getLinkStroke()); }
		else
		{ aGraphic.setStroke(this.config.getLinkStroke()); }
		aGraphic.draw(line);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
		aGraphic.setStroke(tmpStroke);
	}

	/**
	 * 選択エリアを描画します。<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 * @param aShape 選択しているエリアのシェイプ
	 */
	private void drawSelectNet(final Graphics2D aGraphic,
								final Shape aShape){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();

		// 選択ウインドウの描画
		AlphaComposite windowComposite =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
									   (float)0.2d);
		// The net is filled in the select colour at 20 percent opacity and then outlined fully
		// opaque in the text colour, matching the highlight drawObject gives selected objects.
		aGraphic.setComposite(windowComposite);
		aGraphic.setColor(this.config.getSelectColor());
		aGraphic.fill(aShape);

		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(this.config.getCharColor());
		aGraphic.draw(aShape);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
	}

	/**
	 * ターゲットカーソルを描画します。<br>
	 * マウスの横・縦に伸びる直線を描画します<br>
	 *
	 * @param aGraphic 出力先グラフィック
	 */
	private void drawTargetCursor(final Graphics2D aGraphic){
		// グラフィックコンテキストを保持
		AlphaComposite tmpComposite = (AlphaComposite)aGraphic.getComposite();
		Color tmpColor = aGraphic.getColor();
		Stroke tmpStroke = aGraphic.getStroke();

		// The two lines span the panel's full width and height through the last position stored by
		// mouseMoved or mouseDragged.
		aGraphic.setColor(this.config.getCharColor());

		// 水平ライン
		Line2D.Double line1 = new Line2D.Double(0,this.mousePoint.y,this.getWidth(),this.mousePoint.y);
		// 垂直ライン
		Line2D.Double line2 = new Line2D.Double(this.mousePoint.x,0,this.mousePoint.x,this.getHeight());

		// 描画
		aGraphic.draw(line1);
		aGraphic.draw(line2);

		// グラフィックコンテクストを復旧
		aGraphic.setComposite(tmpComposite);
		aGraphic.setColor(tmpColor);
		aGraphic.setStroke(tmpStroke);
	}

	/**
	 * スクリーンの処理をスタートします。<br>
	 * 一度も処理を開始していない場合、処理ループが実行されません。<br>
	 */
	public void start(){
		// タイマーを開始
		this.drawTimer.start();
	}

	/**
	 * スクリーンの処理を停止・保留します。<br>
	 */
	public void stop(){
		// タイマーを停止
		this.drawTimer.stop();
	}

	/**
	 * パネルのサイズを適切にします。<br>
	 */
	public void resize(){
		// パネルサイズを適切に
		Dimension orgSize = this.config.getSize();

		// リサイズ前
		double newWidth = orgSize.getWidth() * this.scaleX;
		// The target size is the config size times the scale: 800 by 600 at scale (1.5, 1) gives
		// 1200 by 600.
		double newHeight = orgSize.getHeight() * this.scaleY;

		// 背景イメージが定義されている場合は、背景イメージのサイズに変更
		if (this.bgImage != null){
			// リサイズ後
			newWidth = this.bgImage.getIconWidth() * this.scaleX;
			// A loaded background image replaces the config size: 640 by 480 at scale (2, 2) gives
			// 1280 by 960.
			newHeight = this.bgImage.getIconHeight() * this.scaleY;
		}

		// The int cast truncates, so a width of 333.7 becomes 333.
		Dimension newSize = new Dimension((int)newWidth,(int)newHeight);

		// These are reference comparisons against a freshly created Dimension, so both hold and
		// both sizes are set on every call. The preferred size is what an enclosing scroll pane
		// uses for its view.
		if (this.getSize() != newSize &&
			this.getPreferredSize() != newSize){
			// サイズを設定
			this.setPreferredSize(newSize);
			this.setSize(newSize);
		}
	}

	/**
	 * 選択テスト処理です。<br>
	 * 最前面の選択可能なオブジェクトを一つだけ選択します。<br>
	 *
	 * @param aRect2D 捕らえるテスト領域
	 * @return 選択したオブジェクトの位置（Point）の配列（存在しなければ空の配列）
	 */
	private Object[] select(final Rectangle2D aRect2D){
		// フロントエリアを初期化
		this.objects[LAYER_FRONT].clear();

		// 保持
		ArrayList list = new ArrayList();

		// まず優先順にコンポーネントの選択を行う
		for (int i = LAYER_5; i >= 0; i--){
			// 現在のレイヤを取得
			int nowLayer = (int)Math.pow(2, i);

			// 表示中のレイヤのみ対象
			if ((this.layerFlag & nowLayer) == nowLayer){
				// オブジェクト集合を取得
				ArrayList layer = this.objects[i];

				// 取得したレイヤーの総数を取得
				int loopCount = layer.size() - 1;

				// The scan runs from layer 5 down and from each list's end to its start, the
				// reverse of drawing order, so the first hit is the object drawn on top.
				for (int j = loopCount; j >= 0; j--){
					// オブジェクトを取り出し
					EMDisplayableObject object = (EMDisplayableObject)layer.get(j);

					// 補足領域シェイプを取得
					Rectangle2D.Double checkShape = new Rectangle2D.Double(
							object.getX() * this.scaleX,
							object.getY() * this.scaleY,
							object.getWidth(),
							object.getHeight());

					// オブジェを選択
					if (aRect2D.intersects(checkShape) &&
						object.isSelectable()){
						// ポインタを保持
						list.add(new Point(i,j));
						// The front index is read before the copy is added, so it is the position
						// the copy will take. The list was cleared above, so for this single hit
						// it is 0.
						list.add(new Point(LAYER_FRONT,this.objects[LAYER_FRONT].size()));

						// フロントスクリーンにコピー
						this.addObjectToFront(object);
						// Returning at the first hit means at most one object, as two Points, is
						// picked per press.
						return list.toArray();
					}
				}
			}
		}

		// 存在しなかった場合は、空の配列を返す
		return list.toArray();
	}

	/**
	 * 複数選択テスト処理です。<br>
	 *
	 * @param aRect2D 捕らえるテスト領域
	 * @return 選択したオブジェクトの位置（Point）の配列（存在しなければ空の配列）
	 */
	private Object[] selects(final Rectangle2D aRect2D){
		// フロントエリアを初期化
		this.objects[LAYER_FRONT].clear();

		// 保持
		ArrayList list = new ArrayList();

		// 表示中のレイヤから選択を行う
		for (int i = 0; i <= LAYER_5; i++){
			// 現在のレイヤを取得
			int nowLayer = (int)Math.pow(2, i);

			// 表示中のレイヤのみ対象
			if ((this.layerFlag & nowLayer) == nowLayer){
				// オブジェクト集合を取得
				ArrayList layer = this.objects[i];

				// 取得したレイヤーの総数を取得
				int loopCount = layer.size();

				// Unlike select, every selectable object in a shown layer whose box meets the
				// rectangle is collected, in drawing order, with two Points each.
				for (int j = 0; j < loopCount; j++){
					// オブジェクトを取り出し
					EMDisplayableObject object = (EMDisplayableObject)layer.get(j);

					// 補足領域シェイプを取得
					Rectangle2D.Double checkShape = new Rectangle2D.Double(
							object.getX() * this.scaleX,
							object.getY() * this.scaleY,
							object.getWidth(),
							object.getHeight());

					// オブジェを選択
					if (aRect2D.intersects(checkShape) &&
					  object.isSelectable()){
						// ポインタを保持
						list.add(new Point(i,j));
						// The front list grows with each hit, so the first hit records index 0,
						// the second 1, and so on. An object already in the front list is not
						// added again by addObjectToFront.
						list.add(new Point(LAYER_FRONT,this.objects[LAYER_FRONT].size()));

						// フロントスクリーンにコピー
						this.addObjectToFront(object);
					}
				}
			}
		}

		// 存在しなかった場合は、空の配列を返す
		return list.toArray();
	}

	/**
	 * 指定位置のオブジェクトが選択されているかどうか？を調べます。<br>
	 *
	 * @param aLayer レイヤ
	 * @param aIndex レイヤ内のインデックス
	 * @return boolean 選択されているかどうか
	 */
	public boolean isSelected(final int aLayer,final int aIndex){
		// 初期値は、ノン選択Ｏｂｊ
		boolean select = false;

		// Null means nothing is selected. Otherwise every Point is checked in turn, including the
		// front-list entries, stopping at the first match.
		if (this.selectedPoints != null){
			for (int i = 0; i < this.selectedPoints.length; i++){
				Point nowPoint = (Point)this.selectedPoints[i];

				// paint asks only about layers 0 to 5, so the LAYER_FRONT entries never match
				// there.
				if (nowPoint.x == aLayer &&
					nowPoint.y == aIndex){
					select = true;
					break;
				}
			}
		}

		return select;
	}

	/**
	 * スクリーンショットを保存します。<br>
	 *
	 * @param aSaveFile 保存先ファイル（ファイル形式が存在しない場合、例外をスローします）
	 * @throws IOException 保存タイプが存在しない場合、または書き込みに失敗した場合
	 * @throws IllegalArgumentException イメージの書き込み引数が不正な場合
	 */
	public void saveScreenShot(final File aSaveFile)
						throws IOException,IllegalArgumentException {

		// オフスクリーンイメージ
		BufferedImage saveImage = new BufferedImage(this.getSize().width,
													this.getSize().height,
													BufferedImage.TYPE_INT_ARGB_PRE);

		// 現在のスクリーンをイメージに対して描画
		Graphics saveGraphic = saveImage.getGraphics();
		// The image goes through the normal paint path, including any rubber band and message
		// window, and paint's selection side effects run too. The format is the text after the
		// last dot, so shot.png gives png. A name with no dot, one starting with its only dot such
		// as .png, or one ending in a dot leaves the type empty and raises the IOException.
		this.paint(saveGraphic);

		// 保存タイプを取得
		String type = "";

		// 指定のファイル名から拡張子を取得
		int extension = aSaveFile.getName().lastIndexOf(".");

		// 拡張子を保存タイプのフォーマットに設定
		if (extension > 0)
		{ type = aSaveFile.getName().substring(extension + 1, aSaveFile.getName().length()); }

		// ファイルが拡張子が存在しない場合は例外をスロー
		if (type.length() <= 0)
		{ throw new IOException("Save Type Error !!"); }

		// ファイルに書き込み
		ImageIO.write(saveImage, type, aSaveFile);
	}

	/**
	 *  指定された動作を処理します。<br>
	 *  DrawTimerが発すイベントを処理しています。<br>
	 *
	 * @param aEvent イベント
	 */
	public void actionPerformed(final ActionEvent aEvent){
		// Any exception from repaint or adjust is caught and dropped inside this tick.
		try
		{
			// A Swing Timer fires on the event dispatch thread, so the direct branch is the one
			// normally taken. Each tick repaints and scrolls back to the attention object, keeping
			// it in view while it moves.
			if (!SwingUtilities.isEventDispatchThread()){
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						EMScreenPane.this.repaint();

						// 注目オブジェがスクロールフェースにある場合フォーカス
						EMScreenPane.this.adjust();
					}
				});
			}else{
				this.repaint();

				// 注目オブジェがスクロールフェースにある場合フォーカス
				this.adjust();
			}
		}
		catch(Exception aException){}
	}

	/**
	 * マウスがコンポーネントエリア内に入ったときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseEntered(final MouseEvent aEvent){

	}

	/**
	 * マウスがコンポーネントエリア内から出たときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseExited(final MouseEvent aEvent){

	}

	/**
	 * マウスが押下されたときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mousePressed(final MouseEvent aEvent){
		// タイマーが起動している場合は、一時停止する
		if (this.drawTimer.isRunning()){
			// The timer is paused for the whole press-to-release gesture. timerPause records that
			// this press stopped it, so mouseReleased restarts it only in that case.
			this.timerPause = true;
			this.stop();
		}

		// 各種ポジションを保持
		Point nowPoint = aEvent.getPoint();
		// oldMousePoint is the base for the first drag step, and lastPressPoint is the fixed
		// corner of the rubber band.
		this.oldMousePoint = aEvent.getPoint();
		this.lastPressPoint = aEvent.getPoint();

		// オブジェクト選択用シェイプを用意
		Rectangle2D.Double clickRect =
			new Rectangle2D.Double(nowPoint.x,nowPoint.y,1,1);

		// オブジェクト選択が行われていない場合、新規に選択チェックを行う
		if (this.objectsSelected == false &&
			this.selectedPoints == null){

			// クリックしたポジションで、選択オブジェが存在するかチェック
			Object[] selectObjects = this.select(clickRect);

			// 選択オブジェがいなければ、選択を解除
			if (selectObjects.length == 0){
				// An empty result becomes null so setSelectedObjects below records no selection.
				selectObjects = null;
				this.objectCatch = false;
				this.chainEvent = null;

				// 選択オブジェがいないがメッセージが表示されている場合
				if (this.messageQueue != null && this.messageQueue.length > 0){
					// The clickable message area is rebuilt here from the full visible rectangle,
					// without the preferred-size limit that drawMessageWindow applies: the lower
					// 40 percent of the viewport.
					RoundRectangle2D.Double messageShape =
						new RoundRectangle2D.Double(this.getVisibleRect().x	,
													this.getVisibleRect().y + this.getVisibleRect().height * 0.6,
													this.getVisibleRect().width,
													this.getVisibleRect().height * 0.4,
													20,20);

					// メッセージエリアを押下しているかどうか？
					if (messageShape.intersects(clickRect)){
						// 次回のメッセージキューを確認
						if (this.messageQueueNextIndex >= this.messageQueue.length){
							//終了（終端からメッセージキューを除去）
							this.messageQueue = null;
							// Once the next index is at or past the end, the page on screen shows
							// -END-, and this click removes the queue so the window is no longer
							// drawn. Otherwise the click turns to the page that drawMessageWindow
							// computed.
							this.messageQueueIndex = 0;
							this.messageQueueNextIndex = 0;
						}else{
							//　次回のメッセージキューを参照
							this.messageQueueIndex = this.messageQueueNextIndex;
						}
					}
				}

			}else{
				// objectCatch marks that the press landed on an object, so a following drag moves
				// it instead of drawing a rubber band.
				this.objectCatch = true;

				// マウス押下イベントを補足（オブジェクトは一つのみ）
				Point checkPoint = (Point)selectObjects[0];

				// selectObjects[0] is the (layer, index) Point of the hit, not of its front copy.
				EMDisplayableObject displayTarget =
					(EMDisplayableObject)this.objects[(int)checkPoint.getX()].get((int)checkPoint.getY());

				if (displayTarget instanceof EMMouseActionEnableObject){
					((EMMouseActionEnableObject)displayTarget).mousePressed(aEvent);
					// chainEvent keeps this position so the release, click and drags that follow
					// reach the same object.
					this.chainEvent = new Point((int)checkPoint.getX(),(int)checkPoint.getY());
				}
			}
			this.setSelectedObjects(selectObjects);
		}
		// When objectsSelected was true or selectedPoints was already set, the block above was
		// skipped. The press then keeps the rubber-band selection, and the drag that follows moves
		// all of it.
		this.repaint();
	}

	/**
	 * マウスが離されたときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseReleased(final MouseEvent aEvent){
		// マウスのドラッグステータスを初期化
		this.mouseDragged = false;

		// 選択イベントを保持していた場合は、当引き上げ処理を行う
		if (this.objectCatch == true){

			// マウスリリースイベントを補足（オブジェクトは一つのみ）
			if (this.chainEvent != null){
				// The stored (layer, index) is looked up again, so the release reaches the object
				// the press went to as long as the lists have not changed in between.
				EMDisplayableObject displayTarget =
					(EMDisplayableObject)this.objects[this.chainEvent.x].get(this.chainEvent.y);

				if (displayTarget instanceof EMMouseActionEnableObject)
				{ ((EMMouseActionEnableObject)displayTarget).mouseReleased(aEvent); }
			}

			// 選択したオブジェを初期化
			this.setSelectedObjects(null);

			// フロントオブジをクリア
			this.objects[LAYER_FRONT].clear();

			// 選択モードを抜ける
			this.objectsSelected = false;
			// Clearing both flags ends the gesture, so the next press picks afresh.
			this.objectCatch = false;

		}else{

			// 選択エリアを設定している場合は、選択中の状態へ
			if (this.objectsSelected == true){
				// A finished rubber band with objects inside becomes a caught selection. The next
				// press then skips picking, and the next drag moves those objects.
				this.objectCatch = true;
			}
		}
		this.repaint();

		// タイマーを一時停止していた場合は、リスタートする
		if (this.drawTimer.isRunning() == false &&
			this.timerPause == true){
			// The timer restarts only if mousePressed paused it and nothing has restarted it
			// since.
			this.timerPause = false;
			this.start();
		}
	}

	/**
	 * マウスがクリックされた（押して離す）ときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseClicked(final MouseEvent aEvent){
		// マウスクリックイベントを補足（オブジェクトは一つのみ）
		if (this.chainEvent != null){
			// The click event arrives after the release, so the object that got the press and the
			// release also gets the click, and chainEvent is cleared afterwards.
			EMDisplayableObject displayTarget =
				(EMDisplayableObject)this.objects[this.chainEvent.x].get(this.chainEvent.y);

			if (displayTarget instanceof EMMouseActionEnableObject)
			{ ((EMMouseActionEnableObject)displayTarget).mouseClicked(aEvent); }

			this.chainEvent = null;
		}
	}

	/**
	 * マウスが動いたときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseMoved(final MouseEvent aEvent){
		// マウスの現在位置を保持
		this.mousePoint = aEvent.getPoint();
	}

	/**
	 * ドラッグされたときのイベントを処理します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void mouseDragged(final MouseEvent aEvent){
		// マウスのドラッグステータスを設定
		this.mouseDragged = true;

		// 新しい補足ポイント
		this.mousePoint = aEvent.getPoint();
		// Each step is measured from the previous drag position, not the press point, so objects
		// move by the increment since the last event. From (50, 50) to (53, 48) gives distances 3
		// and -2.
		Point oldPoint = this.oldMousePoint;
		this.oldMousePoint = aEvent.getPoint();

		// 移動させる距離
		int distanceX = this.mousePoint.x - oldPoint.x;
		int distanceY = this.mousePoint.y - oldPoint.y;

		// 選択オブジェが乗っかっていれば、選択オブジェを移動
		if (this.selectedPoints != null && this.objectCatch){
			// Stepping by 2 visits only the (layer, index) entries and skips each front copy's
			// Point, so each object moves once per event.
			for (int i = 0; i < this.selectedPoints.length; i += 2)
			{
				Point selectedPoint = (Point)this.selectedPoints[i];

				EMDisplayableObject displayTarget =
					(EMDisplayableObject)this.objects[selectedPoint.x].get(selectedPoint.y);

				// Only objects implementing EMMoveableObject are moved; the others stay selected
				// where they are.
				if (displayTarget instanceof EMMoveableObject){
					// 新しい位置を計算
					Point2D.Double newPoint = new Point2D.Double(displayTarget.getX() * this.scaleX + distanceX,displayTarget.getY() * this.scaleY + distanceY);

					// 枠外にいかないようにする
					if (newPoint.x < 0)
					{ newPoint.x = 0; }
					else if (newPoint.x + displayTarget.getWidth() > this.getWidth())
					{ newPoint.x = this.getWidth() - displayTarget.getWidth(); }
					// Clamping works in scaled panel coordinates with unscaled sizes. In a
					// 1000-pixel-wide panel, a 50-pixel-wide object with a computed x of 980 is
					// held at 950, and a negative x becomes 0. The result is divided by the scale
					// before storing, so at scale 2 an x of 210 is stored as 105.
					if (newPoint.y < 0)
					{ newPoint.y = 0; }
					else if (newPoint.y + displayTarget.getHeight() > this.getHeight())
					{ newPoint.y = this.getHeight() - displayTarget.getHeight(); }

					// 位置の移動（スケールを戻して設定）
					((EMMoveableObject)displayTarget).setLocation(newPoint.x / this.scaleX, newPoint.y / this.scaleY);
				}

				// Whenever chainEvent is set, every selected object implementing
				// EMMouseActionEnableObject gets the drag event, not only the one chainEvent
				// points to.
				if (this.chainEvent != null && displayTarget instanceof EMMouseActionEnableObject)
				{ ((EMMouseActionEnableObject)displayTarget).mouseDragged(aEvent); }
			}
		}

		// 再描画
		this.repaint();
	}

	/**
	 * 画面のサイズ変更時のイベント処理を実行します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void componentResized(final ComponentEvent aEvent){

	}

	/**
	 * 画面が現れたときのイベント処理を実行します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void componentShown(final ComponentEvent aEvent){

	}

	/**
	 * 画面の移動時のイベント処理を実行します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void componentMoved(final ComponentEvent aEvent){

	}

	/**
	 * 画面が隠れたときのイベント処理を実行します。<br>
	 *
	 * @param aEvent イベント
	 */
	public void componentHidden(final ComponentEvent aEvent){

	}
}
