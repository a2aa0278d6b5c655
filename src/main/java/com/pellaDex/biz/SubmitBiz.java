/*
 * Sends form data to a server through SubmitData, either at once from a list the caller supplies
 * (submitData) or later from rows kept in a local SQLite database (submitWaitData). Both entry
 * points read their inputs from a map and use getKeyIdAndCondition to split transferParams into a
 * record id and a condition. The offline path may show a progress dialog, then starts a
 * WaitSubmitTask thread. That thread submits each main-form row, waits on the context's monitor,
 * relinks and submits the detail rows, and finally deletes what it sent. Settings reach the thread
 * only through the singleton's fields, so they hold whatever the latest call stored.
 */
package com.pellaDex.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.SubmitData;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.showtype.FreeForm;
import com.pellaDex.utils.MDFormsUtil;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitBiz {

    private static SubmitBiz instance;
    private Context context;
    private MyApplication application;
    /**
     * Ids of the main rows sent in the current run; they drive the local deletes once all
     * submissions are done.
     */
    private ArrayList<String> submittedIds;
    /**
     * Parallel lists: the detail table at index j is linked to its main row through the column at
     * the same index of detailFieldNames.
     */
    protected ArrayList<String> detailFormNames;
    protected ArrayList<String> detailFieldNames;
    /**
     * Filled by analyseMDInfo inside the task; element 0 is treated as the main table.
     */
    public String[] formNames;
    /**
     * Default endpoint for the offline path when no suburl is given, and for every detail row.
     */
    public String submitUrl = "submitData.aspx";
    private boolean submitListEnabled = true;
    /*Submit Wait*/
    String formName;
    private String showType;
    boolean needDialog;
    MyHttpClient httpClient;
    /**
     * keyId and condition keep the last parsed transferParams until a later call replaces them;
     * the task also reassigns keyId for each row it reads.
     */
    String keyId = "";
    String condition = "";
    String dbName;
    ICallBack iCallback;
    ICallBack.TYPE iCallbackType;

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static SubmitBiz getInstance() {
        if (instance == null) {
            synchronized (SubmitBiz.class) {
                if (instance == null) {
                    instance = new SubmitBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Submits the caller's list right away in a single SubmitData call, with no dialog and no
     * database access. keyId and condition are replaced only when transferParams is non-empty, so
     * otherwise the values left by an earlier call are sent.
     */
    public void submitData(Context context, Map<String, Object> map) {
        this.context = context;
        String formName = (String) map.get("formName");
        showType = (String) map.get("showType");
        String transferParams = (String) map.get("transferParams");
        List<SaveSubmitData> saveSubMitDataList = (List<SaveSubmitData>) map.get("savesubmitdatalist");
        ICallBack iCallback = (ICallBack) map.get("iCallback");
        ICallBack.TYPE iCallbackType = (ICallBack.TYPE) map.get("iCallbackType");
        String subUrl = (String) map.get("suburl");
        application = (MyApplication) context.getApplicationContext();

        submitListEnabled = true;
        if (!TextUtils.isEmpty(transferParams)) {
            String[] keyIdAndCondition = getKeyIdAndCondition(transferParams);
            keyId = keyIdAndCondition[0];
            condition = keyIdAndCondition[1];

        }

        if (!submitListEnabled) {
            saveSubMitDataList = new ArrayList<>();
        }

        SubmitData sData = new SubmitData(context);
        sData.SetBackClass(null);
        // An empty or missing suburl falls back to the fixed page name, not to the submitUrl
        // field, so changing submitUrl has no effect on this path.
        if (TextUtils.isEmpty(subUrl)) {
            sData.SetSubUrl("submitData.aspx");
        } else {
            sData.SetSubUrl(subUrl);
        }
        sData.SetUserid(application.getUserID());
        sData.SetFormName(formName);
        sData.SetID(keyId);
        sData.SetShowType(showType);
        sData.SetSubData(saveSubMitDataList);
        sData.SetCondition(condition);
        sData.SetICallBack(iCallback);
        sData.SetTYPE(iCallbackType);
        sData.SubMitData();
    }

    /**
     * Expects "name=value$$condition". The key id is the text after the first "=" in the part
     * before "$$", and the condition is the part after it with each "╗" turned into "&". For
     * example, "id=42$$a=1╗b=2" yields {"42", "a=1&b=2"}, and "**id=42" clears submitListEnabled
     * and yields {"42", ""}. Text after a second "$$" is dropped, and a first part with no "="
     * leaves the key id empty.
     */
    public String[] getKeyIdAndCondition(String str) {
        String keyId = "";
        String condition = "";
        if (str.contains("**")) {
            str = str.replace("**", "");
            // submitData sets this flag back to true before each call, so only the call whose
            // transferParams contains "**" sends an empty list.
            submitListEnabled = false;
        }
        String[] strArr = str.split("\\$\\$");

        if (!TextUtils.isEmpty(strArr[0])) {
            String[] strKeyArr = strArr[0].split("=");
            if (strKeyArr.length > 1) {
                keyId = strKeyArr[1];//get key id
            }
        }

        if (strArr.length > 1) {//get condition
            condition = strArr[1].replace("╗", "&");
        }
        return new String[]{keyId, condition};
    }
    /*=======================================Submit Wait=======================================================*/

    public void submitWaitData(Context context, Map<String, Object> map) {
        // These values go into fields rather than locals because WaitSubmitTask reads them later
        // from its own thread.
        this.formName = (String) map.get("formName");
        showType = (String) map.get("showType");
        String transferParams = (String) map.get("transferParams");
        iCallback = (ICallBack) map.get("iCallback");
        iCallbackType = (ICallBack.TYPE) map.get("iCallbackType");
        String subUrl = (String) map.get("suburl");
        String isNeedDialog = (String) map.get("isNeedDialog");
        /*default param*/
        if (!TextUtils.isEmpty(isNeedDialog)) {//show dialog
            // "0" is the only value that turns the dialog off; a missing or empty value, "1", or
            // anything else shows it.
            if (TextUtils.equals(isNeedDialog, "1")) {
                this.needDialog = true;
            } else if (TextUtils.equals(isNeedDialog, "0")) {
                this.needDialog = false;
            } else {
                this.needDialog = true;
            }
        } else {
            this.needDialog = true;
        }
        dbName = (String) map.get("dbName");
        application = (MyApplication) context.getApplicationContext();

        // A new client is made for each call; the task later uses this field to change the
        // dialog's message and close it.
        httpClient = new MyHttpClient(context);
        // A failure to show the dialog is only logged, so the submission still goes ahead.
        try {
            if (needDialog) {
                httpClient.DisplayDialog("数据提交中,请稍候...");
            }
        } catch (Exception e) {
            Log.i("Master", e.toString());
        }

        if (!TextUtils.isEmpty(transferParams)) {
            String[] keyIdAndCondition = getKeyIdAndCondition(transferParams);
            keyId = keyIdAndCondition[0];
            condition = keyIdAndCondition[1];
        } else {
            // Without transferParams the id becomes FreeForm.currentTimeMill as text. The task
            // overwrites keyId with each row's id, but in listModifyForm mode it first uses this
            // value to pick the rows.
            keyId = String.valueOf(FreeForm.currentTimeMill);
        }


        final SubmitData sData = new SubmitData(context);
        // The caller's suburl applies only to main-form rows; detail rows are always sent to
        // submitUrl.
        if (!TextUtils.isEmpty(subUrl)) {
            sData.SetSubUrl(subUrl);
        } else {
            sData.SetSubUrl(submitUrl);
        }
        sData.SetUserid(application.getUserID());
        sData.SetID(keyId);
        sData.SetShowType(showType);
        sData.SetICallBack(iCallback);
        sData.SetTYPE(iCallbackType);
        sData.SetCondition(condition);
        sData.setIsNeedDialog(needDialog);

        // The database reads and the chain of submissions run on this new thread, and the method
        // returns as soon as the thread is started.
        WaitSubmitTask mWaitSubmitTask = new WaitSubmitTask(context, sData);
        Thread mThread = new Thread(mWaitSubmitTask);
        mThread.start();
    }

    /**
     * Holds only the context and the prepared SubmitData; every other input, and the lists it
     * builds, lives in the outer instance's fields.
     */
    class WaitSubmitTask implements Runnable {

        private Context context;
        SubmitData sData;

        WaitSubmitTask(Context context, SubmitData sData) {
            this.context = context;
            this.sData = sData;
        }

        @Override
        public void run() {
            // wait() below needs this object's monitor. Each wait releases the monitor and resumes
            // only after another thread calls notify or notifyAll on the same context object, so
            // submissions go out one at a time; a second task on the same context runs only after
            // this one.
            synchronized (context) {
                try {
                    Map<String, Object> analyseMDInfoMap = new HashMap<>();
                    // Fresh lists are made for each run, and the map that analyseMDInfo returns
                    // becomes the source of all four values.
                    detailFormNames = new ArrayList<>();
                    detailFieldNames = new ArrayList<>();
                    submittedIds = new ArrayList<>();
                    analyseMDInfoMap.put("formName", formName);
                    analyseMDInfoMap.put("formNames", formNames);
                    analyseMDInfoMap.put("detailFormNames", detailFormNames);
                    analyseMDInfoMap.put("detailFieldNames", detailFieldNames);
                    // get md Info
                    analyseMDInfoMap = MDFormsUtil.analyseMDInfo(analyseMDInfoMap);
                    formName = (String) analyseMDInfoMap.get("formName");
                    formNames = (String[]) analyseMDInfoMap.get("formNames");
                    detailFormNames = (ArrayList<String>) analyseMDInfoMap.get("detailFormNames");
                    detailFieldNames = (ArrayList<String>) analyseMDInfoMap.get("detailFieldNames");
                    String mainFormName = formNames[0];
                    SQLite sqlite = new SQLite(context, dbName);
                    List<Map<String, String>> data2JsonList = null;
                    // For listModifyForm, keyId here still holds the value from transferParams or
                    // the timestamp set by submitWaitData.
                    if (TextUtils.equals(showType, "newForm")) {//get newform data in database
                        data2JsonList = sqlite.getDataInDB(mainFormName, new String[]{"-"}, "0");
                    } else if (TextUtils.equals(showType, "listModifyForm")) {//get listmodify data in database
                        data2JsonList = sqlite.getDataInDB(mainFormName, new String[]{keyId}, "1");
                    }

                    if (httpClient != null) {
                        // With no rows, the dialog shows its no-data message and closes, and the
                        // submit loop does nothing; the "-" delete below still runs when there are
                        // no detail forms.
                        if (data2JsonList.size() == 0) {
                            httpClient.SetDialogMessage("没有离线数据!");
                            httpClient.CancelDialog();
                        }
                    }
                    SubmitData.isLastSubmit = true;
                    for (int i = 0; i < data2JsonList.size(); i++) {/*============submit main form data========================*/
                        // isLastSubmit is true only while the final row is sent; it is also set
                        // true before the loop, so a single row counts as the last one.
                        if (i == data2JsonList.size() - 1) {
                            SubmitData.isLastSubmit = true;
                        } else {
                            SubmitData.isLastSubmit = false;
                        }
                        keyId = data2JsonList.get(i).get("id");
                        if (!TextUtils.isEmpty(keyId)) {
                            sData.SetID(keyId);
                        } else {
                            sData.SetID("");
                        }
                        String submitParams = data2JsonList.get(i).get("submitParams");
                        if (!TextUtils.isEmpty(submitParams)) {
                            sData.SetCondition(submitParams);
                        } else {
                            sData.SetCondition(null);
                        }
                        // Records the row's original id for the final deletes; in newForm mode,
                        // entry i is later replaced with SubmitData.masterId.
                        submittedIds.add(keyId);
                        sData.SetFormName(mainFormName);
                        sData.setKeyValueMap(data2JsonList.get(i));
                        sData.SubMitData();
                        try {
                            Log.i("Master", "等待第" + i + "个主表提交...");
                            // Blocks until this context is notified; the detail steps, and the
                            // read of masterId, run only after that.
                            context.wait();

                            if (!detailFormNames.isEmpty()) {/*============submit detail data========================*/
                                String saveId = "";
                                for (int j = 0; j < detailFormNames.size(); j++) {//update id of detail
                                    String detailFormName = detailFormNames.get(j);
                                    String detailFieldName = detailFieldNames.get(j);
                                    if (TextUtils.equals(showType, "newForm")) {
                                        // In newForm mode the new id comes from
                                        // SubmitData.masterId. Both the detail rows' link column
                                        // and the main row's id are moved from the old keyId to
                                        // it, so the detail query and the final deletes find them.
                                        // For example, an old id "a-1" and masterId "77" leave
                                        // submittedIds[i] = "77" and the detail rows linked to
                                        // "77".
                                        saveId = SubmitData.masterId;
                                        submittedIds.remove(i);
                                        submittedIds.add(i, saveId);
                                        sqlite.Update("update " + detailFormName + " set " + detailFieldName + " = ? where " + detailFieldName + " = ?", new String[]{saveId, keyId});
                                        sqlite.Update("update " + mainFormName + " set id = ? where id = ?", new String[]{saveId, keyId});
                                    } else {
                                        // Other show types keep the id, appending it once per
                                        // detail form, so submittedIds can list the same id more
                                        // than once. The detail update here matches on the detail
                                        // row's own id, not on its link column.
                                        saveId = keyId;
                                        submittedIds.add(saveId);
                                        sqlite.Update("update " + detailFormName + " set " + detailFieldName + " = ? where id = ?", new String[]{saveId, keyId});
                                    }

                                }
                                // saveId holds the value from the last pass of the loop above,
                                // which is the same for every detail form of this row.
                                for (int j = 0; j < detailFormNames.size(); j++) {//submit detail form data
                                    Log.i("Master", "等待第" + j + "个从表提交...");
                                    String detailFormName = detailFormNames.get(j);
                                    List<Map<String, String>> list = sqlite.getDetailDataInDB(detailFormName, detailFieldNames.get(j), new String[]{saveId});
                                    for (int k = 0; k < list.size(); k++) {
                                        // One SubmitData object is reused, so every setting is
                                        // rewritten for each detail row; an empty id becomes ""
                                        // and empty submitParams become null, so nothing carries
                                        // over from the previous row.
                                        sData.SetSubUrl(submitUrl);
                                        sData.SetUserid(application.getUserID());
                                        sData.SetShowType(showType);
                                        if (!TextUtils.isEmpty(list.get(k).get("id"))) {
                                            sData.SetID(list.get(k).get("id"));
                                        } else {
                                            sData.SetID("");
                                        }
                                        String submitParams2 = list.get(k).get("submitParams");
                                        if (!TextUtils.isEmpty(submitParams2)) {
                                            sData.SetCondition(submitParams2);
                                        } else {
                                            sData.SetCondition(null);
                                        }
                                        sData.SetFormName(detailFormName);
                                        sData.setKeyValueMap(list.get(k));
                                        Log.i("Master", "等待第" + k + "个从表数据提交...");
                                        sData.SubMitData();
                                        // Each detail row waits for its own notify before the next
                                        // one is sent.
                                        context.wait();
                                        Log.i("Master", "第" + k + "个从表数据提交完成");
                                    }
                                    Log.i("Master", "第" + j + "个从表提交完成");
                                }
                            }

                            Log.i("Master", "第" + i + "个主表提交完成");
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the rest of this row's detail work is
                            // skipped and the loop moves on to the next row.
                            e.printStackTrace();
                        }
                        if (httpClient != null) {
                            // The dialog closes only after the last main row and its detail rows
                            // are done.
                            if (i == data2JsonList.size() - 1) {
                                httpClient.CancelDialog();
                            }
                        }
                    }
                    /*==========================Delete data submitted============================*/
                    if (detailFormNames.isEmpty()) {//delete main form with '-'
                        // With no detail forms, the delete does not use submittedIds; it removes
                        // main rows whose id contains "-".
                        sqlite.Delete("delete from " + mainFormName + " where id like '%-%'");
                    }
                    // delete all data have been submitted
                    for (int j = 0; j < detailFormNames.size(); j++) {
                        for (int k = 0; k < submittedIds.size(); k++) {
                            // The j == 0 check deletes each main row once while the outer loop
                            // walks the detail forms; detail rows are removed through their link
                            // column.
                            if (j == 0) {
                                sqlite.Delete("delete from " + mainFormName + " where id = ?", new String[]{submittedIds.get(k)});
                            }
                            sqlite.Delete("delete from " + detailFormNames.get(j) + " where " + detailFieldNames.get(j) + " = ?", new String[]{submittedIds.get(k)});
                        }
                    }
                    if (TextUtils.equals(showType, "listModifyForm")) {//delete listmodify data
                        // The same deletes are repeated on the database named by Get_DbName3.
                        SQLite sqlite3 = new SQLite(context, application.Get_DbName3());
                        for (int j = 0; j < detailFormNames.size(); j++) {
                            for (int k = 0; k < submittedIds.size(); k++) {
                                if (j == 0) {
                                    sqlite3.Delete("delete from " + mainFormName + " where id = ?", new String[]{submittedIds.get(k)});
                                }
                                sqlite3.Delete("delete from " + detailFormNames.get(j) + " where " + detailFieldNames.get(j) + " = ?", new String[]{submittedIds.get(k)});
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog closes and the caller hears of the failure through its callback.
                    if (httpClient != null) {
                        httpClient.CancelDialog();
                    }
                    if (iCallback != null) {
                        iCallback.onFail(iCallbackType);
                    }
                }
            }
        }
    }
}
