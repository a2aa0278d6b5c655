/*
 * Shows a booking form where the user picks a vehicle type, a goods type and start and end places,
 * types a detail address for each end, and uploads the result as a reservation. setForm inflates
 * the layout, finds the views, wires the listeners and adds the view to the inherited matrix
 * container. The pick rows start other activities with request codes 1 to 4, and onActivityResult
 * uses that code to put each result back into the matching view and, for places, into fromAddress
 * or toAddress. The submit button validates the form and hands paired key and value lists to
 * UploadToServer. The server's reply comes back in uploadResponse, which clears the form on
 * success.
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

/**
 * Implements UploadDataIf so that uploadServer, which is built with this form as its callback, can
 * return replies through uploadResponse.
 */
public class Cus_MainFarone_fivecar extends ParentForm implements UploadDataIf {
    Map<String, Object> paramMap = new HashedMap();
    private View rootView;
    private TargetManager targetManager;
    private RelativeLayout fromAddressLayout,toAddressLayout,carLayout,goodLayout;//起点 ,终点,车辆选择,货物选择
    private TextView fromAddressView,toAddressView,carView,goodView;
    private EditText fromDetailEdit,toDetailEdit;
    private String fromAddress = "可选",toAddress = "可选";//完整地址，未选时为"可选"
    private Button submitButton;
    MyApplication app;
    private ACache cache;
    protected DownloadFromServerThird mDownloadFromServerThird;
    private UploadToServer uploadServer;

    @Override
    protected void setForm() {
        this.targetManager = new TargetManager();
        // The application context is cast to MyApplication because submit reads the user ID from
        // it.
        app = (MyApplication) context.getApplicationContext();
        // Passing this makes the form the receiver of upload replies in uploadResponse.
        uploadServer = new UploadToServer(context,this);
        // The cache carries the CHOOSETYPE value to the chooser activity started by the car and
        // goods rows.
        this.cache = ACache.get(context);
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_mainone_fivecar);//xml获取view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT on both axes lets the form fill the container it is added to.
        rootView.setLayoutParams(layoutParams);//重新给view赋予布局参数

        carLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseCar);//车辆选择
        goodLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseGood);//货物选择
        fromAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsF);//起点地址选择
        toAddressLayout= (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsT);//终点地址选择
        submitButton = (Button) rootView.findViewById(R.id.butRefer);//提交按钮

        fromAddressView = (TextView) rootView.findViewById(R.id.tvAddressfrom);//起点地址显示
        toAddressView = (TextView) rootView.findViewById(R.id.tvAddressto);//终点地址显示
        carView = (TextView) rootView.findViewById(R.id.tcCarChoose);//车辆显示
        goodView = (TextView) rootView.findViewById(R.id.tcGoodChoose);//货物显示
        fromDetailEdit = (EditText) rootView.findViewById(R.id.etAddf);//起点详细地址
        toDetailEdit = (EditText) rootView.findViewById(R.id.etAddt);//终点详细地址



        // Must run after every findViewById above, because the listeners read those fields when
        // they fire.
        setListeners();

        // The form becomes visible only once it is added to matrix, the container inherited from
        // ParentForm.
        matrix.addView(rootView);
    }

    private void setListeners(){

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }

            // Checks run in a fixed order and stop at the first failure, so each tap shows at most
            // one toast. A pick row counts as unset while its text is still the placeholder "可选".
            // A detail box counts as unset while it is empty.
            private void checkInput() {
                if (carView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择车辆类别");
                else if (goodView.getText().toString().equals("可选"))
                    ToastUtils.shortShow(context,"请选择货物类型");
                else if (fromDetailEdit.getText().toString().equals(""))
                    ToastUtils.shortShow(context,"请输入详细发货地址");
                else if (toDetailEdit.getText().toString().equals(""))
                    ToastUtils.shortShow(context,"请输入详细收货地址");
                else submit();
            }

            // keyTemp and valTemp are paired by index, so both must keep the same length and
            // order. Each end point is sent as the full picked address ("可选" if none was picked)
            // followed by the typed detail. For example, "Road A" plus "No. 5" is sent as "Road ANo. 5".
            private void submit() {
                String[] keyTemp = {"reservations", "carType", "goodsType",
                        "startingPoint","terminalPoint","type"};
                // The type value is fixed at "1" for this form. Cus_MainFarthree_fivecar sends the
                // same first six keys with type "3" and adds two more.
                String[] valTemp = {app.getUserID(), carView.getText().toString(),
                        goodView.getText().toString(),fromAddress+fromDetailEdit.getText().toString(),
                        toAddress+toDetailEdit.getText().toString(),"1"};
                // Arrays.asList wraps the arrays at a fixed size, so the two lists keep the index
                // pairing set up above.
                List<String> keys = Arrays.asList(keyTemp);
                List<String> values = Arrays.asList(valTemp);
                //判断表单填写完成上传到服务器相应处理数据
                uploadServer.uploadStart("reservation", "Id", "", "newForm",
                        keys,values,"reservation","...",Const.INPROGRESS) ;
            }
        });

        // Request code 1 must match case 1 in onActivityResult. CHOOSETYPE is written before the
        // launch, and it is the only thing that differs from the goods launch below.
        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至选择车辆界面
                cache.put("CHOOSETYPE", "CHOOSECAR");
                ((Activity)context).startActivityForResult(new Intent(context,Cus_Chooseing_fivecar.class ), 1);
            }
        });

        // Request code 2 pairs with case 2. The same chooser activity is started, and the cached
        // value now says CHOOSEGOOD.
        goodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至选择货物界面
                cache.put("CHOOSETYPE", "CHOOSEGOOD");
                ((Activity)context).startActivityForResult(new Intent(context,Cus_Chooseing_fivecar.class ), 2);
            }
        });

        // Both address rows open MoveLocationActivity. Only request codes 3 and 4 tell their
        // results apart.
        fromAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地图搜索发货地点界面
                ((Activity)context).startActivityForResult(new Intent(context,MoveLocationActivity.class), 3);
            }
        });

        toAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地图搜索收货地点界面
                ((Activity)context).startActivityForResult(new Intent(context,MoveLocationActivity.class), 4);
            }
        });
    }
    /**
     * The "fail" test comes first, so a reply that contains both words counts as a failure. The
     * toast shows the piece after the first colon: "fail:no driver" shows "no driver". Replies
     * with neither word are only logged.
     */
    @Override
    public void uploadResponse(String result, String flag) {
        Log.e("result", "result: " + result+"flag: "+flag);
        if (result.contains("fail")) {//表示数据存入服务器失败
            Toast.makeText(context, result.split(":")[1], Toast.LENGTH_SHORT).show();
        } else if (result.contains("success")) {
            Toast.makeText(context, "发布成功，很快就有司机大哥接单啦！",Toast.LENGTH_SHORT).show();
            // The stored full addresses are reset together with their views, so the next submit
            // cannot send an earlier pick.
            fromAddressView.setText("可选");
            toAddressView.setText("可选");
            fromAddress = "可选";
            toAddress = "可选";
            carView.setText("可选");
            goodView.setText("可选");
            fromDetailEdit.setText("");
            toDetailEdit.setText("");
        }
    }

    // 获取地址信息参数初始化相关信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes not listed here change nothing here, after the super call has received
        // them.
        switch (requestCode) {
            case 1:
                // A cancelled chooser leaves the current text unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    carView.setText(intent.getStringExtra("CARSCHOOSE"));
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    goodView.setText(intent.getStringExtra("GOODCHOOSE"));
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The place picker returns its choice as JSON in the "json" extra, and Gson
                    // rebuilds it as a PoiInfo so the city and address can be read.
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    PoiInfo poiinfo = new Gson().fromJson(intent.getStringExtra("json"), type);
                    String mCity = poiinfo.city;
                    String mAddress = poiinfo.address;
                    // The city name is bound to the ? parameter of the query on the local OaAreas
                    // table. The first matching row's ID is taken, or null when no row matches.
                    List<OaAreasBean> oaAreasBeans = sqLite.getOaAreas(
                            "SELECT * FROM OaAreas where areaName = ? ", new String[]{mCity});
                    String mCityId = oaAreasBeans.isEmpty() ? null : oaAreasBeans.get(0).getAreaId();
                    // Addresses over 18 characters show their first 17 plus "...". A 25-character
                    // address shows as 20 characters, while one of exactly 18 is shown whole.
                    // submit sends the full address.
                    fromAddress = mAddress;
                    fromAddressView.setText(mAddress.length() > 18?mAddress.substring(0,17)+"...":mAddress);
                }
                break;
            case 4:
                // Mirrors case 3 for the end point, filling toAddress and toAddressView.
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
