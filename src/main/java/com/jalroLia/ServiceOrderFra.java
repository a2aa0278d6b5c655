/*
 * Shows a list of orders fetched from the server, each order grouping its own service rows. The
 * fragment reads "type", "formName" and "showType" from its arguments, turns any type other than
 * "0" into a state filter, and starts a download in onCreateView and again in every onResume. On
 * first display both calls run, so two downloads are issued. The download callback caches the raw
 * rows, rebuilds serviceList and orderList, attaches each order's services and summed buy count,
 * then rebuilds the list view. The handler only finishes the refresh and load-more indicators
 * after a delay.
 */
package com.jalroLia;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.recyclerView.BaseLoadMoreView;
import com.jalroLia.recyclerView.DemoLoadMoreView;
import com.jalroLia.recyclerView.PullToRefreshRecyclerView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the adapter's listener in setupRecyclerView; both callbacks have empty
 * bodies, so taps on items do nothing here.
 */
public class ServiceOrderFra extends Fragment implements ServiceOrderAdapter.OnRecyclerViewListener {

    /**
     * Set in onAttach, which runs before onCreateView, and used by the download, the layout
     * manager, the footer view and the display-height lookup.
     */
    private Context context;
    private TargetManager targetManager;
    private PullToRefreshRecyclerView recyclerView;
    private ServiceOrderAdapter adapter;
    private RelativeLayout containerLayout;
    /**
     * The value "0" means no state filter; any other value becomes part of filterClause.
     */
    private String orderType = "";
    /**
     * Holds one entry per downloaded row; it is cleared and refilled on every successful download.
     */
    List<ServiceBean> serviceList = new ArrayList<>();
    /**
     * Holds one entry per distinct order Id and is handed to the adapter as the same list object,
     * so clearing it also empties the adapter's data.
     */
    List<JalroLia_OrderBean> orderList = new ArrayList<>();
    private String formName = "";
    private String showType = "";
    /**
     * Stays empty when orderType is "0", so the download is then sent with an empty filter.
     */
    private String filterClause = "";
    private TextView emptyTipsView;
    /**
     * Kept between calls so setupRecyclerView, which runs after each download, can remove the
     * previous divider before adding a new one.
     */
    private DividerItemDecoration dividerDecoration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jalrolia_order_details, container, false);
        targetManager = new TargetManager();

        // The arguments Bundle and its "type" value must be non-null, because orderType.equals is
        // called on it next.
        Bundle budle = getArguments();
        orderType = budle.getString("type");
        formName = budle.getString("formName");
        showType = budle.getString("showType");
        if (!orderType.equals("0")){
            // The value is appended without quotes, e.g. type "2" gives the clause "o.state =2".
            filterClause = "o." + "state" + " =" + orderType;
        }
        emptyTipsView = (TextView) root.findViewById(R.id.tv_tips);
        containerLayout = (RelativeLayout) root.findViewById(R.id.myview);
        recyclerView = (PullToRefreshRecyclerView) root.findViewById(R.id.ptrrv);
        loadOrders();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    private void loadOrders(){
        DownloadFromServerThird download3 = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> object, String taskStr) {
                // The callback ignores any response whose task string differs from formName, which
                // is the task name passed to downloadStart.
                if (taskStr.equals(formName)) {
                    if (object != null && object != null) {

                        // The cache key joins two strings, e.g. formName "F" and showType "1" give
                        // "F1". The cast requires the delivered list to be an ArrayList at
                        // runtime.
                        String orderListKey = formName + showType;
                        MyApplication.fieldsValueForDisplayMap.put(orderListKey, (ArrayList<SaveDatafieldsValue>) object);

                        // Both lists are cleared first so a repeated load from onResume does not
                        // append duplicates.
                        if (serviceList.size() > 0){
                            serviceList.clear();
                        }
                        if (orderList.size() > 0){
                            orderList.clear();
                        }
                        // Used only as a set of order Ids already seen; the stored value is never
                        // read.
                        HashMap<String, String> tempMap = new HashMap<String, String>();
                        for (int i = 0; i < object.size(); i++) {
                            ServiceBean service = new ServiceBean();
                            String orderID = object.get(i).GetFieldValue("Id");
                            String serveImage = object.get(i).GetFieldValue("ServiceImage");
                            String serviceName = object.get(i).GetFieldValue("ServiceName");
                            String nowPrice = object.get(i).GetFieldValue("NowPrice");
                            String buyCount = object.get(i).GetFieldValue("buyCount");
                            String serviceID = object.get(i).GetFieldValue("ServiceID");
                            service.setOrderID(orderID);
                            service.setServeImage(serveImage);
                            service.setId(serviceID);
                            service.setName(serviceName);
                            service.setNowPrice(nowPrice);
                            service.setBuyCount(buyCount);
                            serviceList.add(service);

                            // Only the first row of each order supplies order-level fields. For
                            // example, rows with Ids A, A, B give three services but two orders,
                            // and order A takes its state, shop and address from the first A row.
                            if (!tempMap.containsKey(orderID)) {
                                JalroLia_OrderBean orderBean = new JalroLia_OrderBean();
                                tempMap.put(orderID, "");

                                String state = object.get(i).GetFieldValue("state");
                                String shopName = object.get(i).GetFieldValue("shopName");
                                String shopID = object.get(i).GetFieldValue("shopID");
                                String createdate = object.get(i).GetFieldValue("createdate");
                                String Amount_payable = object.get(i).GetFieldValue("Amount_payable");
                                String Coupon_reduce_price = object.get(i).GetFieldValue("Coupon_reduce_price");
                                String Consignee = object.get(i).GetFieldValue("Consignee");
                                String Address = object.get(i).GetFieldValue("Address");
                                String Mobile = object.get(i).GetFieldValue("Mobile");
                                String appointmentTime = object.get(i).GetFieldValue("appointmentTime");
                                String remark = object.get(i).GetFieldValue("remark");
                                orderBean.setId(orderID);
                                orderBean.setState(state);
                                orderBean.setShopName(shopName);
                                orderBean.setShopID(shopID);
                                orderBean.setCreatedate(createdate);
                                orderBean.setAmount_payable(Amount_payable);
                                orderBean.setCoupon_reduce_price(Coupon_reduce_price);
                                orderBean.setConsignee(Consignee);
                                orderBean.setAddress(Address);
                                orderBean.setMobile(Mobile);
                                orderBean.setAppointmentTime(appointmentTime);
                                orderBean.setRemark(remark);
                                orderList.add(orderBean);
                            }
                        }

                        // 对订单集合按id分类
                        for (int i = 0; i < orderList.size(); i++) {
                            // Pairs every order with every row, so the cost is orders times rows.
                            // For example, if order A has rows with buyCount "1" and "2", A gets
                            // two services and allCount 3.
                            List<ServiceBean> orderServices = new ArrayList<>();
                            int allCount = 0;
                            for (int j = 0; j < serviceList.size(); j++) {
                                if (serviceList.get(j).getOrderID().equals(orderList.get(i).getId())) {
                                    orderServices.add(serviceList.get(j));
                                    // Integer.parseInt throws NumberFormatException if buyCount is
                                    // empty, missing or not a whole number, which stops the rest
                                    // of this callback.
                                    int x = Integer.parseInt(serviceList.get(j).getBuyCount());
                                    allCount = allCount + x;
                                }
                            }
                            orderList.get(i).setServiceList(orderServices);
                            // The total is stored as a string, e.g. 3 becomes "3".
                            orderList.get(i).setAllCount("" + allCount);
                        }
                        // Runs after every successful load, so the adapter and list configuration
                        // are rebuilt each time rather than updated.
                        setupRecyclerView();
                    }
                }

            }
        });
        download3.downloadStart(formName, filterClause, "", "", "", "", formName, 2);
    }

    /**
     * Rebuilds the footer, listeners, divider, empty view and adapter from the current orderList,
     * then switches between the tips text and the list, and stretches the container to the display
     * height.
     */
    private void setupRecyclerView(){
        recyclerView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(context, recyclerView.getRecyclerView());
        loadMoreView.setLoadmoreString("加载中");
        loadMoreView.setLoadMorePadding(100);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // Posts message 1 after 2000 ms; no further data is requested, the handler only
                // notifies the adapter and ends loading.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts message 0 after 2000 ms, which only ends the refresh indicator; it does
                // not start a new download.
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        });
        // Without this removal each reload would add another divider and the lines would stack.
        if (dividerDecoration != null) {
            recyclerView.getRecyclerView().removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        recyclerView.getRecyclerView().addItemDecoration(dividerDecoration);
        View emptyView = View.inflate(context, R.layout.empty_view, null);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLoadMoreFooter(loadMoreView);
        recyclerView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore","draw load more");
                return false;
            }
        });
        // The adapter receives orderList itself, not a copy, so it reflects later clears and
        // refills of that list.
        adapter = new ServiceOrderAdapter(orderList, context, 1);
        adapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.onFinishLoading(true,false);
        // With no orders the list view is set to GONE and the tips text is shown, so the view set
        // by setEmptyView above is not visible in that case.
        if (orderList.size()==0){
            emptyTipsView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyTipsView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // The height is the full default display height in pixels, taken from the window service
        // on each setup.
        layoutParams.height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Message 0 ends a pull-to-refresh and message 1 ends a load-more; no other values are
     * handled. The no-argument constructor binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                recyclerView.setOnRefreshComplete();
                recyclerView.onFinishLoading(true,false);
            }else if (msg.what==1){
                // Notifies the adapter before resetting the loading state; the two onFinishLoading
                // calls run in this order.
                adapter.notifyDataSetChanged();
                recyclerView.onFinishLoading(false,false);
                recyclerView.onFinishLoading(true,false);
            }
        }
    };

    @Override
    public void onItemClick(View v) {
    }

    @Override
    public void onClick(int position) {
    }

}
