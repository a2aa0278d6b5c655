package com.rennonia.view.longImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a very tall image at the view's width and lets it be dragged up and down. Only the part
 * on screen is decoded (BitmapRegionDecoder over the encoded bytes); if the bytes cannot be
 * decoded by region, the given bitmap is drawn instead.
 */
public class LongImage extends View {

	private static final String TAG = "LongImage";

	private BitmapRegionDecoder decoder;
	private Bitmap bitmap;
	private int imageWidth;
	private int imageHeight;
	/** Top of the shown part, in view pixels of the scaled image. */
	private float offsetY;
	private float lastY;

	private final Rect region = new Rect();
	private final RectF dest = new RectF();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	public LongImage(Context context) {
		super(context);
	}

	public LongImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param inputStream the encoded image
	 * @param bitmap the same image decoded; gives the size, and is drawn if region decoding fails
	 */
	public void setInputStream(InputStream inputStream, Bitmap bitmap) {
		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}
		this.bitmap = bitmap;
		try {
			decoder = BitmapRegionDecoder.newInstance(inputStream, false);
		} catch (IOException e) {
			Log.w(TAG, "region decoding not possible", e);
		}
		if (decoder != null && decoder.getWidth() > 0) {
			imageWidth = decoder.getWidth();
			imageHeight = decoder.getHeight();
		} else if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		} else {
			imageWidth = 0;
			imageHeight = 0;
		}
		offsetY = 0;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		invalidate();
	}

	private float scale() {
		return imageWidth > 0 ? (float) getWidth() / imageWidth : 1f;
	}

	private float maxOffset() {
		return Math.max(0, imageHeight * scale() - getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageWidth == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				offsetY = Math.max(0, Math.min(maxOffset(), offsetY + lastY - y));
				lastY = y;
				invalidate();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (imageWidth == 0 || getWidth() == 0) {
			return;
		}
		float scale = scale();
		offsetY = Math.min(offsetY, maxOffset());
		int top = (int) (offsetY / scale);
		int bottom = (int) Math.min(imageHeight, Math.ceil((offsetY + getHeight()) / scale));
		if (bottom <= top) {
			return;
		}
		region.set(0, top, imageWidth, bottom);
		dest.set(0, top * scale - offsetY, getWidth(), bottom * scale - offsetY);
		Bitmap part = null;
		if (decoder != null && !decoder.isRecycled()) {
			try {
				part = decoder.decodeRegion(region, options);
			} catch (RuntimeException e) {
				Log.w(TAG, "region not decoded", e);
			}
		}
		if (part != null) {
			canvas.drawBitmap(part, null, dest, paint);
			part.recycle();
		} else if (bitmap != null && !bitmap.isRecycled()) {
			// The fallback bitmap may be smaller than the encoded image: map the region onto it.
			float fx = (float) bitmap.getWidth() / imageWidth;
			float fy = (float) bitmap.getHeight() / imageHeight;
			Rect src = new Rect((int) (region.left * fx), (int) (region.top * fy),
					(int) (region.right * fx), (int) (region.bottom * fy));
			canvas.drawBitmap(bitmap, src, dest, paint);
		}
	}
}
