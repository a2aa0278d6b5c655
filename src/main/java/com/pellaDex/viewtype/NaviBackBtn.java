/*
 * Builds a back control from the configured title. The control is an image when the title ends in
 * .png and text otherwise. When the title is empty there is no view, and createView returns null.
 * After 100 ms a posted task checks the DeleteActivity list on mMyApplication: with exactly two
 * entries the control is hidden, otherwise it is shown and a tap finishes the activity. The other
 * lifecycle hooks do nothing, and onKeyDown always returns false.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class NaviBackBtn extends ParentView{
    private View backView;
    MyApplication app;


    @Override
    public View createView(Context context, DefineFields layoutBean,
                           RelativeLayout mViewGroup, Map<String, Object> params) {
        init(context, mViewGroup, layoutBean, params);
        // The cast requires the application object to be a MyApplication, otherwise it throws
        // ClassCastException.
        app= (MyApplication) context.getApplicationContext();
        if(!TextUtils.isEmpty(attributeBean.getTitle())){
            // Only the .png suffix selects an image. For example, a title of back.png loads that
            // image, while a title of Back becomes text.
            if(attributeBean.getTitle().endsWith(".png")){
                backView = new ImageView(context);
                // Uses a fixed 50 by 50 pixel box with 5 pixels of padding on the left and right.
                backView.setLayoutParams(new RelativeLayout.LayoutParams(50,50 ));
                backView.setPadding(5,0,5,0);
                bsu.showImageLoaderBitmap(attributeBean.getTitle(),(ImageView) backView);
                initAttribute(backView,this,mViewGroup);

            }else {
                // The text size starts at 16. SetAttributeUtils.sizeTransform scales it by screen
                // width, height and density.
                backView = new TextView(context);
                ((TextView) backView).setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth,MyApplication.screenHeight,16.0F,MyApplication.densityDPI));
                ((TextView) backView).setText(attributeBean.getTitle());
                initAttribute(backView,this,mViewGroup);
            }
        }
            // The check is deferred by 100 ms, so the view is returned to the caller before its
            // visibility is decided. Handler() binds to the calling thread's Looper.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // hide the back button on the root page, otherwise let it close the current activity
                    LogUtils.logI("ClearStackBiz","生成返回键前"+mMyApplication.DeleteActivity.size());
                    // Exactly two entries counts as the root page. Any other count, smaller or
                    // larger, shows the button.
                    if(mMyApplication.DeleteActivity.size()==2) {
                        // backView stays null when the title was empty, so both branches test it
                        // before use.
                        if(backView!=null){
                            backView.setVisibility(View.GONE);
                        }
                    }else {
                        if(backView!=null){
                            backView.setVisibility(View.VISIBLE);
                            // On a tap the activity finishes first, and then the last entry is
                            // removed from DeleteActivity.
                            backView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Activity) context).finish();
                                    mMyApplication.DeleteActivity.remove(mMyApplication.DeleteActivity.size()-1);
                                }
                            });
                        }
                    }
                }
            }, 100L);

        return backView;
    }

    @Override
    public void setChildViewAttribute() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity mActivity) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResetValue(Map<String, Object> params) {
        super.onResetValue(params);
    }
}
