/*
 * Builds a fixed-size dialog with a single password field filling the center and an OK button
 * pinned to the lower right; no action is attached to the button in this class.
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
import javax.swing.JPasswordField;

public class JBPasswordDialog extends JDialog
{
  JPanel actionPanel = new JPanel();
  JButton authButton = new JButton();
  JPasswordField passwordField = new JPasswordField();

  public JBPasswordDialog(Frame aParent, String aTitle, boolean aModal) throws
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
    this.getContentPane().setLayout(new BorderLayout());
    // The size is set directly to 480 by 80 instead of packing, so the password field stretches
    // across the full width.
    this.setSize(new Dimension(480, 80));
    actionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    authButton.setText("OK");
    passwordField.setText("");
    authButton.setFocusPainted(false);
    this.getContentPane().add(actionPanel, BorderLayout.SOUTH);
    actionPanel.add(authButton, null);
    this.getContentPane().add(passwordField, BorderLayout.CENTER);
  }

}
