/*
 * Shows an undecorated window with the logo image above a single OK button. Pressing the button,
 * or a window-closing event, disposes the window.
 */
package loto6.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

import loto6.LT6Resource;

public class MainFrame_AboutBox extends JWindow implements ActionListener {

  private JPanel panel1 = new JPanel();
  private JPanel insetsPanel1 = new JPanel();
  private JButton button1 = new JButton();
  JLabel logoLabel = new JLabel();
  Border border1;

  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();

  public MainFrame_AboutBox(Frame parent) {
    super(parent);
    // With this mask, processWindowEvent receives window events even though no WindowListener is
    // registered.
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // If jbInit throws, pack is skipped and the failure is only printed.
    try {
      this.jbInit();
      this.pack();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    this.border1 = BorderFactory.createLineBorder(Color.WHITE, 2);
    this.logoLabel.setIcon(LT6Resource.getIcon(LT6Resource.LOGO_ICON));
    this.button1.setBackground(new Color(255, 104, 0));
    this.button1.setFont(new Font("Dialog", Font.BOLD, 12));
    this.button1.setForeground(Color.WHITE);
    // The white two-pixel line border outlines the button.
    this.button1.setBorder(border1);
    this.button1.setFocusPainted(false);
    this.button1.setText("　ＯＫ　");
    this.button1.addActionListener(this);
    // With the content area unfilled, the panel background shows through instead of the button's
    // own background, so the border and text carry the look.
    this.button1.setContentAreaFilled(false);
    this.button1.setMargin(new Insets(0, 0, 0, 0));
    this.logoLabel.setText("");
    this.insetsPanel1.setBackground(new Color(255, 104, 0));
    this.insetsPanel1.setLayout(this.flowLayout1);
    this.panel1.setLayout(this.borderLayout1);
    // No horizontal gap and a two-pixel vertical gap keep the button band tight under the logo.
    this.flowLayout1.setHgap(0);
    this.flowLayout1.setVgap(2);

    this.getContentPane().add(this.panel1, null);
    this.insetsPanel1.add(this.button1, null);
    this.panel1.add(this.logoLabel, BorderLayout.CENTER);
    this.panel1.add(this.insetsPanel1, BorderLayout.SOUTH);
  }
  //Overridden so we can close the window when it is closing
  protected void processWindowEvent(WindowEvent e) {
    // Disposes before passing the event on, so a close request really closes the window.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      this.cancel();
    }
    super.processWindowEvent(e);
  }
  //Close the dialog
  void cancel() {
    this.dispose();
  }

  //Close the dialog on a button event
  public void actionPerformed(ActionEvent e) {
    // Only button1 is registered, but the source check keeps any other action source from closing
    // the window.
    if (e.getSource() == this.button1) {
      this.cancel();
    }
  }
}
