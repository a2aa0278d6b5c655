/*
 * Shows a longer booking form with the same vehicle, goods and place picks as the one-way form,
 * plus a loading time and a freight amount, and uploads them as a reservation of type "3". setForm
 * inflates the layout, finds the views, wires the listeners and adds the view to the inherited
 * matrix container. The chooser and place rows start activities with request codes 9 to 12, and
 * onActivityResult sends each result back by that code. The time row opens a date-time picker that
 * writes formatted text into timeView. Submit runs eight checks before uploading through
 * UploadToServer. uploadResponse reports the outcome and clears the visible fields on success.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.OaAreasBean;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.ACache;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MoveLocationActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * Implements UploadDataIf because uploadServer is built with this form as its callback and replies
 * through uploadResponse.
 */
public class Cus_MainFarthree_fivecar extends ParentForm implements UploadDataIf {
    Map<String, Object> paramMap = new HashedMap();
    private View rootView;
    private TargetManager targetManager;
    private RelativeLayout fromAddressLayout,toAddressLayout,carLayout,goodLayout;//起点 ,终点,车辆选择,货物选择
    private TextView fromAddressView,toAddressView,carView,goodView,timeView;
    /**
     * Both stay null until case 11 or case 12 fills them. checkInput blocks submit while either
     * address view still reads "可选".
     */
    private String fromAddress,toAddress;//完整地址
    private EditText fromDetailEdit,toDetailEdit,moneyEdit;
    private Button submitButton;
    MyApplication app;
    private ACache cache;
    protected DownloadFromServerThird mDownloadFromServerThird;
    private UploadToServer uploadServer;
    /**
     * A new picker is built on each tap of the time row, so this always holds the most recent one.
     */
    protected TimePickerView pvTime;


    @Override
    protected void setForm() {
        this.targetManager = new TargetManager();
        // Cast so that submit can read the user ID from the application object.
        app = (MyApplication) context.getApplicationContext();
        uploadServer = new UploadToServer(context,this);
        this.cache = ACache.get(context);
        // The cache carries the CHOOSETYPE value to the chooser activity for the car and goods
        // rows.
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mainthree_fivecar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT on both axes lets the form fill its container.
        rootView.setLayoutParams(layoutParams);//重新给view赋予布局参数

        submitButton = (Button)rootView.findViewById(R.id.butRefer);//提交按钮
        carLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseCar);//车辆选择
        goodLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseGood);//货物选择
        fromAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsF);//起点地址选择
        toAddressLayout= (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsT);//终点地址选择
        fromAddressView = (TextView) rootView.findViewById(R.id.tvAddressfrom);//起点地址显示
        toAddressView = (TextView) rootView.findViewById(R.id.tvAddressto);//终点地址显示
        carView = (TextView) rootView.findViewById(R.id.tcCarChoose);//车辆显示
        goodView = (TextView) rootView.findViewById(R.id.tcGoodChoose);//货物显示
        fromDetailEdit = (EditText) rootView.findViewById(R.id.etAddf);//起点详细地址
        toDetailEdit = (EditText) rootView.findViewById(R.id.etAddt);//终点详细地址
        timeView = (TextView) rootView.findViewById(R.id.tvTime);//装车时间
        // The freight amount is entered as free text. checkInput only tests that it is not empty.
        moneyEdit = (EditText) rootView.findViewById(R.id.etMuch);//运费

        // Must run after the lookups above, because the listeners use those view fields.
        setListeners();
        // Nothing shows until the view is added to matrix, the container inherited from
        // ParentForm.
        matrix.addView(rootView);
    }

    private void setListeners(){

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }

            // Eight checks run in order and stop at the first failure, so each tap gives one
            // toast. Picked values count as unset while they show "可选", and typed values count as
            // unset while empty. Unlike the one-way form, both address views must also be picked
            // here.
            private void checkInput() {
                if (carView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择车辆类别");
                else if (goodView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择货物类型");
                else if (timeView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择装车时间");
                else if (moneyEdit.getText().toString().equals(""))
                    ToastUtils.shortShow(context,"请输入运费金额");
                else if (fromAddressView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择发货地址");
                else if (fromDetailEdit.getText().toString().equals(""))
                    ToastUtils.shortShow(context,"请输入详细发货地址");
                else if (toAddressView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择收货地址");
                else if (toDetailEdit.getText().toString().equals(""))
                    ToastUtils.shortShow(context,"请输入详细收货地址");
                else submit();
            }

            private void submit() {
                // keyTemp and valTemp pair by index, so both must keep the same length and order.
                // The first six keys match the one-way form, followed by departureTime and money.
                String[] keyTemp = {"reservations", "carType", "goodsType",
                        "startingPoint","terminalPoint","type",
                        "departureTime", "money"};
                // Each end point is sent as the full picked address followed by the typed detail.
                // For example, "Road A" plus "No. 5" is sent as "Road ANo. 5". Type "3" marks this
                // form, and departureTime is sent as the text the picker wrote into timeView.
                String[] valTemp = {app.getUserID(), carView.getText().toString(),
                        goodView.getText().toString(),fromAddress+fromDetailEdit.getText().toString(),
                        toAddress+toDetailEdit.getText().toString(),"3",
                        timeView.getText().toString(), moneyEdit.getText().toString()};
                // Arrays.asList gives fixed-size views over the arrays, so the key and value lists
                // keep their pairing.
                List<String> keys = Arrays.asList(keyTemp);
                List<String> values = Arrays.asList(valTemp);
                //判断表单填写完成上传到服务器相应处理数据
                uploadServer.uploadStart("reservation", "Id", "", "newForm",
                        keys,values,"reservation","...",Const.INPROGRESS) ;
            }
        });

        // Request code 9 must match case 9 in onActivityResult. CHOOSETYPE is written before the
        // launch so the shared chooser receives the car setting.
        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至选择车辆界面
                cache.put("CHOOSETYPE", "CHOOSECAR");
                ((Activity)context).startActivityForResult(new Intent(context,Cus_Chooseing_fivecar.class ), 9);
            }
        });

        // Request code 10 pairs with case 10. The same chooser activity is started, and the cached
        // value now says CHOOSEGOOD.
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至选择货物界面
                cache.put("CHOOSETYPE", "CHOOSEGOOD");
                ((Activity)context).startActivityForResult(new Intent(context,Cus_Chooseing_fivecar.class ), 10);
            }
        });

        // Both address rows open MoveLocationActivity. Only request codes 11 and 12 tell their
        // results apart.
        fromAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地图搜索发货地点界面
                ((Activity)context).startActivityForResult(new Intent(context,MoveLocationActivity.class), 11);
            }
        });

        toAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地图搜索收货地点界面
                ((Activity)context).startActivityForResult(new Intent(context,MoveLocationActivity.class), 12);
            }
        });

        // Each tap builds and shows a new picker, so a second tap cannot reuse a dismissed one.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }

            private void showTimePicker() {
                // setType gets six true flags, one for each of the six parts in the format
                // pattern. Text sizes are 16 for the content and 18 for the title.
                pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        //选中事件回调
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        // The yyyy-MM-dd HH:mm:ss pattern always gives 19 characters, and this
                        // text is what submit sends as departureTime.
                        timeView.setText(sdf.format(date));
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setContentSize(16)
                .setTitleSize(18)
                .build();
                // The picker opens at the current time, not at the value chosen before.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
    }
    /**
     * The "fail" test comes first, so a reply containing both words counts as a failure. The toast
     * shows the part after the first colon: "fail:no driver" shows "no driver". Replies with
     * neither word are only logged.
     */
    @Override
    public void uploadResponse(String result, String flag) {
        Log.e("result", "result: " + result+"flag: "+flag);
        if (result.contains("fail")) {//表示数据存入服务器失败
            Toast.makeText(context, result.split(":")[1], Toast.LENGTH_SHORT).show();
        } else if (result.contains("success")) {
            Toast.makeText(context, "发布成功，很快就有司机大哥接单啦！",Toast.LENGTH_SHORT).show();
            // On success every visible field goes back to its placeholder or to empty, so
            // checkInput blocks another submit until the user fills the form again.
            fromAddressView.setText("可选");
            toAddressView.setText("可选");
            carView.setText("可选");
            goodView.setText("可选");
            timeView.setText("可选");
            fromDetailEdit.setText("");
            toDetailEdit.setText("");
            moneyEdit.setText("");
        }
    }

    // 获取地址信息参数初始化相关信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only codes 9 to 12 are handled here. Any other code is left to the super call above.
        switch (requestCode) {
            case 9:
                // On cancel, the previous text stays.
                if (resultCode == Activity.RESULT_OK) {
                    carView.setText(intent.getStringExtra("CARSCHOOSE"));
                }
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    goodView.setText(intent.getStringExtra("GOODCHOOSE"));
                }
                break;
            case 11:
                // The place picker returns its choice as JSON in the "json" extra, and Gson
                // rebuilds it as a PoiInfo to read the city and address.
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    PoiInfo poiinfo = new Gson().fromJson(intent.getStringExtra("json"), type);
                    String mCity = poiinfo.city;
                    String mAddress = poiinfo.address;
                    // The city name is bound to the ? parameter of the query on the local OaAreas
                    // table. The first match's ID is taken, or null when no row matches.
                    List<OaAreasBean> oaAreasBeans = sqLite.getOaAreas(
                            "SELECT * FROM OaAreas where areaName = ? ", new String[]{mCity});
                    String mCityId = oaAreasBeans.isEmpty() ? null : oaAreasBeans.get(0).getAreaId();
                    // Over 18 characters, the first 17 are kept and "..." is appended. For
                    // example, 30 characters show as 20, and exactly 18 show whole. submit sends
                    // the full address.
                    fromAddress = mAddress;
                    fromAddressView.setText(mAddress.length() > 18?mAddress.substring(0,17)+"...":mAddress);
                }
                break;
            case 12:
                // Mirrors case 11 for the end point, storing the full text in toAddress and
                // shortening what toAddressView shows in the same way.
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    PoiInfo poiinfo = new Gson().fromJson(intent.getStringExtra("json"), type);
                    String mCity = poiinfo.city;
                    String mAddress = poiinfo.address;
                    List<OaAreasBean> oaAreasBeans = sqLite.getOaAreas(
                            "SELECT * FROM OaAreas where areaName = ? ", new String[]{mCity});
                    String mCityId = oaAreasBeans.isEmpty() ? null : oaAreasBeans.get(0).getAreaId();
                    toAddress = mAddress;
                    toAddressView.setText(mAddress.length() > 18?mAddress.substring(0,17)+"...":mAddress);
                }
                break;
        }
    }

}
