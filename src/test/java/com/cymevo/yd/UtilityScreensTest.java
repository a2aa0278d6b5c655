package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;

import com.pellaDex.control.BaseActivity;
import com.rennonia.base.service.DaemonService;
import com.rennonia.base.service.KeepAliveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens the first commit's callers open but did not hold: the red packet that
 * RedPacketManager shows (deviceCommand:) and the one-pixel page that keeps the app alive while
 * the screen is off (DaemonService).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityScreensTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void theRedPacketShowsOnceARunAndCountsItsShowingOnTheServer() throws Exception {
        // each start is a new process: the red packet is still to show
        MyApplication.is_show_redpacket = true;
        Map<String, String> times = new LinkedHashMap<>();
        times.put("uid", "1");
        times.put("redtime", "1");
        long row = host.server.store.save("redpackettime", times);
        Activity page = new UtilityPages(host, "luck").button("Luck", "deviceCommand:RedPacketManager$showRedPacket$[{}]").open();

        host.click(page, "Luck");
        Activity packet = host.runUntil(a -> a instanceof RedPacketActivity, 10000);
        assertTrue(StartHost.texts(packet).contains("恭喜发财，大吉大利"));
        host.runUntil(a -> "2".equals(redtime(row)), 5000);
        host.click(packet, "关闭");
        host.runUntil(a -> a == page, 5000);

        Thread.sleep(1000); // the page takes one tap a second
        host.click(page, "Luck");
        host.runUntil(a -> true, 1500);
        assertTrue(StartHost.describe(host.top()), host.top() == page);
        assertEquals("2", redtime(row));
    }

    private String redtime(long row) {
        try {
            return host.server.store.select("redpackettime", "id=" + row).get(0, "redtime");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withKeepAliveOnTheOnePixelPageCoversTheScreenOffTime() throws Exception {
        host.settings("isKeepAlive", "1");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        Intent daemon = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (DaemonService.class.getName().equals(i.getComponent().getClassName())) daemon = i;
        }
        assertNotNull(daemon);
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, daemon).create();
        try {
            host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            Activity pixel = host.runUntil(a -> a instanceof KeepAliveActivity, 5000);
            assertEquals(1, pixel.getWindow().getAttributes().width);

            host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            host.runUntil(a -> pixel.isFinishing(), 5000);
        } finally {
            service.destroy();
        }
    }
}
