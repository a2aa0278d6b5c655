// Stand-in for the Baidu map SDK's OverlayOptions: the description BaiduMap.addOverlay turns into
// an Overlay (the values are copied, so the options may be changed and reused afterwards).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
