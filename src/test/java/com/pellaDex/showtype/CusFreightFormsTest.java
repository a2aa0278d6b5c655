package com.pellaDex.showtype;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.cymevo.yd.MoveLocationActivity;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The freight booking forms: car class and goods type from Cus_Chooseing_fivecar, the
 * addresses from the map picker, the time from the picker dialog, posted as a reservation.
 */
@RunWith(RobolectricTestRunner.class)
public class CusFreightFormsTest {
    private StartHost host;
    private String me;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        me = signedIn(host);
        host.server.store.save("cars", row("name", "Van"));
        host.server.store.save("cars", row("name", "Truck"));
        host.server.store.save("goodtype", row("name", "Furniture"));
        // the map picker's places near the device, and the city the forms look up
        BDLocation here = new BDLocation();
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        here.setAddress(new Address("1 Lake Road, Hangzhou", "Hangzhou", "Xihu", "Lake Road"));
        LocationClient.setTestLocation(here);
        host.sql("insert into OaAreas (id, areaId, areaName, level) values ('1', '330100', 'Hangzhou', '2')");
    }

    @After
    public void tearDown() throws Exception {
        LocationClient.setTestLocation(null);
        GeoCoder.setTestPois(new ArrayList<>());
        host.close();
    }

    private static PoiInfo place(String name, String address, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.location = new LatLng(lat, lng);
        return p;
    }

    private Activity openForm(String showType) throws Exception {
        form(host, "booking", "v3", showType);
        start(host);
        return openShowing(host, "booking", showType, null, "发布");
    }

    /** Taps a row of the page and picks the choice with this text in the chooser it opens. */
    private void choose(Activity page, int row, String choice) throws Exception {
        page.findViewById(row).performClick();
        Activity chooser = host.runUntil(a -> a instanceof Cus_Chooseing_fivecar && StartHost.texts(a).contains(choice), 20000);
        GridView grid = chooser.findViewById(R.id.lv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (StartHost.texts(grid.getChildAt(i)).contains(choice)) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        host.runUntil(a -> a == page && StartHost.texts(a).contains(choice), 20000);
    }

    /** Taps an address row and picks the place the map picker finds at the device's position. */
    private void address(Activity page, int row, String name, String street) throws Exception {
        List<PoiInfo> places = new ArrayList<>();
        places.add(place(name, street, 30.25, 120.16));
        GeoCoder.setTestPois(places);
        page.findViewById(row).performClick();
        Activity picker = host.runUntil(a -> a instanceof MoveLocationActivity
                && ((ListView) a.findViewById(R.id.main_pois)).getChildCount() > 0, 20000);
        ListView list = picker.findViewById(R.id.main_pois);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.runUntil(a -> a == page && StartHost.texts(a).contains(street), 20000);
    }

    /** Opens the time picker and takes the time it offers. */
    private String time(Activity page) throws Exception {
        page.findViewById(R.id.tvTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        host.click(picker.getWindow().getDecorView(), "OK");
        String chosen = ((android.widget.TextView) page.findViewById(R.id.tvTime)).getText().toString();
        assertTrue(chosen, chosen.matches("\\d{4}-\\d{2}-\\d{2}.*"));
        return chosen;
    }

    private void details(Activity page, String from, String to) {
        ((EditText) page.findViewById(R.id.etAddf)).setText(from);
        ((EditText) page.findViewById(R.id.etAddt)).setText(to);
    }

    /** Submits and returns the reservation the server got. */
    private Store.Table submit(Activity page) throws Exception {
        host.click(page, "发布");
        host.runUntil(a -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("发布成功"), 20000);
        Store.Table t = host.server.store.select("reservation", "");
        assertEquals(1, t.rows.size());
        assertEquals(me, t.get(0, "reservations"));
        return t;
    }

    @Test
    public void bookingOnePostsTheChosenCarAndGoodsWithTheTypedAddresses() throws Exception {
        Activity page = openForm("Cus_MainFarone_fivecar");
        host.click(page, "发布");
        assertEquals("请选择车辆类别", ShadowToast.getTextOfLatestToast());
        choose(page, R.id.rlChooseCar, "Truck");
        choose(page, R.id.rlChooseGood, "Furniture");
        details(page, "Gate 2", "Back door");

        Store.Table r = submit(page);

        assertEquals("Truck", r.get(0, "carType"));
        assertEquals("Furniture", r.get(0, "goodsType"));
        assertEquals("可选Gate 2", r.get(0, "startingPoint"));
        assertEquals("1", r.get(0, "type"));
        // the form is cleared for the next booking
        assertEquals(4, java.util.Collections.frequency(StartHost.texts(page), "可选"));
    }

    @Test
    public void bookingTwoPostsTheTimeAndThePickedAddresses() throws Exception {
        Activity page = openForm("Cus_MainFartwo_fivecar");
        choose(page, R.id.rlChooseCar, "Van");
        choose(page, R.id.rlChooseGood, "Furniture");
        String when = time(page);
        address(page, R.id.rlChooseAdsF, "Depot", "1 Lake Road");
        address(page, R.id.rlChooseAdsT, "Market", "9 Hill Street");
        details(page, "Gate 2", "Shop 5");

        Store.Table r = submit(page);

        assertEquals("1 Lake RoadGate 2", r.get(0, "startingPoint"));
        assertEquals("9 Hill StreetShop 5", r.get(0, "terminalPoint"));
        assertEquals(when, r.get(0, "departureTime"));
        assertEquals("2", r.get(0, "type"));
    }

    @Test
    public void bookingThreeNeedsTheFreightAndPostsIt() throws Exception {
        Activity page = openForm("Cus_MainFarthree_fivecar");
        choose(page, R.id.rlChooseCar, "Van");
        choose(page, R.id.rlChooseGood, "Furniture");
        time(page);
        host.click(page, "发布");
        assertEquals("请输入运费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etMuch)).setText("300");
        address(page, R.id.rlChooseAdsF, "Depot", "1 Lake Road");
        address(page, R.id.rlChooseAdsT, "Market", "9 Hill Street");
        details(page, "Gate 2", "Shop 5");

        Store.Table r = submit(page);

        assertEquals("300", r.get(0, "money"));
        assertEquals("3", r.get(0, "type"));
    }

    @Test
    public void bookingFourNeedsBothPickedAddresses() throws Exception {
        Activity page = openForm("Cus_MainFarfour_fivecar");
        choose(page, R.id.rlChooseCar, "Van");
        choose(page, R.id.rlChooseGood, "Furniture");
        details(page, "Gate 2", "Shop 5");
        host.click(page, "发布");
        assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());
        address(page, R.id.rlChooseAdsF, "Depot", "1 Lake Road");
        address(page, R.id.rlChooseAdsT, "Market", "9 Hill Street");

        Store.Table r = submit(page);

        assertEquals("9 Hill StreetShop 5", r.get(0, "terminalPoint"));
        assertEquals("4", r.get(0, "type"));
    }

    @Test
    public void bookingFivePostsAnAppointmentTime() throws Exception {
        Activity page = openForm("Cus_MainFarfive_fivecar");
        choose(page, R.id.rlChooseCar, "Truck");
        choose(page, R.id.rlChooseGood, "Furniture");
        address(page, R.id.rlChooseAdsF, "Depot", "1 Lake Road");
        address(page, R.id.rlChooseAdsT, "Market", "9 Hill Street");
        details(page, "Gate 2", "Shop 5");
        host.click(page, "发布");
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        String when = time(page);

        Store.Table r = submit(page);

        assertEquals(when, r.get(0, "departureTime"));
        assertEquals("5", r.get(0, "type"));
    }
}
