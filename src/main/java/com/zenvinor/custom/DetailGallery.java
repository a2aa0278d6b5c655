/*
 * A Gallery subclass that pushes each child along the camera z-axis in proportion to its
 * horizontal distance from the gallery's centre, for a depth effect. onSizeChanged stores that
 * centre in centerX, and getChildStaticTransformation reads it for each child. Touches go to a
 * GestureDetector whose listener forwards only down and fling events to this class. A fling
 * becomes a single D-pad key step, and isTouch stays true from a down event until the gesture
 * ends.
 */
package com.zenvinor.custom;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 明细图片集展示，带景深效果
 * 
 */
public class DetailGallery extends Gallery {
	/**
	 * Horizontal centre of the gallery in pixels. It is 0 until the first onSizeChanged call.
	 */
	private int centerX;
	private Camera camera = new Camera();
	/**
	 * The defaults here are replaced in every constructor by the same values scaled by screen
	 * density. At density 2 they become 160 and 300 pixels.
	 */
	private float pivotX = 80F;
	private float pivotY = 150F;
	private GestureDetector gestureDetector;
	/**
	 * Only onDown and onFling reach this class. Scroll and single-tap confirmation report false
	 * and do nothing here.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return DetailGallery.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return DetailGallery.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

	};

	public DetailGallery(Context context) {
		super(context);
		// Without this flag, Gallery would not call getChildStaticTransformation, and no depth
		// would be drawn.
		setStaticTransformationsEnabled(true);
		pivotX = 80F* context.getResources().getDisplayMetrics().density;
		pivotY = 150F * context.getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		pivotX = 80F * context.getResources().getDisplayMetrics().density ;
		pivotY = 150F * context.getResources().getDisplayMetrics().density ;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	public DetailGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
		pivotX = 80F * context.getResources().getDisplayMetrics().density;
		pivotY = 150F * context.getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	// Get the center of the Gallery
	private int getCenterOfCoverflow() {
		return (getWidth()) / 2;
	}

	// Get the center of the View
	private int getViewCenter(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		final int childCenter = getViewCenter(child);

		// The Transformation object is reused, so it is reset first. A child exactly at the centre
		// then keeps an identity matrix.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// Center of this child is NOT on the center of the Gallery?
		if (childCenter != centerX) {
			// Calculate the distance of this child to "visual" central axis of the Gallery
			int distance = centerX - childCenter;
			distance = distance < 0 ? -distance : distance;

			// Forcing the position of the z-axis depending on its distance from
			// the central axis of the Gallery
			applyDepthTransform(child, t, distance);
		}

		// Returning true makes the transformation apply to every child, including the cleared one
		// at the centre.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With a width of 480 this is 240. A child with left 300 and width 120 has its centre at
		// 360, so its distance and depth are 120.
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 立体变化
	 */
	private void applyDepthTransform(View target, Transformation t, int distance) {
		// The one Camera is shared by all children, so its state is saved and restored around each
		// use.
		camera.save();
		final Matrix matrix = t.getMatrix();
		int z = Math.abs(distance);
		camera.translate(0, 0, z);
		camera.getMatrix(matrix);
		// These pre- and post-translations make the camera matrix act about the pivot point, not
		// the child's top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector first, then this class's onTouchEvent override, then
		// Gallery's own touch handling.
		gestureDetector.onTouchEvent(ev);
		// The non-short-circuit | runs Gallery's handling even though this class's onTouchEvent
		// returns false.
		return ev != null ? (onTouchEvent(ev) | super.onTouchEvent(ev)) : false;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e1 != null && e2 != null && (e2.getX() > e1.getX());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe whose end point lies right of its start maps to DPAD_LEFT. Any other swipe,
		// including one with a null event, maps to DPAD_RIGHT. Each fling moves one step, whatever
		// its velocity.
		onKeyDown(isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	};

	@Override
	public boolean onDown(MotionEvent e) {
		isTouch = true;
		return true;
	};

	public boolean isTouch = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			isTouch = false;
		}
		// This override only clears isTouch, so the value of the combined result in
		// dispatchTouchEvent comes from Gallery.
		return false;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

}
