/*
 * Edits one draw's record: a count plus six numbers and a bonus number, each in its own text
 * field. A field is range-checked when it loses focus or fires Enter (count 1 to 9999, the others
 * 1 to 43), and bad or non-numeric text is reset to 01. Comma, period or slash moves to the next
 * field. OK, or Enter in a valid field, runs the duplicate check over all seven numbers; only when
 * none repeat is actionFlag set to 0 and the dialog hidden. getActionType then reports the
 * outcome, and getNumbers returns the values.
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

public class LuckyNumberDialog extends JBLuckyNumberDialog
  implements ActionListener, FocusListener, KeyListener {

  /**
   * Pads to exactly two integer digits, so 7 formats as "07" and 43 as "43"; capping integer
   * digits at 2 would drop leading digits of anything larger.
   */
  private NumberFormat format = NumberFormat.getInstance();
  /**
   * Starts at 1 and becomes 0 only when pushOKButton accepts the numbers; Escape does not touch
   * it.
   */
  private int actionFlag;

  public LuckyNumberDialog(Frame aParent, String aTitle, boolean aModal) throws HeadlessException {
    super(aParent, aTitle, aModal);
    this.setGUI();
    this.actionFlag = 1;
  }

  /**
   * Registers this dialog as focus, action and key listener on all eight text fields, so each
   * handler serves every field and tells them apart by event source.
   */
  private void setGUI() {
    this.format.setMaximumIntegerDigits(2);
    this.format.setMinimumIntegerDigits(2);

    this.countTextField.addFocusListener(this);
    this.myNumber1.addFocusListener(this);
    this.myNumber2.addFocusListener(this);
    this.myNumber3.addFocusListener(this);
    this.myNumber4.addFocusListener(this);
    this.myNumber5.addFocusListener(this);
    this.myNumber6.addFocusListener(this);
    this.bnField.addFocusListener(this);

    // A focusable OK button takes focus when clicked, so the field being left gets its focusLost
    // range check.
    this.okButton.setFocusable(true);

    this.okButton.addActionListener(this);
    this.countTextField.addActionListener(this);
    this.myNumber1.addActionListener(this);
    this.myNumber2.addActionListener(this);
    this.myNumber3.addActionListener(this);
    this.myNumber4.addActionListener(this);
    this.myNumber5.addActionListener(this);
    this.myNumber6.addActionListener(this);
    this.bnField.addActionListener(this);

    this.countTextField.addKeyListener(this);
    this.myNumber1.addKeyListener(this);
    this.myNumber2.addKeyListener(this);
    this.myNumber3.addKeyListener(this);
    this.myNumber4.addKeyListener(this);
    this.myNumber5.addKeyListener(this);
    this.myNumber6.addKeyListener(this);
    this.bnField.addKeyListener(this);
  }

  /**
   * Puts the caret in the first number field with its text selected, so the next keystroke
   * replaces it; used after a rejected OK.
   */
  public void getFocus() {
    this.myNumber1.requestFocusInWindow();
    this.myNumber1.selectAll();
  }

  /**
   * Fills the fields verbatim with no range check; validation happens only when a field loses
   * focus or fires Enter.
   */
  public void setNumbersData(String aCount, String aNumber1, String aNumber2,
                             String aNumber3, String aNumber4, String aNumber5,
                             String aNumber6, String aBNumber) {
    this.countTextField.setText(aCount);
    this.myNumber1.setText(aNumber1);
    this.myNumber2.setText(aNumber2);
    this.myNumber3.setText(aNumber3);
    this.myNumber4.setText(aNumber4);
    this.myNumber5.setText(aNumber5);
    this.myNumber6.setText(aNumber6);
    this.bnField.setText(aBNumber);
  }

  /**
   * Each field must hold integer text, or parseInt throws NumberFormatException. The six main
   * numbers are sorted and padded, so fields 12, 3, 40, 7, 25, 19 give "03", "07", "12", "19",
   * "25", "40".
   */
  public String[] getNumbers() {

    int[] numbers = new int[6];

    numbers[0] = Integer.parseInt(this.myNumber1.getText());
    numbers[1] = Integer.parseInt(this.myNumber2.getText());
    numbers[2] = Integer.parseInt(this.myNumber3.getText());
    numbers[3] = Integer.parseInt(this.myNumber4.getText());
    numbers[4] = Integer.parseInt(this.myNumber5.getText());
    numbers[5] = Integer.parseInt(this.myNumber6.getText());

    Arrays.sort(numbers);
    String[] luckyNumbers = new String[8];
    luckyNumbers[0] = this.format.format(numbers[0]);
    luckyNumbers[1] = this.format.format(numbers[1]);
    luckyNumbers[2] = this.format.format(numbers[2]);
    luckyNumbers[3] = this.format.format(numbers[3]);
    luckyNumbers[4] = this.format.format(numbers[4]);
    luckyNumbers[5] = this.format.format(numbers[5]);
    // The bonus number is formatted but kept out of the sort, so it always stays at index 6.
    luckyNumbers[6] = this.format.format(Integer.parseInt(this.bnField.getText()));
    // Index 7 holds the count exactly as typed, with no parsing or padding.
    luckyNumbers[7] = this.countTextField.getText();
    return luckyNumbers;
  }

  /**
   * For each of the seven values, bonus included, counts how many of the seven equal it; a value
   * always matches itself once, so any count above 1 means a repeat. With 5 in myNumber2 and in
   * bnField, both counts are 2 and the result is true. Throws NumberFormatException if a field is
   * not an integer.
   */
  public boolean isOverlap() {
    boolean overlap = false;
    int count = 0;

    int[] numbers = new int[7];
    numbers[0] = Integer.parseInt(this.myNumber1.getText());
    numbers[1] = Integer.parseInt(this.myNumber2.getText());
    numbers[2] = Integer.parseInt(this.myNumber3.getText());
    numbers[3] = Integer.parseInt(this.myNumber4.getText());
    numbers[4] = Integer.parseInt(this.myNumber5.getText());
    numbers[5] = Integer.parseInt(this.myNumber6.getText());
    numbers[6] = Integer.parseInt(this.bnField.getText());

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
   * OK goes straight to the duplicate check; Enter in a text field first range-checks that field
   * and only then behaves like OK.
   */
  public void actionPerformed(ActionEvent aEvent) {
    Object source = aEvent.getSource();

    if (source.equals(this.okButton)) {
      pushOKButton();
    }
    else if (source instanceof JTextField) {
      try {
        int value = Integer.parseInt(((JTextField)aEvent.getSource()).getText());
        // the count field accepts a wider range than the number fields
        int max = source.equals(this.countTextField) ? 9999 : 43;
        // Out of range, including 0 and negatives: the field is reset to 01 and keeps the caret
        // with its text selected, and no close is attempted.
        if (value < 1 || value > max) {
          ((JTextField)aEvent.getSource()).setText("01");
          ((JTextField)aEvent.getSource()).requestFocusInWindow();
          ((JTextField)aEvent.getSource()).selectAll();
        }
        else {
          pushOKButton();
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
   * Requesting focus back keeps the caret in an invalid field until it is corrected; empty or
   * non-numeric text also ends up as 01.
   */
  public void focusLost(FocusEvent aEvent) {
    Object source = aEvent.getSource();

    if (source instanceof JTextField) {
      try {
        int value = Integer.parseInt(((JTextField)source).getText());
        if (!source.equals(this.countTextField)) {
          if (value < 1 || value > 43) {
            ((JTextField)source).setText("01");
            ((JTextField)source).requestFocusInWindow();
            ((JTextField)source).selectAll();
          }
        }
        else {
          if (value < 1 || value > 9999) {
            ((JTextField)source).setText("01");
            ((JTextField)source).requestFocusInWindow();
            ((JTextField)source).selectAll();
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
   * Selecting on entry lets typed digits overwrite the old value.
   */
  public void focusGained(FocusEvent aEvent) {
    if (aEvent.getSource() instanceof JTextField) {
      ((JTextField)aEvent.getSource()).selectAll();
    }
  }

  public int getActionType() {
    return this.actionFlag;
  }

  /**
   * Hides rather than disposes, so the fields stay readable through getNumbers afterwards; on a
   * repeat the dialog stays open and focus returns to the first number.
   */
  public void pushOKButton () {
    if (!this.isOverlap()) {
      this.actionFlag = 0;
      this.setVisible(false);
    }
    else {
      this.getFocus();
    }
  }

  /**
   * Hides without changing actionFlag.
   */
  public void cancel() {
    this.setVisible(false);
  }

  /**
   * The KeyEvent codes for comma, period and slash equal those characters, so getKeyChar can be
   * compared with them. Each is consumed so it never enters the field, and focus moves from count
   * through numbers 1 to 6 to the bonus; bnField has no next field, so there the character is
   * typed in.
   */
  public void keyTyped(KeyEvent aEvent) {
    Object source = aEvent.getSource();
    if ((aEvent.getKeyChar() == KeyEvent.VK_COMMA) ||
        (aEvent.getKeyChar() == KeyEvent.VK_PERIOD) ||
        (aEvent.getKeyChar() == KeyEvent.VK_SLASH)) {
      if (source.equals(this.countTextField)) {
        aEvent.consume();
        this.myNumber1.requestFocusInWindow();
      }
      else if (source.equals(this.myNumber1)) {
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
      else if (source.equals(this.myNumber6)) {
        aEvent.consume();
        this.bnField.requestFocusInWindow();
      }
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Escape is caught on key press in any of the eight fields and closes the dialog as a cancel.
   */
  public void keyPressed(KeyEvent aEvent) {
    if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
      aEvent.consume();
      this.cancel();
    }
  }
}
