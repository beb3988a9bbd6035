/*
 * Builds a Swing month calendar: year and month spinners on top and a 7×7 grid below, with one
 * weekday header row and 42 date buttons. The shared calendar field holds the shown month, and
 * initMonth rewrites all 42 buttons from it, stepping it forward one day per filled cell. Spinner
 * changes run stateChanged, then setDate and initMonth, then listener.dateChanged. Button clicks
 * run actionPerformed, which moves the selection and calls listener.dateSelected. The listener
 * defaults to the pane itself, whose callbacks do nothing, until setEMCalendarListener replaces
 * it.
 */
package jp.ne.zallenor.unofficial.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.ne.zallenor.unofficial.gui.event.EMCalendarEvent;
import jp.ne.zallenor.unofficial.gui.event.EMCalendarListener;
import jp.ne.zallenor.unofficial.util.EMDate;

/**
 * カレンダーを表示するＧＵＩパーツ
 */
public class EMCalendarPane extends JPanel implements ActionListener, ChangeListener, EMCalendarListener {

	// 表示中の年月を格納
	private Calendar calendar = Calendar.getInstance();
	// 選択状態にする日を格納
	private int day;
	
	// ＧＵＩパーツ
	private JPanel dayInnerPanel;
	private JPanel yearInnerPanel;
	private EMDateButton[] dayButton;
	private JSpinner yearSpinner;
	private JSpinner monthSpinner;
	
	// イベントリスナ
	private EMCalendarListener listener;
	
	/**
	 * コンストラクタ。パネルを生成して画面に表示する。
	 */
	public EMCalendarPane() {
		// Today's day of month becomes the day to preselect; setupGUI must run before initMonth
		// because initMonth fills the buttons it creates.
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setupGUI();
		initMonth();
		// Assigned last, so nothing fired during setup reaches an outside listener.
		this.listener = this;
	}

	/**
	 * コンストラクタ。パネルを生成して画面に表示する。
	 * @param aDate 日付
	 */
	public EMCalendarPane(Date aDate) {
		calendar.setTime(aDate);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setupGUI();
		initMonth();
		this.listener = this;
	}

	/**
	 * コンストラクタ。パネルを生成して画面に表示する。
	 * @param aYear 年
	 * @param aMonth 月
	 * @param aDay 日
	 */
	public EMCalendarPane(int aYear, int aMonth, int aDay) {
		// This constructor takes a 1-based month, so 3 becomes Calendar index 2; the day is kept
		// apart and the calendar starts on the 1st.
		calendar.set(aYear, aMonth - 1, 1);
		day = aDay;
		setupGUI();
		initMonth();
		this.listener = this;
	}
	
	/**
	 * GUIの設定を行う。
	 */
	private void setupGUI() {
		// ここで初期化をしないと、NPEが発生する場合があります
		yearInnerPanel = new JPanel();
		dayInnerPanel = new JPanel();
		
		setLayout(new BorderLayout(0, 0));

		yearInnerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		yearInnerPanel.setOpaque(true);
		yearInnerPanel.setBackground(Color.WHITE);
		
		JLabel yearLabel = new JLabel("年");
		JLabel monthLabel = new JLabel("月");
	
		yearSpinner = new JSpinner();
		// Years are limited to 1900–9999, and the "####" pattern shows them without a grouping
		// separator.
		yearSpinner.setModel(new SpinnerNumberModel(calendar.get(Calendar.YEAR), 1900, 9999, 1));
		yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "####"));
		yearSpinner.addChangeListener(this);

		monthSpinner = new JSpinner();
		monthSpinner.setModel(new SpinnerNumberModel(calendar.get(Calendar.MONTH) + 1, 1, 12, 1));
		monthSpinner.setEditor(new JSpinner.NumberEditor(monthSpinner, "##"));
		monthSpinner.addChangeListener(this);
		yearInnerPanel.add(yearSpinner);
		yearInnerPanel.add(yearLabel);
		yearInnerPanel.add(monthSpinner);
		yearInnerPanel.add(monthLabel);
		
		// Seven rows give one header row plus six week rows; the 42 cells cover the worst case of
		// a 6-cell offset plus 31 days, which is 37 cells.
		dayInnerPanel.setLayout(new GridLayout(7, 7, 0, 0));
		dayInnerPanel.setBackground(Color.WHITE);
		dayInnerPanel.setOpaque(true);
		dayInnerPanel.setBorder(new LineBorder(Color.GRAY, 1, true));
		
		// 曜日行を追加
		String dow[] = { "日", "月", "火", "水", "木", "金", "土" };
		for (int i = 0; i < 7; i++) {
			JLabel label = new JLabel();
			label.setOpaque(true); 
			label.setBackground(Color.WHITE);
			if (i == 0) label.setForeground(Color.RED);
			else label.setForeground(Color.BLACK);
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setText(dow[i]);
			dayInnerPanel.add(label);
		}

		dayButton = new EMDateButton[42];
		for (int i = 0; i < dayButton.length; i++) {
			dayButton[i] = new EMDateButton();
			dayButton[i].addActionListener(this);
			// A null date disables the button, and refresh then shows "--" until initMonth assigns
			// a real date.
			dayButton[i].setDate(null);
			dayButton[i].refresh();
			dayInnerPanel.add(dayButton[i]); 
		}

		// 自身に対する設定
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
		setBorder(new LineBorder(Color.DARK_GRAY, 1, true));
		setOpaque(true);
		
		// 年月選択部と日付部を追加
		add(yearInnerPanel, BorderLayout.NORTH);
		add(dayInnerPanel, BorderLayout.CENTER);
	}


	/**
	 * カレンダーをグラフィカルに表示する。
	 */
	private void initMonth() {
		// 初期化
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this is the column in the Sunday-first
		// grid; a month starting on Wednesday gives 4-1=3, leaving cells 0–2 blank and putting day
		// 1 in cell 3.
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// i counts cells and j counts days, so the loop stops once every day is placed, with i
		// equal to firstDay+maxDay.
		for (int i = 0, j = 0; j < maxDay; i++) {
			if (i < firstDay) {
				dayButton[i].setDate(null);
				dayButton[i].setHoliday(false, "");
				dayButton[i].refresh();

			} else {
				dayButton[i].setDate(calendar.getTime());
				String holidayName = EMDate.getHolidayName(calendar.getTime());
				if (holidayName.length() > 0) dayButton[i].setHoliday(true, holidayName);
				else dayButton[i].setHoliday(false, "");
				dayButton[i].setEventday(false);
				// Only a match turns the selection on; the earlier setDate call on the button
				// already cleared any old selection, and day=-1 selects nothing.
				if (day == j + 1) dayButton[i].setSelect(true);
				dayButton[i].refresh();
				// This moves the shared calendar, so after the loop it points to the 1st of the
				// next month.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				j ++;
			}
		}
		
		// Cells after the last day are blanked; a 31-day month starting on Saturday fills cells
		// 6–36 and clears 37–41.
		for (int i = firstDay + maxDay; i < dayButton.length; i ++) {
			dayButton[i].setDate(null);
			dayButton[i].setHoliday(false, "");
			dayButton[i].refresh();
		}
	}

	/**
	 * イベントリスナを設定する。
	 * @param aListener イベントリスナ
	 */
	public void setEMCalendarListener(EMCalendarListener aListener) {
		this.listener = aListener;
	}

	/**
	 * 日付を設定する。
	 * @param aYear 年
	 * @param aMonth 月
	 * @param aDay 日
	 */
	public void setDate(int aYear, int aMonth, int aDay) {
		// Unlike the three-argument constructor, this takes a 0-based month; the spinners are not
		// updated here, and initMonth resets the day to the 1st anyway.
		calendar.set(aYear, aMonth, aDay);
		// -1 matches no day, so a month change leaves no button selected.
		day = -1;
		initMonth();
	}
	
	/* (非 Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean aIsEnabled) {
		if (aIsEnabled) {
			super.setEnabled(true);
			// Enabling passes to every child of both inner panels, including labels and blank date
			// buttons.
			for (int i = 0; i < yearInnerPanel.getComponentCount(); i++) yearInnerPanel.getComponent(i).setEnabled(true);
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) dayInnerPanel.getComponent(i).setEnabled(true);
		} else {
			super.setEnabled(false);
			for (int i = 0; i < yearInnerPanel.getComponentCount(); i++) yearInnerPanel.getComponent(i).setEnabled(false);
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) dayInnerPanel.getComponent(i).setEnabled(false);
		}
	}

	/* (非 Javadoc)
	 * @see javax.swing.JComponent#setBackground()
	 */
	@Override
	public void setBackground(Color aBackground) {
		super.setBackground(aBackground);
		// The direct children are the two inner panels, and the loops below reach their contents.
		for (int i = 0; i < this.getComponentCount(); i++) this.getComponent(i).setBackground(aBackground);
		// The null checks cover calls made before setupGUI assigns the inner panels.
		if (yearInnerPanel != null) {
			for (int i = 0; i < yearInnerPanel.getComponentCount(); i++) yearInnerPanel.getComponent(i).setBackground(aBackground);
		}
		if (dayInnerPanel != null) {
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) dayInnerPanel.getComponent(i).setBackground(aBackground);
		}
	}

	/* (非 Javadoc)
	 * @see javax.swing.JComponent#setForeground()
	 */
	@Override
	public void setForeground(Color aForeground) {
		super.setForeground(aForeground);
		// Date buttons ignore this while they are holidays or selected, so those keep their own
		// colors.
		for (int i = 0; i < this.getComponentCount(); i++) this.getComponent(i).setForeground(aForeground);
		if (yearInnerPanel != null) {
			for (int i = 0; i < yearInnerPanel.getComponentCount(); i++) yearInnerPanel.getComponent(i).setForeground(aForeground);
		}
		if (dayInnerPanel != null) {
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) dayInnerPanel.getComponent(i).setForeground(aForeground);
		}
	}

	/**
	 * 選択時の色を変更する。
	 * @param aSelectedColor 色
	 */
	public void setSelectedColor(Color aSelectedColor) {
		if (dayInnerPanel != null) {
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) {
				// The instanceof check skips the weekday header labels, which share the grid.
				if (dayInnerPanel.getComponent(i) instanceof EMDateButton) {
					((EMDateButton)dayInnerPanel.getComponent(i)).setSelectedColor(aSelectedColor);
				}
			}
		}
	}
	
	/**
	 * 休日の色を変更する。
	 * @param aHolidayColor 色
	 */
	public void setHolidayColor(Color aHolidayColor) {
		if (dayInnerPanel != null) {
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) {
				if (dayInnerPanel.getComponent(i) instanceof EMDateButton) {
					((EMDateButton)dayInnerPanel.getComponent(i)).setHolidayColor(aHolidayColor);
				}
			}
		}
	}
	
	/**
	 * イベントがあることを意味する色を変更する。
	 * @param aEventdayColor 色
	 */
	public void setEventdayColor(Color aEventdayColor) {
		if (dayInnerPanel != null) {
			for (int i = 0; i < dayInnerPanel.getComponentCount(); i++) {
				if (dayInnerPanel.getComponent(i) instanceof EMDateButton) {
					((EMDateButton)dayInnerPanel.getComponent(i)).setEventdayColor(aEventdayColor);
				}
			}
		}
	}
	
	/**
	 * 日付に該当するボタンを取得する。
	 * @param aDate 日付
	 * @return EMDateButton 日付に該当するボタン
	 */
	public EMDateButton getDateButton(Date aDate) {
		// The pattern must match the tooltip prefix that EMDateButton.refresh writes; blank cells
		// show "----年--月--日" and never match, so dates outside the shown month return null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String targetDate = formatter.format(aDate);
		EMDateButton targetButton = null;
		
		for (int i = 0; i < dayButton.length; i++) {
			// 祝日のツールチップには祝日名が後ろに付く
			if (dayButton[i].getToolTipText().startsWith(targetDate)) {
				targetButton = dayButton[i];
				break;
			}
		}
		return targetButton;
	}
	
	/**
	 * 現在選択されている日付を取得する。
	 * @return Date 選択されている日付
	 */
	public Date getSelectedDate() {
		// Stays null when no button is selected, for example after a spinner change.
		Date selectedDate = null;
		
		for (int i = 0; i < dayButton.length; i++) {
			if (dayButton[i].isSelect()) {
				selectedDate = dayButton[i].getDate();
				break;
			}
		}
		return selectedDate;
	}
	
	/**
	 * 現在表示されている日付を取得する。
	 * @return Date 表示されている日付
	 */
	public Date getNowDate() {
		Calendar now = Calendar.getInstance();
		// The spinners are read instead of the calendar field, because the calendar has already
		// moved past the shown month.
		now.set((Integer)yearSpinner.getValue(),
				((Integer)monthSpinner.getValue()).intValue() - 1,
				1, 0, 0, 0);
		return now.getTime();
	}

	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent aEvent) {
		Object source = aEvent.getSource();
		
		if (source instanceof EMDateButton) {
			EMDateButton targetDateButton = (EMDateButton)source;
			// The first selected button found is cleared; at most one is expected to be selected
			// at a time.
			for (int i = 0; i < dayButton.length; i++) {
				EMDateButton nowDateButton = dayButton[i];
				if (nowDateButton.isSelect()) {
					nowDateButton.setSelect(false);
					nowDateButton.refresh();
					break;
				}
			}
			
			// setSelect applies the selected color and border itself, so no refresh call is needed
			// here.
			targetDateButton.setSelect(true);
			EMCalendarEvent newEvent = new EMCalendarEvent(targetDateButton,
					targetDateButton.getDate(),
					targetDateButton.isHoliday(),
					targetDateButton.getHolidayName());
			// The listener can be null if setEMCalendarListener was given null.
			if (listener != null) listener.dateSelected(newEvent);
			return;
		}
	}

	/* (非 Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent aEvent) {
		Object source = aEvent.getSource();
		
		if (source.equals(yearSpinner)) {
			// The 1-based spinner month is turned into a 0-based index; the day passed is always 1
			// because initMonth leaves the calendar on a 1st.
			setDate((Integer)yearSpinner.getValue(), ((Integer)monthSpinner.getValue()).intValue() - 1, calendar.get(Calendar.DAY_OF_MONTH));
			if (listener != null) listener.dateChanged();
		} else if (source.equals(monthSpinner)) {
			setDate((Integer)yearSpinner.getValue(), ((Integer)monthSpinner.getValue()).intValue() - 1, calendar.get(Calendar.DAY_OF_MONTH));
			if (listener != null) listener.dateChanged();
		}
	}

	/* (非 Javadoc)
	 * @see jp.ne.zallenor.unofficial.gui.event.EMCalendarListener#dateChanged()
	 */
	@Override
	public void dateChanged() {
		// なにもしない
	}

	/* (非 Javadoc)
	 * @see jp.ne.zallenor.unofficial.gui.event.EMCalendarListener#dateSelected(jp.ne.zallenor.unofficial.gui.event.EMCalendarEvent)
	 */
	@Override
	public void dateSelected(EMCalendarEvent aEvent) {
		// なにもしない
	}
}
