package com.pellaDex.viewtype;

import android.widget.EditText;

import com.pellaDex.control.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SMS verification: the code goes out through the replacement SMS gateway; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class SmsFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    /** The gateway settings, as a shipped configuration holds them, pointed at the server. */
    @Before
    public void gateway() {
        String[][] settings = {{"crSMSname", "yd"}, {"crSMSpwd", "secret"}, {"crSMSsign", "yd"}, {"crSMStype", "pt"},
                {"crSMScontent", ""}, {"crSMSaspx", "http://127.0.0.1:" + host.server.dataPort() + "/sms.aspx"}};
        for (String[] s : settings) host.row("OaSystemSetting", "keyStr", s[0], "valueStr", s[1]);
    }

    /** The six-digit code of the last text to this number. */
    private String code(String mobile) throws Exception {
        host.runUntil(a -> sms(mobile) != null, 5000);
        Matcher m = Pattern.compile("\\d{6}").matcher(sms(mobile));
        assertTrue(sms(mobile), m.find());
        return m.group();
    }

    private String sms(String mobile) {
        try {
            return host.server.store.lastSms(mobile);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPhoneVerifiedWithTheTextedCodeIsSubmitted() throws Exception {
        field("m1", "phone", "phoneValidate", "Phone", "androidAttribute", EDIT);
        BaseActivity page = open("m1", "newForm");

        List<EditText> inputs = all(page, EditText.class);
        inputs.get(0).setText("13800138000");
        host.click(page, "Get code");
        inputs.get(1).setText(code("13800138000"));

        assertEquals("13800138000", submit(page, "m1").get("phone"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        field("m2", "phone2", "phoneValidate", "Phone", "androidAttribute", EDIT);
        BaseActivity page = open("m2", "newForm");

        List<EditText> inputs = all(page, EditText.class);
        inputs.get(0).setText("13800138001");
        host.click(page, "Get code");
        String sent = code("13800138001");
        inputs.get(1).setText(sent.equals("000000") ? "111111" : "000000");

        assertRefused(page, "m2", "Phone验证不通过！");
    }

    @Test
    public void aShortNumberGetsNoCode() throws Exception {
        field("m3", "phone3", "phoneValidate", "Phone", "androidAttribute", EDIT);
        BaseActivity page = open("m3", "newForm");

        all(page, EditText.class).get(0).setText("1380013");
        host.click(page, "Get code");

        assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertNull(sms("1380013"));
    }

    @Test
    public void anAccountsCodeGoesToItsMobileAndVerifiesIt() throws Exception {
        host.serverRow("User", "UserName", "13900000002", "Mobile", "13912345678");
        field("m4", "account", "forgetPwdPhoneValidate", "Account", "androidAttribute", EDIT);
        BaseActivity page = open("m4", "newForm");

        List<EditText> inputs = all(page, EditText.class);
        inputs.get(0).setText("13900000002");
        host.click(page, "Get code");
        inputs.get(1).setText(code("13912345678"));

        assertEquals("13900000002", submit(page, "m4").get("account"));
    }

    @Test
    public void anUnknownAccountGetsNoCode() throws Exception {
        field("m5", "account2", "forgetPwdPhoneValidate", "Account", "androidAttribute", EDIT);
        BaseActivity page = open("m5", "newForm");

        all(page, EditText.class).get(0).setText("13900000009");
        host.click(page, "Get code");

        host.runUntil(a -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
