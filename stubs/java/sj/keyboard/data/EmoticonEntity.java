// Stand-in for the XhsEmoticonsKeyboard library's sj.keyboard.data.EmoticonEntity (one emoticon of a page set).
package sj.keyboard.data;

/** An emoticon of the keyboard; its content is the text it puts into the message. */
public class EmoticonEntity {

    private String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
