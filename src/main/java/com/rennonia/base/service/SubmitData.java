/*
 * Sends a form record to the server as an HTTP POST string. Local file attachments are compressed
 * and uploaded first, and their server paths replace the local paths. Callers set the fields
 * through the setters and then call SubMitData, which shows an optional progress dialog, waits 500
 * ms on uiHandler and runs SubmitTask. SubmitTask calls sendSubmitRequest off the main thread.
 * That method builds the query, registers a reply listener on MyHttpClient and posts. The listener
 * applies "@" commands from the reply to local tables, marks the record as submitted and shows a
 * dialog or fires the callback. The static masterId and isLastSubmit are shared by every instance.
 */
package com.rennonia.base.service;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.net.AsyncHttpClient;
import com.nanchen.compresshelper.CompressHelper;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.DownData;
import com.rennonia.base.features.FtpUtil;
import com.rennonia.base.features.MyTools;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.DisplayFormNewActivity;
import com.cymevo.yd.DisplayMainFormActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SubmitData {

	private String userId;
	private String condition;
	private String formName;
	private String showType;
	private String recordId;

	private String subUrl;
	/**
	 * Default text for the success dialog. handleResponse overwrites it with a password-change
	 * result or with the text found in the first "(...)" of a reply.
	 */
	private String successMessage = "数据提交成功";
	/**
	 * Created anew by each SubMitData call. Each OK button in the dialogs sets it back to null.
	 */
	private MyHttpClient myHttpClient;
	private Context context;
	private MyApplication app;
	private ICallBack callBack;
	private ICallBack.TYPE callBackType;
	/**
	 * Kept as a field, like byteHttpClient, so the cancel listener set in SubmitTask.onPreExecute
	 * can shut down an upload that is still running.
	 */
	private HttpClient postHttpClient;
	private HttpClient byteHttpClient;
	private String serviceAddress;
	private String companyId;
	public DisplayMainFormActivity MainForm;
	/**
	 * Holds the text inside the first "[...]" of the last successful reply. handleResponse also
	 * copies it into MyApplication.cacheValue under "id".
	 */
	public static String masterId = "";
	/**
	 * Static, so it applies to every instance. When false, a successful reply shows no success
	 * dialog and does not call callBack.
	 */
	public static boolean isLastSubmit = true;
	/**
	 * Read only when keyValueMap is null. sendSubmitRequest then turns it into keyValueMap once.
	 */
	private List<SaveSubmitData> subData;
	private Map<String,String> keyValueMap;
	private boolean isNeedDialog = true;// 是否需要dialog

	public SubmitData(Context context) {
		this.context = context;

		// 获取系统地址
		app = (MyApplication) context.getApplicationContext();
		// Both values come from application storage. The company id falls back to the system
		// setting bean when the stored value is empty.
		serviceAddress = app.getString("ServiceAddress");
		companyId = app.getString("CompanyId");
		if(TextUtils.isEmpty(companyId)) {
			companyId=MyApplication.mOaSystemSettingBean.getCompanyId();
		}

	}


	public boolean getIsNeedDialog() {
		return this.isNeedDialog;
	}

	public void setIsNeedDialog(boolean isNeedDialog) {
		// 是否需要显示dialog
		this.isNeedDialog = isNeedDialog;
	}

	public void SetBackClass(DisplayMainFormActivity MainForm) {
		this.MainForm = MainForm;
	}

	public void SetUserid(String userid) {
		this.userId = userid;
	}

	/**
	 * When the index type is "OA_" and the form is "uploadPhoto", this also replaces
	 * serviceAddress. Calling it therefore changes where buildUploadUrl and the main post send
	 * data.
	 */
	public void SetFormName(String formName) {
		this.formName = formName;
		// 设置OA系统上传图片的地址
		if (app.getIndexType().equals("OA_") && formName.equals("uploadPhoto")) {
			serviceAddress = "http://oa.example:8007/";
		}
	}
	public Map<String, String> getKeyValueMap() {
		return keyValueMap;
	}
	public void setKeyValueMap(Map<String, String> keyValueMap) {
		this.keyValueMap = keyValueMap;
	}
	public void SetShowType(String showType) {
		this.showType = showType;
	}

	public void SetID(String ID) {
		this.recordId = ID;
	}

	public void SetCondition(String condition) {
		this.condition = condition;
	}

	public void SetTYPE(ICallBack.TYPE type) {
		this.callBackType = type;
	}

	public void SetICallBack(ICallBack mCallBack) {
		this.callBack = mCallBack;
	}

	/**
	 * Relative path appended to serviceAddress to give the target of the main post.
	 */
	public void SetSubUrl(String URL) {
		this.subUrl = URL;
	}

	public void SetSubData(List<SaveSubmitData> data) {
		this.subData = data;
	}

	// =====字节流上传
		// sendBytes发送字节流的提交方法,上传文件的时候,调用此方法
		private String sendBytes(String url, byte[] fileNameByte) {
			// Returns the server's response body. It returns "Fail" when the response has no
			// entity or when any exception is thrown. Timeouts are 20 s to connect and 180 s to
			// read. The raw bytes are sent with a multipart content type and a fixed boundary.
			byteHttpClient = null;
			String content = "Fail";
			try {
				System.out.println("SendFile>>>>>" + url + "   SendFileLength>>>>>"
						+ fileNameByte.length);
				// Records the upload URL in the application's submit log before anything is sent.
				app.SaveRecord(url, false, "submit");  // 上传文件之前先保存记录

				HttpPost post = new HttpPost(url);

				// 设置连接超时和Socket超时
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 20);  // 设置连接超时20s
				HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 180);
				byteHttpClient = new DefaultHttpClient(httpParameters);

				ByteArrayEntity byteArry = new ByteArrayEntity(fileNameByte);// 把需要发送的多媒体数据放到这里
				byteArry.setContentType("multipart/form-data;boundary=*****");

				post.setEntity(byteArry);

				HttpResponse response = byteHttpClient.execute(post);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					content = EntityUtils.toString(entity); // 获取服务器返回的内容
				} else {
					content = "Fail";
				}
				System.out.println("SendFile>>>>>----");
			} catch (Exception e) {
				System.out.println("SendFile>>>>>====" + e.toString());
			} finally {
				// Shutting down the connection manager and clearing the field lets the cancel
				// listener tell whether an upload is still active.
				if (byteHttpClient != null) {
					byteHttpClient.getConnectionManager().shutdown();
					byteHttpClient = null;
				}
			}
			System.out.println("SendFile>>>>>" + content);
			return content;
		}

	/**
	 * 上传文件
	 *
	 * @param url
	 * @param file
	 * @return
	 */
	public String postFile(String url, File file) {
		// Returns "Fail" for null arguments, a non-200 status, a missing entity or any exception.
		// Otherwise it returns the response body. The file is streamed as binary/octet-stream.
		String content = "Fail";
		if (url == null || file == null)
			return content;
		try {
			System.out.println("SendFile>>>>>" + url + "   SendFileLength>>>>>"
					+ file.length());
			app.SaveRecord(url, false, "submit");  // 上传文件之前先保存记录
			HttpPost post = new HttpPost(url);

			// 设置连接超时和Socket超时
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 20);  // 设置连接超时20s
			HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 180);

			postHttpClient = new DefaultHttpClient(httpParameters);

			HttpEntity r_entity = new FileEntity(file, "binary/octet-stream");
			post.setEntity(r_entity);
			HttpResponse response = postHttpClient.execute(post);

			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					System.out
							.println("r-base.net>>"
									+ MessageFormat
											.format("upload xml success! url = [{0}],file size = [{1}]",
													url, file.length()));
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						content = EntityUtils.toString(entity); // 获取服务器返回的内容
					}
				}
			}
		} catch (Exception e) {
			System.out.println("SendFile>>>>>====" + e.toString());
		} finally {
			if (postHttpClient != null) {
				postHttpClient.getConnectionManager().shutdown();

			}
			// Cleared even when creating the client failed, so a later cancel does not act on an
			// old client.
			postHttpClient = null;
		}
		System.out.println("SendFile>>>>>" + content);
		return content;
	}

	public String postFile(File file) {
		String content = "Fail";

		// A message with what=7 goes to uiHandler before the null check, so it is sent even when
		// file is null.
		Message msg = Message.obtain();
		msg.what = 7;
		uiHandler.sendMessageDelayed(msg, 0);


		if (file == null)
			return content;

		// FtpUtil returns null when it cannot connect, and then the result stays "Fail".
		FTPClient ftp = FtpUtil.connectFtp("oa.example",21,"administrator","YOUR_FTP_PASSWORD");

		// 得到FTPClient对象
		if (ftp != null) {
			String indx = app.getIndexType(); // 当前信息系统
			// Builds the folder from the index type minus its last character. For example, "OA_"
			// becomes "/OA/".
			String ftpFolder = "/"
					+ indx.substring(0, indx.length() - 1) + "/";
			content = FtpUtil.uploadFile(ftp, ftpFolder,
					file, uiHandler, "456===");
			// A null from FtpUtil.uploadFile is reported as "Fail", the same as the HTTP upload
			// methods.
			if (content == null) {
				content = "Fail";
			} else {
				System.out.println(content);
			}

		} else {
			System.out.println("ftp>>>>>>>>>>>null");

		}
		return content;
	}

	public void SubMitData() {
		myHttpClient = new MyHttpClient(context);
		try {
			// An exception while showing the dialog is only logged, so the submission still goes
			// ahead.
			if(isNeedDialog)myHttpClient.DisplayDialog("数据提交中,请稍候...");
		} catch (Exception e) {
			Log.i("Master", e.toString());
		}

		// Runs after 500 ms on uiHandler's thread. The AsyncTask is created and executed there.
		uiHandler.postDelayed(submitRunnable, 500);

	}
	Runnable submitRunnable = new Runnable() {

		@Override
		public void run() {
			new SubmitTask().execute(new String[]{""});
		}
	};

	/**
	 * 读取文件字节流
	 *
	 * @param url
	 * @return
	 */
	private byte[] readFileBytes(final String url) {
		// Reads the whole file into memory in 1 KB chunks. Returns null when the file is missing
		// or cannot be read, and sendFile checks for that null.
		byte[] byt = null;
		try (FileInputStream f = new FileInputStream(new File(url))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = f.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			out.close();
			byt = out.toByteArray();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();

		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return byt;
	}

	// 构建url
	private String buildUploadUrl(String fileName) throws Exception {
		// For example, with userId "u1" and fileName "a b.jpg", this gives serviceAddress +
		// "uploadFile.aspx?userid=u1&fileName=a+b.jpg&fileType=". URLEncoder turns the space into
		// "+", and fileType is left empty.
		return new StringBuffer().append(serviceAddress)
				.append("uploadFile.aspx?").append("userid=").append(userId)
				.append("&").append("fileName=")
				.append(URLEncoder.encode(fileName, "UTF-8")).append("&")
				.append("fileType=").toString();
	}

	/**
	 * Bound to the looper of the thread that constructs this object. submitRunnable and the FTP
	 * message run on that thread.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Runs sendSubmitRequest in the background. The result is always the empty string, so the
	 * reply is handled by the listener registered on MyHttpClient, not by onPostExecute.
	 */
	private class SubmitTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {

			return submitInBackground((String[]) params);
		}

		// 提交之后的操作更新ui
		@Override
		protected void onPostExecute(Object result) {

			onPostResult((String) result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the progress dialog shuts down whichever attachment-upload client is
			// active. The blocking call in sendBytes or postFile then fails and returns "Fail".
			myHttpClient
					.setOnMyHttpClientCanclListener(new MyHttpClient.MyHttpClientCancle() {

						@Override
						public void IsCancle() {
							if (postHttpClient != null) {
								postHttpClient.getConnectionManager().shutdown();
								postHttpClient = null;
							}
							if (byteHttpClient != null) {
								byteHttpClient.getConnectionManager().shutdown();
								byteHttpClient = null;
							}

						}
					});
		}

		protected String submitInBackground(String... args) {
			try {
				sendSubmitRequest(myHttpClient);
			} catch (Exception e1) {
				// Any exception, including a failed attachment upload, is handed to errorHandler.
				// The dialog is closed and the error shown on the handler's thread, not on the
				// background thread.
				Message msg = Message.obtain();
				msg.what = 0;
				errorHandler.sendMessageDelayed(msg, 0);
			}
			return "";
		}

		protected void onPostResult(String result) {
			super.onPostExecute(result);
		}

		// 处理异常消息,提交失败
		private final Handler errorHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what=0 is handled. It closes the progress dialog and shows the failure
				// dialog.
				switch (msg.what) {
				case 0: // 提交失败

					myHttpClient.CancelDialog();
					SuBmitError("提示", "提交数据失败！！");
					break;
				}
			}

		};
	}

	// ==== 附件的文件上传
	public String sendFile(String str) {// 压缩并上传文件，返回服务器的返回内容，失败时返回空字符串

		// Compresses the image and uploads it. Returns the server's reply, or "" when the file
		// cannot be read, the upload returns "Fail" or an exception occurs.
		String fileName = "";// 保存服务器返回的内容
		String filenameCache = "";
		// A relative path without "/redyd" is placed under the SD card's redyd folder. For
		// example, "pic/a.jpg" becomes sdcard + "/redyd/pic/a.jpg". Absolute paths are used as
		// given.
		if (!str.contains("/redyd") && !str.startsWith("/")) {
			str = MyTools.GetSdcardPath() + "/redyd/" + str;
		}
		File file = new File(str);




		//对图片进行压缩
		File newFile = new CompressHelper.Builder(context)
				.setMaxWidth(500)
				.setMaxHeight(500)
				.setQuality(100)
				.setCompressFormat(Bitmap.CompressFormat.JPEG)
				.setDestinationDirectoryPath(MyTools.GetSdcardPath() + "/redyd/"+"afterCompress/")
				.build()
				.compressToFile(file);

		// The compressed copy, at most 500x500 JPEG, is written to redyd/afterCompress. That copy
		// is the file read and uploaded.
		filenameCache =  newFile.getAbsolutePath();


		byte[] fileNameByte = readFileBytes(filenameCache);// 把要上传的文件以字节的方式读出来

		if (fileNameByte != null) {
			// The server gets the current time plus ".jpg" as the file name, not the local name.
			String fileTime = MyTools.GetNowTime2();
			try {
				fileName = sendBytes(buildUploadUrl(fileTime + ".jpg"),
						fileNameByte);

				// The compressed copy is deleted only after a successful upload. The original file
				// is kept in both cases.
				if (!fileName.equals("Fail")) {
					File f = new File(filenameCache);
					if (!f.isDirectory()) {
						f.delete();
					}
				}
				if (fileName.equals("Fail")) {
					fileName = "";
				}
			} catch (Exception e) {
				fileName = "";
			}
		}
		return fileName;

	}

	/**
	 * Builds the query string
	 * "&Company_Id=...&userid=...&formName=...&showType=...&interactive...", followed by the
	 * condition and then either the new-form body or every map entry. It then registers the reply
	 * listener and posts the result. This method runs on the SubmitTask background thread.
	 */
	private void sendSubmitRequest(MyHttpClient httpclient) throws Exception {

		String subcontent = "";
		String subSplit = "";
		// The server receives "newForm" for the "MDnewForm" show type. Every other show type is
		// sent unchanged.
		String submitShowType = this.showType.equals("MDnewForm") ? "newForm" : this.showType;

		String[] str = new String[]{};
		// The form name may list several names separated by commas. Only the first is kept, and it
		// overwrites the formName field. str.length later decides how the body is built.
		if (showType.equals("MDnewForm")){
			str = formName.split(",");
			formName = str[0];
		}

        String latitude = "";
		String longitude = "";
		// Latitude and longitude are chosen separately. Each uses the map form's center when it is
		// set, and otherwise the last uploaded location.
		if (!TextUtils.isEmpty(app.getMapFormCenterLatitude())) {
			latitude = app.getMapFormCenterLatitude();
		}else{
			latitude = app.getUploadLatitudeLOC();
		}

		if (!TextUtils.isEmpty(app.getMapFormCenterLongitude())){
			longitude = app.getMapFormCenterLongitude();
		} else{
			longitude = app.getUploadLongitudeLOC();
		}
		subSplit = "&Company_Id=" + companyId + "&userid=" + userId
				+ "&formName=" + formName + "&showType=" + submitShowType
				+ "&interactiveLatitude=" + latitude
				+ "&interactiveLongitude=" + longitude
				+ "&interactiveAreaId=" + app.getAreaId();

		// The condition is appended as given, so it must already be in "key=value" form.
		if(!TextUtils.isEmpty(condition)){
			subSplit = subSplit + "&" + condition;
		}

		// A new form with a single form name sends DisplayFormNewActivity.string as its body. In
		// that case the key map is not used and no id is appended.
		if (showType.equals("MDnewForm") && str.length==1) {
			subcontent = subSplit + DisplayFormNewActivity.string;
		}else {
			subcontent = subSplit;
			// The map is built only once, in subData order. A null value becomes "". Because the
			// result is stored in keyValueMap, later submissions from this instance reuse it.
			if (keyValueMap == null && subData != null) { // the legacy forms hand their fields over as subData
				keyValueMap = new java.util.LinkedHashMap<String, String>();
				for (SaveSubmitData data : subData) {
					data.GetValue(context);
					keyValueMap.put(data.GetSubName(), data.GetValue() == null ? "" : data.GetValue());
				}
			}
			// Every entry except "submitParams" is appended as "&key=value".
			for (String key : keyValueMap.keySet()) {      //遍历数据
				if (TextUtils.equals(key, "submitParams")) {
					continue;
				}
				String value = keyValueMap.get(key);

				subcontent += "&" + key + "=";

				// A value holding "$LOCALFILE" is a comma list. Each marked item is uploaded and
				// replaced by the server's reply, and unmarked items stay as they are. For
				// example, "$LOCALFILEa.jpg,old.jpg" becomes "R,old.jpg", where R is the reply.
				// Any failed upload aborts the whole submission.
				if (value.contains("$LOCALFILE")) { // 多个文件的拼接
					String valueCache = "";
					String[] strFile = value.split(",");

					// 如果是手机中的文件，上传后将返回的路径存储到键值对中
					for (String fileName : strFile) {
						if (fileName.contains("$LOCALFILE")) {
							String uploaded = sendFile(fileName);
							if (TextUtils.isEmpty(uploaded)) {
								throw new Exception("附件上传失败");
							}
							valueCache += uploaded + ",";
						} else {
							valueCache += fileName +  ",";
						}
					}
					// Drops the trailing comma added after the last item.
					value = valueCache.substring(0, valueCache.length() - 1);
				}

					subcontent += value;

				Log.i("Master", "context："+context);

			}
			// Adds the record id only when the map did not already supply an "&id=" pair.
			if (!subcontent.contains("&id=")) { // 判断是否已经存在id
				subcontent += "&id=" + recordId;
			}
		}
		System.out.println("subcontent:::" + subcontent);

		// Records the full query in the application's submit log before sending.
		app.SaveRecord(subcontent, false, "submit");
		// ============提交的链接=====================//
		httpclient.Set(serviceAddress + subUrl, 0);

		Log.i("Master","链接："+subcontent);

		LogUtils.logE("1号提交接口：",serviceAddress + subUrl + subcontent);

		// The listener must be registered before MyHttpPostString is called, because it is the
		// only place the reply is handled.
		httpclient.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {

			@Override
			public void OnComeBackError(int errId, String error) {
				SuBmitError("提示", context.getString(R.string.linkError)
						.toString());
			}

			// Runs for every reply the server returns. Network errors go to OnComeBackError
			// instead. After the reply is handled, a SubmitCompleteNotifier thread is started.
			@Override
			public void OnComeBack(int id, String getString) {
				System.out.println(">>>>>>>>>>>" + getString);

				Log.e("tag","ComeBack==="+getString);
				// Only the text after the first "[[" is scanned. It is split on "@" into commands,
				// each followed by a table name and an optional argument. For example,
				// "OK[[@refreshData@T1@x=1" gives ["", "refreshData", "T1", "x=1"].
				String[] str = getString.split("\\[\\[");//分割返回的字符串
				AsyncHttpClient client = new AsyncHttpClient();
				if (str.length > 1) {
					String string = str[1];
					Log.e("tag","str=="+string);
					String[] str1 = string.split("\\@");
					StringBuilder stringBuilder = new StringBuilder();
					//刷新相关的表
					for (int j=0; j<str1.length; j++){
						// Each refreshData marker must be followed by a table name. That table is
						// fetched again with UpdateOneFormDefine and saved into the local
						// database.
						if ("refreshData".equals(str1[j])){ //检测到@refreshData，则刷新对应表的数据

							String tablename = str1[j+1];
							Log.e("tag","str1["+(j+1)+"]"+str1[j + 1]);
							 // The segment two places after a marker counts as its argument only
							 // when it exists and is not itself a marker.
							 if (j + 2 < str1.length &&
									 !"refreshReplacer".equals(str1[j + 2]) && //是否为刷新关联控件
									 !"refreshData".equals(str1[j + 2]) &&  //是否为刷新整个表
									 !"deleteFormData".equals(str1[j + 2])) {  //是否为删除
								 System.out.println("str0[" + (j + 2) + "]:" + str1[j + 2]);

								 stringBuilder.append("&");
								 stringBuilder.append(str1[j+2]);
							 }

                            final UpdateOneFormDefine updateOneFormDefine = new UpdateOneFormDefine(context,new String[]{tablename},
                                    "Update");
                            updateOneFormDefine.GetDataStart(false,new UpdateOneFormDefine.UpdateDataCallback() {
                            @Override
                            public void OnRefresh(String data) {
                                SQLite sql = new SQLite(context);
                                updateOneFormDefine.SaveThisData(data, sql);
                            }

                        });
						}
						// Passes the whole command array to UpdateReplacer. When data arrives, the
						// OaReplacer table is emptied and then refilled from that data.
						if ("refreshReplacer".equals(str1[j])){
							//检测到@refreshReplacer,与上面的刷新整个表同样处理
							 if (j + 2 < str1.length &&
									 !"refreshReplacer".equals(str1[j + 2]) && //是否为刷新关联控件
									 !"refreshData".equals(str1[j + 2]) &&  //是否为刷新整个表
									 !"deleteFormData".equals(str1[j + 2])) {  //是否为删除
								 System.out.println("str0[" + (j + 2) + "]:" + str1[j + 2]);

								 stringBuilder.append("&");
								 stringBuilder.append(str1[j+2]);
                            }
							 final UpdateReplacer updateReplacer = new UpdateReplacer(context,str1,"ALL");
							 updateReplacer.GetDataStart(false,new UpdateReplacer.UpdateDataRcallback() {

								 @Override
								 public void OnRefresh(String data) {
									 SQLite sql = new SQLite(context);
									 sql.Delete("delete from OaReplacer;");
									 updateReplacer.SaveThisData(data, sql);
									 updateReplacer.Savereplacer(data,sql);
								 }
							 });
						}
						//删除
						if ("deleteFormData".equals(str1[j])) {
							String tablename = str1[j+1];
							Log.e("tag", "str1["+(j+1)+"]="+str1[j+1]);
							SQLite sql = new SQLite(context);
							// Rows are deleted only when an argument is present. For example,
							// "@deleteFormData@T1@id=5" runs "delete from T1 where _id=5".
							if (j + 2 < str1.length &&
									!"refreshReplacer".equals(str1[j + 2]) && //是否为刷新关联控件
									!"refreshData".equals(str1[j + 2]) &&  //是否为刷新整个表
									!"deleteFormData".equals(str1[j + 2])) {  //是否为删除
								System.out.println("str0[" + (j + 2) + "]:" + str1[j + 2]);

								stringBuilder.append("&");
								stringBuilder.append(str1[j + 2]);
								sql.Delete("delete from " + tablename + " where _" + str1[j + 2]);

							}
						}
					}
				}
				// These prefixes mark a failed submission. A leading "fail:" is removed before the
				// message is shown.
				if (getString.startsWith("Fail") || getString.startsWith("fail")
						|| getString.startsWith("连接网络出错！！")
						|| getString.startsWith("提交失败") || getString.startsWith("该账号已存在")) {

					SuBmitError("提示", getString.replace("fail:", ""));

				} else if (getString.startsWith("SCAN:")) { // 扫描结果，提示用户返回的信息
					String str0 = getString.substring(5, getString.length());
					String[] strArray = TextUtils.split(str0, "#");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < strArray.length; i++) {
						sb.append(strArray[i]);
						sb.append("\n");
					}


					SCAN_SEARCH("查询结果", sb.toString());

				} else { // 程序成功提交到服务器

					// Any other reply counts as success. The flag is stored, and the record's
					// formStatic is set to "1" in the table named by formName.
					app.putString("SubMitOK", "OK");
					SQLite s = new SQLite(context);
					s.Update("update " + formName + " set formStatic=? where id=?",
							new Object[]{"1", recordId});

					// This suffix is replaced with a fixed success text before handleResponse
					// runs, and the TaskFind data is refreshed.
					if (getString.endsWith("UpdataReplacer")) {
						getString = "提交成功！";
						refreshDataAfterSubmit(); // 数据提交完成，更新数据
					}


					handleResponse(getString); // 判断返回值的状态

					// The order number is the part before the first "]", from index 8 on. For
					// example, "abcdefgh123]x" gives "123". The reply must therefore have at least
					// 8 characters before that bracket.
					if (showType.equals("MDnewForm") && DisplayFormNewActivity.booFor) {
						Log.i("Master", "ComeBack："+getString);
						String[] str0 = getString.split("]");
						String orderNumber = str0[0].substring(8, str0[0].length());

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("OrderNumber", orderNumber);
						msg.setData(bundle);
						DisplayFormNewActivity.ha.sendMessage(msg);
					} else {

						// The text sent to the new-form handler is cut to at most 7 characters.
						if (getString.length() > 7) {
							getString = getString.substring(0, 7);
						}
						// With a dialog, callBack is called only when OK is pressed in
						// SuBmitComeBack. Without a dialog, it is called here straight away. Both
						// paths require isLastSubmit.
						if ((isLastSubmit) && isNeedDialog) {
							SuBmitComeBack("提示", successMessage);

						} else if (isLastSubmit && callBack != null) {
							callBack.onSuccess(callBackType);
						}

						if (showType.equals("MDnewForm")) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("OrderNumber",
									getString.toString());
							msg.setData(bundle);
							DisplayFormNewActivity.ha.sendMessage(msg);
						}

					}
				}
				// 通知等待提交完成的线程
				new Thread(new SubmitCompleteNotifier(context)).start();
			}
		});

		// 提交数据
		// ===============提交的链接=================//
		httpclient.MyHttpPostString(subcontent, MyHttpClient.POST_STRING, 120);

		// Logs the query sent to the server through DownData after the post call returns.
		new DownData().mDownData(">>>>>>>>>>>>>>>>>考勤提交的数据" + subcontent);

	}


	private void handleResponse(String getString) {
		// A one-character reply is a password-change code: "1", "2" or any other character, each
		// with its own message.
		if (getString.length() == 1) { // 修改密码时的返回值
			if (getString.equals("1")) {
				successMessage = "密码修改成功";
			} else if (getString.equals("2")) {
				successMessage = "密码修改失败";
			} else {
				successMessage = "原密码错误，请重新输入";
			}
		} else {

			int startIndex = 0;
			int endIndex = 0;
			//获取()中传递过来的信息
			if (getString.contains("(")) {
				// Finds the first ")" and the last "(" before it, then shows the text between
				// them. For example, "ok(Saved)[42]{A=1,B=2}" sets successMessage to "Saved",
				// masterId to "42", and cacheValue "id"=42, "a"=1 and "b"=2.
				for (int i = 0; i < getString.length(); i++) {
					char c = getString.charAt(i);
					if ('(' == c) {
						startIndex = i;
					} else if (')' == c) {
						endIndex = i;
						break;
					}
				}
				successMessage = getString.substring(startIndex + 1, endIndex);
			}
			//获取[]中传递过来的信息
			if (getString.contains("[")) {
				for (int i = 0; i < getString.length(); i++) {
					char c = getString.charAt(i);
					if ('[' == c) {
						startIndex = i;
					} else if (']' == c) {
						endIndex = i;
						break;
					}
				}
				masterId = getString.substring(startIndex + 1, endIndex);
				MyApplication.cacheValue.put("Id".toLowerCase(), masterId);
			}

			//获取{}中传递过来的信息
			if (getString.contains("{")) {
				for (int i = 0; i < getString.length(); i++) {
					char c = getString.charAt(i);
					if ('{' == c) {
						startIndex = i;
					} else if ('}' == c) {
						endIndex = i;
						break;
					}
				}
				// Each pair is split on "=". The key is stored in lowercase and the value
				// unchanged, so every pair must contain "=".
				String[] array = getString.substring(startIndex + 1, endIndex).split(",");
				for (String string : array) {
					String[] c = string.split("=");
					MyApplication.cacheValue.put(c[0].toLowerCase(), c[1]);
				}
			}
		}

	}

	/**
	 * Shows the scan result in a one-button dialog with the success icon. The dialog is two thirds
	 * of the screen wide, and the system "dialog"/"matrix" attributes can change its text color,
	 * size and background.
	 */
	public void SCAN_SEARCH(String title, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.myview_alertdialog_onebutton,
				null);
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(view);
		dialog.show();
		ImageView icon = (ImageView) view.findViewById(R.id.img);
		icon.setBackgroundResource(R.drawable.load_succeed);

		TextView UIMessage = (TextView) view.findViewById(R.id.message);
		UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 13.0F, MyApplication.densityDPI));
		UIMessage.setText(message);
		RelativeLayout rl_back = (RelativeLayout) view
				.findViewById(R.id.rl_back);
		rl_back.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 2 / 3, RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Clearing the client ends this submission's use of it. The next SubMitData call
				// creates a new one.
				myHttpClient = null;
			}
		});

		AttributeBean attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, "", "dialog", "matrix");
		if (attributeBean != null) {
			if (attributeBean.getTextColor() != 0) {
				UIMessage.setTextColor(attributeBean.getTextColor());
			}

			if (attributeBean.getTextSize() > 0) {
				UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, attributeBean.getTextSize(), MyApplication.densityDPI));
			}

			if (!TextUtils.isEmpty(attributeBean.getBackGround())) {
				GradientDrawable backgroundShape = new GradientDrawable();
				backgroundShape.setColor(Color.parseColor(attributeBean.getBackGround())); // 设置背景色
				// The configured background colour is drawn with a 5-pixel corner radius in place
				// of the layout's own background.
				backgroundShape.setCornerRadius(5);// 设置圆角半径
				rl_back.setBackground(backgroundShape);
			}
		}
	}

	/**
	 * Same dialog as SCAN_SEARCH, but its OK button also returns to MainForm and reports success
	 * through callBack, when each is set.
	 */
	public void SuBmitComeBack(String title, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.myview_alertdialog_onebutton,
				null);
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(view);
		dialog.show();
		ImageView icon = (ImageView) view.findViewById(R.id.img);
		icon.setBackgroundResource(R.drawable.load_succeed);

		TextView UIMessage = (TextView) view.findViewById(R.id.message);
		UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 13.0F, MyApplication.densityDPI));
		UIMessage.setText(message);
		RelativeLayout rl_back = (RelativeLayout) view
				.findViewById(R.id.rl_back);
		rl_back.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 2 / 3, RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				myHttpClient = null;
				if (MainForm != null) {
					MainForm.ComeBack();
				}
				if (callBack != null) {
					callBack.onSuccess(callBackType);
				}
			}
		});

		AttributeBean attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, "", "dialog", "matrix");
		if (attributeBean != null) {
			if (attributeBean.getTextColor() != 0) {
				UIMessage.setTextColor(attributeBean.getTextColor());
			}

			if (attributeBean.getTextSize() > 0) {
				UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, attributeBean.getTextSize(), MyApplication.densityDPI));
			}

			if (!TextUtils.isEmpty(attributeBean.getBackGround())) {
				GradientDrawable backgroundShape = new GradientDrawable();
				backgroundShape.setColor(Color.parseColor(attributeBean.getBackGround())); // 设置背景色
				backgroundShape.setCornerRadius(5);// 设置圆角半径
				rl_back.setBackground(backgroundShape);
			}
		}
	}

	/**
	 * Same dialog without the success icon. OK only closes it and clears myHttpClient.
	 */
	public void SuBmitError(String title, String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.myview_alertdialog_onebutton,
				null);
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(view);
		dialog.show();

		TextView UIMessage = (TextView) view.findViewById(R.id.message);
		UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 13.0F, MyApplication.densityDPI));
		UIMessage.setText(message);
		RelativeLayout rl_back = (RelativeLayout) view
				.findViewById(R.id.rl_back);
		rl_back.setLayoutParams(new RelativeLayout.LayoutParams(
				MyApplication.screenWidth * 2 / 3, RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				myHttpClient = null;
			}
		});

		//获取系统自定义属性
		AttributeBean attributeBean = AnalyzeAttributeUtils.getSystemFormAttributeBean(context, "", "dialog", "matrix");
		if (attributeBean != null) {
			if (attributeBean.getTextColor() != 0) {
				UIMessage.setTextColor(attributeBean.getTextColor());
			}

			if (attributeBean.getTextSize() > 0) {
				UIMessage.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, attributeBean.getTextSize(), MyApplication.densityDPI));
			}

			if (!TextUtils.isEmpty(attributeBean.getBackGround())) {
				GradientDrawable backgroundShape = new GradientDrawable();
				backgroundShape.setColor(Color.parseColor(attributeBean.getBackGround())); // 设置背景色
				backgroundShape.setCornerRadius(5);// 设置圆角半径
				rl_back.setBackground(backgroundShape);
			}
		}
	}

	/**
	 * 在提交完成时，更新TaskFind的关联数据
	 */
	private void refreshDataAfterSubmit() {
		System.out.println("更新数据去了.....");
		// Passes true as the first argument, where the refresh after a refreshData command passes
		// false. The callback only logs the fetched data.
		String[] str = {"TaskFind"};

        final UpdateReplacer updateReplacer = new UpdateReplacer(context,str,"ALL");
        updateReplacer.GetDataStart(true,new UpdateReplacer.UpdateDataRcallback() {

            @Override
            public void OnRefresh(String data) {
                System.out.println(">>>>>>>>>" + data);
            }
        });

	}

	/**
	 * Runs on its own thread. It takes the context's monitor and wakes one thread waiting on that
	 * same context. notify is legal only while that monitor is held, which is why the synchronized
	 * block is needed.
	 */
	class SubmitCompleteNotifier implements Runnable {

		private Context context;

		SubmitCompleteNotifier(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void run() {
			synchronized (context) {
				Log.i("Master", "提交完成!");
				try {
					context.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
