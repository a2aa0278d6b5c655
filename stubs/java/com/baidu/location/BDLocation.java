// Stand-in for the Baidu location SDK's fix (BDLocation). The stand-in LocationClient hands out
// the fix a run or test has set, or one of type TypeServerError when none is set.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be obtained from the location service. */
    public static final int TypeServerError = 167;

    private static final Address NO_ADDRESS = new Address(null, null, null, null);

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private Address address = NO_ADDRESS;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Heading in degrees. */
    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** Never null: with no address known, all its parts are null. */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address == null ? NO_ADDRESS : address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", lat=" + latitude + ", lon=" + longitude
                + ", addr=" + getAddrStr() + "}";
    }
}
