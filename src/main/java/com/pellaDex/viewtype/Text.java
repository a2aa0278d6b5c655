/*
 * Provides the plain text form control and the shared textView field that Tele reuses. When params
 * carry editable "1", createView builds an EditText. Each change to it is URL-encoded into the
 * submit data and into cacheValue under the lower-case field name. Otherwise it builds a read-only
 * TextView wired through initListener. setChildViewAttribute then styles whichever view was
 * created, from attributeBean.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * Label:文本框控件
 *
 */
public class Text extends CopView {

    /**
     * Package-visible so that Tele can assign it; it holds an EditText in editable mode and a
     * plain TextView otherwise.
     */
    TextView textView;

    private RelativeLayout.LayoutParams layoutParams;

    MyApplication application7;

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout rv,
                           Map<String, Object> params) {
        //需要生命周期时
        createLog(this);

        init(context, rv, dfBean, params);

        // The cast requires the application context to be a MyApplication, otherwise it throws
        // ClassCastException.
        application7 = (MyApplication) context.getApplicationContext();

        //创建底层视图$
        createCopView();

        String editable = (String) params.get("editable");

        // TextUtils.equals tolerates null, so a missing "editable" entry simply gives the
        // read-only view.
        if (TextUtils.equals(editable, "1")) {
            textView = new android.widget.EditText(context);
            //如果是存储类的控件,这个方法需要写在前面
            if (TextUtils.isEmpty(dfBean.getIsDataItem()) || !dfBean.getIsDataItem().equals("0")) {
                // Fields whose isDataItem is exactly "0" get no watcher and are not submitted; an
                // empty or null isDataItem counts as a data item.
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //需要改的变量名称
                        mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                        //存储到缓存中
                        MyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void afterTextChanged(Editable s) {}
                });
                LogUtils.logE("数据提交", mSaveSubmitData);
                initSaveSubmitData(textView, copViewLL, false, "", "", this);
            }
        }else{
            textView = new TextView(context);
            initListener(textView);
        }

        //设置属性
        setChildViewAttribute();

        // setChildViewAttribute must run after textView is created, since it branches on the
        // view's type.
        copViewLL.addView(textView);

        //判断显示与不显示 visible
        setView(copViewLL, this);

        return copViewLL;

    }

    /**
     * The EditText check is what picks the editable styling; a plain TextView gets the read-only
     * branch.
     */
    @Override
    public void setChildViewAttribute(){
        if (textView instanceof android.widget.EditText){
            layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);

            textView.setTextColor(Color.BLACK);
            textView.setHintTextColor(Color.LTGRAY);

            // Default attributes give the generic hint and the input background and skip every
            // other attribute below.
            if (attributeBean.isDefault()){
                textView.setHint("请输入");
                textView.setBackgroundResource(R.drawable.input);
            }else{
                String hintContent = attributeBean.getHintContent();
                if (!TextUtils.isEmpty(hintContent)){
                    textView.setHint(hintContent);
                }else{
                    // With no hint configured, the hint is built from the title: a title "Name"
                    // gives "请填写Name".
                    textView.setHint("请填写" + dfBean.getTitle());
                }

                // An empty maxLines means single line, and "1" also means single line. Any other
                // value must parse as an integer, so "3" allows three lines ending in an ellipsis
                // and a non-numeric value throws NumberFormatException.
                String maxlines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxlines)){
                    if (maxlines.equals("1")){
                        textView.setSingleLine(true);
                    }else{
                        textView.setMaxLines(Integer.parseInt(maxlines));
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }else{
                    textView.setSingleLine(true);
                }

                // A colour value of 0 means not set, so fully transparent black cannot be chosen
                // here.
                int textColor = attributeBean.getTextColor();
                if (textColor != 0){
                    textView.setTextColor(textColor);
                }

                float textSize = attributeBean.getTextSize();
                if (textSize != 0){
                    textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }

                //重力属性
                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)){
                    ((android.widget.EditText) textView).setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
                }
                //下划线
                String needUnderline = attributeBean.getNeedUnderline();
                // A needUnderline of "0" removes the background, which drops the input drawable
                // together with its underline.
                if (!TextUtils.isEmpty(needUnderline) && TextUtilsOA.equalsIgnoreCase(needUnderline,"0")){
                    textView.setBackground(null);
                }
                if (TextUtils.isEmpty(maxlines) || maxlines.equals("1")){
                    textView.setSingleLine(true);
                }
            }

        }else{
            // Read-only text starts black at size 16, scaled by sizeTransform from the screen size
            // and density.
            textView.setTextColor(Color.BLACK);

            textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));

            // Unlike the editable branch, an empty maxLines here leaves the line count
            // unrestricted.
            if (!attributeBean.isDefault()){
                String maxlines = attributeBean.getMaxLines();
                if (!TextUtils.isEmpty(maxlines)){
                    if (maxlines.equals("1")){
                        textView.setSingleLine(true);
                    }else{
                        textView.setMaxLines(Integer.parseInt(maxlines));
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }

                int textColor = attributeBean.getTextColor();
                if (textColor != 0){
                    textView.setTextColor(textColor);
                }

                float textSize = attributeBean.getTextSize();

                if (textSize != 0){
                    textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
                }

                //重力属性
                String gravity = attributeBean.getGravity();
                if (!TextUtils.isEmpty(gravity)){
                    textView.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
                }


            }
        }
    }

}
