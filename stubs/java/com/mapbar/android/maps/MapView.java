// Stand-in for the Mapbar map SDK's MapView: no map is drawn. It is a plain FrameLayout that
// keeps its overlays, centre, zoom level and zoom-control setting in memory; child views are
// laid out as in a FrameLayout, with the GeoPoint of their LayoutParams kept.
package com.mapbar.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private boolean builtInZoomControls;
    GeoPoint center;
    int zoomLevel;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Child layout params anchored at a map point. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
