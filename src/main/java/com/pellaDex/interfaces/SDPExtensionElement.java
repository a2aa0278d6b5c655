/*
 * Smack extension element that carries nine string fields of chat message metadata, each starting
 * as an empty string. Callers fill it through its setters, and toXML writes every field as a child
 * element of a property element in the com.xml.extension namespace. getNamespace and
 * getElementName return the same literals that toXML writes, so the parsing side and the sending
 * side agree only while all three stay in step.
 */
package com.pellaDex.interfaces;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class SDPExtensionElement implements ExtensionElement {
	private String isGroupChat = "";
	private String roomId = "";
	private String senderUID = "";
	private String receiverUID = "";
	private String msgType = "";
	private String chatId = "";
	private String context = "";
	private String recordTime = "";
	private String src = "";

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getIsGroupChat() {
		return isGroupChat;
	}

	public void setIsGroupChat(String isGroupChat) {
		this.isGroupChat = isGroupChat;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getSenderUID() {
		return senderUID;
	}

	public void setSenderUID(String senderUID) {
		this.senderUID = senderUID;
	}

	public String getReceiverUID() {
		return receiverUID;
	}

	public void setReceiverUID(String receiverUID) {
		this.receiverUID = receiverUID;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	// Namespace
	@Override
	public String getNamespace() {
		return "com.xml.extension";
	}

	// Element
	@Override
	public String getElementName() {
		return "property";
	}

	@Override
	public CharSequence toXML() { // XML
		// With all fields at defaults this yields <property
		// xmlns="com.xml.extension"><isGroupChat></isGroupChat><roomId></roomId> and so on through
		// src, then </property>. chatId, context (the message text) and src are escaped as XML text.
		StringBuilder buf = new StringBuilder();
		// The element name and namespace are written here as literals, separate from
		// getElementName and getNamespace, so a change to one of them must be repeated here.
		buf.append("<").append("property").append(" xmlns=\"")
				.append("com.xml.extension").append("\">");

		// These six fields are appended without escaping, so their values must not hold XML markup
		// characters such as < or &. If any field was set to null, StringBuilder appends the text
		// null.
		buf.append("<isGroupChat>").append(isGroupChat).append("</isGroupChat>");
		buf.append("<roomId>").append(roomId).append("</roomId>");
		buf.append("<senderUID>").append(senderUID).append("</senderUID>");
		buf.append("<receiverUID>").append(receiverUID).append("</receiverUID>");
		buf.append("<msgType>").append(msgType).append("</msgType>");
		buf.append("<chatId>").append(StringUtils.escapeForXmlText(chatId)).append("</chatId>");
		buf.append("<context>").append(StringUtils.escapeForXmlText(context)).append("</context>");
		buf.append("<recordTime>").append(recordTime).append("</recordTime>");
		buf.append("<src>").append(StringUtils.escapeForXmlText(src)).append("</src>");
		buf.append("</property>");
		return buf.toString();
	}
}
