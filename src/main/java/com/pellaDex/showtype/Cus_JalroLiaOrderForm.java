/*
 * Shows a tabbed, pull-to-refresh list of orders and turns button taps on each order into payment,
 * shop contact, completion, a follow-up affirm-order page, or cancel/delete. setForm builds the
 * view, then initViews picks a state filter from a one-shot "page" cache entry and calls
 * loadOrders. The download callback in loadOrders groups the service-line rows into orders by Id
 * and hands them to showOrders. Taps arrive through OrderAdapter's listener methods, and requests
 * sent through the shared UploadToServer return in uploadResponse, which tells them apart by task
 * id. The pendingCarId and pendingDeletePosition fields carry the chosen order from tap to
 * response, so a second request of the same kind sent before the first response replaces the
 * remembered value.
 */
package com.pellaDex.showtype;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.JalroLia_OrderBean;
import com.jalroLia.OrderAdapter;
import com.jalroLia.ServiceBean;
import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * 表单功能： 订单列表.
 */
public class Cus_JalroLiaOrderForm extends ParentForm implements OrderAdapter.OnRecyclerViewListener, UploadDataIf {


    /**
     * Five tab containers, in the same left-to-right order as the five state filters applied by
     * their click listeners: all, state 1, states 2 and 7, state 3, state 4.
     */
    private RelativeLayout tabAll, tabState1, tabState2, tabState3, tabState4;
    /**
     * Underline for each tab; exactly one is VISIBLE at a time and it marks the tab whose filter
     * is in filterCondition.
     */
    private TextView allIndicator, state1Indicator, state2Indicator, state3Indicator, state4Indicator;
    private RelativeLayout emptyTipsLayout;
    private SwipeRefreshView swipeRefreshView;
    private ListView orderListView;
    private OrderAdapter orderAdapter;
    /**
     * Tab index read once from MyApp.cacheValue under "page"; "1" to "4" preselect a state tab,
     * while empty, null or "0" keep the all tab.
     */
    private String currentPage = "";
    /**
     * Index 0 to 4 of the active tab; the tab listeners compare against it so tapping the active
     * tab does not reload.
     */
    private int selectedTab = 0;
    /**
     * Every service line from the last download, across all orders; loadOrders regroups these into
     * each order's service list.
     */
    List<ServiceBean> serviceBeans = new ArrayList<>();
    /**
     * One bean per distinct order Id, in the order each Id first appears in the download; the
     * adapter, tap handlers and delete removal all index into this list by position.
     */
    List<JalroLia_OrderBean> orders = new ArrayList<>();
    private TargetManager targetManager;
    /**
     * Where clause passed to the download; empty for the all tab, otherwise a test on o.state such
     * as "o.state = 3".
     */
    private String filterCondition = "";
    private View rootView;
    /**
     * CarID sent with the GetOrderAgain request, kept so the "getOrder" response can build the
     * affirm-order page filter, then reset to empty.
     */
    private String pendingCarId = "";
    /**
     * Position in orders confirmed for deletion; -1 means no delete is waiting, and the "delete"
     * response only removes a row when it is not -1.
     */
    private int pendingDeletePosition = -1;

    /**
     * One uploader for every request from this form; it reports back to uploadResponse because
     * this form is passed as its callback.
     */
    private UploadToServer uploadToServer;

    /**
     * TargetManager and UploadToServer are created before initViews, because initViews starts a
     * download, and taps can send uploads once the view is attached to matrix.
     */
    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        uploadToServer = new UploadToServer(context, this);
        initViews();
        matrix.addView(rootView);
    }

    /**
     * Inflates the layout, wires the five tab listeners, applies any preselected tab from the
     * cache, and then starts the first load.
     */
    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_order_main);
        tabAll = rootView.findViewById(R.id.rl_order1);
        tabState1 = rootView.findViewById(R.id.rl_order2);
        tabState2 = rootView.findViewById(R.id.rl_order3);
        tabState3 = rootView.findViewById(R.id.rl_order4);
        tabState4 = rootView.findViewById(R.id.rl_order5);

        allIndicator = rootView.findViewById(R.id.line1);
        state1Indicator = rootView.findViewById(R.id.line2);
        state2Indicator = rootView.findViewById(R.id.line3);
        state3Indicator = rootView.findViewById(R.id.line4);
        state4Indicator = rootView.findViewById(R.id.line5);

        emptyTipsLayout = rootView.findViewById(R.id.rl_tips);
        swipeRefreshView = rootView.findViewById(R.id.srl);
        orderListView = rootView.findViewById(R.id.lv);

        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener does the same four steps: show only its own underline, record
                // its index, set its filter, and reload. Only the filter strings differ.
                if (selectedTab != 0) {
                    allIndicator.setVisibility(View.VISIBLE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 0;
                    filterCondition = "";
                    loadOrders();
                }
            }
        });

        tabState1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.VISIBLE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 1;
                    filterCondition = "o.state = 1";
                    loadOrders();
                }
            }
        });

        tabState2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.VISIBLE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 2;
                    // This tab covers two states, so the clause holds an "or" rather than a single
                    // equality.
                    filterCondition = "o.state = 2 or o.state = 7";
                    loadOrders();
                }
            }
        });

        tabState3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 3) {
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.VISIBLE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 3;
                    filterCondition = "o.state = 3";
                    loadOrders();
                }
            }
        });

        tabState4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 4) {
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.VISIBLE);
                    selectedTab = 4;
                    filterCondition = "o.state = 4";
                    loadOrders();
                }
            }
        });
        // The entry is cleared right after reading so that the requested tab applies only to this
        // opening of the form and not to later ones.
        currentPage = MyApp.cacheValue.get("page");
        //读取后清空缓存中的页签
        MyApp.cacheValue.put("page", "");
        // Integer.parseInt throws NumberFormatException for a non-numeric value. The filter is
        // built for any number other than 0, but the switch below only moves the underline and
        // selectedTab for "1" to "4". For "2" the clause becomes "o.state =2 or o.state =  7",
        // matching the second tab's filter.
        if (!TextUtils.isEmpty(currentPage) && !currentPage.equals("0")) {
            if (Integer.parseInt(currentPage) == 2) {
                filterCondition = "o.state =" + currentPage + " or o.state =  7";
            } else {
                filterCondition = "o.state =" + currentPage;
            }
            switch (currentPage) {
                case "1":
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.VISIBLE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 1;
                    break;
                case "2":
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.VISIBLE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 2;
                    break;
                case "3":
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.VISIBLE);
                    state4Indicator.setVisibility(View.GONE);
                    selectedTab = 3;
                    break;
                case "4":
                    allIndicator.setVisibility(View.GONE);
                    state1Indicator.setVisibility(View.GONE);
                    state2Indicator.setVisibility(View.GONE);
                    state3Indicator.setVisibility(View.GONE);
                    state4Indicator.setVisibility(View.VISIBLE);
                    selectedTab = 4;
                    break;
            }
        }
        // Runs with whichever filter was chosen above; with no cached page the filter stays empty
        // and every order is requested.
        loadOrders();

    }

    /**
     * Downloads the rows for formName under filterCondition and rebuilds serviceBeans and orders
     * in the callback. Each call replaces both lists rather than appending to them.
     */
    private void loadOrders() {
        new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> countlist, String fname) {
                // Responses for another form name, or a null list, are ignored, so the previous
                // list stays on screen.
                if (fname.equals(formName) && countlist != null) {
                    // Caches the raw rows in the shared display map under formName plus showType;
                    // the cast requires the downloader to deliver an ArrayList.
                    String key = formName + showType;
                    MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) countlist);
                    if (serviceBeans.size() > 0) {
                        serviceBeans.clear();
                    }
                    if (orders.size() > 0) {
                        orders.clear();
                    }
                    // Records which order Ids already have a bean. Every row becomes a
                    // ServiceBean, but only the first row for a given Id creates the order bean,
                    // so order-level fields such as state, shop and address come from that first
                    // row.
                    Map<String, String> orderMap = new HashMap<>();
                    for (int i = 0; i < countlist.size(); i++) {
                        ServiceBean serviceBean = new ServiceBean();
                        String oId = countlist.get(i).GetFieldValue("Id");
                        String ServiceImage = countlist.get(i).GetFieldValue("ServiceImage");
                        String ServiceName = countlist.get(i).GetFieldValue("ServiceName");
                        String NowPrice = countlist.get(i).GetFieldValue("NowPrice");
                        String buyCount = countlist.get(i).GetFieldValue("buyCount");
                        String serviceId = countlist.get(i).GetFieldValue("ServiceID");
                        serviceBean.setOrderID(oId);
                        serviceBean.setServeImage(ServiceImage);
                        serviceBean.setId(serviceId);
                        serviceBean.setName(ServiceName);
                        serviceBean.setNowPrice(NowPrice);
                        serviceBean.setBuyCount(buyCount);
                        serviceBeans.add(serviceBean);
                        if (!orderMap.containsKey(oId)) {
                            JalroLia_OrderBean jalroLiaOrderBean = new JalroLia_OrderBean();
                            orderMap.put(oId, "");
                            String state = countlist.get(i).GetFieldValue("state");
                            String shopName = countlist.get(i).GetFieldValue("shopName");
                            String shopId = countlist.get(i).GetFieldValue("shopID");
                            String createdate = countlist.get(i).GetFieldValue("createdate");
                            String amount_payable = countlist.get(i).GetFieldValue("Amount_payable");
                            String coupon_reduce_price = countlist.get(i).GetFieldValue("Coupon_reduce_price");
                            String consignee = countlist.get(i).GetFieldValue("Consignee");
                            String address = countlist.get(i).GetFieldValue("Address");
                            String mobile = countlist.get(i).GetFieldValue("Mobile");
                            String appointmentTime = countlist.get(i).GetFieldValue("appointmentTime");
                            String remark = countlist.get(i).GetFieldValue("remark");
                            String carId = countlist.get(i).GetFieldValue("CarID");
                            jalroLiaOrderBean.setOid(countlist.get(i).GetFieldValue("Oid"));
                            jalroLiaOrderBean.setCarID(carId);
                            jalroLiaOrderBean.setId(oId);
                            jalroLiaOrderBean.setState(state);
                            jalroLiaOrderBean.setShopName(shopName);
                            jalroLiaOrderBean.setShopID(shopId);
                            jalroLiaOrderBean.setCreatedate(createdate);
                            jalroLiaOrderBean.setAmount_payable(amount_payable);
                            jalroLiaOrderBean.setCoupon_reduce_price(coupon_reduce_price);
                            jalroLiaOrderBean.setConsignee(consignee);
                            jalroLiaOrderBean.setAddress(address);
                            jalroLiaOrderBean.setMobile(mobile);
                            jalroLiaOrderBean.setAppointmentTime(appointmentTime);
                            jalroLiaOrderBean.setRemark(remark);
                            orders.add(jalroLiaOrderBean);
                        }
                    }
                    // Attaches to each order the service lines with its Id and sums their
                    // buyCount. For example, rows (A, 2), (A, 1), (B, 3) give order A two services
                    // with allCount "3" and order B one service with allCount "3". A buyCount that
                    // is empty or non-numeric throws NumberFormatException.
                    for (int i = 0; i < orders.size(); i++) {
                        List<ServiceBean> list = new ArrayList<>();
                        int allNum = 0;
                        for (int j = 0; j < serviceBeans.size(); j++) {
                            if (serviceBeans.get(j).getOrderID().equals(orders.get(i).getId())) {
                                list.add(serviceBeans.get(j));
                                allNum += Integer.parseInt(serviceBeans.get(j).getBuyCount());
                            }
                        }
                        orders.get(i).setServiceList(list);
                        orders.get(i).setAllCount(allNum + "");
                    }
                    // showOrders runs only after both lists are rebuilt, so the adapter never sees
                    // orders without their service lists.
                    showOrders();
                }
            }
        }).downloadStart(formName, filterCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
    }

    /**
     * Shows the empty tip or the list depending on the order count, then builds a fresh adapter
     * over orders on every load and reattaches the refresh listeners.
     */
    private void showOrders() {
        if (orders.size() == 0) {
            emptyTipsLayout.setVisibility(View.VISIBLE);
            swipeRefreshView.setVisibility(View.GONE);
        } else {
            emptyTipsLayout.setVisibility(View.GONE);
            swipeRefreshView.setVisibility(View.VISIBLE);
        }
        // The adapter reads the shared orders list, so the later remove in uploadResponse is
        // visible after notifyDataSetChanged without a new adapter.
        orderAdapter = new OrderAdapter(orders, context, 1);
        orderAdapter.setOnRecyclerViewListener(this);
        orderListView.setAdapter(orderAdapter);
        /******************************刷新ListView******************************************/
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度的背景颜色
        //设置下拉刷新显示的颜色
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        swipeRefreshView.setItemCount(10);//设置底部加载的条目数
        swipeRefreshView.measure(0, 0);
        //下拉刷新数据时监听的方法
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders();
            }
        });
        //上拉加载监听的方法
        swipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreOrders();
            }
        });
    }

    /**
     * 上拉加载方法
     */
    private void loadMoreOrders() {
        // Handler() binds to the calling thread's Looper. After 3000 ms it only clears the loading
        // state; it does not fetch more rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setLoading(false);
            }
        }, 3000);// 3秒以后改变加载状态
    }

    /**
     * 下拉刷新方法
     */
    private void refreshOrders() {
        //模拟请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-to-refresh only hides the spinner after 3000 ms; the list is not requested
                // again, so it shows the same data until loadOrders runs.
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }
            }
        }, 3000);
    }

    /**
     * Dispatches the two buttons of a row. The row position comes from the view's tag as a string,
     * and the order's state string picks the action. States not listed, such as 4 or 7, leave the
     * index at -1 and the tap does nothing.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.rl_button1://支付，联系商家，确认完成，售后服务，找人代修
                // The tag must hold a numeric position that is valid in orders; otherwise parseInt
                // or get throws.
                int position = Integer.parseInt(view.getTag().toString());
                String statebtn = orders.get(position).getState();
                int intbtn = -1;
                // State to action: "1" pay, "2" contact shop, "3" confirm completion, "5" and "6"
                // both open the affirm-order page for the order's car.
                switch (statebtn) {
                    case "1"://去支付
                        intbtn = 0;
                        break;
                    case "2"://联系商家
                        intbtn = 1;
                        break;
                    case "3"://确认完成
                        intbtn = 2;
                        break;
                    case "5"://售后服务
                        intbtn = 3;
                        break;
                    case "6"://找人代修
                        intbtn = 4;
                        break;
                }
                switch (intbtn) {
                    case 0:
                        //去支付
                        MyApp.cacheValue.put("allfree", orders.get(position).getAmount_payable());
                        MyApp.cacheValue.put("affirmid", orders.get(position).getId());
                        MyApp.cacheValue.put("oid", orders.get(position).getOid());
                        Map<String, Object> map = new HashMap<>();
                        targetManager.judge(context, "goto:payPage,Cus_JalroLiaPay", map, null);
                        break;
                    case 1:
                        //联系商家
                        if (!TextUtils.isEmpty(orders.get(position).getShopPhone())) {
                            showDiaLog(orders.get(position).getShopPhone(), position);
                        } else {
                            // With no cached shop phone, the phone is fetched first and the dialog
                            // opens from the download callback; once fetched it is stored on the
                            // order, so later taps skip the download.
                            String shopid = orders.get(position).getShopID();
                            downloadShopPhone(shopid, position);
                        }
                        break;
                    case 2:
                        //确认完成
                        String[] cname = {"affirmID"};
                        // Sends the order Id as affirmID under task id "updateOrder"; a success
                        // response reloads the whole list so the order shows its new state.
                        String[] cvalue = {orders.get(position).getId()};
                        List<String> cnames = Arrays.asList(cname);
                        List<String> cvalues = Arrays.asList(cvalue);
                        uploadToServer.uploadStart("finishOrderForm", "Id", "", "newForm",
                                cnames, cvalues, "updateOrder", "...", Const.ONLY_ONE_TIME);
                        break;
                    case 3:
                        //售后服务
                    case 4:
                        //找人代修
                        if (!TextUtils.isEmpty(orders.get(position).getCarID())) {
                            // Cases 3 and 4 share this code, so states "5" and "6" behave the
                            // same. The car Id is saved for the "getOrder" response, and an order
                            // without CarID only shows a toast.
                            pendingCarId = orders.get(position).getCarID();
                            String[] cname1 = {"CarID"};
                            String[] cvalue1 = {orders.get(position).getCarID()};
                            List<String> cnames1 = Arrays.asList(cname1);
                            List<String> cvalues1 = Arrays.asList(cvalue1);
                            uploadToServer.uploadStart("GetOrderAgain", "Id", "", "newForm", cnames1, cvalues1, "getOrder", "...", Const.ONLY_ONE_TIME);
                        } else {
                            Toast.makeText(context, "数据丢失", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;
            // Only states "1" (cancel) and "5" (delete) offer this button action; both go through
            // the same confirmation dialog and request.
            case R.id.rl_button2://取消或删除订单
                final int position1 = Integer.parseInt(view.getTag().toString());
                int intbtn1 = -1;
                String statebtn1 = orders.get(position1).getState();
                switch (statebtn1) {
                    case "1"://取消订单
                        intbtn1 = 0;
                        break;
                    case "5"://删除订单
                        intbtn1 = 1;
                        break;
                }
                switch (intbtn1) {
                    case 0:
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setMessage("确认删除或取消此订单吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position is recorded only when the user confirms, so
                                        // dismissing the dialog leaves no pending delete. It
                                        // refers to orders as the list stood at that moment.
                                        pendingDeletePosition = position1;
                                        String[] cname2 = {"state"};
                                        // Cancel and delete both send the same update: the order's
                                        // state field set to "-666" for that Id, under task id
                                        // "delete".
                                        String[] cvalue2 = {"-666"};
                                        List<String> cnames = Arrays.asList(cname2);
                                        List<String> cvalues = Arrays.asList(cvalue2);
                                        uploadToServer.uploadStart("Order", "Id", orders.get(position1).getId(), "listModifyForm", cnames, cvalues, "delete", "...", Const.ONLY_ONE_TIME);

                                    }
                                });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                }
                break;
        }
    }

    /**
     * Opens the detail page for the tapped order. Three query segments are joined by "[^]", each
     * filtering by the same Id; for Id 42 the value starts
     * "OrderDetails_shop:o.id=42[^]OrderDetails_Service:o.id=42".
     */
    @Override
    public void onClick(int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("transferParams", "OrderDetails_shop:o.id=" + orders.get(position).getId() + "[^]OrderDetails_Service:o.id=" + orders.get(position).getId() + "[^]OrderDetails_Other:o.id=" + orders.get(position).getId());
        targetManager.judge(context, "goto:OrderDetails,copForm", map, null);
    }

    /**
     * Builds a contact dialog pinned to the bottom of the screen with three actions: chat with the
     * shop, call the phone, cancel. phone may be empty, in which case the call action only shows a
     * toast.
     */
    public void showDiaLog(final String phone, final int position) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View inflate = LayoutInflater.from(context).inflate(R.layout.jalrolia_shoplx_dialog, null);
        TextView tv_lxOnline = inflate.findViewById(R.id.tv_lxonline);
        tv_lxOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat page gets the shop Id and chat type from MyApp.cacheValue; the map
                // passed to judge stays empty.
                MyApp.cacheValue.put("chatid", orders.get(position).getShopID());
                MyApp.cacheValue.put("chattype", "1");
                HashedMap map = new HashedMap();
                TargetManager targetManager = new TargetManager();
                targetManager.judge(context, "goto:ChatPage,Cus_JalroLiaChatForm", map, null);
            }
        });
        TextView tv_lxOnlinePhone = inflate.findViewById(R.id.tv_lxonphone);
        if (!TextUtils.isEmpty(phone)) {
            tv_lxOnlinePhone.setText(phone);
        }
        tv_lxOnlinePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_CALL dials at once without a confirmation screen, and Android
                    // requires the CALL_PHONE permission for it.
                    Intent phone1 = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                    context.startActivity(phone1);
                } else {
                    Toast.makeText(context, "商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
// 设置点击外部可以取消Dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();
        // The window attributes are changed after show(), forcing full width, wrapped height and
        // bottom gravity on the dialog already created.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Fetches the shop row by Id and opens the contact dialog with its Mobile field. An empty
     * shopId sends no request, so the tap produces no dialog.
     */
    private void downloadShopPhone(String shopId, final int position) {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listSaveDatafieldsValue, String fname) {
                    // Only a non-empty "Shop" response is used, and only its first row; an empty
                    // result opens no dialog.
                    if (fname.equals("Shop") && listSaveDatafieldsValue != null) {
                        if (listSaveDatafieldsValue.size() > 0) {
                            String phone = listSaveDatafieldsValue.get(0).GetFieldValue("Mobile");
                            // Caches the phone on the order bean, even if it is empty, so the next
                            // tap on this order skips the download.
                            orders.get(position).setShopPhone(phone);
                            showDiaLog(phone, position);
                        }
                    }
            }
        });
        if (!TextUtils.isEmpty(shopId)) {
            // The condition is written into the shared C.key.condition before being passed on, so
            // any other reader of that field sees this shop filter.
            C.key.condition = "Id =" + shopId;
            downloadFromServerThird.downloadStart("Shop", C.key.condition, "Shop");
        }
    }

    /**
     * Routes upload results by task id. Any response not starting with "success" shows the same
     * failure toast whatever the task, and leaves the pending fields as they were.
     */
    @Override
    public void uploadResponse(String respond, String taskid) {
        if (respond.startsWith("success")) {
            if ("updateOrder".equals(taskid)) {
                loadOrders();
                Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
            }
            if ("getOrder".equals(taskid)) {
                //跳转
                Map<String, Object> map = new HashMap<>();
                // Filters the affirm-order page by the saved car Id, for example
                // "AffirmOrderPage:s.Id in (17)", then clears it for the next request.
                map.put("transferParams", "AffirmOrderPage:s.Id in (" + pendingCarId + ")");
                targetManager.judge(context, "goto:AffirmOrderPage,Cus_JalroLia_AffirmOrderForm", map, null);
                pendingCarId = "";
            }
            if ("delete".equals(taskid)) {
                // Removes the row locally instead of reloading, then resets the position to -1 so
                // a repeated "delete" response cannot remove a second row.
                if (pendingDeletePosition != -1) {
                    orders.remove(pendingDeletePosition);
                    orderAdapter.notifyDataSetChanged();
                    pendingDeletePosition = -1;
                    Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
        }
    }
}
