/*
 * Wraps Apache HttpClient GET/POST calls and HttpURLConnection image downloads, and reports each
 * result to a listener registered on the instance, keyed by the request id set in the constructor
 * or Set. Before each request, the URL's server domain is swapped for its resolved IP address. GET
 * requests run on a new Thread, so their listeners are called on that worker thread; POST and
 * image downloads run as AsyncTasks, so their results arrive on the UI thread. An optional
 * LoadingDialog is shared by all requests on one instance. Cancelling it sets the cancelled flag,
 * which mutes every later callback, and shuts down the client of the most recently started
 * request.
 */
package com.rennonia.base.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.rennonia.base.bean.DwonLoadPicBean;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.viewitems.LoadingDialog;
import com.cymevo.yd.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpClient {
    /**
     * Codes for PostData.contentType: POST_FILE selects a multipart body and POST_STRING a
     * form-urlencoded body. Any other value leaves the POST entity without a content type.
     */
    public static final int POST_FILE = 1;
    public static final int POST_STRING = 0;
    // 超时的时间
    private int timeout = 200*100;
    /**
     * Stays "CMNET" unless isNetworkAvailable sees a mobile APN named exactly "cmwap". Once it
     * becomes "CMWAP", every later request on this instance goes through the fixed HTTP proxy, and
     * nothing shown sets it back.
     */
    public String ConnectType = "CMNET";
    // 访问地址
    private String url;
    // 自定义的标识号
    private int requestId = 999;
    /**
     * Created by DisplayDialog and cancelled after a request completes, unless manuallyClosed is
     * true. It is null until DisplayDialog is called, and CancelDialog sets it back to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Called from the background Thread started by MyHttpGetString, not on the UI thread, so an
     * implementation must post any view work itself.
     */
    public GetStringListener mGetStringListener = null;

    public interface GetStringListener {
        public void OnComeBack(int id, String result);

        public void OnComeBackError(int id, String error);
    }

    public GetByteArrayListener mGetByteArrayListener = null;

    public interface GetByteArrayListener {
        public void OnComeBack(int id, byte[] result);

        public void OnComeBackError(int id, String error);
    }

    public PostByteArrayListener mPostByteArrayListener = null;

    public interface PostByteArrayListener {
        public void OnComeBack(int id, String result);

        public void OnComeBackError(int id, String error);
    }

    /**
     * Each request method replaces this with a hook that shuts down its own client, so cancelling
     * the dialog aborts only the most recently started request.
     */
    public MyHttpClientCancle MyHttpClientCanclListener = null;

    public interface MyHttpClientCancle {
        public void IsCancle();
    }

    // 是否取消任务
    private boolean cancelled = false;
    // 是否手动留下了关闭dialg的权限
    private boolean manuallyClosed = false;

    private Context context;

    /**
     * The result of isNetworkAvailable is discarded here. The call still matters because it may
     * switch ConnectType to "CMWAP" as a side effect. The url stays null until Set is called.
     */
    public MyHttpClient(Context context) {
        this.context = context;
        if (!isNetworkAvailable()) {
            return;
        }
    }

    /**
     * Unlike the other constructors, this one does not call isNetworkAvailable, so ConnectType
     * keeps its default unless it is set directly.
     */
    public MyHttpClient(Context context, String url) {
        this.context = context;
        this.url = urlDomainToIp(url);
        System.out.println(url);
    }

    /**
     * urlDomainToIp does a DNS lookup, so building the client can block until the server domain
     * resolves or the lookup fails.
     */
    public MyHttpClient(Context context, String url, int requestId) {
        this.context = context;
        this.url = urlDomainToIp(url);
        this.requestId = requestId;
        if (!isNetworkAvailable()) {
            return;
        }
    }

    public void setOnGetStringListener(GetStringListener listener) {
        this.mGetStringListener = listener;
    }

    public void setOnGetByteArrayListener(GetByteArrayListener listener) {
        this.mGetByteArrayListener = listener;
    }

    public void setOnPostByteArrayListener(PostByteArrayListener listener) {
        this.mPostByteArrayListener = listener;
    }

    public void setOnMyHttpClientCanclListener(MyHttpClientCancle listener) {
        this.MyHttpClientCanclListener = listener;
    }

    /**
     * Changes the target and id for the next request. Each request method reads url and requestId
     * when it starts, so calling this while a request is running can affect which values that
     * request uses.
     */
    public void Set(String url, int requestId) {
        this.url = urlDomainToIp(url);
        this.requestId = requestId;
    }

    /**
     * Replaces any earlier dialog. When the user cancels it, cancelled is set to true and is never
     * cleared in this class. After that, every callback on this instance is suppressed, including
     * requests started later.
     */
    public void DisplayDialog(String message) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.SetDisPlayMessage(message);
        loadingDialog
                .setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
                    @Override
                    public void CancelLoadingDialog() {
                        // The shutdown hook runs after cancelled is set, so the failure that the
                        // closed connection causes in the worker is not reported to the listener.
                        loadingDialog.Cancel();
                        cancelled = true;
                        if (MyHttpClientCanclListener != null) {
                            MyHttpClientCanclListener.IsCancle();
                        }
                        System.out.println("Cancel——Dialog");
                        System.gc();
                    }
                });
    }

    public void SetDialogTitleMessage(String messageTitle) {
        if (loadingDialog != null) {
            loadingDialog.SetDisPlayTitleMessage(messageTitle);
        }
    }

    public void SetDialogMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.SetDisPlayMessage(message);
        }
    }

    public void SetDisPlayMessageLEFT(String n) {
        if (loadingDialog != null) {
            loadingDialog.SetDisPlayMessageLEFT(n);
        }
    }

    /**
     * 是否手动留下了关闭dialg的权限
     *
     * @param close
     *            true，没有自动的关闭dialog权限，false：获得了自动关闭dialog的权限
     */
    public void ManuallyCloseDialog(boolean close) {
        manuallyClosed = close;
    }

    /**
     * 手动取消dialog
     */
    public void CancelDialog() {
        // Clearing the field also keeps the request methods from cancelling the same dialog a
        // second time.
        if (loadingDialog != null) {
            loadingDialog.Cancel();
            loadingDialog = null;
        }
    }

    /**
     * 获得dialog的取消权限 从而不会在做完操作后弹出一个警告提示
     */
    public void SetIsCancel() {
        // Has the same effect on callbacks as a user cancel: all later listener calls on this
        // instance are skipped. Unlike a user cancel, it does not shut down the connection.
        cancelled = true;
    }

    /**
     * 读取web服务器公开信息
     *
     * @param DialogTimeout
     *            读取超时的时间，秒为单位
     */
    public void MyHttpGetString(final int DialogTimeout) {
        // The request id is captured at thread start, so a later Set call does not change the id
        // passed to this request's listener.
        new Thread() {
            public void run() {
                // 请求是否成功
                boolean status = true;
                final int id = MyHttpClient.this.requestId;
                StringBuilder builder = new StringBuilder();
                HttpParams httpParams;
                httpParams = new BasicHttpParams();
                // The proxy is set as the default route parameter, so HttpClient sends the GET
                // through it.
                if (ConnectType.equals("CMWAP")) {
                    HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                    httpParams.setParameter("http.route.default-proxy", proxy);
                }
                // The connect timeout is the fixed 20000 ms field value (200*100). The read
                // timeout comes from the argument in seconds; for example, DialogTimeout 15 gives
                // 15000 ms.
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                // 设置连接超时
                final HttpClient client = new DefaultHttpClient(httpParams);
                HttpConnectionParams.setSoTimeout(httpParams, DialogTimeout * 1000);

                try {
                    // HTTP请求
                    HttpGet get = new HttpGet(url);
                    Log.i("Master", "MyHttpClient>262>" + url);
                    // Installing the hook just before execute means a dialog cancel during the
                    // call shuts down this client's connection manager, which makes execute or the
                    // read fail.
                    setOnMyHttpClientCanclListener(new MyHttpClientCancle() {

                        @Override
                        public void IsCancle() {
                            if (client != null) {
                                client.getConnectionManager().shutdown();
                            }
                        }
                    });
                    // 发送请求，得到应答
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // 取出应答字符串
                        BufferedReader bufReader = new BufferedReader(
                                new InputStreamReader(entity.getContent(),
                                        "UTF-8"), 8192);
                        String line = null;
                        while ((line = bufReader.readLine()) != null) {
                            // readLine drops line terminators, so each line is stored with a
                            // single "\n". A CRLF body therefore comes back with LF endings and
                            // always ends with a trailing newline.
                            builder.append(line + "\n");
                        }
                        bufReader.close();
                    }
                    String re = builder.toString();

                    // A body starting with "<html>" or containing "error connecting" is reported
                    // through OnComeBackError as "connect_error", even when the HTTP exchange
                    // itself succeeded.
                    if (re.startsWith("<html>")) {
                        status = false;
                    }
                    if(re.contains("error connecting")){
                    	status = false;
                    }
                } catch (Exception e) {
                    // 释放网络连接
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                    // An exception releases the connection, reports "connect_error" unless
                    // cancelled, and closes the dialog. It then returns early, so the success path
                    // below is skipped.
                    if (mGetStringListener != null && !cancelled) {
                        mGetStringListener.OnComeBackError(id, "connect_error");
                    }
                    if (loadingDialog != null && !manuallyClosed) {
                        loadingDialog.Cancel();
                    }
                    System.gc();
                    return;
                } catch (Throwable t) {
                    // 释放网络连接
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                    if (mGetStringListener != null && !cancelled) {
                        mGetStringListener.OnComeBackError(id, "connect_error");
                    }
                    if (loadingDialog != null && !manuallyClosed) {
                        loadingDialog.Cancel();
                    }
                    System.gc();
                    // Errors that are not Exceptions get the same cleanup and are then rethrown,
                    // which ends the worker thread with that error.
                    throw t;
                }
                // 释放网络连接
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                // The shutdown happens before the listener call, so the listener runs after the
                // connection has been released. An entity-less response gives an empty string here
                // and is reported as success.
                if (mGetStringListener != null && !cancelled) {
                    if (status) {
                        // 告诉调用程序，已经得到资料
                        mGetStringListener.OnComeBack(id, builder
                                .toString());
                    } else {
                        mGetStringListener.OnComeBackError(id,
                                "connect_error");
                    }
                }
                if (loadingDialog != null && !manuallyClosed) {
                    loadingDialog.Cancel();
                }
                System.gc();
            }
        }.start();
    }

    /**
     * Same flow as MyHttpGetString but buffers the raw body bytes. Cleanup and delivery happen in
     * finally, so the listener runs exactly once on this worker thread unless cancelled is set or
     * the listener is null.
     */
    public void MyHttpGetByteArray(final int DialogTimeout) {
        new Thread() {
            public void run() {
                // 请求是否成功
                boolean status = true;
                final int id = MyHttpClient.this.requestId;
                System.out.println("Url>>>>>>>>>" + url);
                HttpParams httpParams;
                httpParams = new BasicHttpParams();
                if (ConnectType.equals("CMWAP")) {
                    HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                    httpParams.setParameter("http.route.default-proxy", proxy);
                }
                HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
                // 设置连接超时
                final HttpClient client = new DefaultHttpClient(httpParams);
                // 读取连接超时
                HttpConnectionParams.setSoTimeout(httpParams,  DialogTimeout * 1000);

                // HTTP请求
                byte[] responseBody = null;
                try {
                    // The url field has usually been rewritten by the constructor or Set already.
                    // Resolving it again here has no effect once the domain text has been replaced
                    // by the IP.
                    HttpGet get = new HttpGet(urlDomainToIp(url));
                    Log.i("Master", "MyHttpClient>333>" + url);
                    setOnMyHttpClientCanclListener(new MyHttpClientCancle() {

                        @Override
                        public void IsCancle() {
                            if (client != null) {
                                client.getConnectionManager().shutdown();
                            }
                        }
                    });
                    // 发送请求，得到应答
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The logged content length is only informative. The loop reads until end of
                    // stream no matter what length the header declared, and a missing entity
                    // throws here and is reported as an error.
                    long lengthOfFile = entity.getContentLength();
                    System.out.println("length::>>>>>>>>> "+lengthOfFile);
                    InputStream input = entity.getContent();
                    byte data[] = new byte[1024];
                    int total = 0;
                    int count;
                    ByteArrayOutputStream br = new ByteArrayOutputStream();
                    // The body is copied in 1024-byte chunks into an in-memory stream. For
                    // example, 2500 bytes arrive as reads of 1024, 1024 and 452, giving total
                    // 2500.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        br.write(data, 0, count);
                    }
                    System.out.println("receive length>>>>"+total);
                  // closing streams
                    input.close();
                    responseBody = br.toByteArray();
                    br.close();
                } catch (Exception e) {
                	status = false;
                	System.out.println(e.toString());
                } finally {
                    // 释放网络连接
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                    // status is false only when an exception was caught. In that case
                    // OnComeBackError receives "connect_error" and responseBody stays null.
                    if (mGetByteArrayListener != null && !cancelled) {
                    	if (status) {	
    						// 告诉调用程序，已经得到资料
    						System.out.println("================fdfd=fdfd=fdf=df=dfd=fd=fd=fd=");
    						mGetByteArrayListener.OnComeBack(id, responseBody);
    					} else {
    						mGetByteArrayListener.OnComeBackError(id,
    								"connect_error");
    					}
                    }
                    if (loadingDialog != null && !manuallyClosed) {
                        loadingDialog.Cancel();
                    }
                    System.gc();
                }
            }
        }.start();
    }

    /**
     * POST 传送byte数据
     */
    public void MyHttpPostByteArray(byte[] body, int type, int DialogTimeout) {
        // Uses the same PostStringTask as MyHttpPostString, so results arrive through
        // mPostByteArrayListener on the UI thread. type should be POST_STRING or POST_FILE.
        PostStringTask postStringTask = new PostStringTask();
        PostData postData = new PostData();
        postData.setBody(body);
        postData.setContentType(type);
        postData.setTimeout(DialogTimeout);
        postStringTask.execute(postData);
    }

    /**
     * POST 传送String数据
     */
    public void MyHttpPostString(String body, int type, int DialogTimeout) {
        try {
            PostStringTask postStringTask = new PostStringTask();
            PostData postData = new PostData();
            // A null body or an encoding failure is caught below and only printed. In that case no
            // task starts and the listener is never called.
            postData.setBody(body.getBytes("UTF-8"));
            postData.setContentType(type);
            postData.setTimeout(DialogTimeout);
            postStringTask.execute(postData);
        } catch (Exception e) {
            System.out.println("MyHttpClient>>>>String chang byte error!!");

        }
    }

    /**
     * Which branch runs depends on the bean's ImageView: with a view, the image is decoded and
     * shown; without one, the raw bytes are saved to a file.
     */
    public void GetBitmap(DwonLoadPicBean dwonLoadPicBean) {
        CanvasImageTask canvasImageTask = new CanvasImageTask();
        canvasImageTask.execute(dwonLoadPicBean);
    }

    /**
     * Carries the body, content-type code and read timeout in seconds into PostStringTask. A
     * timeout left at 0 gives a socket timeout of 0 ms.
     */
    class PostData {
        byte[] body;
        int contentType;
        int timeout = 0;

        public byte[] getBody() {
            return body;
        }

        public void setBody(byte[] bs) {
            this.body = bs;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    /**
     * Download Image
     * 
     */
    public class CanvasImageTask extends AsyncTask<DwonLoadPicBean, String, Bitmap> {
        private ImageView imageView;
        private String url;

        /**
         * Only the first bean is used. A null bean or null URL returns null without touching the
         * network, and onPostExecute then does nothing.
         */
        protected Bitmap doInBackground(DwonLoadPicBean... dwonLoadPicBean) {
            Bitmap bm = null;
            DwonLoadPicBean mDwonLoadPicBean = dwonLoadPicBean[0];
            ByteArrayOutputStream savebuf = null;
            InputStream isInput = null;
            HttpURLConnection conUrl = null;

            if (mDwonLoadPicBean != null) {
                // The unrewritten URL is kept in the field, so the cache key that onPostExecute
                // stores in MyApplication is the domain form, not the IP form.
                url = mDwonLoadPicBean.getUrl();
                String path = mDwonLoadPicBean.getPath();
                String name = mDwonLoadPicBean.getName();
                String type = mDwonLoadPicBean.getType();
                imageView = mDwonLoadPicBean.getmImageView();
                try {
                    if (url != null) {
                        URL loadUrl = new URL(urlDomainToIp(url));
                        System.out.println("GetBitmap>>>" + url);
                        byte[] by = null;
                        if (ConnectType.equals("CMWAP")) {
                            // 测试CMWAP
                            Proxy mProxy = new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress("10.0.0.172",
                                            80));
                            conUrl = (HttpURLConnection) loadUrl
                                    .openConnection(mProxy);
                        } else {
                            conUrl = (HttpURLConnection) loadUrl
                                    .openConnection();
                        }
                        conUrl.setDoInput(true);
                        conUrl.connect();
                        isInput = conUrl.getInputStream();
                        savebuf = new ByteArrayOutputStream();
                        // 设置缓存的大小
                        byte buf[] = new byte[1024];
                        // 数据起始的位置
                        int offSet = 0;
                        // 读取的字节数量
                        int numRead;
                        // 读取输入流的数据，并将它们存储到缓冲区中
                        while ((numRead = isInput.read(buf, offSet, buf.length)) != -1) {
                            savebuf.write(buf, 0, numRead);
                        }
                        // 返回此输出流的当前内容，其中的数据被转换为字节组
                        by = savebuf.toByteArray();
                        // The first decode has inJustDecodeBounds set, so it only fills outWidth
                        // and outHeight and returns no Bitmap. The second decode then builds a
                        // downsampled image.
                        if (imageView != null) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            bm = BitmapFactory
                                    .decodeByteArray(by, 0, by.length,
                                            opts);
                            // 设置为false时加载bitmap获得Bitmap对象
                            opts.inJustDecodeBounds = false;
                            int my_i = 1;
                            
                            int get_i = 0;
                            // The sample size is the source height divided by 200 and truncated,
                            // with a minimum of 1. For example, height 900 gives 4.5, then 4, so
                            // inSampleSize is 4; height 350 gives 1, so the image decodes at full
                            // size.
                            get_i = (int) (opts.outHeight / 200.0F);
                        
                    		if(get_i<=1){
                    			my_i=1;
                    		}else if(get_i>1){
                    			my_i=get_i;
                    		}
                            System.out.println(">>>>>>>>>>"+ my_i);
                            opts.inSampleSize = my_i;
                            bm = BitmapFactory
                                    .decodeByteArray(by, 0, by.length,
                                            opts);
                            by = null;
                        }else{
                        	// The file name is path, name and type joined as path + name + "." +
                        	// type, so path must already end with a separator. On this branch the
                        	// task returns null, so nothing is shown or cached.
                        	File saveFile = new File(path + name + "." + type);
                            System.out.println(saveFile.getAbsolutePath());
                            FileOutputStream fos = new FileOutputStream(saveFile);
                            try {
                                fos.write(by, 0, by.length);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            bm = null;
                        }
                    }
                } catch (OutOfMemoryError Outex) {
                    // After an out-of-memory error, bm stays null because the bounds-only decode
                    // returned null, so no image is shown.
                    System.out
                            .println("MyHttpClient>CanvasImageTask>>OutOfMemoryError");
                } catch (Exception ex) {
                    bm = null;
                } finally {
                    if (savebuf != null) {
                        try {
                            savebuf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isInput != null) {
                        try {
                            isInput.close();
                        } catch (IOException e) {
                        }
                    }
                    if (conUrl != null)
                        conUrl.disconnect();
                }

            }

            // The streams and the connection are closed in finally on every path before the result
            // is returned.
            return bm;
        }

        /**
         * 该方法运行在UI线程中,可通过该方法对UI进行操作
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. A null bitmap, whether from a failure or from the
            // save-to-file branch, leaves the ImageView unchanged.
            System.out.println("Save OK");
            if (bitmap != null) {
                // The returned bitmap is what is displayed and also what is stored in the
                // application-level cache under the original URL.
                bitmap = MyTools.decodeResource(bitmap, 240, 320);
                System.out.println("==================");
                imageView.setImageBitmap(bitmap);
                ((MyApplication) context
                        .getApplicationContext()).SetDownLoadViewImage(url,
                        bitmap);
            }
            System.gc();
        }
    }

    /**
     * 向URL POST数据，结果通过PostByteArrayListener返回
     * 
     */
    private class PostStringTask extends AsyncTask<PostData, Void, String> {// POST传参数AsyncTask可以直接调用
        // 请求是否成功
        private boolean status = true;
        /**
         * Set from the outer requestId when postRequest starts, so it is the id that was current
         * when this POST began.
         */
        private int requestId = 0;

        @Override
        protected String doInBackground(PostData... params) {
            // ...可变长参数 params是数组
            return postRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        /**
         * Runs on the AsyncTask worker thread and uses the same proxy, timeout and cancel-hook
         * scheme as the GET methods. On a missing entity or an exception, it returns null and
         * clears status.
         */
        protected String postRequest(PostData... params) {
            PostData mPostData = params[0];
            requestId = MyHttpClient.this.requestId;
            int DialogTimeout = mPostData.getTimeout();
            System.out.println("Url>>>>>>>>>" + url);
            HttpParams httpParams;
            httpParams = new BasicHttpParams();
            if (ConnectType.equals("CMWAP")) {
                HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                httpParams.setParameter("http.route.default-proxy", proxy);
            }
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            // 设置连接超时
            final HttpClient client = new DefaultHttpClient(httpParams);

            // 读取连接超时
            HttpConnectionParams.setSoTimeout(httpParams, DialogTimeout * 1000);

            String result = null;
            try {
                HttpPost post = new HttpPost(urlDomainToIp(url));
                setOnMyHttpClientCanclListener(new MyHttpClientCancle() {

                    @Override
                    public void IsCancle() {
                        if (client != null) {
                            client.getConnectionManager().shutdown();
                        }
                    }
                });
                ByteArrayEntity postData = new ByteArrayEntity(
                        mPostData.getBody());
                // The multipart type names the fixed boundary "*****", so a POST_FILE body must
                // already be framed with that boundary.
                if (mPostData.getContentType() == MyHttpClient.POST_STRING) {
                    postData.setContentType("application/x-www-form-urlencoded");
                } else if (mPostData.getContentType() == MyHttpClient.POST_FILE) {
                    postData.setContentType("multipart/form-data;boundary=*****");
                }
                post.setEntity(postData);

                // 发送请求，得到应答
                HttpResponse response = client.execute(post);
                // 取出应答字符串
                HttpEntity entry = response.getEntity();
                // EntityUtils decodes the body with the charset from the response, or its default
                // when no charset is given.
                if (entry != null) {
                    result = EntityUtils.toString(entry);
                } else {
                    status = false;
                }

                postData.clone();

            } catch (Exception e) {
                status = false;
                System.out.println("----0-0-0-0-" + e.toString());
            } finally {
                // 释放网络连接
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                System.gc();
            }
            return result;
        }

        /**
         * Runs on the UI thread. When status is true, result is non-null, because status stays
         * true only when an entity was read.
         */
        protected void deliverResult(String result) {
            super.onPostExecute(result);
            if (mPostByteArrayListener != null && !cancelled) {
                // A successful reply whose HTML contains the title "Runtime Error" is reported as
                // an error with the message "Runtime Error". Any other successful body is passed
                // through unchanged.
                if (status) {
                    // 告诉调用程序，已经得到资料
                    if (result.contains("<title>Runtime Error</title>")) {
                        mPostByteArrayListener.OnComeBackError(requestId,
                                "Runtime Error");
                    } else {
                        mPostByteArrayListener.OnComeBack(requestId, result);
                    }
                } else {
                    mPostByteArrayListener.OnComeBackError(requestId,
                            "connect_error");
                }
            }
            if (loadingDialog != null && !manuallyClosed) {
                loadingDialog.Cancel();
            }
        }
    }

    /**
     * 用来检测网络是否有效，cmwap接入点时把ConnectType设为CMWAP
     * 
     * @return boolean 有网络 “true” 、没有网络 ”false“
     */
    private boolean isNetworkAvailable() {
        // Returns true only for an active network whose type name is "wifi" or "mobile", ignoring
        // case. Any other type, or no active network, returns false. A mobile APN of exactly
        // "cmwap" also switches ConnectType as a side effect.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            String network_type = info.getTypeName();
            System.out.println("NetworkType=" + network_type);
            if (network_type == null) {
                return false;// 没有网络
            }
            network_type = network_type.toLowerCase();
            if (network_type.equals("wifi")) {
                // 存在可用的WIFI
                return true;
            } else if (network_type.equals("mobile")) {
                // 使用的是手机上网
                String APN = info.getExtraInfo();// cmnet为普遍接入点、cmwap为代理接入点

                System.out.println("APN=" + APN);

                // The match is case-sensitive, so an APN reported as "CMWAP" leaves ConnectType as
                // "CMNET".
                if (APN != null && APN.equals("cmwap")) {
                    ConnectType = "CMWAP";
                    return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Reads the "ServerDomain" setting from the application object and replaces that domain in the
     * URL with its resolved address. An empty or null setting, or a failed lookup, returns the URL
     * unchanged.
     */
    public String urlDomainToIp(String urlString){
    	String domainUrl = "";
		String ipAddress = "";
    	domainUrl = ((MyApplication) context
                .getApplicationContext()).getString("ServerDomain");
    	
    	if(!"".equals(domainUrl) && null != domainUrl){
    		try {
    			// The lookup can block on DNS. A RuntimeException thrown by the platform, such as
    			// for network use on the main thread, is caught and leaves the URL unchanged.
    			ipAddress = InetAddress.getByName(domainUrl).getHostAddress();
    			if(!"".equals(ipAddress)){
    				urlString = urlString.replaceAll(domainUrl, ipAddress);
    			}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
    	}
    	return urlString;
    }

}
