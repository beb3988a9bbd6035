/*
 * Runs a scheduled check end to end. A password locks the main window behind a TimerFrame, and a
 * Loto6CheckTimerTask fetches draw 2061 from the LT6SiteForTests site. The task stores the draw,
 * checks the listed numbers and mails the report to a python3 smtpd DebuggingServer that writes to
 * a log file. Helpers wait for the server's port, for the TimerFrame and for the message in the
 * log; waitForMail with unrepr turns the printed byte lines back into text. The finally block
 * stops the server and restores config, database and list whichever step fails.
 */
package loto6.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Timer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import loto6.LT6SiteForTests;
import loto6.LT6TestApp;
import loto6.Main;
import loto6.data.Loto6Number;
import loto6.util.Loto6CheckTimerTask;

/**
 * The timer check on the TimerFrame path (no system tray under bare Xvfb): lock with a password,
 * the scheduled check fetches draw 2061 from the stand-in, stores it, checks, and mails the result
 * to Python's SMTP DebuggingServer (started here on 127.0.0.1:18025); then a wrong and the right
 * password.
 */
class Loto6TimerMailTest
{
  /**
   * Port the DebuggingServer binds to and the SMTP setting points at.
   */
  private static final int SMTP_PORT = 18025;

  @Test
  void timerChecksTheLatestDrawAndMailsTheResult() throws Exception
  {
    MainFrame frame = LT6TestApp.start();
    LT6SiteForTests.use();
    Main.CONFIG.setSMTP("127.0.0.1", SMTP_PORT);
    Main.CONFIG.setEMail("loto6@example.com");
    Main.CONFIG.setOutMail(true);
    Main.CONFIG.setEXMail(true);
    // Removing 2061 first lets the assertion after the mail prove that the timer task stored it.
    Main.DB.deleteNumbers(2061);
    File log = new File("smtpd-timer.log");
    // -u keeps Python's output unbuffered so the log fills as the message arrives. Error output is
    // merged into the same log, which waitForMail polls.
    Process smtpd = new ProcessBuilder("python3", "-u", "-m", "smtpd", "-n", "-d", "-c", "DebuggingServer",
        "127.0.0.1:" + SMTP_PORT).redirectErrorStream(true).redirectOutput(log).start();
    // Five of the six numbers of draw 2061 (3,11,19,27,35,42 bonus 7): 3等.
    Loto6Number mine = new Loto6Number("03,11,19,27,35,40");
    try
    {
      // Connecting first keeps the task from mailing before the server listens.
      waitForPort(SMTP_PORT);
      SwingUtilities.invokeAndWait(() -> frame.addListItem(mine));
      // invokeLater because pushTimerButton opens the modal PasswordDialog, which Gui.password
      // then fills in from this thread.
      SwingUtilities.invokeLater(frame::pushTimerButton);
      Gui.password("lock");
      TimerFrame timerFrame = waitForTimerFrame();
      // pushTimerButton then hands the numbers to the checker and hides the main window.
      SwingUtilities.invokeAndWait(() -> { });
      assertFalse(frame.isVisible(), "main window hidden");

      // The scheduled run, now, through a java.util.Timer on the same task the frame schedules.
      new Timer(true).schedule(new Loto6CheckTimerTask(timerFrame, timerFrame.getLoto6Check()), 0);

      // waitForMail polls the log for up to about thirty seconds. The assertions match the decoded
      // text with the newlines unrepr rebuilt.
      String mail = waitForMail(log);
      assertTrue(mail.contains("Subject: Loto6Checker Report\n"), mail);
      assertTrue(mail.contains("\nおめでとうございます！！\n以下の番号が当選しました。\n"
          + "  3等 当選 !! 購入番号 = 03,11,19,27,35,40\n\n"
          + "第2061回(2026年12月14日)\n[当選番号]\n 当選番号 = 3,11,19,27,35,42 ボーナス数字 = 7\n"
          + "[賞金(１口)]\n １等             該当なし\n ２等             16890300円\n"), mail);
      assertTrue(mail.endsWith(" キャリーオーバー = 258604300円\n"), mail);
      assertTrue(Main.DB.exists(2061), "draw stored by the timer");

      // A double click on the label asks for the password. A wrong one brings up an error pane,
      // answered here, and leaves both windows as they were.
      doubleClick(timerFrame);
      Gui.password("wrong");
      Gui.answer(JOptionPane.OK_OPTION);
      assertTrue(timerFrame.isShowing(), "a wrong password keeps the lock");
      assertFalse(frame.isVisible());

      doubleClick(timerFrame);
      Gui.password("lock");
      // The empty invokeAndWait returns only after the events queued by the right password have
      // run, so visibility is read after the unlock.
      SwingUtilities.invokeAndWait(() -> { });
      assertTrue(frame.isVisible(), "main window back");
      assertFalse(timerFrame.isDisplayable());
      // The data ends with a single ".": no empty command line follows it.
      assertFalse(Files.readString(log.toPath()).contains("Data: b''"));
    }
    finally
    {
      // The list entry is removed by selecting the same Loto6Number and running delListItem with
      // the frame shown again.
      smtpd.destroy();
      Main.CONFIG.setAllDefault();
      Main.DB.deleteNumbers(2061);
      SwingUtilities.invokeAndWait(() -> {
        frame.setVisible(true);
        frame.myNumberList.setSelectedValue(mine, false);
        frame.delListItem();
      });
    }
  }

  private static void waitForPort(int aPort) throws Exception
  {
    // Up to 100 tries 100 ms apart; a refused connection throws, so the loop sleeps and retries.
    // After the last try it returns without failing, leaving waitForMail to time out.
    for (int i = 0; i < 100; i++)
    {
      try (Socket s = new Socket("127.0.0.1", aPort))
      {
        return;
      }
      catch (Exception aException)
      {
        Thread.sleep(100);
      }
    }
  }

  private static TimerFrame waitForTimerFrame() throws Exception
  {
    for (int i = 0; i < 200; i++)
    {
      // Polls the open frames up to 200 times, 100 ms apart, for a showing TimerFrame.
      for (Frame f : Frame.getFrames())
      {
        if (f instanceof TimerFrame && f.isShowing())
        {
          return (TimerFrame)f;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no TimerFrame");
  }

  private static void doubleClick(TimerFrame aFrame)
  {
    // A synthetic MOUSE_CLICKED with click count 2 at (5, 5), dispatched to the label on the EDT.
    SwingUtilities.invokeLater(() -> aFrame.textLabel.dispatchEvent(new MouseEvent(aFrame.textLabel,
        MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false,
        MouseEvent.BUTTON1)));
  }

  /**
   * The message as the DebuggingServer printed it, each b'...' line turned back into UTF-8 text.
   */
  private static String waitForMail(File aLog) throws Exception
  {
    for (int i = 0; i < 300; i++)
    {
      // ISO-8859-1 maps every byte to one char, so reading never fails. The escapes become bytes
      // in unrepr, and only the result is read as UTF-8.
      String out = Files.readString(aLog.toPath(), StandardCharsets.ISO_8859_1);
      // Only the text between the two marker lines is the message. Until the end marker appears,
      // the log is read again 100 ms later, up to 300 times.
      int start = out.indexOf("---------- MESSAGE FOLLOWS ----------\n");
      int end = out.indexOf("------------ END MESSAGE ------------");
      if (start >= 0 && end > start)
      {
        StringBuilder mail = new StringBuilder();
        for (String line : out.substring(start, end).split("\n"))
        {
          if (line.startsWith("b'") || line.startsWith("b\""))
          {
            // Drops the b and opening quote and the closing quote, leaving the repr body.
            mail.append(unrepr(line.substring(2, line.length() - 1))).append('\n');
          }
        }
        return mail.toString();
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no mail at the SMTP server");
  }

  /**
   * Rebuilds the bytes behind a Python bytes repr body. \xNN becomes that byte, e.g. \x41 writes
   * 0x41; \t, \n and \r become their control bytes; any other escaped char stands for itself, so
   * \\ gives a backslash. All bytes are decoded together as UTF-8 at the end.
   */
  private static String unrepr(String aText)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int i = 0; i < aText.length(); i++)
    {
      char c = aText.charAt(i);
      if (c == '\\')
      {
        char e = aText.charAt(++i);
        if (e == 'x')
        {
          bytes.write(Integer.parseInt(aText.substring(i + 1, i + 3), 16));
          i += 2;
          continue;
        }
        c = e == 't' ? '\t' : e == 'n' ? '\n' : e == 'r' ? '\r' : e;
      }
      // write keeps the low eight bits of c, which is enough because a repr body holds only ASCII
      // outside its escapes.
      bytes.write(c);
    }
    return bytes.toString(StandardCharsets.UTF_8);
  }
}
