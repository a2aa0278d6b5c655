package com.Zxing.Demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.Zxing.Demo.camera.CameraManager;

/**
 * Overlay of the scanner preview: dims everything outside the camera's framing square and draws
 * the square's border. After a code is found it shows the frame's picture in the square instead.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_MASK_COLOR = 0xb0000000;
	private static final int FRAME_COLOR = 0xff00cc00;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int frameLineWidth;
	private CameraManager cameraManager;
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameLineWidth = Math.max(2, (int) (2 * context.getResources().getDisplayMetrics().density));
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(resultBitmap != null ? RESULT_MASK_COLOR : MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			paint.setAlpha(0xff);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			paint.setColor(FRAME_COLOR);
			canvas.drawRect(frame.left, frame.top, frame.right, frame.top + frameLineWidth, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + frameLineWidth, frame.bottom, paint);
			canvas.drawRect(frame.right - frameLineWidth, frame.top, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - frameLineWidth, frame.right, frame.bottom, paint);
		}
	}

	/** Back to the live view: drops the result picture. */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/** Shows the picture of the frame a code was found in. */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
