package com.pellaDex.showtype;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;
import com.rennonia.view.signin_view.DPCManager;
import com.rennonia.view.signin_view.DPLManager;
import com.rennonia.view.signin_view.DPMode;
import com.rennonia.view.signin_view.DatePicker2;
import com.rennonia.view.signin_view.MonthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.find;
import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.open;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The video page, the sign-in calendar, the service catalogue and the service search. */
@RunWith(RobolectricTestRunner.class)
public class CusServiceFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Store.Table rows(String form) throws Exception {
        Store.Table t = host.server.store.select(form, "");
        return t == null ? new Store.Table() : t;
    }

    /** Services and their shops, and the search view the service pages read. */
    private void services() throws Exception {
        host.server.store.save("Shop", row("Id", "", "Name", "Clean Co", "Honesties", "5"));
        host.server.store.save("Service", row("Id", "", "Name", "Window cleaning", "ServerDetails", "All windows",
                "NowPrice", "50", "unit", "/visit", "SoldNumber", "12", "GoodRate", "98", "state", "1", "Is_alive", "1",
                "Category_id", "3", "Product_type_id", "31", "Shop_id", "1", "OriginalPrice", "60", "ServerDescribe", "",
                "ServeImage", ""));
        host.server.store.save("Service", row("Id", "", "Name", "Tea delivery", "ServerDetails", "Green tea",
                "NowPrice", "20", "unit", "/box", "SoldNumber", "4", "GoodRate", "90", "state", "1", "Is_alive", "1",
                "Category_id", "4", "Product_type_id", "41", "Shop_id", "1", "OriginalPrice", "25", "ServerDescribe", "",
                "ServeImage", ""));
        host.server.store.defineView("SelectMidForm", "select s.*, sh.Name as shopName from \"Service\" s "
                + "join \"Shop\" sh on sh.Id = s.Shop_id where {condition}");
    }

    @Test
    public void videoPageShowsTheVideoRecordsTheVisitAndFollowsItsAuthor() throws Exception {
        String me = signedIn(host);
        host.server.store.save("Thrill_GetVideoData", row("Id", "", "uId", "8", "userName", "Lily", "content", "At the lake",
                "videourl", "lake.mp4", "musicname", "Waves", "praiseCount", "1200", "commentCount", "0", "shareCount", "2",
                "state", "0", "is_att", "0"));
        form(host, "video", "v3", "Cus_VideoPlay_Thrill");
        start(host);
        MyApplication.cacheValue.put("videoid", "1");
        Activity page = openShowing(host, "video", "Cus_VideoPlay_Thrill", null, "At the lake");
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lily", "999+", "Waves", "关注")));

        host.click(page, "关注");

        host.runUntil(a -> StartHost.texts(a).contains("已关注"), 20000);
        // the visit is sent on its own when the page opens
        host.runUntil(a -> host.server.store.forms().contains("Thrill_VisitHistory"), 20000);
        Store.Table follow = rows("Thrill_Attention");
        assertEquals(me, follow.get(0, "uId"));
        assertEquals("8", follow.get(0, "attentionUserid"));
        assertEquals("1", rows("Thrill_VisitHistory").get(0, "videoid"));
    }

    @Test
    public void signInCalendarMarksTheDaysTheServerHasAsSignedIn() throws Exception {
        host.server.store.save("signintoast", row("time", "2020-05-03 08:00:00"));
        host.server.store.save("signintoast", row("time", "2020-05-04 09:30:00"));
        form(host, "signIn", "v3", "Cus_DateSignInForm_news");
        start(host);

        open(host, "signIn", "Cus_DateSignInForm_news", null, a -> DPCManager.getInstance().isDecorBG(2020, 5, 3));

        assertTrue(DPCManager.getInstance().isDecorBG(2020, 5, 4));
        assertFalse(DPCManager.getInstance().isDecorBG(2020, 5, 5));
    }

    @Test
    public void signInCalendarSignsInOnATapOfTodayAndRefusesTomorrow() throws Exception {
        String me = signedIn(host);
        form(host, "signIn", "v3", "Cus_DateSignInForm_news");
        start(host);
        Activity page = open(host, "signIn", "Cus_DateSignInForm_news", null, a -> find(a, MonthView.class) != null);
        MonthView days = find(page, MonthView.class);
        Calendar day = Calendar.getInstance();

        tap(days, day);
        host.runUntil(a -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(me, rows("SignInForm").get(0, "uId"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), rows("SignInForm").get(0, "presentDate"));

        day.add(Calendar.DAY_OF_MONTH, 1);
        days.setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1); // the next month's arrow, at a month's end
        tap(days, day);
        assertEquals("来日方长，别越签", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("SignInForm").rows.size());
    }

    @Test
    public void signInCalendarShowsItsEnsureButtonOnlyInMultipleMode() throws Exception {
        form(host, "signIn", "v3", "Cus_DateSignInForm_news");
        start(host);
        Activity page = open(host, "signIn", "Cus_DateSignInForm_news", null, a -> find(a, DatePicker2.class) != null);
        DatePicker2 picker = find(page, DatePicker2.class);
        String ensure = DPLManager.getInstance().titleEnsure();
        assertFalse(StartHost.texts(picker).contains(ensure));

        picker.setMode(DPMode.MULTIPLE);

        assertTrue(StartHost.texts(picker).contains(ensure));
    }

    /** A finger's tap on the day's cell of the shown month. */
    private static void tap(MonthView days, Calendar day) {
        int[][] cells = DPCManager.getInstance().obtainMonthCells(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        int i = 0;
        while (cells[i][1] != day.get(Calendar.MONTH) + 1 || cells[i][2] != day.get(Calendar.DAY_OF_MONTH)) i++;
        float x = (i % 7 + 0.5f) * Math.max(1, days.getWidth()) / 7;
        float y = (i / 7 + 0.5f) * Math.max(1, days.getHeight()) / 6;
        long t = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void serviceCatalogueHasAnAllTabAndATabPerClassEachListingItsServices() throws Exception {
        services();
        host.server.store.save("serviceClasses", row("ParentId", "3", "title", "Cleaning", "oClassifyID", "3",
                "tClassifyID", "41", "icon", "c.png"));
        form(host, "serviceClasses", "v3", "Cus_ServiceForm");
        start(host);

        Activity page = open(host, "serviceClasses", "Cus_ServiceForm", "serviceClasses:ParentId=3",
                a -> StartHost.texts(a).containsAll(Arrays.asList("Window cleaning", "Tea delivery")));

        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部服务", "Cleaning")));
    }

    @Test
    public void serviceSearchListsTheMatchingServicesAndOpensTheTappedOne() throws Exception {
        services();
        form(host, "serviceSearch", "v3", "Cus_SelectForm");
        start(host);
        Activity page = openShowing(host, "serviceSearch", "Cus_SelectForm", null, "Tea delivery");
        assertTrue(StartHost.texts(page).contains("Window cleaning"));

        ((EditText) page.findViewById(R.id.edt_write)).setText("window");
        page.findViewById(R.id.rl_searchview).performClick();
        host.runUntil(a -> StartHost.texts(a).contains("Window cleaning") && !StartHost.texts(a).contains("Tea delivery"), 20000);
        ListView list = find(page, ListView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity details = host.runUntil(a -> "ServiceDetailsPage,Cus_ServiceDetailsForm".equals(StartHost.page(a)), 20000);
        assertEquals("ServiceDetailsPage:Id=1", IntentUtils.getIntentData(details).get("transferParams"));
    }
}
