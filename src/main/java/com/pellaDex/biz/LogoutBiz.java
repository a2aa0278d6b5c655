/*
 * Wipes the OaUser table, then rewrites the account fields held by MyApplication through both its
 * setters and putString. Which values get written depends on the system setting's force-login
 * flag, read from the static MyApplication.mOaSystemSettingBean, which must be set before the
 * call.
 */
package com.pellaDex.biz;

import android.content.Context;
import android.text.TextUtils;

import com.rennonia.base.service.SQLite;
import com.cymevo.yd.MyApplication;

public class LogoutBiz {

    private static LogoutBiz instance;
    private Context context;
    private SQLite sqlite;
    private MyApplication application;

    private LogoutBiz(Context context){
        this.context = context;
        this.application = (MyApplication) context.getApplicationContext();
    }

    /**
     * Keeps the first caller's context, and its application context serves every later call.
     */
    public static LogoutBiz getInstance(Context context){
        if(instance == null){
            synchronized (LogoutBiz.class){
                if(instance == null){
                    instance = new LogoutBiz(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清除登录账号信息
     * 登出以及没登陆的时候进入需要清除信息
     */
    public void clearLoginAccountInfomation() {
        // A new SQLite helper is built on each call over the database named by Get_DbName1, and
        // only this table's rows are deleted.
        sqlite = new SQLite(context, application.Get_DbName1());
        sqlite.DeleteTableData("OaUser");
        // A non-empty flag other than "0" means login is forced: UserID, UserName, CompanyId and
        // ofpassword all become empty strings.
        if (!TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getIsForceLogin()) && !TextUtils.equals(MyApplication.mOaSystemSettingBean.getIsForceLogin(), "0")) {
            application.setCompanyId("");
            application.setUserName("");
            application.setUserID("");
            application.putString("UserID", "");
            application.putString("UserName", "");
            application.putString("CompanyId", "");
            application.putString("ofpassword", "");
        } else {
            application.setCompanyId(MyApplication.mOaSystemSettingBean.getCompanyId());
            application.setUserName("youke");
            application.setUserID("-1");
            application.putString("UserID", "-1");
            application.putString("UserName", "youke");
            application.putString("CompanyId", MyApplication.mOaSystemSettingBean.getCompanyId());
            application.putString("ofpassword", "123");
        }
    }

}
