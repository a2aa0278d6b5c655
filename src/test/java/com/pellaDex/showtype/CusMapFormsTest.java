package com.pellaDex.showtype;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.cymevo.yd.ScreenCheck;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.find;
import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.idle;
import static com.pellaDex.showtype.CusPageSetup.open;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map forms, on the map stand-in: markers from the server's rows, taps on them. */
@RunWith(RobolectricTestRunner.class)
public class CusMapFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity openMap(String form, String showType, String... listFields) throws Exception {
        form(host, form, "v3", showType, listFields);
        start(host);
        // the parking page shows icons only: wait for the map rather than a text
        return open(host, form, showType, null, a -> find(a, MapView.class) != null);
    }

    /** The map's markers, once the rows have come. */
    private List<Marker> markers(Activity page, int count) throws Exception {
        BaiduMap map = find(page, MapView.class).getMap();
        host.runUntil(a -> map.getOverlays().size() >= count, 20000);
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    private static Marker at(List<Marker> markers, double lat) {
        for (Marker m : markers) if (m.getPosition().latitude == lat) return m;
        throw new AssertionError("no marker at " + lat);
    }

    private static BaiduMap map(Activity page) {
        return find(page, MapView.class).getMap();
    }

    private Activity runUntilPage(String page) throws Exception {
        return host.runUntil(a -> page.equals(StartHost.page(a)), 20000);
    }

    @Test
    public void groupMapAsksTheServerForTheTappedGroupsOwnerThenOpensItsChat() throws Exception {
        String me = signedIn(host);
        // the server's tables name their key Id
        host.server.store.save("nearGroups", row("Id", "", "GroupName", "Hikers", "member", "12", "GroupIntroduce", "Weekend walks",
                "latitude", "30.1", "longitude", "120.1", "relateId", "g1", "Id", ""));
        host.server.store.save("nearGroups", row("GroupName", "Cooks", "member", "3", "GroupIntroduce", "Recipes",
                "latitude", "30.2", "longitude", "120.2", "relateId", "g2"));
        Activity page = openMap("nearGroups", "Cus_MapForm_c2c_findgroup");
        List<Marker> markers = markers(page, 2);
        assertEquals(2, markers.size());

        map(page).getOnMarkerClickListener().onMarkerClick(at(markers, 30.2));

        Activity chat = runUntilPage("chatPage,GroupChatForm");
        Store.Table asked = host.server.store.select("getGroupOwnerTable", "");
        assertEquals("2", asked.get(0, "groupid"));
        assertEquals(me, asked.get(0, "uId"));
        assertEquals("chatPage:g.Id=2", IntentUtils.getIntentData(chat).get("transferParams"));
    }

    @Test
    public void groupMapInACompoundPageTakesTheBackgroundOfItsAttributeSetting() throws Exception {
        host.row("OaAttribute", "id", "9", "androidAttribute", "size:1,1[^]background:#336699", "description", "");
        host.row("OaCopModel", "id", "1", "compoundName", "groupsPage", "copFormName", "nearGroups",
                "showType", "Cus_MapForm_c2c_findgroup", "attributeId", "9", "align", "middle", "title", "",
                "Index_number", "1", "showPage", "");
        form(host, "nearGroups", "v3", "Cus_MapForm_c2c_findgroup");
        start(host);
        Activity page = open(host, "groupsPage", "copForm", null, a -> find(a, MapView.class) != null);

        // the form's outer layout holds the column the map lies in
        View layout = (View) find(page, MapView.class).getParent().getParent();
        assertTrue("background " + layout.getBackground(), layout.getBackground() instanceof ColorDrawable);
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void sourceMapOpensTheDetailPageOfTheTappedSourcesReleaseType() throws Exception {
        host.server.store.save("sources", row("name", "Bike", "releaseType", "闲置", "relateId", "7",
                "latitude", "31.5", "longitude", "121.5"));
        host.server.store.save("sources", row("name", "Flat", "releaseType", "租赁", "relateId", "8",
                "latitude", "31.6", "longitude", "121.6"));
        Activity page = openMap("sources", "Cus_MapForm_c2c_findsource");
        List<Marker> markers = markers(page, 2);

        map(page).getOnMarkerClickListener().onMarkerClick(at(markers, 31.5));

        Activity detail = runUntilPage("leaveShopDetails,freeForm");
        assertEquals("leaveShopDetails:s.Id=7", IntentUtils.getIntentData(detail).get("transferParams"));
    }

    @Test
    public void sourceMapOpensATappedSourceListedBesideOneWithoutAPlace() throws Exception {
        host.server.store.save("sources", row("name", "Bike", "releaseType", "闲置", "relateId", "7", "latitude", "31.5", "longitude", "121.5"));
        host.server.store.save("sources", row("name", "Lost", "releaseType", "闲置", "relateId", "8", "latitude", "", "longitude", ""));
        Activity page = openMap("sources", "Cus_MapForm_c2c_findsource");
        Marker bike = at(markers(page, 1), 31.5);

        map(page).getOnMarkerClickListener().onMarkerClick(bike);

        assertEquals("leaveShopDetails:s.Id=7", IntentUtils.getIntentData(runUntilPage("leaveShopDetails,freeForm")).get("transferParams"));
    }

    @Test
    public void vehicleMapShowsAnOnlineVehiclesStateBySpeedInItsInfoWindow() throws Exception {
        String form = "vehicles", type = "Cus_MapForm_flms_vehicleMonitor";
        host.server.store.save(form, row("name", "Truck 1", "state", "1", "Speed", "0", "relateId", "1",
                "latitude", "22.1", "longitude", "113.1"));
        host.server.store.save(form, row("name", "Truck 2", "state", "在线", "Speed", "40", "relateId", "2",
                "latitude", "22.2", "longitude", "113.2"));
        Activity page = openMap(form, type, "state");
        List<Marker> markers = markers(page, 2);

        map(page).getOnMarkerClickListener().onMarkerClick(at(markers, 22.1));
        List<String> parked = StartHost.texts(map(page).getInfoWindow().getView());
        map(page).getOnMarkerClickListener().onMarkerClick(at(markers, 22.2));
        List<String> moving = StartHost.texts(map(page).getInfoWindow().getView());

        assertTrue(parked.toString(), parked.contains("停车中"));
        assertTrue(moving.toString(), moving.contains("移动中"));
    }

    @Test
    public void carSharingMapsUnlockButtonOpensTheRentTypeDialogForASignedInUser() throws Exception {
        signedIn(host);
        form(host, "Kinton_M_selectRentType", "offLine", "freeForm");
        host.fullRow("OaDefineFields", "formName", "Kinton_M_selectRentType", "name", "rentNote", "type", "text",
                "title", "Rent", "showType", "freeForm", "androidAttribute", "size:1,0[^]content:Choose how to rent",
                "Index_number", "1");
        host.server.store.save("cars", row("name", "Car A", "relateId", "1", "latitude", "23.1", "longitude", "113.3"));
        Activity page = openMap("cars", "Cus_DraggingRefreshMapForm_Kinton");
        markers(page, 1);

        host.click(page, "解锁车辆");
        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHost.texts(dialog.getWindow().getDecorView()).toString(),
                StartHost.texts(dialog.getWindow().getDecorView()).contains("Choose how to rent"));
    }

    /** On a phone wider than the key (400 px), where a touch finds it whole on the screen. */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void carSharingMapsUnlockButtonLiesOverTheMapAndTakesATouch() throws Exception {
        signedIn(host);
        form(host, "Kinton_M_selectRentType", "offLine", "freeForm");
        host.server.store.save("cars", row("name", "Car A", "relateId", "1", "latitude", "23.1", "longitude", "113.3"));
        Activity page = openMap("cars", "Cus_DraggingRefreshMapForm_Kinton");
        markers(page, 1);

        // a finger at the button's middle: the touch goes to whatever is drawn on top there
        ScreenCheck.tap(StartHost.find(page.getWindow().getDecorView(), "解锁车辆"));

        host.runUntil(a -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    @Test
    public void parkingMapOffersToCancelTheUsersReservationAndCancelsItOnTheServer() throws Exception {
        String me = signedIn(host);
        // the page reads the state as "reservestate": the server's column is spelt so
        long id = host.server.store.save("subscribe", row("tenantUserId", me, "reservestate", "0",
                "reserveParkingId", "7", "submitTime", "2020-01-01 09:00"));
        host.server.store.defineView("subscribeOrder", "select * from \"subscribe\"");
        Activity page = openMap("parkingSpaces", "Cus_ParkingSpaceForm");
        host.runUntil(a -> shadowOf(host.app).getLatestPopupWindow() != null, 20000);
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        // the reservation's order row comes in a second read, started with the popup
        idle(host, 1000);

        popup.getContentView().findViewById(com.cymevo.yd.R.id.cacel).performClick();

        host.runUntil(a -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("3", host.server.store.select("subscribe", "id=" + id).get(0, "reserveState"));
    }
}
