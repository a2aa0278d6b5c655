/*
 * A BroadcastReceiver subclass whose onReceive override takes no action on the delivered context
 * or intent.
 */
package com.pellaDex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>描述: 将群数据写入数据库的接受者
 */
public class WriteGroupMessageToDataBaseReceiver extends BroadcastReceiver{
    private final String simpleName = getClass().getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
