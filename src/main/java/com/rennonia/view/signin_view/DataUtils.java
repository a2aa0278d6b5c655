package com.rennonia.view.signin_view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-text helpers of the sign-in calendar. Dates are read as "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd" (one-digit months and days, as in "2018-5-3", are read too).
 */
public class DataUtils {

	private static Date parse(String date) {
		if (date == null) {
			return null;
		}
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/**
	 * One field of the date, by its Calendar number: Calendar.YEAR (1), Calendar.MONTH (2, counted
	 * from 0 for January), Calendar.DAY_OF_MONTH (5) and so on. -1 if the date cannot be read.
	 */
	public static int getSingleDate(String date, int field) {
		Date parsed = parse(date);
		if (parsed == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsed);
		return calendar.get(field);
	}

	/** The date written with pattern; the text itself if it cannot be read as a date. */
	public static String getFormatDate(String date, String pattern) {
		Date parsed = parse(date);
		if (parsed == null) {
			return date;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(parsed);
	}

	/** Today written with pattern. */
	public static String method1(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
