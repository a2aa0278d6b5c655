package com.rennonia.base.bean;

/**
 * One chat message as held by the chat screen and sent over XMPP: the logged-in user, chat and
 * room ids, sender and receiver, whether it is a group chat, whether it is the user's own message,
 * message type, content, source file, time (milliseconds) and whether sending succeeded.
 */
public class ChatRecord {
	private String loginUID;
	private String chatId;
	private String isGroupChat;
	private String roomId;
	private String senderUID;
	private String receiverUID;
	private String isMe;
	private String msgType;
	private String content;
	private String src;
	private long recordTime;
	private String isSuccess;

	public void setLoginUID(String loginUID) {
		this.loginUID = loginUID;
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

	public String getIsMe() {
		return isMe;
	}

	public void setIsMe(String isMe) {
		this.isMe = isMe;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
