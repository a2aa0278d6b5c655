package com.pellaDex.utils;

/**
 * 银行卡号校验
 */
public class BankCardCheckUtils {

    /**
     * Luhn 校验,通过时返回 "success",否则返回错误说明
     */
    public static String luhmCheck(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            return "银行卡号应为13到19位数字";
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0 ? "success" : "银行卡号校验错误";
    }
}
