/*
 * Renders each list row holding a Loto6Result as a bold label, with a background that cycles
 * through five pastel colours by row index, or white text on the list's selection colour when the
 * row is selected. getListCellRendererComponent does not set any text. It only stores the row's
 * value in the result field. The overridden getText then builds the label text from that stored
 * result whenever Swing asks for it. As a result, the row shows whatever result the most recent
 * render call stored.
 */
package loto6.gui.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import loto6.data.Loto6Result;

/**
 * ラッキーナンバーリスト表示クラス<br>
 */
public class LuckyNumberCell extends DefaultListCellRenderer {
  /**
   * フォント
   */
  private Font font = new Font("Dialog", Font.BOLD, 12);

  /**
   * ラッキーナンバー
   */
  private Loto6Result result;

  /**
   * コンポーネントの取得
   *
   * @param aList リスト
   * @param aValue 値
   * @param aIndex インデックス
   * @param aSelected 選択状態
   * @param aFocus フォーカス状態
   * @return 描画コンポーネント
   */
  public Component getListCellRendererComponent(final JList aList,
      final Object aValue, final int aIndex, final boolean aSelected,
      final boolean aFocus) {
    // 結果情報を保持
    result = (Loto6Result) aValue;
    // 余り
    int answer = aIndex % 5;
    // Font and foreground are reset on every call because one renderer instance paints every row,
    // and a value left over from a selected row would otherwise carry over to the next row.
    setFont(font);
    setForeground(Color.BLACK);
    if (aSelected) {
      setForeground(Color.WHITE);
      setBackground(aList.getSelectionBackground());
    } else {
      // The row index modulo 5 picks the colour. For example, row 7 gives 2, which is pale yellow,
      // and row 10 gives 0, which is pale red.
      if (answer == 0) {
        setBackground(new Color(255, 204, 204));
      } else if (answer == 1) {
        setBackground(new Color(204, 204, 255));
      } else if (answer == 2) {
        setBackground(new Color(255, 255, 204));
      } else if (answer == 3) {
        setBackground(new Color(204, 255, 204));
      } else if (answer == 4) {
        setBackground(new Color(255, 204, 255));
      } else {
        setBackground(new Color(204, 204, 255));
      }
    }
    return this;
  }

  /**
   * 文字列取得
   *
   * @return 文字列
   */
  public String getText() {
    // Output is built from the result stored by the last render call, in the form 第<count>回
    // followed by the six numbers separated by commas, then ボーナス番号 and the seventh number. If no
    // result is stored yet, the text is an empty string.
    StringBuilder numbers = new StringBuilder();
    if (result != null) {
      numbers.append("第");
      numbers.append(result.getCount());
      numbers.append("回 ");
      numbers.append(result.getFormatedNumber(0));
      numbers.append(",");
      numbers.append(result.getFormatedNumber(1));
      numbers.append(",");
      numbers.append(result.getFormatedNumber(2));
      numbers.append(",");
      numbers.append(result.getFormatedNumber(3));
      numbers.append(",");
      numbers.append(result.getFormatedNumber(4));
      numbers.append(",");
      numbers.append(result.getFormatedNumber(5));
      numbers.append(" ボーナス番号 ");
      numbers.append(result.getFormatedNumber(6));
    }
    return numbers.toString();
  }

  /**
   * ラッキーナンバー結果取得
   *
   * @return ラッキーナンバー結果
   */
  public Loto6Result getResult() {
    // Returns the value stored by the most recent render call, or null if no row has been rendered
    // yet.
    return result;
  }
}
