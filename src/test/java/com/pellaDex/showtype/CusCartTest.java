package com.pellaDex.showtype;

import android.app.Activity;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop carts: change quantity, select, delete, total, go to confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // a tall screen: the cart lists show all their rows
public class CusCartTest {
    private CusPages pages;
    private StartHost host;
    private Store store;

    @Before
    public void setUp() throws Exception {
        pages = new CusPages();
        host = pages.host;
        store = host.server.store;
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Goods of the carts of the stock ShoppingCartForm layout: Shop_id, ShopName ... cartId. */
    private void goodsCart(String view) throws Exception {
        host.serverRow("Shop", "id", "7", "Name", "Oak House");
        host.serverRow("product", "id", "3", "name", "Chair", "price", "120", "deposit", "20", "pic", "c.png");
        host.serverRow("product", "id", "4", "name", "Desk", "price", "300", "deposit", "50", "pic", "d.png");
        host.serverRow("cart_info", "uId", pages.uid, "product_id", "3", "shop_id", "7", "Quantity", "2", "state", "0");
        host.serverRow("cart_info", "uId", pages.uid, "product_id", "4", "shop_id", "7", "Quantity", "1", "state", "0");
        store.defineView(view, "select c.id cartId, c.shop_id Shop_id, s.Name ShopName, '' Logo, p.id Product_id,"
                + " p.name ProductName, 'std' Sku_name, p.price Price, p.pic Sku_picture, c.Quantity Count,"
                + " p.deposit deposit_price from cart_info c join product p on p.id = c.product_id"
                + " join Shop s on s.id = c.shop_id where c.state = '0' and {condition}");
        // where the cart's pay button goes (the shop's configuration)
        host.row("shoppingCartAction", "formName", "shoppingCartAction", "type", "account",
                "target", "goto:confirm,freeForm", "transferParams", "confirm:c.id in");
        pages.page("confirm", "Order confirmation");
    }

    @Test
    public void jalroLiaCartChangesQuantitySelectsDeletesAndGoesToConfirm() throws Exception {
        host.serverRow("Service", "id", "5", "Name", "Wash", "NowPrice", "30", "unit", "/h", "ServeImage", "w.png");
        host.serverRow("Service", "id", "6", "Name", "Iron", "NowPrice", "10", "unit", "/h", "ServeImage", "i.png");
        host.serverRow("Shop", "id", "7", "Name", "Clean Co");
        long wash = host.serverRow("ShoppingCar_slave", "uId", pages.uid, "ServiceID", "5", "shopID", "7", "Quantity", "2", "state", "0");
        long iron = host.serverRow("ShoppingCar_slave", "uId", pages.uid, "ServiceID", "6", "shopID", "7", "Quantity", "1", "state", "0");
        store.defineView("ShoppingCar", "select s.id Id, s.shopID, s.ServiceID, s.Quantity buyCount, v.Name ServiceName,"
                + " v.NowPrice, v.unit, v.ServeImage ServiceImage, p.Name shopName from ShoppingCar_slave s"
                + " join Service v on v.id = s.ServiceID join Shop p on p.id = s.shopID where s.state = '0' and {condition}");
        Activity page = pages.open("ShoppingCar", "Cus_JalroLia_ShoppingCarForm", "ShoppingCar:s.uId=" + pages.uid, "Wash");
        assertTrue(StartHost.texts(page).contains("70.0元"));

        CusPages.view(page, R.id.addBtn, 0).performClick();
        pages.waitFor("100.0元");
        assertEquals("3", pages.server("ShoppingCar_slave", wash, "Quantity"));

        // at a count of 1 the minus button asks, then takes the line off
        CusPages.view(page, R.id.reduceBtn, 1).performClick();
        CusPages.confirmDialog();
        host.runUntil(a -> !StartHost.texts(a).contains("Iron"), 10000);
        assertEquals("-666", pages.server("ShoppingCar_slave", iron, "state"));

        // nothing selected: no order
        CusPages.view(page, R.id.serviceBtn, 0).performClick();
        host.click(page, "Go Commit");
        assertEquals("至少选择一个服务", ShadowToast.getTextOfLatestToast());
        CusPages.view(page, R.id.serviceBtn, 0).performClick();
        host.click(page, "Go Commit");
        Activity confirm = host.runUntil(a -> "AffirmOrderPage,Cus_JalroLia_AffirmOrderForm".equals(StartHost.page(a)), 10000);
        assertEquals("AffirmOrderPage:s.Id in (" + wash + ")", IntentUtils.getIntentData(confirm).get("transferParams"));
    }

    /**
     * The grain cart: 2 kg of rice from shop 7 and 1 kg of millet from the given shop, its commit
     * going to the confirm page. Returns the cart rows' ids, rice first.
     */
    private long[] grainCart(String milletShop) throws Exception {
        host.serverRow("Shop", "id", "7", "Name", "Grain Store");
        host.serverRow("product", "id", "3", "name", "Rice", "price", "12.5", "unit", "kg", "is_housekeeping", "0", "integral", "5", "pic", "r.png");
        host.serverRow("product", "id", "4", "name", "Millet", "price", "8", "unit", "kg", "is_housekeeping", "0", "integral", "3", "pic", "m.png");
        long rice = host.serverRow("cart_info", "uId", pages.uid, "ServiceID", "3", "shopID", "7", "Quantity", "2", "state", "0");
        long millet = host.serverRow("cart_info", "uId", pages.uid, "ServiceID", "4", "shopID", milletShop, "Quantity", "1", "state", "0");
        store.defineView("Grain_shoppingcar", "select c.id Id, c.shopID, c.ServiceID, c.Quantity buyCount, p.name ServiceName,"
                + " p.price NowPrice, p.unit, p.pic ServiceImage, p.integral, s.Name shopName from cart_info c"
                + " join product p on p.id = c.ServiceID join Shop s on s.id = c.shopID where c.state = '0' and ({condition})");
        host.row("shoppingCartAction", "formName", "shoppingCartAction", "type", "account",
                "target", "goto:confirm,freeForm", "transferParams", "confirm:c.id in");
        pages.page("confirm", "Order confirmation");
        return new long[] {rice, millet};
    }

    @Test
    public void grainCartTotalsTheCheckedGoodsAndCommitsThemToTheShopsTarget() throws Exception {
        long[] ids = grainCart("7");
        long rice = ids[0], millet = ids[1];
        Activity page = pages.open("Grain_shoppingcar", "Cus_ShoppingCarForm_Grain", null, "Rice");
        TextView total = (TextView) CusPages.last(page, R.id.tv_Free);

        CusPages.view(page, R.id.serviceBtn, 0).performClick();
        assertEquals("25.0元", total.getText().toString());
        CusPages.view(page, R.id.addBtn, 0).performClick();
        host.runUntil(a -> "37.5元".contentEquals(total.getText()), 10000);
        assertEquals("3", pages.server("cart_info", rice, "Quantity"));

        CusPages.view(page, R.id.reduceBtn, 1).performClick();
        CusPages.confirmDialog();
        host.runUntil(a -> !StartHost.texts(a).contains("Millet"), 10000);
        assertEquals("-666", pages.server("cart_info", millet, "state"));

        CusPages.last(page, R.id.go_comit).performClick(); // the page's, below the shop's
        Activity confirm = pages.waitForPage("confirm,freeForm");
        assertEquals("confirm:c.id in (" + rice + ")", IntentUtils.getIntentData(confirm).get("transferParams"));
        assertEquals("37.5", MyApplication.cacheValue.get("payfee"));
    }

    @Test
    public void grainCartListsEachShopsGoodsAndCommitsTheCheckedOnesOfEveryShop() throws Exception {
        host.serverRow("Shop", "id", "8", "Name", "Mill");
        long[] ids = grainCart("8");
        long rice = ids[0], millet = ids[1];
        Activity page = pages.open("Grain_shoppingcar", "Cus_ShoppingCarForm_Grain", null, "Rice");
        host.runUntil(a -> StartHost.texts(a).containsAll(java.util.Arrays.asList("Grain Store", "Mill", "Millet")), 10000);

        CusPages.view(page, R.id.serviceBtn, 0).performClick();
        CusPages.view(page, R.id.serviceBtn, 1).performClick();
        CusPages.last(page, R.id.go_comit).performClick();

        Activity confirm = pages.waitForPage("confirm,freeForm");
        assertEquals("confirm:c.id in (" + rice + "," + millet + ")", IntentUtils.getIntentData(confirm).get("transferParams"));
    }

    @Test
    public void fyFirnishingCartAddsTheDepositsOfTheCheckedGoods() throws Exception {
        goodsCart("fyCart");
        Activity page = pages.open("fyCart", "Cus_ShoppingCartForm_FyFirnishing", "fyCart:c.uId=" + pages.uid, "Chair");

        CusPages.view(page, R.id.all_checkBox, 0).performClick();
        assertEquals("￥540.0", ((TextView) page.findViewById(R.id.total_price)).getText().toString());
        assertEquals("90.0", MyApplication.cacheValue.get("totalDepositPrice"));
        assertCartChangesAndPays(page, "￥660.0");
        assertEquals("60.0", MyApplication.cacheValue.get("totalDepositPrice"));
    }

    @Test
    public void fyFirnishingCartTotalsOnADeviceWithACommaDecimalSeparator() throws Throwable {
        withCommaDecimals(() -> {
            goodsCart("fyCart");
            Activity page = pages.open("fyCart", "Cus_ShoppingCartForm_FyFirnishing", "fyCart:c.uId=" + pages.uid, "Chair");

            CusPages.view(page, R.id.all_checkBox, 0).performClick();
            assertEquals("￥540.0", ((TextView) page.findViewById(R.id.total_price)).getText().toString());
        });
    }

    @Test
    public void grainCartTotalsOnADeviceWithACommaDecimalSeparator() throws Throwable {
        withCommaDecimals(() -> {
            grainCart("7");
            Activity page = pages.open("Grain_shoppingcar", "Cus_ShoppingCarForm_Grain", null, "Rice");

            CusPages.view(page, R.id.serviceBtn, 0).performClick();
            assertEquals("25.0元", ((TextView) CusPages.last(page, R.id.tv_Free)).getText().toString());
        });
    }

    /** Runs a step on a device whose locale writes decimals with a comma. */
    private static void withCommaDecimals(org.junit.function.ThrowingRunnable step) throws Throwable {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            step.run();
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void nmnCartChangesQuantityDeletesAndPaysTheCheckedGoods() throws Exception {
        goodsCart("nmnCart");
        Activity page = pages.open("nmnCart", "Cus_ShoppingCartForm_nmn", "nmnCart:c.uId=" + pages.uid, "Chair");

        CusPages.view(page, R.id.single_checkBox, 0).performClick();
        assertEquals("￥240.0", ((TextView) page.findViewById(R.id.total_price)).getText().toString());
        CusPages.view(page, R.id.single_checkBox, 1).performClick();
        assertCartChangesAndPays(page, "￥660.0");
    }

    @Test
    public void nmnCartDeletesTheCheckedGoodsOnTheServer() throws Exception {
        goodsCart("nmnCart");
        assertCheckedGoodsDeletedOnServer(pages.open("nmnCart", "Cus_ShoppingCartForm_nmn", "nmnCart:c.uId=" + pages.uid, "Chair"));
    }

    @Test
    public void fyFirnishingCartDeletesTheCheckedGoodsOnTheServer() throws Exception {
        goodsCart("fyCart");
        assertCheckedGoodsDeletedOnServer(pages.open("fyCart", "Cus_ShoppingCartForm_FyFirnishing", "fyCart:c.uId=" + pages.uid, "Chair"));
    }

    /** In edit mode, check the chair and delete it with the bar's button: its cart row is marked deleted on the server. */
    private void assertCheckedGoodsDeletedOnServer(Activity page) throws Exception {
        CusPages.view(page, R.id.actionBar_edit, 0).performClick();
        CusPages.view(page, R.id.single_checkBox, 0).performClick();
        CusPages.view(page, R.id.share_info, 0).findViewById(R.id.del_goods).performClick();
        CusPages.confirmDialog();
        host.runUntil(a -> "-666".equals(cartState(1)), 10000);
        assertEquals("0", cartState(2));
    }

    private String cartState(long id) {
        try {
            return pages.server("cart_info", id, "state");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plus on the first line, delete the second, pay for what is left (both carts of that layout). */
    private void assertCartChangesAndPays(Activity page, String afterPlus) throws Exception {
        TextView total = (TextView) page.findViewById(R.id.total_price);
        CusPages.view(page, R.id.increase_goods_Num, 0).performClick();
        host.runUntil(a -> afterPlus.contentEquals(total.getText()), 10000);
        assertEquals("3", pages.server("cart_info", 1, "Quantity"));

        CusPages.view(page, R.id.del_goods, 1).performClick();
        CusPages.confirmDialog();
        host.runUntil(a -> !StartHost.texts(a).contains("Desk"), 10000);
        assertEquals("-666", pages.server("cart_info", 2, "state"));
        assertEquals("￥360.0", total.getText().toString());

        host.click(page, "去支付(1)");
        Activity confirm = pages.waitForPage("confirm,freeForm");
        assertEquals("confirm:c.id in (1)", IntentUtils.getIntentData(confirm).get("transferParams"));
    }
}
