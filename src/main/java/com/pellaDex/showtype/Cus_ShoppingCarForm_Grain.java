/*
 * Shows the user's cart as a list of shop groups, each holding its cart items, and lets the user
 * check items, change quantities, delete one item or the whole cart, and go on to checkout.
 * setForm builds the views and loads page one. loadFirstPage and loadNextPage turn downloaded rows
 * into ServiceBean objects, which are kept both in the flat cartServices list and in per-shop
 * JalroLia_OrderBean groups in shopOrders. The two adapters draw shopOrders, and their buttons
 * start uploads whose results come back in uploadResponse, which updates the lists, totalPrice and
 * totalText according to the upload sign. Quantity and delete actions tell uploadResponse which
 * item or shop is affected through the shared selectedPosition, newBuyCount and removedShopIndex
 * fields, so each of these must be set before its upload starts.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.JalroLia_OrderBean;
import com.jalroLia.ServiceBean;
import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.ShoppingCartBean;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 购物车列表
 */
public class Cus_ShoppingCarForm_Grain extends ParentForm implements UploadDataIf {

    private SwipeRefreshView refreshLayout;//刷新
    private ListView shopListView;
    private RelativeLayout emptyTipsLayout;
    private BitmapShowUtils imageLoader;
    /**
     * Sends cart changes to the server. This form is its callback, so each result arrives in
     * uploadResponse together with the sign that was passed to uploadStart.
     */
    private UploadToServer uploader;
    private ImageView backButton;
    private TextView totalText;
    private TextView commitButton;
    private RelativeLayout goHomeLayout;
    private TextView firstTabView;
    private TextView secondTabView;
    private TextView thirdTabView;
    /**
     * Flat list of every loaded cart item across all shops. Its size is what loadNextPage uses to
     * decide whether the previous page came back full.
     */
    List<ServiceBean> cartServices = new ArrayList<>();
    /**
     * One group per shop, in the order each shop first appears. The shop row positions of
     * MainServiceItemAdapter and the first part of selectedPosition both index into this list.
     */
    List<JalroLia_OrderBean> shopOrders = new ArrayList<>();
    /**
     * Assigned only when loadFirstPage receives rows. The check, quantity and delete callbacks
     * refresh it after they change shopOrders or any check state.
     */
    private MainServiceItemAdapter mainAdapter;
    /**
     * Each shop row's getView overwrites this, so it refers to the item adapter of the row drawn
     * last.
     */
    private ShoppingCarServiceItemAdapter serviceAdapter;
    /**
     * Holds the shop index and the item index of the item that a quantity or delete upload is for,
     * written as "shopIndex;itemIndex". For example, "1;0" is the first item of the second shop.
     * uploadResponse splits it on the semicolon.
     */
    private String selectedPosition = "";
    /**
     * Quantity sent with the latest add or reduce upload. It is written into the item only when
     * that upload reports success.
     */
    private int newBuyCount = 0;
    /**
     * Position of the shop group whose delete was confirmed. That group is removed from shopOrders
     * when the deleteShopAll upload succeeds.
     */
    private int removedShopIndex = 0;
    /**
     * Comma-terminated cart ids built by collectCheckedIds. During checkout it holds the ids of
     * all shops joined together.
     */
    private String checkedCartIds = "";
    private TextView clearAllButton;
    /**
     * 1-based number of the first row that the next load-more request asks for.
     */
    private int pageStart = 1;
    /**
     * Number of the next page to request. It starts at 2 because loadFirstPage always fetches page
     * one, and it rises only when a page returns rows.
     */
    private int pageNumber = 2;
    /**
     * Rows per page. It is used both in requests and in the start-row formula of loadNextPage.
     */
    private int pageSize = 10;
    /**
     * Records which tab is selected: 0, 1 or 2. With 2, amounts come from integral instead of
     * NowPrice and are labeled 积分 instead of 元.
     */
    private int goodsType = 0;// 2代表积分商品
    /**
     * Running amount shown in totalText. Each checked item adds price times quantity, rounded to
     * two decimals.
     */
    private double totalPrice = 0;
    /**
     * Server filter for the current tab, passed with every page request.
     */
    private String filterClause = "p.is_housekeeping=0";
    /**
     * Rounds to two decimals. The US symbols keep a dot as the decimal separator, so
     * Double.parseDouble can read the formatted text back whatever the device locale is.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    MyApplication app;
    private View rootView;
    /**
     * Locally stored cart entry of type account. Its target and transfer parameters drive
     * checkout, and it stays null when no such entry exists.
     */
    ShoppingCartBean accountCart;
    private TargetManager targetManager;

    /**
     * Creates the helpers, looks up the account cart, then builds the views. initViews must run
     * before addView because it creates rootView; it also starts the first page download.
     */
    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        uploader = new UploadToServer(context, this);
        app = ((MyApplication) context.getApplicationContext());
        imageLoader = new BitmapShowUtils(context);

        findAccountCartAction();
        initViews();
        matrix.addView(rootView);
    }

    /**
     * Scans the locally stored cart entries and keeps the one whose type is account. If there are
     * several, the last one wins; if there are none, accountCart keeps its previous value.
     */
    private void findAccountCartAction() {
        targetManager = new TargetManager();
        List<ShoppingCartBean> shoppingCartBeanList = sqLite.getShoppingCartAction();
        for (ShoppingCartBean cartBean : shoppingCartBeanList) {
            if ("account".equals(cartBean.getType())) {
                accountCart = cartBean;
            }
        }
    }

    /**
     * Inflates the layout, wires every button and the refresh control, and ends by requesting page
     * one.
     */
    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.grain_shoppingcar);
        backButton = ((ImageView) rootView.findViewById(R.id.backImg));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                MyApp.DeleteActivity
                        .remove(MyApp.DeleteActivity.size() - 1);
            }
        });
        clearAllButton = (TextView) rootView.findViewById(R.id.tv_clearAll);
        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for confirmation here; the delete upload starts from the dialog's
                // positive button.
                confirmClearCart();
            }
        });
        shopListView = (ListView) rootView.findViewById(R.id.listview);
        totalText = (TextView) rootView.findViewById(R.id.tv_Free);
        commitButton = (TextView) rootView.findViewById(R.id.go_comit);
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account cart entry the button does nothing, because that entry
                // supplies the checkout target.
                if (accountCart != null) {
                    // Every shop group is scanned for checked items.
                    String allIds = "";
                    for (int s = 0; s < shopOrders.size(); s++) {
                        collectCheckedIds(s);
                        // collectCheckedIds resets checkedCartIds on each call, so the ids of
                        // every shop are gathered here into allIds. For example, shop 0 giving
                        // "5," and shop 1 giving "9," yields "5,9,".
                        allIds += checkedCartIds;
                    }
                    checkedCartIds = allIds;
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    if (!TextUtils.isEmpty(checkedCartIds)) {
                        // Drops the trailing comma and appends the ids, in parentheses, to the
                        // account cart's transfer parameters. For example, "5,9," becomes "
                        // (5,9)".
                        parameters.put("transferParams", accountCart.getTransferParams() + " (" + checkedCartIds.substring(0, checkedCartIds.length() - 1) + ")");
                        targetManager.judge(context, accountCart.getTarget(), parameters, null);
                        // Stores totalPrice as Java's plain double text (for example 37.5, not
                        // 37.50) and the tab type as a string, under payfee and goodstype.
                        MyApp.cacheValue.put("payfee", "" + totalPrice);
                        MyApp.cacheValue.put("goodstype", goodsType+"");
                    } else {
                        // Nothing is checked in any shop, so checkout is refused with a toast.
                        Toast.makeText(context, "至少选择一个商品", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        goHomeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gohome);
        goHomeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> parameters = new HashMap<String, Object>();
                // Navigates with a fixed home target string and an empty parameter map.
                targetManager.judge(context, "homepage:tabBarHM_PMac,tabBarForm,0", parameters, null);
            }
        });

        emptyTipsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tips);

        refreshLayout = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshLayout.setItemCount(10);
        refreshLayout.measure(0, 0);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down only stops the spinner after three seconds. It does not reload the
                // list; onResume and the tab buttons do that.
                scheduleStopRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more waits three seconds before fetching the next page.
                scheduleLoadMore();
            }
        });
        firstTabView = (TextView) rootView.findViewById(R.id.tv_button1);
        firstTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab that is already selected does nothing. Otherwise it clears the lists,
                // shows itself red with white text and the other two white with black text, resets
                // paging and reloads with its own filter.
                if (goodsType != 0) {
                    goodsType = 0;
                    reBack();
                    firstTabView.setBackgroundResource(R.drawable.grid_text_back_red);
                    firstTabView.setTextColor(context.getResources().getColor(R.color.white));
                    secondTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    secondTabView.setTextColor(context.getResources().getColor(R.color.black));
                    thirdTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    thirdTabView.setTextColor(context.getResources().getColor(R.color.black));
                    // Paging returns to page one, so the next load-more starts at row 11 again.
                    pageStart = 1;
                    pageNumber = 2;
                    filterClause = "p.is_housekeeping=0";
                    loadFirstPage();
                }
            }
        });
        secondTabView = (TextView) rootView.findViewById(R.id.tv_button2);
        secondTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch as the first tab, selecting type 1 with its own filter.
                if (goodsType != 1) {
                    goodsType = 1;
                    reBack();
                    firstTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    firstTabView.setTextColor(context.getResources().getColor(R.color.black));
                    secondTabView.setBackgroundResource(R.drawable.grid_text_back_red);
                    secondTabView.setTextColor(context.getResources().getColor(R.color.white));
                    thirdTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    thirdTabView.setTextColor(context.getResources().getColor(R.color.black));
                    pageStart = 1;
                    pageNumber = 2;
                    filterClause = "p.is_housekeeping=1 or p.is_housekeeping=3";
                    loadFirstPage();
                }
            }
        });
        thirdTabView = (TextView) rootView.findViewById(R.id.tv_button3);
        thirdTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch again, selecting type 2, under which prices and totals use integral.
                if (goodsType != 2) {
                    goodsType = 2;
                    reBack();
                    firstTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    firstTabView.setTextColor(context.getResources().getColor(R.color.black));
                    secondTabView.setBackgroundResource(R.drawable.grid_text_back_white);
                    secondTabView.setTextColor(context.getResources().getColor(R.color.black));
                    thirdTabView.setBackgroundResource(R.drawable.grid_text_back_red);
                    thirdTabView.setTextColor(context.getResources().getColor(R.color.white));
                    pageStart = 1;
                    pageNumber = 2;
                    filterClause = "p.is_housekeeping=2";
                    loadFirstPage();
                }
            }
        });

        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the form resets paging, empties the lists and the total, and reloads page
        // one. Check marks and the running total therefore do not survive a resume.
        pageStart = 1;
        pageNumber = 2;
        reBack();
        loadFirstPage();
    }

    /**
     * This clears the running total and both lists. totalText is checked for null because it is
     * only assigned in initViews.
     */
    public void reBack() {
        totalPrice = 0;
        cartServices.clear();
        shopOrders.clear();
        if (totalText != null) {
            // The label is reset to a bare 0 with no unit; later updates append 元 or 积分.
            totalText.setText("0");
        }
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上拉加载执行流程
     */
    private void scheduleLoadMore() {
        // new Handler() posts to the looper of the thread that creates it, so loadNextPage runs on
        // that thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextPage();
            }
        }, 3000);
    }

    private void scheduleStopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check keeps a spinner that has already stopped from being touched again.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 3000);
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Converts the page number into a 1-based start row. With pageSize 10 and pageNumber 2,
        // pageStart = (2 - 1) * 10 + 1 = 11.
        pageStart = (pageNumber - 1) * pageSize + 1;
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> downloadDataList, String downloadSign) {
                // The downloader answers with the sign given to downloadStart; replies with any
                // other sign are ignored.
                if (downloadSign.equals("Grain_shoppingcar")) {
                    if (downloadDataList != null && downloadDataList.size() > 0) {
                        // The page number advances only on a non-empty reply, so pageStart keeps
                        // pointing at the first row not yet loaded. After page 2, for example, the
                        // next call asks for row 21.
                        pageNumber++;// 每成功加载一次 使记录加一
                        Map<String, String> shopRecordMap = new HashMap<>();
                        for (int i = 0; i < downloadDataList.size(); i++) {
                            ServiceBean service = new ServiceBean();
                            // Each field of a row is read by name. The shop id is stored as both
                            // the order id and the shop id of the item.
                            String shopID = downloadDataList.get(i).GetFieldValue("shopID");
                            String shoppingCarID = downloadDataList.get(i).GetFieldValue("Id");
                            String imageUrl = downloadDataList.get(i).GetFieldValue("ServiceImage");
                            String productName = downloadDataList.get(i).GetFieldValue("ServiceName");
                            String price = downloadDataList.get(i).GetFieldValue("NowPrice");
                            String count = downloadDataList.get(i).GetFieldValue("buyCount");
                            String productID = downloadDataList.get(i).GetFieldValue("ServiceID");
                            String unit = downloadDataList.get(i).GetFieldValue("unit");
                            String integral = downloadDataList.get(i).GetFieldValue("integral");
                            service.setIntegral(integral);
                            service.setOrderID(shopID);
                            service.setServeImage(imageUrl);
                            service.setId(productID);
                            service.setName(productName);
                            service.setNowPrice(price);
                            service.setBuyCount(count);
                            service.setUnit(unit);
                            service.setShop_id(shopID);
                            service.setShoppingCarID(shoppingCarID);
                            // New items start unchecked, so adding a page leaves totalPrice
                            // unchanged.
                            service.setCheck(false);
                            cartServices.add(service);
                            // Appends the item to an existing group when its shop already appeared
                            // on an earlier page; otherwise a new group is created at the end of
                            // shopOrders.
                            shopOrderFor(shopID, downloadDataList.get(i).GetFieldValue("shopName")).getServiceList().add(service);
                        }

                        // setLoading(false) ends the load-more indicator in both branches.
                        refreshLayout.setLoading(false);
                        mainAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                        refreshLayout.setLoading(false);
                    }
                }
            }
        });

        // Fetches only if every earlier page was full. With 10 items loaded, 10 + 1 equals start
        // row 11 and the request goes out. With 7 items, 8 differs from 11, so the end of the list
        // is reported without a request.
        if (cartServices.size() + 1 == pageStart) {
            downloader.downloadStart("Grain_shoppingcar", filterClause, "", String.valueOf(pageStart), String.valueOf(pageSize), "", "Grain_shoppingcar");
        } else {
            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
            refreshLayout.setLoading(false);
        }
    }


    /**
     * Asks before clearing. On confirm it uploads the user id under uId with sign deleteAll, and
     * uploadResponse empties the screen once the server reports success.
     */
    private void confirmClearCart() {
        AlertDialog deleteDialog = new AlertDialog.Builder(context).setMessage("您确定要删除本购物车内所有项目吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] keys = new String[]{"uId"};
                        String[] values = new String[]{app.getUserID()};
                        List<String> datafieldsList = Arrays.asList(keys);
                        List<String> valuesList = Arrays.asList(values);
                        uploader.uploadStart("DeleteServiceMidForm", "Id", "", "newForm", datafieldsList, valuesList, "deleteAll", "数据删除中...", Const.ONLY_ONE_TIME);
                    }
                }).create();
        deleteDialog.show();
    }

    /**
     * Always requests rows starting at 1 with the current filter. On a non-empty reply it replaces
     * both lists instead of appending to them.
     */
    private void loadFirstPage() {
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> downloadDataList, String downloadSign) {
                if (downloadSign.equals("Grain_shoppingcar")) {
                    if (downloadDataList != null && downloadDataList.size() > 0) {
                        // Rows exist, so the empty-cart tip is hidden and the list is shown.
                        emptyTipsLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        shopListView.setVisibility(View.VISIBLE);
                        // The lists are cleared inside the callback, so the previous content stays
                        // visible until the reply arrives.
                        if (cartServices.size() > 0) cartServices.clear();
                        if (shopOrders.size() > 0) shopOrders.clear();
                        Map<String, String> shopRecordMap = new HashMap<>();
                        for (int i = 0; i < downloadDataList.size(); i++) {
                            ServiceBean service = new ServiceBean();
                            String shopID = downloadDataList.get(i).GetFieldValue("shopID");
                            String shoppingCarID = downloadDataList.get(i).GetFieldValue("Id");
                            String imageUrl = downloadDataList.get(i).GetFieldValue("ServiceImage");
                            String productName = downloadDataList.get(i).GetFieldValue("ServiceName");
                            String price = downloadDataList.get(i).GetFieldValue("NowPrice");
                            String count = downloadDataList.get(i).GetFieldValue("buyCount");
                            String productID = downloadDataList.get(i).GetFieldValue("ServiceID");
                            String unit = downloadDataList.get(i).GetFieldValue("unit");
                            String integral = downloadDataList.get(i).GetFieldValue("integral");
                            service.setIntegral(integral);
                            service.setOrderID(shopID);
                            service.setServeImage(imageUrl);
                            service.setId(productID);
                            service.setName(productName);
                            service.setNowPrice(price);
                            service.setBuyCount(count);
                            service.setUnit(unit);
                            service.setShop_id(shopID);
                            service.setShoppingCarID(shoppingCarID);
                            service.setCheck(false);
                            cartServices.add(service);
                            // shopRecordMap records the shop ids already grouped in this reply, so
                            // the first row of each shop creates that shop's group, in reply
                            // order.
                            if (!shopRecordMap.containsKey(shopID)) {
                                JalroLia_OrderBean order = new JalroLia_OrderBean();
                                shopRecordMap.put(shopID, "");
                                order.setShopName(downloadDataList.get(i).GetFieldValue("shopName"));
                                order.setShopID(shopID);
                                order.setCheck(false);
                                order.setServiceList(new ArrayList<ServiceBean>());
                                shopOrders.add(order);
                            }
                            shopOrderFor(shopID, downloadDataList.get(i).GetFieldValue("shopName")).getServiceList().add(service);
                        }
                        // Each downloaded item is attached to the group of its own shopID.
                        // A fresh adapter is set on every full reload so that the list restarts
                        // from the new data.
                        mainAdapter = new MainServiceItemAdapter();
                        shopListView.setAdapter(mainAdapter);
                        mainAdapter.notifyDataSetChanged();
                    } else {
                        // With no rows, the tip is shown and the refresh control is hidden; this
                        // branch leaves the lists as they were.
                        emptyTipsLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The first page always covers rows 1 to pageSize; pageStart and pageNumber are not read
        // here.
        downloader.downloadStart("Grain_shoppingcar", filterClause, "", "1", String.valueOf(pageSize), "", "Grain_shoppingcar");
    }

    /**
     * Acts on the upload sign only when the server reply starts with success. On failure, only the
     * two delete-all signs show a message to the user.
     */
    @Override
    public void uploadResponse(String result, String uploadSign) {
        if (result.startsWith("success")) {
            if ("deleteAll".equals(uploadSign)) {
                // The whole cart was deleted, so the lists and total are emptied and the empty tip
                // replaces the list.
                reBack();
                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                emptyTipsLayout.setVisibility(View.VISIBLE);
                shopListView.setVisibility(View.GONE);
            }
            if ("deleteShopAll".equals(uploadSign)) {
                // Uses the index that was recorded when the shop delete was confirmed.
                shopOrders.remove(removedShopIndex);
                mainAdapter.notifyDataSetChanged();
            }
            if ("reduce".equals(uploadSign)) {
                // After a quantity change the item gets newBuyCount, and the total is rebuilt from
                // the checked items of that one shop. For example, checked items 12.5 × 3 and 2 ×
                // 4 give 37.5 + 8.0 = 45.5, shown as "45.5元".
                if (!TextUtils.isEmpty(selectedPosition)) {
                    String[] selectInfos = selectedPosition.split(";");
                    shopOrders.get(Integer.parseInt(selectInfos[0])).
                            getServiceList().get(Integer.parseInt(selectInfos[1])).setBuyCount(newBuyCount + "");

                    totalPrice = 0;
                    boolean flag = false;
                    for (int i = 0; i < shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().size(); i++) {
                        if (shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).isCheck()) {
                            totalPrice += goodsType == 2 ? Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getIntegral())
                                    * Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getBuyCount()))) :
                                    Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getNowPrice())
                                            * Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getBuyCount())));
                            flag = true;
                        }
                    }
                    // If no item in the shop is checked, the shop's own check mark is cleared and
                    // the total is shown as 0.
                    if (!flag) {
                        shopOrders.get(Integer.parseInt(selectInfos[0])).setCheck(false);
                        totalPrice = 0;
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    } else {
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    }
                    mainAdapter.notifyDataSetChanged();
                }
            }
            // Handled the same way as reduce, except that the count went up instead of down.
            if ("add".equals(uploadSign)) {
                if (!TextUtils.isEmpty(selectedPosition)) {
                    String[] selectInfos = selectedPosition.split(";");
                    shopOrders.get(Integer.parseInt(selectInfos[0])).
                            getServiceList().get(Integer.parseInt(selectInfos[1])).setBuyCount(newBuyCount + "");

                    totalPrice = 0;
                    boolean flag = false;
                    for (int i = 0; i < shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().size(); i++) {
                        if (shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).isCheck()) {
                            totalPrice += goodsType == 2 ? Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getIntegral())
                                    * Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getBuyCount()))) :
                                    Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getNowPrice())
                                            * Double.parseDouble(shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().get(i).getBuyCount())));
                            flag = true;
                        }
                    }
                    if (!flag) {
                        shopOrders.get(Integer.parseInt(selectInfos[0])).setCheck(false);
                        totalPrice = 0;
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    } else {
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    }
                    mainAdapter.notifyDataSetChanged();
                }
            }
            // Removes the item from both its shop group and the flat list, so later page-size
            // checks count one item fewer.
            if ("deleteService".equals(uploadSign)) {
                if (!TextUtils.isEmpty(selectedPosition)) {
                    String[] selectInfos = selectedPosition.split(";");
                    ServiceBean removedService = shopOrders.get(Integer.parseInt(selectInfos[0])).
                            getServiceList().remove(Integer.parseInt(selectInfos[1]));
                    cartServices.remove(removedService);
                    // Only a checked item is part of totalPrice, so only then is its rounded
                    // amount subtracted and the difference rounded again. For example, 45.5 − 37.5
                    // = 8.0.
                    if (removedService.isCheck()) {
                        totalPrice = Double.parseDouble(priceFormat.format(totalPrice - (goodsType == 2 ? Double.parseDouble(priceFormat.format(Double.parseDouble(removedService.getIntegral())
                                * Double.parseDouble(removedService.getBuyCount()))) :
                                Double.parseDouble(priceFormat.format(Double.parseDouble(removedService.getNowPrice())
                                        * Double.parseDouble(removedService.getBuyCount()))))));
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    }
                    // A shop left with no items is removed, which shifts the positions of every
                    // later shop down by one.
                    if (shopOrders.get(Integer.parseInt(selectInfos[0])).getServiceList().size() == 0) {
                        shopOrders.remove(Integer.parseInt(selectInfos[0]));
                    }
                    mainAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Failed item uploads show no message; only whole-cart or whole-shop deletes report
            // their failure.
            if ("deleteAll".equals(uploadSign) || "deleteShopAll".equals(uploadSign)) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows one row per shop group in shopOrders, and each row holds a nested list of that shop's
     * items.
     */
    public class MainServiceItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return shopOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHold hold;
            // Child views are inflated and looked up only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.jalrolia_shoppingcar_item, null);
                hold = new ViewHold();
                hold.shopName = (TextView) convertView.findViewById(R.id.shopName);
                hold.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                hold.orderServiceList = (NoScrollListView) convertView.findViewById(R.id.orderServiceList);
                hold.tv_Free = (TextView) convertView.findViewById(R.id.tv_Free);
                hold.go_comit = (TextView) convertView.findViewById(R.id.go_comit);
                hold.shopBtn = (ImageView) convertView.findViewById(R.id.shopBtn);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            final JalroLia_OrderBean order = (JalroLia_OrderBean) getItem(position);
            hold.shopName.setText(order.getShopName());
            // The per-shop delete control is hidden for every row. Its confirm dialog records the
            // position in removedShopIndex before sending uId and shopID with sign deleteShopAll.
            hold.tv_delete.setVisibility(View.GONE);
            hold.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog deleteDialog = new AlertDialog.Builder(context).setMessage("您确定要删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removedShopIndex = position;
                                    String[] keys = new String[]{"uId", "shopID"};
                                    String[] values = new String[]{app.getUserID(), order.getShopID()};
                                    List<String> datafieldsList = Arrays.asList(keys);
                                    List<String> valuesList = Arrays.asList(values);
                                    uploader.uploadStart("DeleteServiceMidForm", "Id", "", "newForm", datafieldsList, valuesList, "deleteShopAll", "数据删除中...", Const.ONLY_ONE_TIME);
                                }
                            }).create();
                    deleteDialog.show();
                }
            });
            // The shop button shows the group's check state.
            if (order.isCheck()) {
                hold.shopBtn.setBackgroundResource(R.drawable.btn_service_scope_selected);
            } else {
                hold.shopBtn.setBackgroundResource(R.drawable.btn_service_scope_unselected);
            }
            hold.shopBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking a shop unchecks all its items and sets the total to 0. Checking
                    // it checks every item and sets the total to that shop's sum; for example,
                    // 12.5 × 3 plus 2 × 4 gives 45.5.
                    if (order.isCheck()) {
                        shopOrders.get(position).setCheck(false);
                        for (int i = 0; i < shopOrders.get(position).getServiceList().size(); i++) {
                            shopOrders.get(position).getServiceList().get(i).setCheck(false);
                        }
                        totalPrice = 0;
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                        mainAdapter.notifyDataSetChanged();
                    } else {
                        shopOrders.get(position).setCheck(true);
                        totalPrice = 0;
                        for (int i = 0; i < shopOrders.get(position).getServiceList().size(); i++) {
                            shopOrders.get(position).getServiceList().get(i).setCheck(true);
                            if (goodsType == 2) {
                                totalPrice += Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(position).getServiceList().get(i).getIntegral())
                                        * Double.parseDouble(shopOrders.get(position).getServiceList().get(i).getBuyCount())));
                            } else {
                                totalPrice += Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(position).getServiceList().get(i).getNowPrice())
                                        * Double.parseDouble(shopOrders.get(position).getServiceList().get(i).getBuyCount())));
                            }
                        }
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                        mainAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Each row gets a new item adapter holding the group's item list and its position,
            // which item callbacks use to find the group again in shopOrders.
            serviceAdapter = new ShoppingCarServiceItemAdapter(order.getServiceList(), position);
            hold.orderServiceList.setAdapter(serviceAdapter);
            hold.orderServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    // Passes the tapped item's product id in two parts joined by [^], then opens
                    // the product detail target.
                    parameters.put("transferParams", "Grain_GoodsDetails:p.Id=" + shopOrders.get(position).getServiceList().get(position1).getId()
                            + "[^]product_describe_free:p.Id=" + shopOrders.get(position).getServiceList().get(position1).getId());
                    targetManager.judge(context, "goto:product_detail,copForm", parameters, null);
                }
            });
            return convertView;
        }

        public class ViewHold {
            public ImageView shopBtn;
            public TextView shopName;
            public TextView tv_delete;
            public NoScrollListView orderServiceList;
            public TextView tv_Free;
            public TextView go_comit;
        }
    }

    /**
     * Shows the items of one shop group. shopIndex locates that group in shopOrders for the check
     * and quantity callbacks.
     */
    public class ShoppingCarServiceItemAdapter extends BaseAdapter {

        private List<ServiceBean> services;
        private int shopIndex = 0;

        public ShoppingCarServiceItemAdapter(List<ServiceBean> services, int shopIndex) {
            this.services = services;
            this.shopIndex = shopIndex;
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHold hold;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.jalrolia_shoppingcar_service_item, null);
                hold = new ViewHold();
                hold.serviceName = (TextView) convertView.findViewById(R.id.serviceName);
                hold.servicePrice = (TextView) convertView.findViewById(R.id.servicePrice);
                hold.serviceImage = (ImageView) convertView.findViewById(R.id.serviceImage);
                hold.serviceCount = (TextView) convertView.findViewById(R.id.serviceCount);
                hold.serviceBtn = (ImageView) convertView.findViewById(R.id.serviceBtn);
                hold.addBtn = (ImageView) convertView.findViewById(R.id.addBtn);
                hold.reduceBtn = (ImageView) convertView.findViewById(R.id.reduceBtn);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            final ServiceBean serviceBean = (ServiceBean) getItem(position);
            hold.serviceName.setText(serviceBean.getName());
            // On the integral tab the price line shows integral with 积分; otherwise it shows
            // NowPrice with 元. In both cases the unit follows.
            hold.servicePrice.setText((goodsType == 2 ? (serviceBean.getIntegral() + "积分   ") : ((serviceBean.getNowPrice() + "元   "))) + serviceBean.getUnit());
            hold.serviceCount.setText(serviceBean.getBuyCount() + "");
            imageLoader.showImageLoaderBitmap(serviceBean.getServeImage(), hold.serviceImage);
            if (serviceBean.isCheck()) {
                hold.serviceBtn.setBackgroundResource(R.drawable.btn_service_scope_selected);
            } else {
                hold.serviceBtn.setBackgroundResource(R.drawable.btn_service_scope_unselected);
            }
            hold.serviceBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking rebuilds the total from the shop's items that are still checked.
                    // Checking adds this item's rounded amount to the current total and marks the
                    // shop checked; for example, 0 + 12.5 × 3 = 37.5.
                    if (serviceBean.isCheck()) {
                        totalPrice = 0;
                        shopOrders.get(shopIndex).getServiceList().get(position).setCheck(false);
                        boolean flag = false;
                        for (int i = 0; i < shopOrders.get(shopIndex).getServiceList().size(); i++) {
                            if (shopOrders.get(shopIndex).getServiceList().get(i).isCheck()) {
                                totalPrice += goodsType == 2 ? Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(i).getIntegral())
                                        * Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(i).getBuyCount()))) :
                                        Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(i).getNowPrice())
                                                * Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(i).getBuyCount())));
                                flag = true;
                            }
                        }
                        // With nothing left checked in the shop, the shop's check mark is cleared
                        // too.
                        if (!flag) {
                            shopOrders.get(shopIndex).setCheck(false);
                            totalPrice = 0;
                            totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                        } else {
                            totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                        }
                        mainAdapter.notifyDataSetChanged();
                    } else {
                        shopOrders.get(shopIndex).getServiceList().get(position).setCheck(true);
                        shopOrders.get(shopIndex).setCheck(true);
                        mainAdapter.notifyDataSetChanged();
                        totalPrice += goodsType == 2 ? Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(position).getIntegral())
                                * Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(position).getBuyCount())))
                                : Double.parseDouble(priceFormat.format(Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(position).getNowPrice())
                                * Double.parseDouble(shopOrders.get(shopIndex).getServiceList().get(position).getBuyCount())));
                        totalText.setText(totalPrice + (goodsType == 2 ? "积分" : "元"));
                    }
                }
            });
            hold.addBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's position is recorded before uploading, because the reply carries
                    // only the sign.
                    selectedPosition = shopIndex + ";" + position;
                    // The count text must parse as an integer. For example, "2" gives 3, which is
                    // sent as Quantity and shown only after a success reply.
                    newBuyCount = Integer.parseInt(serviceBean.getBuyCount()) + 1;
                    String[] keys = new String[]{"Quantity"};
                    String[] values = new String[]{newBuyCount + ""};
                    List<String> datafieldsList = Arrays.asList(keys);
                    List<String> valuesList = Arrays.asList(values);
                    uploader.uploadStart("cart_info", "Id", serviceBean.getShoppingCarID(), "listModifyForm", datafieldsList, valuesList, "add", "...", Const.ONLY_ONE_TIME);
                }
            });
            hold.reduceBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = shopIndex + ";" + position;
                    // At a count of 1, reducing instead offers to delete the item: on confirm, the
                    // cart record's state field is set to the fixed value below, with sign
                    // deleteService.
                    if (Integer.parseInt(serviceBean.getBuyCount()) == 1) {
                        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("是否删除该商品？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] keys = new String[]{"state"};
                                        String[] values = new String[]{"-666"};
                                        List<String> datafieldsList = Arrays.asList(keys);
                                        List<String> valuesList = Arrays.asList(values);
                                        uploader.uploadStart("cart_info", "Id", serviceBean.getShoppingCarID(), "listModifyForm", datafieldsList, valuesList, "deleteService", "...", Const.ONLY_ONE_TIME);
                                    }
                                }).create();
                        dialog.show();
                    } else {
                        // Otherwise the count drops by one, for example from 3 to 2, and is sent
                        // with sign reduce.
                        newBuyCount = Integer.parseInt(serviceBean.getBuyCount()) - 1;
                        String[] keys = new String[]{"Quantity"};
                        String[] values = new String[]{newBuyCount + ""};
                        List<String> datafieldsList = Arrays.asList(keys);
                        List<String> valuesList = Arrays.asList(values);
                        uploader.uploadStart("cart_info", "Id", serviceBean.getShoppingCarID(), "listModifyForm", datafieldsList, valuesList, "reduce", "...", Const.ONLY_ONE_TIME);
                    }
                }
            });
            return convertView;
        }

        public class ViewHold {
            private TextView serviceName;
            private TextView servicePrice;
            private ImageView serviceImage;
            private TextView serviceCount;
            private ImageView serviceBtn;
            private ImageView addBtn;
            private ImageView reduceBtn;
        }
    }

    /**
     * 获取选中服务的购物车id，以逗号结尾拼接
     *
     * @param shopIndex
     */
    private void collectCheckedIds(int shopIndex) {
        // Starts from empty on every call, so a caller that wants the ids of several shops must
        // collect them between calls. For example, checked items with cart ids 5 and 9 give
        // "5,9,".
        checkedCartIds = "";
        for (int i = 0; i < shopOrders.get(shopIndex).getServiceList().size(); i++) {
            if (shopOrders.get(shopIndex).getServiceList().get(i).isCheck()) {
                checkedCartIds += shopOrders.get(shopIndex).getServiceList().get(i).getShoppingCarID() + ",";
            }
        }
    }

    /**
     * Returns the group whose shop id matches, compared with TextUtils.equals so that a null id
     * matches only another null id. If none matches, it appends and returns a new unchecked group
     * with an empty item list.
     */
    private JalroLia_OrderBean shopOrderFor(String shopID, String shopName) {
        for (JalroLia_OrderBean order : shopOrders) {
            if (TextUtils.equals(shopID, order.getShopID())) {
                return order;
            }
        }
        JalroLia_OrderBean order = new JalroLia_OrderBean();
        order.setShopName(shopName);
        order.setShopID(shopID);
        order.setCheck(false);
        order.setServiceList(new ArrayList<ServiceBean>());
        shopOrders.add(order);
        return order;
    }
}
