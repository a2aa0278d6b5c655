package com.jalroLia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar arithmetic for the week strip. Weekdays are numbered 0 (Sunday) to 6 (Saturday), the
 * column order of the strip, and months 1 to 12. A month's weeks are the rows it touches in a
 * grid that starts each row on Sunday (or on weekStart where one is given).
 */
public class DateUtils {

	/** The form CalendarSlide writes dates in before formatting: no leading zeros. */
	private static final String INPUT_PATTERN = "yyyy-M-d";
	/** The form a date is shown in when no pattern is given. */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** Weekday of the first day of the month. */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekday(year, month, 1);
	}

	/** Weekday of the given day of the month; used with the month's last day. */
	public int getWeekDayOfLastMonth(int year, int month, int day) {
		return getWeekday(year, month, day);
	}

	/**
	 * Rows a month takes when its first day falls in column firstWeekday. Example: a 31-day month
	 * starting on Saturday (6) touches 6 rows.
	 */
	public int getWeeksOfMonth(int firstWeekday, int daysOfMonth) {
		return (firstWeekday + daysOfMonth + 6) / 7;
	}

	/** Rows the month takes in a grid whose rows start on weekday weekStart. */
	public int getWeeksOfMonth(int year, int month, int weekStart) {
		int offset = (getWeekdayOfMonth(year, month) - weekStart + 7) % 7;
		return getWeeksOfMonth(offset, getDaysOfMonth(isLeapYear(year), month));
	}

	/**
	 * Rewrites a "yyyy-M-d" date in the given pattern, or as "yyyy-MM-dd" when the pattern is
	 * null: "2018-3-5" gives "2018-03-05". Text that is no such date comes back unchanged.
	 */
	public static String stringToDateString(String date, String pattern) {
		try {
			Date parsed = new SimpleDateFormat(INPUT_PATTERN, Locale.CHINA).parse(date);
			return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	/** Parses the date in the given pattern; null when it does not match. */
	public static Date StringToDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private int getWeekday(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}
}
