package com.cymevo.yd;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat's answers to the app, delivered as the WeChat app delivers them: through
 * the SDK's message channel to a wxapi entry activity. The sign-in code goes to the build's own
 * entry (com.cymevo.yd.wxapi), which exchanges it for the user's name at the WeChat sign-in service
 * (the backend's TLS listener, reached through the run's hosts file, SOCKS proxy and trust store);
 * share and pay results go to the flavour entries that handle them (hm, the base of four others).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    private StartHost host;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        host.row("OaSystemSetting", "keyStr", "WX_APP_ID", "valueStr", "wx-test-app");
        host.row("OaSystemSetting", "keyStr", "WX_APP_SECRET", "valueStr", "wx-test-secret");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        MyApplication.WXtempVariable.clear();
        host.close();
    }

    /** WeChat's answer to the app, as WeChat sends it: to the entry activity, with its token. */
    private static void weChatAnswers(Activity app, String entry, BaseResp resp) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry;
        args.content = "weixin://sendresp?appid=wx-test-app";
        args.bundle = answer;
        MMessageActV2.send(app, args);
    }

    @Test
    public void aWeChatSignInTradesTheCodeForTheUsersNameAndLogsHimIn() throws Exception {
        host.server.store.addUser("1", "UNION7", "123");
        host.server.store.addWeChatSignIn("CODE7", "OPEN7", "UNION7", "Wei", "http://img/wei.png");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", "" + host.server.socksPort());
        Activity page = new UtilityPages(host, "signin").button("WeChat", "wxlogin:").open();

        host.click(page, "WeChat");
        Activity signIn = host.runUntil(a -> a instanceof OtherLoginActivity && !host.implicit.isEmpty(), 5000);
        assertEquals("com.tencent.mm", host.implicit.get(0).getComponent().getPackageName());
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "CODE7";
        weChatAnswers(signIn, "com.cymevo.yd.wxapi.WXEntryActivity", agreed);

        host.runUntil(a -> signIn.isFinishing() && "home,freeForm".equals(StartHost.page(a)), 20000);
        assertEquals("UNION7", app.getString("UserName"));
        assertEquals("Wei", host.server.store.select("loginMiddleTable", "").get(0, "nickName"));
        assertEquals("UNION7", host.server.store.select("loginMiddleTable", "").get(0, "wxID"));
    }

    @Test
    public void aCancelledWeChatSignInClosesTheWaitingSignInPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity page = new UtilityPages(host, "signin").button("WeChat", "wxlogin:").open();
        host.click(page, "WeChat");
        Activity signIn = host.runUntil(a -> a instanceof OtherLoginActivity, 5000);

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(signIn, "com.cymevo.yd.wxapi.WXEntryActivity", cancelled);

        host.runUntil(a -> signIn.isFinishing(), 5000);
    }

    @Test
    public void aSharedPageReportedByWeChatLetsTheChainGoOn() throws Exception {
        Activity page = new UtilityPages(host, "news")
                .button("Share", "shareWX:title=TeaΨdescribe=Good teaΨshare_url=http%3A//127.0.0.1/tea[^]toast:shared").open();
        host.click(page, "Share");
        Activity sheet = host.runUntil(a -> a instanceof ThirdpartyShareActivity, 5000);

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(sheet, "com.cymevo.hm.wxapi.WXEntryActivity", shared);

        host.runUntil(a -> ShadowToast.showedToast("shared"), 5000);
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertTrue(MyApplication.WXtempVariable.isEmpty());
    }

    @Test
    public void aWeChatPaymentGoesOnOnlyWhenWeChatReportsItPaid() throws Exception {
        Activity page = new UtilityPages(host, "shop").button("Pay", "wxpay:[^]toast:paid").open();
        host.click(page, "Pay");
        host.runUntil(a -> true, 500);

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(page, "com.cymevo.hm.wxapi.WXPayEntryActivity", cancelled);
        host.runUntil(a -> ShadowToast.showedToast("支付取消"), 5000);
        assertFalse(ShadowToast.showedToast("paid"));

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(page, "com.cymevo.hm.wxapi.WXPayEntryActivity", paid);
        host.runUntil(a -> ShadowToast.showedToast("paid"), 5000);
    }

    @Test
    public void aPaidAnswerWithNoPaymentWaitingIsOnlyShown() throws Exception {
        Activity page = new UtilityPages(host, "shop").button("Pay", "toast:idle").open();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(page, "com.cymevo.asjy.wxapi.WXPayEntryActivity", paid);
        host.runUntil(a -> a == page && ShadowToast.showedToast("支付成功"), 5000);
    }
}
