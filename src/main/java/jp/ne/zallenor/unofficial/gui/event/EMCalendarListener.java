/*
 * Callback pair for calendar components; dateChanged carries no event data.
 */
package jp.ne.zallenor.unofficial.gui.event;

public interface EMCalendarListener {
	public void dateSelected(EMCalendarEvent aEvent);
	
	public void dateChanged();
}
