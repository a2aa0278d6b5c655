// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap. Nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {

    private BaiduMap map;

    void attach(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
