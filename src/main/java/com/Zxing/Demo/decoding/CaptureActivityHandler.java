package com.Zxing.Demo.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Zxing.Demo.camera.CameraManager;
import com.cymevo.yd.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan loop of CaptureActivity on the UI thread: starts the preview, asks the camera for
 * a frame, has a decode thread read it, and asks for the next frame until one holds a code. The
 * code found goes to CaptureActivity.handleDecode with a picture of the frame.
 */
public final class CaptureActivityHandler extends Handler {

	static final int DECODE = 1;
	static final int QUIT = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	/**
	 * @param decodeFormats formats to look for; null or empty means the usual 1D product and
	 *                      industrial codes, QR codes and Data Matrix
	 * @param characterSet  character set of the codes' text, or null to let the decoder guess
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// Keep scanning: the next frame goes to the decoder.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decode thread, and waits for the thread to end. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// A result or failure the decoder sent meanwhile is dropped.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			activity.drawViewfinder();
		}
	}

	/** The decoder's own thread and looper. */
	private static final class DecodeThread extends Thread {
		private final CaptureActivityHandler captureHandler;
		private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats,
				String characterSet) {
			this.captureHandler = captureHandler;
			if (decodeFormats == null || decodeFormats.isEmpty()) {
				decodeFormats = new Vector<BarcodeFormat>();
				decodeFormats.add(BarcodeFormat.UPC_A);
				decodeFormats.add(BarcodeFormat.UPC_E);
				decodeFormats.add(BarcodeFormat.EAN_13);
				decodeFormats.add(BarcodeFormat.EAN_8);
				decodeFormats.add(BarcodeFormat.CODE_39);
				decodeFormats.add(BarcodeFormat.CODE_93);
				decodeFormats.add(BarcodeFormat.CODE_128);
				decodeFormats.add(BarcodeFormat.ITF);
				decodeFormats.add(BarcodeFormat.CODABAR);
				decodeFormats.add(BarcodeFormat.QR_CODE);
				decodeFormats.add(BarcodeFormat.DATA_MATRIX);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			if (characterSet != null) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
		}

		Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new DecodeHandler(captureHandler, hints);
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}

	/** Decodes one frame per DECODE message and reports back; QUIT ends the thread's looper. */
	private static final class DecodeHandler extends Handler {
		private final CaptureActivityHandler captureHandler;
		private final MultiFormatReader reader = new MultiFormatReader();

		DecodeHandler(CaptureActivityHandler captureHandler, Hashtable<DecodeHintType, Object> hints) {
			this.captureHandler = captureHandler;
			reader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case DECODE:
				decode((byte[]) message.obj, message.arg1, message.arg2);
				break;
			case QUIT:
				Looper.myLooper().quit();
				break;
			default:
				break;
			}
		}

		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			Result result = null;
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// No code in this frame.
			} finally {
				reader.reset();
			}
			if (result != null) {
				Message message = Message.obtain(captureHandler, DECODE_SUCCEEDED, result);
				Bundle bundle = new Bundle();
				int[] pixels = source.renderThumbnail();
				int thumbWidth = source.getThumbnailWidth();
				int thumbHeight = source.getThumbnailHeight();
				bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, thumbWidth,
						thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888));
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
