/*
 * Lets the user change their password; bindViews wires a submit button and a back button to
 * onClick. Submitting first checks that the two new-password fields match. A background thread
 * then posts the old and new passwords to the server through requestPasswordChange and hands the
 * server's reply to handler. handler shows a toast for the reply codes "1", "2" and "3".
 */
package com.cymevo.yd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ModifypasswordActivity extends Activity implements View.OnClickListener {
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private Button modifyButton, backButton;
    // 旧密码，新密码，确认密码
    private String oldPassword, newPassword, confirmPassword;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifypassword);
        bindViews();
        app = (MyApplication) getApplicationContext();
        // Adds this activity to the application's DeleteActivity list.
        app.DeleteActivity.add(this);
    }

    private void bindViews() {
        oldPwdEdit = (EditText) findViewById(R.id.oldpassword);// 旧密码
        newPwdEdit = (EditText) findViewById(R.id.newpassword);// 新密码
        confirmPwdEdit = (EditText) findViewById(R.id.newpassword1);// 确认密码
        modifyButton = (Button) findViewById(R.id.modifybtn);
        modifyButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.modifybtnback);
        backButton.setOnClickListener(this);
    }

    /**
     * 读取输入，校验两次输入的新密码是否一致
     */
    private boolean passwordsMatch() {
        // Also stores the three inputs in fields that the submit thread reads afterwards, so this
        // must run before that thread starts. Only the two new entries are compared: two empty
        // fields count as a match, and the old password is not checked here.
        oldPassword = oldPwdEdit.getText().toString();
        newPassword = newPwdEdit.getText().toString();
        confirmPassword = confirmPwdEdit.getText().toString();
        return newPassword.equals(confirmPassword);
    }


    /**
     * Blocking form POST to the configured ServiceAddress plus "UpdatePwd.aspx", carrying userid,
     * oldpwd, Company_Id and pwd encoded as UTF-8. Returns the response body on HTTP 200. Any
     * other status yields "Error Response" followed by the status line, and any exception yields
     * just "Error Response".
     */
    private String requestPasswordChange(String oldPassword,
                                         String newPassword) {
        String submitPath = app.getString("ServiceAddress")
                + "UpdatePwd.aspx";
        System.out.println(submitPath);

        String companyId = app.getString("CompanyId");
        HttpPost httpPost = new HttpPost(submitPath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", app.getUserID()));
        params.add(new BasicNameValuePair("oldpwd", oldPassword));
        params.add(new BasicNameValuePair("Company_Id", companyId));
        params.add(new BasicNameValuePair("pwd", newPassword));
        String strResult;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient
                    .execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                strResult = EntityUtils.toString(httpResponse.getEntity());
                System.out.println("strResult=======" + strResult);


            } else {
                System.out.println("Error Response"
                        + httpResponse.getStatusLine().toString());
                strResult = "Error Response"
                        + httpResponse.getStatusLine().toString();

            }
        } catch (Exception e) {
            System.out.println("Error Response");
            strResult = "Error Response";
        } finally {
            // Shutting down the connection manager in finally releases the client's connections
            // whether the request succeeded, failed or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return strResult;

    }

    /**
     * Created on the main thread, so handleMessage runs there and may show toasts. Only the
     * replies "1" (success), "2" (change failed) and "3" (wrong old password) produce a message.
     * Any other string, including the error text, shows nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("return");
            if (result.equals("1")) {
                Toast.makeText(ModifypasswordActivity.this, "修改成功",
                        3000).show();
            } else if (result.equals("2")) {
                Toast.makeText(ModifypasswordActivity.this, "密码修改失败",
                        3000).show();
            } else if (result.equals("3")) {
                Toast.makeText(ModifypasswordActivity.this, "原密码不正确",
                        3000).show();
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.modifybtn:
                if (passwordsMatch()) {
                    // 网络请求在后台线程执行，结果交给主线程的 handler
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the fields filled by passwordsMatch, which ran on the UI
                            // thread just before this thread started.
                            String result = requestPasswordChange(oldPassword,
                                    newPassword);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            // The reply travels under the "return" key, which handleMessage reads.
                            bundle.putString("return", result);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    // 两次输入密码不一致
                    Toast.makeText(ModifypasswordActivity.this, "两次输入的密码不一致！",
                            3000).show();
                }

                break;
            case R.id.modifybtnback:
                finish();
                break;

            default:
                break;
        }
    }

}
