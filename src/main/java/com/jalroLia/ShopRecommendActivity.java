/*
 * Shows a grid of recommended shops. On creation it asks the server, through
 * DownloadFromServerThird, for Shop records that are approved and recommended. Each returned
 * record is copied into a ScreenShopBean and appended to shopList, and the screen then shows
 * either the tips text or a grid bound to that list. Tapping a grid cell turns that shop into JSON
 * and opens ShopDetailsActivity with it. The download callback is the only writer of shopList, and
 * the grid is bound only after that callback has filled the list.
 */
package com.jalroLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopRecommendActivity extends Activity {

    private ImageView backImage;
    private TextView tipsView;
    private GridView myGridView;
    private ServiceAndShopAdapter serviceAndShopAdapter;
    /**
     * Filled only by the download callback and never cleared; the adapter and the click handler
     * both index into this same list, so a grid position maps directly to a list position.
     */
    private List<ScreenShopBean> shopList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_shoprecommend_view);
        //返回按钮
        backImage = (ImageView) findViewById(R.id.backImg);
        // The back arrow closes the activity and returns to whatever started it.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipsView= (TextView) findViewById(R.id.tv_tips);
        myGridView = (GridView) findViewById(R.id.gridView);
        // Views must be looked up before this call, because the download callback later toggles
        // tipsView and myGridView.
        loadShops();

    }
    /**
     * Fires one asynchronous request; results arrive in downloadResponse, which builds the beans
     * and then refreshes the screen.
     */
    private void loadShops() {
        DownloadFromServerThird download=new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String DatainterfaceName) {
                // Acts only for responses reported under the name "Shop", the same string passed
                // as the last argument of downloadStart below.
                if (DatainterfaceName.equals("Shop")) {
                    // A null or empty result adds nothing, but updateShopList still runs below, so
                    // the tips text appears instead of an empty grid.
                    if (data!=null&&data.size()>0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Each server record becomes one bean; fields are read by name, so
                            // these keys must match the names the server returns exactly.
                            ScreenShopBean screenShopBean = new ScreenShopBean();
                            String Name = data.get(i).GetFieldValue("Name");
                            String Region_id = data.get(i).GetFieldValue("Region_id");
                            String Logo = data.get(i).GetFieldValue("Logo");
                            String Id = data.get(i).GetFieldValue("Id");
                            String Description = data.get(i).GetFieldValue("Description");
                            String Mobile = data.get(i).GetFieldValue("Mobile");
                            String refuseCount = data.get(i).GetFieldValue("refuseCount");
                            String acceptCount = data.get(i).GetFieldValue("acceptCount");
                            String businessTime = data.get(i).GetFieldValue("businessTime");
                            String Honesties = data.get(i).GetFieldValue("Honesties");
                            String businessLicense = data.get(i).GetFieldValue("businessLicense");
                            String approve = data.get(i).GetFieldValue("approve");
                            String oShopType = data.get(i).GetFieldValue("oShopType");
                            String tShopType = data.get(i).GetFieldValue("tShopType");
                            String appointment = data.get(i).GetFieldValue("appointment");
                            String minimumFee = data.get(i).GetFieldValue("minimumFee");
                            String distributionFee = data.get(i).GetFieldValue("distributionFee");
                            String extendFee = data.get(i).GetFieldValue("extendFee");
                            String businessEndTime = data.get(i).GetFieldValue("businessEndTime");
                            String qq = data.get(i).GetFieldValue("qq");
                            String priorityLevel = data.get(i).GetFieldValue("priorityLevel");
                            screenShopBean.setBusinessEndTime(businessEndTime);
                            screenShopBean.setName(Name);
                            screenShopBean.setRegion_id(Region_id);
                            screenShopBean.setLogo(Logo);
                            screenShopBean.setId(Id);
                            screenShopBean.setDescription(Description);
                            screenShopBean.setMobile(Mobile);
                            screenShopBean.setRefuseCount(refuseCount);
                            screenShopBean.setAcceptCount(acceptCount);
                            screenShopBean.setBusinessTime(businessTime);
                            screenShopBean.setApprove(approve);
                            screenShopBean.setHonesties(Honesties);
                            screenShopBean.setBusinessLicense(businessLicense);
                            screenShopBean.setoShopType(oShopType);
                            screenShopBean.settShopType(tShopType);
                            screenShopBean.setAppointment(appointment);
                            screenShopBean.setMinimumFee(minimumFee);
                            screenShopBean.setDistributionFee(distributionFee);
                            screenShopBean.setExtendFee(extendFee);
                            screenShopBean.setQq(qq);
                            screenShopBean.setPriorityLevel(priorityLevel);
                            screenShopBean.setShopDescriptionIcon(data.get(i).GetFieldValue("ShopDescriptionIcon"));

                            shopList.add(screenShopBean);
                        }
                    }
                    // Runs once per response, after all records are appended, so the adapter is
                    // built over the complete list.
                    updateShopList();
                }
            }
        });

        //下载推荐商家列表
        String where = "approve = 1 and Id != 9 and is_recommend = 1";
        // The filter keeps approved, recommended shops and leaves out the record whose Id is 9;
        // the first and last arguments repeat the "Shop" name that the callback checks.
        download.downloadStart("Shop", where, "Shop");
    }

    private void updateShopList() {
        // An empty list shows the tips text and hides the grid; otherwise the reverse happens,
        // with a fresh adapter over shopList.
        if (shopList.size()==0){
            tipsView.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.GONE);
        }else {
            tipsView.setVisibility(View.GONE);
            myGridView.setVisibility(View.VISIBLE);
            serviceAndShopAdapter = new ServiceAndShopAdapter(this, shopList, null, 1,false);
            myGridView.setAdapter(serviceAndShopAdapter);
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked shop is passed as a JSON string under the extra key "json1", so
                    // the receiving screen has to read that key and parse it back into a
                    // ScreenShopBean.
                    Type beanType = new TypeToken<ScreenShopBean>(){}.getType();
                    Gson gson = new Gson();
                    String json = gson.toJson(shopList.get(position),beanType);
                    Intent intent = new Intent(ShopRecommendActivity.this, ShopDetailsActivity.class);
                    intent.putExtra("json1",json);
                    startActivity(intent);
                }
            });
        }

    }


}
