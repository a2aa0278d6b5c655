// Stand-in for the XhsEmoticonsKeyboard library's sj.keyboard.utils.EmoticonsKeyboardUtils.
package sj.keyboard.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class EmoticonsKeyboardUtils {

    /** Line height in pixels of the view's text (font top to bottom). */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
