package com.cymevo.yd;

import android.os.Environment;

import com.pellaDex.biz.LogoutBiz;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.service.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void prefsRoundTripAndAMissingKeyReadsEmpty() {
        app.putString("ServiceAddress", "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", app.getString("ServiceAddress"));
        // callers write getString("IsUpdata").equals("YES")
        assertEquals("", app.getString("IsUpdata"));
    }

    @Test
    public void databaseNamesMatchTheLaunchersFilesAndTheMainOneFollowsAnUpdate() {
        assertEquals("_1_red_sir.db", app.Get_DbName1());
        assertEquals("_2_red_sir.db", app.Get_DbName2());
        assertEquals("_3_red_sir.db", app.Get_DbName_3());
        assertEquals("admin_yong_dbname.db", app.Get_DbName3());
        assertEquals("_4_red_sir.db", app.Get_DbName4());
        assertEquals(app.Get_DbName1(), new SQLite(app).getDatabaseName());

        // what the update listener stores once the new configuration sits in the other database
        app.putString(app.getIndexType() + "Now_DbName", app.Get_DbName2());
        assertEquals(app.Get_DbName2(), new SQLite(app).getDatabaseName());
    }

    @Test
    public void replacerTurnsStoredValuesIntoTextsAndBack() {
        addReplacer("sex", "", "1", "男", "");
        addReplacer("sex", "", "0", "女", "");

        assertEquals("男", app.getdataReplacer(app, "sex", "1", 1));
        assertEquals("0", app.getdataReplacer(app, "sex", "女", 0));
        // a value with no row is shown as it is
        assertEquals("2", app.getdataReplacer(app, "sex", "2", 1));
        assertEquals(Arrays.asList("男", "女"), app.GetdataSource(app, "sex"));
    }

    @Test
    public void aLinkedSelectListsTheChildrenOfTheParentsChoice() {
        addReplacer("province", "", "01", "广东", "");
        addReplacer("province", "", "02", "湖南", "");
        addReplacer("city", "province", "0101", "广州", "01");
        addReplacer("city", "province", "0201", "长沙", "02");

        assertEquals("", app.ReplacerClass(app, "province"));
        String parent = app.ReplacerClass(app, "city");
        assertEquals("province", parent);
        String code = app.getdataReplacer(app, parent, "湖南", 0);
        assertEquals(Arrays.asList("长沙"), app.GetdataSource(app, "city", code));
    }

    @Test
    public void aRecordStaysUnreadUntilItIsMarked() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.setUserID("42");
        assertFalse(app.SaveRecord("Notice12", true, ""));
        assertTrue(app.SaveRecord("Notice12", false, ""));
        assertTrue(app.SaveRecord("Notice12", true, ""));
        assertFalse(app.SaveRecord("Notice13", true, ""));
    }

    @Test
    public void comingBackFromTheNotificationRestoresTheSavedAccount() {
        OaSystemSettingBean settings = new OaSystemSettingBean();
        settings.setIsForceLogin("0");
        settings.setCompanyId("1001");
        MyApplication.mOaSystemSettingBean = settings;
        LogoutBiz.getInstance(app).clearLoginAccountInfomation();

        app.setUserID("42");
        app.setCompanyId("9");
        Robolectric.buildActivity(ComeBackNotification.class).create();

        assertEquals("-1", app.getUserID());
        assertEquals("1001", app.getCompanyId());
    }

    private void addReplacer(String name, String className, String before, String after, String classNum) {
        new SQLite(app).addSQL("insert into OaReplacer (name,ClassName,BeforeVolue,AfterVolue,ClassNum)values(?,?,?,?,?)",
                new Object[]{name, className, before, after, classNum});
    }
}
