/*
 * Base class for title-plus-value form rows. createCopView builds the horizontal copViewLL and, if
 * the field has a title, adds a title view first. Subclasses such as Checkbox and CopPwd call
 * init, then createCopView, and then append their own value views, so the value follows the title.
 * createView here returns null, which leaves building the row to the subclasses.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class CopView extends ParentView {
    protected LinearLayout copViewLL;

    MyApplication application;

    /**
     * Reads context, dfBean and attributeBean, so it must run after init, which is the order the
     * subclasses here use.
     */
    protected void createCopView(){
        application = (MyApplication) context.getApplicationContext();

        copViewLL = new LinearLayout(context);
        copViewLL.setOrientation(LinearLayout.HORIZONTAL);
        // Image, MultiText and Checkbox rows align their children to the top; all other rows
        // centre them vertically.
        if ((this instanceof Image) || (this instanceof MultiText) || (this instanceof Checkbox)) {//图片 || 多文本输入框 || checkBox
            copViewLL.setGravity(Gravity.LEFT | Gravity.TOP);
        } else {
            copViewLL.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        String title = dfBean.getTitle();
        // An empty title adds no view, which leaves copViewLL empty for the value.
        if (!TextUtils.isEmpty(title)) {
            if (title.contains(".png") || title.contains(".jpg")) {
                ImageView iv = new ImageView(context);
                iv.setPadding(5, 5, 5, 5);

                //图片大小
                int size = mMyApplication.getApplicationSize(context)[0];
                // The side is 4/50 of the first value from getApplicationSize, with integer
                // division; 720 gives 2880 / 50 = 57.
                int img_w = size * 4 / 50;

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(img_w, img_w);
                // The square image box is centred vertically even when the row aligns to the top.
                lp3.gravity = Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(lp3);
                copViewLL.addView(iv);
            } else {
                TextView tmpTitle = new TextView(context);
                tmpTitle.setText(title);
                tmpTitle.setTextColor(Color.BLACK);
                // Text titles start black at a scaled base size of 16.
                tmpTitle.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,application.screenHeight, 16,application.densityDPI));
                // Custom attributes are applied only when attributes are not default. The title
                // view is added in both cases.
                if (!attributeBean.isDefault()) {//不使用默认
                    // Colour and size values of 0 count as unset and keep the defaults set above.
                    if (attributeBean.getCopTextColor() != 0) {
                        tmpTitle.setTextColor(attributeBean.getCopTextColor());
                    }

                    if (attributeBean.getTextSize() != 0) {
                        tmpTitle.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,application.screenHeight, attributeBean.getTextSize(),application.densityDPI));
                    }

                    if (!TextUtils.isEmpty(attributeBean.getGravity())) {
                        tmpTitle.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(attributeBean.getGravity()));
                    }

                }
                copViewLL.addView(tmpTitle);
            }
        }
    }

    @Override
    public View createView(Context context, DefineFields definefields, RelativeLayout layout, Map<String, Object> map) {
        // Returns null; Checkbox and CopPwd override this to build their rows.
        return null;
    }

    @Override
    public void setChildViewAttribute() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResetValue(Map<String, Object> map) {
        super.onResetValue(map);
    }
}
