package com.rennonia.base.bean;

/**
 * One news item of a news list: id, type (which row layout shows it), title, message, time,
 * source and its id, like count and up to three images. imageUrl is never filled and reads
 * null.
 */
public class Result {
	private int id;
	private int type;
	private String title;
	private String msg;
	private String addtime;
	private String comeform;
	private String comeformid;
	private String like;
	private String img1;
	private String img2;
	private String img3;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getComeform() {
		return comeform;
	}

	public void setComeform(String comeform) {
		this.comeform = comeform;
	}

	public void setComeformid(String comeformid) {
		this.comeformid = comeformid;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
