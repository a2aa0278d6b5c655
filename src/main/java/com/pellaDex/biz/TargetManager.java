/*
 * Runs a chain of UI action commands joined by "[^]", e.g.
 * goto:B_Address,newForm,,[^]toast:"ok"[^]finish:. judge acts only on the first segment, chosen by
 * the text before its first ':' compared case-insensitively. Most branches then call
 * judgeRemaining, which cuts that segment out and hands the rest to a fresh TargetManager. For
 * payment, share, login, submit and manual offline-data save or send, this object goes to the
 * helper as callback, and the chain resumes from onSuccess using the command and targetChain kept
 * on the instance. parseParams fills formName, showType and extraParams, which branches copy into
 * request maps.
 */
package com.pellaDex.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.pay.PayBiz;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.DeviceCommand;
import com.rennonia.base.service.ManualOfflineDataManager;
import com.rennonia.base.service.VersionUpdate;
import com.rennonia.base.service.WaitForSubmitDataManager;
import com.rennonia.view.CouponPopupWindow;
import com.rennonia.view.selectNumPopupWindos_srh;
import com.rennonia.view.shopping_cart_spec.Cus_JumpToGoodsSpec_DeerMall;
import com.rennonia.view.shopping_cart_spec.Cus_JumpToGoodsSpec_FyFirnishing;
import com.rennonia.view.shopping_cart_spec.Cus_JumpToGoodsSpec_asjy;
import com.rennonia.view.shopping_cart_spec.Cus_JumpToGoodsSpec_nmn;
import com.rennonia.view.shopping_cart_spec.JumpToGoodsSpec;
import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.DiaLogUtils;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.CaptureActivity;
import com.cymevo.yd.MapNavigationActivity;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于解析事件指令并执行动作
 */

public class TargetManager implements ICallBack {

    /**
     * Filled by parseParams from the text after the first ':' split on ','. Each new instance
     * starts them as empty strings, and branches that skip parseParams (alipay) send whatever they
     * hold. Nothing in this class assigns showPage.
     */
    private String formName = "", showType = "", showPage = "", extraParams = "";
    /**
     * Not assigned anywhere in this class, so each map below with an "iCallbackType" entry carries
     * null there.
     */
    private ICallBack.TYPE callbackType;
    /**
     * The page's data map, shared by every instance along one chain because judgeRemaining passes
     * the same object on. The "suburl" and "isNeedDialog" entries written by register, changepwd,
     * submit and silenceSubmit therefore stay visible to later segments.
     */
    private Map<String, Object> paramMap;
    private List<SaveSubmitData> submitDataList;
    /**
     * Set by judge and showDiaLog. onSuccess uses it to continue the chain after an asynchronous
     * helper reports back.
     */
    private Context context;

    /**
     * 事件的所有指令
     */
    private String targetChain = "";

    /**
     * 事件的其中一个指令，将根据这一个指令执行动作
     */
    private String command;

    /**
     * 指令中带的参数
     */
    private String transferParams;
    /**
     * MyApplication
     */
    private MyApplication app;

    /**
     * 判断并执行指令
     *
     * @param context        上下文
     * @param target         指令中所有对应的xxx(此参数可以是 ： goto:B_Address,newForm,,[^]homepage:,List,MyOrder,[^]toast:"订单提交成功",[^]finish:)
     * @param paramMap       页面传递过来的数据
     * @param submitDataList 提交的数据
     */
    public void judge(Context context, String target, Map paramMap,
                      List<SaveSubmitData> submitDataList) {

        this.context = context;
        this.submitDataList = submitDataList;
        this.paramMap = paramMap;
        // Throws ClassCastException unless the application object is a MyApplication. app supplies
        // the DeleteActivity screen list, cached values and database names used below.
        app = (MyApplication) this.context.getApplicationContext();

        // A null or empty target does nothing further, though the fields above are already
        // replaced.
        if (TextUtils.isEmpty(target)) {
            return;
        }

        // Only the first call on an instance records the chain. The nested judge call from
        // register and changepwd therefore keeps the original text, which parseParams and
        // judgeRemaining check for "register" or "changepwd".
        if (TextUtils.isEmpty(targetChain)) {
            targetChain = target;
        }

        // 由于target可能传递过来是一长串指令 : goto:B_Address,newForm,,[^]homepage:,List,MyOrder,[^]toast:"订单提交成功",[^]finish:
        // 所以这里要用[^]隔开
        String[] arrayTarget = target.split("\\[\\^\\]");

        // transferParams is reread on every call, so a nested judge starts again from the raw
        // value. Many branches below (goto, homepage, submit, register and others) use paramMap
        // without a null check, so it must be non-null for them.
        if (this.paramMap != null) {
            transferParams = (String) paramMap.get("transferParams");
        }
        command = arrayTarget[0]; // 这里的arrayTarget数组中保存的target指令，其中第一个是真正需要做的指令，后面的随着第一个指令执行
        // The whole chain, not just the first segment, is searched for the lowercase word
        // "submit". When it is found, transferParams stays as received instead of being formatted
        // with the page's SaveDatafieldsValue.
        if (!target.contains("submit") && !TextUtils.isEmpty(transferParams)) {

            SaveDatafieldsValue value = (SaveDatafieldsValue) paramMap.get("SaveDatafieldsValue");
            transferParams = AnalyzeTransferParamsUtils.formatter(context, transferParams, value);
        }

        // isCommand compares the whole name before ':', so shareWX never falls into the share
        // branch and the order of these branches does not change which one runs.
        if (isCommand(command, "tele")) {

            if (!TextUtils.isEmpty(transferParams)) {

            // The parsed Uri's string form is prefixed with "tel:", so 10086 becomes tel:10086,
            // which ACTION_CALL dials directly.
            Uri uri =Uri.parse(transferParams);
                uri = Uri.parse("tel:" + uri);
            context.startActivity(new Intent(Intent.ACTION_CALL, uri));
        }

            // Runs even when transferParams was empty and nothing was dialled.
            judgeRemaining(context, command, target, paramMap, submitDataList);
        }

        else if (isCommand(command, "toast")) {

            // The command itself, not transferParams, is formatted. For toast:hello the split
            // gives "toast" and "hello", and hello is shown.
            String string = AnalyzeTransferParamsUtils.formatter(context, command, null);

            String[] arrayToast = string.split(":");

            // A toast shows only when the formatted command holds exactly one ':'. Text containing another
            // ':' splits into more parts and nothing is shown.
            if (arrayToast.length == 2) {
                Toast toast = Toast.makeText(context, arrayToast[1], Toast.LENGTH_LONG);
                toast.show();
            }
            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "share")) {

            String string = AnalyzeTransferParamsUtils.formatter(context, command, null);
            String[] array = string.split(":");
            if (array.length == 2) {

                // The chain does not continue here. This object is left in
                // MyApplication.WXtempVariable under "iCallback", and only onSuccess, which also
                // clears that map, runs the remaining segments.
                MyApplication.WXtempVariable.put("iCallback", this);

                context.startActivity(new Intent().setClass(context,
                        com.cymevo.yd.ThirdpartyShareActivity.class)
                        .putExtra("transferParams", array[1]));

            }

        } else if (isCommand(command, "shareWX")) {

            // Same flow as share, adding shareType "WX". shareQQ and shareWB below differ only in
            // that value.
            String string = AnalyzeTransferParamsUtils.formatter(context,
                    command, null);
            String[] array = string.split(":");
            if (array.length == 2) {

                MyApplication.WXtempVariable.put("iCallback", this);
                context.startActivity(new Intent().setClass(context,
                        com.cymevo.yd.ThirdpartyShareActivity.class)
                        .putExtra("transferParams", array[1])
                        .putExtra("shareType", "WX"));
            }
        } else if (isCommand(command, "shareQQ")) {

            String string = AnalyzeTransferParamsUtils.formatter(
                    context, command, null);
            String[] array = string.split(":");
            if (array.length == 2) {

                MyApplication.WXtempVariable.put("iCallback", this);
                context.startActivity(new Intent().setClass(context,
                        com.cymevo.yd.ThirdpartyShareActivity.class)
                        .putExtra("transferParams", array[1])
                        .putExtra("shareType", "QQ"));

            }
        } else if (isCommand(command, "shareWB")) {

            String string = AnalyzeTransferParamsUtils.formatter(context, command, null);
            String[] array = string.split(":");
            if (array.length == 2) {

                MyApplication.WXtempVariable.put("iCallback", this);
                context.startActivity(new Intent().setClass(context,
                        com.cymevo.yd.ThirdpartyShareActivity.class)
                        .putExtra("transferParams", array[1])
                        .putExtra("shareType", "WB"));

            }
        } else if (isCommand(command, "qqchat")) {

            // Unlike share, the raw command is split without formatting, so qqchat:12345 puts
            // 12345 into the chat URL. context must be an Activity here, and no later segment
            // runs.
            String[] array = command.split(":");
            if (array.length == 2) {

                if (isQQClientAvailable(context)) {
                    String qqNum = array[1];
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + qqNum;
                    ((Activity) context).startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri
                            .parse(url)));
                } else {
                    Toast.makeText(context, "请安装QQ", Toast.LENGTH_LONG)
                            .show();
                }

            }
        } else if (isCommand(command, "goto")) {

            // For goto:B_Address,newForm,, Java's split drops the trailing empty parts. Reading
            // index 2 then throws, parseParams catches it, and extraParams keeps its previous
            // value.
            parseParams(command);

            DisPlayContent displayContent = (DisPlayContent) paramMap.get("DisPlayContent");
            GoToBiz.getInstance().startAcitivity(context, formName, showType, showPage, transferParams, displayContent);

            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "dismissDialog")) {

            DiaLogUtils.getInstance().dismissDialog();
            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "launchAPP")) {

            // 启动第三方应用
            LaunchAppBiz.getInstance(context).launchApp(command);
            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "alipay")) {
            // No parseParams call here, so the map carries the defaults or the values left by an
            // earlier command on this instance. The payment helper gets this object as
            // "iCallback", and the chain resumes only from onSuccess.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist",
                    submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback", this);
            PayBiz.getInstance().aliPay(context, transferParams, map);
        } else if (isCommand(command, "wxpay")) {

            // Only this object is handed over, through WXtempVariable. onSuccess clears that map
            // and continues the chain.
            MyApplication.WXtempVariable.put("iCallback", this);
            PayBiz.getInstance().wxPay(context, transferParams);

        } else if (isCommand(command, "addshoppingcart")) {

            // The add-to-cart variants differ only in the spec screen class. Each gets the
            // formatted transferParams, and the chain continues at once.
            JumpToGoodsSpec.jump(context, transferParams);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "cus_addshoppingcart_nmn")) {

            Cus_JumpToGoodsSpec_nmn.jump(context, transferParams);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "cus_addshoppingcart_deermall")) {

            Cus_JumpToGoodsSpec_DeerMall.jump(context, transferParams);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "cus_addshoppingcart_fyfirnishing")) {

            Cus_JumpToGoodsSpec_FyFirnishing.jump(context, transferParams);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "cus_addshoppingcart_asjy")) {

            Cus_JumpToGoodsSpec_asjy.jump(context, transferParams);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "getCoupon")) {
            // 获取优惠券
            CouponPopupWindow couponPW = new CouponPopupWindow(
                    (Activity) context);
            // context must be an Activity. The popup is given the "shopid" value cached in
            // MyApplication.cacheValue, and no later segment runs.
            couponPW.setId(MyApplication.cacheValue.get("shopid"));
            couponPW.setShowAtDown(true);
            couponPW.showPopupWindow();
        } else if (isCommand(command, "selectnum")) {
            // 数量选择器
            selectNumPopupWindos_srh selectPW = new selectNumPopupWindos_srh(
                    (Activity) context);

            // As with getCoupon, the chain stops here.
            selectPW.setShowAtDown(true);
            selectPW.showPopupWindow();
        } else if (isCommand(command, "finish")) {
            ((Activity) context).finish();

            // refresh, deviceCommand and tcode read the last entry of app.DeleteActivity as the
            // current screen, so that entry is dropped along with the finished Activity. The list
            // must not be empty.
            app.DeleteActivity
                    .remove(app.DeleteActivity
                            .size() - 1);

            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "clearStacks")) {

            ClearStackBiz.getInstance(context).clearStacks(command);
            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "homepage")) {

            // Parses the whole target, not just the command. For
            // homepage:,List,MyOrder,[^]toast:... the text after the first ':' splits into "",
            // "List", "MyOrder", ... so formName is "", showType is "List" and extraParams is
            // "MyOrder", which is cached under "homepageindex".
            parseParams(target);
            MyApplication.cacheValue.put("homePageIndex".toLowerCase(), extraParams);

            DisPlayContent displayContent = (DisPlayContent) paramMap.get("DisPlayContent");
            GoToBiz.getInstance().startAcitivity(context, formName, showType, showPage, transferParams, displayContent);
            // Called with an empty string here, whereas the clearStacks branch passes its own
            // command.
            ClearStackBiz.getInstance(context).clearStacks("");
            judgeRemaining(context, command, target, paramMap, submitDataList);


        } else if (isCommand(command, "login")) {

            // LoginBiz gets this object as callback, and the chain resumes from onSuccess.
            new LoginBiz(context).login(this, submitDataList);

        } else if (isCommand(command, "checkUpdate")) {

            // Nothing in this branch resumes the chain.
            new VersionUpdate(context).WithDialogThenLogin();

        } else if (isCommand(command, "aboutUs")) {

            DiaLogUtils.getInstance().showAboutUs(context);
            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "submit")) {

            // Fields come from the formatted command. The record is queued with saveToDB4, then
            // isNeedDialog "1" goes into paramMap for submitWaitData2 to forward.
            parseParams(AnalyzeTransferParamsUtils.formatter(context, command,
                    null));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist",
                    submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback", this);


            WaitForSubmitDataManager waitForSubmitDataManager = new WaitForSubmitDataManager(context);
            waitForSubmitDataManager.saveToDB4(map, paramMap);
            paramMap.put("isNeedDialog", "1");
            // The upload runs only when the static WaitForSubmitDataManager.saveToDB4Succeed flag
            // is set after saving. Otherwise nothing is sent and the chain stops.
            if (WaitForSubmitDataManager.saveToDB4Succeed) {
                submitWaitData2(command, paramMap);
            }

        } else if (isCommand(command, "silenceSubmit")) {

            parseParams(AnalyzeTransferParamsUtils.formatter(context, command, null));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist", submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback",
                    this);

            WaitForSubmitDataManager waitForSubmitDataManager = new WaitForSubmitDataManager(context);
            waitForSubmitDataManager.saveToDB4(map, paramMap);
            // Differs from submit only in this "0".
            paramMap.put("isNeedDialog", "0");
            if (WaitForSubmitDataManager.saveToDB4Succeed) {

                submitWaitData2(command, paramMap);
            }
        }

        // saveManualOfflineData:BusTrip,newForm,admin_btn
        // :hx_manualofflinedata,
        else if (isCommand(command, "saveManualOfflineData")) {

            // The helper gets this object as callback, so the chain continues only through
            // onSuccess.
            parseParams(AnalyzeTransferParamsUtils.formatter(context, command, null));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist", submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback", this);

            ManualOfflineDataManager manualOfflineDataManager = new ManualOfflineDataManager(context);
            manualOfflineDataManager.saveManualOfflineData(map);
        } else if (isCommand(command, "sendManualOfflineData")) {

            // Parses the raw command without formatting, and names the app.Get_DbName3() database
            // in the map.
            parseParams(command);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);

            map.put("savesubmitdatalist", submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback", this);
            map.put("dbName", app.Get_DbName3());

            ManualOfflineDataManager manualOfflineDataManager = new ManualOfflineDataManager(context);
            manualOfflineDataManager.sendManualOfflineData(map);

        } else if (isCommand(command, "copyDesignatedDataFormDB2toDB4")) {

            // The map carries no callback, so the chain continues right away.
            parseParams(AnalyzeTransferParamsUtils.formatter(context, command, null));
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);

            ManualOfflineDataManager manualOfflineDataManager = new ManualOfflineDataManager(context);
            manualOfflineDataManager.copyDesignatedDataFormDB2toDB4(map, paramMap);
            judgeRemaining(context, command, target, paramMap, submitDataList);


        } else if (isCommand(command, "saveWaitForSubmitData")) {

            parseParams(AnalyzeTransferParamsUtils.formatter(context,
                    command, null));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist", submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback",
                    this);

            WaitForSubmitDataManager waitForSubmitDataManager = new WaitForSubmitDataManager(context);
            // Queues the data without uploading it and goes straight on with the chain, whatever
            // saveToDB4Succeed says.
            waitForSubmitDataManager.saveToDB4(map, paramMap);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "modifyWaitForSubmitData")) {

            parseParams(AnalyzeTransferParamsUtils.formatter(context, command,
                    null));

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("formName", formName);
            map.put("showType", showType);
            map.put("transferParams", extraParams);
            map.put("savesubmitdatalist", submitDataList);
            map.put("iCallbackType", callbackType);
            map.put("iCallback",
                    this);

            WaitForSubmitDataManager waitForSubmitDataManager = new WaitForSubmitDataManager(context);
            // Like saveWaitForSubmitData, but updates the queued record through modifyDB4.
            waitForSubmitDataManager.modifyDB4(map, paramMap);
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "clearWaitForSubmitData")) {

            WaitForSubmitDataManager waitForSubmitDataManager = new WaitForSubmitDataManager(context);
            waitForSubmitDataManager.clearDB4();
            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "delete")) {

        } else if (isCommand(command, "refresh")) {

            // The last screen in app.DeleteActivity is refreshed only when it is a BaseActivity or
            // AllTabActivity; other screens are left alone. The chain stops here.
            Activity activity = app.DeleteActivity.get(app.DeleteActivity.size() - 1);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).refresh();
            } else if (activity instanceof AllTabActivity) {
                ((AllTabActivity) activity).refresh();
            }

        } else if (isCommand(command, "setForm")) {

        } else if (isCommand(command, "exit")) {

        } else if (isCommand(command, "register")) {

            // Rewrites the prefix to submit: and reruns judge on this same instance, so
            // targetChain still starts with register, which judgeRemaining and parseParams use.
            // E.g. register:User,newForm,x runs as submit:User,newForm,x posting to
            // userRegister.aspx.
            command = command.replace("register:", "submit:");
            paramMap.put("suburl", "userRegister.aspx");
            judge(context, command, paramMap, submitDataList);

        } else if (isCommand(command, "deviceCommand")) {
            // DeviceCommand receives the whole target chain, not just this segment, together with
            // the last screen in app.DeleteActivity.
            Activity activity = app.DeleteActivity.get(app.DeleteActivity.size() - 1);
            DeviceCommand deviceCommand = new DeviceCommand();
            deviceCommand.analyseTarget(activity, target);

            judgeRemaining(context, command, target, paramMap, submitDataList);

        } else if (isCommand(command, "showDialog")) {

            // formName and showType come from the raw command. The dialog content is
            // transferParams.
            parseParams(command);
            DiaLogUtils.getInstance().showDialog(context, formName, showType,
                    transferParams);

            judgeRemaining(context, command, target, paramMap, submitDataList);
        } else if (isCommand(command, "updateDatabase")) {
            // The chain stops here. UpdateDataBaseBiz asks the user first and restarts the app
            // after a confirmed update.
            UpdateDataBaseBiz.getInstance(context).updateDataBase();
        }
        //纯粹的一个空动作,不执行任何事情
        else if (isCommand(command, "empty")) {
            LogUtils.logE("事件管理", "空白动作指令,什么都不做也不要做");
        } else if (isCommand(command, "logout")) {
            //退出登录
            AlertDialogUtils.showTrueOfFalseeDialog(context, "您确定退出登录吗？", "确定", "取消", new AlertDialogUtils.CallBack() {
                @Override
                public void onCall(AlertDialog dialog, int type) {
                    AlertDialogUtils.dismissAlertDialog(dialog);
                    // Only type 0 clears the account and continues the chain with this segment's
                    // command and target. Any other type just closes the dialog, and the chain
                    // ends.
                    switch (type) {
                        case 0:
                            LogoutBiz.getInstance(context).clearLoginAccountInfomation();
                            judgeRemaining(TargetManager.this.context, command, target, paramMap, submitDataList);
                            break;
                    }
                }
            });
        } else if (isCommand(command, "logoutRestart")) {
            //退出登录并且重启
            AlertDialogUtils.showTrueOfFalseeDialog(context, "您确定退出并重新登录？", "确定", "取消", new AlertDialogUtils.CallBack() {
                @Override
                public void onCall(AlertDialog dialog, int type) {
                    AlertDialogUtils.dismissAlertDialog(dialog);
                    // On type 0 the account is cleared and the app restarted, so no later segment
                    // runs.
                    switch (type) {
                        case 0:
                            LogoutBiz.getInstance(context).clearLoginAccountInfomation();
                            ProgressBiz.getInstance(context).restartProgress();
                            break;
                    }
                }
            });
        } else if (isCommand(command, "isNeedLogin")) {
            // The segment's own text goes to checkLogin. When it returns false, the remaining
            // segments are dropped.
            boolean isLogin = new LoginBiz(context).checkLogin(command);
            if (isLogin) {
                //已经登录
                judgeRemaining(context, command, target, paramMap, submitDataList);
            }
        } else if (isCommand(command, "changepwd")) {
            // Handled like register: rerun as submit: posting to UpdatePwd.aspx, with
            // judgeRemaining mapping "submit" back to "changepwd".
            command = command.replace("changepwd:", "submit:");
            paramMap.put("suburl", "UpdatePwd.aspx");
            judge(context, command, paramMap, submitDataList);
        }
        else if (isCommand(command, "qqlogin")) {

            context.startActivity(new Intent().setClass(context,
                    com.cymevo.yd.OtherLoginActivity.class).putExtra(
                    "type", "qq"));

            // app keeps this screen as the login page context. The three third-party logins differ
            // only in the "type" extra, and no later segment runs.
            app.setLoginPageContext(context);

        } else if (isCommand(command, "wxlogin")) {

            app.setLoginPageContext(context);

            context.startActivity(new Intent().setClass(context,
                    com.cymevo.yd.OtherLoginActivity.class).putExtra(
                    "type", "wx"));

        } else if (isCommand(command, "wblogin")) {

            app.setLoginPageContext(context);

            context.startActivity(new Intent().setClass(context,
                    com.cymevo.yd.OtherLoginActivity.class).putExtra(
                    "type", "wb"));

        } else if (isCommand(command, "tcode")) {

            Intent scan = new Intent(context, CaptureActivity.class);
            Activity activity = app.DeleteActivity.get(app.DeleteActivity
                    .size() - 1);
            // Started from the last screen in app.DeleteActivity rather than from context, so the
            // scan result returns to that screen's onActivityResult with request code 105.
            activity.startActivityForResult(scan, 105);

        } else if (isCommand(command, "mapnavigation")) {

            Intent mapnavigation = new Intent(context, MapNavigationActivity.class);
            context.startActivity(mapnavigation);
        }
    }

    /**
     * Uploads the queued data. It re-parses the command it is given, the raw one from judge rather
     * than the formatted one. It adds app.Get_DbName4() as dbName, plus suburl and isNeedDialog
     * from paramMap, and passes this object as callback so that onSuccess continues the chain.
     */
    private void submitWaitData2(String arrayAction, Map<String, Object> paramMap) {

        parseParams(arrayAction);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("formName", formName);
        map.put("showType", showType);
        map.put("transferParams", extraParams);
        map.put("iCallbackType", callbackType);
        map.put("iCallback", this);
        map.put("dbName", app.Get_DbName4());
        map.put("suburl", paramMap.get("suburl"));
        map.put("isNeedDialog", paramMap.get("isNeedDialog"));

        SubmitBiz.getInstance().submitWaitData(context, map);

    }

    /**
     * Compares the text before the first ':' with who, ignoring case. "Toast:hi" matches "toast",
     * while "shareWX:x" does not match "share". Text with no ':' is compared whole.
     */
    private boolean isCommand(String command, String who) {

        String[] arrayContains = command.split(":");

        return arrayContains[0].equalsIgnoreCase(who) ? true : false;

    }

    /**
     * Takes the first three comma parts after the first ':'. The assignments run in order, so a
     * missing part leaves that field and every later one at its prior value: "a:F,T" sets formName
     * F and showType T, then throws on extraParams.
     */
    private void parseParams(String command) {

        try {
            formName = command.split(":")[1].split(",")[0];
            showType = command.split(":")[1].split(",")[1];
            extraParams = command.split(":")[1].split(",")[2];
        } catch (Exception exception) {
            exception.printStackTrace();

            // When parsing fails for a register command (run here as a rewritten "submit:", so
            // the chain's first segment is checked), formName falls back to that of the first
            // submitted record and showType to "newForm". submitDataList must then be non-empty.
            if (isCommand(targetChain, "register")) {

                formName = submitDataList.get(0).getFormName();

                showType = "newForm";
            }
        }
    }

    /**
     * Resumes the chain after an asynchronous helper finishes. WXtempVariable is emptied, then the
     * stored command is cut from targetChain. After register or changepwd, command holds the
     * rewritten submit: text, which judgeRemaining maps back.
     */
    @Override
    public void onSuccess(TYPE type) {

        if (!MyApplication.WXtempVariable.isEmpty()) {

            MyApplication.WXtempVariable.clear();
        }

        judgeRemaining(context, command, targetChain, paramMap, submitDataList);
    }

    /**
     * Does nothing, so after a failure the remaining segments never run and WXtempVariable keeps
     * its entries.
     */
    @Override
    public void onFail(TYPE type) {

    }

    /**
     * Builds a dialog parameter map from arrayAction without running any command. transferParams
     * is the object argument as given, and showPage is whatever the field holds.
     */
    public Map<String, Object> showDiaLog(Context context, String arrayAction, String object) {

        this.context = context;
        parseParams(arrayAction);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("formName", formName);
        map.put("showType", showType);
        map.put("showPage", showPage);
        map.put("transferParams", object);
        return map;
    }

    /**
     * Removes the finished segment from target and runs what is left on a fresh TargetManager that
     * shares paramMap and submitDataList. For target goto:B,newForm,,[^]toast:"ok"[^]finish: and
     * arrayAction goto:B,newForm,, the rest is toast:"ok"[^]finish:. String.replace removes every
     * occurrence, so an identical segment elsewhere in the chain is removed too.
     */
    private void judgeRemaining(Context context, String arrayAction, String target, Map<String, Object> paramMap, List<SaveSubmitData> submitDataList) {
        // A register or changepwd step runs as submit:, so "submit" is mapped back to the name
        // written in target before searching for it.
        if (target.contains("register")) {
            arrayAction = arrayAction.replace("submit", "register");
        } else if (target.contains("changepwd")) {
            arrayAction = arrayAction.replace("submit", "changepwd");
        }

        String string = "";
        // The segment is looked for with its following separator first, then with a preceding one
        // for the last segment: for "a:[^]b:" and "b:" the rest is "a:". If neither form is found,
        // string stays empty and the chain ends.
        if (target.contains(arrayAction + "[^]")) {
            string = target.replace(arrayAction + "[^]", "");
        } else if (target.contains("[^]" + arrayAction)) {
            string = target.replace("[^]" + arrayAction, "");
        }

        if (!TextUtils.isEmpty(string)) {
            // The new instance records the remaining text as its own targetChain, so its onSuccess
            // continues from there.
            new TargetManager().judge(context, string, paramMap, submitDataList);
        }
    }

    /**
     * Scans the installed packages for the package name tested in the loop. qqchat opens a chat
     * only when it is found and otherwise asks for installation.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
