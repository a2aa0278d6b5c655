/*
 * Presents a three-entry settings list and acts on taps: the first entry asks for confirmation and
 * then starts a full data refresh through BasicDataServices, the second deletes a per-user cache
 * file, and the third shows version information. A Handler message clears the updating flag three
 * seconds after a refresh starts, so repeated confirmations inside that window are ignored. The
 * back toolbar button and the hardware back key both return to MainMenuAct and clear
 * showNotification first, which makes the next onStop skip its notification logic.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.rennonia.base.adapter.MergeAdapter;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.BasicDataServices;
import com.rennonia.base.viewitems.ButtomToolBar;
import com.rennonia.base.viewitems.MessageDialog;
import com.rennonia.base.viewitems.TopToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SystemSettingsActivity extends Activity implements AdapterView.OnItemClickListener {

    private TopToolBar topToolBar;
    private ButtomToolBar bottomToolBar;
    /**
     * Cleared just before this screen navigates away by itself, so handleStop can tell that stop
     * apart from others; handleStop sets it back to true.
     */
    private boolean showNotification = true;
    private MyApplication application;
    private ListView listView;
    private MergeAdapter adapter = null;
    /**
     * Order matters: onItemClick branches on list position, so index 0 is the refresh entry, 1
     * clears the cache and 2 shows the about dialog.
     */
    private String[] menuItems = {"全部更新", "清除缓存", "关  于"};
    /**
     * Set once a refresh starts and cleared by message 0 on the handler below.
     */
    private boolean updating = false;
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is sent, from the refresh confirmation, and it ends the three-second
            // lock on starting another refresh.
            switch (msg.what) {
                case 0:
                    updating = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.displayformlist);

        topToolBar = (TopToolBar) findViewById(R.id.main_toptoolbar);
        topToolBar.setText("系  统  设  置");
        application = (MyApplication) getApplicationContext();
        // Registers this screen in the application's DeleteActivity list.
        application.DeleteActivity.add(this);

        listView = (ListView) findViewById(R.id.mydisplayform_list);
        listView.setDivider(this.getResources().getDrawable(R.drawable.line_01));
        listView.setOnItemClickListener(this);
        // Top padding is a fortieth of the second value from getScreenSize(); for 800 that gives
        // 20 pixels.
        listView.setPadding(0, application.getScreenSize()[1] / 40, 0, 0);

        adapter = new MergeAdapter();
        // The merge adapter holds a single child adapter here, built from menuItems.
        adapter.addAdapter(createMenuAdapter());
        listView.setAdapter(adapter);

        bottomToolBar = (ButtomToolBar) findViewById(R.id.main_toolbar);
        bottomToolBar.SetButtonPic(new int[]{R.drawable.controlbar_nor,
                R.drawable.controlbar_nor, R.drawable.controlbar_nor,
                R.drawable.controlbar_nor, R.drawable.controlbar_back_btn});
        // Only the fifth button gets ID 5; the other four carry -1, so the listener below reacts
        // to the back button alone.
        bottomToolBar.SetButtonPicID(new int[]{-1,
                -1, -1,
                -1, 5});
        bottomToolBar.Show();

        bottomToolBar.setOnButtomToolBarListener(new ButtomToolBar.ButtomToolBarListener() {

            @Override
            public void OnClick(int which_button, View v) {
                switch (which_button) {
                    case 5:
                        Intent ii = new Intent(SystemSettingsActivity.this, MainMenuAct.class);
                        startActivity(ii);
                        showNotification = false;
                        SystemSettingsActivity.this.finish();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position == 0) {
            MessageDialog md = new MessageDialog(SystemSettingsActivity.this, R.layout.myview_alertdialog_twobutton);
            md.setTitle("提示");
            md.setMessage("您是否确定需要更新模块");
            md.Show();

            md.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {

                @Override
                public void OnSecondClick(View v) {
                }

                @Override
                public void OnFristClick(View v) {
                    // The flag is checked before the refresh starts but set only after
                    // StarUpdataALL returns; the delayed message clears it 3000 ms later, so a
                    // second confirm within that time does nothing.
                    if (!updating) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessageDelayed(msg, 3000);
                        StarUpdataALL();
                        updating = true;
                    }
                }
            });
        } else if (position == 1) {
            // Example: index type "A" and user ID "7" give <sdcard>/redyd/A7.txt.
            String CacheDb = MyTools.GetSdcardPath() + "/redyd/"
                    + application.getIndexType() + application.getUserID() + ".txt";
            File file = new File(CacheDb);
            if (file.exists())
                file.delete();
            // The toast appears whether or not a file existed or was deleted.
            Toast.makeText(SystemSettingsActivity.this, "清除完毕", Toast.LENGTH_SHORT)
                    .show();
        } else if (position == 2) {
            MessageDialog md = new MessageDialog(SystemSettingsActivity.this, R.layout.myview_alertdialog_onebutton);
            md.setTitle("软件信息");
            md.setMessage(getResources().getString(R.string.Information) + "\n版本号：" + application.getVerCode());
            md.Show();
        }
    }

    private ArrayAdapter<String> createMenuAdapter() {
        return new ArrayAdapter<String>(this,
                R.layout.myspinner_dropdown_listviewitems, new ArrayList<String>(
                Arrays.asList(menuItems)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(SystemSettingsActivity.this, MainMenuAct.class);
                startActivity(i);
                showNotification = false;
                SystemSettingsActivity.this.finish();
                break;
            default:
                break;
        }
        // Returning false reports the key as not consumed, for back and every other key.
        return false;
    }

    /**
     * Runs on every onStop unless our own navigation cleared showNotification. A pending close flag
     * is consumed once; otherwise the screen finishes while "IsUpdata" is "YES", or a running
     * notification is shown.
     */
    private void handleStop() {
        if (!showNotification) {
            showNotification = true;
            return;
        }
        if (application.IsColseProject()) {
            application.SetColseProject(false);
        } else {
            if (application.getString("IsUpdata").equals("YES")) {
                SystemSettingsActivity.this.finish();
            } else {
                application.showNotification(getString(R.string.app_name), getString(R.string.app_name), getString(R.string.apprunning), ComeBackNotification.class);
            }
        }
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop, while showNotification still holds the value set by this
        // screen's own navigation.
        handleStop();
        System.out.println("onStop");
        super.onStop();
    }

    public void StarUpdataALL() {
        // The background service is closed before the refresh and reopened only in the OnComeBack
        // callback.
        application.ColseSerivce();

        BasicDataServices bs = BasicDataServices.getInstance();
        bs.init(SystemSettingsActivity.this, true);
        bs.setOnUpdateListener(new BasicDataServices.UpdateListener() {

            @Override
            public void OnComeBack(String DbName) {
                // The new database name is stored under the current index type plus "Now_DbName",
                // e.g. "ANow_DbName" for index type "A".
                application.putString(application.getIndexType() + "Now_DbName", DbName);

                application.OpenService();
                application.DeleteMenuIcon();
                System.gc();
            }
        });
        // Starts the network parse with true and the indices 0 through 6; its result arrives
        // through the listener set above.
        bs.ParserInNetWork(true, 0, 1, 2, 3, 4, 5, 6);
    }
}
