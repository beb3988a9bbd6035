/*
 * Renders Loto6Number list rows as bold labels, with the same five-colour row cycling and
 * selection colouring as the lucky number list. Each render call sets the text from the value's
 * toString, then uses the value's result code to choose a prize icon and, for recognised codes,
 * keep its hit array in the result field. paintComponent runs the normal label painting first and
 * then draws semi-transparent red circles over the positions that the stored hit array marks. It
 * clears the array afterwards. The result field is therefore handed from the render call to the
 * paint call, so each render must come before the paint it affects.
 */
package loto6.gui.list;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Arc2D;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import loto6.LT6Resource;
import loto6.data.Loto6Number;

/**
 * 番号リスト表示クラス<br>
 */
public class NumberCell extends DefaultListCellRenderer {
  /**
   * フォント
   */
  private Font font = new Font("Dialog", Font.BOLD, 14);

  /**
   * 照合結果
   */
  private int[] result = null;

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
    // 余り
    int answer = aIndex % 5;
    setFont(font);
    setForeground(Color.BLACK);
    if (aSelected) {
      setForeground(Color.WHITE);
      setBackground(aList.getSelectionBackground());
    } else {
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
    // Any non-Loto6Number value would make the cast in the switch below fail, so the list model
    // must hold only Loto6Number values.
    setText(aValue.toString());
    // Iconをセット
    switch (((Loto6Number) aValue).getResult()) {
      // Result codes 0 to 7 each pick a prize icon, with 6 and 7 mapped to PRIZE_0_2 and
      // PRIZE_0_1. Only these codes store a hit array for painting. Any other code removes the
      // icon and the hit array.
      case 0 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 1 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_1_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 2 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_2_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 3 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_3_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 4 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_4_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 5 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_5_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 6 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_2_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      case 7 :
        setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_1_ICON));
        result = ((Loto6Number) aValue).getHitResult();
        break;
      default :
        setIcon(null);
        result = null;
        break;
    }
    return this;
  }

  /**
   * 描画処理
   *
   * @param aGraphics グラフィックス
   */
  protected void paintComponent(Graphics aGraphics) {
    // The label, icon and text are painted first so that the hit circles are drawn on top of them.
    super.paintComponent(aGraphics);
    if (result != null) {
      Graphics2D graphics = (Graphics2D) aGraphics;
      // The current composite, colour and stroke are saved because the same Graphics object
      // continues to be used for later painting.
      AlphaComposite tmpComposite = (AlphaComposite) graphics.getComposite();
      Color tmpColor = graphics.getColor();
      Stroke tmpStroke = graphics.getStroke();
      // Source-over at 0.6 alpha lets the text under each circle stay readable.
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
          0.6f));
      graphics.setStroke(new BasicStroke(3f));
      graphics.setColor(Color.RED);
      // The loop checks every element except the last one, and a value of 1 marks a hit.
      for (int i = 0; i < result.length - 1; i++) {
        if (result[i] == 1) {
          // Each circle is 15 by 15 pixels at y 4, with x equal to 25 plus 20 times the index. For
          // example, index 0 is at x 25 and index 2 is at x 65. An extent of 360 degrees draws a
          // full ring.
          Arc2D.Double hitShape = new Arc2D.Double(20D + i * 20 + 5D, 4D, 15D,
              15D, 0D, 360D, Arc2D.CHORD);
          graphics.draw(hitShape);
        }
      }
      // Restoring the saved settings keeps the translucent red stroke from leaking into whatever
      // is painted next.
      graphics.setComposite(tmpComposite);
      graphics.setColor(tmpColor);
      graphics.setStroke(tmpStroke);
      // The array is cleared so that a repaint with no new render call draws no circles.
      result = null;
    }
  }
}
