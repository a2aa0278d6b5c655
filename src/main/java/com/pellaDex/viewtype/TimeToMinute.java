/*
 * Narrows the inherited Datetime picker to hour and minute wheels. The picked time goes to the
 * button text, the submit data and the application's value cache.
 */
package com.pellaDex.viewtype;

import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.TimePickerView;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：时分时间选择器
 */
public class TimeToMinute extends Datetime {

    @Override
    protected void createTimePickerView() {
        //选择时间的监听
        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                ((Button) view).setText(getTime(date));
                // getTime yields HH:mm, for example 14:05, so the stored value carries no seconds.
                // The same converted string is then cached under the lowercased field name.
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
                //缓存当前的值
                MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setContentSize(16)
                .setTitleSize(18)
                .setTitleText(dfBean.getTitle())
                .build();
        // Opens the picker preset to the current time, not to any previously chosen value.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(date);
    }
    @Override
    public void setChildViewAttribute() {
        super.setChildViewAttribute();
    }

}
