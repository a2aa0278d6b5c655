/*
 * Holds one video item as a mutable set of String fields with a getter and setter for each,
 * carrying values between whatever fills and reads them with no checks or conversion. Counts such
 * as visits, praise, comments and shares are kept as text, so a caller doing arithmetic must parse
 * them and handle null or non-numeric values itself.
 */
package com.rennonia.base.bean;

public class VideoBean {
		private String id;
		/**
		 * Reads the is_att field declared further down; Java lets members be used above their
		 * declaration.
		 */
		public String getIs_att() {
			return is_att;
		}
		public void setIs_att(String is_att) {
			this.is_att = is_att;
		}
	private String state;
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	
	public String getuId() {
			return uId;
		}
		public void setuId(String uId) {
			this.uId = uId;
		}
	public String getVideourl() {
			return videourl;
		}
		public void setVideourl(String videourl) {
			this.videourl = videourl;
		}
	
	public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	/**
	 * None of these fields has an initializer, so each stays null until its setter runs.
	 */
	private String uId;
	private String videourl;
	private String content;
	private String musicID;
	/**
	 * Like the other counts this is a String; nothing here checks that it holds digits.
	 */
	private String visitCount;
	private String praiseCount;
	private String musicname;
	private String createdate;
	private String userName;
	private String commentCount;
	private String imgUrl;
	private String shareCount;
	private String headImg;
	private String is_att;
	public String getMusicID() {
		return musicID;
	}
	public void setMusicID(String musicID) {
		this.musicID = musicID;
	}
	public String getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getMusicname() {
		return musicname;
	}
	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
}
