package com.pellaDex.biz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shopping commands: the spec dialog of addshoppingcart and of the four
 * cus_addshoppingcart_* flavours against the product's specs and SKUs on the replacement server,
 * getCoupon and selectnum.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCommandsTest {
    private StartHost host;
    private long redL;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        // product 12 comes in red or blue, size L; the server reads specs and SKUs through views
        Store store = host.server.store;
        store.save("product", row("id", "12", "name", "Tea cup"));
        store.save("spec", row("product_id", "12", "Attribute_name", "colour", "Attribute_value", "red"));
        store.save("spec", row("product_id", "12", "Attribute_name", "colour", "Attribute_value", "blue"));
        store.save("spec", row("product_id", "12", "Attribute_name", "size", "Attribute_value", "L"));
        redL = store.save("sku", row("product_id", "12", "Sku_name", "red+L", "Price", "9.5", "Count", "5",
                "product_group_id", "g1", "market_price_score_description", "9.5 or 95 points", "custom_day", "20",
                "deposit_price", "1", "intention_price", "2"));
        store.save("sku", row("product_id", "12", "Sku_name", "blue+L", "Price", "8", "Count", "0",
                "product_group_id", "g2", "market_price_score_description", "", "custom_day", "30",
                "deposit_price", "1", "intention_price", "2"));
        store.defineView("Product_spec", "select s.Attribute_name, s.Attribute_value from spec s join product p"
                + " on s.product_id = p.id where {condition} order by s.id");
        store.defineView("Product_spec_Sku", "select k.id as Id, k.Sku_name, k.Price, k.\"Count\", k.product_group_id,"
                + " k.market_price_score_description, k.custom_day, k.deposit_price, k.intention_price from sku k"
                + " join product p on k.product_id = p.id where {condition} order by k.id");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Opens a page whose button runs command for product 12 and waits for the spec dialog's SKUs. */
    private Dialog specDialog(String command, String transferParams) throws Exception {
        Activity page = new ActionPage(host, "goods").button("Buy", command, transferParams).open();
        host.click(page, "Buy");
        host.runUntil(a -> ActionPage.dialogTexts().contains("已选择 red+L"), 10000);
        return ShadowDialog.getLatestDialog();
    }

    private Store.Table cart() {
        try {
            Store.Table t = host.server.store.select("addShoppingCart", "");
            return t == null ? new Store.Table() : t;
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addshoppingcartShowsTheSpecsAndPutsTheChosenSkuInTheCart() throws Exception {
        Dialog dialog = specDialog("addshoppingcart:", "id=12$state=0");
        List<String> texts = ActionPage.dialogTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("colour", "red", "blue", "size", "L", "￥ 9.5", "5")));

        dialog.findViewById(R.id.buy).performClick();

        host.runUntil(a -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Store.Table t = cart();
        assertEquals(1, t.rows.size());
        assertEquals("" + redL, t.get(0, "Sku_id"));
        assertEquals("1", t.get(0, "account"));
        assertEquals("0", t.get(0, "state"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSkuOutOfStockCannotBeAddedToTheCart() throws Exception {
        Dialog dialog = specDialog("addshoppingcart:", "id=12$state=0");

        host.click(dialog.getWindow().getDecorView(), "blue");

        assertTrue(ActionPage.dialogTexts().contains("无库存"));
        assertFalse(dialog.findViewById(R.id.buy).isEnabled());
    }

    @Test
    public void theNmnSpecDialogShowsTheMarketPriceAndStockAndAddsToTheCart() throws Exception {
        Dialog dialog = specDialog("cus_addshoppingcart_nmn:", "id=12$state=0");
        assertTrue(ActionPage.dialogTexts().containsAll(java.util.Arrays.asList("9.5 or 95 points", "库存5件")));

        dialog.findViewById(R.id.buy).performClick();

        host.runUntil(a -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("" + redL, cart().get(0, "Sku_id"));
    }

    @Test
    public void theDeerMallSpecDialogAddsToTheCart() throws Exception {
        Dialog dialog = specDialog("cus_addshoppingcart_deermall:", "id=12$state=0");

        dialog.findViewById(R.id.buy).performClick();

        host.runUntil(a -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("" + redL, cart().get(0, "Sku_id"));
    }

    @Test
    public void theAsjySpecDialogAddsToTheCart() throws Exception {
        Dialog dialog = specDialog("cus_addshoppingcart_asjy:", "id=12$state=0");

        dialog.findViewById(R.id.buy).performClick();

        host.runUntil(a -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("" + redL, cart().get(0, "Sku_id"));
    }

    @Test
    public void theFyFirnishingSpecDialogOffersCustomMadeWhenOutOfStock() throws Exception {
        // the product page keeps its lowest buying count in the global cache
        Dialog dialog = specDialog("cus_addshoppingcart_fyfirnishing:[^]globalVariable:lowest_buy_count=1", "id=12$state=0");

        host.click(dialog.getWindow().getDecorView(), "blue");
        assertTrue(ActionPage.dialogTexts().toString(), ActionPage.dialogTexts().contains("定制生产，该商品交货期为30天"));
        dialog.findViewById(R.id.buy).performClick();

        host.runUntil(a -> cart().rows.size() == 1, 5000);
        assertEquals("4", cart().get(0, "state"));
        assertEquals("" + (redL + 1), cart().get(0, "Sku_id"));
    }

    /** The root views of the app's windows (activities, dialogs, popups), oldest first. */
    private static List<View> windows() {
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        return new ArrayList<>(ReflectionHelpers.<List<View>>callInstanceMethod(global, "getWindowViews"));
    }

    private static View popup() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    @Test
    public void getCouponListsTheShopsCouponsAndTakesTheOneTapped() throws Exception {
        long coupon = host.server.store.save("coupon", row("shop_id", "3", "face_value", "5", "enough_money", "50",
                "time", "2030-01-01"));
        host.server.store.save("coupon", row("shop_id", "4", "face_value", "9", "enough_money", "90", "time", "2030-01-01"));
        host.server.store.defineView("get_coupon", "select c.id as Id, c.shop_id, c.face_value, c.enough_money, c.\"time\","
                + " '' as getState from coupon c where {condition}");
        Activity page = new ActionPage(host, "shop").button("Coupons", "getCoupon:[^]globalVariable:shopid=3").open();

        host.click(page, "Coupons");
        host.runUntil(a -> StartHost.texts(popup()).contains("50"), 10000);
        assertFalse(StartHost.texts(popup()).contains("90"));
        View coupons = popup();
        coupons.findViewById(R.id.get_tv).performClick();

        host.runUntil(a -> !coupons.findViewById(R.id.get_tv).isClickable(), 5000);
        Store.Table taken = host.server.store.select("coupon_code", "");
        assertEquals("" + coupon, taken.get(0, "coupon_id"));
        assertEquals("-1", taken.get(0, "account_id"));
    }

    @Test
    public void selectnumKeepsTheChosenNumberAndOpensTheOrderPage() throws Exception {
        Activity page = new ActionPage(host, "food").button("How many", "selectnum:").open();

        host.click(page, "How many");
        host.runUntil(a -> popup() != page.getWindow().getDecorView(), 5000);
        View popup = popup();
        popup.findViewById(R.id.btnIncrease).performClick();
        popup.findViewById(R.id.btnIncrease).performClick();
        popup.findViewById(R.id.finish).performClick();

        host.runUntil(a -> "sureOrder0,Cus_SrhNiceFoodOrderForm".equals(StartHost.page(a)), 10000);
        assertEquals("3", com.cymevo.yd.MyApplication.cacheValue.get("num"));
    }
}
