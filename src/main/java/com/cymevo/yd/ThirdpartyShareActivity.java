/*
 * Shows a bottom-anchored sheet that shares one web page to WeChat (session or timeline), Weibo,
 * QQ or QZone. onCreate registers each SDK with keys from MyApplication.mOaSystemSettingBean, then
 * initViews parses title, description, icon and link from the "transferParams" extra, hides
 * entries that do not match the "shareType" extra and starts loading the icon. A tap on an entry
 * routes through onClick to the matching share method, which reads the parsed fields. Results come
 * back through the onWbShare callbacks for Weibo, onResp for WeChat and QqShareListener for QQ;
 * the Weibo and QQ success paths also notify the "iCallback" entry in
 * MyApplication.WXtempVariable, and every success path closes the screen.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.TextUtilsOA;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdpartyShareActivity extends Activity implements View.OnClickListener, WbShareCallback, IWXAPIEventHandler {
    /**
     * Default for KEY_SHARE_TYPE when the intent carries no value; onCreate stores the value it
     * reads in shareType.
     */
    public static final int SHARE_CLIENT = 1;

    public static final int SHARE_ALL_IN_ONE = 2;
    public static final String KEY_SHARE_TYPE = "key_share_type";
    /**
     * Passed as the scope of the Weibo AuthInfo in onCreate.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    MyApplication application;
    private RelativeLayout wxTimelineLayout;
    private RelativeLayout wxSessionLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout qZoneLayout;
    private IWXAPI wxApi;
    private Tencent tencent;
    private WbShareHandler weiboShareHandler;
    private IUiListener qqListener;
    private int shareType = 1;
    private String title = "";
    private String description = "";
    private String iconUrl = "";
    private String shareUrl = "";
    /**
     * Filled asynchronously by the image loader in initViews; shareToWeixin falls back to the
     * icon8 drawable while it is still null, e.g. when an entry is tapped before loading ends.
     */
    Bitmap thumbnail = null;
    /**
     * Base for the QQ image URL and the icon download, built from the "DocumentAddress" setting
     * plus "document/".
     */
    private String documentBaseUrl = "";
    private String transferParams = "";
    private String shareTypeName = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thirdparty_shareview);
        application = (MyApplication) getApplicationContext();
        documentBaseUrl = application.getString("DocumentAddress") + "document/";
        wxApi = WXAPIFactory.createWXAPI(this,MyApplication.mOaSystemSettingBean.getWX_APP_ID());
        wxApi.registerApp(MyApplication.mOaSystemSettingBean.getWX_APP_ID());
        // Publishes the registered instance in the static MyApplication.wxApi field.
        MyApplication.wxApi = wxApi;

        // tencent starts null on each new instance, so a Tencent object is created in every
        // onCreate.
        if (null == tencent) {
            tencent = Tencent.createInstance(MyApplication.mOaSystemSettingBean.getQQ_APP_ID(), this.getApplicationContext());
        }
        qqListener = new QqShareListener();
        WbSdk.install(this, new AuthInfo(this, MyApplication.mOaSystemSettingBean.getWB_APP_KEY(), MyApplication.mOaSystemSettingBean.getWB_REDIRECT_URL(), SCOPE));
        shareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
        weiboShareHandler.setProgressColor(0xff33b5e5);
        // initViews may call finish() when required fields are missing; the rest of onCreate still
        // runs, since finish() does not return early.
        initViews();

        // Passes the launching intent to the WeChat API, which reports any request or response it
        // carries to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);

        Window window = getWindow();


        // Full width, content height and bottom gravity make the window sit as a sheet along the
        // screen's bottom edge.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result through a new intent; doResultIntent maps it to the
        // onWbShare callbacks.
        weiboShareHandler.doResultIntent(intent, this);
    }

    private void shareWeibo() {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = createTextObject();
        message.mediaObject = createWebpageObject();
        // A text object and a webpage object go into one message; the webpage thumbnail is always
        // icon8, not the downloaded icon.
        weiboShareHandler.shareMessage(message, false);
    }

    private WebpageObject createWebpageObject() {
        WebpageObject object = new WebpageObject();
        object.identify = Utility.generateGUID();
        object.title = title;
        object.description = description;
        object.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon8));
        object.actionUrl = shareUrl;
        object.defaultText = "Webpage 默认文案";
        return object;
    }

    private TextObject createTextObject() {
        TextObject object = new TextObject();
        object.text = description;
        object.title = title;
        object.actionUrl = shareUrl;
        return object;
    }

    private void shareToQq(int flag) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", shareUrl);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("imageUrl", documentBaseUrl + iconUrl);
        // flag 1 (the QQ entry) gives cflag 2, and flag 2 (the QZone entry) gives cflag 1.
        params.putInt("cflag", flag == 1 ? 2 : 1);
        tencent.shareToQQ(this, params, this.qqListener);
    }

    @Override
    public void onWbShareSuccess() {
        // After the toast, the entry stored under "iCallback" is cast to ICallBack and its
        // onSuccess is called directly with PAYFINISH, so that entry must be present.
        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
        ((ICallBack) MyApplication.WXtempVariable.get("iCallback")).onSuccess(ICallBack.TYPE.PAYFINISH);
        finish();
    }

    @Override
    public void onWbShareFail() {
        // Failure and cancel only show a toast and keep the sheet open, so another target can
        // still be picked.
        Toast.makeText(this,
                "分享失败Error Message: ",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(this,
                "取消分享",
                Toast.LENGTH_LONG).show();
    }

    private void shareToWeixin(final int flag) {
        // The share body runs on the UI thread, where the toast and finish() are issued.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Without WeChat installed only a toast appears and the sheet stays open.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(ThirdpartyShareActivity.this,
                            "您还未安装微信应用", Toast.LENGTH_LONG).show();
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;
                    if (thumbnail != null) {
                        msg.setThumbImage(createBitmapThumbnail(thumbnail));
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon8);
                        msg.setThumbImage(createBitmapThumbnail(thumb));
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // The scene comes from onClick: WXSceneSession or WXSceneTimeline.
                    req.scene = flag;
                    wxApi.sendReq(req);
                    // The sheet closes right after sending; an outcome delivered to this activity
                    // goes to onResp.
                    ThirdpartyShareActivity.this.finish();
                }

            }
        });
    }

    /**
     * Scales any bitmap to exactly 99 by 99 pixels with a separate factor per axis, so aspect
     * ratio is not kept: a 198x99 source gets factors 0.5 and 1.0. Filtering is on, which smooths
     * the result.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int THUMB_SIZE = 99;

        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth = THUMB_SIZE;
        int newHeight = THUMB_SIZE;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        // Logs row bytes times height as the byte size of the scaled bitmap.
        Log.i("mBitmap", "size is " + newBitMap.getRowBytes() * newBitMap.getHeight());
        return newBitMap;
    }

    private void initViews() {
        wxTimelineLayout = (RelativeLayout) findViewById(R.id.rl_sharetowx1);
        wxTimelineLayout.setOnClickListener(this);
        wxSessionLayout = (RelativeLayout) findViewById(R.id.rl_sharetowx2);
        wxSessionLayout.setOnClickListener(this);
        weiboLayout = (RelativeLayout) findViewById(R.id.rl_sharetowb);
        weiboLayout.setOnClickListener(this);
        qqLayout = (RelativeLayout) findViewById(R.id.rl_sharetoqq);
        qqLayout.setOnClickListener(this);
        qZoneLayout = (RelativeLayout) findViewById(R.id.rl_sharetoqqf);
        qZoneLayout.setOnClickListener(this);
        // transferParams holds fields separated by "Ψ"; each field is matched against the four key
        // patterns below.
        transferParams = getIntent().getStringExtra("transferParams");
        if (!TextUtils.isEmpty(transferParams)) {
            String temp[] = transferParams.split("Ψ");
            // Each pattern captures everything after its key up to the first double quote or the
            // end of the field; e.g. "title=Hello" yields "Hello". A key may appear anywhere in a
            // field, and a later match overwrites an earlier one, so the last occurrence wins.
            Pattern patternTitle = Pattern.compile("title=([^\"]*)");
            Pattern patternDescribe = Pattern.compile("describe=([^\"]*)");
            Pattern patternIcon = Pattern.compile("icon=([^\"]*)");
            Pattern patternShareUrl = Pattern.compile("share_url=([^\"]*)");
            for (int i = 0; i < temp.length; i++) {
                Matcher matcherT = patternTitle.matcher(temp[i]);
                while (matcherT.find()) {
                    title = matcherT.group(1);
                }
                Matcher matcherD = patternDescribe.matcher(temp[i]);
                while (matcherD.find()) {
                    description = matcherD.group(1);
                }
                Matcher matcherI = patternIcon.matcher(temp[i]);
                while (matcherI.find()) {
                    iconUrl = matcherI.group(1);
                }
                Matcher matcherS = patternShareUrl.matcher(temp[i]);
                while (matcherS.find()) {
                    shareUrl = matcherS.group(1);
                    // The captured link is passed through
                    // TextUtilsOA.shiftCharacterURLCodeToRealSymbol before it is kept.
                    shareUrl = TextUtilsOA.shiftCharacterURLCodeToRealSymbol(shareUrl);
                }
            }
        }
        // "WX" keeps only the two WeChat entries, "WB" only Weibo, and "QQ" keeps QQ and QZone;
        // the comparison ignores case, and an empty or other value shows all five.
        shareTypeName = getIntent().getStringExtra("shareType");
        if (!TextUtils.isEmpty(shareTypeName)) {
            if (TextUtilsOA.equalsIgnoreCase(shareTypeName, "WX")) {
                weiboLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
                qZoneLayout.setVisibility(View.GONE);
            } else if (TextUtilsOA.equalsIgnoreCase(shareTypeName, "WB")) {
                wxTimelineLayout.setVisibility(View.GONE);
                wxSessionLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
                qZoneLayout.setVisibility(View.GONE);
            } else if (TextUtilsOA.equalsIgnoreCase(shareTypeName, "QQ")) {
                wxTimelineLayout.setVisibility(View.GONE);
                wxSessionLayout.setVisibility(View.GONE);
                weiboLayout.setVisibility(View.GONE);
            }
        }
        // Title, description and share link are required; the icon is optional. If any required
        // one is empty a toast is shown and finish() is called, but the icon load below may still
        // start.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(ThirdpartyShareActivity.this, "发起分享失败", Toast.LENGTH_LONG).show();
            finish();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            // The full icon URL is documentBaseUrl plus iconUrl, the same one shareToQq sends as
            // imageUrl.
            ImageLoader.getInstance().loadImage(documentBaseUrl + iconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a completed load sets thumbnail; failure or cancel leaves it null.
                    thumbnail = loadedImage;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity rather than being handled by a child view closes the
        // sheet.
        finish();
        return true;
    }

    /**
     * Looks for a file with the given name in the app's external files directory and reports
     * whether it exists.
     */
    public boolean isBitmapExists(String picName) {
        File externalFilesDir = this.getExternalFilesDir(null);
        File childFile = new File(externalFilesDir, picName);
        return childFile.exists();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        baseResp.getType();

        // Maps the WeChat error code to a toast text: cancel, denied, success, or a catch-all text
        // for any other code; every case then closes the screen. Unlike the Weibo and QQ paths, no
        // callback is notified here.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            default:
                result = "恐怕只有上帝才知道发生了神马";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // rl_sharetowx1 sends to the WeChat session scene and rl_sharetowx2 to the timeline
            // scene.
            case R.id.rl_sharetowx1:
                shareToWeixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.rl_sharetowx2:
                shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.rl_sharetowb:
                shareWeibo();
                break;
            // The QQ entry passes 1 and QZone passes 2; shareToQq turns these into the cflag
            // value.
            case R.id.rl_sharetoqq:
                shareToQq(1);
                break;
            case R.id.rl_sharetoqqf:
                shareToQq(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResultData hands the QQ result to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        // For result codes 10103 and 10104 the data is also passed to Tencent.handleResultData
        // with the same listener.
        if (resultCode == 10103 || resultCode == 10104) {
            Tencent.handleResultData(data, qqListener);
        }
    }

    /**
     * Reports the QQ or QZone share outcome; only onComplete notifies the callback and closes the
     * sheet.
     */
    private class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(ThirdpartyShareActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(ThirdpartyShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();

            ((ICallBack) MyApplication.WXtempVariable.get("iCallback")).onSuccess(ICallBack.TYPE.PAYFINISH);
            ThirdpartyShareActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {

            // The error toast shows the code, message and detail from UiError.
            Toast.makeText(ThirdpartyShareActivity.this, "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail,
                    Toast.LENGTH_LONG).show();
        }
    }
}
