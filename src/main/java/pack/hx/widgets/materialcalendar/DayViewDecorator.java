package pack.hx.widgets.materialcalendar;

/**
 * Decides which days get decorated and how.
 */
public interface DayViewDecorator {

	boolean shouldDecorate (CalendarDay day);

	void decorate (DayViewFacade view);
}
