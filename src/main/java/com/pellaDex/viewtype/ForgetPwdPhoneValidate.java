/*
 * Two-step phone check for a forgotten password: an account field, a code field and a get-code
 * button, all inflated from viewtype_phone_validate. Pressing the button checks the entry and
 * looks the account up in the User table through DownloadFromServerThird. On a match it records
 * verifyAccount, starts a countdown that produces verifyCode, and sends that code by SMS. The two
 * text watchers share phoneText, codeText, verifyCode and verifyAccount, and keep
 * MyApplication.specialValidateMap at "1" only while the typed code equals verifyCode and the
 * phone still equals verifyAccount.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.CountDownButtonUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SMSUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

public class ForgetPwdPhoneValidate extends ParentView {

    private RelativeLayout rootLayout;
    private LinearLayout oneLayout, twoLayout;
    private ImageView titleImage1, titleImage2;
    private TextView titleText1, titleText2;

    MyApplication myApplication;

    private DownloadFromServerThird downloader;
    private android.widget.EditText phoneEdit;
    private android.widget.EditText codeEdit;

    private TextView getCodeButton;
    private String phoneText;
    private String codeText;

    private CountDownButtonUtils countDownButton;
    private String verifyCode;
    private String verifyAccount;

    private SMSUtils smsUtils;

    @Override
    public View createView(final Context context, final DefineFields fields, RelativeLayout layout,
                           Map<String, Object> map) {
        //初始化
        init(context, layout, fields, map);

        myApplication = (MyApplication) context.getApplicationContext();
        //加载布局
        findViews();

        //是否数据项
        initSaveSubmitData(rootLayout, rootLayout, false, "", "", this);

        //设置层
        setView(rootLayout, this);

        //初始化为0
        MyApplication.specialValidateMap.put(fields.getName(), "0");

        //设置标题
        String titleImagePath = fields.getTitle();
        //设置颜色
        int typeColor = attributeBean.getCopTextColor();
        //设置大小
        int typeSize = (int) attributeBean.getTextSize();
        //判断是否图片
        if (!TextUtils.isEmpty(titleImagePath)) {
            // A title containing ".png" or ".jpg" anywhere is treated as an image path and loaded
            // into both image slots. Any other non-empty title is shown as text beside a fixed
            // verification-code label. An empty title leaves both title views as the layout
            // defines them.
            if (titleImagePath.contains(".png") || titleImagePath.contains(".jpg")) {
                //说明是图片
                loadTitleImage(titleImage1, titleImagePath);
                loadTitleImage(titleImage2, titleImagePath);
                showView(titleImage1);
                showView(titleImage2);
                hideView(titleText1);
                hideView(titleText2);
            } else {
                // Black is applied first, so a colour of 0 from attributeBean, which the check
                // below skips, still leaves a defined colour.
                titleText1.setTextColor(black);
                titleText2.setTextColor(black);
                titleText1.setText(titleImagePath);
                titleText2.setText("验证码");
                hideView(titleImage1);
                hideView(titleImage2);
                //设置颜色，字体大小
                if (typeColor != 0) {
                    titleText1.setTextColor(typeColor);
                    titleText2.setTextColor(typeColor);
                }
                if (typeSize != 0) {
                    titleText1.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, typeSize, MyApplication.densityDPI));
                    titleText2.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, typeSize, MyApplication.densityDPI));
                }
            }
        }

        // The edit texts take their colour from getTextColor, while the titles use
        // getCopTextColor. They share the same text size, and follow the same rule: black first,
        // then the configured value only when it is non-zero.
        int typeColorEditText = attributeBean.getTextColor();

        phoneEdit.setTextColor(black);
        codeEdit.setTextColor(black);

        if (typeSize != 0) {
            phoneEdit.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, typeSize, MyApplication.densityDPI));
            codeEdit.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, typeSize, MyApplication.densityDPI));
        }

        if (typeColorEditText != 0) {
            phoneEdit.setTextColor(typeColorEditText);
            codeEdit.setTextColor(typeColorEditText);
        }

        phoneEdit.setHint("请输入手机号码");
        codeEdit.setHint("请输入手机短信验证码");

        //设置输入与点击监听
        initListeners();


        return rootLayout;
    }

    @Override
    public void setChildViewAttribute() {

    }

    private void initListeners() {

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // phoneText is kept current so that the code watcher and the button can compare
                // against it.
                phoneText = charSequence.toString();
                mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(charSequence.toString()));
                // The value is stored URL-coded, and here the cache key is the field name as-is,
                // not lower-cased.
                MyApplication.cacheValue.put(dfBean.getName(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(charSequence.toString()));
                // Editing the phone away from the looked-up account drops the flag to "0" at once.
                // For example, with verifyAccount "alice", typing "alic" writes "0", so a code
                // issued for one account cannot validate another.
                if (!TextUtils.equals(phoneText, verifyAccount)) {
                    MyApplication.specialValidateMap.put(dfBean.getName(), "0");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneText = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                codeText = charSequence.toString();
                // The flag turns "1" only when a code was issued, the typed code equals it, and
                // the phone still equals verifyAccount. Because "1" is written only here,
                // restoring the phone to the verified account leaves the flag at "0" until the
                // code field is edited again.
                if (TextUtils.isEmpty(verifyCode) || !TextUtils.equals(codeText, verifyCode) || !TextUtils.equals(phoneText, verifyAccount)) {
                    MyApplication.specialValidateMap.put(dfBean.getName(), "0");
                } else {
                    if (TextUtils.equals(codeText, verifyCode)) {
                        MyApplication.specialValidateMap.put(dfBean.getName(), "1");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                codeText = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty check reads the widget directly. The length check below uses phoneText
                // from the watchers, which holds the same text once anything has been typed.
                if ((TextUtils.isEmpty(phoneEdit.getText().toString()))) {
                    ToastUtils.shortShow(context, "账号为空");
                    return;
                }

                // Only the length is checked, so any 11-character entry goes on to the account
                // lookup, while 10 or 12 characters only show a toast.
                if (phoneText.length() != 11) {
                    ToastUtils.shortShow(context, "请正确输入手机号码");
                } else {
                    //发送验证码
                    queryUserAccount(phoneEdit.getText().toString());
                }
            }
        });

    }

    private void findViews() {
        // Every field lookup depends on this layout's ids, so this must run before anything
        // touches the views; createView calls it right after init.
        rootLayout = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.viewtype_phone_validate);
        oneLayout = (LinearLayout) rootLayout.findViewById(R.id.oneLL);
        twoLayout = (LinearLayout) rootLayout.findViewById(R.id.twoLL);
        titleImage1 = (ImageView) rootLayout.findViewById(R.id.image1);
        titleImage2 = (ImageView) rootLayout.findViewById(R.id.image2);
        titleText1 = (TextView) rootLayout.findViewById(R.id.textView1);
        titleText2 = (TextView) rootLayout.findViewById(R.id.textView2);
        phoneEdit = (android.widget.EditText) rootLayout.findViewById(R.id.onePwdEditText);
        codeEdit = (android.widget.EditText) rootLayout.findViewById(R.id.twoPwdEditText);
        getCodeButton = (TextView) rootLayout.findViewById(R.id.textView3);
        // SMSUtils is built with the context that init stored.
        smsUtils = new SMSUtils(context);
    }

    private void loadTitleImage(ImageView imageView, String path) {
        // The image is a square whose side is 4/50 of the first value from getApplicationSize; for
        // example, 1080 gives 4320 / 50 = 86 pixels after integer division.
        int imageSize = mMyApplication.getApplicationSize(context)[0] * 4 / 50;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
        bsu.showImageLoaderBitmap(path, imageView);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void startCountDown() {
        // Each press builds a new countdown and a new code, replacing verifyCode, so only the most
        // recently issued code can validate.
        countDownButton = new CountDownButtonUtils(getCodeButton, "获取验证码", 60, 1);
        verifyCode = countDownButton.createRandomVcode();
        countDownButton.start();

    }

    private void sendVerifyCode(String phoneNum) {
        String crCode = MyApplication.mOaSystemSettingBean.getCrSMScontent();
        String ztCode = MyApplication.mOaSystemSettingBean.getZtSMScontent();
        // The message setting falls back from crSMScontent to ztSMScontent and then to an empty
        // string, so getContent is never passed null here.
        if (TextUtils.isEmpty(crCode)) {
            if (!TextUtils.isEmpty(ztCode)) {
                crCode = ztCode;
            } else {
                crCode = "";
            }
        }
        // The target is passed with "sendSMS" removed, so "sendSMSReset" becomes "Reset". The
        // default template carries an @vcode@ placeholder.
        String content = smsUtils.getContent(dfBean.getTarget().replace("sendSMS", ""), crCode, "您的手机验证码是@vcode@，请妥善保管，切勿外泄。", sdv);
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", content);
        requestParams.put("mobile", phoneNum);
        smsUtils.sendSMS(requestParams);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity2) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }


    /**
     * Looks the typed account up by UserName; the query is asynchronous, so everything that
     * follows happens in downloadResponse. Single quotes are doubled, so O'Neil becomes UserName
     * ='O''Neil'.
     */
    private void queryUserAccount(final String account) {

        downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tableName) {

                // Only responses for the "User" request tag are handled.
                if (tableName.equals("User")) {
                    if (list.size() == 0) {
                        ToastUtils.shortShow(context, "账号不存在");
                    } else {
                        // Only the first matching row is used. The SMS goes to that row's Mobile,
                        // or to its UserName if Mobile is empty, which can differ from the number
                        // that was typed.
                        String mobile = list.get(0).GetFieldValue("Mobile");
                        String id = list.get(0).GetFieldValue("Id");
                        // The matched user's Id is placed in the shared cache under the key "id".
                        MyApplication.cacheValue.put("id", id);
                        if (TextUtils.isEmpty(mobile)) {
                            mobile = list.get(0).GetFieldValue("UserName");
                        }
                        // verifyAccount is set before the countdown so that the watchers compare
                        // against the account just looked up.
                        verifyAccount = account;
                        startCountDown();
                        sendVerifyCode(mobile);

                    }
                }

            }
        });
        //转义单引号，防止拼接查询条件时被注入
        downloader.downloadStart("User", "UserName ='" + account.replace("'", "''") + "'", "User");


    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * This only defers to ParentView; the validation flag and verifyCode are left as they are.
     */
    @Override
    public void onResetValue(Map<String, Object> map) {
        super.onResetValue(map);
    }

}
