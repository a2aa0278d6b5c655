// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map that can be tapped.
// The stand-in map has no base map, so none is ever created by it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
