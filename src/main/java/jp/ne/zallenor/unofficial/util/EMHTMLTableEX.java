package jp.ne.zallenor.unofficial.util;

import java.text.NumberFormat;

/**
    HMTLのTABLEタグ付きで、グラフも書けるユーティリティクラス<br>
    <br>

    出力例：<br>
    <table border=3>
    <tr align=center valign=middle >
      <th ></th>
      <th >Diff</th>
      <th >UP</th>
      <th >DOWN</th>
    </tr>
    <tr align=center valign=middle>
      <td align=left>Char</td>
      <td align=left>20</td>
      <td align=left>UP[140]</td>
      <td align=left>DOWN[120]</td>
    </tr>
    <tr align=center valign=middle>
      <td align=left>Arm</td>
      <td align=left>21</td>
      <td align=left>UP[120]</td>
      <td align=left>DOWN[100]</td>
    </tr>
    <tr align=center valign=middle>
      <td align=left>Mind</td>
      <td align=left>11</td>
      <td align=left>UP[100]</td>
      <td align=left>DOWN[120]</td>
    </tr>
    <tr align=center valign=middle>
      <td align=left>Detect</td>
      <td align=left>1</td>
      <td align=left>UP[110]</td>
      <td align=left>DOWN[40]</td>
    </tr>
    <tr align=center valign=middle>
      <td align=left>Move</td>
      <td align=left>24</td>
      <td align=left>UP[10]</td>
      <td align=left>DOWN[150]</td>
    </tr>
    <tr align=center valign=middle>
      <td align=left>DEX</td>
      <td align=left>-23</td>
      <td align=left>UP[35]</td>
      <td align=left>DOWN[250]</td>
    </tr>
    </table>
    <br>

    使い方：<br>
    <blockquote><pre>
    {@code
    EMHTMLTableEX table = new EMHTMLTableEX(グラフ用イメージ,長辺の最大長さ,短辺の長さ,基準値,最大値);

    table.startTable(1 ,...色...);
    ・・・・

    table.startRow();
    table.writeCaption("説明");
    ・・・・・

    　table.startRow();
    　table.writeHeader("項目",table.ALIGN_LEFT,...色...);
    　・・・・・

    　table.startRow();
    　table.writeData(項目,...左揃え...,...色...);

    　table.writeData(項目,...左揃え...,...色...);
    　・・・・・

    　table.endRow();
    　table.endTable();
    }
    </pre></blockquote>
*/

public class EMHTMLTableEX extends EMHTMLTable{

  /**備考欄数値指示(実数)  */
  public static final int TYPE_VALUE = 0;

  /**備考欄数値指示(パーセント)  */
  public static final int TYPE_PERCENT = 1;

  /**備考欄数値指示(指示なし)  */
  public static final int TYPE_NONE = -1;

  /** グラフ用イメージ */
  private String graphImage;

  /** 長辺の最大長さ */
  private int maxPixel;

  /** 短辺の長さ */
  private int otherPixel;

  /** 基準値 */
  private int minValue;

  /** 最大値 */
  private int maxValue;

  /**
   * コンストラクタ
   */
  public EMHTMLTableEX() {
    super();
  }

  /**
   * コンストラクタ
   * @param aGraphImage グラフ用イメージ
   * @param aMaxPixel 長辺の最大長さ
   * @param aOtherPixel 短辺の長さ
   * @param aMinValue 基準値
   * @param aMaxValue 最大値
   */
  public EMHTMLTableEX(String aGraphImage,int aMaxPixel,int aOtherPixel,int aMinValue,int aMaxValue) throws NumberFormatException {
    this();

    setGraphImage(aGraphImage);
    setMaxPixel(aMaxPixel);
    setOtherPixel(aOtherPixel);
    setMinValue(aMinValue);
    setMaxValue(aMaxValue);
  }

  /**
   * グラフ用イメージの設定
   * @param aGraphImage グラフ用イメージ
   */
  private void setGraphImage(String aGraphImage) {
    graphImage = aGraphImage;
  }

  /**
   * 長辺の最大長さの設定
   * @param aMaxPixel 長辺の最大長さ
   * @exception NumberFormatException 0以下の値の場合
   */
  private void setMaxPixel(int aMaxPixel) throws NumberFormatException {
    if (aMaxPixel > 0) {
      maxPixel = aMaxPixel;
    } else {
      throw new NumberFormatException("Value Error( > 0 )");
    }
  }

  /**
   * 短辺の長さの設定
   * @param aOtherPixel 短辺の長さ
   * @exception NumberFormatException 0以下の値の場合
   */
  private void setOtherPixel(int aOtherPixel) throws NumberFormatException {
    if (aOtherPixel > 0) {
      otherPixel = aOtherPixel;
    } else {
      throw new NumberFormatException("Value Error( > 0 )");
    }
  }

  /**
   基準値の設定
   @param aMinValue 基準値
  */
  private void setMinValue(int aMinValue) {
    minValue = aMinValue;
  }

  /**
   最大値の設定
   @param aMaxValue 最大値
  */
  private void setMaxValue(int aMaxValue) {
    maxValue = aMaxValue;
  }

  /**
   長辺の最大長さを基準にグラフ長を取得
   @param aValue 値
   @return グラフ長
  */
  private int getGraphLength(double aValue) {
    return ((int) (aValue/((double)(maxValue-minValue))*(double)maxPixel));
  }

  /**
   横型グラフを書く
   @param aValue 値
   @param aComment コメント(TYPE_VALUE,TYPE_PERCENT,TYPE_NONE) のどれか
  */
  public void writeHorizonGraph(double aValue,int aComment) {
    String comment = "";
    if (aComment == TYPE_VALUE) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format(aValue);
    }
    else if (aComment == TYPE_PERCENT) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format(aValue/((double)(maxValue-minValue))*100)+"%";
    }

    writeData("<IMG ALT=\"NoGraphImage\" BORDER=1 ALIGN=absmiddle SRC=\""+graphImage+"\" WIDTH="+getGraphLength(aValue)+" HEIGHT="+otherPixel+" >"+comment+"\n",EMHTMLTable.ALIGN_LEFT);
  }
  public void writeHorizonGraph(int aValue,int aComment){
    String comment = "";
    if (aComment == TYPE_VALUE)
      comment = aValue+"";
    else if (aComment == TYPE_PERCENT) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format((double)aValue/((double)(maxValue-minValue))*100)+"%";
    }

    writeData("<IMG ALT=\"NoGraphImage\" BORDER=1 ALIGN=absmiddle SRC=\""+graphImage+"\" WIDTH="+getGraphLength(aValue)+" HEIGHT="+otherPixel+" >"+comment+"\n",EMHTMLTable.ALIGN_LEFT);
  }

  /**
   縦型グラフを書く
   @param aValue 値
   @param aComment コメント(TYPE_VALUE,TYPE_PERCENT,TYPE_NONE) のどれか
  */
  public void writeVerticalGraph(double aValue,int aComment) {
    String comment = "";
    if (aComment == TYPE_VALUE) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format(aValue);
    }
    else if (aComment == TYPE_PERCENT) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format(aValue/((double)(maxValue-minValue))*100)+"%";
    }

    writeData(comment+"<BR><IMG ALT=\"NoGraphImage\" BORDER=1 ALIGN=absmiddle SRC=\""+graphImage+"\" HEIGHT="+getGraphLength(aValue)+" WIDTH="+otherPixel+" >\n",EMHTMLTable.ALIGN_CENTER,EMHTMLTable.ALIGN_BOTTOM,"");
  }
  public void writeVerticalGraph(int aValue,int aComment){
    String comment = "";
    if (aComment == TYPE_VALUE)
      comment = aValue+"";
    else if (aComment == TYPE_PERCENT) {
      NumberFormat formatter = NumberFormat.getInstance();
      formatter.setMaximumFractionDigits(2);
      comment = formatter.format((double)aValue/((double)(maxValue-minValue))*100)+"%";
    }

    writeData(comment+"<BR><IMG ALT=\"NoGraphImage\" BORDER=1 ALIGN=absmiddle SRC=\""+graphImage+"\" HEIGHT="+getGraphLength(aValue)+" WIDTH="+otherPixel+" >\n",EMHTMLTable.ALIGN_CENTER,EMHTMLTable.ALIGN_BOTTOM,"");
  }
}
