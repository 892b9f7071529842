package pack.hx.widgets.materialcalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * What a decorator may change on a day: the spans put over the day's number.
 */
public class DayViewFacade {

	final List<Object> spans = new ArrayList<>();

	DayViewFacade () {
	}

	public void addSpan (Object span) {
		spans.add(span);
	}
}
