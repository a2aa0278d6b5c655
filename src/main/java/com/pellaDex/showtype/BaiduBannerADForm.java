/*
 * Shows a Baidu banner ad at the top of the form's matrix, sized to the screen. setForm creates
 * the AdView with the app ID from the shared settings bean and attaches a listener that logs each
 * ad event. An ad click also submits a fixed target string through TargetManager. The banner's
 * width is the shorter screen side and its height is 3/20 of that width.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度Banner广告
 */
public class BaiduBannerADForm extends ParentForm {

    private final String tag = getClass().getSimpleName();

    @Override
    protected void setForm() {
        // The ad ID comes from the settings held by MyApplication, not from this form's
        // parameters.
        String AppID = MyApplication.mOaSystemSettingBean.getBAIDU_AD_ID();
        AdView adView = new AdView(context, AppID);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                LogUtils.logI(tag, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                LogUtils.logI(tag, "onAdShow " + jsonObject.toString());
            }

            @Override
            public void onAdReady(AdView adView) {
                LogUtils.logI(tag, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String s) {
                LogUtils.logI(tag, "onAdFailed " + s);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                LogUtils.logI(tag, "onAdClick " + jsonObject.toString());
                Map<String, Object> map = new HashMap<>();
                map.put("transferParams", "");
                // Each click sends this fixed target with an empty transferParams value and no
                // further arguments.
                new TargetManager().judge(context, "silenceSubmit:adviser,newForm,$$state=6", map, null);
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                LogUtils.logI(tag, "onAdClose");
            }
        });
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager WM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        WM.getDefaultDisplay().getMetrics(outMetrics);
        // The shorter side keeps the banner the same size in portrait and landscape.
        int width = outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels; // 取屏幕宽高中较小者
        // On a 1080x1920 screen this gives 1080 by 1080*3/20 = 162 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 3 / 20);
        adView.setLayoutParams(params);
        matrix.addView(adView);
    }
}
