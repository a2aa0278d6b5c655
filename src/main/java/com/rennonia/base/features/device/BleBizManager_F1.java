/*
 * Drives an F1 wristband over Bluetooth. A ServiceConnection binds BluetoothLeService_F1 and
 * publishes it in the static mBluetoothLeServiceF1, while band commands go through the
 * CommandManager. bleCommand dispatches text commands after confirming that a connected "f1" row
 * exists in the SQLite device table. setTimeSync, getBattery and kReceiveMeasureAll make the same
 * check against jsonObject's "deviceModel". A measurement starts 5 s after it is requested and is
 * stopped at 55 s, and the static measuring flag blocks battery and time-sync calls in between.
 * receivdeBleData parses replies: it stores, shows and posts measurements (saving them offline if
 * the post fails), records the battery level, then unregisters the broadcast receiver.
 */
package com.rennonia.base.features.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.pellaDex.Const;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.weike.manager.CommandManager;

import java.util.Arrays;
import java.util.List;

public class BleBizManager_F1 extends BleBizManager {
    /**
     * The message code posted to handler when a measurement reply arrives.
     */
    public static final int ONE_KEY_MEASURE_OK = 1;
    /**
     * Static so other managers can disconnect it directly. It is set in onServiceConnected and
     * cleared in onServiceDisconnected.
     */
    public static BluetoothLeService_F1 mBluetoothLeServiceF1;
    /**
     * Static and reassigned from CommandManager.getInstance on every command entry point.
     */
    public static CommandManager manager;
    /**
     * Static, so it is shared by all instances. It is set when a measurement is requested and
     * cleared only by the 55 s stop task.
     */
    private static boolean measuring = false;  //手环是否正在测量中
    private static BleBizManager_F1 instance;//单例模式
    private final String logTag = BleBizManager_F1.class.getName();//当前类名(日志记录用)

    /**
     * On connect the service is taken from its LocalBinder and initialized. An initialize failure
     * is only logged, and the reference is kept anyway.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogUtils.logIAndSaveRecord(myApplication, logTag, "onServiceConnected---==---");
            mBluetoothLeServiceF1 = ((BluetoothLeService_F1.LocalBinder) service).getService();
            Log.i("bleF1", "onServiceConnected---==---");
            if (!mBluetoothLeServiceF1.initialize()) {
                LogUtils.logIAndSaveRecord(myApplication, logTag, "BluetoothLeService_F1 initialize failed");
                Log.e("bleF1", "BluetoothLeService_F1 initialize failed");
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.logIAndSaveRecord(myApplication, logTag, "onServiceDisconnected");
            mBluetoothLeServiceF1 = null;
            Log.i("bleF1", "onServiceDisconnected");
        }
    };

    /**
     * Sets the shared instance without assigning mContext, myApplication or sqLite.
     */
    public BleBizManager_F1() {
        instance = this;
    }

    public BleBizManager_F1(Context context) {
        mContext = context;
        myApplication = (MyApplication) mContext.getApplicationContext();
        sqLite = new SQLite(mContext);
    }

    /**
     * Double-checked locking; the context only matters on first creation.
     */
    public static BleBizManager_F1 getInstance(Context context) {
        if (instance == null) {
            synchronized (BleBizManager_F1.class) {
                if (instance == null) {
                    instance = new BleBizManager_F1(context);
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: currentTarget must contain "f1_" followed by the action. For example,
     * "f1_findBand" splits into "" and "findBand", and index 1 is matched case-insensitively. The
     * callback is stored on the instance before any check.
     */
    public void bleCommand(String currentTarget, ICallBack iCallBack) {
        this.iCallBack = iCallBack;
        manager = CommandManager.getInstance(mContext);

        List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();

        if (!bleDeviceList.isEmpty()) {//有绑定过设备
            for (BleDevice bleDevice : bleDeviceList) {//判断当前连接的是否是手环

                //当前设备已连接且是F1手环
                if (bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals("f1")) {
                            String[] target = currentTarget.split("f1_");
                            LogUtils.logIAndSaveRecord(myApplication, logTag, "currentTarget:" + currentTarget + " context:" + mContext);
                            if (target[1].equalsIgnoreCase("disconnect")) {//断开连接
                                if (mBluetoothLeServiceF1 != null) {
                                    mBluetoothLeServiceF1.disconnect();
                                }
                                LogUtils.logIAndSaveRecord(myApplication, logTag, "disconnect()  context:" + mContext);
                            } else if (target[1].equalsIgnoreCase("findband")) {//寻找手环
                                manager.findBand();
                                LogUtils.logIAndSaveRecord(myApplication, logTag, "findBand()  context:" + mContext);
                            } else if (target[1].equalsIgnoreCase("oneKeyMeasure")) {//一键测量
                                // measuring is set right away, before the 5 s delay, so battery
                                // and time-sync requests are refused for the whole window.
                                measuring = true;
                                // Two independent timers run. At 5 s the receiver is registered,
                                // measuring starts and a progress dialog opens; at 55 s measuring
                                // stops and the dialog closes. The stop runs whether or not a
                                // reply arrived, leaving about 50 s of measuring.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                registerBleReceiver();
                                                manager.oneKeyMeasure(1);
                                                // The dialog is attached to the last entry of
                                                // myApplication.DeleteActivity.
                                                ProgressDialogUtil.showPrgressDialog(myApplication.DeleteActivity.get((myApplication.DeleteActivity.size()) - 1), "正在为您测量,请不要操作设备\n测量大约需要1分钟,请耐心等候...", Const.ONLY_ONE_TIME);
                                                LogUtils.logIAndSaveRecord(myApplication, logTag, "oneKeyMeasure(1)  context:" + mContext);
                                            }
                                        }, 5000);

                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                manager.oneKeyMeasure(0);
                                                ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
                                                LogUtils.logIAndSaveRecord(myApplication, logTag, "oneKeyMeasure(0)  context:" + mContext);
                                                measuring = false;
                                            }
                                        }, 55000);
                            } else if (target[1].equalsIgnoreCase("getBattery")) {//读取手环电量
                                // While measuring, the request is dropped without a log entry.
                                if (!measuring) {
                                    registerBleReceiver();
                                    manager.getBattery();
                                    LogUtils.logIAndSaveRecord(myApplication, logTag, "getBattery()  context:" + mContext);
                                }
                            } else if (target[1].equalsIgnoreCase("toast")) {
                                // Shows the first stored device's toString, or a fixed message
                                // when the table is empty.
                                List<BleDevice> bleDeviceList2 = sqLite
                                        .getBleDeviceData();

                                if (!bleDeviceList2.isEmpty()) {

                                    Toast.makeText(mContext, bleDeviceList2.get(0).toString(), Toast.LENGTH_LONG)
                                            .show();

                                } else {
                                    Toast.makeText(mContext, "没蓝牙设备", Toast.LENGTH_LONG).show();
                                }

                            } else if (target[1].equalsIgnoreCase("setTimeSync")) {
                                if (!measuring) {
                                    manager.setTimeSync();
                                    LogUtils.logIAndSaveRecord(myApplication, logTag, "setTimeSync()  context:" + mContext);
                                }
                            } else if (target[1].toLowerCase().contains("switchdevice")) {
                                //切换到其他的设备连接，当前：f1
                                if (mBluetoothLeServiceF1 != null) {
                                    mBluetoothLeServiceF1.disconnect();//断开本设备连接
                                }
                                sqLite.Update("update OaBleDevice set isPriority = ? ", new Object[]{"0"});//其余设置可连接
                                sqLite.Update("update OaBleDevice set isPriority = ? where deviceMac = ?", new Object[]{"1", currentTarget.split("\\$")[1].toUpperCase()});//设置为预连接
                                LogUtils.logIAndSaveRecord(myApplication, logTag, "disconnect()  context:" + mContext);
                            }
                            break;
                        }
                    }
            LogUtils.logIAndSaveRecord(myApplication, logTag, "当前连接的不是F1手环，操作不起效");

        } else {//当前账号没有绑定设备
            LogUtils.logIAndSaveRecord(myApplication, logTag, "当前账号没有绑定设备");
        }

    }

    /**
     * Same connection check as bleCommand, but against jsonObject's model; the time is synced only
     * when no measurement is running.
     */
    public void setTimeSync() {
        manager = CommandManager.getInstance(mContext);

        List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();

        if (!bleDeviceList.isEmpty()) {
            for (BleDevice bleDevice : bleDeviceList) {//判断当前连接的是否是手环
                //当前设备已连接且型号匹配
                if (bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) {
                        if (!measuring) {
                            manager.setTimeSync();
                            LogUtils.logIAndSaveRecord(myApplication, logTag, "setTimeSync()  context:" + mContext);
                        }
                    break;
                }
            }
            LogUtils.logIAndSaveRecord(myApplication, logTag, "当前连接的不是F1手环，操作不起效");

        }
    }

    /**
     * Registers the receiver that receivdeBleData unregisters after the reply, then asks for the
     * battery level; it is skipped while measuring.
     */
    public void getBattery() {
        manager = CommandManager.getInstance(mContext);

        List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();

        if (!bleDeviceList.isEmpty()) {
            for (BleDevice bleDevice : bleDeviceList) {//判断当前连接的是否是手环
                //当前设备已连接且型号匹配
                if (bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) {
                    //读取手环电量
                    if (!measuring) {
                        registerBleReceiver();
                        manager.getBattery();
                        LogUtils.logIAndSaveRecord(myApplication, logTag, "getBattery()  context:" + mContext);
                    }
                    break;
                }
            }
            LogUtils.logIAndSaveRecord(myApplication, logTag, "当前连接的不是F1手环，操作不起效");

        }
    }

    /**
     * Starts the same 5 s / 55 s measuring sequence as the oneKeyMeasure command, for the model
     * named in jsonObject.
     */
    public void kReceiveMeasureAll() {
        manager = CommandManager.getInstance(mContext);

        List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();

        if (!bleDeviceList.isEmpty()) {
            for (BleDevice bleDevice : bleDeviceList) {//判断当前连接的是否是手环
                //当前设备已连接且型号匹配
                if (bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) {
                    measuring = true;
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    registerBleReceiver();
                                    manager.oneKeyMeasure(1);
                                    ProgressDialogUtil.showPrgressDialog(myApplication.DeleteActivity.get((myApplication.DeleteActivity.size()) - 1), "正在为您测量,请不要操作设备\n测量大约需要1分钟,请耐心等候...", Const.ONLY_ONE_TIME);
                                    LogUtils.logIAndSaveRecord(myApplication, logTag, "oneKeyMeasure(1)  context:" + mContext);
                                }
                            }, 5000);

                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    manager.oneKeyMeasure(0);
                                    ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
                                    LogUtils.logIAndSaveRecord(myApplication, logTag, "oneKeyMeasure(0)  context:" + mContext);
                                    measuring = false;
                                }
                            }, 55000);
                    break;
                }
            }
            LogUtils.logIAndSaveRecord(myApplication, logTag, "当前连接的不是F1手环，操作不起效");

        }
    }

    /**
     * 测量完成提示
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ONE_KEY_MEASURE_OK:
                    ToastUtils.longShow(mContext, "测量完毕，正在为您提交测量数据");
                    LogUtils.logIAndSaveRecord(myApplication, logTag, "测量完毕，正在为您提交测量数据");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void receivdeBleData(byte[] value) {
        super.receivdeBleData(value);

        try {
            Log.i("ble_data", Arrays.toString(value));
            // Measurement reply layout: index 6 is heart rate, index 7 is blood oxygen, and
            // indexes 8 and 9 are the two blood-pressure values.
            if (value[4] == 0x32) { // 一键测量
                LogUtils.logIAndSaveRecord(myApplication, logTag, "oneKeyMeasure received: " + value[6]
                        + " " + value[7] + value[8] + value[9]);
                handler.sendEmptyMessage(ONE_KEY_MEASURE_OK);

                // Bytes are read unsigned, so each reading prints in 0..255. Blood pressure joins two
                // bytes, e.g. 120 and 80 give "120/80".
                myApplication.putString("bleDataF1HeartRate", String.valueOf(value[6] & 0xFF));
                myApplication.putString("bleDataF1bloodOxygen", String.valueOf(value[7] & 0xFF));
                myApplication.putString("bleDataF1BloodPressure", String.valueOf((value[8] & 0xFF) + "/" + (value[9] & 0xFF)));

                // The body is final because the error callback stores this same text offline. For
                // example, it reads
                // "formName=medicalCheck&showType=newForm&Company_Id=…&hand=1&heartRate=72&bloodOxygen=98&bloodPressure=120/80".
                final StringBuffer formData = new StringBuffer();
                formData.append("formName=");
                formData.append("medicalCheck");
                formData.append("&showType=");
                formData.append("newForm");
                formData.append("&Company_Id=");
                formData.append(myApplication.getString("CompanyId"));
                formData.append("&uId=");
                formData.append(myApplication.getUserID());
                formData.append("&userId=");
                formData.append(myApplication.getUserID());

                formData.append("&hand=");
                formData.append("1");
                formData.append("&heartRate=");
                formData.append(String.valueOf(value[6] & 0xFF));
                formData.append("&bloodOxygen=");
                formData.append(String.valueOf(value[7] & 0xFF));

                formData.append("&bloodPressure=");
                formData.append(String.valueOf((value[8] & 0xFF) + "/" + (value[9] & 0xFF)));

                // The target URL is the stored ServiceAddress with "submitData.aspx" appended.
                MyHttpClient httpClient = new MyHttpClient(mContext,
                        myApplication.getString("ServiceAddress") + "submitData.aspx");
                httpClient.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {

                    @Override
                    public void OnComeBackError(int statusCode, String errorString) {
                        System.out.println("SubMit Error");
                        // 提交失败时保存为离线数据
                        OfflineDataManager offlineDataManager = new OfflineDataManager(mContext);
                        // The base address, page name and body are passed separately to
                        // OfflineDataManager so the post can be redone later.
                        offlineDataManager.saveAutoSubmitOfflineData(myApplication.getString("ServiceAddress"),
                                "submitData.aspx", formData.toString());
                    }

                    @Override
                    public void OnComeBack(int statusCode, String responseData) {
                        System.out.println("SubMit OK");
                    }
                });
                System.out.println("提交蓝牙的数据==>>>>>>" + formData.toString());
                httpClient.MyHttpPostString(formData.toString(), MyHttpClient.POST_STRING, 0X28);
            } else if (value[4] == (byte) 0x91) { // 获取当前电量
                // The battery reply stores value[7] both in the app store and on every row whose
                // model is "f1", independent of jsonObject.
                myApplication.putString("bleDataF1Battery", String.valueOf(value[7]));
                sqLite.Update("update OaBleDevice set deviceBattery = ? where deviceModel = ?", new Object[]{String.valueOf(value[7]), "f1"});
                LogUtils.logIAndSaveRecord(myApplication, logTag, "getBattery received: " + value[7]);
            }
        } catch (Exception e) {
            ToastUtils.longShowDebug(mContext,e.toString());
        }

        //注销广播接收器
        try {
            // The receiver is dropped after each reply and the field is nulled. Any exception is
            // ignored, for example the IllegalArgumentException raised when the receiver is not
            // registered.
            mContext.unregisterReceiver(bleReceiver);
            bleReceiver = null;
        } catch (Exception e) {
        }

    }

    //绑定服务
    public void bindBleService() {
        // BIND_AUTO_CREATE starts the service if needed, and serviceConnection then fills
        // mBluetoothLeServiceF1.
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService_F1.class);
        mContext.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //解绑服务
    public void unbindBleService() {
        try {
            // unbindService throws when nothing is bound; that exception is swallowed, so repeated
            // calls have no further effect.
            mContext.unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }
}
