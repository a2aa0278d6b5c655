/*
 * Shows sources on a map, one marker per record, labelled with the record's name. Tapping a marker
 * looks up the record at the same coordinates to read its related id and release type. The release
 * type picks one of three detail pages, each given that id in its transfer parameters. The layout
 * is a horizontal row holding a left form and a vertical column, and the column stacks the
 * category bar, the top form, and the map.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.PhoneInterceptUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_MapForm_c2c_findsource extends MapForm {

    private BitmapShowUtils bitmapShowUtils;
    @Override
    protected void setTargetOverLay(SaveDatafieldsValue value) {
        bitmapShowUtils = new BitmapShowUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cus_marker_c2c_findsource, null);
        TextView title = (TextView) view.findViewById(R.id.marker_tv);
        title.setText(value.GetFieldValue("name"));
        // The marker view is turned into a bitmap, so each marker carries a fixed snapshot of its
        // name.
        bdTarget = BitmapDescriptorFactory.fromView(view);
        markerOptions.icon(bdTarget);
        baiduMap.addOverlay(markerOptions);
    }

    @Override
    protected void setOverLayListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Navigation happens only when isFastClick returns true. Other taps are ignored.
                if (PhoneInterceptUtils.isFastClick()) {
                    String markeridx = "";
                    String releaseType = "";
                    int index = 0;
                    for (SaveDatafieldsValue value : fieldsValueForDisplay) {
                        // A record matches only on exact double equality of both coordinates, and
                        // the last match wins because the loop never breaks. With no match, both
                        // values stay empty.
                        if (!TextUtils.isEmpty(value.GetFieldValue("latitude")) && !TextUtils.isEmpty(value.GetFieldValue("longitude")) && marker.getPosition().latitude == Double.parseDouble(value.GetFieldValue("latitude")) && marker.getPosition().longitude == Double.parseDouble(value.GetFieldValue("longitude"))) {
                            markeridx = value.GetFieldValue("relateId");
                            releaseType = value.GetFieldValue("releaseType");
                        }
                        index++;
                    }
                    Map<String, Object> formParams = new HashedMap();
                    // "租赁" and "闲置" each have their own page. Every other release type goes to the
                    // sell page, including the empty value left when no record matched.
                    if (releaseType.equals("租赁")) {
                        // Two targets share the id, joined by "[^]". For example, id 7 gives
                        // "ShopDetailsADForm:a.Id=7[^]ShopDetailsContent:s.Id=7".
                        formParams.put("transferParams", "ShopDetailsADForm:a.Id=" + markeridx + "[^]ShopDetailsContent:s.Id=" + markeridx);
                        new TargetManager().judge(context, "goto:ShopDetailsPage,copForm", formParams, null);
                    } else if (releaseType.equals("闲置")) {
                        formParams.put("transferParams", "leaveShopDetails:s.Id=" + markeridx);
                        new TargetManager().judge(context, "goto:leaveShopDetails,freeForm", formParams, null);
                    } else {
                        // The sell page also takes two targets separated by "[^]", both with the
                        // same relateId.
                        formParams.put("transferParams", "SellShopDetailsADForm:a.Id=" + markeridx + "[^]SellShopDetailsContent:s.Id=" + markeridx);
                        new TargetManager().judge(context, "goto:SellShopDetailsPage,copForm", formParams, null);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void setAttribute() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(llParams);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addLeftForm(parentLayout);
        listFormLL = new LinearLayout(context);
        listFormLL.setLayoutParams(llParams);
        listFormLL.setOrientation(LinearLayout.VERTICAL);
        //添加功能分类栏
        addClassfyLinearLayout(listFormLL);
        parentLayout.addView(listFormLL);
        // The receiver is registered only when there is no attribute id and the matrix is the
        // no-scroll middle container. Otherwise the parsed attribute bean styles the whole row.
        if (TextUtils.isEmpty(attributeid)) {
            if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL
                    && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
                //注册广播接收者
                registerBroadcasterReceiver();
            }
        } else {
            //存在属性设定ID时，使用该属性设定ID来初始化界面属性
            AttributeBean attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(parentLayout, null, attributeBean);
        }
        addTopForm(listFormLL);
        //百度地图
        bMapView = new MapView(context);
        baiduMap = bMapView.getMap();
        LinearLayout.LayoutParams bmLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bMapView.setLayoutParams(bmLP);
        bMapView.setBackgroundColor(Color.BLACK);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置地图显示模式
        baiduMap.setTrafficEnabled(false);// 交通状况
        baiduMap.setBaiduHeatMapEnabled(false);// 百度热力图
        baiduMap.setMyLocationEnabled(true);// 我的位置
        locationClient = new LocationClient(context); // 声明LocationClient类
        // The listener is registered before start, so location updates from the first fix onward
        // reach myListener.
        locationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();
        locationClient.start();// 开始定位
        listFormLL.addView(bMapView);
        matrix.addView(parentLayout);
    }
}
