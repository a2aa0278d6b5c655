/*
 * Drives a Bluetooth blood-pressure meter. measureBloodPressure checks the device table in sqLite
 * for a connected record whose model matches jsonObject's "deviceModel". If one matches, it runs a
 * timed command sequence through BleBizManager_Universal: notifications off on fff1, on again
 * after 2 s, then a write to fff2 after 4 s. If none matches, it disconnects and unbinds both BLE
 * services, marks the target model as priority in the table, and polls through retryCommand until
 * the device appears, then runs the same sequence. bizDataProcessing turns a broadcast data list
 * into a reading or an error code, and submitMeasurement posts it, saving it offline if the post
 * fails.
 */
package com.rennonia.base.features.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BleBizManager_BluetoothBP extends BleBizManager {

	/** 精准血压仪 BleBizManager */

	private final String logTag = BleBizManager_BluetoothBP.class.getName();
	/**
	 * Shared singleton; assigned by the no-arg constructor and lazily by getInstance.
	 */
	private static BleBizManager_BluetoothBP instance;

	/**
	 * Registers itself as the singleton but sets no mContext, myApplication or sqLite, so a later
	 * getInstance returns an object with those unset.
	 */
	public BleBizManager_BluetoothBP() {
		instance = this;
	}

	/**
	 * Does not assign instance; only getInstance stores an object built this way.
	 */
	public BleBizManager_BluetoothBP(Context mContext) {
		this.mContext = mContext;
		myApplication = (MyApplication) mContext.getApplicationContext();
		sqLite = new SQLite(mContext);
	}

	/**
	 * Only the first call's context is used; later calls return the existing object and ignore the
	 * argument.
	 */
	public static BleBizManager_BluetoothBP getInstance(Context mContext) {
		if (null == instance) {
			synchronized (BleBizManager_BluetoothBP.class) {
				if (null == instance) {
					// 实例化
					instance = new BleBizManager_BluetoothBP(mContext);
				}
			}
		}
		return instance;
	}

	/**
	 * 测量血压
	 */


	public void measureBloodPressure() {
		try {
			boolean isConnected = false;
			//判断当前连接的是否就是目标血压仪
			List<BleDevice> bleDeviceData = sqLite.getBleDeviceData();
			// An empty table means no device is bound, and the else branch only reports that.
			if(!bleDeviceData.isEmpty()){
				//判断当前连接的是否就是目标设备，如果是本设备就去执行测量,否则连接本设备再去执行测量
				for (BleDevice bleDevice : bleDeviceData) {
					// The trailing "|| isConnected" keeps the flag true once any record matches,
					// so the loop yields "any connected record of the target model". It also
					// requires the universal service to exist, so a table saying "1" is not enough
					// on its own.
					isConnected = ((BleBizManager_Universal.mBleService != null &&bleDevice.getDeviceConnectStatus().equals("1"))&&bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) || isConnected;
				}

				//判断当前连接的设备是否是目标设备
				if(isConnected){
					LogUtils.logIAndSaveRecord(myApplication,logTag,"当前连接的就是本设备");
					ToastUtils.shortShow(mContext,"当前连接的就是本设备");

					//禁用notification，再启用notification，然后执行writeCharacteristic
					BleBizManager_Universal.getInstance(mContext).command("setCharacteristicNotificationFalse", "0000fff1-0000-1000-8000-00805f9b34fb", "" ,this);

					// Both delays count from this moment, not from each other: off at 0 ms, on at
					// 2000 ms, write at 4000 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BleBizManager_Universal.getInstance(mContext).command("setCharacteristicNotificationTrue", "0000fff1-0000-1000-8000-00805f9b34fb", "" ,BleBizManager_BluetoothBP.this);
						}
					}, 2000);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							BleBizManager_Universal.getInstance(mContext).command("writeCharacteristic", "0000fff2-0000-1000-8000-00805f9b34fb", "FDFDFA050D0A" ,BleBizManager_BluetoothBP.this);
						}
					}, 4000);
				}else{
					
					//断开F1连接并解绑
					LogUtils.logIAndSaveRecord(myApplication,logTag,"当前设备未连接,切换设备");
					ToastUtils.shortShow(mContext,"精准测量仪设备未连接,正在为您切换设备");
					// Each service is checked for null before disconnecting, and each unbind has
					// its own catch, so a failure on F1 does not stop the universal service from
					// being released.
					if(BleBizManager_F1.mBluetoothLeServiceF1 != null){
						BleBizManager_F1.mBluetoothLeServiceF1.disconnect();
					}
					try {
						BleBizManager_F1.getInstance(mContext).unbindBleService();
					} catch (Exception e) {
						ToastUtils.longShowDebug(mContext,e.toString());
					}
					
					//断开通用连接并解绑
					if(BleBizManager_Universal.mBleService != null){
						BleBizManager_Universal.mBleService.disconnect();
					}
					try {
						BleBizManager_Universal.getInstance(mContext).unbindBleService();
					} catch (Exception e) {
						ToastUtils.longShowDebug(mContext,e.toString());
					}

					//更新数据库中设备连接标识字段
					sqLite.Update("update OaBleDevice set isPriority = ? ", new Object[] { "0" });
					// The order matters: clearing every row to "0" first and then setting the
					// target model to "1" leaves exactly that model as priority; reversed, the
					// target would end up "0" too.
					sqLite.Update("update OaBleDevice set isPriority = ? where deviceModel = ?", new Object[] { "1", jsonObject.getString("deviceModel")});

					//等待血压仪连接后再执行测量
					retryCommand("setCharacteristicNotificationFalse", "0000fff1-0000-1000-8000-00805f9b34fb", "" ,this);
				}
			}else{
				LogUtils.logIAndSaveRecord(myApplication,logTag,"当前账号没有绑定设备");
				ToastUtils.shortShow(mContext,"当前账号没有绑定精准测量仪设备");
			}
		} catch (Exception e) {
			// Any exception in the steps above, including a missing "deviceModel" in jsonObject,
			// ends here with a debug toast and no retry.
			ToastUtils.longShowDebug(mContext,e.toString());
		}

	}

	// 尝试再次执行发送数据命令
	private int retryCount = 0; //已等待连接的次数
	/**
	 * Checks every 10000 ms. A failed check with retryCount below 12 schedules another, so it
	 * gives up after 13 checks (about 130 s). retryCount is reset on connecting or on giving up.
	 */
	private void retryCommand(final String action, final String uuid, final String value ,final BleBizManager_BluetoothBP ble) {
		try {
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one. The delayed check runs on that same thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isConnected = false;
					List<BleDevice> bleDeviceData = sqLite.getBleDeviceData();
					//如果当前设备已连接，去执行
					for (BleDevice bleDevice : bleDeviceData) {
						// Unlike measureBloodPressure there is no emptiness check; an empty table
						// simply leaves isConnected false and counts as a failed check.
						isConnected = ((BleBizManager_Universal.mBleService != null &&bleDevice.getDeviceConnectStatus().equals("1"))&&bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) || isConnected;
					}
					
					if(isConnected){
						LogUtils.logIAndSaveRecord(myApplication,logTag,"延迟执行:当前设备已连接,去执行");
						ToastUtils.shortShow(mContext,"精准测量仪已连接,准备开始测量");
						retryCount = 0;
						// Only the first step uses the passed action, uuid and value. The
						// re-enable at 2000 ms and the write at 4000 ms that follow use fixed
						// values.
						BleBizManager_Universal.getInstance(mContext).command(action, uuid, value,ble);
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								BleBizManager_Universal.getInstance(mContext).command("setCharacteristicNotificationTrue", "0000fff1-0000-1000-8000-00805f9b34fb", "" ,BleBizManager_BluetoothBP.this);
							}
						}, 2000);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								BleBizManager_Universal.getInstance(mContext).command("writeCharacteristic", "0000fff2-0000-1000-8000-00805f9b34fb", "FDFDFA050D0A" ,BleBizManager_BluetoothBP.this);
							}
						}, 4000);
					}else{
						// Example: the first failed check moves retryCount from 0 to 1. After the
						// twelfth failure it is 12, so the thirteenth failure gives up, and the
						// toast reports 12.
						if (retryCount < 12) {
							retryCount++;
							LogUtils.logIAndSaveRecord(myApplication,logTag,"延迟执行:当前设备未连接,继续等");
							ToastUtils.shortShow(mContext,"精准测量仪尚未连接,正在第"+retryCount+"次等待连接");
							retryCommand(action, uuid, value,ble);
						} else {
							// 达到最大次数后不再等待，计数清零
							LogUtils.logIAndSaveRecord(myApplication,logTag,"延迟执行:不等了");
							ToastUtils.shortShow(mContext,"精准测量仪已"+retryCount+"次未连接不再等待了");
							retryCount = 0;
						}
					}
				}
			}, 10000);
		} catch (Exception e) {
			ToastUtils.longShowDebug(mContext,e.toString());
		}
	}

	/**
	 * 广播通知后数据处理
	 */
	public void bizDataProcessing(Intent intent) {
		final String action = intent.getAction();
		// Data arrives as a list of strings; a null or empty list skips both action branches.
		final ArrayList<String> dataList = intent.getStringArrayListExtra("com.example.bluetooth.le.EXTRA_DATA_LIST");
		if (!(dataList == null || dataList.isEmpty())) {
			Log.i(logTag, "EXTRA_DATA_LIST:" + dataList);
			
			if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// parseInt reads the string as decimal, so element 2 must be "252" (0xFC) for an
				// 8-item result frame. A non-numeric element throws NumberFormatException out of
				// this method.
				if (dataList.size() == 8 && Integer.parseInt(dataList.get(2)) == 0xFC) {
				//获取测量数据
					submitMeasurement(dataList.get(3),dataList.get(4),dataList.get(5));


					ToastUtils.longShow(mContext, "您测量结果是：\n"+"收缩压："+dataList.get(3)+"mmHg\n"+"舒张压："+dataList.get(4)+"mmHg\n"+"心率："+dataList.get(5)+"次/分");
				} else if (dataList.size() == 6 && Integer.parseInt(dataList.get(2)) == 0xFD) {
					
					//关闭监听
					BleBizManager_Universal.getInstance(mContext).command("setCharacteristicNotificationFalse", "0000fff1-0000-1000-8000-00805f9b34fb", "" ,this);
					
					// A 6-item frame with "253" (0xFD) carries an error code in element 3.
					// Notifications are turned off before the code is checked, so an unlisted code
					// still stops notifications, but nothing is submitted.
					if (Integer.parseInt(dataList.get(3)) == 0x0E) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "血压计异常,联系你的经销商\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					} else if (Integer.parseInt(dataList.get(3)) == 0x01) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "人体心跳信号太小或压力突降\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					} else if (Integer.parseInt(dataList.get(3)) == 0x02) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "杂讯干扰\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					} else if (Integer.parseInt(dataList.get(3)) == 0x03) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "充气时间过长\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					}else if (Integer.parseInt(dataList.get(3)) == 0x05) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));

						ToastUtils.longShow(mContext, "测得的结果异常\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					}else if (Integer.parseInt(dataList.get(3)) == 0x0C) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "校正异常\n"+"测量错误，请根据说明书，重新戴好CUFF，保持安静，重新量测。");
					}else if (Integer.parseInt(dataList.get(3)) == 0x0B) {
						//提交测量数据
						submitMeasurement(dataList.get(3),dataList.get(3),dataList.get(3));
						ToastUtils.longShow(mContext, "电池电量低，请更换电池。");
					}
				}
			} else if ("com.example.bluetooth.le.ACTION_CHAR_READED".equals(action)) {
				// Only logs the read details; getExtras() is non-null here because the list extra
				// was already found.
				String desriptor1 = intent.getExtras().getString("desriptor1");
				String desriptor2 = intent.getExtras().getString("desriptor2");
				String StringValue = intent.getExtras().getString("StringValue");
				String HexValue = intent.getExtras().getString("HexValue");
				String time = intent.getExtras().getString("time");

				Log.i(logTag, "字符串:" + StringValue);
				Log.i(logTag, "十六进制:" + HexValue);
				Log.i(logTag, "读取时间:" + time);
				Log.i(logTag, "读取时间:" + desriptor1 + " " + desriptor2);
			}
		}
	}

	//上传数据
	private void submitMeasurement(String shousuoya, String shuzhangya, String maibo) {
		//1.收缩压 2.舒张压 3.脉搏
		StringBuffer data = new StringBuffer();
		data.append("formName=");
		data.append("medicalCheck");
		data.append("&showType=");
		data.append("newForm");
		data.append("&Company_Id=");
		data.append(myApplication.getString("CompanyId"));
		data.append("&uId=");
		data.append(myApplication.getUserID());
		data.append("&userId=");
		data.append(myApplication.getUserID());
		data.append("&hand=");
		data.append("1");
		data.append("&heartRate=");
		data.append(maibo);
		data.append("&bloodPressure=");
		// Systolic and diastolic are joined with a slash, e.g. "120" and "80" give "120/80". For
		// error frames all three arguments are the code, e.g. "14/14" with heartRate 14.
		data.append(String.valueOf(shousuoya + "/" + shuzhangya));
		data.append("&deviceType=");
		data.append("1");

		// The endpoint is the stored ServiceAddress with "submitData.aspx" appended.
		MyHttpClient http = new MyHttpClient(mContext, myApplication.getString("ServiceAddress") + "submitData.aspx");
		http.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {

			@Override
			public void OnComeBack(int id, String msg) {
				System.out.println("SubMit OK");
			}

			@Override
			public void OnComeBackError(int id, String msg) {
				System.out.println("SubMit Error");

				//离线数据保存
				OfflineDataManager offlineDataManager = new OfflineDataManager(mContext);
				// On failure the same body is queued with the address and page kept separately.
				// The buffer is not changed after the post, so it still holds the full request.
				offlineDataManager.saveAutoSubmitOfflineData(myApplication.getString("ServiceAddress"), "submitData.aspx", data.toString());
			}
		});
		System.out.println("提交精准血压仪测量的数据==>>>>>>" + data.toString());
		// The body is built and logged before the post, so the printed text matches what is sent
		// and what would be saved offline.
		http.MyHttpPostString(data.toString(), MyHttpClient.POST_STRING, 40);

		LogUtils.logIAndSaveRecord(myApplication,logTag,"当前设备未连接,切换设备");
	}

}
