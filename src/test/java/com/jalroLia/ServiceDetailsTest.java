package com.jalroLia;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service detail page (Cus_ServiceDetailsForm with ServiceDetailsFra, MultiVerticalImageFra and
 * ServiceCommentFra) on rows of the replacement server, and what it leads to: the list of the
 * category's other services (tzActivity), and buying, which books a time (ShopServiceTimeSetActivity)
 * and picks a coupon (CouponChooseActivity) on the order page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsTest {
    private StartHost host;
    private String userId;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        host.serverRow("Shop", "Id", "7", "Name", "Clean Shop", "Mobile", "555", "acceptCount", "3",
                "refuseCount", "0", "tips", "Be on time", "ShopDescriptionIcon", "", "approve", "1",
                "businessTime", "0:00", "businessEndTime", "23:59", "businessDay", "1,1,1,1,1,1,1",
                "appointment", "0");
        service("5", "Window cleaning", "30", "a.jpg,b.jpg");
        service("6", "Oven cleaning", "45", "");
        host.server.store.defineView("SelectMidForm",
                "select s.*, p.Name shopName from ServerDetails s left join Shop p on p.Id = s.Shop_id");
    }

    /** Starts the app with a user who logged in on the device before (the guest may not buy). */
    private void startAsUser() throws Exception {
        userId = "" + host.server.store.addUser("1", "tom", "secret");
        host.savedUser("1", "tom", "secret", userId);
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        assertEquals(userId, ((MyApplication) host.app).getUserID());
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void service(String id, String name, String price, String images) throws Exception {
        host.serverRow("ServerDetails", "Id", id, "Name", name, "NowPrice", price, "unit", "/h",
                "OriginalPrice", "50", "Shop_id", "7", "Category_id", "2", "SoldNumber", "12",
                "ServerDetails", name + " at home", "DetailsImages", images, "state", "1", "Is_alive", "1",
                "ServeImage", id + ".jpg");
    }

    private Activity openDetail(String id) throws Exception {
        host.open("ServiceDetailsPage", "Cus_ServiceDetailsForm", "ServiceDetailsPage:Id=" + id);
        return host.runUntil(a -> StartHost.texts(a).contains("Clean Shop"), 10000);
    }

    @Test
    public void theDetailShowsTheServiceItsShopImagesAndComments() throws Exception {
        host.serverRow("CommentPrimary", "Id", "1", "CommentShop", "7", "commentLevel", "5",
                "CommentContent", "Spotless", "CommentUserName", "ann", "CommentTIme", "2024-01-02");
        host.serverRow("CommentPrimary", "Id", "2", "CommentShop", "7", "commentLevel", "2",
                "CommentContent", "Late", "CommentUserName", "bob", "CommentTIme", "2024-01-03");

        startAsUser();
        Activity page = openDetail("5");
        host.runUntil(a -> StartHost.texts(a).containsAll(java.util.Arrays.asList("Spotless", "Oven cleaning")), 10000);
        List<String> texts = StartHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "Window cleaning", "30/h", "已售12单", "Clean Shop", "接单率100.0%", "Be on time")));
        // shown too: the best comment of the shop (level above 3) and the other service of the category
        // the detail tab lists the service's detail images
        View longImage = page.findViewById(R.id.myLongImg);
        ListView images = (ListView) ((View) longImage.getParent()).findViewById(R.id.listview);
        assertEquals(2, images.getAdapter().getCount());

        // the comments tab counts all, good and bad comments
        ((ViewPager) page.findViewById(R.id.id_viewpager)).setCurrentItem(2);
        host.runUntil(a -> "2".equals(text(a, R.id.tv_allCount)), 10000);
        assertEquals("1", text(page, R.id.tv_goodsCount));
        assertEquals("1", text(page, R.id.tv_badCount));
        assertEquals("0", text(page, R.id.tv_midCount));
    }

    @Test
    public void aLongDetailImageIsShownOnADeviceWithACommaDecimalSeparator() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            host.server.store.putFile("long.png", png.toByteArray());
            host.serverRow("ServerDetails", "Id", "8", "Name", "Sofa cleaning", "NowPrice", "60", "unit", "/h",
                    "Shop_id", "7", "Category_id", "3", "DetailsImages", "", "state", "1", "Is_alive", "1",
                    "ServeImage", "8.jpg", "longImg", "long.png");
            startAsUser();
            Activity page = openDetail("8");

            View longImage = page.findViewById(R.id.myLongImg);
            java.lang.reflect.Field bitmap = longImage.getClass().getDeclaredField("bitmap");
            bitmap.setAccessible(true);
            host.runUntil(a -> {
                try {
                    return bitmap.get(longImage) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }, 10000);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void followingSavesTheAttentionAndUnfollowingCancelsIt() throws Exception {
        startAsUser();
        Activity page = openDetail("5");
        page.findViewById(R.id.rl_contentBtn).performClick();
        host.runUntil(a -> "已关注".equals(text(a, R.id.tv3)), 10000);
        Store.Table t = host.server.store.select("connentionForm", "");
        assertEquals("5", t.get(0, "ServiceID"));
        assertEquals(userId, t.get(0, "uId"));

        page.findViewById(R.id.rl_contentBtn).performClick();
        host.runUntil(a -> "关注".equals(text(a, R.id.tv3)), 10000);
        assertEquals("-666", host.server.store.select("Attention", "Id = " + t.get(0, "id")).get(0, "state"));
    }

    @Test
    public void addingAndRemovingCountsTheServiceInTheCart() throws Exception {
        startAsUser();
        Activity page = openDetail("5");
        page.findViewById(R.id.addBtn).performClick();
        host.runUntil(a -> "1".equals(text(a, R.id.buyCount)), 10000);
        Store.Table cart = host.server.store.select("ShoppingCar_slave", "");
        assertEquals("5", cart.get(0, "ServerId"));
        assertEquals("7", cart.get(0, "Shop_id"));
        assertEquals("1", cart.get(0, "Quantity"));

        page.findViewById(R.id.deleteBtn).performClick();
        host.runUntil(a -> a.findViewById(R.id.buyCount).getVisibility() == View.GONE, 10000);
        assertEquals("5", host.server.store.select("DeleteServiceMidForm", "").get(0, "ServerId"));
    }

    @Test
    public void moreServicesOfTheCategoryOpenInTheirOwnListAndFromThereTheirDetail() throws Exception {
        startAsUser();
        Activity page = openDetail("5");
        host.runUntil(a -> StartHost.texts(a).contains("Oven cleaning"), 10000);
        page.findViewById(R.id.rl_tzview).performClick();
        Activity list = host.runUntil(a -> a instanceof tzActivity, 10000);
        ListView rows = (ListView) list.findViewById(R.id.tz_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(StartHost.texts(list).contains("Oven cleaning"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity other = host.runUntil(a -> StartHost.texts(a).contains("45/h"), 10000);
        assertEquals("ServiceDetailsPage,Cus_ServiceDetailsForm", StartHost.page(other));
    }

    @Test
    public void buyingBooksATimeOfTheShopAndTakesTheBestCoupon() throws Exception {
        host.server.store.defineView("AffirmOrderPage", "select s.Id, d.ServeImage ServiceImage, d.Name ServiceName,"
                + " d.NowPrice, s.Quantity buyCount, d.Id ServiceID, d.unit, s.Shop_id shopID"
                + " from ShoppingCar_slave s join ServerDetails d on d.Id = s.ServerId");
        host.serverRow("A_GetActivityMidForm", "Id", "1", "shopID", "7", "orderCount", "1");
        host.serverRow("getMyCoupon", "Id", "3", "shopID", "7", "name", "Ten off", "Face_value", "10",
                "extendCount", "20", "endDate", "2099-01-01");
        startAsUser();
        host.serverRow("UsualAddress", "Id", "1", "uId", userId, "state", "1", "ServerAddress", "1 Main St",
                "adoorplate", "2B", "consigee", "Tom", "Mobile", "555");
        Activity page = openDetail("5");

        page.findViewById(R.id.go_buy).performClick();
        Activity order = host.runUntil(a -> "AffirmOrderPage,Cus_JalroLia_AffirmOrderForm".equals(StartHost.page(a))
                && "30.00元".equals(text(a, R.id.tv_allfree)), 10000);
        assertEquals("1", host.server.store.select("ShoppingCar_slave", "").get(0, "Quantity"));

        order.findViewById(R.id.rl_timeChoose).performClick();
        Activity times = host.runUntil(a -> a instanceof ShopServiceTimeSetActivity
                && ((GridView) a.findViewById(R.id.gridView)).getAdapter() != null, 10000);
        times.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择预约时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        GridView slots = (GridView) times.findViewById(R.id.gridView);
        AppointmentBean first = (AppointmentBean) slots.getAdapter().getItem(0);
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        times.findViewById(R.id.tv_ok).performClick();
        host.runUntil(a -> a == order, 10000);
        String day = ((CalendarSlide) times.findViewById(R.id.Calendar)).getSelectDate();
        assertEquals(day + "--" + first.getAppointmentTime(), text(order, R.id.tv_time));

        order.findViewById(R.id.rl_voucherView).performClick();
        Activity coupons = host.runUntil(a -> a instanceof CouponChooseActivity, 10000);
        ListView list = (ListView) coupons.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.runUntil(a -> a == order, 10000);
        assertEquals("Ten off", text(order, R.id.tv_voucher));
        assertEquals("20.00元", text(order, R.id.tv_payCount));
    }

    @Test
    public void aGuestWhoFollowsIsSentToTheLoginPage() throws Exception {
        host.launch();
        host.runUntilOpen(BaseActivity.class);
        Activity page = openDetail("5");
        page.findViewById(R.id.rl_contentBtn).performClick();
        host.runUntil(a -> "login,loginForm".equals(StartHost.page(a)), 10000);
        assertTrue(host.server.store.forms().stream().noneMatch("connentionForm"::equalsIgnoreCase));
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : null;
    }
}
