/*
 * Holds the source, the date, a holiday flag and a date name for one calendar date selection. It
 * is set once in the constructor and read through getters.
 */
package jp.ne.zallenor.unofficial.gui.event;

import java.util.Date;

public class EMCalendarEvent {

	private Object source;
	private Date date;
	private boolean holidayFlag;
	private String dateName;
	
	public EMCalendarEvent(Object aSource,Date aDate, boolean aHolidayFlag, String aDateName) {
		source = aSource;
		date = aDate;
		holidayFlag = aHolidayFlag;
		dateName = aDateName;
	}
	
	public Object getSource() {
		return source;
	}
	
	public Date getDate() {
		return date;
	}

	public boolean isHoliday() {
		return holidayFlag;
	}
	
	public String getDateName() {
		return dateName;
	}
	
}
