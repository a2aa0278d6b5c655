/*
 * Drives a countdown on a view while a verification code is pending. start disables the view and
 * runs a CountDownTimer whose ticks write "oldValue(N秒)" into it; onFinish restores the text,
 * re-enables the view and notifies an optional listener. stop cancels the timer and re-enables the
 * view without restoring the text or calling the listener. createRandomVcode separately builds a
 * six-digit code and stores it in MyApplication.cacheValue under "vcode".
 */
package com.pellaDex.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;

import java.security.SecureRandom;

/**
 * 获取验证码时的倒计时按钮逻辑
 */
public class CountDownButtonUtils {

    private CountDownTimer timer;
    private View v;
    private OnFinishListener onFinishListener;


    public CountDownButtonUtils(final View v, final String oldValue, int millisInFuture, int countDownInterval){
        this.v = v;
        // Both arguments are in seconds and converted to milliseconds, with the interval shortened
        // by 10 ms; for example (60, 1) gives 60000 ms ticking every 990 ms.
        this.timer = new CountDownTimer(millisInFuture * 1000, countDownInterval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Button extends TextView, so for a Button both branches run and set the same
                // text.
                if(v instanceof Button){
                    ((Button)(v)).setText(oldValue + "(" + (millisUntilFinished + 15)/1000 + "秒)");
                }
                if (v instanceof TextView){
                    ((TextView)(v)).setText(oldValue + "(" + (millisUntilFinished + 15)/1000 + "秒)");
                }

                // The +15 lifts the remaining time just enough for the whole-second display: 58995
                // ms becomes 59010/1000 = 59.
                LogUtils.logE("CountDownButtonHelper" , "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15)/1000);
            }

            @Override
            public void onFinish() {
                // Re-enabled here because start disabled it; the text goes back to oldValue.
                v.setEnabled(true);//启用控件
                if(v instanceof Button){
                    ((Button)(v)).setText(oldValue);
                }
                if (v instanceof TextView){
                    ((TextView)(v)).setText(oldValue);
                }

                if(onFinishListener != null){
                    onFinishListener.finish();
                }

            }
        };
    }

    /***
     * 开始倒计时
     */
    public void start(){
        // Disabled before the timer starts, so the view cannot be pressed again while counting.
        v.setEnabled(false);
        timer.start();
    }

    /***
     * 停止倒计时
     */
    public void stop(){
        v.setEnabled(true);
        timer.cancel();
    }

    public void setOnFinishListener(OnFinishListener listener){
        onFinishListener = listener;
    }


    //获取6位数字验证码
    public String createRandomVcode(){
    String vcode = "";
    SecureRandom random = new SecureRandom();
    /**
     * 获取6个随机数,有可能重复
     */
    for (int i = 0; i < 6; i++) {
        // Each pass adds one digit from 0 to 9. String concatenation keeps leading zeros, so the
        // code always has exactly six characters.
        vcode = vcode + random.nextInt(10);
    }

    // Overwrites any code stored earlier, so only the newest code is kept.
    MyApplication.cacheValue.put("vcode", vcode);

    return vcode;
}


    public interface  OnFinishListener {
        void finish();
    }
}
