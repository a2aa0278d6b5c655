/*
 * Shows a searchable, paged list of services. On setup it takes any keywords cached in
 * MyApplication, turns them into SQL where-clause text, and loads the first page; later searches
 * rebuild the clause and reload page one. Load-more waits three seconds, then asks for the next
 * page only if every page so far came back full. Pull-to-refresh just stops its spinner after
 * three seconds. Rows become ServiceBean objects in serviceList, which ServiceAdapter renders and
 * item clicks read by position to open the details page.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.ServiceBean;
import com.jalroLia.WaterView.SwipeRefreshView;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cus_SelectForm extends ParentForm {
    private View rootView;
    private ImageView backImage;
    private EditText searchEdit;
    private LinearLayout voiceView;
    private RelativeLayout searchView,tipsView;
    private SwipeRefreshView swipeRefreshView;
    private ListView listView;
    /**
     * Shared by the adapter, the item click handler and both loaders. loadFirstPage clears it and
     * loadNextPage appends to it, so its size also serves as the pagination cursor.
     */
    List<ServiceBean> serviceList = new ArrayList<>();
    private ServiceAdapter adapter;
    private BitmapShowUtils bitmapUtils;
    private TargetManager targetManager;
    MyApplication app;
    /**
     * Set from the cache only in initData. Searches typed later go straight to buildSearchWhere
     * without updating it.
     */
    private String keywords="";
    /**
     * An empty string means no filter. It is sent with every page request, so later pages stay on
     * the same search.
     */
    private String searchWhere="";
    /**
     * First row of the next request, counted from 1; loadNextPage recomputes it from pageNo.
     */
    private int  startRow = 1;
    /**
     * Number of the next page to fetch. It starts at 2 because the first page is loaded
     * separately, and each first-page load resets it to 2.
     */
    private int  pageNo = 2;
    /**
     * Rows per request, used both as the fetch size and in the page-full check.
     */
    private int  pageSize = 10;

    @Override
    protected void setForm() {
        targetManager=new TargetManager();
        bitmapUtils=new BitmapShowUtils(context);
        app = (MyApplication)context.getApplicationContext();
        initViews();
        matrix.addView(rootView);
    }

    private void initViews() {

        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_select_view);
        backImage=(ImageView)rootView.findViewById(R.id.backImg);
        searchEdit=(EditText) rootView.findViewById(R.id.edt_write);
        voiceView=(LinearLayout) rootView.findViewById(R.id.voice_view);
        searchView=(RelativeLayout)  rootView.findViewById(R.id.rl_searchview);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search box does nothing, so the previous search and list stay in place.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    buildSearchWhere(searchEdit.getText().toString());
                    loadFirstPage();
                }
            }
        });

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,Object> map = new HashMap<String,Object>();
                targetManager.judge(context,"goto:VoiceSelectPage,VoiceRecognitionForm",map,null);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)context).finish();
                // Drops the last entry of app.DeleteActivity along with finishing the activity.
                app.DeleteActivity.remove(app.DeleteActivity.size()-1);
            }
        });


        tipsView=(RelativeLayout)  rootView.findViewById(R.id.rl_tips);
        swipeRefreshView=(SwipeRefreshView) rootView.findViewById(R.id.srl);
        listView=(ListView) rootView.findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击item
                Map map=new HashMap<>();
                // The position indexes serviceList directly, because the adapter returns
                // serviceList items one to one.
                map.put("transferParams","ServiceDetailsPage:Id="+serviceList.get(position).getId());
                targetManager.judge(context,"goto:ServiceDetailsPage,Cus_ServiceDetailsForm",map,null);

            }
        });
        //刷新条颜色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        swipeRefreshView.setItemCount(10);
        swipeRefreshView.measure(0,0);
        //下拉时触发
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not reload data; it only clears the spinner after three seconds if
                // it is still showing.
                scheduleStopRefresh();
            }
        });
        swipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scheduleLoadMore();
            }
        });
        initData();
    }

    private void scheduleLoadMore() {
        // The Handler is created on the thread running the listener, so loadNextPage runs on that
        // thread three seconds later.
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
                if(swipeRefreshView.isRefreshing()){
                    swipeRefreshView.setRefreshing(false);
                }
            }
        }, 3000);
    }

    private void initData() {

        // The keywords are read and then overwritten with an empty string, so a cached search is
        // applied only once. Null or empty keywords leave searchWhere empty and the first page
        // unfiltered.
        keywords = MyApplication.cacheValue.get("keywords");
        MyApplication.cacheValue.put("keywords","");
        if(!TextUtils.isEmpty(keywords))
            searchEdit.setText(keywords);
        buildSearchWhere(keywords);
        loadFirstPage();
    }

    private void buildSearchWhere(String keywords) {
        // Reset first, so an empty keyword clears the previous filter.
        searchWhere="";
        if(!TextUtils.isEmpty(keywords)){
            // quotes are doubled so the keywords stay inside the SQL string literals
            keywords = keywords.replace("'", "''");
            // One keyword is matched against the service name, prices, sold count, description,
            // details, image field and the shop name. Only rows with state 1 and Is_alive 1 pass,
            // and with no keywords those two conditions are not applied.
            searchWhere = "(s.Name like '%"+keywords+"%' or s.OriginalPrice like '%"+keywords+"%'" +
                    " or s.NowPrice like '%"+keywords+"%' or s.SoldNumber like '%"+keywords+"%' " +
                    "or s.ServerDescribe like '%"+keywords+"%' or s.ServerDetails like '%"+keywords+"%' " +
                    "or s.ServeImage like '%"+keywords+"%' or sh.Name like '%"+keywords+"%') and s.state=1 and s.Is_alive=1";
        }
    }

    /***
     *加载第一页的方法
     */
    private void loadFirstPage() {
        mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> obj, String tag) {
                // A null list leaves the current rows and adapter untouched. An empty list still
                // clears them and shows the tips view.
                if(tag.equals("SelectMidForm")&&obj!=null){
                    if(serviceList.size()>0)
                        serviceList.clear();
                    // Resetting the page counter here keeps next-page loads aligned with the new
                    // search.
                    pageNo=2;
                    for(int i=0;i<obj.size();i++){
                        ServiceBean bean = new ServiceBean();
                        String serveImage = obj.get(i).GetFieldValue("ServeImage");
                        String name = obj.get(i).GetFieldValue("Name");
                        String serverDetails=obj.get(i).GetFieldValue("ServerDetails");
                        String id = obj.get(i).GetFieldValue("Id");
                        String fastest=obj.get(i).GetFieldValue("Fastest");
                        String nowPrice=obj.get(i).GetFieldValue("NowPrice");
                        String unit=obj.get(i).GetFieldValue("unit");
                        String shopName=obj.get(i).GetFieldValue("shopName");
                        String soldNumber=obj.get(i).GetFieldValue("SoldNumber");
                        String goodRate=obj.get(i).GetFieldValue("GoodRate");
                        bean.setServeImage(serveImage);
                        bean.setName(name);
                        bean.setServerDescribe(serverDetails);
                        bean.setId(id);
                        bean.setFastest(fastest);
                        bean.setNowPrice(nowPrice);
                        bean.setUnit(unit);
                        bean.setShopName(shopName);
                        bean.setSoldNumber(soldNumber);
                        bean.setGoodRate(goodRate);
                        serviceList.add(bean);
                    }
                    // A fresh adapter is set on every first-page load, while loadNextPage only
                    // notifies the existing one.
                    adapter=new ServiceAdapter();
                    listView.setAdapter(adapter);
                    if(serviceList.size()==0){
                        tipsView.setVisibility(View.VISIBLE);
                        swipeRefreshView.setVisibility(View.GONE);
                    }
                    else {
                        tipsView.setVisibility(View.GONE);
                        swipeRefreshView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The fourth argument is the start row, here "1", which matches the position startRow
        // takes in loadNextPage.
        mDownloadFromServerThird.downloadStart("SelectMidForm",searchWhere,"","1",String.valueOf(pageSize),"","SelectMidForm");
    }
    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Example: with pageNo 2 and pageSize 10, startRow is 11. Once that page arrives pageNo
        // becomes 3, and the next startRow is 21.
        startRow=(pageNo-1)*pageSize+1;
        mDownloadFromServerThird=new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> obj, String tag) {
                if(tag.equals("SelectMidForm")){
                    // A null or empty reply counts as the end of the list and only stops the
                    // loading indicator. pageNo advances only when rows arrive.
                    if(obj!=null&&obj.size()>0){
                        pageNo=pageNo+1;
                        for(int i=0;i<obj.size();i++){
                            ServiceBean bean = new ServiceBean();
                            String serveImage = obj.get(i).GetFieldValue("ServeImage");
                            String name = obj.get(i).GetFieldValue("Name");
                            String serverDetails=obj.get(i).GetFieldValue("ServerDetails");
                            String id = obj.get(i).GetFieldValue("Id");
                            String fastest=obj.get(i).GetFieldValue("Fastest");
                            String nowPrice=obj.get(i).GetFieldValue("NowPrice");
                            String unit=obj.get(i).GetFieldValue("unit");
                            String shopName=obj.get(i).GetFieldValue("shopName");
                            String soldNumber=obj.get(i).GetFieldValue("SoldNumber");
                            String goodRate=obj.get(i).GetFieldValue("GoodRate");
                            bean.setServeImage(serveImage);
                            bean.setName(name);
                            bean.setServerDescribe(serverDetails);
                            bean.setId(id);
                            bean.setFastest(fastest);
                            bean.setNowPrice(nowPrice);
                            bean.setUnit(unit);
                            bean.setShopName(shopName);
                            bean.setSoldNumber(soldNumber);
                            bean.setGoodRate(goodRate);
                            serviceList.add(bean);
                        }
                        swipeRefreshView.setLoading(false);
                        // Rows are appended, so the list keeps earlier pages and grows in place.
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(context,"亲，已经到底了",Toast.LENGTH_LONG).show();
                        swipeRefreshView.setLoading(false);
                    }
                }
            }
        });
        // Requests only when every earlier page was full. With 10 rows loaded, 10+1 equals
        // startRow 11 and the next page is fetched. With 7 rows, 8 differs from 11, so the
        // end-of-list toast shows and no request is made.
        if(serviceList.size()+1==startRow) {
            mDownloadFromServerThird.downloadStart("SelectMidForm", searchWhere, "",String.valueOf(startRow), String.valueOf(pageSize), "", "SelectMidForm");
        }else{
            Toast.makeText(context,"亲，已经到底了",Toast.LENGTH_LONG).show();
            swipeRefreshView.setLoading(false);
        }
    }
    public class ServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHold stored in the view tag, so findViewById runs only
            // when a new row is inflated.
            ViewHold hold = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.serve_item, null);
                hold = new ViewHold();
                hold.service_name = (TextView) convertView.findViewById(R.id.service_name);
                hold.service_image = (ImageView) convertView.findViewById(R.id.service_image);
                hold.service_faster=(TextView) convertView.findViewById(R.id.service_faster);
                hold.service_describe=(TextView) convertView.findViewById(R.id.service_describe);
                hold.service_price=(TextView) convertView.findViewById(R.id.service_price);
                hold.service_shopname=(TextView) convertView.findViewById(R.id.service_shopname);
                hold.service_goodrate=(TextView) convertView.findViewById(R.id.service_goodrate);
                hold.service_sell=(TextView)convertView.findViewById(R.id.service_sell);
                hold.service_faster2=(TextView)convertView.findViewById(R.id.service_faster2);
                convertView.setTag(hold);
            }  else {
                hold = (ViewHold) convertView.getTag();
            }
            ServiceBean serviceBean=(ServiceBean) getItem(position);
            bitmapUtils.showImageLoaderBitmap(serviceBean.getServeImage(),hold.service_image);
            hold.service_name.setText(""+serviceBean.getName());
            // Without a Fastest value both labels switch to fixed text instead of showing the
            // hours.
            if(!TextUtils.isEmpty(serviceBean.getFastest())) {
                hold.service_faster.setText(serviceBean.getFastest()+"小时");
                hold.service_faster2.setText("最快上门");
            }
            else {
                hold.service_faster.setText("优惠多多");
                hold.service_faster2.setText("在线下单");
            }
            // trim followed by the \s* pattern removes all whitespace, so " a b\n c " shows as
            // "abc".
            hold.service_describe.setText(""+serviceBean.getServerDescribe().trim().replaceAll("\\s*",""));
            // Price and unit are joined with no separator, e.g. "50" and "/h" give "50/h".
            hold.service_price.setText(serviceBean.getNowPrice()+serviceBean.getUnit());
            hold.service_shopname.setText(""+serviceBean.getShopName());
            // The rating is shown as the raw GoodRate string followed by a percent sign, with no
            // rounding or parsing.
            hold.service_goodrate.setText("好评"+serviceBean.getGoodRate()+"%");
            hold.service_sell.setText("已售"+serviceBean.getSoldNumber());

            return convertView;
        }

        public class ViewHold {
            public TextView service_name;
            public ImageView service_image;
            public TextView service_faster;
            public TextView service_describe;
            public TextView service_price;
            public TextView service_shopname;
            public TextView service_goodrate;
            public TextView service_sell;
            private TextView service_faster2;
        }

    }
}
