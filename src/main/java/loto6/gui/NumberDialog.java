/*
 * Collects six distinct numbers from 1 to 43 and hands them to the parent MainFrame as a
 * Loto6Number holding comma-separated two-digit values. In input mode (mode true), each accepted
 * set is added to the parent's list and the fields are reset to 01 to 06 so another set can be
 * typed. In edit mode (false), the set goes to editListItem and the dialog is disposed. Fields are
 * range-checked on focus loss and on Enter, and comma, period or slash jumps to the next field.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.JTextField;

import loto6.data.Loto6Number;

public class NumberDialog extends JBNumberDialog
  implements ActionListener, FocusListener, KeyListener {

  /**
   * Two-digit padding, so 7 becomes "07", the same form that setNumbers splits apart.
   */
  private NumberFormat format = NumberFormat.getInstance();
  /**
   * True for input and false for edit; it is set by showInputDialog or showEditDialog and read on
   * every OK or valid Enter.
   */
  private boolean mode;

  public NumberDialog(Frame aParent, String aTitle, boolean aModal) throws HeadlessException {
    super(aParent, aTitle, aModal);
    this.setGUI();
    this.mode = true;
  }

  private void setGUI() {
    this.format.setMaximumIntegerDigits(2);
    this.format.setMinimumIntegerDigits(2);

    // Starts from 01 to 06, which are in range and distinct, so an immediate OK passes isOverlap.
    this.clearNumbers();

    this.myNumber1.addFocusListener(this);
    this.myNumber2.addFocusListener(this);
    this.myNumber3.addFocusListener(this);
    this.myNumber4.addFocusListener(this);
    this.myNumber5.addFocusListener(this);
    this.myNumber6.addFocusListener(this);

    this.okButton.setFocusable(true);
    // Clear is not focusable, so clicking it leaves focus in the current field and no focusLost
    // check runs. OK is focusable, so leaving a field for it does run the check.
    this.clearButton.setFocusable(false);

    this.okButton.addActionListener(this);
    this.clearButton.addActionListener(this);
    this.myNumber1.addActionListener(this);
    this.myNumber2.addActionListener(this);
    this.myNumber3.addActionListener(this);
    this.myNumber4.addActionListener(this);
    this.myNumber5.addActionListener(this);
    this.myNumber6.addActionListener(this);

    this.myNumber1.addKeyListener(this);
    this.myNumber2.addKeyListener(this);
    this.myNumber3.addKeyListener(this);
    this.myNumber4.addKeyListener(this);
    this.myNumber5.addKeyListener(this);
    this.myNumber6.addKeyListener(this);
  }

  /**
   * mode is set before showing because the handlers read it while the dialog is visible.
   */
  public void showInputDialog() {
    this.mode = true;
    this.setVisible(true);
  }

  public void showEditDialog() {
    this.mode = false;
    this.setVisible(true);
  }

  public void getFocus() {
    this.myNumber1.requestFocus();
    this.myNumber1.selectAll();
  }

  /**
   * The argument's getNumbers() must split into at least six comma-separated parts, such as
   * "03,07,12,19,25,40"; fewer parts throw ArrayIndexOutOfBoundsException.
   */
  public void setNumbers(Loto6Number aNumbers) {
    String[] numbers = aNumbers.getNumbers().split(",");
    this.myNumber1.setText(numbers[0]);
    this.myNumber2.setText(numbers[1]);
    this.myNumber3.setText(numbers[2]);
    this.myNumber4.setText(numbers[3]);
    this.myNumber5.setText(numbers[4]);
    this.myNumber6.setText(numbers[5]);
  }

  /**
   * Parses, sorts and pads the six fields, so 12, 3, 40, 7, 25, 19 becomes "03,07,12,19,25,40". A
   * field without integer text throws NumberFormatException.
   */
  public String getNumbers() {
    int[] numbers = new int[6];
    numbers[0] = Integer.parseInt(this.myNumber1.getText());
    numbers[1] = Integer.parseInt(this.myNumber2.getText());
    numbers[2] = Integer.parseInt(this.myNumber3.getText());
    numbers[3] = Integer.parseInt(this.myNumber4.getText());
    numbers[4] = Integer.parseInt(this.myNumber5.getText());
    numbers[5] = Integer.parseInt(this.myNumber6.getText());

    Arrays.sort(numbers);
    StringBuilder numberBuffer = new StringBuilder();
    numberBuffer.append(this.format.format(numbers[0]));
    numberBuffer.append(",");
    numberBuffer.append(this.format.format(numbers[1]));
    numberBuffer.append(",");
    numberBuffer.append(this.format.format(numbers[2]));
    numberBuffer.append(",");
    numberBuffer.append(this.format.format(numbers[3]));
    numberBuffer.append(",");
    numberBuffer.append(this.format.format(numbers[4]));
    numberBuffer.append(",");
    numberBuffer.append(this.format.format(numbers[5]));
    return numberBuffer.toString();
  }

  public void clearNumbers() {
    this.myNumber1.setText("01");
    this.myNumber2.setText("02");
    this.myNumber3.setText("03");
    this.myNumber4.setText("04");
    this.myNumber5.setText("05");
    this.myNumber6.setText("06");
  }

  /**
   * Clear resets the fields. OK, and Enter in a field whose value is from 1 to 43, both dispatch
   * on mode to the add or the edit path.
   */
  public void actionPerformed(ActionEvent aEvent) {
    Object source = aEvent.getSource();

    if (source.equals(this.clearButton)) {
      pushClearButton();
    }
    else if (source.equals(this.okButton)) {
      if (this.mode == true) {
        pushOKButton();
      }
      else {
        pushEditOKButton();
      }
    }
    else if (source instanceof JTextField) {
      try {
        int value = Integer.parseInt(((JTextField)aEvent.getSource()).getText());
        // Out of range: the field is reset to 01 and keeps the caret with its text selected, and
        // nothing is submitted.
        if (value < 1 || value > 43) {
          ((JTextField)aEvent.getSource()).setText("01");
          ((JTextField)aEvent.getSource()).requestFocusInWindow();
          ((JTextField)aEvent.getSource()).selectAll();
        }
        else {
          if (this.mode == true) {
            pushOKButton();
          }
          else {
            pushEditOKButton();
          }
        }
      }
      catch (NumberFormatException aException) {
        ((JTextField)aEvent.getSource()).requestFocusInWindow();
        ((JTextField)aEvent.getSource()).setText("01");
        ((JTextField)aEvent.getSource()).selectAll();
      }
    }
  }

  /**
   * Each of the six values is compared with all six, itself included, so a unique value counts 1.
   * For 8, 8, 15, 20, 31, 42 the two 8s count 2 and the result is true.
   */
  public boolean isOverlap() {
    boolean overlap = false;
    int count = 0;

    int[] numbers = new int[6];
    numbers[0] = Integer.parseInt(this.myNumber1.getText());
    numbers[1] = Integer.parseInt(this.myNumber2.getText());
    numbers[2] = Integer.parseInt(this.myNumber3.getText());
    numbers[3] = Integer.parseInt(this.myNumber4.getText());
    numbers[4] = Integer.parseInt(this.myNumber5.getText());
    numbers[5] = Integer.parseInt(this.myNumber6.getText());

    for (int i = 0; i < numbers.length; i++) {
      count = 0;
      for (int j = 0; j < numbers.length; j++) {
        if (numbers[i] == numbers[j]) {
          count += 1;
        }
      }
      if (count != 1) {
        //重複
        overlap = true;
      }
    }

    return overlap;
  }

  /**
   * Enforces 1 to 43 when a field is left. Refocusing keeps the caret in a bad field, and empty or
   * non-numeric text is reset to 01.
   */
  public void focusLost(FocusEvent aEvent) {
    if (aEvent.getSource() instanceof JTextField) {
      try {
        int value = Integer.parseInt(((JTextField)aEvent.getSource()).getText());
        if (value < 1 || value > 43) {
          ((JTextField)aEvent.getSource()).setText("01");
          ((JTextField)aEvent.getSource()).requestFocusInWindow();
          ((JTextField)aEvent.getSource()).selectAll();
        }
      }
      catch (NumberFormatException aException) {
        ((JTextField)aEvent.getSource()).requestFocusInWindow();
        ((JTextField)aEvent.getSource()).setText("01");
        ((JTextField)aEvent.getSource()).selectAll();
      }
    }
  }

  public void focusGained(FocusEvent aEvent) {
    if (aEvent.getSource() instanceof JTextField) {
      ((JTextField)aEvent.getSource()).selectAll();
    }
  }

  /**
   * The parent must be a MainFrame, or the cast throws ClassCastException. On a duplicate nothing
   * is added and the entries stay for correction; either way focus returns to the first field so
   * entry can continue.
   */
  public void pushOKButton() {
    if (!this.isOverlap()) {
      // 重複していない
      ((MainFrame)this.getParent()).addListItem(new Loto6Number(this.getNumbers()));
      // 別の番号を入力出来るようにクリアする
      this.clearNumbers();
    }
    this.getFocus();
  }

  /**
   * Disposes only after a successful edit; a duplicate keeps the dialog open with the first field
   * focused.
   */
  public void pushEditOKButton() {
    if (!this.isOverlap()) {
      ((MainFrame)this.getParent()).editListItem(new Loto6Number(this.getNumbers()));
      this.dispose();
    }
    else {
      this.getFocus();
    }
  }

  public void pushClearButton () {
    this.clearNumbers();
    this.getFocus();
  }

  /**
   * Disposes without adding or editing anything.
   */
  public void cancel() {
    this.dispose();
  }

  /**
   * Comma, period and slash match the VK_ constants as characters. Each is consumed so it never
   * enters the field, and focus moves to the next number field; myNumber6 has no next field, so
   * there the character is typed in.
   */
  public void keyTyped(KeyEvent aEvent) {
    Object source = aEvent.getSource();
    if ((aEvent.getKeyChar() == KeyEvent.VK_COMMA) ||
        (aEvent.getKeyChar() == KeyEvent.VK_PERIOD) ||
        (aEvent.getKeyChar() == KeyEvent.VK_SLASH)) {
      if (source.equals(this.myNumber1)) {
        aEvent.consume();
        this.myNumber2.requestFocusInWindow();
      }
      else if (source.equals(this.myNumber2)) {
        aEvent.consume();
        this.myNumber3.requestFocusInWindow();
      }
      else if (source.equals(this.myNumber3)) {
        aEvent.consume();
        this.myNumber4.requestFocusInWindow();
      }
      else if (source.equals(this.myNumber4)) {
        aEvent.consume();
        this.myNumber5.requestFocusInWindow();
      }
      else if (source.equals(this.myNumber5)) {
        aEvent.consume();
        this.myNumber6.requestFocusInWindow();
      }
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Escape in any number field disposes the dialog without saving.
   */
  public void keyPressed(KeyEvent aEvent) {
    if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
      aEvent.consume();
      this.cancel();
    }
  }
}
