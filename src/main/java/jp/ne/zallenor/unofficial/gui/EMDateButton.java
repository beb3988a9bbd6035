package jp.ne.zallenor.unofficial.gui;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.border.LineBorder;

/**
 * One day cell of EMCalendarPane. Foreground colour priority is selected first, then holiday, then
 * the parent's foreground.
 */
public class EMDateButton extends JButton {

	// 該当する日の日付を格納
	private Date date;
	// 該当する日が祝日か
	private boolean holiday;
	// 祝日の名前を格納
	private String holidayName;
	// 選択時の色を格納
	private Color selectedColor;
	// 休日の色を格納
	private Color holidayColor;
	// イベントがあることの色を格納
	private Color eventColor;
	// このボタンが選択されているか
	private boolean select = false;
	// このボタンが何かしらのイベントの対象日か
	private boolean eventday = false;

	/**
	 * コンストラクタ。ボタンを生成する。
	 */
	public EMDateButton() {
		setupGUI();
		// holidayName must be non-null before refresh, which calls holidayName.length().
		setHoliday(false, "");
		setDate(new Date());
		refresh();
	}

	/**
	 * GUIをセットアップする。
	 */
	private void setupGUI() {
		// super is called because the overridden setForeground ignores changes on holiday or
		// selected buttons.
		super.setBackground(Color.WHITE); 
		super.setForeground(Color.BLACK);
		selectedColor = Color.BLUE;
		holidayColor = Color.RED;
		eventColor = Color.LIGHT_GRAY;
		setBorder(null);
		setFocusPainted(false);
		setContentAreaFilled(false);
		setOpaque(true); 
	}

	/**
	 * 日付を設定する。
	 * @param aDate 該当する日
	 */
	public void setDate(Date aDate) {
		this.date = aDate;

		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(date);
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		// Setting a date, including null, always clears the selection.
		setSelect(false);
	}

	/**
	 * 祝日を設定する。設定時にボタンの色を変更する。
	 * @param aIsHoliday 該当する日が祝日か
	 * @param aName 祝日の名前（必要なければnull）
	 */
	public void setHoliday(boolean aIsHoliday, String aName) {
		this.holiday = aIsHoliday;
		if (holiday) {
			if (!select) super.setForeground(holidayColor);
			// A null name keeps the previous holiday name.
			if (aName != null) holidayName = aName;
		} else {
			// A button not yet added to a container has no parent, so its foreground is left
			// unchanged.
			if (getParent() != null) {
				super.setForeground(getParent().getForeground());
			}
			holidayName = "";
		}
	}

	/**
	 * イベント日を設定する。設定時にボタンの色を変更する。
	 * @param aIsEventday イベント日か
	 */
	public void setEventday(boolean aIsEventday) {
		this.eventday = aIsEventday;
		refresh();
	}

	/**
	 * このボタンが選択されている状態か設定する。設定時にボタンの色を変更する。
	 * @param aIsSelect 選択されたかどうか
	 */
	public void setSelect(boolean aIsSelect) {
		this.select = aIsSelect;
		if (select) {
			super.setForeground(selectedColor);
			setBorder(new LineBorder(selectedColor, 1, true));
		} else {
			setBorder(null);
			if (isHoliday()) {
				super.setForeground(holidayColor);
			} else if (getParent() != null) {
				super.setForeground(getParent().getForeground());
			}
		}
	}

	/**
	 * このボタンの情報をリフレッシュする。
	 * 渡された日付の情報に従い、表示も更改される。
	 */
	public void refresh() {
		if (getDate() != null) {
			if (eventday) {
				setBackground(eventColor);
			} else if (getParent() != null) {
				setBackground(getParent().getBackground());
			}

			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(getDate());
			// Sundays are marked as holidays; a null name keeps the name of a holiday that falls on one.
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				setHoliday(true, null);
			}

			setText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
			// Produces a four-digit year and a two-digit month and day.
			// EMCalendarPane.getDateButton matches this text with SimpleDateFormat "yyyy年MM月dd日".
			String dateLabel = String.format("%1$tY年%01$tm月%01$td日", getDate().getTime());
			if (holidayName.length() > 0) {
				setToolTipText(dateLabel + " (" + holidayName + ")");
			} else {
				setToolTipText(dateLabel);
			}
			return;
		}

		setText("--");
		setToolTipText("----年--月--日");
	}

	/* (非 Javadoc)
	 * @see javax.swing.JComponent#setForeground(Color)
	 */
	@Override
	public void setForeground(Color aForeground) {
		// Outside callers, such as the pane passing its colours down, cannot overwrite the holiday
		// or selected colour.
		if (! isHoliday() && ! isSelect()) super.setForeground(aForeground);
	}

	/**
	 * 選択時の色を変更する。
	 * @param aSelectedColor 色
	 */
	public void setSelectedColor(Color aSelectedColor) {
		selectedColor = aSelectedColor;
		if (isSelect()) setSelect(true);
	}

	/**
	 * 休日の色を変更する。
	 * @param aHolidayColor 色
	 */
	public void setHolidayColor(Color aHolidayColor) {
		holidayColor = aHolidayColor;
		if (isHoliday()) setHoliday(true, holidayName);
	}

	/**
	 * イベントがあることを意味する色を変更する。
	 * @param aEventdayColor 色
	 */
	public void setEventdayColor(Color aEventdayColor) {
		eventColor = aEventdayColor;
		if (isEventday()) setEventday(true);
	}

	/**
	 * このボタンが表わす日付を取得する。
	 * @return Date 日付
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * このボタンが表わす日付の祝日名を取得する。
	 * @return String 祝日名
	 */
	public String getHolidayName() {
		return holidayName;
	}

	/**
	 * このボタンが表わす日付が祝日かどうかを取得する。
	 * @return boolean 祝日の場合はtrue
	 */
	public boolean isHoliday() {
		return holiday;
	}

	/**
	 * このボタンが表わす日付がイベント対象日かを取得する。
	 * @return boolean イベント対象日の場合はtrue
	 */
	public boolean isEventday() {
		return eventday;
	}

	/**
	 * このボタンが表わす日付が選択されているかを取得する。
	 * @return boolean 選択されている場合はtrue
	 */
	public boolean isSelect() {
		return select;
	}
}
