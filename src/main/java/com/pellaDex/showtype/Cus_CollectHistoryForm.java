/*
 * Builds a form panel that shows a user's latest health check and lets the viewer request an
 * accurate measurement or an emergency injection. createView inflates the layout, creates the
 * download and upload helpers and wires the grid and buttons. downloadHistory then queries
 * collectHistory for the user named in the transfer condition. downloadResponse turns the newest
 * record into six icon/label/value/unit rows for LastCollectAdapter and fills the check time and
 * health text. Each button handler uploads a small form built from userId and recordId, hiding the
 * pressed button until uploadResponse reports back with a toast.
 */
package com.pellaDex.showtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.LastCollectAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cus_CollectHistoryForm extends ParentForm implements View.OnClickListener, DownloadDataIf, UploadDataIf {

    private View rootView;
    private LastCollectAdapter adapter;
    /**
     * Six maps, one per vital sign, each with iconImg, leftText, content and unit keys. This list
     * is handed to the adapter.
     */
    private List<Map<String, Object>> formData;
    /**
     * Raw values from the latest record, in a fixed order: blood pressure, oxygen, sugar,
     * temperature, heart rate, breath rate. refreshItems reads them by index 0 to 5, so both
     * methods must keep that order.
     */
    private List<String> healthValues;
    /**
     * userId first comes from the transfer condition and is then replaced by the uId of the latest
     * record. recordId is that record's Id and stays null until a download delivers one.
     */
    private String userId;
    private String recordId;
    private ToastUtils toast;

    private GridView lastCollectGrid;
    private TextView checkTimeView, healthView;
    private TextView accurateApplyView, injectionApplyView;

    @Override
    public View createView(Context context, Map<String, Object> parentFormMaps, LinearLayout matrix) {
        init(context, parentFormMaps);// context,父窗体
        rootView = LayoutInflaterUtils.actView(context, R.layout.cus_form_collect_history);

        initHelpers();

        initViews();

        initData();

        // The root view is added to the supplied container, and the container, not the root, is
        // returned.
        matrix.addView(rootView);

        return matrix;

    }

    @Override
    protected void setForm() {

    }

    private void initHelpers() {

        adapter = new LastCollectAdapter(context);

        mDownloadFromServerThird = new DownloadFromServerThird(context, this);
        uts = new UploadToServer(context, this);
        toast = new ToastUtils(context);
    }

    private void initViews() {

        lastCollectGrid = (GridView) rootView.findViewById(R.id.lastCollectNSGV);
        lastCollectGrid.setAdapter(adapter);

        checkTimeView = (TextView) rootView.findViewById(R.id.checkTimeTV);
        healthView = (TextView) rootView.findViewById(R.id.healthTV);

        accurateApplyView = (TextView) rootView.findViewById(R.id.accurateApplyTV);
        injectionApplyView = (TextView) rootView.findViewById(R.id.injectionApplyTV);

        accurateApplyView.setOnClickListener(this);
        injectionApplyView.setOnClickListener(this);
    }

    private void initData() {

        injectionApplyView.setVisibility(View.VISIBLE);

        formData = new ArrayList<>();
        healthValues = new ArrayList<>();

        downloadHistory();

        checkTimeView.setText("");
        healthView.setText("");

        applyRootHeight();

    }

    private void applyRootHeight() {

        // Without an attribute id the root keeps the layout's own height. Otherwise only the
        // height (index 1 of getWH) is applied, and the width matches the parent.
        if (!TextUtils.isEmpty(attributeid)) {

            AttributeBean beans = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);
            int rootH = SetAttributeUtils.getInstance(context).getWH(beans)[1];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rootH);
            rootView.setLayoutParams(params);
        }
    }


    private void downloadHistory() {

        // The CONDITION// entry is split on '=' and its second piece becomes the user id. For
        // example, a condition x=42 gives userId 42 and the query M.UserId=42 order by
        // M.submitTime desc, which puts the newest record first.
        Map params = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams);
        String proj = (String) params.get("CONDITION//");
        String[] userIdValue = proj.split("=");
        userId = userIdValue[1];
        String condition = "M.UserId=" + userId + " order by M.submitTime desc";
        mDownloadFromServerThird.downloadStart("collectHistory", condition);

    }

    @Override
    public void downloadResponse(List<SaveDatafieldsValue> items, String formName) {

        // An empty result leaves the grid and both text views untouched.
        if (items.size() > 0) {
            extractValues(items);
            refreshItems();
            adapter.setItems(formData);
            showLatest(items);
        }

    }


    private void extractValues(List<SaveDatafieldsValue> items) {

        healthValues.clear();

        // Only the first record is read, which is the newest because of the descending submitTime
        // order.
        SaveDatafieldsValue item = items.get(0);

        String health1 = item.GetFieldValue("bloodPressure");
        String health2 = item.GetFieldValue("bloodOxygen");
        String health3 = item.GetFieldValue("bloodSugar");
        String health4 = item.GetFieldValue("temperature");
        String health5 = item.GetFieldValue("heartRate");
        String health6 = item.GetFieldValue("breathRate");

        healthValues.add(health1);
        healthValues.add(health2);
        healthValues.add(health3);
        healthValues.add(health4);
        healthValues.add(health5);
        healthValues.add(health6);

    }

    private void refreshItems() {


        String blood_pressure = "blood_pressure.png";
        String blood_oxygen = "blood_oxygen.png";
        String blood_sugar = "blood_sugar.png";
        String temperature = "temperature.png";
        String heart_rate = "heart_rate.png";
        String breath_rate = "breath_rate.png";

        String[] data1 = {blood_pressure, "血压", healthValues.get(0), "mmHg"};
        String[] data2 = {blood_oxygen, "血氧", healthValues.get(1), "%"};
        String[] data3 = {blood_sugar, "血糖", healthValues.get(2), "mmol/L"};
        String[] data4 = {temperature, "体温", healthValues.get(3), "\u2103"};
        String[] data5 = {heart_rate, "心率", healthValues.get(4), "次/分"};
        String[] data6 = {breath_rate, "呼吸频率", healthValues.get(5), "次/分"};

        List<String[]> data = new ArrayList<>();
        data.add(data1);
        data.add(data2);
        data.add(data3);
        data.add(data4);
        data.add(data5);
        data.add(data6);

        // The list is cleared before the rows are rebuilt, so each response leaves exactly six
        // rows.
        formData.clear();


        for (String[] datas : data) {

            String value = datas[2];

            // A missing or empty value shows as -- while the icon, label and unit still appear.
            if (TextUtils.isEmpty(value)) {
                value = "--";
            }


            Map<String, Object> items = new HashMap<>();
            items.put("iconImg", datas[0]);
            items.put("leftText", datas[1]);
            items.put("content", value);
            items.put("unit", datas[3]);

            formData.add(items);
        }

    }


    private void showLatest(List<SaveDatafieldsValue> items) {

        SaveDatafieldsValue item = items.get(0);

        recordId = item.GetFieldValue("Id");
        userId = item.GetFieldValue("uId");
        String checkTime = item.GetFieldValue("submitTime");
        String health = item.GetFieldValue("health");
        String state = item.GetFieldValue("state");
        String diagnose = item.GetFieldValue("diagnose");
        String heredity = item.GetFieldValue("heredity");
        String allergy = item.GetFieldValue("allergy");


        // Only the check time and health reach the screen; the other fields read above are not
        // shown.
        checkTimeView.setText(checkTime);
        healthView.setText(health);


    }

    private void submitAccurateMeasure() {

        // The button is hidden while the request runs. uploadResponse makes both buttons visible
        // again whatever the outcome.
        accurateApplyView.setVisibility(View.INVISIBLE);

        String[] keys = {"patientId"};
        String[] values = {userId};
        submitForm("accurateMeasure",keys,values);

    }

    private void submitInjection() {

        injectionApplyView.setVisibility(View.INVISIBLE);

        // applyId is the UserID value stored in MyApp, intoId is the shown user, checkId is the
        // shown record, and state is sent as 1.
        String applyId = MyApp.getString("UserID");
        String orderState = "1";

        String[] keys = {"state", "applyId", "intoId", "checkId"};
        String[] value = {orderState, applyId, userId, recordId};
        submitForm("injection_D",keys, value);

    }

    private void submitForm(String formName, String[] keys, String[] values) {

        List<String> key = Arrays.asList(keys);
        List<String> value = Arrays.asList(values);
        // The form name is passed twice. uploadResponse tells the two requests apart by comparing
        // its formName with injection_D and accurateMeasure.
        uts.uploadStart(formName, key, value, formName);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.accurateApplyTV:
                submitAccurateMeasure();
                break;
            case R.id.injectionApplyTV:
                submitInjection();
                break;
            default:
                break;

        }
    }


    @Override
    public void uploadResponse(String response, String formName) {

        // Any response not starting with success counts as a failure. A success whose form name
        // matches neither request shows no message.
        if (response.startsWith("success")){
           if (formName.equals("injection_D")){
               toast.longShow("请注意!您已申请了紧急注射!");
           }else if (formName.equals("accurateMeasure")){
               toast.longShow("您已申请了精准测量!");
           }
        }else {
            toast.longShow("网络异常!数据提交失败!");
        }

        accurateApplyView.setVisibility(View.VISIBLE);
        injectionApplyView.setVisibility(View.VISIBLE);


    }
}
