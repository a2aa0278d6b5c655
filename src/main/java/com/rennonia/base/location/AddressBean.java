/*
 * Holds the parts of a location as strings that all start out empty, so unset fields add nothing
 * to getAddress(). The coordinates are stored in latitude and longitude but are reached through
 * getGetLatitude, setGetLatitude, getGetLongitude and setGetLongitude, so callers must use those
 * names.
 */
package com.rennonia.base.location;

public class AddressBean {

	private String locationType="";
	private String latitude="";
	private String longitude = "";
	private String countryName = "";
	private String administrativeAreaName = "";
	private String localityName = "";
	private String dependentLocalityName = "";
	private String thoroughfareName = "";
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	public String getGetLatitude() {
		return latitude;
	}
	public void setGetLatitude(String getLatitude) {
		this.latitude = getLatitude;
	}
	public String getGetLongitude() {
		return longitude;
	}
	public void setGetLongitude(String getLongitude) {
		this.longitude = getLongitude;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	public String getAdministrativeAreaName() {
		return administrativeAreaName;
	}
	public void setAdministrativeAreaName(String administrativeAreaName) {
		this.administrativeAreaName = administrativeAreaName;
	}
	public String getLocalityName() {
		return localityName;
	}
	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}
	public String getDependentLocalityName() {
		return dependentLocalityName;
	}
	public void setDependentLocalityName(String dependentLocalityName) {
		this.dependentLocalityName = dependentLocalityName;
	}
	public String getThoroughfareName() {
		return thoroughfareName;
	}
	public void setThoroughfareName(String thoroughfareName) {
		this.thoroughfareName = thoroughfareName;
	}

	/**
	 * The parts are joined with no separator, so country "A", area "B", locality "C" and empty
	 * others give "ABC". A field that was set to null appears as the text "null".
	 */
	public String getAddress(){
		return countryName + administrativeAreaName + localityName + dependentLocalityName + thoroughfareName;
	}
}
