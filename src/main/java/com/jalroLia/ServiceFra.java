/*
 * Shows a paged list of services for one category under a drop-down filter and sort menu, fetching
 * rows through DownloadFromServerThird callbacks keyed by the request name "SelectMidForm" or
 * "antistop_main". onCreateView reads the two classify ids from the arguments and builds the menu
 * tabs. When tClassifyId is "0" the tabs are built at once; otherwise a first request fetches
 * filter types and the tabs are built when it answers. Either path ends in loadServices, whose
 * reply calls setupListView to install the list as the menu's content and create the adapter after
 * layout. Menu picks reach onItemClick, which updates the shopSql, screenSql or sortSql fragments
 * and calls reloadServices to fetch page one again, while pull-up loading appends later pages
 * using screenCondition and pageNo.
 */
package com.jalroLia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MyItemClickListener so the shop, type and sort views created in initTabs and
 * buildScreenTabs can report picks back through onItemClick; every handler reads and writes the
 * shared services list that ServiceAdapter displays.
 */
public class ServiceFra extends Fragment implements MyItemClickListener {
    /**
     * Rows shown by ServiceAdapter; loadServices and reloadServices replace its contents, while
     * loadMoreServices appends to it.
     */
    List<ServiceBean> services = new ArrayList<>();
    /**
     * Sort options, one per mystr entry, rebuilt each time the tabs are built, with only the first
     * marked as chosen.
     */
    List<ScreenBean> screenBeans = new ArrayList<>();
    /**
     * Filter types fetched by loadScreenTypes when tClassifyId is not "0". Each entry also keeps
     * the sql last chosen for it in onItemClick, and all of these are ORed into shopSql.
     */
    List<ScreenTypeBean> screenTypes = new ArrayList<>();
    private ServiceAdapter serviceAdapter;
    /**
     * Set in onAttach, which runs before onCreateView, so the helpers and views created there can
     * use it.
     */
    Context context;
    /**
     * Replaced by every request method with a new instance bound to that request's own callback.
     */
    protected DownloadFromServerThird mDownloadFromServerThird;
    private RelativeLayout tipsLayout;
    private SwipeRefreshView swipeRefreshView;
    private BitmapShowUtils bitmapUtils;
    private TargetManager targetManager;
    /**
     * Overwritten from the fragment arguments. Both ids are expected to be present, because
     * tClassifyId is dereferenced with equals on every path: "0" filters by Category_id =
     * oClassifyId, any other value by Product_type_id = tClassifyId.
     */
    private String oClassifyId = "";
    private String tClassifyId = "";
    /**
     * Kept parallel to tabViews: the title at index i labels the view at index i, and both lists
     * go together to setDropDownMenu.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    DropDownMenu dropDownMenu;
    /**
     * Filled only after layout, inside the Runnable posted in setupListView.
     */
    int menuHeight = 0;
    /**
     * One-based row index of the next page. It is derived from pageNo in loadMoreServices; for
     * example, pageNo 3 gives (3 - 1) * 10 + 1 = 21.
     */
    private int pageStart = 1;
    /**
     * Next page number to request. It starts at 2 because loadServices and reloadServices always
     * fetch page 1, and reloadServices resets it to 2.
     */
    private int pageNo = 2;
    private int pageSize = 10;
    /**
     * Suffix of and-clauses plus an optional order-by, built by reloadServices and reused by
     * loadMoreServices so later pages keep the same filters and order.
     */
    private String screenCondition = "";
    /**
     * Sort labels, parallel by index to sqlstr; the position reported by the sort view indexes
     * sqlstr in onItemClick.
     */
    public String mystr[] = {"推荐排序", "销量高", "好评多", "上门快", "价格低"};
    /**
     * Order-by suffixes appended after the where conditions. Index 0 is empty, so the first option
     * adds no ordering, which matches the initial empty sortSql.
     */
    public String sqlstr[] = {
            "",
            " order by s.SoldNumber desc",
            " order by sh.Honesties desc",
            " order by s.Fastest desc",
            " order by s.NowPrice asc"
    };
    /**
     * Each of these three fragments is set only by onItemClick and combined in reloadServices.
     */
    private String sortSql = "";
    private String screenSql = "";
    private String shopSql = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds only the DropDownMenu; the list content is attached later by
        // setupListView.
        View view = inflater.inflate(R.layout.jalrolia_popview, container, false);
        targetManager = new TargetManager();
        bitmapUtils = new BitmapShowUtils(context);
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        // Both classify ids must be in the arguments, since the null returned for a missing key
        // would fail at the first equals call.
        Bundle bundle = getArguments();
        oClassifyId = bundle.getString("oClassifyID");
        tClassifyId = bundle.getString("tClassifyID");
        // Starts the asynchronous chain that ends in setupListView, so the view returned here has
        // no list content until a server reply arrives.
        initTabs();
        return view;
    }

    /**
     * Fetches page 1 using only the base category condition, without screen, shop or sort clauses.
     * The reply replaces services and then builds the list view.
     */
    private void loadServices() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listvalues, String forSth) {
                // Replies for any other request name are ignored.
                if (forSth.equals("SelectMidForm")) {
                    // A null or empty reply leaves services as it was, and setupListView still
                    // runs and shows the tips layout when services is empty.
                    if (listvalues != null && listvalues.size() > 0) {
                        if (services.size() > 0) {
                            services.clear();
                        }
                        for (int i = 0; i < listvalues.size(); i++) {
                            ServiceBean serviceBean = new ServiceBean();
                            String ServeImage = listvalues.get(i).GetFieldValue("ServeImage");
                            String Name = listvalues.get(i).GetFieldValue("Name");
                            String ServerDetails = listvalues.get(i).GetFieldValue("ServerDetails");
                            String Id = listvalues.get(i).GetFieldValue("Id");
                            String Fastest = listvalues.get(i).GetFieldValue("Fastest");
                            String NowPrice = listvalues.get(i).GetFieldValue("NowPrice");
                            String unit = listvalues.get(i).GetFieldValue("unit");
                            String shopName = listvalues.get(i).GetFieldValue("shopName");
                            String SoldNumber = listvalues.get(i).GetFieldValue("SoldNumber");
                            String GoodRate = listvalues.get(i).GetFieldValue("GoodRate");
                            serviceBean.setServeImage(ServeImage);
                            serviceBean.setName(Name);
                            serviceBean.setServerDescribe(ServerDetails);
                            serviceBean.setId(Id);
                            serviceBean.setFastest(Fastest);
                            serviceBean.setNowPrice(NowPrice);
                            serviceBean.setUnit(unit);
                            serviceBean.setShopName(shopName);
                            serviceBean.setSoldNumber(SoldNumber);
                            serviceBean.setGoodRate(GoodRate);
                            services.add(serviceBean);
                        }
                    }
                    // Runs on every matching reply, so the menu always gets its content view even
                    // when no rows arrive.
                    setupListView();
                }
            }
        });
        // Chooses the column by tClassifyId, as in the other request methods; the id is
        // concatenated straight into the condition text.
        if (tClassifyId.equals("0")) {
            C.key.condition = "s.state=1 and s.Is_alive=1 and s.Category_id =" + oClassifyId;
        } else {
            C.key.condition = "s.state=1 and s.Is_alive=1 and s.Product_type_id =" + tClassifyId;
        }
        // The fourth argument is the start row, which is "1" here and pageStart in
        // loadMoreServices, and the fifth is the page size.
        mDownloadFromServerThird.downloadStart("SelectMidForm", C.key.condition, "", "1", String.valueOf(pageSize), "", "SelectMidForm");
    }

    /**
     * Requests the page after the rows already held, with the same condition suffix the last
     * reload used; it is reached only through scheduleLoadMore.
     */
    private void loadMoreServices() {
        // For example, pageNo 2 and pageSize 10 give pageStart 11.
        pageStart = (pageNo - 1) * pageSize + 1;
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listvalues, String forSth) {
                if (forSth.equals("SelectMidForm")) {
                    if (listvalues != null && listvalues.size() > 0) {
                        // pageNo advances only when a non-empty page arrives, so an empty reply
                        // leaves the next attempt on the same page.
                        pageNo++;
                        for (int i = 0; i < listvalues.size(); i++) {
                            ServiceBean serviceBean = new ServiceBean();
                            String ServeImage = listvalues.get(i).GetFieldValue("ServeImage");
                            String Name = listvalues.get(i).GetFieldValue("Name");
                            String ServerDetails = listvalues.get(i).GetFieldValue("ServerDetails");
                            String Id = listvalues.get(i).GetFieldValue("Id");
                            String Fastest = listvalues.get(i).GetFieldValue("Fastest");
                            String NowPrice = listvalues.get(i).GetFieldValue("NowPrice");
                            String unit = listvalues.get(i).GetFieldValue("unit");
                            String shopName = listvalues.get(i).GetFieldValue("shopName");
                            String SoldNumber = listvalues.get(i).GetFieldValue("SoldNumber");
                            String GoodRate = listvalues.get(i).GetFieldValue("GoodRate");
                            serviceBean.setServeImage(ServeImage);
                            serviceBean.setName(Name);
                            serviceBean.setServerDescribe(ServerDetails);
                            serviceBean.setId(Id);
                            serviceBean.setFastest(Fastest);
                            serviceBean.setNowPrice(NowPrice);
                            serviceBean.setUnit(unit);
                            serviceBean.setShopName(shopName);
                            serviceBean.setSoldNumber(SoldNumber);
                            serviceBean.setGoodRate(GoodRate);
                            services.add(serviceBean);
                        }
                        // Clearing the loading state lets SwipeRefreshView trigger onLoadMore
                        // again.
                        swipeRefreshView.setLoading(false);
                        serviceAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or null reply is treated as the end of the list.
                        Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                        swipeRefreshView.setLoading(false);
                    }
                }
            }
        });
        // screenCondition already starts with " and " or " order by "
        if (!TextUtils.isEmpty(screenCondition)) {
            // screenCondition comes from the last reloadServices call and is empty until a menu
            // pick has been made.
            if (tClassifyId.equals("0")) {
                C.key.condition = "s.state=1 and s.Is_alive=1 and s.Category_id =" + oClassifyId + screenCondition;
            } else {
                C.key.condition = "s.state=1 and s.Is_alive=1 and s.Product_type_id =" + tClassifyId + screenCondition;
            }
        } else {
            if (tClassifyId.equals("0")) {
                C.key.condition = "s.state=1 and s.Is_alive=1 and s.Category_id =" + oClassifyId;
            } else {
                C.key.condition = "s.state=1 and s.Is_alive=1 and s.Product_type_id =" + tClassifyId;
            }
        }
        // Requests only when services holds exactly pageStart - 1 rows, meaning every earlier page
        // came back full. With 10 rows and pageStart 11 the request goes out; after a short first
        // page of 7 rows, 8 differs from 11, so the end notice appears instead.
        if (services.size() + 1 == pageStart) {
            mDownloadFromServerThird.downloadStart("SelectMidForm", C.key.condition, "", String.valueOf(pageStart), String.valueOf(pageSize), "", "SelectMidForm");
        } else {
            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
            swipeRefreshView.setLoading(false);
        }
    }

    /**
     * Clears the tab lists first so that a repeated call does not duplicate tabs, then builds them
     * either synchronously or after loadScreenTypes answers.
     */
    private void initTabs() {  // 获取顶部的tab菜单
        if (tabTitles.size() > 0) {
            tabTitles.clear();
        }
        if (tabViews.size() > 0) {
            tabViews.clear();
        }
        if (screenTypes.size() > 0) {
            screenTypes.clear();
        }
        // With tClassifyId "0" there are always three fixed tabs: shop, one type view with a null
        // type id and index 0, and sort.
        if (tClassifyId.equals("0")) {
            tabTitles.add("服务商");
            tabTitles.add("筛选项");
            tabTitles.add("排序");
            ScreenShopView screenShopView = new ScreenShopView(context);
            screenShopView.setListener(this, oClassifyId, tClassifyId);
            tabViews.add(screenShopView.firstView());
            ScreenTypeView screenTypeView = new ScreenTypeView(context);
            screenTypeView.setListener(this, oClassifyId, null, "筛选项", 0);
            tabViews.add(screenTypeView.firstView());

            if (screenBeans.size() > 0) {
                screenBeans.clear();
            }
            // The first option is marked chosen, matching sortSql starting empty, which is the
            // same as sqlstr[0].
            for (int i = 0; i < mystr.length; i++) {
                ScreenBean screenServiceBean = new ScreenBean();
                screenServiceBean.setName(mystr[i]);
                if (i == 0) {
                    screenServiceBean.setIsChoose(1);
                } else {
                    screenServiceBean.setIsChoose(0);
                }
                screenBeans.add(screenServiceBean);
            }
            ScreenServiceView screenServiceView = new ScreenServiceView(context);
            screenServiceView.setListener(this, screenBeans);
            tabViews.add(screenServiceView.firstView());
            // Called only after all three tabs exist, so setupListView finds tabTitles and
            // tabViews complete.
            loadServices();
        } else {
            // The tabs for this case depend on the fetched filter types, so they are built in the
            // reply callback.
            loadScreenTypes();
        }
    }

    /**
     * Fetches the filter types for tClassifyId and appends them to screenTypes, which initTabs has
     * already cleared.
     */
    private void loadScreenTypes() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listvalues, String forSth) {
                if (forSth.equals("antistop_main")) {
                    if (listvalues != null && listvalues.size() > 0) {
                        for (int i = 0; i < listvalues.size(); i++) {
                            ScreenTypeBean screenTypeBean = new ScreenTypeBean();
                            String name = listvalues.get(i).GetFieldValue("name");
                            screenTypeBean.setId(listvalues.get(i).GetFieldValue("Id"));
                            screenTypeBean.setTitle(name);
                            screenTypes.add(screenTypeBean);
                        }
                        // Both branches build the tabs, so a null or empty reply still gives the
                        // shop and sort tabs.
                        buildScreenTabs();
                    } else {
                        buildScreenTabs();
                    }
                }
            }
        });
        C.key.condition = "tClassifyID =" + tClassifyId;
        // Uses the three-argument overload of downloadStart, with no paging arguments.
        mDownloadFromServerThird.downloadStart("antistop_main", C.key.condition, "antistop_main");
    }

    /**
     * Tab order is shop, then one tab per screen type, then sort, so screen type i sits at tab i +
     * 1. The index i passed to each ScreenTypeView equals that type's position in screenTypes,
     * which onItemClick indexes.
     */
    private void buildScreenTabs() {
        tabTitles.add("服务商");
        ScreenShopView screenShopView = new ScreenShopView(context);
        screenShopView.setListener(this, oClassifyId, tClassifyId);
        tabViews.add(screenShopView.firstView());
        for (int i = 0; i < screenTypes.size(); i++) {
            tabTitles.add(screenTypes.get(i).getTitle());
            ScreenTypeView screenTypeView = new ScreenTypeView(context);
            screenTypeView.setListener(this, oClassifyId, screenTypes.get(i).getId(), screenTypes.get(i).getTitle(), i);
            tabViews.add(screenTypeView.firstView());
        }
        // Each title added here gets exactly one view below, which keeps tabTitles and tabViews
        // the same length.
        tabTitles.add("排序");
        if (screenBeans.size() > 0) {
            screenBeans.clear();
        }
        for (int i = 0; i < mystr.length; i++) {
            ScreenBean screenServiceBean = new ScreenBean();
            screenServiceBean.setName(mystr[i]);
            if (i == 0) {
                screenServiceBean.setIsChoose(1);
            } else {
                screenServiceBean.setIsChoose(0);
            }
            screenBeans.add(screenServiceBean);
        }
        ScreenServiceView screenServiceView = new ScreenServiceView(context);
        screenServiceView.setListener(this, screenBeans);
        tabViews.add(screenServiceView.firstView());
        // Loads the first page only after the tabs are complete, because its reply hands them to
        // the menu.
        loadServices();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Inflates a new content view on each call and replaces the tipsLayout and swipeRefreshView
     * references that reloadServices later toggles.
     */
    private void setupListView() {
        final View v = LayoutInflater.from(context).inflate(R.layout.aa_view, null);
        tipsLayout = (RelativeLayout) v.findViewById(R.id.rl_tips);
        swipeRefreshView = (SwipeRefreshView) v.findViewById(R.id.srl);
        final ListView lv = (ListView) v.findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The service Id goes into the transfer parameters, and TargetManager.judge
                // receives the target string and these parameters.
                Map TP = new HashMap();
                // No header views are added to the list, so the click position is the index into
                // services.
                String otherData = "ServiceDetailsPage:Id=" + services.get(position).getId();
                TP.put("transferParams", otherData);
                String oactionTarget = "goto:ServiceDetailsPage,Cus_ServiceDetailsForm";
                targetManager.judge(context, oactionTarget, TP, null);
            }
        });
        // An empty list shows the tips layout in place of the list.
        if (services.size() == 0) {
            tipsLayout.setVisibility(View.VISIBLE);
            swipeRefreshView.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.GONE);
            swipeRefreshView.setVisibility(View.VISIBLE);
        }
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // The same 10 as pageSize.
        swipeRefreshView.setItemCount(10);
        swipeRefreshView.measure(0, 0);
        // A pull-down refresh does not reload any data; it only stops the spinner after the delay.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scheduleStopRefresh();
            }
        });
        swipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scheduleLoadMore();
            }
        });
        // Installs the tabs and this content view into the menu before the list has an adapter.
        dropDownMenu.setDropDownMenu(tabTitles, tabViews, v);
        // Posted so that it runs after layout, when getHeight returns the measured menu height.
        dropDownMenu.post(new Runnable() {
            @Override
            public void run() {
                menuHeight = dropDownMenu.getHeight();
                // The first measured height is kept application-wide and reused by later instances
                // instead of their own measurement.
                if (MyApplication.Cus_Bz_SelectHeight == 0) {
                    MyApplication.Cus_Bz_SelectHeight = menuHeight;
                }
                // The adapter exists only once this runs, which is why reloadServices checks
                // serviceAdapter for null.
                serviceAdapter = new ServiceAdapter();
                lv.setAdapter(serviceAdapter);
                RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.myview);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                // List area height is the screen height minus the menu height, Cus_Bz_Height and
                // 80dp. For example, 1920 - 150 - 200 - 240 (80dp at density 3) gives 1330. Since
                // the stored height was just set from menuHeight when it was zero, the fallback
                // applies only if menuHeight itself is 0.
                lp.height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                        - (MyApplication.Cus_Bz_SelectHeight == 0 ? menuHeight : MyApplication.Cus_Bz_SelectHeight)
                        - MyApplication.Cus_Bz_Height
                        - dptopx(context, 80);
                rl.setLayoutParams(lp);
            }
        });
    }

    /**
     * Waits 3000 ms on a Handler bound to the calling thread's looper before loading the next
     * page, so the reply handling runs later on that thread.
     */
    private void scheduleLoadMore() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Update data
                loadMoreServices();
            }
        }, 3000);
    }

    /**
     * Only clears the refresh spinner after 3000 ms, if it is still showing.
     */
    private void scheduleStopRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }
            }
        }, 3000);
    }

    /**
     * Converts dp to pixels by the display density, adding 0.5 before truncating to round to the
     * nearest pixel; for example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public int dptopx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The flag selects which filter fragment a pick changes. Each handled branch updates the tab
     * text, closes the menu and reloads page 1, and any other flag value does nothing.
     */
    @Override
    public void onItemClick(View view, int flag, String str, int position, String sql) {
        switch (flag) {
            case 777:
                // Reset here so the value is rebuilt from scratch, either from this pick alone or
                // from every type's stored sql.
                shopSql = "";
                dropDownMenu.setTabText(str);
                dropDownMenu.closeMenu();
                // With tClassifyId "0" the picked sql replaces shopSql directly.
                if (tClassifyId.equals("0")) {
                    shopSql = sql;
                } else {
                    // Stores the pick on its type, then ORs every non-empty type sql in list
                    // order. For example, types holding "x=1", "" and "y=2" give "x=1 or y=2".
                    screenTypes.get(position).setSql(sql);
                    for (int i = 0; i < screenTypes.size(); i++) {
                        if (TextUtils.isEmpty(shopSql)) {
                            if (!TextUtils.isEmpty(screenTypes.get(i).getSql())) {
                                shopSql += screenTypes.get(i).getSql();
                            }
                        } else {
                            if (!TextUtils.isEmpty(screenTypes.get(i).getSql())) {
                                shopSql += " or " + screenTypes.get(i).getSql();
                            }
                        }
                    }
                }
                reloadServices();
                break;
            case 888:
                dropDownMenu.setTabText(str);
                dropDownMenu.closeMenu();
                // position must be 0 to 4, the valid range of sqlstr.
                sortSql = sqlstr[position];
                reloadServices();
                break;
            case 999:
                // An empty pick restores the default tab title.
                if (TextUtils.isEmpty(str)) {
                    dropDownMenu.setTabText("服务商");
                } else {
                    dropDownMenu.setTabText(str);
                }
                dropDownMenu.closeMenu();
                screenSql = sql;
                reloadServices();
                break;
        }
    }

    /**
     * Rebuilds the condition suffix from all three fragments and fetches page 1 again. Unlike
     * loadServices, a non-null empty reply clears services, so the tips layout appears.
     */
    private void reloadServices() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listvalues, String forSth) {
                if (forSth.equals("SelectMidForm")) {
                    if (listvalues != null) {
                        if (services.size() > 0) {
                            services.clear();
                        }
                        for (int i = 0; i < listvalues.size(); i++) {
                            ServiceBean serviceBean = new ServiceBean();
                            String ServeImage = listvalues.get(i).GetFieldValue("ServeImage");
                            String Name = listvalues.get(i).GetFieldValue("Name");
                            String ServerDetails = listvalues.get(i).GetFieldValue("ServerDetails");
                            String Id = listvalues.get(i).GetFieldValue("Id");
                            String Fastest = listvalues.get(i).GetFieldValue("Fastest");
                            String NowPrice = listvalues.get(i).GetFieldValue("NowPrice");
                            String unit = listvalues.get(i).GetFieldValue("unit");
                            String shopName = listvalues.get(i).GetFieldValue("shopName");
                            String SoldNumber = listvalues.get(i).GetFieldValue("SoldNumber");
                            String GoodRate = listvalues.get(i).GetFieldValue("GoodRate");
                            serviceBean.setServeImage(ServeImage);
                            serviceBean.setName(Name);
                            serviceBean.setServerDescribe(ServerDetails);
                            serviceBean.setId(Id);
                            serviceBean.setFastest(Fastest);
                            serviceBean.setNowPrice(NowPrice);
                            serviceBean.setUnit(unit);
                            serviceBean.setShopName(shopName);
                            serviceBean.setSoldNumber(SoldNumber);
                            serviceBean.setGoodRate(GoodRate);
                            services.add(serviceBean);
                        }
                        // Still null if the Runnable posted in setupListView has not run yet.
                        if (serviceAdapter != null) {
                            serviceAdapter.notifyDataSetChanged();
                        }
                        // Toggles the views captured by the last setupListView call.
                        if (services.size() == 0) {
                            tipsLayout.setVisibility(View.VISIBLE);
                            swipeRefreshView.setVisibility(View.GONE);
                        } else {
                            tipsLayout.setVisibility(View.GONE);
                            swipeRefreshView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // For example, screenSql "a", shopSql "b" and the lowest-price sort give " and (a) and (b)
        // order by s.NowPrice asc".
        screenCondition = "";
        if (!TextUtils.isEmpty(screenSql)) {
            screenCondition = " and (" + screenSql + ")";
        }
        if (!TextUtils.isEmpty(screenCondition)) {
            if (!TextUtils.isEmpty(shopSql)) {
                screenCondition = " and (" + screenSql + ") and (" + shopSql + ")";
            }
        } else {
            if (!TextUtils.isEmpty(shopSql)) {
                screenCondition = " and (" + shopSql + ")";
            }
        }
        // The order-by is appended last so that it follows all where clauses.
        if (!TextUtils.isEmpty(sortSql)) {
            screenCondition = screenCondition + sortSql;
        }
        // Page 1 is requested below, so the next load-more asks for page 2.
        pageNo = 2;
        if (tClassifyId.equals("0")) {
            // The condition is passed directly here, while loadMoreServices rebuilds it from
            // screenCondition.
            mDownloadFromServerThird.downloadStart("SelectMidForm", "s.state=1 and s.Is_alive=1 and s.Category_id =" + oClassifyId + screenCondition, "", "1", String.valueOf(pageSize), "", "SelectMidForm");
        } else {
            mDownloadFromServerThird.downloadStart("SelectMidForm", "s.state=1 and s.Is_alive=1 and s.Product_type_id =" + tClassifyId + screenCondition, "", "1", String.valueOf(pageSize), "", "SelectMidForm");
        }
    }

    /**
     * Reads services directly, so any change to that list needs notifyDataSetChanged before the
     * list shows it; the item id is just the position.
     */
    public class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int i) {
            return services.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHold viewHold;
            // Inflates and caches the child views only for a new row, and recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.serve_item, null);
                viewHold = new ViewHold();
                viewHold.service_name = (TextView) convertView.findViewById(R.id.service_name);
                viewHold.service_image = (ImageView) convertView.findViewById(R.id.service_image);
                viewHold.service_faster = (TextView) convertView.findViewById(R.id.service_faster);
                viewHold.fasterHint = (TextView) convertView.findViewById(R.id.service_faster2);
                viewHold.service_describe = (TextView) convertView.findViewById(R.id.service_describe);
                viewHold.service_price = (TextView) convertView.findViewById(R.id.service_price);
                viewHold.service_shopname = (TextView) convertView.findViewById(R.id.service_shopname);
                viewHold.service_goodrate = (TextView) convertView.findViewById(R.id.service_goodrate);
                viewHold.service_sell = (TextView) convertView.findViewById(R.id.service_sell);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            ServiceBean serviceBean = (ServiceBean) getItem(i);
            bitmapUtils.showImageLoaderBitmap(serviceBean.getServeImage(), viewHold.service_image);
            viewHold.service_name.setText(serviceBean.getName() + "");
            // An empty fastest value shows fixed promotional texts in place of the hours.
            if (!TextUtils.isEmpty(serviceBean.getFastest())) {
                viewHold.service_faster.setText(serviceBean.getFastest() + "小时");
                viewHold.fasterHint.setText("最快上门");
            } else {
                viewHold.service_faster.setText("优惠多多");
                viewHold.fasterHint.setText("在线下单");
            }
            // The pattern removes every whitespace character, including inner spaces and line
            // breaks, so the description shows as one unbroken line.
            viewHold.service_describe.setText(serviceBean.getServerDescribe().trim().replaceAll("\\s*", "") + "");
            viewHold.service_price.setText(serviceBean.getNowPrice() + serviceBean.getUnit());
            viewHold.service_shopname.setText(serviceBean.getShopName() + "");
            if (!TextUtils.isEmpty(serviceBean.getGoodRate())) {
                // GoodRate is read as a fraction and must parse as a number; for example, "0.956"
                // becomes 95.6 and displays as 96%.
                double rate = Double.parseDouble(serviceBean.getGoodRate()) * 100;
                viewHold.service_goodrate.setText("好评" + Math.round(rate) + "%");
            } else {
                viewHold.service_goodrate.setText("暂无好评");
            }
            viewHold.service_sell.setText("已售" + serviceBean.getSoldNumber());
            return convertView;
        }

        /**
         * Holds a row's child views so getView skips repeated findViewById calls on recycled rows.
         */
        public class ViewHold {
            public ImageView service_image;
            public TextView service_name;
            public TextView service_faster;
            private TextView fasterHint;
            public TextView service_describe;
            public TextView service_price;
            public TextView service_shopname;
            public TextView service_goodrate;
            public TextView service_sell;
        }
    }
}
