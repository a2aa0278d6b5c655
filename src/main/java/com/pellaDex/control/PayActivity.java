/*
 * Shows the activity_pay layout in a window without a title and turns payment results posted to
 * mHandler into toasts. A message with what 1 carries a String that PayResult parses. Its
 * resultStatus picks the toast: "9000" gives success, "8000" gives a pending result and any other
 * value gives failure. The static handler's callback returns false for every message.
 */
package com.pellaDex.control;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;

import com.pay.alipay.PayResult;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

public class PayActivity extends AppCompatActivity{

    public ProgressDialog loadingDialog;

    /**
     * Returning false means the callback does not consume the message, so Handler's own
     * handleMessage also runs. Being static, this one handler is shared by all instances.
     */
    public static Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay);

    }
    public Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj must be a String; any other type fails this cast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.shortShow(PayActivity.this, "支付成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.shortShow(PayActivity.this, "支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.shortShow(PayActivity.this, "支付失败");
                    }
                    break;
                }
            }

        }
        ;
    };
}
