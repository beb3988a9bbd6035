/*
 * Lays out the statistics dialog: a tabbed pane in the centre and a count field on the south. The
 * first tab puts a sort combo box above a scrolling HTML pane. The second tab puts a label, two
 * narrow number fields and a run button above another scrolling HTML pane. Both panes and the
 * count field are read-only. Nothing is filled, listened to or packed here, so the combo box
 * starts empty.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * 統計ダイアログ
 * 全当選番号の統計と、指定番号を含む当選番号の統計を表示
 */
public class JBStatisticsDialog extends JDialog
{
  JTabbedPane statTabbedPane = new JTabbedPane();
  JPanel allPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel sortPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JComboBox<String> sortList = new JComboBox<String>();
  JScrollPane statScrollPane = new JScrollPane();
  JEditorPane statPane = new JEditorPane();
  JPanel keyPanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel keyInputPanel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel keyNumberLabel = new JLabel();
  JTextField keyNumberField1 = new JTextField();
  JTextField keyNumberField2 = new JTextField();
  JButton runButton = new JButton();
  JScrollPane specialNumberStatScrollPane = new JScrollPane();
  JEditorPane specialNumberStatPane = new JEditorPane();
  JPanel statusPanel = new JPanel();
  FlowLayout flowLayout3 = new FlowLayout();
  JTextField countField = new JTextField();

  public JBStatisticsDialog(Frame aParent, String aTitle, boolean aModal) throws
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
    allPanel.setLayout(borderLayout1);
    sortPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    statPane.setContentType("text/html");
    statPane.setEditable(false);
    keyPanel.setLayout(borderLayout2);
    keyInputPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    keyNumberLabel.setText("指定番号");
    // FlowLayout keeps each of these fields at its 24 by 20 preferred size rather than stretching
    // it.
    keyNumberField1.setPreferredSize(new Dimension(24, 20));
    keyNumberField2.setPreferredSize(new Dimension(24, 20));
    runButton.setFocusPainted(false);
    runButton.setText("実行");
    specialNumberStatPane.setContentType("text/html");
    specialNumberStatPane.setEditable(false);
    statusPanel.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.RIGHT);
    // One-pixel gaps keep the status row tight around its single field.
    flowLayout3.setHgap(1);
    flowLayout3.setVgap(1);
    // The count field is output only: bold 12-point orange text with an etched border, ten columns
    // wide.
    countField.setEditable(false);
    countField.setFont(new Font("Dialog", Font.BOLD, 12));
    countField.setForeground(new Color(255, 102, 0));
    countField.setBorder(BorderFactory.createEtchedBorder());
    countField.setColumns(10);
    getContentPane().add(statTabbedPane, BorderLayout.CENTER);
    getContentPane().add(statusPanel, BorderLayout.SOUTH);
    statusPanel.add(countField, null);
    // The string argument becomes the tab's title, and the order of adding makes the all-numbers
    // tab the first one.
    statTabbedPane.add(allPanel, "全当選番号の統計");
    allPanel.add(sortPanel, BorderLayout.NORTH);
    sortPanel.add(sortList, null);
    allPanel.add(statScrollPane, BorderLayout.CENTER);
    // Each HTML pane sits in its scroll pane's viewport, so long statistics scroll instead of
    // growing the dialog.
    statScrollPane.getViewport().add(statPane);
    statTabbedPane.add(keyPanel, "指定番号");
    keyPanel.add(keyInputPanel, BorderLayout.NORTH);
    keyInputPanel.add(keyNumberLabel, null);
    keyInputPanel.add(keyNumberField1, null);
    keyInputPanel.add(keyNumberField2, null);
    keyInputPanel.add(runButton, null);
    keyPanel.add(specialNumberStatScrollPane, BorderLayout.CENTER);
    specialNumberStatScrollPane.getViewport().add(specialNumberStatPane);
  }

}
