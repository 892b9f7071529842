package pack.hx.widgets.materialcalendar;

/**
 * Told when the user moves the calendar to another month.
 */
public interface OnMonthChangedListener {

	/** @param date the first day of the month now shown */
	void onMonthChanged (MaterialCalendarView widget, CalendarDay date);
}
