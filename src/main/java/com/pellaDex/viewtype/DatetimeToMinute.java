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
 * 描述：年月日时分时间选择器 (date and time to the minute, field type "datetimeToMinute")
 */
public class DatetimeToMinute extends Datetime {

    /**
     * The year, month, day, hour and minute wheels are shown; the seconds wheel is not. The flags
     * are year, month, day, hour, minute, second.
     */
    @Override
    protected void createTimePickerView() {
        //选择时间的监听
        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                ((Button) view).setText(getTime(date));
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
                //缓存当前的值
                MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setContentSize(16)
                .setTitleSize(18)
                .setTitleText(dfBean.getTitle())
                .build();
        // Every opening starts at the current time, not at the last chosen value.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected String getTime(Date date) {
        // e.g. 2018-03-05 09:30.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void setChildViewAttribute() {
        super.setChildViewAttribute();
    }
}
