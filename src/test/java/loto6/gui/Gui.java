package loto6.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the shared MainFrame from the test thread: modal dialogs are opened with
 * {@link #later}, then found among the showing windows and answered.
 */
final class Gui
{
  private static final long TIMEOUT = 15000;

  private Gui()
  {
  }

  static void later(Runnable aTask)
  {
    SwingUtilities.invokeLater(aTask);
  }

  static <T> T edt(Callable<T> aTask) throws Exception
  {
    AtomicReference<T> value = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        value.set(aTask.call());
      }
      catch (Exception e)
      {
        error.set(e);
      }
    });
    if (error.get() != null)
    {
      throw error.get();
    }
    return value.get();
  }

  /** Waits for a showing window of the type that holds a component of aPart (or any). */
  static <T extends Window> T window(Class<T> aType, Class<?> aPart) throws Exception
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (System.currentTimeMillis() < end)
    {
      T found = edt(() -> {
        for (Window w : Window.getWindows())
        {
          if (aType.isInstance(w) && w.isShowing() && (aPart == null || find(w, aPart) != null))
          {
            return aType.cast(w);
          }
        }
        return null;
      });
      if (found != null)
      {
        return found;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + aType.getSimpleName() + " shown");
  }

  static <T extends Window> T window(Class<T> aType) throws Exception
  {
    return window(aType, null);
  }

  /** Answers the showing option pane with aValue and returns its message. */
  static String answer(int aValue) throws Exception
  {
    JOptionPane pane = find(window(JDialog.class, JOptionPane.class), JOptionPane.class);
    String message = String.valueOf(pane.getMessage());
    edt(() -> {
      pane.setValue(aValue);
      return null;
    });
    flush();
    return message;
  }

  /** Picks aFile in the showing file chooser. */
  static void choose(java.io.File aFile) throws Exception
  {
    JFileChooser chooser = find(window(JDialog.class, JFileChooser.class), JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(aFile);
      chooser.approveSelection();
      return null;
    });
    flush();
  }

  /** Types aPassword into the showing PasswordDialog and presses OK. */
  static void password(String aPassword) throws Exception
  {
    PasswordDialog dlg = window(PasswordDialog.class);
    edt(() -> {
      dlg.passwordField.setText(aPassword);
      dlg.authButton.doClick();
      return null;
    });
    flush();
  }

  /** Lets the task that was waiting on a closed modal dialog run on, until it ends or opens another. */
  static void flush() throws Exception
  {
    edt(() -> null);
  }

  /** Waits until aWindow is no longer showing. */
  static void gone(Window aWindow) throws Exception
  {
    until(() -> !aWindow.isShowing());
  }

  /** Waits until aCondition, read on the EDT, holds. */
  static void until(Callable<Boolean> aCondition) throws Exception
  {
    long end = System.currentTimeMillis() + TIMEOUT;
    while (!edt(aCondition))
    {
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("timed out waiting");
      }
      Thread.sleep(50);
    }
  }

  static <T> T find(Component aRoot, Class<T> aType)
  {
    if (aType.isInstance(aRoot))
    {
      return aType.cast(aRoot);
    }
    if (aRoot instanceof Container)
    {
      for (Component child : ((Container) aRoot).getComponents())
      {
        T found = find(child, aType);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  /** Disposes every dialog still showing, e.g. after a failed step, so later tests start clean. */
  static void closeDialogs() throws Exception
  {
    edt(() -> {
      for (Window w : Window.getWindows())
      {
        if (w.isShowing() && (w instanceof java.awt.Dialog || w instanceof javax.swing.JWindow))
        {
          w.dispose();
        }
      }
      return null;
    });
  }

  /** The rows of the main window's number list. */
  static List<String> rows(MainFrame aFrame) throws Exception
  {
    return edt(() -> {
      List<String> rows = new ArrayList<>();
      for (int i = 0; i < aFrame.myNumberList.getModel().getSize(); i++)
      {
        rows.add(aFrame.myNumberList.getModel().getElementAt(i).toString());
      }
      return rows;
    });
  }
}
