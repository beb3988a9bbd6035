/*
 * Builds a dialog for entering six of the user's own numbers, each in a narrow text field
 * prefilled with 01 to 06, above a right-aligned row holding a clear button and an OK button.
 * Neither button has an action attached in this class, and the dialog is not packed here.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JBNumberDialog extends JDialog
{
  JPanel inputPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel actionPanel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton okButton = new JButton();
  JButton clearButton = new JButton();
  JTextField myNumber1 = new JTextField("01");
  JTextField myNumber2 = new JTextField("02");
  JTextField myNumber3 = new JTextField("03");
  JTextField myNumber4 = new JTextField("04");
  JTextField myNumber5 = new JTextField("05");
  JTextField myNumber6 = new JTextField("06");

  public JBNumberDialog(Frame aParent, String aTitle, boolean aModal) throws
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
    inputPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    actionPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.RIGHT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(2);
    okButton.setFocusPainted(false);
    okButton.setText("ＯＫ");
    // Each field is given a preferred 24 by 20 pixels, wide enough for two digits.
    myNumber1.setPreferredSize(new Dimension(24, 20));

    myNumber2.setPreferredSize(new Dimension(24, 20));
    myNumber3.setPreferredSize(new Dimension(24, 20));
    myNumber4.setPreferredSize(new Dimension(24, 20));
    myNumber5.setPreferredSize(new Dimension(24, 20));
    myNumber6.setPreferredSize(new Dimension(24, 20));
    clearButton.setFocusPainted(false);
    clearButton.setText("クリア");
    // clearButton is added before okButton, so with right alignment クリア appears to the left of ＯＫ.
    actionPanel.add(clearButton, null);
    // The input row fills the center and the button row sits on the south edge of the content
    // pane's BorderLayout.
    getContentPane().add(inputPanel, BorderLayout.CENTER);
    getContentPane().add(actionPanel, BorderLayout.SOUTH);
    actionPanel.add(okButton, null);
    inputPanel.add(myNumber1, null);
    inputPanel.add(myNumber2, null);
    inputPanel.add(myNumber3, null);
    inputPanel.add(myNumber4, null);
    inputPanel.add(myNumber5, null);
    inputPanel.add(myNumber6, null);
  }

}
