package com.rennonia.base.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cymevo.yd.MyApplication;

import java.util.HashMap;

/**
 * Requests data for each entry of formNames, stores it in the local SQLite database, and reports
 * through UpdateDataCallback.
 */
public class UpdateOneFormDefine {
    private String[] formNames;
    private String updateType;

    private Context context;
    private MyApplication app;

    private boolean[] finished;

    private MyHttpClient httpClient;
    private Handler callbackHandler;

    // 依次重新请求所有表单数据
    Handler requestAllHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (int i = 0; i < formNames.length; i++) {
                try {
                    String url = buildFormDataUrl(formNames[i],
                            updateType,
                            app.getString("ServiceAddress"),
                            app.getUserID());
                    System.out.println(url);
                    httpClient.Set(url, i);
                    httpClient.MyHttpGetString(300);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public UpdateOneFormDefine(Context context, String[] formNames,
                               String updateType) {
        System.out.println("UpdateOk============" + formNames.length);
        this.context = context;
        this.app = (MyApplication) this.context.getApplicationContext();
        this.formNames = formNames;
        this.updateType = updateType;
        // One slot per form. Request i carries i as its "what", and that value marks finished[i]
        // when its reply is parsed.
        this.finished = new boolean[formNames.length];

    }

    /**
     * Parameters are not URL-encoded, and serverAddr is joined directly. For example, serverAddr
     * "S/" with formName "A" gives "S/getFormData.aspx?Company_Id=…&userid=…&formName=A&…".
     */
    private String buildFormDataUrl(String formName, String updateType,
                                    String serverAddr, String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append(serverAddr).append("getFormData.aspx?");
        builder.append("Company_Id=").append(app.getString("CompanyId"))
                .append("&");
        builder.append("userid=").append(userId).append("&");
        builder.append("formName=").append(formName).append("&");
        builder.append("updateType=").append(updateType).append("&");
        builder.append("interactiveLatitude=").append(app.getUploadLatitudeLOC()).append("&");
        builder.append("interactiveLongitude=").append(app.getUploadLongitudeLOC()).append("&");
        builder.append("interactiveAreaId=").append(String.valueOf(app.getAreaId()));

        return builder.toString();
    }

    @SuppressLint("HandlerLeak")
    public void GetDataStart(boolean isShowDialog, final UpdateDataCallback callback) {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowDialog);
        // Handlers bind to the calling thread's Looper, so GetDataStart must run on a Looper
        // thread. The same holds for the constructor, since parseHandler is created at field
        // initialisation.
        this.callbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // refresh is "SHOW" or "NO_SHOW".
                callback.OnRefresh((String) msg.obj);
            }
        };

        this.httpClient = new MyHttpClient(context);
        if (isShowDialog) {
            this.httpClient.DisplayDialog("正在更新数据,请稍候...");
            // The dialog stays open until notifyResult closes it.
            this.httpClient.ManuallyCloseDialog(true);
        }
        this.httpClient.setOnGetStringListener(new MyHttpClient.GetStringListener() {

            @Override
            public void OnComeBackError(int what, String ErrorObj) {
                System.out.println("id>>" + what + ">>>" + ErrorObj);
                // A failed request finishes its slot as an empty reply.
                parseHandler.obtainMessage(what, "").sendToTarget();
            }

            @Override
            public void OnComeBack(int what, String ComeBackStr) {
                Message msg = parseHandler.obtainMessage();
                msg.obj = ComeBackStr;
                msg.what = what;
                msg.sendToTarget();
            }
        });

        /**
         * 准备就绪后对FormName请求数据
         * */

        new Thread() {
            public void run() {

                // Requests are sent in order from a background thread, 500 ms apart.
                for (int i = 0; i < formNames.length; i++) {
                    try {
                        // 更新类型为all时先删除数据
                        if ("ALL".equals(updateType)) {
                            String[] tableNames = formNames[i].split(",");
                            SQLite sqLite = new SQLite(context,
                                    ((MyApplication) context
                                            .getApplicationContext())
                                            .GetNow_DbName());
                            for (int j = 0; j < tableNames.length; j++) {
                                if (!"".equals(tableNames[j])) {

                                    sqLite.Delete("delete from " + tableNames[j]);
                                }
                            }
                        }
                        final String url = buildFormDataUrl(formNames[i],
                                updateType,
                                app.getString("ServiceAddress"),
                                app.getUserID());
                        System.out.println(url);
                        httpClient.Set(url, i);
                        httpClient.MyHttpGetString(300);
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private Handler parseHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The request index travels as a string in the second parameter and is parsed back in
            // parseForms.
            new FormDataParseTask(callbackHandler).execute(new String[]{(String) msg.obj, ""
                    + msg.what});
        }
    };

    /**
     * Inserts one formData block into the table named by its formName. The insert uses one
     * placeholder per table column, filled by column name; fields [id,name] give: insert into "T"
     * (id,name) values (?,?). Returns false if parsing, the column lookup or the insert fails.
     */
    public boolean SaveThisData(String comBackStr, SQLite sqLite) {
        boolean flag = false;
        try {
            // 处理string
            HashMap<String, String> hashTempMap = StratBasicDataServices.ParserXml_Data(comBackStr,
                    true, false);

            // 分析要插入的字段及字段要赋于的值
            if (!hashTempMap.isEmpty()) {
                String sql = "";
                String BDName = StratBasicDataServices.GetHashMapValue(
                        hashTempMap, "formName");
                // Embedded quotes are doubled, so a"b becomes "a""b", and null becomes "".
                String tableName = quoteIdentifier(BDName);
                String[] fields = sqLite.GetFields("select * from " + tableName,
                        null);
                // If the table has no readable columns, nothing is inserted and the method returns
                // false.
                if (fields != null) {
                    String sqlFileds = "";
                    Object[] values = new Object[fields.length];
                    String datas = "(";

                    sql = "insert into " + tableName + " (";
                    // 单条插入sql语句
                    for (int j = 0; j < fields.length; j++) {
                        if (j == (fields.length - 1)) {
                            sqlFileds = sqlFileds + fields[j] + ")";

                            datas = datas + "?)";

                            sql = sql + sqlFileds + " values " + datas;

                        } else {
                            sqlFileds = sqlFileds + fields[j] + ",";

                            datas = datas + "?,";
                        }
                        // a legacy table's columns are "_" + the names the record gives
                        String key = fields[j].startsWith("_") && !hashTempMap.containsKey(fields[j]) ? fields[j].substring(1) : fields[j];
                        values[j] = StratBasicDataServices.GetHashMapValue(
                                hashTempMap, key);
                    }
                    sqLite.addSQL(sql, values);
                    flag = true;
                    StratBasicDataServices.ParserXml_Data(comBackStr, true, true);
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return flag;
    }

    private static String quoteIdentifier(String name) {
        return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
    }

    /**
     * Params are {response text, request index}; the result is "SHOW" or "NO_SHOW".
     */
    private class FormDataParseTask extends AsyncTask {
        private Handler resultHandler;

        public FormDataParseTask(Handler resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return parseForms((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            notifyResult((String) result);
        }

        protected String parseForms(String... params) {
            // 在异步线程中对接收到的string进行分割，循环一个form执行一次SaveThisData();
            String comebackStr = params[0];
            System.out.println(comebackStr);
            int requestIndex = Integer.parseInt(params[1]);

            // TextUtils.split keeps trailing empties, so the last piece is whatever follows the
            // final tag and is skipped. "<formData>a</formData><formData>b</formData>" yields
            // three pieces, of which two are saved. An empty reply gives no pieces, so loopCount
            // is -1 and nothing runs.
            String[] formDatas = TextUtils.split(comebackStr, "</formData>");
            int loopCount = formDatas.length - 1;

            SQLite sqLite = new SQLite(context,
                    ((MyApplication) context.getApplicationContext())
                            .GetNow_DbName());
            // Becomes "SHOW" if any block in this reply was saved.
            String result = "NO_SHOW";
            for (int j = 0; j < loopCount; j++) {
                if (!TextUtils.isEmpty(formDatas[j])) {
                    if (SaveThisData(
                            formDatas[j] + "</formData>",
                            sqLite)) {
                        result = "SHOW";
                    }
                }
            }
            System.gc();
            finished[requestIndex] = true;
            return result;
        }

        protected void notifyResult(String result) {
            super.onPostExecute(result);
            int count_alloK = 0;
            for (int i = 0; i < finished.length; i++) {
                if (finished[i]) {
                    count_alloK++;
                }
            }
            // Once every slot is set, the dialog closes and this task's result is posted; an
            // earlier reply posts nothing. Only the result of the task that finishes last is
            // reported; earlier "SHOW" results are not carried over.
            if (count_alloK == formNames.length) {
                httpClient.CancelDialog();
                Message msg = resultHandler.obtainMessage(0, result);
                resultHandler.sendMessage(msg);
            }
        }
    }

    public interface UpdateDataCallback {
        public void OnRefresh(String refresh);
    }
}
