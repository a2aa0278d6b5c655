// Stand-in for the AndroidEmoji library's com.sj.emoji.EmojiBean (one emoji of the keyboard).
package com.sj.emoji;

/** An emoji as offered by the keyboard; emoji holds its characters. */
public class EmojiBean {

    public String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
