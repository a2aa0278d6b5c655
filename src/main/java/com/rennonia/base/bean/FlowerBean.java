package com.rennonia.base.bean;

/**
 * A gift (flower) that can be sent during a video: id, gift name, price, image and count.
 */
public class FlowerBean {
	private String id;
	private String giftName;
	private String price;
	private String gifImage_on;
	private String count;

	public void setId(String id) {
		this.id = id;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGifImage_on() {
		return gifImage_on;
	}

	public void setGifImage_on(String gifImage_on) {
		this.gifImage_on = gifImage_on;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
