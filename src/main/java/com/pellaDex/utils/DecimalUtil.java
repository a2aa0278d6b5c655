package com.pellaDex.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 
 *浮点型数据计算工具类
 */
public class DecimalUtil {
	
	//格式化，保留两位小数
	private static DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));  

	/**
	 * Null or empty input yields 0.0; other text goes straight to Double.parseDouble, so a
	 * non-numeric string throws NumberFormatException.
	 */
	public static Double toDouble(String string) {
		Double result = 0.0;
		if (!TextUtils.isEmpty(string)) {
			result = Double.parseDouble(string);
		}
		return result;
	}

	public static String numFormat(String string) {
		double result = toDouble(string);
		return decimalFormat.format(result);
	}

	public static String numFormat(Double d) {
		return decimalFormat.format(d);
	}

	/**
	 * Round-trips through the two-decimal text, e.g. 3.14159 becomes "3.14" and then 3.14; parsing
	 * works because the US symbols always write a dot.
	 */
	public static double numFormatDouble(Double d) {
		String format = decimalFormat.format(d);
		return Double.parseDouble(format);
	}

	public static String plus(String string1, String string2) {
		Double double1 = toDouble(string1), double2 = toDouble(string2);
		Double d = double1.doubleValue() + double2.doubleValue();
		return numFormat(d);
	}

	public static String minus(String string1, String string2) {
		Double double1 = toDouble(string1), double2 = toDouble(string2);
		Double d = double1.doubleValue() - double2.doubleValue();
		return numFormat(d);
	}

	public static String multiply(String string1, String string2) {
		// Unlike the other operations, an empty operand returns the unformatted "0" rather than
		// "0.00".
		if (TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2)) {
			return "0";
		}
		Double double1 = toDouble(string1), double2 = toDouble(string2);
		Double d = double1.doubleValue() * double2.doubleValue();
		return numFormat(d);
	}

	/**
	 * A zero divisor, including a null or empty one, follows double arithmetic and gives Infinity
	 * or NaN before formatting.
	 */
	public static String divide(String string1, String string2) {
		Double double1 = toDouble(string1), double2 = toDouble(string2);
		Double d = double1.doubleValue() / double2.doubleValue();
		return numFormat(d);
	}

	public static String remainder(String string1, String string2) {
		Double double1 = toDouble(string1), double2 = toDouble(string2);
		Double d = double1.doubleValue() % double2.doubleValue();
		return numFormat(d);
	}

}
