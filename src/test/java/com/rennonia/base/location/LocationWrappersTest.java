package com.rennonia.base.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.viewtype.FieldForms;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location wrappers: BaiduLocationV7_0 behind a page's position field and the
 * continuous BaiduLocationV7_0_MissionV2 on the Baidu location stand-in, AMapLocationV3_1_0 on the
 * served AMap location SDK 3.8.0 (under Robolectric it gets no cell or Wi-Fi fix, but reports a GPS
 * fix of the device's LocationManager), and CellIDInfoManager on the device's telephony (the SDK 35
 * telephony has no list of neighbouring cells any more, so for a GSM phone the wrapper returns
 * null there; the CDMA path is the one that answers).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationWrappersTest extends FieldForms {

    @After
    public void noFix() {
        LocationClient.setTestLocation(null);
    }

    private static BDLocation fix(double latitude, double longitude, String address) {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAddress(new Address(address, "北京市", "海淀区", "中关村大街"));
        return fix;
    }

    private void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void aPositionFieldShowsTheAddressOfTheBaiduFix() throws Exception {
        LocationClient.setTestLocation(fix(39.98, 116.31, "北京市海淀区中关村大街27号"));
        field("visit", "place", "PositionText", "Place");

        open("visit", "freeForm");

        host.runUntil(a -> StartHost.texts(a).contains("北京市海淀区中关村大街27号"), 5000);
    }

    @Test
    public void theMissionLocatorReportsEachFixUntilItIsStopped() throws Exception {
        MyApplication app = (MyApplication) host.app;
        LocationClient.setTestLocation(fix(39.98, 116.31, "中关村大街27号"));
        final List<String> reported = new ArrayList<>();
        BaiduLocationV7_0_MissionV2 locator = new BaiduLocationV7_0_MissionV2(app, "submit", 3000);
        locator.addEventListener(reported::add);

        locator.star();
        runFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("116.31,39.98,中关村大街27号"), reported);
        LocationClient.setTestLocation(fix(39.99, 116.32, "中关村大街59号"));
        runFor(Duration.ofSeconds(3));
        assertEquals("116.32,39.99,中关村大街59号", reported.get(1));
        assertEquals("39.99", app.getLatitude());
        assertEquals("中关村大街59号", app.getAddress());

        locator.stop();
        runFor(Duration.ofSeconds(10));
        assertEquals(2, reported.size());
    }

    @Test
    public void theAMapLocatorReportsTheGpsFixOnceAndKeepsItForSubmits() throws Exception {
        MyApplication app = (MyApplication) host.app;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<String> reported = new ArrayList<>();
        AMapLocationV3_1_0 locator = new AMapLocationV3_1_0(app, "submit");
        locator.addEventListener((result, extra) -> reported.add(result));

        locator.start();
        long end = System.currentTimeMillis() + 20000;
        while (reported.isEmpty() && System.currentTimeMillis() < end) {
            // the device's receiver has a fix (WGS-84, which the SDK turns into its GCJ-02)
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(39.9);
            here.setLongitude(116.3);
            here.setAccuracy(5);
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(here);
            runFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }

        assertEquals(1, reported.size());
        String[] parts = reported.get(0).split(",", -1);
        assertEquals(116.3, Double.parseDouble(parts[0]), 0.01);
        assertEquals(39.9, Double.parseDouble(parts[1]), 0.01);
        assertEquals(parts[1], app.getLatitude());
        assertEquals(parts[0], app.getLongitude());
        runFor(Duration.ofSeconds(5));
        assertEquals(1, reported.size());
    }

    @Test
    public void aCdmaPhoneListsItsBaseStation() throws Exception {
        Context app = host.app;
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_1xRTT);
        shadowOf(phone).setSimOperator("310120");
        shadowOf(phone).setNetworkOperator("310120");
        CdmaCellLocation station = new CdmaCellLocation();
        station.setCellLocationData(3301, 0, 0, 4183, 12);
        shadowOf(phone).setCellLocation(station);

        List<CellIDInfo> cells = new CellIDInfoManager().getCellIDInfo(app);

        assertEquals(1, cells.size());
        assertEquals(3301, cells.get(0).cellId);
        assertEquals(12, cells.get(0).locationAreaCode);
        assertEquals("4183", cells.get(0).mobileNetworkCode);
        assertEquals("310", cells.get(0).mobileCountryCode);
        assertEquals("cdma", cells.get(0).radioType);
    }
}
