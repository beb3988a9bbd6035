/*
 * Shows the progress of a Loto6Check run in a progress bar and locks the parent window while the
 * run goes on. As a Loto6CheckListener, checkStart locks the MainFrame and sets the bar's range
 * from the event's maximum, and myNumbersCheckEnd moves the bar to the event's current count.
 * checkEnd hides the dialog, unlocks the frame and passes any attachment on: a String goes to
 * showReportDialog and an int[] to setResult, while attachments of other types are ignored. The
 * parent must be a MainFrame, because checkStart and checkEnd cast getParent() to it.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import loto6.event.Loto6CheckEvent;
import loto6.event.Loto6CheckListener;

/**
 * 検索進捗ダイアログ
 */
public class Loto6ProgressDialog extends JBProgressDialog
                                 implements ActionListener, Loto6CheckListener {
    //--------------------------------------------------------------------------
    //
    // □ インスタンス変数
    //
    //--------------------------------------------------------------------------
    private int test = 0;

    //--------------------------------------------------------------------------
    //
    // □ コンストラクタ
    //
    //--------------------------------------------------------------------------
    /**
     * コンストラクタ <br>
     * @param aParent Frame 親コンポーネント
     * @param aTitle String ダイアログタイトル
     * @param aModal boolean モーダル
     */
    public Loto6ProgressDialog(Frame aParent, String aTitle, boolean aModal) throws
        HeadlessException
    {
        super(aParent, aTitle, aModal);

        setGUI();
    }


    //--------------------------------------------------------------------------
    //
    // □ 初期化処理
    //    setGUI:　GUI初期化
    //
    //--------------------------------------------------------------------------
    /**
     * GUI初期化<br>
     */
    private void setGUI() {
    } // setGUI

    //--------------------------------------------------------------------------
    //
    // □ パブリックメソッド
    //    showDialog: ダイアログ表示: 親から表示要求が来た場合。
    //
    //--------------------------------------------------------------------------
    /**
     * ダイアログ表示<br>
     */
    public void showDialog() {
        // This shows the dialog; checkEnd hides it again when the run ends.
        setVisible(true);
    } // showDialog

    //--------------------------------------------------------------------------
    //
    // □ ActionListener
    //    actionPerformed：ボタンが押された。
    //
    //--------------------------------------------------------------------------
    /**
     * Actionが実行された。
     * @param aEvent ActionEvent アクションイベント
     */
    public void actionPerformed(ActionEvent aEvent) {
    } // actionPerformed

    /**
     * 抽選開始処理.
     * @param aEvent Loto6CheckEvent
     */
    public void checkStart(Loto6CheckEvent aEvent) {
        ((MainFrame)getParent()).lockGUI();

        // The bar's range is reset to run from 0 to the event's maximum on each check, so a dialog
        // reused for another run starts empty.
        checkProgressBar.setMinimum(0);
        checkProgressBar.setMaximum(aEvent.getMax());
        checkProgressBar.setValue(0);
    }

    /**
     * 番号抽選中
     * @param aEvent Loto6CheckEvent
     */
    public void myNumbersCheckEnd(Loto6CheckEvent aEvent) {
        // getNow is taken as an absolute position within that range, not as an increment.
        checkProgressBar.setValue(aEvent.getNow());
    }

    /**
     * 番号抽選終了GUI解除処理
     * @param aEvent Loto6CheckEvent
     */
    public void checkEnd(Loto6CheckEvent aEvent) {
        // The one-second pause keeps the bar visible at its last value before the dialog hides. It
        // blocks whichever thread delivers checkEnd, and an interruption only ends the pause
        // early.
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
        }
        // ダイアログを非表示にする。
        setVisible(false);
        // MainFrameＧＵＩを解除する。
        ((MainFrame)getParent()).unlockGUI();

        // 添付オブジェクトがある場合
        if (aEvent.getAttech() != null) {
            // 検索結果の抽選結果を取得した場合
            if (aEvent.getAttech() instanceof String) {
                ((MainFrame)getParent()).showReportDialog(aEvent.getAttech());

            // 検索結果の当選結果の場合
            } else if (aEvent.getAttech() instanceof int[]) {
                ((MainFrame)getParent()).setResult((int[])aEvent.getAttech());
            }
        }
    }
}
