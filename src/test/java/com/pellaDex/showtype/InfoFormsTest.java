package com.pellaDex.showtype;

import android.app.Activity;

import com.cymevo.yd.StartHost;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parcel tracking (LogisticsDetailsForm) and the news list (NewsMainListForm). */
@RunWith(RobolectricTestRunner.class)
public class InfoFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        host.close();
    }

    /** Opens the tracking page as a page's goto does, with the parcel in the global variables. */
    private Activity track(String shipper, String number) throws Exception {
        // the tracking host written in the code resolves to this machine (stubs/server/hosts); the
        // run's SOCKS proxy hands the connection to the server
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "" + host.server.socksPort());
        host.row("OaCopModel", "id", "1", "compoundName", "trackPage", "copFormName", "track", "showType",
                "logisticsDetailsForm", "attributeId", "", "align", "middle", "title", "", "Index_number", "1", "showPage", "");
        Pages.form(host, "track", "", "");
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("transferParams", "globalVariable:expcode=" + shipper + ",expno=" + number);
        new TargetManager().judge(host.top(), "goto:trackPage,copForm", params, null);
        return host.runUntil(a -> StartHost.page(a).equals("trackPage,copForm"), 5000);
    }

    @Test
    public void logisticsDetailsFormShowsTheParcelsStateAndItsTracesLatestFirst() throws Exception {
        host.server.store.addTrace("SF", "SF100", "2", "2024-01-01 10:00", "Shenzhen");
        host.server.store.addTrace("SF", "SF100", "2", "2024-01-02 09:00", "Guangzhou");
        host.server.store.addTrace("YTO", "Y1", "3", "2024-01-01 11:00", "Hangzhou");
        Activity page = track("SF", "SF100");

        host.runUntil(a -> StartHost.texts(a).contains("Shenzhen"), 20000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("途中", "SF", "SF100")));
        assertTrue(texts.toString(), texts.indexOf("Guangzhou") < texts.indexOf("Shenzhen"));
        assertTrue(texts.toString(), !texts.contains("Hangzhou"));
    }

    @Test
    public void anUnknownParcelIsReportedNotFound() throws Exception {
        Activity page = track("SF", "NOPE");

        host.runUntil(a -> StartHost.texts(a).contains("暂未查到相关信息!"), 20000);
        assertTrue(StartHost.texts(page).contains("NOPE"));
    }

    @Test
    public void newsMainListFormListsTheNewsRowsAndATapOpensTheSearchPageForTheItem() throws Exception {
        host.serverRow("newsrows", "title", "Rates cut", "comeform", "Daily", "type", "2", "msg", "", "like", "3");
        host.serverRow("newsrows", "title", "Rain ahead", "comeform", "Weather", "type", "2", "msg", "", "like", "1");
        // the server names the news fields as the app reads them ("Id")
        host.server.store.defineView("news", "select id as \"Id\", title, comeform, type, msg, \"like\", '' as addtime, "
                + "'' as img1, '' as img2, '' as img3 from \"newsrows\"");
        host.row("OaCopModel", "id", "2", "compoundName", "mainsearchall", "copFormName", "about", "showType", "freeForm",
                "attributeId", "", "align", "", "title", "", "Index_number", "1", "showPage", "");
        Pages.form(host, "newsList", "", "");
        Activity page = Pages.openInMiddle(host, "newsList", "newsMainListForm", "");
        host.runUntil(a -> StartHost.texts(a).contains("Rain ahead"), 5000);
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("Rates cut", "Daily", "Weather")));

        Pages.clickRow(page, "Rain ahead");
        Activity search = host.runUntil(a -> StartHost.page(a).equals("mainsearchall,copForm"), 5000);
        String params = (String) IntentUtils.getIntentData(search).get("transferParams");
        assertTrue(params, params.startsWith("recharge:n.Id= 2[^]"));
        assertTrue(params, params.endsWith("[^]mycandtop:n.Id=2"));
    }
}
