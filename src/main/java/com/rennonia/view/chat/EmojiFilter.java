/*
 * An EmoticonFilter that re-renders emoji as image spans in the changed tail of an EditText. It
 * measures the font height once and caches it. It then removes old EmojiSpans from start to the
 * end of the new text. For each emoji match it converts the first code point to hex and has
 * EmojiDisplay draw it at the match offsets shifted by start.
 */
package com.rennonia.view.chat;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmojiFilter extends EmoticonFilter {

    /**
     * -1 means the height has not been measured yet.
     */
    private int fontHeight = -1;

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fontHeight = fontHeight ==-1? EmoticonsKeyboardUtils.getFontHeight(editText):fontHeight;
        removeEmojiSpans(editText.getText(), start, text.toString().length());
        Matcher matcher = EmojiDisplay.getMatcher(text.toString().substring(start,text.toString().length()));
        if (matcher==null){
            return;
        }
        while (matcher.find()) {
            // toHexString gives lowercase hex without a prefix, so code point 0x1F600 becomes
            // "1f600".
            String unicode = Integer.toHexString(Character.codePointAt(matcher.group(), 0));
            EmojiDisplay.emojiDisplay(editText.getContext(), editText.getText(), unicode, fontHeight, matcher.start() + start, matcher.end() + start);
        }
    }

    private void removeEmojiSpans(Spannable text, int start, int end) {
        // An empty range has no spans to remove.
        if (start==end)
            return;
        EmojiSpan[] spans = text.getSpans(start, end, EmojiSpan.class);
        for (int i = 0; i < spans.length; i++) {
            text.removeSpan(spans[i]);
        }
    }

}
