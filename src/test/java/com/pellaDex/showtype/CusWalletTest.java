package com.pellaDex.showtype;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.ScreenBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet pages: balance and recharge, withdrawals, the withdrawn list, the ledger. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CusWalletTest {
    private static final long DAY = 24L * 3600 * 1000;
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

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * DAY));
    }

    @Test
    public void myWalletShowsTheBalanceAndRechargesTheChosenPackageThroughWeChatPay() throws Exception {
        host.serverRow("User", "id", pages.uid, "Wallet", "35");
        host.serverRow("rechargeForm", "rechargeMoney", "100", "Grants", "10", "GrantsMoney", "5", "voucherCount", "2", "levelUp", "Silver");
        host.serverRow("rechargeForm", "rechargeMoney", "300", "Grants", "40", "GrantsMoney", "20", "voucherCount", "5", "levelUp", "Gold");
        store.defineView("myWallet", "select u.* from \"User\" u where {condition}");
        pages.page("ShopInCome_main", "Wallet details");
        pages.start();
        pages.go("goto:myWallet,Cus_JalroLiaMyWallet", "myWallet:u.Id=" + pages.uid);
        Activity page = pages.waitFor("充值300送40元");
        assertTrue(pages.waitFor("35.0元") == page);

        pages.tap(page, "充值300送40元");
        pages.tap(page, "Recharge");
        assertEquals("300", MyApplication.cacheValue.get("payfee"));
        assertEquals("recharge", MyApplication.cacheValue.get("pay_type"));
        pages.idle(500);
        assertTrue("unpaid: the wallet stays", host.top() == page);

        ((EditText) page.findViewById(R.id.edt_setFee)).setText("50");
        pages.tap(page, "支付宝");
        pages.tap(page, "Recharge");
        assertEquals("50", MyApplication.cacheValue.get("payfee"));

        pages.tap(page, "Details");
        pages.waitForPage("ShopInCome_main,freeForm");
    }

    @Test
    public void wtxMoneyWithdrawsToTheAlipayAccountAndTakesItOffTheIncome() throws Exception {
        host.serverRow("User", "id", pages.uid, "Income", "150");
        long ali = host.serverRow("WithdrawAccount", "userid", pages.uid, "Account", "ann@pay.example", "AccountType", "1");
        host.serverRow("WithdrawAccount", "userid", pages.uid, "Account", "6222 0000 1111", "AccountType", "2");
        pages.start();
        pages.go("goto:withdraw,Cus_JalroLiaWtxMoney", "withdraw:");
        Activity page = pages.waitFor("ann@pay.example");
        assertTrue(pages.waitFor("150") == page);

        ((EditText) page.findViewById(R.id.edt_write)).setText("120");
        pages.tap(page, "支付宝");
        pages.tap(page, "Withdraw");
        pages.waitFor("30.0");
        assertEquals("已发起提现，请耐心等待", ShadowToast.getTextOfLatestToast());
        Store.Table w = store.select("withdrawForm", "");
        assertEquals("2", w.get(0, "withdrawType"));
        assertEquals("120", w.get(0, "cash"));
        assertEquals("" + ali, w.get(0, "withdrawID"));
        assertEquals(pages.uid, w.get(0, "uId"));
    }

    @Test
    public void wtxMoneyRefusesMoreThanTheIncomeAndLessThanTenToTheBalance() throws Exception {
        host.serverRow("User", "id", pages.uid, "Income", "150");
        host.serverRow("WithdrawAccount", "userid", pages.uid, "Account", "ann@pay.example", "AccountType", "1");
        pages.start();
        pages.go("goto:withdraw,Cus_JalroLiaWtxMoney", "withdraw:");
        Activity page = pages.waitFor("150");

        ((EditText) page.findViewById(R.id.edt_write)).setText("200");
        pages.tap(page, "Withdraw");
        assertEquals("提现金额大于现有金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.edt_write)).setText("5");
        pages.tap(page, "Withdraw");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) page.findViewById(R.id.edt_write)).setText("");
        pages.tap(page, "Withdraw");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // to Alipay, less than 100 is refused whatever the balance
        ((EditText) page.findViewById(R.id.edt_write)).setText("50");
        pages.tap(page, "支付宝");
        pages.tap(page, "Withdraw");
        assertEquals("提现金额不足100元，不可提现", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(store.forms().contains("withdrawForm"));
    }

    @Test
    public void ytxDetailsListsTheWithdrawalsAndKeepsTheLastMonth() throws Exception {
        host.serverRow("User", "id", pages.uid, "WithdrawFee", "80");
        host.serverRow("withdrawForm", "uId", pages.uid, "state", "2", "cash", "50", "withdrawType", "2", "enddate", daysAgo(1));
        host.serverRow("withdrawForm", "uId", pages.uid, "state", "2", "cash", "30", "withdrawType", "3", "enddate", daysAgo(60));
        host.serverRow("withdrawForm", "uId", pages.uid, "state", "1", "cash", "9", "withdrawType", "1", "enddate", daysAgo(1));
        pages.start();
        pages.go("goto:withdrawn,Cus_JalroLiaYtxDetails", "withdrawn:");
        Activity page = pages.waitFor("+50");
        pages.waitFor("80.0");
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("80.0", "提现到支付宝", "+30", "提现到银行卡")));
        assertFalse("not yet paid out", StartHost.texts(page).contains("+9"));

        pages.tap(page, "全部");
        ListView filters = (ListView) CusPages.view(page, R.id.screen_list, 0);
        assertEquals("近一个月", ((ScreenBean) filters.getItemAtPosition(1)).getName());
        filters.performItemClick(null, 1, 1);
        host.runUntil(a -> !StartHost.texts(a).contains("+30"), 10000);
        assertTrue(StartHost.texts(page).contains("+50"));
    }

    @Test
    public void ytxDetailsEmptiesTheListWhenNoWithdrawalFallsInTheChosenPeriod() throws Exception {
        host.serverRow("withdrawForm", "uId", pages.uid, "state", "2", "cash", "30", "withdrawType", "3", "enddate", daysAgo(60));
        pages.start();
        pages.go("goto:withdrawn,Cus_JalroLiaYtxDetails", "withdrawn:");
        Activity page = pages.waitFor("+30");

        // the last month: the only withdrawal is two months old
        pages.tap(page, "全部");
        ((ListView) CusPages.view(page, R.id.screen_list, 0)).performItemClick(null, 1, 1);
        host.runUntil(a -> !StartHost.texts(a).contains("+30"), 10000);
        assertTrue(StartHost.texts(page).contains("暂无数据"));
    }

    @Test
    public void journalListsTheRecordsAndKeepsTheLastThirtyDays() throws Exception {
        host.serverRow("User", "id", pages.uid, "Income", "210", "WithdrawFee", "40");
        host.serverRow("RecordForm", "uId", pages.uid, "count", "100", "recordWay", "0", "createdate", daysAgo(2), "enddate", daysAgo(2));
        host.serverRow("RecordForm", "uId", pages.uid, "count", "30", "recordWay", "3", "createdate", daysAgo(45), "enddate", daysAgo(45));
        pages.start();
        pages.go("goto:journal,Cus_JalroLiaJournal", "journal:");
        Activity page = pages.waitFor("账户充值");
        pages.waitFor("￥210");
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("￥210", "￥40", "+100", "服务消费", "-30")));

        pages.tap(page, "全部");
        pages.tap(page, "Near 30");
        host.runUntil(a -> !StartHost.texts(a).contains("-30"), 10000);
        assertTrue(StartHost.texts(page).contains("+100"));
    }

    @Test
    public void journalWithoutRecordsShowsTheEmptyListUnderItsFilter() throws Exception {
        host.serverRow("RecordForm", "uId", "" + store.addUser("1", "ann", "pw"), "count", "100", "recordWay", "0",
                "createdate", daysAgo(2), "enddate", daysAgo(2));
        pages.start();
        pages.go("goto:journal,Cus_JalroLiaJournal", "journal:");
        Activity page = pages.waitFor("暂无数据");
        assertTrue(StartHost.texts(page).contains("全部"));
        assertFalse(StartHost.texts(page).contains("+100"));
    }
}
