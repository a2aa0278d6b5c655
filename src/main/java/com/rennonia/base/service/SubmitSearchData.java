package com.rennonia.base.service;

import android.content.Context;
import android.text.TextUtils;

import com.cymevo.yd.MyApplication;

import java.util.List;

/**
 * Posts one form's values to serverAddress plus submitPage, then reports the reply through the
 * listener.
 */
public class SubmitSearchData {
    private Context context;
    private MyApplication app;
    private MyHttpClient httpClient;
    private String serverAddress;
    private String companyId;
    private String formName;
    private String userId;
    private String showType;
    private List<String> dataList;
    private String submitPage;
    private boolean withDialog = true;// 是否自动打开提交dialog
    private String dialogMessage = "数据提交中,请稍候...";// dialog正文

    public SubmitSearchData(Context context) {
        this.context = context;
        app = (MyApplication) this.context.getApplicationContext();
        // Both values are read once here; SetServer_Address can replace the address before SubMit.
        serverAddress = app.getString("ServiceAddress");
        companyId = app.getString("CompanyId");
    }

    public void SetServer_Address(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void SetWithDialog(boolean withDialog, String dialogMessage) {
        this.withDialog = withDialog;
        this.dialogMessage = dialogMessage;
    }

    public void SetFormParams(String formName, String userId,
                              String submitPage, String showType, List<String> dataList) {
        this.formName = formName;
        this.userId = userId;
        this.showType = showType;
        this.dataList = dataList;
        // A null or empty submitPage falls back to submitData.aspx.
        if (TextUtils.isEmpty(submitPage)) {
            this.submitPage = "submitData.aspx";
        } else {
            this.submitPage = submitPage;
        }
    }

    public void SubMit() {
        httpClient = new MyHttpClient(context);
        if (withDialog) {
            // 开启dialog
            httpClient.DisplayDialog(dialogMessage);
            httpClient
                    .setOnMyHttpClientCanclListener(new MyHttpClient.MyHttpClientCancle() {

                        @Override
                        public void IsCancle() {
                            // 点了取消后
                        }
                    });
        }

        StringBuffer sb = new StringBuffer();
        // 数据库表字段
        sb.append("&Company_Id=");
        sb.append(companyId);
        sb.append("&userid=");
        sb.append(userId);
        sb.append("&formName=");
        sb.append(formName);
        sb.append("&id=");
        // id is always sent empty.
        sb.append("");
        sb.append("&showType=");
        sb.append(showType);
        // 表字段值
        for (int i = 0; i < dataList.size(); i++) {
            sb.append(dataList.get(i));
        }

        final String params = sb.toString();
        System.out.println(params);

        // The address and page are joined directly, so serverAddress must end with "/".
        httpClient.Set(this.serverAddress + submitPage, 0);
        httpClient
                .setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {

                    @Override
                    public void OnComeBackError(int what, String ErrorObj) {


                        // The listener is read when the reply arrives, so one set after SubMit
                        // still receives it.
                        if (mListener != null) {
                            mListener.OnComeBack("GetXmlDataError");
                        }
                    }

                    @Override
                    public void OnComeBack(int what, String comebackStr) {

                        // xml数据接收完毕,调用接口传出去
                        System.out.println(">>>>>>>>>>>" + comebackStr);
                        // Replies starting with Fail, fail or the network-error text become
                        // "GetXmlDataError"; the listener never sees that raw text.
                        if (comebackStr.startsWith("Fail")
                                || comebackStr.startsWith("fail")
                                || comebackStr.startsWith("连接网络出错！！")) {

                            if (mListener != null) {
                                mListener.OnComeBack("GetXmlDataError");
                            }
                        } else {
                            if (mListener != null) {
                                mListener.OnComeBack(comebackStr);
                            }

                        }
                    }
                });
        httpClient.MyHttpPostString(params, MyHttpClient.POST_STRING, 120);

    }

    /**
     * data传送到handler
     */
    public SubmitSearchDataListener mListener = null;// 创建监听

    public void setOnSubmitSearchDataListener(SubmitSearchDataListener listener) {
        this.mListener = listener;
    }

    /*
     * 自定义接口
     */
    public interface SubmitSearchDataListener {
        /**
         * @param xml 返回的数据
         */
        public void OnComeBack(String xml);
    }
}
