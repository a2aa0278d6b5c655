package com.jalroLia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * One week of the calendar strip: seven cells, Sunday to Saturday, for row `week` (1-based) of
 * the month. A row can reach into the month before or after; each cell knows its own year and
 * month. The selected cell is drawn as a filled circle, today in red, days of the neighbouring
 * months in grey, and a cell's status text, when there is one, under its day.
 */
public class DateAdapter extends BaseAdapter {

	private static final int DAYS_IN_WEEK = 7;
	private static final int SELECTED_COLOR = Color.parseColor("#E53935");

	private Context context;
	private Resources resources;
	private DateUtils dateUtils = new DateUtils();

	private String[] dayNumbers = new String[DAYS_IN_WEEK];
	private int[] years = new int[DAYS_IN_WEEK];
	private int[] months = new int[DAYS_IN_WEEK];
	/** Whether each cell lies in the month the row belongs to. */
	private boolean[] inMonth = new boolean[DAYS_IN_WEEK];
	private String[] dayStatus = new String[DAYS_IN_WEEK];
	/** Cell of today, or -1 when today is not in this row. */
	private int todayIndex = -1;
	private int selection;

	/**
	 * @param week        row of the month to show, 1-based
	 * @param weeks       rows of the month (the row can be the month's last)
	 * @param selection   cell to select when today is not in the row
	 * @param isStart     whether this is the month's first row; its leading cells then belong to
	 *                    the month before, which the day arithmetic below covers for every row
	 */
	public DateAdapter(Context context, Resources resources, int year, int month, int week,
			int weeks, int selection, boolean isStart) {
		this.context = context;
		this.resources = resources;

		int firstWeekday = dateUtils.getWeekdayOfMonth(year, month);
		int daysOfMonth = dateUtils.getDaysOfMonth(dateUtils.isLeapYear(year), month);
		int prevYear = month == 1 ? year - 1 : year;
		int prevMonth = month == 1 ? 12 : month - 1;
		int nextYear = month == 12 ? year + 1 : year;
		int nextMonth = month == 12 ? 1 : month + 1;
		int daysOfPrevMonth = dateUtils.getDaysOfMonth(dateUtils.isLeapYear(prevYear), prevMonth);

		Calendar now = Calendar.getInstance();
		int todayYear = now.get(Calendar.YEAR);
		int todayMonth = now.get(Calendar.MONTH) + 1;
		int todayDay = now.get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < DAYS_IN_WEEK; i++) {
			// Day of this month in column i; below 1 or past the end it spills over.
			int day = (week - 1) * DAYS_IN_WEEK - firstWeekday + 1 + i;
			if (day < 1) {
				day += daysOfPrevMonth;
				years[i] = prevYear;
				months[i] = prevMonth;
			} else if (day > daysOfMonth) {
				day -= daysOfMonth;
				years[i] = nextYear;
				months[i] = nextMonth;
			} else {
				years[i] = year;
				months[i] = month;
				inMonth[i] = true;
			}
			dayNumbers[i] = String.valueOf(day);
			if (years[i] == todayYear && months[i] == todayMonth && day == todayDay) {
				todayIndex = i;
			}
		}
		this.selection = todayIndex >= 0 ? todayIndex : Math.max(0, Math.min(selection, DAYS_IN_WEEK - 1));
	}

	/** Day numbers of the seven cells, as text. */
	public String[] getDayNumbers() {
		return dayNumbers;
	}

	/** Status shown under each cell's day; null entries show nothing. */
	public void setDayStatus(String[] dayStatus) {
		if (dayStatus != null) {
			this.dayStatus = dayStatus;
		}
	}

	/** The selected cell: today's when the row holds today, else the one asked for or clicked. */
	public int getTodayPosition() {
		return selection;
	}

	public void setSeclection(int position) {
		this.selection = position;
	}

	public int getCurrentYear(int position) {
		return years[position];
	}

	public int getCurrentMonth(int position) {
		return months[position];
	}

	@Override
	public int getCount() {
		return DAYS_IN_WEEK;
	}

	@Override
	public Object getItem(int position) {
		return dayNumbers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayHolder holder;
		if (convertView == null) {
			holder = new DayHolder();
			convertView = buildCell(holder);
			convertView.setTag(holder);
		} else {
			holder = (DayHolder) convertView.getTag();
		}
		holder.dayText.setText(dayNumbers[position]);
		if (position == selection) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(SELECTED_COLOR);
			holder.dayText.setBackgroundDrawable(circle);
			holder.dayText.setTextColor(Color.WHITE);
		} else {
			holder.dayText.setBackgroundDrawable(null);
			if (position == todayIndex) {
				holder.dayText.setTextColor(SELECTED_COLOR);
			} else {
				holder.dayText.setTextColor(inMonth[position] ? Color.BLACK : Color.GRAY);
			}
		}
		String status = position < dayStatus.length ? dayStatus[position] : null;
		holder.statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
		holder.statusText.setText(status);
		return convertView;
	}

	private View buildCell(DayHolder holder) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(0, dp(4), 0, dp(4));
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.dayText = new TextView(context);
		holder.dayText.setGravity(Gravity.CENTER);
		holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cell.addView(holder.dayText, new LinearLayout.LayoutParams(dp(32), dp(32)));
		holder.statusText = new TextView(context);
		holder.statusText.setGravity(Gravity.CENTER);
		holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		holder.statusText.setTextColor(Color.GRAY);
		cell.addView(holder.statusText);
		return cell;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				resources.getDisplayMetrics());
	}

	private static class DayHolder {
		TextView dayText;
		TextView statusText;
	}
}
