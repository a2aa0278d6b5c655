/*
 * Runs the launch screen: it prepares local data and then routes the user to the right first
 * screen. onCreate records screen metrics and queues a message whose handler copies bundled raw
 * databases into the app's databases directory, loads settings, attributes and configured actions
 * from SQLite into static fields of MyApplication, and stores server address strings. Permission
 * checking follows; once it completes, a runnable is posted after one second to show either the
 * introduction screen or the main routing. Main routing chooses guest login or saved-user login
 * from the settings, then opens the configured home page after a silent login succeeds.
 */
package com.cymevo.yd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.bean.SystemActionBean;
import com.rennonia.base.bean.User;
import com.rennonia.base.service.DaemonService;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.MyPhoneStateReceived;
import com.rennonia.base.service.SQLite;
import com.pellaDex.biz.LoginBiz;
import com.pellaDex.control.DevelopOperationActivity;
import com.pellaDex.control.IntroduceActivity;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.IntentUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.pellaDex.utils.VersionTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 启动页:1.绘制软件界面,跳转相应的主界面
 *
 */

public class startActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Checked only on API 23 and above; the ones not yet granted are requested together in one
     * batch with request code 1.
     */
    private String[] PERMISSION = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };// 需要获取的权限数组

    /**
     * Filled in initAfterPermissions from TelephonyManager.getDeviceId and printed to stdout.
     */
    private String deviceId;
    /**
     * Set to the current activity in onCreate and returned by getInstance.
     */
    private static startActivity instance;
    /**
     * Set in onCreate to the app's /data/data/<package>/databases path before the init message is
     * handled; copyDatabaseFromRaw resolves every target file against it.
     */
    public static String DATABASES_DIR; // 数据库存放的目录
    /**
     * copyDatabaseFromRaw compares names against this, ignoring case, to decide when saved login
     * values go into OaUser; the first copy itself takes its name from app.Get_DbName1().
     */
    public static String DATABASE_NAME1 = "_1_red_sir.db"; // 数据库名称
    public static String DATABASE_NAME2 = "_2_red_sir.db"; // 数据库名称
    public static String DATABASE_NAME_3 = "_3_red_sir.db"; // 数据库名称
    public static String DATABASE_NAME3 = "admin_yong_dbname.db"; // 数据库名称
    public static String DATABASE_NAME4 = "_4_red_sir.db"; // 数据库名称
    public static String DATABASE_NAME_BACKSTAGE_AREAS = "backstage_areas.db"; // 数据库名称


    private MyPhoneStateReceived CallBlockReceiver;
    private MyApplication app;

    /**
     * When true, copyDatabaseFromRaw overwrites every database and skips restoring the saved
     * login. Nothing in this class sets it, so files are copied only when they are missing.
     */
    private boolean isCopy = false; // 是否重新创建数据库

//蓝牙
    // 设备的连接状态
    public static final int BLUETOOTH_STATUS_CONNECTED = 0;
    public static final int BLUETOOTH_STATUS_DISCONNECTED = 1;
    /**
     * Static state that other classes can read and write; it starts as disconnected.
     */
    public static int bleConnectionState = BLUETOOTH_STATUS_DISCONNECTED;

    private TelephonyManager telephonyManager;
    private final int retryDelay = 1000;
    private final int timeout = 5000;
    private MyHttpClient httpClient = null;
    private String companyId = "", userName = "", password = "", userId = "", loginType = "";
    private int requestCode = 0;
    private RelativeLayout rootLayout;

    private SQLite db; // 数据库对象
    /**
     * 初始化操作
     *
     */
    Handler uiHandler = new Handler();
    /**
     * Created on the main thread, so its message is handled only after onCreate returns, when app
     * and DATABASES_DIR are already set. The order inside matters: every file is copied before
     * SQLite opens it, and settings are loaded before loadTopBarHeight and the address strings
     * dereference mOaSystemSettingBean.
     */
    Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LogUtils.logI("23333", System.currentTimeMillis());
            // The first database's file name comes from the application object rather than from
            // DATABASE_NAME1.
            copyDatabaseFromRaw(app.Get_DbName1(), R.raw._1_red_sir);

            LogUtils.logI("23333", System.currentTimeMillis());
            copyDatabaseFromRaw(DATABASE_NAME2, R.raw._2_red_sir);

            LogUtils.logI("23333", System.currentTimeMillis());
            copyDatabaseFromRaw(DATABASE_NAME_3, R.raw._3_red_sir);

            LogUtils.logI("23333", System.currentTimeMillis());
            copyDatabaseFromRaw(DATABASE_NAME3, R.raw.admin_yong_dbname);

            LogUtils.logI("23333", System.currentTimeMillis());
            copyDatabaseFromRaw(DATABASE_NAME4, R.raw._4_red_sir);

            LogUtils.logI("23333", System.currentTimeMillis());
            copyDatabaseFromRaw(DATABASE_NAME_BACKSTAGE_AREAS, R.raw.backstage_areas);

            LogUtils.logI("23333", System.currentTimeMillis());

            // Opened only after all copies, so the queries read the bundled files; this instance
            // stays in db and loadUsers reuses it.
            db = new SQLite(getApplicationContext());
            MyApplication.AttributeMap = db.getALLAttribute();
            MyApplication.mOaSystemSettingBean = db.getOaSystemSettingBeanData();
            systemActions = db.getAction();
            // Each configured action is matched by name; only "CallBlocker" has an effect,
            // registering a PHONE_STATE receiver that onDestroy unregisters.
            if (systemActions != null && systemActions.size() > 0) {
                for (int i = 0; i < systemActions.size(); i++) {
                    switch (systemActions.get(i).getActionName()) {
                        case "CallBlocker":
                            CallBlockReceiver = new MyPhoneStateReceived();
                            IntentFilter callFilter = new IntentFilter();
                            callFilter.addAction("android.intent.action.PHONE_STATE");
                            registerReceiver(CallBlockReceiver, callFilter);
                            break;
                        default:
                            break;
                    }
                }
            }

            //顶部标题栏高度
            loadTopBarHeight();

            app.putString("ServiceAddress", "http://" + MyApplication.mOaSystemSettingBean.getServerAddress() + ":" + MyApplication.mOaSystemSettingBean.getDataPort() + "/");
            app.putString("DocumentAddress", "http://" + MyApplication.mOaSystemSettingBean.getServerAddress() + ":" + MyApplication.mOaSystemSettingBean.getDocumentPort() + "/");
            // These keys are reset to empty strings on every launch, before any routing happens.
            app.putString("ServerDomain", "");// 系统域
            app.putString("Title", "");
            app.putString("formName", "");
            app.putString("showType", "");
            app.putString("MenuConds", "");// 菜单传参数
            // Called last, because afterChecking and the routing runnables read the settings
            // loaded above.
            checkPermissions();
        }
    };

    /**
     * 加载高度
     */
    private void loadTopBarHeight(){
        // TopBarForm is split on commas and its third field (index 2) is used as the attribute Id;
        // a value with fewer than three fields throws ArrayIndexOutOfBoundsException.
        String topBarForm=MyApplication.mOaSystemSettingBean.getTopBarForm();
        SQLite db=new SQLite(this);
        AttributeBean attr= AnalyzeAttributeUtils.analyzeAttribute(db.getAttribute("Id",topBarForm.split(",")[2]));
        // An attribute with no width gives a height of 0; otherwise getWH returns a width/height
        // pair and index 1 is stored as the bar height.
        if(!TextUtils.isEmpty(attr.getWidth())) {
            int wh[] = SetAttributeUtils.getInstance(this).getWH(attr);
            MyApplication.topBarHeight=wh[1];
        }else{
            MyApplication.topBarHeight=0;
        }
    }


    /**
     * 拷贝数据库
     *
     */

    private void copyDatabaseFromRaw(String dbname, int rawId) {
        File databaseFile = new File(DATABASES_DIR);
        if (!databaseFile.exists()) { // 目录不存在创建该目录
            databaseFile.mkdirs();
        }

        File desFile = new File(databaseFile, dbname);
        if (isCopy) {
            writeRawResource(dbname, desFile, rawId);
            return;
        }
        // Existing files are left alone, so data written at runtime survives later launches.
        if (!(desFile.exists())) {
            writeRawResource(dbname, desFile, rawId);

            /**
             * 将app用户信息填放数据库
             */
            if (TextUtilsOA.equalsIgnoreCase(dbname, DATABASE_NAME1)) {
                String CompanyId = app.getString("LastCompanyId");
                String user = app.getString("LastUser");
                String password = app.getString("LastPassword");
                String userId = app.getString("LastUserid");

                if (!TextUtils.isEmpty(CompanyId) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userId)) {
                    SQLite db = new SQLite(this);
                    // The query result is only printed.
                    String data = db.getUser("select * from OaUser where state = ?", new String[]{"1"});
                    System.out.println("data========" + data);
                    db.Delete("delete from OaUser  where state=1");
                    String sql = "insert into OaUser (CompanyId,user,password,state,userid)values(?,?,?,?,?)";
                    db.addSQL(sql, new Object[]{CompanyId, user, password, "1", userId});
                }
            }

        }
    }

    /**
     * 拷贝文件
     *
     * @param desc
     * @param rawId
     */
    private void writeRawResource(String desc, File file, int rawId) {
        // Copies the raw resource into the file in 8192-byte chunks. An exception is printed and
        // not rethrown, so the caller carries on with whatever was written. Each stream is closed
        // in its own try so that one failure does not stop the other from closing.
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getResources().openRawResource(rawId);
            byte[] buffer = new byte[8192];
            fileOutputStream = new FileOutputStream(file);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        VersionTool.getVersionName(this); // 版本号

        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);

        instance = this;
        // Must be set before the init message is handled, because every copy builds its path from
        // it.
        DATABASES_DIR = "/data/data/" + getApplication().getPackageName() + "/databases"; // 数据库目录路径
        // The bundle is a placeholder that the handler never reads. Sending a message, instead of
        // calling the code directly, defers the database work until after onCreate finishes,
        // including the app assignment below.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("ok", "ok");// 用哪个key都可以 事前已声明String字符
        msg.setData(data);
        initHandler.sendMessage(msg);
        app = (MyApplication) this.getApplicationContext();
        app.DeleteActivity();
        app.DeleteActivity.add(this);

        //初始化屏幕参数
        initScreenMetrics();

    }

    /**
     * 初始化Display信息
     */
    @SuppressWarnings("deprecation")
    private void initScreenMetrics() {
        // 获取屏幕信息
        WindowManager wm = this.getWindowManager();

        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHight = wm.getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi; // 屏幕密度DPI

        MyApplication.screenWidth = screenWidth;
        // The display height read above is replaced by index 1 of the application helper's size
        // array; only the width comes from the display.
        screenHight = app.getApplicationSize(this)[1];
        MyApplication.screenHeight = screenHight;

        MyApplication.densityDPI = densityDPI;
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when no CallBlocker action was configured.
            unregisterReceiver(CallBlockReceiver);
        } catch (Exception e) {
        }
    }

    // 在获取完权限后的后续初始化操作
    private void initAfterPermissions() {
        // afterChecking only posts delayed runnables, so reading the device id and starting
        // DaemonService both happen before any navigation.
        afterChecking();
        telephonyManager = (TelephonyManager) getWindow().getContext().getSystemService(Service.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        System.out.println("IMIE**************===" + deviceId);
        startDaemonService();
    }

    /*
     * 开启后台服务
     */
    private void startDaemonService() {
        Intent intent = new Intent(getApplicationContext(), DaemonService.class);
        startService(intent);
    }

    /**
     * 获取权限
     */
    private void checkPermissions() {
        // Below API 23, permissions are granted at install time, so initialization continues
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initAfterPermissions();
        } else {
            List<String> needPermissions = new ArrayList<>();
            for (String permission : PERMISSION) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
            int size = needPermissions.size();
            if (size != 0) {
                // Request code 1 matches the case handled in onRequestPermissionsResult.
                requestPermissions(needPermissions.toArray(new String[size]), 1);
            } else {
                // 获取权限
                initAfterPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first entry of grantResults decides the outcome. If it is refused, a
                // toast is shown and the activity stays on the launch screen with no further
                // routing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取权限
                    initAfterPermissions();
                } else {
                    ToastUtils.longShow(this, "抱歉，您必须向本软件授予权限方可正常使用。");
                }
                break;
        }

    }

    public static startActivity getInstance() {
        return instance;
    }

    private SharedPreferences introPrefs;//介绍页偏好
    private SharedPreferences.Editor introPrefsEditor;
    private String introKey;

    private final String logTag = "启动页";

    public void afterChecking() {

        initIntroPrefs();
        // The key includes the version code, so each new version code starts with no intro record;
        // for example version code 12 reads "introduced12".
        boolean introduced = introPrefs.getBoolean(introKey, false);
        // The introduction shows only when HasIntroducePage equals "1" (case ignored) and this
        // version has not recorded it; otherwise the main routing runs after the same one-second
        // delay.
        if (TextUtilsOA.equalsIgnoreCase(MyApplication.mOaSystemSettingBean.getHasIntroducePage(), "1") && !introduced) {// 首次打开软件后才弹
            uiHandler.postDelayed(introRunnable, 1000);
        } else {
            uiHandler.postDelayed(mainRunnable, 1000);
        }
    }

    /**
     * 初始化介绍页sharedPreference相关变量
     */
    private void initIntroPrefs() {
        introPrefs = getSharedPreferences("spIntroduceRecord", Context.MODE_PRIVATE);
        introPrefsEditor = introPrefs.edit();
        introKey = "introduced" + VersionTool.getVersionCode(this);
    }

    /**
     * 跳转后处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //介绍页返回处理
        if (requestCode == 100) {
            // Request code 100 comes from introRunnable. Result code 200 records the intro as
            // seen; any other result stores false, so the intro shows again on the next launch.
            // Routing then runs without delay.
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            boolean introduced = (resultCode == 200 ? true : false);
            introPrefsEditor.putBoolean(introKey, introduced);
            introPrefsEditor.commit();
            uiHandler.post(mainRunnable);
        } else if (requestCode == 1215) {
            // Resetting navigated lets mainRunnable route again after the activity started with
            // request code 1215 returns.
            navigated = false;
            uiHandler.post(mainRunnable);
        }
    }

    /**
     * A missing settings object or login type sends the user to DevelopOperationActivity. An empty
     * or "0" IsForceLogin takes the guest path, and any other value takes the saved-user path.
     */
    private Runnable mainRunnable = new Runnable() {// 主页面

        @Override
        public void run() {
            if (!navigated) {
                if (MyApplication.mOaSystemSettingBean == null) {
                    LogUtils.logE(logTag, "系统表实体空指针");
                    jumpToDevelop();
                    return;
                }

                /**
                 * 获取授权列表
                 * */
                List<User> users = loadUsers();

                // Checked up front because jumpToLogin splits this value and indexes into the
                // result.
                if(TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getLoginType())){
                    LogUtils.logE(logTag, "登录类型空值或空指针");
                    ToastUtils.shortShow(startActivity.this, "登录类型空值或空指针");
                    jumpToDevelop();
                    return;
                }

                //登录逻辑由两点决定:是否强制登录与登录记录
                //优先不强制登录

                if (TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getIsForceLogin()) || TextUtils.equals(MyApplication.mOaSystemSettingBean.getIsForceLogin(), "0")) {
                    loginAsGuest(users, MyApplication.mOaSystemSettingBean);
                }else{
                    loginWithSavedUser(users, MyApplication.mOaSystemSettingBean);
                }
            }
        }
    };

    /**
     * 跳转DevelopOperationActivity
     */
    private void jumpToDevelop(){
        Intent intent = new Intent();
        intent.setClass(startActivity.this, DevelopOperationActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转已有用户
     *
     * @param users            用户列表/本地授权
     * @param mOaSystemSettingBean 系统表
     */
    private void loginWithSavedUser(List<User> users, OaSystemSettingBean mOaSystemSettingBean) {
        // Only the first active user is used. If there is no user, or the user lacks a name,
        // company or password, the login page opens instead.
        if(!users.isEmpty()){
            User user = users.get(0);
            if (TextUtils.isEmpty(user.getUser()) || TextUtils.isEmpty(user.getCompanyId()) || TextUtils.isEmpty(user.getPassword())) {
                jumpToLogin();
                return;
            }

            // On success the configured home page opens. onFail does nothing, so a failed silent
            // login leaves the launch screen showing.
            new LoginBiz(this).silenceLogin(new ICallBack() {
                @Override
                public void onSuccess(TYPE type) {
                    HashMap<String, Object> intentParams = new HashMap<>();
                    // HomePage holds "form,showType", optionally followed by "{^}" and parameters.
                    // For example "Home,1{^}a=b" gives formName "Home", showType "1" and
                    // transferParams "a=b". With three or more parts only the first is used, and a
                    // value without a comma throws at index 1.
                    String homePages[] = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}"), homePage;
                    if (homePages.length == 2) {
                        homePage = homePages[0];
                        intentParams.put("transferParams", homePages[1]);
                    } else {
                        homePage = homePages[0];
                    }

                    intentParams.put("formName", homePage.split(",")[0]);
                    intentParams.put("showType", homePage.split(",")[1]);
                    // "0" marks a non-login destination; jumpToLogin passes "1".
                    intentParams.put("isForceLoginPage", "0");
                    IntentUtils.jumpToWhere(startActivity.this, intentParams);
                }

                @Override
                public void onFail(TYPE type) {

                }
            }, user, true, mOaSystemSettingBean);

        }else {
            jumpToLogin();
        }
    }

    /**
     * 跳转登录页
     */
    private void jumpToLogin() {
        HashMap<String, Object> intentParams = new HashMap<>();
        String loginType;
        // Uses the same "{^}" and comma format as the home page value, and throws the same way if
        // the comma is missing.
        String loginTypes[] = MyApplication.mOaSystemSettingBean.getLoginType().split("\\{\\^\\}");
        if (loginTypes.length == 2) {
            loginType = loginTypes[0];
            intentParams.put("transferParams", loginTypes[1]);
        } else {
            loginType = loginTypes[0];
        }

        intentParams.put("formName", loginType.split(",")[0]);
        intentParams.put("showType", loginType.split(",")[1]);
        intentParams.put("isForceLoginPage", "1");
        IntentUtils.jumpToWhere(this, intentParams);
    }

    /**
     * 登录/注册
     *
     * @param users            用户列表/本地授权
     * @param mOaSystemSettingBean 系统表
     */
    private void loginAsGuest(List<User> users, OaSystemSettingBean mOaSystemSettingBean) {

        // Uses the first active user if one exists; otherwise it builds a user with id "-1", state
        // "1", fixed credentials and the company from settings. Unlike the saved-user path, it
        // passes false to silenceLogin.
        User user = new User();
        if(!users.isEmpty()){
            user = users.get(0);
        }else {
            user.setUserid("-1");
            user.setUser("youke");
            user.setPassword("123");
            user.setCompanyId(mOaSystemSettingBean.getCompanyId());
            user.setState("1");
        }
        new LoginBiz(startActivity.this).silenceLogin(new ICallBack() {
            @Override
            public void onSuccess(TYPE type) {
                HashMap<String, Object> intentParams = new HashMap<>();
                String homePages[] = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}"), homePage;
                if (homePages.length == 2) {
                    homePage = homePages[0];
                    intentParams.put("transferParams", homePages[1]);
                } else {
                    homePage = homePages[0];
                }
                intentParams.put("formName", homePage.split(",")[0]);
                intentParams.put("showType", homePage.split(",")[1]);
                intentParams.put("isForceLoginPage", "0");
                IntentUtils.jumpToWhere(startActivity.this, intentParams);
            }

            @Override
            public void onFail(TYPE type) {

            }
        }, user, false, mOaSystemSettingBean);
    }

    /**
     * 获取授权列表
     *
     * @return 登录授权
     */
    private List<User> loadUsers() {
        // 获取之前的登录记录
        return db.getUserData("select * from OaUser where state = ?", new String[]{"1"});
    }


    /**
     * Both runnables check this flag before navigating, and the 1215 result resets it to false.
     */
    private boolean navigated = false;
    /**
     * Starts IntroduceActivity with request code 100, so its result comes back through
     * onActivityResult.
     */
    private Runnable introRunnable = new Runnable() {// 介绍页

        @Override
        public void run() {
            if (!navigated) {
                Intent intent = new Intent();
                intent.setClass(startActivity.this, IntroduceActivity.class);
                startActivityForResult(intent, 100);
            }
        }
    };

    /**
     * Filled by initHandler from db.getAction(); a null or empty list means no receivers are
     * registered.
     */
    private List<SystemActionBean> systemActions = null;


}
