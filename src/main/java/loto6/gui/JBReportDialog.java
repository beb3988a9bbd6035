/*
 * Builds a dialog with a scrolling, read-only editor pane. Its content type makes any text given
 * to reportPane render as HTML. The pane starts empty and the dialog is not packed here.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * 全当選番号チェックの結果を HTML で表示するダイアログ
 */
public class JBReportDialog extends JDialog
{
  JScrollPane reportScrollPane = new JScrollPane();
  JEditorPane reportPane = new JEditorPane();

  public JBReportDialog(Frame aParent, String aTitle, boolean aModal) throws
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
    reportPane.setContentType("text/html");
    reportPane.setEditable(false);
    getContentPane().add(reportScrollPane, BorderLayout.CENTER);
    reportScrollPane.getViewport().add(reportPane);
  }

}
