/*
 * Starts the application once per test JVM through Main.main, after deleting the database folder
 * and the config and numbers files in the working directory. It then polls the AWT frame list
 * until a showing MainFrame appears or 30 s pass. The frame it finds is kept and returned to every
 * later caller; if none showed in time, start returns null.
 */
package loto6;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import loto6.gui.MainFrame;

/**
 * Starts LOTO6Checker once per test JVM through Main.main, as the program starts, in the
 * working directory Surefire gives (target/work), emptied first.
 */
public final class LT6TestApp
{
  /**
   * Written only on the event thread and read under the class lock; once it is set, start skips
   * the startup.
   */
  private static MainFrame frame;

  private LT6TestApp()
  {
  }

  public static synchronized MainFrame start() throws Exception
  {
    if (frame == null)
    {
      deleteTree(new File("db"));
      new File(Main.CONFIG_FILE).delete();
      new File(Main.MY_NUMBERS_FILE).delete();
      Main.main(new String[0]);
      long end = System.currentTimeMillis() + 30000;
      while (frame == null && System.currentTimeMillis() < end)
      {
        // The frames are inspected on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
          for (Frame f : Frame.getFrames())
          {
            if (f instanceof MainFrame && f.isShowing())
            {
              frame = (MainFrame) f;
            }
          }
        });
        Thread.sleep(100);
      }
    }
    return frame;
  }

  /**
   * Children are deleted before their parent, because File.delete fails on a folder that is not
   * empty. listFiles returns null for plain files and missing paths, which ends the recursion.
   */
  static void deleteTree(File aFile)
  {
    File[] children = aFile.listFiles();
    if (children != null)
    {
      for (File child : children)
      {
        deleteTree(child);
      }
    }
    aFile.delete();
  }
}
