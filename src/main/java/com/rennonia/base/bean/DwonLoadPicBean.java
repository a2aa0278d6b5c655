package com.rennonia.base.bean;

import android.widget.ImageView;

/**
 * A picture to download: its URL, the folder and file name to save it under, its type (file
 * extension), and the ImageView to show it in. Any of these but the URL may be null.
 */
public class DwonLoadPicBean {
	private String url;
	private String path;
	private String name;
	private String type;
	private ImageView mImageView;

	public DwonLoadPicBean(String url, String path, String name, String type, ImageView mImageView) {
		this.url = url;
		this.path = path;
		this.name = name;
		this.type = type;
		this.mImageView = mImageView;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public ImageView getmImageView() {
		return mImageView;
	}
}
