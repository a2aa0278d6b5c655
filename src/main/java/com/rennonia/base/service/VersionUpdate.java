/*
 * Checks the server for a newer APK, downloads it, verifies it and hands it to the system
 * installer. Each of three entry points sets the withDialog and loginAfterCheck flags and runs
 * VersionCheckTask. That task builds the check URL from the shared server settings and passes any
 * returned name ending in .apk to doNewVersionUpdate. The version code in the file name decides
 * the rest: an odd code asks the user first, while an even code downloads at once and exits the
 * app if the download is cancelled or fails. GetAPK writes the file to external storage. Only when
 * its size and signatures match does launchInstaller save the last user, delete the old databases
 * and start the install.
 */
package com.rennonia.base.service;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.viewitems.LoadingDialog;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 版本升级
 */
public class VersionUpdate {
	private Context context;
	 // 更新文件名
	public static final String UPDATE_SAVENAME = "Redmanybaseupdata.apk";
	
	private MyApplication app;
	// 是否需要更新
    private boolean apkAvailable;
    private String checkUrl;
    private String serverBaseUrl;
    private String versionName;
    private int versionCode;
    /**
     * Full download URL, made of serverBaseUrl, "apk/", the installed versionName and the returned
     * file name.
     */
    public String IsApkUrl;
    private boolean withDialog=false;
	// 版本检测完后是否执行登录
    private boolean loginAfterCheck=false;
    
    /**
     * IndexProject专用更新
     */
    public static final String 	UPDATA_SHOWDIALOG	= "RennoniaIndexProjectUpdateShowDialog";
    /**
     * Broadcast by launchInstaller only in silent mode, just before the install intent is sent.
     */
    public static final String 	UPDATA_SERVICERESTART	= "RennoniaIndexProjectUpdateServiceReStart";
	/**
	 * 供外部调用方法
	 * @param context 接口的实现类必传Activity上下文
	 */
	public VersionUpdate(Context context){
		this.context = context;
		this.app = (MyApplication) context.getApplicationContext();
		// 获取activity
		try {
			// If context is not a startActivity, the ClassCastException is swallowed and
			// hostActivity stays null.
			hostActivity = (startActivity) context;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取版本升级结果监听
	 */
	public VersionUpdateListener Listener = null;
	/**
	 * The listener is called only when a silent check fails to reach the server.
	 */
	public void setOnVersionUpdateListener(VersionUpdateListener listen){
		this.Listener = listen;
	}
	/**
	 * 有进度条提示框
	 */
	public void WithDialog(){
		// The flags are instance fields that the task reads later. loginAfterCheck is never
		// cleared, so once WithDialogThenLogin has run on this instance, the later checks also log
		// in.
		withDialog = true;
		VersionCheckTask task = new VersionCheckTask();
		task.execute(new String[]{""});
	}
	/**
	 * 无界面更新
	 */
	public void WithoutDialog(){
		// 设置为静默检测升级
		withDialog = false;
		VersionCheckTask task = new VersionCheckTask();
		task.execute(new String[]{""});
	}
	/**
	 * 首先版本检测 弹出进度条 版本检测完后执行登陆
	 */
	public void WithDialogThenLogin(){
		withDialog = true;
		loginAfterCheck = true;
		VersionCheckTask task = new VersionCheckTask();
		task.execute(new String[]{""});
	}
	
	
	/**
	 * 异步获取版本升级结果
	 *
	 */
	private class VersionCheckTask extends AsyncTask{
		/**
		 * Written by checkVersion and read by handleVersionResult. It is true only when the
		 * response carried an entity.
		 */
		private boolean requestOk=false;
		@Override
		protected Object doInBackground(Object[] params) {
			
			return checkVersion((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleVersionResult((String)result);
		}

		private LoadingDialog loadingDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// In silent mode no dialog is created, which is why handleVersionResult checks
			// loadingDialog for null.
			if(withDialog){
				loadingDialog = new LoadingDialog(context);
				loadingDialog.SetDisPlayMessage("检测版本更新");
				loadingDialog.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
					
					@Override
					public void CancelLoadingDialog() {
						loadingDialog.Cancel();
						System.out.println("Cancel——Dialog");
					}
				});
			}
		}
		
		protected String checkVersion(String... params) {
			// get the server base URL
			StringBuffer sb = new StringBuffer();
			serverBaseUrl = sb.append("http://")
							.append(MyApplication.mOaSystemSettingBean.getServerAddress())
							.append(":").append(TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getUpdateApkPort()) ? "8090" : MyApplication.mOaSystemSettingBean.getUpdateApkPort())
							.append("/").toString();
			
			versionName = getVerName(context);
			versionCode = getVerCode(context);	
			
			sb = new StringBuffer();
			sb.append(serverBaseUrl)
				.append("updateAPK.aspx?")
				.append("verName=").append(versionName)
				.append("&verCode=").append(versionCode);
			checkUrl = sb.toString();
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			HttpEntity entity;
			String result ="";
			try {
                // 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(
						client.getParams(), 20000);
				// 20 s to connect and 60 s per read. The HTTP status is not inspected, so any
				// response with a body sets requestOk.
				HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
				HttpGet request = new HttpGet(checkUrl);
				response = client.execute(request);
				Log.i("Master", "VersionUpdate>135>"+checkUrl);
				entity = response.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity);
					System.out.println(">>>>" + result);
					requestOk = true;
				}else{
					result = "";
					requestOk = false;
				}
			} catch (Exception e) {
				requestOk = false;
				System.out.println("----0-0-0-0-"+e.toString());
			}finally{
				// 关闭连接管理器并释放占用的资源
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			
			return result;
		}
		
		protected void handleVersionResult(String result) {
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.Cancel();
			}
			// A reachable server that returns an empty body shows the up-to-date toast, even in
			// silent mode. A non-.apk body leads to login or the up-to-date dialog only when
			// withDialog is set; silently, it does nothing.
			if(requestOk){
					if (TextUtils.isEmpty(result)) {
						ToastUtils.shortShow(context, "您已安装最新版本,不需要更新");
					} else {
						if(withDialog){
						if (result.toLowerCase().endsWith(".apk")) {
							IsApkUrl=serverBaseUrl+"apk/"+versionName+"/"+result;
							doNewVersionUpdate(IsApkUrl);
						} else {
							if(loginAfterCheck && hostActivity != null){
								hostActivity.afterChecking();
							}else{
								notNewVersionShow("您已安装最新版本,不需要更新");
							}
						}
					}else{
						if (result.toLowerCase().endsWith(".apk")) {
							IsApkUrl=serverBaseUrl+"apk/"+versionName+"/"+result;
							doNewVersionUpdate(IsApkUrl);
						} 
					}
				}
			}else{
				// After a failed request, login mode still proceeds to afterChecking 3 s after the
				// toast, dialog mode shows an error, and silent mode falls back to the listener.
				if(loginAfterCheck && hostActivity != null){
					Toast.makeText(context, "连接网络出错，请查看网络连接", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hostActivity.afterChecking();
						}
					}, 3000);
				}else{
					if(withDialog){
						notNewVersionShow("连接网络出错，请查看网络连接");
					}else{
						if(Listener!=null){
							Listener.ServiceStart();
						}
					}
				}
			}
		}
	}
	
	 /**
     * 显示版本更新提示窗口
     */
    public void notNewVersionShow(String msg) {
        // Used for both the up-to-date and the error messages. The single button only closes the
        // dialog.
        LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.myview_alertdialog_onebutton,null);
		final Dialog messageDialog = new Dialog(context,R.style.dialog);
		messageDialog.setContentView(view);
		messageDialog.show();
		TextView title = (TextView)view.findViewById(org.litepal.R.id.title);
		title.setText("提示");
		TextView messageView = (TextView)view.findViewById(R.id.message);
		messageView.setText(msg);
		Button OkButton= (Button)view.findViewById(R.id.okbut);
		OkButton.setText("确定");
		OkButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.cancel();
			}
		});
    }
    
    /**
     * 开始更新工作
     */
    public void doNewVersionUpdate(String url) {
        // Takes the text after the last underscore and drops ".apk". For example, ".../app_7.apk"
        // gives 7, which is odd, so the user is asked; "app_8.apk" gives 8, which is even, so the
        // download starts at once. A name without a numeric suffix throws NumberFormatException to
        // the caller.
        int verCode = Integer
                .parseInt(url.split("_")[url.split("_").length - 1].replace(".apk",""));
        apkAvailable = isOdd(verCode);
        if (apkAvailable) {
        	LayoutInflater mInflater = LayoutInflater.from(context);
    		final View view = mInflater.inflate(R.layout.myview_alertdialog_thirdbutton,null);
    		
    		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		final Dialog updateDialog = new Dialog(context, R.style.dialog);
    		updateDialog.addContentView(view, layoutparams);
    		updateDialog.show();
    		updateDialog.setCanceledOnTouchOutside(false);
    		//提取控件
    		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
    		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
    		//确认按钮
    		btn_ok.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				updateDialog.cancel();
    				
    				((MyApplication)context.getApplicationContext()).putString("IsApkUrl", "");
    				new GetAPK().execute(url);
    			}
    			}
    		);
    		//取消按钮
    		btn_cancel.setOnClickListener(new View.OnClickListener() {
    				// Declining only closes the dialog; it neither logs in nor exits.
    				public void onClick(View v) {
    					updateDialog.cancel();		
    				}
    				}
    			);
        }else{
        	((MyApplication)context.getApplicationContext()).putString("IsApkUrl", "");
        	new GetAPK().execute(url);
        }
    }
    
    /**
     * 获取Apk的异步任务类
     */
	public class GetAPK extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog =null;
		LoadingDialog loadingDialog =null;
		/**
		 * 下载apk的总字节数
		 */
		long totalBytes=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog =new LoadingDialog(context);
			loadingDialog.SetDisPlayMessage("正在更新...");
			// Cancelling during a download needs both apkAvailable and loginAfterCheck to continue
			// to login. With an even version code, it ends the process. An odd code without login
			// mode does nothing.
			loadingDialog.setOnCancelLoadingDialog(new LoadingDialog.LoadingDialogCancelListener() {
				
				@Override
				public void CancelLoadingDialog() {
					if (apkAvailable) {
						if(loginAfterCheck){
							loadingDialog.Cancel();
							System.out.println("Cancel——Dialog");
							hostActivity.afterChecking();
						}
					} else {
						System.exit(0);
					}
				}
			});
		}

		@Override
		protected String doInBackground(String... url) {
			String result=null;
			int downloadProgress = 0;
			String downLoadPath = url[0];
			// Any earlier download is removed so the new file is written from an empty path.
			File apkFileObject = new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME);
			if (apkFileObject.exists()) {
				System.out.println("文件存在，先删除》》》》》");
				apkFileObject.delete();
			}
			System.out.println(downLoadPath);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(downLoadPath.trim());
			Log.i("Master", "VersionUpdate>304>"+downLoadPath.trim());
			HttpResponse response;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				response = client.execute(request);
				HttpEntity entity = response.getEntity();
				// getContentLength is negative when the length is unknown, and then the size check
				// below cannot pass.
				totalBytes = entity.getContentLength();
				is = entity.getContent();
				if (is != null) {
					File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME);

					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;

					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						downloadProgress += ch;
						// Progress is reported in whole kilobytes, so 5000 bytes received
						// publishes "4".
						this.publishProgress(""+(downloadProgress/1024));
					}
				}

				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// The result is "OK" only when the received byte count equals Content-Length and
				// the APK is signed like the installed app. Any other outcome returns null.
				if(downloadProgress==totalBytes
						&& matchesInstalledSignature(new File(Environment.getExternalStorageDirectory(), UPDATE_SAVENAME))){
					result = "OK";
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.Cancel();
			}
			// A failed download shows the error dialog. After that, an odd code continues to login
			// only in login mode, while an even code exits the process after 3 s.
			if(result==null){
				notNewVersionShow("下载apk文件出错！！");
				if (apkAvailable) {
					if(loginAfterCheck){
						hostActivity.afterChecking();
					}
				} else {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							System.exit(0);
						}
					}, 3000);
				}
			}else{
				launchInstaller();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			
			// Both figures are integer-divided by 1024, so 4 of 10240 bytes reads as 4 KB out of
			// 10 KB.
			loadingDialog.SetDisPlayMessageLEFT("版本更新中"+values[0]+" KB/"+(totalBytes/1024)+" KB");
		}

		
	}
	/**
	 * 判断是否需要升级
	 */
	private boolean isOdd(int verCode) {
		// Negative odd values also return true, because -3 % 2 is -1.
		return !(verCode % 2 == 0);
	}

	/**
	 * 校验下载的apk与当前应用签名一致
	 */
	private boolean matchesInstalledSignature(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// An unreadable archive or a missing signature on either side counts as a mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Signature[] downloaded = archive.signatures;
			// Arrays.equals requires the same number of signatures, in the same order, each equal
			// by Signature.equals.
			return Arrays.equals(downloaded, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
     * 安装包
     */
	void launchInstaller() {

		// 保存最后一次登录的用户
		saveLastLogin();
		// 删除老的数据表
		deleteOldDatabases();

		// saveLastLogin runs first and reads OaUser before any database file is removed.
		if (!withDialog) {//重启broadcastReceiver
			Intent intent = new Intent();
			intent.setAction(UPDATA_SERVICERESTART);
			context.sendBroadcast(intent);
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上 
		    //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", new File(Environment.getExternalStorageDirectory(),UPDATE_SAVENAME));
		    intent.setDataAndType( apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),UPDATE_SAVENAME)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * 删除老的数据库文件表单
	 */
	private void deleteOldDatabases() {
		// 删除老的数据库
		startActivity activity = hostActivity;
		// Deletes three database files named by startActivity constants; each one goes through
		// deleteDatabase.
		String dbName = startActivity.DATABASE_NAME1;
		deleteDatabase(dbName);
		
		activity = hostActivity;
		dbName = startActivity.DATABASE_NAME2;
		deleteDatabase(dbName);
		
		activity = hostActivity;
		dbName = startActivity.DATABASE_NAME4;
		deleteDatabase(dbName);
	}
	
	private void deleteDatabase(String dbName){
		File dir;
		startActivity activity = hostActivity;
		String path = startActivity.DATABASES_DIR;
		dir = new File(path);
		// The directory is created if it is missing. A database file that does not exist is simply
		// skipped.
		if(!dir.exists()){
			dir.mkdirs();
		}
		File oldDB = new File(dir, dbName);
		if(oldDB.exists()){
			oldDB.delete();
		}
	}
	/**
	 * 保存最后一次登录的用户
	 */
	private void saveLastLogin() {
		// 保存最后一次登录的用户
		SQLite sql = new SQLite(
				context);
		// getUser is expected to return "companyId,name,password,userid" for the user whose state
		// is 1. Fewer than four parts throw ArrayIndexOutOfBoundsException, and a comma inside any
		// value shifts the later fields. An empty result saves nothing.
		String str = sql.getUser(
				"select * from OaUser where state = ?",
				new String[] { "1" });
		if (!TextUtils.isEmpty(str)) {
			String[] strarr = str.split(",");
			String companyid = strarr[0];
			String name = strarr[1];
			String password = strarr[2];
			String userid = strarr[3];
			app.putString("LastCompanyId", companyid);
			app.putString("LastUser", name);
			app.putString("LastPassword", password);
			app.putString("LastUserid", userid);
		}
	}
	
	/**
	 * Called only when a silent check cannot reach the server.
	 */
	public interface VersionUpdateListener{
		void ServiceStart();
	}
	
	/**
	 * Null when the constructor's context was not a startActivity.
	 */
	private startActivity hostActivity;
	/**
	 * 获取版本/编译号
	 * @param context
	 * @return
	 */
	public int getVerCode(Context context) {
		// Returns -1 when the package lookup fails, and getVerName returns "" in that case; either
		// value goes into the check URL as it stands.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", e.getMessage());
		}
		return verCode;
	}
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", e.getMessage());
		}
		return verName;
	}
}
