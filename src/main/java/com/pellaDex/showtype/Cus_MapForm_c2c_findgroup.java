/*
 * Shows a map of groups, one marker per record, with the group's name, member count, and
 * introduction drawn into the marker image. Tapping a marker finds the record at the same
 * coordinates and asks the server for the group's owner table with the group id and the current
 * user id. The reply decides the next page. A success for the "addgroup" request opens the group
 * chat, and any other reply opens the join-group page. selectedId carries the tapped group from
 * the click to that reply.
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
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.PhoneInterceptUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_MapForm_c2c_findgroup extends MapForm implements UploadDataIf {

    /**
     * Set in the marker click handler and read in uploadResponse. It keeps its previous value,
     * initially empty, when a tap matches no record.
     */
    private String selectedId = "";
    private UploadToServer uploadServer;
    MyApplication app;
    @Override
    protected void setTargetOverLay(SaveDatafieldsValue value) {
        View view = LayoutInflater.from(context).inflate(R.layout.cus_marker_c2c_findgroup, null);
        TextView groupname = (TextView) view.findViewById(R.id.groupname);
        groupname.setText(value.GetFieldValue("GroupName"));
        TextView groupmember = (TextView) view.findViewById(R.id.groupmember);
        // The member count is shown with the "人" suffix. For example, a value of 12 displays as
        // "12人".
        groupmember.setText(value.GetFieldValue("member") + "人");
        TextView groupitd = (TextView) view.findViewById(R.id.groupitd);
        groupitd.setText(value.GetFieldValue("GroupIntroduce"));
        // The inflated view is rendered into a bitmap for the marker icon, so later changes to the
        // view do not affect markers already on the map.
        bdTarget = BitmapDescriptorFactory.fromView(view);
        markerOptions.icon(bdTarget);
        baiduMap.addOverlay(markerOptions);
        // The uploader and application are assigned here, once per marker drawn. The click handler
        // uses both, so they are ready by the time any marker exists to be tapped.
        uploadServer =new UploadToServer(context,this);
        app=(MyApplication)context.getApplicationContext();
    }

    @Override
    protected void setOverLayListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The lookup and request run only when isFastClick returns true. Otherwise the tap
                // is ignored.
                if (PhoneInterceptUtils.isFastClick()) {
                    int markeridx = 0;
                    for (SaveDatafieldsValue value : fieldsValueForDisplay) {
                        // A record matches only when both stored coordinates exactly equal the
                        // marker's position as doubles. The loop does not stop at a match, so if
                        // two records share a position the last one wins. Records with an empty
                        // latitude or longitude are skipped before parsing.
                        if (!TextUtils.isEmpty(value.GetFieldValue("latitude")) && !TextUtils.isEmpty(value.GetFieldValue("longitude")) && marker.getPosition().latitude == Double.parseDouble(value.GetFieldValue("latitude")) && marker.getPosition().longitude == Double.parseDouble(value.GetFieldValue("longitude"))) {
                            selectedId = value.GetFieldValue("Id");
                        }
                        markeridx++;
                    }
                    String[] params = {"groupid","uId"};
                    String[] values = {selectedId,app.getUserID()};
                    List<String> listParams = Arrays.asList(params);
                    List<String> listValues = Arrays.asList(values);
                    // The outcome comes back to uploadResponse with "addgroup" as its operation
                    // type.
                    uploadServer.uploadStart("getGroupOwnerTable", "Id", "", "newForm", listParams, listValues, "addgroup", "数据提交中", Const.ONLY_ONE_TIME);
                }
                return false;
            }
        });
    }

    @Override
    public void uploadResponse(String s, String s1) {
        // Only a reply that starts with "success" counts as success here. A success with any other
        // operation type does nothing.
        if(s.startsWith("success")){
            //请求成功
            if("addgroup".equals(s1)){
                //请求为获取群主，弹出页面
                Map<String, Object> formParams = new HashedMap();
                // For example, a group id of 42 gives "chatPage:g.Id=42".
                formParams.put("transferParams", "chatPage:g.Id=" + selectedId);
                new TargetManager().judge(context, "goto:chatPage,GroupChatForm", formParams, null);
            }
        }else{
            //请求失败，说明需申请入群
            Map<String, Object> formParams = new HashedMap();
            // Any reply not starting with "success", for any request, sends the user to the
            // join-group page for the same selectedId.
            formParams.put("transferParams", "joinGroupPage:g.Id=" + selectedId);
            new TargetManager().judge(context, "goto:joinGroupPage,freeForm", formParams, null);
        }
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
        // The broadcast receiver is registered only when no attribute id is set, the matrix is the
        // no-scroll middle container, and it is not the plain middle one. With an attribute id,
        // its parsed settings are applied to the whole layout instead.
        if (TextUtils.isEmpty(attributeid)) {
            if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL
                    && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
                //注册广播接收者
                registerBroadcasterReceiver();
            }
        } else {
            //解析属性设定ID
            SetAttributeUtils.getInstance(context).setAttribute(parentLayout, null, AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context));
        }
        addTopForm(listFormLL);
        //百度地图
        bMapView = new MapView(context);
        baiduMap = bMapView.getMap();
        // The map fills the column's width and wraps its height. It is added below the top form
        // because addTopForm runs first.
        LinearLayout.LayoutParams bmLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bMapView.setLayoutParams(bmLP);
        bMapView.setBackgroundColor(Color.BLACK);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置地图显示模式
        baiduMap.setTrafficEnabled(false);// 交通状况
        baiduMap.setBaiduHeatMapEnabled(false);// 百度热力图
        baiduMap.setMyLocationEnabled(true);// 我的位置
        locationClient = new LocationClient(context); // 声明LocationClient类
        // The listener is registered and the options are set before start, so the first location
        // fix already reaches myListener.
        locationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();
        locationClient.start();// 开始定位
        listFormLL.addView(bMapView);
        matrix.addView(parentLayout);
    }
}
