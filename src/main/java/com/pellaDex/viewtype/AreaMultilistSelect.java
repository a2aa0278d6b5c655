/*
 * Area field shown as a button that opens AreaMultilistSelect45Activity with the located district
 * as its default, and takes back the chosen area in onActivityResult. locateAndSetText shows a
 * locating text. It then either uses a stored area id and shows that row's OaAreas name at once,
 * or waits for the Baidu location callback to show the district. Both paths start a location
 * lookup. When the district matches an OaAreas row, the callback saves that row's id as the
 * application's area id and last area. A picked area sets the application's area id and triggers a
 * page refresh after 500 ms.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.view.AreaSelect.AreaMultilistSelect45Activity;
import com.pellaDex.biz.TargetManager;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.map.HashedMap;

/**
 * 地区选择控件
 *
 */
public class AreaMultilistSelect extends AreaSelect {
    //关于地址的标志值，要和Activity中的接收值一致
    public static final int SELECT_AREA = 1;
    /**
     * Area id the application held when locateAndSetText ran; empty marks a first visit.
     */
    String savedAreaId;
    /**
     * areaId and district are set only in the location callback, so a tap before it arrives sends
     * null extras to the picker.
     */
    protected String areaId;
    protected String district;

    @Override
    protected void initListener(final View view) {
        // 响应触发方法
        final String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    executeTarget(target,context, sdv);
                }
            });
        } else {
            // Every tap opens the picker at once, with no editable check and no guard on the
            // locating text.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            AreaMultilistSelect45Activity.class);
                    intent.putExtra("ditrictAreaId", areaId);
                    intent.putExtra("district", district);

                    ((Activity) context).startActivityForResult(intent,
                            AreaMultilistSelect.this.getShortHashCode()
                                    + SELECT_AREA);
                }

            });
        }

    }

    @Override
    protected void locateAndSetText() {
        //判断是否进来过Activity，有的话取出来，没有的话进行定位，取定位信息的城市
        savedAreaId = mMyApplication.getAreaId();
        if (TextUtils.isEmpty(savedAreaId)) {
            //没有默认区域值则定位
            ((Button) view).setText("正在定位");
            getdistrictandareaid();
            initListener(this.view);
        } else {
            ((Button) view).setText("正在定位");
            // A stored id with no OaAreas row shows the error text and starts neither a location
            // lookup nor a listener.
            List<OaAreasBean> oaAreasList = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ", new String[]{savedAreaId});
            if (!oaAreasList.isEmpty()) {
                //取上次定位信息，并将areaId上传
                getdistrictandareaid();
                ((Button) view).setText(oaAreasList.get(0).getAreaname());
                initListener(this.view);
            } else {
                ((Button) view).setText("选址异常");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is this instance's short hash code plus SELECT_AREA, and the result
        // code must also equal SELECT_AREA, so other controls' results are skipped.
        if (requestCode == this.getShortHashCode() + SELECT_AREA && resultCode == SELECT_AREA) {
            String currentAreaId = data.getStringExtra("currentAreaId");
            String currentAreaName = data.getStringExtra("currentAreaName");
            ((Button) view).setText(currentAreaName);

            // lastAreaId and lastAreas keep the located areaId, while the current area id becomes
            // the picked one.
            mMyApplication.putString("lastAreaId", areaId);
            mMyApplication.setAreaId(currentAreaId);
            String tempString = getOtherAreas(areaId);
            mMyApplication.putString("lastAreas", tempString);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HashedMap params = new HashedMap();
                    new TargetManager().judge(context,
                            "refresh:", params, null);
                }
            }, 500L);
        }
    }

    public void getdistrictandareaid() {
        String uid = mMyApplication.getUserID();
        //调用百度地位接口获取省市区信息
        locationClient = new BaiduLocationV7_0(context, uid);
        locationClient.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
            @Override
            public void backlocation(String message, HashMap<String, String> data) {
                if (locationClient != null) {
                    System.out.println("locationdata::::::::" + message);
                    if (locationClient != null) {
                        locationClient.stop();
                        locationClient = null;
                    }
                }
                district = data.get("district");
                List<OaAreasBean> oaAreasList2 = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{district});

                //这里还要做一个判断，因为百度地图返回的省市区信息不一定在数据库内有覆盖
                if (oaAreasList2.isEmpty() || "-1".equals(oaAreasList2.get(0).getAreaId())) {
                    // With a stored area the button keeps the name set in locateAndSetText; only a
                    // first visit shows the error text.
                    if (savedAreaId.isEmpty()) {
                        ((Button) view).setText("选址异常");
                    }
                    return;
                }
                areaId = oaAreasList2.get(0).getAreaId();

                // A match overwrites the application's area id with the located one, even when a
                // stored id's name is on the button.
                mMyApplication.putString("lastAreaId", areaId);
                mMyApplication.setAreaId(areaId);
                String tempString = getOtherAreas(areaId);
                mMyApplication.putString("lastAreas", tempString);

                //如果第一次进来，或者在Activity刚启动之后，缓存信息没有更新的话，就取当前定位点进行定位。
                if (savedAreaId.isEmpty()) {
                    ((Button) view).setText(district);
                }
            }

        });
        // Starts the lookup; the callback runs later and stops the client after its first result.
        locationClient.star();
    }

}
