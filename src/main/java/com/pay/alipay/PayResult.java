package com.pay.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay payment answer, text of the form
 * "resultStatus={9000};memo={...};result={...}": resultStatus "9000" means paid, "8000" still
 * being confirmed, anything else not paid. Parts that are missing read as "".
 */
public class PayResult {

	/** One "key={value}" part; a value runs to the "}" that ends the text or precedes ";key={". */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher matcher = PART.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if ("resultStatus".equals(key)) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(key)) {
				result = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
