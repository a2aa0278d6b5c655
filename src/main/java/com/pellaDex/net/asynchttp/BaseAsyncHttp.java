/*
 * Holds the shared pieces of the app's asynchronous HTTP helpers: GET and POST wrappers over
 * AsyncHttpClient with fixed timeouts, a lazily created progress dialog, and public callback and
 * context fields that subclass constructors fill before issuing requests. Subclasses call
 * showPrgressDialog before a request and closeProgressDialog from their response handlers, and the
 * progress-type constants decide whether a dialog appears at all.
 */
package com.pellaDex.net.asynchttp;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownLoadDataIF2_0;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.utils.MD5;
import com.pellaDex.utils.SystemProgressUtils;

/**
 * 异步网络请求的基类，封装了通用操作
 * 提供了异步请求等方法
 *
 */
public class BaseAsyncHttp {
    /**
     * 进度条工具类
     */
    private SystemProgressUtils progressUtils;
    /**
     * MD5签名工具类
     */
    protected MD5 md5;
    /**
     * 唯一一次
     */
    public static final int ONLY_ONE_TIME = Const.ONLY_ONE_TIME;
    /**
     * 第一次
     */
    public static final int FIRST_TIME = Const.FIRST_TIME;
    /**
     * 执行中
     */
    public static final int INPROGRESS = Const.INPROGRESS;
    /**
     * 最后一次
     */
    public static final int LAST_TIME = Const.LAST_TIME;

    /**
     * 调用者上下文
     */
    public Context context;
    /**
     * 请求服务器回调
     */
    public DownloadDataIf downloadIf;
    /**
     * 请求kdniao回调
     */
    public DownLoadDataIF2_0 downloadIf2;
    /**
     * 提交服务器回调
     */
    public UploadDataIf uploadIf;

    /**
     * 异步网络请求的基本方法，使用Get请求
     * @param url 地址
     * @param params 参数
     * @param responseHandler 响应
     */
    public void asyncGet(String url, RequestParams params, TextHttpResponseHandler
            responseHandler) {
        // A new client is made for every request, so timeout settings are applied per call rather
        // than shared between calls.
        AsyncHttpClient client = new AsyncHttpClient();

        // 20 * 1000 milliseconds gives 20 seconds both for connecting and for waiting on the
        // response.
        client.setConnectTimeout(20 * 1000);
        client.setTimeout(20 * 1000);

        client.get(url, params, responseHandler);
    }

    /**
     * 异步网络请求的基本方法，使用Post请求
     * @param url 地址
     * @param params 参数
     * @param responseHandler 响应
     */
    public void asyncPost(String url, RequestParams params, TextHttpResponseHandler
            responseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();

        client.setConnectTimeout(20 * 1000);
        client.setTimeout(20 * 1000);

        client.post(url, params, responseHandler);
    }

    /**
     * 为了简便操作，封装了一层
     */
    protected void showPrgressDialog(Context context, String message, int progressType) {

        // Only the first or the single request of a series opens the dialog; INPROGRESS and
        // LAST_TIME calls do not open one.
        if (progressType == FIRST_TIME || progressType == ONLY_ONE_TIME) {

            // Created on first use and kept, so later calls go through the same progress utility.
            if (progressUtils == null) {
                progressUtils = new SystemProgressUtils();
            }

            progressUtils.showProgressDialog(context, message);


        }
    }

    /**
     * The type argument is not read: the close is delegated whatever type is passed, and skipped
     * if no progress utility was created yet.
     */
    protected void closeProgressDialog(int progressType) {

            if (progressUtils != null) {
                progressUtils.closeProgressDialog();
            }

    }

    protected void closeProgressDialog() {

            if (progressUtils != null) {
                progressUtils.closeProgressDialog();
            }

    }
}
