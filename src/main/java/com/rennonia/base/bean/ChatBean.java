package com.rennonia.base.bean;

/**
 * One message of a chat: who sent it (user id, nickname, head image), its content, date and
 * type, voice, video and image sources, and whether it has been sent.
 */
public class ChatBean {
	private String userid;
	private String nickname;
	private String headImage;
	private String content;
	private String createdate;
	private String type;
	private boolean issend;
	private String voiceSrc;
	private String voiceurl;
	private String videourl;
	private String sendImg;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean issend() {
		return issend;
	}

	public void setIssend(boolean issend) {
		this.issend = issend;
	}

	public void setVoiceSrc(String voiceSrc) {
		this.voiceSrc = voiceSrc;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setSendImg(String sendImg) {
		this.sendImg = sendImg;
	}
}
