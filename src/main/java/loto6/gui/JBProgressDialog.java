/*
 * Lays out a progress dialog with a single progress bar inside an 8-pixel empty margin. The bar's
 * preferred size is 300 by 20 pixels and it paints its text, which by default is its percentage.
 * No range, value or pack is set here.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 当選確認の進捗ダイアログ
 */
public class JBProgressDialog extends JDialog
{
  JPanel progressPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JProgressBar checkProgressBar = new JProgressBar();

  public JBProgressDialog(Frame aParent, String aTitle, boolean aModal) throws
      HeadlessException
  {
    super(aParent, aTitle, aModal);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    progressPanel.setLayout(borderLayout1);
    progressPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    checkProgressBar.setPreferredSize(new Dimension(300, 20));
    checkProgressBar.setStringPainted(true);
    getContentPane().add(progressPanel, BorderLayout.CENTER);
    progressPanel.add(checkProgressBar, BorderLayout.CENTER);
  }

}
