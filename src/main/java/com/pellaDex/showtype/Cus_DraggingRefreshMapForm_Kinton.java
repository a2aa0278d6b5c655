/*
 * Builds a map form. A horizontal layout holds the left form and a vertical column, and that
 * column holds the classify area, the top form and a Baidu map with a bottom-centred unlock button
 * laid over it. setAttribute also starts a location client. It either styles the layout from
 * attributeid or, when there is none, may register a broadcast receiver. The button gets its click
 * handler only in LoadingScreenOk.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.rennonia.base.bean.AttributeBean;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.R;

import java.util.HashMap;

public class Cus_DraggingRefreshMapForm_Kinton extends DraggingRefreshMapForm {

    private Button unlockButton;

    @Override
    protected void setAttribute() {

        // One MATCH_PARENT params object is shared by parentLayout and listFormLL.
        LinearLayout.LayoutParams the_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout = new LinearLayout(context);
        parentLayout.setLayoutParams(the_layout);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addLeftForm(parentLayout);

        listFormLL = new LinearLayout(context);
        listFormLL.setLayoutParams(the_layout);
        listFormLL.setOrientation(LinearLayout.VERTICAL);
        addClassfyLinearLayout(listFormLL);
        parentLayout.addView(listFormLL);

        // With no attributeid, the broadcast receiver is registered only when the current matrixRL
        // is the no-scroll middle container and not parentMiddleRL. Otherwise the attribute id is
        // parsed and its attributes are applied to parentLayout.
        if (TextUtils.isEmpty(attributeid)) {

            if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL
                    && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {

                registerBroadcasterReceiver();
            }
        } else {

            AttributeBean attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            SetAttributeUtils.getInstance(context).setAttribute(parentLayout, null, attributeBean);
        }
        addTopForm(listFormLL);


        bMapView = new MapView(context);

        baiduMap = bMapView.getMap();

        LinearLayout.LayoutParams the_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bMapView.setLayoutParams(the_lp);
        bMapView.setBackgroundColor(Color.BLACK);
        // Sets up a normal map with the traffic and heat map layers off and the my-location layer
        // on.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        this.locationClient = new LocationClient(context);
        locationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();	//设置定位参数
        locationClient.start(); //启动定位

        RelativeLayout rlContainView = new RelativeLayout(context);
        RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlContainView.setLayoutParams(bParams);

        unlockButton = new Button(context);
        RelativeLayout.LayoutParams bbParams = new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is centred at the bottom. The width of 400 and the margin of 50 are in raw pixels.
        bbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bbParams.setMargins(0, 0, 0, 50);
        unlockButton.setLayoutParams(bbParams);
        unlockButton.setText("解锁车辆");
        unlockButton.setTextColor(Color.WHITE);
        unlockButton.setBackgroundColor(context.getResources().getColor(R.color.blue));
        unlockButton.setTextSize(18);
        // The map is added before the button, so the RelativeLayout draws the button on top of the
        // map.
        rlContainView.addView(bMapView);
        rlContainView.addView(unlockButton);
        listFormLL.addView(rlContainView);
        // parentLayout, which now holds the whole view tree, is added to the inherited matrix
        // container.
        matrix.addView(parentLayout);
    }

    @Override
    public void LoadingScreenOk(boolean b) {
        // The superclass handling runs first, and the click handler is attached only once loading
        // is reported.
        super.LoadingScreenOk(b);

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TargetManager manager = new TargetManager();
                // The command joins two entries with "[^]", isNeedLogin:1 and a showDialog entry
                // naming Kinton_M_selectRentType,freeForm, and is sent with an empty parameter
                // map.
                manager.judge(context, "isNeedLogin:1[^]showDialog:" + "Kinton_M_selectRentType,freeForm", new HashMap<>(), null);
            }
        });
    }
}
