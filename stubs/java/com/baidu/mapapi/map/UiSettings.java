// Stand-in for the Baidu map SDK's UiSettings (gesture/compass switches, kept in memory).
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean compassEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
