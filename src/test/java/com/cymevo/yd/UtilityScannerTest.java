package com.cymevo.yd;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Zxing.Demo.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner as the tcode: command opens it, fed by the camera stand-in: frames
 * without a code are passed over, and a code naming a target with "[transferparams]" keeps its
 * global variables before the target opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityScannerTest {
    private static final int SIDE = 240;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A camera frame (luminance) showing this QR code, or a blank one for null. */
    private static byte[] frame(String code) throws Exception {
        byte[] frame = new byte[SIDE * SIDE];
        Arrays.fill(frame, (byte) 255);
        if (code != null) {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIDE, SIDE);
            for (int y = 0; y < SIDE; y++) {
                for (int x = 0; x < SIDE; x++) frame[y * SIDE + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aCodeWithGlobalVariablesKeepsThemAndOpensItsTargetAfterBlankFrames() throws Exception {
        Activity page = new UtilityPages(host, "gate").button("Scan", "tcode:").open();
        host.click(page, "Scan");
        Activity scanner = host.runUntil(a -> a instanceof CaptureActivity, 5000);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);

        CameraManager.setTestFrame(frame(null), SIDE, SIDE);
        host.runUntil(a -> true, 1000);
        assertTrue(host.top() == scanner && !scanner.isFinishing());
        CameraManager.setTestFrame(frame("[target]goto:about,freeform[^^][transferparams]"
                + "globalvariable:table=7,globalvariable:seat=12"), SIDE, SIDE);

        host.runUntil(a -> "about,freeForm".equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 10000);
        assertEquals("7", MyApplication.cacheValue.get("table"));
        assertEquals("12", MyApplication.cacheValue.get("seat"));
    }
}
