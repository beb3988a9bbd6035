/*
 * Prompts for a password and records how the prompt was closed. actionFlag starts at 1 and becomes
 * 0 when the auth button or Enter in the field confirms. Escape only hides the dialog, and
 * getPassword reads the field's characters.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class PasswordDialog extends JBPasswordDialog
  implements ActionListener, KeyListener {

  private int actionFlag;

  public PasswordDialog(Frame aParent, String aTitle, boolean aModal) throws HeadlessException {
    super(aParent, aTitle, aModal);
    this.setGUI();
    this.actionFlag = 1;
  }

  private void setGUI () {
    this.authButton.addActionListener(this);
    this.passwordField.addActionListener(this);
    this.passwordField.addKeyListener(this);
  }

  public char[] getPassword() {
    return this.passwordField.getPassword();
  }

  public int getActionType() {
    return this.actionFlag;
  }

  /**
   * Listeners are registered only on the button and the field, so any action confirms, and the
   * dialog is hidden in every case.
   */
  public void actionPerformed(ActionEvent aEvent) {
    if (aEvent.getSource().equals(this.authButton) ||
        aEvent.getSource().equals(this.passwordField)) {
      this.actionFlag = 0;
    }

    this.setVisible(false);
  }

  public void keyTyped(KeyEvent aEvent) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent aEvent) {
    // Escape hides the dialog without setting actionFlag, so getActionType stays at its earlier
    // value.
    if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
      aEvent.consume();
      this.setVisible(false);
    }
  }
}
