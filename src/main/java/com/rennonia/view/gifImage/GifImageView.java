package com.rennonia.view.gifImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF file (android.graphics.Movie). With scale type FIT_XY the frames
 * fill the view; otherwise they are fitted inside it, centred.
 */
public class GifImageView extends ImageView {

	private Movie movie;
	private long playStart;
	/** Plays left: -1 plays for ever, 0 stops. */
	private int loops;
	private int playedMillis;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the GIF file at path. If it is not a readable GIF, the file is shown as a still image,
	 * or else placeholder (may be null).
	 *
	 * @param description spoken description of the image; empty for none
	 */
	public void setGifResource(String path, Bitmap placeholder, String description) {
		movie = path != null ? Movie.decodeFile(path) : null;
		if (movie != null && movie.duration() <= 0 && movie.width() <= 0) {
			movie = null;
		}
		playStart = 0;
		playedMillis = 0;
		loops = 0;
		if (movie == null) {
			Bitmap still = path != null ? BitmapFactory.decodeFile(path) : null;
			setImageBitmap(still != null ? still : placeholder);
		} else {
			setImageDrawable(null);
		}
		setContentDescription(description == null || description.length() == 0 ? null : description);
		requestLayout();
		invalidate();
	}

	/** Plays the GIF loops times; -1 plays it for ever. */
	public void play(int loops) {
		this.loops = loops;
		playStart = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = movie.width() + getPaddingLeft() + getPaddingRight();
		int h = movie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
			return;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		boolean playing = loops != 0 && playStart > 0;
		int time = playedMillis;
		if (playing) {
			long elapsed = SystemClock.uptimeMillis() - playStart;
			if (loops > 0 && elapsed >= (long) duration * loops) {
				time = duration - 1;
				loops = 0;
				playing = false;
			} else {
				time = (int) (elapsed % duration);
			}
			playedMillis = time;
		}
		movie.setTime(time);
		float availW = getWidth() - getPaddingLeft() - getPaddingRight();
		float availH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (availW <= 0 || availH <= 0 || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		float sx = availW / movie.width();
		float sy = availH / movie.height();
		float dx = getPaddingLeft();
		float dy = getPaddingTop();
		if (getScaleType() != ScaleType.FIT_XY) {
			float s = Math.min(sx, sy);
			dx += (availW - movie.width() * s) / 2;
			dy += (availH - movie.height() * s) / 2;
			sx = s;
			sy = s;
		}
		int saved = canvas.save();
		canvas.translate(dx, dy);
		canvas.scale(sx, sy);
		movie.draw(canvas, 0, 0);
		canvas.restoreToCount(saved);
		if (playing) {
			postInvalidateOnAnimation();
		}
	}
}
