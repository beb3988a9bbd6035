/*
 * Builds a dialog for choosing a search limit date from three spinners for year, month and day,
 * with an OK button aligned right below them. Only components and layout are created here; no date
 * model, range or button action is attached.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 *
 * <p>Title: JBLimitDateDialog.java</p>
 *
 * <p>Description: 情報検索期限日ダイアログクラス</p>
 *
 */
public class JBLimitDateDialog extends JDialog
{
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel inputPanel = new JPanel();
  JPanel actionPanel = new JPanel();
  JButton okButton = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  /**
   * Each spinner uses JSpinner's default number model, which starts at 0, with no minimum or
   * maximum set in this class.
   */
  JSpinner limitYearSpinner = new JSpinner();
  JLabel monthLabel = new JLabel();
  JSpinner limitMonthSpinner = new JSpinner();
  JLabel yearLabel = new JLabel();
  JSpinner limitDaySpinner = new JSpinner();
  JLabel dayLabel = new JLabel();

  public JBLimitDateDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * コンストラクタです。
   */
  public JBLimitDateDialog()
  {
    // The no-argument form passes a null owner, which Swing replaces with a shared hidden frame,
    // and makes the dialog non-modal.
    this(null, "", false);
  }

  /**
   * InnerComponentの構築をします。
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    okButton.setFocusPainted(false);
    okButton.setText("ＯＫ");
    actionPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    inputPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    monthLabel.setText("月");
    yearLabel.setText("年");
    dayLabel.setText("日");
    getContentPane().add(panel1);
    panel1.add(inputPanel, BorderLayout.CENTER);
    // Components are added in reading order, so the row shows year spinner, 年, month spinner, 月,
    // day spinner, 日, whatever order the fields are declared in.
    inputPanel.add(limitYearSpinner, null);
    inputPanel.add(yearLabel, null);
    inputPanel.add(limitMonthSpinner, null);
    inputPanel.add(monthLabel, null);
    inputPanel.add(limitDaySpinner, null);
    inputPanel.add(dayLabel, null);
    panel1.add(actionPanel, BorderLayout.SOUTH);
    actionPanel.add(okButton, null);
  }

}
