/*
 * Embeds a turn-by-turn navigation view in a form. setForm reads a destination latitude and
 * longitude from the transfer parameters and initialises the Baidu navigation engine. After a
 * successful init, it plans a route from the device location to that destination after a delay. A
 * successful route plan creates the guidance view, sizes it to mapHeight and adds it to the form,
 * then later shows a custom layer through customHandler. mapHeight comes either from the form
 * attribute or from a one-shot broadcast, and lifecycle, key and configuration events go to a
 * common navigation module or the BNRouteGuideManager singleton, chosen by useCommonModule.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviCommonModule;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.NaviModuleFactory;
import com.pellaDex.Const;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapNavigationForm extends ParentForm {
    View rootView;

    private int mapHeight;// 传进来的路径规划模板高度
    /**
     * Non-null only while the form waits for the size broadcast; it is set to null once
     * unregistered so onDestroy does not unregister the same receiver a second time, which Android
     * rejects with an IllegalArgumentException.
     */
    private ReoganizeSizeReceiver sizeReceiver;

    // 目的地坐标
    private BNRoutePlanNode destinationNode = null;

    /**
     * Static, so it is shared by every instance; it is set true while the form is built and
     * cleared in onDestroy only on the common-module path when naviModule is non-null.
     */
    public static boolean aBoolean = false;
    public static final String VOID_MODE = "voidMode";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    private BaiduNaviCommonModule naviModule = null;

    /**
     * Chooses which navigation object receives lifecycle calls; nothing in this class assigns it
     * after the declaration, so the BNRouteGuideManager branches are the ones taken.
     */
    private boolean useCommonModule = false;

    /**
     * Written by onAuthResult and read by the Runnable it posts to the UI thread, so the toast
     * shows the latest auth result.
     */
    String authMessage = null;

    private Button wgsButton = null;    //gps经纬度坐标
    private Button gcjButton = null;    //国测局经纬度坐标
    private Button bdmcButton = null;   //百度墨卡托坐标
    private Button mDb06llButton = null;//百度经纬度坐标

    private String naviDataDir = null;

    /**
     * Despite the names, these hold the destination parsed in parseLatLng; launchRoute and message
     * 3 of customHandler pass them as the end node, longitude first. A value of 0 means nothing
     * was parsed.
     */
    private double startLatitude = 0d;
    private double startLongitude = 0d;

    /**
     * Passed to the engine init as the TTS handler; its switch has no cases, so every message it
     * receives is ignored.
     */
    private Handler naviHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            }
        }
    };

    /**
     * 播放开始，结束回调接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    private Handler customHandler = null;

    /**
     * Counts guide-end notifications, but onNaviGuideEnd only raises it from 0 to 1, so it never
     * exceeds 1.
     */
    private int arrivalCount = 0;

    /**
     * Given to the guide view when it is created; onPause, onKeyDown, onBackPressed and onDestroy
     * also call onNaviGuideEnd on it directly.
     */
    private BNRouteGuideManager.OnNavigationListener naviListener = new BNRouteGuideManager.OnNavigationListener() {

        @Override
        public void notifyOtherAction(int actionType, final int arg1, final int arg2, final Object obj) {

            if (actionType == 0) {
                Log.i("navi", "notifyOtherAction actionType = " + actionType + "" + ",导航到达目的地！");
            }
            Log.i("navi", "actionType:" + actionType + "arg1:" + arg1 + "arg2:" + arg2 + "obj:" + obj.toString());
        }

        @Override
        public void onNaviGuideEnd() {

            if (arrivalCount == 0) {

                arrivalCount++;
            }
        }

    };

    @Override
    public View createView(Context parent, Map<String, Object> initDataMap, LinearLayout linearLayout) {
        return super.createView(parent, initDataMap, linearLayout);
    }

    @Override
    protected void setForm() {
        // The four buttons are looked up in this layout; any that is missing stays null and
        // initNaviButtons skips it.
        rootView =
                LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        wgsButton = (Button) rootView.findViewById(R.id.wgsNaviBtn);
        gcjButton = (Button) rootView.findViewById(R.id.gcjNaviBtn);
        bdmcButton = (Button) rootView.findViewById(R.id.bdmcNaviBtn);
        mDb06llButton = (Button) rootView.findViewById(R.id.mDb06llNaviBtn);


        //开启加载动画
        ProgressDialogUtil.showPrgressDialog(context, "导航组件正在部署", Const.ONLY_ONE_TIME);

        BNOuterLogUtil.setLogSwitcher(true);

        // loadDestination must run before initNaviEngine so the coordinates are parsed before
        // the engine init can trigger the delayed route launch.
        loadDestination();
        initNaviButtons();
        // With no mounted external storage the engine is never initialised, so neither the
        // buttons, which check isNaviInited, nor the delayed launch can start a route.
        if (prepareNaviDataDir()) {
            initNaviEngine();
        }
        // Runs after the engine init call, and the height may still arrive later by broadcast;
        // whatever value mapHeight holds when onJumpToNavigator runs becomes the view height.
        initMapHeight();
        markNaviFormActive();
        initTitle();
    }

    /**
     * 从传参中读取目的地经纬度，缺失或为0时关闭进度框并提示
     */
    private void loadDestination() {
        if (!TextUtils.isEmpty(transferParams)) {
            // The value under the "OTHER//" key of the parsed transfer parameters carries the
            // comma-separated latitude and longitude pair.
            parseLatLng((String) AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, transferParams).get("OTHER//"));
            // Either coordinate being zero is enough to warn; the delayed launch in initSuccess
            // makes the same check and then does not start.
            if (startLatitude==0 || startLongitude==0) {
                ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
                Toast.makeText(context, "经纬度有一个或以上为0",Toast.LENGTH_SHORT).show();
            }
        } else {
            ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
            Toast.makeText(context, "经纬度传参为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析形如 latitude=..,longitude=.. 的参数串
     *
     * @param otherParamsStr
     */
    private void parseLatLng(String otherParamsStr) {

        // Example: "latitude=30.5,longitude=114.3" splits into two pieces; the first contains
        // "latitude", so startLatitude becomes 30.5, and the second gives startLongitude 114.3.
        // Key matching ignores case, pieces matching neither key are skipped, and a repeated key
        // keeps its last value. A value that does not parse as a double throws out of setForm.
        if (!TextUtils.isEmpty(otherParamsStr)) {
            String[] data = otherParamsStr.split(",");
            for (String s : data) {
                if (s.toLowerCase().contains(LATITUDE)) {
                    startLatitude = Double.parseDouble(s.split("=")[1]);
                } else if (s.toLowerCase().contains(LONGITUDE)) {
                    startLongitude = Double.parseDouble(s.split("=")[1]);
                }
            }
        }

    }


    private void initMapHeight() {
        /**************************************获取布局的高度************************************/
        if (TextUtils.isEmpty(attributeid)) {
            //注册接收器
            registerSizeReceiver();
        } else {
            // A non-empty attributeid gives the height directly, and no receiver is registered in
            // that case.
            mapHeight = Integer.parseInt(AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context).getHeight());
        }


    }

    private void registerSizeReceiver() {
        /**************************************注册监听接收器************************************/
        sizeReceiver = new MapNavigationForm.ReoganizeSizeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is accepted; ReoganizeSizeReceiver checks it again before it reads the
        // height.
        filter.addAction("actionReoganizeSize");
        context.registerReceiver(sizeReceiver, filter);
    }

    private void markNaviFormActive() {
        aBoolean = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is still registered only if no size broadcast has arrived; the null check
        // keeps it from being unregistered twice.
        if (sizeReceiver != null) {
            context.unregisterReceiver(sizeReceiver);
            sizeReceiver = null;
        }
        naviListener.onNaviGuideEnd();
        ttsListener.playEnd();
        if (useCommonModule) {
            if (naviModule != null) {

                naviModule.onDestroy();
                naviModule = null;
                aBoolean = false;
            }
        } else {
            // Navigation is quit without a confirmation dialog before the guide manager itself is
            // destroyed.
            BNRouteGuideManager.getInstance().forceQuitNaviWithoutDialog();

            BNRouteGuideManager.getInstance().onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls go to the same object that created the guidance view in
        // onJumpToNavigator.
        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onResume();
            }
        } else {
            BNRouteGuideManager.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The local listeners are told that guidance ended whenever the form pauses, before the
        // pause is forwarded.
        naviListener.onNaviGuideEnd();
        ttsListener.playEnd();

        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onPause();
            }
        } else {
            BNRouteGuideManager.getInstance().onPause();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        naviListener.onNaviGuideEnd();
        if (useCommonModule) {
            if (naviModule != null) {
                // The key is forwarded through a params bundle, and the module is read back
                // through "module.ret" in that same bundle; a missing or non-Boolean value ends in
                // the catch block.
                Bundle bundle = new Bundle();
                bundle.putInt("keyCode", keyCode);
                bundle.putParcelable("event", event);
                naviModule.setModuleParams(1, bundle);
                try {
                    ((Boolean) bundle.get("module.ret")).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // True in every path, so every key press is reported as handled, including when no module
        // exists.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onConfigurationChanged(newConfig);
            }
        } else {
            BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onStart();
            }
        } else {
            BNRouteGuideManager.getInstance().onStart();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        naviListener.onNaviGuideEnd();

        ttsListener.playEnd();

        if (useCommonModule) {
            if (naviModule != null) {
                naviModule.onBackPressed(false);
                // Setting naviModule to null makes later lifecycle calls skip the common module.
                naviModule = null;
            }
        } else {
            BNRouteGuideManager.getInstance().onBackPressed(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 为各坐标类型的导航按钮设置点击监听
     */
    private void initNaviButtons() {
        // Each button plans a route with its own coordinate type, and only once the engine reports
        // it is initialised; clicks before that do nothing.
        if (wgsButton != null) {
            wgsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaiduNaviManager.isNaviInited()) {
                        launchRoute(BNRoutePlanNode.CoordinateType.WGS84);
                    }
                }
            });
        }
        if (gcjButton != null) {
            gcjButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaiduNaviManager.isNaviInited()) {
                        launchRoute(BNRoutePlanNode.CoordinateType.GCJ02);
                    }

                }
            });
        }

        if (bdmcButton != null) {
            bdmcButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaiduNaviManager.isNaviInited()) {
                        launchRoute(BNRoutePlanNode.CoordinateType.BD09_MC);
                    }
                }
            });
        }

        if (mDb06llButton != null) {
            mDb06llButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaiduNaviManager.isNaviInited()) {
                        launchRoute(BNRoutePlanNode.CoordinateType.BD09LL);
                    }
                }
            });
        }
    }


    /**
     * 启动路径规划接口（展示路线图和导航引擎）
     *
     * @param coType - 混合模式经纬度数据类型
     */
    private void launchRoute(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode startNode = null;
        BNRoutePlanNode endNode = null;
        // GCJ02, WGS84 and BD09_MC start from fixed coordinates written in their own coordinate
        // system, while BD09LL starts from the device location. In each case the end node is the
        // parsed destination with the same type.
        switch (coType) {
            case GCJ02: {
                startNode = new BNRoutePlanNode(116.30142d, 40.05087d, "", null, coType);
                endNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, coType);
                break;
            }
            case WGS84: {
                startNode = new BNRoutePlanNode(116.300821d, 40.050969d, "", null, coType);
                endNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, coType);
                break;
            }
            case BD09_MC: {
                startNode = new BNRoutePlanNode(12947471d, 4846474d, "", null, coType);
                endNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, coType);
                break;
            }
            case BD09LL: {

                // Location readiness is judged from the upload latitude and longitude getters,
                // which must be non-empty and not the "定位异常" marker. The start node below parses
                // the separate getLongitude and getLatitude values, so a parse failure there is
                // handled on its own path, which also calls onBackPressed.
                if (TextUtils.isEmpty(MyApp.getUploadLatitudeLOC())
                        || TextUtils.equals(MyApp.getUploadLatitudeLOC(),"定位异常")
                        || TextUtils.isEmpty( MyApp.getUploadLongitudeLOC())
                        || TextUtils.equals(MyApp.getUploadLongitudeLOC(),"定位异常")) {
                    ToastUtils.longShow(context, "当前尚未获取到定位,导航启动失败,请稍候重试");
                    onBackPressed();
                    return;
                }
                try {
                    startNode = new BNRoutePlanNode(Double.parseDouble(MyApp.getLongitude()), Double.parseDouble( MyApp.getLatitude()), "", null, coType);
                } catch (Exception e) {
                    ToastUtils.longShow(context, "当前尚未获取到定位,导航启动失败,请稍候重试");
                    onBackPressed();
                    return;
                }
                endNode = new BNRoutePlanNode(startLongitude, startLatitude, "", null, coType);
                break;
            }
            default:
                break;
        }
        // All four handled types set both nodes, and the BD09LL early returns leave before this
        // point. The list order matters: start first, end second.
        if (startNode != null && endNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(startNode);
            list.add(endNode);
            /**
             * 路径规划
             */
            BaiduNaviManager.getInstance().launchNavigator((Activity) context, list, 1, true,
                    new DemoRoutePlanListener(startNode));
        }
    }

    /**
     * 算路成功回调
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode routeNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            routeNode = node;
        }

        @Override
        public void onJumpToNavigator()
        // 算路成功,跳转到导航页面
        {

            // Created before the guide view so the delayed message below has a handler; a later
            // route plan reuses the existing one.
            initCustomHandler();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            }
            View view = null;

            if (useCommonModule) {

                naviModule = NaviModuleFactory.getNaviModuleManager().getNaviCommonModule(0,
                        (Activity) context, 5, naviListener);

                if (naviModule != null) {
                    naviModule.onCreate();
                    view = naviModule.getView();
                }
            } else {
                /**
                 * 获取诱导页面地图展示View
                 */
                view = BNRouteGuideManager.getInstance().onCreate((Activity) context,
                        naviListener);
            }

            if (view != null) {

                // mapHeight is 0 if neither the attribute nor the broadcast has supplied a height
                // yet.
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mapHeight));
                matrix.addView(view);
                //关闭进度框
                ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
            }

            if (customHandler != null)

            {
                // Five seconds after the view appears, message 1 makes customHandler call
                // showDestinationLayer on the main thread.
                customHandler.sendEmptyMessageDelayed(1, 5000);
            }

        }

        @Override
        public void onRoutePlanFailed() {
            // No guidance view is created on this path.
            Toast.makeText(context, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean prepareNaviDataDir() {

        boolean lRet = false;

        // Null when external storage is not mounted, which makes this method return false.
        naviDataDir = getStoragePath();

        if (naviDataDir != null) {

            // This folder name must match the one passed to init in initNaviEngine.
            File f = new File(naviDataDir, "BNSDKSimpleDemo");

            if (!f.exists())

            {
                try {
                    // Only an exception from mkdir makes this method return false; the boolean
                    // that mkdir returns does not affect lRet.
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return lRet;
                }
            }

            lRet = true;
        }

        return lRet;
    }

    /**
     * 初始化百度导航引擎，成功后延时启动导航
     */
    private void initNaviEngine() {
        // The data directory and folder name are the ones prepared by prepareNaviDataDir.
        BaiduNaviManager.getInstance().init((Activity) context, naviDataDir, "BNSDKSimpleDemo", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {

                // Status 0 is treated as a passed key check; any other status appends the message
                // supplied with it.
                if (0 == status) {
                    authMessage = "key校验成功!";
                } else {
                    authMessage = "key校验失败, " + msg;
                }
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, authMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }

            public void initSuccess() {
                Toast.makeText(context, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
                // Settings are applied before the delayed route launch is scheduled, so the
                // planned route uses them.
                applyNaviSettings();
                Handler handler = new Handler();
                // The handler binds to the looper of the thread running initSuccess. After 5 s it
                // plans a BD09LL route from the device location, provided the engine is still
                // initialised and both parsed coordinates are non-zero.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (BaiduNaviManager.isNaviInited() && startLatitude != 0 && startLongitude != 0) {
                            launchRoute(BNRoutePlanNode.CoordinateType.BD09LL);
                        }
                    }
                }, 5000);
            }

            public void initStart() {
                Toast.makeText(context, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
            }

            public void initFailed() {
                Toast.makeText(context, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }
        }

                , null /* mTTSCallback */, naviHandler /* mTTSHandler */, ttsListener /* mTTSPlayStateListener */);

    }

    private void applyNaviSettings() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        // The TTS app id comes from the application-wide settings bean.
        bundle.putString("tts_app_id", MyApplication.mOaSystemSettingBean.getBAIDU_APP_ID_ANDROID());
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    private String getStoragePath() {
        // Only the mounted state counts; read-only media reports MEDIA_MOUNTED_READ_ONLY, so it
        // also yields null.
        boolean sdExsit = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (sdExsit) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }

    }


    public void showToastMsg(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDestinationLayer() {
        List<BNRouteGuideManager.CustomizedLayerItem> customizedLayerItems = new ArrayList<BNRouteGuideManager.CustomizedLayerItem>();

        // Items are replaced only when destinationNode is non-null; showCustomizedLayer(true) runs
        // either way.
        if (destinationNode != null) {
            BNRouteGuideManager.CustomizedLayerItem destinationCustomizedLayerItem = new BNRouteGuideManager.CustomizedLayerItem(
                    destinationNode.getLongitude(),
                    destinationNode.getLatitude(),
                    destinationNode.getCoordinateType(),
                    context.getResources().getDrawable(R.drawable.back),
                    1);
            customizedLayerItems.add(destinationCustomizedLayerItem);

            BNRouteGuideManager.getInstance().setCustomizedLayerItems(customizedLayerItems);

        }

        BNRouteGuideManager.getInstance().showCustomizedLayer(true);
    }

    /**
     * 创建处理自定义图层和目的地变更消息的主线程Handler
     */
    private void initCustomHandler() {
        // One handler per form, bound to the main looper, so every message runs on the UI thread
        // whatever thread sent it.
        if (customHandler == null) {
            customHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {//添加导航图层
                        showDestinationLayer();
                    } else if (msg.what == 2) {//隐藏导航图层
                        BNRouteGuideManager.getInstance().showCustomizedLayer(false);
                    } else if (msg.what == 3)//更改目的地
                    {

                        // Message 3 resets the end node to the parsed coordinates, always as
                        // GCJ02, whatever type was used to plan the route.
                        BNRouteGuideManager.getInstance().resetEndNodeInNavi(new BNRoutePlanNode(
                                startLongitude, startLatitude, "", null, BNRoutePlanNode.CoordinateType.GCJ02));

                    }
                }


            };
        }
    }

    /**
     * Registered by registerSizeReceiver; it handles one matching broadcast and then unregisters
     * itself.
     */
    class ReoganizeSizeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("actionReoganizeSize")) {
                // The height comes from the "keyData" extra, and is 0 if the extra is absent.
                int height = intent.getIntExtra("keyData", 0);
                Log.i("模板高度", "设置高度:" + intent.getIntExtra("keyData", 0));
                mapHeight = height;
                // Unregistering through arg0 and setting the field to null keeps onDestroy from
                // unregistering the receiver again.
                arg0.unregisterReceiver(sizeReceiver);
                sizeReceiver = null;
            }
        }

    }
}
