/*
 * Builds a dialog for entering one winning draw: a draw number framed by 第 and 回, six main
 * numbers, and a bonus number after a BN label, with an OK button below. Fields start with sample
 * text, and no listeners or validation are attached in this class.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JBLuckyNumberDialog extends JDialog
{
  JPanel inputPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel actionPanel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JButton okButton = new JButton();
  JTextField myNumber1 = new JTextField();
  JTextField myNumber2 = new JTextField();
  JTextField myNumber3 = new JTextField();
  JTextField myNumber4 = new JTextField();
  JTextField myNumber5 = new JTextField();
  JTextField myNumber6 = new JTextField();
  JLabel bnLabel = new JLabel();
  JTextField bnField = new JTextField();
  JTextField countTextField = new JTextField();
  JLabel countLabel2 = new JLabel();
  JLabel countLabel1 = new JLabel();

  /**
   * pack is not called here, so the window has no computed size until the caller sizes or packs
   * it.
   */
  public JBLuckyNumberDialog(Frame aParent, String aTitle, boolean aModal) throws
      HeadlessException
  {
    super(aParent,aTitle,aModal);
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
    // A vertical gap of 2 leaves a small space above and below the OK button.
    flowLayout2.setVgap(2);
    okButton.setFocusPainted(false);
    okButton.setText("ＯＫ");
    bnLabel.setText("BN:");
    myNumber1.setText("01");
    myNumber2.setText("02");
    myNumber3.setText("03");
    myNumber4.setText("04");
    myNumber5.setText("05");
    myNumber6.setText("06");
    bnField.setText("07");
    // The 24 by 20 preferred size fits a two-digit value such as 07; the draw field is given 36
    // wide to fit four digits such as 0001.
    myNumber1.setPreferredSize(new Dimension(24, 20));
    myNumber2.setPreferredSize(new Dimension(24, 20));
    myNumber3.setPreferredSize(new Dimension(24, 20));
    myNumber4.setPreferredSize(new Dimension(24, 20));
    myNumber5.setPreferredSize(new Dimension(24, 20));
    myNumber6.setPreferredSize(new Dimension(24, 20));
    bnField.setPreferredSize(new Dimension(24, 20));
    countTextField.setPreferredSize(new Dimension(36, 20));
    countTextField.setText("0001");
    countLabel2.setText("回");
    countLabel1.setText("第");
    getContentPane().add(inputPanel, BorderLayout.CENTER);
    getContentPane().add(actionPanel, BorderLayout.SOUTH);
    actionPanel.add(okButton, null);
    // The order of these adds fixes the left-to-right row: 第, draw field, 回, the six number
    // fields, BN:, bonus field; FlowLayout wraps them onto more rows if the dialog is narrower.
    inputPanel.add(countLabel1);
    inputPanel.add(countTextField);
    inputPanel.add(countLabel2);
    inputPanel.add(myNumber1, null);
    inputPanel.add(myNumber2, null);
    inputPanel.add(myNumber3, null);
    inputPanel.add(myNumber4, null);
    inputPanel.add(myNumber5, null);
    inputPanel.add(myNumber6, null);
    inputPanel.add(bnLabel, null);
    inputPanel.add(bnField, null);
  }
}
