/*
 * Sends an SMS through an HTTP POST and builds the message text from templates. The constructor
 * reads credentials for the CrSMS group, the ZtSMS group or both from
 * MyApplication.mOaSystemSettingBean into fields. sendSMS adds whichever groups were loaded to the
 * caller's RequestParams, posts them to smsUrl with asyncPost from BaseAsyncHttp, and shows a
 * toast based on the reply. getContent chooses the first non-empty template and stores the
 * SaveDatafieldsValue that formatContent later passes to AnalyzeTransferParamsUtils, so dataFields
 * is only set once getContent has run.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.features.TimeUtil;
import com.pellaDex.net.asynchttp.BaseAsyncHttp;
import com.cymevo.yd.MyApplication;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述:短信发送工具
 */
public class SMSUtils extends BaseAsyncHttp {
    /**
     * Tag used by every LogUtils call in this class, including the ones in the response callbacks.
     */
    private final String logTag = "短信发送工具";
    private Context context;
    private SaveDatafieldsValue dataFields;
    private final String[] paramKeys = new String[]{"mobile", "msg"};
    private List<String> paramKeyList = Arrays.asList(paramKeys);
    /**
     * Only one endpoint is kept. When both groups are configured, loadSettings writes the ZtSMS
     * address last, so requests go there.
     */
    private String smsUrl;
    /**
     * 彩瑞短信用户名
     */
    private String smsName;
    /**
     * 彩瑞短信密码
     */
    private String smsPassword;
    /**
     * 彩瑞短信签名
     */
    private String smsSign;
    /**
     * 彩瑞短信类型
     */
    private String smsType;

    /**
     * 助通短信用户名
     */
    private String smsUsername;
    /**
     * 助通短信生成密钥用时间戳
     */
    private String smsTimestamp;
    /**
     * 助通短信密钥
     */
    private String smsSecret;
    /**
     * 助通短信产品号
     */
    private String smsProductId;
    /**
     * Copied from getZtSMSxh and sent as "xh" with the rest of the ZtSMS group.
     */
    private String smsXh;

    /**
     * Settings are read once, here. An instance that lives on keeps the values it loaded,
     * including the ZtSMS timestamp and the secret built from it.
     */
    public SMSUtils(Context context) {
        this.context = context;
        loadSettings();
    }

    /**
     * 加载短信配置
     */
    private void loadSettings() {
        // Each group has its own try, so an exception while reading CrSMS (for example a null
        // settings bean) does not stop ZtSMS from loading. A group that fails keeps null fields,
        // and sendSMS then skips it.
        try {
            // A group counts as configured only when its username getter returns non-null.
            if (MyApplication.mOaSystemSettingBean.getCrSMSname() != null) {
                smsUrl = MyApplication.mOaSystemSettingBean.getCrSMSaspx();
                smsName = MyApplication.mOaSystemSettingBean.getCrSMSname();
                smsPassword = MyApplication.mOaSystemSettingBean.getCrSMSpwd();
                smsSign = MyApplication.mOaSystemSettingBean.getCrSMSsign();
                smsType = MyApplication.mOaSystemSettingBean.getCrSMStype();
            }
        } catch (Exception ignored) {
        }
        try {
            if (MyApplication.mOaSystemSettingBean.getZtSMSusername() != null) {
                smsUrl = MyApplication.mOaSystemSettingBean.getZtSMSaspx();
                smsUsername = MyApplication.mOaSystemSettingBean.getZtSMSusername();
                //生成时间戳
                smsTimestamp = TimeUtil.getNowTime("yyyyMMddHHmmss");
                //生成密钥 先对助通密码md5加密，再连接时间戳 处理后再md5加密
                String md5PassWord = MD5.getMD5(MyApplication.mOaSystemSettingBean.getZtSMSpassword());
                // secret = MD5(MD5(password) + timestamp). The same smsTimestamp is sent as
                // "tkey", so the two must be produced together; changing one without the other
                // breaks the pair.
                smsSecret = MD5.getMD5(md5PassWord + smsTimestamp);
                smsProductId = MyApplication.mOaSystemSettingBean.getZtSMSproductid();
                smsXh = MyApplication.mOaSystemSettingBean.getZtSMSxh();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 发送手机短信
     */
    public void sendSMS(RequestParams requestParams) {
        try {
            // TextUtils.isEmpty treats null as empty, so a group that was not loaded adds no
            // parameters. If both groups are loaded, both sets go into the same request.
            if (!TextUtils.isEmpty(smsName)) {
                requestParams.put("name", smsName);
                requestParams.put("pwd", smsPassword);
                requestParams.put("sign", smsSign);
                requestParams.put("type", smsType);
            }

            if (!TextUtils.isEmpty(smsUsername)) {
                requestParams.put("username", smsUsername);
                requestParams.put("tkey", smsTimestamp);
                requestParams.put("password", smsSecret);
                requestParams.put("productid", smsProductId);
                requestParams.put("xh", smsXh);
            }
            LogUtils.logE(logTag, smsUrl);
            // The handler runs after the request completes, not within this call. It uses the
            // context kept by the constructor for its toasts.
            asyncPost(smsUrl, requestParams, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    LogUtils.logE(logTag, i + "成功");
                    LogUtils.logE(logTag, s + "成功");

                    // The CrSMS check applies only when ZtSMS is not configured, since smsUrl is
                    // then the CrSMS address: its send counts as successful when the body
                    // contains "成功". With neither group configured, success shows no toast.
                    if (!TextUtils.isEmpty(smsName) && TextUtils.isEmpty(smsUsername)) {
                        if (s.contains("成功")) {
                            ToastUtils.longShow(context, "短信已发送，请注意查收");
                        } else {
                            ToastUtils.longShow(context, "发送失败，请稍后重发");
                        }
                    } else if (!TextUtils.isEmpty(smsUsername)) {
                        // A ZtSMS reply counts as success only when the body starts with "1,". For
                        // example, "1,abc" shows the sent toast, while "0,abc" shows the failure
                        // toast.
                        if (s.startsWith("1,")) {
                            ToastUtils.longShow(context, "短信已发送，请注意查收");
                        } else {
                            ToastUtils.longShow(context, "发送失败，请稍后重发");
                        }
                    }
                }

                // A transport or HTTP failure shows the failure toast whichever provider was used.
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    LogUtils.logE(logTag, i + "失败");
                    LogUtils.logE(logTag, s + "失败");
                    ToastUtils.longShow(context, "发送失败，请稍后重发");
                }


            });

        } catch (Exception e) {
            // Catches errors raised before the request is queued, such as a null requestParams,
            // and reports them as a failed send.
            e.printStackTrace();
            ToastUtils.longShow(context, "发送失败，请稍后重发");
        }
    }

    /**
     * 获取短信内容，依次取第一个非空的模板
     *
     * @return 最终的短信内容
     */
    public String getContent(String moduleContent, String controlContent, String defaultContent, SaveDatafieldsValue saveDatafieldsValue) {
        // Templates are tried in order: module, then control, then default. For example, module ""
        // and control "Code @vcode@" selects the control template. A null defaultContent reached
        // here makes content.split in formatContent throw NullPointerException.
        this.dataFields = saveDatafieldsValue;
        if (!TextUtils.isEmpty(moduleContent)) {
            return formatContent(moduleContent);
        } else if (!TextUtils.isEmpty(controlContent)) {
            return formatContent(controlContent);
        } else {
            return formatContent(defaultContent);
        }
    }

    private String formatContent(String content) {
        StringBuffer returnTemplate = new StringBuffer();
        String[] split = content.split("@");
        for (String item : split) {
            if (TextUtilsOA.equalsIgnoreCase(item, "vcode")) {
                returnTemplate.append(MyApplication.cacheValue.get("vcode"));
            } else if (TextUtilsOA.containsIgnoreCase(item, "fromGlobal_") || (TextUtilsOA.containsIgnoreCase(item, "{") && TextUtilsOA.containsIgnoreCase(item, "}"))) {
                String text = AnalyzeTransferParamsUtils.formatter(context, item, dataFields);
                returnTemplate.append(text);
            } else {
                returnTemplate.append(item);
            }
        }
        return returnTemplate.toString();
    }
}
