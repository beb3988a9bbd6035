package jp.ne.zallenor.unofficial.util;

/**
    HMTLのTABLEタグを書くのが面倒臭いときのユーティリティ。<br>
    グラフとか書きたければ、EMHTMLTableEXってやつを使いましょう。
    <br><br>

    出力例：<br>
    <table border=1>
      <caption align=top>FromWhere</caption>
      <tr align=center valign=middle bgcolor="#00ff00" rowspan=3 >
        <th rowspan=3>項目</th>
      </tr>
      <tr align=center valign=middle>
        <th>No.1</th>
      </tr>
      <tr align=center valign=middle>
        <th>No.2</th>
      </tr>

      <tr align=center valign=middle>
        <th>UP</th>
        <td>a</td>
        <td>e</td>
        <td>i</td>
        <td>o</td>
      </tr>
      <tr align=center valign=middle>
        <th>DOWN</th>
        <td>b</td>
        <td>f</td>
        <td>j</td>
        <td>p</td>
      </tr>
    </table>
    <br>

    使い方：<br>
    <blockquote><pre>
    {@code
    EMHTMLTable table = new EMHTMLTable();
    table.startTable( 1 , ...色...);
    ・・・・

    table.startRow();
    table.writeCaption("FromWhere");
    ・・・・

    table.startRow();
    table.writeHeader("項目",3,1,table.ALIGN_CENTER,table.ALIGN_MIDDLE,"");
    table.writeHeader("No.1",EMHTMLTable.ALIGN_CENTER);
    ・・・・

    table.startRow();
    table.writeHeader("UP",EMHTMLTable.ALIGN_CENTER);
    table.writeData(String.valueOf(a));
    ・・・・・

    table.endRow();
    table.endTable();
    }
    </pre></blockquote>
*/

public class EMHTMLTable {
  /** タグ */
  public static final String TABLE_TAG = "TABLE";
  /** タグ */
  public static final String TD_TAG = "TD";
  /** タグ */
  public static final String TH_TAG = "TH";
  /** タグ */
  public static final String TR_TAG = "TR";
  /** タグ */
  public static final String CAPTION_TAG = "CAPTION";

  /** 配置属性 */
  public static final String CELLSPACING = "cellspacing";
  /** 配置属性 */
  public static final String CELLPADDING = "cellpadding";
  /** 配置属性 */
  public static final String BORDER = "border";
  /** 配置属性 */
  public static final String COLSPAN = "colspan";
  /** 配置属性 */
  public static final String ROWSPAN = "rowspan";
  /** 配置属性 */
  public static final String ALIGN = "align";
  /** 配置属性 */
  public static final String VALIGN = "valign";
  /** 配置属性 */
  public static final String WIDTH = "width";
  /** 配置属性 */
  public static final String HEIGHT = "height";
  /** 配置属性 */
  public static final String NOWRAP = "nowrap";

  /** 配置値 */
  public static final String ALIGN_TOP = "top";
  /** 配置値 */
  public static final String ALIGN_MIDDLE = "middle";
  /** 配置値 */
  public static final String ALIGN_BOTTOM = "bottom";
  /** 配置値 */
  public static final String ALIGN_BASELINE = "baseline";
  /** 配置値 */
  public static final String ALIGN_LEFT = "left";
  /** 配置値 */
  public static final String ALIGN_CENTER = "center";
  /** 配置値 */
  public static final String ALIGN_RIGHT = "right";

  /** カラー */
  public static final String BGCOLOR = "BGCOLOR";

  /** 既定値 */
  public static final int DEFAULT_CELLSPACING = 2;
  /** 既定値 */
  public static final int DEFAULT_CELLPADDING = 1;
  /** 既定値 */
  public static final int DEFAULT_COLSPAN = 1;
  /** 既定値 */
  public static final int DEFAULT_ROWSPAN = 1;

  /** 既定値 */
  public static final String DEFAULT_TD_ALIGN = ALIGN_LEFT;
  /** 既定値 */
  public static final String DEFAULT_TD_VALIGN = ALIGN_MIDDLE;
  /** 既定値 */
  public static final String DEFAULT_TH_ALIGN = ALIGN_CENTER;
  /** 既定値 */
  public static final String DEFAULT_TH_VALIGN = ALIGN_MIDDLE;
  /** 既定値 */
  public static final String DEFAULT_CAPTION_ALIGN = ALIGN_TOP;
  /** 既定値 */
  public static final int DEFAULT_BORDER = 3;

  /** 内容 */
  private StringBuilder contents = new StringBuilder();

  /**
   * 内容の取得
   * @return 内容
   */
  public String getContents() {
    return contents.toString();
  }

  /**
   * 内容の消去
   */
  public void clear() {
    contents = new StringBuilder();
  }

  /**
   * 表の始まり
   */
  public void startTable() {
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(">");
  }

  /**
   * 表の始まり
   * @param border 枠線
   */
  public void startTable(int border) {
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(border);
    contents.append(">");
  }

  /**
   * 表の始まり
   * @param aBorder 枠線
   * @param aColor 表の背景色
   */
  public void startTable(int aBorder,String aColor) {
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(aBorder);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
  }

  /**
   * 表の始まり
   * @param border 枠線
   * @param cellspacing 罫線の幅
   * @param cellpadding 余白
   */
  public void startTable(int border,int cellspacing,int cellpadding) {
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(border);
    contents.append(" ");
    contents.append(CELLSPACING);
    contents.append("=");
    contents.append(cellspacing);
    contents.append(" ");
    contents.append(CELLPADDING);
    contents.append("=");
    contents.append(cellpadding);
    contents.append(">");
  }

  /**
   * 表の始まり
   * @param aBorder 枠線
   * @param aCellspacing 罫線の幅
   * @param aCellpadding 余白
   * @param aColor 表の背景色
   */
  public void startTable(int aBorder,int aCellspacing,int aCellpadding, String aColor) {
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(aBorder);
    contents.append(" ");
    contents.append(CELLSPACING);
    contents.append("=");
    contents.append(aCellspacing);
    contents.append(" ");
    contents.append(CELLPADDING);
    contents.append("=");
    contents.append(aCellpadding);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
  }

  /**
   * 表の始まり
   * @param aBorder 枠線
   * @param aCellspacing 罫線の幅
   * @param aCellpadding 余白
   * @param aWidth 表の幅
   * @param aHeight 表の高さ
   */
  public void startTable(int aBorder,int aCellspacing,int aCellpadding,String aWidth,String aHeight){
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(aBorder);
    contents.append(" ");
    contents.append(CELLSPACING);
    contents.append("=");
    contents.append(aCellspacing);
    contents.append(" ");
    contents.append(CELLPADDING);
    contents.append("=");
    contents.append(aCellpadding);
    contents.append(" ");
    contents.append(WIDTH);
    contents.append("=");
    contents.append(aWidth);
    contents.append(" ");
    contents.append(HEIGHT);
    contents.append("=");
    contents.append(aHeight);
    contents.append(" >");
  }

  /**
   * 表の始まり
   * @param aBorder 枠線
   * @param aCellspacing 罫線の幅
   * @param aCellpadding 余白
   * @param aWidth 表の幅
   * @param aHeight 表の高さ
   * @param aColor 表の背景色
   */
  public void startTable(int aBorder,int aCellspacing,int aCellpadding,String aWidth,String aHeight,String aColor){
    contents.append("<");
    contents.append(TABLE_TAG);
    contents.append(" ");
    contents.append(BORDER);
    contents.append("=");
    contents.append(aBorder);
    contents.append(" ");
    contents.append(CELLSPACING);
    contents.append("=");
    contents.append(aCellspacing);
    contents.append(" ");
    contents.append(CELLPADDING);
    contents.append("=");
    contents.append(aCellpadding);
    contents.append(" ");
    contents.append(WIDTH);
    contents.append("=");
    contents.append(aWidth);
    contents.append(" ");
    contents.append(HEIGHT);
    contents.append("=");
    contents.append(aHeight);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
  }

  /**
   * 表の終わり
   */
  public void endTable() {
    contents.append("</");
    contents.append(TABLE_TAG);
    contents.append(">");
  }

  /**
   * 表の説明
   * @param caption 説明
   */
  public void writeCaption(String caption) {
    contents.append("<");
    contents.append(CAPTION_TAG);
    contents.append(">");
    contents.append(caption);
    contents.append("</");
    contents.append(CAPTION_TAG);
    contents.append(">");
  }

  /**
   * 表の説明
   * @param caption 説明
   * @param align 説明の配置
   */
  public void writeCaption(String caption,String align) {
    contents.append("<");
    contents.append(CAPTION_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(align);
    contents.append(">");
    contents.append(caption);
    contents.append("</");
    contents.append(CAPTION_TAG);
    contents.append(">");
  }

  /**
   * 行の始まり
   */
  public void startRow() {
    contents.append("<TR>");
  }

  /**
   * 行の終わり
   */
  public void endRow() {
    contents.append("</TR>");
  }

  /**
   * 列のヘッダーを作成
   * @param header ヘッダーテキスト
   */
  public void writeHeader(String header) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(">");
    contents.append(header);
    contents.append("</");
    contents.append(TH_TAG);
    contents.append(">");
  }

  /**
   * 列のヘッダーを作成
   * @param aHeader ヘッダーテキスト
   * @param aAlign テキストの配置
   */
  public void writeHeader(String aHeader,String aAlign) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" >");
    contents.append(aHeader);
    contents.append("</");
    contents.append(TH_TAG);
    contents.append(">");
  }

  /**
   * 列のヘッダーを作成
   * @param aHeader ヘッダーテキスト
   * @param aAlign テキストの配置
   * @param aColor ヘッダー列の背景色
   */
  public void writeHeader(String aHeader,String aAlign,String aColor) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
    contents.append(aHeader);
    contents.append("</");
    contents.append(TH_TAG);
    contents.append(">");
  }

  /**
   * 列のヘッダーを作成
   * @param aData ヘッダーテキスト
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param aColor 列の背景色
   */
  public void writeHeader(String aData,String aAlign,String valign,String aColor) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(VALIGN);
    contents.append("=");
    contents.append(valign);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
    contents.append(aData);
    contents.append("</");
    contents.append(TH_TAG);
    contents.append(">");
  }

  /**
   * 列のヘッダーを作成
   * @param header テキスト
   * @param rowspan 行の連なり
   * @param colspan 列の連なり
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param nowrap タグにそのまま付ける追加属性(NOWRAP など)
   */
  public void writeHeader(String header,int rowspan,int colspan,String aAlign,String valign,String nowrap) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(" ");
    contents.append(COLSPAN);
    contents.append("=");
    contents.append(colspan);
    contents.append(" ");
    contents.append(ROWSPAN);
    contents.append("=");
    contents.append(rowspan);
    contents.append(" ");
   contents.append(ALIGN);
   contents.append("=");
   contents.append(aAlign);
   contents.append(" ");
   contents.append(VALIGN);
   contents.append("=");
   contents.append(valign);
   contents.append(" ");
   contents.append(nowrap);
   contents.append(" >");
   contents.append(header);
   contents.append("</");
   contents.append(TH_TAG);
   contents.append(">");
  }

  /**
   * 列のヘッダーを作成
   * @param header テキスト
   * @param aColor 列の背景色
   * @param rowspan 行の連なり
   * @param colspan 列の連なり
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param nowrap タグにそのまま付ける追加属性(NOWRAP など)
   */
  public void writeHeader(String header,String aColor,int rowspan,int colspan,String aAlign,String valign,String nowrap) {
    contents.append("<");
    contents.append(TH_TAG);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" ");
    contents.append(COLSPAN);
    contents.append("=");
    contents.append(colspan);
    contents.append(" ");
    contents.append(ROWSPAN);
    contents.append("=");
    contents.append(rowspan);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(VALIGN);
    contents.append("=");
    contents.append(valign);
    contents.append(" ");
    contents.append(nowrap);
    contents.append(" >");
    contents.append(header);
    contents.append("</");
    contents.append(TH_TAG);
    contents.append(">");
  }

  /**
   * データの出力
   * @param data データ
   */
  public void writeData(String data) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(">");
    contents.append(data);
    contents.append("</");
    contents.append(TD_TAG);
    contents.append(">");
  }

  /**
   * データの出力
   * @param aData データ
   * @param aAlign 配置
   */
  public void writeData(String aData,String aAlign) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" >");
    contents.append(aData);
    contents.append("</");
    contents.append(TD_TAG);
    contents.append(">");
  }

  /**
   * データの出力
   * @param aData データ
   * @param aAlign 配置
   * @param aColor 背景色
   */
  public void writeData(String aData,String aAlign,String aColor) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
    contents.append(aData);
    contents.append("</");
    contents.append(TD_TAG);
    contents.append(">");
  }

  /**
   * データの出力
   * @param aData テキスト
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param aColor 列の背景色
   */
  public void writeData(String aData,String aAlign,String valign,String aColor) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(VALIGN);
    contents.append("=");
    contents.append(valign);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" >");
    contents.append(aData);
    contents.append("</");
    contents.append(TD_TAG);
    contents.append(">");
  }

  /**
   * データの出力
   * @param aData テキスト
   * @param rowspan 行の連なり
   * @param colspan 列の連なり
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param nowrap タグにそのまま付ける追加属性(NOWRAP など)
   */
  public void writeData(String aData,int rowspan,int colspan,String aAlign,String valign,String nowrap) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(" ");
    contents.append(COLSPAN);
    contents.append("=");
    contents.append(colspan);
    contents.append(" ");
    contents.append(ROWSPAN);
    contents.append("=");
    contents.append(rowspan);
    contents.append(" ");
   contents.append(ALIGN);
   contents.append("=");
   contents.append(aAlign);
   contents.append(" ");
   contents.append(VALIGN);
   contents.append("=");
   contents.append(valign);
   contents.append(" ");
   contents.append(nowrap);
   contents.append(" >");
   contents.append(aData);
   contents.append("</");
   contents.append(TD_TAG);
   contents.append(">");
  }

  /**
   * データの出力
   * @param aData テキスト
   * @param aColor 列の背景色
   * @param rowspan 行の連なり
   * @param colspan 列の連なり
   * @param aAlign テキストの配置
   * @param valign 垂直方向の配置
   * @param nowrap タグにそのまま付ける追加属性(NOWRAP など)
   */
  public void writeData(String aData,String aColor,int rowspan,int colspan,String aAlign,String valign,String nowrap) {
    contents.append("<");
    contents.append(TD_TAG);
    contents.append(" ");
    contents.append(BGCOLOR);
    contents.append("=");
    contents.append(aColor);
    contents.append(" ");
    contents.append(COLSPAN);
    contents.append("=");
    contents.append(colspan);
    contents.append(" ");
    contents.append(ROWSPAN);
    contents.append("=");
    contents.append(rowspan);
    contents.append(" ");
    contents.append(ALIGN);
    contents.append("=");
    contents.append(aAlign);
    contents.append(" ");
    contents.append(VALIGN);
    contents.append("=");
    contents.append(valign);
    contents.append(" ");
    contents.append(nowrap);
    contents.append(" >");
    contents.append(aData);
    contents.append("</");
    contents.append(TD_TAG);
    contents.append(">");
  }
}
