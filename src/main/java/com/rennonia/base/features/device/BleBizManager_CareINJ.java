/*
 * Sends an injection command to an infusion pump over Bluetooth through the universal manager.
 * requestInjection looks in the stored device list for a connected entry whose model matches
 * jsonObject's "deviceModel". If one is found it writes the command at once. Otherwise it tears
 * down both the F1 and the universal connections, marks the requested model as the one to connect,
 * and hands the same command to scheduleCommand. scheduleCommand re-checks every 10 s, using the
 * shared retryCount field across its repeated posts.
 */
package com.rennonia.base.features.device;

import android.content.Context;
import android.os.Handler;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.List;

public class BleBizManager_CareINJ extends BleBizManager {
    /**
     * Shared by getInstance; the no-argument constructor also overwrites it with whatever instance
     * it builds.
     */
    private static BleBizManager_CareINJ instance;
    private int retryCount = 0;//重试次数
    private final String logTag = BleBizManager_CareINJ.class.getName();//当前类名(日志记录用)

    /**
     * Sets the shared instance but does not assign mContext, myApplication or sqLite here.
     */
    public BleBizManager_CareINJ() {
        instance = this;
    }

    public BleBizManager_CareINJ(Context context) {
        mContext = context;
        myApplication = (MyApplication) mContext.getApplicationContext();
        sqLite = new SQLite(mContext);
    }

    /**
     * Double-checked locking: the context is used only when the first instance is created, and
     * later calls return that instance whatever context they pass.
     */
    public static BleBizManager_CareINJ getInstance(Context context) {
        if (instance == null) {
            synchronized (BleBizManager_CareINJ.class) {
                if (instance == null) {
                    instance = new BleBizManager_CareINJ(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注射泵——注射
     */
    public void requestInjection() {
        try {
            List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();
            boolean isConnectedDevice = false;//当前连接的是否是预期的设备

            // With no stored devices nothing is sent; the user only gets a log entry and a toast.
            if (!bleDeviceList.isEmpty()) {//有绑定过设备
                // The loop never breaks, so any one matching entry sets the flag and later entries
                // cannot clear it.
                for (BleDevice bleDevice : bleDeviceList) {//是否连接当前需要的设备

                    // All three conditions must hold: universal service present, status string "1"
                    // and model equal to the requested one. A row marked "1" while mBleService is
                    // null counts as not connected.
                    if (BleBizManager_Universal.mBleService != null && bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) {
                        isConnectedDevice = true;
                    }

                }

                if (isConnectedDevice) {//当前连接的就是本设备
                    //不管什么硬件，都由通用版功能去执行
                    LogUtils.logIAndSaveRecord(myApplication, logTag, "当前连接的就是本设备");

                    //执行注射泵注射功能
                    ToastUtils.shortShow(mContext, "输注设备已连接,准备注射");
                    // The command goes through the universal manager whatever the model, with this
                    // object passed as the delegate.
                    BleBizManager_Universal.getInstance(mContext).command("writeCharacteristic", "0000fff6-0000-1000-8000-00805f9b34fb", "5AA5043A306EAA", this);

                } else {//当前连接的不是本设备，先断开，再去连接本设备
                    //断开连接
                    LogUtils.logIAndSaveRecord(myApplication, logTag, "当前设备未连接,切换设备");
                    ToastUtils.shortShow(mContext, "输注设备未连接,正在切换");
                    // Both the F1 and the universal stacks are shut down whichever one was in use.
                    // Each unbind has its own try, so a failure in the first does not stop the
                    // second.
                    if (BleBizManager_F1.mBluetoothLeServiceF1 != null)
                        BleBizManager_F1.mBluetoothLeServiceF1.disconnect();//不论设备中何款设备均按照F1设备方法 来断开蓝牙连接
                    try {
                        BleBizManager_F1.getInstance(mContext).unbindBleService();//不论设备中何款设备均按照F1设备方法 来释放蓝牙服务
                    } catch (Exception e) {
                        ToastUtils.longShowDebug(mContext,e.toString());
                    }

                    if (BleBizManager_Universal.mBleService != null)
                        BleBizManager_Universal.mBleService.disconnect();//不论设备中何款设备均按照通用设备方法 来断开蓝牙连接
                    try {
                        BleBizManager_Universal.getInstance(mContext).unbindBleService();//不论设备中何款设备均按照通用设备方法 来释放蓝牙服务
                    } catch (Exception e) {
                        ToastUtils.longShowDebug(mContext,e.toString());
                    }
                    //设置自己为连接设备
                    sqLite.Update("update OaBleDevice set isPriority = ? ", new Object[]{"0"});//其余设置可连接
                    sqLite.Update("update OaBleDevice set isPriority = ? where deviceModel = ?", new Object[]{"1", jsonObject.getString("deviceModel")});//设置为预连接

                    //等待连接后执行命令
                    scheduleCommand("writeCharacteristic", "0000fff6-0000-1000-8000-00805f9b34fb", "5AA5043A306EAA", this);
                }
            } else {//当前账号没有绑定过输注设备
                LogUtils.logIAndSaveRecord(myApplication, logTag, "当前账号没有绑定设备");
                ToastUtils.shortShow(mContext, "当前账号尚未绑定输注设备");
            }

        } catch (Exception e) {
            ToastUtils.longShowDebug(mContext,e.toString());
        }
    }

    /**
     * 蓝牙命令延迟
     */
    private void scheduleCommand(final String cmd, final String target, final String value, final BleBizManager_CareINJ delegate) {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // No empty-list check is needed here: an empty list simply leaves the flag
                    // false and leads to another wait.
                    List<BleDevice> bleDeviceList = sqLite.getBleDeviceData();
                    boolean isConnectedDevice = false;//当前连接的是否是预期的设备
                    for (BleDevice bleDevice : bleDeviceList) {//是否连接当前需要的设备
                        if (BleBizManager_Universal.mBleService != null && bleDevice.getDeviceConnectStatus().equals("1") && bleDevice.getDeviceModel().equals(jsonObject.getString("deviceModel"))) {
                            isConnectedDevice = true;
                        }
                    }
                    if (isConnectedDevice) {//当前连接的是本设备
                        LogUtils.logIAndSaveRecord(myApplication, logTag, "延迟执行:当前设备已连接,去执行");
                        retryCount = 0;//归零
                        ToastUtils.shortShow(mContext, "输注设备已连接,准备输注");
                        BleBizManager_Universal.getInstance(mContext).command(cmd, target, value, delegate);
                    } else {//当前连接的不是本设备
                        // At most thirteen checks: the first runs 10 s after scheduling, then up
                        // to 12 retries, so waiting ends about 130 s later. retryCount is reset
                        // here, when waiting stops, and also when a connected check succeeds, so
                        // each new wait starts from zero.
                        if (retryCount < 12) {
                            retryCount++;
                            LogUtils.logIAndSaveRecord(myApplication, logTag, "延迟执行:当前设备未连接,继续等");
                            ToastUtils.shortShow(mContext, "输注设备未连接,正在第" + retryCount + "次等待连接");
                            scheduleCommand(cmd, target, value, delegate);//继续重试
                        } else {
                            LogUtils.logIAndSaveRecord(myApplication, logTag, "延迟执行:不等了");
                            ToastUtils.shortShow(mContext, "精准测量仪已" + retryCount + "次未连接不再等待了");
                            retryCount = 0;//归零
                        }
                    }
                }
            }, 10000);//10秒后执行
        } catch (Exception e) {
            ToastUtils.longShowDebug(mContext,e.toString());
        }
    }
}
