/*
 * Immutable value for one calendar date, equal to another only when year, month and day all match.
 */
package pack.hx.widgets.materialcalendar;

/**
 * A day of the calendar; month is 0-based as in java.util.Calendar.
 */
public class CalendarDay {

	private final int year, month, day;

	private CalendarDay (int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static CalendarDay from (int year, int month, int day) {
		return new CalendarDay(year, month, day);
	}

	public int getYear () {
		return year;
	}

	public int getMonth () {
		return month;
	}

	public int getDay () {
		return day;
	}

	@Override
	public boolean equals (Object o) {
		if (!(o instanceof CalendarDay)) return false;
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode () {
		// Packs the fields so distinct valid dates differ, since months 0 to 11 and days below 32
		// fit their slots: year 2015, month 0, day 5 gives (2015*12+0)*32+5 = 773765.
		return (year * 12 + month) * 32 + day;
	}

	@Override
	public String toString () {
		// Prints the month 1-based, so month 0 shows as 1.
		return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
	}
}
