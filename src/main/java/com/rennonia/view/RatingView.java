package com.rennonia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.pellaDex.viewtype.Rating;

/**
 * Star rating drawn in code: num stars stand for a score from 0 to max, filled in gold as far as
 * the score reaches. A tap or drag picks a score, rounded up to a multiple of the step size, and
 * the callback gets it when the finger is lifted.
 */
public class RatingView extends View {

	private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");
	private static final int COLOR_FULL = Color.parseColor("#FFB400");

	private final Rating.getRatingCallBack callBack;
	private int num = 5;
	private int max = 5;
	private float rating;
	private float stepSize = 1;
	/** true: the rating is fixed and taps do nothing. */
	private boolean isClick;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private final float starSize;
	private final float starGap;

	public RatingView(Context context, Rating.getRatingCallBack callBack) {
		super(context);
		this.callBack = callBack;
		float density = context.getResources().getDisplayMetrics().density;
		starSize = 28 * density;
		starGap = 4 * density;
	}

	/** Sets the score (0 to max) that is shown. */
	public void setRating(float rating) {
		this.rating = Math.max(0, Math.min(rating, max));
		invalidate();
	}

	public float getRating() {
		return rating;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	/** Number of stars. */
	public void setNum(int num) {
		if (num > 0) {
			this.num = num;
			requestLayout();
			invalidate();
		}
	}

	/** The score of all stars full. */
	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			setRating(rating);
		}
	}

	/** Step size of a picked score. */
	public void setSize(float stepSize) {
		if (stepSize > 0) {
			this.stepSize = stepSize;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + num * starSize + (num - 1) * starGap);
		int height = (int) (getPaddingTop() + getPaddingBottom() + starSize);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isClick || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				setRating(scoreAt(event.getX()));
				return true;
			case MotionEvent.ACTION_UP:
				setRating(scoreAt(event.getX()));
				if (callBack != null) {
					callBack.onclick(rating);
				}
				return true;
			default:
				return true;
		}
	}

	/** The score at x: the part of the stars left of x, rounded up to the step size. */
	private float scoreAt(float x) {
		float cell = starSize + starGap;
		float stars = (x - getPaddingLeft() + starGap / 2) / cell;
		stars = Math.max(0, Math.min(stars, num));
		float score = stars * max / num;
		score = (float) Math.ceil(score / stepSize - 1e-4) * stepSize;
		return Math.max(0, Math.min(score, max));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float filledStars = rating * num / max;
		float top = getPaddingTop();
		for (int i = 0; i < num; i++) {
			float left = getPaddingLeft() + i * (starSize + starGap);
			buildStar(left, top, starSize);
			paint.setColor(COLOR_EMPTY);
			canvas.drawPath(star, paint);
			float fill = Math.max(0, Math.min(1, filledStars - i));
			if (fill > 0) {
				int saved = canvas.save();
				canvas.clipRect(left, top, left + starSize * fill, top + starSize);
				paint.setColor(COLOR_FULL);
				canvas.drawPath(star, paint);
				canvas.restoreToCount(saved);
			}
		}
	}

	private void buildStar(float left, float top, float size) {
		star.reset();
		float cx = left + size / 2;
		float cy = top + size / 2;
		float outer = size / 2;
		float inner = outer * 0.4f;
		for (int i = 0; i < 10; i++) {
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float r = i % 2 == 0 ? outer : inner;
			float px = (float) (cx + r * Math.cos(angle));
			float py = (float) (cy + r * Math.sin(angle));
			if (i == 0) {
				star.moveTo(px, py);
			} else {
				star.lineTo(px, py);
			}
		}
		star.close();
	}
}
