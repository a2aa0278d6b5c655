package com.rennonia.view.signin_view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Calendar data of the date picker: the day grids of the months shown (cached) and the days that
 * get a decor background.
 */
public class DPCManager {

	private static DPCManager instance;

	/** Month grids by "year-month", and the marked days as "year-month-day". */
	private final Map<String, int[][]> DATE_CACHE = new HashMap<>();
	private final Set<String> decorBG = new HashSet<>();
	private final SpecialCalendar specialCalendar = new SpecialCalendar();

	public static synchronized DPCManager getInstance() {
		if (instance == null) {
			instance = new DPCManager();
		}
		return instance;
	}

	/** Forgets the cached months and the marked days. */
	public synchronized void clearnDATE_CACHE() {
		DATE_CACHE.clear();
		decorBG.clear();
	}

	/** Marks the given days (written as "yyyy-M-d" or "yyyy-MM-dd"). */
	public synchronized void setDecorBG(List<String> dates) {
		if (dates == null) {
			return;
		}
		for (String date : dates) {
			if (date == null) {
				continue;
			}
			try {
				Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
				Calendar c = Calendar.getInstance();
				c.setTime(parsed);
				decorBG.add(key(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
			} catch (ParseException e) {
				// not a date: nothing to mark
			}
		}
	}

	public synchronized boolean isDecorBG(int year, int month, int day) {
		return decorBG.contains(key(year, month, day));
	}

	private static String key(int year, int month, int day) {
		return year + "-" + month + "-" + day;
	}

	/**
	 * The 42 cells (6 weeks from Sunday) of a month (1 to 12), each {year, month, day}; the first
	 * and last cells hold the ends of the months before and after.
	 */
	public synchronized int[][] obtainMonthCells(int year, int month) {
		String cacheKey = year + "-" + month;
		int[][] cells = DATE_CACHE.get(cacheKey);
		if (cells != null) {
			return cells;
		}
		cells = new int[42][];
		int first = specialCalendar.getWeekdayOfMonth(year, month);
		int days = specialCalendar.getDaysOfMonth(specialCalendar.isLeapYear(year), month);
		int prevYear = month == 1 ? year - 1 : year;
		int prevMonth = month == 1 ? 12 : month - 1;
		int prevDays = specialCalendar.getDaysOfMonth(specialCalendar.isLeapYear(prevYear), prevMonth);
		int nextYear = month == 12 ? year + 1 : year;
		int nextMonth = month == 12 ? 1 : month + 1;
		for (int i = 0; i < 42; i++) {
			int day = i - first + 1;
			if (day < 1) {
				cells[i] = new int[]{prevYear, prevMonth, prevDays + day};
			} else if (day > days) {
				cells[i] = new int[]{nextYear, nextMonth, day - days};
			} else {
				cells[i] = new int[]{year, month, day};
			}
		}
		DATE_CACHE.put(cacheKey, cells);
		return cells;
	}
}
