package com.rennonia.base.bean;

/**
 * Goods bound to a stretch of a video: the goods id, its index, and the start and end of the
 * stretch.
 */
public class GoodsBoundBean {
	private String goodsid;
	private String index;
	private String monent_start;
	private String monent_end;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getMonent_start() {
		return monent_start;
	}

	public void setMonent_start(String monent_start) {
		this.monent_start = monent_start;
	}

	public String getMonent_end() {
		return monent_end;
	}

	public void setMonent_end(String monent_end) {
		this.monent_end = monent_end;
	}
}
