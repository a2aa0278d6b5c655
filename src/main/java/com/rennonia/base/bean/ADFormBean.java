package com.rennonia.base.bean;

/**
 * One advert (banner) row of the adImg table: image name, title, target, target URL, transfer
 * params and state.
 */
public class ADFormBean {
	private String imgName;
	private String title;
	private String target;
	private String targetURL;
	private String transferParams;
	private String state;

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	public String getTransferParams() {
		return transferParams;
	}

	public void setTransferParams(String transferParams) {
		this.transferParams = transferParams;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
