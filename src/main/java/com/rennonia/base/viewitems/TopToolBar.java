/*
 * A top bar for the main screen. When built from XML, it adds one header view with a white 20-size
 * title and a hidden icon, a fixed blue background and a minimum height taken from the
 * application's screen size. setText changes the title. closeLoadImage schedules a step half a
 * second later that stops the icon's animation and hides the icon. The runnables share
 * loadingAnimation: a non-null value means an animation is running.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

/*
 * 主界面TOP工具条
 */
public class TopToolBar extends LinearLayout {
    private MyApplication app;
    private ImageView image;
    private TextView text;
    private AnimationDrawable loadingAnimation;

    /**
     * Adds no child views and leaves image and text unset, so setText works only on bars built
     * with the attribute-set constructor.
     */
    public TopToolBar(Context context) {
        super(context);
        app = (MyApplication) context.getApplicationContext();
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        app = (MyApplication) context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.myview_toptoolbar, null);
        image = (ImageView) view.findViewById(R.id.toptoolbar_image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        this.image.setVisibility(GONE);
        text = (TextView) view.findViewById(R.id.toptoolbar_text);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        //background
        view.setBackgroundColor(Color.rgb(18, 183, 245));
        // Integer division: for example, if getScreenSize()[1] is 1920, the minimum height is 1920
        // / 14 = 137 px.
        view.setMinimumHeight(app.getScreenSize()[1] / 14);
        // TableLayout.LayoutParams is a LinearLayout.LayoutParams subclass, so this bar accepts
        // it; the match-parent width stretches the header across the bar.
        this.addView(view, new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    Handler handler = new Handler();
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) image.getBackground();
                    loadingAnimation.start();
                }
            }.start();
        }
    };
    /**
     * Does nothing while loadingAnimation is null. Setting it back to null afterwards makes a
     * second scheduled hide harmless.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
                image.setVisibility(GONE);
                loadingAnimation = null;
            }
        }
    };
    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            image.setVisibility(VISIBLE);
        }
    };

    public void setText(String str) {
        this.text.setText(str);
    }

    public void startLoadImage() {
    }

    public void closeLoadImage() {
        // The hide runs 500 ms later on the handler's thread, which is the thread that constructed
        // the bar.
        handler.postDelayed(hideRunnable, 500);
    }
}
