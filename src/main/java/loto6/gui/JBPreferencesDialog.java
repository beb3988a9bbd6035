/*
 * Lays out the settings dialog: a list on the west, a card panel in the centre and the reset and
 * save buttons on the south. The card panel holds two pages under the keys "0" and "1". Page "0"
 * has the winning-number page URL, the proxy host and port, and fetch on start. Page "1" has the
 * SMTP server and port, the email address, two mail options and the notification schedule. The
 * constructor only builds and packs the components: it sets no values, adds no listeners and puts
 * no items in the list. The fields are package-private, so other classes in the package can reach
 * them.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * 設定ダイアログ
 * 左のリストで選んだカード（"0" = 当選番号取得, "1" = 当選番号通知）を右に表示
 */
public class JBPreferencesDialog extends JDialog
{
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane configScrollPane = new JScrollPane();
  /**
   * Starts with no items, and no listener here links a selection to the card layout.
   */
  JList<String> configList = new JList<String>();
  JPanel configPanel = new JPanel();
  /**
   * Shows one page at a time, chosen by the string keys given in the configPanel.add calls below.
   */
  CardLayout cardLayout1 = new CardLayout();
  JPanel netPanel = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel urlLabel = new JLabel();
  JTextField urlField = new JTextField();
  JCheckBox proxyCheck = new JCheckBox();
  JPanel proxyPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel proxyLabel = new JLabel();
  JTextField proxyField = new JTextField();
  JLabel proxyPortLabel = new JLabel();
  JTextField proxyPortField = new JTextField();
  JCheckBox autoGetCheck = new JCheckBox();
  JPanel mailPanel = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JPanel smtpPanel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel smtpLabel = new JLabel();
  JTextField smtpField = new JTextField();
  JLabel smtpPortLabel = new JLabel();
  JTextField smtpPortField = new JTextField();
  JPanel emailPanel = new JPanel();
  FlowLayout flowLayout3 = new FlowLayout();
  JLabel emailLabel = new JLabel();
  JTextField emailField = new JTextField();
  JCheckBox mailType1Button = new JCheckBox();
  JCheckBox mailType2Button = new JCheckBox();
  JPanel schedulePanel = new JPanel();
  FlowLayout flowLayout4 = new FlowLayout();
  JLabel scheduleLabel = new JLabel();
  JSpinner weekDaySpinner = new JSpinner();
  JSpinner hourSpinner = new JSpinner();
  JSpinner minuteSpinner = new JSpinner();
  JPanel actionPanel = new JPanel();
  FlowLayout flowLayout5 = new FlowLayout();
  JButton initButton = new JButton();
  JButton saveButton = new JButton();

  public JBPreferencesDialog(Frame aParent, String aTitle, boolean aModal) throws
      HeadlessException
  {
    super(aParent, aTitle, aModal);
    try
    {
      jbInit();
      // pack() sizes the dialog from the preferred sizes set in jbInit, such as the 110x200 list
      // pane. If jbInit throws, the exception is printed and pack is skipped, which leaves a
      // partly built dialog.
      pack();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    getContentPane().setLayout(borderLayout1);
    configScrollPane.setPreferredSize(new Dimension(110, 200));
    configPanel.setLayout(cardLayout1);
    configPanel.setBorder(BorderFactory.createEtchedBorder());
    netPanel.setLayout(gridLayout1);
    // Five rows in one column, because netPanel gets exactly five children, added from top to
    // bottom: URL label, URL field, proxy check, proxy row and auto-fetch check.
    gridLayout1.setColumns(1);
    gridLayout1.setRows(5);
    urlLabel.setText("当選番号ページ");
    // The URL is shown but cannot be edited in this dialog.
    urlField.setEditable(false);
    proxyCheck.setText("プロキシを使用する");
    proxyPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    proxyLabel.setText("プロキシ");
    // Column counts set preferred widths in characters: 15 for the proxy host and 5 for its port;
    // the SMTP fields below use the same widths.
    proxyField.setColumns(15);
    proxyPortLabel.setText("ポート");
    proxyPortField.setColumns(5);
    autoGetCheck.setText("起動時に最新の当選番号を取得する");
    mailPanel.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    // Also five rows, matching mailPanel's five children: the SMTP row, the email row, the two
    // option checks and the schedule row.
    gridLayout2.setRows(5);
    smtpPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    smtpLabel.setText("SMTPサーバ");
    smtpField.setColumns(15);
    smtpPortLabel.setText("ポート");
    smtpPortField.setColumns(5);
    emailPanel.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    emailLabel.setText("メールアドレス");
    emailField.setColumns(20);
    mailType1Button.setText("当選がなくてもメールを送信する");
    mailType2Button.setText("当選した番号をメールに記載する");
    schedulePanel.setLayout(flowLayout4);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    // The three spinners after this label are for week day, hour and minute. They keep JSpinner's
    // default number model, so no bounds are set here.
    scheduleLabel.setText("通知日時");
    actionPanel.setLayout(flowLayout5);
    flowLayout5.setAlignment(FlowLayout.RIGHT);
    initButton.setFocusPainted(false);
    initButton.setText("初期値");
    saveButton.setFocusPainted(false);
    saveButton.setText("保存");
    getContentPane().add(configScrollPane, BorderLayout.WEST);
    // The list goes into the scroll pane's viewport, so the scroll pane takes the west slot and
    // scrolls long lists.
    configScrollPane.getViewport().add(configList);
    getContentPane().add(configPanel, BorderLayout.CENTER);
    getContentPane().add(actionPanel, BorderLayout.SOUTH);
    // The keys "0" and "1" are the names CardLayout.show needs to switch pages, and adding "0"
    // first makes it the card shown at the start.
    configPanel.add(netPanel, "0");
    netPanel.add(urlLabel, null);
    netPanel.add(urlField, null);
    netPanel.add(proxyCheck, null);
    netPanel.add(proxyPanel, null);
    proxyPanel.add(proxyLabel, null);
    proxyPanel.add(proxyField, null);
    proxyPanel.add(proxyPortLabel, null);
    proxyPanel.add(proxyPortField, null);
    netPanel.add(autoGetCheck, null);
    configPanel.add(mailPanel, "1");
    mailPanel.add(smtpPanel, null);
    smtpPanel.add(smtpLabel, null);
    smtpPanel.add(smtpField, null);
    smtpPanel.add(smtpPortLabel, null);
    smtpPanel.add(smtpPortField, null);
    mailPanel.add(emailPanel, null);
    emailPanel.add(emailLabel, null);
    emailPanel.add(emailField, null);
    mailPanel.add(mailType1Button, null);
    mailPanel.add(mailType2Button, null);
    mailPanel.add(schedulePanel, null);
    schedulePanel.add(scheduleLabel, null);
    schedulePanel.add(weekDaySpinner, null);
    schedulePanel.add(hourSpinner, null);
    schedulePanel.add(minuteSpinner, null);
    actionPanel.add(initButton, null);
    actionPanel.add(saveButton, null);
  }

}
