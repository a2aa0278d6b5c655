package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.StartHost;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Lists laid out other ways: CollectionForm (also stateCollectionForm), ExpandableListForm, HorizontalListForm. */
@RunWith(RobolectricTestRunner.class)
public class ListLayoutsTest extends FormTestBase {
    private static final String NOTHING_FOUND = "暂时未查到相关信息哦~";

    @After
    public void noLocation() {
        LocationClient.setTestLocation(null);
    }

    /** Form "dish": items show their name and price; a tap opens the dish on a freeForm page. */
    private void dishForm(String... columnValues) {
        table("dish", "name", "course", "price");
        String[] cv = Arrays.copyOf(new String[]{"title", "Menu", "listFields", "name,price",
                "target", "goto:dish,freeForm", "transferParams", "dish:id = '{id}'"}, 8 + columnValues.length);
        System.arraycopy(columnValues, 0, cv, 8, columnValues.length);
        form("dish", cv);
        field("dish", "name", "text", "Name", "", "size:1,0[^]title:", "", "1");
        field("dish", "price", "text", "Price", "", "size:1,0", "", "2");
    }

    private void localDishes() {
        host.sql("insert into dish (id, name, course, price, listType) values ('1', 'Soup', 'Starter', '4', ''),"
                + " ('2', 'Salad', 'Starter', '5', ''), ('3', 'Stew', 'Main', '9', '')");
    }

    @Test
    public void aCollectionFormPutsItsItemsInRowsOfColumnCountAndATapOpensTheItem() throws Exception {
        dishForm("loadWay", "offLine", "columnCount", "2");
        localDishes();
        start();

        Activity grid = open("dish", "collectionForm", null, "Stew");
        assertSame(row(grid, "Soup"), row(grid, "Salad"));
        assertNotSame(row(grid, "Soup"), row(grid, "Stew"));

        clickRow(grid, "Stew");
        List<String> texts = StartHost.texts(until("dish,freeForm"));
        assertTrue(texts.toString(), texts.contains("Stew") && texts.contains("9"));
        assertFalse(texts.contains("Soup"));
    }

    @Test
    public void aStateCollectionFormShowsTheItemsMeantForIt() throws Exception {
        dishForm("loadWay", "offLine");
        localDishes();
        host.sql("update dish set listType = 'stateCollectionForm' where id = '1'");
        host.sql("update dish set listType = 'listForm' where id = '2'");
        start();

        List<String> texts = StartHost.texts(open("dish", "stateCollectionForm", null, "Stew"));
        assertTrue(texts.toString(), texts.contains("Soup"));
        assertFalse(texts.contains("Salad"));
    }

    @Test
    public void anEmptyCollectionSaysNothingWasFound() throws Exception {
        dishForm("loadWay", "offLine");
        start();

        open("dish", "collectionForm", null, NOTHING_FOUND);
    }

    @Test
    public void anExpandableListGroupsTheServerRowsByItsGroupFieldAndATapOpensARow() throws Exception {
        dishForm("loadWay", "onLine");
        host.serverRow("dish", "name", "Soup", "course", "Starter", "price", "4");
        host.serverRow("dish", "name", "Stew", "course", "Main", "price", "9");
        host.serverRow("dish", "name", "Salad", "course", "Starter", "price", "5");
        start();

        Activity list = open("dish", "expandableListForm", "dish:$groupField=course", "Main");
        assertTrue(StartHost.texts(list).contains("Starter"));
        assertFalse(StartHost.texts(list).contains("Soup"));

        Pages.clickRow(list, "Starter");
        showing("Salad");
        assertFalse(StartHost.texts(list).contains("Stew"));
        Pages.clickRow(list, "Salad");
        until("dish,freeForm");
        assertTrue(StartHost.texts(showing("Salad")).contains("5"));
    }

    @Test
    public void anExpandableListWithoutAGroupFieldShowsNoGroups() throws Exception {
        dishForm("loadWay", "onLine");
        host.serverRow("dish", "name", "Soup", "course", "Starter", "price", "4");
        start();

        MyApplication.fieldsValueForDisplayMap.remove("dishexpandableListForm");
        Activity list = host.open("dish", "expandableListForm", "dish:");
        host.runUntil(a -> MyApplication.fieldsValueForDisplayMap.containsKey("dishexpandableListForm"), 20000);
        ExpandableListView view = (ExpandableListView) find(list, ExpandableListView.class);
        assertEquals(0, view.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aHorizontalListPutsARecordInEachColumnAndATapOpensIt() throws Exception {
        dishForm("loadWay", "offLine");
        localDishes();
        start();

        Activity list = open("dish", "horizontalListForm", null, "Stew");
        assertNotSame(column(list, "Soup"), column(list, "Stew"));
        assertSame(column(list, "Soup").getParent(), column(list, "Stew").getParent());

        clickRow(list, "Salad");
        assertTrue(StartHost.texts(until("dish,freeForm")).contains("Salad"));
    }

    @Test
    public void anEmptyHorizontalListSaysNothingWasFound() throws Exception {
        dishForm("loadWay", "offLine");
        start();

        open("dish", "horizontalListForm", null, NOTHING_FOUND);
    }

    @Test
    public void aHorizontalListOfTheMedicalCompanyWaitsForALocationFix() throws Exception {
        dishForm("loadWay", "offLine");
        localDishes();
        host.settings("companyId", "medical");
        BDLocation fix = new BDLocation();
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        LocationClient.setTestLocation(fix);
        start();

        open("dish", "horizontalListForm", null, "Stew");
        assertEquals("31.2", ((MyApplication) host.app).getLatitude());
    }

    /** The item layout (nearest clickable view) that shows this text. */
    private static View item(Activity a, String text) {
        View v = find(a.findViewById(android.R.id.content), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static View row(Activity a, String text) {
        return (View) item(a, text).getParent();
    }

    private static View column(Activity a, String text) {
        return item(a, text);
    }
}
