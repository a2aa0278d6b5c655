/*
 * Runs GATT reads, writes and notification changes on one characteristic of a connected device
 * through a bound BleService. command looks up a characteristic by UUID string, stores its service
 * and characteristic UUIDs keyed by characteristicConnection, and binds the service. When that
 * binding connects, a background thread enables the first descriptor, writes or reads with pauses,
 * and turns notifications on. Shared state is the static mBleService, which must already hold a
 * GATT connection before command is called, plus delegate and pendingType, which command sets and
 * the callbacks read. The constructor with a context registers gattReceiver, which forwards GATT
 * broadcasts to the blood-pressure manager.
 */
package com.rennonia.base.features.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleBizManager_Universal extends BleBizManager {


    private final String logTag = BleBizManager_Universal.class.getName();

    /**
     * Each constructor assigns this, so the most recently built object replaces any earlier
     * singleton.
     */
    private static  BleBizManager_Universal instance=null;

    /**
     * Only characteristicConnection is ever used as a key, so each matching command replaces the
     * earlier entry. The array holds the service UUID at index 0 and the characteristic UUID at
     * index 1.
     */
    private Map<ServiceConnection, UUID[]>uuidsByConnection = new HashMap<>();

    /**
     * Static and shared by every instance; both connections set it on connect and clear it to null
     * on disconnect.
     */
    public static BleService mBleService;

    /**
     * Assigns no context, application or database field here and registers no receiver.
     */
    public BleBizManager_Universal() {
        instance=this;
    }

    /**
     * Double-checked lock: the context is used only when the first instance is created, and later
     * calls ignore it.
     */
    public static BleBizManager_Universal getInstance(Context context) {
        if (instance == null) {
            synchronized (BleBizManager_Universal.class) {
                if (instance == null) {
                    instance = new BleBizManager_Universal(context);
                }
            }
        }
       return  instance;
    }

    public BleBizManager_Universal(Context context) {
        this.mContext = context;
        this.myApplication = (MyApplication) context.getApplicationContext();
        this.sqLite = new SQLite(context);
        // 注册BroadcastReceiver
        try {
            // gattReceiver belongs to this new object, so it is normally unregistered here and
            // unregisterReceiver throws IllegalArgumentException, which is logged.
            mContext.unregisterReceiver(gattReceiver);
        } catch (Exception e) {
            Log.w(logTag, e.toString());
        }
        // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED stops other apps' broadcasts
        // from reaching gattReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(gattReceiver, buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(gattReceiver, buildIntentFilter());
        }
    }

    /**
     * Read by gattReceiver to decide whether a broadcast is forwarded.
     */
    BleBizManager delegate;

    /**
     * Read in characteristicConnection to tell a write from any other command.
     */
    private String pendingType;

    /**
     * Requires mBleService and its mBluetoothGatt to be set, and type to be non-null, since
     * startsWith is called on it. characteristicUUID is compared with UUID.toString(), which gives
     * lowercase hex, so "0000FFF1-..." never matches "0000fff1-...". If nothing matches, only
     * logging happens.
     */
    public void command(String type, final String characteristicUUID, String valueStr, BleBizManager delegate) {
        this.delegate = delegate;
        this.pendingType = type;
        try {
            // Dropping the old binding lets the next bindService deliver a fresh
            // onServiceConnected that runs this command. If no binding exists, the thrown
            // exception is logged.
            mContext.unbindService(characteristicConnection);
        } catch (Exception ex) {
            Log.w(logTag, ex.toString());
        }
        if (TextUtils.equals(type, "writeCharacteristic")) {
            for (BluetoothGattService gattService : mBleService.mBluetoothGatt.getServices()) {
                LogUtils.logI(logTag, "serviceUuid: " + gattService.getUuid().toString());
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattService.getCharacteristics()) {
                    LogUtils.logI(logTag, "gattCharacteristic: " + bluetoothGattCharacteristic.getUuid());
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(characteristicUUID)) {
                        uuidsByConnection.put(characteristicConnection, new UUID[]{gattService.getUuid(), bluetoothGattCharacteristic.getUuid()});
                        LogUtils.logI(logTag, "这个UUID对上了: " + bluetoothGattCharacteristic.getUuid());
                        LogUtils.logI(logTag, "对应的String: " + valueStr.toString());
                        // Example: "0A1" becomes {0x00, (byte) 0xA1}.
                        byte[] valueBytes = str2Byte(valueStr);
                        LogUtils.logI(logTag, "对应的bytes[]: " + valueBytes.toString());
                        // Only stores the bytes on the characteristic object; the actual write is
                        // sent later from the background thread.
                        bluetoothGattCharacteristic.setValue(valueBytes);
                        mContext.bindService(new Intent(mContext, BleService.class), characteristicConnection, Context.BIND_AUTO_CREATE);
                        // This break leaves only the inner loop, so later services are still
                        // scanned and a match there replaces the map entry.
                        break;
                    }
                }
            }
        }else if(TextUtils.equals(type,"readCharacteristic")){
            for (BluetoothGattService gattService : mBleService.mBluetoothGatt.getServices()) {
                LogUtils.logI(logTag, "serviceUuid: " + gattService.getUuid().toString());
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattService.getCharacteristics()) {
                    LogUtils.logI(logTag, "gattCharacteristic: " + bluetoothGattCharacteristic.getUuid());
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(characteristicUUID)) {
                        // No value is set; a read happens in the background thread only if the
                        // characteristic has PROPERTY_READ.
                        uuidsByConnection.put(characteristicConnection, new UUID[]{gattService.getUuid(), bluetoothGattCharacteristic.getUuid()});
                        LogUtils.logI(logTag, "这个UUID对上了: " + bluetoothGattCharacteristic.getUuid());
                        mContext.bindService(new Intent(mContext, BleService.class), characteristicConnection, Context.BIND_AUTO_CREATE);
                        break;
                    }
                }
            }
        }else if(type.startsWith("setCharacteristicNotification")){
            for (BluetoothGattService gattService : mBleService.mBluetoothGatt.getServices()) {
                LogUtils.logI(logTag, "serviceUuid: " + gattService.getUuid().toString());
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattService.getCharacteristics()) {
                    LogUtils.logI(logTag, "gattCharacteristic: " + bluetoothGattCharacteristic.getUuid());
                    if (bluetoothGattCharacteristic.getUuid().toString().equals(characteristicUUID)) {
                        uuidsByConnection.put(characteristicConnection, new UUID[]{gattService.getUuid(), bluetoothGattCharacteristic.getUuid()});
                        LogUtils.logI(logTag, "这个UUID对上了: " + bluetoothGattCharacteristic.getUuid());
                        // Only the exact type "setCharacteristicNotificationTrue" binds. Any other
                        // suffix after the prefix switches notification off directly.
                        if (TextUtils.equals(type, "setCharacteristicNotificationTrue")) {
                            mContext.bindService(new Intent(mContext, BleService.class), characteristicConnection, Context.BIND_AUTO_CREATE);
                            LogUtils.logI(logTag, "是否notification: " + true);
                        } else {
                            // Disabling runs at once on the calling thread with no binding: local
                            // notification goes off and DISABLE_NOTIFICATION_VALUE goes to the
                            // first descriptor only.
                            mBleService.mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, false);
                            if (bluetoothGattCharacteristic.getDescriptors().size() != 0) {
                                BluetoothGattDescriptor gattDescriptor = bluetoothGattCharacteristic.getDescriptors().get(0);
                                gattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                                mBleService.mBluetoothGatt.writeDescriptor(gattDescriptor);
                            }
                            LogUtils.logI(logTag, "是否notification: " + false);
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Bound by bindBleService. If init() returns false, mBleService stays set and only an error is
     * logged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogUtils.logI(logTag, "onServiceConnected---==---");
            mBleService = ((BleService.LocalBinder) service).getService();
            Log.i("zgy", "onServiceConnected---==---" );
            if (!mBleService.init()) {
                Log.e(logTag, "Unable to initialize Bluetooth");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.logI(logTag, "onServiceDisconnected");
            mBleService = null;
            Log.i("zgy", "onServiceDisconnected" );
        }
    };
    /**
     * Performs the operation that command prepared, once its binding connects.
     */
    private ServiceConnection characteristicConnection = new ServiceConnection() {

        @SuppressLint("NewApi")
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            try {
                mBleService = ((BleService.LocalBinder) service).getService();
                // Looks the characteristic up again from the stored UUID pair; a missing map
                // entry, service or characteristic throws and ends in the catch block.
                final BluetoothGattCharacteristic characteristic = mBleService.mBluetoothGatt.getService(uuidsByConnection.get(this)[0]).getCharacteristic(uuidsByConnection.get(this)[1]);
                // Captured before the thread starts, so a later command changing pendingType does
                // not alter this run.
                final boolean isWrite = TextUtils.equals(pendingType, "writeCharacteristic");
                // onServiceConnected runs on the main thread, so the two-second sleeps run on a
                // separate thread instead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The first descriptor is set to ENABLE_NOTIFICATION_VALUE on every
                        // command, before any property check.
                        if (characteristic.getDescriptors().size() != 0) {
                            BluetoothGattDescriptor gattDescriptor = characteristic.getDescriptors().get(0);
                            gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBleService.mBluetoothGatt.writeDescriptor(gattDescriptor);
                        }
                        int properties = characteristic.getProperties();
                        // The property checks are independent. On a write command a characteristic
                        // with both WRITE and WRITE_NO_RESPONSE is written twice, then read if
                        // readable, and notification is switched on last.
                        if (isWrite && (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                            mBleService.mBluetoothGatt.setCharacteristicNotification(characteristic, false);
                            try {
                                // Each GATT call is preceded by a two-second pause. Example: a
                                // write command on a characteristic with WRITE and READ waits 2 s,
                                // writes, waits 2 s, then reads.
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            mBleService.mBluetoothGatt.writeCharacteristic(characteristic);
                        }
                        if (isWrite && (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                            mBleService.mBluetoothGatt.setCharacteristicNotification(characteristic, false);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            mBleService.mBluetoothGatt.writeCharacteristic(characteristic);
                        }
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            mBleService.mBluetoothGatt.setCharacteristicNotification(characteristic, false);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            mBleService.mBluetoothGatt.readCharacteristic(characteristic);
                        }
                        // Notification ends enabled whenever PROPERTY_NOTIFY is set, whatever the
                        // command type, even though the steps above turned it off.
                        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mBleService.mBluetoothGatt.setCharacteristicNotification(characteristic, true);
                        }
                    }
                }).start();
            } catch (Exception ex) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mBleService = null;

        }
    };

    //region 绑定蓝牙服务
    public void bindBleService() {
        Intent gattServiceIntent = new Intent(mContext, BleService.class);
        mContext.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindBleService() {
        try {
            // Unbinding a connection that was never bound throws, and the catch ignores it.
            mContext.unbindService(serviceConnection);
        } catch (Exception ex) {
        }
    }
    //endRegion

    //region 方法
    BroadcastReceiver gattReceiver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(delegate instanceof BleBizManager_BluetoothBP){
                BleBizManager_BluetoothBP.getInstance(mContext).bizDataProcessing(intent);
            }
        }
    };

     /**
     * 将十六进制字符串转换成字节数组
     */
    public static byte[] str2Byte(String str) {
        //16进制的str的长度应该是偶数，所以要做一个判断
        if (str.length() % 2 != 0 ) {
            String temp = "0";
            temp += str;
            str = temp;
        }
        //初始化存放拆分字符串的字符串数组
        String[] arr = new String[str.length() / 2];
        // Example: "1F3" is padded to "01F3", giving a length of 2 and pairs "01" and "F3". An
        // empty string gives an empty array.
        byte[] buff = new byte[str.length() / 2];
        for (int i = 0; i < buff.length; i++) {
            arr[i] = str.substring(i * 2, i * 2 + 2);
        }
        for (int i = 0; i < buff.length; i++) {
            // Non-hex characters make parseInt throw NumberFormatException. The cast keeps the low
            // 8 bits, so "F3" (243) is stored as -13.
            buff[i] = (byte) Integer.parseInt(arr[i], 16);
        }
        return buff;
    }

    private IntentFilter buildIntentFilter() {
        // gattReceiver receives only intents whose action is one of these seven strings.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_CHAR_READED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.BATTERY_LEVEL_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");
        return intentFilter;
    }
    //endRegion

}
