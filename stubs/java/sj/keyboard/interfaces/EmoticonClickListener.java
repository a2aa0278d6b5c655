// Stand-in for the XhsEmoticonsKeyboard library's sj.keyboard.interfaces.EmoticonClickListener.
package sj.keyboard.interfaces;

/**
 * Told when an emoticon (an EmojiBean, an EmoticonEntity...) or the delete key of the emoticon
 * keyboard is tapped; actionType tells what kind of emoticon it is.
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
