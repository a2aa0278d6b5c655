/*
 * Base activity that shows a loading dialog over a placeholder layout, then after a short delay
 * builds its real content from control descriptions carried in the launching intent, using
 * ControlDataUtils and CommandCenter. Controls that need activity events register through
 * setOnICallBackLife. Their callbacks are kept in a map keyed by activity, and the lifecycle, key,
 * back, result and focus overrides forward each event to them. initCallbackList lazily creates
 * that map and selects this activity's list before most forwarding loops. Static helpers colour
 * the status bar by placing a coloured strip behind it.
 */
package com.pellaDex.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.showtype.MapNavigationForm;
import com.pellaDex.showtype.WebForm;
import com.pellaDex.utils.ControlDataUtils;
import com.pellaDex.utils.IntentUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SystemProgressUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the delayed runnable in onCreate builds the tree from copModelMap and sets it as
     * content.
     */
    protected View rootView;

    protected MyApplication myApp;//实例化MyApplication
    /**
     * Kept so refresh can reopen the same page with identical data.
     */
    private Map<String, Object> intentData;//获取放在intent中的传递数据
    ArrayList<HashMap<String, Object>> copModelMap;//存放控件信息
    /**
     * Shown in onCreate and closed only at the end of the delayed runnable, after the real content
     * is set.
     */
    SystemProgressUtils progressUtils;

    // 定义Activity与Callback接口实现类对象的映射的 Map
    // 其中BaseActivity集合中可能有多个Activity
    private Map<Activity, List<ICallBackLifeCycleAndEvent>>

            lifeCycleCallbacksByActivity;

    // BaseActivity当前正在使用的 Callback 对象集合
    private List<ICallBackLifeCycleAndEvent> lifeCycleCallbacks;
    /**
     * Static, so it is shared by every BaseActivity and holds the bundle from the most recent
     * onCreate.
     */
    public static Bundle savedInstanceState = null;

    /**
     * Cached by getInstance from the first context it receives.
     */
    private static BaseActivity instance = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getStatusBarHeight(MyApplication.context); //获取状态栏的高度


        try {
            super.onCreate(savedInstanceState);

            // Writes the static field through the instance, overwriting the bundle stored by any
            // earlier activity.
            this.savedInstanceState = savedInstanceState;
            //
            setContentView(LayoutInflaterUtils.actView(this, R.layout.command_center_parent_layout));
             // The progress dialog stays over the placeholder layout until the delayed build
             // replaces the content.
             progressUtils = new SystemProgressUtils();
             progressUtils.showProgressDialog(this, "正在加载，请稍候");

            //5.0以上设置透明状态栏
            Window window = getWindow();
            // On Lollipop and later the status bar becomes transparent and content is laid out
            // beneath it. On KitKat only the translucent flag is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // Deferring the build by 40 ms on this thread's Handler lets the placeholder and
            // dialog appear first. The runnable still runs on the UI thread, so setContentView is
            // allowed there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    // Reset so that the next focus gain after the new content appears forwards
                    // onWindowFocusChanged to callbacks once.
                    MyApplication.drawDone = false;

                    myApp = (MyApplication) getApplicationContext();
                    // DeleteActivity tracks open pages in creation order; refresh and onKeyDown
                    // depend on its order and size.
                    myApp.DeleteActivity.add(BaseActivity.this);
                    intentData = IntentUtils.getIntentData(BaseActivity.this);//获取从上一页跳到该页时传递的数据
                    ControlDataUtils dataUtils = new ControlDataUtils();

                    copModelMap = dataUtils.getCopModelMap(intentData, BaseActivity.this);//加载获取一套控件信息
                    rootView = CommandCenter.compositeTemplate(BaseActivity.this, copModelMap);//创建View
                    setContentView(rootView);
                    progressUtils.closeProgressDialog();

                }
            }, 40);


        } catch (Exception e) {
            // Only failures in the synchronous part land here. They are printed, and the activity
            // keeps the placeholder layout.
            e.printStackTrace();
        }

    }


    //获取状态栏的高度
    private int getStatusBarHeight(Context context) {
        // Falls back to 0 when the platform defines no status_bar_height dimension.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Needs the delayed setup to have run, because myApp and intentData are assigned there. The
     * last DeleteActivity entry is dropped as this page's entry, and the page is relaunched with
     * the same data so it is rebuilt from scratch.
     */
    public void refresh() {
        this.finish();
        myApp.DeleteActivity.remove(myApp.DeleteActivity.size() - 1);
        IntentUtils.jumpToWhere(this, intentData);
    }


    // ActivityCallback接口的set方法
    // 传进来的ActivityCallback对象
    public void setOnICallBackLife(ICallBackLifeCycleAndEvent l) {
        // Leaves lifeCycleCallbacks pointing at this activity's list, or at a new empty one, so
        // the put below stores it on the first registration.
        this.initCallbackList();
        lifeCycleCallbacks.add(l);
        // 重新存入集合对象
        lifeCycleCallbacksByActivity.put(this, lifeCycleCallbacks);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 收集仍可后退的WebForm
        List<WebForm> control = new ArrayList<>();

        // Every callback receives the key first. WebForms that still report history are collected
        // to decide whether the activity reacts.
        List<ICallBackLifeCycleAndEvent> lifeCycleCallbackt = lifeCycleCallbacksByActivity.get(this);

        if (lifeCycleCallbackt != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbackt) {
                if (i != null) {
                    i.onKeyDown(keyCode, event, this);
                    if (i instanceof WebForm) {
                        if (((WebForm) i).isCanGoBack()) {
                            control.add((WebForm) i);
                        }
                    }

                }
            }
        }

        // If any WebForm can still go back, or CLOOSEVIEW is set, the method returns false without
        // acting. For example, one WebForm with history makes control non-empty, so a back press
        // neither finishes nor backgrounds the page.
        if (control.isEmpty() && !MyApplication.CLOOSEVIEW) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                // With exactly two tracked entries the task is moved to the background instead of
                // finishing. Otherwise this page removes itself from the list and finishes.
                if (myApp.DeleteActivity.size() == 2) {
                    moveTaskToBack(true);
                } else {
                    myApp.DeleteActivity.remove(this);
                    finish();
                }
                return true;


            }


            // Keys other than back get the default handling.
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs before callbacks are notified, so the activity may
        // already be finishing when they run.
        super.onBackPressed();

        List<ICallBackLifeCycleAndEvent> bPressedt = lifeCycleCallbacksByActivity.get(this);
        if (bPressedt != null) {

            for (ICallBackLifeCycleAndEvent i : bPressedt) {
                if (i != null) {
                    i.onBackPressed();
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initCallbackList makes lifeCycleCallbacks this activity's list. When nothing was
        // registered it is a fresh empty list, so the loop does nothing.
        this.initCallbackList();

        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                if (i != null) {
                    i.onDestroy();
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.initCallbackList();
        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                if (i != null) {
                    i.onResume();
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        this.initCallbackList();
        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                if (i != null) {
                    i.onPause();
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.initCallbackList();
        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                // Unlike the other lifecycle forwards, saving state and configuration changes
                // reach callbacks only while MapNavigationForm.aBoolean is true.
                if (i != null) if (MapNavigationForm.aBoolean) {
                    i.onSaveInstanceState(outState);
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.initCallbackList();
        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                if (i != null) if (MapNavigationForm.aBoolean) {
                    i.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.initCallbackList();
        if (lifeCycleCallbacks != null) {
            for (ICallBackLifeCycleAndEvent i : lifeCycleCallbacks) {
                if (i != null) {
                    i.onStart();
                    if (MapNavigationForm.aBoolean) {
                    }
                }
            }

        }
    }

    /**
     * Double-checked lazy cache: the first caller's context is cast to BaseActivity and kept, and
     * later arguments are ignored. The context passed must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    public static BaseActivity getInstance(Context appContext) {
        if (instance == null) {
            synchronized (BaseActivity.class) {
                if (instance == null) {
                    instance = (BaseActivity) appContext;
                }
            }
        }

        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the map directly, without initCallbackList, and calls each entry without a null
        // check.
        List<ICallBackLifeCycleAndEvent> aResultList = lifeCycleCallbacksByActivity.get(this);

        if (aResultList != null) {
            for (ICallBackLifeCycleAndEvent i : aResultList) {
                i.onActivityResult(requestCode, resultCode, data);
            }
        }

        //判断是否是从打开GPS的Activity界面返回的，如果是则关闭
        if (MyApplication.isOnGPSSettingActivity) {
            // The flag is cleared whenever any result arrives, whatever the request code.
            MyApplication.isOnGPSSettingActivity = false;
        }

    }

    //初次加载完所有页面上的控件时，触发加载
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initCallbackList();
        // The copy is taken on the UI thread, so the background thread iterates a snapshot that
        // later registrations cannot change.
        final List<ICallBackLifeCycleAndEvent> callbacks = new ArrayList<ICallBackLifeCycleAndEvent>(lifeCycleCallbacks);


        // The worker only checks and sets drawDone, then posts each callback's
        // onWindowFocusChanged back to the UI thread. Once drawDone is true, later focus changes
        // are ignored until onCreate's runnable resets it.
        new Thread(new Runnable() {
            public void run() {

                // 如果控件的onFocusChanged方法里面有刷新某些数据的要求，获取当前正使用的Callback对象集合


                // 如果CPU执行结束，生成View树时执行
                if (hasFocus && !MyApplication.drawDone) {
                    MyApplication.drawDone = true;
                    if (callbacks != null) {

                        for (final ICallBackLifeCycleAndEvent i : callbacks) {

                            if (i != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        i.onWindowFocusChanged(hasFocus);
                                    }
                                });

                                if (MapNavigationForm.aBoolean) {
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    // 如果当前Activity不在Map中，则加入
    private void initCallbackList() {

        // Created on first use, because the field has no initializer.
        if (lifeCycleCallbacksByActivity == null) {
            lifeCycleCallbacksByActivity =

                    new HashMap<Activity, List<ICallBackLifeCycleAndEvent>>();
        }

        // 获取当前正使用的对象集合
        lifeCycleCallbacks = lifeCycleCallbacksByActivity.get(this);
        // The new empty list is not stored in the map here; only setOnICallBackLife stores it.
        if (lifeCycleCallbacks == null) {
            lifeCycleCallbacks = new ArrayList<ICallBackLifeCycleAndEvent>();
        }

    }


    /**
     * 修改状态栏颜色，支持4.4以上版本
     *
     * @param activity
     * @param colorId
     */
    public static void setColor(Activity activity, int colorId) {
        // colorId is passed straight to setBackgroundColor, so it is treated as a colour value
        // rather than a resource id. The content's first child must already exist. It is made to
        // fit system windows so that it sits below the added strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(activity, colorId);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }


    /**
     * 生成一个和状态栏大小相同的彩色矩形条
     *
     * @param activity
     * @param color
     * @return 状态栏矩形条
     */
    private static View createStatusBarView(Activity activity, int color) {
        // The strip's height comes from the platform dimension status_bar_height, and it spans the
        // full width.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(
                resourceId);
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }


}
