/*
 * Shows a full-screen Baidu map built in code instead of from a layout. It creates a MapView and
 * makes it the content view. It sets the normal map type, turns off the traffic and heat map
 * layers and zooms to level 20. It passes the resume, pause and destroy lifecycle calls on to the
 * MapView.
 */
package com.pellaDex.control;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;

public class MapActivity extends Activity {

    BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode locationMode;
    MapView mapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams layoutParames = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mapView = new MapView(this);
        //把设置好属性的LayoutParames添加到MapView上去
        mapView.setLayoutParams(layoutParames);
        //把mapview添加到当前activity中去
        setContentView(mapView);
        //获取百度地图对象
        baiduMap = mapView.getMap();
        //把地图设置成普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //把地图关闭交通图
        baiduMap.setTrafficEnabled(false);
        //把百度地图关闭城市热力图
        baiduMap.setBaiduHeatMapEnabled(false);
        //百度地图模式跟随
        locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;

        // Level 20 is applied once, at creation, through a MapStatusUpdate.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(20);
        baiduMap.setMapStatus(zoom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before super.onDestroy, the reverse of onResume and onPause,
        // which call super first.
        mapView.onDestroy();
        super.onDestroy();
    }
}
