package com.pellaDex.viewtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.cymevo.yd.MoveLocationActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.rennonia.view.AreaFragmentSelect.AreaFragmentSelectActivity;
import com.rennonia.view.AreaSelect.AreaMultilistSelect45Activity;
import com.rennonia.view.CitySelect.CitySelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Area and address pickers over the region tree of backstage_areas, on the location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AreaFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    /** The fix the location stand-in reports from now on. */
    private static void locate(String city, String district, String street) {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(36.05);
        fix.setLongitude(103.84);
        fix.setAddress(new Address(city + district + street + "1号", city, district, street));
        LocationClient.setTestLocation(fix);
    }

    /** Spinners report a new selection at their next layout, as on a device (not at once). */
    @Before
    public void spinnersAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void noFix() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        LocationClient.setTestLocation(null);
        GeoCoder.setTestPois(null);
    }

    private MyApplication app() {
        return (MyApplication) host.app;
    }

    private BaseActivity openShowing(String form, String text) throws Exception {
        BaseActivity page = open(form, "newForm");
        host.runUntil(a -> StartHost.texts(a).contains(text), 5000);
        return page;
    }

    /** Positions each spinner of the dialog last reported to its listener. */
    private final java.util.Map<Spinner, Integer> reported = new java.util.HashMap<>();

    /** Picks these options of the dialog's spinners from the top (each one's list filled by the one above). */
    private void pickPath(List<Spinner> levels, String... names) {
        for (int i = 0; i < names.length; i++) {
            Spinner s = levels.get(i);
            int p = 0;
            while (p < s.getCount() && !names[i].equals(s.getItemAtPosition(p))) p++;
            if (p == s.getCount()) throw new AssertionError("no " + names[i] + " at level " + i);
            s.setSelection(p);
            report();
        }
    }

    /**
     * What a device's layout passes do: each spinner whose selection changed since it last
     * reported tells its listener, top to bottom, until none changes (a listener may fill and
     * select the next spinner).
     */
    private void report() {
        for (boolean changed = true; changed; ) {
            changed = false;
            for (Spinner s : all(dialogView(), Spinner.class)) {
                int p = s.getSelectedItemPosition();
                if (p < 0 || Integer.valueOf(p).equals(reported.get(s))) continue;
                reported.put(s, p);
                s.getOnItemSelectedListener().onItemSelected(s, s.getSelectedView(), p, s.getItemIdAtPosition(p));
                changed = true;
                break;
            }
        }
    }

    private static View dialogView() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void aDistrictPickedInTheDialogBecomesTheAppsArea() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a1", "area", "areaSelect", "Area", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a1", "兰州市");

        host.click(page, "兰州市");
        report();
        List<Spinner> levels = all(dialogView(), Spinner.class);
        assertEquals("one spinner a level", 6, levels.size());
        pickPath(levels, "中国", "甘肃省", "天水市", "秦州区");
        host.click(dialogView(), "确认");

        assertEquals(Collections.singletonList("秦州区"), texts(page, "秦州区"));
        assertEquals("620502", app().getAreaId());
        assertEquals("中国,甘肃省,天水市,秦州区,", app().getString("lastAreas"));
    }

    @Test
    public void aRelocatingAreaShowsTheLocatedCityAndMakesItTheArea() throws Exception {
        locate("天水市", "秦州区", "民主路");
        field("a2", "area", "reloadAreaSelect", "Area", "androidAttribute", EDIT);
        openShowing("a2", "天水市");

        assertEquals("6205", app().getAreaId());
    }

    @Test
    public void aDistrictPickedOnTheAreaPagesComesBack() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a3", "area", "areaFragment123Select", "Area", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a3", "城关区");

        settle(7100);
        host.click(page, "城关区");
        Activity areas = host.runUntil(a -> a instanceof AreaFragmentSelectActivity, 5000);
        ListView cities = areas.findViewById(R.id.lv_lv2);
        host.runUntil(a -> cities.getCount() > 0, 5000);
        tapRow(cities, "酒泉路街道");
        areas.findViewById(R.id.tv_confirm2).performClick();
        host.runUntil(a -> a == page, 5000);

        assertEquals("62010202", app().getAreaId());
        assertEquals(Collections.singletonList("酒泉路街道"), texts(page, "酒泉路街道"));
    }

    @Test
    public void aCommunityPickedBelowTheLocatedDistrictComesBack() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a4", "area", "areaMultilistSelect", "Area", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a4", "城关区");

        host.click(page, "城关区");
        Activity streets = host.runUntil(a -> a instanceof AreaMultilistSelect45Activity, 5000);
        ListView level4 = streets.findViewById(R.id.lv_lv4);
        host.runUntil(a -> level4.getCount() == 2, 5000);
        tapRow(level4, "酒泉路街道");
        ListView level5 = streets.findViewById(R.id.lv_lv5);
        host.runUntil(a -> level5.getCount() == 2, 5000);
        tapRow(level5, "铁路局社区");
        streets.findViewById(R.id.tv_confirm).performClick();
        host.runUntil(a -> a == page, 5000);

        assertEquals("6201020202", app().getAreaId());
        assertEquals(Collections.singletonList("铁路局社区"), texts(page, "铁路局社区"));
    }

    @Test
    public void aLocatedDistrictMissingFromTheAreasIsNotTakenAsTheArea() throws Exception {
        locate("兰州市", "无此区", "皋兰路");
        field("a4", "area", "areaMultilistSelect", "Area", "androidAttribute", EDIT);

        openShowing("a4", "选址异常");
        assertNotEquals("-1", app().getAreaId());
    }

    @Test
    public void theLocatedDistrictIsSubmittedWithItsPath() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a5", "area", "reloadAreaMultilistSelect", "Area", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a5", "中国-甘肃省-兰州市-城关区");

        assertEquals("中国-甘肃省-兰州市-城关区,,,1-62-6201-620102", submit(page, "a5").get("area"));
    }

    @Test
    public void aCityPickedFromTheCityListBecomesTheArea() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a6", "city", "citySelect", "City", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a6", "兰州市");

        host.click(page, "兰州市");
        pickCity("甘肃省", "天水市");
        host.runUntil(a -> a == page, 5000);

        assertEquals("6205", app().getAreaId());
        assertEquals(Collections.singletonList("天水市"), texts(page, "天水市"));
    }

    @Test
    public void aCityPickedFromTheCityListReplacesTheLocatedOne() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a7", "city", "reloadCitySelect", "City", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a7", "兰州市");

        host.click(page, "兰州市");
        pickCity("北京", "北京市");
        host.runUntil(a -> a == page, 5000);

        assertEquals("1101", app().getAreaId());
        assertEquals(Collections.singletonList("北京市"), texts(page, "北京市"));
    }

    @Test
    public void anAddressPickedInTheDialogIsSubmittedWithItsParents() throws Exception {
        field("a8", "addr", "addressSelect", "Address", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a8", "请选择您的地区");

        host.click(page, "请选择您的地区");
        report();
        pickPath(all(dialogView(), Spinner.class), "中国", "甘肃省", "天水市", "秦州区");
        host.click(dialogView(), "确认");

        assertEquals("中国甘肃省天水市秦州区", submit(page, "a8").get("addr"));
    }

    @Test
    public void thePlacePickedNearTheFixBecomesTheStreetAndArea() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        GeoCoder.setTestPois(Collections.singletonList(poi("Library", "城关区图书馆")));
        field("a9", "addr", "moveAddressSelect", "Address", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a9", "城关区皋兰路");

        host.click(page, "城关区皋兰路");
        pickPlace("城关区图书馆");
        host.runUntil(a -> a == page, 5000);

        assertEquals("6201", app().getAreaId());
        assertEquals("城关区图书馆", app().getStreet());
        assertEquals(Collections.singletonList("城关区图书馆"), texts(page, "城关区图书馆"));
    }

    @Test
    public void thePlacePickedNearTheFixIsSubmittedWithItsPosition() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        GeoCoder.setTestPois(Collections.singletonList(poi("Library", "城关区图书馆")));
        field("a10", "addr", "reloadMoveAddressSelect", "Address", "androidAttribute", EDIT);
        BaseActivity page = openShowing("a10", "城关区皋兰路");

        host.click(page, "城关区皋兰路");
        pickPlace("城关区图书馆");
        host.runUntil(a -> a == page, 5000);

        assertEquals("城关区图书馆Library,103.83,36.06,6201", submit(page, "a10").get("addr"));
    }

    @Test
    public void theAddressOfAnEarlierFixIsShown() throws Exception {
        locate("兰州市", "城关区", "皋兰路");
        field("a11", "here", "addressText_BK", "Here", "androidAttribute", "size:1,0");
        open("a11", "freeForm");
        settle(100);

        Activity again = host.open("a11", "freeForm", null);
        assertEquals(Collections.singletonList("当前定位:兰州市城关区皋兰路1号"), texts(again, "当前定位:兰州市城关区皋兰路1号"));
    }

    /** A place near the fix, as the reverse geocoder reports it (with no city: the page gives it the fix's). */
    private static PoiInfo poi(String name, String address) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.location = new LatLng(36.06, 103.83);
        return p;
    }

    private void pickCity(String province, String city) throws Exception {
        Activity cities = host.runUntil(a -> a instanceof CitySelectActivity, 5000);
        tapRow(first(cities, ListView.class), province);
        tapRow(first(cities, ListView.class), city);
    }

    private void pickPlace(String address) throws Exception {
        Activity places = host.runUntil(a -> a instanceof MoveLocationActivity, 5000);
        ListView list = places.findViewById(R.id.main_pois);
        host.runUntil(a -> list.getCount() > 0, 5000);
        tapRow(list, address);
    }

    /** Taps the row of a list that shows this text. */
    private static void tapRow(ListView list, String text) {
        settle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartHost.texts(list.getChildAt(i)).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                settle(50);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + StartHost.texts(list));
    }

    private static List<String> texts(Activity a, String text) {
        List<String> out = new java.util.ArrayList<>();
        for (String t : StartHost.texts(a)) if (t.equals(text)) out.add(t);
        return out;
    }
}
