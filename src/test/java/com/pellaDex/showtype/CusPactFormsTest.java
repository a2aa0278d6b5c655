package com.pellaDex.showtype;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.pellaDex.showtype.CusPageSetup.form;
import static com.pellaDex.showtype.CusPageSetup.open;
import static com.pellaDex.showtype.CusPageSetup.openShowing;
import static com.pellaDex.showtype.CusPageSetup.row;
import static com.pellaDex.showtype.CusPageSetup.signedIn;
import static com.pellaDex.showtype.CusPageSetup.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contract page, the pushed connection request and the recycling request. */
@RunWith(RobolectricTestRunner.class)
public class CusPactFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Store.Table rows(String form, String condition) throws Exception {
        Store.Table t = host.server.store.select(form, condition);
        return t == null ? new Store.Table() : t;
    }

    @Test
    public void landContractOfAHouseOpensWithItsTermsAndSavesTheChangedOnes() throws Exception {
        long id = host.server.store.save("pactdetail", row("houseid", "12", "Etxingming", "Zhang", "Ettudijiage", "5000",
                "iftudizhuanrang", ""));
        host.server.store.save("pactdetail", row("houseid", "13", "Etxingming", "Other", "Ettudijiage", "1"));
        form(host, "pactdetail", "v3", "Cus_MyPactDetailForm_houseworld");
        start(host);
        // as the contract list leaves it: edit (6) the land contract of house 12
        MyApplication.cacheValue.put("typeid", "6");
        MyApplication.cacheValue.put("changehouseid", "12");
        Activity page = open(host, "pactdetail", "Cus_MyPactDetailForm_houseworld", null,
                a -> a.findViewById(R.id.Etxingming) != null
                        && "Zhang".equals(((EditText) a.findViewById(R.id.Etxingming)).getText().toString()));
        assertEquals("5000", ((EditText) page.findViewById(R.id.Ettudijiage)).getText().toString());

        ((EditText) page.findViewById(R.id.Ettudijiage)).setText("5200");
        ((CheckBox) page.findViewById(R.id.Cbtudizhuanrang)).setChecked(true);
        page.findViewById(R.id.refer).performClick();

        host.runUntil(a -> page.isFinishing(), 20000);
        Store.Table saved = rows("pactdetail", "id=" + id);
        assertEquals("5200", saved.get(0, "Ettudijiage"));
        assertEquals("1", saved.get(0, "iftudizhuanrang"));
        assertEquals("Zhang", saved.get(0, "Etxingming"));
        assertEquals("1", rows("pactdetail", "houseid='13'").get(0, "Ettudijiage"));
    }

    @Test
    public void pushedConnectionRequestIsAcceptedOrRefusedOnItsRecord() throws Exception {
        long asked = host.server.store.save("connentionForm", row("fromUser", "Tom", "state", "0"));
        long other = host.server.store.save("connentionForm", row("fromUser", "Ann", "state", "0"));
        form(host, "connentionForm", "v3", "Cus_ConnectConfirmForm");
        start(host);
        // the push names the request's title and its record
        Activity page = openShowing(host, "connentionForm", "Cus_ConnectConfirmForm",
                "title\u2550Tom asks to connect\u2551target\u2550" + asked, "Tom asks to connect");

        page.findViewById(R.id.acceptBTN).performClick();
        host.runUntil(a -> {
            try {
                return "1".equals(rows("connentionForm", "id=" + asked).get(0, "state"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);
        page.findViewById(R.id.refuseBTN).performClick();
        host.runUntil(a -> {
            try {
                return "3".equals(rows("connentionForm", "id=" + asked).get(0, "state"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000);

        assertEquals("0", rows("connentionForm", "id=" + other).get(0, "state"));
    }

    @Test
    public void recyclingRequestSendsTheTypedAmountOfEachItem() throws Exception {
        String me = signedIn(host);
        host.server.store.save("xxbackgetwrite", row("name", "Paper", "danwei", "kg", "much", "1.2", "icon", ""));
        host.server.store.save("xxbackgetwrite", row("name", "Cans", "danwei", "pcs", "much", "0.1", "icon", ""));
        form(host, "recycle", "v3", "Cus_Backget_mes");
        start(host);
        Activity page = openShowing(host, "recycle", "Cus_Backget_mes", null, "Cans");
        assertTrue(StartHost.texts(page).contains("1.2元"));

        ListView list = page.findViewById(R.id.lv);
        ((EditText) list.getChildAt(0).findViewById(R.id.et)).setText("3");
        page.findViewById(R.id.ButRefer).performClick();

        host.runUntil(a -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交成功"), 20000);
        Store.Table sent = rows("xxbackget", "");
        assertEquals(me, sent.get(0, "uid"));
        assertEquals("Paper3/kg,Cans0/pcs,", sent.get(0, "msg"));
    }
}
