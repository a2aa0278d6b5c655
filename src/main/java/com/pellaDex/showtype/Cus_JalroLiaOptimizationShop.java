/*
 * Shows a grid of shops filtered by one of three tabs and opens a shop's detail screen when an
 * item is tapped. setForm inflates the layout, wires the tab clicks and starts the first load.
 * Each tab click restyles the tabs, replaces the filter condition in sql1 and calls loadShops.
 * loadShops sends sql1 to DownloadFromServerThird, turns each returned row into a ScreenShopBean
 * in shopList and calls showShops, which shows either the empty tip or the grid bound to that
 * list. A request counter lets only the newest download's reply change shopList.
 */
package com.pellaDex.showtype;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceAndShopAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Cus_JalroLiaOptimizationShop extends ParentForm {
    private View view;
    private RelativeLayout rl_shop1,rl_shop2,rl_shop3;
    private TextView line1,line2,line3;
    private TextView tv_shop1,tv_shop2,tv_shop3;
    private ServiceAndShopAdapter adapter ;
    private TextView tv_tips;
    private GridView gridView;
    /**
     * Shared by the download callback, which clears and refills it, and by the grid's adapter and
     * item click handler, which read it by position.
     */
    private List<ScreenShopBean> shopList = new ArrayList<>();
    /**
     * Filter condition passed to downloadStart. The initial value equals the rl_shop1 tab's
     * condition, so the first load in setForm fetches that tab's shops without a click.
     */
    private String sql1="approve = 1 and Id != 9 and is_recommend = 1";
    /**
     * Raised by one on each loadShops call; a reply is applied only while its captured copy still
     * equals this value.
     */
    private int shopRequestSeq;
    @Override
    protected void setForm() {
        view = LayoutInflaterUtils.actView(context,R.layout.jalrolia_optimization);
        rl_shop1=(RelativeLayout) view.findViewById(R.id.rl_shop1);
        rl_shop2=(RelativeLayout) view.findViewById(R.id.rl_shop2);
        rl_shop3=(RelativeLayout) view.findViewById(R.id.rl_shop3);
        line1=(TextView) view.findViewById(R.id.line1);//底部布局指示器变化
        line2=(TextView) view.findViewById(R.id.line2);
        line3=(TextView) view.findViewById(R.id.line3);
        tv_tips=(TextView) view.findViewById(R.id.tv_tips);
        gridView = (GridView) view.findViewById(R.id.gridView);
        tv_shop1=(TextView) view.findViewById(R.id.tv_shop1);//底部文字的字体颜色变化
        tv_shop2=(TextView) view.findViewById(R.id.tv_shop2);
        tv_shop3=(TextView) view.findViewById(R.id.tv_shop3);
        rl_shop1.setOnClickListener(new MyListener());//添加点击监听
        rl_shop2.setOnClickListener(new MyListener());//添加点击监听
        rl_shop3.setOnClickListener(new MyListener());//添加点击监听
        // Runs before the view is added to matrix and uses the default sql1.
        startFirstDownload();
        matrix.addView(view);
    }

    private void startFirstDownload() {
        loadShops();
    }
    /**
     * Each tab sets sql1 before calling loadShops, because loadShops reads sql1 when it builds the
     * request. All three conditions keep approve = 1 and Id != 9 and differ only in their last
     * term.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A click from any other view id matches no case and does nothing.
            switch (v.getId()) {
                //点击推荐栏，加载该栏下的店铺
                case R.id.rl_shop1:
                    line1.setVisibility(View.VISIBLE);//底部指示器
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    tv_shop1.setTextColor(context.getResources().getColor(R.color.red));//文字颜色变化
                    tv_shop2.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shop3.setTextColor(context.getResources().getColor(R.color.black));
                    sql1="approve = 1 and Id != 9 and is_recommend = 1";
                    loadShops();
                    break;
                //点击新开栏，加载该栏下的店铺
                case R.id.rl_shop2:
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.GONE);
                    tv_shop1.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shop2.setTextColor(context.getResources().getColor(R.color.red));
                    tv_shop3.setTextColor(context.getResources().getColor(R.color.black));
                    // Keeps shops whose Createtime is fewer than 30 days before the current date:
                    // a shop created 29 days ago passes, one created 30 days ago does not.
                    sql1="approve = 1 and Id != 9 and datediff(day,Createtime,getdate()) < 30";
                    loadShops();
                    break;
                //点击热销栏，加载该栏下的店铺
                case R.id.rl_shop3:
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.VISIBLE);
                    tv_shop1.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shop2.setTextColor(context.getResources().getColor(R.color.black));
                    tv_shop3.setTextColor(context.getResources().getColor(R.color.red));
                    sql1="approve = 1 and Id != 9 and is_hot = 1";
                    loadShops();
                    break;
            }
        }
    }
    /**
     * Builds a new adapter on every call, so the grid always reflects the current contents of
     * shopList.
     */
    private void showShops(){
        // An empty list hides the grid and shows the tip instead. This also happens when the reply
        // had no rows or was null.
        if(shopList.size()==0){//没有数据
            tv_tips.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

        }else{//有数据
            tv_tips.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter = new ServiceAndShopAdapter(context,shopList,null,1,false);
            gridView.setAdapter(adapter);
            // The item listener is set again each time data is shown; position i indexes shopList,
            // the same list the adapter draws from.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Serializes the tapped shop to JSON with Gson so the whole bean can travel as
                    // a single string extra under the key json1.
                    Type type = new TypeToken<ScreenShopBean>(){}.getType();
                    Gson gson = new Gson();
                    String s = gson.toJson(shopList.get(i),type);
                    context.startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1",s));
                }
            });
        }
    }


    /**
     * 按当前条件加载店铺列表
     */
    private void loadShops(){
        // Each call starts a new asynchronous download. Only the response to the most recent
        // call is applied, so the grid always matches the last selected tab.
        final int seq = ++shopRequestSeq;
        // The callback receives the returned rows plus a name (rn). The request passes "Shop"
        // twice around the filter; sql1 is read at call time, so later tab clicks do not change a
        // request already started.
        new DownloadFromServerThird(context,new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> svlist, String rn) {
                // Only replies named Shop that belong to the latest request are applied. Example:
                // tab 2 is clicked (seq 2), then tab 3 (seq 3). If the seq 2 reply arrives last, 2
                // != 3, so it is dropped and the grid keeps tab 3's shops.
                if(rn.equals("Shop") && seq == shopRequestSeq){
                    // Cleared before refilling, so a null or empty reply leaves the list empty
                    // rather than keeping the previous tab's shops.
                    shopList.clear();
                    if(svlist!=null){
                        if(svlist.size()>0){
                            // Each row becomes one bean by reading its columns by name with
                            // GetFieldValue and copying each value into the setter of the same
                            // name.
                            for(int i=0;i<svlist.size();i++){
                                ScreenShopBean shopBean = new ScreenShopBean();
                                String Name = svlist.get(i).GetFieldValue("Name");
                                String Region_id = svlist.get(i).GetFieldValue("Region_id");
                                String Logo = svlist.get(i).GetFieldValue("Logo");
                                String Id = svlist.get(i).GetFieldValue("Id");
                                String Description = svlist.get(i).GetFieldValue("Description");
                                String Mobile = svlist.get(i).GetFieldValue("Mobile");
                                String refuseCount = svlist.get(i).GetFieldValue("refuseCount");
                                String acceptCount = svlist.get(i).GetFieldValue("acceptCount");
                                String businessTime = svlist.get(i).GetFieldValue("businessTime");
                                String Honesties = svlist.get(i).GetFieldValue("Honesties");
                                String businessLicense= svlist.get(i).GetFieldValue("businessLicense");
                                String approve= svlist.get(i).GetFieldValue("approve");
                                String oShopType = svlist.get(i).GetFieldValue("oShopType");
                                String tShopType = svlist.get(i).GetFieldValue("tShopType");
                                String appointment = svlist.get(i).GetFieldValue("appointment");
                                String minimumFee = svlist.get(i).GetFieldValue("minimumFee");
                                String distributionFee = svlist.get(i).GetFieldValue("distributionFee");
                                String extendFee = svlist.get(i).GetFieldValue("extendFee");
                                String qq = svlist.get(i).GetFieldValue("qq");
                                String priorityLevel = svlist.get(i).GetFieldValue("priorityLevel");
                                String businessEndTime = svlist.get(i).GetFieldValue("businessEndTime");
                                String shopDescriptionIcon = svlist.get(i).GetFieldValue("shopDescriptionIcon");
                                shopBean.setBusinessEndTime(businessEndTime);
                                shopBean.setName(Name);
                                shopBean.setRegion_id(Region_id);
                                shopBean.setLogo(Logo);
                                shopBean.setId(Id);
                                shopBean.setDescription(Description);
                                shopBean.setMobile(Mobile);
                                shopBean.setRefuseCount(refuseCount);
                                shopBean.setAcceptCount(acceptCount);
                                shopBean.setBusinessTime(businessTime);
                                shopBean.setApprove(approve);
                                shopBean.setHonesties(Honesties);
                                shopBean.setBusinessLicense(businessLicense);
                                shopBean.setoShopType(oShopType);
                                shopBean.settShopType(tShopType);
                                shopBean.setAppointment(appointment);
                                shopBean.setMinimumFee(minimumFee);
                                shopBean.setDistributionFee(distributionFee);
                                shopBean.setExtendFee(extendFee);
                                shopBean.setQq(qq);
                                shopBean.setPriorityLevel(priorityLevel);
                                shopBean.setShopDescriptionIcon(shopDescriptionIcon);
                                shopList.add(shopBean);
                            }
                        }
                    }
                    // Called for every applied reply, empty ones included, so the tip and grid
                    // visibility always match the list.
                    showShops();
                }
            }
        }).downloadStart("Shop", sql1, "Shop");
    }
}
