package com.rennonia.base.features.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.RedPacketActivity;
import com.cymevo.yd.StartHost;
import com.cymevo.yd.startActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.BleDeviceSearchActivity;
import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device managers reached by deviceCommand: the Bluetooth link reports
 * (BleConnectionManager), the F1 band (BleBizManager_F1 over BluetoothLeService_F1 and the band
 * SDK stand-in), the blood-pressure cuff and the injection pump (BleBizManager_BluetoothBP,
 * BleBizManager_CareINJ over BleBizManager_Universal and BleService) and the red packet
 * (RedPacketManager). Devices are paired on the app's search page; the test plays the devices
 * through Robolectric's Bluetooth shadows and the system that binds the app's services.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagersTest {
    private static final UUID CUFF_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private StartHost host;
    private MyApplication app;
    private BluetoothAdapter bluetooth;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        // what a new process starts with
        BleBizManager_F1.mBluetoothLeServiceF1 = null;
        BleBizManager_Universal.mBleService = null;
        BleBizManager.bleReceiver = null;
        BleDeviceSearchActivity.tempMac = "";
        startActivity.bleConnectionState = startActivity.BLUETOOTH_STATUS_DISCONNECTED;
        MyApplication.is_show_redpacket = true;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the system creates the Bluetooth services for the app's bindings. On a device, unbinding
        // calls no onServiceDisconnected (that reports a service whose process died) and unbinding
        // a connection that is not bound throws; Robolectric's unbind reports a disconnection, which
        // the managers take for a lost service. The managers catch what an unbind throws.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService_F1.class),
                new ComponentName(app, BluetoothLeService_F1.class),
                Robolectric.buildService(BluetoothLeService_F1.class).create().get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BleService.class),
                new ComponentName(app, BleService.class), Robolectric.buildService(BleService.class).create().get().onBind(null));
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Pairs the device on the app's search page (its model is its name in lower case), with the
     * services it offers once linked; returns the link the app opened to it.
     */
    private BluetoothGatt pair(String name, String mac, BluetoothGattService... services) throws Exception {
        Activity page = host.top();
        host.open("devices", "bledevicesearchController", null);
        BluetoothDevice found = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(found).setName(name);
        for (BluetoothAdapter.LeScanCallback c : shadowOf(bluetooth).getLeScanCallbacks()) c.onLeScan(found, -50, new byte[0]);
        host.runUntil(a -> StartHost.texts(a).contains(name + "\n" + mac), 5000);
        host.clickItem(host.top(), name + "\n" + mac);
        host.runUntil(a -> a == page, 5000);
        return gatt(mac, 1, services);
    }

    /** The count-th link the app opened to the device, once it is open. */
    private BluetoothGatt gatt(String mac, int count, BluetoothGattService... services) throws Exception {
        BluetoothDevice device = bluetooth.getRemoteDevice(mac);
        host.runUntil(a -> shadowOf(device).getBluetoothGatts().size() >= count, 15000);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(count - 1);
        for (BluetoothGattService s : services) shadowOf(gatt).addDiscoverableService(s);
        return gatt;
    }

    private void link(BluetoothGatt gatt, int state) {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device notifies the app of a changed value. */
    private void notify(BluetoothGatt gatt, String uuid, int... bytes) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    private static BluetoothGattService cuffService(String notifyUuid, String writeUuid) {
        BluetoothGattService s = new BluetoothGattService(CUFF_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (notifyUuid != null) {
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(notify);
        }
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return s;
    }

    /** The rows of a form the server received (null: none yet). */
    private Store.Table sent(String form) {
        try {
            return host.server.store.select(form, "");
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private int sentCount(String form) {
        Store.Table t = sent(form);
        return t == null ? 0 : t.rows.size();
    }

    private List<BleDevice> stored() {
        return new SQLite(app).getBleDeviceData();
    }

    private void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    // ---- link reports (BleConnectionManager) ----

    @Test
    public void thePairedBandsLinkIsStoredAndReportedToTheServer() throws Exception {
        BluetoothGatt gatt = pair("F1", "AA:BB:CC:DD:EE:01");

        link(gatt, BluetoothProfile.STATE_CONNECTED);
        host.runUntil(a -> sentCount("OaBleDevice") == 1, 5000);
        assertEquals("1", sent("OaBleDevice").get(0, "deviceConnectStatus"));
        assertEquals("AA:BB:CC:DD:EE:01", sent("OaBleDevice").get(0, "deviceMac"));
        assertEquals("1", stored().get(0).getDeviceConnectStatus());

        link(gatt, BluetoothProfile.STATE_DISCONNECTED);
        host.runUntil(a -> sentCount("OaBleDevice") == 2, 5000);
        assertEquals("0", sent("OaBleDevice").get(1, "deviceConnectStatus"));
        assertEquals("0", stored().get(0).getDeviceConnectStatus());
    }

    @Test
    public void connectDevicesLinksThePriorityBandAgain() throws Exception {
        BluetoothGatt first = pair("F1", "AA:BB:CC:DD:EE:01");
        link(first, BluetoothProfile.STATE_CONNECTED);
        link(first, BluetoothProfile.STATE_DISCONNECTED);
        host.runUntil(a -> sentCount("OaBleDevice") == 2, 5000);

        host.judge("deviceCommand:BleConnectionManager$connectDevices$[{}]", null);

        // it reports the lost link, restarts Bluetooth and the band's service, and links again
        host.runUntil(a -> sentCount("OaBleDevice") == 3, 5000);
        assertEquals("0", sent("OaBleDevice").get(2, "deviceConnectStatus"));
        BluetoothGatt again = gatt("AA:BB:CC:DD:EE:01", 2);
        link(again, BluetoothProfile.STATE_CONNECTED);
        host.runUntil(a -> sentCount("OaBleDevice") == 4, 5000);
        assertEquals("1", sent("OaBleDevice").get(3, "deviceConnectStatus"));
        assertEquals(startActivity.BLUETOOTH_STATUS_CONNECTED, startActivity.bleConnectionState);
    }

    // ---- F1 band ----

    @Test
    public void theBandsBatteryIsAskedForAndStored() throws Exception {
        BluetoothGatt gatt = pair("F1", "AA:BB:CC:DD:EE:01");
        link(gatt, BluetoothProfile.STATE_CONNECTED);

        host.judge("deviceCommand:BleBizManager_F1$getBattery$[{\"deviceModel\":\"f1\"}]", null);
        notify(gatt, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", 0xAB, 0, 5, 0xFF, 0x91, 0x80, 0, 87);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("87", app.getString("bleDataF1Battery"));
        assertEquals("87", stored().get(0).getDeviceBattery());
    }

    @Test
    public void aBandMeasurementIsShownWhileItRunsAndSentToTheServer() throws Exception {
        BluetoothGatt gatt = pair("F1", "AA:BB:CC:DD:EE:01");
        link(gatt, BluetoothProfile.STATE_CONNECTED);

        host.judge("deviceCommand:BleBizManager_F1$kReceiveMeasureAll$[{\"deviceModel\":\"f1\"}]", null);
        runFor(Duration.ofSeconds(5));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        notify(gatt, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", 0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 120, 80);

        host.runUntil(a -> sentCount("medicalCheck") == 1, 5000);
        assertEquals("72", sent("medicalCheck").get(0, "heartRate"));
        assertEquals("98", sent("medicalCheck").get(0, "bloodOxygen"));
        assertEquals("120/80", sent("medicalCheck").get(0, "bloodPressure"));
        runFor(Duration.ofSeconds(50));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBandPressureOf128OrMoreIsSentAsItIs() throws Exception {
        BluetoothGatt gatt = pair("F1", "AA:BB:CC:DD:EE:01");
        link(gatt, BluetoothProfile.STATE_CONNECTED);
        host.judge("deviceCommand:BleBizManager_F1$kReceiveMeasureAll$[{\"deviceModel\":\"f1\"}]", null);
        runFor(Duration.ofSeconds(5));

        notify(gatt, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", 0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 140, 80);

        host.runUntil(a -> sentCount("medicalCheck") == 1, 5000);
        assertEquals("140/80", sent("medicalCheck").get(0, "bloodPressure"));
    }

    // ---- devices on the universal service ----

    @Test
    public void theCuffIsToldToMeasureAndItsResultIsSentToTheServer() throws Exception {
        BluetoothGatt gatt = pair("BP", "AA:BB:CC:DD:EE:02",
                cuffService("0000fff1-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb"));
        link(gatt, BluetoothProfile.STATE_CONNECTED);

        host.judge("deviceCommand:BleBizManager_BluetoothBP$measureBloodPressure$[{\"deviceModel\":\"bp\"}]", null);
        runFor(Duration.ofSeconds(4));
        host.runUntil(a -> Arrays.equals(new byte[]{(byte) 0xFD, (byte) 0xFD, (byte) 0xFA, 0x05, 0x0D, 0x0A},
                shadowOf(gatt).getLatestWrittenBytes()), 10000);
        notify(gatt, "0000fff1-0000-1000-8000-00805f9b34fb", 0xFD, 0xFD, 0xFC, 120, 80, 70, 0x0D, 0x0A);

        host.runUntil(a -> sentCount("medicalCheck") == 1, 5000);
        assertEquals("120/80", sent("medicalCheck").get(0, "bloodPressure"));
        assertEquals("70", sent("medicalCheck").get(0, "heartRate"));
        assertEquals("1", sent("medicalCheck").get(0, "deviceType"));
    }

    @Test
    public void thePumpIsToldToInject() throws Exception {
        BluetoothGatt gatt = pair("INJ", "AA:BB:CC:DD:EE:03", cuffService(null, "0000fff6-0000-1000-8000-00805f9b34fb"));
        link(gatt, BluetoothProfile.STATE_CONNECTED);

        host.judge("deviceCommand:BleBizManager_CareINJ$requestInjection$[{\"deviceModel\":\"inj\"}]", null);

        host.runUntil(a -> Arrays.equals(new byte[]{0x5A, (byte) 0xA5, 0x04, 0x3A, 0x30, 0x6E, (byte) 0xAA},
                shadowOf(gatt).getLatestWrittenBytes()), 10000);
    }

    // ---- red packet ----

    @Test
    public void theRedPacketShowsAndItsShowingsAreCountedOnTheServer() throws Exception {
        long id = host.serverRow("redpackettime", "uid", app.getUserID(), "redtime", "1");

        host.judge("deviceCommand:RedPacketManager$showRedPacket$[{}]", null);

        host.runUntil(a -> a instanceof RedPacketActivity, 10000);
        host.runUntil(a -> "2".equals(sent("redpackettime").get(0, "redtime")), 5000);
        assertEquals("" + id, sent("redpackettime").get(0, "id"));
    }

    @Test
    public void theRedPacketShowsNoMoreThanThreeTimes() throws Exception {
        host.serverRow("redpackettime", "uid", app.getUserID(), "redtime", "3");

        host.judge("deviceCommand:RedPacketManager$showRedPacket$[{}]", null);

        host.runUntil(a -> "4".equals(sent("redpackettime").get(0, "redtime")), 10000);
        runFor(Duration.ofSeconds(1));
        assertFalse(host.top() instanceof RedPacketActivity);
    }
}
