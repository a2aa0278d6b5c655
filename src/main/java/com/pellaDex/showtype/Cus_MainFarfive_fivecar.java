/*
 * Builds a vehicle booking form, fills it from picker screens, and uploads it as a reservation
 * record of type "5" with a departure time. setForm inflates the layout, looks up the views,
 * attaches the click handlers and adds the result to the inherited matrix container. The car,
 * goods and two address rows each start another activity for a result. onActivityResult, keyed on
 * request codes 17 to 20, writes each returned value into a label and, for addresses, into
 * fromAddress or toAddress. The submit handler checks every label against the placeholder text
 * before uploading, and uploadResponse reports the outcome and clears the form on success.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class Cus_MainFarfive_fivecar extends ParentForm implements
        UploadDataIf {
    private View rootView;
    private UploadToServer uploader;
    private Button submitButton;
    private RelativeLayout carChooseLayout, goodChooseLayout, fromAddressLayout, toAddressLayout;
    private TextView fromAddressText, toAddressText, carChooseText, goodChooseText, timeText;
    private EditText fromDetailEdit, toDetailEdit;
    /**
     * Full addresses from the last successful location pick; the labels may show a shortened copy.
     * Both stay null until a pick returns RESULT_OK.
     */
    private String fromAddress, toAddress;
    private TargetManager targetManager;
    protected DownloadFromServerThird mDownloadFromServerThird;
    Map<String, Object> params = new HashedMap();
    MyApplication app;
    private ACache cache;
    /**
     * Rebuilt on every tap of the time label, so it only ever holds the most recent picker.
     */
    protected TimePickerView pvTime;

    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        /*登陆账号工具*/
        app = (MyApplication) context.getApplicationContext();
        /*上传数据的工具*/
        uploader = new UploadToServer(context, this);
        /*缓存类*/
        cache = ACache.get(context);
        /*动态加载界面*/
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mainfive_fivecar);
        // Full-size parameters make the form fill the matrix container it is added to below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        /*查找控件视图*/
        carChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseCar);
        goodChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseGood);
        fromAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsF);
        toAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsT);
        submitButton = (Button) rootView.findViewById(R.id.butRefer);
        fromAddressText = (TextView) rootView.findViewById(R.id.tvAddressfrom);
        toAddressText = (TextView) rootView.findViewById(R.id.tvAddressto);
        carChooseText = (TextView) rootView.findViewById(R.id.tcCarChoose);
        goodChooseText = (TextView) rootView.findViewById(R.id.tcGoodChoose);
        fromDetailEdit = (EditText) rootView.findViewById(R.id.etAddf);
        toDetailEdit = (EditText) rootView.findViewById(R.id.etAddt);
        // Every view must be found before setListeners runs, because each handler reads these
        // fields when it fires.
        timeText = (TextView) rootView.findViewById(R.id.tvTime);
        /*控件点击事件*/
        setListeners();
        // Added last, once every view reference and handler is in place.
        matrix.addView(rootView);
    }

    /**
     * Called only from setForm, after the view fields are assigned; each anonymous listener keeps
     * its helper methods private to itself.
     */
    private void setListeners() {
        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForm();
            }

            // Checks the fields in a fixed order and toasts only the first one missing, so one tap
            // gives at most one message. A label still showing the placeholder text counts as
            // unchosen. A detail box counts as empty only when it has no characters at all, so a
            // single space passes.
            private void checkForm() {
                if (carChooseText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择车辆类别");
                } else if (goodChooseText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择货物类型");
                } else if (timeText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择预约时间");
                } else if (fromAddressText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择发货地址");
                } else if (fromDetailEdit.getText().toString().equals("")) {
                    ToastUtils.shortShow(context, "请输入详细发货地址");
                } else if (toAddressText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择收货地址");
                } else if (toDetailEdit.getText().toString().equals("")) {
                    ToastUtils.shortShow(context, "请输入详细收货地址");
                } else {
                    submitForm();
                }
            }

            private void submitForm() {
                // Keys and values are paired by index, so both arrays must keep the same length
                // and order. The type is the constant "5" for this form, and departureTime is the
                // picker's formatted text.
                String[] fkeys = {"reservations", "carType", "goodsType", "startingPoint", "terminalPoint", "type", "departureTime"};
                // Each address value is the full picked address joined directly to the detail text,
                // with no separator. The full address is sent even when its label is shortened.
                String[] fvalues = {app.getUserID(), carChooseText.getText().toString(), goodChooseText.getText().toString(),
                        fromAddress + fromDetailEdit.getText().toString(),
                        toAddress + toDetailEdit.getText().toString(), "5", timeText.getText().toString()};
                List<String> keys = Arrays.asList(fkeys);
                List<String> values = Arrays.asList(fvalues);
                // The outcome comes back later through uploadResponse, because the uploader was
                // built with this form as its callback.
                uploader.uploadStart("reservation", "Id", "", "newForm", keys, values,
                        "reservation", "...", Const.INPROGRESS);
            }
        });
        /*选择车辆*/
        carChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Car and goods share one chooser activity. The cache entry written just before
                // launch is what tells the two requests apart, and request code 17 routes the
                // reply to the car label.
                cache.put("CHOOSETYPE", "CHOOSECAR");
                Intent intent = new Intent(context,
                        Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(
                        intent, 17);
            }
        });
        /*选择货品*/
        goodChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 18 sends the chooser's reply to the goods label instead.
                cache.put("CHOOSETYPE", "CHOOSEGOOD");
                Intent intent = new Intent(context,
                        Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(
                        intent, 18);
            }
        });
        /*选择发货地址*/
        fromAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both address rows open the same location screen; code 19 marks the reply as the
                // sending address.
                Intent intent = new Intent(context,
                        MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(
                        intent, 19);
            }
        });
        /*选择收货地址*/
        toAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 20 marks the reply as the receiving address.
                Intent intent = new Intent(context,
                        MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(
                        intent, 20);
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }

            private void showTimePicker() {
                // Shows all six fields from year to second and starts at the current time. The
                // choice is written as yyyy-MM-dd HH:mm:ss, and that text is sent unchanged as
                // departureTime on submit.
                pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        timeText.setText(format.format(date));
                    }

                }).setType(new boolean[]{true, true, true, true, true, true}).setContentSize(16).setTitleSize(18).build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
    }

    @Override
    public void uploadResponse(String result, String flag) {
        Log.e("result", "result: " + result + "flag: " + flag);
        // The fail check runs first, so a result containing both words is treated as a failure.
        // The toast shows the text after the first colon, so "fail:busy" shows "busy". A result
        // with neither word is only logged.
        if (result.contains("fail")) {
            Toast.makeText(context, result.split(":")[1], Toast.LENGTH_SHORT).show();
        } else if (result.contains("success")) {
            Toast.makeText(context, "发布成功，很快就有快递小哥接单啦！", Toast.LENGTH_SHORT).show();
            // Resetting the labels to the placeholder makes checkForm reject a resubmit until
            // every choice is made again. fromAddress and toAddress keep their old values, but
            // they cannot be sent before a new pick relabels the rows.
            fromAddressText.setText("可选");
            toAddressText.setText("可选");
            carChooseText.setText("可选");
            goodChooseText.setText("可选");
            fromDetailEdit.setText("");
            timeText.setText("可选");
            toDetailEdit.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies are matched only by request code, and a result other than RESULT_OK leaves every
        // label as it was.
        switch (requestCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    carChooseText.setText(data.getStringExtra("CARSCHOOSE"));
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    goodChooseText.setText(data.getStringExtra("GOODCHOOSE"));
                }
                break;
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    // The location screen returns the picked point as a JSON extra named "json",
                    // which is parsed into the map SDK's PoiInfo. Only its city and address are
                    // read.
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    PoiInfo poiInfo = gson.fromJson(data.getStringExtra("json"), type);
                    String city = poiInfo.city;
                    String address = poiInfo.address;
                    // Looks up the area row whose areaName equals the picked city; an empty result
                    // yields null rather than an index error.
                    List<OaAreasBean> oaAreasBeen = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
                    String areaId = oaAreasBeen.isEmpty() ? null : oaAreasBeen.get(0).getAreaId();
                    fromAddress = address;
                    // An address longer than 18 characters shows its first 17 plus "...". A
                    // 30-character address therefore displays as 20 characters, while one of
                    // exactly 18 is shown whole.
                    if (address.length() > 18) {
                        fromAddressText.setText(address.substring(0, 17) + "...");
                    } else {
                        fromAddressText.setText(address);
                    }
                }
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    // Parsed the same way as code 19, but the result fills the receiving address
                    // and label.
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    PoiInfo poiInfo = gson.fromJson(data.getStringExtra("json"), type);
                    String city = poiInfo.city;
                    String address = poiInfo.address;
                    List<OaAreasBean> oaAreasBeen = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
                    String areaId = oaAreasBeen.isEmpty() ? null : oaAreasBeen.get(0).getAreaId();
                    toAddress = address;
                    if (address.length() > 18) {
                        toAddressText.setText(address.substring(0, 17) + "...");
                    } else {
                        toAddressText.setText(address);
                    }
                }
                break;
        }
    }
}
