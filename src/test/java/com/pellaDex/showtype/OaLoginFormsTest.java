package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The login pages: OaLoginForm and OaAgreementLoginForm against the server and its SMS gateway. */
@RunWith(RobolectricTestRunner.class)
public class OaLoginFormsTest {
    private static final String PHONE = "13800000009";
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        // the SMS gateway of the settings is the server's
        host.row("OaSystemSetting", "keyStr", "crSMSaspx", "valueStr", "http://127.0.0.1:" + host.server.dataPort() + "/sms.aspx")
                .row("OaSystemSetting", "keyStr", "crSMSname", "valueStr", "shop")
                .row("OaSystemSetting", "keyStr", "crSMSpwd", "valueStr", "secret");
        Pages.form(host, "signin", "", "");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity open(String showType, String transferParams) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        return host.open("signin", showType, transferParams);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(android.R.id.content).findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(android.R.id.content).findViewById(id).performClick();
    }

    @Test
    public void oaLoginFormLogsInWithUserAndPasswordAndOpensHome() throws Exception {
        host.server.store.addUser("1", "ann", "pw");
        Activity page = open("oaLoginForm", "");
        type(page, R.id.edt_username, "ann");
        type(page, R.id.edt_pw, "pw");
        tap(page, R.id.tv_login);

        host.runUntil(a -> a != page && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertEquals("ann", ((MyApplication) host.app).getString("UserName"));
    }

    @Test
    public void aPasswordWithTheQuerysOwnCharactersLogsIn() throws Exception {
        host.server.store.addUser("1", "ann", "p&w=1");
        Activity page = open("oaLoginForm", "");
        type(page, R.id.edt_username, "ann");
        type(page, R.id.edt_pw, "p&w=1");
        tap(page, R.id.tv_login);

        host.runUntil(a -> a != page && "home,freeForm".equals(StartHost.page(a)), 10000);
    }

    @Test
    public void anEmptyAccountIsNotSent() throws Exception {
        Activity page = open("oaLoginForm", "");
        type(page, R.id.edt_pw, "pw");
        tap(page, R.id.tv_login);
        assertEquals("账号为空", ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code for the phone and reads it from the text the gateway got. */
    private String code(Activity page) throws Exception {
        tap(page, R.id.tv_login2);
        type(page, R.id.edt_phone, PHONE);
        tap(page, R.id.tv_getcode);
        host.runUntil(a -> {
            try {
                return host.server.store.lastSms(PHONE) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
        Matcher m = Pattern.compile("\\d{6}").matcher(host.server.store.lastSms(PHONE));
        assertTrue(host.server.store.lastSms(PHONE), m.find());
        return m.group();
    }

    @Test
    public void oaLoginFormRegistersWithTheTextedCodeAndLogsTheNewUserIn() throws Exception {
        Activity page = open("oaLoginForm", "");
        String code = code(page);
        type(page, R.id.edt_code, code);
        type(page, R.id.edt_pw1, "newpw");
        type(page, R.id.edt_pw2, "newpw");
        tap(page, R.id.tv_codelogin);

        host.runUntil(a -> a != page && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertEquals("newpw", host.server.store.user(PHONE).get(0, "UserPassword"));
        assertEquals(PHONE, ((MyApplication) host.app).getString("UserName"));
    }

    @Test
    public void aWrongCodeRegistersNoOne() throws Exception {
        Activity page = open("oaLoginForm", "");
        String code = code(page);
        type(page, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        type(page, R.id.edt_pw1, "newpw");
        type(page, R.id.edt_pw2, "newpw");
        tap(page, R.id.tv_codelogin);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.server.store.user(PHONE));
    }

    @Test
    public void theCodeRegistersOnlyTheNumberItWasTextedTo() throws Exception {
        Activity page = open("oaLoginForm", "");
        String code = code(page);
        type(page, R.id.edt_phone, "13900000000");
        type(page, R.id.edt_code, code);
        type(page, R.id.edt_pw1, "newpw");
        type(page, R.id.edt_pw2, "newpw");
        tap(page, R.id.tv_codelogin);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.server.store.user("13900000000"));
    }

    @Test
    public void forgetPasswordOpensThePasswordPageAndTheQqButtonTheQqSignIn() throws Exception {
        Pages.form(host, "Forget_pwd", "", "");
        Pages.field(host, "Forget_pwd", "hint", "text", "freeForm", 1, "androidAttribute", "size:1,0[^]title:[^]content:Reset your password");
        Activity page = open("oaLoginForm", "");
        tap(page, R.id.tv_forgetpw);
        host.runUntil(a -> "Forget_pwd,freeForm".equals(StartHost.page(a)), 5000);

        host.top().finish();
        host.runUntil(a -> a == page, 5000);
        // the QQ sign-in screen opens; the sign-in stand-in has no account, so the user "cancels"
        tap(page, R.id.rl_qqlogin);
        host.runUntil(a -> "登陆已取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(((MyApplication) host.app).getLoginPageContext() == page);
    }

    @Test
    public void oaAgreementLoginFormShowsTheAgreementAndRegistersOnlyWhenItIsAccepted() throws Exception {
        Activity page = open("oaAgreementLoginForm", "signin:$agreementName=Terms of use,agreementUrl-->http%3A//127.0.0.1/terms");
        TextView name = page.findViewById(android.R.id.content).findViewById(R.id.tv_agreement_name);
        assertEquals("Terms of use", name.getText().toString());
        assertEquals(View.GONE, page.findViewById(android.R.id.content).findViewById(R.id.rl_wblogin).getVisibility());

        String code = code(page);
        type(page, R.id.edt_code, code);
        type(page, R.id.edt_pw1, "newpw");
        type(page, R.id.edt_pw2, "newpw");
        tap(page, R.id.tv_codelogin);
        assertEquals("请确认您已阅读Terms of use", ShadowToast.getTextOfLatestToast());

        name.performClick();
        Activity terms = host.runUntil(a -> "registerAgreement,webForm".equals(StartHost.page(a)), 5000);
        assertEquals("registerAgreement:$webUrl-->http%3A//127.0.0.1/terms", IntentUtils.getIntentData(terms).get("transferParams"));
        host.top().finish();
        host.runUntil(a -> a == page, 5000);

        tap(page, R.id.cb_agreement);
        tap(page, R.id.tv_codelogin);
        host.runUntil(a -> a != page && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertNotNull(host.server.store.user(PHONE));
    }
}
