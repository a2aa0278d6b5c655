/*
 * Builds a form row from the view_type_cop_text layout: a left title shown as text or as an image,
 * and a right value shown either as an editable EditText or as a read-only TextView. createView
 * runs the overridden init, inflates the views, applies attributeBean and fills the submit data's
 * name, type, null flag and title. When isEdit is "1", a TextWatcher keeps the submit value and
 * mMyApplication.cacheValue in step with the edit field; otherwise the configured text is shown
 * and initListener is attached. The visible value view goes to setView at the end, unless the
 * early return for non-data items is taken.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveSubmitData;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

public class CopText extends ParentView {
    private LinearLayout rootLayout;

    private ImageView leftImage;
    private TextView leftText;
    private android.widget.EditText rightEdit;
    private TextView rightText;
    MyApplication application;

    private String isEdit;//是否可编辑

    @Override
    public View createView(Context context, DefineFields definefields, RelativeLayout layout, Map<String, Object> map) {
        createLog(this);
        //初始化
        init(context,layout,definefields,map);

        application = (MyApplication) context.getApplicationContext();

        // The child views must be inflated before initAttribute and the steps below, which all use
        // rootLayout and its children.
        inflateViews();

        initAttribute(rootLayout, this, layout);

        // 设置标题背景色
        if (!TextUtils.isEmpty(attributeBean.getBackGround())){
            rootLayout.setBackgroundColor(Color.parseColor(attributeBean.getBackGround()));
        }
        rootLayout.setGravity(Gravity.CENTER);//设置文本居中

        // These are filled before the edit/read-only split, so the name, type, null flag and title
        // are set even when no value listener is attached.
        mSaveSubmitData.SetSubName(definefields.getName());
        mSaveSubmitData.SetNameType(definefields.getType());
        mSaveSubmitData.setIsNull(definefields.getIsNull());
        mSaveSubmitData.setTitle(definefields.getTitle());

        String title = definefields.getTitle();
        int rightTextColor = 0;
        // isEdit is compared to "1" ignoring case below; only a match selects the edit branch, and
        // any other value shows read-only text.
        isEdit = attributeBean.getIsEdit();//是否可编辑
        rightTextColor = attributeBean.getTextColor();//右边字体颜色
        int leftTextColor = attributeBean.getCopTextColor();//左边字体颜色
        String gravityStr = attributeBean.getGravity();//对齐方式
        String inputHint = attributeBean.getHintContent();//提示语
        // For this type, attributeBean's title is the read-only value text, separate from the
        // field title shown on the left.
        String copTextCon = attributeBean.getTitle();//文本内容
        // A size of 0 means unset, so both sides then keep the layout's text size.
        int textSize = (int)attributeBean.getTextSize();//字体大小

        //设置标题内容
        if (!TextUtils.isEmpty(title)) {
            // Any title containing ".png" or ".jpg" is loaded as an image.
            if (title.contains(".png") || title.contains(".jpg")) {
                leftText.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);

                //图片大小
                int size = mMyApplication.getApplicationSize(context)[0];
                // The image side is 4/50 of the first value from getApplicationSize, with integer
                // division; 1080 gives 4320 / 50 = 86.
                int img_w = size * 4 / 50;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_w,img_w);
                leftImage.setLayoutParams(params);

                bsu.showImageLoaderBitmap(title, leftImage);
            } else {
                // gray_text is the base colour; a non-zero leftTextColor from attributeBean
                // overrides it.
                leftText.setTextColor(gray_text);
                leftImage.setVisibility(View.GONE);
                leftText.setVisibility(View.VISIBLE);
                leftText.setText(title);

                if (leftTextColor != 0){
                    leftText.setTextColor(leftTextColor);
                }

                if (textSize != 0) {
                    leftText.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,application.screenHeight, textSize,application.densityDPI));
                }
            }
        }else{
            // With no title, both left views are hidden and only the value side is shown.
            leftText.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
        }

        //是否可编辑
        if(TextUtilsOA.equalsIgnoreCase(isEdit, "1")){
            rightText.setTextColor(black);
            rightText.setVisibility(View.GONE);
            rightEdit.setVisibility(View.VISIBLE);
            rightEdit.setHintTextColor(result_minor_text);

            if (rightTextColor != 0) {
                rightEdit.setTextColor(rightTextColor);
            }

            if (!TextUtils.isEmpty(gravityStr)) {
                int gravity = SetAttributeUtils.getInstance(context).analyseGravity(gravityStr);
                rightEdit.setGravity(gravity);
            }

            if(textSize != 0){
                // Both sides take their text size from the same attributeBean value, scaled by
                // SetAttributeUtils.sizeTransform with the screen metrics.
                rightEdit.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,application.screenHeight, textSize,application.densityDPI));
            }

            if (!TextUtils.isEmpty(inputHint)) {
                rightEdit.setHint(attributeBean.getHintContent());
            }

            // Unlike CopPwd, a max-lines value other than "1" sets the line limit without an
            // ellipsis, and an empty value leaves the layout's setting.
            if (!TextUtils.isEmpty(attributeBean.getMaxLines())) {
                if(attributeBean.getMaxLines().equals("1")){
                    rightEdit.setSingleLine(true);
                }else{
                    rightEdit.setMaxLines(Integer.parseInt(attributeBean.getMaxLines()));
                }
            }

            // A field whose isDataItem is "0" returns here, so it gets no TextWatcher, no
            // initSaveSubmitData call and no setView registration.
            if (!TextUtils.isEmpty(definefields.getIsDataItem()) && (definefields.getIsDataItem().equals("0"))) {
                return rootLayout;
            }

            final DefineFields fields = definefields;
            rightEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each change stores the converted text as the submit value and also under the
                    // lower-cased field name in mMyApplication.cacheValue.
                    mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(charSequence.toString()));
                    mMyApplication.cacheValue.put(fields.getName().toLowerCase(),TextUtilsOA.shiftCharacterRealSymbolToURLCode(charSequence.toString()));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // After this log, the field is registered with rootLayout, unlike CopPwd, which passes
            // its EditText.
            LogUtils.logE("数据提交", mSaveSubmitData);

            //设置提交的默认值
            initSaveSubmitData(rootLayout, rootLayout, false, "", "", this);
        }else{
            //未编辑状态
            rightText.setTextColor(black);
            rightText.setVisibility(View.VISIBLE);
            rightEdit.setVisibility(View.GONE);

            if (rightTextColor != 0) {
                rightText.setTextColor(rightTextColor);
            }

            if (!TextUtils.isEmpty(gravityStr)) {
                int gravity = SetAttributeUtils.getInstance(context).analyseGravity(gravityStr);
                rightText.setGravity(gravity);
            }

            if(textSize != 0){
                rightText.setTextSize(SetAttributeUtils.sizeTransform(application.screenWidth,application.screenHeight,textSize,application.densityDPI));
            }

            // An empty copTextCon leaves whatever text the inflated layout gives rightText.
            if (!TextUtils.isEmpty(copTextCon)) {
                rightText.setText(copTextCon);
            }

            //可影藏控件
            initListener(rightText);
        }

        // Only the value view made visible above is registered.
        if(TextUtilsOA.equalsIgnoreCase(isEdit, "1")){
            setView(rightEdit, this);
        }else {
            setView(rightText, this);
        }

        return rootLayout;
    }

    @Override
    public void setChildViewAttribute() {
    }

    /**
     * Runs ParentView's init and then replaces mSaveSubmitData with a new SaveSubmitData, so each
     * createView call fills a fresh object.
     */
    @Override
    protected void init(Context context, RelativeLayout layout, DefineFields definefields, Map<String, Object> map) {
        super.init(context, layout, definefields, map);
        this.bsu = new BitmapShowUtils(context);
        mSaveSubmitData = new SaveSubmitData();
    }


    private void inflateViews() {
        rootLayout = (LinearLayout) LayoutInflaterUtils.actView(context, R.layout.view_type_cop_text);//绑定layout

        leftImage = (ImageView) rootLayout.findViewById(R.id.left_iv);
        leftText = (TextView) rootLayout.findViewById(R.id.left_tv);
        rightEdit = (android.widget.EditText) rootLayout.findViewById(R.id.right_et);
        rightText = (TextView) rootLayout.findViewById(R.id.right_tv);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResetValue(Map<String, Object> map) {
        super.onResetValue(map);
    }
}
