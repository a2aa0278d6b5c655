package com.pellaDex.viewtype;

import android.app.Activity;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Location fields on the location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    /** The stand-in reports a fix in Lanzhou from now on. */
    @Before
    public void fix() {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(36.05);
        fix.setLongitude(103.84);
        fix.setAddress(new Address("兰州市城关区皋兰路1号", "兰州市", "城关区", "皋兰路"));
        LocationClient.setTestLocation(fix);
    }

    @After
    public void noFix() {
        LocationClient.setTestLocation(null);
    }

    @Test
    public void anEditableLocationTakesTheFixThatSubmitsCarry() throws Exception {
        field("l1", "where", "location", "Where", "androidAttribute", EDIT);
        open("l1", "newForm");

        MyApplication app = (MyApplication) host.app;
        host.runUntil(a -> "36.05".equals(app.getUploadLatitudeLOC()), 5000);
        assertEquals("103.84", app.getUploadLongitudeLOC());
    }

    @Test
    public void aVisibleLocationShowsTheAddressOfTheFix() throws Exception {
        field("l2", "where", "locationVisible", "Where", "androidAttribute", EDIT);
        BaseActivity page = open("l2", "newForm");

        host.runUntil(a -> StartHost.texts(a).contains("兰州市城关区皋兰路1号"), 8000);
    }

    @Test
    public void aRecordsPositionOpensOnTheMap() throws Exception {
        field("l3", "pos", "lonlat", "Position", "androidAttribute", "size:1,0[^]content:点击查看位置");
        record("l3", "id", "1", "pos", "103.84,36.05");
        BaseActivity page = open("l3", "freeForm", "l3:id='1'");

        host.click(page, "点击查看位置");

        Activity map = host.runUntil(a -> "l3,MapForm".equals(StartHost.page(a)), 10000);
        assertEquals("l3:$lonlat=103.84,36.05", IntentUtils.getIntentData(map).get("transferParams"));
    }

    @Test
    public void aPositionTextShowsTheAddressOfTheFix() throws Exception {
        field("l4", "here", "positionText", "Here", "androidAttribute", "size:1,0");
        open("l4", "freeForm");

        host.runUntil(a -> StartHost.texts(a).contains("兰州市城关区皋兰路1号"), 5000);
    }
}
