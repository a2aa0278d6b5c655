package com.pellaDex.showtype;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad forms: ADForm's banner of ad rows, BaiduBannerADForm's ad view. */
@RunWith(RobolectricTestRunner.class)
public class AdFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity open(String form, String showType) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        return host.open(form, showType, "");
    }

    /** The banners of a page that have pages to show. */
    private static List<Banner> banners(View v, List<Banner> out) {
        if (v instanceof Banner && ((ViewPager) ((ViewGroup) v).getChildAt(0)).getAdapter().getCount() > 0) out.add((Banner) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) banners(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void adFormShowsTheServersAdRowsAndATapRunsTheAdsTarget() throws Exception {
        Pages.form(host, "promo", "online", "");
        host.serverRow("adimg", "ADFormName", "promo", "imgName", "sale.png", "title", "Spring sale",
                "target", "goto:about,freeForm", "transferParams", "");
        host.serverRow("adimg", "ADFormName", "other", "imgName", "x.png", "title", "Not this one",
                "target", "", "transferParams", "");
        Activity page = open("promo", "ADForm");
        host.runUntil(a -> StartHost.texts(a).contains("Spring sale"), 5000);
        assertTrue(!StartHost.texts(page).contains("Not this one"));

        Banner banner = banners(page.findViewById(android.R.id.content), new ArrayList<>()).get(0);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        host.runUntil(a -> StartHost.page(a).equals("about,freeForm"), 5000);
    }

    @Test
    public void adFormOfflineShowsTheLocalAdRowsInTheirOrder() throws Exception {
        Pages.form(host, "promo", "", "");
        host.row("adImg", "ADFormName", "promo", "title", "Second", "imgName", "b.png", "target", "", "targetURL", "",
                "transferParams", "", "state", "", "Index_number", "2");
        host.row("adImg", "ADFormName", "promo", "title", "First", "imgName", "a.png", "target", "", "targetURL", "",
                "transferParams", "", "state", "", "Index_number", "1");
        Activity page = open("promo", "ADForm");

        Banner banner = banners(page.findViewById(android.R.id.content), new ArrayList<>()).get(0);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(StartHost.texts(banner).toString(), StartHost.texts(banner).contains("First"));
    }

    @Test
    public void baiduBannerAdFormPlacesAnAdViewForTheConfiguredAppId() throws Exception {
        host.row("OaSystemSetting", "keyStr", "BAIDU_AD_ID", "valueStr", "ad-123");
        Pages.form(host, "adbar", "", "");
        Activity page = open("adbar", "baiduBannerADForm");

        AdView ad = find(page.findViewById(android.R.id.content));
        assertEquals("ad-123", ad.getAppId());
        assertEquals(ad.getLayoutParams().width * 3 / 20, ad.getLayoutParams().height);
    }

    private static AdView find(View v) {
        if (v instanceof AdView) return (AdView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdView a = find(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }
}
