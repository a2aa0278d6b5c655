package com.rennonia.view.signin_view;

import java.util.Locale;

/**
 * Texts of the date picker, in Chinese, or in English when the device's language is not Chinese.
 */
public class DPLManager {

	private static DPLManager instance;

	private final boolean chinese;

	private DPLManager() {
		chinese = "zh".equals(Locale.getDefault().getLanguage());
	}

	public static synchronized DPLManager getInstance() {
		if (instance == null) {
			instance = new DPLManager();
		}
		return instance;
	}

	public String titleEnsure() {
		return chinese ? "确定" : "OK";
	}

	/** Put in place of the minus sign of a year before the common era. */
	public String titleBC() {
		return chinese ? "公元前" : "BC ";
	}

	/** Weekday titles from Sunday to Saturday. */
	public String[] titleWeek() {
		return chinese ? new String[]{"日", "一", "二", "三", "四", "五", "六"}
				: new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	}

	/** Month titles from January to December. */
	public String[] titleMonth() {
		return chinese ? new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"}
				: new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
						"September", "October", "November", "December"};
	}
}
