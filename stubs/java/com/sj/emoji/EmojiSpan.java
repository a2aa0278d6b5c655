// Stand-in for the AndroidEmoji library's com.sj.emoji.EmojiSpan (span that shows an emoji at a set size).
package com.sj.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws the characters it covers (an emoji) with the text size scaled so that their line height
 * is the given size in pixels, so emoji keep one size whatever the surrounding text size.
 */
public class EmojiSpan extends ReplacementSpan {

    private final int size;

    public EmojiSpan(int size) {
        this.size = size;
    }

    private TextPaint scaled(Paint paint) {
        TextPaint p = new TextPaint(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        if (size > 0 && height > 0) {
            p.setTextSize(paint.getTextSize() * size / height);
        }
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        TextPaint p = scaled(paint);
        if (fm != null) {
            Paint.FontMetricsInt own = p.getFontMetricsInt();
            fm.ascent = own.ascent;
            fm.descent = own.descent;
            fm.top = own.top;
            fm.bottom = own.bottom;
            fm.leading = own.leading;
        }
        return Math.round(p.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, scaled(paint));
    }
}
