/*
 * Builds a vehicle booking form without a time field, fills it from chooser and location screens,
 * and uploads it as a reservation record of type "4". setForm inflates the layout, finds the
 * views, attaches the handlers and adds the view to the inherited matrix container. The four
 * chooser rows start activities with request codes 13 to 16. onActivityResult copies each reply
 * into a label and, for addresses, into fromAddress or toAddress. Submitting validates the labels
 * against the placeholder text first, and uploadResponse shows the outcome and clears the form
 * after a success.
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_MainFarfour_fivecar extends ParentForm implements
        UploadDataIf {
    private View rootView;
    private UploadToServer uploader;
    private Button submitButton;
    private RelativeLayout carChooseLayout, goodChooseLayout, fromAddressLayout, toAddressLayout;
    private TextView fromAddressText, toAddressText, carChooseText, goodChooseText;
    private EditText fromDetailEdit, toDetailEdit;
    /**
     * Unshortened addresses from the location screen, sent on submit in place of the label text;
     * null until the first successful pick.
     */
    private String fromAddress, toAddress;
    private TargetManager targetManager;
    protected DownloadFromServerThird mDownloadFromServerThird;
    Map<String, Object> params = new HashedMap();
    MyApplication app;
    private ACache cache;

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
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mainfour_fivecar);
        // Match-parent parameters let the inflated form take the whole matrix container.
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
        // Every lookup must come before setListeners, since the handlers read these fields when
        // clicked.
        toDetailEdit = (EditText) rootView.findViewById(R.id.etAddt);
        /*控件点击事件*/
        setListeners();
        // Inserted only after all views and handlers are ready.
        matrix.addView(rootView);
    }

    /**
     * Invoked from setForm once the view fields exist. The submit listener carries its own private
     * check and send helpers.
     */
    private void setListeners() {
        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForm();
            }

            // Walks the fields in a fixed order and stops at the first gap with one toast. A
            // placeholder label means nothing was chosen. A detail box fails only when it is
            // completely empty, so whitespace is accepted.
            private void checkForm() {
                if (carChooseText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择车辆类别");
                } else if (goodChooseText.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择货物类型");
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
                // Keys and values line up by position, so an entry added to one array needs its
                // partner at the same index in the other. This form sends type "4" and has no
                // departureTime key.
                String[] fkeys = {"reservations", "carType", "goodsType", "startingPoint", "terminalPoint", "type"};
                // Addresses are sent as the full picked address followed directly by the typed
                // detail, even when the label is shortened.
                String[] fvalues = {app.getUserID(), carChooseText.getText().toString(), goodChooseText.getText().toString(),
                        fromAddress + fromDetailEdit.getText().toString(),
                        toAddress + toDetailEdit.getText().toString(), "4"};
                List<String> keys = Arrays.asList(fkeys);
                List<String> values = Arrays.asList(fvalues);
                // The server's answer arrives through uploadResponse, since this form was passed
                // to the uploader as its callback.
                uploader.uploadStart("reservation", "Id", "", "newForm", keys, values,
                        "reservation", "...", Const.INPROGRESS);
            }
        });
        /*选择车辆*/
        carChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car and goods rows open the same chooser; the cache entry set here
                // distinguishes them, and code 13 routes the reply to the car label.
                cache.put("CHOOSETYPE", "CHOOSECAR");
                Intent intent = new Intent(context,
                        Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(
                        intent, 13);
            }
        });
        /*选择货品*/
        goodChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 14 routes the chooser's reply to the goods label.
                cache.put("CHOOSETYPE", "CHOOSEGOOD");
                Intent intent = new Intent(context,
                        Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(
                        intent, 14);
            }
        });
        /*选择发货地址*/
        fromAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both address rows share the location screen; code 15 identifies the sending
                // address.
                Intent intent = new Intent(context,
                        MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(
                        intent, 15);
            }
        });
        /*选择收货地址*/
        toAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 16 identifies the receiving address.
                Intent intent = new Intent(context,
                        MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(
                        intent, 16);
            }
        });
    }

    @Override
    public void uploadResponse(String result, String flag) {
        Log.e("result", "result: " + result + "flag: " + flag);
        // Failure is tested before success, so a reply containing both words counts as failed. Its
        // message is the part after the first colon, as in "fail:busy" showing "busy". Replies
        // with neither word only reach the log.
        if (result.contains("fail")) {
            Toast.makeText(context, result.split(":")[1], Toast.LENGTH_SHORT).show();
        } else if (result.contains("success")) {
            Toast.makeText(context, "发布成功，很快就有快递小哥接单啦！", Toast.LENGTH_SHORT).show();
            // Placeholders put back here make checkForm demand fresh choices. The stored address
            // fields are left as they were, but they are only sent again after a new pick updates
            // the labels.
            fromAddressText.setText("可选");
            toAddressText.setText("可选");
            carChooseText.setText("可选");
            goodChooseText.setText("可选");
            fromDetailEdit.setText("");
            toDetailEdit.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code selects the branch, and any result other than RESULT_OK leaves the
        // form untouched.
        switch (requestCode) {
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    carChooseText.setText(data.getStringExtra("CARSCHOOSE"));
                }
                break;
            case 14:
                if (resultCode == Activity.RESULT_OK) {
                    goodChooseText.setText(data.getStringExtra("GOODCHOOSE"));
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked point arrives as the "json" extra and is read into the map SDK's
                    // PoiInfo, from which only city and address are used.
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    Gson gson = new Gson();
                    PoiInfo poiInfo = gson.fromJson(data.getStringExtra("json"), type);
                    String city = poiInfo.city;
                    String address = poiInfo.address;
                    // Finds the area row named after the picked city; when there is none, the id
                    // is null instead of raising an index error.
                    List<OaAreasBean> oaAreasBeen = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{city});
                    String areaId = oaAreasBeen.isEmpty() ? null : oaAreasBeen.get(0).getAreaId();
                    fromAddress = address;
                    // Addresses over 18 characters are shown as their first 17 plus "...". A
                    // 25-character address becomes 20 visible characters, while an 18-character
                    // one is unchanged.
                    if (address.length() > 18) {
                        fromAddressText.setText(address.substring(0, 17) + "...");
                    } else {
                        fromAddressText.setText(address);
                    }
                }
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // Handled like code 15, except that the receiving address field and label are
                    // filled.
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
