package com.pellaDex.showtype;

import android.app.Activity;

import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The category browsing forms, opened from the app with page definitions of their own. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyFormsTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private Activity open(String form, String showType) throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        Activity page = host.open(form, showType, "");
        return page;
    }

    /** A local category table: top categories Fruit and Veg (parentID 0), Apple under Fruit, Carrot under Veg. */
    private void localCategories(String showType) {
        Pages.form(host, "cats", "", "name");
        Pages.field(host, "cats", "name", "text", showType, 1, "androidAttribute", "size:1,0[^]title:");
        Pages.table(host, "cats", "name", "parentID", "icon", "adImg");
        host.sql("insert into cats (id, name, parentID, icon, adImg) values ('1','Fruit','0','',''),('2','Veg','0','',''),"
                + "('3','Apple','1','',''),('4','Carrot','2','','')");
    }

    @Test
    public void classifyListFormListsTheFirstCategorysItemsAndSwitchesOnATap() throws Exception {
        localCategories("classifyListForm");
        Activity page = open("cats", "classifyListForm");
        host.runUntil(a -> StartHost.texts(a).contains("Apple"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Apple") && texts.contains("Veg"));

        Pages.clickRow(page, "Veg");
        host.runUntil(a -> StartHost.texts(a).contains("Carrot"), 5000);
        assertFalse(StartHost.texts(page).contains("Apple"));
    }

    @Test
    public void classifyCollectionFormShowsTheFirstCategorysGridAndSwitchesOnATap() throws Exception {
        localCategories("classifyCollectionForm");
        Activity page = open("cats", "classifyCollectionForm");
        host.runUntil(a -> StartHost.texts(a).contains("Apple"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Apple") && texts.contains("Veg"));

        Pages.clickRow(page, "Veg");
        host.runUntil(a -> StartHost.texts(a).contains("Carrot"), 5000);
        assertFalse(StartHost.texts(page).contains("Apple"));
    }

    @Test
    public void classifyAdvertisingListFormDrawsOneTitledBlockPerGroupOfServerRows() throws Exception {
        Pages.form(host, "ads", "online", "name");
        Pages.field(host, "ads", "name", "text", "classifyAdvertisingListForm", 1, "androidAttribute", "size:1,0[^]title:");
        host.serverRow("ads", "name", "Sofa", "groupField", "Furniture", "groupFieldID", "1");
        host.serverRow("ads", "name", "Lamp", "groupField", "Lights", "groupFieldID", "2");
        host.serverRow("ads", "name", "Table", "groupField", "Furniture", "groupFieldID", "1");
        Activity page = open("ads", "classifyAdvertisingListForm");
        host.runUntil(a -> StartHost.texts(a).contains("Lamp"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.indexOf("Furniture") < texts.indexOf("Sofa")
                && texts.indexOf("Table") < texts.indexOf("Lights") && texts.indexOf("Lights") < texts.indexOf("Lamp"));
    }

    @Test
    public void classifyTMallCollectionFormShowsLevelsOfTheLocalTableAndSwitchesOnATap() throws Exception {
        Pages.form(host, "tmall", "", "");
        Pages.table(host, "tmall", "name", "icon", "parentId", "level");
        host.sql("insert into tmall (id, name, icon, parentId, level) values ('1','Women','','0','0'),('2','Men','','0','0'),"
                + "('3','Dresses','','1','1'),('4','Maxi','','3','2'),('5','Shirts','','2','1'),('6','Oxford','','5','2')");
        Activity page = open("tmall", "classifyTMallCollectionForm");
        host.runUntil(a -> StartHost.texts(a).contains("Maxi"), 5000);
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("Women", "Men", "Dresses")));

        Pages.clickRow(page, "Men");
        host.runUntil(a -> StartHost.texts(a).contains("Oxford"), 5000);
        assertFalse(StartHost.texts(page).contains("Dresses"));
    }

    /** Server rows of a two-pane category page: categories Food and Drink, their items Noodles (hot) and Tea. */
    private void serverCategories() throws Exception {
        Pages.form(host, "classes", "online", "");
        host.serverRow("classes", "title", "Food", "oClassifyID", "10", "icon", "");
        host.serverRow("classes", "title", "Drink", "oClassifyID", "20", "icon", "");
        host.serverRow("classes", "title", "Noodles", "oClassifyID", "10", "tClassifyID", "11", "sign_hot", "1", "icon", "");
        host.serverRow("classes", "title", "Tea", "oClassifyID", "20", "tClassifyID", "21", "icon", "");
    }

    @Test
    public void mainClassifyFormPutsTheHotEntryAndTheServerCategoriesInTheMenu() throws Exception {
        serverCategories();
        Activity page = Pages.openInMiddle(host, "classes", "mainClassifyForm", "");
        host.runUntil(a -> StartHost.texts(a).contains("Tea"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("热门", "Food", "Drink", "Noodles")));

        Pages.clickRow(page, "Drink");
        host.runUntil(a -> StartHost.texts(a.findViewById(com.cymevo.yd.R.id.tv_titile)).contains("Drink"), 5000);
    }

    @Test
    public void classifyDynamicCollectionFormShowsTheServerCategoriesWithoutAHotEntry() throws Exception {
        serverCategories();
        Activity page = Pages.openInMiddle(host, "classes", "classifyDynamicCollectionForm", "");
        host.runUntil(a -> StartHost.texts(a).contains("Tea"), 5000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Food", "Drink", "Noodles")));
        assertFalse(texts.contains("热门"));
    }

    @Test
    public void classifyMenuPagesTheServerEntriesAndATapOpensTheSelectPageForIt() throws Exception {
        Pages.form(host, "menu", "online", "");
        for (int i = 1; i <= 12; i++) host.serverRow("menu", "classifyID", "" + i, "classifyTitle", "Entry " + i, "classifyImage", "");
        host.row("OaCopModel", "id", "1", "compoundName", "Jalrolia_SelectPage", "copFormName", "about", "showType", "freeForm",
                "attributeId", "", "align", "", "title", "", "Index_number", "1", "showPage", "");
        Activity page = open("menu", "classifyMenu");
        host.runUntil(a -> StartHost.texts(a).contains("Entry 3"), 5000);

        Pages.clickRow(page, "Entry 3");
        Activity select = host.runUntil(a -> StartHost.page(a).equals("Jalrolia_SelectPage,copForm"), 5000);
        assertEquals("ServiceScreenPage:s.parentId=3", IntentUtils.getIntentData(select).get("transferParams"));
    }
}
