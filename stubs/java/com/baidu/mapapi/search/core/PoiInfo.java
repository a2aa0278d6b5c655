// Stand-in for the Baidu map SDK's PoiInfo: a place (name, address, city, position). The app
// also writes and reads it as JSON with Gson, so it holds plain public fields.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
