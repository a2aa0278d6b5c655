// Stand-in for the Baidu location SDK's structured address of a fix.
package com.baidu.location;

public class Address {

    public final String address;
    public final String city;
    public final String district;
    public final String street;

    /** address is the whole address line; the others are its parts. */
    public Address(String address, String city, String district, String street) {
        this.address = address;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
