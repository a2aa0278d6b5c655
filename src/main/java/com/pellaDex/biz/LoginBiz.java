/*
 * Handles the app's login against the server's userLogin.aspx endpoint in three forms: a login
 * from the form's submitted fields, a silent login with a stored User, and a login keyed by an
 * openId. It also checks a server flag that sends the user to the login form. Each request is
 * built as a GET query string and sent through a MyHttpClient, and a non-null httpClient field
 * blocks any second request while one is pending. A non-empty reply that does not start with
 * "fail" counts as success: the identity goes into the application object, its stored strings and
 * the state-1 OaUser row. On network failure, stored identity can allow an offline login;
 * otherwise the shared handler shows a dialog built from errorMessage.
 */
package com.pellaDex.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.bean.User;
import com.rennonia.base.features.DownData;
import com.rennonia.base.features.device.XmppConnectionManager;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.viewitems.MessageDialog;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.IntentUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ToastUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录功能的业务处理类
 */
public class LoginBiz {
    private final String logTag = LoginBiz.class.getSimpleName();

    private Context context;
    MyApplication application;
    private MyHttpClient httpClient;
    private TelephonyManager telephonyManager;

    /**
     * Filled by login() from the submitted fields and by OtherLogin from the openId and settings.
     * On a network error they are overwritten with the last stored identity, and saveLoginResult
     * writes them out.
     */
    String companyId = "";//公司ID
    String userName = "";
    String password = "";
    String userId = "";

    /**
     * URL-encoded in the constructor when the device returns an id. If it stays null, string
     * concatenation puts the text "null" after IMIE= in the query.
     */
    private String deviceId;//设备编号
    /**
     * Must be assigned before a message is sent to handler, because the dialog reads this field
     * when it is shown, not when the message is sent.
     */
    private String errorMessage;//连接错误之后的提示消息


    /**
     * Shared by login() and OtherLogin. It is raised by one for each delayed retry, and when it
     * reaches exactly 3 the retry path shows a dialog instead.
     */
    private int retryCount = 0; // 当登录失败之后，尝试重新登录的次数<3次
    private final SQLite database;
    /**
     * Set while scanning the submitted fields. When false, login() returns before any request is
     * made.
     */
    private boolean hasValidCredentials = true;
    private String loginUrl;
    /**
     * Created only when an OtherLogin succeeds, and then used to open the home page.
     */
    private TargetManager targetManager;

    /**
     * Later callbacks cast context to Activity to use runOnUiThread and finish, so the login paths
     * need an Activity context, not an application context.
     */
    public LoginBiz(Context context) {
        application = (MyApplication) context.getApplicationContext();
        this.context = context;
        database = new SQLite(this.context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        try {
            // URLEncoder.encode throws NullPointerException on null, so a device with no id keeps
            // deviceId as null.
            if (deviceId != null) {
                deviceId = URLEncoder.encode(telephonyManager.getDeviceId(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. Network
     * callbacks can send messages to it and the dialog is built on that thread. Every message,
     * whatever its what value, shows the same one-button "login failed" dialog with the current
     * errorMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            MessageDialog md = new MessageDialog(context, R.layout.myview_alertdialog_onebutton);
            md.setTitle("登录失败");
            md.setMessage(errorMessage);
            md.Show();
        }
    };

    /**
     * 正常登录成功之后，保存登录结果
     */
    private void saveLoginResult(String value) {
        // Only the first "&"-separated segment is used. For example, the reply "1024&abc" gives
        // userId "1024". A reply with no "&" becomes the userId as a whole.
        String[] r_s = value.split("&"); // r_s[0]代表登录成功后userId
        userId = r_s[0];

        // Each value is set both on the in-memory application state and in its persisted strings.
        // The offline path in OnComeBackError later reads back "UserID", "UserName" and
        // "CompanyId" from those strings.
        application.setCompanyId(companyId);
        application.setUserName(userName);
        application.setUserID(userId);
        application.putString("UserID", userId);
        application.putString("UserName", userName);
        application.putString("CompanyId", companyId);
        application.putString("ofpassword", password);
        // Uses a fresh SQLite instance here, while saveUserLogin uses the database field.
        SQLite data = new SQLite(context);
        // The previous state-1 user is read only so it can be printed.
        String da = data.getUser("select * from OaUser where state = ?", new String[]{"1"});
        System.out.println("data========" + da);
        // Deleting before inserting leaves the table with this user as its only state-1 row.
        // checkLogin and the login pages read that row.
        data.Delete("delete from OaUser  where state=1");
        data.addSQL("insert into OaUser (CompanyId,user,password,state,userid)values(?,?,?,?,?)", new Object[]{companyId, userName, password, "1", userId});
        System.out.println("用户已经添加到数据表");


    }

    /**
     * 静默登录成功之后，保存此人的登录信息
     */
    private void saveUserLogin(String value, User user) {
        // The reply value is not used. The whole identity comes from the User passed in, and the
        // stored password is kept under "ofpassword".
        application.setCompanyId(user.getCompanyId());
        application.setUserName(user.getUser());
        application.setUserID(user.getUserid());
        application.putString("UserID", user.getUserid());
        application.putString("UserName", user.getUser());
        application.putString("CompanyId", user.getCompanyId());
        application.putString("ofpassword", user.getPassword());

        //防止系统内置的游客用户登录之后 在SQLite中插入了一条数据,导致以后的登录页面有问题
        if (TextUtils.equals(user.getUserid(), "-1")) {
            return;
        }

        // Same replace-the-state-1-row sequence as saveLoginResult, using the shared database
        // instance.
        String da = database.getUser("select * from OaUser where state = ?", new String[]{"1"});
        System.out.println("data========" + da);
        database.Delete("delete from OaUser  where state=1");
        database.addSQL("insert into OaUser (CompanyId,user,password,state,userid)values(?,?,?,?,?)",
                new Object[]{user.getCompanyId(), user.getUser(), user.getPassword(), "1", user.getUserid()});
        System.out.println("用户已经添加到数据表");
    }


    /**
     * APP本身的版本
     */
    public String Appcode() {
        // versionName is read only for the debug print. The result is versionCode as a string, or
        // "1" when the fixed package name is not found. For example, versionCode 7 gives "7".
        String Appcode = "";
        int v = 1;
        try {
            // The package is looked up by a fixed name, not by context.getPackageName().
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo("com.cymevo.yd",
                            PackageManager.GET_CONFIGURATIONS);
            Appcode = pi.versionName;
            v = pi.versionCode;
            System.out.println("versionCode:::" + Appcode + "::::" + v);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return v + "";
    }

    /**
     * 对请求参数值进行URL编码
     */
    private String encodeParam(String value) {
        // A null value comes back as null. StringBuilder-style appending then writes the text
        // "null" into the query.
        if (value == null) {
            return null;
        }
        try {
            // The value first passes through TextUtilsOA.shiftCharacterURLCodeToRealSymbol and is
            // then UTF-8 URL-encoded. Java always supports UTF-8, so the raw-value fallback below
            // is not expected to run.
            return URLEncoder.encode(TextUtilsOA.shiftCharacterURLCodeToRealSymbol(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 按钮登录
     *
     * @param callBack
     * @param submitDataList 登录页面上的用户 登录信息(用户名, 密码等 , 已在界面绑定, 并成功赋值, 需要特别区分users)
     */
    public void login(final ICallBack callBack, final List<SaveSubmitData> submitDataList) {
        // A non-null httpClient means a request is pending, so a second tap is ignored silently.
        // Every branch of both callbacks resets it to null. A validation failure returns before it
        // is ever set.
        if (httpClient == null) {
            System.out.println("Login........");
            StringBuffer sb = new StringBuffer();
            // The query starts with "&". For example, deviceId "123" and version 7 give
            // "&AppName=&IMIE=123&appcode=7". Optional role and field pairs are appended after
            // that, each with a leading "&".
            sb.append("&AppName=&");
            sb.append("IMIE=" + deviceId + "&");
            sb.append("appcode=" + Appcode());

            // mOaSystemSettingBean is read without a null check here, although OnComeBackError
            // checks it for null.
            if (!TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getRoleId())) {
                sb.append("&loginRoleId=" + MyApplication.mOaSystemSettingBean.getRoleId());
            }

            // Any entry with an empty sub-name stops the scan and aborts the login without a
            // request or a message. Names are matched case-insensitively to capture credentials,
            // so "UserName" is lowercased to "username" and sets userName. Only values are
            // encoded; names are sent as given.
            for (SaveSubmitData ssd : submitDataList) {
                if (TextUtils.isEmpty(ssd.GetSubName())) {
                    hasValidCredentials = false;
                    break;
                }
                hasValidCredentials = true;
                sb.append("&");
                sb.append(ssd.GetSubName());
                sb.append("=");
                sb.append(encodeParam(ssd.GetValue()));

                if (TextUtils.equals(ssd.GetSubName().toLowerCase(), "username")) {
                    userName = ssd.GetValue();
                } else if (TextUtils.equals(ssd.GetSubName().toLowerCase(), "password")) {
                    password = ssd.GetValue();
                } else if (TextUtils.equals(ssd.GetSubName().toLowerCase(), "company_id")) {
                    companyId = ssd.GetValue();
                }
            }
            if (!hasValidCredentials) {
                return; //存在字段名为空的提交数据,直接return
            }
            // The progress dialog is shown before the listener is attached and the request is
            // sent.
            httpClient = new MyHttpClient(context);
            httpClient.DisplayDialog("正在登录中,请稍候...");
            // ServiceAddress is joined directly to "userLogin.aspx?". In the logged copy, the
            // case-insensitive pattern masks everything up to the next "&". For example,
            // "...&Password=abc&x=1" is logged as "...password=***&x=1", while the real URL keeps
            // the value.
            loginUrl = application.getString("ServiceAddress")
                    + "userLogin.aspx?" + sb.toString();
            // 日志中隐藏密码
            new DownData().mDownData(">>>>>>>>>登入链接===="
                    + loginUrl.replaceAll("(?i)password=[^&]*", "password=***"));
            httpClient.Set(loginUrl, 0);
            httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {
                @Override
                public void OnComeBackError(int code, String value) {
                    System.out.println(code + "  " + value);
                    new DownData().mDownData(">>>>>>>>>登入失败返回来的值====" + value);

                    // A network failure replaces the form's values with the last stored identity.
                    // Offline login needs the AllowOffLineLogin setting to be "1" and all three
                    // stored values to be non-empty.
                    userId = application.getString("UserID");
                    userName = application.getString("UserName");
                    companyId = application.getString("CompanyId");

                    if (MyApplication.mOaSystemSettingBean != null
                            && TextUtils.equals(MyApplication.mOaSystemSettingBean.getAllowOffLineLogin(), "1")) {
                        // With no complete stored identity, the login is retried. httpClient is
                        // cleared first so the retried call passes the in-flight guard. Trace: the
                        // first failure raises retryCount from 0 to 1 and retries after 3000 ms.
                        // When a failure finds retryCount already 3, the dialog appears. That
                        // makes three retries and four requests in all.
                        if (companyId.equals("") || userName.equals("") || userId.equals("")) {
                            httpClient = null;
                            if (retryCount == 3) {
                                errorMessage = "网络连接异常，登录失败";
                                handler.sendEmptyMessageDelayed(0, 0);
                                httpClient = null;
                            } else {
                                retryCount += 1;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "重试登录失败，" + "第" + retryCount + "次重试", Toast.LENGTH_LONG).show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Re-entering login() scans the same submitted list
                                                // again and rebuilds the whole query.
                                                login(callBack, submitDataList);
                                            }
                                        }, 3000);
                                    }
                                });
                            }
                        } else {
                            // Offline login sets the identity only in memory. The stored strings
                            // and the OaUser table are left unchanged, since they were the source
                            // of these values.
                            application.setCompanyId(companyId);
                            application.setUserName(userName);
                            application.setUserID(userId);

                            // Follows the same sequence as the online success path: start the
                            // service, report success on the UI thread, restore the last area, and
                            // disconnect the XMPP connection. The login activity is not finished
                            // here.
                            application.OpenService();
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "您当前正在离线登录", Toast.LENGTH_LONG).show();
                                    callBack.onSuccess(ICallBack.TYPE.LOGIN);
                                }
                            });
                            String lastAreaId = application.getString("lastAreaId");
                            application.setAreaId(lastAreaId);

                            XmppConnectionManager.getInstance(context).disconnect();

                            httpClient = null;
                            return;
                        }
                    } else {
                        // Offline login is not allowed or there are no settings, so only the
                        // network dialog is shown.
                        errorMessage = "当前网络不佳，请确保网络连接正常";
                        handler.sendEmptyMessageDelayed(0, 0);
                        httpClient = null;
                    }
                }

                @Override
                public void OnComeBack(int code, String value) {
                    new DownData().mDownData(">>>>>>>>>登入连接通讯成功返回来的值====" + value);
                    System.out.println(code + "  ---" + value + "----");
                    // An empty reply or one that starts with "fail" is treated as a rejected login
                    // and shows the login_Error text.
                    if (!value.equals("") && !value.startsWith("fail")) {
                        application.OpenService();
                        saveLoginResult(value);
                        XmppConnectionManager.getInstance(context).disconnect();

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(ICallBack.TYPE.LOGIN);
                                ((Activity) context).finish();
                                application.DeleteActivity.remove(application.DeleteActivity.size() - 1);
                            }
                        });

                        // This runs on the listener's thread right away. It can run before the
                        // UI-thread runnable above.
                        String lastAreaId = application.getString("lastAreaId");
                        application.setAreaId(lastAreaId);
                    } else {
                        errorMessage = context.getResources().getString(
                                R.string.login_Error);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }

                    // Cleared for both branches, so a failed login can be retried by the user.
                    httpClient = null;
                }
            });
            httpClient.MyHttpGetString(10);
        }
    }

    /**
     * 静默登录
     *
     * @param callBack
     * @param user
     * @param needForceLogin  当前系统模式是否为强制登陆
     * @param oaSystemSetting
     */
    public void silenceLogin(final ICallBack callBack, final User user, final boolean needForceLogin, final OaSystemSettingBean oaSystemSetting) {
        // Shares the same in-flight guard as login(). No progress dialog is shown. The query is
        // "loginRoleId=R&company_id=..&username=..&password=..". Without a role it starts with
        // "&company_id=".
        if (httpClient == null) {
            System.out.println("SilenceLogin........");
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getRoleId())) {
                sb.append("loginRoleId=" + MyApplication.mOaSystemSettingBean.getRoleId());
            }
            sb.append("&company_id=" +encodeParam(user.getCompanyId())+"&username=" +encodeParam(user.getUser())+"&password=" +encodeParam(user.getPassword()));
            httpClient = new MyHttpClient(context);
            DownData downData = new DownData();
            loginUrl = application.getString("ServiceAddress") + "userLogin.aspx?" + sb.toString();
            // 日志中隐藏密码
            downData.mDownData(">>>>>>>>>静默登入链接===="
                    + loginUrl.replaceAll("(?i)password=[^&]*", "password=***"));
            httpClient.Set(loginUrl, 0);
            httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {
                @Override
                public void OnComeBackError(int code, String value) {
                    // Unlike login(), a network failure here first saves the given user's
                    // identity, including the password, into the stored strings and the in-memory
                    // state.
                    LogUtils.logI(logTag, ">>>>>>>>>静默登入失败返回来的值====" + value);
                    System.out.println(code + "  " + value);
                    new DownData().mDownData(">>>>>>>>>静默登入失败返回来的值====" + value);

                    application.putString("UserID", user.getUserid());
                    application.putString("UserName", user.getUser());
                    application.putString("CompanyId", user.getCompanyId());
                    application.putString("ofpassword", user.getPassword());
                    application.setCompanyId(user.getCompanyId());
                    application.setUserName(user.getUser());
                    application.setUserID(user.getUserid());

                    Activity curtAt = ((Activity) context);
                    // Whether offline is allowed comes from the oaSystemSetting parameter, but the
                    // login form is taken from the static MyApplication.mOaSystemSettingBean.
                    if (needForceLogin) {
                        if (TextUtils.isEmpty(oaSystemSetting.getAllowOffLineLogin()) ||
                                !TextUtils.equals(oaSystemSetting.getAllowOffLineLogin(), "1")) {
                            httpClient = null;
                            LogUtils.logI(logTag, "当前处于强制模式下,不允许离线登陆,自动跳转到登陆页面");

                            Map<String, Object> intentInfo = new HashMap<String,Object>();
                            // The login type is split on the literal "{^}". For example,
                            // "LoginForm,2{^}a=b" gives transferParams "a=b", formName "LoginForm"
                            // and showType "2". The form part must contain a comma, or index 1
                            // throws. With three or more segments, only the first is used and no
                            // transferParams is set.
                            String[] homePageSplits = MyApplication.mOaSystemSettingBean.getLoginType().split("\\{\\^\\}");  //转义正则
                            String  loginForm = null;
                            if (homePageSplits.length  ==  2) {
                                loginForm = homePageSplits[0];
                                intentInfo.put("transferParams", homePageSplits[1] );
                            } else {
                                loginForm = homePageSplits[0];
                            }
                            String loginFormName = loginForm.split(",")[0];
                            String  loginFormShowType = loginForm.split(",")[1];
                            intentInfo.put("formName", loginFormName);
                            intentInfo.put("showType", loginFormShowType);
                            intentInfo.put("isForceLoginPage", "1");
                            IntentUtils.jumpToWhere(context,intentInfo);
                            return;
                        } else {
                            LogUtils.logI(logTag, "当前处于强制模式下,允许离线登陆");
                        }
                    } else {
                        LogUtils.logI(logTag, "当前处于非强制模式下 直接离线登陆");
                    }

                    // Offline path: the toast goes on the UI thread. onSuccess(null) is called
                    // directly on the listener's thread, not posted like login()'s success call.
                    curtAt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "您正处于离线状态，请检查网络。", Toast.LENGTH_LONG).show();
                        }
                    });
                    application.OpenService();
                    httpClient = null;
                    callBack.onSuccess(null);

                    String lastAreaId = application.getString("lastAreaId");
                    application.setAreaId(lastAreaId);

                    XmppConnectionManager.getInstance(context).disconnect();
                    return;
                }

                @Override
                public void OnComeBack(int code, String value) {
                    // Cleared before anything else so the recursive silenceLogin call below passes
                    // the in-flight guard.
                    httpClient = null;
                    LogUtils.logI(logTag, ">>>>>>>>>静默登入连接通讯成功返回来的值====" + value);
                    new DownData().mDownData(">>>>>>>>>静默登入连接通讯成功返回来的值====" + value);
                    System.out.println(code + "  ---" + value + "----");
                    // On success, saveUserLogin records the identity. A guest user is kept out of
                    // OaUser.
                    if (!value.equals("") && !value.startsWith("fail")) {
                        LogUtils.logI(logTag, "静默登陆成功~~~");
                        application.OpenService();
                        saveUserLogin(value, user);
                        callBack.onSuccess(null);

                        String lastAreaId = application.getString("lastAreaId");
                        application.setAreaId(lastAreaId);
                        XmppConnectionManager.getInstance(context).disconnect();
                    } else {
                        // In forced-login mode a rejected login opens the login form, using the
                        // same "{^}" and comma parsing as in OnComeBackError.
                        if (needForceLogin) {
                            HashMap<String, Object> intentInfo = new HashMap<String, Object>();
                            String[] homePageSplits = MyApplication.mOaSystemSettingBean.getLoginType().split("\\{\\^\\}");  //转义正则
                            String  loginForm = null;
                            if (homePageSplits.length  ==  2) {
                                loginForm = homePageSplits[0];
                                intentInfo.put("transferParams", homePageSplits[1] );
                            } else {
                                loginForm = homePageSplits[0];
                            }
                            String loginFormName = loginForm.split(",")[0];
                            String  loginFormShowType = loginForm.split(",")[1];
                            intentInfo.put("formName", loginFormName);
                            intentInfo.put("showType", loginFormShowType);
                            intentInfo.put("isForceLoginPage", "1");
                            IntentUtils.jumpToWhere(context,intentInfo);
                        } else {  //网络正常的 但是账号密码错了, 切换到游客账号并再次静默登陆
                                LogUtils.logI(logTag,"网络正常的 但是账号密码错了, 切换到游客账号并再次静默登陆");
                                // A rejected guest login stops the chain with a dialog. Without
                                // this check, the guest retry below would call itself again and
                                // again.
                                if (TextUtils.equals(user.getUserid(), "-1")) {
                                    errorMessage = context.getResources().getString(
                                            R.string.login_Error);
                                    handler.sendEmptyMessageDelayed(0, 0);
                                    return;
                                }
                                errorMessage = "";
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.longShow(context, errorMessage);
                                    }
                                });
                                // The OaUser table is cleared and the caller's User object is
                                // changed in place to the guest credentials, so the caller sees
                                // those values afterwards. The recursion then tries the guest
                                // login once. The check above ends it if the guest is rejected
                                // too.
                                database.DeleteTableData("OaUser");
                                user.setUser("youke");
                                user.setPassword("123");
                                user.setUserid("-1");
                                silenceLogin(callBack, user, needForceLogin, oaSystemSetting);
                        }

                    }
                }
            });
            httpClient.MyHttpGetString(10);
        }
    }


    /**
     * 检测是否需要登陆
     *
     * @param value 从后台服务器获取的信息
     * @return true 代表不需要登陆 或者 已经登陆 false 代表需要登陆 并且跳转到登陆页面
     */
    public boolean checkLogin(String value) {
        // Only the exact result "1" after removing the prefix means login is needed. For example,
        // "isNeedLogin:1" becomes "1", while "isNeedLogin:0" or any other text returns true.
        // Needing login still returns true when a non-guest state-1 row exists.
        boolean result = true;

        String isNeedLogin = value.replace("isNeedLogin:", "");
        if (TextUtils.equals(isNeedLogin, "1")) { //后台从接收来的数据里告诉当前页的是否需要登陆
            List<User> userList = database.getUserData("select * from OaUser where state = ?", new String[]{"1"});
            // No state-1 row, or a guest row with userid "-1", counts as not logged in. The login
            // form is then opened with the same "{^}" and comma parsing used in silenceLogin.
            if (userList.isEmpty() || TextUtils.equals(userList.get(0).getUserid(), "-1")) { //没有登陆的时候 需要先登录
                HashMap<String, Object> intentInfo = new HashMap<String,Object>();
                String[] homePageSplits = MyApplication.mOaSystemSettingBean.getLoginType().split("\\{\\^\\}");  //转义正则
                String  loginForm = null;
                if (homePageSplits.length  ==  2) {
                    loginForm = homePageSplits[0];
                    intentInfo.put("transferParams", homePageSplits[1] );
                } else {
                    loginForm = homePageSplits[0];
                }
                String loginFormName = loginForm.split(",")[0];
                String  loginFormShowType = loginForm.split(",")[1];
                intentInfo.put("formName", loginFormName);
                intentInfo.put("showType", loginFormShowType);
                intentInfo.put("isForceLoginPage", "1");

                IntentUtils.jumpToWhere(context,intentInfo);
                result = false;
            }
        }

        return result;
    }



    /**
     * 其他方式登录
     *
     * @param callBack
     */
    public void OtherLogin(final ICallBack callBack, final String openId) {
        // Shares the in-flight guard and the same query prefix as login(). Its credentials are
        // fixed, not taken from a form: openId as UserName, "123" as password, and the company id
        // from the system settings. None of them are URL-encoded.
        if (httpClient == null) {
            System.out.println("Login........");
            StringBuffer sb = new StringBuffer();
            sb.append("&AppName=&");
            sb.append("IMIE=" + deviceId + "&");
            sb.append("appcode=" + Appcode());
            // Set to true before the check below, so that check does not return here.
            hasValidCredentials = true;
            {
                userName = openId;
                {
                    password = "123";
                }
                companyId = MyApplication.mOaSystemSettingBean.getCompanyId();

                sb.append("&");
                sb.append("Company_Id");
                sb.append("=");
                sb.append(companyId);

                sb.append("&");
                sb.append("UserName");
                sb.append("=");
                sb.append(userName);

                sb.append("&");
                sb.append("password");
                sb.append("=");
                sb.append(password);


            }
            if (!hasValidCredentials) {
                return;
            }
            httpClient = new MyHttpClient(context);
            httpClient.DisplayDialog("正在登录中,请稍候...");
            loginUrl = application.getString("ServiceAddress")
                    + "userLogin.aspx?" + sb.toString();
            // 日志中隐藏密码
            new DownData().mDownData(">>>>>>>>>登入链接===="
                    + loginUrl.replaceAll("(?i)password=[^&]*", "password=***"));
            httpClient.Set(loginUrl, 0);
            httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {
                @Override
                public void OnComeBackError(int code, String value) {
                    System.out.println(code + "  " + value);
                    new DownData().mDownData(">>>>>>>>>登入失败返回来的值====" + value);

                    // The network-failure handling matches login(): offline login from the stored
                    // identity, up to three delayed retries through retryCount, or the network
                    // dialog. Unlike login(), onSuccess runs on the listener's thread and there is
                    // no XMPP disconnect.
                    userId = application.getString("UserID");
                    userName = application.getString("UserName");
                    companyId = application.getString("CompanyId");

                    if (MyApplication.mOaSystemSettingBean != null
                            && TextUtils.equals(MyApplication.mOaSystemSettingBean.getAllowOffLineLogin(), "1")) {
                        if (companyId.equals("") || userName.equals("") || userId.equals("")) {
                            httpClient = null;
                            if (retryCount == 3) {
                                errorMessage = "网络连接异常，登录失败";
                                handler.sendEmptyMessageDelayed(0, 0);
                                httpClient = null;
                            } else {
                                retryCount += 1;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "重试登录失败，" + "第" + retryCount + "次重试", Toast.LENGTH_LONG).show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The retry calls OtherLogin again with the same
                                                // openId, not login().
                                                OtherLogin(callBack, openId);
                                            }
                                        }, 3000);
                                    }
                                });
                            }
                        } else {
                            application.setCompanyId(companyId);
                            application.setUserName(userName);
                            application.setUserID(userId);

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "您当前正在离线登录", Toast.LENGTH_LONG).show();
                                }
                            });
                            application.OpenService();
                            httpClient = null;
                            callBack.onSuccess(ICallBack.TYPE.LOGIN);
                            String lastAreaId = application.getString("lastAreaId");
                            application.setAreaId(lastAreaId);
                            return;
                        }
                    } else {
                        errorMessage = "当前网络不佳，请确保网络连接正常";
                        handler.sendEmptyMessageDelayed(0, 0);
                        httpClient = null;
                    }
                }

                @Override
                public void OnComeBack(int code, String value) {
                    new DownData().mDownData(">>>>>>>>>登入连接通讯成功返回来的值====" + value);
                    System.out.println(code + "  ---" + value + "----");
                    if (!value.equals("") && !value.startsWith("fail")) {
                        // On success, the login page from getLoginPageContext and the current
                        // activity are both finished, and the last DeleteActivity entry is
                        // removed. This happens on the listener's thread, not through
                        // runOnUiThread.
                        targetManager = new TargetManager();

                        application.OpenService();
                        saveLoginResult(value);
                        callBack.onSuccess(ICallBack.TYPE.LOGIN);
                        ((Activity) application.getLoginPageContext()).finish();//关闭登录页面

                        ((Activity) context).finish();
                        application.DeleteActivity.remove(application.DeleteActivity.size() - 1);

                        String lastAreaId = application.getString("lastAreaId");
                        application.setAreaId(lastAreaId);

                        Map<String, Object> intentInfo = new HashMap<String,Object>();
                        // The home page setting is split on "{^}". For example, "Home{^}x=1" leads
                        // to judge(context, "homepage:Home,0", {transferParams: "x=1"}, null). A
                        // setting with no separator sends no transferParams.
                        String[] homePageSplits = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}");  //转义正则
                        String  homePageName = null;
                        if (homePageSplits.length  ==  2) {
                            homePageName = homePageSplits[0];
                            intentInfo.put("transferParams", homePageSplits[1] );
                        } else {
                            homePageName = homePageSplits[0];
                        }
                        targetManager.judge(context, "homepage:"+ homePageName + ",0", intentInfo, null);

                    } else {
                        errorMessage = context.getResources().getString(
                                R.string.login_Error);
                        handler.sendEmptyMessageDelayed(0, 0);
                    }
                    // Cleared after either branch so a later login attempt can pass the guard.
                    httpClient = null;
                }
            });
            httpClient.MyHttpGetString(10);
        }
    }
}
