/*
 * Floating icon added as its own application-level window that the user can tap or drag, and that
 * slides to the nearer left or right screen edge when a drag ends. The constructor sizes the icon
 * from screen density, places it on the right edge three quarters down the screen, adds it to the
 * WindowManager and hides it until show() is called. Touch handling keeps the grab point and the
 * latest raw coordinates in fields, and followTouch and moveToSide both edit the one shared
 * layoutParams object and push it back with updateViewLayout.
 */
package com.rennonia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymevo.yd.R;

/**
 * 显示在屏幕顶层的，像电池的 那个 球球一样 自动贴边，可拖动的view
 */
public class SuspensionView extends RelativeLayout {


    /**
     * Touch point inside the view, recorded on ACTION_DOWN and reset to 0 on ACTION_UP;
     * followTouch subtracts it so the grabbed spot stays under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen coordinates of the latest touch event, refreshed before each action is handled so
     * followTouch always sees the current finger position.
     */
    private float rawX;
    private float rawY;
    private WindowManager.LayoutParams layoutParams;
    private boolean isDragging;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    private int iconSize;

    public SuspensionView(final Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.redpacket_icon, this);
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "你点击了红包啦", Toast.LENGTH_LONG).show();
                
            }
        });
        this.setBackgroundResource(R.drawable.redpacket_icon);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The context must be an Activity here, since it is cast to read the display density.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        iconSize = getIconSize(displayMetrics.densityDpi);

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        // Starts docked on the right edge at three quarters height: with a 1080x1920 screen and a
        // 96 px icon, x = 984 and y = 1440.
        layoutParams.y = screenHeight * 3 / 4;
        layoutParams.x = screenWidth - iconSize;

        windowManager.addView(this, layoutParams);
        // The window stays attached but hidden until show() is called.
        hide();
    }

    /**
     * Maps density buckets to a fixed pixel size, e.g. 240 dpi gives 72 and anything above 320
     * gives 108.
     */
    private int getIconSize(int densityDpi) {
        if (densityDpi <= 120) {
            return 36;
        }
        if (densityDpi <= 160) {
            return 48;
        }
        if (densityDpi <= 240) {
            return 72;
        }
        if (densityDpi <= 320) {
            return 96;
        }

        return 108;
    }

    public void show() {
        if (!isShown()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destory() {
        hide();
        windowManager.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only once the finger moves more than a third of the icon from
                // the down point, e.g. 32 px for a 96 px icon, so small jitters still count as
                // taps; once isDragging is set, every later move follows the finger.
                if (isDragging || (Math.abs(touchOffsetX - event.getX()) > iconSize / 3) || (Math.abs(touchOffsetY - event.getY()) > iconSize / 3)) {
                    followTouch();
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    snapToEdge();
                }
                isDragging = false;
                touchOffsetY = 0;
                touchOffsetX = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void snapToEdge() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Compares the view's centre with the screen centre: on a 1080 px screen with a 96 px view
        // the cutoff is 492, so a left edge at 400 snaps to x = 0 and one at 600 snaps to 984.
        if (location[0] < screenWidth / 2 - getWidth() / 2) {
            moveToSide(0);
        } else {
            moveToSide(1);
        }
    }

    /**
     * Sides 0 and 1 set x to the left or right edge, 3 and 4 set y to the top or bottom;
     * snapToEdge only passes 0 or 1.
     */
    private void moveToSide(int side) {
        switch (side) {
            case 0:
                layoutParams.x = 0;
                break;
            case 1:
                layoutParams.x = screenWidth - iconSize;
                break;
            case 3:
                layoutParams.y = 0;
                break;
            case 4:
                layoutParams.y = screenHeight - iconSize;
                break;
        }

        windowManager.updateViewLayout(SuspensionView.this, layoutParams);
    }

    private void followTouch() {
        int x = (int) (rawX - touchOffsetX);
        // The y position is raised by a twenty-fifth of the screen height, 76 px on a 1920 px
        // screen, on top of the grab offset.
        int y = (int) (rawY - touchOffsetY - screenHeight / 25);

            layoutParams.x = x;
            layoutParams.y = y;

            windowManager.updateViewLayout(SuspensionView.this, layoutParams);
    }
}
