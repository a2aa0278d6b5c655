/*
 * Shows the signed-in user's shop as a form. It inflates a layout and fills it from a "Shop"
 * download and a good-reputation download. Each tapped row then goes to login, the shop editor,
 * service-time setup, shop details, chat or a web management page. shopBean is the shared state:
 * loadShop and onActivityResult replace it, and the click handlers read it to tell whether a shop
 * exists. canSubmit gates the certification request; it follows the approve code and is cleared
 * once uploadResponse reports a successful "check" upload. setForm must run first, since it builds
 * the helpers and views the rest relies on.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.ScreenShopBean;
import com.jalroLia.ShopEditActivity;
import com.jalroLia.ShopServiceTimeSetActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * Extends ParentForm, whose inherited context, matrix and MyApp are used throughout. Implements
 * UploadDataIf so the uploader created in setForm reports back through uploadResponse.
 */
public class Cus_JalroLiaShop extends ParentForm implements UploadDataIf {

    /**
     * Root of the inflated layout; initViews finds every view field below inside it.
     */
    private View rootView;
    private BitmapShowUtils bitmapUtils;
    /**
     * Null until loadShop gets a row or the editor returns one. The handlers test it, plus a
     * non-empty id, to decide whether the user has a shop yet.
     */
    private ScreenShopBean shopBean;
    /**
     * True only while the shop is unreviewed (approve "0" or just edited); checkView's click does
     * nothing otherwise. It is set only right after shopBean is filled, so shopBean is non-null
     * whenever it is true.
     */
    private boolean canSubmit = false;

    private ImageView logoView;
    private TextView nameView;
    private TextView serviceTimeView;
    private TextView successCountView;
    //成功率
    private TextView successRateView;
    //好评率
    private TextView goodRateView;
    //店铺状态
    private TextView stateView;
    //我的店铺
    private TextView shopDetailView;
    //编辑 按钮
    private RelativeLayout setShopLayout;
    private RelativeLayout setTimeLayout;
    //跳到后台聊天
    private RelativeLayout chatLayout;
    //跳到后台管理
    private RelativeLayout managerLayout;
    //认证
    private TextView checkView;
    //请求认证时的提交数据
    private UploadToServer uploadToServer;
    private TargetManager targetManager;


    @Override
    protected void setForm() {
        // Both helpers must exist before initViews wires the click handlers that use them.
        uploadToServer = new UploadToServer(context, this);
        targetManager = new TargetManager();

        bitmapUtils = new BitmapShowUtils(context);
        initViews();

        matrix.addView(rootView);
    }

    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.jalrolia_shop_main);
        stateView = (TextView) rootView.findViewById(R.id.tv_shopstate);
        shopDetailView = (TextView) rootView.findViewById(R.id.tv_yy);
        checkView = (TextView) rootView.findViewById(R.id.tv_check);
        logoView = (ImageView) rootView.findViewById(R.id.iv_shopImg);
        nameView = (TextView) rootView.findViewById(R.id.shopname);
        serviceTimeView = (TextView) rootView.findViewById(R.id.servicetime);
        successCountView = (TextView) rootView.findViewById(R.id.tv_SuccessCount);
        successRateView = (TextView) rootView.findViewById(R.id.tv_Successv);
        goodRateView = (TextView) rootView.findViewById(R.id.tv_goodv);

        setShopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setshop);
        setTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_settime);
        chatLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chat);
        managerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shopManager);

        // The management page is opened through TargetManager with no "isNeedLogin" step, unlike
        // the shop rows below.
        managerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HashedMap comes from Commons Collections; its single transferParams entry
                // carries the target page and its web address to TargetManager.
                Map<String, Object> paramsMap = new HashedMap();
                paramsMap.put("transferParams","ShopManagePage:$webUrl-->http%3A//www.service-portal.example%3A50003/login.aspx");
                TargetManager targetManager = new TargetManager();
                targetManager.judge(context,"goto:ShopManagePage,WebForm",paramsMap,null);
            }
        }
        );
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat id and type go into the app-wide cacheValue map rather than into
                // paramsMap, which stays empty. The command joins a login requirement and the goto
                // step with the "[^]" separator.
                MyApplication.cacheValue.put("chatid","9");
                MyApplication.cacheValue.put("chattype","1");
                Map<String, Object> paramsMap = new HashedMap();
                TargetManager targetManager = new TargetManager();
                targetManager.judge(context,"isNeedLogin:1[^]goto:ChatPage,"+"Cus_JalroLiaChatForm",paramsMap,null);
            }
        });
        shopDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of "-1" is treated as signed out: judge gets only "isNeedLogin:1" with
                // an empty map, and nothing else runs for this tap. The same test opens the other
                // shop handlers.
                if (MyApp.getUserID().equals("-1")) {
                    HashMap<String, Object> params = new HashMap<>();
                    targetManager.judge(context, "isNeedLogin:1", params, null);
                } else {
                    if (shopBean != null && !TextUtils.isEmpty(shopBean.getId())) {
                        Type type = new TypeToken<ScreenShopBean>() {
                        }.getType();
                        // The whole bean goes to the detail screen as JSON under "json1", with
                        // "myself" set to "1".
                        String json = new Gson().toJson(shopBean, type);
                        context.startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1", json).putExtra("myself", "1"));
                    } else {
                        Toast.makeText(context, "您还没有设置店铺，快去设置吧~", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while canSubmit is false are ignored with no toast.
                if (canSubmit) {
                    String[] fieldName = {"approve"};
                    String[] fieldValue = {"2"};
                    List<String> fieldIDs = Arrays.asList(fieldName);
                    List<String> fieldValues = Arrays.asList(fieldValue);
                    // This sets approve to "2", the pending state handled in loadShop. The
                    // "check" tag comes back as messageText in uploadResponse and tells this
                    // request apart from others.
                    uploadToServer.uploadStart("Shop", "Id", shopBean.getId(),
                            "listModifyForm", fieldIDs, fieldValues, "check", "...", Const.ONLY_ONE_TIME);
                }
            }
        });
        setShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.getUserID().equals("-1")) {
                    HashMap<String, Object> params = new HashMap<>();
                    targetManager.judge(context, "isNeedLogin:1", params, null);
                } else {
                    // An existing shop opens the editor with type "2" and its JSON; no shop opens
                    // it with type "1" and no data. Both use request code 1, the only code
                    // onActivityResult handles. Both cast context to Activity, so the form must be
                    // hosted by an Activity.
                    if (shopBean != null && !TextUtils.isEmpty(shopBean.getId())) {
                        Intent intent = new Intent();
                        intent.setClass(context, ShopEditActivity.class);
                        Type type = new TypeToken<ScreenShopBean>() {
                        }.getType();
                        String json = new Gson().toJson(shopBean, type);
                        intent.putExtra("json", json);
                        intent.putExtra("type", "2");
                        ((Activity) context).startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ShopEditActivity.class);
                        intent.putExtra("type", "1");
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                }
            }
        });

        setTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.getUserID().equals("-1")) {
                    HashMap<String, Object> params = new HashMap<>();
                    targetManager.judge(context, "isNeedLogin:1", params, null);
                } else {
                    // If the shop has no start or end time, "9:00" and "18:00" are sent instead.
                    // This screen is started without a result, so serviceTimeView is not refreshed
                    // here; it changes only when loadShop runs again.
                    if (shopBean != null && !TextUtils.isEmpty(shopBean.getId())) {
                        ((Activity) context).startActivity(
                                new Intent().setClass(context, ShopServiceTimeSetActivity.class)
                                        .putExtra("shopID", shopBean.getId())
                                        .putExtra("type", "1")
                                        .putExtra("startTime", !TextUtils.isEmpty(shopBean.getBusinessTime()) ? shopBean.getBusinessTime() : "9:00")
                                        .putExtra("endTime", !TextUtils.isEmpty(shopBean.getBusinessEndTime()) ? shopBean.getBusinessEndTime() : "18:00")
                        );
                    } else {
                        Toast.makeText(context, "您还没有设置店铺，快去设置吧~", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Both downloads start only after every listener is set. Until loadShop answers, shopBean
        // is null, so the detail and time rows show the toast and the edit row opens an empty
        // editor.
        loadShop();
        loadGoodRate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the editor, is handled. Any other code, or a result that is
        // not RESULT_OK, leaves the form untouched.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<ScreenShopBean>() {
                    }.getType();
                    // The returned shop replaces shopBean and is treated as unreviewed, matching
                    // approve "0" in loadShop, so certification can be requested again. Logo and
                    // name are applied only when non-empty, keeping the old ones otherwise, while
                    // the time line is always rewritten.
                    shopBean = new Gson().fromJson(data.getStringExtra("json"), type);
                    stateView.setText("未审核");
                    checkView.setTextColor(context.getResources().getColor(R.color.red));
                    canSubmit = true;
                    if (!TextUtils.isEmpty(shopBean.getLogo())) {
                        bitmapUtils.showImageLoaderBitmap(shopBean.getLogo(), logoView);
                    }
                    if (!TextUtils.isEmpty(shopBean.getName())) {
                        nameView.setText(shopBean.getName());
                    }
                    serviceTimeView.setText("服务时间" + shopBean.getBusinessTime() + "~" + shopBean.getBusinessEndTime());
                }
                break;
        }
    }


    //    好评率
    private void loadGoodRate() {
        DownloadFromServerThird fromServer = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> saveDatafField, String ResponseID) {
                // Only the "GetGoodReputation" response named in downloadStart below is handled,
                // and only its first row is read.
                if (ResponseID.equals("GetGoodReputation")) {
                    if (saveDatafField != null && saveDatafField.size() > 0) {
                        String goodCount = saveDatafField.get(0).GetFieldValue("goodCount");

                        String allCount = saveDatafField.get(0).GetFieldValue("allCount");
                        float goodRate;
                        // An empty or "0" allCount skips the division and leaves the view as it
                        // was. Example: goodCount "3" and allCount "4" give 0.75f, shown as
                        // "75.0%".
                        if (!TextUtils.isEmpty(allCount) && !allCount.equals("0")) {
                            goodRate = Float.parseFloat(goodCount) / Float.parseFloat(allCount);
                            goodRateView.setText(goodRate * 100 + "%");
                        }

                    }
                }
            }
        });
        // The same name serves as the request and as the tag the callback compares; the middle
        // argument filters by the current user id.
        fromServer.downloadStart("GetGoodReputation", "s.uId = " + MyApp.getUserID(), "GetGoodReputation");
    }

    private void loadShop() {
        DownloadFromServerThird fromServer = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> saveDatafField, String ResponseID) {

                // As with the good rate, only the "Shop" tag is handled and only row 0 is used.
                if (ResponseID.equals("Shop")) {
                    if (saveDatafField != null && saveDatafField.size() > 0) {
                        // A fresh bean is built on each response, so no value from an earlier bean
                        // carries over.
                        shopBean = new ScreenShopBean();
                        String Name = saveDatafField.get(0).GetFieldValue("Name");
                        String Region_id = saveDatafField.get(0).GetFieldValue("Region_id");
                        String Logo = saveDatafField.get(0).GetFieldValue("Logo");
                        String Id = saveDatafField.get(0).GetFieldValue("Id");
                        String Description = saveDatafField.get(0).GetFieldValue("Description");
                        String Mobile = saveDatafField.get(0).GetFieldValue("Mobile");
                        String refuseCount = saveDatafField.get(0).GetFieldValue("refuseCount");
                        String acceptCount = saveDatafField.get(0).GetFieldValue("acceptCount");
                        String businessTime = saveDatafField.get(0).GetFieldValue("businessTime");
                        String honesties = saveDatafField.get(0).GetFieldValue("Honesties");
                        String businessLicense = saveDatafField.get(0).GetFieldValue("businessLicense");
                        String approve = saveDatafField.get(0).GetFieldValue("approve");
                        String oShopType = saveDatafField.get(0).GetFieldValue("oShopType");
                        String tShopType = saveDatafField.get(0).GetFieldValue("tShopType");
                        String appointment = saveDatafField.get(0).GetFieldValue("appointment");
                        String minimumFee = saveDatafField.get(0).GetFieldValue("minimumFee");
                        String distributionFee = saveDatafField.get(0).GetFieldValue("distributionFee");
                        String extendFee = saveDatafField.get(0).GetFieldValue("extendFee");
                        String qq = saveDatafField.get(0).GetFieldValue("qq");
                        String priorityLevel = saveDatafField.get(0).GetFieldValue("priorityLevel");
                        String businessEndTime = saveDatafField.get(0).GetFieldValue("businessEndTime");
                        String businessDay = saveDatafField.get(0).GetFieldValue("businessDay");
                        // The server field "ShopDescriptionIcon" is stored through
                        // setShopDescriptionIcon.
                        String ShopTJImg = saveDatafField.get(0).GetFieldValue("ShopDescriptionIcon");
                        shopBean.setBusinessDay(businessDay);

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
                        shopBean.setHonesties(honesties);
                        shopBean.setBusinessLicense(businessLicense);

                        shopBean.setoShopType(oShopType);
                        shopBean.settShopType(tShopType);
                        shopBean.setAppointment(appointment);
                        shopBean.setMinimumFee(minimumFee);
                        shopBean.setDistributionFee(distributionFee);
                        shopBean.setExtendFee(extendFee);
                        shopBean.setQq(qq);
                        shopBean.setPriorityLevel(priorityLevel);
                        shopBean.setShopDescriptionIcon(ShopTJImg);

                        // Codes "0", "1" and "2" map to unreviewed, certified and pending. Only
                        // "0" enables the request and colors checkView red; the others gray it. An
                        // empty or other code leaves stateView, the color and canSubmit as they
                        // were.
                        if (!TextUtils.isEmpty(approve)) {
                            switch (approve) {
                                case "0":
                                    //未审核
                                    stateView.setText("未审核");
                                    checkView.setTextColor(context.getResources().getColor(R.color.red));
                                    canSubmit = true;
                                    break;

                                case "1":
                                    //已认证
                                    stateView.setText("已认证");
                                    checkView.setTextColor(context.getResources().getColor(R.color.gray));
                                    canSubmit = false;
                                    break;

                                case "2":
                                    //待审核
                                    stateView.setText("待审核");
                                    checkView.setTextColor(context.getResources().getColor(R.color.gray));
                                    canSubmit = false;
                                    break;

                            }
                        }


                        // Unlike onActivityResult, the logo and name here are set without an
                        // emptiness check.
                        bitmapUtils.showImageLoaderBitmap(Logo, logoView);
                        nameView.setText(shopBean.getName());
                        serviceTimeView.setText("服务时间" + shopBean.getBusinessTime() + "~" + shopBean.getBusinessEndTime());
                        successCountView.setText(shopBean.getAcceptCount());
                        // getAcc reads shopBean, which the lines above have just filled.
                        successRateView.setText(getAcc());
                    }
                }

            }
        });
        fromServer.downloadStart("Shop", "uId=" + MyApp.getUserID(), "Shop");
    }

    /**
     * The success rate is accepted over accepted plus refused, times 100, with "%" appended.
     * Example: acceptCount "3" and refuseCount "1" give 3.0 / 4 * 100 = 75.0, shown as "75.0%". A
     * zero accept count returns "0.0%" early; both counts must parse as integers.
     */
    public String getAcc() {
        if (Integer.parseInt(shopBean.getAcceptCount()) == 0 || shopBean.getAcceptCount() == "0") {
            return 0.0 + "%";
        }
        return (double) Integer.parseInt(shopBean.getAcceptCount()) / (Integer.parseInt(shopBean.getAcceptCount()) + Integer.parseInt(shopBean.getRefuseCount()))
                * 100 + "%";
    }

    @Override
    public void uploadResponse(String serviceResponse, String messageText) {
        // Only responses starting with "success" count as success; anything else is failure. Both
        // branches act only on the "check" tag sent by checkView and ignore other uploads. On
        // success the state becomes pending, as loadShop shows for approve "2".
        if (serviceResponse.startsWith("success")) {
            if ("check".equals(messageText)) {
                stateView.setText("待审核");
                checkView.setTextColor(context.getResources().getColor(R.color.gray));
                canSubmit = false;
                Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
            }
        } else {
            if ("check".equals(messageText)) {
                Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
