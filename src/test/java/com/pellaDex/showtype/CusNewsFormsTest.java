package com.pellaDex.showtype;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;
import com.rennonia.view.NewsMainListView.NewsMainMoreChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.pellaDex.showtype.CusPageSetup.find;
import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.open;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The news, information and advertising forms, their rows from the server. */
@RunWith(RobolectricTestRunner.class)
public class CusNewsFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void news(String classifyId, String title) throws Exception {
        host.server.store.save("news", row("Id", "", "ClassifyID", classifyId, "title", title, "addtime", "2020-05-01",
                "comeform", "Daily", "discussmuch", "3", "type", "1"));
    }

    @Test
    public void newsHomeShowsATabPerClassAndTheMoreChooserMovesToTheChosenOne() throws Exception {
        host.server.store.save("newsclassily", row("title", "Local", "classilyid", "11", "index", "1"));
        host.server.store.save("newsclassily", row("title", "Sport", "classilyid", "12", "index", "2"));
        news("11", "Bridge reopens");
        news("12", "Cup final tonight");
        form(host, "newsHome", "v3", "Cus_NewsMainListForm");
        start(host);
        Activity page = openShowing(host, "newsHome", "Cus_NewsMainListForm", null, "Bridge reopens");
        assertTrue(StartHost.texts(page).containsAll(Arrays.asList("Local", "Sport")));

        page.findViewById(R.id.more).performClick();
        Activity chooser = host.runUntil(a -> a instanceof NewsMainMoreChooseActivity
                && StartHost.texts(a).contains("Sport"), 20000);
        GridView grid = chooser.findViewById(R.id.morechoose);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        host.runUntil(a -> a == page && StartHost.texts(a).contains("Cup final tonight"), 20000);
        assertEquals(1, find(page, ViewPager.class).getCurrentItem());
    }

    @Test
    public void newsAdvertisingGridShowsItsSevenPlacesAndAsksForALinkOnATap() throws Exception {
        form(host, "newsAds", "v3", "Cus_NewsAdvertisingCollectionForm_news");
        start(host);
        Activity page = openShowing(host, "newsAds", "Cus_NewsAdvertisingCollectionForm_news", null, "广告0");

        GridView grid = find(page, GridView.class);
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        assertEquals("给我url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void medicalInformationShowsATabPerSignWithItsOwnArticles() throws Exception {
        host.server.store.save("Medical_newSign", row("Id", "", "Name", "Heart"));
        host.server.store.save("Medical_newSign", row("Id", "", "Name", "Lungs"));
        host.server.store.save("Medical_newsInfo", row("Id", "", "ClassifyID", "1", "title", "Eat less salt",
                "addTime", "2020-05-01", "viewType", "1"));
        host.server.store.save("Medical_newsInfo", row("Id", "", "ClassifyID", "2", "title", "Stop smoking",
                "addTime", "2020-05-01", "viewType", "1"));
        host.server.store.save("Medical_newsInfo", row("Id", "", "ClassifyID", "3", "title", "No sign of its own",
                "addTime", "2020-05-01", "viewType", "1"));
        form(host, "healthNews", "v3", "Cus_NewsInfo_Medical");
        start(host);
        Activity page = open(host, "healthNews", "Cus_NewsInfo_Medical", null,
                a -> StartHost.texts(a).containsAll(Arrays.asList("Eat less salt", "Stop smoking")));

        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Heart", "Lungs")));
        assertFalse(texts.contains("No sign of its own"));
    }

    @Test
    public void shopNewsListsTheShopsNewsOrSaysThereIsNone() throws Exception {
        form(host, "shopNews", "v3", "Cus_JalroLiaNews");
        form(host, "noNews", "v3", "Cus_JalroLiaNews");
        start(host);
        Activity empty = openShowing(host, "noNews", "Cus_JalroLiaNews", null, "没发现任何资讯噢~");
        host.server.store.save("GetShopInfo", row("Id", "", "shopName", "Tea House", "Contents", "New green tea in stock",
                "createdate", "2020-05-01", "newsType", "1", "seeCount", "4"));

        Activity page = openShowing(host, "shopNews", "Cus_JalroLiaNews", null, "New green tea in stock");

        assertTrue(StartHost.texts(page).contains("Tea House"));
        assertFalse(StartHost.texts(page).contains("没发现任何资讯噢~"));
        assertTrue(empty != page);
    }

    @Test
    public void mallAdsPutTheStateTwoImageLeftAndItsTapOpensItsTarget() throws Exception {
        host.server.store.save("adimg", row("ADFormName", "mallAds", "imgName", "left.png", "state", "2",
                "target", "goto:promoPage,freeForm", "transferParams", "promoPage:p.Id=4"));
        host.server.store.save("adimg", row("ADFormName", "mallAds", "imgName", "a.png", "state", "1", "title", "Sale"));
        host.server.store.save("adimg", row("ADFormName", "otherAds", "imgName", "b.png", "state", "1", "title", "Other"));
        form(host, "mallAds", "v3", "Cus_ADForm_AntMall");
        start(host);
        Activity page = openShowing(host, "mallAds", "Cus_ADForm_AntMall", null, "Sale");

        page.findViewById(R.id.iv_left).performClick();

        Activity promo = host.runUntil(a -> "promoPage,freeForm".equals(StartHost.page(a)), 20000);
        assertEquals("promoPage:p.Id=4", IntentUtils.getIntentData(promo).get("transferParams"));
    }
}
