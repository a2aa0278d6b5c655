/*
 * Runs the vehicle reservation form: it inflates the layout, wires the pickers, checks that every
 * field is filled, and uploads the booking. Car type and goods type come from a chooser activity,
 * and the two addresses come from a location activity. Each one returns through onActivityResult
 * under its own request code (5 to 8) and writes into a label. The clock picker fills the time
 * label. The submit button reads those labels plus the two detail edits and sends them through
 * UploadToServer. The server's reply arrives in uploadResponse, which shows a toast and, on
 * success, resets every field to its placeholder.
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

public class Cus_MainFartwo_fivecar extends ParentForm implements UploadDataIf{

    private ACache cache;
    private Button referButton;
    private RelativeLayout chooseCarLayout;
    private RelativeLayout chooseGoodLayout;
    private RelativeLayout chooseFromLayout;
    private RelativeLayout chooseToLayout;
    private TextView addressFromView;
    private TextView addressToView;
    private TextView carChooseView;
    private TextView goodChooseView;
    private EditText addressFromEdit;
    private EditText addressToEdit;
    /**
     * Full addresses from the location picker, kept before the label text is shortened to 17
     * characters plus "...". submitReservation sends these values, not the shortened labels, so a
     * long address reaches the server whole.
     */
    private String fromAddress, toAddress;
    private TextView timeView;

    Map<String, Object> formParams = new HashedMap();

    private UploadToServer uploadServer;
    private View rootView;
    MyApplication app;
    //目标跳转
    private TargetManager targetManager;
    protected TimePickerView pvTime;
    protected DownloadFromServerThird mDownloadFromServerThird;
    @Override
    protected void setForm() {
        targetManager =new TargetManager();
        app = (MyApplication) context.getApplicationContext();
        // Passing this form as the UploadDataIf callback is what routes the server's reply back to
        // uploadResponse below.
        uploadServer = new UploadToServer(context, this);
        cache = ACache.get(context);
        rootView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_maintwo_fivecar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        // Every view must be looked up before setListeners runs, because the listeners capture
        // these fields directly.
        referButton = (Button) rootView.findViewById(R.id.butRefer);
        chooseCarLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseCar);
        chooseGoodLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseGood);
        chooseFromLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsF);
        chooseToLayout = (RelativeLayout) rootView.findViewById(R.id.rlChooseAdsT);
        addressFromView = (TextView) rootView.findViewById(R.id.tvAddressfrom);
        addressToView = (TextView) rootView.findViewById(R.id.tvAddressto);
        carChooseView = (TextView) rootView.findViewById(R.id.tcCarChoose);
        goodChooseView = (TextView) rootView.findViewById(R.id.tcGoodChoose);
        addressFromEdit = (EditText) rootView.findViewById(R.id.etAddf);
        addressToEdit = (EditText) rootView.findViewById(R.id.etAddt);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        //设置响应事件
        setListeners();
        // The form is attached to the container only after its views and handlers are ready.
        matrix.addView(rootView);
    }

    private void setListeners() {
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
            //校验后提交预约信息
            private void validateForm() {
                // The placeholder "可选" marks a field the user has not picked yet. Checks run in
                // order (car, goods, time, sender address, sender detail, receiver address,
                // receiver detail). The first one that fails shows its toast and stops, so only
                // one message appears per tap.
                if (carChooseView.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择车辆类别");
                } else if (goodChooseView.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择货物类型");
                } else if (timeView.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择预约时间");
                } else if (addressFromView.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择发货地址");
                } else if (addressFromEdit.getText().toString().equals("")) {
                    ToastUtils.shortShow(context, "请输入详细发货地址");
                } else if (addressToView.getText().toString().equals("可选")) {
                    ToastUtils.shortShow(context, "请选择收货地址");
                } else if (addressToEdit.getText().toString().equals("")) {
                    ToastUtils.shortShow(context, "请输入详细收货地址");
                } else {
                    submitReservation();
                }
            }
            private void submitReservation() {
                // params and values are matched by index, so a new field must be added to both
                // arrays at the same position. Each point is the picked address plus the typed
                // detail with no separator, e.g. "XX路" + "3号楼" gives "XX路3号楼". "type" is always "2".
                String[] params = {"reservations", "carType", "goodsType", "startingPoint", "terminalPoint", "type", "departureTime"};
                String[] values = {app.getUserID(), carChooseView.getText().toString(), goodChooseView.getText().toString(), fromAddress + addressFromEdit.getText().toString(), toAddress + addressToEdit.getText().toString(), "2", timeView.getText().toString()};
                List<String> listParams = Arrays.asList(params);
                List<String> listValues = Arrays.asList(values);
                // The request goes out asynchronously. Nothing here waits for it, and the outcome
                // is handled only in uploadResponse.
                uploadServer.uploadStart("reservation", "Id", "", "newForm", listParams, listValues, "reservation", "...", Const.INPROGRESS);
            }
        });

        chooseCarLayout.setOnClickListener(new View.OnClickListener() {
            //选择车辆类别
            @Override
            public void onClick(View v) {
                // The car and goods choosers open the same activity. The CHOOSETYPE value written
                // to the cache just before launch is the only input this code gives it to tell the
                // two apart, and the request code (5 or 6) decides which label receives the
                // result.
                cache.put("CHOOSETYPE", "CHOOSECAR");
                Intent intent = new Intent(context, Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(intent, 5);
            }
        });

        chooseGoodLayout.setOnClickListener(new View.OnClickListener() {
            //选择货物类型
            @Override
            public void onClick(View v) {
                cache.put("CHOOSETYPE", "CHOOSEGOOD");
                Intent intent = new Intent(context, Cus_Chooseing_fivecar.class);
                ((Activity) context).startActivityForResult(intent, 6);
            }
        });

        chooseFromLayout.setOnClickListener(new View.OnClickListener() {
            //选择发货地址
            @Override
            public void onClick(View v) {
                // Sender and receiver both use the same location activity. Request code 7 routes
                // its result to the sender fields and 8 to the receiver fields.
                Intent intent = new Intent(context, MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(intent, 7);
            }
        });

        chooseToLayout.setOnClickListener(new View.OnClickListener() {
            //选择收货地址
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoveLocationActivity.class);
                ((Activity) context).startActivityForResult(intent, 8);
            }
        });

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }

            private void showTimePicker() {
                pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked date is stored in this exact text form, and that text is sent
                        // as departureTime. Once it replaces "可选", the time check in validateForm
                        // passes.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        timeView.setText(sdf.format(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, true}).setContentSize(16).setTitleSize(18).build();
                // The picker opens at the current moment each time, not at the previously chosen
                // time.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
            }
        });
    }

    @Override
    public void uploadResponse(String response, String operType) {
        Log.e("result", "result: " + response +"flag: "+ operType);
        // A reply containing "fail" shows the text between its first and second colon. For
        // example, "fail:no driver" shows "no driver". A reply without a colon would have no
        // second part to show.
        if (response.contains("fail")){
            Toast.makeText(context, response.split(":")[1], Toast.LENGTH_SHORT).show();
        }else if (response.contains("success")) {
            Toast.makeText(context, "发布成功，很快就有司机大哥接单啦！", Toast.LENGTH_SHORT).show();
            // Resetting every label to "可选" and clearing the edits puts the form back into the
            // state validateForm rejects, so a new booking must be filled in from scratch.
            addressFromView.setText("可选");
            addressToView.setText("可选");
            carChooseView.setText("可选");
            goodChooseView.setText("可选");
            timeView.setText("可选");
            addressFromEdit.setText("");
            addressToEdit.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes here must match the ones passed to startActivityForResult in
        // setListeners. A cancelled result (not RESULT_OK) leaves the current label unchanged.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    String carType = data.getStringExtra("CARSCHOOSE");
                    carChooseView.setText(carType);
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String goodType = data.getStringExtra("GOODCHOOSE");
                    goodChooseView.setText(goodType);
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    // The location activity returns the chosen place as JSON under the "json"
                    // extra. Gson turns it back into a PoiInfo to read its city and address.
                    PoiInfo poiInfo = new Gson().fromJson(data.getStringExtra("json"), type);
                    String cityName = poiInfo.city;
                    String address = poiInfo.address;
                    fromAddress = address;
                    List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{cityName});
                    if (!list.isEmpty()) list.get(0).getAreaId();
                    // Labels longer than 18 characters are cut to 17 plus "...". For example, a
                    // 25-character address shows as 20 characters. An address of exactly 18
                    // characters is shown whole.
                    if (address.length() > 18) {
                        address = address.substring(0, 17) + "...";
                    }
                    addressFromView.setText(address);
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<PoiInfo>() {
                    }.getType();
                    PoiInfo poiInfo = new Gson().fromJson(data.getStringExtra("json"), type);
                    String cityName = poiInfo.city;
                    String address = poiInfo.address;
                    toAddress = address;
                    List<OaAreasBean> list = sqLite.getOaAreas("SELECT * FROM OaAreas where areaName = ? ", new String[]{cityName});
                    if (!list.isEmpty()) list.get(0).getAreaId();
                    // Same shortening as the sender label. toAddress above still holds the full
                    // text for submission.
                    if (address.length() > 18) {
                        address = address.substring(0, 17) + "...";
                    }
                    addressToView.setText(address);
                }
                break;
            default:
                break;
        }
    }

}
