/*
 * Builds a two-choice radio switch for a form field. createView inflates the layout and labels the
 * two buttons from the field title. It then checks one button from the application-wide "bracelet"
 * string and only after that starts listening for changes. Each user change writes "1" or "0" back
 * to that stored string and records the value for submission and in the shared cache. The
 * lifecycle overrides add no behaviour of their own.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveSubmitData;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

/**
 * Label:开关按钮
 *
 */
public class SwitchButton extends ParentView{

    //主容器
    private LinearLayout container;
    //按钮容器
    private RadioGroup radioGroup;
    //左按钮
    private RadioButton trueButton;
    //右按钮
    private RadioButton falseButton;

    /**
     * The steps must run in this order: findViews needs the context set by init, and initButtons
     * needs the buttons found by findViews.
     */
    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout rv,
                           Map<String, Object> params) {
        //初始化
        init(context, rv, dfBean, params);
        //加载界面
        findViews();
        //设置文本内容
        initButtons();
        // The listener is attached after initButtons has already checked a button, so that initial
        // setChecked call neither rewrites "bracelet" nor adds submit data; only later changes do.
        initCheckedListener();
        return container;
    }

    @Override
    public void setChildViewAttribute() {}

    /**
     * The ids radioGroup, radioTrue and radioFalse must exist in view_type_switch_button, or the
     * later setText and setChecked calls fail on a null view.
     */
    private void findViews() {
        container = (LinearLayout)
                LayoutInflaterUtils.actView(context, R.layout.view_type_switch_button);
        radioGroup = (RadioGroup) container
                .findViewById(R.id.radioGroup);
        trueButton = (RadioButton) container
                .findViewById(R.id.radioTrue);
        falseButton = (RadioButton) container
                .findViewById(R.id.radioFalse);

    }

    private void initButtons() {
        // A fresh submit-data object is created on each createView call, and saveValue fills and
        // adds this same object.
        mSaveSubmitData = new SaveSubmitData();

        String title = dfBean.getTitle();
        if(!TextUtils.isEmpty(title)) {
            // The title holds both labels around a separator character: "Yes<sep>No" gives "Yes"
            // on the left button and "No" on the right one. A title with no separator only
            // relabels the left button, and the right one keeps its layout text.
            String[] split = title.split("\u255a");
            String trueString = split[0];
            if(!TextUtils.isEmpty(trueString)) {
                trueButton.setText(trueString);
            }

            String falseString = split.length > 1 ? split[1] : null;
            if(!TextUtils.isEmpty(falseString)) {
                falseButton.setText(falseString);
            }
        }

        // The stored flag decides the starting state: a missing, empty or "0" value checks the
        // false button, and any other value, such as "1", checks the true one.
        String bracelet = mMyApplication.getString("bracelet");
        if(TextUtils.isEmpty(bracelet) || "0".equals(bracelet)) {
            falseButton.setChecked(true);
        } else {
            trueButton.setChecked(true);
        }
    }

    private void initCheckedListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioTrue:
                        mMyApplication.putString("bracelet", "1");
                        saveValue("1");
                        break;
                    case R.id.radioFalse:
                        mMyApplication.putString("bracelet", "0");
                        saveValue("0");
                        break;
                }
            }
        });
    }

    /**
     * The value is recorded only for data items: an empty or null isDataItem counts as one, and
     * exactly "0" skips it. The value is URL-encoded before it goes into the submit data and into
     * cacheValue, whose key is the field name in lower case.
     */
    private void saveValue(String string) {
        if (TextUtils.isEmpty(dfBean.getIsDataItem()) || !dfBean.getIsDataItem().equals("0")) {
            mSaveSubmitData.SetSubName(dfBean.getName());
            mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(string));
            MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(string));
            mSaveSubmitData.SetNameType(dfBean.getType());
            mSaveSubmitData.setIsNull(dfBean.getIsNull());
            mSaveSubmitData.setTitle(dfBean.getTitle());
            mSaveSubmitDataList.add(mSaveSubmitData);
        }
    }

    /**
     * The hooks from here on do nothing for this control. onKeyDown returns false so the key event
     * is not reported as handled.
     */
    @Override
    public void onDestroy() {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStart() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onBackPressed() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    /**
     * Resetting is left entirely to ParentView; the checked button and the stored "bracelet" value
     * are not touched here.
     */
    @Override
    public void onResetValue(Map<String, Object> params){
        super.onResetValue(params);
    }
}
