/*
 * Shows one service in detail. It takes the service id from the form's condition string and
 * fetches the service record. Only when that arrives does it fetch the shop, and only when the
 * shop arrives does it build the three-tab pager. A separate query finds whether the current user
 * follows the service, and the follow button adds or cancels that follow through uploads. The buy
 * button adds a cart row and, on success, opens order confirmation. Because the loads finish
 * asynchronously, `service` and `shop` stay null until their responses come, so the buttons that
 * need them check for null first.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.MultiVerticalImageFra;
import com.jalroLia.PopMenu;
import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceBean;
import com.jalroLia.ServiceCommentFra;
import com.jalroLia.ServiceDetailsFra;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.AutoHeightViewPager;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.HashedMap;

/**
 * Implements UploadDataIf so that every uploadStart issued here reports back to uploadResponse,
 * which tells the requests apart by the tag passed to uploadStart ("add", "addAtt" or
 * "cancleAtt").
 */
public class Cus_ServiceDetailsForm extends ParentForm implements UploadDataIf
{

    private View rootView;
    private TabLayout tabLayout;
    private AutoHeightViewPager viewPager;
    private ImageView backImage,menuImage;
    private RelativeLayout shopButton,contentButton,phoneButton,shopCarButton;
    private TextView followText,buyText;
    private ImageView followImage;
    private FragmentManager fragmentManager;
    private PopMenu popMenu;
    protected UploadToServer uts; // 数据上传
    private TargetManager targetManager;
    MyApplication app;
    /**
     * Null until a ServerDetails response holds at least one row. The buy button and loadShop both
     * read it.
     */
    private ServiceBean service;
    /**
     * Null until a Shop response holds at least one row. The phone and shop buttons skip their
     * work while it is null.
     */
    private ScreenShopBean shop;
    /**
     * Filled by initViewPager with three fragments whose positions match the entries of titles.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Holds only the digits taken from tpCondition. It is used in the detail and attention queries
     * and in the new attention record.
     */
    private String serviceId = "";
    /**
     * The pager adapter takes its page count from this array, so its length must equal the number
     * of fragments added in initViewPager.
     */
    private String [] titles = new String[] {"服务","详情","评价"};
    /**
     * Set by checkAttention and by the success branches of uploadResponse. The follow button reads
     * it at click time to choose between add and cancel.
     */
    private boolean isFollowed = false; //判断是否已经关注该服务
    /**
     * Stays empty until checkAttention finds a record or an add succeeds. cancelAttention uses it
     * as the key of the record to modify.
     */
    private String attentionId = ""; // 关注表id
    /**
     * Copied from the service record's Shop_id. The chat option in the dialog needs it to be
     * non-empty.
     */
    private String shopId = "";//店家Id
    @Override
    protected void setForm()
    {
        targetManager = new TargetManager();
        app = (MyApplication) context
                .getApplicationContext();
        uts = new UploadToServer(context, this);
        // initView must run before addView because it creates rootView.
        initView();
        matrix.addView(rootView);
    }

    /**
     * Binds the views and click handlers, then runs setup in a fixed order. parseServiceId has to
     * come before loadServiceDetails and checkAttention, because both build their query conditions
     * from serviceId.
     */
    private void initView()
    {
        rootView = LayoutInflaterUtils.actView(context,R.layout.jalrolia_servicedetails_main);
        tabLayout = (TabLayout) rootView.findViewById(R.id.id_tablayout);
        viewPager = (AutoHeightViewPager) rootView.findViewById(R.id.id_viewpager);
        backImage = (ImageView) rootView.findViewById(R.id.backImg);
        menuImage = (ImageView) rootView.findViewById(R.id.iv_menu);
        shopButton = (RelativeLayout) rootView.findViewById(R.id.rl_shopBtn);
        contentButton = (RelativeLayout) rootView.findViewById(R.id.rl_contentBtn);
        phoneButton = (RelativeLayout) rootView.findViewById(R.id.rl_phoneBtn);
        shopCarButton = (RelativeLayout) rootView.findViewById(R.id.rl_shopcarBtn);
        followImage = (ImageView) rootView.findViewById(R.id.iv3);
        followText = (TextView) rootView.findViewById(R.id.tv3);
        buyText = (TextView) rootView.findViewById(R.id.go_buy);

        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A user id of "-1" is routed to the "isNeedLogin:1" target instead of placing an
                // order. The follow button does the same.
                if(app.getUserID().equals("-1")){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    targetManager.judge(context, "isNeedLogin:1", map, null);
                }else if(service != null){
                    // Fields and values are paired by position, so the quantity is fixed at "1"
                    // and the current user is recorded as Account_id.
                    String field[] = {"Quantity", "Shop_id", "ServerId","Account_id"};
                    String value[] = {"1",service.getShop_id(),service.getId(),app.getUserID()};
                    List<String> fields = Arrays.asList(field);
                    List<String> values = Arrays.asList(value);
                    // On success, the "add" tag makes uploadResponse open the order confirmation
                    // page for this service.
                    uts.uploadStart("ShoppingCar_slave", "Id", "",
                            "newForm", fields, values, "add", "...", Const.ONLY_ONE_TIME);
                }
            }
        });

        shopCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Always goes through judge with a target string that holds the login flag
                // together with the cart page, so login is not checked here.
                targetManager.judge(context, "isNeedLogin:1[^]goto:ShoppingCarPage,Cus_JalroLia_ShoppingCarForm", map, null);

            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // showDiaLog reads shop.getMobile() without a null check, so it is only opened
                // once the shop has loaded.
                if(shop != null){
                    showDiaLog();
                }
            }
        });


        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(app.getUserID().equals("-1")){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    targetManager.judge(context, "isNeedLogin:1", map, null);
                }else{
                    // The branch follows the last known state. While checkAttention has not
                    // answered, isFollowed is false, so a click sends an add.
                    if(isFollowed){
                        cancelAttention();
                    }else{
                        addAttention();
                    }
                }
            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(shop != null){
                    // The shop is passed as JSON under "json1", the same key initViewPager uses
                    // for the shop in the fragment bundle.
                    Type type = new TypeToken<ScreenShopBean>() {}.getType();
                    String json = new Gson().toJson(shop, type);
                    context.startActivity(new Intent(context, ShopDetailsActivity.class).
                            putExtra("json1", json));
                }
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                popMenu.showAsDropDown(arg0);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ((Activity) context).finish();
                // Removes the last entry of MyApp.DeleteActivity, so that list must have at least
                // one entry when back is pressed.
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size() - 1);// 栈站删除当前页面
            }
        });
        //设置弹出框
        initPopMenu();

        //获取ServiceId
        parseServiceId(tpCondition);

        //获取服务详情
        loadServiceDetails();

        //判断是否关注
        checkAttention();
    }

    /**
     * Requires `shop` to be non-null. Builds a dialog with three options (chat, phone call and
     * cancel) and anchors it full-width at the bottom of the screen.
     */
    public void showDiaLog() {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.jalrolia_shoplx_dialog, null);
        TextView onLineTV = (TextView) dialogView.findViewById(R.id.tv_lxonline);
        onLineTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopId is only filled once the service details have arrived, so before that this
                // option does nothing. The chat id and a type of "1" are stored in
                // MyApp.cacheValue before navigating to the chat page.
                if (!TextUtils.isEmpty(shopId)) {
                    MyApp.cacheValue.put("chatid", shopId);
                    MyApp.cacheValue.put("chattype", "1");

                    HashedMap map = new HashedMap();
                    TargetManager targetManager = new TargetManager();
                    targetManager.judge(context, "goto:ChatPage,Cus_JalroLiaChatForm", map, null);
                }
            }
        });
        TextView onPhoneTV = (TextView) dialogView.findViewById(R.id.tv_lxonphone);
        // The label is replaced only when a number exists; otherwise the text from the layout
        // stays.
        if(!TextUtils.isEmpty(shop.getMobile())){
            onPhoneTV.setText(shop.getMobile());
        }
        onPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(shop.getMobile())){
                    // ACTION_CALL starts the call directly instead of opening the dialer, which on
                    // Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+shop.getMobile()));
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView closeTV = (TextView) dialogView.findViewById(R.id.tv_cancle);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width with content height, anchored by the gravity below, so the dialog shows as a
        // bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }
    /**
     * Uploads a new record pairing the user id with serviceId. On success, uploadResponse reads
     * the new record's id out of the result with getACID and stores it in attentionId.
     */
    private void addAttention() {
        String field[] = {"uId","ServiceID"};
        String value[] = {app.getUserID(),serviceId};
        List<String> fields = Arrays.asList(field);
        List<String> values = Arrays.asList(value);
        uts.uploadStart("connentionForm", "Id", "",
                "newForm", fields, values, "addAtt", "数据提交中", Const.ONLY_ONE_TIME);
    }

    /**
     * Does not delete the follow record. It modifies the Attention record keyed by attentionId,
     * setting its state field to the fixed value "-666", under the "cancleAtt" tag.
     */
    private void cancelAttention() {
        String value = attentionId;
        String field[] = {"state"};
        String content[] = {"-666"};
        List<String> fields = Arrays.asList(field);
        List<String> values = Arrays.asList(content);
            uts.uploadStart("Attention", "Id", value,
                    "listModifyForm", fields, values, "cancleAtt", "数据提交中", Const.ONLY_ONE_TIME);
    }

    /**
     * Queries Attention for this service and the current user. If no row comes back, the view
     * keeps its unfollowed defaults. If rows come back, only the first row's Id is kept.
     */
    private void checkAttention() {
        DownloadFromServerThird attDownload = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> sdvList, String tableName) {
                if (tableName.equals("Attention")) {
                    if (sdvList != null && sdvList.size() > 0) {
                        attentionId = sdvList.get(0).GetFieldValue("Id");
                        followImage.setBackgroundResource(R.drawable.jalrolia_collects_on);
                        followText.setText("已关注");
                        isFollowed = true;
                    }
                }
            }
        });
        // The shared C.key.condition is overwritten right before each downloadStart. For example,
        // a serviceId of "12" and a user "7" give "AttentionId =12 and IsServer = 1 and Uid = 7".
        C.key.condition = "AttentionId ="+ serviceId +" and IsServer = 1 and Uid = "+app.getUserID();
        attDownload.downloadStart("Attention", C.key.condition, "Attention");
    }

    /**
     * Starts the load chain: service details, then the shop, then the pager. Each step is started
     * from inside the previous step's response.
     */
    private void loadServiceDetails() {

        mDownloadFromServerThird = new DownloadFromServerThird(context,
                new DownloadDataIf()
                {
                    @Override
                    public void downloadResponse(List<SaveDatafieldsValue> sdvList, String tableName)
                    {
                        // These locals default to empty strings, but they are only copied into the
                        // bean when a row exists.
                        String name = "";
                        String originalPrice = "";
                        String nowPrice = "";
                        String id = "";
                        String soldNumber = "";
                        String serverDetails = "";
                        String serverDescribe = "";
                        String heat = "";
                        String fastest = "";
                        String goodRate = "";
                        String keyWord = "";
                        String product_type_id = "";
                        String serverImage = "";
                        String ccategory_id = "";
                        String shop_id = "";
                        String unit = "";
                        String detailsImages = "";
                        String shopName = "";
                        String longImg = "";
                        if (tableName.equals("ServerDetails"))
                        {
                            // Only the first row is used. An empty or null response leaves service
                            // null, so the shop and the tabs never load.
                            if (sdvList != null && sdvList.size() > 0)
                            {
                                service = new ServiceBean();
                                name = sdvList.get(0).GetFieldValue("Name");
                                originalPrice = sdvList.get(0).GetFieldValue("OriginalPrice");
                                nowPrice = sdvList.get(0).GetFieldValue("NowPrice");
                                id = sdvList.get(0).GetFieldValue("Id");
                                soldNumber = sdvList.get(0).GetFieldValue("SoldNumber");
                                serverDescribe = sdvList.get(0).GetFieldValue("ServerDescribe");
                                serverDetails = sdvList.get(0).GetFieldValue("ServerDetails");
                                heat = sdvList.get(0).GetFieldValue("Heat");
                                fastest = sdvList.get(0).GetFieldValue("Fastest");
                                goodRate = sdvList.get(0).GetFieldValue("GoodRate");
                                keyWord = sdvList.get(0).GetFieldValue("keywords");
                                product_type_id = sdvList.get(0).GetFieldValue("Product_type_id");
                                serverImage = sdvList.get(0).GetFieldValue("ServeImage");
                                ccategory_id = sdvList.get(0).GetFieldValue("Category_id");
                                shop_id = sdvList.get(0).GetFieldValue("Shop_id");
                                unit = sdvList.get(0).GetFieldValue("unit");
                                detailsImages = sdvList.get(0).GetFieldValue("DetailsImages");
                                shopName = sdvList.get(0).GetFieldValue("shopName");
                                longImg = sdvList.get(0).GetFieldValue("longImg");

                                // Saved separately so the chat option in showDiaLog can use it
                                // without going through service.
                                shopId = shop_id;

                                service.setLongImg(longImg);
                                service.setName(name);
                                service.setOriginalPrice(originalPrice);
                                service.setNowPrice(nowPrice);
                                service.setId(id);
                                service.setSoldNumber(soldNumber);
                                service.setServerDetails(serverDetails);
                                service.setServerDescribe(serverDescribe);
                                service.setHeat(heat);
                                service.setFastest(fastest);
                                service.setGoodRate(goodRate);
                                service.setKeywords(keyWord);
                                service.setProduct_type_id(product_type_id);
                                service.setCategory_id(ccategory_id);
                                service.setShop_id(shop_id);
                                service.setUnit(unit);
                                service.setServeImage(serverImage);
                                service.setShopName(shopName);
                                List<String> detailsList = new ArrayList<String>();
                                // A comma-separated value such as "a.png,b.png" becomes the list
                                // ["a.png","b.png"]. When the value is empty, setDetailsImages is
                                // not called at all.
                                if (!TextUtils.isEmpty(detailsImages)) {
                                    String imagesArray[] = detailsImages.split(",");
                                    for (int j = 0; j < imagesArray.length; j++) {
                                        detailsList.add(imagesArray[j]);
                                    }
                                    service.setDetailsImages(detailsList);
                                }
                                // Called only after service is set, because loadShop builds its
                                // condition from service.getShop_id().
                                loadShop();
                            }
                        }
                    }
                });
        // For example, a serviceId of "25" gives "Id =25".
        C.key.condition = "Id =" + serviceId;
        mDownloadFromServerThird.downloadStart("ServerDetails",
                C.key.condition, "ServerDetails");
    }

    private void loadShop() {
        DownloadFromServerThird shopDownload = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> sdvList, String tableName) {
                if (tableName.equals("Shop")) {
                    // As with the service, only the first row is read. Without it, shop stays null
                    // and the pager is never built.
                    if (sdvList != null && sdvList.size() > 0) {
                        shop = new ScreenShopBean();
                        String name = sdvList.get(0).GetFieldValue("Name");
                        String region_id = sdvList.get(0).GetFieldValue("Region_id");
                        String logo = sdvList.get(0).GetFieldValue("Logo");
                        String id = sdvList.get(0).GetFieldValue("Id");
                        String description = sdvList.get(0).GetFieldValue("Description");
                        String mobile = sdvList.get(0).GetFieldValue("Mobile");//手机号
                        String refuseCount = sdvList.get(0).GetFieldValue("refuseCount");//拒单次数
                        String acceptCount = sdvList.get(0).GetFieldValue("acceptCount");//接单次数
                        String businessTime = sdvList.get(0).GetFieldValue("businessTime");
                        String honesties = sdvList.get(0).GetFieldValue("Honesties");//诚信保证
                        String businessLicense = sdvList.get(0).GetFieldValue("businessLicense");//商户执照img
                        String approve = sdvList.get(0).GetFieldValue("approve");//認證1 非認證0
                        String oShopType = sdvList.get(0).GetFieldValue("oShopType");//店铺一级分类型
                        String tShopType = sdvList.get(0).GetFieldValue("tShopType");//店铺二级分类型
                        String appointment = sdvList.get(0).GetFieldValue("appointment");//预约，可排队1，非可排队0
                        String minimumFee = sdvList.get(0).GetFieldValue("minimumFee");//店铺起步价
                        String distributionFee = sdvList.get(0).GetFieldValue("distributionFee");//配送费
                        String extendFee = sdvList.get(0).GetFieldValue("extendFee");//配送节外生枝
                        String qq = sdvList.get(0).GetFieldValue("qq");//qq联系
                        String tips = sdvList.get(0).GetFieldValue("tips");// 温馨提示
                        String priorityLevel = sdvList.get(0).GetFieldValue("priorityLevel");// 优先级 广告
                        String businessEndTime = sdvList.get(0).GetFieldValue("businessEndTime");
                        String shopDescriptionIcon = sdvList.get(0).GetFieldValue("ShopDescriptionIcon");// 店家标签图标

                        shop.setTips(tips);
                        shop.setBusinessEndTime(businessEndTime);
                        shop.setName(name);
                        shop.setRegion_id(region_id);
                        shop.setLogo(logo);
                        shop.setId(id);
                        shop.setDescription(description);
                        shop.setMobile(mobile);
                        shop.setRefuseCount(refuseCount);
                        shop.setAcceptCount(acceptCount);
                        shop.setBusinessTime(businessTime);
                        shop.setApprove(approve);
                        shop.setHonesties(honesties);
                        shop.setBusinessLicense(businessLicense);
                        shop.setoShopType(oShopType);
                        shop.settShopType(tShopType);
                        shop.setAppointment(appointment);
                        shop.setMinimumFee(minimumFee);// 起步价
                        shop.setDistributionFee(distributionFee);// 配送费
                        shop.setExtendFee(extendFee);// 节外生枝
                        shop.setQq(qq);
                        shop.setPriorityLevel(priorityLevel);
                        shop.setShopDescriptionIcon(shopDescriptionIcon);
                        // The pager is built only here, so that every fragment gets both the
                        // service JSON and the shop JSON.
                        initViewPager();
                    }
                }

            }
        });
        // Filters the Shop table by the shop id from the loaded service record.
        C.key.condition = "Id =" + service.getShop_id();
        shopDownload.downloadStart("Shop",
                C.key.condition, "Shop");
    }

    private void initPopMenu()
    {
        popMenu = new PopMenu(context);
        popMenu.addItems(new String[]
                { "首页", "分享", "搜索", "我的关注"}, new int[]
                { R.drawable.bz_menu1, R.drawable.bz_menu2,
                        R.drawable.bz_menu3, R.drawable.bz_menu4});
        // The listener's position argument follows the order of the four items added above.
        popMenu.setOnItemClickListener(popMenuItemListener);
    }

    AdapterView.OnItemClickListener popMenuItemListener= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            HashedMap map = new HashedMap();

            // Positions 0 to 3 match the items in the order they were added: home, share, search
            // and my follows. Any other position only dismisses the menu.
            switch (i) {
                case 0://首页
                    targetManager.judge(context, "homepage:Service_mainMac,tabBarForm,0", map, null);
                    break;
                case 1://分享
                    targetManager.judge(context,"share:title=服务详情Ψdescribe=示例详情页..Ψicon=131423268425695000.pngΨshare_url=http%3A//www.app-download.example%3A50003/file/jalroLiaDownload.html?source=示例平台", map, null);
                    break;
                case 2://搜索
                    targetManager.judge(context, "goto:selectPage_main,copForm", map, null);
                    break;
                case 3://我的关注
                    targetManager.judge(context, "goto:ServiceAttention,Cus_AttentionForm", map, null);
                    break;
            }
            // The menu is dismissed after every item click, including positions no case handles.
            popMenu.dismiss();
        }
    };

    /**
     * Serializes the service and the shop to JSON and puts them into one Bundle, which is set as
     * the arguments of all three fragments. It then attaches the pager to the tabs.
     */
    private void initViewPager() {
        Type type = new TypeToken<ServiceBean>() {}.getType();
        String json = new Gson().toJson(service, type);
        Type type1 = new TypeToken<ScreenShopBean>() {}.getType();
        String json1 = new Gson().toJson(shop, type1);

        Bundle bundle = new Bundle();
        bundle.putString("json",json);
        bundle.putString("json1",json1);
        bundle.putString("shopID",service.getShop_id());
        bundle.putString("goodsid",service.getId());
        bundle.putString("longImg",service.getLongImg());
        // The image list is passed as the list held by service, converted to ArrayList for the
        // Bundle.
        bundle.putStringArrayList("ImageList", (ArrayList<String>) service.getDetailsImages());

        ServiceDetailsFra serviceDetailsFra = new ServiceDetailsFra();
        serviceDetailsFra.setListener(new ServiceDetailsFra.GotoOtherFraListener() {
            @Override
            public void onItemClick(int goFra) {
                // Lets the details fragment switch the pager to another tab by index, for example
                // index 2 for the reviews page.
                viewPager.setCurrentItem(goFra);
            }
        });
        serviceDetailsFra.setArguments(bundle);
        fragments.add(serviceDetailsFra);
        MultiVerticalImageFra imageFra = new MultiVerticalImageFra();
        imageFra.setArguments(bundle);
        fragments.add(imageFra);
        ServiceCommentFra serviceCommentFra = new ServiceCommentFra();
        serviceCommentFra.setArguments(bundle);
        fragments.add(serviceCommentFra);



        // Requires context to be a FragmentActivity; the pages are managed by that activity's
        // support fragment manager.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        //设置ViewPager的适配器
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager)
        {
            @Override
            public int getCount()
            {
                // Returns 3 from titles, which agrees with the three fragments added above.
                return titles.length;
            }

            @Override
            public Fragment getItem(int arg0)
            {
                // Returns fragments held in the list instead of creating new ones, so each page
                // index always maps to the same instance.
                return fragments.get(arg0);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return titles[position];
            }

        });
        //将TabLayout与ViewPager绑定在一起
        tabLayout.setupWithViewPager(viewPager);
    }

//获取serviceId
    private void parseServiceId(String con) {
        // Removes every non-digit character, so all digits in the string are joined together. For
        // example, "Id = 25" gives "25", "s.Id=12 and t=3" gives "123", and a string with no
        // digits gives "".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(con);
        serviceId = m.replaceAll("").trim();
    }

    @Override
    public void uploadResponse(String result,String yzm) {
        // Only results that start with "success" are acted on. Any other result changes no state.
        if (result.startsWith("success")) {
            if("cancleAtt".equals(yzm)) {
                followImage.setBackgroundResource(R.drawable.img_goods_favorite_2);
                followText.setText("关注");
                isFollowed = false;
            }

            if("addAtt".equals(yzm)) {
                // The new record's id is read from the bracketed part of the result, so a later
                // cancel can target this record.
                attentionId = getACID(result);
                followImage.setBackgroundResource(R.drawable.jalrolia_collects_on);
                followText.setText("已关注");
                isFollowed = true;
            }
            if("add".equals(yzm)) {
                Map<String,Object> map = new HashMap<String, Object>();
                //商品id
                map.put("transferParams","AffirmOrderPage:s.ServerId ="+service.getId());
                targetManager.judge(context, "goto:AffirmOrderPage,Cus_JalroLia_AffirmOrderForm", map, null);

            }
        }
    }

    /**
     * Returns the text inside the last bracketed group of the input, or the input unchanged if
     * there is none. For example, "success[105]" gives "105", "[a][b]" gives "b", and "ok" gives
     * "ok".
     */
    public String getACID(String str) {
        Pattern p = Pattern.compile("(\\[[^\\]]*\\])");
        Matcher m = p.matcher(str);
        while (m.find()) {
            // Reassigning str does not affect the matcher, which keeps scanning the original
            // input. Each later match overwrites str, so the last group wins.
            str = m.group(1).substring(1, m.group(1).length() - 1);
        }
        return str;
    }
}
