/*
 * Rebuilds the app's configuration data on user request and then restarts the app. updateDataBase
 * shows a two-button MessageDialog, and only the first button acts. It calls startUpdate, which
 * stops the background service and runs BasicDataServices. When the listener reports back, the
 * returned database name is saved, the service reopened, the menu icon removed, and the app
 * restarted 2.5 seconds later. One instance is shared, always holding the Context from the latest
 * getInstance call.
 */
package com.pellaDex.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rennonia.base.service.AutoServiceManager;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.viewitems.MessageDialog;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class UpdateDataBaseBiz {


    private static UpdateDataBaseBiz instance;
    private Context context;
    private MyApplication app;


    private UpdateDataBaseBiz(Context context) {
        this.context = context;
        this.app = (MyApplication) context.getApplicationContext();
    }


    /**
     * Keeps the Context from the most recent call, so dialogs and restarts use the screen that
     * asked for the instance last.
     */
    public static UpdateDataBaseBiz getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateDataBaseBiz.class) {
                if (instance == null) {
                    instance = new UpdateDataBaseBiz(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }

    public void updateDataBase() {
        MessageDialog messageDialog = new MessageDialog(context, R.layout.myview_alertdialog_twobutton);

        messageDialog.setTitle("提示");
        messageDialog.setMessage("您是否确定需要更新模块");
        messageDialog.Show();

        // OnSecondClick is empty, so only the first button starts anything.
        messageDialog.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void OnSecondClick(View view) {

            }

            @Override
            public void OnFristClick(View view) {
                startUpdate();
                // updating starts true and nothing sets it back to true, so the delayed message is
                // posted only after the first confirmed click in the singleton's life. startUpdate
                // runs on every click.
                if (updating) {
                    Message message = Message.obtain();
                    message.what = 0;
                    resetHandler.sendMessageDelayed(message, 3 * 1000);
                    updating = false;
                }
            }
        });
    }

    private boolean updating = true;

    private void startUpdate() {

        AutoServiceManager.isRunning = false;
        // The running flag and the service are shut off before the data is rebuilt, and OnComeBack
        // turns both back on.
        app.ColseSerivce();

        BasicDataServices bds = BasicDataServices.getInstance();
        bds.init(context, true);
        bds.setOnUpdateListener(new BasicDataServices.UpdateListener() {
            @Override
            public void OnComeBack(String acc) {

                app.putString(app.getIndexType() + "Now_DbName", acc);
                AutoServiceManager.isRunning = true;
                app.OpenService();
                app.DeleteMenuIcon();
                System.gc();

                ToastUtils.longShow(context, "数据配置更新完毕，即将为您自动更新。");

                // new Handler() binds to the Looper of the thread running OnComeBack, so that
                // callback needs a Looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restart();
                    }
                }, 2500);

            }
        });
        bds.ParserInNetWork(true, 0, 1, 2, 3, 4, 5, 6);
    }

    public void restart() {
        // Relaunches the app's own launch Activity with FLAG_ACTIVITY_CLEAR_TOP, using the latest
        // stored Context.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that
     * created the singleton. Message 0 only clears updating.
     */
    private final Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updating = false;
                    break;
            }
        }
    };
}
