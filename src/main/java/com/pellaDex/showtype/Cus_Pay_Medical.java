/*
 * Payment form for one medical order, run inside a host activity. Setup reads the doctor id,
 * prescription id and medical type from the shared MyApp.cacheValue map, then shows one of three
 * panels: registration ("1"), prescription ("2") or doctor consultation ("3"). That panel's
 * asynchronous download fills `fee`, and the wallet balance is loaded alongside it. The user picks
 * a pay way and can pick a coupon through MedicalCouponActivity, which comes back via
 * onActivityResult. The pay button checks state and calls submitPayment, which uploads the net
 * amount (fee minus couponFee) with this form's order id. uploadResponse then either hands off to
 * a pay target through TargetManager or reports the wallet payment, and finishes the activity.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.CouPonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.RegistrationBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.UUIDUtils;
import com.cymevo.yd.MedicalCouponActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cus_Pay_Medical extends ParentForm implements UploadDataIf {

    private View rootView;
    /**
     * Created in setForm with this form as its callback, so every upload result arrives in
     * uploadResponse.
     */
    private UploadToServer uploader;

    private RelativeLayout wxPayLayout;
    private ImageView wxChooseIcon;
    private RelativeLayout aliPayLayout;
    private ImageView aliChooseIcon;
    private RelativeLayout balancePayLayout;
    private ImageView balanceChooseIcon;
    private TextView payButton;
    private TextView goRechargeView;
    private TextView walletView;
    public int payWay = 1; //1:微信、2:支付宝、3:钱包支付

    private LinearLayout doctorPanel;
    private LinearLayout prescriptionPanel;
    private LinearLayout registrationPanel;
    private TextView couponView;
    private TextView feeView;
    private TextView medicalView;
    private TextView prescriptionFeeView;
    private TextView doctorNameView;
    private TextView doctorFeeView;
    private TextView registrationDoctorView;
    private TextView registrationFeeView;
    private Spinner hospitalSpinner;
    private Spinner timeSpinner;

    /**
     * Stays 0.00 until loadWalletBalance answers, so a wallet payment pressed before then is
     * refused for any positive net amount.
     */
    private double walletBalance = 0.00;
    /**
     * Defaults to the first visit of the first hospital once the visit list loads, then follows
     * the time spinner; submitPayment refuses a registration payment while it is null.
     */
    RegistrationBean selectedRegistration;
    private String doctorId = "";
    private String medicalType = "";
    private String prescriptionId = "";
    /**
     * Generated once in setForm, so every pay press on this form sends the same oid.
     */
    private String orderId;

    /**
     * One representative bean per distinct hospital id, in first-seen order; the hospital spinner
     * shows these.
     */
    private List<RegistrationBean> hospitalList = new ArrayList<>();
    /**
     * Parallel to hospitalList: entry i holds every visit of hospitalList[i]. getRegistrationData
     * only appends to both lists.
     */
    private List<List<RegistrationBean>> visitsByHospital = new ArrayList<>();
    /**
     * Remembers the hospital spinner position so the time spinner listener knows which inner list
     * its position indexes.
     */
    private int selectedHospitalIndex = 0;
    /**
     * Assigned only by the hospital spinner listener and sent as hospitalid for registration
     * payments.
     */
    private String hospitalId = "";
    /**
     * Starts as "0" so the net amount equals the fee when no coupon is chosen, e.g. 50 - 0 = 50.0;
     * becomes the coupon's face value after selection.
     */
    private String couponFee = "0";
    /**
     * couponId stays null until a coupon is returned, and submitPayment adds coupon fields only
     * when it is non-empty. fee holds the server price as text; empty means no price has arrived,
     * which the pay button rejects.
     */
    private String couponId; private String fee = "";

    private TargetManager targetManager;

    /**
     * Order matters: the uploader and order id must exist before initViews wires listeners and
     * starts downloads, and rootView only exists after initViews, so it is added to matrix last.
     */
    @Override
    protected void setForm() {
        this.uploader = new UploadToServer(this.context, this);
        this.orderId = UUIDUtils.getUUID16();
        this.targetManager = new TargetManager();
        this.initViews();
        this.matrix.addView(this.rootView);
    }

    /**
     * Inflates medical_pay, binds views, wires every click listener, then reads the cached order
     * context and starts the data loads.
     */
    private void initViews() {
        this.rootView = LayoutInflaterUtils.actView(this.context, R.layout.medical_pay);

        this.wxPayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wxpay);
        this.wxChooseIcon = (ImageView) rootView.findViewById(R.id.iv_wxchoose);
        this.aliPayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_alipay);
        this.aliChooseIcon = (ImageView) rootView.findViewById(R.id.iv_alichoose);
        this.balancePayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_yupay);
        this.balanceChooseIcon = (ImageView) rootView.findViewById(R.id.iv_yuchoose);

        this.payButton = (TextView) rootView.findViewById(R.id.tv_gopay);
        this.goRechargeView = (TextView) rootView.findViewById(R.id.go_cz);
        this.walletView = (TextView) rootView.findViewById(R.id.tv_myWallet);

        this.doctorPanel = (LinearLayout) rootView.findViewById(R.id.ll_view1);
        this.prescriptionPanel = (LinearLayout) rootView.findViewById(R.id.ll_view2);
        this.registrationPanel = (LinearLayout) rootView.findViewById(R.id.ll_view3);
        this.registrationDoctorView = (TextView) rootView.findViewById(R.id.tv_ghdoctor);
        this.registrationFeeView = (TextView) rootView.findViewById(R.id.tv_gh_fee);
        this.hospitalSpinner = (Spinner) rootView.findViewById(R.id.sp_hospital);
        this.timeSpinner = (Spinner) rootView.findViewById(R.id.sp_time);

        this.couponView = (TextView) rootView.findViewById(R.id.tv_coupon);
        this.feeView = (TextView) rootView.findViewById(R.id.tv_fee);
        this.medicalView = (TextView) rootView.findViewById(R.id.tv_medical);
        this.prescriptionFeeView = (TextView) rootView.findViewById(R.id.tv_zy_fee);

        this.doctorNameView = (TextView) rootView.findViewById(R.id.tv_doctor);
        this.doctorFeeView = (TextView) rootView.findViewById(R.id.tv_zx_fee);

        this.medicalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Cus_Pay_Medical.this.context, MedicalCouponActivity.class);
                // Maps the medical type to the coupon type the coupon screen expects: "1" gives
                // "3", "2" gives "2", anything else gives "1". Request code 1 is the one
                // onActivityResult handles.
                intent.putExtra("type", Cus_Pay_Medical.this.medicalType.equals("1") ? "3" : (Cus_Pay_Medical.this.medicalType.equals("2") ? "2" : "1"));
                ((Activity)Cus_Pay_Medical.this.context).startActivityForResult(intent, 1);
            }
        });

        this.wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the method already chosen does nothing; otherwise the three icons are
                // reset so only the clicked one shows selected.
                if (Cus_Pay_Medical.this.payWay != 1) {
                    Cus_Pay_Medical.this.wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    Cus_Pay_Medical.this.aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.balanceChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.payWay = 1;
                    Cus_Pay_Medical.this.payButton.setText("去支付");
                }
            }
        });

        this.aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Cus_Pay_Medical.this.payWay != 2) {
                    Cus_Pay_Medical.this.wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    Cus_Pay_Medical.this.balanceChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.payWay = 2;
                    Cus_Pay_Medical.this.payButton.setText("去支付");
                }
            }
        });

        this.balancePayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Cus_Pay_Medical.this.payWay != 3) {
                    Cus_Pay_Medical.this.wxChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.aliChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_unselected);
                    Cus_Pay_Medical.this.balanceChooseIcon.setBackgroundResource(R.drawable.btn_service_scope_selected);
                    Cus_Pay_Medical.this.payWay = 3;
                    // Wallet payment uses a different button label from the two external methods.
                    Cus_Pay_Medical.this.payButton.setText("立即支付");
                }
            }
        });

        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty fee means no price download has filled it yet, so there is nothing to
                // pay.
                if (TextUtils.isEmpty(Cus_Pay_Medical.this.fee)) {
                    Toast.makeText(Cus_Pay_Medical.this.context, "支付异常，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(Cus_Pay_Medical.this.doctorId) && !TextUtils.isEmpty(Cus_Pay_Medical.this.medicalType)) {
                    switch (Cus_Pay_Medical.this.payWay) {
                        case 1: {
                            Cus_Pay_Medical.this.submitPayment();
                            break;
                        }
                        case 2: {
                            Cus_Pay_Medical.this.submitPayment();
                            break;
                        }
                        case 3: {
                            // Compares the net amount with the loaded balance, e.g. fee "50",
                            // couponFee "10", balance 30.0: 40 > 30, so the toast shows and
                            // nothing is uploaded. Methods 1 and 2 skip this check.
                            if (Double.parseDouble(Cus_Pay_Medical.this.fee) - Double.parseDouble(Cus_Pay_Medical.this.couponFee) > Cus_Pay_Medical.this.walletBalance) {
                                Toast.makeText(Cus_Pay_Medical.this.context, "余额不足，请充值后再支付哟", Toast.LENGTH_LONG).show();
                            } else {
                                Cus_Pay_Medical.this.submitPayment();
                            }
                            break;
                        }
                    }
                } else {
                    Toast.makeText(Cus_Pay_Medical.this.context, "支付异常，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });

        this.goRechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> press = new HashMap<String, Object>();
            }
        });

        // The cached values are set elsewhere before this form opens; only medicaltype is cleared
        // afterwards, so a later form does not reuse it, while doctorid and medicalid stay cached.
        this.doctorId = MyApp.cacheValue.get("doctorid");
        this.prescriptionId = MyApp.cacheValue.get("medicalid");
        this.medicalType = MyApp.cacheValue.get("medicaltype");
        MyApp.cacheValue.put("medicaltype", "");
        // With a missing id or type, or a type other than "1" to "3", no panel is shown and fee
        // stays empty, so the pay button refuses. The wallet balance is still loaded below.
        if (!TextUtils.isEmpty(this.doctorId) && !TextUtils.isEmpty(this.medicalType)) {
            switch (this.medicalType) {
                case "1": {
                    this.registrationPanel.setVisibility(View.VISIBLE);
                    this.getRegistrationData();
                    break;
                }
                case "2": {
                    this.prescriptionPanel.setVisibility(View.VISIBLE);
                    this.loadPrescription();
                    break;
                }
                case "3": {
                    this.doctorPanel.setVisibility(View.VISIBLE);
                    this.loadDoctorFee();
                    break;
                }
            }
        }
        this.loadWalletBalance();
    }

    /**
     * Builds parallel name and value lists, where index k of one pairs with index k of the other.
     * fee is sent as the net amount from double subtraction plus string concatenation, e.g. "50"
     * and "10" give "40.0".
     */
    private void submitPayment() {
        List<String> names_list = new ArrayList<String>();
        List<String> values_list = new ArrayList<String>();
        names_list.add("doctorid");
        values_list.add(this.doctorId);
        names_list.add("fee");
        values_list.add(Double.parseDouble(this.fee) - Double.parseDouble(this.couponFee) + "");
        names_list.add("uId");
        values_list.add(MyApp.getUserID());
        names_list.add("oid");
        values_list.add(this.orderId);
        names_list.add("payWay");
        values_list.add(this.payWay + "");

        // Adds the per-type fields. Registration also needs the selected visit, whose Id is sent
        // as patientId, and it aborts with a toast when none is selected. A type outside "1" to
        // "3" adds no type field.
        switch (medicalType) {
            case "1": {
                if (this.selectedRegistration != null) {
                    names_list.add("hospitalid");
                    values_list.add(this.hospitalId);
                    names_list.add("patientId");
                    values_list.add(this.selectedRegistration.getId());
                    names_list.add("type");
                    values_list.add("1");
                } else {
                    Toast.makeText(Cus_Pay_Medical.this.context, "支付异常，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            }
            case "2": {
                names_list.add("type");
                values_list.add("2");
                names_list.add("prescriptionID");
                values_list.add(this.prescriptionId);
                break;
            }
            case "3": {
                names_list.add("type");
                values_list.add("3");
                break;
            }
        }
        // Coupon fields go out only after a coupon was chosen, so the server gets couponfee
        // alongside the already reduced fee.
        if (!TextUtils.isEmpty(this.couponId)) {
            names_list.add("couponid");
            values_list.add(this.couponId);
            names_list.add("couponfee");
            values_list.add(this.couponFee);
        }
        // The "pay" tag passed here is what uploadResponse checks before acting on the result.
        this.uploader.uploadStart("Medical_payMidForm", "Id", "", "newForm", names_list, values_list, "pay", "...", Const.ONLY_ONE_TIME);
    }


    // 获取医生姓名及问诊费用
    private void loadDoctorFee() {
        // Only the first row of a "Medical_Doctor" response is used, and its registrationFee
        // becomes both the consultation fee and the payable fee. An empty or null result leaves
        // fee empty.
        new DownloadFromServerThird(this.context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("Medical_Doctor")) {
                    if (list != null && list.size() > 0) {
                        String name = list.get(0).GetFieldValue("Name");
                        String price = list.get(0).GetFieldValue("registrationFee");
                        Cus_Pay_Medical.this.doctorNameView.setText(name);
                        Cus_Pay_Medical.this.doctorFeeView.setText(price + "元");
                        Cus_Pay_Medical.this.fee = price;
                        Cus_Pay_Medical.this.feeView.setText(price + "元");
                    }
                }
            }
        }).downloadStart("Medical_Doctor", "Id=" + this.doctorId, "Medical_Doctor");
    }

    /**
     * Same pattern as the doctor load, keyed by prescriptionId: the first row's price becomes the
     * payable fee and is shown on the prescription panel.
     */
    private void loadPrescription() {
        new DownloadFromServerThird(this.context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("Medical_Prescription")) {
                    if (list != null && list.size() > 0) {
                        String name = list.get(0).GetFieldValue("Name");
                        String price = list.get(0).GetFieldValue("price");
                        Cus_Pay_Medical.this.medicalView.setText(name);
                        Cus_Pay_Medical.this.prescriptionFeeView.setText(price + "元");
                        Cus_Pay_Medical.this.fee = price;
                        Cus_Pay_Medical.this.feeView.setText(price + "元");
                    }
                }
            }
        }).downloadStart("Medical_Prescription", "Id=" + this.prescriptionId, "Medical_Prescription");
    }

    /**
     * Handles request code 1 from the coupon click. The returned "json" extra is parsed into
     * CouPonBean, and its face value and id replace any earlier coupon. The fee label shows the
     * net amount, e.g. fee "30" with face value "5" gives "25.0元".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    Type type = new TypeToken<CouPonBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    CouPonBean couPonBean = gson.fromJson(data.getStringExtra("json"), type);
                    this.couponFee = couPonBean.getFace_value();
                    this.couponId = couPonBean.getId();
                    this.couponView.setText("-" + this.couponFee + "元");
                    this.feeView.setText(Double.parseDouble(this.fee) - Double.parseDouble(this.couponFee) + "元");
                }
                break;
            }
        }
    }

    // 获取用户余额信息
    private void loadWalletBalance() {
        // Looks up the current user's wallet and parses the first row's wallet field as a double;
        // walletBalance only changes when a non-empty "Medical_Getwallet" response arrives.
        new DownloadFromServerThird(this.context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("Medical_Getwallet")) {
                    if (list != null && list.size() > 0) {
                        String wallet = list.get(0).GetFieldValue("wallet");
                        Cus_Pay_Medical.this.walletBalance = Double.parseDouble(wallet);
                        Cus_Pay_Medical.this.walletView.setText("钱包余额:￥" + Cus_Pay_Medical.this.walletBalance);
                    }
                }
            }
        }).downloadStart("Medical_Getwallet", "u.Id=" + MyApp.getUserID(), "Medical_Getwallet");
    }

    // 获取号源信息
    public void getRegistrationData() {
        // Loads this doctor's visits (m.state=1), groups them by hospital and wires both spinners.
        // Nothing changes when the result is empty or null.
        new DownloadFromServerThird(this.context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String formName) {
                if (formName.equals("Medical_VisitList")) {
                    if (list != null && list.size() > 0) {
                        // Each row becomes a bean; the displayed hospital name is read from the
                        // row's hospitalID field and the grouping key from hosID.
                        List<RegistrationBean> registrationArray = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            RegistrationBean registrationBean = new RegistrationBean();
                            String hospitalName = list.get(i).GetFieldValue("hospitalID");
                            String time = list.get(i).GetFieldValue("Time");
                            String registrationFee = list.get(i).GetFieldValue("registrationFee");
                            String hospitalId = list.get(i).GetFieldValue("hosID");
                            String id = list.get(i).GetFieldValue("Id");
                            String doctor = list.get(i).GetFieldValue("doctorName");
                            // The panel shows the doctor name from the first row only.
                            if (i == 0) {
                                Cus_Pay_Medical.this.registrationDoctorView.setText(doctor);
                            }
                            registrationBean.setHospitalName(hospitalName);
                            registrationBean.setTime(time);
                            registrationBean.setRegistrationFee(registrationFee);
                            registrationBean.setHospitalID(hospitalId);
                            registrationBean.setId(id);
                            registrationArray.add(registrationBean);
                        }

                        // oMap serves as a seen-set of hospital ids, keeping the first bean per
                        // hospital in row order. For rows with hosIDs A, B, A, hospitalList
                        // becomes [row0, row1] and visitsByHospital becomes [[row0, row2],
                        // [row1]].
                        Map<String, String> oMap = new HashMap<String, String>();
                        for (int i = 0; i < registrationArray.size(); i++) {
                            if (!oMap.containsKey(registrationArray.get(i).getHospitalID())) {
                                oMap.put(registrationArray.get(i).getHospitalID(), "");
                                Cus_Pay_Medical.this.hospitalList.add(registrationArray.get(i));
                            }
                        }

                        for (int i = 0; i < Cus_Pay_Medical.this.hospitalList.size(); i++) {
                            List<RegistrationBean> list1 = new ArrayList<>();
                            for (int j = 0; j < registrationArray.size(); j++) {
                                if (registrationArray.get(j).getHospitalID().equals(Cus_Pay_Medical.this.hospitalList.get(i).getHospitalID())) {
                                    list1.add(registrationArray.get(j));
                                    // The first match found is the first visit of hospitalList[0],
                                    // which is row 0 when the list starts empty.
                                    if (Cus_Pay_Medical.this.selectedRegistration == null) {
                                        Cus_Pay_Medical.this.selectedRegistration = registrationArray.get(j);//默认选中第一个号源
                                    }
                                }
                            }
                            Cus_Pay_Medical.this.visitsByHospital.add(list1);
                        }
                        // Only the label shows the first hospital's fee here; the fee field itself
                        // is assigned only by the hospital spinner listener below, so payment
                        // stays refused until that listener has run.
                        Cus_Pay_Medical.this.feeView.setText(Cus_Pay_Medical.this.hospitalList.get(0).getRegistrationFee() + "元");
                        Cus_Pay_Medical.this.hospitalSpinner.setAdapter(Cus_Pay_Medical.this.new RegistrationAdapter(Cus_Pay_Medical.this.hospitalList, 1));
                        Cus_Pay_Medical.this.timeSpinner.setAdapter(Cus_Pay_Medical.this.new RegistrationAdapter(Cus_Pay_Medical.this.visitsByHospital.get(0), 0));

                        Cus_Pay_Medical.this.hospitalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Switching hospital rebuilds the time spinner with that
                                // hospital's visits and strips "元" from the fee so it parses as a
                                // number. Because couponFee starts as "0", the net label is always
                                // recomputed, e.g. "20元" minus "0" shows "20.0元".
                                Cus_Pay_Medical.this.timeSpinner.setAdapter(Cus_Pay_Medical.this.new RegistrationAdapter(Cus_Pay_Medical.this.visitsByHospital.get(i), 0));
                                Cus_Pay_Medical.this.registrationFeeView.setText(Cus_Pay_Medical.this.hospitalList.get(i).getRegistrationFee());
                                Cus_Pay_Medical.this.fee = Cus_Pay_Medical.this.hospitalList.get(i).getRegistrationFee().replace("元", "");
                                Cus_Pay_Medical.this.hospitalId = Cus_Pay_Medical.this.hospitalList.get(i).getHospitalID();
                                if (!TextUtils.isEmpty(Cus_Pay_Medical.this.couponFee)) {
                                    Cus_Pay_Medical.this.feeView.setText(Double.parseDouble(Cus_Pay_Medical.this.fee) - Double.parseDouble(Cus_Pay_Medical.this.couponFee) + "元");
                                }
                                // Stored after the time adapter is replaced, so a later time
                                // selection indexes the list of the hospital chosen here.
                                Cus_Pay_Medical.this.selectedHospitalIndex = i;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        Cus_Pay_Medical.this.timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Position i is taken within the visits of the currently selected
                                // hospital, not within the full row list.
                                Cus_Pay_Medical.this.selectedRegistration = Cus_Pay_Medical.this.visitsByHospital.get(Cus_Pay_Medical.this.selectedHospitalIndex).get(i);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            }
        }).downloadStart("Medical_VisitList", "m.state=1 and d.Id=" + this.doctorId, "Medical_VisitList");
    }

    /**
     * Acts only on a result starting with "success" and tagged "pay"; any other prefix shows a
     * failure toast, and a success with another tag is ignored.
     */
    @Override
    public void uploadResponse(String value, String tag) {
        if (value.startsWith("success")) {
            if ("pay".equals(tag)) {
                Map<String, Object> press = new HashMap<String, Object>();
                // Methods 1 and 2 cache the amount and labels, then hand off through TargetManager
                // with the "wxpay:" or "alipay:" prefix. The wallet method only confirms, since
                // the upload itself completed the payment. The host activity finishes in all three
                // cases.
                switch (this.payWay) {
                    case 1: {
                        // Without a coupon the raw fee text is cached, e.g. "50"; with one the
                        // double result is cached, e.g. "50" minus "10" gives "40.0".
                        MyApp.cacheValue.put("payfee", TextUtils.isEmpty(this.couponId) ? this.fee : Double.parseDouble(this.fee) - Double.parseDouble(this.couponFee) + "");
                        MyApp.cacheValue.put("pay_name", "服务支付");
                        MyApp.cacheValue.put("pay_type", "order");
                        this.targetManager.judge(this.context, "wxpay:", press, null);
                        break;
                    }
                    case 2: {
                        MyApp.cacheValue.put("payfee", TextUtils.isEmpty(this.couponId) ? this.fee : Double.parseDouble(this.fee) - Double.parseDouble(this.couponFee) + "");
                        MyApp.cacheValue.put("pay_name", "服务支付");
                        MyApp.cacheValue.put("pay_type", "order");
                        this.targetManager.judge(this.context, "alipay:", press, null);
                        break;
                    }
                    case 3: {
                        Toast.makeText(Cus_Pay_Medical.this.context, "支付成功", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                ((Activity)this.context).finish();
            }
        } else {
            Toast.makeText(Cus_Pay_Medical.this.context, "支付失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Backs both spinners from a list it holds by reference: displayMode 1 shows each bean's
     * hospital name, and any other value shows its time.
     */
    public class RegistrationAdapter extends BaseAdapter {

        private List<RegistrationBean> items;
        private int displayMode;//0:显示时间 1:显示医院名称

        public RegistrationAdapter(List<RegistrationBean> items, int displayMode) {
            this.items = items;
            this.displayMode = displayMode;
        }

        /**
         * The count is the backing list's size at the moment the spinner asks.
         */
        @Override
        public int getCount() {
            //要将该数据的条目数返回
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            //根据参数，返回指定的条目
            return this.items.get(i);
        }

        /**
         * The position doubles as the item id, since the beans carry no numeric id here.
         */
        @Override
        public long getItemId(int i) {
            //条目的ID
            return i;
        }

        /**
         * Builds a fresh padded TextView on each call, with text chosen by displayMode.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //将该条目的文字和View关联
            RegistrationBean registrationBean = (RegistrationBean) this.getItem(i);
            TextView textView = new TextView(Cus_Pay_Medical.this.context);
            textView.setPadding(20, 20, 20, 20);
            textView.setText(this.displayMode == 1 ? registrationBean.getHospitalName() : registrationBean.getTime());
            return textView;
        }
    }
}
