package com.rennonia.base.bean;

/**
 * An image row of the OaImage table: picture name, URL and image type.
 */
public class Image {
	private String picname;
	private String picURL;
	private String imageType;

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
}
