/*
 * Creates a free-text input that is itself the returned view, not wrapped in a container. Every
 * edit is URL-coded through TextUtilsOA and written both to mSaveSubmitData and to
 * MyApplication.cacheValue under the lower-cased field name. initSaveSubmitData then registers the
 * widget as both its value view and its layout view. The lifecycle callbacks are empty, and
 * onResetValue only defers to ParentView.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class EditText extends ParentView {

    android.widget.EditText editText;

    MyApplication myApplication;

    public EditText() {

        super();

    }

    @Override
    public View createView(Context context, final DefineFields fields, RelativeLayout rootLayout,
                           Map<String, Object> map) {


        init(context, rootLayout, fields, map);

        myApplication = (MyApplication) context.getApplicationContext();
        editText = new android.widget.EditText(context);
        // The base size of 16 is scaled by SetAttributeUtils from the screen width, height and
        // density held on MyApplication.
        editText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
        // A fixed box of 300 by 300 pixels, not sized to the content or the screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
        editText.setLayoutParams(layoutParams);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // This runs on every keystroke, so the stored value always mirrors the whole
                // current text, not just the characters just typed.
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                MyApplication.cacheValue.put(fields.getName().toLowerCase(),TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));



            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        LogUtils.logE("数据提交", mSaveSubmitData);
        // The same widget is passed as both views, whereas the container-based fields pass their
        // copViewLL.
        initSaveSubmitData(editText, editText, false,"", "", this);

        return editText;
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
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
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

    @Override
    public void onResetValue(Map<String, Object> map) {
        super.onResetValue(map);
    }

    @Override
    public void setChildViewAttribute() {

    }

}
