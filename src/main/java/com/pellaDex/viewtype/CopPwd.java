/*
 * Builds a form row with a title and a masked password field. createView calls init, lets
 * createCopView make the title row, and then creates an EditText that fills the remaining width.
 * Unless the field's isDataItem is "0", a TextWatcher copies every edit into mSaveSubmitData and
 * mMyApplication.cacheValue, initSaveSubmitData registers the field, and styling comes from either
 * defaults or attributeBean. In both cases the text is masked and the field is appended to
 * copViewLL, which is registered with setView and returned.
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
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

public class CopPwd extends CopView {
    LinearLayout parentLayout2;
    MyApplication application3;

    private android.widget.EditText passwordEdit;

    @Override
    public View createView(Context context, DefineFields definefields, RelativeLayout layout, Map<String, Object> map) {
        init(context, layout, definefields, map);
        final DefineFields fields = definefields;
        application3 = (MyApplication) context.getApplicationContext();

        createCopView();//创建标题

        // 添加密码框
        passwordEdit = new android.widget.EditText(context);

            // Width 0 with weight 1 lets the field fill the row width left after the title.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            passwordEdit.setLayoutParams(lp2);

        // An empty isDataItem counts as a data item. Only an explicit "0" skips the listener, the
        // submit registration and all the styling below, which leaves a plain masked field.
        if (TextUtils.isEmpty(definefields.getIsDataItem()) || !definefields.getIsDataItem().equals("0")) {
            //设置监听
            passwordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every change, so the submit value and the cache entry, keyed by the
                    // lower-cased field name, hold the current text after
                    // TextUtilsOA.shiftCharacterRealSymbolToURLCode converts it.
                    mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    mMyApplication.cacheValue.put(fields.getName().toLowerCase(),TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });


            LogUtils.logE("数据提交", mSaveSubmitData);

            //设置提交的默认值
            initSaveSubmitData(passwordEdit, passwordEdit, false, "", "", this);

            passwordEdit.setLayoutParams(lp2);
            passwordEdit.setTextColor(Color.BLACK);
            passwordEdit.setHintTextColor(Color.LTGRAY);
            // Default attributes set only the hint and the input background; the custom branch
            // below is skipped.
            if (attributeBean.isDefault()) {
                //设置提示
                passwordEdit.setHint("请输入");
                passwordEdit.setBackgroundResource(R.drawable.input);
            } else {
                if (!TextUtils.isEmpty(attributeBean.getHintContent())) {
                    passwordEdit.setHint(attributeBean.getHintContent());
                }
                // A max-lines value of "1", or an empty one, means a single line. Any other
                // number, such as "3", allows that many lines and ends overflowing text with an
                // ellipsis.
                String singlelineStr = attributeBean.getMaxLines();

                if (!TextUtils.isEmpty(singlelineStr)) {//为空使用默认值
                    if (singlelineStr.equals("1")) {
                        passwordEdit.setSingleLine(true);
                    } else {
                        passwordEdit.setMaxLines(Integer.parseInt(singlelineStr));
                        passwordEdit.setEllipsize(TextUtils.TruncateAt.END);
                    }
                } else {
                    passwordEdit.setSingleLine(true);
                }

                // A colour or size of 0 is treated as unset, so fully transparent black cannot be
                // chosen as a text colour.
                if (attributeBean.getTextColor() != 0) {
                    passwordEdit.setTextColor(attributeBean.getTextColor());
                }

                if (attributeBean.getTextSize() != 0) {
                    // Sizes pass through SetAttributeUtils.sizeTransform with the screen metrics
                    // from application3, the same scaling the title row uses.
                    passwordEdit.setTextSize(SetAttributeUtils.sizeTransform(application3.screenWidth, application3.screenHeight, attributeBean.getTextSize(), application3.densityDPI));
                }

                if (!TextUtils.isEmpty(attributeBean.getGravity())) {
                    //android:gravity=”left” android:gravity=”center” android:gravity=”right”
                    //android:gravity=”top” android:gravity=”bottom”
                    passwordEdit.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(attributeBean.getGravity()));
                }

                if (!TextUtils.isEmpty(attributeBean.getNeedUnderline())) {
                    // An underline value of "0", in any case, removes the background, and with it
                    // the standard EditText underline.
                    if (TextUtilsOA.equalsIgnoreCase(attributeBean.getNeedUnderline(), "0")) {
                        passwordEdit.setBackground(null);
                    }
                }
            }
        }





        // Set after setSingleLine, because setSingleLine installs its own transformation method,
        // which would otherwise replace the password mask.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        copViewLL.addView(passwordEdit);

        setView(copViewLL, this);
        return copViewLL;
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

    public View getParentView() {
        return parentLayout2;
    }

}
