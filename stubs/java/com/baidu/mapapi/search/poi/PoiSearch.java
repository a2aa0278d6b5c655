// Stand-in for the Baidu map SDK's place search. No search service is reached: a search reports
// (on the main thread) the places a test has set with setTestPois whose city matches (when both
// are given) and whose name or address contains the keyword, at most pageCapacity of them
// (paging is not modelled); with none set, the result holds an empty list.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static List<PoiInfo> testPois = new ArrayList<>();

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    /** Test hook: the places searches look through (null = none). */
    public static void setTestPois(List<PoiInfo> pois) {
        testPois = pois == null ? new ArrayList<PoiInfo>() : new ArrayList<>(pois);
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : testPois) {
            boolean cityOk = TextUtils.isEmpty(option.city) || TextUtils.isEmpty(p.city) || p.city.equals(option.city);
            boolean keyOk = TextUtils.isEmpty(option.keyword)
                    || (p.name != null && p.name.contains(option.keyword))
                    || (p.address != null && p.address.contains(option.keyword));
            if (cityOk && keyOk) {
                found.add(p);
            }
        }
        int n = Math.min(found.size(), Math.max(0, option.pageCapacity));
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(0, n)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
