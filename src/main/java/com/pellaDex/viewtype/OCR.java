/*
 * Renders a configurable button in a form that scans ID cards, bank cards and vehicle documents
 * with the OCR SDK and copies the recognised values into other fields. createView builds the
 * button and asks the SDK for an access token; only when the token arrives is the click listener
 * attached, so the button does nothing before then. A click either runs the field's target or
 * opens CameraActivity from the last activity in MyApplication.DeleteActivity. The camera result
 * comes back through onActivityResult, which calls a recogniser that stores values in the shared
 * MyApplication.cacheValue map. onResetValue then pushes matching cached values to the registered
 * submit fields.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.view.chat.FileUtils;
import com.pellaDex.interfaces.ICallBackTemplate;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields such as context, dfBean, attributeBean, mMap, mSaveSubmitDataList, sdv and mMyApplication
 * are not declared here, so they come from ParentView and are read throughout.
 */
public class OCR extends ParentView {
    /**
     * Kept as a field because the token callback attaches the click listener to it later, after
     * createView has returned.
     */
    private Button button;
    private final String TAG = OCR.class.getName();

    @Override
    public View createView(Context context, DefineFields dfBean, RelativeLayout rootView, Map<String, Object> map) {
        // Runs before anything else here so that the inherited fields read below are in place.
        init(context, rootView, dfBean, map);

        // Assigned before initOcrAccessToken, because the token callbacks and every camera
        // launcher reach the activity list through mMyApplication.
        mMyApplication = (MyApplication) context.getApplicationContext();
        initOcrAccessToken();

        button = new Button(context);
        button.setTextColor(context.getResources().getColor(android.R.color.black));
        // This white colour replaces the black set on the line above; the custom-style branch can
        // still replace it with a non-zero textColor.
        button.setTextColor(Color.WHITE);
        // The default style only sets wrap-content layout params and leaves the button without
        // text; all text and style attributes apply only in the else branch.
        if (attributeBean.isDefault()) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(param);
        } else {
            String content = attributeBean.getContent();
            String text = attributeBean.getTitle();
            // Content wins over title; for example, an empty content and the title "Scan" give the
            // label "Scan".
            if (!TextUtils.isEmpty(content)) {
                button.setText(content);
            } else {
                button.setText(text);
            }
            int textColor = attributeBean.getTextColor();
            // Zero means unset, so the white colour stays.
            if (textColor != 0) {
                button.setTextColor(textColor);
            }
            float textSize = attributeBean.getTextSize();
            // A size of 0 is treated as unset; otherwise the size is scaled for this screen's
            // width, height and density by SetAttributeUtils.sizeTransform.
            if (textSize != 0) {
                button.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
            }
            String gravity = attributeBean.getGravity();
            if (!TextUtils.isEmpty(gravity)) {
                button.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
            }
            button.setPadding(0, 0, 0, 0);
        }
        setView(button, this);

        // The button is returned with no click listener; initListener runs only from the token
        // success callback.
        return button;
    }

    @Override
    public void setChildViewAttribute() {

    }

    @Override
    protected void initListener(View view) {
        // A non-empty target replaces the whole OCR flow: the click just hands the target to
        // executeTarget with sdv.
        final String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeTarget(target, context, sdv);
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is read when the user clicks, not when the view is built.
                    String type = attributeBean.getType();
                    //判断是否设置属性
                    if (TextUtils.isEmpty(type)) {
                        showCardTypeDialog();
                        return;
                    }

                    // Matching ignores case, but the spelling must be exactly as written here; a
                    // non-empty type that matches none of the five does nothing on click.
                    if (TextUtilsOA.equalsIgnoreCase(type, "identityFront")) {
                        openIdCardFrontCamera();
                    } else if (TextUtilsOA.equalsIgnoreCase(type, "identityRear")) {
                        openIdCardBackCamera();
                    } else if (TextUtilsOA.equalsIgnoreCase(type, "bankCard")) {
                        openBankCardCamera();
                    } else if (TextUtilsOA.equalsIgnoreCase(type, "driversLisence")) {
                        openDrivingLicenseCamera();
                    } else if (TextUtilsOA.equalsIgnoreCase(type, "vehicleLicense")) {
                        openVehicleLicenseCamera();
                    }
                }
            });
        }
    }

    private void showCardTypeDialog() {
        // Option indexes 0 to 4 call the same five launchers used by the type switch above, and
        // each then dismisses the dialog; index 5 only dismisses.
        AlertDialogUtils.showSingleChoiceDialog(context, "请选择扫描卡片类型", new String[]{"身份证正面", "身份证反面", "银行卡", "驾驶证", "行驶证", "返回"}, new AlertDialogUtils.CallBack() {
            @Override
            public void onCall(AlertDialog ad, int which) {
                switch (which) {
                    case 0:
                        openIdCardFrontCamera();
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                    case 1:
                        openIdCardBackCamera();
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                    case 2:
                        openBankCardCamera();
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                    case 3:
                        openDrivingLicenseCamera();
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                    case 4:
                        openVehicleLicenseCamera();
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                    case 5:
                        AlertDialogUtils.dismissAlertDialog(ad);
                        break;
                }
            }
        });
    }

    /**
     * CameraActivity saves the photo to the path from FileUtils.getSaveFile. It is started from
     * the last entry in DeleteActivity, so that list must not be empty, and that activity receives
     * the result. Request code 102 is shared by ID front, ID back and bank card; the contentType
     * extra tells them apart in onActivityResult.
     */
    private void openIdCardFrontCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath",FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardFront");
        mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).startActivityForResult(intent, 102);
    }

    private void openIdCardBackCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType", "IDCardBack");
        mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).startActivityForResult(intent, 102);
    }

    private void openBankCardCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType", "bankCard");
        mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).startActivityForResult(intent, 102);
    }

    /**
     * Driving and vehicle licences both use the "general" camera mode, so only their request
     * codes, 103 and 104, tell the two apart when the result returns.
     */
    private void openDrivingLicenseCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).startActivityForResult(intent, 103);
    }

    private void openVehicleLicenseCamera() {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).startActivityForResult(intent, 104);
    }

    /**
     * Requests the SDK token with the API key and secret key from
     * MyApplication.mOaSystemSettingBean. Both callbacks switch to the UI thread through the last
     * DeleteActivity entry before they touch views or show toasts.
     */
    private void initOcrAccessToken() {
        com.baidu.ocr.sdk.OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtils.logI(TAG, "onResult: " + result.toString());
                mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Attaching the listener here is what makes the button work once the token
                        // succeeds.
                        initListener(button);
                    }
                });

            }

            @Override
            public void onError(final OCRError error) {
                error.printStackTrace();
                Log.e(TAG, "onError: " + error.getMessage());
                mMyApplication.DeleteActivity.get(mMyApplication.DeleteActivity.size() - 1).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An error whose message contains "Network error", ignoring case, starts a
                        // new token request right away. Any other error only shows a toast, and
                        // the button then never gets a listener.
                        if (TextUtilsOA.containsIgnoreCase(error.getMessage(), "Network error")) {
                            initOcrAccessToken();
                        } else {
                            Toast.makeText(context, "初始化认证失败,请检查" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }, mMyApplication.getApplicationContext(), MyApplication.mOaSystemSettingBean.getBAIDU_BCE_OCR_API_KEY(), MyApplication.mOaSystemSettingBean.getBAIDU_BCE_OCR_SECRET_KEY());
    }

    /**
     * This and the other lifecycle hooks below are left empty.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        // Returning false leaves the key event for the activity to handle.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回，身份证或银行卡识别
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            // The photo path is not read from data. It is recomputed with FileUtils.getSaveFile,
            // so that call must give the same path the camera was told to write to. An empty
            // contentType skips recognition and shows no dialog.
            String contentType = data.getStringExtra("contentType");
            String filePath = FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                // The progress dialog is opened before the asynchronous call; the recogniser's
                // callbacks close it with the same ONLY_ONE_TIME key.
                ProgressDialogUtil.showPrgressDialog(context, "正在识别信息，请稍候", ProgressDialogUtil.ONLY_ONE_TIME);
                if ("IDCardFront".equals(contentType)) {
                    recognizeIdCard("front", filePath);
                } else if ("IDCardBack".equals(contentType)) {
                    recognizeIdCard("back", filePath);
                } else if ("bankCard".equals(contentType)) {
                    recognizeBankCard2(filePath);
                }
            }
        }
     // 拍照返回，驾驶证识别
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            ProgressDialogUtil.showPrgressDialog(context, "正在识别信息，请稍候", ProgressDialogUtil.ONLY_ONE_TIME);
            String filePath = FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath();
            recognizeDrivingLicense2(filePath);
        }
     // 拍照返回，行驶证识别
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            ProgressDialogUtil.showPrgressDialog(context, "正在识别信息，请稍候", ProgressDialogUtil.ONLY_ONE_TIME);
            String filePath = FileUtils.getSaveFile(mMyApplication.getApplicationContext()).getAbsolutePath();
            recognizeVehicleLicense2(filePath);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * 身份证识别
     *
     * @param idCardSide 身份证正面为 "front"，背面为 "back"
     * @param filePath  图片路径
     */
    private void recognizeIdCard(final String idCardSide, final String filePath) {

        // The request sends the saved photo with the card side, asks the service to detect image
        // rotation, and sets a compression quality of 40.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));

        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);

        // 设置图像压缩质量
        param.setImageQuality(40);

        com.baidu.ocr.sdk.OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                handleIdCardResult(result);
            }

            public void handleIdCardResult(IDCardResult result) {
                // When a getter returns null, its toString throws, the empty catch swallows it,
                // and that cache key keeps whatever an earlier scan stored. For example, a
                // back-side scan has no name, so "name" keeps its old value.
                if (result != null) {
                    // 每个字段单独捕获，某个字段取值失败不影响其他字段
                    try {
                        MyApplication.cacheValue.put("direction", String.valueOf(result.getDirection()));
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("wordsResultNumber", String.valueOf(result.getWordsResultNumber()));
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("address", result.getAddress().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("idNumber", result.getIdNumber().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("birthday", result.getBirthday().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("name", result.getName().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("gender", result.getGender().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("idCardSide", result.getIdCardSide());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("ethnic", result.getEthnic().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("riskType", result.getRiskType());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("imageStatus", result.getImageStatus());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("signDate", result.getSignDate().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("expiryDate", result.getExpiryDate().toString());
                    } catch (Exception e) {
                    }
                    try {
                        MyApplication.cacheValue.put("issueAuthority", result.getIssueAuthority().toString());
                    } catch (Exception e) {
                    }

                    String info = result.getJsonRes(); //识别的返回出
                    LogUtils.logI(TAG, info);
                    // The dialog is closed and the fields are refilled only when the result is
                    // non-null.
                    ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
                    // Pushes the newly cached card values into the form fields whose names match.
                    onResetValue(mMap);
                }
            }

            @Override
            public void onError(OCRError error) {
                ToastUtils.longShow(context, "识别出错" + error.toString());
                LogUtils.logI(TAG, "onError: " + error.getMessage());
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
            }
        });
    }

    /**
     * 银行卡识别
     * @param filePath 图片路径
     */
    private void recognizeBankCard2(final String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        com.baidu.ocr.sdk.OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                handleBankCardResult(result);
            }

            public void handleBankCardResult(BankCardResult result) {
                if (result != null) {
                    // Any card type other than credit or debit keeps this default label.
                    String bankCardType = "不能识别";
                    if (result.getBankCardType() == BankCardResult.BankCardType.Credit) {
                        bankCardType = "信用卡";
                    } else if (result.getBankCardType() == BankCardResult.BankCardType.Debit) {
                        bankCardType = "借记卡";
                    }

                    MyApplication.cacheValue.put("bankCardType", bankCardType);
                    // These values are stored exactly as the SDK returns them, without the
                    // per-field guards used for ID cards.
                    MyApplication.cacheValue.put("bankCardNumber", result.getBankCardNumber());
                    MyApplication.cacheValue.put("bankName", result.getBankName());

                    String info = result.getJsonRes(); //识别的返回出
                    LogUtils.logI(TAG, info);
                    ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
                    onResetValue(mMap);
                }
            }

            @Override
            public void onError(OCRError error) {
                ToastUtils.longShow(context, "识别出错" + error.toString());
                LogUtils.logI("MainActivity", "onError: " + error.getMessage());
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
            }
        });
    }

    /**
     * 驾驶证识别
     * @param filePath 图片传入路径
     */
    private void recognizeDrivingLicense2(final String filePath) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));

        // 设置方向检测
        param.putParam("detect_direction", true);

        com.baidu.ocr.sdk.OCR.getInstance().recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                handleDrivingLicenseResult(result);
            }

            public void handleDrivingLicenseResult(OcrResponseResult result) {
                // The raw JSON goes through the same text parser used for vehicle licences, so
                // only labels listed in that parser's switch reach the cache.
                String info = result.getJsonRes(); //识别的返回出
                LogUtils.logI(TAG, info);
                parseVehicleLicenseText(info);
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
                onResetValue(mMap);
            }

            @Override
            public void onError(OCRError error) {
                ToastUtils.longShow(context, "识别出错" + error.toString());
                LogUtils.logI(TAG, "onError: " + error.getMessage());
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
            }
        });
    }

    /**
     * 行驶证识别
     * @param filePath 图片传入路径
     */
    private void recognizeVehicleLicense2(final String filePath) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));

        com.baidu.ocr.sdk.OCR.getInstance().recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                handleVehicleLicenseResult(result);
            }

            public void handleVehicleLicenseResult(OcrResponseResult result) {
                // The full JSON response is logged before it is parsed.
                String info = result.getJsonRes(); //识别的返回出
                LogUtils.logI(TAG, info);
                // 处理数据
                parseVehicleLicenseText(info);
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
                onResetValue(mMap);
            }

            @Override
            public void onError(OCRError error) {
                ToastUtils.longShow(context, "识别出错" + error.toString());
                LogUtils.logI(TAG, "onError: " + error.getMessage());
                ProgressDialogUtil.closeProgressDialog(ProgressDialogUtil.ONLY_ONE_TIME);
            }
        });
    }

    /**
     * 解析识别结果的 words_result，按字段名存入缓存
     * @param vehicleLicense 识别返回的 json 文本
     */
    private void parseVehicleLicenseText(String vehicleLicense) {
        // 将识别到的结果去头去尾
        vehicleLicense = vehicleLicense.substring(vehicleLicense.indexOf("\"words_result\": {"), vehicleLicense.length() - 2)
                // 去掉 ["words_result":{] 字段
                .replace("\"words_result\": {", "");

        // The text must contain the marker "words_result": { with exactly that spacing. The text
        // is cut from the marker to two characters before the end, and the marker is then removed.
        // For example, {"words_result": {"K": {"words": "V"}, "L": {"words": "W"}}} becomes "K":
        // {"words": "V"}, "L": {"words": "W"}, and splitting on commas gives one entry per field.
        String[] keyValues = vehicleLicense.split(",");
        List<String> keyValuesList = new ArrayList<>();
        for (String keyValue: keyValues) {
            // 去"{"、"words":、"、"}"
            keyValue = keyValue.replaceAll("\\{\"words\":", "").replaceAll("\"", "").replace("}", "");
            keyValuesList.add(keyValue);
            // Splitting on ":" and trimming gives the key K and the value V; only the first two
            // pieces are used.
            String[] strs = keyValue.split(":");
            LogUtils.logI(TAG, "key:" +strs[0].trim() +"   value:" + strs[1].trim());
            // Each recognised document label is stored under an English cache key, and unknown
            // labels are skipped. "address" is the same key the ID card result uses, so the later
            // of the two scans decides its value.
            switch (strs[0].trim()) {
                case "品牌型号" :
                    MyApplication.cacheValue.put("model", strs[1].trim());
                    break;
                case "发证日期" :
                    MyApplication.cacheValue.put("issueDate", strs[1].trim());
                    break;
                case "使用性质" :
                    MyApplication.cacheValue.put("useCharacter", strs[1].trim());
                    break;
                case "发动机号码" :
                    MyApplication.cacheValue.put("engineNo", strs[1].trim());
                    break;
                case "号牌号码" :
                    MyApplication.cacheValue.put("plateNo", strs[1].trim());
                    break;
                case "所有人" :
                    MyApplication.cacheValue.put("owner", strs[1].trim());
                    break;
                case "住址" :
                    MyApplication.cacheValue.put("address", strs[1].trim());
                    break;
                case "注册日期" :
                    MyApplication.cacheValue.put("registerDate", strs[1].trim());
                    break;
                case "车辆识别代号" :
                    MyApplication.cacheValue.put("vin", strs[1].trim());
                    break;
                case "车辆类型" :
                    MyApplication.cacheValue.put("vehicleType", strs[1].trim());
                    break;
                }

        }

    }

    @Override
    public void onResetValue(Map<String, Object> map) {
        // With an empty list, nothing is pushed. This class only adds to cacheValue and never
        // removes from it, so keys left by earlier scans also match here.
        if (!mSaveSubmitDataList.isEmpty()) {

            for (SaveSubmitData mSaveSubmitData : mSaveSubmitDataList) {
                if (MyApplication.cacheValue.containsKey(mSaveSubmitData.GetSubName())) {
                    // The same map is overwritten for each matching field and then passed straight
                    // to that field's parent view, so the receiver must read it during its own
                    // onResetValue call.
                    map.put("resetValue", MyApplication.cacheValue.get(mSaveSubmitData.GetSubName()));
                    map.put("resetValueType", ICallBackTemplate.RESET_VALUE_TYPE.OCR_RESET);
                    map.put("ParentView", mSaveSubmitData.getParentView());
                    map.put("view", mSaveSubmitData.getView());
                    mSaveSubmitData.getParentView().onResetValue(map);
                }
            }
        }
    }

}
