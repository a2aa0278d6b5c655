/*
 * Decides whether to show a red-packet screen from a per-user counter stored on the server. If the
 * app process is not in the background and the static is_show_redpacket flag is set, showRedPacket
 * schedules a download of the "redpackettime" table on the UI thread of the newest activity in
 * DeleteActivity. The response handler reads each row's redtime and id and increments the count.
 * It uploads the new count back and opens RedPacketActivity when the count is below 4, clearing
 * the flag that showRedPacket checks. save and load separately keep a count as text in a private
 * file named "data".
 */
package com.rennonia.base.features.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.features.ParentDevice;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.RedPacketActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

public class RedPacketManager extends ParentDevice implements UploadDataIf {

	private final String logTag = RedPacketManager.class.getName();
	private static RedPacketManager instance = null;
	protected DownloadFromServerThird mDownloadFromServerThird;
	private static final String FILENAME = "data";
	/**
	 * Created in showRedPacket and used by uploadRedPacketCount, so the download path depends on
	 * showRedPacket having run first.
	 */
	private UploadToServer uploader;
	// 程序
	MyApplication redPacketApp;
	// 记录个数
	int redPacketCount;
	// 记录ID
	String recordId;

	public RedPacketManager() {
		instance = this;
	}

	public RedPacketManager(Context mContext) {
		this.mContext = mContext;
		this.myApplication = (MyApplication) this.mContext
				.getApplicationContext();
	}

	/**
	 * Same double-checked locking as in OfflineDataManager; the context passed on later calls is
	 * ignored.
	 */
	public static RedPacketManager getInstance(Context mContext) {
		if (RedPacketManager.instance == null) {
			synchronized (RedPacketManager.class) {
				if (RedPacketManager.instance == null) {
					RedPacketManager.instance = new RedPacketManager(mContext);
				}
			}
		}
		return RedPacketManager.instance;
	}

	public void showRedPacket() {
		uploader = new UploadToServer(mContext, RedPacketManager.this);
		this.redPacketApp = (MyApplication) this.mContext
				.getApplicationContext();
		if (!isRunningOnBackground(mContext)) {
			LogUtils.logI(logTag, "我叫红包雨");
			if (MyApplication.is_show_redpacket) {
				// Needs at least one activity in DeleteActivity; with an empty list, get(-1)
				// throws.
				redPacketApp.DeleteActivity.get(
						(redPacketApp.DeleteActivity.size() - 1))
						.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								downloadRedPacketTime();
							}
						});
			}
		}

	}

	/**
	 * Returns true only when a process named after this package has importance BACKGROUND or
	 * SERVICE. A null manager, a null or empty process list, or no matching process all return
	 * false, which callers treat as foreground.
	 */
	public static boolean isRunningOnBackground(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			final List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
					.getRunningAppProcesses();
			if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
				for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfos) {
					if (processInfo.processName.equals(context
							.getPackageName())
							&& (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void save(int count) {
		String str = Integer.toString(count);

		FileOutputStream fos = null;
		BufferedWriter bw = null;

		try {
			// MODE_PRIVATE replaces any earlier contents, so save(3) leaves the file holding just
			// "3".
			fos = mContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(str);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					// Closing the writer also flushes and closes fos.
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String load() {
		FileInputStream fis = null;
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		try {
			// A missing file throws FileNotFoundException, an IOException that is caught here, and
			// load then returns an empty string.
			fis = mContext.openFileInput(FILENAME);
			br = new BufferedReader(new InputStreamReader(fis));

			String line = new String();
			// Lines are joined with no separator.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/** 获取红包出现次数 */
	private void downloadRedPacketTime() {

		mDownloadFromServerThird = new DownloadFromServerThird(mContext,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> datalist, String str_num) {
						// Responses with another tag, or with no rows, are ignored.
						if (str_num.equals("redpackettime")
								&& datalist.size() > 0) {
							processRedPacketTimes(datalist);
						}
					}
				});
		mDownloadFromServerThird.downloadStart(
				"redpackettime", // 表名
				"", // row
				"", // col
				"", // startcol
				"", // rowlenth
				"", // collenth
				"redpackettime", // num
				3 // downmethod
		);
	}

	private void processRedPacketTimes(List<SaveDatafieldsValue> datalist) {
		for (SaveDatafieldsValue data : datalist) {
			String redtime = data.GetFieldValue("redtime");
			recordId = data.GetFieldValue("id");
			// A non-numeric redtime makes parseInt throw NumberFormatException, which nothing here
			// catches.
			redPacketCount = Integer.parseInt(redtime);
			// Example: redtime "2" becomes 3, is uploaded as "3", and 3 < 4 opens the screen;
			// redtime "3" becomes 4, is uploaded, but no screen opens.
			redPacketCount++;
			LogUtils.logI(logTag, "红包出现次数" + redPacketCount);
			uploadRedPacketCount();
		}

		// Checked after the loop, so with several rows only the last row's count decides.
		if (redPacketCount < 4) {
			// 红包界面跳出
			Intent intent = new Intent(mContext, RedPacketActivity.class);
			mContext.startActivity(intent);

			// 设置变量
			MyApplication.is_show_redpacket = false;
		}
	}

	// 数据上传
	private void uploadRedPacketCount() {
		String[] mkeys = new String[] { "uid", "redtime" };
		String[] mvalues = new String[] { redPacketApp.getUserID(),
				Integer.toString(redPacketCount) };
		List<String> keys1 = Arrays.asList(mkeys);
		List<String> fieldsvalue1 = Arrays.asList(mvalues);
		// Sends uid and the new redtime for the record whose Id equals recordId.
		uploader.uploadStart("redpackettime", "Id", recordId,
				"listModifyForm", keys1, fieldsvalue1, "redpackettime", "...",
				3);
	}

	/**
	 * The upload result is ignored.
	 */
	@Override
	public void uploadResponse(String DataType, String back_Str) {

	}

}
