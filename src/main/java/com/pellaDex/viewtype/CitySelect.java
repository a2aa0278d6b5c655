/*
 * Changes how an AreaSelect field reacts to a click. When a target is set, the click runs
 * executeTarget; otherwise it opens CitySelectActivity for a result, and onActivityResult writes
 * the chosen city back.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rennonia.view.CitySelect.CitySelectActivity;

public class CitySelect extends AreaSelect {

    public static final int GETADDRESS = 1;

    @Override
    protected void initListener(View view) {
        String target = dfBean.getTarget();

        //需要跳转
        if (!TextUtils.isEmpty(target)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeTarget(target, context, sdv);
                }
            });
        }else {
            // The context must be an Activity, since it is cast to one to start CitySelectActivity
            // with request code GETADDRESS.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).startActivityForResult(new Intent((Activity)context, CitySelectActivity.class), GETADDRESS);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful GETADDRESS result that carries data is handled here: the name becomes
        // the button text and the id goes to mMyApplication.setAreaId.
        if(requestCode == GETADDRESS && resultCode == Activity.RESULT_OK &&null != data){
            String areaName = data.getExtras().getString("AREANAME");//得到新Activity 关闭后返回的数据,城市名
            String areaId = data.getExtras().getString("AREAID");//得到新Activity 关闭后返回的数据,城市id
            ((android.widget.Button)view).setText(areaName);
            mMyApplication.setAreaId(areaId);
        }
        // Called for every result, handled or not, so AreaSelect still sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
