package loto6.gui;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the dialogs the program opens from a call made on the event thread.
 */
final class LT6TestWindows
{
  private LT6TestWindows()
  {
  }

  /**
   * Waits up to 20 s for a showing dialog with this title.
   */
  static Dialog waitForDialog(String aTitle) throws Exception
  {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end)
    {
      Dialog[] found = new Dialog[1];
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows())
        {
          if (w instanceof Dialog && w.isShowing() && aTitle.equals(((Dialog)w).getTitle()))
          {
            found[0] = (Dialog)w;
          }
        }
      });
      if (found[0] != null)
      {
        return found[0];
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog " + aTitle);
  }

  /**
   * Types the password into the showing PasswordDialog with this title and presses Enter in it.
   */
  static void enterPassword(String aTitle, String aPassword) throws Exception
  {
    PasswordDialog dlg = (PasswordDialog)waitForDialog(aTitle);
    SwingUtilities.invokeAndWait(() -> {
      dlg.passwordField.setText(aPassword);
      dlg.passwordField.postActionEvent();
    });
  }

  /**
   * Closes the showing message dialog with this title as its OK button does and returns its message.
   */
  static String closeMessage(String aTitle) throws Exception
  {
    JOptionPane pane = (JOptionPane)((JDialog)waitForDialog(aTitle)).getContentPane().getComponent(0);
    String message = String.valueOf(pane.getMessage());
    SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
    return message;
  }
}
