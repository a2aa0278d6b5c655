/*
 * Area field shown as a button that shows a loading text, resolves an area from a stored area id
 * or a Baidu location lookup, then lets the user open AreaFragmentSelectActivity for another
 * choice. locateAndSetText starts everything: it reads the editable flag, opens the ACache and
 * calls getdistrictandareaid. That method's asynchronous callback fills areaId and district and
 * updates the application's area id. onActivityResult accepts only this instance's request code,
 * stores the choice in the cache and application, and schedules a page refresh.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.view.AreaFragmentSelect.AreaFragmentSelectActivity;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.ACache;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.map.HashedMap;

/**
 * 地区选择控件
 *
 */
public class AreaFragment123Select extends AreaSelect {


    /**
     * Copy of the "editable" map value; clicks open the picker only when it equals "1".
     */
    String editableFlag;

    /**
     * Carries the chosen area name between visits: onActivityResult clears it before storing the
     * new pair, and the location callback prefers its currentAreaName over the stored row's name.
     */
    private ACache cache;
    /**
     * Area id the application held when locateAndSetText ran; empty marks a first visit and
     * decides whether the callback shows the district or a stored name.
     */
    String savedAreaId;
    Handler handler = new Handler();

    //关于地址的标志值，要和Activity中的接收值一致
    public static final int SELECT_AREA = 1;

    String currentAreaId;
    String currentAreaName;

    //这两个是展示列表默认定位的参数接收
    protected String areaId;
    /**
     * Both are assigned only in the location callback, so they stay null until a matching location
     * result arrives.
     */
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
            //延时监听事件。
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is attached 7000 ms after this call, so taps during the first
                    // seven seconds get no response.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals(editableFlag, "1")) {
                                // If the button still shows the loading text, no location result
                                // has replaced it yet, so a toast is shown instead of opening the
                                // picker.
                                if (((Button) view).getText() == "加载中...") {
                                    Toast.makeText(context, "地位失败，请打开GPS地位功能重新启动", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The default position goes into the cache and the intent
                                    // extras under the same keys.
                                    cache.put("ditrictAreaId", areaId);
                                    cache.put("district", district);
                                    Intent intent = new Intent(context,
                                            AreaFragmentSelectActivity.class);
                                    intent.putExtra("ditrictAreaId", areaId);
                                    intent.putExtra("district", district);

                                    ((Activity) context).startActivityForResult(
                                            intent,
                                            AreaFragment123Select.this
                                                    .getShortHashCode()
                                                    + SELECT_AREA);
                                }

                            }

                        }
                    });
                }
            }, 7000L);
        }

    }

    @Override
    protected void locateAndSetText() {
        ((Button) view).setText("加载中...");
        editableFlag = (String) mMapp.get("editable");
        //下面是缓存的用法
        cache = ACache.get(context);
        Log.e("Tag", "upperAreaName:: " + cache.getAsString("currentAreaName"));

        //判断是否进来过Activity，有的话取出来，没有的话进行定位，取定位信息的城市
        savedAreaId = mMyApplication.getAreaId();
        // No stored id: locate with a null list, which the callback never reads, since it reads
        // that list only when savedAreaId is non-empty.
        if (TextUtils.isEmpty(savedAreaId)) {
            //没有默认区域值则取百度地位点并将areaId上传
            getdistrictandareaid(null);
            initListener(this.view);
        } else {
            // A stored id is checked against OaAreas first; the row found is passed on so its name
            // can be shown when the cache holds no chosen name.
            List<OaAreasBean> oaAreasList = sqLite.getOaAreas("SELECT * FROM OaAreas where areaId = ? ", new String[]{savedAreaId});
            if (!oaAreasList.isEmpty()) {
                //取上次定位信息，并将areaId上传
                getdistrictandareaid(oaAreasList);
                initListener(this.view);
            } else {
                ((Button) view).setText("选址异常");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code (short hash code plus SELECT_AREA) and the result code must match,
        // so results meant for other controls on the same activity are ignored.
        if ( requestCode == this.getShortHashCode() + AreaFragment123Select.SELECT_AREA && resultCode == AreaFragment123Select.SELECT_AREA) {
            currentAreaId = data.getStringExtra("currentAreaId");
            currentAreaName = data.getStringExtra("currentAreaName");
            ((Button) view).setText(currentAreaName);

            cache.clear();
            cache.put("currentAreaId",currentAreaId);
            cache.put("currentAreaName",currentAreaName);
            // lastAreaId and lastAreas come from the located areaId, while the application's
            // current area id becomes the picked currentAreaId.
            mMyApplication.putString("lastAreaId", areaId);
            mMyApplication.setAreaId(currentAreaId);
            String tempString = getOtherAreas(areaId);
            mMyApplication.putString("lastAreas", tempString);
            // Refresh after half a second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 500 ms later and fires the "refresh:" target with empty parameters.
                    HashedMap params = new HashedMap();
                    new TargetManager().judge(context,
                            "refresh:", params, null);
                }
            }, 500L);

        }
    }

    public void getdistrictandareaid(final List<OaAreasBean> oaAreasList) {
//调用百度地位接口获取省市区信息
        String uid = mMyApplication.getUserID();
        locationClient = new BaiduLocationV7_0(context, uid);
        locationClient.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {

            @Override
            public void backlocation(String message, HashMap<String, String> data) {
                // The client is stopped and cleared on the first callback, so each lookup delivers
                // one result.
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
                // Without a match the stored area stays, and only its name is shown below.
                boolean located = !oaAreasList2.isEmpty() && !"-1".equals(oaAreasList2.get(0).getAreaId());
                // An unmatched district with no stored area shows the error text and leaves areaId
                // unset.
                if (!located && savedAreaId.isEmpty()) {
                    ((Button) view).setText("选址异常");
                    return;
                }
                // A match replaces the stored last area and the application's area id with the
                // located one, even when a stored id existed.
                if (located) {
                    areaId = oaAreasList2.get(0).getAreaId();

                    mMyApplication.putString("lastAreaId", areaId);
                    mMyApplication.setAreaId(areaId);
                    String tempString = getOtherAreas(areaId);
                    mMyApplication.putString("lastAreas", tempString);
                }

                //如果第一次进来，或者在Activity刚启动之后，缓存信息没有更新的话，就取当前定位点进行定位。
                if (savedAreaId.isEmpty()) {
                    ((Button) view).setText(district);
                } else {
                    // With a stored area, a name picked earlier and kept in the cache wins over
                    // the stored row's name.
                    if (cache.getAsString("currentAreaName") != null) {
                        ((Button) view).setText(cache.getAsString("currentAreaName"));
                    } else if (cache.getAsString("currentAreaName") == null) {
                        ((Button) view).setText(oaAreasList.get(0).getAreaname());
                    }
                }
            }

        });
        // Starts the lookup; the callback above runs later, once a location result arrives.
        locationClient.star();
    }
}
