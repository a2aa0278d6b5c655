/*
 * Builds a title-less text field for a form driven by DefineFields. When the params entry
 * "editable" is "1" the field is an EditText whose edits feed the submit data and the
 * application's value cache; otherwise it is a black read-only TextView with a click listener.
 * Styling from attributeBean (text, line limit, colour, size, gravity, underline) applies to
 * either kind. The finished view is registered with setView before it is returned. init runs
 * first, ahead of any use of the inherited attributeBean and mSaveSubmitData, and every lifecycle
 * callback here does nothing.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

/**
 * 描述：不带标题的TextView
 */
public class TextNoTitle extends ParentView {

    /**
     * Holds either an EditText or a plain TextView, chosen in createView; one field type covers
     * both because EditText extends TextView.
     */
    TextView textView;
    MyApplication application;


    @Override
    public View createView(final Context context, final DefineFields fields, RelativeLayout rl, Map<String, Object> params) {
        createLog(this);
        init(context, rl, fields, params);

        // Cast to MyApplication to read screenWidth, screenHeight and densityDPI for text-size
        // scaling.
        application = (MyApplication) context.getApplicationContext();
        //如果可以编辑就设置EditText，如果不能编辑就设置TextView
        String editable = (String) params.get("editable");
        // TextUtils.equals is null-safe, so a missing "editable" entry leads to the read-only
        // branch.
        if (TextUtils.equals(editable, "1")) {
            textView = new EditText(context);
            // Only an explicit isDataItem of "0" skips submission; a null or empty value still
            // binds the field to submit data.
            if (TextUtils.isEmpty(fields.getIsDataItem()) || !fields.getIsDataItem().equals("0")) {
                //填充数据和dfBean进行数据提交
                textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change overwrites the submitted value with the converted full
                        // text, not just the edited part. The same text is cached under the
                        // lowercased field name, so "UserName" and "username" share one cache
                        // slot.
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                        //缓存当前的值
                        MyApplication.cacheValue.put(fields.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                LogUtils.logE("数据提交", mSaveSubmitData);

                initSaveSubmitData(textView, textView, false, "", "", this);
            }
            // Editable fields are forced to one line here; a maxLines attribute below can still
            // change that.
            textView.setSingleLine(true);
        } else {
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            // Sets a default size of 16, scaled by sizeTransform to the current screen; a size
            // attribute applied later replaces it.
            textView.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth, application.screenHeight, 16, application.densityDPI));

            //增加点击事件
            initListener(textView);
        }

        // The attributes apply to both branches; when isDefault is true, the defaults set above
        // stay untouched.
        if (!attributeBean.isDefault()) {
            String title = attributeBean.getTitle();
            if (title != null) {
                // For an editable field the watcher is already attached, so this setText fires
                // onTextChanged and the title becomes the submitted and cached value.
                textView.setText(title);
            }

            //获取设置的行数
            String maxLines = attributeBean.getMaxLines();
            if (!TextUtils.isEmpty(maxLines)) {
                if (maxLines.equals("1")) {
                    textView.setSingleLine(true);
                } else {
                    // Any value other than "1" is parsed as an int. For example, "3" shows three
                    // lines and ends with an ellipsis, while non-numeric text throws
                    // NumberFormatException.
                    textView.setMaxLines(Integer.parseInt(maxLines));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            int textColor = attributeBean.getTextColor();
            // Zero means unset, so a colour whose int value is 0 cannot be applied through this
            // attribute.
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
            float textSize = attributeBean.getTextSize();
            if (textSize != 0) {
                textView.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth, application.screenHeight, textSize, application.densityDPI));
            }
            String gravity = attributeBean.getGravity();
            if (!TextUtils.isEmpty(gravity)) {
                textView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
            }
            String needUnderline = attributeBean.getNeedUnderline();
            // Only "0", compared without regard to case, clears the background; for an EditText
            // that removes the default underline drawable.
            if (!TextUtils.isEmpty(needUnderline) && TextUtilsOA.equalsIgnoreCase(needUnderline, "0")) {
                textView.setBackground(null);
            }
        }
        // Registers the finished view with the parent class before it is handed back to the
        // caller.
        setView(textView, this);
        return textView;
    }

    @Override
    public void setChildViewAttribute() {

    }

    /**
     * Resetting is fully delegated to ParentView; this type adds nothing.
     */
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
     * Returning false leaves the key event unconsumed, so other handlers can still process it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }
}
