package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zxing.Demo.camera.CameraManager;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.StartHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pellaDex.control.BaseActivity;
import com.rennonia.view.BatteryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OCR, signature, QR code and BLE band status fields, on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CaptureFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    @After
    public void noService() {
        OCR.setTestAccessToken(null);
        OCR.setTestResult(null);
    }

    @Test
    public void aScannedIdCardFillsTheFormsFieldsOfTheSameNames() throws Exception {
        OCR.setTestAccessToken(new AccessToken("token"));
        IDCardResult card = new IDCardResult();
        card.setName("张三");
        card.setIdNumber("11010519491231002X");
        card.setJsonRes("{\"words_result\":{\"姓名\":{\"words\":\"张三\"}}}");
        OCR.setTestResult(card);
        field("o1", "name", "text", "Name", "androidAttribute", EDIT);
        field("o1", "idNumber", "text", "ID", "androidAttribute", EDIT);
        field("o1", "scan", "oCR", "Scan", "androidAttribute", "size:1,0[^]content:Scan ID[^]type:identityFront");
        BaseActivity page = open("o1", "newForm");

        settle(100);
        host.click(page, "Scan ID");
        // the camera: the picture of the card's front, taken
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(host.app).getNextStartedActivity();
        assertEquals("IDCardFront", shot.intent.getStringExtra("contentType"));
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        host.runUntil(a -> StartHost.texts(a).contains("张三"), 5000);

        Map<String, String> row = submit(page, "o1");
        assertEquals("张三", row.get("name"));
        assertEquals("11010519491231002X", row.get("idNumber"));
    }

    @Test
    public void withoutTheOcrServiceTheScanButtonDoesNothing() throws Exception {
        field("o2", "scan", "oCR", "Scan", "androidAttribute", "size:1,0[^]content:Scan ID");
        BaseActivity page = open("o2", "freeForm");

        settle(100);
        host.click(page, "Scan ID");

        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void aDrawnSignatureIsUploadedAtSubmit() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "redyd").mkdirs();
        field("o3", "sign", "signature", "Sign", "androidAttribute", EDIT);
        BaseActivity page = open("o3", "newForm");

        View pad = padOf(page);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30, 12, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 20, 0));
        host.runUntil(a -> com.cymevo.yd.MyApplication.cacheValue.get("sign") != null, 5000);

        String stored = submit(page, "o3").get("sign");
        assertTrue(stored, !stored.contains("LOCALFILE"));
        assertNotNull("uploaded", host.server.store.file(stored));
    }

    @Test
    public void aCodeIsShownAsAQrCodeThatReadsBackTheSame() throws Exception {
        field("o4", "code", "tcode", "Code", "androidAttribute", "size:1,0[^]content:ORDER-42");
        BaseActivity page = open("o4", "freeForm");

        Bitmap qr = null;
        for (ImageView iv : all(page, ImageView.class)) {
            if (iv.getDrawable() instanceof BitmapDrawable) qr = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        }
        assertNotNull("no QR shown", qr);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("ORDER-42", read);
    }

    @Test
    public void aScannedCodeRunsItsTarget() throws Exception {
        field("o5", "code", "tcode", "Code", "androidAttribute", EDIT);
        BaseActivity page = open("o5", "newForm");
        // a phone on silent: the scanner plays no beep
        ((android.media.AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);

        for (TextView tv : all(page, TextView.class)) if ("扫一扫".contentEquals(tv.getHint() == null ? "" : tv.getHint())) tv.performClick();
        Activity scanner = host.runUntil(a -> a instanceof CaptureActivity, 5000);
        SurfaceView surface = first(scanner, SurfaceView.class);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        showToCamera("[target]toast:Scanned it");

        host.runUntil(a -> "Scanned it".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void theBandsBatteryLevelIsShownWithinTheViewsWidth() throws Exception {
        host.row("OaBleDevice", "uId", "1", "deviceModel", "F1", "deviceName", "band", "deviceMac", "AA:BB",
                "deviceUUID", "u", "deviceBattery", "80", "deviceConnectStatus", "1", "isPriority", "1");
        field("o6", "power", "battery", "Power", "androidAttribute", "size:0,0");
        BaseActivity page = open("o6", "freeForm");

        BatteryView battery = first(page, BatteryView.class);
        settle(100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        battery.draw(canvas);
        ShadowCanvas.TextHistoryEvent number = shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1);
        assertEquals("80%", number.text);
        float end = number.x + new Paint(number.paint).measureText(number.text);
        assertTrue(end + " > " + battery.getWidth(), end <= battery.getWidth());
    }

    @Test
    public void theBandsConnectStateIsShown() throws Exception {
        host.row("OaBleDevice", "uId", "1", "deviceModel", "F1", "deviceName", "band", "deviceMac", "AA:BB",
                "deviceUUID", "u", "deviceBattery", "80", "deviceConnectStatus", "1", "isPriority", "1");
        field("o7", "link", "connectText", "Link", "androidAttribute", "size:0,0");

        assertTrue(StartHost.texts(open("o7", "freeForm")).contains("已连接"));
    }

    @Test
    public void withoutABandItShowsNotConnected() throws Exception {
        field("o8", "link", "connectText", "Link", "androidAttribute", "size:0,0");

        assertTrue(StartHost.texts(open("o8", "freeForm")).contains("未连接"));
    }

    /** The signature pad: the drawing view inside the signature's frame. */
    private static View padOf(Activity page) {
        android.view.ViewGroup frame = page.findViewById(com.cymevo.yd.R.id.tablet_view);
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** Holds a QR code of this text before the scanner's camera: one preview frame (luminance). */
    private static void showToCamera(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) frame[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        CameraManager.setTestFrame(frame, m.getWidth(), m.getHeight());
    }
}
