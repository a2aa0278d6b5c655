/*
 * Holds one comment on a service as strings plus a list of image entries, exposed through getters
 * and setters that do no checks.
 */
package com.jalroLia;

import java.util.ArrayList;
import java.util.List;

public class ServiceCommentBean {
	private String id, commentCount, commentLevel, commentUserName, commentHeadImg,
			praiseCount;

	/**
	 * Starts as an empty list. getCommentImage and setCommentImage read and replace this list
	 * directly without copying, so a caller that never sets it gets an empty list rather than
	 * null.
	 */
	private List<String> commentImages = new ArrayList<String>();

	private String commentContent, commentTime;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public List<String> getCommentImage() {
		return commentImages;
	}

	public void setCommentImage(List<String> commentImages) {
		this.commentImages = commentImages;
	}

	/**
	 * The accessors are spelled CommentTIme while the field is commentTime, and callers must use
	 * that exact spelling.
	 */
	public String getCommentTIme() {
		return commentTime;
	}

	public void setCommentTIme(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(String commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getCommentHeadImg() {
		return commentHeadImg;
	}

	public void setCommentHeadImg(String commentHeadImg) {
		this.commentHeadImg = commentHeadImg;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	
	
}
