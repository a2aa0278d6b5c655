package com.rennonia.view.signin_view;

import java.util.Calendar;

public class SpecialCalendar {
	
	
	private int daysInMonth = 0;		// 本月份的天数
	private int weekday = 0;			// 星期几
	
	/**
	 * 判断是否为闰年
	 * @param year 将要计算日历的年份
	 * @return 是否为闰年标志,true为闰年
	 */
	public boolean isLeapYear(int year) {		
		
		// Divisible by 400 is leap; otherwise divisible by 100 is not; otherwise divisible by 4 is
		// leap.
		return ((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0));
		
	}
	
	/**
	 * 
	 * @param isLeapyear 年份是否为闰年的布尔值，用来解决2月的天数
	 * @param month 该月份，用来解决大小月的天数
	 * @return 特定月的天数
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {		
		
		// A month outside 1 to 12 matches no case and returns the value stored by the previous
		// call, or 0 on the first call.
		switch (month) {
		

		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;	// 大月的天数
			break;
		case 2:
			if (isLeapyear) {
				daysInMonth = 29;	// 闰年2月就29天
			} else {
				daysInMonth = 28;	// 平年2月就28天
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;		// 小月的天数
			break;
		}
		
		return daysInMonth;	// 返回特定月份的天数
		
	}
	
	/**
	 * 返回指定月份第一天所对的星期
	 * @param year 年份
	 * @param month 月份
	 * @return 星期
	 */
	public int getWeekdayOfMonth(int year, int month) {		
		
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1. The time-of-day fields keep the current
		// time.
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the result is 0 to 6. For example, Saturday's
		// 7 becomes 6.
		weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 星期日为0
		
		return weekday;		// 返回第一天对应的星期号
		
	}
	
}
