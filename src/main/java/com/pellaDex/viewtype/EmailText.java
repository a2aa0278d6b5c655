/*
 * Email input inside the CopView container that records its raw text and its validity on every
 * edit. Each change stores the unencoded text in mSaveSubmitData and under the lower-cased cache
 * key, then check writes "1" or "0" for the field in MyApplication.specialValidateMap.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.EmailView;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class EmailText extends CopView{

    private EmailView emailText;

    MyApplication myApplication;

    @Override
    public View createView(Context context, final DefineFields fields, RelativeLayout rootLayout,
                           Map<String, Object> map) {

        createLog(this);
        init(context, rootLayout, fields, map);

        createCopView();

        myApplication = (MyApplication) context.getApplicationContext();
        emailText = new EmailView(context);
        emailText.setName(fields.getName());
        emailText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Unlike the date and plain-text fields, this value is stored without URL coding.
                mSaveSubmitData.SetValue(s.toString());
                MyApplication.cacheValue.put(fields.getName().toLowerCase(),s.toString());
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

        copViewLL.addView(emailText);
        setView(copViewLL,this);

        initSaveSubmitData(null, copViewLL, false, "","", this);

        return copViewLL;
    }



    public void check() {
        if (emailText.getText().toString() != null && emailText.getText().toString().matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$")) {
            MyApplication.specialValidateMap.put(dfBean.getName(), "1");
        } else {
            MyApplication.specialValidateMap.put(dfBean.getName(), "0");
        }
    }
}
