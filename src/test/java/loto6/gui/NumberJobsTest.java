/*
 * Exercises the main window's number-list jobs as a user would: adding, editing, deleting and
 * clearing sets; saving and opening password-protected files; setting the limit date; typing and
 * checking winning numbers; and the list renderer. Each test first clears the list of the shared
 * MainFrame, and afterwards disposes leftover dialogs and deletes the files written. Modal dialogs
 * are opened with later so the test thread stays free. They are then found with window and
 * answered with answer, choose or password, and every read or change of Swing state goes through
 * edt.
 */
package loto6.gui;

import static loto6.gui.Gui.answer;
import static loto6.gui.Gui.choose;
import static loto6.gui.Gui.edt;
import static loto6.gui.Gui.later;
import static loto6.gui.Gui.password;
import static loto6.gui.Gui.rows;
import static loto6.gui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import loto6.LT6TestApp;
import loto6.Main;
import loto6.data.Loto6Number;
import loto6.event.LTLimitDateEvent;
import loto6.gui.list.NumberCell;
import loto6.util.MyNumbersData;

/**
 * The jobs on the main window's number list, driven through its menu items.
 */
class NumberJobsTest
{
  /**
   * The shared frame from LT6TestApp.start, fetched again before each test.
   */
  private MainFrame frame;

  @BeforeEach
  void clearList() throws Exception
  {
    frame = LT6TestApp.start();
    edt(() -> {
      // Gives every test an empty list whatever an earlier one left.
      frame.clearItem.doClick();
      return null;
    });
  }

  @AfterEach
  void removeFiles() throws Exception
  {
    // Dialogs go first, so a test that failed mid-dialog leaves no modal window blocking the next.
    Gui.closeDialogs();
    // The three files the save tests may write; delete just returns false when one is absent.
    new File(Main.MY_NUMBERS_FILE).delete();
    new File("other.lt6").delete();
    new File("limit.lt6").delete();
  }

  private void add(String... aNumbers) throws Exception
  {
    // Adds straight through addListItem, so setup does not depend on NumberDialog.
    edt(() -> {
      for (String numbers : aNumbers)
      {
        frame.addListItem(new Loto6Number(numbers));
      }
      return null;
    });
  }

  /**
   * Fills the six fields in order; the caller must pass at least six strings and be on the EDT.
   */
  private static void type(NumberDialog aDialog, String... aNumbers)
  {
    aDialog.myNumber1.setText(aNumbers[0]);
    aDialog.myNumber2.setText(aNumbers[1]);
    aDialog.myNumber3.setText(aNumbers[2]);
    aDialog.myNumber4.setText(aNumbers[3]);
    aDialog.myNumber5.setText(aNumbers[4]);
    aDialog.myNumber6.setText(aNumbers[5]);
  }

  @Test
  void addEditDeleteAndClearNumbers() throws Exception
  {
    // later because addItem opens a modal NumberDialog; window then waits for it to show.
    later(frame.addItem::doClick);
    NumberDialog input = window(NumberDialog.class);
    edt(() -> {
      // Numbers typed unsorted and unpadded are listed sorted and two-digit: 12,3,40,7,1,25
      // becomes 01,03,07,12,25,40.
      type(input, "12", "3", "40", "7", "1", "25");
      input.okButton.doClick();
      type(input, "5", "10", "15", "20", "25", "30");
      input.okButton.doClick();
      return null;
    });
    assertEquals(List.of("01,03,07,12,25,40", "05,10,15,20,25,30"), rows(frame));
    assertTrue(input.isShowing(), "input mode stays open for the next set");

    // A set already in the list is refused with its message.
    edt(() -> {
      // The same six numbers in another order count as the set already listed.
      type(input, "40", "25", "12", "7", "3", "1");
      return null;
    });
    // OK now opens a modal message, which answer closes and whose text it returns.
    later(input.okButton::doClick);
    assertEquals("その番号は既に登録されています！！", answer(JOptionPane.OK_OPTION));
    // A number outside 1..43 is put back to 01 when Enter is pressed in its field.
    edt(() -> {
      // 44 is above 43, so the field's action handler resets it.
      input.myNumber1.setText("44");
      input.myNumber1.postActionEvent();
      return null;
    });
    assertEquals("01", edt(input.myNumber1::getText));
    edt(() -> {
      // cancel closes input mode without adding, so the list keeps its two rows.
      input.cancel();
      return null;
    });
    assertEquals(2, rows(frame).size());

    // Editing needs exactly one selected row.
    edt(() -> {
      // With two rows selected, editItem must refuse with a message instead of opening the dialog.
      frame.myNumberList.setSelectedIndices(new int[] {0, 1});
      return null;
    });
    later(frame.editItem::doClick);
    assertEquals("修正対象が複数選択されています！！", answer(JOptionPane.OK_OPTION));
    edt(() -> {
      frame.myNumberList.setSelectedIndex(0);
      return null;
    });
    later(frame.editItem::doClick);
    NumberDialog edit = window(NumberDialog.class);
    // Edit mode opens with the selected row's numbers in the fields.
    assertEquals("01", edt(edit.myNumber1::getText), "edit mode shows the selected row");
    edt(() -> {
      edit.myNumber1.setText("02");
      edit.okButton.doClick();
      return null;
    });
    // OK in edit mode replaces the row in place rather than adding one.
    assertEquals(List.of("02,03,07,12,25,40", "05,10,15,20,25,30"), rows(frame));

    edt(() -> {
      frame.myNumberList.setSelectedIndex(1);
      // delItem removes only the selected row, here the second.
      frame.delItem.doClick();
      return null;
    });
    assertEquals(List.of("02,03,07,12,25,40"), rows(frame));
    edt(() -> {
      frame.clearItem.doClick();
      return null;
    });
    assertEquals(List.of(), rows(frame));
  }

  @Test
  void saveSaveAsAndOpenWithPassword() throws Exception
  {
    add("01,02,03,04,05,06", "10,20,30,40,41,42");
    Calendar limit = Calendar.getInstance();
    limit.clear();
    // clear() zeroes every field before set, so the limit carries no time of day from the clock.
    limit.set(2031, Calendar.MARCH, 4);
    edt(() -> {
      // Calls limitDateAccepted directly with an LTLimitDateEvent, skipping the dialog.
      frame.limitDateAccepted(new LTLimitDateEvent(limit.getTime()));
      return null;
    });
    // 保存 with no file in use writes the default file (the same method the menu item runs).
    later(() -> frame.saveMyNumbers(Main.MY_NUMBERS_FILE));
    password("secret");
    // After saving, the title names the file now in use.
    assertEquals("LOTO6Checker [" + Main.MY_NUMBERS_FILE + "]", edt(frame::getTitle));
    assertTrue(new File(Main.MY_NUMBERS_FILE).isFile());

    edt(() -> {
      frame.clearItem.doClick();
      // Clearing the label as well lets the assertions after opening prove that the limit came
      // back from the file.
      frame.limitLabel.setText("");
      return null;
    });
    later(frame.loadItem::doClick);
    password("wrong");
    // A wrong password shows the authentication error and leaves the list empty.
    assertEquals("パスワード認証に失敗しました！！", answer(JOptionPane.OK_OPTION));
    assertEquals(List.of(), rows(frame));

    later(frame.loadItem::doClick);
    password("secret");
    assertEquals(List.of("01,02,03,04,05,06", "10,20,30,40,41,42"), rows(frame));
    assertEquals("(2031年03月04日の抽選日まで有効)", edt(frame.limitLabel::getText));

    // ファイルを指定して保存 appends .lt6; ファイルを指定して開く reads it back.
    later(frame.saveasItem::doClick);
    // A path with no extension; the saved file is expected to gain .lt6, as checked on other
    // below.
    choose(new File("other").getAbsoluteFile());
    password("other");
    File other = new File("other.lt6").getAbsoluteFile();
    assertTrue(other.isFile());
    assertEquals("LOTO6Checker [" + other + "]", edt(frame::getTitle));
    edt(() -> {
      frame.clearItem.doClick();
      return null;
    });
    later(frame.loadasItem::doClick);
    // Opening goes the same way: file chooser, then password.
    choose(other);
    password("other");
    assertEquals(List.of("01,02,03,04,05,06", "10,20,30,40,41,42"), rows(frame));
  }

  @Test
  void limitDateSetWithOkShowsAndIsSaved() throws Exception
  {
    add("01,02,03,04,05,06");
    later(frame.limitMenuItem::doClick);
    LTLimitDateDialog dlg = window(LTLimitDateDialog.class);
    edt(() -> {
      // The month spinner uses the month as people count it: 2 shows and saves as 02, not as a
      // zero-based month.
      dlg.limitYearSpinner.setValue(2030);
      dlg.limitMonthSpinner.setValue(2);
      dlg.limitDaySpinner.setValue(3);
      dlg.okButton.doClick();
      return null;
    });
    // OK must close the dialog and update the limit label.
    assertFalse(edt(dlg::isShowing));
    assertEquals("(2030年02月03日の抽選日まで有効)", edt(frame.limitLabel::getText));

    // Saves to limit.lt6 directly. load then reads the number sets first, then the limit in
    // year/month/day form.
    later(() -> frame.saveMyNumbers("limit.lt6"));
    password("limit");
    assertArrayEquals(new String[] {"01,02,03,04,05,06", "2030/02/03"},
        MyNumbersData.load("limit.lt6", "limit".toCharArray()));
  }

  @Test
  void typedWinningNumbersAreCheckedWithPrizeIcons() throws Exception
  {
    add("01,03,07,12,25,40", "01,03,07,20,30,41");
    later(frame.inputNumberItem::doClick);
    LuckyNumberDialog dlg = window(LuckyNumberDialog.class);
    edt(() -> {
      // Draw number, six numbers, then the bonus. The six are shown sorted and padded, and the
      // bonus padded.
      dlg.setNumbersData("950", "12", "3", "40", "7", "1", "25", "9");
      dlg.okButton.doClick();
      return null;
    });
    assertEquals("第950回", edt(frame.countLabel::getText));
    assertEquals("01,03,07,12,25,40 ボーナス数字: 09", edt(frame.lotteryNumbers::getText));

    // 実行 checks against the typed numbers: one 1等 and one 5等.
    edt(() -> {
      // The check may finish after runItem returns, so until polls the 1等 count on the EDT before
      // the other counts are read.
      frame.runItem.doClick();
      return null;
    });
    Gui.until(() -> "1本".equals(frame.resultLabel1.getText()));
    assertEquals("1本", edt(frame.resultLabel5::getText));
    assertEquals("0本", edt(frame.resultLabel2::getText));
    String[] icons = edt(() -> {
      String[] names = new String[2];
      for (int i = 0; i < 2; i++)
      {
        // Renders each row as the list would and reads the icon's description, whose last path
        // part names the prize image: rank 1 gives 1.png, rank 5 gives 5.png.
        JLabel cell = (JLabel) frame.myNumberList.getCellRenderer().getListCellRendererComponent(
            frame.myNumberList, frame.myNumberList.getModel().getElementAt(i), i, false, false);
        String url = ((ImageIcon) cell.getIcon()).getDescription();
        names[i] = url.substring(url.lastIndexOf('/') + 1);
      }
      return names;
    });
    assertArrayEquals(new String[] {"1.png", "5.png"}, icons);
  }

  @Test
  void uncheckedRowAfterASizedHitRowHasNoHitCircles() throws Exception
  {
    Loto6Number hit = new Loto6Number("01,02,03,04,05,06");
    // A result marking all six numbers as hits; none of it may carry over to the next row the
    // renderer draws.
    hit.setResult(new int[] {1, 1, 1, 1, 1, 1, 1});
    BufferedImage image = new BufferedImage(200, 24, BufferedImage.TYPE_INT_RGB);
    edt(() -> {
      NumberCell renderer = new NumberCell();
      JList<Loto6Number> list = new JList<>();
      // The list sizes the hit row without painting it, then paints an unchecked row.
      renderer.getListCellRendererComponent(list, hit, 0, false, false);
      // The renderer returns the component for an unchecked row right after setting up the hit
      // row; painting it into the image must show no hit circles.
      Component cell = renderer.getListCellRendererComponent(list, new Loto6Number("07,08,09,10,11,12"), 1, false, false);
      cell.setSize(200, 24);
      Graphics g = image.getGraphics();
      cell.paint(g);
      g.dispose();
      return null;
    });
    for (int x = 0; x < 200; x++)
    {
      for (int y = 0; y < 24; y++)
      {
        Color c = new Color(image.getRGB(x, y));
        // Any strongly red pixel (red above 200, green below 150) counts as a leftover hit circle.
        assertFalse(c.getRed() > 200 && c.getGreen() < 150, "red at " + x + "," + y);
      }
    }
  }

  @Test
  void escapeInBonusFieldCancelsWinningNumberInput() throws Exception
  {
    String before = edt(frame.countLabel::getText);
    later(frame.inputNumberItem::doClick);
    LuckyNumberDialog dlg = window(LuckyNumberDialog.class);
    edt(() -> {
      dlg.setNumbersData("951", "1", "2", "3", "4", "5", "6", "7");
      // Delivers Escape straight to the bonus field's key listeners on the EDT, without needing
      // the focus a real key event would.
      KeyEvent esc = new KeyEvent(dlg.bnField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
      for (KeyListener listener : dlg.bnField.getKeyListeners())
      {
        listener.keyPressed(esc);
      }
      return null;
    });
    Gui.gone(dlg);
    // After Escape, getActionType must read 1 and the draw label keep its earlier text, since
    // nothing was accepted.
    assertEquals(1, edt(dlg::getActionType));
    assertEquals(before, edt(frame.countLabel::getText));
  }
}
