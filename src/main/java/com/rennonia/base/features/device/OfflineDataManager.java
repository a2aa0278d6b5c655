/*
 * Queues HTTP submissions in a local SQLite table and later replays them one at a time.
 * saveAutoSubmitOfflineData adds a submitTime to the parameter string and stores address, aspx,
 * params and the same millisecond timestamp as saveTime. submitOffLineSaveData reads the stored
 * rows and posts the first one to address plus aspx. On a success callback it deletes the rows
 * matching that saveTime, so the timestamp serves as the row key.
 */
package com.rennonia.base.features.device;

import android.content.Context;

import com.rennonia.base.bean.AutoSubmitOfflineSaveData;
import com.rennonia.base.features.ParentDevice;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;

import java.util.List;

public class OfflineDataManager extends ParentDevice {

	private final String logTag = OfflineDataManager.class.getName();
	/**
	 * Shared object, set either by the no-arg constructor or lazily by getInstance.
	 */
	private static OfflineDataManager instance = null;

	/**
	 * Registering this as the instance makes later getInstance calls return this object, whose
	 * context fields this constructor leaves unset.
	 */
	public OfflineDataManager() {
		instance = this;
	}

	public OfflineDataManager(Context mContext) {
		this.mContext = mContext;
		this.myApplication = (MyApplication) this.mContext
				.getApplicationContext();
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the object exists, and the inner
	 * test stops two threads that both saw null from building two objects. The context passed on
	 * later calls is ignored.
	 */
	public static OfflineDataManager getInstance(Context mContext) {
		if (OfflineDataManager.instance == null) {
			synchronized (OfflineDataManager.class) {
				if (OfflineDataManager.instance == null) {
					OfflineDataManager.instance = new OfflineDataManager(
							mContext);
				}
			}
		}

		return OfflineDataManager.instance;
	}

	/**
	 * 保存自动提交的离线数据
	 * 
	 * @param address
	 *            数据提交地址
	 * @param aspx
	 *            数据提交地址
	 * @param params
	 *            网络传输的实际参数格式以字符串的形式传递(此处不包含submitTime参数)
	 */
	public void saveAutoSubmitOfflineData(String address, String aspx,
			String params) {

		try {
			SQLite lite = new SQLite(mContext, myApplication.Get_DbName_3());
			/**
			 * address 提交的数据地址
			 * aspx 提交的地址
			 * params 提交的参数
			 * saveTime 保存的时间(当前时间毫秒, 同时作为submitTime附加在params中)
			 */
			String currentTime = String.valueOf(System.currentTimeMillis());
			// Example: params "a=1" saved at 1234567890123 becomes "a=1&submitTime=1234567890123",
			// and saveTime stores the same digits so the submit step can find and delete this row.
			params += "&submitTime=" + currentTime;
			if (lite.addSQL(
					"insert into offlineSaveData (address,aspx,params,saveTime)"
							+ "values(?,?,?,?)",
					new Object[] { address, aspx, params, currentTime })) {
				LogUtils.logI(logTag, ">>>自动离线数据写入成功<<<" + params);
			} else {
				LogUtils.logI(logTag, ">>>自动离线数据写入失败<<<" + params);
			}
		} catch (Exception e) {
			// Any exception, including a failed open, is logged and swallowed, so callers get no
			// signal that the row was not stored.
			LogUtils.logI(logTag, e.toString());
		}

	}

	/**
	 * 上传提交的离线续传数据
	 */
	public void submitOffLineSaveData() {

		// The success callback uses this field for its delete, so it must still point at this
		// database when the post returns.
		sqLite = new SQLite(mContext, myApplication.Get_DbName_3());
		List<AutoSubmitOfflineSaveData> autoOfflineData = sqLite
				.getAutoSubmitOfflineSaveData();
		// Only get(0) is sent per call; the remaining rows wait for later calls.
		if (!autoOfflineData.isEmpty()) {
			LogUtils.logIAndSaveRecord(myApplication, logTag, "自动提交的离线保存数据数量>>>"
					+ autoOfflineData.size());
			// 显示第一条要上传的数据
			LogUtils.logIAndSaveRecord(myApplication, logTag, "开始提交>>>"
					+ autoOfflineData.get(0).toString());

			// 数据提交地址
			String submitAddress = autoOfflineData.get(0).getAddress();
			// 提交地址
			String aspx = autoOfflineData.get(0).getAspx();
			// 提交参数
			String submitParams = autoOfflineData.get(0).getParams();
			// 保存的时间
			final String saveTime = autoOfflineData.get(0).getSaveTime();
			// The URL is the plain concatenation of address and aspx as they were saved.
			MyHttpClient mc = new MyHttpClient(mContext, submitAddress + aspx);
			mc.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {

				@Override
				public void OnComeBack(int tag, String str) {

					LogUtils.logIAndSaveRecord(myApplication, logTag,
							"自动提交离线数据成功: " + str);
					// Deletes by saveTime, so rows saved in the same millisecond share this value
					// and are removed together.
					sqLite.Delete("delete from offlineSaveData where saveTime = "
							+ saveTime);
				}

				@Override
				public void OnComeBackError(int tag, String str) {

					// On error the row is kept, so the next call sends it again.
					LogUtils
							.logIAndSaveRecord(myApplication, logTag, ("自动提交离线数据出错: "
									+ str));
				}
			});
			mc.MyHttpPostString(submitParams, MyHttpClient.POST_STRING, 40);

		} else {
			LogUtils.logIAndSaveRecord(myApplication, logTag, "无自动提交的离线保存数据");
		}

	}

}
