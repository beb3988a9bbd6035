/*
 * Shows an always-on-top frame that waits for the weekly lottery check and mails its outcome.
 * showDialog takes a lock password, shows the frame and calls start, which schedules a
 * Loto6CheckTimerTask, given this frame and the checker, on a daemon Timer at the time getNextDay
 * computes. The checker's events (checkStart, myNumbersCheckEnd, checkEnd) collect winning lines
 * in result and send the report over SMTP. endTask reschedules while timerFlag is set, and
 * cancelTask or a correct unlock password stops the timer, disposes the frame and shows the parent
 * again. Dragging the label moves the window.
 */
package loto6.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
 * ロト６タイマー実行フレームクラス
 * JavaBeansで作成したフレームクラスを継承したロト６タイマー実行フレームクラスです。
 */
public class TimerFrame extends JBTimerFrame implements
		MouseListener, 
		Loto6CheckListener,
		Loto6TimerListener,
		MouseMotionListener {
	/**
	 * Holds the pointer's last screen position during a drag, and is null between drags.
	 */
	private volatile Point oldPoint;

	/**
	 * Set by showDialog and compared with the unlock entry in mouseClicked.
	 */
	private char[] lockPassword;		// ロック解除パスワード
	private Frame parent;				// 親フレーム
	private Timer timer;				// スレッドクラスインスタンス
	private Loto6Check checker;			// ロト当選番号チェッククラスインスタンス
	/**
	 * Cleared by checkStart and cancelTask, and filled with one line per winning purchased number
	 * set.
	 */
	private ArrayList<String> result;	// 当選通知メール用リザルト配列
	/**
	 * Set to true by start and to false on unlock or cancel; endTask reschedules only while it is
	 * true.
	 */
	private boolean timerFlag;			// タイマー続行フラグ
	/**
	 * Carries the application icon and owns the password dialogs; it is disposed together with
	 * this frame.
	 */
	private JFrame myFrame = new JFrame();

	/**
	 * ロト６タイマー画面クラスコンストラクタ
	 * 
	 * @param aParent 親となるFrame
	 * @param aTitle  ダイアログのタイトル
	 * @exception HeadlessException (スーパークラスのコンストラクタメソッドから投げられる例外)
	 */
	public TimerFrame(Frame aParent, String aTitle) throws HeadlessException {
		super(aTitle);
		setGUI();
		parent = aParent;
		lockPassword = null;
		// The timer thread is a daemon, so a pending check does not keep the JVM running on its
		// own.
		timer = new Timer(true);
		// Registers this frame as the checker's listener, so the check callbacks below reach it.
		setLoto6Check(new Loto6Check());
		result = new ArrayList<>();
		timerFlag = false;
		this.oldPoint = null;
	}

	private void setGUI() {
		myFrame.setIconImage(LT6Resource.getIcon(LT6Resource.APP_ICON).getImage());
		setAlwaysOnTop(true);
		addMouseListener(this);
		textLabel.addMouseListener(this);
		textLabel.addMouseMotionListener(this);
	}
	
	/**
	 * パスワード入力画面を表示
	 * 
	 * @return 実行結果(false = 失敗,true = 成功)
	 */
	public boolean showDialog() {
		boolean status = false;
		PasswordDialog dlg = new PasswordDialog(myFrame, "ロックパスワード入力", true);
		Dimension dlgSize = dlg.getSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// Centres the dialog over this frame. For example, a frame of 300x100 at (50,40) and a
		// dialog of 200x80 give x = (300-200)/2+50 = 100 and y = (100-80)/2+40 = 50.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setVisible(true);
		// The modal setVisible blocks until the dialog closes. Only action type 0 stores the
		// password, shows the frame and starts the timer; any other result returns false without
		// showing the frame.
		if (dlg.getActionType() == 0) {
			lockPassword = dlg.getPassword();
			setVisible(true);
			start();
			status = true;
		}
		dlg.dispose();
		return status;
	}
	
	/**
	 * ロト当選番号チェッククラスを設定
	 * 
	 * @param aChecker ロト当選番号チェッククラスのインスタンス
	 */
	public void setLoto6Check(Loto6Check aChecker) {
		checker = aChecker;
		checker.setLoto6CheckListsner(this);
	}
	
	/**
	 * ロト当選番号チェッククラスを取得
	 * 
	 * @return ロト当選番号チェッククラスのインスタンス
	 */
	public Loto6Check getLoto6Check() {
		return checker;
	}
	
	/**
	 * 次回番号取得日を取得
	 * 
	 * @return  次回の番号取得日時(木曜日・設定された時刻)
	 */
	public Date getNextDay() {
		// Computes the next Thursday at the configured hour and minute. With Calendar's SUNDAY=1
		// through SATURDAY=7, Monday (2) adds 5-2 = 3 days and Saturday (7) adds (7-7)+5 = 5 days.
		// On Thursday it adds 0 days before the configured time and 7 days at or after it.
		Calendar calendar = Calendar.getInstance();
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int addDay = 0;
		if (weekDay < Calendar.THURSDAY) {
			addDay = Calendar.THURSDAY - weekDay;
		} else if (weekDay > Calendar.THURSDAY) {
			addDay = (7 - weekDay) + Calendar.THURSDAY;
		} else if ((hour > Main.CONFIG.getHour())
				|| ((hour == Main.CONFIG.getHour()) && (minute >= Main.CONFIG.getMinute()))) {
			addDay = 7;
		}
		// Only the year, month and day of this text are used, and the month is reduced by 1 for
		// Calendar's zero-based months.
		String next[] = EMDate.dateCalDay("yyyy:MM:dd:HH:mm", addDay, new Date()).split(":");
		
		// The five-argument set leaves the seconds and milliseconds of the current time in place.
		calendar.set(
				Integer.parseInt(next[0]),
				Integer.parseInt(next[1]) - 1,
				Integer.parseInt(next[2]),
				Main.CONFIG.getHour(),
				Main.CONFIG.getMinute());
		return calendar.getTime();
	}
	
	/**
	 * 画面の更新と、スレッド処理の開始
	 */
	public void start() {
		Date next = getNextDay();
		// Formats the run time as, for example, 2024/05/02 19:30 using the %<t back-references to
		// the same Date.
		timerLabel.setText(String.format("%tY/%<tm/%<td %<tH:%<tM", next));
		pack();
		timer.schedule(new Loto6CheckTimerTask(this, checker), next);
		// The flag is raised only after scheduling, marking the timer as running for endTask.
		timerFlag = true;
	}
	
	/** MouseListener#mouseEntered(java.awt.event.MouseEvent) */
	public void mouseEntered(MouseEvent aEvent){
	}
	
	/** MouseListener#mouseExited(java.awt.event.MouseEvent) */
	public void mouseExited(MouseEvent aEvent){
	}
	
	/** MouseListener#mousePressed(java.awt.event.MouseEvent)  */
	public void mousePressed(MouseEvent aEvent){
	}

	/** MouseListener#mouseReleased(java.awt.event.MouseEvent) */
	public void mouseReleased(MouseEvent aEvent) {
		// Clearing the point makes the next drag start fresh instead of jumping by the distance
		// moved since the last one.
		oldPoint = null;
	}

	/** MouseListener#mouseClicked(java.awt.event.MouseEvent) */
	public void mouseClicked(MouseEvent aEvent){
		// A left double-click asks for the unlock password.
		if (SwingUtilities.isLeftMouseButton(aEvent) && (aEvent.getClickCount() == 2)) {
			PasswordDialog dlg = new PasswordDialog(myFrame, "ロック解除パスワード入力", true);
			Dimension dlgSize = dlg.getSize();
			Dimension frmSize = getSize();
			Point loc = getLocation();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setAlwaysOnTop(true);
			dlg.setVisible(true);
			if (dlg.getActionType() == 0) {
				// Arrays.equals compares the char arrays element by element.
				if (Arrays.equals(lockPassword, dlg.getPassword())) {
					// The timer is cancelled and the flag cleared before the frame closes, so an
					// endTask still running does not schedule another check.
					timer.cancel();
					timerFlag = false;
					setVisible(false);
					parent.setVisible(true);
					dispose();
					myFrame.dispose();
				} else {
					JOptionPane.showMessageDialog(
							this, 
							"パスワードが違います！！", 
							"パスワードエラー", 
							JOptionPane.ERROR_MESSAGE, 
							LT6Resource.ERR_ICON);
				}
			}
			dlg.dispose();
		}
	}

	/** Loto6CheckListener#checkStart(loto6.event.Loto6CheckEvent) */
	public void checkStart(Loto6CheckEvent aEvent) {
		// Clears the list so the mail lists only this check's wins.
		result.clear();
	}
	
	/** Loto6CheckListener#myNumbersCheckEnd(loto6.event.Loto6CheckEvent) */
	public void myNumbersCheckEnd(Loto6CheckEvent aEvent) {
		// Only ranks 1 to 5 are recorded. For example, a result of 3 adds "  3等 当選 !! 購入番号 = "
		// followed by the numbers.
		if ((aEvent.getResult() > 0) && (aEvent.getResult() < 6)) {
			result.add("  " 
					+ aEvent.getResult() 
					+ "等 当選 !! 購入番号 = " 
					+ aEvent.getNumbers());
		}
	}
	
	/** Loto6CheckListener#checkEnd(loto6.event.Loto6CheckEvent) */
	public void checkEnd(Loto6CheckEvent aEvent) {
		try{
			EMSMTPClient smtp = new EMSMTPClient(Main.CONFIG.getSMTP(), Main.CONFIG.getSMTPPort());
			smtp.addTo(Main.CONFIG.getEMail());
			smtp.setFrom(Main.CONFIG.getEMail());
			smtp.setLocalHost(InetAddress.getLocalHost().getCanonicalHostName());
			smtp.setSubject("Loto6Checker Report");
			// With no wins, mail is sent only when getOutMail is true, and the return skips
			// sendmail. With wins, a mail is always sent, and getEXMail decides whether the
			// winning lines are listed or only a notice is given.
			if (result.size() <= 0) {
				if (!Main.CONFIG.getOutMail()) return;
				smtp.addMessage("残念ならが・・・");
				smtp.addMessage("今回当選している番号はありませんでした。");
				smtp.addMessage("次回に期待しましょう。");
			} else {
				if (Main.CONFIG.getEXMail()) {
					smtp.addMessage("おめでとうございます！！");
					smtp.addMessage("以下の番号が当選しました。");
					for(int i = 0; i < result.size(); i++) {
						smtp.addMessage(result.get(i));
					}
				} else {
					smtp.addMessage("おめでとうございます！！");
					smtp.addMessage("今回当選している番号があります。");
					smtp.addMessage("至急購入番号を確認しましょう！！");
				}
			}
			// The draw details are appended to every mail sent. Number index 6 is the bonus
			// number, prize indexes 0 to 4 are ranks 1 to 5, and index 5 is the carry-over.
			Loto6Result loto6Result = checker.getLoto6Result();
			smtp.addMessage("");
			smtp.addMessage(loto6Result.getCount() + "(" + loto6Result.getLotteryDate() + ")");
			smtp.addMessage("[当選番号]");
			smtp.addMessage(
					" 当選番号 = " 
					+ loto6Result.getNumber(0) 
					+ "," + loto6Result.getNumber(1) 
					+ "," + loto6Result.getNumber(2)
					+ "," + loto6Result.getNumber(3)
					+ "," + loto6Result.getNumber(4)
					+ "," + loto6Result.getNumber(5)
					+ " ボーナス数字 = "
					+ loto6Result.getNumber(6)
			);
			smtp.addMessage("[賞金(１口)]");
			smtp.addMessage(" １等             " + loto6Result.getPrize(0));
			smtp.addMessage(" ２等             " + loto6Result.getPrize(1));
			smtp.addMessage(" ３等             " + loto6Result.getPrize(2));
			smtp.addMessage(" ４等             " + loto6Result.getPrize(3));
			smtp.addMessage(" ５等             " + loto6Result.getPrize(4));
			smtp.addMessage(" キャリーオーバー = " + loto6Result.getPrize(5));
			smtp.sendmail();
		}catch(Exception aException) {
			// Any failure, including an SMTP failure, ends the timer through cancelTask instead of
			// retrying.
			cancelTask(aException);
		}
	}

	/** Loto6TimerListener#cancelTask(java.lang.Exception) */
	public void cancelTask(Exception aException) {
		JOptionPane.showMessageDialog(
				this, 
				"タイマ処理が中止されました！！\n理由" + aException.getMessage(),
				"タイマ処理中断", 
				JOptionPane.ERROR_MESSAGE, 
				LT6Resource.ERR_ICON);
		// A cancelled java.util.Timer cannot schedule again, so the frame is disposed and the
		// parent is shown.
		timerFlag = false;
		result.clear();
		timer.cancel();
		setVisible(false);
		parent.setVisible(true);
		dispose();
		myFrame.dispose();
	}

	/** Loto6TimerListener#endTask() */
	public void endTask() {
		try {
			// After this wait the clock is at least one minute past the run time, so on a Thursday
			// getNextDay's hour and minute comparison yields the following week. An interrupt only
			// shortens the wait.
			Thread.sleep(61 * 1000);
		} catch (InterruptedException e) { 
		}
		if (timerFlag) {
			Date next = getNextDay();
			// This label text uses a different format from the one start uses.
			timerLabel.setText(EMDate.date("yyyy年MM月dd日 HH時mm分", next));
			pack();
			timer.schedule(new Loto6CheckTimerTask(this, checker), next);
		}
	}

	public void mouseDragged(MouseEvent aEvent) {
		Point nowPoint, nowWindowPoint;
		 
		nowPoint = aEvent.getPoint();
		// The point is converted from label coordinates to screen coordinates, so the delta is not
		// affected by the window moving under the pointer.
		SwingUtilities.convertPointToScreen(nowPoint, textLabel);
		// The first drag event only records a position. For example, a pointer moving from
		// (400,300) to (410,295) then shifts the window by +10 and -5.
		if (oldPoint != null) {
		    // マウスポインタが動いた量だけウィンドウの表示位置を変える
		    nowWindowPoint = getLocationOnScreen();
		    nowWindowPoint.x += nowPoint.x - oldPoint.x;
		    nowWindowPoint.y += nowPoint.y - oldPoint.y;
		    setLocation(nowWindowPoint);
		}
		oldPoint = nowPoint;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
