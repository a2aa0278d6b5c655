package com.jalroLia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymevo.yd.R;
import com.cymevo.yd.StartHost;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.pellaDex.control.BaseActivity;
import com.rennonia.base.bean.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Service catalogues: ServiceFra in Cus_ServiceForm with its filters (ScreenShopView,
 * ScreenTypeView, ScreenServiceView), the news lists of ServiceFraForNews in
 * Cus_NewsMainListForm, and the date filter ScreenTimeView of the money journal.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {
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

    /** The views with this id under root, in the order of the tree. */
    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Names of the services the catalogue lists, in order. */
    private static List<String> services(Activity page) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) page.findViewById(R.id.lv);
        if (list == null || list.getAdapter() == null || page.findViewById(R.id.srl).getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ServiceBean) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private void service(String id, String name, String shop, String keyword, String price, String sold) throws Exception {
        host.serverRow("ServerDetails", "Id", id, "Name", name, "NowPrice", price, "unit", "/h", "Shop_id", shop,
                "Category_id", "2", "Product_type_id", "21", "keywords", keyword, "SoldNumber", sold, "state", "1",
                "Is_alive", "1", "ServerDetails", name, "GoodRate", "0.9", "Fastest", "2");
    }

    @Test
    public void theCatalogueListsTheCategorysServicesAndItsFiltersNarrowAndSortThem() throws Exception {
        host.serverRow("Shop", "Id", "7", "Name", "Clean Shop", "oShopType", "2", "Honesties", "1");
        host.serverRow("Shop", "Id", "8", "Name", "Bright Shop", "oShopType", "2", "Honesties", "2");
        service("5", "Window cleaning", "7", "4", "30", "12");
        service("6", "Oven cleaning", "8", "3", "45", "30");
        host.serverRow("ServiceCatalogue", "Id", "1", "title", "Windows", "icon", "w.png", "oClassifyID", "2",
                "tClassifyID", "21");
        host.serverRow("antistop_minor", "Id", "4", "title", "Glass", "oClassifyID", "2");
        host.serverRow("antistop_minor", "Id", "3", "title", "Oven", "oClassifyID", "2");
        host.server.store.defineView("SelectMidForm", "select s.*, sh.Name shopName from ServerDetails s"
                + " left join Shop sh on sh.Id = s.Shop_id");

        Activity page = host.open("ServiceCatalogue", "Cus_ServiceForm", "ServiceCatalogue:oClassifyID=2");
        host.runUntil(a -> services(a).size() == 2, 10000);

        // sorting: most sold first
        host.click(page, "排序");
        tapRow((ListView) page.findViewById(R.id.screen_list), 1);
        host.runUntil(a -> services(a).get(0).equals("Oven cleaning"), 10000);

        // the shop filter: only Clean Shop
        View root = page.findViewById(android.R.id.content);
        AdapterView<?> shops = (AdapterView<?>) all(root, R.id.screen_gridview).get(0);
        host.runUntil(a -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2, 10000);
        tapRow(shops, "Clean Shop".equals(((ScreenShopBean) shops.getAdapter().getItem(0)).getName()) ? 0 : 1);
        all(root, R.id.tv_ok).get(0).performClick();
        host.runUntil(a -> services(a).size() == 1, 10000);
        assertEquals("Window cleaning", services(page).get(0));

        // the keyword filter as well: the Oven keyword has no service at Clean Shop
        AdapterView<?> keywords = (AdapterView<?>) all(root, R.id.screen_gridview).get(1);
        host.runUntil(a -> keywords.getAdapter() != null && keywords.getAdapter().getCount() == 2, 10000);
        tapRow(keywords, "Oven".equals(((ScreenTypeBean) keywords.getAdapter().getItem(0)).getTitle()) ? 0 : 1);
        all(root, R.id.tv_ok).get(1).performClick();
        host.runUntil(a -> a.findViewById(R.id.rl_tips).getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, services(page).size());
    }

    @Test
    public void theNewsOfAColumnAreListed() throws Exception {
        host.serverRow("newsclassily", "Id", "1", "title", "Health", "classilyid", "3", "index", "1");
        host.serverRow("news", "Id", "1", "ClassifyID", "3", "title", "Sleep well", "addtime", "2024-01-01",
                "comeform", "Daily", "type", "1", "discussmuch", "2");
        host.serverRow("news", "Id", "2", "ClassifyID", "4", "title", "Other column", "addtime", "2024-01-01",
                "comeform", "Daily", "type", "1", "discussmuch", "0");
        Activity page = host.open("news", "Cus_NewsMainListForm", null);
        host.runUntil(a -> {
            ListView list = (ListView) a.findViewById(R.id.main_activity_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        }, 10000);
        ListView list = (ListView) page.findViewById(R.id.main_activity_listview);
        assertEquals("Sleep well", ((Result) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void theJournalsDateFilterKeepsTheRecentRecords() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        host.serverRow("RecordForm", "Id", "1", "uId", "-1", "count", "10", "createdate", today,
                "enddate", today, "recordWay", "1");
        host.serverRow("RecordForm", "Id", "2", "uId", "-1", "count", "20", "createdate", "2000-01-01",
                "enddate", "2000-01-01", "recordWay", "1");
        Activity page = host.open("journal", "Cus_JalroLiaJournal", null);
        host.runUntil(a -> records(a) == 2, 10000);

        host.click(page, "全部");
        page.findViewById(R.id.tv_near7).performClick();
        host.runUntil(a -> records(a) == 1, 10000);
        assertEquals(1, records(page));
    }

    private static int records(Activity a) {
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) a.findViewById(R.id.ptrrv);
        return list == null || list.getRecyclerView().getAdapter() == null ? -1
                : list.getRecyclerView().getAdapter().getItemCount();
    }
}
