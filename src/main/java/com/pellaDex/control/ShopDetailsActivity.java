/*
 * Shows one shop's detail page as a pull-to-zoom list. The header carries the logo, name and
 * action buttons, and the single content row holds coupon chips, a safeguard grid and a three-tab
 * pager. The shop arrives either as JSON in the "json1" extra or from a "Shop" download keyed by
 * the cached "shopid", and initViews runs only once shopBean is set. initViews starts separate
 * downloads for attention state, safeguards, coupons and good-review rate, and their callbacks
 * write into views that ServiceDetailsAdapter.getView assigns to activity fields when it renders
 * the row. Writes (follow, unfollow, claiming a coupon) go through UploadToServer and return to
 * uploadResponse, which routes on the tag passed with each upload.
 */
package com.pellaDex.control;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.CouPonBean;
import com.jalroLia.PopMenu;
import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceCommentFra;
import com.jalroLia.ShopDetailsFra;
import com.jalroLia.ShopServiceFra;
import com.jalroLia.pullToZoomView.PullToZoomListViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.HashedMap;

/**
 * Serves as the UploadDataIf listener for its own uploadServer, so every upload result started
 * from this screen comes back to uploadResponse.
 */
public class ShopDetailsActivity extends FragmentActivity implements UploadDataIf {

    private PullToZoomListViewEx listView;
    private ImageView logoView;
    private TextView shopNameView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView serviceTimeView;
    private TextView successCountView;
    private TextView successRateView;
    private TextView goodRateView;

    private FragmentManager fragmentManager;

    /**
     * Shop data that every loader and binder reads. It is set in onCreate from the intent JSON or
     * in loadShopInfo's callback, and must be non-null before initViews, since nearly every later
     * step calls one of its getters such as getId().
     */
    private ScreenShopBean shopBean;
    private BitmapShowUtils bitmapShower;

    private ImageView backButton;
    private ImageView menuButton;
    private ImageView collectionButton;
    private PopMenu popMenu;
    private NoScrollGridView safeguardGrid;

    private RelativeLayout couponLayout;
    private MyApplication app;
    private TargetManager targetManager;
    Date currentDate = new Date();
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Id of this user's attention record for the shop. It is filled by checkAttention, or by
     * getACID after a successful "addAtt" upload, and cancelAttention sends it as the id of the
     * record to modify.
     */
    private String attentionId = "";

    /**
     * Whether the collection button shows the followed state, which decides whether a click
     * cancels or adds. Only checkAttention and uploadResponse change it; the click itself does
     * not.
     */
    private boolean attentionOn = false;

    private List<String> safeguardNames = new ArrayList<String>();

    private List<CouPonBean> coupons = new ArrayList<>();
    /**
     * This shop's coupons as rebuilt by getShopCouPon. CouPonAdapter, the dialog's item clicks and
     * uploadResponse all index into this list, so a position in the dialog equals an index here.
     */
    private List<CouPonBean> shopCoupons = new ArrayList<>();
    private CouPonAdapter couponAdapter;
    /**
     * Position of the coupon last sent by receiveCoupon. uploadResponse reads it back to mark that
     * coupon as owned once the "MyCoupon" upload succeeds.
     */
    private int selectedCouponIndex = 0;
    protected DownloadFromServerThird mDownloadFromServerThird;
    /**
     * False when the page was opened with a non-empty "myself" extra. bindShopView passes it to
     * every tab fragment as "isShop", with "1" for true and "0" for false.
     */
    private boolean showActions = true;
    private TextView coupon1View;
    private TextView coupon2View;
    private TextView coupon3View;
    private UploadToServer uploadServer;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles for the three pager tabs. Their order must match the order in which bindShopView adds
     * fragments, because getPageTitle and getItem use the same position.
     */
    private String[] tabTitles = new String[]{"全部项目", "商家简介", "评价"};

    /**
     * Backing data for ServiceDetailsAdapter. initViews fills it with a single placeholder so the
     * list renders exactly one content row under the zoom header.
     */
    private List<String> adapterItems = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_service_details_atservice);
        uploadServer = new UploadToServer(this, this);
        app = (MyApplication) this.getApplicationContext();
        targetManager = new TargetManager();
        bitmapShower = new BitmapShowUtils(this);
        // The TypeToken gives Gson ScreenShopBean as the target type for deserializing the "json1"
        // extra.
        Type type = new TypeToken<ScreenShopBean>() {
        }.getType();
        // With shop JSON in the intent, the views can be built at once. Otherwise the shop is
        // fetched first and initViews is called from that download's callback.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("json1"))) {
            shopBean = new Gson().fromJson(getIntent().getStringExtra("json1"), type);
            initViews();
        } else {
            loadShopInfo();
        }
    }

    private void initViews() {
        listView = (PullToZoomListViewEx) findViewById(R.id.listview);
        // Clearing before adding keeps the list at one item even if initViews runs a second time.
        adapterItems.clear();
        adapterItems.add("1");

        // Setting the adapter makes getView run for the single row. That is where the safeguard
        // grid, coupon views, tab layout and pager are bound to fields and where bindShopView is
        // called.
        listView.setAdapter(new ServiceDetailsAdapter());

        // Header widgets are looked up through the pull-root view of PullToZoomListViewEx, not
        // through the activity's findViewById.
        logoView = (ImageView) listView.getPullRootView().findViewById(R.id.iv_headImg);
        bitmapShower.showImageLoaderBitmap(shopBean.getLogo(), logoView);

        listView.getPullRootView().findViewById(R.id.rl_shopview).setVisibility(View.VISIBLE);
        backButton = (ImageView) listView.getPullRootView().findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuButton = (ImageView) listView.getPullRootView().findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMenu.showAsDropDown(view);
            }
        });
        collectionButton = (ImageView) listView.getPullRootView().findViewById(R.id.iv_collection);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of "-1" is treated as logged out, so TargetManager.judge gets the
                // "isNeedLogin:1" command instead of an attention change.
                if (app.getUserID().equals("-1")) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    targetManager.judge(ShopDetailsActivity.this, "isNeedLogin:1", map, null);
                } else {
                    // The click only sends the request; the icon and attentionOn change later in
                    // uploadResponse, after the server reports success.
                    if (attentionOn) {
                        cancelAttention();
                    } else {
                        addAttention();
                    }
                }

            }
        });
        shopNameView = (TextView) listView.getPullRootView().findViewById(R.id.shopname);
        serviceTimeView = (TextView) listView.getPullRootView().findViewById(R.id.servicetime);
        successCountView = (TextView) listView.getPullRootView().findViewById(R.id.tv_SuccessCount);
        successRateView = (TextView) listView.getPullRootView().findViewById(R.id.tv_Successv);
        goodRateView = (TextView) listView.getPullRootView().findViewById(R.id.tv_goodv);

        // A non-empty "myself" extra hides the follow and menu buttons and turns showActions off
        // before bindShopView reads it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("myself"))) {
            collectionButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
            showActions = false;
        }
        // Header size and the pop menu are set up before the network calls, so the header and menu
        // button are ready whenever the responses arrive.
        setHeaderSize(listView);
        initPopMenu();
        // Four downloads start here. Each callback checks its own tag and updates its own views or
        // fields: the collection button, the safeguard grid, the coupon strip or the good-rate
        // text.
        checkAttention();
        loadSafeguards();
        getShopCouPon();
        loadGoodReputation();


    }

    /**
     * Builds shopBean field by field from the first row of a "Shop" query and then calls
     * initViews. On an empty or null response, or another tag, initViews is never called, so no
     * list adapter or header bindings are set up.
     */
    private void loadShopInfo() {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                if (tag.equals("Shop") && list != null && list.size() > 0) {
                    shopBean = new ScreenShopBean();
                    String name = list.get(0).GetFieldValue("Name");
                    String region_id = list.get(0).GetFieldValue("Region_id");
                    String logo = list.get(0).GetFieldValue("Logo");
                    String id = list.get(0).GetFieldValue("Id");
                    String description = list.get(0).GetFieldValue("Description");
                    String mobile = list.get(0).GetFieldValue("Mobile");
                    String refuseCount = list.get(0).GetFieldValue("refuseCount");
                    String acceptCount = list.get(0).GetFieldValue("acceptCount");
                    String businessTime = list.get(0).GetFieldValue("businessTime");
                    String Honesties = list.get(0).GetFieldValue("Honesties");
                    String businessLicense = list.get(0).GetFieldValue("businessLicense");
                    String approve = list.get(0).GetFieldValue("approve");
                    String oShopType = list.get(0).GetFieldValue("oShopType");
                    String tShopType = list.get(0).GetFieldValue("tShopType");
                    String appointment = list.get(0).GetFieldValue("appointment");
                    String minimumFee = list.get(0).GetFieldValue("minimumFee");
                    String distributionFee = list.get(0).GetFieldValue("distributionFee");
                    String extendFee = list.get(0).GetFieldValue("extendFee");
                    String qq = list.get(0).GetFieldValue("qq");
                    String priorityLevel = list.get(0).GetFieldValue("priorityLevel");
                    String businessEndTime = list.get(0).GetFieldValue("businessEndTime");
                    String shopDescriptionIcon = list.get(0).GetFieldValue("shopDescriptionIcon");

                    shopBean.setBusinessEndTime(businessEndTime);
                    shopBean.setName(name);
                    shopBean.setRegion_id(region_id);
                    shopBean.setLogo(logo);
                    shopBean.setId(id);
                    shopBean.setDescription(description);
                    shopBean.setMobile(mobile);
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
                    initViews();
                }
            }
        });
        // The filter is "Id=" followed by the shop id cached in MyApplication.cacheValue under
        // "shopid". By Java string concatenation, a missing entry yields "Id=null".
        downloadFromServerThird.downloadStart("Shop", "Id=" + MyApplication.cacheValue.get("shopid"), "Shop");
    }

    private void loadGoodReputation() {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                // Only the first row is read. goodCount is the number of good reviews and allCount
                // the total, as the inline notes say.
                if (tag.equals("GetGoodReputation") && list != null && list.size() > 0) {
                    String goodCount = list.get(0).GetFieldValue("goodCount");//好评次数
                    String allCount = list.get(0).GetFieldValue("allCount");//总评次数
                    // Skipping an empty or "0" total avoids dividing by zero and leaves
                    // goodRateView with its layout text. For example, goodCount "45" and allCount
                    // "60" give 0.75, shown as "75.0%".
                    if (!TextUtils.isEmpty(allCount) && !allCount.equals("0")) {
                        float goodRate = Float.parseFloat(goodCount) / Float.parseFloat(allCount);
                        goodRateView.setText(goodRate * 100 + "%");
                    }
                }
            }
        });
        // Filters on column s.Id with the shop id. The request name and the tag are the same
        // string the callback checks.
        downloadFromServerThird.downloadStart("GetGoodReputation", "s.Id = " + shopBean.getId(), "GetGoodReputation");
    }

    /**
     * Called from ServiceDetailsAdapter.getView each time the row is bound. It fills the header
     * texts and builds the tab fragments and pager adapter, relying on logoView and the text views
     * set in initViews and on tabLayout and viewPager assigned by getView just before.
     */
    private void bindShopView() {
        bitmapShower.showImageLoaderBitmap(shopBean.getLogo(), logoView);
        shopNameView.setText(shopBean.getName());
        serviceTimeView.setText("服务时间" + shopBean.getBusinessTime() + "~" + shopBean.getBusinessEndTime());
        successCountView.setText(shopBean.getAcceptCount());//成功数
        successRateView.setText(getAcc());//成功率

        Type type = new TypeToken<ScreenShopBean>() {
        }.getType();
        // The whole shop goes to each fragment as JSON under "json", with its id under "shopID".
        // All three fragments receive the same Bundle instance.
        String json = new Gson().toJson(shopBean, type);
        Bundle bundle = new Bundle();
        bundle.putString("shopID", shopBean.getId());
        bundle.putString("json", json);
        bundle.putString("isShop", showActions ? "1" : "0");
        ShopServiceFra shopfragment = new ShopServiceFra();
        shopfragment.setArguments(bundle);
        fragments.add(shopfragment);
        ShopDetailsFra shopDetailsFra = new ShopDetailsFra();
        shopDetailsFra.setArguments(bundle);
        fragments.add(shopDetailsFra);
        ServiceCommentFra serviceCommentFra = new ServiceCommentFra();
        serviceCommentFra.setArguments(bundle);
        fragments.add(serviceCommentFra);

        fragmentManager = getSupportFragmentManager();
        // getItem takes the fragment at the pager position, while getCount comes from tabTitles.
        // So fragments must hold at least three entries, in tab order: services, details,
        // comments.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Posting defers the read until after layout, when getHeight returns the measured height.
        // The value is stored in the static field MyApplication.Cus_Bz_Height.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                MyApplication.Cus_Bz_Height = tabLayout.getHeight();
            }
        });//获取高度
    }


    /**
     * 获取优惠券
     */
    public void getShopCouPon() {
        // Fetches this shop's coupons and rebuilds shopCoupons. It then reveals the coupon strip
        // with up to three preview labels and makes the strip open the claim dialog; an empty or
        // null result hides the strip.
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                if (tag.equals("getCouponPage")) {
                    if (list != null && list.size() > 0) {
                        // Clearing first makes a repeated call replace the list rather than append
                        // duplicates.
                        if (shopCoupons != null && shopCoupons.size() > 0) {
                            shopCoupons.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            CouPonBean bean = new CouPonBean();
                            String shopID = list.get(i).GetFieldValue("shopID");
                            String coupon_type = list.get(i).GetFieldValue("coupon_type");
                            String face_value = list.get(i).GetFieldValue("Face_value");
                            String Id = list.get(i).GetFieldValue("Id");
                            String extendCount = list.get(i).GetFieldValue("extendCount");
                            String couponCount = list.get(i).GetFieldValue("couponCount");
                            String name = list.get(i).GetFieldValue("name");
                            String isexists = list.get(i).GetFieldValue("isexists");
                            // An isexists value of "1" marks a coupon the current user already
                            // holds. Any other value leaves the bean's ownership flag untouched.
                            if (isexists.equals("1")) {
                                bean.setHave(true);
                            }
                            bean.setShopID(shopID);
                            bean.setCoupon_type(coupon_type);
                            bean.setFace_value(face_value);
                            bean.setId(Id);
                            bean.setExtendCount(extendCount);
                            bean.setCouponCount(couponCount);
                            bean.setName(name);
                            shopCoupons.add(bean);
                        }
                        // The strip click goes through the same login check as the follow button
                        // and opens showDiaLog only for a logged-in user.
                        couponLayout.setVisibility(View.VISIBLE);
                        couponLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (app.getUserID().equals("-1")) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    targetManager.judge(ShopDetailsActivity.this, "isNeedLogin:1", map, null);
                                } else {
                                    showDiaLog();
                                }
                            }
                        });
                        // Only the first three coupons get a preview label, each built as "满" +
                        // extendCount + "减" + face value. For example, extendCount 100 and face
                        // value 10 give "满100减10"; later coupons appear only in the dialog.
                        for (int i = 0; i < shopCoupons.size(); i++) {
                            if (i == 0) {
                                coupon1View.setVisibility(View.VISIBLE);
                                coupon1View.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());
                            }
                            if (i == 1) {
                                coupon2View.setVisibility(View.VISIBLE);
                                coupon2View.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());
                            }
                            if (i == 2) {
                                coupon3View.setVisibility(View.VISIBLE);
                                coupon3View.setText("满" + shopCoupons.get(i).getExtendCount() + "减" + shopCoupons.get(i).getFace_value());
                            }
                        }
                    } else {
                        couponLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The filter is stored in the shared static C.key.condition before being passed to
        // downloadStart. loadSafeguards and checkAttention overwrite that same field with their
        // own filters.
        C.key.condition = "g.shopID =" + shopBean.getId();
        downloadFromServerThird.downloadStart("getCouponPage", C.key.condition, "getCouponPage");
    }

    public void showDiaLog() {
        // Builds a bottom dialog listing shopCoupons. A new CouPonAdapter is created on each call
        // and kept in couponAdapter so that uploadResponse can refresh it.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.jalrolia_coupon_dialog, null);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.closeDialog);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.coupon_listview);
        couponAdapter = new CouPonAdapter();
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping an owned coupon only closes the dialog. An unowned coupon whose
                // couponCount is "0" shows a sold-out toast, and any other coupon triggers a claim
                // request.
                if (shopCoupons.get(i).isHave()) {
                    dialog.dismiss();
                } else {
                    if (shopCoupons.get(i).getCouponCount().equals("0")) {
                        Toast.makeText(ShopDetailsActivity.this, "下次早点来，已经被领完了~", Toast.LENGTH_LONG).show();
                    } else {
                        receiveCoupon(i);
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        // Window attributes are applied after show(). They stretch the dialog to full width, wrap
        // its height and pin it to the bottom of the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void receiveCoupon(int position) {
        // Remembering the position lets uploadResponse mark the right coupon as owned when the
        // server replies.
        selectedCouponIndex = position;
        String keys[] = {"coupon_id", "account_id",};
        String values[] = {shopCoupons.get(position).getId(), app.getUserID()};
        List keyList = Arrays.asList(keys);
        List valueList = Arrays.asList(values);
        // Creates a new "MyCoupon" record linking the coupon id to the current user id. The
        // "MyCoupon" tag is how uploadResponse recognizes the reply.
        uploadServer.uploadStart("MyCoupon", "Id", "", "newForm", keyList, valueList, "MyCoupon", "数据提交中", 0);
    }


    /**
     * 加载保障
     */
    private void loadSafeguards() {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                // Unlike the other loaders, this one accepts an empty list, which clears the names
                // and leaves an empty grid.
                if (tag.equals("Safeguard") && list != null) {

                    if (safeguardNames != null && safeguardNames.size() > 0) {
                        safeguardNames.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        String SafeguardName = list.get(i).GetFieldValue("SafeguardName");
                        safeguardNames.add(SafeguardName);
                    }
                    // Mode 1 makes the adapter show a rotating icon beside each safeguard name.
                    // The adapter holds the same list object that was just refilled.
                    safeguardGrid.setAdapter(new safeguardAdapter(1, safeguardNames));
                    safeguardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every grid item opens the same web page through TargetManager; the
                            // clicked position is not used.
                            Map<String, Object> p = new HashedMap();
                            p.put("transferParams", "Web_Safeguard:$webUrl-->http%3A//203.0.113.10%3A50003/file/%E6%9C%8D%E5%8A%A1%E4%BF%9D%E9%9A%9C.html");
                            TargetManager m = new TargetManager();
                            m.judge(ShopDetailsActivity.this, "goto:Web_Safeguard,WebForm", p, null);
                        }
                    });
                }
            }
        });
        C.key.condition = "shopID =" + shopBean.getId();
        downloadFromServerThird.downloadStart("Safeguard", C.key.condition, "Safeguard");
    }

    public String getAcc() {
        // The success rate is acceptCount / (acceptCount + refuseCount) as a percentage. Accept
        // "8" and refuse "2" give 0.8, shown as "80.0%". An accept count of "0" returns "0%"
        // without dividing, which also covers the case where both counts are zero.
        String acc = "0%";
        if (!shopBean.getAcceptCount().equals("0")) {
            float acc1 = Float.parseFloat(shopBean.getAcceptCount()) / (Float.parseFloat(shopBean.getAcceptCount()) + Float.parseFloat(shopBean.getRefuseCount()));
            acc = acc1 * 100 + "%";
        }
        return acc;
    }

    private void initPopMenu() {
        // Labels and icons are parallel arrays. Their index order is the position menuItemListener
        // switches on: 0 home, 1 share, 2 my follows, 3 contact shop.
        popMenu = new PopMenu(this);
        popMenu.addItems(new String[]{"首页", "分享", "我的关注", "联系商家"},
                new int[]{R.drawable.bz_menu1, R.drawable.bz_menu2, R.drawable.bz_menu4, R.drawable.bz_menu6});
        popMenu.setOnItemClickListener(menuItemListener);
    }

    private void setHeaderSize(PullToZoomListViewEx pullListView) {
        //获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int h_screen = dm.heightPixels;
        int w_screen = dm.widthPixels;
        //设置图片的宽高
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(w_screen, (int) (w_screen / 16f * 14));
        pullListView.setHeaderLayoutParams(headerParams);
    }

    /**
     * 选择方式
     */
    public void showShopDiaLog() {
        // Bottom dialog with three choices: in-app chat, phone call, or cancel.
        final Dialog shopDialog = new Dialog(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.jalrolia_shoplx_dialog, null);
        TextView tvLXOnline = (TextView) view.findViewById(R.id.tv_lxonline);
        tvLXOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(shopBean.getId())) {
                    // The chat target goes through MyApplication.cacheValue before navigation,
                    // with "chatid" as the shop id and "chattype" as "1". Nothing happens if the
                    // shop id is empty.
                    MyApplication.cacheValue.put("chatid", shopBean.getId());
                    MyApplication.cacheValue.put("chattype", "1");
                    Map<String, Object> p = new HashedMap();
                    TargetManager s = new TargetManager();
                    s.judge(ShopDetailsActivity.this, "goto:ChatPage,Cus_JalroLiaChatForm", p, null);
                }
            }
        });
        TextView tvLXOnPhone = (TextView) view.findViewById(R.id.tv_lxonphone);
        // The phone row shows the number only when one exists; otherwise it keeps its layout text.
        if (!TextUtils.isEmpty(shopBean.getMobile())) {
            tvLXOnPhone.setText(shopBean.getMobile());
        }
        tvLXOnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(shopBean.getMobile())) {
                    Toast.makeText(ShopDetailsActivity.this, "商家暂无电话联系方式", Toast.LENGTH_LONG).show();
                } else {
                    // android.intent.action.CALL places the call directly instead of opening the
                    // dialer, and on Android it needs the CALL_PHONE permission.
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + shopBean.getMobile()));
                    startActivity(phoneIntent);
                }
            }
        });
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopDialog.dismiss();
            }
        });
        shopDialog.setCanceledOnTouchOutside(true);
        shopDialog.setContentView(view);
        shopDialog.show();
        Window window = shopDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    AdapterView.OnItemClickListener menuItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each click gets a new empty parameter map; only the share case fills it.
            Map<String, Object> p = new HashedMap();
            switch (position) {
                case 0:
                    targetManager.judge(ShopDetailsActivity.this, "homepage:Service_mainMac,tabBarForm,0", p, null);
                    break;
                case 1:
                    // The share command chains a login check and the navigation with "[^]" and
                    // passes the current user id in transferParams.
                    p.put("transferParams", "sharePage:u.Id=" + app.getUserID());
                    targetManager.judge(ShopDetailsActivity.this,
                            "isNeedLogin:1[^]goto:sharePage,freeForm",
                            p,
                            null);
                    break;
                case 2:
                    targetManager.judge(ShopDetailsActivity.this, "goto:ServiceAttention,Cus_AttentionForm", p, null);
                    break;
                case 3:
                    showShopDiaLog();
                    break;
            }
            // The menu is dismissed after every choice, including when the contact dialog opens.
            popMenu.dismiss();
        }
    };


    /**
     * Renders the single content row. Besides inflating the row, getView publishes its child views
     * into activity fields so that the download callbacks and bindShopView can reach them.
     */
    public class ServiceDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapterItems.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHolder = null;
            // Child views are looked up once per inflated row and cached in a ViewHold through
            // setTag; reused rows read them back from the tag.
            if (convertView == null) {
                convertView = View.inflate(ShopDetailsActivity.this, R.layout.jalrolia_shopdetails_main, null);
                viewHolder = new ViewHold();
                viewHolder.gridView = (NoScrollGridView) convertView.
                        findViewById(R.id.gridView);
                viewHolder.getvoucherView = (RelativeLayout) convertView
                        .findViewById(R.id.rl_getvoucherView);
                viewHolder.coupon1Text = (TextView) convertView
                        .findViewById(R.id.tv_coupon1);
                viewHolder.coupon2Text = (TextView) convertView
                        .findViewById(R.id.tv_coupon2);
                viewHolder.coupon3Text = (TextView) convertView
                        .findViewById(R.id.tv_coupon3);
                viewHolder.tabLayout = (TabLayout) convertView
                        .findViewById(R.id.id_tablayout);
                viewHolder.viewPager = (ViewPager) convertView.findViewById(R.id.id_viewpager);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHold) convertView.getTag();
            }
            // viewHolder属性值赋给全局属性
            safeguardGrid = viewHolder.gridView;
            couponLayout = viewHolder.getvoucherView;
            coupon1View = viewHolder.coupon1Text;
            coupon2View = viewHolder.coupon2Text;
            coupon3View = viewHolder.coupon3Text;
            tabLayout = viewHolder.tabLayout;
            viewPager = viewHolder.viewPager;

            // bindShopView runs on every getView call, not only on first inflation.
            bindShopView();

            return convertView;
        }

        public class ViewHold {
            public NoScrollGridView gridView;

            public RelativeLayout getvoucherView;

            private TextView coupon1Text;
            private TextView coupon2Text;
            private TextView coupon3Text;
            private TabLayout tabLayout;
            private ViewPager viewPager;
        }

    }

    /**
     * 优惠券adapter
     */
    public class CouPonAdapter extends BaseAdapter {

        /**
         * Adapter over shopCoupons for the claim dialog. It reads the list live, so
         * notifyDataSetChanged after a change to shopCoupons is enough to redraw.
         */
        @Override
        public int getCount() {
            return shopCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return shopCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(ShopDetailsActivity.this, R.layout.jalrolia_coupon_item, null);
                viewHolder = new ViewHold();
                viewHolder.couponNameText = (TextView) convertView
                        .findViewById(R.id.couponName);
                viewHolder.couponRuleText = (TextView) convertView
                        .findViewById(R.id.couponRule);
                viewHolder.haveIcon = (ImageView) convertView
                        .findViewById(R.id.iv_ishave);
                viewHolder.couponCountText = (TextView) convertView
                        .findViewById(R.id.couponCount);
                viewHolder.tipsText = (TextView) convertView
                        .findViewById(R.id.couponTips);
                viewHolder.remainText = (TextView) convertView.findViewById(R.id.coupon_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHold) convertView.getTag();
            }
            CouPonBean bean = (CouPonBean) getItem(position);
            viewHolder.couponNameText.setText(bean.getName());

            // The rule line shows extendCount as the minimum order amount, and the price line
            // shows the face value after a yuan sign.
            viewHolder.couponRuleText.setText("订单满" + bean.getExtendCount() + "元可使用");
            viewHolder.couponCountText.setText("￥" + bean.getFace_value());
            viewHolder.remainText.setText("剩余" + bean.getCouponCount());
            // Owned coupons show the owned icon and a "go use" tip and hide the remaining count;
            // unowned ones show "claim now" and the count. Both branches set all three views
            // because rows are recycled.
            if (bean.isHave()) {
                viewHolder.haveIcon.setVisibility(View.VISIBLE);
                viewHolder.tipsText.setText("去使用");
                viewHolder.remainText.setVisibility(View.GONE);
            } else {
                viewHolder.haveIcon.setVisibility(View.GONE);
                viewHolder.tipsText.setText("立即领取");
                viewHolder.remainText.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        public class ViewHold {
            private TextView couponNameText;
            private TextView couponRuleText;
            private ImageView haveIcon;
            private TextView couponCountText;
            private TextView tipsText;
            private TextView remainText;
        }

    }


    /**
     * In mode 1 each row shows an icon chosen by position; any other mode hides the icon.
     */
    public class safeguardAdapter extends BaseAdapter {
        private int mode;
        private List<String> items;

        public safeguardAdapter(int mode, List<String> items) {
            this.mode = mode;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHold viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(ShopDetailsActivity.this, R.layout.jalrolia_simple_text_item, null);
                viewHolder = new ViewHold();
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.bz_text);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.bz_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHold) convertView.getTag();
            }

            if (mode == 1) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // Icons cycle every four items, so position 5 gives 5 % 4 = 1 and uses img_bz2.
                switch (position % 4) {
                    case 0:
                        viewHolder.imageView.setBackgroundResource(R.drawable.img_bz1);
                        break;
                    case 1:
                        viewHolder.imageView.setBackgroundResource(R.drawable.img_bz2);
                        break;
                    case 2:
                        viewHolder.imageView.setBackgroundResource(R.drawable.img_bz3);
                        break;
                    case 3:
                        viewHolder.imageView.setBackgroundResource(R.drawable.img_bz4);
                        break;
                }
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            viewHolder.textView.setText(items.get(position));

            return convertView;
        }

        public class ViewHold {
            private TextView textView;
            private ImageView imageView;
        }

    }

    @Override
    public void uploadResponse(String results, String tag) {
        // Any result that does not start with "success" is ignored, leaving the icon, attentionOn
        // and coupons unchanged.
        if (results.startsWith("success")) {

            if ("cancleAtt".equals(tag)) {
                collectionButton.setBackgroundResource(R.drawable.jalrolia_collection);
                attentionOn = false;
            }
            // The new attention record id is parsed out of the response text by getACID so that a
            // later cancel can address it.
            if ("addAtt".equals(tag)) {
                attentionId = getACID(results);
                collectionButton.setBackgroundResource(R.drawable.jalrolia_collection_on);
                attentionOn = true;
            }
            // Marks the coupon at selectedCouponIndex as owned and redraws the dialog list.
            // couponAdapter is set in showDiaLog, the only caller path to receiveCoupon.
            if ("MyCoupon".equals(tag)) {
                shopCoupons.get(selectedCouponIndex).setHave(true);
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 下载关注
     */

    private void checkAttention() {
        // Looks for this user's attention record on the shop. A match stores its Id and shows the
        // followed icon; no match leaves the unfollowed state.
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tag) {
                if (tag.equals("Attention") && list != null && list.size() > 0) {
                    attentionId = list.get(0).GetFieldValue("Id");
                    collectionButton.setBackgroundResource(R.drawable.jalrolia_collection_on);
                    attentionOn = true;
                }
            }
        });
        // The filter combines AttentionId equal to the shop id, IsServer = 0 and Uid equal to the
        // current user id, which is "-1" for a logged-out user.
        C.key.condition = "AttentionId =" + shopBean.getId() + " and IsServer = 0 and Uid = " + app.getUserID();
        downloadFromServerThird.downloadStart("Attention", C.key.condition, "Attention");
    }

    private void cancelAttention() {
        // Cancelling modifies the existing record identified by attentionId through
        // "listModifyForm" rather than creating anything, setting its state field to the value
        // shown. The reply comes back under "cancleAtt".
        String Id = attentionId;
        String keys[] = {"state"};
        String values[] = {"-666"};
        List keyList = Arrays.asList(keys);
        List valueList = Arrays.asList(values);
        uploadServer.uploadStart("Attention", "Id", Id, "listModifyForm", keyList, valueList, "cancleAtt", "数据提交中", 0);
    }

    private void addAttention() {
        // Creates a new record with the user id and shop id; the reply comes back under "addAtt".
        String keys[] = {"uId", "shopID"};
        String values[] = {app.getUserID(), shopBean.getId()};
        List keyList = Arrays.asList(keys);
        List valueList = Arrays.asList(values);
        uploadServer.uploadStart("connentionForm", "Id", "", "newForm", keyList, valueList, "addAtt", "数据提交中", 0);
    }


    //获取ID的方法
    public String getACID(String results) {
        // Matches a bracketed segment with no closing bracket inside it, such as "[123]".
        String Pattern1 = "(\\[[^\\]]*\\])";
        // 编译正则表达式
        Pattern pattern = Pattern.compile(Pattern1);
        Matcher matcher = pattern.matcher(results);
        // Each match overwrites results with its content minus the brackets, so the last bracketed
        // segment wins: "success[12][345]" gives "345". The matcher scans the original string, so
        // reassigning results does not disturb the search. With no brackets, the input is returned
        // unchanged.
        while (matcher.find()) {
            //去掉两端的方括号
            results = matcher.group(1).substring(1, matcher.group(1).length() - 1);
        }
        return results;
    }
}
