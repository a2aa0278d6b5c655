/*
 * Formats the date chosen in the inherited Datetime picker as 24-hour hours, minutes and seconds.
 */
package com.pellaDex.viewtype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：秒时间选择器
 */
public class Time extends Datetime {

    @Override
    protected String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return format.format(date);
    }
}
