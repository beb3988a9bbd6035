/*
 * Drives the main window's fetch menu items against the LT6SiteForTests site, which serves draws
 * 2058 to 2061. It checks what the labels show, what lands in Main.DB and how failures are
 * reported. Each test starts the shared MainFrame with LT6TestApp.start before calling
 * LT6SiteForTests.use. The AfterEach step resets Main.CONFIG and deletes all four draws, so other
 * test classes see default settings and none of these rows. The web-page test runs only where the
 * desktop cannot browse, since it needs the error dialog.
 */
package loto6.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Desktop;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import loto6.LT6SiteForTests;
import loto6.LT6TestApp;
import loto6.Main;

/**
 * 当選番号›インターネット経由で取得 through the lottery-site stand-in (draws 2058-2061), and
 * 当選番号›Ｗｅｂページを表示.
 */
class Loto6NetFetchTest
{
  /**
   * Leaves the shared config and database as the other test classes expect them.
   */
  @AfterEach
  void restoreConfigAndDatabase()
  {
    // Undoes the settings changed by LT6SiteForTests.use and by the tests (proxy, auto-get); the
    // loop then removes every draw a fetch may have stored.
    Main.CONFIG.setAllDefault();
    for (int draw = 2058; draw <= 2061; draw++)
    {
      Main.DB.deleteNumbers(draw);
    }
  }

  @Test
  void eachFetchShowsTheDrawAndStoresItOnce() throws Exception
  {
    MainFrame frame = LT6TestApp.start();
    LT6SiteForTests.use();
    // Items in latest-first order: item k fetches draw 2061 - k, e.g. old2DataItem at k = 2 gives
    // 2059.
    JMenuItem[] items = {frame.newDataItem, frame.old1DataItem, frame.old2DataItem, frame.old3DataItem};
    String[][] shown = {
      {"第2061回", "2026年12月14日", "3,11,19,27,35,42 ボーナス数字:7", "該当なし", "258604300円"},
      {"第2060回", "2026年12月10日", "6,12,21,29,33,38 ボーナス数字:15", "174352800円", "0円"},
      {"第2059回", "2026年12月7日", "2,13,18,25,37,43 ボーナス数字:10", "600000000円", "212876500円"},
      {"第2058回", "2026年12月3日", "4,9,16,23,31,40 ボーナス数字:28", "該当なし", "412876500円"}};
    for (int k = 0; k < 4; k++)
    {
      int draw = 2061 - k;
      // Deleting first makes the exists check below prove that this click stored the draw, rather
      // than an earlier test.
      Main.DB.deleteNumbers(draw);
      JMenuItem item = items[k];
      // invokeAndWait returns only after the click's handler has run on the EDT. The labels are
      // then read on the EDT too, so the assertions see the finished fetch.
      SwingUtilities.invokeAndWait(item::doClick);
      String[] labels = new String[5];
      SwingUtilities.invokeAndWait(() -> {
        labels[0] = frame.countLabel.getText();
        labels[1] = frame.dateLabel.getText();
        labels[2] = frame.lotteryNumbers.getText();
        labels[3] = frame.prizeLabel1.getText();
        labels[4] = frame.prizeLabel6.getText();
      });
      assertArrayEquals(shown[k], labels);
      assertTrue(Main.DB.exists(draw), "draw " + draw + " stored");
    }
    // Stored row layout: draw number, six numbers, then the bonus.
    assertArrayEquals(new int[]{2061, 3, 11, 19, 27, 35, 42, 7}, Main.DB.getNumbers(2061));

    // The same draw again adds no row.
    int rows = countRows();
    // Fetching the latest draw a second time must leave the row count unchanged.
    SwingUtilities.invokeAndWait(frame.newDataItem::doClick);
    assertEquals(rows, countRows());
  }

  @Test
  void autoGetFetchesTheLatestDrawAtStart() throws Exception
  {
    LT6TestApp.start();
    LT6SiteForTests.use();
    Main.CONFIG.setAutoGet(true);
    MainFrame[] started = new MainFrame[1];
    // With auto-get on, constructing a MainFrame must itself fetch the latest draw, so the label
    // is already set when invokeAndWait returns. The extra frame is disposed so only the shared
    // one stays.
    SwingUtilities.invokeAndWait(() -> started[0] = new MainFrame());
    try
    {
      assertEquals("第2061回", started[0].countLabel.getText());
    }
    finally
    {
      SwingUtilities.invokeAndWait(started[0]::dispose);
    }
  }

  @Test
  void unreachableSiteShowsTheFetchErrorAndTheProgramGoesOn() throws Exception
  {
    MainFrame frame = LT6TestApp.start();
    LT6SiteForTests.use();
    // Nothing listens on this port: the stand-in is stopped.
    Main.CONFIG.setProxy("127.0.0.1", 18099);
    String before = frame.countLabel.getText();
    // invokeLater rather than invokeAndWait: the failure is shown in a modal dialog that blocks
    // its EDT call until answered. The test thread must stay free to answer it through Gui.answer.
    SwingUtilities.invokeLater(() -> frame.pushNetButton(0));

    String message = Gui.answer(JOptionPane.OK_OPTION);

    assertTrue(message.startsWith("インタ−ネット経由での当選番号取得に失敗しました！！"), message);
    boolean[] state = new boolean[2];
    SwingUtilities.invokeAndWait(() -> {
      state[0] = frame.getNumbersButton.isEnabled();
      state[1] = frame.isShowing();
    });
    assertTrue(state[0], "fetch button enabled again");
    assertTrue(state[1]);
    assertEquals(before, frame.countLabel.getText());
    // After the failure, auto-get must read false in the config.
    assertFalse(Main.CONFIG.getAutoGet());
  }

  /**
   * Counts every row the getAllNumbers statement returns; try-with-resources closes the ResultSet
   * once counted.
   */
  private static int countRows() throws Exception
  {
    int rows = 0;
    try (ResultSet rs = Main.DB.getAllNumbers().executeQuery())
    {
      while (rs.next())
      {
        rows++;
      }
    }
    return rows;
  }

  @Test
  void webPageItemsReachTheBrowserCall() throws Exception
  {
    MainFrame frame = LT6TestApp.start();
    // A desktop that browses gives no sign of it here, and would open a real browser.
    Assumptions.assumeFalse(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE), "the desktop browses");
    for (JMenuItem item : new JMenuItem[] {frame.thisMonthItem, frame.lastMonthItem})
    {
      Gui.later(item::doClick);
      // The error dialog is found by the option pane it holds, then identified by its title.
      JDialog error = Gui.window(JDialog.class, JOptionPane.class);
      assertEquals("当選番号Webページエラー", Gui.edt(error::getTitle));
      assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("当選番号Webページの表示に失敗しました！！"));
      // After answering, the dialog must close and the main window stay showing and enabled before
      // the next item is tried.
      Gui.gone(error);
      assertTrue(Gui.edt(() -> frame.isShowing() && frame.isEnabled()), "main window usable");
    }
  }
}
