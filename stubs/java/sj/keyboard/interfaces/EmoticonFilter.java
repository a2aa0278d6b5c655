// Stand-in for the XhsEmoticonsKeyboard library's sj.keyboard.interfaces.EmoticonFilter.
package sj.keyboard.interfaces;

import android.widget.EditText;

/**
 * Run by an EmoticonsEditText on each text change, with the TextWatcher.onTextChanged arguments,
 * to turn emoticon text into spans.
 */
public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
