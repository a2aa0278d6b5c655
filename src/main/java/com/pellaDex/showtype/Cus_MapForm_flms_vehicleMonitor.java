/*
 * Draws vehicle markers whose icon reflects the record's state and speed: offline for an empty,
 * "0", "下线", or unrecognised state, and for an online state ("1" or "在线") either parked or moving
 * depending on speed. For online vehicles it also overwrites the record's state field with a
 * readable label.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.cymevo.yd.R;

public class Cus_MapForm_flms_vehicleMonitor extends MapForm {

    @Override
    protected void setTargetOverLay(SaveDatafieldsValue value) {
        String state = value.GetFieldValue("state");
        String speed = value.GetFieldValue("Speed");
        View view = LayoutInflater.from(context).inflate(R.layout.cus_marker_flms_vehicle_monitor, null);
        TextView title = (TextView) view.findViewById(R.id.marker_tv);
        title.setText(value.GetFieldValue("name"));
        ImageView iv = (ImageView) view.findViewById(R.id.marker_iv);
        if (TextUtils.isEmpty(state)) {
            iv.setImageResource(R.drawable.cus_loc_offline);
        } else if (TextUtils.equals(state, "0") ||TextUtils.equals(state, "下线")) {
            iv.setImageResource(R.drawable.cus_loc_offline);
        } else if (TextUtils.equals(state, "1") ||TextUtils.equals(state, "在线")) {
            // An empty speed or exactly "0" counts as parked. Any other text, such as "0.0",
            // counts as moving. The state field is rewritten to "停车中" or "移动中", so later readers
            // of the record see the label instead of "1".
            if (TextUtils.isEmpty(speed) || TextUtils.equals(speed, "0")) {
                iv.setImageResource(R.drawable.cus_loc_online);
                value.SetFieldValue("state", "停车中");
            } else {
                iv.setImageResource(R.drawable.cus_loc_moving);
                value.SetFieldValue("state", "移动中");
            }
        } else {
            iv.setImageResource(R.drawable.cus_loc_offline);
        }
        bdTarget = BitmapDescriptorFactory.fromView(view);
        markerOptions.icon(bdTarget);
        baiduMap.addOverlay(markerOptions);
    }
}
