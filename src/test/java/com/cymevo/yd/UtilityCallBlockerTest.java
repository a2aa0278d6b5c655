package com.cymevo.yd;

import android.Manifest;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pellaDex.control.BaseActivity;
import com.rennonia.base.service.OpenScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incoming-call page: with the system action CallBlocker configured, the app
 * listens to the phone's state from its start (MyPhoneStateReceived); a ringing call opens
 * PhoneSKActivity with the configured page and the caller's number, and keeps the screen on
 * (OpenScreenService) until the call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityCallBlockerTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The phone's state changes, and the system tells the apps listening. */
    private void phone(int state, String number) {
        TelephonyManager telephony = host.app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(state, number);
        Intent changed = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (number != null) changed.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        host.app.sendBroadcast(changed);
    }

    /** The last start of this service the app asked the system for, or null. */
    private Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void aRingingCallShowsTheCallerPageUntilTheCallEnds() throws Exception {
        host.row("SystemAction", "actionName", "CallBlocker", "title", "来电", "target", "goto:caller,freeForm",
                "transferParams", "phone={mobile}");
        new UtilityPages(host, "caller").field("note", "text", "Note", "size:1,0[^]title:[^]content:Customer on file", "");
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.launch();
        host.runUntilOpen(BaseActivity.class);

        phone(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        PhoneSKActivity call = (PhoneSKActivity) host.runUntil(a -> a instanceof PhoneSKActivity
                && StartHost.texts(a).contains("13800000000"), 5000);
        assertTrue(StartHost.texts(call).contains("Customer on file"));
        Intent screen = startedService(OpenScreenService.class);
        assertTrue("the screen is woken for the call", screen != null);
        ServiceController<OpenScreenService> service = Robolectric.buildService(OpenScreenService.class, screen).create();
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wake.isHeld());

        phone(TelephonyManager.CALL_STATE_IDLE, null);
        host.runUntil(a -> call.isFinishing(), 5000);
        assertEquals("", MyApplication.mobile);
        service.destroy();
        assertFalse(wake.isHeld());
    }
}
