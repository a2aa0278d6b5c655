/*
 * ID-number input inside the CopView container. Each edit stores the raw text in mSaveSubmitData
 * and under the lower-cased field name in MyApplication.cacheValue. check then runs
 * IDCardCheckUtils.IDCardValidate and records "1" or "0" for the field in
 * MyApplication.specialValidateMap.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.IDCardCheckUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.text.ParseException;
import java.util.Map;

public class IDNumText extends CopView {

    private RelativeLayout.LayoutParams idNumLayoutParams;

    /**
     * Declared as a TextView but holding an EditText, which is what makes the field typeable.
     */
    private TextView idNumEdit;

    MyApplication myApplication;

    @Override
    public View createView(Context context, final DefineFields fields, RelativeLayout rootLayout,
                           Map<String, Object> map) {

        createLog(this);
        init(context, rootLayout, fields, map);

        createCopView();

        myApplication = (MyApplication) context.getApplicationContext();
        idNumEdit = new android.widget.EditText(context);
        idNumLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        idNumEdit.setLayoutParams(idNumLayoutParams);
        // Uses the same scaled base size of 16 as the plain text field.
        idNumEdit.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
        idNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                mSaveSubmitData.SetValue(s.toString());
                MyApplication.cacheValue.put(fields.getName().toLowerCase(),s.toString());
                // Validation runs after the value is stored, so the stored text and the flag
                // always describe the same input.
                check();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        copViewLL.addView(idNumEdit);

        setView(copViewLL,this);

        initSaveSubmitData(null, copViewLL, false, "","", this);
        return copViewLL;
    }

    public void check() {
        //身份证有效性验证
        String isValid ="";
        try {
            isValid =  IDCardCheckUtils.IDCardValidate(idNumEdit.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the exact result "success" counts. Any other message, or a ParseException that
        // leaves isValid as "", writes "0". The key is the field name without lower-casing.
        if (isValid.equals("success")) {
            MyApplication.specialValidateMap.put(dfBean.getName(), "1");
        } else {
            MyApplication.specialValidateMap.put(dfBean.getName(), "0");
        }


    }
}
