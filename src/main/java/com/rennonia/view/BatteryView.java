/*
 * Draws a battery icon in fixed pixel sizes: a stroked body outline, a filled level bar
 * proportional to power, a filled terminal nub on the right and, optionally, the percentage as
 * text after it. onMeasure reports a width that makes room for the body, the nub, a gap and the
 * widest text, "100%". setPower clamps negative levels to zero and requests a redraw.
 */
package com.rennonia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.yd.R;

/*
 * 电池View
 */
public class BatteryView extends View {

    /**
     * Level in percent, used both for the bar width and for the text.
     */
    private int power = 100;// 电池电量
    private boolean showNumber = true;

    int left = 0;//position of left/top side
    int top = 0;
    int bodyWidth = 40;
    int bodyHeight = 20;
    int headWidth = 3;
    int headHeight = 3;
    /**
     * Gap in px between the outline and the level bar on every side.
     */
    int inset = 3;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.white));
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        // 画电池外框
        canvas.drawRect(new Rect(left, top, left + bodyWidth, top + bodyHeight), p);

        // 画电池里面的电量区
        float powerRatio = (float) this.power / 100;
        Paint p1 = new Paint(p);
        p1.setColor(getResources().getColor(R.color.white));
        p1.setStyle(Paint.Style.FILL);

        // A level of zero draws no bar. With the defaults and power 50, the bar runs from x=3 to
        // 3-3+(int)(0.5*37)=18 and from y=3 to 3+20-6=17; at 100 it ends at x=37, leaving the same
        // 3 px gap on the right as on the left.
        if (powerRatio != 0) {
            int left = this.left + inset;
            int top = this.top + inset;
            int right = left - inset
                    + (int) (powerRatio * (bodyWidth - inset));
            int bottom = top + bodyHeight - inset * 2;
            canvas.drawRect(new Rect(left, top, right, bottom), p1);
        }

        // 画电池头
        int left = this.left + bodyWidth;
        // With the defaults the nub spans x 40..43 and y 10-1=9..12, because headHeight/2
        // truncates to 1.
        int top = this.top + bodyHeight / 2 - headHeight / 2;
        int right = left + headWidth;
        int bottom = top + headHeight;
        canvas.drawRect(new Rect(left, top, right, bottom), p1);

        if (showNumber) {
            Paint p2 = new Paint(p);
            p2.setColor(getResources().getColor(R.color.white));
            p2.setStyle(Paint.Style.FILL);
            p2.setTextSize(25);
            p2.setTextAlign(Paint.Align.LEFT);
            // Text starts at x=40+3+7=50 with its baseline at y=bodyHeight=20. p2 copies p, so it
            // keeps anti-aliasing.
            canvas.drawText(power + "%", bodyWidth + headWidth + 7, bodyHeight,
                    p2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Content size is 40 + 3 + 7 = 50 by 20 px, the body plus head plus the gap before the
        // text, and the text's width when the number is shown.
        int w = bodyWidth + headWidth + 7;
        if (showNumber) {
            Paint p2 = new Paint();
            p2.setTextSize(25);
            // Measuring "100%" at the same size 25 used in onDraw keeps the width from changing as
            // the level changes.
            w += (int) Math.ceil(p2.measureText("100%"));
        }
        int h = bodyHeight;

        w = measureSize(w, widthMeasureSpec);
        h = measureSize(h, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    /**
     * EXACTLY returns the parent's size, AT_MOST caps the content size, and UNSPECIFIED returns
     * the content size. For example, content 50 under AT_MOST 30 gives 30.
     */
    private int measureSize(int size, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Measure content size
            result = Math.min(size, specSize);
        } else {
            // Measure content size
            result = size;
        }
        return result;
    }

    /**
     * Neither invalidates nor requests layout, so the change appears at the next measure and draw.
     */
    public void setIsShowNumber(boolean isShowNumber) {
        this.showNumber = isShowNumber;
    }

    public void setPower(int power) {
        this.power = power;
        // Clamps negatives, so -5 becomes 0 and no level bar is drawn.
        if (this.power < 0)
            this.power = 0;
        invalidate();
    }

}
