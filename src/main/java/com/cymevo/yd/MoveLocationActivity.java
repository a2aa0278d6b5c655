/*
 * Lets the user pick a place and returns it to the caller as a Gson-serialized PoiInfo in the
 * "json" extra, with the caller's "tag" extra echoed back. On creation it sets the map to zoom 18
 * and starts the location client. The first usable fix recenters the map, records the coordinates
 * and city, stops the client and reverse geocodes that point, and the nearby POIs from that fill
 * the main list. Each finished map pan or zoom reverse geocodes the new map center and replaces
 * that list. A keyword search fills a second overlay list scoped to the current city, which the
 * city picker can change. Tapping a row in either list finishes with RESULT_OK.
 */
package com.cymevo.yd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.view.CitySelect.CitySelectActivity;
import com.pellaDex.adapter.PoiAdapter;
import com.pellaDex.adapter.PoiSearchAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图选择页面
 */
public class MoveLocationActivity extends AppCompatActivity implements
        TextWatcher, BDLocationListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    /**
     * Its lifecycle is forwarded in onResume, onPause and onDestroy, and the field is nulled after
     * destroy.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Started in initViews and stopped after the first handled fix, and again in onDestroy.
     */
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;

    private ListView poiListView;
    private TextView cityText,searchButton;
    private RelativeLayout topLayout;
    private EditText searchEdit;
    private ListView searchPoiListView;
    private ImageView clearButton;

    /**
     * Makes the map animate to the user only on the first fix, not on later ones.
     */
    private boolean firstLocate = true;

    // 获取当前位置经纬度
    private LatLng currentLatLng;
    /**
     * Scopes both keyword searches and is stamped onto a chosen nearby POI. It is set from the
     * location fix or the city picker, and stays null until one of them runs.
     */
    private String city;
    /**
     * True while the search overlay is visible. It decides whether the search button hides results
     * ("返回") or runs a search ("搜索").
     */
    private boolean searchShowing = false;

    /**
     * Replaced whole by each reverse geocode result, so a click position indexes the latest list
     * shown.
     */
    List<PoiInfo> poiList = new ArrayList<PoiInfo>();
    /**
     * Replaced by each searchPoiInCity result, and overlay click positions index into it.
     */
    List<PoiInfo> searchPois = new ArrayList<PoiInfo>();

    private GeoCoder geoCoder;
    /**
     * Caller's "tag" extra, returned unchanged with the pick so the caller can match the answer to
     * its request. It is null if none was sent.
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.movelocation_main);
        initViews();
    }

    private void initViews() {
        tag = getIntent().getStringExtra("tag");
        cityText = (TextView) findViewById(R.id.tv_city);
        cityText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which reads the chosen
                // "AREANAME".
                Intent intent = new Intent(MoveLocationActivity.this,CitySelectActivity.class).putExtra("type","1");
                startActivityForResult(intent,1);
            }
        });
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also closes the overlay and resets the button, so the view
                // agrees with searchShowing being false.
                searchEdit.setText("");
                searchPoiListView.setVisibility(View.GONE);
                searchShowing = false;
                searchButton.setText("搜索");
            }
        });
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button toggles. While results show it only hides them; otherwise it
                // searches if the box has text, or warns with a toast.
                if (searchShowing) {
                    searchPoiListView.setVisibility(View.GONE);
                    searchShowing = false;
                    searchButton.setText("搜索");
                }else{
                    if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                        searchPoiInCity();
                    }else{
                        Toast.makeText(MoveLocationActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        mapView = (MapView) findViewById(R.id.main_bdmap);
        baiduMap = mapView.getMap();
        poiListView = (ListView) findViewById(R.id.main_pois);
        topLayout = (RelativeLayout) findViewById(R.id.main_top_RL);
        searchEdit = (EditText) findViewById(R.id.main_search_address);
        searchPoiListView = (ListView) findViewById(R.id.main_search_pois);

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int p,
                                    long arg3) {
                // The activity's current city overwrites the POI's own city field before
                // serialization. Search results below are sent without this step.
                poiList.get(p).city = city;
                // The TypeToken fixes the serialized type to PoiInfo. The JSON and tag go into the
                // result, and finish returns to the caller.
                Type type = new TypeToken<PoiInfo>() {
                }.getType();
                String json = new Gson().toJson(poiList.get(p), type);
                setResult(RESULT_OK,new Intent().putExtra("json", json).putExtra("tag", tag));
                finish();
            }
        });

        searchPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int p,
                                    long arg3) {
                Type type = new TypeToken<PoiInfo>() {
                }.getType();
                String json = new Gson().toJson(searchPois.get(p), type);
                setResult(RESULT_OK, new Intent().putExtra("json", json).putExtra("tag", tag));
                finish();
            }
        });

        // Zoom 18 is applied before any fix so the map opens close in. The first fix recenters at
        // the same zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build());     //设置地图放大级别
        baiduMap.setMapStatus(msu);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // NORMAL mode shows the location marker without moving the map with it. true enables the
        // direction arrow, and null keeps the default marker.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                locationMode, true, null);

        baiduMap.setMyLocationConfigeration(configuration);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll matches the map's coordinate system, so fix coordinates go straight into the map
        // and geocoder.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // A 1000 ms scan span asks for repeated fixes, but onReceiveLocation stops the client
        // after the first non-null one.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

    }

    /**
     * Searches the keyword in city and asks for the first page of up to 10 results. Each call
     * makes its own PoiSearch, which the result callback destroys.
     */
    private void searchPoiInCity() {
        final PoiSearch ps = PoiSearch.newInstance();
        PoiCitySearchOption pcso = new PoiCitySearchOption();
        pcso.keyword(searchEdit.getText().toString());
        pcso.city(city);
        pcso.pageCapacity(10);
        pcso.pageNum(1);
        ps.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult result) {
                ps.destroy();
                // The field is replaced even by an empty or null result. The overlay is shown and
                // searchShowing set only when there is at least one POI; otherwise a toast says
                // nothing was found.
                searchPois = result.getAllPoi();
                if (searchPois != null && searchPois.size() > 0) {
                    // The adapter also gets the current position, which is null until the first
                    // fix arrives.
                    PoiSearchAdapter adapter = new PoiSearchAdapter(MoveLocationActivity.this,searchPois,currentLatLng);
                    searchPoiListView.setVisibility(View.VISIBLE);
                    searchPoiListView.setAdapter(adapter);
                    searchShowing = true;
                    searchButton.setText("返回");
                }else{
                    Toast.makeText(MoveLocationActivity.this, "查询不到相关地址", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult arg0) {
                Toast.makeText(MoveLocationActivity.this, "33", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
                Toast.makeText(MoveLocationActivity.this, "33", Toast.LENGTH_LONG)
                        .show();
            }
        });
        ps.searchInCity(pcso);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored. Since stop comes at the end, the client then keeps running for
        // the next scan.
        if (location == null || baiduMap == null) {
            return;
        }
        MyLocationData myLocationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        baiduMap.setMyLocationData(myLocationData);

        // Only the first fix animates the map. currentLatLng and city are updated on every handled
        // fix.
        if (firstLocate) {
            firstLocate = false;
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), 18);
            baiduMap.animateMapStatus(msu);
        }
        currentLatLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        // A fix that arrives after a city was picked overwrites that choice.
        city = location.getCity();
        cityText.setText(city);
        // The new GeoCoder is kept in the field for onMapStatusChangeFinish and onDestroy. Reverse
        // geocoding the fix delivers its nearby POIs to onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(new LatLng(location.getLatitude(), location
                .getLongitude()));
        geoCoder.reverseGeoCode(option);
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Stopping here ends the periodic updates after one handled fix.
        locationClient.stop();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The list and a fresh adapter are replaced together, so click positions keep matching the
        // rows shown.
        poiList = result.getPoiList();
        PoiAdapter adapter = new PoiAdapter(MoveLocationActivity.this, poiList);
        poiListView.setAdapter(adapter);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // The geocoder only exists once the first location has arrived
        if (geoCoder == null) {
            return;
        }
        // The target is the map center once movement ends. Each finish refreshes the nearby list
        // for that point.
        LatLng newTarget = status.target;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(newTarget));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Live search: non-empty text runs the same 10-result city search, and empty text hides the
     * overlay.
     */
    @Override
    public void afterTextChanged(Editable edit) {
        if (edit.length() != 0 && !"".equals(edit.toString())) {

            final PoiSearch ps = PoiSearch.newInstance();
            PoiCitySearchOption pcso = new PoiCitySearchOption();
            pcso.keyword(edit.toString());
            pcso.city(city);
            pcso.pageCapacity(10);
            pcso.pageNum(1);
            ps.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

                @Override
                public void onGetPoiResult(PoiResult result) {
                    ps.destroy();
                    List<PoiInfo> allPoi = result.getAllPoi();
                    // Results go only to a new adapter; searchPois and searchShowing are left as
                    // they were.
                    PoiSearchAdapter adapter = new PoiSearchAdapter(MoveLocationActivity.this,allPoi,currentLatLng);
                    searchPoiListView.setVisibility(View.VISIBLE);
                    searchPoiListView.setAdapter(adapter);
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult arg0) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

                }
            });
            ps.searchInCity(pcso);
        } else {
            searchPoiListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must receive the host's resume and pause to manage its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping again covers the case where no fix ever arrived. The my-location layer is
        // disabled before the map view is destroyed, and the geocoder is destroyed only if one was
        // created.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mapView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the city picker's code 1 is handled. On RESULT_OK with data, AREANAME becomes the
        // shown city and search scope, while the nearby list and current position stay unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String areaName = data.getExtras().getString("AREANAME");
                    cityText.setText(areaName);
                    city = areaName;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
