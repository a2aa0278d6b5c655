package com.pellaDex.showtype;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.addAddressActivity;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Addresses, carts and order confirmation, on the user's rows on the server. */
@RunWith(RobolectricTestRunner.class)
public class ShopFormsTest {
    private StartHost host;
    /** Server id of tom, the user the app logs in at the start. */
    private long me;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        me = host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", "" + me);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static View byId(Activity a, int id) {
        return a.findViewById(android.R.id.content).findViewById(id);
    }

    /** Opens a page as a field's goto does, with these transfer params. */
    private Activity go(String formName, String showType, String transferParams) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("transferParams", transferParams);
        new TargetManager().judge(host.top(), "goto:" + formName + "," + showType, params, null);
        String want = formName + "," + showType;
        return host.runUntil(a -> want.equals(StartHost.page(a)), 5000);
    }

    private void home() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    // ---- addresses ----

    private void addresses() throws Exception {
        host.serverRow("UsualAddress", "consigee", "Tom", "ServerAddress", "1 Lake Rd", "Mobile", "13800000001",
                "adoorplate", "Flat 2", "uId", "" + me, "state", "1");
        host.serverRow("UsualAddress", "consigee", "Tom at work", "ServerAddress", "9 Mill St", "Mobile", "13800000002",
                "adoorplate", "Floor 5", "uId", "" + me, "state", "0");
        host.server.store.defineView("myAddresses", "select id as \"Id\", consigee, ServerAddress, Mobile, adoorplate, state "
                + "from \"UsualAddress\" where {condition} and state <> '-666' order by id");
        Pages.form(host, "myAddresses", "", "");
    }

    @Test
    public void addressFormListsTheAddressesAndMakesAnotherTheDefault() throws Exception {
        addresses();
        Activity page = Pages.openInMiddle(host, "myAddresses", "addressForm", "myAddresses:uId=" + me);
        host.runUntil(a -> StartHost.texts(a).contains("Tom at work"), 5000);

        // the second row's "set default"
        android.widget.ListView list = (android.widget.ListView) byId(page, R.id.listview);
        list.getChildAt(1).findViewById(R.id.rl_setDefault).performClick();
        host.runUntil(a -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("1", host.server.store.select("UsualAddress", "consigee='Tom at work'").get(0, "state"));
        host.runUntil(a -> "Tom at work".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText()), 5000);
    }

    @Test
    public void addressFormAddsAnAddressMadeInTheEditor() throws Exception {
        addresses();
        Activity page = Pages.openInMiddle(host, "myAddresses", "addressForm", "myAddresses:uId=" + me);
        host.runUntil(a -> StartHost.texts(a).contains("Tom at work"), 5000);

        byId(page, R.id.tv_add).performClick();
        Activity editor = host.runUntil(a -> a instanceof addAddressActivity, 5000);
        ((EditText) editor.findViewById(R.id.tv_address)).setText("3 Hill Ave");
        ((EditText) editor.findViewById(R.id.tv_door)).setText("Unit 7");
        ((EditText) editor.findViewById(R.id.tv_contacts)).setText("Tom at gym");
        ((EditText) editor.findViewById(R.id.tv_mobile)).setText("13800000003");
        editor.findViewById(R.id.tv_save).performClick();

        android.widget.ListView list = (android.widget.ListView) byId(page, R.id.listview);
        host.runUntil(a -> a == page && Pages.rowTexts(list).contains("Tom at gym"), 5000);
        Store.Table added = host.server.store.select("UsualAddress", "consigee='Tom at gym'");
        assertEquals("" + me, added.get(0, "uId"));
        assertEquals("3 Hill Ave", added.get(0, "ServerAddress"));
    }

    // ---- the shop's cart ----

    /** The cart lines of the shop's cart: two stores, three lines. */
    private void cart() throws Exception {
        host.serverRow("cart_info", "Shop_id", "10", "ShopName", "Fruit shop", "ProductName", "Apples", "Sku_name", "1 kg",
                "Price", "5", "Product_id", "100", "Quantity", "2", "Freight", "0");
        host.serverRow("cart_info", "Shop_id", "20", "ShopName", "Tea house", "ProductName", "Green tea", "Sku_name", "250 g",
                "Price", "30", "Product_id", "200", "Quantity", "1", "Freight", "6");
        host.serverRow("cart_info", "Shop_id", "10", "ShopName", "Fruit shop", "ProductName", "Pears", "Sku_name", "1 kg",
                "Price", "4", "Product_id", "101", "Quantity", "1", "Freight", "0");
        String lines = "select * from (select id as \"cartId\", Shop_id, ShopName, '' as Logo, '0' as is_has_coupon, ProductName, "
                + "Sku_name, Price, Product_id, Quantity as \"Count\", '' as Sku_picture, Freight from \"cart_info\") v "
                + "where {condition} order by \"cartId\"";
        host.server.store.defineView("myCart", lines);
        host.server.store.defineView("orderLines", lines);
    }

    @Test
    public void shoppingCartFormGroupsTheLinesByStoreChangesACountAndPaysForTheChosenLines() throws Exception {
        cart();
        Pages.form(host, "myCart", "", "");
        host.row("shoppingCartAction", "formName", "shoppingCartAction", "type", "account",
                "target", "goto:orderLines,orderConfirmForm", "transferParams", "orderLines:cartId in");
        Activity page = Pages.openInMiddle(host, "myCart", "shoppingCartForm", "");
        android.widget.AdapterView<?> lines = (android.widget.AdapterView<?>) byId(page, R.id.listView);
        host.runUntil(a -> lines.getAdapter() != null && Pages.rowTexts(lines).contains("Green tea"), 5000);
        List<String> texts = Pages.rowTexts(lines);
        assertTrue(texts.toString(), texts.indexOf("Fruit shop") < texts.indexOf("Pears") && texts.indexOf("Pears") < texts.indexOf("Tea house"));

        // one more kilo of apples
        byId(page, R.id.increase_goods_Num).performClick();
        host.runUntil(a -> "3".contentEquals(((TextView) byId(a, R.id.goods_Num)).getText()), 5000);
        assertEquals("3", select("cart_info", "ProductName='Apples'").get(0, "Quantity"));

        CheckBox all = (CheckBox) byId(page, R.id.all_checkBox);
        all.performClick();
        assertEquals("￥49.0", ((TextView) byId(page, R.id.total_price)).getText().toString());
        byId(page, R.id.go_pay).performClick();
        Activity confirm = host.runUntil(a -> StartHost.page(a).equals("orderLines,orderConfirmForm"), 5000);
        assertEquals("orderLines:cartId in (1,3,2)", IntentUtils.getIntentData(confirm).get("transferParams"));
        assertEquals("49.0", MyApplication.cacheValue.get("payfee"));
    }

    @Test
    public void shoppingCartFormDeletesTheChosenLinesOnTheServer() throws Exception {
        cart();
        Pages.form(host, "myCart", "", "");
        Activity page = Pages.openInMiddle(host, "myCart", "shoppingCartForm", "");
        host.runUntil(a -> StartHost.texts(a).contains("Apples"), 5000);
        assertChosenLineDeletedOnServer(page, "cart_info");
    }

    /** In edit mode, choose the first line and delete it with the bar's button: its row is marked deleted on the server. */
    private void assertChosenLineDeletedOnServer(Activity page, String form) throws Exception {
        byId(page, R.id.actionBar_edit).performClick();
        byId(page, R.id.single_checkBox).performClick();
        byId(page, R.id.share_info).findViewById(R.id.del_goods).performClick();
        CusPages.confirmDialog();
        host.runUntil(a -> "-666".equals(select(form, "id=1").get(0, "state")), 5000);
        assertNotEquals("-666", select(form, "id=2").get(0, "state"));
    }

    @Test
    public void shoppingCartFormWithNothingChosenDoesNotPay() throws Exception {
        cart();
        Pages.form(host, "myCart", "", "");
        Activity page = Pages.openInMiddle(host, "myCart", "shoppingCartForm", "");
        host.runUntil(a -> StartHost.texts(a).contains("Apples"), 5000);

        byId(page, R.id.go_pay).performClick();
        assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() == page);
    }

    @Test
    public void orderConfirmFormShowsTheLinesWithTheDefaultAddressAndPlacesTheOrder() throws Exception {
        cart();
        Pages.form(host, "orderLines", "", "");
        host.serverRow("Delivery_address", "Account_id", "" + me, "state", "1", "Consignee", "Tom", "Region", "West ",
                "Address", "1 Lake Rd", "Mobile", "13800000001");
        host.server.store.defineView("Delivery_address", "select id as \"Id\", Account_id, state, Consignee, Region, Address, Mobile "
                + "from \"Delivery_address\" where {condition}");
        home();
        Activity page = go("orderLines", "orderConfirmForm", "globalVariable:payfee=14[^]orderLines:cartId in (1,3)");
        // the lines and the address come in two replies
        host.runUntil(a -> StartHost.texts(a).containsAll(java.util.Arrays.asList(
                "West 1 Lake Rd(Tom收) 13800000001", "Apples", "Pears")), 5000);

        byId(page, R.id.settlementTV).performClick();
        host.runUntil(a -> StartHost.page(a).equals("pay,freeForm"), 5000);
        Store.Table order = select("tempOrder_info", "");
        assertEquals("" + me, order.get(0, "Account_id"));
        assertEquals("1^3", order.get(0, "cart_info_id"));
        assertEquals("10", order.get(0, "shop_id"));
        assertEquals("1", order.get(0, "Delivery_address_id"));
    }

    // ---- the C2C cart ----

    private void c2cCart() throws Exception {
        host.serverRow("MyShopCar", "sellID", "7", "sellName", "Ann's stall", "shopID", "70", "shopName", "Bike",
                "shopPrice", "100", "Count", "1", "releaseType", "出售", "freight", "8", "accessoryFree", "0", "state", "2");
        host.serverRow("MyShopCar", "sellID", "7", "sellName", "Ann's stall", "shopID", "71", "shopName", "Helmet",
                "shopPrice", "20", "Count", "2", "releaseType", "出售", "freight", "0", "accessoryFree", "0", "state", "2");
        String lines = "select * from (select id as \"shopCarID\", id as \"Id\", sellID, sellName, '' as sellImage, shopID, shopName, shopPrice, Count, "
                + "releaseType, freight, accessoryFree, '' as cash, '' as cashPledge, '' as originalCost, '' as shopImage, "
                + "'' as Sku_name, '' as Sku_name1, '' as Sku_name2, '' as Category, '' as transportationWay, '' as healthyStates, "
                + "'' as acID, '' as accessoryImage, '' as accessoryName, state from \"MyShopCar\") v where {condition} order by \"Id\"";
        host.server.store.defineView("myC2CCart", lines);
        host.server.store.defineView("OrderConfirmPage", lines);
    }

    @Test
    public void shoppingCarFormC2CTotalsTheChosenLinesWithFreightAndGoesToTheOrderPage() throws Exception {
        c2cCart();
        Pages.form(host, "myC2CCart", "", "");
        Activity page = Pages.openInMiddle(host, "myC2CCart", "shoppingCarForm_C2C", "");
        android.widget.AdapterView<?> lines = (android.widget.AdapterView<?>) byId(page, R.id.listView);
        // the seller, then the bike (1 at 100, freight 8) and two helmets at 20
        host.runUntil(a -> lines.getAdapter() != null && Pages.rowTexts(lines).contains("￥20"), 5000);
        List<String> rows = Pages.rowTexts(lines);
        assertTrue(rows.toString(), rows.indexOf("Ann's stall") < rows.indexOf("￥100") && rows.contains("x2"));

        byId(page, R.id.all_checkBox).performClick();
        assertEquals("￥148.0", ((TextView) byId(page, R.id.total_price)).getText().toString());
        byId(page, R.id.go_pay).performClick();
        Activity order = host.runUntil(a -> StartHost.page(a).equals("OrderConfirmPage,OrderConfirmForm_C2C"), 5000);
        assertEquals("OrderConfirmPage:Id in (1,2) and state = 2", IntentUtils.getIntentData(order).get("transferParams"));
    }

    @Test
    public void shoppingCarFormC2CDeletesTheChosenLinesOnTheServer() throws Exception {
        c2cCart();
        Pages.form(host, "myC2CCart", "", "");
        Activity page = Pages.openInMiddle(host, "myC2CCart", "shoppingCarForm_C2C", "");
        host.runUntil(a -> StartHost.texts(a).contains("￥100"), 5000);
        assertChosenLineDeletedOnServer(page, "MyShopCar");
    }

    @Test
    public void orderConfirmFormC2CTakesTheDefaultShopAddressAndPlacesTheOrder() throws Exception {
        c2cCart();
        Pages.form(host, "OrderConfirmPage", "", "");
        host.serverRow("ShopAddress", "uId", "" + me, "state", "1", "consignee", "Tom", "address", "1 Lake Rd", "Mobile", "13800000001");
        host.server.store.defineView("ShopAddress", "select id as \"Id\", uId, state, consignee, address, Mobile from \"ShopAddress\" where {condition}");
        home();
        Activity page = go("OrderConfirmPage", "OrderConfirmForm_C2C", "OrderConfirmPage:Id in (1,2) and state = 2");
        host.runUntil(a -> StartHost.texts(a).contains("总额￥148.0"), 5000);
        // without an address the order is not placed
        byId(page, R.id.settlementTV).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // the page comes back to the front: it reads the default address
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnResume(page);
        host.runUntil(a -> StartHost.texts(a).contains("1 Lake Rd(Tom收) 13800000001"), 5000);
        byId(page, R.id.settlementTV).performClick();
        host.runUntil(a -> StartHost.page(a).equals("payPage,freeForm"), 5000);
        Store.Table order = select("OrderUnloading", "");
        assertEquals("" + me, order.get(0, "uId"));
        assertEquals("1^2", order.get(0, "cartIds"));
        assertEquals("1", order.get(0, "addressId"));
    }

    private Store.Table select(String form, String condition) {
        try {
            return host.server.store.select(form, condition);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
