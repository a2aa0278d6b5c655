/*
 * Provides null-tolerant, case-insensitive comparisons and substring checks, plus conversion
 * between a few symbols and their percent-encoded forms.
 */
package com.pellaDex.utils;

import android.text.TextUtils;

public class TextUtilsOA {

    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        // Returns false if either argument is null; otherwise both are compared in lower case.
        return a != null && b != null ? TextUtils.equals(a.toString().toLowerCase(), b.toString().toLowerCase()) : false;
    }


    public static boolean containsIgnoreCase(CharSequence containString, CharSequence keyword) {
        // Returns false if either argument is null. For example, ("fromGlobal_x", "FROMGLOBAL_")
        // returns true.
        return containString != null && keyword != null ? containString.toString().toLowerCase().contains(keyword.toString().toLowerCase()) : false;
    }

    /**
     * 移位使用%代替原来的‘，:，>,<
     */
    public static String shiftCharacterRealSymbolToURLCode(String specialString) {
        // replaceAll treats its pattern as a regex, but none of these patterns contain special
        // characters, so they match literally. For example, "a:b" becomes "a%3Ab".
        String realString =
                specialString
                        .replaceAll("'", "%27")
                        .replaceAll(":", "%3A")
                        .replaceAll(">", "%3E")
                        .replaceAll("<", "%3C")
                        .replaceAll("©", "%c2%a9");
        return realString;
    }

    /**
     * 将%编码还原为原来的‘，:，>,<
     */
    public static String shiftCharacterURLCodeToRealSymbol(String URLCode) {
        // Returns "" for null or empty input, so callers never receive null.
        if (TextUtils.isEmpty(URLCode)) {
            return "";
        }

        // Lower-case escapes such as "%3a" are not matched. "%26" is decoded to "&" even though
        // the encoder never produces it.
        String symbol =
                URLCode
                        .replaceAll("%27", "'")
                        .replaceAll("%3A", ":")
                        .replaceAll("%3E", ">")
                        .replaceAll("%3C", "<")
                        .replaceAll("%c2%a9", "©")
                        .replaceAll("%26", "&");
        return symbol;
    }
}
