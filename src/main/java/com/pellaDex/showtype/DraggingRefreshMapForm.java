/*
 * Recenters the list area on the map after a large enough drag and hands the new center to the
 * application. The first status-change start after each refresh records the start center. Each
 * finished change compares that start with the current center, using a distance limit that depends
 * on the zoom level. When the limit is passed, the new center is stored in MyApp and topEvent is
 * called. Pausing or destroying the form clears the stored center.
 */
package com.pellaDex.showtype;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pellaDex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DraggingRefreshMapForm extends MapForm {
    private final String TAG = DraggingRefreshMapForm.class.getSimpleName();
    /**
     * startCenter stays fixed until a refresh happens, so several small drags add up against the
     * same starting point.
     */
    private LatLng startCenter, endCenter;
    /**
     * True when the next change start should record startCenter; it is cleared on capture and set
     * again only when a refresh fires.
     */
    private boolean startPending = true;
    private Map<Integer, Double> zoomDistances;


    @Override
    protected void setOverLayListener() {
        super.setOverLayListener();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                LogUtils.logI(TAG, "onMapStatusChangeStart:" + mapStatus.target);
                // Gestures that do not pass the limit leave startPending false, so startCenter is
                // not moved on later starts.
                if (startPending) {
                    startCenter = mapStatus.target;
                    startPending = false;
                }

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LogUtils.logI(TAG, "onMapStatusChangeFinish:" + mapStatus.target + "  " + (int) mapStatus.zoom);
                endCenter = mapStatus.target;
                // The float zoom is cut to an int so it matches the integer keys of zoomDistances,
                // for example 15.8 becomes 15.
                if (isRefreshRequired(startCenter, endCenter, (int) mapStatus.zoom)) {
                    startPending = true;
                    LatLng center = mapStatus.target;
                    LogUtils.logI(TAG, "满足刷新条件 ");
                    MyApp.setMapFormCenterLatitude(String.valueOf(center.latitude));
                    MyApp.setMapFormCenterLongitude(String.valueOf(center.longitude));
                    topEvent();
                }
            }

            // The threshold is five times the zoom's base distance. At zoom 15 that is 500 × 5 =
            // 2500 m, so a 3000 m move refreshes and a 2000 m move does not.
            private boolean isRefreshRequired(LatLng startTarget, LatLng endTarget, int zoom) {
                // 计算刷新条件
                double distance = DistanceUtil.getDistance(startTarget, endTarget);
                double refreshDistance = zoomDistances.get(zoom) * 5;
                LogUtils.logI(TAG, "起止距离:" + distance + "   刷新条件距离:" + refreshDistance);

                return distance > refreshDistance;
            }
        });
    }

    /**
     * Empty strings mark that no map center is set while the form is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyApp.setMapFormCenterLatitude("");
        MyApp.setMapFormCenterLongitude("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApp.setMapFormCenterLatitude("");
        MyApp.setMapFormCenterLongitude("");
    }

    @Override
    protected void moveMap(double Latitude, double Longitude) {
    }

    @Override
    protected void zoomMap() {

    }

    @Override
    protected void setForm() {
        // The zoom table is built here, right after the parent setup, because isRefreshRequired
        // reads it on every finished map change.
        super.setForm();
        initZoomDistances();
    }

    // 各缩放级别对应的基准距离（米）
    private void initZoomDistances() {
        zoomDistances = new HashMap<>();
        zoomDistances.put(21, 5D);
        zoomDistances.put(20, 10D);
        zoomDistances.put(19, 20D);
        zoomDistances.put(18, 50D);
        zoomDistances.put(17, 100D);
        zoomDistances.put(16, 200D);
        zoomDistances.put(15, 500D);
        zoomDistances.put(14, 1000D);
        zoomDistances.put(13, 2000D);
        zoomDistances.put(12, 5000D);
        zoomDistances.put(11, 10000D);
        zoomDistances.put(10, 20000D);
        zoomDistances.put(9, 25000D);
        zoomDistances.put(8, 50000D);
        zoomDistances.put(7, 100000D);
        zoomDistances.put(6, 200000D);
        zoomDistances.put(5, 500000D);
        zoomDistances.put(4, 1000000D);
        zoomDistances.put(3, 2000000D);
        zoomDistances.put(3, 2000000D);
    }

}
