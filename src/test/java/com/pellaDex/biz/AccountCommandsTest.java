package com.pellaDex.biz;

import android.app.Activity;
import android.app.AlertDialog;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.cymevo.yd.startActivity;
import com.rennonia.base.service.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account commands: login, isNeedLogin, logout, logoutRestart, register, changepwd. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommandsTest {
    private StartHost host;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        app = (MyApplication) host.app;
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private ActionPage loginPage(String user, String password) {
        return new ActionPage(host, "acct").input("UserName", user, "").input("password", password, "")
                .input("Company_Id", "1", "").button("Sign in", "login:[^]toast:Welcome[^]homepage:home,freeForm,0");
    }

    private boolean savedUser(String name) {
        return !new SQLite(app).getUserData("select * from OaUser where state = ? and user = ?",
                new String[]{"1", name}).isEmpty();
    }

    @Test
    public void loginSignsTheUserInClosesThePageAndTheChainGoesOn() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        Activity page = loginPage("tom", "secret").open();

        host.click(page, "Sign in");

        host.runUntil(a -> page.isFinishing() && "home,freeForm".equals(StartHost.page(a)), 10000);
        assertEquals("tom", app.getString("UserName"));
        assertEquals("" + id, app.getString("UserID"));
        assertTrue(savedUser("tom"));
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLoginShowsWhyAndStopsTheChain() throws Exception {
        host.server.store.addUser("1", "tom", "secret");
        Activity page = loginPage("tom", "wrong").open();

        host.click(page, "Sign in");

        host.runUntil(a -> ActionPage.dialogTexts().contains(app.getString(R.string.login_Error)), 10000);
        assertFalse(page.isFinishing());
        assertEquals("youke", app.getString("UserName"));
        assertEquals(page, host.top());
    }

    @Test
    public void isNeedLoginSendsAGuestToTheLoginPageAndStopsTheChain() throws Exception {
        Activity page = new ActionPage(host, "acct").button("Mine", "isNeedLogin:1[^]toast:mine").open();

        host.click(page, "Mine");

        host.runUntil(a -> "login,loginForm".equals(StartHost.page(a)) && !StartHost.texts(a).isEmpty(), 20000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isNeedLoginLetsASignedInUserGoOn() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + id);
        Activity page = new ActionPage(host, "acct").button("Mine", "isNeedLogin:1[^]toast:mine").open();

        host.click(page, "Mine");

        host.runUntil(a -> "mine".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("acct,freeForm", StartHost.page(host.top()));
    }

    @Test
    public void logoutOnConfirmForgetsTheUserForTheGuestAndTheChainGoesOn() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + id);
        Activity page = new ActionPage(host, "acct").button("Sign out", "logout:[^]toast:bye").open();
        assertEquals("tom", app.getString("UserName"));

        host.click(page, "Sign out");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        host.runUntil(a -> "bye".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(savedUser("tom"));
        assertEquals("youke", app.getString("UserName"));
        assertEquals("-1", app.getString("UserID"));
    }

    @Test
    public void logoutRestartOnConfirmForgetsTheUserAndStartsTheAppAgain() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + id);
        Activity page = new ActionPage(host, "acct").button("Restart", "logoutRestart:").open();

        host.click(page, "Restart");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        host.runUntil(a -> a instanceof startActivity, 5000);
        assertFalse(savedUser("tom"));
        assertEquals("youke", app.getString("UserName"));
    }

    @Test
    public void registerSendsTheFormToUserRegisterAndTheChainGoesOnAfterTheReply() throws Exception {
        Activity page = new ActionPage(host, "reg").input("UserName", "newbie", "true")
                .input("UserPassword", "pw1", "true").button("Join", "register:reg,newForm[^]toast:joined").open();

        host.click(page, "Join");

        host.runUntil(a -> ActionPage.dialogTexts().contains("注册成功"), 10000);
        host.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.runUntil(a -> "joined".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(host.server.store.login("1", "newbie", "pw1") != null);
    }

    @Test
    public void aRegisterCommandWithoutParametersSendsTheFormItWasTappedOn() throws Exception {
        Activity page = new ActionPage(host, "reg").input("UserName", "newbie", "true")
                .input("UserPassword", "pw1", "true").button("Join", "register:[^]toast:joined").open();

        host.click(page, "Join");

        host.runUntil(a -> ActionPage.dialogTexts().contains("注册成功"), 10000);
        assertTrue(host.server.store.login("1", "newbie", "pw1") != null);
    }

    @Test
    public void aRefusedRegistrationShowsWhyAndStopsTheChain() throws Exception {
        host.server.store.addUser("1", "taken", "x");
        Activity page = new ActionPage(host, "reg").input("UserName", "taken", "true")
                .input("UserPassword", "pw1", "true").button("Join", "register:reg,newForm[^]toast:joined").open();

        host.click(page, "Join");

        host.runUntil(a -> ActionPage.dialogTexts().contains("该账号已存在"), 10000);
        host.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(host.server.store.login("1", "taken", "pw1") == null);
    }

    @Test
    public void changepwdSendsTheNewPasswordToUpdatePwd() throws Exception {
        long id = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + id);
        Activity page = new ActionPage(host, "pwd").input("oldpwd", "secret", "true").input("pwd", "better", "true")
                .button("Change", "changepwd:pwd,newForm[^]toast:changed").open();

        host.click(page, "Change");

        host.runUntil(a -> ActionPage.dialogTexts().contains("密码修改成功"), 10000);
        host.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.runUntil(a -> "changed".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(host.server.store.login("1", "tom", "better") != null);
    }
}
