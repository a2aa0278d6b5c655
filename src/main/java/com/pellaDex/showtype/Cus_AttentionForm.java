/*
 * Shows the user's followed services or followed shops in one grid, and two tabs switch between
 * them. The int field type records the active tab, 2 for services and 1 for shops. The tab
 * listeners, the start-up choice and both download callbacks all share it, and each callback
 * ignores a response once its tab is no longer active. Each load downloads rows asynchronously,
 * rebuilds its list of beans, and installs a new ServiceAndShopAdapter with click and delete
 * handlers into the shared adapter field. setForm assigns app before initViews because initViews
 * reads app.cacheValue.
 */
package com.pellaDex.showtype;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceAndShopAdapter;
import com.jalroLia.ServiceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cus_AttentionForm extends ParentForm {

    MyApplication app;
    private View rootView;
    private TargetManager targetManager;
    private TextView serviceTab;
    private TextView serviceLine;
    private TextView shopTab;
    private TextView shopLine;
    private GridView gridView;

    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        // app must be set before initViews, which reads and clears the "atttype" entry in
        // app.cacheValue.
        app = (MyApplication) context.getApplicationContext();

        initViews();
        // The inflated tree is attached only after its listeners are wired and the first download
        // has been started.
        matrix.addView(rootView);
    }

    /**
     * Holds whichever adapter the latest load installed; both delete callbacks call
     * notifyDataSetChanged through this field rather than through a captured reference.
     */
    private ServiceAndShopAdapter adapter;

    private void initViews() {

        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_myattention);

        serviceTab = (TextView) rootView.findViewById(R.id.serviceAtt);
        serviceLine = (TextView) rootView.findViewById(R.id.serviceLine);
        shopTab = (TextView) rootView.findViewById(R.id.shopAtt);
        shopLine = (TextView) rootView.findViewById(R.id.shopLine);
        gridView = (GridView) rootView.findViewById(R.id.myGridView);

        serviceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips both the restyle and the reload when services is already the
                // active tab, so repeated taps don't start duplicate downloads.
                if (type != 2) {
                    serviceLine.setVisibility(View.VISIBLE);
                    shopLine.setVisibility(View.GONE);
                    serviceTab.setTextColor(context.getResources().getColor(R.color.red));
                    shopTab.setTextColor(context.getResources().getColor(R.color.black));
                    // type changes before the load starts, so the service callback's type == 2
                    // check accepts its reply and any shop reply still in flight is dropped.
                    type = 2;

                    loadServiceAttentions();
                }
            }
        });

        shopTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the services tab, with 1 marking the shops tab.
                if (type != 1) {
                    serviceLine.setVisibility(View.GONE);
                    shopLine.setVisibility(View.VISIBLE);
                    serviceTab.setTextColor(context.getResources().getColor(R.color.black));
                    shopTab.setTextColor(context.getResources().getColor(R.color.red));
                    type = 1;

                    loadShopAttentions();
                }
            }
        });

        // The starting tab comes from a one-shot value in the application cache: it is read and
        // then overwritten with "", so later openings fall back to services unless something
        // writes it again.
        String attType = app.cacheValue.get("atttype");
        app.cacheValue.put("atttype", "");

        // For example "2", "" or a missing value opens services with the default type 2 and no
        // restyling; any other non-empty value, such as "1", restyles to the shops tab and sets
        // type 1 before loading.
        if(!TextUtils.isEmpty(attType)){
            if(attType.equals("2")){
                loadServiceAttentions();
            }else{
                serviceLine.setVisibility(View.GONE);
                shopLine.setVisibility(View.VISIBLE);
                serviceTab.setTextColor(context.getResources().getColor(R.color.black));
                shopTab.setTextColor(context.getResources().getColor(R.color.red));
                type = 1;

                loadShopAttentions();
            }
        }else {
            loadServiceAttentions();
        }
    }

    /**
     * Starts at 2, and field initializers run at construction, so services count as the active tab
     * before setForm runs.
     */
    public int type = 2;
    /**
     * Both lists are reused across loads and indexed by position in the click and delete handlers,
     * so they must stay in the same order as what the adapter shows.
     */
    private List<ServiceBean> serviceList = new ArrayList<>();
    private List<ScreenShopBean> shopList = new ArrayList<>();

    /**
     * 加载关注的服务列表数据
     *
     */
    private void loadServiceAttentions() {
        // The anonymous DownloadDataIf receives the reply later; both the reply tag and the
        // current tab must match, or the data is discarded.
        new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> downloadList, String jsonDownload) {
                // If the user switched to shops after this request started, type is 1 and this
                // late service reply is ignored, so it cannot overwrite the shop grid.
                if (jsonDownload.equals("ServiceAttention") && type == 2) {
                    // A null list leaves serviceList and the grid as they were; an empty but
                    // non-null list clears serviceList and installs an adapter with no rows.
                    if (downloadList != null)
                    {
                        // Clearing before refilling keeps a reload from appending a second copy of
                        // the same followed services.
                        if (serviceList != null && serviceList.size()>0) {
                            serviceList.clear();
                        }
                        for (int i = 0; i < downloadList.size(); i++) {
                            ServiceBean serviceBean = new ServiceBean();
                            String name = downloadList.get(i).GetFieldValue("Name");
                            String nowPrice = downloadList.get(i).GetFieldValue("NowPrice");
                            String Id = downloadList.get(i).GetFieldValue("Id");
                            String serveImage = downloadList.get(i).GetFieldValue("ServeImage");
                            String Shop_id = downloadList.get(i).GetFieldValue("Shop_id");
                            String unit = downloadList.get(i).GetFieldValue("unit");

                            String attId = downloadList.get(i).GetFieldValue("attID");
                            String shopName = downloadList.get(i).GetFieldValue("shopName");

                            serviceBean.setAttID(attId);
                            serviceBean.setName(name);
                            serviceBean.setNowPrice(nowPrice);
                            serviceBean.setId(Id);
                            serviceBean.setShop_id(Shop_id);
                            serviceBean.setUnit(unit);
                            serviceBean.setServeImage(serveImage);
                            serviceBean.setShopName(shopName);
                            serviceList.add(serviceBean);
                        }

                        // Passes null for the shop list, the service list, and 2 to match the
                        // services tab.
                        adapter = new ServiceAndShopAdapter(context, null, serviceList, 2,true);
                        gridView.setAdapter(adapter);

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Map<String, String> map = new HashMap<>();
                                // The detail target receives the id packed into one
                                // "transferParams" string, e.g. id 57 gives
                                // "ServiceDetailsPage:Id=57"; position indexes serviceList
                                // directly.
                                map.put("transferParams", "ServiceDetailsPage:Id="+serviceList.get(position).getId());
                                targetManager.judge(context, "goto:ServiceDetailsPage,Cus_ServiceDetailsForm", map, null);

                            }
                        });

                        // The adapter reports the index of a removed follow; removing it from
                        // serviceList and refreshing keeps later clicks by position pointing at
                        // the right bean.
                        adapter.getCallback(new ServiceAndShopAdapter.deleteCallBack() {
                            @Override
                            public void onDeleteAtt(int i) {
                                serviceList.remove(i);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).downloadStart("ServiceAttention", "", "ServiceAttention");
    }

    /**
     * 加载关注的商店列表数据
     */
    private void loadShopAttentions() {

        // Same flow as the service load, keyed on the "ShopAttention" tag and type 1.
        new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> downloadList, String jsonDownload) {
                // A shop reply that arrives after the user moved back to services is dropped by
                // the type check.
                if (jsonDownload.equals("ShopAttention") && type == 1) {
                    // As with services, an empty shop response still clears the list and installs
                    // an empty adapter.
                    if (downloadList != null) {
                        if (shopList != null && shopList.size() > 0) {
                            shopList.clear();
                        }
                        for (int i = 0; i < downloadList.size(); i++) {
                            ScreenShopBean shopBean = new ScreenShopBean();
                            String name = downloadList.get(i).GetFieldValue("Name");
                            String Region_id = downloadList.get(i).GetFieldValue("Region_id");
                            String Logo = downloadList.get(i).GetFieldValue("Logo");
                            String Id = downloadList.get(i).GetFieldValue("Id");
                            String Description = downloadList.get(i).GetFieldValue("Description");
                            String Mobile = downloadList.get(i).GetFieldValue("Mobile");
                            String refuseCount = downloadList.get(i).GetFieldValue("refuseCount");
                            String acceptCount = downloadList.get(i).GetFieldValue("acceptCount");
                            String businessTime = downloadList.get(i).GetFieldValue("businessTime");
                            String Honesties = downloadList.get(i).GetFieldValue("Honesties");
                            String businessLicense = downloadList.get(i).GetFieldValue("businessLicense");
                            String approve = downloadList.get(i).GetFieldValue("approve");
                            String oShopType = downloadList.get(i).GetFieldValue("oShopType");
                            String tShopType = downloadList.get(i).GetFieldValue("tShopType");

                            String appointment = downloadList.get(i).GetFieldValue("appointment");
                            String minimumFee = downloadList.get(i).GetFieldValue("minimumFee");
                            String distributionFee = downloadList.get(i).GetFieldValue("distributionFee");
                            String extendFee = downloadList.get(i).GetFieldValue("extendFee");
                            String qq = downloadList.get(i).GetFieldValue("qq");

                            String attId = downloadList.get(i).GetFieldValue("attID");
                            String priorityLevel = downloadList.get(i).GetFieldValue("priorityLevel");
                            String businessEndTime = downloadList.get(i).GetFieldValue("businessEndTime");
                            String shopDescriptionIcon = downloadList.get(i).GetFieldValue("ShopDescriptionIcon");

                            shopBean.setBusinessEndTime(businessEndTime);
                            shopBean.setName(name);
                            shopBean.setAttID(attId);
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
                        // Mirror of the service call: the shop list first, null for services, and
                        // 1 for the shops tab.
                        adapter = new ServiceAndShopAdapter(context, shopList, null, 1,true);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens the shop details screen by serializing the whole bean at
                                // this position to JSON under the extra "json1", instead of
                                // passing an id through targetManager as services do.
                                Gson gson = new Gson();
                                // This local Type named type shadows the int tab field only inside
                                // this method; the field itself is untouched.
                                Type type = new TypeToken<ScreenShopBean>() {}.getType();
                                String json = gson.toJson(shopList.get(position), type);
                                Intent intent = new Intent(context, ShopDetailsActivity.class);
                                intent.putExtra("json1", json);
                                context.startActivity(intent);
                            }
                        });

                        // Same delete handling as services, applied to shopList.
                        adapter.getCallback(new ServiceAndShopAdapter.deleteCallBack() {
                            @Override
                            public void onDeleteAtt(int i) {
                                shopList.remove(i);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).downloadStart("ShopAttention", "", "ShopAttention");
    }


}
