package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.rennonia.view.CitySelect.CitySelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Places: the address field picks a place on the map page (MoveLocationActivity)
 * near the user or, after the city picker (CitySelectActivity), found by name in the picked city;
 * the route chooser (MapNavigationActivity) hands the destination to the map app that is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityLocationTest {
    private StartHost host;
    private MyApplication app;
    private File mapApp;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        // this test's own region tree in place of the shipped one
        host.sqlIn("backstage_areas.db", "delete from OaAreas");
        host.sqlIn("backstage_areas.db", "insert into OaAreas (id, areaId, areaName, level, fatherId) values "
                + "('1', '110000', '北京', '1', '0'), ('2', '110100', '北京市', '2', '110000'), "
                + "('3', '440000', '广东', '1', '0'), ('4', '440100', '广州市', '2', '440000')");
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        here.setAddress(new Address("北京市海淀区中关村大街27号", "北京市", "海淀区", "中关村大街"));
        LocationClient.setTestLocation(here);
        GeoCoder.setTestPois(Arrays.asList(poi("中关村图书大厦", "中关村大街68号", "北京市", 39.981, 116.311)));
        PoiSearch.setTestPois(Arrays.asList(poi("天河城", "天河路208号", "广州市", 23.13, 113.32),
                poi("天河体育中心", "天河路299号", "广州市", 23.14, 113.32), poi("天河大厦", "长安街1号", "北京市", 39.9, 116.4)));
    }

    @After
    public void tearDown() throws Exception {
        LocationClient.setTestLocation(null);
        GeoCoder.setTestPois(null);
        PoiSearch.setTestPois(null);
        if (mapApp != null) mapApp.delete();
        host.close();
    }

    private static PoiInfo poi(String name, String address, String city, double lat, double lng) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.city = city;
        p.location = new LatLng(lat, lng);
        return p;
    }

    /** The page with the address field, showing where the user is; then the map page it opens. */
    private Activity[] addressFieldOpensTheMap() throws Exception {
        Activity page = new UtilityPages(host, "trip")
                .field("place", "moveAddressSelect", "Place", "size:1,0[^]isEdit:1", "").open();
        host.runUntil(a -> StartHost.texts(a).contains("海淀区中关村大街"), 10000);
        host.click(page, "海淀区中关村大街");
        Activity map = host.runUntil(a -> a instanceof MoveLocationActivity && StartHost.texts(a).contains("北京市"), 10000);
        return new Activity[]{page, map};
    }

    private static void pick(Activity a, int listId, int row) {
        pick((ListView) a.findViewById(listId), row);
    }

    private static void pick(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The list of the city picker (its one list). */
    private static ListView list(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAddressFieldTakesAPlaceNearTheUser() throws Exception {
        Activity[] pages = addressFieldOpensTheMap();
        host.runUntil(a -> StartHost.texts(a).contains("中关村图书大厦"), 10000);

        pick(pages[1], R.id.main_pois, 0);

        host.runUntil(a -> a == pages[0] && StartHost.texts(a).contains("中关村大街68号"), 10000);
        assertEquals("110100", app.getAreaId());
        assertEquals("中关村大街68号", app.getStreet());
    }

    @Test
    public void aPlaceIsSearchedInTheCityPickedAndAnEmptySearchIsRefused() throws Exception {
        Activity[] pages = addressFieldOpensTheMap();
        Activity map = pages[1];
        host.click(map, "搜索");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        host.click(map, "北京市");
        Activity cities = host.runUntil(a -> a instanceof CitySelectActivity && StartHost.texts(a).contains("广东"), 5000);
        pick(list(cities.findViewById(android.R.id.content)), 1);
        host.runUntil(a -> StartHost.texts(a).contains("广州市"), 5000);
        pick(list(cities.findViewById(android.R.id.content)), 0);
        host.runUntil(a -> a == map && StartHost.texts(a).contains("广州市"), 5000);
        ((EditText) map.findViewById(R.id.main_search_address)).setText("天河");
        host.click(map, "搜索");
        host.runUntil(a -> StartHost.texts(a).contains("返回"), 5000);
        ListView found = map.findViewById(R.id.main_search_pois);
        assertEquals(2, found.getAdapter().getCount());

        pick(map, R.id.main_search_pois, 1);

        host.runUntil(a -> a == pages[0] && StartHost.texts(a).contains("天河路299号"), 10000);
        assertEquals("440100", app.getAreaId());
    }

    @Test
    public void theRouteGoesToTheBaiduMapAppWhenOnlyThatIsInstalled() throws Exception {
        Activity page = new UtilityPages(host, "dest").button("Route", "mapnavigation:[^]globalVariable:tomove=天安门").open();
        host.click(page, "Route");
        Activity chooser = host.runUntil(a -> a instanceof MapNavigationActivity, 5000);

        chooser.findViewById(R.id.bt2).performClick();
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        mapApp = new File("/data/data/com.baidu.BaiduMap");
        mapApp.mkdirs();
        chooser.findViewById(R.id.bt1).performClick();
        assertEquals("没有安装高德地图客户端", ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.bt2).performClick();
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);

        Intent route = host.implicit.get(0);
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("bdapp://map/direction?origin=Mall&destination=天安门&mode=driving"));
    }
}
