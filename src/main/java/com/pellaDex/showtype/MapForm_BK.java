/*
 * Shows records on a Baidu map. It either places one marker at a "lonlat=" coordinate taken from
 * the transfer parameters, or places one marker per record that has a latitude and longitude,
 * optionally joins them with a textured polyline, and fits the camera to their bounding box.
 * Tapping a marker stores the displayed records in MyApplication and opens an info window built
 * from the list-view field definitions of the record at that position. Setup order matters:
 * initMapView must create mapView before applyMapViewAttributes sizes it. LoadingScreenOk then
 * runs buildDisplayValues, addMarkers (which fills latitudes, longitudes and points),
 * computeMapBounds and the camera moves. Static haversine distance and geohash encode and
 * neighbour helpers sit alongside the map code.
 */
package com.pellaDex.showtype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapForm_BK extends ParentForm {

    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor markerIcon;//显示图标
    /**
     * One options object is reused for every marker; its position and icon are overwritten before
     * each addOverlay call.
     */
    private MarkerOptions markerOptions;//选项
    private ArrayList<SaveDatafieldsValue> displayValues;//去重变量

    /**
     * Stays null unless registerSizeReceiver ran, and is set back to null once the receiver
     * unregisters, so onDestroy knows whether to unregister it.
     */
    private MapForm_BK.SizeChangeReceiver sizeReceiver;

    @Override
    protected void setForm() {
        initDataLists();
        initMapView();
        initRootView2();
        applyMapViewAttributes();
        initTitle();

        // CONDITION// and OTHER// are the two parts read from the transfer parameters. addMarkers
        // parses the same map again to find the needLine flag.
        Map<String, Object> formNameOrIdAndCondition = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
        condition = (String) formNameOrIdAndCondition.get("CONDITION//");
        String other = (String) formNameOrIdAndCondition.get("OTHER//");
        //若 other 含有lonlat,就不fill
        if (other.toLowerCase().contains("lonlat=")) {
            // The case-insensitive regex takes the text after the first "lonlat=". For example,
            // "lonlat=116.4;39.9" hands "116.4;39.9" to showMarkerAtLonLat.
            showMarkerAtLonLat(other.split("(?i)lonlat=")[1]);
        } else {
            loadDataOA2_0("LoadListView");
        }
    }

    //初始化各数据列表
    private void initDataLists() {
        valueBuffer = new ArrayList<SaveDatafieldsValue>();
        tempFieldsValue = new ArrayList<SaveDatafieldsValue>();
        pendingValues = new ArrayList<SaveDatafieldsValue>();
        stateList = new ArrayList<>();
        markerOptions = new MarkerOptions();
        displayValues = new ArrayList<SaveDatafieldsValue>();
    }

    private void initRootView2() {
    }

    //设置地图的尺寸与属性
    private void applyMapViewAttributes() {
        RelativeLayout.LayoutParams wrapFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(wrapFill);
        mapView.setBackgroundColor(Color.BLACK);
        if (TextUtils.isEmpty(attributeid)) {

            // With no attribute id, the map starts at full size and waits for one broadcast to set
            // its height.
            registerSizeReceiver();

        } else {
            // With an attribute id, the parsed attribute bean styles the map view and no resize
            // receiver is registered.
            AttributeBean attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(mapView, null, attributeBean);
        }

    }

    private void registerSizeReceiver() {
        sizeReceiver = new MapForm_BK.SizeChangeReceiver();
        IntentFilter changeSizeFilter = new IntentFilter();
        // Only this action is accepted. SizeChangeReceiver checks it again before resizing.
        changeSizeFilter.addAction("actionReoganizeSize");
        context.registerReceiver(sizeReceiver, changeSizeFilter);

    }


    private ArrayList<Double> latitudes = new ArrayList<Double>();//利于从中提取最大值，最小值
    private ArrayList<Double> longitudes = new ArrayList<Double>();

    private void initMapView() {
        mapView = new MapView(context);
        baiduMap = mapView.getMap();
        //普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //关闭交通图
        baiduMap.setTrafficEnabled(false);
        //关闭百度热力图
        baiduMap.setBaiduHeatMapEnabled(false);
        // The map is attached to matrix here, so mapView exists before applyMapViewAttributes sets
        // its layout params.
        matrix.addView(mapView);
    }

    @Override
    public void LoadingScreenOk(boolean success) {
        // Does nothing when there are no loaded records, so the bounds code never runs with empty
        // input from this path.
        if (tempFieldsValue == null || tempFieldsValue.isEmpty()) return;
        buildDisplayValues();
        addMarkers();
        computeMapBounds();
        // Centers the map first, then animateToBounds fits the bounding box half a second later.
        moveCamera(centerLat, centerLng);
        animateToBounds();
    }

    private void buildDisplayValues() {
        //条件中含有userid时保留全部数据，否则按userId去重
        if (!TextUtils.isEmpty(condition) && condition.toLowerCase().contains("userid")) {
            displayValues.addAll(tempFieldsValue);
        } else {
            ArrayList<String> userIds = new ArrayList<String>();
            for (SaveDatafieldsValue sa : tempFieldsValue) {
                // Keeps only the first record for each userId, in list order. For example, records
                // for users A, B, A yield A (first record) and B.
                if (!userIds.contains(sa.GetFieldValue("userId"))) {
                    displayValues.add(sa);
                    userIds.add(sa.GetFieldValue("userId"));
                }
            }
        }
    }

    private void computeMapBounds() {
        // Any count other than one uses the max and min of the collected coordinates as the box
        // corners, and the center is their midpoint.
        if (latitudes.size() != 1) {
            double latitude1 = Collections.max(latitudes);
            double latitude2 = Collections.min(latitudes);
            double longitude1 = Collections.max(longitudes);
            double longitude2 = Collections.min(longitudes);
            centerLat = (latitude1 + latitude2) / 2;
            centerLng = (longitude1 + longitude2) / 2;
            northEast = new LatLng(latitude1, longitude1);
            southWest = new LatLng(latitude2, longitude2);
        } else {
            // A single point would give a zero-size box, so it is padded by 0.0002 degrees on each
            // side. For example, latitude 30.0 becomes 29.9998 to 30.0002, and the center stays
            // 30.0.
            double latitude1 = latitudes.get(0) + 0.0002;
            double latitude2 = latitudes.get(0) - 0.0002;
            double longitude1 = longitudes.get(0) + 0.0002;
            double longitude2 = longitudes.get(0) - 0.0002;
            centerLat = (latitude1 + latitude2) / 2;
            centerLng = (longitude1 + longitude2) / 2;
            northEast = new LatLng(latitude1, longitude1);
            southWest = new LatLng(latitude2, longitude2);
        }
    }

    private void animateToBounds() {
        // The Handler posts to the calling thread's looper. The bounds fit starts 500 ms after
        // moveCamera's animation begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the northEast and southWest fields, so computeMapBounds must have run
                // first.
                LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            }
        }, 500);
    }


    private void moveCamera(double centerLat, double centerLng) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(centerLat, centerLng)));
    }

    /**
     * Used by GetDistance, so its result is in the same unit as this radius.
     */
    private static double EARTH_RADIUS_KM = 6378.137;

    private static double toRadians(double d) {
        // Converts degrees to radians. For example, 180 becomes π.
        return d * Math.PI / 180.0;
    }


    /**
     * Holds the marker coordinates in display order; the polyline connects them in this order.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private String condition;//条件
    private double centerLat;//中心纬度
    private double centerLng;//中心经度
    private LatLng northEast;  //视点  东北关键点经纬度
    private LatLng southWest;  //视点  西南关键点经纬度
    private BitmapDescriptor pathTexture;//划线texture

    private void addMarkers() {

        for (SaveDatafieldsValue sa : displayValues) {
            String latitude = sa.GetFieldValue("latitude");
            // A record missing either coordinate gets no marker and adds nothing to the bound
            // lists or points.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(sa.GetFieldValue("longitude"))) continue;//无经纬度的记录不标注
            latitudes.add(Double.parseDouble(latitude));//存放纬度
            String longitude = sa.GetFieldValue("longitude");
            longitudes.add(Double.parseDouble(longitude));//存放经度
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            points.add(latLng);
            markerOptions.position(latLng); //定义Maker坐标点

            // The marker icon is a rendered view: the layout's text shows the record's userId, and
            // its image comes from an asset bitmap.
            View inflate = LayoutInflater.from(context).inflate(R.layout.marker, null);
            ((TextView) inflate.findViewById(R.id.marker_tv)).setText(sa.GetFieldValue("userId"));
            ((ImageView) inflate.findViewById(R.id.marker_iv)).setImageBitmap(MyApp.getAssetsBitmap("bucunzai2.png"));
            markerIcon = BitmapDescriptorFactory.fromView(inflate);
            markerOptions.icon(markerIcon);

            baiduMap.addOverlay(markerOptions);//添加到地图
        }

        Map<String, Object> formNameOrIdAndCondition = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
        condition = (String) formNameOrIdAndCondition.get("CONDITION//");
        parseNeedLine((String) formNameOrIdAndCondition.get("OTHER//"));//needLine=1,gdMap

        //划线
        if (needLine.contains("1") && points != null && points.size() > 1) {
            List<BitmapDescriptor> textureList = new ArrayList<>();
            pathTexture = BitmapDescriptorFactory.fromResource(R.drawable.bdpath);
            textureList.add(pathTexture);

            List<LatLng> path = new ArrayList<>();
            List<Integer> texTureIndexs = new ArrayList<>();

            for (int i = 0; i < points.size(); i++) {
                path.add(points.get(i));
            }
            // A polyline with n points has n-1 segments. Each one gets texture index 0, so every
            // segment uses the single bdpath texture.
            for (int i = 0; i < points.size() - 1; i++) {
                texTureIndexs.add(0);
            }

            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .width(15)
                    .color(0xAAFF0000)
                    .points(path)
                    .customTextureList(textureList)
                    .textureIndex(texTureIndexs);
            baiduMap.addOverlay(mOverlayOptions);
        }

        //点击事件 Marker
        //添加点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                //往公共map<displayform,displayvalues> 放入该表单数据。
                String key = formName + showType;
                MyApplication.fieldsValueForDisplayMap.put(key, displayValues);
                // Counts every record, including those without coordinates, so selectPosition is
                // the index within displayValues.
                int i = 0;
                for (SaveDatafieldsValue values : displayValues) {
                    // Matches by exact double equality between the marker position and the
                    // record's parsed coordinates. If several records share a position, each match
                    // runs this body, and selectPosition ends at the last one.
                    if (!TextUtils.isEmpty(values.GetFieldValue("latitude")) && !TextUtils.isEmpty(values.GetFieldValue("longitude"))
                            && marker.getPosition().latitude == Double.parseDouble(values.GetFieldValue("latitude"))
                            && marker.getPosition().longitude == Double.parseDouble(values.GetFieldValue("longitude"))) {

                        MyApplication.selectPosition = i;//listview的第几个view
                        moveCamera(marker.getPosition().latitude, marker.getPosition().longitude);
                        final SaveDatafieldsValue v = values;
                        RelativeLayout relativeLayout = new RelativeLayout(context);
                        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        relativeLayout.setBackgroundResource(R.drawable.button_bg_focused_01);
                        relativeLayout.removeAllViews();
                        for (DefineFields dfBean : dfBeanListForListView) {
                            MyApplication.valueInThisView = v.GetFieldValue(dfBean.getName());
                            // The flag is true only while this one field's view is added, with
                            // valueInThisView holding that field's value.
                            MyApplication.isSetNow = true;
                            String showState = dfBean.getShowState();//以逗号分隔的状态列表
                            ArrayList<String> list = new ArrayList<>();
                            if (!TextUtils.isEmpty(showState)) {
                                list.addAll(Arrays.asList(showState.split(",")));
                            }
                            // A field is shown when it has no showState, when the record has no
                            // state, or when the state appears in the comma list. For example,
                            // showState "1,3" shows the field for state "3" and hides it for state
                            // "2".
                            if (TextUtils.isEmpty(showState) || TextUtils.isEmpty(v.GetFieldValue("state")) || list.contains(v.GetFieldValue("state"))) {

                                addOneView(dfBean, relativeLayout);
                            }
                            MyApplication.isSetNow = false;
                        }
                        MyApplication.nowBottomPosition = 0;

                        LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                        // The window is anchored at the marker position, with -150 passed as the
                        // InfoWindow offset argument.
                        InfoWindow mInfoWindow = new InfoWindow(relativeLayout, ll, -150);
                        baiduMap.showInfoWindow(mInfoWindow);
                    }
                    i++;
                }
                return false;//false,只有Marker被点击事件不能消耗掉，不会屏蔽掉地图4大事件
            }
        });
    }

    private void showMarkerAtLonLat(String s) {
        //意为 （表单lonlat=后面非condition）经度;纬度

        String latitude = s.split(";")[1];//纬度
        String longitude = s.split(";")[0];
        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        markerOptions.position(latLng); //定义Maker坐标点
        View inflate = LayoutInflater.from(context).inflate(R.layout.marker, null);
        (inflate.findViewById(R.id.marker_tv)).setVisibility(View.GONE);
        ((ImageView) inflate.findViewById(R.id.marker_iv)).setImageBitmap(MyApp.getAssetsBitmap("bucunzai2.png"));
        markerIcon = BitmapDescriptorFactory.fromView(inflate);
        markerOptions.icon(markerIcon);
        baiduMap.addOverlay(markerOptions);//添加到地图

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //移动到该点并放大到18级
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 18));
            }
        }, 500);
    }


    /**
     * Stays "" until parseNeedLine finds a needline entry, so the polyline check in addMarkers
     * fails by default.
     */
    private String needLine = "";

    private void parseNeedLine(String other) {
        if (!TextUtils.isEmpty(other)) {
            String[] split = other.split(",");
            for (String a : split) {
                if (a.toLowerCase().contains("needline")) {
                    // Takes the text after the first "=". For example, "needLine=1,gdMap" sets
                    // needLine to "1". Only the first matching entry is used.
                    needLine = a.split("=")[1];
                    break;
                }
            }

        }
    }

    // convert character array to string
    public static String convertToString(char[] data) {
        // Appends each char in order; an empty array yields "".
        String resultStr = "";
        for (int i = 0; i < data.length; i++) {
            resultStr += data[i];
        }
        return resultStr;
    }

    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        // The haversine formula gives the central angle between the two points. For example,
        // GetDistance(0, 0, 0, 1) gives an angle of about 0.017453 rad, times 6378.137, which is
        // about 111.32.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS_KM;

        return s;
    }

    /**
     * Each 5-bit value from 0 to 31 indexes one symbol of this alphabet. Both encoding and
     * decoding rely on this exact order.
     */
    private static String BASE32_CHARS = "0123456789bcdefghjkmnpqrstuvwxyz";

    //获取经纬度base32hash
    public String encode_geohash(double latitude, double longitude, int precision) {

        // Has one extra slot for a '\0' terminator, which is not copied into the returned string.
        char[] geohash = new char[precision + 1];
        double[] latInterval = {-90.0, 90.0};
        double[] lngInterval = {-180.0, 180.0};
        char[] bits = {16, 8, 4, 2, 1};
        int hashValueBits = 0;
        // True means the next bit halves the longitude interval. The flag carries over between
        // characters, so bits keep alternating across the whole hash.
        boolean canBeDivided = true;
        int idx = 0;
        int g = 0;
        while (idx < precision) {
            //五位一组进行二分
            for (int i = 0; i < 5; i++) {
                if (canBeDivided) {
                    double mid = (lngInterval[0] + lngInterval[1]) / 2;
                    if (longitude > mid) {
                        // bits[i] is the mask for position i within the 5-bit group, from 16 down
                        // to 1.
                        hashValueBits = hashValueBits | bits[i];
                        lngInterval[0] = mid;
                    } else {
                        lngInterval[1] = mid;
                    }
                } else {
                    double mid = (latInterval[0] + latInterval[1]) / 2;
                    if (latitude > mid) {
                        hashValueBits = hashValueBits | bits[i];
                        latInterval[0] = mid;
                    } else {
                        latInterval[1] = mid;
                    }
                }
                canBeDivided = !canBeDivided;
            }
            //取得这五位对应的32进制字符
            geohash[g++] = BASE32_CHARS.charAt(hashValueBits);
            hashValueBits = 0;
            idx++;
        }
        geohash[g] = '\0';

        String geohashstr = "";
        // Only the first precision characters are returned, so a precision of 0 yields "".
        for (int i = 0; i < precision; i++) {
            geohashstr += geohash[i];
        }

        return geohashstr;
    }

    //参数为当前点
    public String[] expand(String geohash) {

        // Diagonal cells come from applying the north or south step to the east or west neighbour.
        String eastNeighbour = getEastNeighbour(geohash);
        String westNeighbour = getWestNeighbour(geohash);
        String northNeibour = getNorthNeibour(geohash);
        String southNeibour = getSouthNeibour(geohash);
        String northwestNeighbour = getNorthNeibour(westNeighbour);
        String northeastNeighbour = getNorthNeibour(eastNeighbour);
        String southwestNeighbour = getSouthNeibour(westNeighbour);
        String southeastNeighbour = getSouthNeibour(eastNeighbour);

        // The order is: the cell itself, then E, W, N, S, NW, NE, SW, SE. Callers indexing the
        // array depend on this order.
        String expanderArr[] = {geohash, eastNeighbour, westNeighbour, northNeibour,
                southNeibour, northwestNeighbour, northeastNeighbour,
                southwestNeighbour, southeastNeighbour};
        return expanderArr;
    }

    //传入当前点
    public String getEastNeighbour(String geohash) {
        Map<String, Object> map = extractLonLatFromGeoStr(geohash);
        long lon = (long) map.get("lon");
        // One step east is the longitude cell index plus one. The latitude bits are kept unchanged
        // and re-interleaved with the new index.
        lon = lon + 1;
        String latBitStr = (String) map.get(("latBitStr"));
        return getGeoStrFrom(lon, latBitStr, true);
    }

    public String getWestNeighbour(String geohash) {
        Map<String, Object> map = extractLonLatFromGeoStr(geohash);
        long lon = (long) map.get("lon");
        lon = lon - 1;
        String latBitStr = (String) map.get(("latBitStr"));
        return getGeoStrFrom(lon, latBitStr, true);
    }

    public String getNorthNeibour(String geohash) {
        Map<String, Object> map = extractLonLatFromGeoStr(geohash);
        long lat = (long) map.get("lat");
        // One step north is the latitude cell index plus one. The longitude bits are passed
        // unchanged, and the false flag tells getGeoStrFrom to swap roles.
        lat = lat + 1;
        String lonBitStr = (String) map.get(("lonBitStr"));
        return getGeoStrFrom(lat, lonBitStr, false);
    }

    public String getSouthNeibour(String geohash) {
        Map<String, Object> map = extractLonLatFromGeoStr(geohash);
        long lat = (long) map.get("lat");
        lat = lat - 1;
        String lonBitStr = (String) map.get(("lonBitStr"));
        return getGeoStrFrom(lat, lonBitStr, false);
    }


    //传入当前点geo字符串
    public Map<String, Object> extractLonLatFromGeoStr(String geohash) {
        //每个字符取5位，交替分配给经度和纬度

        boolean isEvenBit = true;
        char[] bits = {16, 8, 4, 2, 1};
        long lon = 0;
        long lat = 0;
        String lonBitStr = "";
        String latBitStr = "";

        for (int idx = 0; idx < geohash.length(); idx++) {
            // Maps each character back to its 5-bit value. Bits then alternate between longitude
            // and latitude, starting with longitude.
            int val = BASE32_CHARS.indexOf(geohash.charAt(idx));
            for (int i = 0; i < 5; i++) {
                int bitNumber = val & bits[i];
                if (isEvenBit) {
                    if (bitNumber != 0) {
                        lonBitStr += "1";
                        // Builds the cell index bit by bit while also keeping the bit string, so
                        // neighbours can change the index and still know the original bit length.
                        // For example, "7" (00111) gives lonBitStr "011" (lon 3) and latBitStr
                        // "01" (lat 1).
                        lon = lon * 2 + 1;
                    } else {
                        lonBitStr += "0";
                        lon = lon * 2;
                    }
                } else {
                    if (bitNumber != 0) {
                        latBitStr += "1";
                        lat = lat * 2 + 1;
                    } else {
                        latBitStr += "0";
                        lat = lat * 2;
                    }
                }
                isEvenBit = !isEvenBit;
            }
        }

        Map<String, Object> p = new HashMap<>();
        p.put("lonBitStr", lonBitStr);
        p.put("latBitStr", latBitStr);
        p.put("lat", lat);//为了 + -1后，转换
        p.put("lon", lon);
        return p;
    }

    //另类的geohashencode
    public String getGeoStrFrom(long index, String bitStr, boolean isGetEastNeibour) {
        String p = Long.toBinaryString(index);//偶数位：经度二进制
        //补回高位的0：长度为奇数的Geohash经度比纬度多一位（纬度位数除以5余2，经度位数除以5余3）
        int bitCount = isGetEastNeibour ? bitStr.length() + (bitStr.length() % 5 == 2 ? 1 : 0) : bitStr.length() - (bitStr.length() % 5 == 3 ? 1 : 0);
        while (p.length() < bitCount) {
            p = "0" + p;
        }
        String q = bitStr;//奇数位：纬度二进制

        // After this swap, p always holds longitude bits and q latitude bits, matching the
        // longitude-first interleave below.
        if (!isGetEastNeibour) {
            q = p;
            p = bitStr;
        }

        String b32CodeStr = "";
        // Caps the output at the input hash's character count, since every 5 bits make one
        // character.
        int lenBitStr = (p.length() + q.length()) / 5;

        int idx = 0;
        boolean isEvenBit = true;

        while (idx < p.length()) {
            int bitNumber = 0;
            for (int i = 0; i < 5; i++) {
                if (isEvenBit) {
                    bitNumber = (bitNumber * 2 + (p.charAt(idx) - '0'));
                } else {
                    // When the latitude bits run out, this slot is not counted as a bit, but idx
                    // still advances.
                    if (idx < q.length()) {
                        bitNumber = (bitNumber * 2 + (q.charAt(idx) - '0'));
                    } else {
                        i--;
                    }
                    idx++;
                }
                isEvenBit = !isEvenBit;
            }

            // Continuing the east-of-"7" example, p "100" and q "01" interleave to 10010, which is
            // value 18, giving 'k'.
            char charAt = BASE32_CHARS.charAt(bitNumber);
            b32CodeStr += charAt;
            if (b32CodeStr.length() == lenBitStr) {
                break;
            }
        }

        return b32CodeStr;
    }

    @Override
    public void onDestroy() {
        // Unregisters only when the receiver is still registered. Unregistering one that is not
        // registered throws IllegalArgumentException.
        if (sizeReceiver != null) {
            context.unregisterReceiver(sizeReceiver);
            sizeReceiver = null;
        }
        super.onDestroy();
    }

    class SizeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("actionReoganizeSize")) {
                // A missing keyData extra gives a height of 0.
                int size = intent.getIntExtra("keyData", 0);
                Log.i("", "" + intent.getIntExtra("keyData", 0));
                ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.height = size;
                mapView.setLayoutParams(layoutParams);
                // The receiver handles a single resize and then unregisters itself. Nulling the
                // field keeps onDestroy from unregistering it a second time.
                context.unregisterReceiver(sizeReceiver);
                sizeReceiver = null;
            }
        }
    }
}
