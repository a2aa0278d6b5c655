// Stand-in for the Baidu map SDK's geocoding result (the stand-in geocoder never produces one).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
