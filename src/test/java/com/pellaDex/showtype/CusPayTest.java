package com.pellaDex.showtype;

import android.app.Activity;
import android.widget.EditText;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.pay.PayBiz;
import com.pellaDex.control.AllTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Payment and recharge pages of the shops: wallet payments against the server's rows;
 * WeChat Pay and Alipay go through com.pay.PayBiz, which answers unpaid unless a test sets paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CusPayTest {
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
        PayBiz.setTestPaid(false);
        host.close();
    }

    /** The user's wallet and the server view the pay pages read it from. */
    private void wallet(String balance) throws Exception {
        host.serverRow("User", "id", pages.uid, "Wallet", balance);
        store.defineView("WalletPage", "select Wallet from \"User\" where id = " + pages.uid);
    }

    @Test
    public void jalroLiaPayTakesTheOrderFromTheWallet() throws Exception {
        wallet("100");
        pages.start();
        pages.go("goto:payPage,Cus_JalroLiaPay", "globalVariable:allfree=60,affirmid=SO1[^]payPage:");
        Activity page = pages.waitFor("钱包余额:￥100.0");
        assertTrue(StartHost.texts(page).contains("￥60"));

        pages.tap(page, "余额支付");
        host.click(page, "立即支付");
        host.runUntil(a -> a != page, 10000);
        assertTrue(page.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Store.Table paid = store.select("payMidForm", "");
        assertEquals("60", paid.get(0, "allfree"));
        assertEquals("SO1", paid.get(0, "affirmID"));
        assertEquals(pages.uid, paid.get(0, "uId"));
    }

    @Test
    public void jalroLiaPayRefusesAWalletPaymentAboveTheBalanceAndAnOrderItWasNotGiven() throws Exception {
        wallet("50");
        pages.start();
        pages.go("goto:payPage,Cus_JalroLiaPay", "globalVariable:allfree=60,affirmid=SO1[^]payPage:");
        Activity page = pages.waitFor("钱包余额:￥50.0");

        pages.tap(page, "余额支付");
        host.click(page, "立即支付");
        assertEquals("余额不足，请充值后再支付哟", ShadowToast.getTextOfLatestToast());

        // opened again, the amount and order of the first opening are gone
        pages.go("goto:payPage,Cus_JalroLiaPay", "payPage:");
        Activity again = host.runUntil(a -> a != page && StartHost.texts(a).contains("￥0"), 10000);
        pages.tap(again, "余额支付");
        host.click(again, "立即支付");
        assertEquals("支付异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(store.forms().contains("payMidForm"));
    }

    @Test
    public void medicalPayWritesTheConsultationThenHandsItToAlipay() throws Exception {
        wallet("5");
        host.serverRow("Medical_Doctor", "id", "3", "Name", "Dr Li", "registrationFee", "20");
        store.defineView("Medical_Getwallet", "select u.Wallet wallet from \"User\" u where {condition}");
        pages.start();
        pages.go("goto:medicalPay,Cus_Pay_Medical", "globalVariable:doctorid=3,medicaltype=3[^]medicalPay:");
        Activity page = pages.waitFor("Dr Li");
        pages.waitFor("钱包余额:￥5.0");

        pages.tap(page, "余额支付");
        host.click(page, "立即支付");
        assertEquals("余额不足，请充值后再支付哟", ShadowToast.getTextOfLatestToast());

        pages.tap(page, "支付宝");
        host.click(page, "去支付");
        host.runUntil(a -> a != page, 10000);
        Store.Table pay = store.select("Medical_payMidForm", "");
        assertEquals("3", pay.get(0, "doctorid"));
        assertEquals("20.0", pay.get(0, "fee"));
        assertEquals("2", pay.get(0, "payWay"));
        assertEquals("3", pay.get(0, "type"));
        assertEquals("20", MyApplication.cacheValue.get("payfee"));
    }

    @Test
    public void asjyPayGoesHomeOnlyWhenWeChatPayAnswersPaid() throws Exception {
        pages.tabBar("tabBarHM_PMac"); // the home the mall's pay pages go to
        host.serverRow("xxmyjifen", "consumeTotal", "30");
        pages.start();
        pages.go("goto:antPay,Cus_Pay_asjy", "globalVariable:payfee=80,oid=A9,pay_type=order,pay_name=Goods[^]antPay:");
        Activity page = pages.waitFor("消费积分抵扣(30)");

        pages.tap(page, "微信支付");
        pages.idle(500);
        assertTrue("unpaid: the pay page stays", host.top() == page);

        PayBiz.setTestPaid(true);
        pages.tap(page, "微信支付");
        host.runUntilOpen(AllTabActivity.class);
        assertEquals("tabBarHM_PMac,tabBarForm", StartHost.page(host.top()));
        assertEquals("80", MyApplication.cacheValue.get("payfee"));
        assertEquals("A9", MyApplication.cacheValue.get("oid"));
    }

    @Test
    public void asjyPayTakesTheWholeOrderFromThePointsWhenTheyCoverIt() throws Exception {
        host.serverRow("xxmyjifen", "consumeTotal", "100");
        pages.start();
        pages.go("goto:antPay,Cus_Pay_asjy", "globalVariable:payfee=80,oid=A9,pay_type=order,pay_name=Goods[^]antPay:");
        Activity page = pages.waitFor("消费积分抵扣(100)");

        host.click(page, "消费积分抵扣(100)");
        assertTrue(StartHost.texts(page).contains("0.00"));
        host.click(page, "Refer");
        host.runUntil(a -> a != page, 10000);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        Store.Table paid = store.select("Ant_payMid", "");
        assertEquals("A9", paid.get(0, "oid"));
        assertEquals("0", paid.get(0, "payfee"));
    }

    @Test
    public void yjhPayWritesThePaymentThenStaysWhileAlipayAnswersUnpaid() throws Exception {
        long payee = host.serverRow("User", "UserName", "shop1", "RealName", "Shop One", "headimg", "s.png");
        pages.tabBar("tabBarHM_PMac"); // the home the mall's pay pages go to
        // the shop's configuration: the local table that silenceSubmit queues the payment in
        host.sqlIn("_4_red_sir.db", "CREATE TABLE Ant_paydetails (formName TEXT, id TEXT, modifyFields TEXT,"
                + " listType TEXT, formStatic TEXT, submitParams TEXT, currentTimeMill TEXT, DownloadUrl TEXT)");
        pages.start();
        pages.go("goto:yjhPay,Cus_Pay_yjh", "globalVariable:payfromid=" + payee + "[^]yjhPay:");
        Activity page = pages.waitFor("收款方：shop1");

        host.click(page, "Refer");
        assertEquals("应付款不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etPaymuch)).setText("45");
        pages.tap(page, "支付宝");
        host.click(page, "Refer");
        host.runUntil(a -> store.forms().contains("Ant_paydetails"), 10000);
        pages.idle(500);
        assertTrue("unpaid: the pay page stays", host.top() == page);
        Store.Table paid = store.select("Ant_paydetails", "");
        assertEquals("" + payee, paid.get(0, "inid"));
        assertEquals("45", paid.get(0, "much"));
        assertEquals("支付宝支付", paid.get(0, "type"));
        assertEquals(MyApplication.cacheValue.get("oid"), paid.get(0, "oid"));
    }

    @Test
    public void yjhRechargeWritesTheRechargeAndOpensItsPayPage() throws Exception {
        host.serverRow("Ant_interestRate", "withdrawRate", "1", "antCountRate", "1");
        host.serverRow("Ant_interestRate", "withdrawRate", "0.5", "antCountRate", "1");
        host.serverRow("Ant_interestRate", "withdrawRate", "0.2", "antCountRate", "1");
        pages.page("Ant_pay", "Pay the recharge");
        pages.start();
        pages.go("goto:recharge,Cus_Recharge_yjh", "recharge:");
        Activity page = pages.waitFor("积分比例：0.5      奖励比例：0.2");

        host.click(page, "Refer");
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etRecharge)).setText("100");
        assertTrue(StartHost.texts(page).containsAll(java.util.Arrays.asList("奖励金(20.00)", "积分(50.00)")));
        host.click(page, "积分(50.00)");
        host.click(page, "Refer");
        pages.waitForPage("Ant_pay,freeForm");
        assertEquals("recharge", MyApplication.cacheValue.get("pay_type"));
        host.runUntil(a -> store.forms().contains("Ant_RechargeSub"), 10000);
        Store.Table recharge = store.select("Ant_RechargeSub", "");
        assertEquals(pages.uid, recharge.get(0, "uid"));
        assertEquals("100", recharge.get(0, "wallet"));
        assertEquals("2", recharge.get(0, "type"));
    }
}
