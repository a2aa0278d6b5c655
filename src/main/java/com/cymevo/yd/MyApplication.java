package com.cymevo.yd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellaDex.interfaces.SDPExtensionElement;
import com.pellaDex.interfaces.SDPExtensionProvider;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.features.CrashHandler;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.location.AddressBean;
import com.rennonia.base.service.SQLite;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.jivesoftware.smack.provider.ProviderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 全局状态:偏好设置、当前用户、数据库名称、屏幕尺寸、缓存、数据替换器查询与后台服务
 */
public class MyApplication extends Application {

    // 数据库名称(与startActivity拷贝的res/raw文件同名)
    private static final String DB_NAME1 = "_1_red_sir.db"; // 主配置库
    private static final String DB_NAME2 = "_2_red_sir.db"; // 主配置库(交替)
    private static final String DB_NAME_3 = "_3_red_sir.db"; // 自动离线提交队列
    private static final String DB_NAME3 = "admin_yong_dbname.db"; // 手动离线保存
    private static final String DB_NAME4 = "_4_red_sir.db"; // 待提交数据

    /** 后台同步服务(RennoniaService)的类名 */
    private static final String SYNC_SERVICE = "com.rennonia.base.service.RennoniaService";
    private static final String CHANNEL_ID = "app_running";
    private static final int NOTIFICATION_ID = 1;

    // ---------------- 全局静态状态 ----------------
    public static Map<String, String> cacheValue = new HashMap<String, String>();
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDPI;
    public static OaSystemSettingBean mOaSystemSettingBean;
    public static HashMap<String, ArrayList<SaveDatafieldsValue>> fieldsValueForDisplayMap = new HashMap<String, ArrayList<SaveDatafieldsValue>>();
    public static String valueInThisView = "";
    public static boolean isSetNow;
    public static Map<String, Object> WXtempVariable = new HashMap<String, Object>();
    public static IWXAPI wxApi;
    public static int MDnewFormDeep;
    public static Map<String, String> specialValidateMap = new HashMap<String, String>();
    public static TextView titleTV;
    public static int nowBottomPosition;
    public static Context context;
    public static Map<String, Integer> idAndView = new HashMap<String, Integer>();
    public static boolean is_dirver;
    public static int Cus_Bz_Height;
    public static int Cus_Bz_SelectHeight;
    public static boolean drawDone;
    public static boolean isHasAttribute;
    public static boolean isOnGPSSettingActivity;
    public static String mobile = "";
    public static int topBarHeight;
    public static int tabBarHeight;
    public static int tabMenuHeight;
    public static int positionInAdapter;
    public static boolean nowInAllTabActivity;
    public static Map<String, String> AttributeMap = new HashMap<String, String>();
    public static Map<String, String> descriptionMap = new HashMap<String, String>();
    public static int defaultHeight;
    public static String message;
    /** The red packet is still to show in this run; RedPacketManager clears it once shown. */
    public static boolean is_show_redpacket = true;
    public static int selectPosition;
    public static boolean CLOOSEVIEW;

    // ---------------- 实例状态 ----------------
    /** 打开中的Activity栈 */
    public List<Activity> DeleteActivity = new ArrayList<Activity>();
    /** 离线保存的各条记录的照片 */
    public List<Map<String, List<Bitmap>>> offline_Camer_Image_List = new ArrayList<Map<String, List<Bitmap>>>();
    /** 当前记录的照片(字段名 -> 照片) */
    public Map<String, List<Bitmap>> cameraImageMap = new HashMap<String, List<Bitmap>>();
    public List<View> areaSelectViews = new ArrayList<View>();
    /** 各定位方式的最近一次定位("百度" -> 地址), 由 RedLocationManager 写入 */
    public Map<String, AddressBean> mlocationMap = new HashMap<String, AddressBean>();

    private SharedPreferences prefs;

    private String userID;
    private String userName;
    private String companyId;
    private String areaId;
    private String rentID;
    private String latitude;
    private String longitude;
    private String address;
    private String street;
    private String locationType;
    private String uploadLatitudeLOC;
    private String uploadLongitudeLOC;
    private String mapFormCenterLatitude;
    private String mapFormCenterLongitude;
    private Context loginPageContext;

    private boolean colseProject = false;
    private boolean nNotification = false;

    private final List<Bitmap> camerImages = new ArrayList<Bitmap>();
    private final Map<String, Button> buttons = new HashMap<String, Button>();
    private final Map<String, Bitmap> menuIcons = new HashMap<String, Bitmap>();
    private final Map<String, Bitmap> downLoadViewImages = new HashMap<String, Bitmap>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // 异常记录(只装一次,否则它会把自己当作上一个处理器)
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(this);
        }
        // 图片加载器
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // 聊天消息的扩展(XmppConnectionManager收到的消息里读取)
        SDPExtensionElement extension = new SDPExtensionElement();
        ProviderManager.addExtensionProvider(extension.getElementName(), extension.getNamespace(), new SDPExtensionProvider());
    }

    // ---------------- 偏好设置 ----------------

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    // ---------------- 用户 ----------------

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setRentID(String rentID) {
        this.rentID = rentID;
    }

    /**
     * 从通知栏返回:取回保存的登录用户(进程可能已被系统回收),并移除运行提示
     */
    public void ReSetUser() {
        setUserID(getString("UserID"));
        setUserName(getString("UserName"));
        setCompanyId(getString("CompanyId"));
        cancelNotification();
    }

    public void setLoginPageContext(Context loginPageContext) {
        this.loginPageContext = loginPageContext;
    }

    public Context getLoginPageContext() {
        return loginPageContext;
    }

    // ---------------- 数据库 ----------------

    /** 当前信息系统的前缀(如 OA_),各系统的设置以它为前缀保存 */
    public String getIndexType() {
        return getString("IndexType");
    }

    public String Get_DbName1() {
        return DB_NAME1;
    }

    public String Get_DbName2() {
        return DB_NAME2;
    }

    public String Get_DbName_3() {
        return DB_NAME_3;
    }

    public String Get_DbName3() {
        return DB_NAME3;
    }

    public String Get_DbName4() {
        return DB_NAME4;
    }

    /**
     * 当前使用的主配置库:配置更新后保存在 <IndexType>Now_DbName,未更新过时为第一个库
     */
    public String GetNow_DbName() {
        String name = getString(getIndexType() + "Now_DbName");
        if (TextUtils.isEmpty(name)) {
            name = Get_DbName1();
        }
        return name;
    }

    public void deleteDateBase(String dbName) {
        deleteDatabase(dbName);
    }

    // ---------------- 数据替换器(OaReplacer) ----------------
    // BeforeVolue 为保存的值,AfterVolue 为显示的文字;ClassName 为上一级替换器,ClassNum 为上一级的值

    /**
     * @param type 1:保存值 -> 显示文字;0:显示文字 -> 保存值。无对应时原样返回
     */
    public String getdataReplacer(Context context, String name, String value, int type) {
        if (TextUtils.isEmpty(name) || value == null) {
            return value;
        }
        String result;
        if (type == 1) {
            result = new SQLite(context).getdataReplacer("select * from OaReplacer where name = ? and BeforeVolue = ?",
                    new String[]{name, value}, "AfterVolue");
        } else {
            result = new SQLite(context).getdataReplacer("select * from OaReplacer where name = ? and AfterVolue = ?",
                    new String[]{name, value}, "BeforeVolue");
        }
        return TextUtils.isEmpty(result) ? value : result;
    }

    /** 替换器的全部显示文字 */
    public List<String> GetdataSource(Context context, String name) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ?",
                new String[]{nonNull(name)}, "AfterVolue");
    }

    /** 上一级取值为 classNum 时的显示文字 */
    public List<String> GetdataSource(Context context, String name, String classNum) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ? and ClassNum = ?",
                new String[]{nonNull(name), nonNull(classNum)}, "AfterVolue");
    }

    /** 某表单某条记录的替换器,上一级取值为 classNum 时的显示文字 */
    public List<String> GetdataSource(Context context, String name, String classNum, String id, String formName) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ? and ClassNum = ? and Id = ? and FormName = ?",
                new String[]{nonNull(name), nonNull(classNum), nonNull(id), nonNull(formName)}, "AfterVolue");
    }

    public List<String> getReplaceList(Context context, String name) {
        return GetdataSource(context, name);
    }

    /** 上一级替换器的名称,空表示不联动 */
    public String ReplacerClass(Context context, String name) {
        return new SQLite(context).GetClassName("select * from OaReplacer where name = ?",
                new String[]{nonNull(name)}, "ClassName");
    }

    public String ReplacerClass(Context context, String name, String formName) {
        return new SQLite(context).GetClassName("select * from OaReplacer where name = ? and FormName = ?",
                new String[]{nonNull(name), nonNull(formName)}, "ClassName");
    }

    public String ReplacerClass(Context context, String name, String id, String formName) {
        return new SQLite(context).GetClassName("select * from OaReplacer where name = ? and Id = ? and FormName = ?",
                new String[]{nonNull(name), nonNull(id), nonNull(formName)}, "ClassName");
    }

    public List<String> GetReplacement(Context context, String name, String formName) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ? and FormName = ?",
                new String[]{nonNull(name), nonNull(formName)}, "AfterVolue");
    }

    public List<String> GetReplacement(Context context, String name, String id, String formName) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ? and Id = ? and FormName = ?",
                new String[]{nonNull(name), nonNull(id), nonNull(formName)}, "AfterVolue");
    }

    /** 替换器各行 columnName 列的值(空值不计) */
    public List<String> GetReplacement2(Context context, String name, String columnName) {
        return new SQLite(context).getdataSource("select * from OaReplacer where name = ?",
                new String[]{nonNull(name)}, columnName);
    }

    /** 表单标题 */
    public String QueryTheTitle(Context context, String formName) {
        return new SQLite(context).FindFieldValue("select * from OaDefineForm where formName = ?",
                new String[]{nonNull(formName)}, "title");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---------------- 记录 ----------------

    /**
     * tag 为空时是已读记录(文件 <IndexType><UserID>.txt):onlyCheck 为 true 只返回是否已读,否则记为已读。
     * tag 不为空时把 record 加上时间追加到 <tag>.txt。文件都在存储卡 redyd 目录下。
     */
    public synchronized Boolean SaveRecord(String record, boolean onlyCheck, String tag) {
        String sdcard = MyTools.GetSdcardPath();
        if (sdcard == null || record == null) {
            return false;
        }
        File dir = new File(sdcard + "/redyd");
        boolean readRecord = TextUtils.isEmpty(tag);
        File file = new File(dir, (readRecord ? getIndexType() + nonNull(getUserID()) : tag) + ".txt");
        try {
            if (readRecord) {
                boolean found = false;
                byte[] data = MyTools.GetFileData(file.getAbsolutePath());
                if (data != null) {
                    for (String line : new String(data, "UTF-8").split("\n")) {
                        if (line.equals(record)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (onlyCheck || found) {
                    return found;
                }
            } else if (onlyCheck) {
                return file.exists();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileWriter writer = new FileWriter(file, true);
            try {
                if (readRecord) {
                    writer.write(record + "\n");
                } else {
                    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                            + " " + record + "\n");
                }
            } finally {
                writer.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------- 屏幕 ----------------

    /** 屏幕宽高 */
    public int[] getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** 应用可用的宽高(高度除去状态栏) */
    public int[] getApplicationSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int statusBarHeight = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return new int[]{dm.widthPixels, dm.heightPixels - statusBarHeight};
    }

    public int getVerCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    // ---------------- Activity 栈 ----------------

    /** 关闭栈中全部Activity */
    public void DeleteActivity() {
        for (Activity activity : new ArrayList<Activity>(DeleteActivity)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        DeleteActivity.clear();
    }

    public boolean IsColseProject() {
        return colseProject;
    }

    public void SetColseProject(boolean colseProject) {
        this.colseProject = colseProject;
    }

    /** 退出程序确认框 */
    public void MyCloseProjectDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage("确定退出程序吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SetColseProject(true);
                        ColseSerivce();
                        cancelNotification();
                        DeleteActivity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // ---------------- 后台服务与通知 ----------------

    /** 开启后台同步服务 */
    public void OpenService() {
        startService(new Intent().setClassName(getPackageName(), SYNC_SERVICE));
    }

    /** 关闭后台同步服务 */
    public void ColseSerivce() {
        stopService(new Intent().setClassName(getPackageName(), SYNC_SERVICE));
    }

    /** 程序转入后台时的运行提示,点击打开 cls */
    public void showNotification(String title, String ticker, String text, Class<?> cls) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, flags);
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_more;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        nNotification = true;
    }

    /** 运行提示是否在通知栏 */
    public boolean getNnotification() {
        return nNotification;
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        nNotification = false;
    }

    // ---------------- 照片 ----------------

    public List<Bitmap> GetCamer_Iamge() {
        return camerImages;
    }

    public void SetCamer_Iamge(Bitmap bitmap) {
        camerImages.add(bitmap);
    }

    public void DelelCamer_Iamge(int index) {
        if (index >= 0 && index < camerImages.size()) {
            camerImages.remove(index);
        }
    }

    public void ReStarCamer_Iamge() {
        camerImages.clear();
    }

    // ---------------- 控件与图片缓存 ----------------

    public void SetButton(String key, Button button) {
        buttons.put(key, button);
    }

    public Button GetButton(String key) {
        return buttons.get(key);
    }

    public void ReSetButton() {
        buttons.clear();
    }

    public boolean HasMenuIcon() {
        return !menuIcons.isEmpty();
    }

    public Bitmap GetMenuIcon(String name) {
        return menuIcons.get(name);
    }

    public void SetMenuIcon(String name, Bitmap bitmap) {
        menuIcons.put(name, bitmap);
    }

    public void DeleteMenuIcon() {
        menuIcons.clear();
    }

    public Bitmap GetDownLoadViewImage(String url) {
        return downLoadViewImages.get(url);
    }

    public void SetDownLoadViewImage(String url, Bitmap bitmap) {
        downLoadViewImages.put(url, bitmap);
    }

    /** assets 中的图片,没有时为null */
    public Bitmap getAssetsBitmap(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            InputStream in = getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** assets 中的文本(UTF-8),没有时为null */
    public String getAssetsString(String name) {
        try {
            InputStream in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------- 位置 ----------------

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getUploadLatitudeLOC() {
        return uploadLatitudeLOC;
    }

    public void setUploadLatitudeLOC(String uploadLatitudeLOC) {
        this.uploadLatitudeLOC = uploadLatitudeLOC;
    }

    public String getUploadLongitudeLOC() {
        return uploadLongitudeLOC;
    }

    public void setUploadLongitudeLOC(String uploadLongitudeLOC) {
        this.uploadLongitudeLOC = uploadLongitudeLOC;
    }

    public String getMapFormCenterLatitude() {
        return mapFormCenterLatitude;
    }

    public void setMapFormCenterLatitude(String mapFormCenterLatitude) {
        this.mapFormCenterLatitude = mapFormCenterLatitude;
    }

    public String getMapFormCenterLongitude() {
        return mapFormCenterLongitude;
    }

    public void setMapFormCenterLongitude(String mapFormCenterLongitude) {
        this.mapFormCenterLongitude = mapFormCenterLongitude;
    }
}
