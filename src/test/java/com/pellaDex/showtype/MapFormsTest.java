package com.pellaDex.showtype;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The map forms on the map and navigation stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private BaiduMap open(String form, String showType, String transferParams) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        Activity page = host.open(form, showType, transferParams);
        return Pages.find(page.findViewById(android.R.id.content), MapView.class).getMap();
    }

    private static List<LatLng> markers(BaiduMap map) {
        List<LatLng> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) out.add(((Marker) o).getPosition());
        return out;
    }

    /** Server rows of a map page: two shops, the second reported twice (one relateId). */
    private void shops() throws Exception {
        Pages.form(host, "shops", "online", "name");
        Pages.table(host, "shops", "name", "latitude", "longitude", "relateId");
        Pages.field(host, "shops", "name", "text", "mapForm", 1, "androidAttribute", "size:1,0[^]title:");
        host.serverRow("shops", "name", "North shop", "latitude", "30.1", "longitude", "120.1", "relateId", "a");
        host.serverRow("shops", "name", "South shop", "latitude", "30.0", "longitude", "120.3", "relateId", "b");
        host.serverRow("shops", "name", "South shop", "latitude", "30.0", "longitude", "120.3", "relateId", "b");
    }

    @Test
    public void mapFormMarksEachPlaceOnceAndATapShowsItsFields() throws Exception {
        shops();
        BaiduMap map = open("shops", "mapForm", "");
        host.runUntil(a -> markers(map).size() == 2, 5000);
        assertEquals(new LatLng(30.1, 120.1).toString(), markers(map).get(0).toString());
        // the map is centred between the places
        host.runUntil(a -> Math.abs(map.getMapStatus().target.latitude - 30.05) < 1e-6, 5000);

        Marker south = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Marker && ((Marker) o).getPosition().longitude == 120.3) south = (Marker) o;
        map.getOnMarkerClickListener().onMarkerClick(south);
        assertEquals(java.util.Collections.singletonList("South shop"), StartHost.texts(map.getInfoWindow().getView()));
    }

    @Test
    public void mapFormMarksThePlacesAroundRowsWithoutOneAndListensForTaps() throws Exception {
        shops();
        host.serverRow("shops", "name", "Lost shop", "latitude", "", "longitude", "", "relateId", "d");
        host.serverRow("shops", "name", "East shop", "latitude", "30.0", "longitude", "121.0", "relateId", "c");
        host.serverRow("shops", "name", "New shop", "latitude", "", "longitude", "", "relateId", "e");
        BaiduMap map = open("shops", "mapForm", "");
        host.runUntil(a -> markers(map).size() == 3 && map.getOnMarkerClickListener() != null, 5000);
    }

    @Test
    public void mapFormTakesBothTheRefreshAndTheTrackSetting() throws Exception {
        shops();
        BaiduMap map = open("shops", "mapForm", "shops:$antorefresh=60,needline=1");
        host.runUntil(a -> map.getOverlays().stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Polyline), 5000);
    }

    @Test
    public void bothMapFormsMarkAPlaceGivenInCapitals() throws Exception {
        Pages.form(host, "spot", "", "name");
        String place = new LatLng(30.1, 120.1).toString();
        assertEquals(place, markers(open("spot", "mapForm", "spot:$LONLAT=120.1;30.1")).get(0).toString());
        Activity bk = host.open("spot", "mapForm_BK", "spot:$LonLat=120.1;30.1");
        assertEquals(place, markers(Pages.find(bk.findViewById(android.R.id.content), MapView.class).getMap()).get(0).toString());
    }

    @Test
    public void draggingRefreshMapFormReloadsAroundTheNewCentreAfterAFarDrag() throws Exception {
        shops();
        BaiduMap map = open("shops", "draggingRefreshMapForm", "");
        host.runUntil(a -> markers(map).size() == 2, 5000);
        host.serverRow("shops", "name", "East shop", "latitude", "30.0", "longitude", "121.0", "relateId", "c");

        // the user drags the map far away at zoom 15
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.0, 0.5), 15));
        host.runUntil(a -> markers(map).size() == 3, 5000);
        assertEquals("30.0", ((MyApplication) host.app).getMapFormCenterLatitude());
    }

    @Test
    public void aShortDragDoesNotReload() throws Exception {
        shops();
        BaiduMap map = open("shops", "draggingRefreshMapForm", "");
        host.runUntil(a -> markers(map).size() == 2, 5000);

        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(0.001, 0.001), 15));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(android.text.TextUtils.isEmpty(((MyApplication) host.app).getMapFormCenterLatitude()));
        assertEquals(2, markers(map).size());
    }

    @Test
    public void aMapFormThatLoadsOfflineBuildsItsMap() throws Exception {
        Pages.form(host, "visits", "", "name");
        Pages.table(host, "visits", "name", "latitude", "longitude");
        // the offline load clears the form's pending rows, which must exist by then
        assertNotNull(open("visits", "mapForm", ""));
    }

    /** Local rows of a map page: two visits of user 7 and one of user 8. */
    private void visits() throws Exception {
        Pages.form(host, "visits", "", "name");
        Pages.table(host, "visits", "name", "latitude", "longitude", "userId");
        host.sql("insert into visits (id, name, latitude, longitude, userId) values ('1','Tom','30.1','120.1','7'),"
                + "('2','Tom','30.2','120.2','7'),('3','Ann','30.3','120.3','8')");
    }

    @Test
    public void mapFormBkMarksTheLocalRowsOncePerUser() throws Exception {
        visits();
        BaiduMap map = open("visits", "mapForm_BK", "");
        host.runUntil(a -> markers(map).size() == 2, 5000);
    }

    @Test
    public void mapFormBkKeepsEveryRowOfAUserNamedInTheCondition() throws Exception {
        visits();
        BaiduMap map = open("visits", "mapForm_BK", "visits:userId=7");
        host.runUntil(a -> markers(map).size() == 2 && markers(map).get(1).latitude == 30.2, 5000);
    }

    @Test
    public void mapFormBkMarksAndTapsTheRowsBesideOneWithoutAPlace() throws Exception {
        visits();
        host.sql("insert into visits (id, name, latitude, longitude, userId) values ('4','Bob','','','9')");
        BaiduMap map = open("visits", "mapForm_BK", "");
        host.runUntil(a -> markers(map).size() == 2, 5000);
        Marker tom = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Marker && ((Marker) o).getPosition().latitude == 30.1) tom = (Marker) o;
        map.getOnMarkerClickListener().onMarkerClick(tom);
        assertNotNull(map.getInfoWindow());
    }

    @Test
    public void bothMapFormsEncodeAPlaceAsItsStandardGeohash() {
        assertEquals("ezs42", new MapForm().encode_geohash(42.6, -5.6, 5));
        assertEquals("ezs42", new MapForm_BK().encode_geohash(42.6, -5.6, 5));
    }

    @Test
    public void bothMapFormsFindTheNeighboursOfASouthWesternPlace() {
        List<String> around = java.util.Arrays.asList("6gyf4", "6gyf5", "6gyf1", "6gyf6", "6gycf", "6gyf3", "6gyf7", "6gycc", "6gycg");
        assertEquals(around, java.util.Arrays.asList(new MapForm().expand("6gyf4")));
        assertEquals(around, java.util.Arrays.asList(new MapForm_BK().expand("6gyf4")));
    }

    @Test
    public void mapNavigationFormStartsTheNavigationEngineForTheGivenDestination() throws Exception {
        Pages.form(host, "navi", "", "");
        // the navigation engine keeps its data on the device's (mounted) external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open("navi", "mapNavigationForm", "navi:$latitude=30.25,longitude=120.16");
        // the navigation stand-in has no engine: the form hears that its start failed
        host.runUntil(a -> "百度导航引擎初始化失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(MapNavigationForm.aBoolean);
    }

    @Test
    public void mapNavigationFormWithoutADestinationSaysSo() throws Exception {
        Pages.form(host, "navi", "", "");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        host.open("navi", "mapNavigationForm", null);
        host.runUntil(a -> ShadowToast.showedToast("经纬度传参为空"), 5000);
    }
}
