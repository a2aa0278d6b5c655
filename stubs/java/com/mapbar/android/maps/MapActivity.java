// Stand-in for the Mapbar map SDK's MapActivity: a plain Activity that hosts a MapView.
// No map engine is started.
package com.mapbar.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the screen shows a route (the map service asks for it). */
    protected abstract boolean isRouteDisplayed();
}
