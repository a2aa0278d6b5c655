// Stand-in for the AndroidEmoji library's com.sj.emoji.EmojiDisplay (finds emoji in text and spans them).
package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds emoji in text and puts an EmojiSpan of a given size over them. */
public class EmojiDisplay {

    /**
     * One emoji: a pictograph, symbol or dingbat, or a pair of regional indicators (a flag), with
     * an optional skin tone and variation selector.
     */
    private static final Pattern EMOJI = Pattern.compile(
            "(?:[\\x{1F1E6}-\\x{1F1FF}]{2}"
                    + "|[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F680}-\\x{1F6FF}\\x{1F900}-\\x{1F9FF}"
                    + "\\x{1FA70}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B50}\\x{2B55}\\x{3030}\\x{303D}\\x{3297}\\x{3299}])"
                    + "[\\x{1F3FB}-\\x{1F3FF}]?\\x{FE0F}?");

    /** A matcher over text for the emoji it holds; null for null text. */
    public static Matcher getMatcher(CharSequence text) {
        return text == null ? null : EMOJI.matcher(text);
    }

    /**
     * Spans text[start, end) with an EmojiSpan of fontSize pixels. The span draws the covered
     * characters themselves, so the code point (hex, e.g. "1f600") needs no image to be found.
     */
    public static void emojiDisplay(Context context, Spannable spannable, String emojiHex, int fontSize, int start, int end) {
        spannable.setSpan(new EmojiSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
