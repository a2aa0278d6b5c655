/*
 * Keeps the app's Bluetooth link to a stored wearable alive and reports its state to a server.
 * connectDevices reads the saved devices from SQLite. When the shared
 * startActivity.bleConnectionState flag shows no link, it starts a background thread that restarts
 * the adapter, rebinds the F1 or universal service through the handler and connects the priority
 * device. When a link exists, it counts toward moving priority back to the F1 model. connectStatus
 * is driven by connect and disconnect events and updates the database, the shared flag and the
 * server via submitConnectStatus. The two static counters are shared by all instances and reset on
 * every successful connection.
 */
package com.rennonia.base.features.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.features.ParentDevice;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.service.MyHttpClient;
import com.rennonia.base.service.SQLite;
import com.pellaDex.control.BleDeviceSearchActivity;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.util.List;

public class BleConnectionManager extends ParentDevice{
    private final String logTag = BleConnectionManager.class.getName();
    /**
     * Shared instance returned by getInstance; the no-argument constructor also stores itself
     * here, replacing any earlier instance.
     */
    private static BleConnectionManager instance;
    // 非F1设备尝试连接的次数
    private static int retryCount = 0;
    // 非F1设备已连接的次数
    private static int nonF1RetryCount = 0;
    /**
     * Only records itself as the shared instance; it does not set mContext, myApplication or
     * sqLite, which the other methods use.
     */
    public BleConnectionManager(){
        instance=this;
    }
    /**
     * Sets up the context, application and database helper but does not store itself as the shared
     * instance; getInstance does that. mContext must be an Activity, because later code casts it
     * to call runOnUiThread and startActivityForResult.
     */
    public BleConnectionManager(Context mContext){
        this.mContext=mContext;
        myApplication=(MyApplication)mContext.getApplicationContext();
        sqLite=new SQLite(mContext);
    }
    /**
     * Double-checked lazy creation: the Context is used only when the first instance is built;
     * later calls ignore it and return the existing object.
     */
    public static BleConnectionManager getInstance(Context mContext){
        if(instance==null){
            synchronized (BleConnectionManager.class){
                if(instance == null){
                    instance=new BleConnectionManager(mContext);
                }
            }
        }
        return instance;
    }
    /**
     * 连接设备,如果蓝牙被关闭打开蓝牙,如果位置信息被关闭打开位置,连接设备
     */
    public void connectDevices(){
        // An exception in the synchronous part, such as a database failure, is only logged;
        // exceptions thrown inside the worker thread are not caught by this block.
        try {
            final List<BleDevice> bleDevices = sqLite.getBleDeviceData();

            // State 1 means disconnected and state 0 means connected, as set by connectStatus; any
            // other value does nothing beyond reading the device list.
            if (startActivity.bleConnectionState == 1) {
                // 开启线程马上连接蓝牙,并提示用户未连接
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logIAndSaveRecord(myApplication, logTag, "蓝牙设备未连接");
                        // Reports the disconnected state to the server before any reconnection
                        // attempt.
                        submitConnectStatus(0);
                        if (!bleDevices.isEmpty()) {

                            // Only the first device whose isPriority is "1" is handled, since the
                            // return at the end leaves the loop; if no device is marked priority,
                            // nothing is connected.
                            for (int i = 0; i < bleDevices.size(); i++) {
                                if (TextUtils.equals(bleDevices.get(i).getIsPriority(), "1")) {
                                    // Counts the attempt for a non-F1 device. On the fourth
                                    // attempt the priority flag moves to the F1 rows in the
                                    // database, but this pass still connects the device already
                                    // read into the list.
                                    handleConnectRetry(bleDevices.get(i));
                                    // 判定GPS是否打开,如果未打开,跳转至定位管理
                                    if (!RedLocationManager.isGpsEnable(mContext) && !MyApplication.isOnGPSSettingActivity) {
                                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        ((Activity) mContext).startActivityForResult(locationIntent, 1);
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.shortShow(mContext, "您需要打开GPS定位通道方可连接蓝牙设备。");
                                            }
                                        });
                                        MyApplication.isOnGPSSettingActivity = true;
                                    }
                                    // 解绑服务,重启蓝牙,再绑定服务
                                    if (TextUtils.equals(bleDevices.get(i).getDeviceModel(), "f1")) {
                                        handler.sendEmptyMessage(UNBIND_SERVICE_F1);
                                    } else {
                                        handler.sendEmptyMessage(UNBIND_SERVICE_UNIVERSAL);
                                    }
                                    // The service is unbound before the radio is switched off and
                                    // is bound again only after the radio is back on, with
                                    // two-second pauses between steps to let each change take
                                    // effect.
                                    final BluetoothAdapter bluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (bluetoothAdapter.isEnabled()) {
                                        bluetoothAdapter.disable();
                                    }
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (!bluetoothAdapter.isEnabled()) {
                                        bluetoothAdapter.enable();
                                    }
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (TextUtils.equals(bleDevices.get(i).getDeviceModel(), "f1")) {
                                        handler.sendEmptyMessage(BIND_SERVICE_F1);
                                    } else {
                                        handler.sendEmptyMessage(BIND_SERVICE_UNIVERSAL);
                                    }
                                    // Gives the rebound service time to start; the connect below
                                    // is skipped if the service reference is still null.
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    LogUtils.logIAndSaveRecord(myApplication, logTag, "本地数据库已有蓝牙设备:" + bleDevices.get(i).getDeviceMac() + " 开始连接设备");
                                    // Marks every stored device as disconnected before the new
                                    // attempt; connectStatus marks the connected row on success.
                                    sqLite.Update("update OaBleDevice set deviceConnectStatus=?", new Object[]{"0"});
                                    if (TextUtils.equals(bleDevices.get(i).getDeviceModel(), "f1")) {
                                        // The F1 connect happens only if the static service
                                        // reference is non-null; otherwise this pass ends without
                                        // a connect attempt.
                                        if (BleBizManager_F1.mBluetoothLeServiceF1 != null) {
                                            BleBizManager_F1.mBluetoothLeServiceF1.connect(bleDevices.get(i).getDeviceMac(), false);
                                        }
                                    } else {
                                        // getInstance is called first so the universal manager
                                        // exists before its static mBleService is checked.
                                        BleBizManager_Universal.getInstance(mContext);
                                        if (BleBizManager_Universal.mBleService != null) {
                                            BleBizManager_Universal.getInstance(mContext);
                                            BleBizManager_Universal.mBleService.connect(bleDevices.get(i).getDeviceMac());
                                        }
                                    }
                                    return;
                                }
                            }
                        } else {
                            LogUtils.logIAndSaveRecord(myApplication, logTag, "本地数据库没有蓝牙");
                        }
                    }
                }).start();
            } else if (startActivity.bleConnectionState == 0) {
                LogUtils.logIAndSaveRecord(myApplication,  logTag, "蓝牙设备已连接");
                // While connected, a priority non-F1 device counts toward switching back to F1.
                handleNonF1Devices(bleDevices);
            }
        }catch (Exception e){
            LogUtils.logI(logTag, e.toString());
        }
    }
    /**
     * 根据连接事件更新设备的连接状态
     * @param eventType 连接或断开事件
     */
    public void connectStatus(BaseEvent.EventType eventType){
        switch (eventType) {
            case BLUETOOTH_CONNECTED:
                Log.e("BleConnection","BLUETOOTH_CONNECTED");
                // Creates a fresh SQLite helper here instead of using the sqLite field.
                SQLite sqLite = new SQLite(mContext);
                // The row to mark connected is found by BleDeviceSearchActivity.tempMac, so that
                // static value must hold the connecting device's MAC when this event arrives.
                sqLite.Update("update OaBleDevice set deviceConnectStatus= ? where deviceMac = ?", new Object[]{"1", BleDeviceSearchActivity.tempMac});
                myApplication.putString("bleDataMac", BleDeviceSearchActivity.tempMac);
                startActivity.bleConnectionState=0;
                // Must run before tempMac is cleared below, because the connected record sent to
                // the server reads tempMac.
                submitConnectStatus(1);
                //清空掉为了连接蓝牙设备使用的临时缓存数据
                BleDeviceSearchActivity.tempMac = "";
                BleDeviceSearchActivity.tempBleDeviceName = "";
                BleDeviceSearchActivity.tempUUID = "";
                // Both retry counters reset to 0 on any successful connection.
                Toast.makeText(mContext, "蓝牙设备已连接", Toast.LENGTH_SHORT).show(); retryCount =
                        0; nonF1RetryCount = 0; break;
            case BLUETOOTH_DISCONNECTED:
                Log.e("BleConnection","BLUETOOTH_DISCONNECTED");
                SQLite sqLite2 = new SQLite(mContext);
                // On disconnect the status is cleared on every row, not only on one MAC.
                sqLite2.Update("update OaBleDevice set deviceConnectStatus=?", new Object[]{"0"});
                startActivity.bleConnectionState=1;
                submitConnectStatus(0);
                Toast.makeText(mContext, "蓝牙设备已断开", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a form-encoded body and posts it to ServiceAddress plus submitData.aspx. Status 0
     * sends company, form, user and status; status 1 also sends tempMac; any other value sends
     * nothing. If the post fails, the same body is queued with OfflineDataManager for later
     * automatic submission.
     */
    public  void submitConnectStatus(final int connectStatus){
        StringBuffer params = new StringBuffer();
        switch (connectStatus){
            case 0://断开蓝牙连接,提交断开状态
                // With CompanyId "7" and user "u1", the body is
                // "&Company_Id=7&formName=OaBleDevice&showType=newForm&deviceConnectStatus=0&UserId=u1",
                // including the leading ampersand.
                params.append("&Company_Id=").append(myApplication.getString("CompanyId"));
                params.append("&formName=").append("OaBleDevice");
                params.append("&showType=").append("newForm");
                params.append("&deviceConnectStatus=").append("0");
                params.append("&UserId=").append(myApplication.getUserID());
                MyHttpClient httpClient2=new MyHttpClient(mContext, myApplication.getString("ServiceAddress") + "submitData.aspx");
                httpClient2.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {
                    @Override
                    public void OnComeBack(int permid, String strBack) {
                        System.out.println("SubMit OK");
                    }
                    @Override
                    public void OnComeBackError(int permid, String ErrMsg) {
                        System.out.println("SubMit Error");
                        OfflineDataManager.getInstance(mContext).saveAutoSubmitOfflineData(myApplication.getString("ServiceAddress"),
                                "submitData.aspx", params.toString());
                    }
                });
                System.out.println("提交蓝牙连接状态的数据==>>>>>>"+params.toString());
                // Results arrive only through the listener, so it is set before posting.
                httpClient2.MyHttpPostString(params.toString(),MyHttpClient.POST_STRING,20);
                break;
            case 1://连接蓝牙成功,提交连接蓝牙记录
                params.append("&Company_Id=").append(myApplication.getString("CompanyId"));
                params.append("&formName=").append("OaBleDevice");
                params.append("&showType=").append("newForm");
                params.append("&deviceMac=").append(BleDeviceSearchActivity.tempMac);
                params.append("&deviceConnectStatus=").append("1");
                params.append("&UserId=").append(myApplication.getUserID());
                MyHttpClient httpClient=new MyHttpClient(mContext, myApplication.getString("ServiceAddress") + "submitData.aspx");
                httpClient.setOnPostByteArrayListener(new MyHttpClient.PostByteArrayListener() {
                    @Override
                    public void OnComeBack(int permid, String strBack) {
                        System.out.println("SubMit OK");
                    }
                    @Override
                    public void OnComeBackError(int permid, String ErrMsg) {
                        System.out.println("SubMit Error");
                        OfflineDataManager.getInstance(mContext).saveAutoSubmitOfflineData(myApplication.getString("ServiceAddress"),
                                "submitData.aspx", params.toString());
                    }
                });
                System.out.println("提交蓝牙连接状态的数据==>>>>>>"+params.toString());
                httpClient.MyHttpPostString(params.toString(),MyHttpClient.POST_STRING,20);
                break;
            default:
                break;
        }

    }

    /**
     * 非F1设备连接重试计数,超过3次后把F1设为优先设备
     */
    private void handleConnectRetry(final BleDevice bleDevice) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(bleDevice.getDeviceModel(), "f1")) {
                    if (retryCount < 3) {
                        retryCount++;
                        ToastUtils.shortShow(mContext, "正尝试第" + retryCount + "次连接蓝牙设备,且不是F1手环");
                    } else {
                        ToastUtils.shortShow(mContext, "蓝牙设备尝试连接次数超过" + retryCount + "次,立即切换回F1");
                        // Clearing every row first and then marking the f1 rows leaves F1 models
                        // as the only priority devices; if no f1 row exists, no device is priority
                        // and connectDevices connects nothing.
                        sqLite.Update("update OaBleDevice set isPriority = ? ", new Object[]{"0"});
                        sqLite.Update("update OaBleDevice set isPriority = ? where deviceModel = ?", new Object[]{"1", "f1"});
                        retryCount = 0;
                    }
                }
            }
        });
    }

    /**
     * 非F1优先设备已连接时计数,满3次后断开并恢复F1为优先设备
     */
    private void handleNonF1Devices(final List<BleDevice> bleDevices) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each priority non-F1 device counts once per call while the counter is below 3.
                // At 3, the universal service is disconnected and unbound, priority moves to the
                // f1 rows and the counter resets. For example, three connected calls raise the
                // count to 3, and the fourth switches.
                for (BleDevice device : bleDevices) {
                    if (!TextUtils.equals(device.getIsPriority(), "1")
                            || TextUtils.equals(device.getDeviceModel(), "f1")) {
                        continue;
                    }
                    if (nonF1RetryCount < 3) {
                        nonF1RetryCount++;
                        ToastUtils.shortShow(mContext, "非F1蓝牙设备已连接,第" + nonF1RetryCount + "次后将自动恢复F1手环");
                        continue;
                    }
                    ToastUtils.shortShow(mContext, "非F1蓝牙设备连接已满" + nonF1RetryCount + "次,正在恢复连接F1手环");
                    if (BleBizManager_Universal.mBleService != null) {
                        BleBizManager_Universal.mBleService.disconnect();
                    }
                    try {
                        // An unbind error is only shown to the user and does not stop the priority
                        // change below.
                        BleBizManager_Universal.getInstance(mContext).unbindBleService();
                    } catch (Exception e) {
                        ToastUtils.longShow(mContext, e.toString());
                    }
                    sqLite.Update("update OaBleDevice set isPriority = ? ", new Object[]{"0"});
                    sqLite.Update("update OaBleDevice set isPriority = ? where deviceModel = ?", new Object[]{"1", "f1"});
                    nonF1RetryCount = 0;
                    // Stops after the first switch so a later device in the same list cannot count
                    // again from the reset value.
                    break;
                }
            }
        });
    }

    /**
     * Message codes for the handler; in this class only connectDevices's worker sends them.
     */
    public static final int BIND_SERVICE_F1 = 0x01;
    public static final int UNBIND_SERVICE_F1 = 0x00;
    public static final int UNBIND_SERVICE_UNIVERSAL = 0x02;
    public static final int BIND_SERVICE_UNIVERSAL = 0x03;
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates this object; each code calls the matching bind or unbind on the F1 or universal
     * manager.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x00:
                    BleBizManager_F1.getInstance(mContext).unbindBleService();
                    break;
                case 0x01:
                    BleBizManager_F1.getInstance(mContext).bindBleService();
                    break;
                case 0x02:
                    BleBizManager_Universal.getInstance(mContext).unbindBleService();
                    break;
                case 0x03:
                    BleBizManager_Universal.getInstance(mContext).bindBleService();
                    break;
                default:
                    break;
            }
        }
    };
}
