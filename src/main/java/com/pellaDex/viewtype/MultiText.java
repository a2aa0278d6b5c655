/*
 * Builds a multi-line text field inside copViewLL. When the map's editable entry is "1" it uses an
 * EditText; if the field is also a data item, each change passes the text through
 * TextUtilsOA.shiftCharacterRealSymbolToURLCode into the submit data and cacheValue. Any other
 * editable value gives a read-only TextView. setChildViewAttribute then applies the hint, line
 * limits, colour, size, gravity and underline from attributeBean, or fixed defaults when the
 * attribute set is marked default.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

/**
 * 多文本
 */

public class MultiText extends CopView {

    TextView contentView;

    @Override
    public View createView(Context context, final DefineFields dfBean, RelativeLayout view, Map<String, Object> map) {
        createLog(this);
        init(context, view, dfBean, map);
        createCopView();

        final String editable = (String) map.get("editable");
        if (TextUtils.equals(editable, "1")) {
            contentView = new android.widget.EditText(context);
            // A data item is any non-empty isDataItem other than "0"; only such fields get the
            // watcher and the initSaveSubmitData call, so no value is submitted from here for
            // other editable fields.
            if (!TextUtils.isEmpty(dfBean.getIsDataItem()) && !dfBean.getIsDataItem().equals("0")) {
                // 加入修改监听
                contentView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                        mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                LogUtils.logE("数据提交", mSaveSubmitData);
                // Registers contentView as the value source, with copViewLL as the container and
                // an empty starting value.
                initSaveSubmitData(contentView, copViewLL, false, "", "", this);
            }
            // setChildViewAttribute runs after this line, so for a default attribute set the input
            // drawable replaces this empty background.
            contentView.setBackground(null);
            contentView.setPadding(10, 10, 10, 10);
            contentView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            contentView = new TextView(context);
        }

        setChildViewAttribute();

        initListener(contentView);

        copViewLL.addView(contentView);
        setView(copViewLL, this);
        return copViewLL;
    }

    @Override
    public void setChildViewAttribute() {
        // EditText is a subclass of TextView, so this instanceof test is what separates the
        // editable field from the read-only one.
        if (contentView instanceof android.widget.EditText) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParams);
            contentView.setHintTextColor(Color.LTGRAY);
            if (attributeBean.isDefault()) {
                contentView.setHint("请输入");
                contentView.setBackgroundResource(R.drawable.input);
            } else {
                String hintContent = attributeBean.getHintContent();
                if (!TextUtils.isEmpty(hintContent)) {
                    contentView.setHint(hintContent);
                } else {
                    contentView.setHint("请填写" + dfBean.getTitle());// 这里可以设置提示语
                }
                String maxLines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxLines)) {
                    // A maxLines value of "1" means a single line; any other value is parsed as a
                    // number and long text is cut with an ending ellipsis. A non-numeric value
                    // makes Integer.parseInt throw NumberFormatException.
                    if (maxLines.equals("1")) {
                        contentView.setSingleLine(true);
                    } else {
                        contentView.setMaxLines(Integer.parseInt(maxLines));
                        contentView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                } else {
                    // Without a maxLines attribute, the editable field falls back to a single
                    // line.
                    contentView.setSingleLine(true);
                }
                int textColor = attributeBean.getTextColor();
                // A colour of 0 (fully transparent) is treated as unset and keeps the default
                // colour.
                if (textColor != 0x00000000) {
                    contentView.setTextColor(textColor);
                }
                float textSize = attributeBean.getTextSize();
                if (textSize != 0) {
                    contentView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }
                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)) {
                    ((android.widget.EditText) contentView).setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
                }
                String needUnderline = attributeBean.getNeedUnderline();
                // A needUnderline value of "0" removes the background, and with it the underline
                // drawn by that background.
                if (!TextUtils.isEmpty(needUnderline) && TextUtilsOA.equalsIgnoreCase(needUnderline, "0")) {
                    contentView.setBackground(null);
                }
                // These fixed counts are applied after the maxLines handling above, so they have
                // the last say on the line count.
                contentView.setMinLines(5);
                contentView.setMaxLines(5);

            }
        } else {
            // Read-only text starts black at a scaled size of 16; a non-default attribute set may
            // override the colour and size below.
            contentView.setTextColor(Color.BLACK);
            contentView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
            if (!attributeBean.isDefault()) {
                String maxLines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxLines)) {
                    if (maxLines.equals("1")) {
                        contentView.setSingleLine(true);
                    } else {
                        contentView.setMaxLines(Integer.parseInt(maxLines));
                        contentView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
                int textColor = attributeBean.getTextColor();
                if (textColor != 0x00000000) {
                    contentView.setTextColor(textColor);
                }
                float textSize = attributeBean.getTextSize();
                if (textSize != 0.0f) {
                    contentView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }
                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)) {
                    contentView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
                }
                // Ellipsizing at the end applies to every non-default read-only field, even one
                // with no maxLines attribute.
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

}
