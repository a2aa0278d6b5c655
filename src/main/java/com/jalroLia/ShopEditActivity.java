/*
 * Lets a user create or edit a shop record by filling a form and uploading the changed fields to a
 * server. On start, the "type" extra decides the mode: "1" asks the server for a new record, whose
 * id arrives later in uploadResponse; any other value fills the form from a JSON-serialized
 * ScreenShopBean. After that, onCreate starts location updates to fill an area id and downloads
 * the category list for the type chooser. The category, fee, camera and gallery screens report
 * back through onActivityResult under request codes 1 to 4, writing to shared fields such as
 * oShopTypeId, the fee texts and logoPath. Saving validates the form into the parallel
 * fieldNames/fieldValues lists, sends a pending local logo on a worker thread, then posts to
 * uploadHandler, which issues the update; a successful update returns the bean as JSON to the
 * caller and closes the screen.
 */
package com.jalroLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.SubmitData;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.HashedMap;

/**
 * Registered with the location client as its BDLocationListener and with UploadToServer as its
 * UploadDataIf, so location fixes arrive in onReceiveLocation and server replies in
 * uploadResponse.
 */
public class ShopEditActivity extends Activity implements BDLocationListener, UploadDataIf {
    private ImageView backImage, logoImage;
    private TextView saveView, typeNameView, startTimeView, endTimeView, day1View, day2View, day3View, day4View, day5View, day6View, day7View;
    private EditText shopNameEdit, descriptionEdit, appointmentEdit, phoneEdit;
    private RelativeLayout typeLayout, serviceScopeLayout, setFeeLayout, addIconLayout;
    private TargetManager targetManager;
    private UploadToServer uploader;
    /**
     * Stays null until the edit JSON is parsed or the createShop reply arrives; the save button,
     * the add-icon row and the area lookup all check it before use.
     */
    private ScreenShopBean shopBean;
    private LocationClient locationClient;

    private BitmapShowUtils bitmapUtils;

    Date currentTime = new Date(); // 当前时间
    // 日期输出格式
    DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    String timeText = timeFormat.format(currentTime);
    /**
     * Overwritten in onCreate by the "type" extra; only "1" creates a record, and getClassify
     * marks a preselected category only when this is "2".
     */
    private String pageType = "1";//页面类型：1，新增；2，编辑

    /**
     * After an image is picked, holds either a full path (camera) or a bare file name (gallery),
     * both containing the $LOCALFILE marker; the save thread replaces it with what sendFile
     * returns.
     */
    private String logoPath = "";
    private List<classifyBean> classifyList = new ArrayList<>();
    private String oShopTypeId = "", tShopTypeId = "";//一级、二级分类ID
    /**
     * Filled from the bean in edit mode or from ShopFeeSetActivity; any that stay empty are left
     * out of the upload.
     */
    private String minimumFeeText = "", distributionFeeText = "", extendFeeText = "";//minimumFee、distributionFee、extendFee

    //营业日
    String[] businessDays = {"1", "1", "1", "1", "1", "1", "1"};

    //图片选择
    private MyApplication app;
    /**
     * Receives the generated image name after each camera or gallery pick.
     */
    protected SaveSubmitData mSaveSubmitData;
    private String imagePrefix = "";
    private String cacheKey = "";
    protected String imageName;
    private String sdcardPath;//存储卡路径
    protected String fileName;//绝对路径
    protected SQLite sqLite;

    //上传信息
    List<String> fieldNames = new ArrayList<>();
    /**
     * Parallel to fieldNames: entry i of each list forms one name/value pair for uploadStart, so
     * both must always be appended together; the save click fills them and the worker thread may
     * append the Logo pair.
     */
    List<String> fieldValues = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalrolia_shop_edit);

        // Must run before the listeners below are attached, because they dereference the view
        // fields it assigns.
        initView();

        //初始化
        bitmapUtils = new BitmapShowUtils(this);
        // Passing this as the callback routes every server reply, for both createShop and update,
        // into uploadResponse.
        uploader = new UploadToServer(this, this);
        app = (MyApplication) getApplicationContext();
        targetManager = new TargetManager();
        mSaveSubmitData = new SaveSubmitData();
        sqLite = new SQLite(this);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An update needs the record id, so in create mode saving is refused until the
                // createShop reply has built shopBean.
                if (shopBean != null && !TextUtils.isEmpty(shopBean.getId())) {
                    // Both lists are cleared first so that pairs from an earlier click, including
                    // one that stopped at a validation toast halfway, are not sent twice.
                    fieldNames.clear();
                    fieldValues.clear();
                    // Required fields are checked in this order: name, description, oShopTypeId,
                    // tShopTypeId; the first empty one shows a toast and aborts, leaving the pairs
                    // already added in the lists until the next click clears them.
                    if (!TextUtils.isEmpty(shopNameEdit.getText().toString())) {
                        shopBean.setName(shopNameEdit.getText().toString());
                        fieldNames.add("Name");
                        fieldValues.add(shopNameEdit.getText().toString());
                    } else {
                        Toast.makeText(ShopEditActivity.this, "请填写店铺名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                        shopBean.setDescription(descriptionEdit.getText().toString());
                        fieldNames.add("Description");
                        fieldValues.add(descriptionEdit.getText().toString());
                    } else {
                        Toast.makeText(ShopEditActivity.this, "请填写店铺简介", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Optional fields are sent only when non-empty, so clearing one on screen
                    // leaves its server value unchanged.
                    if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
                        shopBean.setBusinessTime(startTimeView.getText().toString());
                        fieldNames.add("businessTime");
                        fieldValues.add(startTimeView.getText().toString());
                    }
                    if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
                        shopBean.setBusinessEndTime(endTimeView.getText().toString());
                        fieldNames.add("businessEndTime");
                        fieldValues.add(endTimeView.getText().toString());
                    }
                    if (!TextUtils.isEmpty(appointmentEdit.getText().toString())) {
                        shopBean.setAppointment(appointmentEdit.getText().toString());
                        fieldNames.add("appointment");
                        fieldValues.add(appointmentEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        shopBean.setMobile(phoneEdit.getText().toString());
                        fieldNames.add("Mobile");
                        fieldValues.add(phoneEdit.getText().toString());
                    }
                    if (!TextUtils.isEmpty(oShopTypeId)) {
                        shopBean.setoShopType(oShopTypeId);
                        fieldNames.add("oShopType");
                        fieldValues.add(oShopTypeId);
                    } else {
                        Toast.makeText(ShopEditActivity.this, "请设置店铺类型", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(tShopTypeId)) {
                        shopBean.settShopType(tShopTypeId);
                        fieldNames.add("tShopType");
                        fieldValues.add(tShopTypeId);
                    } else {
                        Toast.makeText(ShopEditActivity.this, "请设置店铺类型", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(minimumFeeText)) {
                        shopBean.setMinimumFee(minimumFeeText);
                        fieldNames.add("minimumFee");
                        fieldValues.add(minimumFeeText);
                    }
                    // Present only if onReceiveLocation has matched the device's city to a row in
                    // the local area table.
                    if (!TextUtils.isEmpty(shopBean.getAreaId())) {
                        fieldNames.add("AreaId");
                        fieldValues.add(shopBean.getAreaId());
                    }
                    if (!TextUtils.isEmpty(distributionFeeText)) {
                        shopBean.setDistributionFee(distributionFeeText);
                        fieldNames.add("distributionFee");
                        fieldValues.add(distributionFeeText);
                    }
                    if (!TextUtils.isEmpty(extendFeeText)) {
                        shopBean.setExtendFee(extendFeeText);
                        fieldNames.add("extendFee");
                        fieldValues.add(extendFeeText);
                    }
                    // Joins the seven day flags with commas and drops the trailing comma; for
                    // example, after the day1View toggle switches index 1 off, this gives
                    // "1,0,1,1,1,1,1".
                    String days = "";
                    for (int i = 0; i < businessDays.length; i++) {
                        days = days + businessDays[i] + ",";
                    }
                    days = days.substring(0, days.length() - 1);
                    shopBean.setBusinessDay(days);
                    fieldNames.add("businessDay");
                    fieldValues.add(days);
                    // Every save resets approve to "0" and clears shopDescriptionIcon, whatever
                    // they held before.
                    shopBean.setApprove("0");
                    fieldNames.add("approve");
                    fieldValues.add("0");
                    shopBean.setShopDescriptionIcon("");
                    fieldNames.add("shopDescriptionIcon");
                    fieldValues.add("");

                    // Created on the UI thread and captured by the worker below, which calls its
                    // sendFile.
                    final SubmitData submitData = new SubmitData(ShopEditActivity.this);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            //如果要上传的图片不为空，且包含$LOCALFILE字符串，就要传送图片文件，并与其他信息一起提交
                            if (!TextUtils.isEmpty(logoPath)) {
                                // Only a value carrying the $LOCALFILE marker, which both image
                                // pickers add to their generated names, is sent as a file; a
                                // remote logo URL from edit mode is left alone and not re-sent.
                                if (logoPath.indexOf("$LOCALFILE") != -1) {
                                    // If sendFile returns empty, no Logo pair is added and
                                    // logoPath becomes empty, so the next save will not try the
                                    // upload again.
                                    logoPath = submitData.sendFile(logoPath);
                                    if (!TextUtils.isEmpty(logoPath)) {
                                        shopBean.setLogo(logoPath);
                                        fieldNames.add("Logo");
                                        fieldValues.add(logoPath);
                                    }
                                }
                            }
                            // The actual update is handed back to the main thread through
                            // uploadHandler, after any logo pair has been appended to the lists.
                            uploadHandler.sendEmptyMessage(1);
                        }
                    };
                    //开启线程
                    saveView.setEnabled(false);
                    // The button is disabled before the thread starts and enabled again in
                    // uploadHandler once uploadStart has been called, which blocks a second
                    // concurrent save.
                    new Thread(runnable).start();
                } else {
                    Toast.makeText(ShopEditActivity.this, "好像出了点问题，请退出稍后重试~", Toast.LENGTH_LONG).show();
                }
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        addIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopBean == null) {
                    Toast.makeText(ShopEditActivity.this, "好像出了点问题，请退出稍后重试~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Raw map from commons-collections; the target code receives the shop id inside
                // the transferParams string.
                Map targetBiz = new HashedMap();
                targetBiz.put("transferParams", "globalVariable:id=" + shopBean.getId());
                targetManager.judge(ShopEditActivity.this, "goto:uploadmultIcon,freeForm", targetBiz, null);
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is filled asynchronously by getClassify, so until that download arrives
                // the chooser does not open and a toast is shown instead.
                if (classifyList.size() > 0) {
                    Intent typeIntent = new Intent();
                    typeIntent.setClass(ShopEditActivity.this, classifyChooseActivity.class);
                    Type type = new TypeToken<List<classifyBean>>() {
                    }.getType();
                    // The chooser receives the whole category list as JSON, serialized with the
                    // List<classifyBean> token.
                    typeIntent.putExtra("list", new Gson().toJson(classifyList, type));
                    //默认选中
                    if (shopBean != null && !TextUtils.isEmpty(shopBean.getoShopType())) {
                        // Mode "1" passes the current selection and the displayed name so the
                        // chooser can preselect them; "2" opens with no selection.
                        typeIntent.putExtra("type", "1");
                        typeIntent.putExtra("oClassifyID", shopBean.getoShopType());
                        typeIntent.putExtra("tClassifyID", shopBean.gettShopType());
                        typeIntent.putExtra("name", typeNameView.getText().toString());
                    } else {
                        typeIntent.putExtra("type", "2");
                    }
                    // The result comes back in onActivityResult as request code 3.
                    startActivityForResult(typeIntent, 3);
                } else {
                    Toast.makeText(ShopEditActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In showTimePicker, 2 edits the start time and 1 edits the end time.
                showTimePicker(2);
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(1);
            }
        });
        serviceScopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feeIntent = new Intent();
                feeIntent.setClass(ShopEditActivity.this, ShopFeeSetActivity.class);
                // The current fee texts go to the fee screen so it can show them, and request code
                // 4 brings back the replacements.
                feeIntent.putExtra("minimumFee", minimumFeeText);
                feeIntent.putExtra("distributionFee", distributionFeeText);
                feeIntent.putExtra("extendFee", extendFeeText);
                startActivityForResult(feeIntent, 4);
            }
        });

        // Read only after all listeners are attached; everything below depends on this value.
        pageType = getIntent().getStringExtra("type");

        // Create mode: the server is asked to create a Shop row with the user id and a default
        // name, and the reply tagged "createShop" supplies the new id.
        if (pageType.equals("1")) {
            String[] str = {"uId", "Name"};
            String[] strValue = {app.getUserID(), "未命名"};
            List<String> fNamesList_new = Arrays.asList(str);
            List<String> fValuesList_new = Arrays.asList(strValue);
            //上传创建新记录请求
            uploader.uploadStart("Shop", "Id",
                    "", "newForm", fNamesList_new, fValuesList_new,
                    "createShop", "...", 0);
        } else {
            //赋值
            Type type = new TypeToken<ScreenShopBean>() {
            }.getType();
            // Edit mode: the bean comes from the "json" extra, and its non-empty values are copied
            // into the views and the state fields that the save click reads.
            shopBean = new Gson().fromJson(getIntent().getStringExtra("json"), type);

            if (!TextUtils.isEmpty(shopBean.getName())) {
                shopNameEdit.setText(shopBean.getName());
            }
            if (!TextUtils.isEmpty(shopBean.getDescription())) {
                descriptionEdit.setText(shopBean.getDescription());
            }
            if (!TextUtils.isEmpty(shopBean.getLogo())) {
                bitmapUtils.showImageLoaderBitmap(shopBean.getLogo(), logoImage);
            }
            if (!TextUtils.isEmpty(shopBean.getBusinessTime())) {
                startTimeView.setText(shopBean.getBusinessTime());
            }
            if (!TextUtils.isEmpty(shopBean.getBusinessEndTime())) {
                endTimeView.setText(shopBean.getBusinessEndTime());
            }
            if (!TextUtils.isEmpty(shopBean.getAppointment())) {
                appointmentEdit.setText(shopBean.getAppointment());
            }
            if (!TextUtils.isEmpty(shopBean.getMobile())) {
                phoneEdit.setText(shopBean.getMobile());
            }
            if (!TextUtils.isEmpty(shopBean.getoShopType())) {
                oShopTypeId = shopBean.getoShopType();
            }
            if (!TextUtils.isEmpty(shopBean.gettShopType())) {
                tShopTypeId = shopBean.gettShopType();
            }
            if (!TextUtils.isEmpty(shopBean.getMinimumFee())) {
                minimumFeeText = shopBean.getMinimumFee();
            }
            if (!TextUtils.isEmpty(shopBean.getDistributionFee())) {
                distributionFeeText = shopBean.getDistributionFee();
            }
            if (!TextUtils.isEmpty(shopBean.getExtendFee())) {
                extendFeeText = shopBean.getExtendFee();
            }
            if (!TextUtils.isEmpty(shopBean.getBusinessDay())) {
                // Replaces the seven default flags with the stored ones; index 0 drives day7View
                // and indexes 1 to 6 drive day1View to day6View, the same mapping the toggles in
                // initView use.
                businessDays = shopBean.getBusinessDay().split(",");
                for (int i = 0; i < businessDays.length; i++) {
                    switch (i) {
                        case 0:
                            day7View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 1:
                            day1View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 2:
                            day2View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 3:
                            day3View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 4:
                            day4View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 5:
                            day5View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                        case 6:
                            day6View.setTextColor(businessDays[i].equals("1") ? getResources().getColor(R.color.deep_blue) : getResources().getColor(R.color.mask_color));
                            break;
                    }
                }
            }

        }

        // Both run after shopBean has been set in edit mode, because the category callback reads
        // shopBean.getoShopType() when pageType is "2".
        initLocation();
        getClassify();
    }

    /**
     * 根据位置获取地区ID
     */
    private void initLocation() {
        // The client calls onReceiveLocation on this activity every 2000 ms until the area is
        // resolved or the activity is destroyed.
        locationClient = new LocationClient(this);
        //注册监听函数
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Address details are requested because onReceiveLocation needs the city name from each
        // fix.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        //定位请求间隔2000ms
        option.setScanSpan(2000);
        locationClient.setLocOption(option);
        //启动定位
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Looks up the city name in the local OaAreas table and stores the first matching areaId
        // on the bean.
        if (location != null) {
            String city = location.getCity();
            if (!TextUtils.isEmpty(city)) {
                String sql = "SELECT * FROM OaAreas where areaName = ? ";
                List<OaAreasBean> list = sqLite.getOaAreas(sql, new String[]{city});
                // Updates stop only when a row matches and shopBean exists; in create mode before
                // the createShop reply, or when the city is not in the table, fixes keep arriving
                // every 2 seconds.
                if (list.size() > 0 && shopBean != null) {
                    String areaId = list.get(0).getAreaId();
                    shopBean.setAreaId(areaId);
                    locationClient.stop();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping ensures no location callback reaches this activity after it
        // is destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 获取分类
     */
    public void getClassify() {
        // The callback runs for the download started below and fills classifyList, which the type
        // row needs before it will open the chooser.
        DownloadFromServerThird downloader = new DownloadFromServerThird(this, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValuesList, String uptag) {
                if (uptag.equals("primaryCategory")) {
                    if (saveDatafieldsValuesList != null && saveDatafieldsValuesList.size() > 0) {
                        for (int i = 0; i < saveDatafieldsValuesList.size(); i++) {
                            classifyBean bean = new classifyBean();
                            String id = saveDatafieldsValuesList.get(i).GetFieldValue("Id");
                            String title = saveDatafieldsValuesList.get(i).GetFieldValue("CategoryName");
                            String icon = saveDatafieldsValuesList.get(i).GetFieldValue("icon");
                            //判断是否是选中状态
                            if (pageType.equals("2") && !TextUtils.isEmpty(shopBean.getoShopType())) {
                                if (shopBean.getoShopType().equals(id)) {
                                    typeNameView.setText(title);
                                    bean.setCheck(true);
                                }
                            }
                            bean.setClassifyID(id);
                            bean.setClassifyTitle(title);
                            bean.setClassifyImage(icon);
                            classifyList.add(bean);
                        }
                    }
                }
            }
        });
        // Requests primaryCategory records filtered by " state=1", with the reply tagged
        // "primaryCategory" so the callback above accepts it.
        downloader.downloadStart("primaryCategory",
                " state=1",
                "primaryCategory");
    }

    /**
     * 时间选择
     *
     * @param type 1：结束时间；2：开始时间
     */
    private void showTimePicker(final int type) {
        final Calendar c = Calendar.getInstance();
        // The picker opens at the current hour and minute in 24-hour mode.
        TimePickerDialog mTimePicker = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                switch (type) {
                    case 1:
                        //判断结束时间要大于开始时间
                        try {
                            // Both times are parsed with the HH:mm format and the end must be
                            // strictly later; for example, a start of 09:30 with 9:30 picked gives
                            // equal times and only a toast. If the start text is empty or
                            // unparsable, the parse throws, the catch swallows it and the end time
                            // stays unchanged.
                            if (timeFormat.parse(startTimeView.getText().toString()).getTime() < timeFormat.parse(hour + ":" + minute).getTime()) {
                                endTimeView.setText(hour + ":" + minute);
                            } else {
                                Toast.makeText(ShopEditActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // The text is written without zero padding, so 9 and 5 become "9:5"; the
                        // end-time check above still parses this with HH:mm.
                        startTimeView.setText(hour + ":" + minute);
                        break;
                    default:
                        break;
                }
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        mTimePicker.show();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.backImg);
        saveView = (TextView) findViewById(R.id.tv_save);
        shopNameEdit = (EditText) findViewById(R.id.edt_shopname);
        descriptionEdit = (EditText) findViewById(R.id.edt_Description);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        typeNameView = (TextView) findViewById(R.id.tv_typename);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_typeview);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        appointmentEdit = (EditText) findViewById(R.id.edt_hour);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        serviceScopeLayout = (RelativeLayout) findViewById(R.id.rl_serviceScope);
        setFeeLayout = (RelativeLayout) findViewById(R.id.rl_setFee);
        addIconLayout = (RelativeLayout) findViewById(R.id.rl_adddeIcon);
        day1View = (TextView) findViewById(R.id.day1);
        day2View = (TextView) findViewById(R.id.day2);
        day3View = (TextView) findViewById(R.id.day3);
        day4View = (TextView) findViewById(R.id.day4);
        day5View = (TextView) findViewById(R.id.day5);
        day6View = (TextView) findViewById(R.id.day6);
        day7View = (TextView) findViewById(R.id.day7);

        // Each day toggle flips one flag between "1" and "0" and sets its text colour to match;
        // day1View to day6View use indexes 1 to 6.
        day1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[1].equals("1")) {
                    day1View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[1] = "0";
                } else {
                    day1View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[1] = "1";
                }
            }
        });
        day2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[2].equals("1")) {
                    day2View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[2] = "0";
                } else {
                    day2View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[2] = "1";
                }
            }
        });
        day3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[3].equals("1")) {
                    day3View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[3] = "0";
                } else {
                    day3View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[3] = "1";
                }
            }
        });
        day4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[4].equals("1")) {
                    day4View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[4] = "0";
                } else {
                    day4View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[4] = "1";
                }
            }
        });
        day5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[5].equals("1")) {
                    day5View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[5] = "0";
                } else {
                    day5View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[5] = "1";
                }
            }
        });
        day6View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[6].equals("1")) {
                    day6View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[6] = "0";
                } else {
                    day6View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[6] = "1";
                }
            }
        });
        // day7View toggles index 0, matching the order used when loading and saving the business
        // days string.
        day7View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessDays[0].equals("1")) {
                    day7View.setTextColor(getResources().getColor(R.color.mask_color));
                    businessDays[0] = "0";
                } else {
                    day7View.setTextColor(getResources().getColor(R.color.deep_blue));
                    businessDays[0] = "1";
                }
            }
        });
    }

    /**
     * 提交后台
     */
    private Handler uploadHandler = new Handler() {
        // A no-argument Handler binds to the thread that creates it; the activity is created on
        // the main thread, so this runs there and can touch saveView.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Sends the pairs gathered by the save click and the worker for the record
                    // with this id; the reply arrives in uploadResponse with the tag "update".
                    uploader.uploadStart("Shop", "Id", shopBean.getId(), "listModifyForm", fieldNames, fieldValues,
                            "update", "...", 0);
                    saveView.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * 打开图库或照相
     */
    private void showImageSourceDialog() {
        // Choice 0 opens the camera, 1 opens the gallery and 2 only closes the dialog; each branch
        // dismisses the dialog itself.
        AlertDialogUtils.showSingleChoiceDialog(this, "请选择图片来源", new String[]{"拍照", "图库", "取消"}, new AlertDialogUtils.CallBack() {
            @Override
            public void onCall(AlertDialog alertDialog, int which) {
                switch (which) {
                    case 0:
                        //打开相机
                        openCamera();
                        AlertDialogUtils.dismissAlertDialog(alertDialog);
                        break;
                    case 1:
                        //打开图库
                        openGallery();
                        AlertDialogUtils.dismissAlertDialog(alertDialog);
                        break;
                    case 2://取消
                        AlertDialogUtils.dismissAlertDialog(alertDialog);
                        break;
                }
            }
        });
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // A null path means no storage card is available, and then nothing is launched.
        sdcardPath = MyTools.GetSdcardPath();
        if (sdcardPath == null) {
            Toast.makeText(ShopEditActivity.this, "存储卡不存在，不能进行该操作", Toast.LENGTH_LONG).show();
        } else {
            MyTools.bIfExistRingtoneFolder();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(sdcardPath + "/" + "redyd");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file.exists()) {
                file.mkdirs();
            }

            // The generated name is built from two list sizes held by app and the current time
            // from MyTools, and ends with the $LOCALFILE marker that the save thread checks for.
            imageName = "k" + app.offline_Camer_Image_List.size() + "_" + imagePrefix + "_f" + app.GetCamer_Iamge().size() + MyTools.GetNowTime2() + "$LOCALFILE_IMAGE.jpg";
            // fileName and imageName are kept in fields because the camera result in
            // onActivityResult gets no path back and reads them instead.
            fileName = file + "/" + imageName;
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            File out = new File(fileName);

            //通过FileProvider提供拍照输出文件
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must equal the package name plus ".provider", as declared for the
            // FileProvider, or getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", out);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // With EXTRA_OUTPUT set, the camera writes the photo into that file, and the result
            // arrives as request code 1.
            startActivityForResult(intent2, 1);
        }
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The camera path is the full file path chosen in openCamera. It is used here only
            // when resultCode is RESULT_OK.
            case 1://相机返回
                if (resultCode != RESULT_OK) {
                    break;
                }
                //显示图片
                bitmapUtils.showImageLoaderBitmap_SD(fileName, logoImage);
                mSaveSubmitData.SetValue(imageName);
                MyApplication.cacheValue.put(cacheKey.toLowerCase(), imageName);
                logoPath = fileName;
                break;
            case 2://图库返回
                // Unlike the camera branch, this branch checks only that data is non-null and does
                // not look at resultCode.
                if (data != null) {
                    Uri uri = data.getData();
                    String filePath = null;
                    // For a URI with an authority, the MediaStore DATA column is queried for the
                    // image's file path, used only for the preview below.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = this.getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null,
                                null,
                                null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            // Returning here skips the bitmap copy, so logoPath keeps its previous
                            // value.
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    }
                    bitmapUtils.showImageLoaderBitmap_SD(filePath, logoImage);
                    //转为Bitmap
                    ContentResolver resolver = this.getContentResolver();
                    Bitmap bm = null;
                    try {
                        // The picked image is decoded from its URI and saved under a generated
                        // name in the redyd folder, so that the save step can send it as a local
                        // file.
                        bm = MediaStore.Images.Media.getBitmap(resolver, uri);
                        imageName = "k" + app.offline_Camer_Image_List.size() + "_image_f" + app.GetCamer_Iamge().size() + MyTools.GetNowTime2() + "$LOCALFILE_IMAGE.jpg";
                        String path = MyTools.GetSdcardPath() + "/redyd";
                        saveBitmap(bm, path + "/" + imageName);
                        // Only the bare name is stored here, while the camera branch stores the
                        // full path; both contain the $LOCALFILE marker.
                        logoPath = imageName;
                        mSaveSubmitData.SetValue(imageName);
                        MyApplication.cacheValue.put(cacheKey.toLowerCase(), imageName);

                    } catch (IOException e) {
                        // If decoding or saving fails, logoPath and imageName are not updated,
                        // although the preview above may already show the image.
                        e.printStackTrace();
                    }
                }
                break;
            case 3://分类返回
                if (resultCode == RESULT_OK) {
                    // The chooser returns both category ids and the display name; the save click
                    // requires both ids to be non-empty.
                    oShopTypeId = data.getStringExtra("oClassifyID");
                    tShopTypeId = data.getStringExtra("tClassifyID");
                    typeNameView.setText(data.getStringExtra("name"));
                }
                break;
            case 4://费用设置返回
                if (resultCode == RESULT_OK) {
                    // Any extra the fee screen did not set comes back as null, and
                    // TextUtils.isEmpty treats null as empty, so that fee is left out on save.
                    minimumFeeText = data.getStringExtra("minimumFee");
                    distributionFeeText = data.getStringExtra("distributionFee");
                    extendFeeText = data.getStringExtra("extendFee");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap to the given path, first deleting any existing file there; the stream is
     * closed in finally even when compress or flush throws.
     */
    public void saveBitmap(Bitmap bm, String fileName) {
        File f = new File(fileName);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Android's PNG encoder is lossless and ignores the quality argument of 90.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void uploadResponse(String result, String uptag) {
        // Replies that do not start with "success" are ignored, so a failed update leaves the
        // screen open without a message.
        if (result.startsWith("success")) {
            //创建新Shop回传结果
            if ("createShop".equals(uptag)) {
                // The new record starts as an empty bean holding only the id taken from the reply;
                // the rest is filled by the save click.
                shopBean = new ScreenShopBean();
                shopBean.setId(getACID(result));
            }
            //编辑保存
            if ("update".equals(uptag)) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                Type type = new TypeToken<ScreenShopBean>() {
                }.getType();
                // The updated bean goes back to the caller as JSON under "json", together with
                // RESULT_OK.
                String json = new Gson().toJson(shopBean, type);
                setResult(RESULT_OK, new Intent().putExtra("json", json));
                finish();
            }
        }
    }

    /**
     * 从返回值中获取最后一对方括号内的AC_ID
     *
     * @param txt 返回值
     * @return AC_ID，未找到时返回原值
     */
    public String getACID(String txt) {
        // Matches each bracketed run that contains no closing bracket inside it.
        String regex = "(\\[[^\\]]*\\])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(txt);
        // Each match overwrites txt with its bracket contents, so the last pair wins; for example,
        // "success[12][34]" returns "34". The matcher keeps scanning the original input, so
        // reassigning txt does not affect the search, and input with no brackets is returned
        // unchanged.
        while (matcher.find()) {
            txt = matcher.group(1).substring(1, matcher.group(1).length() - 1);
        }
        return txt;
    }
}
