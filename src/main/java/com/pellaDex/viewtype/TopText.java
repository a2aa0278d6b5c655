/*
 * Builds a top text label and stores it in the static MyApplication.titleTV, so the latest
 * instance replaces any earlier one and other code can reach it through that field. The label
 * starts black at a screen-scaled size of 16. It then takes an optional title, line limit, colour,
 * size and gravity from attributeBean. Its click listener, set in initListener, passes a fixed
 * goto target to TargetManager. init runs before attributeBean is read, and the remaining
 * lifecycle callbacks do nothing.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * 描述：顶部按钮
 */
public class TopText extends ParentView {

    /**
     * Held only to read the screen metrics used for text scaling.
     */
    MyApplication application;

    @Override
    public View createView(Context context, DefineFields fields, RelativeLayout rl, Map<String, Object> params) {
        init(context, rl, fields, params);

        application = (MyApplication) context.getApplicationContext();

        // Writing to a static field makes the new TextView shared application-wide, and it stays
        // reachable there after this object is gone.
        MyApplication.titleTV = new TextView(context);
        MyApplication.titleTV.setTextColor(Color.BLACK);
        MyApplication.titleTV.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth, application.screenHeight, 16, application.densityDPI));

        // Handles attributes the same way as the title-less text view, but without the underline
        // option.
        if (!attributeBean.isDefault()) {
            String title = attributeBean.getTitle();
            if (title != null) {
                MyApplication.titleTV.setText(title);
            }

            //获取设置的行数
            String maxLines = attributeBean.getMaxLines();
            if (!TextUtils.isEmpty(maxLines)) {
                if (maxLines.equals("1")) {
                    MyApplication.titleTV.setSingleLine(true);
                } else {
                    // For example, "2" limits the label to two lines with a trailing ellipsis;
                    // non-numeric text throws NumberFormatException.
                    MyApplication.titleTV.setMaxLines(Integer.parseInt(maxLines));
                    MyApplication.titleTV.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            int textColor = attributeBean.getTextColor();
            // A colour of 0 is treated as not set.
            if (textColor != 0) {
                MyApplication.titleTV.setTextColor(textColor);
            }
            float textSize = attributeBean.getTextSize();
            if (textSize != 0) {
                MyApplication.titleTV.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth, application.screenHeight, textSize, application.densityDPI));
            }
            String gravity = attributeBean.getGravity();
            if (!TextUtils.isEmpty(gravity)) {
                MyApplication.titleTV.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
            }
        }
        // Registers the label with the parent class and returns it as the view for this field.
        setView(MyApplication.titleTV,this);
        return MyApplication.titleTV;
    }

    @Override
    public void setChildViewAttribute() {

    }

    /**
     * Attaches the listener to MyApplication.titleTV, not to the view argument, so it targets
     * whichever label was created last.
     */
    @Override
    protected void initListener(View view) {

        MyApplication.titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现点击该控件的跳转
                TargetManager targetManager=new TargetManager();
                // Each click builds a new TargetManager, which resolves the goto string with an
                // empty parameter map and a null last argument.
                targetManager.judge(context, "goto:0,DevelopOperationController", new HashedMap(), null);
            }
        });
    }

    @Override
    public void onResetValue(Map<String, Object> params) {
        super.onResetValue(params);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    /**
     * Key events pass through unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }
}
