package com.jalroLia;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.control.ShopDetailsActivity;
import com.rennonia.base.features.MyTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shops: the owner's dashboard (Cus_JalroLiaShop) with shop editing (ShopEditActivity,
 * classifyChooseActivity, ShopFeeSetActivity, the logo uploaded to the replacement server), the
 * shop lists (Cus_JalroLiaOptimizationShop) and the shop page (ShopDetailsActivity with
 * ShopServiceFra and ShopDetailsFra), and adding a service (ShopServiceEditActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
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

    private void shop(String id, String name, String owner, String... more) throws Exception {
        String[] base = {"Id", id, "Name", name, "uId", owner, "Description", name + " cleans", "Mobile", "555",
                "acceptCount", "3", "refuseCount", "1", "businessTime", "9:00", "businessEndTime", "18:00",
                "approve", "1", "is_recommend", "1", "ShopDescriptionIcon", "", "businessLicense", "lic.jpg",
                "oShopType", "2", "tShopType", "21", "Createtime", "2000-01-01"};
        String[] all = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        host.serverRow("Shop", all);
    }

    /** The owner's dashboard of their shop 7, "Clean Shop" (hours 9:00 to 18:00), once it shows the shop. */
    private Activity dashboardOfShop7() throws Exception {
        shop("7", "Clean Shop", userId);
        Activity page = host.open("myShop", "Cus_JalroLiaShop", null);
        host.runUntil(a -> "Clean Shop".equals(text(a, R.id.shopname)), 10000);
        return page;
    }

    /** Whether the app has written the form on the server. */
    private boolean saved(String form) {
        return host.server.store.forms().contains(form);
    }

    /** Whether the edit page holds its shop (the createShop answer has reached it). */
    private static boolean hasShop(Activity edit) {
        try {
            java.lang.reflect.Field shop = ShopEditActivity.class.getDeclaredField("shopBean");
            shop.setAccessible(true);
            return shop.get(edit) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private static void tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theDashboardShowsTheOwnersShopAndSendsItForApproval() throws Exception {
        shop("7", "Clean Shop", userId, "approve", "0");
        host.serverRow("GetGoodReputation", "Id", "1", "uId", userId, "goodCount", "3", "allCount", "4");

        Activity page = host.open("myShop", "Cus_JalroLiaShop", null);
        host.runUntil(a -> "75.0%".equals(text(a, R.id.tv_goodv)) && "Clean Shop".equals(text(a, R.id.shopname)), 10000);
        assertEquals("服务时间9:00~18:00", text(page, R.id.servicetime));
        assertEquals("75.0%", text(page, R.id.tv_Successv));
        assertEquals("未审核", text(page, R.id.tv_shopstate));

        page.findViewById(R.id.tv_check).performClick();
        host.runUntil(a -> "待审核".equals(text(a, R.id.tv_shopstate)), 10000);
        assertEquals("2", host.server.store.select("Shop", "Id = 7").get(0, "approve"));
    }

    @Test
    public void theOwnerAddsAnAppointmentTimeWithinTheShopsHours() throws Exception {
        Activity page = dashboardOfShop7();

        page.findViewById(R.id.rl_settime).performClick();
        Activity times = host.runUntil(a -> a instanceof ShopServiceTimeSetActivity, 10000);
        times.findViewById(R.id.txt_calendar_add).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_chooseTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10:30", text(dialog, R.id.tv_chooseTime));
        ((EditText) dialog.findViewById(R.id.edt_write)).setText("2");
        dialog.findViewById(R.id.tv_ok).performClick();

        host.runUntil(a -> saved("ShopAppointmentTime"), 10000);
        Store.Table time = host.server.store.select("ShopAppointmentTime", "");
        assertEquals("7", time.get(0, "shopID"));
        assertEquals("10:30", time.get(0, "appointmentTime"));
        assertEquals("2", time.get(0, "appointmentPeople"));
    }

    @Test
    public void anOwnerWithoutAShopCreatesOneWithItsTypeAndFees() throws Exception {
        host.serverRow("primaryCategory", "Id", "2", "CategoryName", "Cleaning", "state", "1");
        host.serverRow("ServiceCategory", "Id", "21", "CategoryName", "Windows", "parentId", "2");
        Activity dashboard = host.open("myShop", "Cus_JalroLiaShop", null);
        dashboard.findViewById(R.id.tv_yy).performClick();
        assertEquals("您还没有设置店铺，快去设置吧~", ShadowToast.getTextOfLatestToast());

        dashboard.findViewById(R.id.rl_setshop).performClick();
        // the new shop is made at once, unnamed, for the user; the page saves once its id has come back
        Activity edit = host.runUntil(a -> a instanceof ShopEditActivity && hasShop(a), 10000);
        Store.Table made = host.server.store.select("Shop", "");
        assertEquals("未命名", made.get(0, "Name"));
        assertEquals(userId, made.get(0, "uId"));
        ((EditText) edit.findViewById(R.id.edt_shopname)).setText("Fresh Shop");
        ((EditText) edit.findViewById(R.id.edt_Description)).setText("We clean");
        // without a type it is not saved
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置店铺类型", ShadowToast.getTextOfLatestToast());

        // the chooser opens once the categories have arrived
        Activity types = host.runUntil(a -> {
            if (a == edit) edit.findViewById(R.id.rl_typeview).performClick();
            return a instanceof classifyChooseActivity;
        }, 10000);
        tapRow(types, R.id.gridView_main, 0);
        host.runUntil(a -> StartHost.texts(a).contains("Windows"), 10000);
        tapRow(types, R.id.gridView_sec, 0);
        types.findViewById(R.id.tv_ok).performClick();
        host.runUntil(a -> a == edit && "Cleaning".equals(text(a, R.id.tv_typename)), 10000);

        edit.findViewById(R.id.rl_setFee).performClick();
        Activity fees = host.runUntil(a -> a instanceof ShopFeeSetActivity, 10000);
        fees.findViewById(R.id.switchBtn1).performClick();
        ((EditText) fees.findViewById(R.id.edt_minfee)).setText("20");
        fees.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> a == edit, 10000);

        edit.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> a == dashboard && "Fresh Shop".equals(text(a, R.id.shopname)), 10000);
        assertEquals("未审核", text(dashboard, R.id.tv_shopstate));
        Store.Table saved = host.server.store.select("Shop", "");
        assertEquals(1, saved.rows.size());
        assertEquals("Fresh Shop", saved.get(0, "Name"));
        assertEquals("We clean", saved.get(0, "Description"));
        assertEquals("2", saved.get(0, "oShopType"));
        assertEquals("21", saved.get(0, "tShopType"));
        assertEquals("20", saved.get(0, "minimumFee"));
        assertEquals("0", saved.get(0, "distributionFee"));
        assertEquals("1,1,1,1,1,1,1", saved.get(0, "businessDay"));
    }

    @Test
    public void aNewLogoFromTheGalleryIsUploadedWithTheShop() throws Exception {
        Activity dashboard = dashboardOfShop7();
        dashboard.findViewById(R.id.rl_setshop).performClick();
        Activity edit = host.runUntil(a -> a instanceof ShopEditActivity, 10000);
        assertEquals("Clean Shop", ((EditText) edit.findViewById(R.id.edt_shopname)).getText().toString());

        edit.findViewById(R.id.iv_logo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 图库
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);
        assertEquals(Intent.ACTION_PICK, host.implicit.get(0).getAction());
        shadowOf(edit).receiveResult(host.implicit.get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));

        edit.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> a == dashboard, 20000);
        String logo = host.server.store.select("Shop", "Id = 7").get(0, "Logo");
        assertTrue(logo, logo.endsWith(".jpg"));
        assertNotNull("the picture is on the server", host.server.store.file(logo));
    }

    @Test
    public void aRecommendedShopOpensWithItsServicesIntroAndOwnPictures() throws Exception {
        shop("7", "Clean Shop", "0", "ShopDescriptionIcon", "a1.jpg");
        shop("8", "Bright Shop", "0", "ShopDescriptionIcon", "b1.jpg,b2.jpg");
        shop("10", "Hidden Shop", "0", "is_recommend", "0");
        host.serverRow("ServerDetails", "Id", "5", "Name", "Polishing", "NowPrice", "30", "unit", "/h",
                "Shop_id", "8", "state", "1", "Is_alive", "1", "ServerDetails", "Shine", "GoodRate", "90");
        host.server.store.defineView("SelectMidForm",
                "select s.*, p.Name shopName from ServerDetails s left join Shop p on p.Id = s.Shop_id");

        Activity page = host.open("optimizationShopPage", "Cus_JalroLiaOptimizationShop", null);
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gridView);
        host.runUntil(a -> grid.getAdapter() != null, 10000);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Bright Shop", ((ScreenShopBean) grid.getAdapter().getItem(1)).getName());
        host.runUntil(a -> StartHost.texts(a).containsAll(Arrays.asList("Clean Shop", "Bright Shop")), 5000);

        tapRow(page, R.id.gridView, 1);
        Activity shop = host.runUntil(a -> a instanceof ShopDetailsActivity && StartHost.texts(a).contains("Polishing"), 10000);
        List<String> texts = StartHost.texts(shop);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bright Shop", "Bright Shop cleans", "30/h")));
        ((ViewPager) shop.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        host.runUntil(a -> true, 300);
        shop.findViewById(R.id.rl_shopjt).performClick();
        Activity photos = host.runUntil(a -> a instanceof DragPhotoActivity, 10000);
        assertEquals(Arrays.asList("b1.jpg", "b2.jpg"), photos.getIntent().getStringArrayListExtra("pic"));
    }

    @Test
    public void theShopPageByNameFollowsTheShopAndClaimsItsCoupon() throws Exception {
        shop("7", "Clean Shop", "0");
        host.serverRow("Coupon", "Id", "3", "shopID", "7", "name", "Ten off", "Face_value", "10",
                "extendCount", "50", "couponCount", "5", "isexists", "0", "coupon_type", "1");
        host.server.store.defineView("getCouponPage", "select g.* from Coupon g");
        host.serverRow("Safeguard", "Id", "1", "shopID", "7", "SafeguardName", "Refund if late");

        // a link that names the shop in the app's cache and opens the shop page by its name
        host.judge("goto:shopPage,ShopDetailsActivity", "globalVariable:shopid=7");
        Activity shop = host.runUntil(a -> a instanceof ShopDetailsActivity
                && StartHost.texts(a).contains("Refund if late") && "满50减10".equals(text(a, R.id.tv_coupon1)), 10000);
        assertEquals("Clean Shop", text(shop, R.id.shopname));
        assertEquals("满50减10", text(shop, R.id.tv_coupon1));

        shop.findViewById(R.id.iv_collection).performClick();
        host.runUntil(a -> saved("connentionForm"), 10000);
        Store.Table follow = host.server.store.select("connentionForm", "");
        assertEquals("7", follow.get(0, "shopID"));
        assertEquals(userId, follow.get(0, "uId"));

        shop.findViewById(R.id.rl_getvoucherView).performClick();
        android.app.Dialog coupons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = (android.widget.ListView) coupons.findViewById(R.id.coupon_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.runUntil(a -> saved("MyCoupon"), 10000);
        Store.Table claimed = host.server.store.select("MyCoupon", "");
        assertEquals("3", claimed.get(0, "coupon_id"));
        assertEquals(userId, claimed.get(0, "account_id"));
    }

    /** The page adding a service to shop 7, whose type has the keyword "Glass". */
    private Activity newServicePage() throws Exception {
        host.serverRow("getKeyWord_service", "Id", "4", "title", "Glass", "CategoryId", "21",
                "CategoryName", "Windows", "oClassifyID", "2");
        // no page of the app starts this screen; it is started here as its caller would, with the shop
        String json = "{\"id\":\"7\",\"name\":\"Clean Shop\",\"oShopType\":\"2\",\"tShopType\":\"21\"}";
        Activity top = host.top();
        top.startActivity(new Intent(top, ShopServiceEditActivity.class).putExtra("type", "1").putExtra("json", json));
        return host.runUntil(a -> a instanceof ShopServiceEditActivity, 10000);
    }

    /** Picks the service's picture from the gallery and fills its name, description, price, keyword and unit. */
    private void fillService(Activity edit) throws Exception {
        edit.findViewById(R.id.iv_serviceImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 图库
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);
        shadowOf(edit).receiveResult(host.implicit.get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        ((EditText) edit.findViewById(R.id.edt_serviceName)).setText("Glass wash");
        ((EditText) edit.findViewById(R.id.edt_serviceDescribe)).setText("Both sides");
        ((EditText) edit.findViewById(R.id.tv_price)).setText("25");
        // the keywords of the shop's type arrive from the server; then the choice opens
        host.runUntil(a -> {
            edit.findViewById(R.id.tv_keyword).performClick();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.coupon_listview) != null;
        }, 10000);
        pickInDialog(0);
        edit.findViewById(R.id.tv_unit).performClick();
        pickInDialog(0);
    }

    @Test
    public void aNewServiceIsSavedWithItsUploadedPicture() throws Exception {
        Activity edit = newServicePage();
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请添加服务图片", ShadowToast.getTextOfLatestToast());

        fillService(edit);
        edit.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> edit.isFinishing(), 20000);
        Store.Table saved = host.server.store.select("ServerDetails", "");
        assertEquals("Glass wash", saved.get(0, "Name"));
        assertEquals("25", saved.get(0, "NowPrice"));
        assertEquals("4", saved.get(0, "keywords"));
        assertEquals("7", saved.get(0, "Shop_id"));
        assertEquals("2", saved.get(0, "Category_id"));
        String image = saved.get(0, "ServeImage");
        assertNotNull("the picture is on the server", host.server.store.file(image));
    }

    @Test
    public void aPictureThatCannotBeUploadedIsReportedAndTheServiceStaysOpen() throws Exception {
        Activity edit = newServicePage();
        fillService(edit);
        // the server cannot be reached when the picture is sent
        ((com.cymevo.yd.MyApplication) edit.getApplication()).putString("ServiceAddress", "http://127.0.0.1:1/");
        edit.findViewById(R.id.tv_save).performClick();
        host.runUntil(a -> "保存失败，请重新添加".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(edit.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no picture decodes to nothing, as on a device
    public void aChosenDetailsFileThatIsNoPictureIsLeftOut() throws Exception {
        ShopServiceEditActivity edit = (ShopServiceEditActivity) newServicePage();
        File notes = new File(MyTools.GetSdcardPath(), "notes.jpg");
        java.nio.file.Files.write(notes.toPath(), "not a picture".getBytes());

        edit.onActivityResult(17764, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new java.util.ArrayList<>(Arrays.asList(notes.getPath()))));

        assertTrue(edit.detailsImages.isEmpty());
    }

    @Test
    public void aPhotoCancelledInTheCameraLeavesTheServiceWithoutAPicture() throws Exception {
        Activity edit = newServicePage();
        edit.findViewById(R.id.iv_serviceImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        host.runUntil(a -> !host.implicit.isEmpty(), 5000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.implicit.get(0).getAction());
        shadowOf(edit).receiveResult(host.implicit.get(0), Activity.RESULT_CANCELED, null);

        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请添加服务图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedPopMenuItemReachesTheRegisteredCallBack() throws Exception {
        Activity top = host.top();
        PopMenu menu = new PopMenu(top);
        menu.addItems(new String[]{"首页", "分享"}, new int[]{R.drawable.bz_menu1, R.drawable.bz_menu2});
        List<View> tapped = new java.util.ArrayList<>();
        menu.setOnItemClickCallBack(tapped::add);
        menu.showAsDropDown(top.findViewById(android.R.id.content));
        host.runUntil(a -> true, 200);

        View root = shadowOf(host.app).getLatestPopupWindow().getContentView().getRootView();
        View share = (View) StartHost.find(root, "分享").getParent();
        int[] at = new int[2], base = new int[2];
        share.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + share.getWidth() / 2f, y = at[1] - base[1] + share.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        host.runUntil(a -> true, 200);

        assertEquals(Arrays.asList(share), tapped);
    }

    private static void pickInDialog(int position) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.coupon_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A photo in the device's gallery. */
    private static File picture() throws Exception {
        File f = new File(MyTools.GetSdcardPath(), "DCIM/shop.jpg");
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
