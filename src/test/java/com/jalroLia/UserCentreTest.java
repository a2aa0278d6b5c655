package com.jalroLia;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.utils.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user centre of the marketplace on rows of the replacement server: follows
 * (Cus_AttentionForm), measurements (Cus_CollectHistoryForm), own comments (Cus_JalroLiaMyComment,
 * CommentDetailsActivity), coupons (Cus_JalroLiaGetCouPon, Cus_MyCouPonForm, ShopRecommendActivity),
 * orders (Cus_JalroLiaOrderForm, ServiceOrderFra) and addresses (addAddressActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private StartHost host;
    private String userId;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        userId = "" + host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", userId);
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private boolean saved(String form) {
        return host.server.store.forms().contains(form);
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The row view an adapter view's adapter makes for this position. */
    private static View row(Activity a, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(Activity a, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        list.performItemClick(row(a, id, position), position, position);
    }

    private static int count(Activity a, int id) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void shop(String id, String name) throws Exception {
        host.serverRow("Shop", "Id", id, "Name", name, "approve", "1", "is_recommend", "1", "acceptCount", "3",
                "refuseCount", "1", "Description", name + " cleans", "businessLicense", "l.jpg",
                "ShopDescriptionIcon", "", "businessTime", "9:00", "businessEndTime", "18:00");
    }

    @Test
    public void followedServicesAndShopsAreListedOpenedAndUnfollowed() throws Exception {
        host.serverRow("ServiceAttention", "Id", "5", "attID", "11", "Name", "Window cleaning", "NowPrice", "30",
                "unit", "/h", "shopName", "Clean Shop");
        host.serverRow("ShopAttention", "Id", "7", "attID", "12", "Name", "Clean Shop", "acceptCount", "3",
                "refuseCount", "1", "approve", "1", "Description", "d", "businessLicense", "l.jpg",
                "ShopDescriptionIcon", "");
        Activity page = host.open("ServiceAttention", "Cus_AttentionForm", null);
        host.runUntil(a -> count(a, R.id.myGridView) == 1, 10000);
        host.runUntil(a -> StartHost.texts(a).contains("30/h"), 5000);

        tapRow(page, R.id.myGridView, 0);
        Activity detail = host.runUntil(a -> "ServiceDetailsPage,Cus_ServiceDetailsForm".equals(StartHost.page(a)), 10000);
        assertEquals("ServiceDetailsPage:Id=5", IntentUtils.getIntentData(detail).get("transferParams"));
        detail.finish();
        host.runUntil(a -> a == page, 5000);

        row(page, R.id.myGridView, 0).findViewById(R.id.deleteBtn).performClick();
        confirm();
        host.runUntil(a -> count(a, R.id.myGridView) == 0, 10000);
        assertEquals("-666", host.server.store.select("Attention", "Id = 11").get(0, "state"));

        page.findViewById(R.id.shopAtt).performClick();
        host.runUntil(a -> count(a, R.id.myGridView) == 1, 10000);
        tapRow(page, R.id.myGridView, 0);
        Activity shop = host.runUntil(a -> a instanceof ShopDetailsActivity, 10000);
        assertEquals("Clean Shop", text(shop.findViewById(android.R.id.content), R.id.shopname));
    }

    @Test
    public void theMeasurementHistoryShowsTheLatestValuesAndAsksForAMeasure() throws Exception {
        host.serverRow("collectHistory", "Id", "1", "UserId", userId, "uId", userId, "submitTime", "2024-01-01 08:00",
                "bloodPressure", "110/70", "heartRate", "60", "health", "fine");
        host.serverRow("collectHistory", "Id", "2", "UserId", userId, "uId", userId, "submitTime", "2024-02-01 08:00",
                "bloodPressure", "120/80", "heartRate", "70", "health", "good");
        Activity page = host.open("collectHistory", "Cus_CollectHistoryForm", "collectHistory:UserId=" + userId);
        host.runUntil(a -> "good".equals(text(a.findViewById(android.R.id.content), R.id.healthTV)), 10000);
        assertEquals("2024-02-01 08:00", text(page.findViewById(android.R.id.content), R.id.checkTimeTV));
        AdapterView<?> values = (AdapterView<?>) page.findViewById(R.id.lastCollectNSGV);
        assertEquals(6, values.getAdapter().getCount());
        assertEquals("120/80", ((Map<?, ?>) values.getAdapter().getItem(0)).get("content"));
        assertEquals("--", ((Map<?, ?>) values.getAdapter().getItem(1)).get("content")); // no blood oxygen
        host.runUntil(a -> StartHost.texts(a).contains("120/80"), 5000);

        page.findViewById(R.id.accurateApplyTV).performClick();
        host.runUntil(a -> saved("accurateMeasure"), 10000);
        assertEquals(userId, host.server.store.select("accurateMeasure", "").get(0, "patientId"));
        host.runUntil(a -> "您已申请了精准测量!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private RecyclerView comments(Activity page) {
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.ptrrv)).getRecyclerView();
    }

    @Test
    public void ownCommentsArePraised() throws Exception {
        host.serverRow("CommentPrimary", "Id", "1", "CommentUserID", userId, "commentLevel", "5",
                "CommentContent", "Spotless", "CommentUserName", "tom", "praiseCount", "2", "commentCount", "0");
        host.serverRow("CommentPrimary", "Id", "2", "CommentUserID", "99", "commentLevel", "4",
                "CommentContent", "Not mine", "CommentUserName", "bob", "praiseCount", "0");
        Activity page = host.open("MyComment", "Cus_JalroLiaMyComment", null);
        host.runUntil(a -> comments(a).getChildCount() == 1, 10000);
        View first = comments(page).getChildAt(0);
        assertEquals("Spotless", text(first, R.id.tv_comment));

        first.findViewById(R.id.rl_praise).performClick();
        host.runUntil(a -> "3".equals(text(comments(a).getChildAt(0), R.id.commentpraise_count)), 10000);
        Store.Table praise = host.server.store.select("PraiseMidForm", "");
        assertEquals("1", praise.get(0, "CommentID"));
        assertEquals(userId, praise.get(0, "uId"));
    }

    @Test
    public void aCommentsDetailListsItsRepliesAndPostsANewOne() throws Exception {
        host.serverRow("CommentPrimary", "Id", "1", "CommentUserID", userId, "commentLevel", "5",
                "CommentContent", "Spotless", "CommentUserName", "tom", "praiseCount", "2");
        host.serverRow("CommentChildren", "Id", "1", "CommentId", "1", "CommentContent", "Thanks!", "CommentUser", "shop");
        Activity page = host.open("MyComment", "Cus_JalroLiaMyComment", null);
        host.runUntil(a -> comments(a).getChildCount() == 1, 10000);
        comments(page).getChildAt(0).findViewById(R.id.rl_go_comment).performClick();
        Activity detail = host.runUntil(a -> a instanceof CommentDetailsActivity
                && StartHost.texts(a).contains("Thanks!"), 10000);
        assertEquals("Spotless", text(detail.findViewById(android.R.id.content), R.id.tv_comment));

        detail.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edt_write)).setText("You are welcome");
        detail.findViewById(R.id.submitBtn).performClick();
        host.runUntil(a -> count(a, R.id.commentlist) == 2, 10000);
        Store.Table reply = host.server.store.select("CommentChildren", "CommentContent = 'You are welcome'");
        assertEquals("1", reply.get(0, "CommentId"));
        assertEquals(userId, reply.get(0, "CommentUser"));
    }

    @Test
    public void aCouponIsClaimedAndAGoneOneIsRefused() throws Exception {
        host.serverRow("Coupon", "Id", "3", "shopID", "7", "name", "Ten off", "Face_value", "10", "extendCount", "50",
                "couponCount", "5", "isexists", "0", "state", "0");
        host.serverRow("Coupon", "Id", "4", "shopID", "7", "name", "Half off", "Face_value", "50", "extendCount", "100",
                "couponCount", "0", "isexists", "0", "state", "0");
        host.serverRow("Coupon", "Id", "5", "shopID", "7", "name", "Old", "Face_value", "5", "extendCount", "10",
                "couponCount", "9", "isexists", "0", "state", "1");
        host.server.store.defineView("getCouponPage", "select g.* from Coupon g");
        Activity page = host.open("GetCoupon", "Cus_JalroLiaGetCouPon", null);
        host.runUntil(a -> count(a, R.id.listview) == 2, 10000);
        host.runUntil(a -> StartHost.texts(a).containsAll(java.util.Arrays.asList("Ten off", "Half off")), 5000);
        assertEquals("立即领取", text(row(page, R.id.listview, 0), R.id.couponTips));

        tapRow(page, R.id.listview, 0);
        host.runUntil(a -> "去使用".equals(text(row(a, R.id.listview, 0), R.id.couponTips)), 10000);
        Store.Table claimed = host.server.store.select("MyCoupon", "");
        assertEquals("3", claimed.get(0, "coupon_id"));
        assertEquals(userId, claimed.get(0, "account_id"));

        tapRow(page, R.id.listview, 1);
        assertEquals("下次早点来，已经被领完了~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.server.store.select("MyCoupon", "").rows.size());
    }

    @Test
    public void ownCouponsAreDeletedAndAGeneralOneLeadsToTheRecommendedShops() throws Exception {
        host.serverRow("MyCouponView", "Id", "3", "account_id", userId, "shopID", "0", "name", "Any shop",
                "Face_value", "5", "extendCount", "20", "endDate", "2099-01-01");
        host.serverRow("MyCouponView", "Id", "4", "account_id", userId, "shopID", "7", "shopName", "Clean Shop",
                "name", "Shop only", "Face_value", "10", "extendCount", "50", "endDate", "2099-01-01");
        shop("7", "Clean Shop");
        Activity page = host.open("MyCouponView", "Cus_MyCouPonForm", "MyCouponView:account_id=" + userId);
        host.runUntil(a -> count(a, R.id.listView) == 2, 10000);
        assertEquals("通用", text(row(page, R.id.listView, 0), R.id.tv_couponType));
        assertEquals("仅限购买-Clean Shop-服务", text(row(page, R.id.listView, 1), R.id.couponTips));

        row(page, R.id.listView, 1).findViewById(R.id.tv_delete).performClick();
        host.runUntil(a -> count(a, R.id.listView) == 1, 10000);
        assertEquals("-666", host.server.store.select("MyCoupon", "Id = 4").get(0, "state"));

        row(page, R.id.listView, 0).findViewById(R.id.rl_couponView).performClick();
        Activity shops = host.runUntil(a -> a instanceof ShopRecommendActivity && count(a, R.id.gridView) == 1, 10000);
        tapRow(shops, R.id.gridView, 0);
        Activity shop = host.runUntil(a -> a instanceof ShopDetailsActivity
                && StartHost.texts(a).contains("Clean Shop cleans"), 10000);
        assertEquals("Clean Shop", text(shop.findViewById(android.R.id.content), R.id.shopname));
    }

    /** One row per service of an order, with the order's fields, as the server's order view. */
    private static final String ORDERS = "select o.orderId Id, o.Oid, o.state, o.shopName, o.shopID, o.ServiceName,"
            + " o.NowPrice, o.buyCount, o.ServiceID, o.Amount_payable, o.createdate from OrderLines o";

    private void orderLine(String orderId, String state, String service, String count) throws Exception {
        host.serverRow("OrderLines", "Oid", "o" + orderId, "orderId", orderId, "state", state, "shopName", "Clean Shop",
                "shopID", "7", "ServiceName", service, "NowPrice", "30", "buyCount", count, "ServiceID", "5",
                "Amount_payable", "90", "createdate", "2024-03-01", "uId", userId);
    }

    @Test
    public void ordersAreGroupedByOrderAndACompletedOneIsConfirmed() throws Exception {
        orderLine("11", "1", "Window cleaning", "1");
        orderLine("11", "1", "Oven cleaning", "2");
        orderLine("12", "3", "Window cleaning", "1");
        host.server.store.defineView("MyOrders", ORDERS);
        Activity page = host.open("MyOrders", "Cus_JalroLiaOrderForm", null);
        host.runUntil(a -> count(a, R.id.lv) == 2, 10000);
        assertEquals("合计3件", text(row(page, R.id.lv, 0), R.id.allCount));
        assertTrue(StartHost.texts(page).toString(), StartHost.texts(page).contains("合计3件")); // shown on the page
        assertEquals("订单待付款", text(row(page, R.id.lv, 0), R.id.orderType));

        page.findViewById(R.id.rl_order4).performClick(); // the completed ones
        host.runUntil(a -> count(a, R.id.lv) == 1, 10000);
        View completed = row(page, R.id.lv, 0);
        assertEquals("订单已完成", text(completed, R.id.orderType));
        completed.findViewById(R.id.rl_button1).performClick();
        confirm();
        host.runUntil(a -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("12", host.server.store.select("finishOrderForm", "").get(0, "affirmID"));
    }

    @Test
    public void theOrdersFragmentListsTheOrdersOfItsState() throws Exception {
        orderLine("11", "1", "Window cleaning", "1");
        orderLine("12", "2", "Oven cleaning", "2");
        host.server.store.defineView("ShopOrders", ORDERS);
        // no page of the app hosts this fragment; it is placed on the home page as a host would
        ServiceOrderFra orders = new ServiceOrderFra();
        Bundle args = new Bundle();
        args.putString("type", "2");
        args.putString("formName", "ShopOrders");
        args.putString("showType", "Cus_OrderForm");
        orders.setArguments(args);
        ((FragmentActivity) host.top()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, orders).commitNow();
        host.runUntil(a -> StartHost.texts(orders.getView()).contains("订单进行中"), 10000);
        List<String> texts = StartHost.texts(orders.getView());
        assertTrue(texts.toString(), texts.contains("合计2件") && !texts.contains("订单待付款"));
    }

    @Test
    public void anAddressIsAddedFromTheAddressPage() throws Exception {
        // the server's address table (with its default-address column) holds another user's address
        host.serverRow("UsualAddress", "Id", "1", "uId", "99", "state", "1", "ServerAddress", "Elsewhere");
        Activity page = host.open("UsualAddress", "AddressForm", "UsualAddress:uId=" + userId);
        page.findViewById(R.id.tv_add).performClick();
        Activity add = host.runUntil(a -> a instanceof addAddressActivity, 10000);
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.tv_address)).setText("1 Main St");
        ((EditText) add.findViewById(R.id.tv_door)).setText("2B");
        ((EditText) add.findViewById(R.id.tv_contacts)).setText("Tom");
        ((EditText) add.findViewById(R.id.tv_mobile)).setText("555");
        add.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> a == page && count(a, R.id.listview) == 1, 10000);
        host.runUntil(a -> StartHost.texts(a).contains("1 Main St  2B"), 5000);
        Store.Table saved = host.server.store.select("UsualAddress", "Id = 2");
        assertEquals("Tom", saved.get(0, "consigee"));
        assertEquals(userId, saved.get(0, "uId"));
        assertEquals("2B", saved.get(0, "adoorplate"));
    }
}
