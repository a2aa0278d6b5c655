/*
 * Builds a form row for a check-box field: createView runs init, lets createCopView make the title
 * row, and then addValueView appends either an editable CheckBoxDisplay or a read-only TextView to
 * copViewLL. In the editable case the choice list comes from mMyApplication.getReplaceList, using
 * the field's data replacer name, and initSaveSubmitData binds the display for submission. The
 * finished row is registered with setView and returned.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.viewitems.CheckBoxDisplay;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.List;
import java.util.Map;

public class Checkbox extends CopView {
    MyApplication application2;

    private CheckBoxDisplay checkBoxDisplay;
    private RelativeLayout layout;

    @Override
    public View createView(Context context, DefineFields definefields, RelativeLayout layout, Map<String, Object> map) {
        init(context, layout, definefields, map);
        // This must be set before addValueView, because the read-only branch reads the screen
        // metrics from application2.
        application2 = (MyApplication) context.getApplicationContext();
        // createCopView creates copViewLL, so it must run before addValueView, which adds the
        // value after the title in the same horizontal row.
        createCopView();//创建标题
        addValueView();//加载布局

        this.layout = layout;

        setView(copViewLL, this);
        return copViewLL;
    }

    private void addValueView() {
        // A missing "editable" entry gives null, which never equals "1", so the read-only branch
        // is taken.
        if (TextUtils.equals((String) mMap.get("editable"), "1")) {
            String replaceName = dfBean.getDataReplacer();
            List<String> list = mMyApplication.getReplaceList(context,replaceName);

            // A type name that ends in "_s" after lower-casing selects mode 0, and any other name
            // selects mode 1; for example "LIST_S" gives 0 and "LIST" gives 1.
            checkBoxDisplay = new CheckBoxDisplay(context, dfBean.getType().toLowerCase().endsWith("_s") ? 0:1, dfBean, attributeBean);
            checkBoxDisplay.setChooseItems(list);

            checkBoxDisplay.notifyDataSetChanged();
            copViewLL.addView(checkBoxDisplay);

            initSaveSubmitData(checkBoxDisplay,copViewLL,true , replaceName, "", this);
        }else {
            // The read-only branch shows the static MyApplication.valueInThisView at a base size
            // of 14, scaled for the screen.
            TextView textView = new TextView(context);
            textView.setText(MyApplication.valueInThisView);
            textView.setTextSize(SetAttributeUtils.sizeTransform(application2.screenWidth, application2.screenHeight, 14, application2.densityDPI));
            copViewLL.addView(textView);

            initListener(textView);
        }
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
}
