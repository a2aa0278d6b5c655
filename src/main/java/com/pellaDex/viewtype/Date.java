/*
 * Date-only variant of Datetime. It replaces the picker with one showing only year, month and day,
 * and formats the chosen value as "yyyy-MM-dd". It writes that value to the button,
 * mSaveSubmitData and MyApplication.cacheValue just as the parent does. Because the class is named
 * Date, it hides java.util.Date inside this package, so that type is written out in full.
 */
package com.pellaDex.viewtype;

import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.TimePickerView;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择控件
 *
 */
public class Date extends Datetime {

    public Date(long ms) {

    }

    public Date() {
        super();
    }

    /**
     * The setType flags stand for year, month, day, hour, minute and second; only the first three
     * are on.
     */
    @Override
    protected void createTimePickerView() {
        // 时间选择器
        pvTime = new TimePickerView.Builder(context,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(java.util.Date date, View v) {// 选中事件回调

                        ((Button) view).setText(getTime(date));
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
                        MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));


                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setContentSize(16).setTitleSize(18)
                .setTitleText(dfBean.getTitle()).build();

        // The picker always opens on the current date, not on the value already shown.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected String getTime(java.util.Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void setChildViewAttribute() {
        super.setChildViewAttribute();
    }
}
