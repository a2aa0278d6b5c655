package com.pellaDex.interfaces;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the chat message extension that SDPExtensionElement writes,
 * &lt;property xmlns="com.xml.extension"&gt;&lt;senderUID&gt;...&lt;/senderUID&gt;...&lt;/property&gt;, back into an
 * SDPExtensionElement, so that XmppConnectionManager finds it on an incoming message. Each child
 * element sets the field of its name; children of other names are skipped.
 */
public class SDPExtensionProvider extends ExtensionElementProvider<SDPExtensionElement> {

	@Override
	public SDPExtensionElement parse(XmlPullParser parser, int initialDepth) throws Exception {
		SDPExtensionElement element = new SDPExtensionElement();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
				return element;
			}
			if (event != XmlPullParser.START_TAG || parser.getDepth() != initialDepth + 1) {
				continue;
			}
			String name = parser.getName();
			String text = parser.nextText();
			switch (name) {
				case "isGroupChat":
					element.setIsGroupChat(text);
					break;
				case "roomId":
					element.setRoomId(text);
					break;
				case "senderUID":
					element.setSenderUID(text);
					break;
				case "receiverUID":
					element.setReceiverUID(text);
					break;
				case "msgType":
					element.setMsgType(text);
					break;
				case "chatId":
					element.setChatId(text);
					break;
				case "context":
					element.setContext(text);
					break;
				case "recordTime":
					element.setRecordTime(text);
					break;
				case "src":
					element.setSrc(text);
					break;
				default:
					break;
			}
		}
	}
}
