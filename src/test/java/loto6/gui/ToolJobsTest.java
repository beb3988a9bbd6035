/*
 * Drives the main frame's tool, database, preference, help and exit jobs, doing every Swing step
 * on the event thread through the Gui helpers and then checking the dialogs, the database or the
 * config file. Each test is framed by start, which opens the application, clicks the clear item
 * and saves the in-memory config to a temporary file, and by restore, which closes leftover
 * dialogs, deletes draws 960..979 and loads that saved config back. The helpers read results back:
 * text takes an editor pane's plain document text, table groups its numeric cells into rows of
 * five, drawsWith counts stored draws holding given numbers, and indexOf finds a draw in the
 * database list. exitWith runs an exit job with System.exit turned into an exception, so the JVM
 * keeps running.
 */
package loto6.gui;

import static loto6.gui.Gui.answer;
import static loto6.gui.Gui.edt;
import static loto6.gui.Gui.find;
import static loto6.gui.Gui.later;
import static loto6.gui.Gui.password;
import static loto6.gui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import loto6.LT6TestApp;
import loto6.Main;
import loto6.data.Loto6Number;
import loto6.data.Loto6Result;
import loto6.util.ApConfig;
import loto6.util.MyNumbersData;

/**
 * The jobs of the オマケ, アプリケーション and ヘルプ menus. Draws 960..979
 * are this class's own and are removed after each test; the config is put back as it was.
 */
class ToolJobsTest
{
  private MainFrame frame;
  private File configBackup;
  /**
   * Whether the config file existed before the test, so restore can delete one that the test's
   * save or exit job wrote.
   */
  private boolean configExisted;

  @BeforeEach
  void start() throws Exception
  {
    frame = LT6TestApp.start();
    edt(() -> {
      frame.clearItem.doClick();
      return null;
    });
    // Checked before any test step can write the file; if it were checked later, a file written by
    // the test would look as though it had been there before.
    configExisted = new File(Main.CONFIG_FILE).exists();
    configBackup = File.createTempFile("lt6config", ".properties");
    // The in-memory config is saved here; restore loads it back with Main.CONFIG.load.
    Main.CONFIG.save(configBackup.getPath());
  }

  @AfterEach
  void restore() throws Exception
  {
    Gui.closeDialogs();
    // Runs over 960 up to 979, deleting each number whether or not the test inserted it.
    for (int no = 960; no < 980; no++)
    {
      Main.DB.deleteNumbers(no);
    }
    Main.CONFIG.load(configBackup.getPath());
    configBackup.delete();
    if (!configExisted)
    {
      new File(Main.CONFIG_FILE).delete();
    }
  }

  private static String text(JEditorPane aPane) throws Exception
  {
    return edt(() -> aPane.getDocument().getText(0, aPane.getDocument().getLength()));
  }

  /** Rows of the statistics table as printed: number, count, rate, average, gap. */
  private static List<String[]> table(JEditorPane aPane) throws Exception
  {
    List<String> cells = new ArrayList<>();
    for (String cell : text(aPane).split("\n"))
    {
      // Only lines that are wholly digits and dots, or NaN, are kept, so headings drop out and
      // every five kept cells in a row make one table row.
      if (cell.trim().matches("[0-9.]+|NaN"))
      {
        cells.add(cell.trim());
      }
    }
    List<String[]> rows = new ArrayList<>();
    // The test i + 5 <= size drops a trailing incomplete group: 217 cells give 43 rows, and 218
    // still give 43.
    for (int i = 0; i + 5 <= cells.size(); i += 5)
    {
      rows.add(cells.subList(i, i + 5).toArray(new String[0]));
    }
    return rows;
  }

  /** Draws holding every given number among their six, counted from all stored rows. */
  private static int drawsWith(int... aKeys) throws Exception
  {
    int count = 0;
    ResultSet rs = Main.DB.getAllNumbers().executeQuery();
    while (rs.next())
    {
      int found = 0;
      for (int key : aKeys)
      {
        for (int col = 2; col <= 7; col++)
        {
          if (rs.getInt(col) == key)
          {
            found++;
          }
        }
      }
      // A draw counts only if every key was found. For example drawsWith(1, 8) gives found 1 for
      // draw 971, which has 1 but not 8, so 971 is not counted.
      count += (found == aKeys.length) ? 1 : 0;
    }
    return count;
  }

  @Test
  void statisticsFillEachSortOrderAndKeySearches() throws Exception
  {
    // A new user's few draws: 30..43 are never among the six numbers.
    Main.DB.insertNumbers(971, 1, 2, 3, 4, 5, 6, 7);
    Main.DB.insertNumbers(972, 3, 8, 9, 10, 11, 12, 13);
    Main.DB.insertNumbers(974, 7, 14, 15, 16, 17, 18, 19);
    Main.DB.insertNumbers(975, 3, 20, 21, 22, 23, 24, 25);
    Main.DB.insertNumbers(977, 7, 25, 26, 27, 28, 29, 30);
    // The highest draw number among all stored rows, including ones the test did not insert. It is
    // the gap expected for a number that no draw holds.
    int last = 0;
    ResultSet rs = Main.DB.getAllNumbers().executeQuery();
    while (rs.next())
    {
      last = Math.max(last, rs.getInt(1));
    }
    edt(() -> {
      frame.statItem.doClick();
      return null;
    });
    LT6StatisticsDialog dlg = window(LT6StatisticsDialog.class);
    try
    {
      // 番号順 ascending by number, よく出る番号順 by count, ご無沙汰な番号順 by gap, both descending
      int[] column = {0, 1, 4};
      for (int order = 0; order < 3; order++)
      {
        int sort = order;
        edt(() -> {
          dlg.sortList.setSelectedIndex(sort);
          return null;
        });
        List<String[]> rows = table(dlg.statPane);
        // One row for each number from 1 to 43.
        assertEquals(43, rows.size(), "order " + sort);
        if (sort == 0)
        {
          // 3 is drawn in 971, 972 and 975: (971 + 1 + 3) / 3.
          assertEquals("325.00", rows.get(2)[3], "平均出現間隔 of 3");
        }
        for (int i = 0; i < 43; i++)
        {
          String[] row = rows.get(i);
          // Any number that no stored draw holds must show last as its gap.
          if (drawsWith(Integer.parseInt(row[0])) == 0)
          {
            assertEquals(Integer.toString(last), row[4], "ご無沙汰間隔 of never-drawn " + row[0]);
          }
          if (i > 0)
          {
            // Rising numbers give a negative step (3 then 4 gives -1), so number order must rise
            // strictly. Count and gap orders may repeat a value but never rise.
            int step = Integer.parseInt(rows.get(i - 1)[column[sort]]) - Integer.parseInt(row[column[sort]]);
            assertTrue(sort == 0 ? step < 0 : step >= 0, "order " + sort + " row " + i);
          }
        }
      }

      edt(() -> {
        dlg.keyNumberField1.setText("1");
        dlg.runButton.doClick();
        return null;
      });
      // The count reads 全N件, with N the draws that hold key 1.
      assertEquals("全" + drawsWith(1) + "件", edt(dlg.countField::getText));
      edt(() -> {
        dlg.keyNumberField2.setText("8");
        dlg.runButton.doClick();
        return null;
      });
      // keyNumberField1 still holds 1, so the count must equal the draws holding both 1 and 8.
      assertEquals("全" + drawsWith(1, 8) + "件", edt(dlg.countField::getText));
      assertTrue(text(dlg.specialNumberStatPane).contains("指定番号の当選統計"));
    }
    finally
    {
      edt(() -> {
        dlg.dispose();
        return null;
      });
    }
  }

  private static int indexOf(LT6DBDialog aDialog, String aCount)
  {
    // Must run on the event thread, as every caller here does through edt. It matches the list
    // entries' getCount text against the draw number as a string.
    DefaultListModel<?> model = (DefaultListModel<?>) aDialog.dbList.getModel();
    for (int i = 0; i < model.getSize(); i++)
    {
      if (((Loto6Result) model.get(i)).getCount().equals(aCount))
      {
        return i;
      }
    }
    return -1;
  }

  @Test
  void databaseDialogAddsUpdatesAndDeletesDraws() throws Exception
  {
    Main.DB.insertNumbers(961, 1, 2, 3, 4, 5, 6, 7);
    edt(() -> {
      frame.dbMenuItem.doClick();
      return null;
    });
    LT6DBDialog dlg = window(LT6DBDialog.class);
    try
    {
      assertTrue(edt(() -> indexOf(dlg, "961")) >= 0, "stored draws are listed");

      // later queues the click without waiting for it, so the test thread can find the dialog the
      // click opens and fill it in.
      later(dlg.addButton::doClick);
      LuckyNumberDialog add = window(LuckyNumberDialog.class);
      edt(() -> {
        add.setNumbersData("962", "40", "2", "13", "24", "35", "6", "17");
        add.okButton.doClick();
        return null;
      });
      // Lets the work queued by the OK click run before the database is read.
      Gui.flush();
      assertArrayEquals(new int[] {962, 2, 6, 13, 24, 35, 40, 17}, Main.DB.getNumbers(962));
      assertTrue(edt(() -> indexOf(dlg, "962")) >= 0);

      // With the row selected, + shows it and, after the confirmation, updates it.
      edt(() -> {
        // With a row selected, + opens the dialog filled with that draw (countTextField shows 962)
        // instead of a blank one.
        dlg.dbList.setSelectedIndex(indexOf(dlg, "962"));
        return null;
      });
      later(dlg.addButton::doClick);
      LuckyNumberDialog update = window(LuckyNumberDialog.class);
      assertEquals("962", edt(update.countTextField::getText));
      edt(() -> {
        update.bnField.setText("18");
        update.okButton.doClick();
        return null;
      });
      // answer replies YES to the dialog and returns its message. Index 7 of getNumbers is the
      // bonus, now 18.
      assertEquals("指定した回の当選番号は既に存在します。\n更新しますか？", answer(JOptionPane.YES_OPTION));
      assertEquals(18, Main.DB.getNumbers(962)[7]);

      edt(() -> {
        dlg.dbList.setSelectedIndex(indexOf(dlg, "962"));
        return null;
      });
      later(dlg.delButton::doClick);
      // The delete confirmation names the draw as 第962回.
      assertTrue(answer(JOptionPane.YES_OPTION).contains("第962回"));
      assertFalse(Main.DB.exists(962));
      assertEquals(-1, (int) edt(() -> indexOf(dlg, "962")));
    }
    finally
    {
      edt(() -> {
        dlg.dispose();
        return null;
      });
    }
  }

  @Test
  void batchCheckShowsReportWithPrizeIcons() throws Exception
  {
    // The stored six numbers equal the list entry, so all six match. The report prints the bonus
    // after a slash, with 9 shown as 09.
    Main.DB.insertNumbers(963, 1, 3, 7, 12, 25, 40, 9);
    edt(() -> {
      frame.addListItem(new Loto6Number("01,03,07,12,25,40"));
      return null;
    });
    later(frame.batchCheckMenuItem::doClick);
    LT6ReportDialog report = window(LT6ReportDialog.class);
    try
    {
      String text = text(report.reportPane);
      assertTrue(text.contains("第963回 01,03,07,12,25,40/09"), text);
      // getText returns the pane's markup, where the prize icon appears as its image path.
      assertTrue(edt(report.reportPane::getText).contains("loto6/img/1.png"), "1等 icon in the report");
    }
    finally
    {
      edt(() -> {
        report.dispose();
        return null;
      });
    }
  }

  @Test
  void preferencesShowSaveResetAndRefuseInvalidValues() throws Exception
  {
    // Resets the config to defaults, so the dialog opens with proxy port 3128 and with the proxy
    // box unticked and its field disabled.
    Main.CONFIG.setAllDefault();
    later(frame.configItem::doClick);
    PreferencesDialog dlg = window(PreferencesDialog.class);
    assertEquals("3128", edt(dlg.proxyPortField::getText));
    assertFalse(edt(() -> dlg.proxyCheck.isSelected() || dlg.proxyField.isEnabled()));
    edt(() -> {
      dlg.proxyCheck.setSelected(true);
      return null;
    });

    // An invalid value keeps its field selected (and focused); a valid one is let go.
    JTextField[] fields = {dlg.proxyField, dlg.proxyPortField, dlg.smtpField, dlg.emailField};
    // Each pair is an invalid value and then a valid one. The valid value is put back at once, so
    // later fields and the save see valid input.
    String[][] values = {{"!bad", "127.0.0.1"}, {"70000", "8080"}, {"-x", "127.0.0.1"}, {"user@localhost", "user@example.com"}};
    for (int i = 0; i < fields.length; i++)
    {
      JTextField target = fields[i];
      String[] value = values[i];
      assertEquals(value[0], edt(() -> {
        target.setText(value[0]);
        // Moving the caret clears any selection, so selected text can only come from the focusLost
        // call, which is made directly instead of moving focus.
        target.setCaretPosition(0);
        dlg.focusLost(new FocusEvent(target, FocusEvent.FOCUS_LOST));
        String selected = target.getSelectedText();
        target.setText(value[1]);
        return selected;
      }));
    }
    // A valid address leaves no selection, so getSelectedText is null.
    assertEquals(null, edt(() -> {
      dlg.emailField.setText("user@example.com");
      dlg.emailField.setCaretPosition(0);
      dlg.focusLost(new FocusEvent(dlg.emailField, FocusEvent.FOCUS_LOST));
      return dlg.emailField.getSelectedText();
    }));

    // A cleared port is refused with the error, and no setting changes.
    edt(() -> {
      dlg.smtpPortField.setText("");
      return null;
    });
    later(dlg.saveButton::doClick);
    assertEquals("設定ファイル保存失敗しました！！", answer(JOptionPane.OK_OPTION));
    // The proxy box was ticked, yet the setting stays off, showing that the failed save applied
    // nothing.
    assertFalse(Main.CONFIG.getUseProxy());

    edt(() -> {
      dlg.proxyCheck.setSelected(true);
      dlg.proxyField.setText("127.0.0.1");
      dlg.proxyPortField.setText("8080");
      dlg.smtpField.setText("127.0.0.1");
      dlg.smtpPortField.setText("2525");
      return null;
    });
    later(dlg.saveButton::doClick);
    assertEquals("設定ファイル保存成功しました！！", answer(JOptionPane.OK_OPTION));
    // Waits until the dialog closes after the successful save.
    Gui.gone(dlg);
    ApConfig saved = new ApConfig();
    saved.load(Main.CONFIG_FILE);
    assertTrue(saved.getUseProxy());
    assertEquals("127.0.0.1", saved.getProxy());
    assertEquals(8080, saved.getProxyPort());
    assertEquals(2525, saved.getSMTPPort());
    assertEquals("user@example.com", saved.getEMail());

    later(frame.configItem::doClick);
    PreferencesDialog again = window(PreferencesDialog.class);
    try
    {
      assertEquals("8080", edt(again.proxyPortField::getText), "shows the saved values");
      edt(() -> {
        // The reset shows the default values in the fields: port 3128, proxy off and an empty
        // address.
        again.initButton.doClick();
        return null;
      });
      assertEquals("3128", edt(again.proxyPortField::getText));
      assertFalse(edt(again.proxyCheck::isSelected));
      assertEquals("", edt(again.emailField::getText));
    }
    finally
    {
      edt(() -> {
        again.dispose();
        return null;
      });
    }
  }

  @Test
  void aboutBoxShowsLogoAndCloses() throws Exception
  {
    edt(() -> {
      frame.aboutItem.doClick();
      return null;
    });
    MainFrame_AboutBox about = window(MainFrame_AboutBox.class);
    assertNotNull(edt(about.logoLabel::getIcon));
    assertTrue(edt(about::getHeight) > 0);
    edt(() -> {
      find(about, JButton.class).doClick();
      return null;
    });
    // The about box's only button closes it.
    assertFalse(edt(about::isShowing));
  }

  /** Turns System.exit into an exception, so the exit job can run to its end in this JVM. */
  private static final class NoExit extends SecurityManager
  {
    /**
     * Every other permission check passes, so only an exit is refused.
     */
    @Override
    public void checkPermission(Permission aPermission)
    {
    }

    @Override
    public void checkExit(int aStatus)
    {
      // The message exit N is what exitWith returns. The tests expect exit 0.
      throw new SecurityException("exit " + aStatus);
    }
  }

  /** Runs aExit on the EDT as a user would, returning the System.exit message it ended with. */
  private static String exitWith(Runnable aExit, String aPassword, int aAnswer, String[] aMessage) throws Exception
  {
    List<String> ended = new ArrayList<>();
    AtomicInteger done = new AtomicInteger();
    // Installed before the job is queued, so an exit from the job is always caught.
    System.setSecurityManager(new NoExit());
    try
    {
      // Queued with later, so the job runs on the event thread while this thread answers its
      // dialogs.
      later(() -> {
        try
        {
          aExit.run();
        }
        catch (SecurityException e)
        {
          ended.add(e.getMessage());
        }
        done.incrementAndGet();
      });
      // aMessage works as an out-parameter for the first dialog's text. The password is answered
      // only when one is given.
      aMessage[0] = answer(aAnswer);
      if (aPassword != null)
      {
        password(aPassword);
      }
      Gui.until(() -> done.get() == 1);
    }
    finally
    {
      // After a failed step, close what is left while exit is still caught; never let it end the JVM.
      for (int i = 0; i < 10 && done.get() == 0; i++)
      {
        Gui.closeDialogs();
        Thread.sleep(200);
      }
      // The security manager is removed only when the job has ended. While the job is still
      // running it stays in place, so a late exit is still caught.
      if (done.get() == 1)
      {
        System.setSecurityManager(null);
      }
    }
    // null when the job returned without calling exit.
    return ended.isEmpty() ? null : ended.get(0);
  }

  @Test
  void closingWithUnsavedNumbersSavesThemAndConfigThenEnds() throws Exception
  {
    edt(() -> {
      frame.addListItem(new Loto6Number("02,04,06,08,10,12"));
      return null;
    });
    String[] message = new String[1];
    try
    {
      // Sends WINDOW_CLOSING as the close box would, answers YES to saving, and gives the password
      // bye.
      String exit = exitWith(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)),
          "bye", JOptionPane.YES_OPTION, message);
      assertEquals("exit 0", exit);
      assertTrue(message[0].startsWith("購入番号を以下の場所に保存しますか？\n"));
      // The save path is the message text after its first newline.
      String path = message[0].substring(message[0].indexOf('\n') + 1);
      try
      {
        // the first line is the number set; a limit date set earlier may follow
        assertEquals("02,04,06,08,10,12", MyNumbersData.load(path, "bye".toCharArray())[0]);
      }
      finally
      {
        new File(path).delete();
      }
      assertTrue(new File(Main.CONFIG_FILE).isFile(), "config saved on exit");
    }
    finally
    {
      edt(() -> {
        // Shows the frame again after the close, so the next test finds it shown.
        frame.setVisible(true);
        return null;
      });
    }
  }

  @Test
  void exitMenuAnsweredNoLeavesTheFileAndEnds() throws Exception
  {
    edt(() -> {
      frame.addListItem(new Loto6Number("02,04,06,08,10,14"));
      return null;
    });
    // Saving to exit.lt6 with password exit makes it the file that the exit question names.
    later(() -> frame.saveMyNumbers("exit.lt6"));
    password("exit");
    File current = new File("exit.lt6");
    try
    {
      edt(() -> {
        // A set added after the save leaves unsaved changes, so the exit job asks the question.
        frame.addListItem(new Loto6Number("02,04,06,08,10,16"));
        return null;
      });
      String[] message = new String[1];
      // After NO no password is asked, so none is passed, and the file keeps only the first set.
      assertEquals("exit 0", exitWith(frame.ExitItem::doClick, null, JOptionPane.NO_OPTION, message));
      assertEquals("購入番号を以下の場所に保存しますか？\nexit.lt6", message[0]);
      String[] saved = MyNumbersData.load("exit.lt6", "exit".toCharArray());
      assertEquals("02,04,06,08,10,14", saved[0]);
      assertFalse(String.join(" ", saved).contains("02,04,06,08,10,16"));
    }
    finally
    {
      current.delete();
    }
  }
}
