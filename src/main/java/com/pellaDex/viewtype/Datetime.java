/*
 * Date-and-time form field. When the cached "editable" flag is "1", the field is a Button that
 * opens a TimePickerView. The chosen moment is formatted by getTime, shown on the button, and
 * written URL-coded to mSaveSubmitData and to MyApplication.cacheValue under the field name in
 * lower case. Otherwise the field is a TextView wired through initListener. setChildViewAttribute
 * then applies attributeBean styling to whichever view was built, and subclasses change the picker
 * and format by overriding createTimePickerView and getTime.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 日期选择控件
 *
 */
public class Datetime extends CopView {

    /**
     * Rebuilt on every tap, so it holds only the most recently opened picker.
     */
    protected TimePickerView pvTime;
    /**
     * A Button in editable mode and a TextView otherwise; setChildViewAttribute branches on which
     * one it is.
     */
    protected View view;

    @Override
    public View createView(Context context, DefineFields dfBean,
                           RelativeLayout parentLayout, Map<String, Object> cacheMap) {
        createLog(this);
        init(context, parentLayout, dfBean, cacheMap);
        createCopView();

        String editable = (String) cacheMap.get("editable");

        if (TextUtils.equals(editable, "1")) {
            // In editable mode the field is a Button whose text size, 16, is scaled to the screen
            // by SetAttributeUtils.sizeTransform.
            view = new Button(context);
            ((Button) view).setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    createTimePickerView();
                }
            });

            ((TextView) view).addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int arg1, int arg2,
                                          int arg3) {
                    // Every text change is URL-coded and pushed to both the submit data and the
                    // shared cache, whether it comes from the picker or from styling.
                    mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(text.toString()));
                    MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(text.toString()));
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            // Submit data is set up unless isDataItem is exactly "0"; an empty or missing value
            // counts as a data item.
            if (TextUtils.isEmpty(dfBean.getIsDataItem())
                    || !dfBean.getIsDataItem().equals("0")) {
                LogUtils.logE("数据提交", mSaveSubmitData);
                initSaveSubmitData(view, copViewLL, false, "", "", Datetime.this);
            }
        } else {
            view = new TextView(context);
            ((TextView) view).setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
            initListener(view);
        }

        copViewLL.addView(view);

        // Styling runs after the watcher is attached, so any content or title text it sets also
        // reaches the submit data and the cache.
        setChildViewAttribute();

        setView(copViewLL, Datetime.this);

        return copViewLL;
    }

    /**
     * Each call builds a new picker showing all six fields, titled with the field title and opened
     * at the current time. getTime is called through dynamic dispatch, so a subclass controls the
     * text.
     */
    protected void createTimePickerView() {
        // 时间选择器
        pvTime = new TimePickerView.Builder(context,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(java.util.Date date, View v) {// 选中事件回调

                        ((Button) view).setText(getTime(date));
                        // setText above has already fired the watcher with the same coded text;
                        // these two lines write it again directly.
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));
                        MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(getTime(date)));


                    }
                }).setType(new boolean[]{true, true, true, true, true, true})
                .setContentSize(16).setTitleSize(18)
                .setTitleText(dfBean.getTitle()).build();

        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    protected String getTime(java.util.Date date) {// 可根据需要自行截取数据显示
        // Uses a 24-hour clock; a new formatter is created on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(date);
    }

    @Override
    public void setChildViewAttribute() {
        // Button is tested first because Button is a subclass of TextView; reversing the checks
        // would send buttons to the TextView branch.
        if (view instanceof Button) {
            Button childView = (Button) view;

            // With default attributes the button only wraps its content, and all other styling is
            // skipped.
            if (attributeBean.isDefault()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                childView.setLayoutParams(layoutParams);
            } else {
                String content = attributeBean.getContent();
                // Non-empty content takes priority over the title as the button text.
                if (!TextUtils.isEmpty(content)) {
                    childView.setText(content);
                } else {
                    String title = attributeBean.getTitle();
                    childView.setText(title);
                }

                int textColor = attributeBean.getTextColor();
                // Zero is taken as unset for both colour and size, so neither is applied when it
                // is 0.
                if (textColor != 0) {
                    childView.setTextColor(textColor);
                }

                float textSize = attributeBean.getTextSize();
                if (textSize != 0) {
                    childView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }

                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)) {
                    childView.setGravity(SetAttributeUtils.getInstance(
                            context).analyseGravity(gravity));
                }

                // Clearing the background and padding makes the button look like plain text.
                childView.setBackground(null);
                childView.setPadding(0, 0, 0, 0);
            }
        } else if (view instanceof TextView) {
            TextView childView = (TextView) view;

            // Unlike the Button branch, default attributes leave the TextView unchanged.
            if (!attributeBean.isDefault()) {
                String title = attributeBean.getTitle();
                if (title != null) {
                    childView.setText(title);
                }

                String maxLines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxLines)) {
                    // "1" means a single line. Any other value is parsed as a line count with an
                    // end ellipsis, and a non-numeric value throws NumberFormatException.
                    if (maxLines.equals("1")) {
                        childView.setSingleLine(true);
                    } else {
                        childView.setMaxLines(Integer.parseInt(maxLines));
                        childView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                int textColor = attributeBean.getTextColor();
                if (textColor != 0) {
                    childView.setTextColor(textColor);
                }

                float textSize = attributeBean.getTextSize();
                if (textSize != 0) {
                    childView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }

                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)) {
                    childView.setGravity(SetAttributeUtils.getInstance(
                            context).analyseGravity(gravity));
                }

                String needUnderline = attributeBean.getNeedUnderline();
                // Only a needUnderline of "0" (case ignored) removes the background; other values
                // keep it.
                if (!TextUtils.isEmpty(needUnderline) && TextUtilsOA.equalsIgnoreCase(needUnderline, "0")) {
                    childView.setBackground(null);
                }
            }
        }
    }
}
