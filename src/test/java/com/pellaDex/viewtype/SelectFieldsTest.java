package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.cymevo.yd.Cus_AccessoriesActivity;
import com.rennonia.base.viewitems.CheckBoxDisplay;
import com.rennonia.view.NameSelect.NameSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Store;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selects: options from replacers, the server and local tables; what a pick submits. */
@RunWith(RobolectricTestRunner.class)
public class SelectFieldsTest extends FieldForms {
    private static final String EDIT = "size:1,0[^]isEdit:1";

    private void replacer(String name, String value, String label) {
        host.row("OaReplacer", "name", name, "ClassName", "", "BeforeVolue", value, "AfterVolue", label,
                "Id", "", "FormName", "", "ClassNum", "");
    }

    @Test
    public void aPickedOptionIsSubmittedAsItsStoredValue() throws Exception {
        replacer("size", "s", "Small");
        replacer("size", "l", "Large");
        field("s1", "size", "select", "Size", "androidAttribute", EDIT, "dataSource", "size");
        BaseActivity page = open("s1", "newForm");

        Spinner spinner = first(page, Spinner.class);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);

        assertEquals("l", submit(page, "s1").get("size"));
    }

    @Test
    public void anOnlineSelectOffersTheServersMatchesForTheTypedWord() throws Exception {
        host.server.store.addReplacer("city", "", "931", "Lanzhou", "");
        host.server.store.addReplacer("city", "", "010", "Beijing", "");
        field("s2", "city", "selectOnline", "City", "androidAttribute", EDIT, "dataSource", "city");
        BaseActivity page = open("s2", "newForm");

        first(page, EditText.class).setText("lan");
        Spinner spinner = first(page, Spinner.class);
        host.runUntil(a -> spinner.getCount() == 2, 5000);
        spinner.setSelection(1);
        settle(100);

        assertEquals("Lanzhou", first(page, EditText.class).getText().toString());
        assertEquals("931", submit(page, "s2").get("city"));
    }

    @Test
    public void aTappedImageRowIsSubmittedAsItsStoredValue() throws Exception {
        host.sql("create table fruit (id TEXT, afterValue TEXT, beforeValue TEXT, image TEXT)")
                .sql("insert into fruit values ('1', 'Apple', 'ap', 'apple.png'), ('2', 'Pear', 'pe', 'pear.png')");
        field("s3", "fruit", "selectImage", "Fruit", "androidAttribute", EDIT, "dataSource", "fruit");
        BaseActivity page = open("s3", "newForm");

        ListView list = first(page, ListView.class);
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("pe", submit(page, "s3").get("fruit"));
    }

    /** A new-record form with a checkbox field "tags" of the boxes Red, Green and Blue. */
    private BaseActivity tagBoxes(String form) throws Exception {
        replacer("tags", "r", "Red");
        replacer("tags", "g", "Green");
        replacer("tags", "b", "Blue");
        field(form, "tags", "checkbox", "Tags", "androidAttribute", EDIT, "dataReplacer", "tags");
        return open(form, "newForm");
    }

    @Test
    public void theTickedBoxesAreSubmitted() throws Exception {
        BaseActivity page = tagBoxes("s4");

        tap(page, "Red");
        tap(page, "Blue");

        assertEquals("Red,,Blue", submit(page, "s4").get("tags"));
    }

    @Test
    public void boxesFilledAgainShowOnlyTheirNewItems() throws Exception {
        BaseActivity page = tagBoxes("s12");
        CheckBoxDisplay box = first(page, CheckBoxDisplay.class);

        box.setChooseItems(Arrays.asList("Small", "Large"));
        box.notifyDataSetChanged();
        tap(page, "Large");

        assertEquals(2, box.getChildCount());
        assertEquals(",Large", box.getValue());
    }

    @Test
    public void aPersonPickedByRoleIsSubmittedAsTheUsersId() throws Exception {
        host.row("Role", "id", "5", "RoleName", "Drivers")
                .row("User", "id", "7", "UserName", "Wang", "DeptId", "", "RoleId", "5");
        field("s5", "remark", "text", "Remark", "androidAttribute", EDIT);
        field("s5", "driver", "personCheckBox", "Driver", "androidAttribute", EDIT);
        BaseActivity page = open("s5", "newForm");

        View picker = page.findViewById(android.R.id.content).findViewWithTag("MultichoicePop");
        picker.performClick();
        View pop = shadowOf(host.app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv2).performClick();
        ListView roles = pop.findViewById(R.id.lv2);
        roles.performItemClick(roles.getChildAt(0), 0, 0);
        ListView users = pop.findViewById(R.id.lv3);
        users.performItemClick(users.getChildAt(0), 0, 0);

        assertEquals("Wang", ((TextView) picker).getText().toString());
        assertEquals("7", submit(page, "s5").get("driver"));
    }

    @Test
    public void aRentTermOfTheShopIsSubmitted() throws Exception {
        host.serverRow("s6", "Id", "15");
        host.serverRow("RentType", "shopDetailID", "15", "Price", "99", "Month", "6");
        host.serverRow("RentType", "shopDetailID", "15", "Price", "170", "Month", "12");
        host.serverRow("RentType", "shopDetailID", "16", "Price", "60", "Month", "9");
        field("s6", "term", "cus_SelectCheckBox", "Term", "androidAttribute", EDIT);
        loadWay("s6", "onLine");
        BaseActivity page = open("s6", "newForm", "s6:id=15");

        host.runUntil(a -> StartHost.texts(a).contains("￥170/12个月"), 5000);
        assertTrue(StartHost.texts(page).contains("￥99/6个月"));
        assertTrue(!StartHost.texts(page).toString().contains("9个月"));
        host.click(page, "￥170/12个月");

        assertEquals("2;170;12", submit(page, "s6").get("term"));
    }

    @Test
    public void theSearchBarOpensTheSearchPageWithTheKeyword() throws Exception {
        field("s7", "find", "cus_SelectBar", "Find", "androidAttribute", EDIT);
        BaseActivity page = open("s7", "freeForm");

        first(page, EditText.class).setText("rice");
        page.findViewById(R.id.select).performClick();

        host.runUntil(a -> "DimSelectPage,Cus_SelectForm".equals(StartHost.page(a)), 5000);
        assertEquals("rice", MyApplication.cacheValue.get("keywords"));
    }

    @Test
    public void theOfficesPickedAreSubmitted() throws Exception {
        host.serverRow("Medical_office", "Name", "Surgery");
        host.serverRow("Medical_office", "Name", "Pediatrics");
        field("s8", "offices", "cus_OfficeSelect_Medical", "Offices", "androidAttribute", EDIT);
        BaseActivity page = open("s8", "newForm");

        host.runUntil(a -> first(a, Spinner.class) != null, 5000);
        first(page, Spinner.class).setSelection(1);
        page.findViewById(R.id.iv_add).performClick();
        List<Spinner> spinners = all(page, Spinner.class);
        assertEquals(2, spinners.size());
        spinners.get(1).setSelection(0);
        settle(100);

        assertEquals("2,1,", submit(page, "s8").get("offices"));
    }

    @Test
    public void aNewPickInTheFirstOfficeSpinnerKeepsTheAddedSpinnersPick() throws Exception {
        host.serverRow("Medical_office", "Name", "Surgery");
        host.serverRow("Medical_office", "Name", "Pediatrics");
        host.serverRow("Medical_office", "Name", "Cardiology");
        field("s8", "offices", "cus_OfficeSelect_Medical", "Offices", "androidAttribute", EDIT);
        BaseActivity page = open("s8", "newForm");
        host.runUntil(a -> first(a, Spinner.class) != null, 5000);
        page.findViewById(R.id.iv_add).performClick();
        all(page, Spinner.class).get(1).setSelection(2);
        host.runUntil(a -> "1,3,".equals(MyApplication.cacheValue.get("offices")), 5000);

        first(page, Spinner.class).setSelection(1);
        host.runUntil(a -> !"1,3,".equals(MyApplication.cacheValue.get("offices")), 5000);

        assertEquals("2,3,", submit(page, "s8").get("offices"));
    }

    @Test
    public void aPersonChosenFromTheNameListIsShownAndSubmittedById() throws Exception {
        host.serverRow("User", "UserName", "Li Lei", "Mobile", "13900000001");
        field("s9", "agent", "cus_NameSclect_houseworld", "Agent", "androidAttribute", EDIT);
        BaseActivity page = open("s9", "newForm");

        page.findViewById(R.id.Etnamesclect).performClick();
        Activity names = host.runUntil(a -> a instanceof NameSelectActivity, 5000);
        host.click(names, "搜索");
        ListView list = first(names, ListView.class);
        host.runUntil(a -> list.getCount() == 2, 5000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.runUntil(a -> a == page, 5000);

        assertEquals("Li Lei-13900000001", ((TextView) page.findViewById(R.id.Etnamesclect)).getText().toString());
        assertEquals("2", submit(page, "s9").get("agent"));
    }

    @Test
    public void anAccessoryOfTheShopIsSubmitted() throws Exception {
        host.serverRow("s10", "Id", "15");
        host.serverRow("Accessory", "shopID", "15", "accessoryName", "Helmet", "accessoryFree", "20", "accessoryImage", "");
        field("s10", "acc", "cus_Accessories", "Accessory", "androidAttribute", "size:1,0[^]isEdit:0");
        loadWay("s10", "onLine");
        BaseActivity page = open("s10", "newForm", "s10:id=15");

        host.runUntil(a -> a.findViewById(R.id.sp_accessories) != null
                && ((Spinner) a.findViewById(R.id.sp_accessories)).getCount() == 2, 5000);
        Spinner spinner = page.findViewById(R.id.sp_accessories);
        spinner.setSelection(1);
        settle(100);

        assertEquals("1", submit(page, "s10").get("acc"));
    }

    @Test
    public void anAccessoryAddedOnTheAccessoriesScreenComesBackToTheField() throws Exception {
        field("s11", "acc", "cus_Accessories", "Accessory", "androidAttribute", EDIT);
        BaseActivity page = open("s11", "newForm");

        page.findViewById(R.id.ll_addBtn).performClick();
        Activity screen = host.runUntil(a -> a instanceof Cus_AccessoriesActivity, 5000);
        screen.findViewById(R.id.addBtn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.iv_addAcImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the camera: a picture written where the screen asked for it
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);
        Intent camera = host.implicit.get(0);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Environment.getExternalStorageDirectory(), "redyd/" + output.getLastPathSegment()).toPath(),
                ImageFieldsTest.PNG);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) dialog.findViewById(R.id.et_describe)).setText("Helmet");
        ((EditText) dialog.findViewById(R.id.et_free)).setText("20");
        dialog.findViewById(R.id.tv_finish).performClick();
        host.runUntil(a -> first(screen, ListView.class).getCount() == 1, 10000);
        screen.findViewById(R.id.tv_finish).performClick();
        host.runUntil(a -> a == page, 5000);

        Store.Table saved = host.server.store.select("Accessory", "");
        assertEquals("Helmet", saved.get(0, "accessoryName"));
        assertEquals(saved.get(0, "accessoryID"), MyApplication.cacheValue.get("acc"));
        assertNotNull("photo uploaded", host.server.store.file(saved.get(0, "accessoryImage")));
        assertEquals(1, ((Spinner) page.findViewById(R.id.sp_accessories)).getCount());
    }
}
