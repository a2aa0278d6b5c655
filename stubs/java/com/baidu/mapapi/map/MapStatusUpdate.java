// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom, applied by
// BaiduMap.setMapStatus / animateMapStatus to the map's current status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this update, for a map of the given size in pixels (0 = unknown). */
    MapStatus applyTo(MapStatus current, int widthPx, int heightPx) {
        if (bounds != null) {
            return new MapStatus(bounds.getCenter(), fitZoom(current.zoom, widthPx, heightPx));
        }
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? BaiduMap.clampZoom(zoom) : current.zoom);
    }

    /** Largest whole zoom level (256-pixel tiles, 2^zoom tiles round the world) that shows the bounds. */
    private float fitZoom(float currentZoom, int widthPx, int heightPx) {
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        if (widthPx <= 0 || heightPx <= 0) {
            return currentZoom;
        }
        double z = BaiduMap.MAX_ZOOM;
        if (lonSpan > 0) {
            z = Math.min(z, log2(widthPx * 360.0 / (256.0 * lonSpan)));
        }
        if (latSpan > 0) {
            z = Math.min(z, log2(heightPx * 180.0 / (256.0 * latSpan)));
        }
        return BaiduMap.clampZoom((float) Math.floor(z));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
