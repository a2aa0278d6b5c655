// Stand-in for the Baidu map SDK's GeoCoder. No geocoding service is reached: a reverse lookup
// reports (on the main thread, to the listener set by then) the places a test has set with
// setTestPois, nearest first; with none set, an empty list.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private static List<PoiInfo> testPois = new ArrayList<>();

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    /** Test hook: the places reverse lookups report (null = none). */
    public static void setTestPois(List<PoiInfo> pois) {
        testPois = pois == null ? new ArrayList<PoiInfo>() : new ArrayList<>(pois);
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng at = option.location;
        List<PoiInfo> pois = new ArrayList<>(testPois);
        if (at != null) {
            Collections.sort(pois, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(distance(at, a), distance(at, b));
                }
            });
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(at, pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static double distance(LatLng at, PoiInfo p) {
        return p.location == null ? Double.MAX_VALUE : DistanceUtil.getDistance(at, p.location);
    }

    public void destroy() {
        listener = null;
    }
}
