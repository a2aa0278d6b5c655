package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapView;
import com.pellaDex.control.BaseActivity;
import com.rennonia.base.location.OverItemT;
import com.rennonia.view.WiperSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older map pages on the Mapbar stand-in: the map list puts a form's records on the
 * map and a tapped row on its own, and a record's location opens the map at it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMapTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        LegacyForms.define(host, "site", "Sites", "name", "");
        LegacyForms.field(host, "site", "name", "text", "Name", "listForm", "");
        LegacyForms.field(host, "site", "address", "text", "Address", "listForm", "");
        LegacyForms.field(host, "site", "LongiLati", "lonlat", "Place", "listForm", "");
        LegacyForms.table(host, "site", "name", "address", "LongiLati");
        host.sql("insert into site (_id,_listType,_name,_address,_LongiLati) values ('1','','North','Hill road','30.5;114.3')");
        host.sql("insert into site (_id,_listType,_name,_address,_LongiLati) values ('2','','South','River road','30.7;114.5')");
        host.launch();
        Activity home = host.runUntilOpen(BaseActivity.class);
        home.startActivity(new Intent(home, MainMenuAct.class));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static OverItemT markers(Activity a) {
        return (OverItemT) ((MapView) a.findViewById(R.id.map2)).getOverlays().get(0);
    }

    @Test
    public void theMapListPutsTheRecordsOnTheMapAndATappedRowOnItsOwn() throws Exception {
        LegacyForms.menu(host, "mainmenu", "site", "mapForm", "Site map");
        host.clickItem(host.runUntilOpen(MainMenuAct.class), "Site map");
        Activity page = host.runUntil(a -> a instanceof DisplayFormMapListActivity && StartHost.texts(a).contains("South "), 10000);

        page.findViewById(R.id.homepage_wiperswitch).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.map2).getVisibility());
        OverItemT all = markers(page);
        assertEquals(2, all.size());
        assertEquals("North", all.getItem(0).getTitle());
        assertEquals("River road", all.getItem(1).getSnippet());
        assertEquals(new GeoPoint(114400000, 30600000), ((MapView) page.findViewById(R.id.map2)).getMapCenter());

        ((WiperSwitch) page.findViewById(R.id.homepage_wiperswitch)).performClick();
        host.clickItem(page, "North ");
        OverItemT one = markers(page);
        assertEquals(1, one.size());
        assertEquals("Hill road", one.getItem(0).getSnippet());
        assertEquals(new GeoPoint(114300000, 30500000), ((MapView) page.findViewById(R.id.map2)).getMapCenter());
    }

    @Test
    public void aRecordsPlaceOpensTheMapAtIt() throws Exception {
        host.sql("update site set _LongiLati = '114.3,30.5' where _id = '1'");
        LegacyForms.menu(host, "mainmenu", "site", "listForm", "Sites");
        host.clickItem(host.runUntilOpen(MainMenuAct.class), "Sites");
        Activity list = host.runUntil(a -> a instanceof DisplayFormListActivity && StartHost.texts(a).contains("North\n"), 10000);
        host.clickItem(list, "North\n");
        Activity record = host.runUntil(a -> a instanceof DispalyFormContextActivity && StartHost.texts(a).contains("查看地图"), 10000);

        host.click(record, "查看地图");

        Activity map = host.runUntil(a -> a instanceof MapViewActivity, 10000);
        MapView view = map.findViewById(R.id.map);
        assertEquals(new GeoPoint(30500000, 114300000), view.getMapCenter());
        assertEquals(12, view.getZoomLevel());
        assertTrue(StartHost.texts(map).contains("位置跟踪"));
        assertEquals(1, ((OverItemT) view.getOverlays().get(0)).size());
    }
}
