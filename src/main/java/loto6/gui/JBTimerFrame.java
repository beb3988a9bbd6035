/*
 * Builds a small undecorated window with a 2-pixel orange line border. It holds a fixed orange
 * caption and a second label that starts empty. Its close operation does nothing, so a
 * window-close request leaves it open. No mouse listeners and no timer updates are set up in this
 * class.
 */
package loto6.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * タイマ実行中に表示する小さな枠なしウィンドウ
 * ラベルをドラッグして移動し、ダブルクリックでロック解除
 */
public class JBTimerFrame extends JFrame
{
  JPanel timerPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel textLabel = new JLabel();
  JLabel timerLabel = new JLabel();

  public JBTimerFrame(String aTitle) throws HeadlessException
  {
    super(aTitle);
    try
    {
      // The lock is released only by the password, so closing does nothing.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // setUndecorated must be called before the frame first becomes displayable, which is why it
    // runs from the constructor.
    setUndecorated(true);
    timerPanel.setLayout(flowLayout1);
    timerPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 104, 0), 2));
    flowLayout1.setAlignment(FlowLayout.LEFT);
    textLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    textLabel.setForeground(new Color(255, 104, 0));
    textLabel.setText("LOTO6 タイマ実行中");
    textLabel.setToolTipText("ドラッグで移動、ダブルクリックでロック解除");
    timerLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    // Starts empty, so until text is set this label takes almost no width in the flow layout.
    timerLabel.setText("");
    getContentPane().add(timerPanel, BorderLayout.CENTER);
    timerPanel.add(textLabel, null);
    timerPanel.add(timerLabel, null);
  }

}
