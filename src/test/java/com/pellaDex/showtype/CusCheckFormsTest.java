package com.pellaDex.showtype;

import android.app.Activity;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health check forms: the user's latest measurements, measuring through the bound devices. */
@RunWith(RobolectricTestRunner.class)
public class CusCheckFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** The user's measurements on the server, the latest first when read. */
    private void measurements(String me) throws Exception {
        host.server.store.save("checkTop", row("UserId", me, "submitTime", "2020-05-01 08:00", "bloodPressure", "150/95",
                "heartRate", "90", "_heartRate", "90"));
        host.server.store.save("checkTop", row("UserId", me, "submitTime", "2020-05-02 08:00", "bloodPressure", "120/80",
                "bloodOxygen", "98", "heartRate", "72", "_heartRate", "72"));
        host.server.store.save("checkTop", row("UserId", "999", "submitTime", "2020-05-03 08:00", "bloodPressure", "99/60"));
    }

    private void bound(String model, String connected) {
        host.sql("insert into OaBleDevice (uId, deviceModel, deviceName, deviceMac, deviceConnectStatus, isPriority) "
                + "values ('1', ?, ?, ?, ?, '0')", model, model, "00:11:22:33:44:" + (model.length() + 10), connected);
    }

    @Test
    public void checkListShowsTheLatestMeasurementsWithDashesForTheMissingOnes() throws Exception {
        measurements(signedIn(host));
        form(host, "checks", "v3", "Cus_CheckOneForm");
        start(host);

        Activity page = openShowing(host, "checks", "Cus_CheckOneForm", null, "120/80");

        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("血压", "98", "72", "血糖", "--")));
        assertFalse(texts.contains("150/95"));
    }

    @Test
    public void checkGridMeasuresThroughTheBoundMonitorAndWaitsForAConnectedBand() throws Exception {
        measurements(signedIn(host));
        bound("BluetoothBP", "0");
        bound("f1", "0");
        form(host, "checkGrid", "v3", "Cus_CheckTwoForm");
        start(host);
        Activity page = openShowing(host, "checkGrid", "Cus_CheckTwoForm", null, "120/80");

        page.findViewById(R.id.accurateBTN).performClick();

        // the monitor's command ran: it takes the monitor as the device to connect
        assertTrue(ShadowToast.showedToast("精准测量仪设备未连接,正在为您切换设备"));
        for (BleDevice d : new SQLite(host.app).getBleDeviceData()) {
            assertEquals(d.getDeviceModel(), d.getDeviceModel().equals("BluetoothBP") ? "1" : "0", d.getIsPriority());
        }

        page.findViewById(R.id.checkBTN).performClick();
        assertEquals("设备尚未连接，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkGridWithoutBoundDevicesSaysSoOnItsButtons() throws Exception {
        measurements(signedIn(host));
        form(host, "checkGrid", "v3", "Cus_CheckTwoForm");
        start(host);

        Activity page = openShowing(host, "checkGrid", "Cus_CheckTwoForm", null, "120/80");

        assertTrue(StartHost.texts(page).containsAll(Arrays.asList("未绑定精准血压设备", "未绑定智能测量手环")));
    }

    @Test
    public void checkGridShowsTheHeartRateTheDevicesUpload() throws Exception {
        host.server.store.save("checkTop", row("UserId", signedIn(host), "submitTime", "2020-05-02 08:00",
                "bloodPressure", "120/80", "heartRate", "66"));
        form(host, "checkGrid", "v3", "Cus_CheckTwoForm");
        start(host);

        Activity page = openShowing(host, "checkGrid", "Cus_CheckTwoForm", null, "120/80");

        assertTrue(StartHost.texts(page).contains("66"));
    }
}
