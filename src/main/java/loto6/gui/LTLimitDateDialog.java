/*
 * Collects an expiry date from three number spinners and passes it to a listener as an
 * LTLimitDateEvent. setGUI, run from the constructor, fills the spinners with today's year, month
 * and day, limits the year to the range from the current year to 2999, and wires Escape on each
 * spinner's text field and the OK button to this dialog. Pressing OK builds midnight of the chosen
 * day, notifies the listener and disposes the dialog; Escape disposes it without notifying anyone.
 * Because setGUI makes the dialog its own listener, whose handler does nothing, a caller must call
 * setLTLimitDateListener after construction to receive the date.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jp.ne.zallenor.unofficial.util.EMDate;

import loto6.event.LTLimitDateEvent;
import loto6.event.LTLimitDateListener;

/**
 * 有効期限設定用ダイアログ
 */
public class LTLimitDateDialog extends JBLimitDateDialog
                               implements ActionListener, KeyListener, LTLimitDateListener {
    // 有効期限設定実行時リスナー
    private LTLimitDateListener limitDateListener;

    /**
     * コンストラクタ
     * @param aParent Frame 親コンポーネント
     * @param aTitle String ダイアログタイトル
     * @param aModal boolean 独占有無
     * @throws HeadlessException
     */
    public LTLimitDateDialog(Frame aParent, String aTitle, boolean aModal) throws
        HeadlessException
    {
        super(aParent, aTitle, aModal);

        setGUI();
    }


    private void setGUI() {
        // The date string is split on '/' into year, month and day, and each part becomes a
        // spinner's starting value.
        String[] date = EMDate.now("yyyy/MM/dd").split("/");
        // 西暦用のスピンボタン
        limitYearSpinner.setModel(new SpinnerNumberModel(Integer.
            parseInt(date[0]), Integer.parseInt(date[0]), 2999, 1));
        // The year range starts at the current year, so no earlier year can be picked, and "####"
        // shows the number without a grouping separator.
        limitYearSpinner.setEditor(new JSpinner.NumberEditor(limitYearSpinner,
            "####"));
        // 月用のスピンボタン
        limitMonthSpinner.setModel(new SpinnerNumberModel(Integer.parseInt(date[1]), 1,
            12, 1));
        limitMonthSpinner.setEditor(new JSpinner.NumberEditor(limitMonthSpinner,
            "##"));
        // 日付用のスピンボタン
        limitDaySpinner.setModel(new SpinnerNumberModel(Integer.parseInt(date[2]), 1,
            31, 1));
        // The day spinner always allows 1 to 31 whatever the month; acceptLimitDate clamps the
        // value to the real length of the month.
        limitDaySpinner.setEditor(new JSpinner.NumberEditor(limitDaySpinner,
            "##"));

        // リスナーを設定する。
        ( (JSpinner.NumberEditor) limitYearSpinner.getEditor()).getTextField().
            addKeyListener(this);
        ( (JSpinner.NumberEditor) limitMonthSpinner.getEditor()).getTextField().
            addKeyListener(this);
        ( (JSpinner.NumberEditor) limitDaySpinner.getEditor()).getTextField().
            addKeyListener(this);
        // The OK button is the only registered action source, so actionPerformed checks for it
        // alone.
        okButton.addActionListener(this);

        // 有効期限設定実行リスナーを設定
        setLTLimitDateListener(this);
    }

    /**
     * 有効期限設定実行時リスナー設定
     * @param aLimit LTLimitDateListener リスナー
     */
    public void setLTLimitDateListener(LTLimitDateListener aLimit) {
        // This replaces the default that setGUI sets. Only one listener is kept, so a later call
        // overwrites an earlier one.
        limitDateListener = aLimit;
    } // setLTLimitDateListener()

    //--------------------------------------------------------------------------
    //
    // □ ActionListener
    //    actionPerformed：Actionが実行された。
    //
    //--------------------------------------------------------------------------
    /**
     * Actionが実行された。
     * @param aEvent ActionEvent アクションイベント
     */
    public void actionPerformed(ActionEvent aEvent) {
        Object source = aEvent.getSource();

        // OKボタンが押された場合
        if (source.equals(okButton)) {
            acceptLimitDate();
        }
    } // actionPerformed()

    //--------------------------------------------------------------------------
    //
    // □ LTLimitDateListener
    //    limitDateAccepted：有効期限を設定された場合、リスナーを越えて、実行される。
    //
    //--------------------------------------------------------------------------
    /**
     *  有効期限を設定された場合、リスナーを越えて、実行される。
     *  @param aEvent LTLimitDateEvent イベント
     */
    public void limitDateAccepted(LTLimitDateEvent aEvent) {
    } // limitDateAccepted()

    //--------------------------------------------------------------------------
    //
    // □ 各ロジックのメソッド名
    //    acceptLimitDate：有効期限の確定。
    //
    //--------------------------------------------------------------------------
    /**
     * 有効期限の確定。<br>
     */
    private void acceptLimitDate() {
        // 日時オブジェクトの生成。月は０からだから-1す。
        Calendar nowCalendar = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so the result is exactly
        // midnight of the chosen day.
        nowCalendar.clear();
        // The day range does not depend on the month, so an over-large day is cut to the month's
        // last day (month 2 with day 31 becomes the end of February) instead of rolling over.
        nowCalendar.set(( (Integer) limitYearSpinner.getValue()).intValue(),
                        ( (Integer) limitMonthSpinner.getValue()).intValue() - 1,
                        1, 0, 0);
        // getActualMaximum needs the year and month set first. February in a leap year gives 29,
        // so a chosen day of 31 becomes 29.
        nowCalendar.set(Calendar.DAY_OF_MONTH, Math.min(( (Integer) limitDaySpinner.getValue()).intValue(),
                        nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

        // 日時オブジェクトは再設定する。
        Date newLimit = nowCalendar.getTime();

        // リスナーを越える。
        limitDateListener.limitDateAccepted(new LTLimitDateEvent(newLimit));

        // ダイアログをこわす。
        setVisible(false);
        // The listener runs before the dialog is hidden and disposed.
        dispose();
    } // acceptLimitDate()

    //--------------------------------------------------------------------------
    //
    // □ KeyListener
    //    keyTyped：キーが押され、離された場合
    //    keyReleased：キーが離された場合
    //    keyPressed：キーが押された場合
    //
    //--------------------------------------------------------------------------
    /**
     * キーが押され、離された場合
     */
    public void keyTyped(KeyEvent aKeyEvent) {
    }

    public void keyReleased(KeyEvent e) {

    }

    /**
     * キーが押された場合
     */
    public void keyPressed(KeyEvent aEvent) {
        aEvent.getSource();

        // クローズを実行。
        if (aEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape is seen only while one of the three spinner text fields has focus. Consuming
            // it keeps it from other key handlers, and the dialog closes without calling the
            // listener, so no date is reported.
            aEvent.consume();
            dispose();
        }
    } // keyPressed()
}
