/*
 * Implements a phone-number field on top of Text. When editable is "1" it builds an EditText whose
 * input is stored for submission exactly as in Text. Otherwise it builds a read-only TextView that
 * opens a dialog offering call, SMS or cancel. Both actions build their URI directly from the
 * displayed text. Styling comes from Text.setChildViewAttribute.
 */
package com.pellaDex.viewtype;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

/**
 * Label: 电话控件新，点击弹出 打电话 发短信 取消 3个选项
 *
 */
public class Tele extends Text {

    @Override
    public View createView(Context context, DefineFields dfBean,
                           RelativeLayout rv, Map<String, Object> params) {
        //需要生命周期时
        createLog(this);
        //初始化
        init(context, rv, dfBean, params);
        //创建底层视图$
        createCopView();
        //可编辑可不编辑

        String editable = (String) params.get("editable");
        // Editable mode is only an exact "1" for the "editable" parameter; a null or other value
        // gives the read-only dialog variant.
        if (TextUtils.equals(editable, "1")) {
            //编辑状态
            textView = new android.widget.EditText(context);

            //如果是存储类的控件,这个方法需要写在前面
            if (TextUtils.isEmpty(dfBean.getIsDataItem()) || !dfBean.getIsDataItem().equals("0")) {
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
            // Unlike Text, the read-only view gets a click listener that opens the phone dialog
            // instead of initListener.
            textView = new TextView(context);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneDialog();
                }
            });
        }


        //设置属性
        setChildViewAttribute();

        copViewLL.addView(textView);

        //判断显示与不显示 visible
        setView(copViewLL, this);

        return copViewLL;

    }
    private void sendSms() {
        // The displayed text becomes the recipient, so "12345" gives "smsto:12345" and opens the
        // SMS composer with that number.
        Uri smsToUri = Uri.parse("smsto:" + textView.getText());
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                smsToUri);
        context.startActivity(intent);
    }
    private void callPhone() {

        // ACTION_CALL dials immediately rather than opening the dialer, which is why the
        // CALL_PHONE permission is checked first.
        Uri uri = Uri.parse("tel:" + textView.getText());
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        // Without the permission the method returns silently; it neither asks for the permission
        // nor shows any message.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(it);
    }
    private void showPhoneDialog() {
        AlertDialogUtils.showSingleChoiceDialog (
                context,
                "电话",
                new String[] { "打电话", "发短信", "取消" },
                new AlertDialogUtils.CallBack() {
                    @Override
                    public void onCall(final android.app.AlertDialog alertDialog, int which) {
                        // The which index follows the order of the options array: 0 calls, 1 sends
                        // SMS, and 2 only closes the dialog.
                        switch(which){
                            case 0:
                                callPhone();
                                AlertDialogUtils.dismissAlertDialog(alertDialog);
                                break;
                            case 1:
                                sendSms();
                                AlertDialogUtils.dismissAlertDialog(alertDialog);
                                break;
                            case 2:
                                AlertDialogUtils.dismissAlertDialog(alertDialog);

                                break;
                        }
                    }
                });
    }
}
