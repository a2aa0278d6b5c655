/*
 * Shows a map screen for finding and reserving parking spaces, with a top bar, a map that tracks
 * the device location, and a bottom bar of service buttons. setAttribute builds this layout and
 * then calls loadReservation, which fetches the user's open reservation; handleReservationState
 * opens a popup for its state, and loadSubscribeOrder later writes the order's time into that
 * popup. A marker click finds the record in fieldsValueForDisplay with the same coordinates,
 * copies its fields into instance fields and opens the reserve popup. All three popups share the
 * single popupWindow field, and each show method builds a popup only while that field is null.
 * getData loads the user's plates and then opens the date and plate dialog.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.rennonia.base.bean.MyPlateBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ParkingSpaceDialogUtils;
import com.pellaDex.utils.PhoneInterceptUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * Implements UploadDataIf so that uploadResponse receives the result of the cancel upload that
 * uploadClient starts.
 */
public class Cus_ParkingSpaceForm extends MapForm implements UploadDataIf {
    /**
     * One popup slot shared by the reserve, cancel and in-parking popups; null means none is open,
     * so every dismiss path that should allow a new popup must reset it.
     */
    private PopupWindow popupWindow;
    private RelativeLayout topBar;
    /**
     * reserveTime through spaceId are filled from the clicked marker's record in
     * setOverLayListener and read later by the popup setters and cache writes; until a marker is
     * clicked they are null.
     */
    private String reserveTime;
    private String latitude;

    private String longitude;
    private String price;
    private String parkingCarId;
    private String belongHousing;
    private String spaceId;
    /**
     * First record of the subscribeOrder download; stays null until that response arrives, and
     * onPause uses that null to decide whether to dismiss.
     */
    private SaveDatafieldsValue subscribeValue;
    /**
     * "0" or "1" from the subscribe query, or null when the user has no open reservation; a
     * non-empty value also gates the dismiss receiver.
     */
    private String reserveState;
    private String reserveParkingId;
    private List<MyPlateBean> plateList = new ArrayList<>();
    /**
     * Empty until the spinner reports a selection; the dialog's OK button refuses to continue
     * while it is empty.
     */
    private String selectedPlateId = "";
    private myPlateAdapter plateAdapter;
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses only when a reservation state was loaded, so a reserve popup opened from a
            // marker click is left alone by this broadcast.
            if (!TextUtils.isEmpty(reserveState) && popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }

        }
    };
    /**
     * Created in showCancelSubscribePopup and used by that popup's cancel button.
     */
    UploadToServer uploadClient;

    @Override
    protected void setAttribute() {                                                                                                         //布局
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would stay
        // registered after the form is gone.
        context.registerReceiver(dismissReceiver, new IntentFilter("com.redmay.dismiss"));
        // Vertical root: the top bar goes above a RelativeLayout that stacks the map and the
        // bottom bar.
        listFormLL = new LinearLayout(context);
        LinearLayout.LayoutParams listFormLLParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        listFormLL.setLayoutParams(listFormLLParams);
        listFormLL.setOrientation(LinearLayout.VERTICAL);

        //添加Map
        bMapView = new com.baidu.mapapi.map.MapView(context);
        baiduMap = bMapView.getMap();

        LinearLayout.LayoutParams bMapViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        bMapView.setLayoutParams(bMapViewParams);
        bMapView.setBackgroundColor(Color.BLACK);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setBaiduHeatMapEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        configureMapView(bMapView);
        // The location client starts with the options from setLocationOption and reports to
        // myListener.
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(myListener);
        setLocationOption();
        locationClient.start();

        //创建一个父布局
        RelativeLayout parentView = new RelativeLayout(context);
        // A RelativeLayout is used so that the bottom bar can overlay the lower edge of the map.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(layoutParams);

        //底部服务入口
        RelativeLayout bottomServLayout = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.showtype_map_parking_space_bottom);                       //查找找车界面布局
        // The height 350 is in pixels, because LayoutParams sizes set in code are raw pixels.
        RelativeLayout.LayoutParams bottomServLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 350);
        bottomServLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);                 //放在底部
        bottomServLayout.setLayoutParams(bottomServLayoutParams);

        //添加到父布局当中
        parentView.addView(bMapView);
        parentView.addView(bottomServLayout);
        //顶部标题及入口
        topBar = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.showtype_map_parking_space_top);                       //查找找车界面布局
        //顶部入口设置菜单，搜索菜单，发布菜单
        ImageView personalIv = (ImageView) topBar.findViewById(R.id.personal_data_iv);
        ImageView searchIv = (ImageView) topBar.findViewById(R.id.search_iv);
        ImageView publishIv = (ImageView) topBar.findViewById(R.id.publish_iv);
        //底部功能菜单，客服，红包，刷新，重置坐标，扫码
        ImageView serviceIv = (ImageView) bottomServLayout.findViewById(R.id.service_iv);
        ImageView luckyMoneyIv = (ImageView) bottomServLayout.findViewById(R.id.lucky_money_iv);
        ImageView refreshIv = (ImageView) bottomServLayout.findViewById(R.id.refresh_iv);
        ImageView resetIv = (ImageView) bottomServLayout.findViewById(R.id.reset_iv);
        FrameLayout scanCodeFl = (FrameLayout) bottomServLayout.findViewById(R.id.scan_code_iv);

        //点击进入客服界面
        serviceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty params map; the destination comes only from the target string given to
                // TargetManager.judge.
                HashedMap transferParams = new HashedMap();
                TargetManager manager = new TargetManager();
                manager.judge(context, "goto:service_kefu,freeForm", transferParams, null);

            }
        });

        //点击进入红包界面
        luckyMoneyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a new, empty SaveDatafieldsValue, so the dialog gets no reservation data.
                ParkingSpaceDialogUtils.getInstance().showSubscribe(context, new SaveDatafieldsValue());
            }
        });

        //点击刷新地图
        refreshIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataMethod();
            }
        });

        //重置坐标
        resetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centres the map with an animation on the coordinates currently held in
                // locations; the zoom level is kept.
                MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(locations.getLatitude(), locations.getLongitude()));
                baiduMap.animateMapStatus(center);
            }
        });
        //启动二维码扫描
        scanCodeFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫描二维码
                ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class), 0x0);
            }


        });

        listFormLL.addView(topBar);
        listFormLL.addView(parentView);
        matrix.addView(listFormLL);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图上空白处
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Runs after topBar exists, because every popup it may open is anchored below topBar.
        loadReservation();
    }

    private void loadReservation() {
        // Assigned to the shared mDownloadFromServerThird field, which loadSubscribeOrder later
        // replaces with its own client.
        mDownloadFromServerThird = new DownloadFromServerThird(context,
                new DownloadDataIf() {
                    public void downloadResponse(
                            List<SaveDatafieldsValue> value,
                            String formName) {
                        // The outer formName is used here, not the callback parameter; the cast
                        // needs the list to be an ArrayList.
                        MyApplication.fieldsValueForDisplayMap.put(Cus_ParkingSpaceForm.this.formName + showType,
                                (ArrayList<SaveDatafieldsValue>) value);
                        // Only the first record is used; an empty result leaves reserveState null
                        // and opens no popup.
                        if (value.size() != 0) {
                            handleReservationState(value.get(0));
                        }
                    }
                });
        //path="subscribe"为预约，filter取出当前登录用户所有状态为预约中或停驶中的预约信息
        mDownloadFromServerThird.downloadStart("subscribe", "tenantUserId=" + MyApp.getUserID() + " and (reserveState=0 or reserveState=1)");

    }

    /**
     * Reads the state and parking id from the record, then picks a popup: "0" opens the cancel
     * popup and "1" opens the in-parking popup. Any other value, or an empty one, opens nothing.
     */
    private void handleReservationState(SaveDatafieldsValue value) {
        reserveState = value.GetFieldValue("reservestate");
        reserveParkingId = value.GetFieldValue("reserveParkingId");
        if (!TextUtils.isEmpty(reserveState)) {
            if ("0".equals(reserveState)) {
                // The order download starts before the popup is built, and the time is shown
                // whichever finishes first: the setter reads subscribeValue if it is already set,
                // and the response handler writes into the popup if it exists.
                loadSubscribeOrder();
                showCancelSubscribePopup();
            } else if ("1".equals(reserveState)) {
                loadSubscribeOrder();
                showInTheParkingPopup();
            }
        }

    }

    private void loadSubscribeOrder() {
        mDownloadFromServerThird = new DownloadFromServerThird(context,
                new DownloadDataIf() {
                    public void downloadResponse(
                            List<SaveDatafieldsValue> value,
                            String formName) {
                        // Writes under the same key as loadReservation, so the order list replaces
                        // the reservation list in the shared map.
                        MyApplication.fieldsValueForDisplayMap.put(Cus_ParkingSpaceForm.this.formName + showType,
                                (ArrayList<SaveDatafieldsValue>) value);
                        if (value.size() != 0) {
                            subscribeValue = value.get(0);
                            if (popupWindow != null) {
                                ((TextView) popupWindow.getContentView().findViewById(org.litepal.R.id.time)).setText(
                                        subscribeValue.GetFieldValue("1".equals(reserveState) ? "realBeginUseTime" : "submitTime"));
                            }
                        }
                    }
                });
        // With user 42 and parking id 7 the filter is "tenantUserId=42 and reserveParkingId=7".
        mDownloadFromServerThird.downloadStart("subscribeOrder", "tenantUserId=" + MyApp.getUserID() + " and reserveParkingId=" + reserveParkingId);
    }

    //设置地图上覆盖物点击事件
    @Override
    protected void setOverLayListener() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;
                // The body runs only when PhoneInterceptUtils.isFastClick() returns true.
                if (PhoneInterceptUtils.isFastClick()) {

                    // Matches by exact double equality between the marker position and the parsed
                    // strings, and skips records that lack either coordinate. With two records at
                    // the same point, the fields end up holding the second record's values, but
                    // only the first call builds a popup, because popupWindow is no longer null
                    // after it.
                    for (SaveDatafieldsValue value : fieldsValueForDisplay) {
                        if (!TextUtils.isEmpty(value.GetFieldValue("latitude")) && !TextUtils.isEmpty(value.GetFieldValue("longitude")) &&
                                marker.getPosition().latitude == Double.parseDouble(value.GetFieldValue("latitude")) &&
                                marker.getPosition().longitude == Double.parseDouble(value.GetFieldValue("longitude"))) {
                            reserveTime = value.GetFieldValue("endTime");
                            latitude = value.GetFieldValue("latitude");
                            longitude = value.GetFieldValue("longitude");
                            price = value.GetFieldValue("price");
                            parkingCarId = value.GetFieldValue("parkingcarid");
                            belongHousing = value.GetFieldValue("belonghousing");
                            spaceId = value.GetFieldValue("id");
                            showSubscribePopup();
                        }
                    }
                }
                // Always false, so the click is not reported as consumed.
                return result;

            }
        });
    }

    /**
     * Fetches the user's plates into plateList and opens the dialog only when at least one plate
     * came back; a null or empty response opens nothing.
     */
    public void getData() {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> value, String formName) {
                // Matches the third downloadStart argument below, which is returned as formName.
                if (formName.equals("myPlateNumber")) {
                    if (value != null && value.size() > 0) {
                        // Cleared first so that repeated calls do not pile up duplicate plates.
                        if (plateList.size() > 0) {
                            plateList.clear();
                        }
                        for (int i = 0; i < value.size(); i++) {
                            MyPlateBean myPlateBean = new MyPlateBean();
                            String id = value.get(i).GetFieldValue("Id");
                            String plateNumber = value.get(i).GetFieldValue("plateNumber");
                            myPlateBean.setId(id);
                            myPlateBean.setPlateNumber(plateNumber);
                            plateList.add(myPlateBean);
                        }
                        showDiaLog();
                    }
                }
            }
        });
        //查询用户的车牌号
        downloadFromServerThird.downloadStart("myPlateNumber", "userId=" + MyApp.getUserID(), "myPlateNumber");
    }

    /**
     * Builds a new dialog and adapter on each call; the adapter reads the shared plateList, and
     * both the plate and the date must be chosen before OK navigates.
     */
    public void showDiaLog() {
        // Captured when the dialog is built; it only supplies the date the picker starts on.
        final Calendar calendar = Calendar.getInstance();
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.zycw_appointment, null);
        final TextView dateView = (TextView) view.findViewById(R.id.tv_time);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month is zero-based, hence +1, and there is no zero padding, so
                        // month index 2 and day 5 give text of the form year-3-5.
                        dateView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedPlateId)) {
                    Toast.makeText(context, "请选择车牌号", Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(dateView.getText().toString())) {
                        Toast.makeText(context, "请选择日期", Toast.LENGTH_LONG).show();
                    } else {
                        Map transferParams = new HashedMap();
                        // Only the chosen date is sent, as the filter carportVIew:endTime>'D'
                        // where D is the text shown in dateView.
                        transferParams.put("transferParams", "carportVIew:endTime>'" + dateView.getText().toString() + "'");
                        TargetManager manager = new TargetManager();
                        manager.judge(context, "goto:carportVIew,freeForm", transferParams, null);
                        dialog.dismiss();
                    }

                }
            }
        });
        Spinner plateSpinner = (Spinner) view.findViewById(R.id.cw_spinner);
        plateAdapter = new myPlateAdapter();
        plateSpinner.setAdapter(plateAdapter);
        plateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes plateList directly, because the adapter is backed by that
                // same list.
                selectedPlateId = plateList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Turns on the compass, removes the MapView's child at index 1 and hides the zoom and scale
     * controls; this needs the map already created.
     */
    private void configureMapView(com.baidu.mapapi.map.MapView view) {
        UiSettings mapUiSettings = view.getMap().getUiSettings();
        mapUiSettings.setCompassEnabled(true);
        view.removeViewAt(1);
        view.showZoomControls(false);
        view.showScaleControl(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A popup is dismissed only while no order record has loaded; the reserve popup's dismiss
        // listener then resets the field.
        if (popupWindow != null && subscribeValue == null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in setAttribute.
        context.unregisterReceiver(dismissReceiver);
    }

    /**
     * Does nothing while another popup is open. Otherwise it fills the content from the marker
     * fields before showing it, and both the dismiss listener and the outside-touch interceptor
     * reset popupWindow, so the next marker click builds a fresh popup with current values.
     */
    private void showSubscribePopup() {
        if (popupWindow == null) {

            popupWindow = new PopupWindow(context);
            View popContentView = LayoutInflaterUtils.actView(context, R.layout.parking_space_dialog_subscribe, null);
            setSubscribePopupWindow(popContentView);
            popupWindow.setContentView(popContentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);//当点击边界的范围为聚焦与非聚焦范围
            popupWindow.setFocusable(true);//可获得焦点，用于edit和listbox等功能,但时会丢失主activity在popupwindow产生焦点上事件焦点
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//popupwindow背景为透明
            // Anchored directly below the top bar, like the other two popups.
            popupWindow.showAsDropDown(topBar);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    // A touch outside the popup dismisses it and is consumed, so it does not reach
                    // the map beneath.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        result = true;
                    }
                    return result;
                }
            });
        }
    }

    private void showCancelSubscribePopup() {
        // Created before the null check, so the client is replaced even when a popup is already
        // open; passing this routes the reply to uploadResponse.
        uploadClient = new UploadToServer(context, this);
        // Unlike the reserve popup, this one is neither focusable nor outside-touchable, so it
        // stays until the upload succeeds or the dismiss broadcast arrives.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            View popContentView = LayoutInflaterUtils.actView(context, R.layout.parking_space_dialog_cancel_subscribe, null);
            setCancelSubscribePopupWindow(popContentView);
            popupWindow.setContentView(popContentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//popupwindow背景为透明
            popupWindow.showAsDropDown(topBar);
        }
    }

    private void showInTheParkingPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            View popContentView = LayoutInflaterUtils.actView(context, R.layout.parking_space_dialog_in_the_parking, null);
            setInTheParkingPopupWindow(popContentView);
            popupWindow.setContentView(popContentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//popupwindow背景为透明
            popupWindow.showAsDropDown(topBar);
        }
    }

    /**
     * The time is empty when subscribeValue has not loaded yet; loadSubscribeOrder fills it later.
     * The destination view shows the price field.
     */
    private void setCancelSubscribePopupWindow(View layout) {
        String time = "";
        if (subscribeValue != null) {
            time = subscribeValue.GetFieldValue("submitTime");
        }
        TextView positionView = (TextView) layout.findViewById(R.id.destination);
        TextView navigateView = (TextView) layout.findViewById(R.id.navigate);
        TextView timeView = (TextView) layout.findViewById(org.litepal.R.id.time);
        Button cancelBtn = (Button) layout.findViewById(R.id.cacel);
        timeView.setText(time);
        positionView.setText(price);
        navigateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map transferParams = new HashedMap();
                // Nothing is uploaded until the order record has loaded, because the object id
                // comes from it.
                if (subscribeValue != null) {
                    String objId = subscribeValue.GetFieldValue("id");
                    List<String> fieldNames = new ArrayList<>();
                    List<String> fieldValues = new ArrayList<>();
                    // Sets reserveState to "3" on the "subscribe" path for the order record's id.
                    fieldNames.add("reserveState");
                    fieldValues.add("3");
                    uploadClient.uploadStart("subscribe", objId, fieldNames, fieldValues);
                }

            }
        });
    }

    /**
     * Shows the actual start time and price; its cancel button caches the space fields and opens
     * the exchange-reason form.
     */
    private void setInTheParkingPopupWindow(View layout) {
        String beginUseTime = "";
        if (subscribeValue != null) {
            beginUseTime = subscribeValue.GetFieldValue("realBeginUseTime");
        }
        TextView priceView = (TextView) layout.findViewById(R.id.destination);
        TextView explainView = (TextView) layout.findViewById(R.id.explain);
        TextView timeView = (TextView) layout.findViewById(org.litepal.R.id.time);
        Button cancelBtn = (Button) layout.findViewById(R.id.cacel);
        timeView.setText(beginUseTime);
        priceView.setText(price);
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map transferParams = new HashedMap();
                // These values come from the last marker click, or are null if there was none;
                // they use the same keys as the reserve button.
                MyApp.cacheValue.put("id", spaceId);
                MyApp.cacheValue.put("belonghousing", belongHousing);
                MyApp.cacheValue.put("parkingcarid", parkingCarId);
                TargetManager manager = new TargetManager();
                manager.judge(context, "goto:exchangeReason,freeForm", transferParams, null);
            }
        });
    }

    /**
     * Shows the space's endTime and price; the button passes the space to the reservation form.
     */
    private void setSubscribePopupWindow(View layout) {
        TextView timeView = (TextView) layout.findViewById(org.litepal.R.id.time);
        TextView positionView = (TextView) layout.findViewById(R.id.position);
        TextView priceView = (TextView) layout.findViewById(R.id.price);
        Button subscribeBtn = (Button) layout.findViewById(R.id.subscribe);
        timeView.setText(reserveTime);
        priceView.setText(price);

        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缓存车位参数并跳转到预约界面

                Map transferParams = new HashedMap();
                // The space is passed only through MyApp.cacheValue, since transferParams stays
                // empty.
                MyApp.cacheValue.put("id", spaceId);
                MyApp.cacheValue.put("belonghousing", belongHousing);
                MyApp.cacheValue.put("parkingcarid", parkingCarId);
                TargetManager manager = new TargetManager();
                manager.judge(context, "goto:reservation,freeForm", transferParams, null);
            }
        });
    }

    /**
     * An empty override, so moveMap requests from the base form do nothing here.
     */
    @Override
    protected void moveMap(double latitude, double longitude) {


    }

    /**
     * An empty override, so zoomMap requests from the base form do nothing here.
     */
    @Override
    protected void zoomMap() {

    }


    @Override
    public void LoadingScreenOk(boolean isOK) {
        // Only delegates to the base form.
        super.LoadingScreenOk(isOK);

    }

    @Override
    public void uploadResponse(String response, String attachment) {
        // Success is any response containing "success"; clearing popupWindow lets a new popup be
        // built, and other responses leave the popup open.
        if (response.contains("success")) {
            ToastUtils.shortShow(context, "取消成功");
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the scan launched with request code 0x0 that returned
        // RESULT_OK.
        if (requestCode == 0x0 && resultCode == Activity.RESULT_OK) {
            //处理扫码结果
            String result = data.getStringExtra("SCAN_RESULT");//用于二维码结果解析
            TargetManager targetManager = new TargetManager();
            String lowCase = "[transferparams]";
            String bigCase = "[transferParams]";
            // The check ignores case. For "[target]X[^^][transferParams]Y", splitting on the
            // literal "[^^]" gives "[target]X", which becomes target X, and "[transferParams]Y",
            // from which Y is formatted into the params.
            if (result.toLowerCase().contains(lowCase)) {
                String[] split = result.split("\\[\\^\\^\\]");
                Map<String, Object> transferParams = new HashMap<>();
                String formattedParams = AnalyzeTransferParamsUtils.formatter(context, split[1].replace(bigCase, ""), null);
                transferParams.put("transferParams", formattedParams);
                targetManager.judge(context, split[0].replace("[target]", ""), transferParams, null);
            } else if (result.toLowerCase().contains("[target]")) {
                Map<String, Object> transferParams = new HashMap<>();
                targetManager.judge(context, result.replace("[target]", ""), transferParams, null);
            }
        }
    }

    /**
     * Spinner adapter over plateList; getCount reads the live size, so it shows whatever the last
     * getData call stored.
     */
    public class myPlateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return plateList.size();
        }

        @Override
        public Object getItem(int position) {
            return plateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since plates carry no numeric id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // Inflates the row only when no recycled view is given, and otherwise reuses the
            // holder stored in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.zycw_plate_item, null);
                viewHold = new ViewHold();
                viewHold.plateNumberView = (TextView) convertView.findViewById(R.id.tv_plate);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            MyPlateBean myPlateBean = (MyPlateBean) getItem(position);
            viewHold.plateNumberView.setText(myPlateBean.getPlateNumber());
            return convertView;
        }

        /**
         * Caches the row's plate TextView so findViewById runs once for each inflated row.
         */
        public class ViewHold {
            private TextView plateNumberView;
        }
    }
}
