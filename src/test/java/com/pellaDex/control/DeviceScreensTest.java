package com.pellaDex.control;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.cymevo.yd.startActivity;
import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.features.device.BluetoothLeService_F1;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages opened by their showType (IntentUtils.jumpToWhere) that the first commit did not hold:
 * the F1 band's link page with the Bluetooth search it opens, the offline map
 * page, and the developer page with its restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void theBandPageLinksTheF1BandFoundBySearching() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // the system creates the band's service for the app's binding
        BluetoothLeService_F1 service = Robolectric.buildService(BluetoothLeService_F1.class).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, BluetoothLeService_F1.class), service.onBind(null));
        Activity link = host.open("band", "DFRF1LinkController", null);
        assertTrue(StartHost.texts(link).contains("尚未绑定F1手环,请先搜索手环"));

        host.click(link, "搜索手环");
        Activity search = host.runUntil(a -> a instanceof BleDeviceSearchActivity && StartHost.texts(a).contains("正在搜索..."), 5000);
        BluetoothDevice band = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        shadowOf(band).setName("Band");
        for (BluetoothAdapter.LeScanCallback c : shadowOf(bluetooth).getLeScanCallbacks()) c.onLeScan(band, -50, new byte[0]);
        host.runUntil(a -> StartHost.texts(a).contains("Band\nAA:BB:CC:DD:EE:01"), 5000);
        ListView found = list(search);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        host.runUntil(a -> a == link, 5000);
        // (the host does not pause and resume the pages a page covers: the band page, opened again, reads the band)
        Activity again = host.open("band", "DFRF1LinkController", null);
        assertTrue(StartHost.texts(again).contains("手环: AA:BB:CC:DD:EE:01\n状态: 未连接\n电量: 未知"));
        List<BleDevice> stored = new SQLite(host.app).getBleDeviceData();
        assertEquals(1, stored.size());
        assertEquals("f1", stored.get(0).getDeviceModel());
        assertEquals("1", stored.get(0).getIsPriority());
        MyApplication app = (MyApplication) host.app;
        try (android.database.Cursor c = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath(app.Get_DbName1()).getPath(), null, 0).rawQuery("select uId from OaBleDevice", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(app.getUserID(), c.getString(0));
        }
        assertEquals("AA:BB:CC:DD:EE:01", BleDeviceSearchActivity.tempMac);
        host.runUntil(a -> !shadowOf(bluetooth.getRemoteDevice("AA:BB:CC:DD:EE:01")).getBluetoothGatts().isEmpty(), 5000);
    }

    private static ListView list(Activity a) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) return (ListView) root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theOfflineMapPageSaysThereAreNoOfflineMapsAndGoesBack() throws Exception {
        Activity home = host.top();
        Activity offline = host.open("maps", "baiduofflinemapmanagecontroller", null);
        assertTrue(StartHost.texts(offline).contains("本版本不含百度离线地图数据,无法下载或管理离线地图。"));

        host.click(offline, "返回");
        host.runUntil(a -> a == home, 5000);
    }

    @Test
    public void theDeveloperPageNamesThePageThatOpenedItAndRestartsTheApp() throws Exception {
        Activity develop = host.open("dev", "DevelopOperationController", "mode=debug");
        assertTrue(StartHost.texts(develop).contains("由页面打开: dev\n参数: mode=debug"));

        host.click(develop, "重新启动");
        host.runUntil(a -> a instanceof startActivity, 5000);
        host.runUntil(a -> a instanceof BaseActivity && "home,freeForm".equals(StartHost.page(a)) && a != develop, 20000);
    }
}
