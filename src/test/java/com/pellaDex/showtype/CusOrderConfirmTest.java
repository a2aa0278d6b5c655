package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.ShopServiceTimeSetActivity;
import com.pellaDex.control.AllTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order confirmation of the shops: the order row reaches the server, then the pay page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CusOrderConfirmTest {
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

    /** A mall cart line (2 chairs at 120, freight 10) and the user's default delivery address. */
    private void mallOrder() throws Exception {
        host.serverRow("Shop", "id", "7", "Name", "Oak House");
        host.serverRow("product", "id", "3", "name", "Chair", "price", "120", "freight", "10", "pic", "c.png",
                "factory", "100", "score", "5", "deposit", "20");
        host.serverRow("cart_info", "uId", pages.uid, "product_id", "3", "shop_id", "7", "Quantity", "2", "state", "0");
        store.defineView("confirm", "select c.id cartId, c.shop_id Shop_id, s.Name ShopName, '' Logo, p.id Product_id,"
                + " p.name ProductName, 'std' Sku_name, p.price Price, p.pic Sku_picture, c.Quantity Count, p.freight Freight,"
                + " p.deposit deposit_price, '1' state, p.factory factoryPrice, p.score score, '3' userScore"
                + " from cart_info c join product p on p.id = c.product_id join Shop s on s.id = c.shop_id where {condition}");
        host.serverRow("Delivery_address", "Account_id", pages.uid, "state", "1", "Consignee", "Ann", "Region", "Town ",
                "Address", "1 Elm St", "Mobile", "13800000000");
        store.defineView("Delivery_address", "select d.id Id, d.* from Delivery_address d where {condition}");
    }

    /** Opens a mall confirm form as the cart's pay button does, with the cart's total in the cache. */
    private Activity confirmPage(String showType) throws Exception {
        mallOrder();
        pages.page("pay", "Pay now");
        pages.start();
        pages.go("goto:confirm," + showType, "globalVariable:payfee=240[^]confirm:c.id in (1)");
        Activity page = pages.waitFor("Chair");
        // the address loads apart from the goods, and the pay button needs it
        host.runUntil(a -> ((TextView) a.findViewById(R.id.receiveAddressTV)).length() > 0, 10000);
        return page;
    }

    /** The order the confirm form wrote: one row of tempOrder_info for the user's cart line and address. */
    private Store.Table order() throws Exception {
        Store.Table t = store.select("tempOrder_info", "");
        assertEquals(1, t.rows.size());
        assertEquals(pages.uid, t.get(0, "Account_id"));
        assertEquals("1", t.get(0, "cart_info_id"));
        assertEquals("1", t.get(0, "Delivery_address_id"));
        assertEquals("7", t.get(0, "shop_id"));
        return t;
    }

    @Test
    public void deerMallConfirmWritesTheOrderAndOpensThePayPage() throws Exception {
        Activity page = confirmPage("Cus_OrderConfirmForm_DeerMall");
        assertTrue(StartHost.texts(page).contains("总额: ¥250.0元"));

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        pages.waitForPage("pay,freeForm");
        assertEquals("240.0", order().get(0, "Amount_paid"));
        assertEquals("10.0", order().get(0, "Freight_payable"));
    }

    @Test
    public void hmConfirmWritesTheOrderAndOpensThePayPage() throws Exception {
        Activity page = confirmPage("Cus_OrderConfirmForm_hm");
        assertTrue(StartHost.texts(page).contains("总额: ¥250.0元"));

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        pages.waitForPage("pay,freeForm");
        assertEquals("240.0", order().get(0, "Amount_paid"));
    }

    @Test
    public void hmConfirmChargesTheShopsHighestFreightByValue() throws Exception {
        mallOrder();
        host.serverRow("product", "id", "4", "name", "Stool", "price", "30", "freight", "8", "pic", "s.png",
                "factory", "20", "score", "1", "deposit", "5");
        host.serverRow("cart_info", "uId", pages.uid, "product_id", "4", "shop_id", "7", "Quantity", "1", "state", "0");
        pages.page("pay", "Pay now");
        pages.start();
        pages.go("goto:confirm,Cus_OrderConfirmForm_hm", "globalVariable:payfee=270[^]confirm:c.id in (1,2)");
        Activity page = pages.waitFor("Stool");

        // freights 10 and 8: 10, not "8", the larger text
        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).contains("总额: ¥280.0元"));
    }

    @Test
    public void nmnConfirmTakesTheScoreOffAndOpensThePayPage() throws Exception {
        Activity page = confirmPage("Cus_OrderConfirmForm_nmn");
        // the goods' score (2 x 5) is more than the user's 3: 3 comes off
        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).contains("总额: ¥237.0 (积分已抵扣)"));

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        pages.waitForPage("pay,freeForm");
        assertEquals("3.0", order().get(0, "usedScore"));
        assertEquals("237.0", MyApplication.cacheValue.get("payfee"));
    }

    @Test
    public void fyFirnishingConfirmAsksForFullOrDepositPaymentThenWritesTheOrder() throws Exception {
        host.serverRow("User", "id", pages.uid, "score", "4");
        Activity page = confirmPage("Cus_OrderConfirmForm_FyFirnishing");
        host.runUntil(a -> CusPages.view(a, R.id.cb_use_score, 0).isEnabled(), 20000); // the user's score is in

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1); // the deposit now, the rest on delivery
        pages.waitForPage("pay,freeForm");
        Store.Table order = order();
        assertEquals("1", order.get(0, "isDeposit"));
        assertEquals("4.0", order.get(0, "usedScore"));
    }

    @Test
    public void asjyConfirmWritesTheOrderAndOpensTheWholePayPage() throws Exception {
        host.serverRow("User", "id", pages.uid, "Sip", "0", "userLevel", "1", "OfficePhone", "");
        pages.page("payall", "Pay all");
        host.fullRow("OaCopModel", "id", "9", "compoundName", "payall", "copFormName", "payall", "showType", "freeForm",
                "title", "Pay all", "Index_number", "1");
        Activity page = confirmPage("Cus_OrderConfirmForm_asjy");

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        pages.waitForPage("payall,copForm");
        assertEquals("250.00", order().get(0, "Amount_paid"));
    }

    @Test
    public void jalroLiaAffirmTakesATimeWritesTheOrderAndOpensItsPayPage() throws Exception {
        host.serverRow("Service", "id", "5", "Name", "Wash", "NowPrice", "30", "unit", "/h", "ServeImage", "w.png");
        host.serverRow("Shop", "id", "7", "Name", "Clean Co", "appointment", "0", "businessTime", "0:00",
                "businessEndTime", "23:59", "businessDay", "1,1,1,1,1,1,1");
        host.serverRow("ShoppingCar_slave", "uId", pages.uid, "ServiceID", "5", "shopID", "7", "Quantity", "2", "state", "0");
        store.defineView("AffirmOrderPage", "select s.id Id, s.shopID, s.ServiceID, s.Quantity buyCount, v.Name ServiceName,"
                + " v.NowPrice, v.unit, v.ServeImage ServiceImage from ShoppingCar_slave s join Service v on v.id = s.ServiceID"
                + " where {condition}");
        host.serverRow("UsualAddress", "uId", pages.uid, "state", "1", "consigee", "Ann", "ServerAddress", "1 Elm St",
                "adoorplate", "Flat 2", "Mobile", "13800000000");
        store.defineView("UsualAddress", "select u.id Id, u.* from UsualAddress u where {condition}");
        // the server makes the order behind OrderMidForm and answers its id
        store.defineReply("OrderMidForm", "select 'SO' || id orderid from OrderMidForm where id = {id}");
        pages.start();
        pages.go("goto:AffirmOrderPage,Cus_JalroLia_AffirmOrderForm", "AffirmOrderPage:s.Id in (1)");
        Activity page = pages.waitFor("Wash");
        pages.waitFor("1 Elm St");

        CusPages.view(page, R.id.rl_timeChoose, 0).performClick();
        Activity times = host.runUntil(a -> a instanceof ShopServiceTimeSetActivity
                && ((GridView) a.findViewById(R.id.gridView)).getCount() > 0, 10000);
        GridView grid = times.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.click(times, "OK");
        host.runUntil(a -> a == page, 10000);

        CusPages.view(page, R.id.tv_gopay, 0).performClick();
        pages.waitForPage("payPage,Cus_JalroLiaPay");
        Activity pay = pages.waitFor("￥60.0");
        Store.Table order = store.select("OrderMidForm", "");
        assertEquals(pages.uid, order.get(0, "Account_id"));
        assertEquals("1", order.get(0, "CarID"));
        assertEquals("60.0", order.get(0, "Amount_payable"));
        assertEquals("7", order.get(0, "shopID"));
        assertEquals(order.get(0, "Oid"), MyApplication.cacheValue.get("oid"));
        // the pay page has the order the server answered: WeChat Pay goes ahead
        pages.tap(pay, "去支付");
        assertEquals("服务支付", MyApplication.cacheValue.get("pay_name"));
    }

    @Test
    public void kintonConfirmSubmitsThenMarksTheOrderPaidAndGoesHome() throws Exception {
        long id = host.serverRow("Kinton_order", "beginTime", "09:00", "endTime", "10:30", "runTime", "90",
                "rentType", "1", "charges", "35.5", "state", "2");
        store.defineView("kintonConfirm", "select k.id Id, k.* from Kinton_order k where {condition}");
        pages.tabBar("tabBarKintonCarSharingMac");
        pages.start();
        pages.go("goto:kintonConfirm,Cus_OrderConfirmForm_Kinton", "kintonConfirm:k.id=" + id);
        Activity page = pages.waitFor("总额￥35.5");

        CusPages.view(page, R.id.settlementTV, 0).performClick();
        host.runUntil(a -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("777", pages.server("Kinton_order", id, "cpId"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // WeChat
        host.runUntilOpen(AllTabActivity.class);
        assertEquals("tabBarKintonCarSharingMac,tabBarForm", StartHost.page(host.top()));
        assertEquals("3", pages.server("Kinton_order", id, "state"));
        assertEquals("2", pages.server("Kinton_order", id, "payWay"));
    }

    @Test
    public void srhHotelOrderWritesTheBookingAndOpensThePayPage() throws Exception {
        host.serverRow("selectedRoom", "id", "4", "roomName", "Twin room", "hotel_id", "9", "price", "300",
                "describeText", "2 beds", "describe_detail", "breakfast", "refundRule", "free until noon", "Logo", "");
        pages.page("orderPay", "Pay the deposit");
        pages.start();
        pages.go("goto:hotelOrder,Cus_SrhHotelOrderForm", "globalVariable:payfee=300,roomid=4,shopid=9[^]hotelOrder:");
        Activity page = pages.waitFor("Twin room");
        ((EditText) page.findViewById(R.id.edit_ruzhu2)).setText("Ann");
        ((EditText) page.findViewById(R.id.edit_ruzhu3)).setText("2");
        ((EditText) page.findViewById(R.id.edit_ruzhu5)).setText("1381234567");

        page.findViewById(R.id.submit).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edit_ruzhu5)).setText("13812345678");
        page.findViewById(R.id.submit).performClick();
        pages.waitForPage("orderPay,freeForm");
        host.runUntil(a -> store.forms().contains("buying"), 10000);
        Store.Table booking = store.select("buying", "");
        assertEquals("Ann", booking.get(0, "name"));
        assertEquals("4", booking.get(0, "roomId"));
        assertEquals("300", booking.get(0, "deposit"));
    }

    @Test
    public void srhHotelOrderTakesADiscountCouponOffTheShownFeeAndTheDeposit() throws Exception {
        host.serverRow("selectedRoom", "id", "4", "roomName", "Twin room", "hotel_id", "9", "price", "300", "Logo", "");
        host.serverRow("use_coupon", "id", "5", "shop_id", "9", "enough_money", "100", "coupon_type_id", "2",
                "discount", "0.8", "face_value", "", "time", "");
        pages.start();
        pages.go("goto:hotelOrder,Cus_SrhHotelOrderForm", "globalVariable:payfee=300,roomid=4,shopid=9[^]hotelOrder:");
        Activity page = pages.waitFor("Twin room");

        page.findViewById(R.id.edit_ruzhu7).performClick();
        host.runUntil(a -> shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.get_tv) != null, 10000);
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.get_tv).performClick();

        assertEquals("8.0折", ((TextView) page.findViewById(R.id.edit_ruzhu7)).getText().toString());
        assertEquals("¥ 240.00", ((TextView) page.findViewById(R.id.fee)).getText().toString());
        assertEquals("240.00", MyApplication.cacheValue.get("payfee"));
    }

    @Test
    public void srhNiceFoodOrderWritesTheSetMealOrderAndOpensThePayPage() throws Exception {
        host.serverRow("sureOrder0", "id", "6", "name", "Hotpot for two", "Logo", "", "shop_id", "9",
                "useTime", "11:00-21:00", "minprice", "￥25");
        pages.page("orderPay4", "Pay the meal");
        pages.start();
        pages.go("goto:foodOrder,Cus_SrhNiceFoodOrderForm", "globalVariable:foodid=6,num=2,shopid=9[^]foodOrder:");
        Activity page = pages.waitFor("Hotpot for two");
        assertTrue(StartHost.texts(page).contains("50.0"));

        page.findViewById(R.id.submit).performClick();
        pages.waitForPage("orderPay4,freeForm");
        host.runUntil(a -> store.forms().contains("setmealOrder"), 10000);
        Store.Table order = store.select("setmealOrder", "");
        assertEquals("2", order.get(0, "buycount"));
        assertEquals("6", order.get(0, "foodid"));
        assertEquals("50.0", order.get(0, "payfee"));
    }
}
