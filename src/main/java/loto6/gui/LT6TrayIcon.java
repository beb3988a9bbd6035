/*
 * Locks the application behind a system tray icon and runs the LOTO6 check on a timer while it is
 * locked. lockSystemTray asks for a password, hides the parent frame, adds this icon to the system
 * tray and schedules a Loto6CheckTimerTask for the next Thursday at the configured hour and
 * minute, as computed by getNextDay. The icon is also the Loto6Check listener: checkStart and
 * myNumbersCheckEnd collect winning lines in result, checkEnd mails a report, and endTask
 * schedules the next run while timerFlag is set. The popup menu's single item calls
 * unlockSystemTray, which checks the password, cancels the timer and shows the frame again, and
 * cancelTask does the same after any error. setParent must be called before locking, since the
 * lock, unlock and cancel paths all use parent.
 */
package loto6.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.swing.JOptionPane;

import jp.ne.zallenor.unofficial.net.EMSMTPClient;
import jp.ne.zallenor.unofficial.util.EMDate;

import loto6.LT6Resource;
import loto6.Main;
import loto6.data.Loto6Check;
import loto6.data.Loto6Result;
import loto6.event.Loto6CheckEvent;
import loto6.event.Loto6CheckListener;
import loto6.event.Loto6TimerListener;
import loto6.util.Loto6CheckTimerTask;

/**
 * システムトレイアイコン
 * ロック、タイマー機能も持つ。
 */
public class LT6TrayIcon
                  extends TrayIcon
                  implements ActionListener, MouseListener, Loto6CheckListener, Loto6TimerListener {
    //--------------------------------------------------------------------------
    //
    // □ インスタンス変数
    //
    //--------------------------------------------------------------------------
    /**
     * ロックパスワード
     */
    private char[] lockPassword;
    /**
     * 親コンポーネント
     */
    private Frame parent;
    /**
     * タイマークラス
     */
    private Timer timer;
    /**
     * Loto6チェッククラス
     */
    private Loto6Check checker;
    /**
     * 検索結果、番号格納用
     */
    private ArrayList<String> result;
    /**
     * タイマーが実行中（True）
     */
    private boolean timerFlag;
    /**
     * システムトレイメニュー
     */
    private PopupMenu popupMenu;

    //--------------------------------------------------------------------------
    //
    // □ コンストラクタ
    //
    //--------------------------------------------------------------------------
    public LT6TrayIcon(Image aIcon) {
        super(aIcon);

        // initComponents registers this object as a listener on the icon, on its menu item and on
        // the checker, so events can arrive as soon as construction ends.
        initComponents();
    }

    //--------------------------------------------------------------------------
    //
    // □ 初期化処理
    //    initComponents：各コンポーネントの初期化
    //
    //--------------------------------------------------------------------------
    /**
     * 各コンポーネントの初期化
     */
    private void initComponents() {
        // チェッククラスを初期化する。
        setLoto6Check(new Loto6Check());
        // 検索結果を格納する。
        result = new ArrayList<String>();
        // タイマークラスを初期化する。
        timer = new Timer(true);
        // A daemon Timer thread does not keep the JVM running. The flag starts false because
        // nothing is scheduled until start runs.
        timerFlag = false;
        // チップテキストを入力する。
        setToolTip("LOTO6Checker");
        // PopupMenuクラスを作成する。
        popupMenu = new PopupMenu("メニュー");
        // Only one item is added, and actionPerformed finds it as item 0, so an item inserted
        // before it would change which entry unlocks.
        popupMenu.add(new MenuItem("タイマー解除"));
        // PopupMenuを登録する。
        setPopupMenu(popupMenu);
        // アイコンにリスナーを追加する。
        addMouseListener(this);
        // アイコンにリスナーを追加する。
        addActionListener(this);
        // メニューにリスナーを追加する。
        popupMenu.getItem(0).addActionListener(this);
    }

    //--------------------------------------------------------------------------
    //
    // □ 初期値設定・更新
    //    setParent：親GUI設定
    //    setLoto6Check：Loto6チェッククラス設定
    //
    //--------------------------------------------------------------------------
    /**
     * 親GUI設定
     * @param aFrame Frame：親GUI
     */
    public void setParent(Frame aFrame) {
        // Must be set before lockSystemTray, unlockSystemTray or cancelTask runs, because each of
        // them uses this frame as the dialog owner or changes its visibility.
        parent = aFrame;
    } // setParent

    /**
     * Loto6チェッククラス設定
     * Loto6CheckEventリスナー登録
     * @param aChecker Loto6Check：Loto6チェッククラス
     */
    public void setLoto6Check(Loto6Check aChecker) {
        checker = aChecker;
        // Registering here means a checker passed in later also reports its events to this icon,
        // and checkEnd reads its draw result.
        checker.setLoto6CheckListsner(this);
    } // setLoto6Check

    /**
     * Loto6チェッククラス取得
     */
    public Loto6Check getLoto6Check() {
        return checker;
    } // getLoto6Check

    //--------------------------------------------------------------------------
    //
    // □ タイマー処理
    //    getNextDay：次回当選を抽選するタイマー実行日割り出し
    //    start：抽選タイマースタート
    //
    //--------------------------------------------------------------------------
    /**
     * 次回当選を抽選するタイマー実行日を割り出す
     * @return Date 次回抽選日時
     */
    public Date getNextDay() {
        // 実行日格納用カレンダー
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7, with THURSDAY = 5, so a plain
        // subtraction gives the days left until Thursday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int addDay = 0;

        // 日時設定
        // 現在日付日曜～水曜
        if (weekDay < Calendar.THURSDAY) {
            // This branch covers Sunday to Wednesday; for example, Monday (2) gives 5 - 2 = 3 days
            // ahead.
            addDay = Calendar.THURSDAY - weekDay;
            // 現在日付金土
        } else if (weekDay > Calendar.THURSDAY) {
            // Friday and Saturday wrap into the next week: Friday (6) gives 7 - 6 + 5 = 6 days,
            // and Saturday (7) gives 5.
            addDay = 7 - weekDay + Calendar.THURSDAY;
            // 現在日付木曜
        } else {
            // 設定時刻を過ぎていれば翌週
            if (hour > Main.CONFIG.getHour()
                    || (hour == Main.CONFIG.getHour() && minute >= Main.CONFIG.getMinute())) {
                // On a Thursday the same day is kept while the configured time is still ahead.
                // Once the hour is past it, or the hour matches and the minute has reached it, the
                // run moves 7 days on.
                addDay = 7;
            }
        }

        // 日付格納用配列分け
        String next[] = EMDate.dateCalDay("yyyy:MM:dd:HH:mm", addDay, new Date()).split(":");

        // 実行時刻オブジェクトの生成、設定
        calendar.set(Integer.parseInt(next[0]), Integer.parseInt(next[1]) - 1,
                     Integer.parseInt(next[2]), Main.CONFIG.getHour(),
                     Main.CONFIG.getMinute());

        // The five-argument set replaces the year, month, day, hour and minute but keeps the
        // seconds and milliseconds of the current time, so the result falls inside the configured
        // minute rather than exactly on it. The month is the parsed field minus 1 because Calendar
        // months start at 0.
        return calendar.getTime();
    } // getNextDay

    /**
     * 抽選タイマースタート
     */
    public void start() {
        // 次回タイマー実行日
        Date next = getNextDay();

        // タイマースタート登録
        timer.schedule(new Loto6CheckTimerTask(this, checker), next);
        // フラグを立てる
        timerFlag = true;
    } // start

    //--------------------------------------------------------------------------
    //
    // □ ロック処理
    //    lockSystemTray：トレイアイコンロック処理
    //    unlockSystemTray：トレイアイコンロック解除
    //
    //--------------------------------------------------------------------------
    /**
     * トレイアイコンロック処理<br>
     * ロック後は、タイマーを起動する
     */
    public void lockSystemTray() {
        // パスワード入力ダイアログを作成する。
        PasswordDialog dlg = new PasswordDialog(parent, "ロックパスワード入力", true);
        // The dialog is centred over the parent frame. For example, a frame 800 wide at x = 100
        // with a dialog 300 wide gives x = (800 - 300) / 2 + 100 = 350.
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = parent.getSize();
        Point loc = parent.getLocation();
        // MainFrame内に配置する。
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
        // ダイアログを表示する。
        dlg.setVisible(true);

        try {
            // Action type 0 means the OK button was pressed; any other value leaves everything
            // unchanged. The steps run in order: keep the password, hide the frame, add the tray
            // icon, start the timer. An exception skips the remaining steps, shows the frame again
            // and is reported.
            if (dlg.getActionType() == 0) {
                // ロックパスワードを保持する。
                lockPassword = dlg.getPassword();
                // MainFrameを非表示にする。
                parent.setVisible(false);
                // トレイアイコンに登録する
                SystemTray.getSystemTray().add(this);
                // タイマースタート
                start();
            }
        } catch (Exception ex) {
            // MainFrameを再表示し、エラーを通知する。
            parent.setVisible(true);
            // The parent is the owner here because it was just shown again. If the exception has
            // no message, the concatenation prints the text null.
            JOptionPane.showMessageDialog(parent, "タイマ処理が中止されました！！\n理由" +
                                          ex.getMessage(),
                                          "タイマ処理中断", JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
        }
    } // lockSystemTray

    /**
     * トレイアイコンロック解除、タイマー解除
     */
    public void unlockSystemTray() {
        // パスワード入力ダイアログを作成する。
        PasswordDialog dlg = new PasswordDialog(parent, "ロック解除パスワード入力", true);
        // The dialog is centred on the whole screen rather than on the frame, which stays hidden
        // while locked. Its size is clamped to the screen, so the offsets below never go negative.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = dlg.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        // With a 1920 by 1080 screen and a 400 by 200 dialog, the location is (760, 440).
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // 中心に配置。
        dlg.setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
        // 最前面にする。
        dlg.setAlwaysOnTop(true);
        // ダイアログ表示。
        dlg.setVisible(true);
        // OKボタンが押された場合
        if (dlg.getActionType() == 0) {
            // パスワードと比較し、同じだったらロックを解除する。
            if (Arrays.equals(lockPassword, dlg.getPassword())) {
                // タイマー解除
                timer.cancel();
                // 再ロック用にタイマーを作り直す
                timer = new Timer(true);
                // Clearing the flag makes any endTask that is already waiting skip its reschedule.
                timerFlag = false;
                // MainFrameを表示する。
                parent.setVisible(true);
                // トレイアイコンを削除する。
                SystemTray.getSystemTray().remove(this);
                // パスワードが違う場合
            } else {
                // A wrong password leaves the lock, the timer and the tray icon as they were, and
                // the frame stays hidden.
                JOptionPane.showMessageDialog(null, "パスワードが違います！！",
                                              "パスワードエラー", JOptionPane.ERROR_MESSAGE,
                                              LT6Resource.ERR_ICON);
            }
        }
        // ダイアログ破棄。
        dlg.dispose();
    } // unlockSystemTray

    //--------------------------------------------------------------------------
    //
    // □ 抽選タイマー処理 LOTO6CheckEvent
    //    checkStart：タイマー抽選開始処理
    //    myNumbersCheckEnd：タイマー抽選中処理
    //    checkEnd：タイマー抽選終了処理
    //    cancelTask：Loto6チェックタスクキャンセル処理
    //    endTask：Loto6チェック処理終了後
    //
    //--------------------------------------------------------------------------
    /**
     * タイマー抽選開始処理
     * @param aEvent Loto6CheckEvent
     */
    public void checkStart(Loto6CheckEvent aEvent) {
        // 検索結果をクリアする
        result.clear();
    } // checkStart

    /**
     * タイマー抽選中処理.
     * 購入番号の等数が見つかった場合
     * IEvent.getResult: 0 = ハズレ　1 - 5 = 何等か 6 = キャリーオーバー
     * IEvent.getNumbers: 購入番号を引き渡す。
     * @param aEvent Loto6CheckEvent
     */
    public void myNumbersCheckEnd(Loto6CheckEvent aEvent) {
        // 等数が含まれていた場合
        if (aEvent.getResult() > 0 && aEvent.getResult() < 6) {
            // 等数番号、番号等を格納する
            result.add("  " +aEvent.getResult() + "等 当選 !! 購入番号 = " + aEvent.getNumbers());
        }
    } // myNumbersCheckEnd

    /**
     * タイマー抽選終了処理.
     * 抽選報告書を編集し、メール送信する。
     * @param aEvent Loto6CheckEvent
     */
    public void checkEnd(Loto6CheckEvent aEvent) {

        EMSMTPClient smtp = null;
        // Any exception raised while building, filling or sending the mail, or while reading the
        // draw result, goes to cancelTask, which stops timed checking, shows the frame and removes
        // the icon.
        try {
            // SMTP送信クラスをインスタンス化する。
            smtp = new EMSMTPClient(Main.CONFIG.getSMTP(), Main.CONFIG.getSMTPPort());
            // メール送信先を設定する。
            smtp.addTo(Main.CONFIG.getEMail());
            // メール送信元を設定する。
            smtp.setFrom(Main.CONFIG.getEMail());
            // 送信元ホスト設定を設定する。
            smtp.setLocalHost(InetAddress.getLocalHost().getCanonicalHostName());
            // メール題名を設定する。
            smtp.setSubject("Loto6Checker Report");

            // 外れの場合
            if (result.size() <= 0) {
                // 外れメールを配信する必要なし？
                if (!Main.CONFIG.getOutMail())
                    return;
                // 外れの場合配信する？
                // 残念ならが・・・
                smtp.addMessage("残念ならが・・・");
                // This branch runs only when the configuration asks for mails on a loss. Otherwise
                // the method has already returned above without sending anything.
                smtp.addMessage("今回当選している番号はありませんでした。");
                smtp.addMessage("次回に期待しましょう。");

                // 当選時の場合詳細を配信する？
            } else if (Main.CONFIG.getEXMail()) {
                smtp.addMessage("おめでとうございます！！");
                smtp.addMessage("以下の番号が当選しました。");

                // With the detailed option, each line collected by myNumbersCheckEnd is sent as it
                // is, one per winning ticket, in the order the lines were found.
                for (int i=0;i<result.size();i++) {
                    smtp.addMessage(result.get(i));
                }
                // おめでとうございます。
            } else {
                // Without the detailed option, the mail only says that something won and does not
                // list which numbers.
                smtp.addMessage("おめでとうございます！！");
                smtp.addMessage("今回当選している番号があります。");
                smtp.addMessage("至急購入番号を確認しましょう！！");
            }

            // 当選番号を取得する。
            Loto6Result loto6Result = checker.getLoto6Result();

            // 具体的な当選番号などを配信する。
            smtp.addMessage("");
            // The draw details are appended in every case that reaches this point, whether a win
            // or a loss.
            smtp.addMessage(loto6Result.getCount() + "(" + loto6Result.getLotteryDate() + ")");
            smtp.addMessage("[当選番号]");
            // Indices 0 to 5 are the six main numbers and index 6 is the bonus number.
            smtp.addMessage(" 当選番号 = " + loto6Result.getNumber(0) + "," +
                            loto6Result.getNumber(1) + "," +
                            loto6Result.getNumber(2) + "," +
                            loto6Result.getNumber(3) + "," +
                            loto6Result.getNumber(4) + "," +
                            loto6Result.getNumber(5) + " ボーナス数字 = " +
                            loto6Result.getNumber(6));
            smtp.addMessage("[賞金(１口)]");
            // Prize indices 0 to 4 hold ranks 1 to 5, and index 5 holds the carry-over amount.
            smtp.addMessage(" １等             " + loto6Result.getPrize(0));
            smtp.addMessage(" ２等             " + loto6Result.getPrize(1));
            smtp.addMessage(" ３等             " + loto6Result.getPrize(2));
            smtp.addMessage(" ４等             " + loto6Result.getPrize(3));
            smtp.addMessage(" ５等             " + loto6Result.getPrize(4));
            smtp.addMessage(" キャリーオーバー = " + loto6Result.getPrize(5));

            // メールを配信する。
            smtp.sendmail();
        } catch (Exception ex) {
            // タスクをキャンセルする
            cancelTask(ex);
        }
    } // checkEnd

    /**
     * タイマー抽選チェック処理中断
     * エラーで処理中断された場合、タイマーＧＵＩを解除する。
     * @param aException Exception：エラーオブジェクト・原因
     */
    public void cancelTask(Exception aException) {
        // エラーメッセージを表示する。
        JOptionPane.showMessageDialog(null, "タイマ処理が中止されました！！\n理由" +
                                            aException.getMessage(),
                                      "タイマ処理中断", JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);

        // フラグを下ろす
        timerFlag = false;
        // 結果をクリアする
        result.clear();
        // タイマー処理を中断する
        timer.cancel();
        // 再ロック用にタイマーを作り直す
        timer = new Timer(true);
        // GUIを表示する
        parent.setVisible(true);
        // タイマーアイコンを削除する
        SystemTray.getSystemTray().remove(this);
    } // cancelTask

    /**
     * タイマー処理終了後に次タイマーを登録する。
     */
    public void endTask() {
        try {
            // Waiting 61000 ms (60 s + 1 s) moves the clock past the configured minute, so
            // getNextDay's Thursday test is sure to find the draw time passed and return next
            // week's date.
            Thread.sleep(1000 * 60 + 1000);
        } catch (InterruptedException ex) {
        }
        // フラグが立っている場合のみ実行
        if (timerFlag) {
            // タイマー登録処理
            Date next = getNextDay();
            // This runs only while timerFlag is still set; unlocking or cancelTask during the wait
            // clears the flag, and then no new task is added.
            timer.schedule(new Loto6CheckTimerTask(this, checker), next);
        }
    } // endTask

    //--------------------------------------------------------------------------
    //
    // □ マウスリスナー MouseListener
    //    mouseEntered：マウスがコンポーネントに入った時
    //    mouseExited：マウスがコンポーネントから抜けた時
    //    mousePressed：マウスが押された時
    //    mouseReleased：マウスが離された時
    //    mouseClicked：マウスがクリックされた時
    //
    //--------------------------------------------------------------------------
    /**
     * マウスがコンポーネントに入った時
     * <br><br>
     * @param aEvent MouseEvent マウスイベント
     */
    public void mouseEntered(MouseEvent aEvent) {
    } // mouseEntered

    /**
     * マウスがコンポーネントから抜けた時
     * <br><br>
     * @param aEvent MouseEvent マウスイベント
     */
    public void mouseExited(MouseEvent aEvent) {
    } // mouseExited

    /**
     * マウスが押された時
     * <br><br>
     * @param aEvent MouseEvent マウスイベント
     */
    public void mousePressed(MouseEvent aEvent) {
        // 左クリックの場合
        if (aEvent.getButton() == MouseEvent.BUTTON1) {
            // 次回抽選日時の表示を行う。
            Date next = getNextDay();
            // The pattern %tY/%<tm/%<td %<tH:%<tM prints year/month/day hour:minute with zero
            // padding, and %< reuses the same Date argument each time.
            displayMessage("次回抽選日時",
                           String.format("%tY/%<tm/%<td %<tH:%<tM", next),
                           TrayIcon.MessageType.INFO);
        }
    } // mousePressed

    /**
     * マウスが離された時
     * <br><br>
     * @param aEvent MouseEvent マウスイベント
     */
    public void mouseReleased(MouseEvent aEvent) {
    } // mouseReleased

    /**
     * マウスがクリックされた時
     * <br><br>
     * @param aEvent MouseEvent マウスイベント
     */
    public void mouseClicked(MouseEvent aEvent) {
    } // mouseClicked

    //--------------------------------------------------------------------------
    //
    // □ ActionListener
    //    actionPerformed：メニューが選択された場合
    //
    //--------------------------------------------------------------------------
    /**
     * メニューが選択された場合<br>
     * @param aEvent ActionEvent イベントクラス
     */
    public void actionPerformed(ActionEvent aEvent) {
        // Both the icon's own action events and the menu item's events arrive here, since
        // initComponents registered this object on each of them.
        Object source = aEvent.getSource();

        // メニューの選択GUIの場合
        if (source.equals(popupMenu.getItem(0))) {
            // Only the menu item unlocks; an action on the icon itself has the icon as its source
            // and is ignored.
            unlockSystemTray();
        }
    } // actionPerformed
} // LT6TrayIcon
