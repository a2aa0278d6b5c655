package com.cymevo.yd;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Third-party sign-in of a user the server does not know yet: the server makes his
 * account and asks for his phone number, which the sign-in page checks with a code sent by SMS
 * before it binds the number and logs the user in (LoginBiz.OtherLogin).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitySignInTest {
    private static final String PHONE = "13912345678";
    private StartHost host;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
        host.row("OaSystemSetting", "keyStr", "crSMSaspx", "valueStr", "http://127.0.0.1:" + host.server.dataPort() + "/sms.aspx")
                .row("OaSystemSetting", "keyStr", "crSMSname", "valueStr", "shop")
                .row("OaSystemSetting", "keyStr", "crSMSpwd", "valueStr", "secret");
        Tencent.setTestAccount("QQNEW", "qq-token", "7776000");
        UserInfo.setTestUserInfo(new JSONObject().put("nickname", "Qi").put("figureurl_qq_2", "qi.png"));
    }

    @After
    public void tearDown() throws Exception {
        Tencent.setTestAccount(null, null, null);
        UserInfo.setTestUserInfo(null);
        host.close();
    }

    /** Signs in with QQ from a page until the phone dialog shows; returns the dialog. */
    private Dialog signInAsked() throws Exception {
        Activity page = new UtilityPages(host, "signin").button("QQ", "qqlogin:").open();
        host.click(page, "QQ");
        host.runUntil(a -> phoneDialog() != null, 10000);
        return phoneDialog();
    }

    private static Dialog phoneDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.edt_phone) != null) return d;
        }
        return null;
    }

    private static void enter(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void aNewQQUserBindsHisPhoneWithTheTextedCodeAndIsLoggedIn() throws Exception {
        Dialog phone = signInAsked();
        Store.Table account = host.server.store.user("QQNEW");
        assertEquals("Qi", account.get(0, "nickName"));

        enter(phone, R.id.edt_phone, PHONE);
        phone.findViewById(R.id.tv_getcode).performClick();
        host.runUntil(a -> lastSms() != null, 10000);
        Matcher code = Pattern.compile("\\d{6}").matcher(lastSms());
        assertTrue(lastSms(), code.find());
        enter(phone, R.id.edt_code, code.group());
        phone.findViewById(R.id.tv_ok).performClick();

        host.runUntil(a -> "home,freeForm".equals(StartHost.page(a)) && "QQNEW".equals(app.getString("UserName")), 10000);
        assertEquals(PHONE, host.server.store.user("QQNEW").get(0, "Mobile"));
        assertEquals(account.get(0, "id"), app.getString("UserID"));
    }

    @Test
    public void thePhoneDialogRefusesAMissingOrShortNumberAndAWrongCode() throws Exception {
        Dialog phone = signInAsked();

        phone.findViewById(R.id.tv_getcode).performClick();
        assertEquals("手机号为空", ShadowToast.getTextOfLatestToast());
        enter(phone, R.id.edt_phone, "1391234567");
        phone.findViewById(R.id.tv_getcode).performClick();
        assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
        enter(phone, R.id.edt_phone, PHONE);
        phone.findViewById(R.id.tv_getcode).performClick();
        host.runUntil(a -> lastSms() != null, 10000);
        enter(phone, R.id.edt_code, "000000".equals(app.cacheValue.get("vcode")) ? "111111" : "000000");
        phone.findViewById(R.id.tv_ok).performClick();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.runUntil(a -> true, 500);
        assertEquals("", host.server.store.user("QQNEW").get(0, "Mobile"));
        assertEquals("youke", app.getString("UserName"));
    }

    private String lastSms() {
        try {
            return host.server.store.lastSms(PHONE);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
