// Stand-in for the Baidu navigation SDK's route-guide screen manager. There is no navigation
// engine: onCreate gives no guide view (null) and the life-cycle and layer calls only keep
// what they are given.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    public static class CustomizedLayerItem {

        private final double longitude;
        private final double latitude;
        private final BNRoutePlanNode.CoordinateType coordinateType;
        private final Drawable icon;
        private final int alignType;

        public CustomizedLayerItem(double longitude, double latitude,
                                   BNRoutePlanNode.CoordinateType coordinateType, Drawable icon, int alignType) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.coordinateType = coordinateType;
            this.icon = icon;
            this.alignType = alignType;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    private List<CustomizedLayerItem> layerItems = new ArrayList<>();
    private boolean layerShown;
    private BNRoutePlanNode endNode;

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed(boolean showDialog) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void forceQuitNaviWithoutDialog() {
    }

    public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
        layerItems = items == null ? new ArrayList<CustomizedLayerItem>() : new ArrayList<>(items);
    }

    public void showCustomizedLayer(boolean show) {
        layerShown = show;
    }

    public boolean resetEndNodeInNavi(BNRoutePlanNode node) {
        endNode = node;
        return false;
    }
}
