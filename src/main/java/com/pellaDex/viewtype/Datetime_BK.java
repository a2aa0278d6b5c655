/*
 * Builds a labelled date-time field inside the container prepared by createCopView, and returns
 * that container. When the map's "editable" entry is "1", the value is a button that opens a
 * ChooseTime picker seeded with the button's current text. The picked time is written back to the
 * button and, URL-coded, into mSaveSubmitData and the shared MyApplication.cacheValue under the
 * lower-cased field name. Otherwise a plain TextView is shown and wired through initListener.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.viewitems.ChooseTime;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class Datetime_BK extends CopView{

    View valueView;

    @Override
    public View createView(final Context context, final DefineFields fields, RelativeLayout rootLayout,
                           Map<String, Object> map) {

        createLog(this);
        init(context, rootLayout, fields, map);

        createCopView();

        // Only the exact string "1" selects the editable branch; a missing entry, null or any
        // other value falls through to the read-only TextView.
        if (TextUtils.equals((String) map.get("editable"), "1")) {
            valueView = new android.widget.Button(context);

            valueView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChooseTime chooseTime = new ChooseTime(context, true);
                    chooseTime.SetTime(((android.widget.Button) valueView).getText().toString());
                    chooseTime.setOnChooseTimeHandle(new ChooseTime.OnChooseTimeHandle() {

                        @Override
                        public void OnComeBackTime(String time) {
                            ((android.widget.Button)valueView).setText(time);

                            // A field counts as a data item unless isDataItem is exactly "0":
                            // null, empty or "1" all store the value, while "0" leaves the button
                            // text as the only record.
                            if (TextUtils.isEmpty(fields.getIsDataItem()) || !fields.getIsDataItem().equals("0")) {
                                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(time));
                                MyApplication.cacheValue.put(fields.getName().toLowerCase(),TextUtilsOA.shiftCharacterRealSymbolToURLCode(time));

                            }

                        }

                    });

                    chooseTime.show();



                }

            });

            ((TextView) valueView).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    // This watcher stores every text change, including the one made by
                    // OnComeBackTime, and it has no isDataItem check, so the value and the cache
                    // key (e.g. "StartTime" becomes "starttime") update here for any field.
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

            //如果Datafields字段没有配置是数据项就不进行提交操作
            if (TextUtils.isEmpty(fields.getIsDataItem()) || !fields.getIsDataItem().equals("0")) {

                LogUtils.logE("数据提交", mSaveSubmitData);
                initSaveSubmitData(valueView, copViewLL, false,"", "", this);

            }

        } else {
            valueView = new TextView(context);
            initListener(valueView);
        }

        // The value view is appended to copViewLL in both branches, before setView applies the
        // container.
        copViewLL.addView(valueView);

        setView(copViewLL,this);

        return copViewLL;
    }

}
