package com.pellaDex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.NewsBean;
import com.pellaDex.control.base.BActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens of com.pellaDex.control the marketplace uses: the Alipay result screen (PayActivity),
 * the plain map (MapActivity), the news column fragment (NewsInfoFra in Cus_NewsInfo_Medical)
 * and the top-bar base of list screens (base.BActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketControlTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        host.launch();
        host.runUntilOpen(BaseActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void thePayScreenTellsTheAlipayResult() throws Exception {
        host.judge("goto:payResult,PayActivity", null);
        PayActivity pay = (PayActivity) host.runUntil(a -> a instanceof PayActivity, 10000);
        // Alipay hands its answer to the screen's handler as message 1 (no Alipay SDK here)
        pay.mHandler.obtainMessage(1, "resultStatus={9000};memo={};result={success=true}").sendToTarget();
        host.runUntil(a -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        pay.mHandler.obtainMessage(1, "resultStatus={8000};memo={};result={}").sendToTarget();
        host.runUntil(a -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()), 5000);
        pay.mHandler.obtainMessage(1, "resultStatus={6001};memo={用户取消};result={}").sendToTarget();
        host.runUntil(a -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void theMapScreenShowsANormalMapCloseIn() throws Exception {
        host.judge("goto:map,MapActivity", null);
        Activity map = host.runUntil(a -> a instanceof MapActivity, 10000);
        MapView view = (MapView) ((android.view.ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(20f, view.getMap().getMapStatus().zoom, 0f);
        assertEquals(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_NORMAL, view.getMap().getMapType());
    }

    @Test
    public void aNewsColumnListsItsNewsNewestFirstAndLoadsTheNextPageWhenPulledUpAtItsEnd() throws Exception {
        host.serverRow("Medical_newSign", "Id", "1", "Name", "Heart");
        for (int i = 1; i <= 12; i++) {
            host.serverRow("Medical_newsInfo", "Id", "" + i, "ClassifyID", "1", "title", "News " + i,
                    "addTime", "2024-01-01", "viewType", "1");
        }
        host.serverRow("Medical_newsInfo", "Id", "13", "ClassifyID", "2", "title", "Elsewhere", "addTime", "2024-02-01",
                "viewType", "1");
        Activity page = host.open("newsInfo", "Cus_NewsInfo_Medical", null);
        host.runUntil(a -> newsCount(a) == 10, 10000);
        ListView list = (ListView) page.findViewById(R.id.lv);
        assertEquals("News 12", ((NewsBean) list.getAdapter().getItem(0)).getTitle());
        assertEquals("News 3", ((NewsBean) list.getAdapter().getItem(9)).getTitle());

        // a finger pulls the list up at its last row
        list.setSelection(9);
        host.runUntil(a -> list.getLastVisiblePosition() == 9, 5000);
        View refresh = page.findViewById(R.id.srl);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));

        host.runUntil(a -> newsCount(a) == 12, 10000);
        assertEquals("News 1", ((NewsBean) list.getAdapter().getItem(11)).getTitle());
    }

    private static int newsCount(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.lv);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A screen built on BActivity, with the top bar its layout would hold. */
    public static class TopBarScreen extends BActivity {
        boolean foundViews;

        @Override
        protected void loadView() {
            RelativeLayout root = new RelativeLayout(this);
            for (int id : new int[]{R.id.leftRL, R.id.rightRL}) {
                RelativeLayout side = new RelativeLayout(this);
                side.setId(id);
                root.addView(side);
            }
            setContentView(root);
        }

        @Override
        protected void findClass() {
        }

        @Override
        protected void findView() {
            findTopView();
            foundViews = leftRL != null;
        }

        @Override
        protected void initView() {
        }
    }

    @Test
    public void aBaseScreenClosesFromEitherSideOfItsTopBar() throws Exception {
        Activity top = host.top();
        top.startActivity(new Intent(top, TopBarScreen.class));
        TopBarScreen left = (TopBarScreen) host.runUntil(a -> a instanceof TopBarScreen, 5000);
        assertTrue("the views are found after the layout is loaded", left.foundViews);
        left.findViewById(R.id.leftRL).performClick();
        assertTrue(left.isFinishing());

        top.startActivity(new Intent(top, TopBarScreen.class));
        TopBarScreen right = (TopBarScreen) host.runUntil(a -> a instanceof TopBarScreen && a != left, 5000);
        right.findViewById(R.id.rightRL).performClick();
        assertTrue(right.isFinishing());
    }
}
