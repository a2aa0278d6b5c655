// Stand-in for the scanner's camera (the device). No camera is opened: openDriver only takes
// note that the preview may start, and the preview frames handed on are those a test sets with
// setTestFrame. Each set frame answers one requestPreviewFrame, as one camera frame would; with
// none set, no frame ever arrives and nothing is decoded.
package com.Zxing.Demo.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera: one instance per app (init once, then get). Frames are in the camera's
 * YUV layout, luminance first (width x height bytes).
 */
public final class CameraManager {

	private static final Object LOCK = new Object();
	private static CameraManager cameraManager;

	private static byte[] testFrame;
	private static int testFrameWidth;
	private static int testFrameHeight;

	private final Context context;
	private boolean open;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Test hook: the next preview frame the camera delivers. */
	public static void setTestFrame(byte[] yuvData, int width, int height) {
		synchronized (LOCK) {
			testFrame = yuvData;
			testFrameWidth = width;
			testFrameHeight = height;
			if (cameraManager != null) {
				cameraManager.deliverFrame();
			}
		}
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		synchronized (LOCK) {
			open = true;
		}
	}

	public void closeDriver() {
		synchronized (LOCK) {
			open = false;
			previewing = false;
			previewHandler = null;
		}
	}

	public void startPreview() {
		synchronized (LOCK) {
			if (open) {
				previewing = true;
			}
		}
	}

	public void stopPreview() {
		synchronized (LOCK) {
			previewing = false;
			previewHandler = null;
		}
	}

	/**
	 * Asks for one preview frame. It arrives at handler as message `message` with the frame bytes
	 * in obj and its width and height in arg1 and arg2.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		synchronized (LOCK) {
			if (previewing) {
				previewHandler = handler;
				previewMessage = message;
				deliverFrame();
			}
		}
	}

	/** Hands the waiting frame to the waiting request, when there are both. Called under LOCK. */
	private void deliverFrame() {
		if (previewHandler != null && testFrame != null) {
			previewHandler.obtainMessage(previewMessage, testFrameWidth, testFrameHeight, testFrame).sendToTarget();
			previewHandler = null;
			testFrame = null;
		}
	}

	/** The square on screen the user aims the code into: 3/4 of the shorter side, centred. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The whole frame's luminance as a decoder source. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
