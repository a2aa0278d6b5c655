/*
 * Fetches form or view rows from the configured data server and runs express-tracking queries,
 * reporting results through callbacks set in the constructor. The first constructor stores a
 * DownloadDataIf and builds the server base address from the application's settings; the second
 * stores a DownLoadDataIF2_0 and prepares the result parser and MD5 signer. The downloadStart
 * overloads fill in defaults and end in the eleven-argument version, which shows a progress
 * dialog, builds GET parameters from the arguments and application state, and passes the parsed
 * rows to downloadIf. downloadKdniaoTrackQuery posts a signed request and passes the raw reply to
 * downloadIf2.
 */
package com.pellaDex.net.asynchttp;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownLoadDataIF2_0;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.results.HttpResultAnalysisUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.MD5;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DownloadFromServerThird extends BaseAsyncHttp {
    /*** log标签 */
    public static final String TAG = "3号接口异步网络请求获取数据工具";

    private MyApplication application;
    private String serverUrl;
    private HttpResultAnalysisUtils analysisUtils;
    /**
     * Static, so each new instance replaces the toast helper that every instance's response
     * handlers use.
     */
    public static ToastUtils tu;

    /**
     * 使用此构造方法初始化后调用downloadStart获取数据
     *
     * @param context    上下文
     * @param downloadIf 回调
     */
    public DownloadFromServerThird(Context context, DownloadDataIf downloadIf) {
        this.context = context;
        this.downloadIf = downloadIf;

        application = (MyApplication) context.getApplicationContext();

        serverUrl = "http://" + MyApplication.mOaSystemSettingBean.getServerAddress() + ":" + MyApplication.mOaSystemSettingBean.getDataPort() + "/";

        tu = new ToastUtils(context);

    }

    public DownloadFromServerThird(Context context, DownLoadDataIF2_0 downloadIf2) {
        this.context = context;
        this.downloadIf2 = downloadIf2;

        application = (MyApplication) context.getApplicationContext();

        analysisUtils = new HttpResultAnalysisUtils();
        md5 = new MD5();

        tu = new ToastUtils(context);
    }

    /**
     * 默认模式获取数据
     *
     * @param formName  表单名称
     * @param condition sql查询条件
     */
    public void downloadStart(String formName, String condition) {
        // Chain of defaults: extra becomes empty, then indistinctSearch empty, then extraParams,
        // startRowNo and rowCount empty in the seven-argument form.
        downloadStart(formName, condition, "");
    }

    /**
     * 默认模式获取数据
     *
     * @param formName  表单名称
     * @param condition sql查询条件
     * @param extra     额外信息
     */
    public void downloadStart(String formName, String condition, String extra) {
        downloadStart(formName, condition, extra, "");
    }

    /**
     * 默认模式获取数据
     *
     * @param formName         表单名称
     * @param condition        sql查询条件
     * @param extra            额外信息
     * @param indistinctSearch 模糊搜索的内容
     */
    public void downloadStart(String formName, String condition, String extra, String indistinctSearch) {
        downloadStart(formName, condition, "", "", "", indistinctSearch, extra);
    }

    /**
     * @param formName   表单名称
     * @param condition  查询条件
     * @param startRowNo 开始行号
     * @param rowCount   行数
     * @param extra      额外参数
     */
    public void downloadStart(String formName, String condition, String startRowNo, String rowCount, String extra) {
        // Uses the logged-in UserID from the application, updateType "all", the loading message
        // and progress type 0; extraParams and indistinctSearch are sent empty.
        downloadStart(formName, application.getString("UserID"), condition, "", startRowNo, rowCount, "", "all", extra, "正在加载...", 0);
    }

    public void downloadStart(String formName, String condition, String extraParams, String startRowNo, String rowCount, String indistinctSearch, String extra) {
        downloadStart(formName, application.getString("UserID"), condition, extraParams, startRowNo, rowCount, indistinctSearch, "all", extra, "正在加载...", 0);
    }

    public void downloadStart(String formName, String condition, String extraParams, String startRowNo, String rowCount, String indistinctSearch, String extra, int progressType) {
        downloadStart(formName, application.getString("UserID"), condition, extraParams, startRowNo, rowCount, indistinctSearch, "all", extra, "正在加载...", progressType);
    }

    /**
     * 开始下载
     *
     * @param formName  表单名称
     * @param userId    需要获取哪个用户的数据
     * @param condition sql查询条件
     * @param extra     额外信息,原样传回回调
     */
    public void downloadStart(final String formName, final String userId, final String condition, final String extraParams, final String startRowNo, final String rowCount, final String indistinctSearch, final String updateType, final String extra, final String message, final int progressType) {
        try {



            // Shown before the parameters are built, so an exception while building them is caught
            // below and the dialog is closed again.
            showPrgressDialog(context, message, progressType);

            RequestParams params = new RequestParams();
            params.put("Company_Id", application.getCompanyId());
            params.put("formName", formName);          //可能是表单名字也可能是视图名称
            params.put("userid", userId);
            params.put("updateType", updateType);
            params.put("startRowNo", startRowNo);
            params.put("rowCount", rowCount);
            params.put("indistinctSearch", indistinctSearch);

            // The map form's center coordinates take priority; when they are empty the uploaded
            // device location is sent instead.
            if (!TextUtils.isEmpty(application.getMapFormCenterLatitude())){
                params.put("interactiveLatitude", application.getMapFormCenterLatitude());
            }else {
                params.put("interactiveLatitude", application.getUploadLatitudeLOC());
            }
            if (!TextUtils.isEmpty(application.getMapFormCenterLongitude())){
                params.put("interactiveLongitude", application.getMapFormCenterLongitude());
            }else {
                params.put("interactiveLongitude", application.getUploadLongitudeLOC());
            }
            params.put("interactiveAreaId", application.getAreaId());


            if (!TextUtils.isEmpty(extraParams)) {
                // extraParams is a list of key=value pairs joined by the literal text %26; for
                // example "type=1%26state=open" adds type and state, each value passed through
                // shiftCharacterURLCodeToRealSymbol.
                String[] temp = extraParams.split("%26");         //  %26:特殊字符 '&'
                for (String s : temp) {
                    String[] kv = s.split("=");
                    // A pair without '=' is sent with an empty value; with more than one '=', only
                    // the text between the first and second is kept.
                    params.put(kv[0], kv.length > 1 ? TextUtilsOA.shiftCharacterURLCodeToRealSymbol(kv[1]) : "");
                }
            }

            // A non-empty condition is decoded and wrapped in single quotes, so a decoded
            // condition x=1 is sent as 'x=1'; a null or empty one is sent as an empty string.
            params.put("condition", (TextUtils.isEmpty(condition) ? "" : "'" + TextUtilsOA.shiftCharacterURLCodeToRealSymbol(condition)
                    + "'"));
            LogUtils.logE("数据获取链接", serverUrl + "getformdata3.aspx?" + params.toString());


            asyncGet(serverUrl + "getformdata3.aspx?", params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                     // Rows come from analysis1 on a fresh HttpResultAnalysisUtils, and the
                     // callback runs before the dialog is closed.
                     List<SaveDatafieldsValue> datas = new HttpResultAnalysisUtils().analysis1(responseString);

                    downloadIf.downloadResponse(datas,extra);
                    closeProgressDialog(progressType);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A timeout is recognised only by the throwable's text containing "Timeout";
                    // the null check covers failures reported without a throwable.
                    if (throwable != null && throwable.toString().contains("Timeout")) {
                        tu.shortShow("网络不佳，数据请求超时");
                        LogUtils.logE(TAG, "网络不佳，数据请求超时");
                    } else {
                        tu.shortShow("数据请求失败" + statusCode);
                        LogUtils.logE(TAG, "数据请求失败" + statusCode + " " + throwable);
                    }

                    // An empty list is still delivered so the caller's callback runs on every
                    // failure, with extra passed back unchanged.
                    List<SaveDatafieldsValue> datas = new ArrayList<SaveDatafieldsValue>();
                    downloadIf.downloadResponse(datas,extra);
                    closeProgressDialog();
                }

            });
        } catch (Exception e) {
            // Any exception while preparing the request is printed and the dialog closed; the
            // callback is not invoked in that case.
            e.printStackTrace();
            closeProgressDialog(progressType);
        }
    }

    /**
     * 快递轨迹即时查询
     * shipperCode:快递公司码
     * logisticCode:物流码
     * extra:附加参数
     * */
    public void downloadKdniaoTrackQuery(String shipperCode, String logisticCode, final String extra, final int progressType) {
        try {

            // The dialog opens before the body is composed; the body is a single-quoted JSON-style
            // object with an empty order code and the given shipper and logistic codes.
            showPrgressDialog(context, "数据正在加载中", progressType);

//第一步 设置Request本体请求文件
            String requestData = "{'OrderCode':'','ShipperCode':'" + shipperCode + "','LogisticCode':'" + logisticCode + "'}";

//第二步 获取请求参数
//         1.商家ID
            String EBusinessID = "YOUR_EBUSINESS_ID";
//		 2.接口类型
            String RequestType = "1002";
//		 3.签名
            String DataSign = md5.encrypt(requestData, "YOUR_APP_KEY", "UTF-8");
            // DataSign is the MD5 of requestData with the app key in UTF-8; together with the
            // business ID, request type 1002 and this data type it forms the POSTed parameters.
            String DataType = "2";
            RequestParams params = new RequestParams();
            params.put("RequestData", requestData);
            params.put("EBusinessID", EBusinessID);
            params.put("RequestType", RequestType);
            params.put("DataSign", DataSign);
            params.put("DataType", DataType);
            String url = "http://api.kdniao.cc/Ebusiness/EbusinessOrderHandle.aspx";
            LogUtils.logE("数据获取链接", url + params.toString());

            asyncPost(url, params, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    // The raw response text is handed over unparsed, with extra returned as given.
                    downloadIf2.downloadResponse(responseString, extra);
                    closeProgressDialog(progressType);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (throwable.toString().contains("Timeout")) {
                        tu.shortShow("网络不佳，数据请求超时");
                        LogUtils.logE(TAG, "网络不佳，数据请求超时");
                    } else {
                        tu.shortShow("数据请求失败" + throwable);
                        LogUtils.logE(TAG, "数据请求失败" + throwable);
                    }

                    // On failure the callback receives this fixed failure text instead of a
                    // response body, so a caller can recognise it by that string.
                    downloadIf2.downloadResponse("数据请求失败", extra);
                    closeProgressDialog(progressType);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog(progressType);
        }
    }

}
