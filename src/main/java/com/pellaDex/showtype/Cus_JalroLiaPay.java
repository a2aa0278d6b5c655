/*
 * Shows a pending payment and settles it by WeChat, Alipay or wallet balance, with payWay values
 * 1, 2 and 3 picking the method. setForm creates the uploader, registers a broadcast receiver,
 * inflates the views and adds them to the form. initViews reads the fee and confirmation id from
 * the shared cache and starts a wallet-balance download whose callback fills balance. A
 * third-party choice stores the fee in the cache and hands off through TargetManager.judge, while
 * a balance payment uploads a record whose result arrives in uploadResponse. The receiver
 * registered in setForm must be released in onDestroy, and it navigates to the configured home
 * page when its action arrives.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Cus_JalroLiaPay extends ParentForm implements UploadDataIf {
    private View rootView;
    private TextView payTimeText;
    private TextView payCountText;
    private RelativeLayout wxPayLayout;
    private ImageView wxChooseIcon;
    private RelativeLayout aliPayLayout;
    private ImageView aliChooseIcon;
    private RelativeLayout yuPayLayout;
    private ImageView yuChooseIcon;
    private TextView goPayText;
    private TextView goChargeText;
    private TextView myWalletText;
    private UploadToServer uploadToServer;
    /**
     * 1 is WeChat, 2 is Alipay and 3 is balance; the click handlers and the switch in the pay
     * handler depend on this numbering.
     */
    public int payWay = 1;
    /**
     * fee and affirmId are filled from the cache in initViews; if either is empty, the pay button
     * only shows an error toast.
     */
    private String fee = "";
    private String affirmId = "";
    /**
     * Stays 0 until the wallet download answers, so until then any positive fee is refused as a
     * balance payment.
     */
    private double balance = 0;
    TargetManager targetManager;
    MyBroadcastReceiver receiver;


    @Override
    protected void setForm() {
        // Must exist before initViews wires the pay button, whose balance branch calls uploadStart
        // on it.
        uploadToServer = new UploadToServer(context, this);
        registerPayReceiver();
        targetManager = new TargetManager();
        initViews();
        matrix.addView(rootView);
    }

    private void registerPayReceiver() {

        //注册广播接收器
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts sent with this exact action string reach MyBroadcastReceiver.
        intentFilter.addAction("com.scott.sayhi");
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除注册
        context.unregisterReceiver(receiver);
    }

    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_pay);
        payTimeText = rootView.findViewById(R.id.pay_time);
        payCountText = rootView.findViewById(R.id.payCount);
        wxPayLayout = rootView.findViewById(R.id.rl_wxpay);
        wxChooseIcon = rootView.findViewById(R.id.iv_wxchoose);
        aliPayLayout = rootView.findViewById(R.id.rl_alipay);
        aliChooseIcon = rootView.findViewById(R.id.iv_alichoose);
        yuPayLayout = rootView.findViewById(R.id.rl_yupay);
        yuChooseIcon = rootView.findViewById(R.id.iv_yuchoose);
        goPayText = rootView.findViewById(R.id.tv_gopay);
        goChargeText = rootView.findViewById(R.id.go_cz);
        myWalletText = rootView.findViewById(R.id.tv_myWallet);
        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the method that is already chosen changes nothing; otherwise this icon
                // is marked, the other two are cleared and the button label is reset.
                if (payWay != 1) {
                    wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    yuChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    payWay = 1;
                    goPayText.setText("去支付");
                }
            }
        });
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWay != 2) {
                    wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    yuChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    payWay = 2;
                    goPayText.setText("去支付");
                }
            }
        });
        yuPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payWay != 3) {
                    wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    yuChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    payWay = 3;
                    // Balance payment gets its own button label, and the other two handlers
                    // restore the original one.
                    goPayText.setText("立即支付");
                }
            }
        });
        goPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both missing-value cases show the same toast and leave the state unchanged.
                if (TextUtils.isEmpty(fee)) {
                    Toast.makeText(context, "支付异常，请稍后再试", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(affirmId)) {
                    Toast.makeText(context, "支付异常，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, Object> transferParams = new HashMap<>();
                    switch (payWay) {
                        case 1:
                            //微信支付
                            MyApplication.cacheValue.put("payfee", fee);
                            MyApplication.cacheValue.put("pay_name", "服务支付");
                            MyApplication.cacheValue.put("pay_type", "order");
                            targetManager.judge(context, "wxpay:", transferParams, null);
                            break;
                        case 2:
                            //支付宝
                            MyApplication.cacheValue.put("payfee", fee);
                            MyApplication.cacheValue.put("pay_name", "服务支付");
                            MyApplication.cacheValue.put("pay_type", "order");
                            targetManager.judge(context, "alipay:", transferParams, null);
                            break;
                        case 3:
                            //余额支付
                            double payFee = Double.parseDouble(fee);
                            if (payFee > balance) {
                                Toast.makeText(context, "余额不足，请充值后再支付哟", Toast.LENGTH_LONG).show();
                            } else {
                                // Keys and values are paired by index, so both arrays must keep
                                // the same order and length.
                                String[] keys = new String[]{"allfree", "affirmID", "uId"};
                                String[] values = new String[]{fee, affirmId, MyApp.getUserID()};
                                List<String> keyList = Arrays.asList(keys);
                                List<String> valueList = Arrays.asList(values);
                                // The "pay" flag passed here is what uploadResponse checks before
                                // finishing the activity.
                                uploadToServer.uploadStart("payMidForm", "Id", "", "newForm", keyList, valueList, "pay", "...", Const.ONLY_ONE_TIME);
                            }
                            break;
                    }

                }
            }
        });
        goChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> transferParams = new HashMap<>();
                targetManager.judge(context, "goto:WalletPage,Cus_JalroLiaMyWallet", transferParams, null);
            }
        });
        // Each cached value is read and then blanked, so it is used only once; reopening the form
        // without fresh values shows ￥0 and blocks payment.
        fee = MyApp.cacheValue.get("allfree");
        MyApp.cacheValue.put("allfree", "");
        payCountText.setText(!TextUtils.isEmpty(fee) ? "￥" + fee : "￥" + "0");
        affirmId = MyApp.cacheValue.get("affirmid");
        MyApp.cacheValue.put("affirmid", "");
        loadWalletBalance();
    }

    private void loadWalletBalance() {
        DownloadFromServerThird third = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValues, String flag) {
                // The flag filter matches the "WalletPage" flag passed to downloadStart, so
                // responses with other flags are ignored.
                if (flag.equals("WalletPage")) {
                    if (saveDatafieldsValues != null && saveDatafieldsValues.size() > 0) {
                        SaveDatafieldsValue mysdfv = saveDatafieldsValues.get(0);
                        String Wallet = mysdfv.GetFieldValue("Wallet");
                        // A non-numeric Wallet field makes parseDouble throw. For example, "15.5"
                        // gives balance 15.5 and the label "钱包余额:￥15.5".
                        balance = Double.parseDouble(Wallet);
                        myWalletText.setText("钱包余额:￥" + balance);
                    }
                }
            }
        });
        third.downloadStart("WalletPage", "", "", "", "", "", "WalletPage", Const.INPROGRESS);
    }

    @Override
    public void uploadResponse(String code, String flag) {
        // Any code not starting with "success" shows the failure toast whatever the flag, while a
        // success with another flag does nothing.
        if (code.startsWith("success")) {
            if ("pay".equals(flag)) {
                ((Activity) context).finish();
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
        }
    }


    public class MyBroadcastReceiver extends BroadcastReceiver {
        TargetManager targetManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            targetManager = new TargetManager();
            // The home-page setting is split on the literal "{^}". For example, "Home{^}x" gives
            // target "Home" with "x" put under "transferParams", and navigation goes to
            // "homepage:Home,0".
            if (intent.getAction().equals("com.scott.sayhi")) {
                HashMap<String, Object> transferParams = new HashMap<>();
                String sTarget;
                if (MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}").length == 2) {
                    sTarget = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}")[0];
                    transferParams.put("transferParams", MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}")[1]);
                } else {
                    sTarget = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}")[0];
                }
                // Navigation uses the form's own context, not the context passed to onReceive.
                targetManager.judge(Cus_JalroLiaPay.this.context, "homepage:" + sTarget + ",0", transferParams, null);

            }
        }
    }

}
