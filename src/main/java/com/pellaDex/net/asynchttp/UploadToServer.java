/*
 * Submits form records and registrations to the configured server as POST requests and reports the
 * server's reply through an UploadDataIf. The constructor stores the context and callback and
 * builds the server base address from the application's settings. The uploadStart overloads choose
 * between a new record and an edit of an existing one; the full version and register then build
 * the same parameters and differ only in endpoint. On success the reply is first scanned by
 * cacheParsedValues, which copies key=value pairs from its brace section into the application's
 * cacheValue map, before the callback runs.
 */
package com.pellaDex.net.asynchttp;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.List;

import org.apache.http.Header;

/**
 * 提交数据工具类
 * 使用异步请求提交数据
 */
public class UploadToServer extends BaseAsyncHttp {
    /*** log标签 */
    public static final String TAG = "异步网络请求提交数据工具";

    /**
     * Static, so constructing another uploader replaces the toast helper used by every instance's
     * handlers.
     */
    public static ToastUtils tu;
    private String serverUrl;
    private MyApplication application;

    public UploadToServer(Context context, UploadDataIf uploadIf) {
        this.context = context;
        this.uploadIf = uploadIf;

        tu = new ToastUtils(context);

        application = (MyApplication) context.getApplicationContext();


        serverUrl = "http://" + MyApplication.mOaSystemSettingBean.getServerAddress() + ":" + MyApplication.mOaSystemSettingBean
                .getDataPort() + "/";
    }

    public void uploadStart(String table, List<String> fieldKeys, List<String> fieldValues) {
        // Without an id value, the record is sent with showType newForm, an empty Id and no extra.
        uploadStart(table, "Id", "", "newForm", fieldKeys, fieldValues, "", "正在提交...", 0);
    }

    /**
     * @param formName    表单名字
     * @param fieldKeys   字段名
     * @param fieldValues 字段对应的值
     * @param extra       扩展字段
     */
    public void uploadStart(String formName, List<String> fieldKeys, List<String> fieldValues, String extra) {
        uploadStart(formName, "Id", "", "newForm", fieldKeys, fieldValues, extra, "正在提交...", 0);
    }

    public void uploadStart(String formName, String idValue, List<String> fieldKeys, List<String>
            fieldValues) {
        // With an id value, showType becomes listModifyForm and the value is sent under the Id
        // key.
        uploadStart(formName, "Id", idValue, "listModifyForm", fieldKeys, fieldValues, "",
                "正在提交...", 0);
    }

    public void uploadStart(String formName, String idValue, List<String> fieldKeys, List<String>
            fieldValues, String extra) {
        uploadStart(formName, "Id", idValue, "listModifyForm", fieldKeys, fieldValues, extra,
                "正在提交...", 0);
    }

    /**
     * 开始上传
     *
     * @param idKey       主键字段
     */
    public void uploadStart(
            String formName,
            String idKey,
            String idValue,
            String showType,
            List<String> fieldKeys,
            List<String> fieldValues,
            final String extra,
            String message, int progressType) {
        try {
            showPrgressDialog(context, message, progressType);

            RequestParams params = new RequestParams();
            params.put("Company_Id", application.getCompanyId());
            params.put("formName", formName);
            // idKey names the parameter that carries the record's primary key, which is Id in
            // every uploadStart overload.
            params.put(idKey, idValue);
            params.put("showType", showType);
            String userId = application.getString("UserID");
            // A null or empty UserID is normalised to an empty string before it is added.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            params.put("userId", userId);


            // fieldKeys and fieldValues are parallel lists matched by index, so fieldValues needs
            // at least as many entries as fieldKeys; keys [name, qty] with values [box, 3] send
            // name=box and qty=3 after decoding.
            for (int i = 0; i < fieldKeys.size(); i++) {
                params.put(fieldKeys.get(i), TextUtilsOA.shiftCharacterURLCodeToRealSymbol
                        (fieldValues.get(i)));
            }

            LogUtils.logE(TAG, serverUrl + "submitData.aspx?" + params.toString());

            // Copied into a local that the anonymous handler can capture; both callbacks close the
            // dialog with it.
            int type = progressType;
            asyncPost(serverUrl + "submitData.aspx?", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Caching runs before the callback, so the callback can already read values
                    // stored from this reply.
                    cacheParsedValues(context, responseString);
                    uploadIf.uploadResponse(responseString, extra);
                    closeProgressDialog(type);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    // Timeouts are recognised only by the throwable's text containing "Timeout".
                    if (throwable.toString().contains("Timeout")) {
                        tu.shortShow("数据请求超时，请重试");
                    } else {
                        tu.shortShow("数据请求失败" + throwable);
                    }
                    // The callback gets whatever body the server sent with the failure, together
                    // with extra, so callers are told about failures too.
                    uploadIf.uploadResponse(responseString, extra);
                    closeProgressDialog(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building the request closes the dialog without calling uploadIf.
            closeProgressDialog(progressType);
        }
    }

    /**
     * 注册方法
     *
     * @param idKey       主键字段
     */
    public void register(
            String formName,
            String idKey,
            String idValue,
            String showType,
            List<String> fieldKeys,
            List<String> fieldValues,
            final String extra,
            String message, int progressType) {
        try {
            showPrgressDialog(context, message, progressType);

            RequestParams params = new RequestParams();
            params.put("Company_Id", application.getCompanyId());
            params.put("formName", formName);
            params.put(idKey, idValue);
            params.put("showType", showType);
            String userId = application.getString("UserID");
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            params.put("userId", userId);


            for (int i = 0; i < fieldKeys.size(); i++) {
                params.put(fieldKeys.get(i), TextUtilsOA.shiftCharacterURLCodeToRealSymbol
                        (fieldValues.get(i)));
            }

            LogUtils.logE(TAG, serverUrl + "userRegister.aspx?" + params.toString());

            int type = progressType;
            // Same steps as the full uploadStart, but the parameters go to the userRegister.aspx
            // endpoint.
            asyncPost(serverUrl + "userRegister.aspx?", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    cacheParsedValues(context, responseString);
                    uploadIf.uploadResponse(responseString, extra);
                    closeProgressDialog(type);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    if (throwable.toString().contains("Timeout")) {
                        tu.shortShow("数据请求超时，请重试");
                    } else {
                        tu.shortShow("数据请求失败" + throwable);
                    }
                    uploadIf.uploadResponse(responseString, extra);
                    closeProgressDialog(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog(progressType);
        }
    }

    /**
     * 缓存解析的数据
     *
     * @param context        上下文
     * @param responseString 响应数据
     */
    private void cacheParsedValues(Context context, String responseString) {
        // start and end are reset before the '[' section; the '{' section reuses what it left
        int start = -1;
        int end = -1;
        String callBackString = "";


        // Takes the text between the last '(' that comes before the first ')' and that ')'.
        if (responseString.contains("(")) {
            for (int i = 0; i < responseString.length(); i++) {
                char c = responseString.charAt(i);
                if ('(' == c) {
                    start = i;
                } else if (')' == c) {
                    end = i;
                    break;
                }
            }
            if (start >= 0 && end > start) {
                callBackString = responseString.substring(start + 1, end);
            }
        }


        String resultData = "";
        // The same scan over square brackets extracts the result section; for "r([1]){Key=V,m=2}"
        // it gives "1".
        if (responseString.contains("[")) {
            start = -1;
            end = -1;
            for (int i = 0; i < responseString.length(); i++) {
                char c = responseString.charAt(i);
                if ('[' == c) {
                    start = i;
                } else if (']' == c) {
                    end = i;
                    break;
                }
            }
            if (start >= 0 && end > start) {
                resultData = responseString.substring(start + 1, end);
            }
        }


        String errerMessage = "";
        // For "r([1]){Key=V,m=2}" the brace scan yields "Key=V,m=2", which caches key mapped to V
        // and m mapped to 2.
        if (responseString.contains("{")) {
            for (int i = 0; i < responseString.length(); i++) {
                char c = responseString.charAt(i);
                if ('{' == c) {
                    start = i;
                } else if ('}' == c) {
                    end = i;
                    break;
                }
            }
            try {
                errerMessage = responseString.substring(start + 1, end);
                String[] split = errerMessage.split(",");
                for (String s : split) {
                    String[] split1 = s.split("=");
                    // Pieces without '=' are skipped; keys are lower-cased, and for a piece with
                    // several '=' only the text before the second is kept as the value.
                    if (split1.length < 2) {
                        continue;
                    }
                    ((MyApplication) context.getApplicationContext()).cacheValue.put(split1[0].toLowerCase(), split1[1]);
                }
            } catch (Exception e) {
                // If the brace indices do not form a valid range, substring throws, the trace is
                // printed and nothing from this section is cached.
                e.printStackTrace();
            }
        }

    }
}
