/*
 * Lists the services of one shop inside a pull-to-refresh view and pages through them on pull-up.
 * onCreateView reads a shop id and an isShop flag from the fragment arguments and wires the list
 * and the refresh view. It then calls loadServices to fetch the first page of pageSize records.
 * Each response turns records into ServiceBeans in serviceList, which ServiceAdapter renders, and
 * the enclosing myview is resized to the summed row heights. Pull-up calls loadMoreServices after
 * a delay; it computes the next start index from pageIndex and only sends a request when the list
 * holds exactly the records of all full pages so far. Pull-down only hides the spinner.
 */
package com.jalroLia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServiceFra extends Fragment {
    private RelativeLayout tipsLayout;//无数据提示
    private ListView lv_serves;
    private SwipeRefreshView srl;
    private RelativeLayout myview;
    private ServiceAdapter serviceAdapter;
    private TargetManager targetManager;
    private BitmapShowUtils bitmapUtils;
    private Context context;
    /**
     * The shop whose services are listed; it is concatenated unquoted into the where clause of
     * both requests.
     */
    private String shopID= "";
    /**
     * Shared by both download callbacks and ServiceAdapter; loadServices replaces its contents and
     * loadMoreServices appends to it.
     */
    List<ServiceBean> serviceList = new ArrayList<>();
    /**
     * When false, tapping a row does nothing.
     */
    private boolean isShop=true;
    //设置分页相关
    private int startIndex=1;//搜索的开始记录下标
    /**
     * Number of the next page to request; page 1 is loaded by loadServices, so this starts at 2
     * and rises only when a load-more response brings records.
     */
    private int pageIndex=2;
    private int pageSize=10;
    /**
     * Cleared only when the list size shows that the last page was short; once it is false,
     * loadMoreServices returns without sending a request.
     */
    private boolean hasMore=true;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context is kept for the downloads, adapters, toasts and density lookups, so onAttach
        // has to run before onCreateView, which the fragment lifecycle ensures.
        context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jalrolia_service_details,container,false);
        targetManager = new TargetManager();
        bitmapUtils =new BitmapShowUtils(context);
        // The arguments must hold both keys; a missing isShop string makes the equals call throw a
        // NullPointerException, and only the exact value "1" enables row taps.
        Bundle args = getArguments();
        shopID = args.getString("shopID");
        isShop = args.getString("isShop").equals("1") ;
        myview=(RelativeLayout)view.findViewById(R.id.myview);
        tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips);
        srl = (SwipeRefreshView) view.findViewById(R.id.srl);
        lv_serves =(ListView)view.findViewById(R.id.lv);
        lv_serves.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isShop){
                    Map<String,String> formData=new HashMap<String, String>();
                    // The target page and the record id travel as one string, e.g.
                    // ServiceDetailsPage:Id=42 for a service whose Id is 42.
                    formData.put("transferParams", "ServiceDetailsPage:"+"Id="+serviceList.get(position).getId());
                    targetManager.judge(context,"goto:ServiceDetailsPage,Cus_ServiceDetailsForm", formData, null);
                }
            }
        });
        srl.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置进度动画的背景颜色
        // 设置进度动画的颜色
        srl.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        srl.setItemCount(10);
        srl.measure(0,0);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down does not reload anything; finishRefresh only stops the spinner after
                // its delay.
                finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scheduleLoadMore();
            }
        });
        // The first page is requested once per view creation; the listeners are already set, so
        // the callback can safely fill the list and the refresh view.
        loadServices();
        return view;
    }

    private void loadServices() {
        DownloadFromServerThird download=new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String DatainterfaceName) {
                // Only a non-null response replaces the list; a null one leaves the list and the
                // screen as they were.
                if (DatainterfaceName.equals("SelectMidForm")) {
                    if (data!=null) {
                        if (serviceList.size() > 0) {
                            // Clearing first makes this a full replacement, so serviceList holds
                            // exactly the first page that the startIndex arithmetic in
                            // loadMoreServices assumes.
                            serviceList.clear();
                        }
                        for (int i = 0; i < data.size(); i++) {
                            ServiceBean serviceBean = new ServiceBean();
                            String ServeImage = data.get(i).GetFieldValue("ServeImage");//服务图片
                            String Name = data.get(i).GetFieldValue("Name");//服务名称
                            String ServerDescribe = data.get(i).GetFieldValue("ServerDetails");//服务描述
                            String id = data.get(i).GetFieldValue("Id");
                            String Fastest = data.get(i).GetFieldValue("Fastest");//最快完成时间
                            String NowPrice = data.get(i).GetFieldValue("NowPrice");//服务价格
                            String Unit = data.get(i).GetFieldValue("unit");//服务单位
                            String ShopName = data.get(i).GetFieldValue("shopName");//商家名称
                            String SoldNumber = data.get(i).GetFieldValue("SoldNumber");//已售数量
                            String GoodRate = data.get(i).GetFieldValue("GoodRate");//好评率

                            serviceBean.setServeImage(ServeImage);
                            serviceBean.setName(Name);
                            serviceBean.setServerDescribe(ServerDescribe);
                            serviceBean.setId(id);
                            serviceBean.setFastest(Fastest);
                            serviceBean.setNowPrice(NowPrice);
                            serviceBean.setUnit(Unit);
                            serviceBean.setShopName(ShopName);
                            serviceBean.setSoldNumber(SoldNumber);
                            serviceBean.setGoodRate(GoodRate);
                            serviceList.add(serviceBean);
                        }
                        updateServiceList();
                    }
                }
            }
        });

        //下载服务列表
        String where = "s.state=1 and s.Is_alive=1 and s.Shop_id = "+shopID;
        // Start record "1" with pageSize 10 asks for records 1 to 10, which is why pageIndex
        // begins at 2.
        download.downloadStart("SelectMidForm",where,"","1",String.valueOf(pageSize),"","SelectMidForm");
    }

    private void updateServiceList() {

        // A new adapter is set on every call, so the list redraws from the current serviceList.
        serviceAdapter=new ServiceAdapter();
        lv_serves.setAdapter(serviceAdapter);
        if (serviceList.size()==0){
            tipsLayout.setVisibility(View.VISIBLE);
            srl.setVisibility(View.GONE);
        }else {
            tipsLayout.setVisibility(View.GONE);
            srl.setVisibility(View.VISIBLE);
        }

        // The height of myview is set by hand: each row is built through getView and measured with
        // an unspecified size (0), the heights are summed and 50dp is added; e.g. three rows of
        // 120px at density 2 give 360 + 100 = 460px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myview.getLayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        //设置ListVIew 高度
        ListAdapter listAdapter = lv_serves.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, lv_serves);
                listItem.measure(0, 0); // 计算子项高度和宽度
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            lp.height = totalHeight+dptopx(context, 50);
            myview.setLayoutParams(lp);
        }
    }
    /**
     * 工具类，用于dp转px（dp转对应像素的值）
     *  context 当前的上下文
     *  dpValue 要转换的数值
     */
    public int dptopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 2.625 is
        // 131.25, plus 0.5 gives 131.75, which casts to 131.
        return (int) (dpValue * scale + 0.5f);
    }

    public class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return serviceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id equals the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHold hold;
            // Holder pattern: a recycled row reuses the views found once and kept in its tag, so
            // findViewById runs only for newly inflated rows.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.serve_item, null);
                hold = new ViewHold();
                hold.service_name = (TextView) convertView.findViewById(R.id.service_name);
                hold.service_image = (ImageView) convertView.findViewById(R.id.service_image);
                hold.service_faster = (TextView)convertView.findViewById(R.id.service_faster);
                hold.service_describe = (TextView) convertView.findViewById(R.id.service_describe);
                hold.service_price = (TextView) convertView.findViewById(R.id.service_price);
                hold.service_shopname = (TextView) convertView.findViewById(R.id.service_shopname);
                hold.service_goodrate = (TextView)convertView.findViewById(R.id.service_goodrate);
                hold.service_sell = (TextView)convertView.findViewById(R.id.service_sell);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            ServiceBean serviceBean = (ServiceBean) getItem(i);
            bitmapUtils.showImageLoaderBitmap(serviceBean.getServeImage(), hold.service_image);
            hold.service_name.setText(serviceBean.getName()+"");
            // The display text adds fixed labels: Fastest gets an hours suffix, the price is
            // followed by its unit, GoodRate is shown as a percentage and SoldNumber gets a sold
            // prefix.
            hold.service_faster.setText(serviceBean.getFastest()+"小时");
            hold.service_describe.setText(serviceBean.getServerDescribe()+"");
            hold.service_price.setText(serviceBean.getNowPrice()+serviceBean.getUnit());
            hold.service_shopname.setText(serviceBean.getShopName()+ "");
            hold.service_goodrate.setText("好评"+serviceBean.getGoodRate()+"%");
            hold.service_sell.setText("已售"+serviceBean.getSoldNumber());
            return convertView;
        }

        public class ViewHold {
            public ImageView service_image;
            public TextView service_name;
            public TextView service_faster;
            public TextView service_describe;
            public TextView service_price;
            public TextView service_shopname;
            public TextView service_goodrate;
            public TextView service_sell;
        }
    }
    private void loadMoreServices() {
        if(hasMore){
            // The 1-based offset of the next page: with pageSize 10, pageIndex 2 gives 11 and
            // pageIndex 3 gives 21.
            startIndex=(pageIndex-1)*pageSize+1;
            DownloadFromServerThird download=new DownloadFromServerThird(context, new DownloadDataIf() {
                @Override
                public void downloadResponse(List<SaveDatafieldsValue> data, String DatainterfaceName) {
                    if (DatainterfaceName.equals("SelectMidForm")) {
                        if (data!=null&&data.size() > 0) {
                            // pageIndex advances only on a non-empty response, so after an empty
                            // response the same page is requested next time.
                            pageIndex++;
                            for (int i = 0; i < data.size(); i++) {
                                ServiceBean serviceBean = new ServiceBean();
                                String ServeImage = data.get(i).GetFieldValue("ServeImage");//服务图片
                                String Name = data.get(i).GetFieldValue("Name");//服务名称
                                String ServerDescribe = data.get(i).GetFieldValue("ServerDetails");//服务描述
                                String id = data.get(i).GetFieldValue("Id");
                                String Fastest = data.get(i).GetFieldValue("Fastest");//最快完成时间
                                String NowPrice = data.get(i).GetFieldValue("NowPrice");//服务价格
                                String Unit = data.get(i).GetFieldValue("unit");//服务单位
                                String ShopName = data.get(i).GetFieldValue("shopName");//商家名称
                                String SoldNumber = data.get(i).GetFieldValue("SoldNumber");//已售数量
                                String GoodRate = data.get(i).GetFieldValue("GoodRate");//好评率
                                serviceBean.setServeImage(ServeImage);
                                serviceBean.setName(Name);
                                serviceBean.setServerDescribe(ServerDescribe);
                                serviceBean.setId(id);
                                serviceBean.setFastest(Fastest);
                                serviceBean.setNowPrice(NowPrice);
                                serviceBean.setUnit(Unit);
                                serviceBean.setShopName(ShopName);
                                serviceBean.setSoldNumber(SoldNumber);
                                serviceBean.setGoodRate(GoodRate);
                                serviceList.add(serviceBean);
                            }
                            srl.setLoading(false);
                            // Here the existing adapter is notified instead of replaced, and
                            // myview is then resized with the same row-measuring sum used in
                            // updateServiceList.
                            serviceAdapter.notifyDataSetChanged();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myview.getLayoutParams();
                            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                            //设置ListVIew 高度
                            ListAdapter listAdapter = lv_serves.getAdapter();
                            if (listAdapter != null) {
                                int totalHeight = 0;
                                for (int i = 0; i < listAdapter.getCount(); i++) {
                                    View listItem = listAdapter.getView(i, null, lv_serves);
                                    listItem.measure(0, 0); // 计算子项高度和宽度
                                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                                }
                                lp.height = totalHeight+dptopx(context, 50);
                                myview.setLayoutParams(lp);
                            }
                        } else {
                            // An empty or null page stops the loading indicator but leaves hasMore
                            // true.
                            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                            srl.setLoading(false);
                        }
                    }
                }
            });

            String where = "s.state=1 and s.Is_alive=1 and s.Shop_id = "+shopID;

            // Requests only when the list holds exactly startIndex-1 records, which means every
            // earlier page was full. After a first page of 10, 10+1 equals 11 and page 2 is
            // fetched. After a first page of 7, 8 differs from 11, so no request is made and
            // paging is switched off.
            if(serviceList.size()+1==startIndex){
                download.downloadStart("SelectMidForm",where,"",String.valueOf(startIndex),String.valueOf(pageSize),"","SelectMidForm");
            }else{
                Toast.makeText(context,"亲，已经到底了",Toast.LENGTH_LONG).show();
                srl.setLoading(false);
                hasMore=false;
            }
        }
    }
    //开始上拉加载
    private void scheduleLoadMore() {
        // The Handler is created on the thread that runs onLoadMore, and the load starts 3000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreServices();
            }
        }, 3000);
    }

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only stops the spinner; serviceList is not reloaded.
                if (srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
            }
        }, 3000);

    }
}
