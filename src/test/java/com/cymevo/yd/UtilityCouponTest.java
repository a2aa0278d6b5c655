package com.cymevo.yd;

import android.app.Activity;
import android.widget.ListView;

import com.pellaDex.biz.TargetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The medical coupon chooser as the consultation's pay page opens it: the user's
 * unused coupons from the server, only those for this kind of visit taken, the one taken off the fee.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityCouponTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void aConsultationCouponIsTakenOffTheFeeAndOneForAnotherVisitIsRefused() throws Exception {
        host.server.store.save("Medical_Doctor", row("id", "3", "Name", "Dr Li", "registrationFee", "20"));
        host.server.store.save("MyCoupon", row("name", "3", "fee", "10", "userdate", "2030-06-30", "state", "1"));
        host.server.store.save("MyCoupon", row("name", "1", "fee", "￥5元", "userdate", "2030-12-31", "state", "1"));
        host.server.store.save("MyCoupon", row("name", "1", "fee", "8", "userdate", "2030-01-31", "state", "0"));
        host.server.store.defineView("Medical_MyCoupon",
                "select cc.Id Id, cc.name name, cc.fee fee, cc.userdate userdate from MyCoupon cc where {condition}");
        host.launch();
        host.runUntilOpen(com.pellaDex.control.BaseActivity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("transferParams", "globalVariable:doctorid=3,medicaltype=3");
        new TargetManager().judge(host.top(), "goto:medicalPay,Cus_Pay_Medical", params, null);
        Activity pay = host.runUntil(a -> StartHost.texts(a).contains("Dr Li"), 10000);

        host.click(pay, "选择代金券");
        Activity coupons = host.runUntil(a -> a instanceof MedicalCouponActivity
                && StartHost.texts(a).contains("仅在线咨询可用"), 10000);
        ListView list = coupons.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(StartHost.texts(coupons).contains("仅挂号可用"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("该代金券不满足使用规则不能使用", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        host.runUntil(a -> a == pay && StartHost.texts(a).contains("-5元"), 5000);
        assertTrue(StartHost.texts(pay).contains("15.0元"));
    }
}
