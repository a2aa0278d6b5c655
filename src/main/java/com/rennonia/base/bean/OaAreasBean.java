package com.rennonia.base.bean;

/**
 * One area (region) row of the OaAreas table, as used by the area pickers, plus a check flag
 * for lists that mark the chosen area.
 */
public class OaAreasBean {
	private String id;
	private String areaId;
	private String areaname;
	private String shortname;
	private String fatherId;
	private String level;
	private String lat;
	private String lng;
	private String position;
	private String sort;
	private String hotRatio;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setHotRatio(String hotRatio) {
		this.hotRatio = hotRatio;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
