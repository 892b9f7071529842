/*
 * Builds its whole grid in code in the constructor and redraws it through refresh(), which each
 * state change calls: year and month pick the month shown, selected marks one day, and the
 * decorators add spans. changeMonth lets Calendar roll the month across year ends. The 42 cells
 * are reused; cells outside the month get empty text and are neither decorated nor shaded.
 */
package pack.hx.widgets.materialcalendar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month grid, weeks starting on Sunday. Children: a header row (child 0: "<" button, month title,
 * ">" button), a row of weekday names, then 6 rows of 7 day cells. The arrows move to the previous
 * or next month and tell the OnMonthChangedListener. Each decorator whose shouldDecorate(day) is
 * true decorates that day; its spans go over the day's number. The selected day is shaded.
 */
public class MaterialCalendarView extends LinearLayout {

	private final TextView title;
	/**
	 * 6 weeks of 7 cells fit any month: a 31-day month starting on Saturday has offset 6 and ends
	 * at index 36.
	 */
	private final TextView[] cells = new TextView[42];
	private final List<DayViewDecorator> decorators = new ArrayList<>();
	private OnMonthChangedListener monthListener;
	private CalendarDay selected;
	private int year, month;

	public MaterialCalendarView (Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout header = row();
		Button prev = new Button(context);
		prev.setText("<");
		title = cell();
		Button next = new Button(context);
		next.setText(">");
		header.addView(prev);
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next);
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
				changeMonth(-1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
				changeMonth(1);
			}
		});
		LinearLayout names = row();
		for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
			TextView cell = cell();
			cell.setText(name);
			names.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < cells.length; i++) {
			// A new week row is started at every seventh cell; otherwise the last child added,
			// which is the current week row, takes the cell.
			LinearLayout week = i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1);
			cells[i] = cell();
			cells[i].setPadding(0, pad, 0, pad);
			week.addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Runs only after all cells exist, since refresh writes into every cell.
		setCurrentDate(new Date());
	}

	private LinearLayout row () {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView cell () {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		return cell;
	}

	private void changeMonth (int by) {
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time fields so only the date set below counts.
		c.clear();
		// Calendar is lenient by default, so month -1 or 12 rolls into the neighbouring year:
		// month 0 minus 1 becomes month 11 of the year before.
		c.set(year, month + by, 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		refresh();
		// Only the arrow buttons reach the listener; setCurrentDate does not call it.
		if (monthListener != null) monthListener.onMonthChanged(this, CalendarDay.from(year, month, 1));
	}

	/** Shows the month of the given date. */
	public void setCurrentDate (Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		refresh();
	}

	public void setSelectedDate (Calendar calendar) {
		// The shade shows only when the selected day falls in the month displayed.
		selected = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		refresh();
	}

	public void setOnMonthChangedListener (OnMonthChangedListener listener) {
		monthListener = listener;
	}

	public void addDecorator (DayViewDecorator decorator) {
		decorators.add(decorator);
		refresh();
	}

	public void removeDecorators () {
		decorators.clear();
		refresh();
	}

	// fills the title and the day cells for the month shown
	private void refresh () {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		// Count of blank cells before day 1: a month starting on Sunday gives 0, on Saturday 6.
		int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		title.setText(year + "年" + (month + 1) + "月");
		for (int i = 0; i < cells.length; i++) {
			// Maps the cell index to a day number: with offset 3, cell 3 is day 1 and cells 0 to 2
			// get d of -2 to 0, shown empty.
			int d = i - offset + 1;
			CalendarDay day = CalendarDay.from(year, month, d);
			SpannableString text = new SpannableString(d < 1 || d > days ? "" : String.valueOf(d));
			if (text.length() > 0) {
				for (DayViewDecorator decorator : decorators) {
					if (!decorator.shouldDecorate(day)) continue;
					// Each matching decorator gets a fresh facade, so its spans are not carried
					// over to another decorator or cell.
					DayViewFacade facade = new DayViewFacade();
					decorator.decorate(facade);
					for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			cells[i].setText(text);
			// 0x33000000 is black at about 20% alpha, drawn behind the selected day only when the
			// cell holds a number.
			cells[i].setBackgroundColor(text.length() > 0 && day.equals(selected) ? 0x33000000 : Color.TRANSPARENT);
		}
	}
}
