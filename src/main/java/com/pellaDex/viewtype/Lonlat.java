/*
 * Renders a form field as a Button whose behaviour depends on the "editable" entry in fatherMap.
 * When that entry is "1", it starts a location request through RedLocationManager, passes a hidden
 * button to initSaveSubmitData and shows nothing. Otherwise it shows a tappable button that, when
 * no target is configured, opens the MapForm of the current form with this field's stored value.
 * setChildViewAttribute runs after the default text is set, so custom attribute values replace it.
 * The lifecycle callbacks required by ParentView do no work here.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.location.RedLocationManager;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * @function:这是一个经纬度对象类，
 * 负责经纬度的显示
 */
public class Lonlat extends ParentView implements View.OnClickListener {
    /**
     * Declared as View, but each createView branch assigns a new Button, and the casts in
     * createView and setChildViewAttribute depend on that.
     */
    View button;
    MyApplication application;
    @Override
    public View createView(final Context context1, final DefineFields dfBean, RelativeLayout fatherView,
                           final Map<String, Object> fatherMap) {
        createLog(this);
        init(context1, fatherView, dfBean, fatherMap);
        // Casting the application context requires the app's Application class to be
        // MyApplication; any other class makes this throw ClassCastException.
        application = (MyApplication) context1
                .getApplicationContext();
        // Only the exact string "1" selects edit mode; a missing key (null) or any other value
        // shows the read-only button.
        if (TextUtils.equals((String) fatherMap.get("editable"), "1")) {
            // Requests a fresh location fix when the form is opened for editing; the result is not
            // read in this class.
            new RedLocationManager(context1).getNowLocation();
            LogUtils.logE("数据提交", mSaveSubmitData);
            button = new Button(context1);
            initSaveSubmitData(null, button, false, "", "", this);
            // In edit mode the button stays hidden, so the field shows nothing on screen.
            button.setVisibility(View.GONE);
            setChildViewAttribute();
            setView(button, this);
            return button;
        } else {
            // Read-only mode: a visible button with a 16-unit text size scaled by screen size and
            // density, and text that setChildViewAttribute may replace.
            button = new Button(context1);
            ((Button) button).setTextSize(SetAttributeUtils.sizeTransform(
                    MyApplication.screenWidth, MyApplication.screenHeight, 16,
                    MyApplication.densityDPI));
            ((Button) button).setText("点击查看位置");
            button.setPadding(0, 0, 0, 0);
            // Must run after setText, because custom attributes overwrite the text with the
            // attribute content, or with the title when the content is empty.
            setChildViewAttribute();
            setView(button, this);
            button.setOnClickListener(this);
            initListener(button);
            return button;
        }
    }
    /**
     * 设置子控件的属性
     */
    @Override
    public void setChildViewAttribute() {
        if (button instanceof Button) {
            Button bt = (Button) button;
            // Default attributes only size the button to wrap its text; the text, colour and size
            // set in createView are kept.
            if (attributeBean.isDefault()) {// 默认
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);// 控件宽高
                bt.setLayoutParams(layoutParams);
            } else {// 自定义
                String content = attributeBean.getContent();
                String title = attributeBean.getTitle();
                if (!TextUtils.isEmpty(content)) {// 如果attribute中的content获取成功，则直接显示，否则显示title
                    bt.setText(content);
                } else {
                    bt.setText(title);
                }
                int colorStr2Int = attributeBean.getTextColor();// 获取attribute中字体颜色
                // Zero means no colour was given, so a colour whose value is 0 is never applied
                // and the button keeps its current colour.
                if (colorStr2Int != 0) {// 如果不为空，则设置为该值
                    bt.setTextColor(colorStr2Int);
                }
                float size = attributeBean.getTextSize();// 获取attribute中字体大小
                // A size of 0 keeps the 16-unit size set in createView; any other value is scaled
                // by screen width, height and density in the same way.
                if (size != 0) {// 如果不为空，则设置为该值
                    bt.setTextSize(SetAttributeUtils.sizeTransform(
                            MyApplication.screenWidth,
                            MyApplication.screenHeight, size,
                            MyApplication.densityDPI));
                }

                String gravity = attributeBean.getGravity();// 获取attribute中字体位置
                if (!TextUtils.isEmpty(gravity)) {// 如果不为null，则设置该属性
                    bt.setGravity(SetAttributeUtils.getInstance(context)
                            .analyseGravity(gravity));
                }
                // Padding is cleared again after the custom attributes, so the text sits directly
                // against the button edges.
                bt.setPadding(0, 0, 0, 0);
            }
        } else {
            Button bt = (Button) button;
            bt.setTextColor(Color.BLACK);
            bt.setTextSize(SetAttributeUtils
                    .sizeTransform(MyApplication.screenWidth,
                            MyApplication.screenHeight, 16,
                            MyApplication.densityDPI));
            if (attributeBean.isDefault()) {// 默认
            } else {// 自定义
                // 行数范围。1：单行，其他：最大行数
                String maxLines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxLines)) {
                    if (maxLines.equals("1")) {
                        bt.setSingleLine(true);
                    } else {
                        bt.setMaxLines(Integer.parseInt(maxLines));
                        bt.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
                int colorStr2Int = attributeBean.getTextColor();// 获取attribute中字体颜色
                if (colorStr2Int != 0) {// 如果不为空，则设置为该值
                    bt.setTextColor(colorStr2Int);
                }
                float size = attributeBean.getTextSize();// 获取attribute中字体大小
                if (size != 0) {// 如果不为空，则设置为该值
                    bt.setTextSize(SetAttributeUtils.sizeTransform(
                            MyApplication.screenWidth,
                            MyApplication.screenHeight, size,
                            MyApplication.densityDPI));
                }

                String gravity = attributeBean.getGravity();// 获取attribute中字体位置
                if (!TextUtils.isEmpty(gravity)) {// 如果不为空，则设置该属性
                    ((TextView) button).setGravity(SetAttributeUtils.getInstance(context)
                            .analyseGravity(gravity));
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Clicks only act when the field has no target; with a target set, this method does
        // nothing.
        if (TextUtils.isEmpty(dfBean.getTarget())) {
            if (null != sdv) {
                // Reads this field's stored value from sdv, using the field name as the key.
                String value = sdv.GetFieldValue(dfBean.getName());
                Map<String, Object> map = new HashMap<String, Object>();
                // For formName "Visit" and value "116.4,39.9", the parameter becomes
                // "Visit:$lonlat=116.4,39.9" and the target becomes "goto:Visit,MapForm".
                map.put("transferParams", formName + ":$lonlat="
                        + value);
                TargetManager tm = new TargetManager();
                tm.judge(context, "goto:" + formName
                        + ",MapForm", map, null);
            } else {
                // Without sdv there is no stored value to show, so the user only sees a long
                // toast.
                ToastUtils.longShow(context,
                        "位置数据不全");
            }
        }
    }

    /**
     * Lifecycle hooks required by the parent class; none of them does any work for this view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returning false reports the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity context) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean arg0) {

    }

    /**
     * Resetting is left entirely to the parent; the button's text and visibility are not changed
     * here.
     */
    @Override
    public void onResetValue(Map<String, Object> fatherMap) {
        super.onResetValue(fatherMap);
    }
}
