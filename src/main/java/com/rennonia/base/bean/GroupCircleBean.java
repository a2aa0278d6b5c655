package com.rennonia.base.bean;

import java.util.List;

/**
 * One post of a group circle: the poster (user id, nickname, head image), text, date and the
 * names of its images.
 */
public class GroupCircleBean {
	private String userid;
	private String nickname;
	private String headImage;
	private String msgText;
	private String createdate;
	private List<String> imageList;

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

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
