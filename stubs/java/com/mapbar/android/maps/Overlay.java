// Stand-in for the Mapbar map SDK's Overlay base class. The stand-in MapView draws no map and
// sends no taps, so these hooks are only called by subclasses themselves.
package com.mapbar.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
