package com.pellaDex.biz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.cymevo.yd.ThirdpartyShareActivity;
import com.pay.PayBiz;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment, sharing and contact commands: alipay and wxpay on the payment stand-in
 * (unpaid unless the test says paid), the share sheet on the QQ, Weibo and WeChat stand-ins, qqchat
 * and tele.
 */
@RunWith(RobolectricTestRunner.class)
public class PayShareContactCommandsTest {
    private static final String SHARE = "title=TeaΨdescribe=Good teaΨshare_url=http%3A//127.0.0.1/tea";
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        PayBiz.setTestPaid(false);
        Tencent.setTestAccount(null, null, null);
        WbSdk.setTestAccessToken(null);
        host.close();
    }

    @Test
    public void aPaidAlipayPaymentLetsTheChainGoOn() throws Exception {
        PayBiz.setTestPaid(true);
        Activity page = new ActionPage(host, "shop").button("Pay", "alipay:[^]toast:paid", "order=1").open();

        host.click(page, "Pay");

        host.runUntil(a -> "paid".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void anUnpaidPaymentStopsTheChain() throws Exception {
        Activity page = new ActionPage(host, "shop").button("Pay", "alipay:[^]toast:paid", "order=1")
                .button("WeChat", "wxpay:[^]toast:paid", "order=1").open();

        host.click(page, "Pay");
        host.runUntil(a -> true, 500);
        Thread.sleep(1000); // the page takes one tap a second
        host.click(page, "WeChat");
        host.runUntil(a -> true, 500);

        assertEquals(0, shadowOf(host.app).getShownToasts().size());
    }

    @Test
    public void aPaidWechatPaymentLetsTheChainGoOn() throws Exception {
        PayBiz.setTestPaid(true);
        Activity page = new ActionPage(host, "shop").button("WeChat", "wxpay:[^]toast:paid", "order=1").open();

        host.click(page, "WeChat");

        host.runUntil(a -> "paid".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private ThirdpartyShareActivity openShareSheet(String command) throws Exception {
        Activity page = new ActionPage(host, "news").button("Share", command + SHARE + "[^]toast:shared").open();
        host.click(page, "Share");
        return (ThirdpartyShareActivity) host.runUntil(a -> a instanceof ThirdpartyShareActivity, 5000);
    }

    private static List<Integer> shownRows(Activity sheet) {
        List<Integer> out = new ArrayList<>();
        for (int id : new int[]{R.id.rl_sharetowx1, R.id.rl_sharetowx2, R.id.rl_sharetowb, R.id.rl_sharetoqq, R.id.rl_sharetoqqf}) {
            if (sheet.findViewById(id).getVisibility() == View.VISIBLE) out.add(id);
        }
        return out;
    }

    @Test
    public void shareQQSharesThroughASignedInQQAndTheChainGoesOn() throws Exception {
        Tencent.setTestAccount("qq-open-id", "token", "7776000");
        ThirdpartyShareActivity sheet = openShareSheet("shareQQ:");
        assertEquals(java.util.Arrays.asList(R.id.rl_sharetoqq, R.id.rl_sharetoqqf), shownRows(sheet));

        sheet.findViewById(R.id.rl_sharetoqq).performClick();

        host.runUntil(a -> "shared".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aShareThatFailsLeavesTheSheetOpenAndStopsTheChain() throws Exception {
        ThirdpartyShareActivity sheet = openShareSheet("share:");
        assertEquals(5, shownRows(sheet).size());

        sheet.findViewById(R.id.rl_sharetoqq).performClick();

        host.runUntil(a -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("code:-1"));
        assertTrue(!sheet.isFinishing());
    }

    @Test
    public void shareWBSharesThroughASignedInWeiboAndTheChainGoesOn() throws Exception {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("wb-token");
        token.setUid("42");
        WbSdk.setTestAccessToken(token);
        ThirdpartyShareActivity sheet = openShareSheet("shareWB:");
        assertEquals(java.util.Collections.singletonList(R.id.rl_sharetowb), shownRows(sheet));

        sheet.findViewById(R.id.rl_sharetowb).performClick();

        host.runUntil(a -> "shared".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void shareWXWithoutWechatSaysSo() throws Exception {
        ThirdpartyShareActivity sheet = openShareSheet("shareWX:");
        assertEquals(java.util.Arrays.asList(R.id.rl_sharetowx1, R.id.rl_sharetowx2), shownRows(sheet));

        sheet.findViewById(R.id.rl_sharetowx1).performClick();

        host.runUntil(a -> "您还未安装微信应用".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void qqchatOpensAChatWithTheNumberInAnInstalledQQ() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.app.getPackageManager()).installPackage(qq);
        Activity page = new ActionPage(host, "help").button("Chat", "qqchat:12345").open();

        host.click(page, "Chat");
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);

        Intent chat = host.implicit.get(0);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", chat.getDataString());
    }

    @Test
    public void qqchatWithoutQQSaysSo() throws Exception {
        Activity page = new ActionPage(host, "help").button("Chat", "qqchat:12345").open();

        host.click(page, "Chat");

        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(host.implicit.isEmpty());
    }

    @Test
    public void teleCallsTheFieldsNumberAndTheChainGoesOn() throws Exception {
        Activity page = new ActionPage(host, "help").button("Call", "tele:[^]toast:calling", "10086").open();

        host.click(page, "Call");
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);

        assertEquals(Intent.ACTION_CALL, host.implicit.get(0).getAction());
        assertEquals("tel:10086", host.implicit.get(0).getDataString());
        assertEquals("calling", ShadowToast.getTextOfLatestToast());
    }
}
