/*
 * Builds the order-confirmation screen: it shows the cart's service rows, the default address, the
 * chosen appointment time and the discounts, then submits the order. Loading runs as a chain of
 * downloads whose callbacks trigger the next step. loadServices fills services and shopId, then
 * starts checkFirstOrder and loadShopAppointment; checkFirstOrder sets isFirstOrder, then starts
 * loadActivities and loadCoupons; loadCoupons finally attaches the list adapter. The price methods
 * share totalPrice, originalPrice, the two reduce-fee strings and selectedCoupon. Each download
 * writes its query into C.key.condition just before starting, and uploadResponse dispatches on the
 * tag given to each upload.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.AppointmentBean;
import com.jalroLia.CouPonBean;
import com.jalroLia.CouponChooseActivity;
import com.jalroLia.ScreenShopBean;
import com.jalroLia.ServiceBean;
import com.jalroLia.ShopServiceTimeSetActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.UUIDUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.DisplayFormNewActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A form hosted by ParentForm that also receives upload results through UploadDataIf. The tags
 * "add", "reduce", "deleteService" and "getAffirm" tie each upload back to its handling in
 * uploadResponse.
 */
public class Cus_JalroLia_AffirmOrderForm extends ParentForm implements UploadDataIf {
    private TargetManager targetManager;
    private BitmapShowUtils bitmapUtils;

    private View rootView;
    private UploadToServer uploader;
    /**
     * Stays empty until loadDefaultAddress finds a row, and the pay button refuses to submit while
     * it is empty.
     */
    private String addressId = "";
    /**
     * Cart rows from loadServices. Every price sum and the joined cart id list are built from this
     * list, and the list adapter reads from it.
     */
    private List<ServiceBean> services = new ArrayList<ServiceBean>();
    private List<ScreenShopBean> screenShops = new ArrayList<ScreenShopBean>();
    /**
     * All coupons from the last non-null getMyCoupon response. This list is what the coupon
     * chooser receives as JSON.
     */
    private List<CouPonBean> coupons = new ArrayList<CouPonBean>();
    /**
     * The subset of coupons that passed the shop and threshold checks in the last refreshPrice; it
     * is rebuilt on every call.
     */
    private List<CouPonBean> usableCoupons = new ArrayList<CouPonBean>();
    /**
     * Set by refreshPrice to the best usable coupon, or to a new empty bean when none qualify. It
     * is replaced by the chooser's pick and set to null by clearCoupon, so readers must handle
     * both null and a bean without an id.
     */
    private CouPonBean selectedCoupon;
    /**
     * Payable amount after the first-order, time-limited and coupon deductions. Submission
     * requires it to be above zero.
     */
    private Double totalPrice = 0.0;
    /**
     * Sum of price times count before any deduction. Activity thresholds are compared against this
     * value.
     */
    private Double originalPrice = 0.0;
    /**
     * selectedPosition and newCount are recorded when a row button is clicked and read later in
     * uploadResponse, so the list is changed only after the server confirms.
     */
    private int  selectedPosition = 0;
    private int newCount =0;
    /**
     * Taken from the cart rows in loadServices; when rows differ, the last row wins. It is
     * concatenated into every dependent query condition.
     */
    private String shopId = "";
    private String shopAppointment="";
    private String shoppingCarIds ="";
    private String orderId="";
    /**
     * Deductions are kept as numeric strings defaulting to "0", because every price method passes
     * them to Double.parseDouble.
     */
    private String sdReduceFee = "0";
    private String timeReduceFee ="0";
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private LinearLayout addressLayout;
    private TextView addressText;
    private TextView doorplateText;
    private TextView consigneeText;
    private TextView phoneText;
    private RelativeLayout timeLayout;
    private TextView timeText;
    private RelativeLayout voucherLayout;
    private TextView voucherText;
    private TextView voucherCountText;
    private EditText remarkEdit;
    private TextView allFreeText;
    private TextView discountsFreeText;
    private TextView payCountText;
    private TextView goPayText;
    private RelativeLayout sdLayout; //首单
    private RelativeLayout xsLayout; //限时
    private TextView sdFreeText; //首单费用
    private boolean isFirstOrder = false;
    private NoScrollListView serviceListView;
    private AffirmOrderServiceItemAdapter serviceAdapter;
    private AppointmentBean appointment;
    /**
     * The "#.00" pattern always prints two decimals, e.g. 12.5 becomes "12.50" and 0.5 becomes
     * ".50".
     */
    DecimalFormat priceFormat = new DecimalFormat("#.00");
    private TextView xsFreeText ;//限时费用
    /**
     * Creates the manager, uploader and image helper before initViews, because the listeners and
     * downloads started there use them; the inflated view is then added to matrix.
     */
    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        uploader = new UploadToServer(context, this);
        bitmapUtils = new BitmapShowUtils(context);
        initViews();
        matrix.addView(rootView);
    }
    /**
     * Downloads the Shop row for shopId and keeps the "appointment" field of the first row. An
     * empty or null response leaves shopAppointment unchanged.
     */
    private void loadShopAppointment(){
        DownloadFromServerThird downshop = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String zt) {
                if (zt.equals("Shop")){
                    if (data !=null&&data.size()>0){
                        shopAppointment =  data.get(0).GetFieldValue("appointment");
                    }
                }

            }
        });

        // The condition is plain concatenation, so it only targets the right shop once
        // loadServices has set shopId.
        C.key.condition  = "S.Id="+shopId;
        downshop.downloadStart("Shop", C.key.condition , "Shop");

    }
    /**
     * Finds the views, starts the service download chain, wires the address, time, coupon and pay
     * clicks, and finally requests the default address.
     */
    private void initViews() {
    	rootView = LayoutInflaterUtils.actView(context,
                R.layout.jalrolia_affirmorder_view);
        addressLayout=(LinearLayout) rootView.findViewById(R.id.ll_addressItem);
        addressText=(TextView) rootView.findViewById(R.id.tv_address);
        doorplateText=(TextView) rootView.findViewById(R.id.tv_doorplate);
        consigneeText=(TextView) rootView.findViewById(R.id.tv_consigee);
        phoneText=(TextView) rootView.findViewById(R.id.tv_phone);
        timeLayout=(RelativeLayout) rootView.findViewById(R.id.rl_timeChoose);
        timeText=(TextView) rootView.findViewById(R.id.tv_time);
        voucherLayout=(RelativeLayout) rootView.findViewById(R.id.rl_voucherView);
        voucherText=(TextView) rootView.findViewById(R.id.tv_voucher);
        voucherCountText=(TextView) rootView.findViewById(R.id.tv_voucherCount);
        remarkEdit=(EditText) rootView.findViewById(R.id.tv_remark);
        allFreeText=(TextView) rootView.findViewById(R.id.tv_allfree);
        discountsFreeText=(TextView) rootView.findViewById(R.id.tv_discountsfree);
        payCountText=(TextView) rootView.findViewById(R.id.tv_payCount);
        goPayText=(TextView) rootView.findViewById(R.id.tv_gopay);
        sdFreeText = (TextView)rootView.findViewById(R.id.tv_sdfree);
        xsFreeText = (TextView)rootView.findViewById(R.id.tv_xsfree);
        sdLayout = (RelativeLayout)rootView.findViewById(R.id.rl_sd);
        xsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_xs);
        serviceListView = (NoScrollListView)rootView.findViewById(R.id.service_listview);
        loadServices();

        addressLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Opens the address page with an empty parameter map. When the user comes back,
                // onResume reloads the default address, so a new choice shows up here.
                targetManager.judge(context, "goto:AddressPage,AddressForm", map, null);
            }
        });
        timeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	 // Request code 1 is matched in onActivityResult, which parses the returned
            	 // appointment. The shop id lets the chooser offer that shop's times.
            	 Intent intent = new Intent();
                 intent.setClass(context, ShopServiceTimeSetActivity.class);
                 intent.putExtra("type", "2");
                 intent.putExtra("shopID", shopId);
                 ((Activity)context).startActivityForResult(intent, 1);
            }
        });
        voucherLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Passes every downloaded coupon, not only usable ones, serialized with an
            	// explicit list type. Request code 2 receives the result.
            	Intent intent = new Intent();
                intent.setClass(context, CouponChooseActivity.class);
                Type coupon = new TypeToken<List<CouPonBean>>(){}.getType();
				String json = new Gson().toJson(coupons, coupon);
                intent.putExtra("json", json);
                ((Activity)context).startActivityForResult(intent, 2);
            }
        });
        goPayText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: address, then an appointment with both times, then a
                // positive payable amount. For example, with a total of 30 and a 30-unit coupon
                // the payable amount is 0, so the third toast shows and nothing is uploaded.
                if (TextUtils.isEmpty(addressId)){
                    Toast.makeText(context, "请填写地址",Toast.LENGTH_LONG).show();
                }else if( appointment==null || TextUtils.isEmpty(appointment.getPresentTime())||TextUtils.isEmpty(appointment.getAppointmentTime())){
                    Toast.makeText(context, "请选择预约时间",Toast.LENGTH_LONG).show();
                }else if (totalPrice <=0){
                    Toast.makeText(context, "快去再购买些东西哟..",Toast.LENGTH_LONG).show();
                }else {
                    // Passing the totalPrice check implies the price sum was positive, so services
                    // is non-empty when the ids are joined. A new order id is generated on every
                    // press.
                    joinShoppingCarIds();
                    orderId = UUIDUtils.getUUID16();
                    // Names and values are index-matched arrays. "originalPrice" sends the
                    // displayed text of allFreeText, including its formatting and unit suffix, and
                    // "time" sends both appointment times joined by "--".
                    String[] fieldsName = new String[]{"Account_id","CarID","Oid","Amount_payable","AddressID","time","originalPrice","shopID"};
                    String[] fieldsValue = new String[]{MyApp.getUserID(),shoppingCarIds,orderId,totalPrice+"",addressId,appointment.getPresentTime()+"--"+appointment.getAppointmentTime(),allFreeText.getText().toString(),shopId};

                    List<String> fieldsList = new ArrayList<String> ();
                    List<String> valueList = new ArrayList<String>();
                    for (int i = 0;i<fieldsName.length;i++){
                        fieldsList.add(fieldsName[i]);
                        valueList.add(fieldsValue[i]);
                    }
                    // CouponID is added only when a coupon with a non-empty id is selected, which
                    // excludes the null left by clearCoupon and an id-less bean.
                    if (selectedCoupon != null &&!TextUtils.isEmpty(selectedCoupon.getId())){
                        fieldsList.add("CouponID");
                        valueList.add(selectedCoupon.getId());
                    }
                    if (!TextUtils.isEmpty(remarkEdit.getText().toString())){
                        fieldsList.add("remark");
                        valueList.add(remarkEdit.getText().toString());
                    }
                    // The "getAffirm" tag routes the server reply to the navigation branch in
                    // uploadResponse.
                    uploader.uploadStart("OrderMidForm", "Id", "" , "newForm",
                            fieldsList, valueList, "getAffirm", "...",Const.ONLY_ONE_TIME);

                }


            }
        });
        loadDefaultAddress();
    }

    /**
     * Joins the cart ids with commas and drops the trailing comma, e.g. ids 11 and 12 give
     * "11,12," and then "11,12". It needs at least one service, because the substring call assumes
     * a trailing comma exists.
     */
    private void joinShoppingCarIds() {
        shoppingCarIds = "";
        for (int i=0;i<services.size();i++){
            shoppingCarIds = shoppingCarIds + services.get(i).getShoppingCarID()+",";
        }
        shoppingCarIds = shoppingCarIds.substring(0,shoppingCarIds.length()-1);
    }

    /**
     * Request 1 parses the appointment JSON and shows "start--end". Request 2 with type "1"
     * applies the chosen coupon, and any other type clears it. Results other than RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 选择预约时间界面回到这里
                if (resultCode == Activity.RESULT_OK) {
                    Type appType = new TypeToken<AppointmentBean>(){}.getType();
                    appointment = new Gson().fromJson(data.getStringExtra("json"), appType);
                    timeText.setText(appointment.getPresentTime()+"--"+appointment.getAppointmentTime());
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK){
                    if (data.getStringExtra("type").equals("1")){
                        Type coupon = new TypeToken<CouPonBean>(){}.getType();
                        selectedCoupon = new Gson().fromJson(data.getStringExtra("json"), coupon);
                        applyCoupon();
                    }else {
                        clearCoupon();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reloads the default address every time the screen resumes, which picks up changes made on
     * the address page.
     */
    @Override
    public void onResume() {
        loadDefaultAddress();
    }

    /**
     * Downloads the shop's activities. A row with state "0" is a first-order discount that counts
     * only when isFirstOrder is true; a row with state "1" is a time-limited discount. Each branch
     * sets its reduce fee, or "0" when not met, and then calls refreshPrice to update the payable
     * amount.
     */
    private void loadActivities(){
        DownloadFromServerThird downactivity = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String zt) {
                if (zt.equals("activitys")){
                    if (data != null&&data.size()>0){
                        // Recomputes originalPrice from the current counts before any threshold
                        // comparison.
                        refreshPrice();
                        for (int i = 0;i<data.size();i++){
                            String state = data.get(i).GetFieldValue("state");
                            String activitysID = data.get(i).GetFieldValue("name");
                            final String reduceFee = data.get(i).GetFieldValue("reduceFee");
                            final String enoughFee = data.get(i).GetFieldValue("enoughFree");
                            String weekdatas = data.get(i).GetFieldValue("weekdatas");
                            String startdata = data.get(i).GetFieldValue("startdata");
                            String enddate = data.get(i).GetFieldValue("enddate");
                            if (state.equals("0")&& isFirstOrder){

                                    sdLayout.setVisibility(View.VISIBLE);
                                    // Threshold check, e.g. with enoughFee 100 and reduceFee 20:
                                    // an original price of 80 sets sdReduceFee to "0" and shows
                                    // the red notice built from 100.0 and 20.0, while 120 shows
                                    // "-20" and sets sdReduceFee to "20".
                                    if (originalPrice < Double.parseDouble(enoughFee)){
                                        if (Double.parseDouble(enoughFee)==0){
                                            sdFreeText.setText(reduceFee);
                                        }
                                        sdReduceFee ="0";
                                        sdFreeText.setTextColor(Color.rgb(255,0,0));
                                        sdFreeText.setText("暂不满足满"+Double.parseDouble(enoughFee)+"减"+Double.parseDouble(reduceFee));
                                        refreshPrice();
                                    }else {
                                        sdFreeText.setText("-"+reduceFee);
                                        sdReduceFee = reduceFee;
                                        refreshPrice();
                                    }

                            }else if (state.equals("1")){
                            	xsLayout.setVisibility(View.VISIBLE);
                                // weekdatas is a comma list compared as strings with the
                                // week-of-month number, so a value of "1,3" matches only the first
                                // and third weeks.
                                List<String> weeks = Arrays.asList(weekdatas.split(","));
                                // 当前是本月第几周
                                Calendar cal = Calendar.getInstance();
                                String week = DisplayFormNewActivity.string;
                                String weekOfMonth = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                String[] stary = startdata.split(":");
                                String[] endy = enddate.split(":");
                                // "HH:mm" values become minutes since midnight, e.g. "10:30" gives
                                // 630 and "14:00" gives 840. An order at 12:15 gives 735, which
                                // falls inside the range.
                                int starParseInt = Integer.parseInt(stary[0].trim())*60;
                                int startEnd = Integer.parseInt(stary[1].trim())+starParseInt;//优惠开始时间
                                int endEnd = Integer.parseInt(endy[0].trim())*60;
                                int endEndS = Integer.parseInt(endy[1].trim())+endEnd; //优惠结束时间
                                int hourT = minute+hour*60;//下单的时间
                                // The discount applies only when the current week is listed and
                                // the time is inside the inclusive window. Otherwise timeReduceFee
                                // falls back to "0".
                                if (weeks.contains(weekOfMonth)&&(hourT>=startEnd&&hourT<=endEndS)) {
                                    if (originalPrice < Double.parseDouble(enoughFee)) {
                                        if (Double.parseDouble(enoughFee)==0){
                                            sdFreeText.setText(reduceFee);
                                        }
                                        xsFreeText.setTextColor(Color.rgb(255,0,0));
                                        xsFreeText.setText("暂不满足满" + Double.parseDouble(enoughFee) + "减" + Double.parseDouble(reduceFee));
                                        timeReduceFee = "0";
                                        refreshPrice();
                                    } else {
                                        xsFreeText.setText("-" + reduceFee);
                                        timeReduceFee = reduceFee;
                                        refreshPrice();
                                    }
                                }else {
                                    xsFreeText.setTextColor(Color.rgb(255,0,0));
                                    xsFreeText.setText("当前时间无法享受限时购优惠");
                                    timeReduceFee = "0";
                                    refreshPrice();
                                }
                            }
                        }

                    }
                }

            }
        });
        // The activity query filters goodsId by the shop id.
        C.key.condition = "goodsId ="+shopId;
        downactivity.downloadStart("activitys",C.key.condition , "activitys");
    }
    /**
     * Asks the server how many orders exist for this shop. Only an orderCount of exactly "0" sets
     * isFirstOrder, and nothing here sets it back to false.
     */
    private void checkFirstOrder(){
        DownloadFromServerThird downactivity = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String zt) {
                if(zt.equals("A_GetActivityMidForm")){
                    if (data != null &&data.size() >0){
                        String orderCount = data.get(0).GetFieldValue("orderCount");
                        if (orderCount.equals("0")){
                            isFirstOrder = true;
                        }
                    }
                    // Activities and coupons load even when the count response is empty, so the
                    // price and list still appear.
                    loadActivities();
                    loadCoupons();


                }
            }
        });
        C.key.condition= "o.shopID ="+shopId;
        downactivity.downloadStart("A_GetActivityMidForm",C.key.condition, "A_GetActivityMidForm");
    }
    /**
     * Loads the user's address with state 1 and takes the first row. Its Id becomes addressId, and
     * the text views are filled only if all four exist.
     */
    private void loadDefaultAddress(){
        DownloadFromServerThird dowusua = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String zt) {
                if(zt.equals("UsualAddress")){
                    if(data != null && data.size()>0){
                        String consigee = data.get(0).GetFieldValue("consigee");
                        String ServerAddress = data.get(0).GetFieldValue("ServerAddress");
                        String Mobile = data.get(0).GetFieldValue("Mobile");
                        addressId = data.get(0).GetFieldValue("Id");
                        String adoorplate = data.get(0).GetFieldValue("adoorplate");

                        if(addressText != null && doorplateText != null && consigneeText != null && phoneText != null){

                            addressText.setText(ServerAddress);
                            doorplateText.setText(adoorplate);
                            consigneeText.setText(consigee);
                            phoneText.setText(Mobile);

                        }
                    }
                }

            }
        });
        // Only the user id varies in this condition; state is fixed to 1.
        C.key.condition= "uId="+MyApp.getUserID()+" and state = "+1;
        dowusua.downloadStart("UsualAddress",C.key.condition, "UsualAddress");
    }

    /**
     * Downloads the form's cart rows, caches them under formName plus showType, and rebuilds
     * services from scratch. An empty or null response leaves services as they were and does not
     * start the dependent loads. The add and reduce buttons call this again, so each count change
     * reruns the whole chain.
     */
    private void loadServices(){
        DownloadFromServerThird df = new DownloadFromServerThird(context, new DownloadDataIf() {
            public void downloadResponse(List<SaveDatafieldsValue> fieldsValues, String inInsert) {
                if (inInsert.equals(formName)) {
                    if (fieldsValues != null && fieldsValues.size() > 0) {
                        String key = formName + showType;
                        MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) fieldsValues);
                        if (services.size()>0){
                            services.clear();
                        }
                        for (int i = 0;i<fieldsValues.size();i++){
                            ServiceBean serviceBean = new ServiceBean();
                            String shoppingcarid = fieldsValues.get(i).GetFieldValue("Id");
                            String serverImage = fieldsValues.get(i).GetFieldValue("ServiceImage");
                            String name = fieldsValues.get(i).GetFieldValue("ServiceName");
                            String nowPrice = fieldsValues.get(i).GetFieldValue("NowPrice");
                            String buyCount = fieldsValues.get(i).GetFieldValue("buyCount");
                            String serviceId = fieldsValues.get(i).GetFieldValue("ServiceID");
                            String unit = fieldsValues.get(i).GetFieldValue("unit");
                            // Overwritten on every row, so the shop of the last row is the one
                            // used for activities, coupons and submission.
                            shopId = fieldsValues.get(i).GetFieldValue("shopID");
                            serviceBean.setServeImage(serverImage);
                            serviceBean.setId(serviceId);
                            serviceBean.setName(name);
                            serviceBean.setNowPrice(nowPrice);
                            serviceBean.setBuyCount(buyCount);
                            serviceBean.setUnit(unit);
                            serviceBean.setShoppingCarID(shoppingcarid);
                            serviceBean.setShop_id(shopId);
                            services.add(serviceBean);
                        }
                        // Both follow-up loads need shopId, which is why they start only after the
                        // rows are parsed.
                        checkFirstOrder();
                        loadShopAppointment();

                    }
                }
            }
        });
        // 从服务器下载数据
        df.downloadStart(formName, tpCondition, tpOther, "", "", "",
                formName ,Const.INPROGRESS);
    }

    /**
     * Downloads the user's coupons with no condition. A null response keeps the previous list,
     * while a non-null one replaces it. It then reprices and creates the list adapter, so rows
     * appear only once this reply has arrived.
     */
    private void loadCoupons(){
        DownloadFromServerThird down = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> data, String zt) {
                if (zt.equals("getMyCoupon")){
                    if (data!=null){
                        if (coupons!= null&&coupons.size()>0){
                            coupons.clear();
                        }
                        for (int i=0;i<data.size();i++){
                            CouPonBean couponBean = new CouPonBean();
                            String ID = data.get(i).GetFieldValue("Id");
                            String shopID = data.get(i).GetFieldValue("shopID");
                            String Face_value = data.get(i).GetFieldValue("Face_value");
                            String extendCount = data.get(i).GetFieldValue("extendCount");
                            String name = data.get(i).GetFieldValue("name");
                            String endDate = data.get(i).GetFieldValue("endDate");
                            couponBean.setId(ID);
                            couponBean.setShopID(shopID);
                            couponBean.setName(name);
                            couponBean.setFace_value(Face_value);
                            couponBean.setExtendCount(extendCount);
                            couponBean.setEndDate(endDate);
                            coupons.add(couponBean);
                        }
                    }

                    refreshPrice();
                    // A new adapter is built on each coupon reply instead of refreshing the old
                    // one.
                    serviceAdapter = new AffirmOrderServiceItemAdapter();
                    serviceListView.setAdapter(serviceAdapter);
                }
            }
        });
        down.downloadStart("getMyCoupon","", "", "","","","getMyCoupon",Const.INPROGRESS);
    }
    /**
     * A response starting with "success" counts as success. Count and delete changes are applied
     * to services only here, using the position and count saved at click time. Failure shows a
     * message only for order submission.
     */
    @Override
    public void uploadResponse(String response, String tag) {
        if(response.startsWith("success")){//上传成功
            // First orders reload activities, because a changed total can cross an activity
            // threshold; otherwise only the price is recomputed.
            if("add".equals(tag) || "reduce".equals(tag)){
            	services.get(selectedPosition).setBuyCount(""+newCount);
            	if (isFirstOrder){
                    loadActivities();
                }else {
                    refreshPrice();
                }
                serviceAdapter.notifyDataSetChanged();
            }
            if ("deleteService".equals(tag)){
                services.remove(selectedPosition);
                if (isFirstOrder){
                    loadActivities();
                }else {
                    refreshPrice();
                }
                serviceAdapter.notifyDataSetChanged();
            }
            if ("getAffirm".equals(tag)){
                // Caches the payable total and both order ids for the pay page, then closes this
                // screen so returning does not show a submitted order.
                MyApp.cacheValue.put("allfree", ""+totalPrice);
                MyApp.cacheValue.put("affirmid", MyApp.cacheValue.get("orderid"));
                MyApp.cacheValue.put("oid", orderId);
                HashMap<String, Object> map = new HashMap<>();
                targetManager.judge(context, "goto:payPage,Cus_JalroLiaPay", map, null);
                ((Activity)context).finish();
            }

        }else {
            if ("getAffirm".equals(tag)){
                Toast.makeText(context, "下单失败",Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Returns the inside of the last bracketed group, e.g. "a[12]b[34]" gives "34". Input without
     * brackets comes back unchanged.
     */
    public String getACID(String aString) {
        String patternString = "(\\[[^\\]]*\\])";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(aString);
        String insterString;
        while (matcher.find()) {
            insterString = matcher.group(1);
            insterString = insterString.substring(1,
                    insterString.length() - 1);
            aString = insterString;
        }
        return aString;
    }

    /**
     * Sums price times count, marks coupons usable, subtracts both activity fees, then auto-picks
     * the usable coupon with the highest face value (the first one wins on ties). Because
     * selectedCoupon is reassigned here, a coupon picked in the chooser is replaced whenever this
     * runs.
     */
    private void refreshPrice(){
        totalPrice = 0.0;
        for (int i = 0; i < services.size(); i++){
            totalPrice += Double.parseDouble(services.get(i).getNowPrice()) * Integer.parseInt(services.get(i).getBuyCount());
        }
        originalPrice = totalPrice;
        allFreeText.setText(priceFormat.format(originalPrice)+"元");
        selectedCoupon = new CouPonBean();
        usableCoupons.clear();
        for (int i = 0; i < coupons.size(); i++){
        	coupons.get(i).setCanUse(false);
        	// A coupon qualifies for this shop when its shopID matches or is "0", which the code
        	// treats as valid at any shop.
        	if (shopId.equals(coupons.get(i).getShopID())|| coupons.get(i).getShopID().equals("0")){ //该代金券是本店的
                // The threshold uses the total before activity deductions and is strict, e.g. with
                // a total of 100, a coupon with extendCount 100 does not qualify but one with 99
                // does.
                if (totalPrice > Double.parseDouble(coupons.get(i).getExtendCount())){ //可用代金券条件判断
                	usableCoupons.add(coupons.get(i));
                	coupons.get(i).setCanUse(true);
                }
        	}
        }
        totalPrice = totalPrice -Double.parseDouble(sdReduceFee);
        totalPrice = totalPrice -Double.parseDouble(timeReduceFee);
        if (usableCoupons.size() > 0){
        	selectedCoupon = usableCoupons.get(0);
        	for (int i = 0; i < usableCoupons.size(); i++){
        		// Example: usable face values 5 and 10 select the 10, so a total of 120 with no
        		// activity fees pays 110.
        		if (Integer.parseInt(selectedCoupon.getFace_value()) < Integer.parseInt(usableCoupons.get(i).getFace_value())){
        			selectedCoupon = usableCoupons.get(i);
        		}
        	}
        	totalPrice -= Double.parseDouble(selectedCoupon.getFace_value());
        	voucherText.setText(selectedCoupon.getName());
        	voucherCountText.setText("-"+selectedCoupon.getFace_value()+"元");
        	discountsFreeText.setText("-"+selectedCoupon.getFace_value()+"元");
        	payCountText.setText(priceFormat.format(totalPrice)+"元");
        }else{
        	voucherText.setText("暂无可用代金券");
        	voucherCountText.setText("-0元");
        	discountsFreeText.setText("-0元");
        	payCountText.setText(priceFormat.format(totalPrice)+"元");
        }
    }

    /**
     * Reprices with the coupon returned by the chooser. It subtracts that coupon's face value
     * without rechecking the shop or threshold, and leaves usableCoupons untouched.
     */
    private void applyCoupon() {
        totalPrice = 0.0;
        for (int i = 0; i < services.size(); i++){
            totalPrice += Double.parseDouble(services.get(i).getNowPrice()) * Integer.parseInt(services.get(i).getBuyCount());
        }
        originalPrice = totalPrice;
        allFreeText.setText(priceFormat.format(originalPrice)+"元");
        totalPrice = totalPrice -Double.parseDouble(sdReduceFee) -Double.parseDouble(timeReduceFee) -Double.parseDouble(selectedCoupon.getFace_value());
        voucherText.setText(selectedCoupon.getName());
        voucherCountText.setText("-"+selectedCoupon.getFace_value()+"元");
        discountsFreeText.setText("-"+selectedCoupon.getFace_value()+"元");
        payCountText.setText(priceFormat.format(totalPrice)+"元");
    }

    /**
     * Reprices with no coupon. The null selection makes submission omit CouponID.
     */
    private void clearCoupon() {
        totalPrice = 0.0;
        for (int i = 0; i < services.size(); i++){
            totalPrice += Double.parseDouble(services.get(i).getNowPrice()) * Integer.parseInt(services.get(i).getBuyCount());
        }
        originalPrice = totalPrice;
        allFreeText.setText(priceFormat.format(originalPrice)+"元");
        selectedCoupon = null;
        totalPrice = totalPrice -Double.parseDouble(sdReduceFee) -Double.parseDouble(timeReduceFee);
        voucherText.setText("不使用代金券");
        voucherCountText.setText("-0元");
        discountsFreeText.setText("-0元");
        payCountText.setText(priceFormat.format(totalPrice)+"元");
    }

    /**
     * Shows one row per service, with add and reduce buttons that upload the new quantity to
     * ShoppingCar_slave.
     */
    public class AffirmOrderServiceItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public Object getItem(int position) {
            return services.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHold stored in the tag. Click listeners capture
         * this row's position and bean.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHold viewHold;
            if (convertView == null){
                convertView = View.inflate(context, R.layout.jalrolia_shoppingcar_service_item, null);
                viewHold = new ViewHold();
                viewHold.nameText = (TextView)convertView.findViewById(R.id.serviceName);
                viewHold.priceText = (TextView)convertView.findViewById(R.id.servicePrice);
                viewHold.imageView = (ImageView)convertView.findViewById(R.id.serviceImage);
                viewHold.countText = (TextView)convertView.findViewById(R.id.serviceCount);
                viewHold.serviceBtn = (ImageView)convertView.findViewById(R.id.serviceBtn);
                viewHold.addBtn = (ImageView)convertView.findViewById(R.id.addBtn);
                viewHold.reduceBtn = (ImageView)convertView.findViewById(R.id.reduceBtn);
                convertView.setTag(viewHold);
            }else {
                viewHold = (ViewHold) convertView.getTag();
            }
            // The extra button is always hidden on this screen.
            viewHold.serviceBtn.setVisibility(View.GONE);
            final ServiceBean service = (ServiceBean)getItem(position);
            viewHold.nameText.setText(service.getName());
            viewHold.priceText.setText(service.getNowPrice()+service.getUnit());
            viewHold.countText.setText(service.getBuyCount()+"");
            bitmapUtils.showImageLoaderBitmap(service.getServeImage(),viewHold.imageView);
            viewHold.addBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Stores the position and the count plus one (2 becomes 3) for uploadResponse,
                	// uploads it, and reloads and reprices without waiting for the reply.
                	selectedPosition = position;
                	newCount = 0;
                	newCount = Integer.parseInt(service.getBuyCount()) + 1;
                    String[] fieldsName = new String[]{"Quantity"};
                    String[] fieldsValue = new String[]{""+newCount};
                    List<String> fieldsList = Arrays.asList(fieldsName);
                    List<String> valueList = Arrays.asList(fieldsValue);
                    uploader.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID() , "listModifyForm",
                            fieldsList, valueList, "add", "...",Const.ONLY_ONE_TIME);
                    loadServices();
                    refreshPrice();
                }
            });
            viewHold.reduceBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    // At a count of 1, reducing becomes a delete. A lone item cannot be removed;
                    // otherwise, after confirmation, state "-666" is uploaded and the row is
                    // removed only in uploadResponse.
                    if (Integer.parseInt(service.getBuyCount()) == 1){
                        if (services.size()==1){
                            new AlertDialog.Builder(context).setMessage("至少要有一个商品").setNegativeButton("确定", null).create().show();
                        }else {
                            new AlertDialog.Builder(context).setMessage("是否删除该商品？").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String[] fieldsName = new String[]{"state"};
                                    String[] fieldsValue = new String[]{"-666"};
                                    List<String> fieldsList = Arrays.asList(fieldsName);
                                    List<String> valueList = Arrays.asList(fieldsValue);
                                    uploader.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID() , "listModifyForm",
                                            fieldsList, valueList, "deleteService", "...",Const.ONLY_ONE_TIME);
                                }
                            }).create().show();
                        }
                    }else {
                        // Sends count minus one (3 becomes 2) with the "reduce" tag, which applies
                        // it to the list once the server confirms.
                        newCount =  Integer.parseInt(service.getBuyCount()) - 1;
                        String[] fieldsName = new String[]{"Quantity"};
                        String[] fieldsValue = new String[]{""+newCount};
                        List<String> fieldsList = Arrays.asList(fieldsName);
                        List<String> valueList = Arrays.asList(fieldsValue);
                        uploader.uploadStart("ShoppingCar_slave", "Id", service.getShoppingCarID() , "listModifyForm",
                                fieldsList, valueList, "reduce", "...",Const.ONLY_ONE_TIME);
                        loadServices();
                        refreshPrice();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a row's views so a recycled row skips the findViewById lookups.
         */
        public class ViewHold{

            private TextView nameText; //服务名称
            private TextView priceText; //服务价格
            private ImageView imageView;//服务图片
            private TextView countText; //数量
            private ImageView serviceBtn;
            private ImageView addBtn; //增加按钮
            private ImageView reduceBtn; //减少按钮

        }
    }
}
