package com.jalroLia.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Load-more footer that shows a turning arc and the load-more text, centred below the last row.
 */
public class DemoLoadMoreView extends BaseLoadMoreView {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private final float density;

	public DemoLoadMoreView(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(14 * density);
		arcPaint.setColor(Color.GRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(2 * density);
	}

	@Override
	protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
		View lastRow = findLastRow(parent);
		if (lastRow == null) {
			return;
		}
		float top = lastRow.getBottom() + lastRow.getTranslationY();
		float centerY = top + loadMorePadding / 2f;
		String text = loadmoreString == null ? "" : loadmoreString;
		float textWidth = textPaint.measureText(text);
		float arcSize = 16 * density;
		float gap = 8 * density;
		float startX = (parent.getWidth() - textWidth - arcSize - gap) / 2f;
		arcRect.set(startX, centerY - arcSize / 2, startX + arcSize, centerY + arcSize / 2);
		float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
		c.drawArc(arcRect, angle, 270, false, arcPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		c.drawText(text, startX + arcSize + gap, centerY - (fm.ascent + fm.descent) / 2, textPaint);
		// Keeps the arc turning while the footer is shown.
		parent.postInvalidateOnAnimation();
	}
}
