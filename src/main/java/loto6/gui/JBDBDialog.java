/*
 * Builds a dialog laid out for working with a list of stored numbers: a scrolling list in the
 * center, a titled strip of add and delete buttons above it, and a status label along the bottom.
 * Only components and layout are set up here; no list data, model or button listener is attached
 * in this class.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 *  データベース操作用ダイアログクラス
 * マイ番号のリスト追加/編集/削除GUIを提供
 *
 */
public class JBDBDialog extends JDialog
{
  JPanel panel1 = new JPanel();
  JPanel actionPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane dbScrollPane = new JScrollPane();
  JList dbList = new JList();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton addButton = new JButton();
  JButton delButton = new JButton();
  JPanel statusPanel = new JPanel();
  JLabel statusLabel = new JLabel();
  FlowLayout flowLayout2 = new FlowLayout();
  TitledBorder titledBorder1;

  /**
   * コンストラクタです。
   * @param owner Frame
   * @param title String
   * @param modal boolean
   */
  public JBDBDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    try
    {
      // Closing the window disposes the dialog rather than only hiding it, so a closed instance
      // releases its native window resources.
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * コンストラクタです。
   */
  public JBDBDialog()
  {
    // The no-argument form creates a fresh hidden Frame as owner and makes the dialog non-modal.
    this(new Frame(), "JBDBDialog", false);
  }

  /**
   * 内部コンポーネントの初期化をします。
   */
  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder("");
    panel1.setLayout(borderLayout1);
    // The vertical scroll bar always shows, even when the list is empty or shorter than the view.
    dbScrollPane.setVerticalScrollBarPolicy(
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    actionPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(1);
    flowLayout1.setVgap(1);
    // The action buttons get no border, fill, margin or text, and no icon is set in this class;
    // only the tooltip describes each one.
    addButton.setBorder(null);
    addButton.setToolTipText("当選番号の追加/修正");
    addButton.setContentAreaFilled(false);
    addButton.setFocusPainted(false);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setText("");
    delButton.setBorder(null);
    delButton.setToolTipText("当選番号の削除");
    delButton.setContentAreaFilled(false);
    delButton.setFocusPainted(false);
    delButton.setMargin(new Insets(0, 0, 0, 0));
    delButton.setText("");
    statusLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    statusLabel.setForeground(new Color(255, 102, 0));
    statusLabel.setBorder(BorderFactory.createEtchedBorder());
    statusLabel.setText("jLabel1");
    statusPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.RIGHT);
    flowLayout2.setHgap(1);
    flowLayout2.setVgap(1);
    titledBorder1.setTitleFont(new Font("SansSerif", Font.PLAIN, 11));
    titledBorder1.setTitle("データベース操作");
    actionPanel.setBorder(titledBorder1);
    // The content pane keeps its default BorderLayout, so panel1, added without a constraint,
    // takes the center while statusPanel takes the south edge.
    getContentPane().add(panel1);
    dbScrollPane.getViewport().add(dbList);
    panel1.add(dbScrollPane, BorderLayout.CENTER);
    panel1.add(actionPanel, BorderLayout.NORTH);
    actionPanel.add(addButton, null);
    actionPanel.add(delButton, null);
    getContentPane().add(statusPanel, BorderLayout.SOUTH);
    statusPanel.add(statusLabel, null);
  }

}
