/*
 * Loads images and animated GIFs into Android views, from either a full http URL or a path
 * relative to a document base address that is built once in the constructor. The autoShow
 * overloads fetch a bitmap through Universal Image Loader and then resize the target view to a
 * chosen width while keeping the aspect ratio. The other display methods hand the URL straight to
 * ImageLoader or Glide. For GifImageView, a GifDownloadThread downloads the file in the background
 * and posts its local path to the shared handler, which sets the GIF and starts playback on the
 * thread that built this object. Every method that accepts a relative path prefixes it with the
 * same documentUrl field.
 */
package com.pellaDex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rennonia.view.gifImage.GifImageView;
import com.rennonia.view.gifImage.HttpDownloader;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.net.URLEncoder;

/**
 * 显示图片的方法类，于<code>ImageLoader</code>兼容
 */
public class BitmapShowUtils {

    /**
     * Application instance; it supplies the document address and the screen width used by
     * autoShow.
     */
    private MyApplication app;
    // 文档地址
    private String documentUrl;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * BitmapShowUtils. GifDownloadThread depends on it to move the downloaded path back to that
     * thread before the view is touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message kind sent: the bundle holds the local file path under
            // "path" and obj holds the target view.
            if (msg.what == 1){
                String path = msg.getData().getString("path");
                GifImageView gifView = (GifImageView)msg.obj;
                gifView.setGifResource(path,null,"");
                // Playback starts only after the resource is set from the downloaded file, and is
                // called with the argument -1.
                gifView.play(-1);
            }
        }
    };

    public BitmapShowUtils(Context context) {
        app = (MyApplication) context.getApplicationContext();
        // Relative paths are appended to this value, so a path like img/a.png becomes the
        // DocumentAddress value followed by document/img/a.png.
        documentUrl = app.getString("DocumentAddress") + "document/";
    }

    /**
     * 根据指定的图片路径得到指定目标控件的匹配尺寸显示的图片
     *
     * @param relativePath 图片的路径，确保初始路径不含有"document/"
     * @param targetView 目标控件
     */
    public void autoShow(String relativePath, ImageView targetView){
        // Uses the first element of the application's screen size as the target width, so the
        // image is laid out across that width.
        autoShow(relativePath, targetView, app.getScreenSize()[0] );

    }

    /**
     * 根据指定的图片路径得到指定目标控件的匹配尺寸显示的图片
     *
     * @param relativePath 图片的路径，确保初始路径不含有"document/"
     * @param targetView 目标控件
     * @param targetWidth 目标控件的宽度像素
     */
    public void autoShow(final String relativePath, final ImageView targetView, final int targetWidth){
        //调用ImageLoader对象的loadImage()方法加载图片
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // loadImage does not bind a view, so the sizing and the setImageBitmap call happen in
        // onLoadingComplete. The call returns before the image arrives.
        imageLoader.loadImage(documentUrl + relativePath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // No failure branch changes the view, so it keeps whatever it showed before.
                switch(failReason.getType()) {
                    case IO_ERROR: // 下载错误
                        break;
                    case DECODING_ERROR: // 图片无法显示
                        break;
                    case NETWORK_DENIED: // 网络有问题，无法下载
                        break;
                    case OUT_OF_MEMORY: // 图片太大无法显示
                        break;
                    case UNKNOWN: // 未知的错误
                        break;
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                int bHeight = bitmap.getHeight();
                // Heights are clamped to 4096 before scaling. Example: a 1000x5000 bitmap with
                // targetWidth 1080 gives 1080*4096/1000 = 4423 in integer math. Multiplying first
                // keeps the precision that dividing first would lose.
                final int MAXLIMITEDHEIGHT = 4096;//设置图片最大长度
                bHeight = bHeight > MAXLIMITEDHEIGHT ? MAXLIMITEDHEIGHT: bHeight;
                int bWidth = bitmap.getWidth();
                //新的图片尺寸大小
                int nHeight = targetWidth * bHeight / bWidth;//以宽度为基础放大或缩小图片

                ViewGroup.LayoutParams param = targetView.getLayoutParams();//取控件targetView当前的布局参数
                // A view with no layout params gets WRAP_CONTENT params first, so that there is an
                // object to write the computed size into.
                if(param == null) {
                    targetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    param = targetView.getLayoutParams();
                }
                // The computed size is written into the existing params object instead of a new
                // one being set.
                param.height = nHeight;
                param.width = targetWidth;
                targetView.setImageBitmap(bitmap);//使用新的参数
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 根据指定的图片路径得到指定目标控件的匹配尺寸显示的图片
     *
     * @param relativePath 图片的路径，确保初始路径不含有"document/"
     * @param targetView 目标控件
     */
    public void autoShowUsingGlide(final Context context, String relativePath, final ImageView targetView) {
        //使用Glide加载网络图片
        Glide.with(context).load(documentUrl + relativePath).
                placeholder(R.drawable.ic_default_image).
                error(R.drawable.ic_default_image).
                into(targetView);
    }

    /**
     * 使用ImageLoader和路径来显示图片
     * 根据路径截取出不同的url
     * case1完整的路径：url（包含http）
     * case2部分路径：path（不包含http，处理成完整的路径）
     * @param url
     */
    public void showImageLoaderBitmap(String url, ImageView targetView){
        try{
            // The encoded string is used only for the emptiness and prefix checks; the unencoded
            // url is what gets loaded. URLEncoder leaves letters unchanged, so an "http" or
            // "https" prefix survives. An empty url loads nothing, and a null url throws inside
            // encode and ends in the catch below.
            String encodeUrlStr = URLEncoder.encode(url, "UTF-8");
            if(!TextUtils.isEmpty(encodeUrlStr)){
                // The prefix test is case-sensitive; anything else is treated as relative and
                // prefixed with documentUrl.
                if (encodeUrlStr.startsWith("http")){
                    ImageLoader.getInstance().displayImage(url, targetView);
                }else {
                    ImageLoader.getInstance().displayImage(documentUrl + url, targetView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 使用Glide显示Gif图片
     * 根据路径截取出不同的url
     * case1完整的路径：url（包含http）
     * case2部分路径：path（不包含http，处理成完整的路径）
     * @param url
     * @param targetView
     * @param context
     */
    public void showImageGif(String url, ImageView targetView, Context context){
        try{
            String encodeUrlStr = URLEncoder.encode(url, "UTF-8");
            if(!TextUtils.isEmpty(encodeUrlStr)){
                if (encodeUrlStr.startsWith("http")){
                    // asGif decodes the result as an animation, and DiskCacheStrategy.SOURCE keeps
                    // the original downloaded data in Glide's disk cache.
                    Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(targetView);
                }else {
                    Glide.with(context).load(documentUrl + url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(targetView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 使用ImageLoader加载
     * @param path
     * @param targetView
     */
    public void showImageLoaderBitmap_SD(String path, ImageView targetView){
        try{
            ImageLoader.getInstance().displayImage("file://" + path, targetView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据指定的URL加载GIF图片
     * case1完整的路径：url（包含http）
     * case2部分路径：path（不包含http，处理成完整的路径）
     * @param url
     * @param gifView
     */
    public void showMyImageGif(String url, GifImageView gifView){
        try{
            String encodeUrlStr = URLEncoder.encode(url, "UTF-8");
            if(!TextUtils.isEmpty(encodeUrlStr)){
                if (encodeUrlStr.startsWith("http")){
                    // Each call starts a new thread; the download and the view update finish after
                    // this method returns.
                    GifDownloadThread gifThread = new GifDownloadThread(url, gifView);
                    gifThread.start();
                }else {
                    GifDownloadThread gifThread = new GifDownloadThread(documentUrl + url, gifView);
                    gifThread.start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 通过handler 用gif图片的地址刷新gif图片
     *
     */
    class GifDownloadThread extends Thread{
        /**
         * Address to download, already made absolute by showMyImageGif.
         */
        private String url;
        private GifImageView gifView;
        public GifDownloadThread(String url, GifImageView gifView){
            this.url = url;
            this.gifView = gifView;
        }
        @Override
        public void run() {
            // Runs on the background thread. The returned local path is forwarded unchanged to the
            // handler.
            String path = new HttpDownloader().downloadFiles(url, "rennonia");
            // The view is not updated here: the message carries the path and the view to the
            // handler thread, where handleMessage applies them.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            msg.setData(bundle);
            msg.obj = gifView;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
