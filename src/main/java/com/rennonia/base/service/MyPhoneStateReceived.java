/*
 * Reacts to phone-state broadcasts. When the phone returns to idle, it sends an end-call broadcast
 * through PhoneInterceptUtils. When it rings, it stores the incoming number in
 * MyApplication.mobile and opens PhoneSKActivity with that number about one second later.
 */
package com.rennonia.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pellaDex.utils.PhoneInterceptUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.PhoneSKActivity;

/**
 * 监听电话状态，来电时打开PhoneSKActivity
 */
public class MyPhoneStateReceived extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
         // Any other action is ignored, so registering the receiver for extra actions has no
         // effect.
         if("android.intent.action.PHONE_STATE".equals(intent.getAction()))
        {
            // 获取电话服务实例
            TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
            switch(telephonymanager.getCallState())
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 处理电话进入IDIE（空闲）状态
                	PhoneInterceptUtils.sendEndCallBroadCast(context);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 处理电话OFFHOOK（摘机）状态
                    break;
                
                case TelephonyManager.CALL_STATE_RINGING:
                    // 处理电话RINGING（响铃）状态
                    final String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    MyApplication.mobile = incomingNumber;
                    Log.d("拦截的手机号码：", "++++++:" + incomingNumber);
                    
                    // The Handler is bound to the thread running onReceive, and the 1000 ms delay
                    // postpones the activity launch until after the ringing broadcast has been
                    // handled.
                    new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							launchPhoneSk(context, incomingNumber);
						}
					}, 1000);
                    break;
             }
         }
    }
    
    /**打开PhoneSKActivity显示信息  */
    private void launchPhoneSk(Context context,String phoneNumber){
        Intent intent = new Intent(context, PhoneSKActivity.class);             
        // The context here is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phoneNum", phoneNumber);
        context.startActivity(intent);
    }
}
