/*
 * Creates a numeric form field: an editable single-line number input when the field is editable,
 * otherwise a read-only TextView. Both use a text size of 16 scaled by screen metrics, and both
 * are added to copViewLL, which is returned. For a data-item field, each text change is
 * URL-encoded and pushed into mSaveSubmitData and into mMyApplication.cacheValue under the
 * lower-cased field name.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;

import java.util.Map;

/**
 * The Class IntText.
 */
public class IntText extends Text {

    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public View createView(Context context, final DefineFields dfBeanParam, RelativeLayout sdvParam, Map<String, Object> hm) {
        createLog(this);
        init(context, sdvParam, dfBeanParam, hm);
        createCopView();

        String editable = (String) hm.get("editable");

        if (TextUtils.equals(editable, "1")) {
            this.textView = new android.widget.EditText(context);

            // Only the editable input gets explicit layout params: full width, wrap-content
            // height.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);

            this.textView.setTextSize(SetAttributeUtils.sizeTransform(application7.screenWidth, application7.screenHeight, 16, application7.densityDPI));

            // A field whose isDataItem is empty or "0" gets no watcher and no initSaveSubmitData
            // call, so its input is not recorded.
            if (TextUtils.isEmpty(dfBeanParam.getIsDataItem()) || dfBeanParam.getIsDataItem().equals("0")) {
                ;
            } else {
                this.textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every change, so the stored value tracks the whole current text;
                        // typing 4 then 2 stores "4" and then "42".
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));

                        mMyApplication.cacheValue.put(dfBeanParam.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                LogUtils.logE("数据提交", mSaveSubmitData);
                initSaveSubmitData(textView, copViewLL, false, "", "", this);
            }

            // TYPE_CLASS_NUMBER and single-line mode apply to the editable input whether or not it
            // is a data item.
            this.textView.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.textView.setSingleLine();
        } else {
            this.textView = new TextView(context);

            this.textView.setTextSize(SetAttributeUtils.sizeTransform(application7.screenWidth, application7.screenHeight, 16, application7.densityDPI));

            // Only the read-only view receives the listener from initListener.
            initListener(this.textView);
        }

        // Runs after textView is assigned in either branch.
        setChildViewAttribute();

        copViewLL.addView(this.textView);

        setView(copViewLL, this);

        return copViewLL;
    }

}
