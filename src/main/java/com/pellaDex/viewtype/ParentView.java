/*
 * Abstract base for form field widgets. `init` reads the field definition and call map, resolves
 * the layered display attributes and joins the form's shared submit list; a subclass's
 * `createView` then builds the widget, and `setView` applies attributes and fills in a value. A
 * value is picked in a fixed order: attribute content first, then the one-shot
 * `MyApplication.valueInThisView` when `MyApplication.isSetNow` is on, then the first record
 * cached for `formName+showType`. A record whose state is outside the field's show-state list
 * hides the widget. Entries to submit collect in a static map keyed by `formName+showType`, shared
 * by every view of that form, and OCR reset callbacks overwrite a widget's value through
 * `onResetValue`.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zxing.Demo.decoding.EncodingHandler;
import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.RatingView;
import com.rennonia.view.gifImage.GifImageView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.interfaces.ICallBackTemplate;
import com.pellaDex.showtype.LoginForm;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.PhoneInterceptUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.VideoShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.youth.banner.Banner;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives lifecycle callbacks once `addLife` registers it with the hosting activity, and template
 * reset events through `onResetValue`. Subclasses supply `createView` and `setChildViewAttribute`,
 * and rely on `init` having run before `setView`, `initListener` or `initSaveSubmitData` are used.
 */
public abstract class ParentView implements ICallBackLifeCycleAndEvent, ICallBackTemplate {

    /**
     * Log tag used by `onResetValue` when it reports which field received a reset callback.
     */
    private final String logTag = ParentView.class.getName();
    // 键: formName+showType;
    // 值: 该表单要提交的数据列表
    public static Map<String, List<SaveSubmitData>> mSaveSubmitDataListMap = new HashMap<String, List<SaveSubmitData>>();
    /**
     * Static and shared by all views; only `showTypeClearSaveSubmitDataList` sets it.
     * `isCurrentNotBarForm` compares it against `barFormNames`, and while it is still null every
     * per-form clear goes ahead.
     */
    private static String currentShowType;
    public HashMap<String, Spinner> SaveSpinner;
    public HashMap<String, Integer> SpinnerNumMap;
    public HashMap<Integer, String> SaveSpinnerRepName;// 替换名
    public HashMap<Spinner, View> SaveSpinnerTitle;
    protected String showType;
    protected Context context;
    /**
     * The record handed in under the map key `SaveDatafieldsValue`; it is passed to target
     * formatting and to `TargetManager` when the field is clicked.
     */
    protected SaveDatafieldsValue sdv;
    protected DefineFields dfBean;

    protected AttributeBean attributeBean; // 属性代码分析后的Bean
    protected BitmapShowUtils bsu;
    protected VideoShowUtils vsu;
    /**
     * Colour values resolved from resources in `init`, so they are only valid after `init` has
     * run.
     */
    protected int result_minor_text, gray_text, black;
    /**
     * Once `initSaveSubmitData` has run, this is the same list object stored in
     * `mSaveSubmitDataListMap` for this form. Clearing the map entry therefore also empties what
     * this view sees.
     */
    protected List<SaveSubmitData> mSaveSubmitDataList;
    protected String formName;
    protected List<String> imageBannerList;
    protected List<String> verticalImageList;
    protected MyApplication mMyApplication;
    /**
     * The call map given to `init`. The code here reads the keys `formName`, `showType`,
     * `SaveDatafieldsValue` and `fragment` from it.
     */
    protected Map<String, Object> mMap;
    /**
     * The single submit entry for this view, created in `init` and filled by `initSaveSubmitData`.
     * `setNoPermissionViewGone` removes exactly this object from the list when the field is
     * hidden.
     */
    protected SaveSubmitData mSaveSubmitData;
    protected SQLite sqLite;
    protected int SpinnerNum;
    /**
     * Per-view counter written into each submit entry by `initSaveSubmitData`; it starts at 0 and
     * is post-incremented, so the first entry gets number 0.
     */
    public int subnum = 0;
    /**
     * Set by `topUp` and cleared by `topDown` when the fragment passed in is the one stored in
     * `mMap` under `fragment`.
     */
    protected boolean isOnTop;
    /**
     * Reassigned from `MyApplication.fieldsValueForDisplayMap` on every lookup, so it only holds
     * whatever the last lookup for `formName+showType` returned.
     */
    protected ArrayList<SaveDatafieldsValue> fieldsValueForDisplay;
    /**
     * Show types treated as bar forms; `isCurrentNotBarForm` uses this list to decide whether a
     * per-form clear of the submit list may proceed.
     */
    private static List<String> barFormNames = new ArrayList<>();
    // 跳转参数
    protected String transferParams = null;
    /**
     * Layout passed to `init`; `setView` hands it to `SetAttributeUtils` as the container the
     * widget is placed in.
     */
    private RelativeLayout parentLayout;
    /**
     * Replaced by a new instance on every accepted `executeTarget` call.
     */
    private TargetManager targetManager;
    protected int shortHashCode; // 随机生成的数字Hashcode

    static {
        try {
            String topBarForm = MyApplication.mOaSystemSettingBean.getTopBarForm();
            barFormNames.add(topBarForm.split(",")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bottomBarForm = MyApplication.mOaSystemSettingBean.getBottomBarForm();
            barFormNames.add(bottomBarForm.split(",")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These two names are always added, whatever the settings contain.
        barFormNames.add("NavigationForm");
        barFormNames.add("TabBarForm");
    }

    public int getShortHashCode() {
        return shortHashCode;
    }

    public void setShortHashCode(int shortHashCode) {
        this.shortHashCode = shortHashCode;
    }

    protected void createLog(ParentView parentView) {
        Class<? extends ParentView> logCls = parentView.getClass();
        String logTag = logCls.getName();

    }

    /**
     * 公共初始化方法
     */
    protected void init(Context context, RelativeLayout rl, DefineFields dfBean, Map<String, Object> map) {

        // The field assignments must come before `initAttributeBean` and `loadSaveSubmitDataList`,
        // which read `showType`, `formName`, `dfBean` and `context`. The casts assume the map
        // holds Strings under `formName` and `showType`, and a `SaveDatafieldsValue` under its
        // key.
        this.context = context;
        this.dfBean = dfBean;
        this.mMap = map;
        this.parentLayout = rl;
        this.formName = (String) map.get("formName");
        this.showType = (String) map.get("showType");
        this.sdv = (SaveDatafieldsValue) map.get("SaveDatafieldsValue");
        // The application object is cast to `MyApplication`, because `applyTextValue` later calls
        // its `getdataReplacer`.
        this.mMyApplication = (MyApplication) context.getApplicationContext();
        this.sqLite = new SQLite(context);
        this.bsu = new BitmapShowUtils(context);
        this.vsu = new VideoShowUtils(context);
        // Each `init` starts a fresh submit entry; it only joins the form's list when
        // `initSaveSubmitData` is called.
        this.mSaveSubmitData = new SaveSubmitData();

        black = context.getResources().getColor(R.color.black); // 黑色字体
        result_minor_text = context.getResources().getColor(R.color.result_minor_text);
        gray_text = context.getResources().getColor(R.color.gray_text);
        // Registers this view with the hosting activity so it receives its lifecycle callbacks;
        // other context types get no registration.
        addLife(context); // 添加声明周期

        // Resolving `attributeBean` here means `setView`, `initAttribute` and `bindViewValue` can
        // all read it later.
        initAttributeBean();
        // Attaches this view to the form's existing submit list, if one is already stored for
        // `formName+showType`.
        loadSaveSubmitDataList();

        // 生成一个随机的4位数字的Hashcode
        String hashCode = "";
        // Each digit is `(int)(Math.random()*9)`, so it ranges from 0 to 8. The string always has
        // four characters, e.g. "0372".
        for (int i = 0; i < 4; i++) {
            int random = (int) (Math.random() * 9);
            hashCode += random;

        }

        // `parseInt` drops leading zeros, so "0372" becomes 372. The resulting value ranges from 0
        // to 8888 and need not have four digits.
        setShortHashCode(Integer.parseInt(hashCode));
    }

    /**
     * Registration depends on the concrete activity class; a context that is neither
     * `BaseActivity` nor `AllTabActivity` leaves this view without lifecycle callbacks.
     */
    public void addLife(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setOnICallBackLife(this);
        } else if (context instanceof AllTabActivity) {
            ((AllTabActivity) context).setOnICallBackLife(this);
        }

    }


    /**
     * 设置控件值
     */
    public abstract void setChildViewAttribute();


    /**
     * 初始化监听器
     */
    protected void initListener(View view) {
        // The target is read once, when the listener is installed, and captured in the closure; an
        // empty target installs no listener at all, leaving any earlier click handling in place.
        final String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs with the view's own context and record, so the target is formatted
                    // against the data this field was built with.
                    executeTarget(target, context, sdv);
                }
            });
        }
    }

    /**
     * 初始化属性
     *
     * @param content
     * @param parentView
     * @param rl
     */
    protected void initAttribute(View content, ParentView parentView, RelativeLayout rl) {
        // Applies the layout attributes only, into the layout the caller passes; unlike `setView`
        // it neither formats content nor binds a value.
        SetAttributeUtils utils = SetAttributeUtils.getInstance(context);
        utils.setAttribute(rl, content, parentView, attributeBean);
    }

    /**
     * 解析跳转方法
     *
     * @param target
     * @param context
     */
    protected void executeTarget(String target, Context context, SaveDatafieldsValue sdv) {

        // The target only runs when `PhoneInterceptUtils.isFastClick()` returns true; otherwise
        // the call does nothing.
        if (PhoneInterceptUtils.isFastClick()) { // 防止重复点击
            targetManager = new TargetManager();
            // Transfer params are copied into the field on each accepted call and handed to
            // `TargetManager` together with the record.
            transferParams = dfBean.getTransferParams();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("transferParams", transferParams);
            map.put("SaveDatafieldsValue", sdv);
            // The target string is formatted against the record first. The form's submit list is
            // passed along so the target can read the fields collected for this form.
            targetManager.judge(context, formatTarget(target, sdv), map, mSaveSubmitDataList);
        }

    }

    /**
     * 格式化跳转参数
     *
     * @param target
     * @return
     */
    private String formatTarget(String target, SaveDatafieldsValue sdv) {

        // An empty or null target yields "" without calling the formatter.
        String tempStr = "";
        if (!TextUtils.isEmpty(target)) {
            tempStr = AnalyzeTransferParamsUtils.formatter(context, target, sdv);
        }
        return tempStr;

    }

    /**
     * 正常设置控件的方法
     */
    protected void setView(View thisView, ParentView parentView) {
        // Order matters: layout attributes are applied first, then the attribute content is
        // formatted in place, and only then is the value bound, so binding sees the formatted
        // content.
        SetAttributeUtils utils = SetAttributeUtils.getInstance(context);
        utils.setAttribute(parentLayout, thisView, parentView, attributeBean);
        formatAttributeContent(attributeBean);
        bindViewValue(thisView, parentView);
    }


    private void formatAttributeContent(AttributeBean attributeBean) {
        // Formats the content in place on the shared `attributeBean`, passing a null record,
        // unlike `formatTarget`, which passes `sdv`. Null or empty content is left untouched.
        String sourceContent = attributeBean.getContent();
        if (!TextUtils.isEmpty(sourceContent))
            attributeBean.setContent(AnalyzeTransferParamsUtils.formatter(context, sourceContent, null));

    }

    /**
     * 给控件绑定值
     *
     * @param thisView
     * @param parentView
     */
    private void bindViewValue(View thisView, ParentView parentView) {
        // Only the QR branch assigns this bitmap; if no value or encoding succeeds, it stays null.
        Bitmap bitmap = null;
        // Lower-cased so that the `contains` checks below match any casing, e.g. "LoginForm"
        // becomes "loginform". Throws if `mMap` has no `showType` entry.
        String lowerShowType = mMap.get("showType").toString().toLowerCase();
        String target = dfBean.getTarget();
        // Composite fields are a `LinearLayout` whose child 0 is the title and child 1 is the
        // content widget.
        if (parentView instanceof CopView) {
            LinearLayout llThisView = (LinearLayout) thisView;
            // 绑定标题
            {
                View view = llThisView.getChildAt(0);
                String title = dfBean.getTitle();
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    // The default label is the definition title plus ": ". A non-null attribute
                    // title replaces it entirely, without the colon, and an empty attribute title
                    // hides the label instead. For example, title "Name" with no attribute title
                    // shows "Name: ".
                    title += ": ";
                    if (attributeBean != null) {
                        String temp = attributeBean.getTitle();
                        if (temp != null) {
                            if (temp.isEmpty()) {
                                tv.setVisibility(View.GONE);
                            } else {
                                title = temp;
                            }
                        }
                    }
                    tv.setText(title);

                } else if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    if (attributeBean != null) {
                        String temp = attributeBean.getTitle();
                        if (temp != null) {
                            if (temp.isEmpty()) {
                                iv.setVisibility(View.GONE);
                            } else {
                                title = temp;
                            }
                        }
                    }
                    // For an image title, the resolved title string is used as the image source
                    // given to `BitmapShowUtils`.
                    bsu.showImageLoaderBitmap(title, iv);

                }
            }
            // 绑定内容
            {
                // Child 1 holds the value widget; the branches below pick how to fill it according
                // to the concrete view class.
                View view = llThisView.getChildAt(1);
                // Text-like field types share one binding path; within it, an `EditText` is
                // checked before the more general `TextView`.
                if ((parentView instanceof Text) || (parentView instanceof IntText) || (parentView instanceof MultiText) || (parentView instanceof CopPwd) || (parentView instanceof AddressSelect) || (parentView instanceof Tele)) {
                    if (view instanceof android.widget.EditText) {
                        // Attribute content distinguishes null from empty: empty actively clears
                        // the field, non-empty is applied, and null falls through to the login or
                        // record sources.
                        if (attributeBean != null && attributeBean.getContent() != null) {
                            if (TextUtils.isEmpty(attributeBean.getContent())) {
                                clearTextValue(view, thisView);
                            } else {
                                applyTextValue(view, attributeBean.getContent(), thisView);
                            }

                        } else if (lowerShowType.contains("loginform")) { // 登陆界面就判断
                            // Fills `LoginForm.loginInfoList` from the local database the first
                            // time it is needed; the list is static, so later forms reuse it.
                            loadLoginInfo();
                            String name = dfBean.getName();
                            // Field names map to indexes of the saved login string: 0 is the
                            // company, 1 the user name and 2 the password.
                            if (name.equalsIgnoreCase("UserName")) {
                                applyTextValue(view, LoginForm.loginInfoList.get(1), thisView);
                            } else if (name.equalsIgnoreCase("password")) {
                                applyTextValue(view, LoginForm.loginInfoList.get(2), thisView);
                            } else if (name.equalsIgnoreCase("Company_Id")) {
                                // 系统设置中已有公司代码时优先使用
                                if (!TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getCompanyId())) {
                                    // A company id from the system settings takes precedence over
                                    // the one saved with the last login.
                                    applyTextValue(view, MyApplication.mOaSystemSettingBean.getCompanyId(), thisView);
                                } else {
                                    applyTextValue(view, LoginForm.loginInfoList.get(0), thisView);
                                }
                            }

                        } else {

                            // `valueInThisView` is a one-shot value: it is applied only while
                            // `isSetNow` is on and is reset to "" after use, so the next field
                            // does not pick it up again.
                            if (MyApplication.isSetNow) {
                                if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                    applyTextValue(view, MyApplication.valueInThisView, thisView);
                                    MyApplication.valueInThisView = "";
                                }
                            } else {
                                // The key concatenates form name and show type, e.g. "Order" +
                                // "NewForm" gives "OrderNewForm". The loop breaks after the first
                                // record, so only the first record's value for this field name is
                                // used.
                                String key = formName + showType;
                                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                        String value = sdfv.GetFieldValue(dfBean.getName());
                                        applyTextValue(view, value, thisView);
                                        break;
                                    }
                                }

                            }


                        }

                    } else if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        // Here empty attribute content is treated like missing content, so it
                        // falls back to the shared value or record instead of clearing the field.
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            applyTextValue(tv, attributeBean.getContent(), thisView);
                        } else {
                            if (MyApplication.isSetNow) {
                                if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                    applyTextValue(tv, MyApplication.valueInThisView, thisView);
                                    MyApplication.valueInThisView = "";
                                }
                            } else {
                                String key = formName + showType;
                                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                        String value = sdfv.GetFieldValue(dfBean.getName());
                                        applyTextValue(tv, value, thisView);
                                        break;
                                    }
                                }
                            }
                        }

                    }

                } else if (parentView instanceof Image) {
                    // An explicitly empty image content shows the add-image placeholder on new and
                    // free forms and hides the image elsewhere.
                    ImageView iv = (ImageView) view;
                    if (attributeBean != null && attributeBean.getContent() != null && attributeBean.getContent().isEmpty()) {
                        if (lowerShowType.contains("newform") || lowerShowType.contains("freeform")) {
                            bsu.showImageLoaderBitmap("addimage.png", iv);
                        } else {
                            iv.setVisibility(View.GONE);
                        }

                    } else if (attributeBean != null && attributeBean.getContent() != null && !attributeBean.getContent().isEmpty()) {
                        bsu.showImageLoaderBitmap(attributeBean.getContent(), iv);
                    } else {
                        if (MyApplication.isSetNow) {
                            if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                // In this branch `valueInThisView` is shown but not reset
                                // afterwards. When it is empty, only new forms get the
                                // placeholder.
                                bsu.showImageLoaderBitmap(MyApplication.valueInThisView, iv);
                            } else {
                                if (lowerShowType.contains("newform")) {
                                    bsu.showImageLoaderBitmap("addimage.png", iv);
                                }
                            }
                        } else {
                            String key = formName + showType;
                            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                    String value = sdfv.GetFieldValue(dfBean.getName());
                                    bsu.showImageLoaderBitmap(value, iv);
                                    break;
                                }
                            } else {
                                // With no cached record, only new forms show the placeholder; on
                                // other forms the image is left as it is.
                                if (lowerShowType.contains("newform")) {
                                    bsu.showImageLoaderBitmap("addimage.png", iv);
                                }

                            }
                        }
                    }

                } else if (parentView instanceof Location) {
                    // A location text is only filled from the shared value or record while the
                    // widget is still empty, so a value already shown is kept.
                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            applyTextValue(tv, attributeBean.getContent(), thisView);
                        } else {
                            if (TextUtils.isEmpty(tv.getText().toString())) {
                                if (MyApplication.isSetNow) {
                                    if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                        applyTextValue(tv, MyApplication.valueInThisView, thisView);
                                        MyApplication.valueInThisView = "";
                                    }
                                } else {
                                    String key = formName + showType;
                                    fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                    if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                        for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                            String value = sdfv.GetFieldValue(dfBean.getName());
                                            applyTextValue(view, value, thisView);
                                            break;
                                        }
                                    }
                                }

                            }

                        }

                    }

                } else if (parentView instanceof Lonlat) {
                    // Longitude/latitude buttons take only attribute content; shared values and
                    // records are not consulted here.
                    if (view instanceof android.widget.Button) {
                        TextView tv = (TextView) view;
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            applyTextValue(tv, attributeBean.getContent(), thisView);
                        }

                    }

                } else if ((parentView instanceof Datetime)) {
                    // 日期/时间 时间控件
                    if (view instanceof android.widget.Button) {
                        // A date button always gets the current time in the precision of its
                        // subtype, ignoring attribute content and records. Because
                        // `applyTextValue` only writes into an empty view, any text already
                        // present is kept.
                        if (parentView instanceof Date) {
                            applyTextValue(view, MyTools.GetNowTime(false), thisView);
                        } else if (parentView instanceof DatetimeToMinute) {
                            // `DatetimeToMinute` uses minute precision; `Time` and `TimeToMinute`
                            // use time-of-day only, with and without seconds.
                            applyTextValue(view, MyTools.getNowTime("yyyy-MM-dd HH:mm"), thisView);
                        } else if (parentView instanceof Time) {
                            applyTextValue(view, MyTools.getNowTime("HH:mm:ss"), thisView);
                        } else if (parentView instanceof TimeToMinute) {
                            applyTextValue(view, MyTools.getNowTime("HH:mm"), thisView);
                        } else {
                            applyTextValue(view, MyTools.GetNowTime(), thisView);
                        }

                    } else if (view instanceof TextView) {
                        // For text date fields, when `isSetNow` is on but no value is pending, the
                        // current time is shown instead. When `isSetNow` is off and no record
                        // exists, the field stays empty.
                        TextView tv = (TextView) view;
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            applyTextValue(tv, attributeBean.getContent(), thisView);
                        } else {
                            if (MyApplication.isSetNow) {
                                if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                    applyTextValue(tv, MyApplication.valueInThisView, thisView);
                                    MyApplication.valueInThisView = "";
                                } else {
                                    if (parentView instanceof Date) {
                                        applyTextValue(view, MyTools.GetNowTime(false), thisView);
                                    } else if (parentView instanceof DatetimeToMinute) {
                                        applyTextValue(view, MyTools.getNowTime("yyyy-MM-dd HH:mm"), thisView);
                                    } else if (parentView instanceof Time) {
                                        applyTextValue(view, MyTools.getNowTime("HH:mm:ss"), thisView);
                                    } else if (parentView instanceof TimeToMinute) {
                                        applyTextValue(view, MyTools.getNowTime("HH:mm"), thisView);
                                    } else {
                                        applyTextValue(view, MyTools.GetNowTime(), thisView);
                                    }
                                }
                            } else {
                                String key = formName + showType;
                                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                        String value = sdfv.GetFieldValue(dfBean.getName());
                                        applyTextValue(view, value, thisView);
                                        break;
                                    }
                                }
                            }

                        }

                    }

                } else if (parentView instanceof Select) {
                    // 选择列表 设值
                    if (view instanceof TextView) {
                        // Selections are filled from the shared value or record only while the
                        // text is empty; attribute content is applied regardless.
                        TextView tv = (TextView) view;

                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            applyTextValue(tv, attributeBean.getContent(), thisView);
                        } else {
                            if (TextUtils.isEmpty(tv.getText().toString())) {
                                if (MyApplication.isSetNow) {
                                    if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                        applyTextValue(tv, MyApplication.valueInThisView, thisView);
                                        MyApplication.valueInThisView = "";
                                    }
                                } else {
                                    String key = formName + showType;
                                    fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                    if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                        for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                            String value = sdfv.GetFieldValue(dfBean.getName());
                                            applyTextValue(view, value, thisView);
                                            break;
                                        }
                                    }
                                }

                            }
                        }

                    }

                } else if (parentView instanceof Rating) {
                    // 评级 设值
                    RatingView rv = (RatingView) view;
                    // Ratings are parsed with `Float.parseFloat`, so a non-numeric value throws
                    // `NumberFormatException` out of the binding.
                    if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                        rv.setRating(Float.parseFloat(attributeBean.getContent()));
                    } else {
                        if (MyApplication.isSetNow) {
                            if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                rv.setRating(Float.parseFloat(MyApplication.valueInThisView));
                                MyApplication.valueInThisView = "";
                            }
                        } else {
                            String key = formName + showType;
                            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                    String value = sdfv.GetFieldValue(dfBean.getName());
                                    rv.setRating(Float.parseFloat(value));
                                    break;
                                }
                            }
                        }
                    }

                } else if (parentView instanceof WebText) {
                    // 网页 设值
                    WebView wv = (WebView) view;
                    // HTML is loaded with a null base URL, as `text/html` in UTF-8.
                    if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                        wv.loadDataWithBaseURL(null,
                                attributeBean.getContent(), "text/html", "utf-8", null);
                    } else {
                        if (MyApplication.isSetNow) {
                            if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                wv.loadDataWithBaseURL(null,
                                        MyApplication.valueInThisView, "text/html", "utf-8", null);
                                MyApplication.valueInThisView = "";
                            }
                        } else {
                            String key = formName + showType;
                            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                    String value = sdfv.GetFieldValue(dfBean.getName());
                                    wv.loadDataWithBaseURL(null,
                                            value, "text/html", "utf-8", null);
                                    break;
                                }
                            }
                        }
                    }

                } else if ((parentView instanceof Dateloading)) {
                    // Hands the value to the subclass's `starting` method instead of writing it
                    // into a widget. The shared value is not reset in this branch.
                    if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                        ((Dateloading) parentView).starting(attributeBean.getContent());
                    } else {
                        if (MyApplication.isSetNow) {
                            if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                ((Dateloading) parentView).starting(MyApplication.valueInThisView);
                            }
                        } else {
                            String key = formName + showType;
                            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                    String value = sdfv.GetFieldValue(dfBean.getName());
                                    ((Dateloading) parentView).starting(value);
                                    break;
                                }
                            }
                        }
                    }

                } else if (parentView instanceof Tcode) {
                    // 二维码
                    if (view instanceof TextView) {
                        // Writes with `setText` directly, so unlike `applyTextValue` it skips the
                        // data replacer and the permission check, and it overwrites existing text.
                        TextView tv = (TextView) view;
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            tv.setText(attributeBean.getContent());
                        } else {
                            if (MyApplication.isSetNow) {
                                if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                    tv.setText(MyApplication.valueInThisView);
                                    MyApplication.valueInThisView = "";
                                }
                            } else {
                                String key = formName + showType;
                                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                        String value = sdfv.GetFieldValue(dfBean.getName());
                                        tv.setText(value);
                                        break;
                                    }
                                }
                            }

                        }

                    } else if (view instanceof ImageView) {
                        // The QR size comes from the configured width, when one is set, through
                        // `getWH(...)[0]`; otherwise it is 200. For example, an unset width
                        // produces a 200-pixel code.
                        int wID = 0;
                        String value = "";
                        if (!TextUtils.isEmpty(attributeBean.getWidth())) {
                            SetAttributeUtils utils = SetAttributeUtils
                                    .getInstance(context);
                            wID = utils.getWH(attributeBean)[0];
                        }
                        if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                            try {
                                value = attributeBean.getContent();
                                // If encoding throws, the exception is printed and `bitmap` stays
                                // null, so the `setImageBitmap` call below clears the image.
                                bitmap = EncodingHandler.createQRCode(value, wID > 0 ? wID : 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (MyApplication.isSetNow) {
                                if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                    value = MyApplication.valueInThisView;
                                    try {
                                        bitmap = EncodingHandler.createQRCode(value, wID > 0 ? wID : 200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    MyApplication.valueInThisView = "";
                                }
                            } else {
                                String key = formName + showType;
                                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                        value = sdfv.GetFieldValue(dfBean.getName());
                                        try {
                                            bitmap = EncodingHandler.createQRCode(value, wID > 0 ? wID : 200);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    }
                                }
                            }


                        }
                        ((ImageView) view).setImageBitmap(bitmap);
                    }

                } else if (parentView instanceof GifImage) {
                    // 动态GIF图片显示
                    GifImageView iv = (GifImageView) view;
                    // GIF sources follow the same order: attribute content, then the pending
                    // shared value, then the first record.
                    if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                        bsu.showMyImageGif(attributeBean.getContent(), iv);
                    } else {
                        if (MyApplication.isSetNow) {
                            if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                                bsu.showMyImageGif(MyApplication.valueInThisView, iv);
                                MyApplication.valueInThisView = "";
                            }
                        } else {
                            String key = formName + showType;
                            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                                for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                                    String value = sdfv.GetFieldValue(dfBean.getName());
                                    bsu.showMyImageGif(value, iv);
                                    break;
                                }
                            }
                        }

                    }

                }
            }

        } else if ((parentView instanceof Button)) {
            // On the login form, a button whose target mentions "login" logs in automatically when
            // a saved user exists.
            if (lowerShowType.contains("loginform")) {
                // 登录界面: 已有保存的登录用户时, 延时自动执行登录
                if (TextUtils.isEmpty(target)) {
                    // Returning here also skips the permission check at the end of the method.
                    return;
                }
                if (dfBean.getTarget().toLowerCase().contains("login")) {
                    if (!LoginForm.isOaUserEmpty) {
                        // The handler posts to the current thread's looper; the 500 ms delay lets
                        // the login fields be bound first. `executeTarget` still applies its click
                        // guard.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                executeTarget(dfBean.getTarget(), context, sdv);
                            }
                        }, 500);
                    }
                }
            } else {
                // Outside the login form, a button is only subject to the record-state visibility
                // check.
                setNoPermissionViewGone(thisView);
            }

        } else if ((parentView instanceof TextButton) || (parentView instanceof TextNoTitle)) {
            // Title-less text views are themselves the `TextView`, so the same view serves as both
            // target and row for `applyTextValue`.
            if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                applyTextValue(thisView, attributeBean.getContent(), thisView);
            } else {
                if (MyApplication.isSetNow) {
                    if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                        applyTextValue(thisView, MyApplication.valueInThisView, thisView);
                        MyApplication.valueInThisView = "";
                    }
                } else {
                    String key = formName + showType;
                    fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                    if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                        for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                            String value = sdfv.GetFieldValue(dfBean.getName());
                            applyTextValue(thisView, value, thisView);
                            break;
                        }
                    }
                }
            }

        } else if ((parentView instanceof ImageNoTitle)) {
            // Same as the composite image, except that the placeholder is shown only on new forms
            // and free forms are not included.
            ImageView iv = (ImageView) thisView;
            if (attributeBean != null && attributeBean.getContent() != null && attributeBean.getContent().isEmpty()) {
                if (lowerShowType.contains("newform")) {
                    bsu.showImageLoaderBitmap("addimage.png", iv);
                } else {
                    iv.setVisibility(View.GONE);
                }
            } else if (attributeBean != null && attributeBean.getContent() != null && !attributeBean.getContent().isEmpty()) {
                bsu.showImageLoaderBitmap(attributeBean.getContent(), iv);
            } else {
                if (MyApplication.isSetNow) {
                    if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                        bsu.showImageLoaderBitmap(MyApplication.valueInThisView, iv);
                    } else {
                        if (lowerShowType.contains("newform")) {
                            bsu.showImageLoaderBitmap("addimage.png", iv);
                        }
                    }
                } else {
                    String key = formName + showType;
                    fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                    if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                        for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                            String value = sdfv.GetFieldValue(dfBean.getName());
                            bsu.showImageLoaderBitmap(value, iv);
                            break;
                        }
                    } else {
                        if (lowerShowType.contains("newform")) {
                            bsu.showImageLoaderBitmap("addimage.png", iv);
                        }

                    }
                }
            }

        } else if ((parentView instanceof ImageBanner)) {
            if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                // Comma-separated sources become banner images, e.g. "a.png,b.png" gives two
                // slides. The list comes from `Arrays.asList`, so it is fixed-size.
                imageBannerList = Arrays.asList(attributeBean.getContent().split(","));

                ((Banner) thisView).setImages(imageBannerList);

            } else {
                String key = formName + showType;
                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                        String value = sdfv.GetFieldValue(dfBean.getName());
                        imageBannerList = Arrays.asList(value.split(","));
                        ((Banner) thisView).setImages(imageBannerList);
                        break;
                    }
                }
            }

        } else if ((parentView instanceof MultiVerticalImage)) {

            // Here the image list is only stored in `verticalImageList`; nothing in this method
            // renders it.
            if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                verticalImageList = Arrays.asList(attributeBean.getContent().split(","));

            } else {
                String key = formName + showType;
                fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                    for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                        String value = sdfv.GetFieldValue(dfBean.getName());
                        verticalImageList = Arrays.asList(value.split(","));
                        break;
                    }
                }
            }

        } else if ((parentView instanceof AddressText_BK)) {
            // AddressText_BK 不做处理
        } else if ((parentView instanceof VideoNoTitle)) {
            // Video playback is started through `VideoShowUtils` with the first available source,
            // in the same order as the other fields.
            VideoView vv = (VideoView) thisView;
            if (attributeBean != null && !TextUtils.isEmpty(attributeBean.getContent())) {
                vsu.playfunction(vv, attributeBean.getContent());
            } else {
                if (MyApplication.isSetNow) {
                    if (!TextUtils.isEmpty(MyApplication.valueInThisView)) {
                        vsu.playfunction(vv, MyApplication.valueInThisView);
                        MyApplication.valueInThisView = "";
                    }
                } else {
                    String key = formName + showType;
                    fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
                    if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                        for (SaveDatafieldsValue sdfv : fieldsValueForDisplay) {
                            String value = sdfv.GetFieldValue(dfBean.getName());
                            vsu.playfunction(vv, value);
                            break;
                        }
                    }


                }
            }
        }

        // 规则是,在非List页面都要验证数据权限
        setNoPermissionViewGone(thisView);

    }

    /**
     * 加载登入信息
     */
    private void loadLoginInfo() {
        // 加载登录信息
        if (LoginForm.loginInfoList == null) {
            // Runs only while the static list is null, so the database is read once per process
            // until something resets the list.
            LoginForm.loginInfoList = new ArrayList<String>();
            // Reads the user row with state 1; the code expects `getUser` to return its values as
            // one comma-joined string.
            String tempUser = sqLite.getUser("select * from OaUser where state = ?", new String[]{"1"});
            // An empty result or a lone "," means no saved user: three blanks keep indexes 0–2
            // valid, and `isOaUserEmpty` stops the automatic login.
            if (tempUser.equals("") || tempUser.equals(",")) {
                LoginForm.loginInfoList.add("");
                LoginForm.loginInfoList.add("");
                LoginForm.loginInfoList.add("");
                LoginForm.isOaUserEmpty = true;
            } else {
                // Each comma-separated part becomes one entry, e.g. "c,u,p" gives company "c",
                // user "u" and password "p".
                for (String u : tempUser.split(",")) {
                    LoginForm.loginInfoList.add(u);
                }
                LoginForm.isOaUserEmpty = false;
            }
        }
    }

    private void applyTextValue(View view, String apply, View thisView) {
        // The visibility check runs before writing, so a hidden field also loses its submit entry
        // even when no value is applied.
        setNoPermissionViewGone(thisView);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String originData = tv.getText().toString();
            // Writes only into an empty view, so the first value bound wins. If the view already
            // shows "A", applying "B" leaves "A"; use `setTextValue` to overwrite.
            if (TextUtils.isEmpty(originData)) {
                if (!TextUtils.isEmpty(apply)) {
                    String dataReplacer = dfBean.getDataReplacer();
                    if (!TextUtils.isEmpty(dataReplacer)) { // 对数据替换器进行再转换
                        // A non-empty data replacer in the definition transforms the raw value
                        // before display, through `MyApplication.getdataReplacer` with mode 1.
                        apply = mMyApplication.getdataReplacer(context, dataReplacer, apply, 1);

                    }

                    // Every displayed value, replaced or not, passes through
                    // `TextUtilsOA.shiftCharacterURLCodeToRealSymbol`.
                    apply = TextUtilsOA.shiftCharacterURLCodeToRealSymbol(apply);
                    tv.setText(apply);
                }

            }
        } else {
            // Widgets that are not `TextView`s are not written to; the mismatch is only logged.
            LogUtils.logE("文字设值", "控件转型失败");
        }


    }

    /**
     * Overwrites unconditionally and skips the visibility check; OCR resets use it so that a
     * recognised value replaces existing text.
     */
    private void setTextValue(View view, String apply) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String originData = tv.getText().toString();

            String dataReplacer = dfBean.getDataReplacer();
            if (!TextUtils.isEmpty(dataReplacer)) { // 对数据替换器进行再转换
                apply = mMyApplication.getdataReplacer(context, dataReplacer, apply, 1);

            }

            apply = TextUtilsOA.shiftCharacterURLCodeToRealSymbol(apply);
            tv.setText(apply);
        } else {
            LogUtils.logE("文字设值", "控件转型失败");
        }

    }

    /**
     * Clears the text after running the visibility check. Setting a non-empty string first means
     * the text always goes through a change before it ends empty.
     */
    private void clearTextValue(View view, View thisView) {
        setNoPermissionViewGone(thisView);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String originData = tv.getText().toString();
            tv.setText("empty");
            tv.setText("");
        } else {
            LogUtils.logE("文字设值", "控件转型失败");
        }

    }


    /**
     * 清空mSaveSubmitDataListMap
     */
    public static void clearSaveSubmitDataList() {
        // Drops the submit lists of every form at once. Lists that views still hold are not
        // emptied, only detached from the map.
        if (mSaveSubmitDataListMap != null) {
            mSaveSubmitDataListMap.clear();
        }

    }

    /**
     * The bar-form check looks at `currentShowType`, the value last recorded by
     * `showTypeClearSaveSubmitDataList`, not at the `showType` argument.
     */
    public static void clearSaveSubmitDataList(String formName, String showType) {
        if (mSaveSubmitDataListMap.get(formName + showType) != null) {
            if (isCurrentNotBarForm()) {
                // Clears the list in place, so every view of that form that holds the list sees it
                // empty.
                mSaveSubmitDataListMap.get(formName + showType).clear();
            }

        }
    }


    /**
     * Records the show type first, so the bar-form check below and later calls to the two-argument
     * clear use it.
     */
    public static void showTypeClearSaveSubmitDataList(String formName, String showType) {
        currentShowType = showType;
        if ((mSaveSubmitDataListMap.get(formName + showType) != null)) {
            if (isCurrentNotBarForm()) {
                mSaveSubmitDataListMap.get(formName + showType).clear();
            }
        }

    }

    /**
     * Returns false only when `currentShowType` matches a bar form name, ignoring case; a null
     * `currentShowType` always returns true.
     */
    private static boolean isCurrentNotBarForm() {
        boolean isNotBarForm = true;
        for (String barForm : barFormNames) {
            if (currentShowType != null && currentShowType.equalsIgnoreCase(barForm)) {
                isNotBarForm = false;
                break;
            }
        }
        return isNotBarForm;
    }

    /**
     * 当前ParentView的fragment在顶层
     *
     * @param fm
     */
    public void topUp(Fragment fm) {
        // Compares the fragment by identity with the one stored in `mMap`; a call for any other
        // fragment leaves `isOnTop` unchanged.
        Fragment fragment = (Fragment) mMap.get("fragment");

        if (fragment == fm) {
            isOnTop = true;
        }

    }

    /**
     * 当前ParentView的fragment不在顶层
     *
     * @param fm
     */
    public void topDown(Fragment fm) {
        // Same identity comparison as `topUp`; only the fragment this view was created in can
        // clear `isOnTop`.
        Fragment fragment = (Fragment) mMap.get("fragment");
        if (fragment == fm) {
            isOnTop = false;
        }

    }

    /**
     * 加载要提交的对象
     */
    protected void initSaveSubmitData(View thisView, View view, boolean isUsedReplacer, String replaceName, String value, ParentView parentView) {
        // 建立要保存的对象
        mSaveSubmitData.setFormName(dfBean.getFormName());
        // Because this view reuses one entry, calling this again overwrites the same object's
        // fields and increments `subnum` each time.
        mSaveSubmitData.SetNum(subnum++);
        mSaveSubmitData.SetSubName(dfBean.getName());
        mSaveSubmitData.SetThisView(thisView);
        mSaveSubmitData.setView(view);
        mSaveSubmitData.SetUsedReplacer(isUsedReplacer, replaceName);
        mSaveSubmitData.SetValue(value);
        mSaveSubmitData.SetNameType(dfBean.getType());
        mSaveSubmitData.setIsNull(dfBean.getIsNull());
        mSaveSubmitData.setTitle(dfBean.getTitle());
        mSaveSubmitData.setValidateExpreesion(dfBean.getValificationExpression());
        mSaveSubmitData.setValidateErrorMessage(dfBean.getValidateErrorMessage());
        // The entry is then appended to the list, and the list is put back into the static map; a
        // newly created list becomes visible to other views of the form only at this point.
        mSaveSubmitData.setParentView(parentView);

        // 把对象添加至集合
        mSaveSubmitDataList.add(mSaveSubmitData);

        //添加至map
        mSaveSubmitDataListMap.put(formName + showType, mSaveSubmitDataList);
    }

    /**
     * 生成第一级列表的数据
     */
    public ArrayAdapter<String> buildFirstList(List<String> list, int resource) {
        // Wraps the strings in a plain `ArrayAdapter` using the view's context and the given item
        // layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, resource, list);
        return adapter;
    }

    /**
     * Views of the same form reuse the list already stored for `formName+showType`, so their
     * entries collect in one list.
     */
    private void loadSaveSubmitDataList() {
        //建立绑定数据，数据就是标签值
        mSaveSubmitDataList = mSaveSubmitDataListMap.get(formName + showType);
        // A new list is not yet in the map; it is stored there by the first `initSaveSubmitData`
        // call.
        if (mSaveSubmitDataList == null) {
            mSaveSubmitDataList = new ArrayList<SaveSubmitData>();

        }
    }

    private void initAttributeBean() {
        String androidStrLocal = null;
        String androidStrId = null;
        //1、首先加载表配置的attributeId字段内容,列表的话,取ListAttributeId的值
        if (TextUtils.equals(showType.toLowerCase(), "listform")
                || TextUtils.equals(showType.toLowerCase(), "classifyadvertisinglistform")
                || TextUtils.equals(showType.toLowerCase(), "statelistform")
                || TextUtils.equals(showType.toLowerCase(), "expandablelistform")
                || TextUtils.equals(showType.toLowerCase(), "collectionform")
                || TextUtils.equals(showType.toLowerCase(), "statecollectionform")
                || TextUtils.equals(showType.toLowerCase(), "listmodifyform")
                || TextUtils.equals(showType.toLowerCase(), "searchform")) {
            // List-like show types prefer the list attribute id and fall back to the general
            // attribute id when it is empty; all other show types use the general id.
            androidStrId = dfBean.getListAttributeId(); // 列表取各自的
            if (TextUtils.isEmpty(androidStrId)) {
                androidStrId = dfBean.getAttributeId();
            }
        } else {
            androidStrId = dfBean.getAttributeId();
        }

        // The global key is the lower-cased theme and field type joined by an underscore, e.g.
        // theme "Blue" with type "Text" gives "blue_text".
        String key = MyApplication.mOaSystemSettingBean.getTheme().toLowerCase() + "_" + dfBean.getType().toLowerCase();

        // 2、加载attributeId对应的属性或Fields的Android Attribute 字段属性
        if (!TextUtils.isEmpty(androidStrId)) {
            // When an attribute id is set, the attribute string is resolved from it and the
            // definition's own Android attribute is not used; only one of the two ever feeds the
            // merge.
            androidStrLocal = AnalyzeAttributeUtils.analyzeAttributeIdStr(androidStrId, context);
        } else {
            androidStrLocal = dfBean.getAndroidAttribute();
        }

        // 3、加载全局配置并合并
        String androidStrGlobal = AnalyzeAttributeUtils.getGlobal(key, context);
        // Global attributes form the base and the local string overrides them key by key, so a
        // local setting wins over the theme default.
        androidStrLocal = mergeAttributeStrings(androidStrGlobal, androidStrLocal);

        // 4、分析顺序:全局 << 表配置属性的attributeId << Fields的Android Attribute.
        attributeBean = AnalyzeAttributeUtils.analyzeAttribute(androidStrLocal);
    }

    /**
     * Example: base "a:1[^]b:2" and override "b:3[^]c:4" give "a:1[^]b:3[^]c:4". Key b is replaced
     * and key c is appended. An empty override returns the base unchanged, and an empty base
     * returns the override.
     */
    private String mergeAttributeStrings(String result, String target) {
        // ----------合属性开始-------------
        if (!TextUtils.isEmpty(target)) {
            if (TextUtils.isEmpty(result)) {
                result = target;
            } else {
                // The separator is the literal "[^]", so the brackets and caret are escaped in the
                // split pattern.
                String[] rArray = result.split("\\[\\^\\]");
                String[] uArray = target.split("\\[\\^\\]");

                for (String us : uArray) {
                    boolean isMerged = false;
                    for (String rs : rArray) {
                        // The key is the text before the first colon; an entry without a colon
                        // uses the whole entry as its key.
                        String[] urs = us.split(":");
                        String[] rrs = rs.split(":");
                        if (urs[0].equals(rrs[0])) {
                            // Replaces the old entry's text everywhere it occurs in the result
                            // string, not only at that entry's position.
                            result = result.replace(rs, us);
                            isMerged = true;
                        }
                    }

                    if (!isMerged) {
                        // Override entries with no matching base key are appended in override
                        // order.
                        result = result + "[^]" + us;
                    }

                }
            }
        }
        // ----------合属性结束-------------
        return result;
    }

    /**
     * 设置没有数据权限的View不可视
     */
    private void setNoPermissionViewGone(View thisView) {
        // List show types, i.e. any show type containing "list" in any case, skip this check
        // entirely.
        boolean isListForm = TextUtilsOA.containsIgnoreCase(showType, "list");
        if (!isListForm) {
            String key = formName + showType;
            fieldsValueForDisplay = MyApplication.fieldsValueForDisplayMap.get(key);
            if (fieldsValueForDisplay != null && fieldsValueForDisplay.size() > 0) {
                for (SaveDatafieldsValue state : fieldsValueForDisplay) {
                    String showState = dfBean.getShowState();
                    List<String> showStateList = new ArrayList<String>();
                    if (!TextUtils.isEmpty(showState)) {
                        showStateList.addAll(Arrays.asList(showState.split(",")));
                    }
                    // Hides the field only when the definition lists show states and the record
                    // has a non-empty state outside that list. For example, show states "1,3" with
                    // record state "2" hide the field; state "3" keeps it visible.
                    if (!TextUtils.isEmpty(showState) && !TextUtils.isEmpty(state.GetFieldValue("state")) && !showStateList.contains(state.GetFieldValue("state"))) {
                        thisView.setVisibility(View.GONE);
                        // 把保存类删除
                        mSaveSubmitDataList.remove(mSaveSubmitData);
                        // Stops at the first record that hides the field; its submit entry has
                        // just been removed from the form list, so it will not be submitted.
                        return;
                    }
                }


            }

        }
    }

    /**
     * The map carries the event type under `resetValueType`, the target field under `ParentView`,
     * its widget under `view` and the new text under `resetValue`.
     */
    @Override
    public void onResetValue(Map<String, Object> map) {

        LogUtils.logI(logTag, "有需要重设值的回调: " + dfBean.getName());
        ICallBackTemplate.RESET_VALUE_TYPE eventType = (ICallBackTemplate.RESET_VALUE_TYPE) map.get("resetValueType");
        ParentView parentView = (ParentView) map.get("ParentView");
        View view = (View) map.get("view");
        String resetValue = (String) map.get("resetValue");

        // Only OCR resets are acted on; every other event type is ignored.
        switch (eventType) {
            case OCR_RESET:
                // 重设值
                applyOcrResult(view, parentView, resetValue);
                break;

            default:
                break;
        }
    }

    /**
     * Mirrors `bindViewValue`, but writes the reset value directly: text is overwritten through
     * `setTextValue`, and no fallbacks or visibility checks apply.
     */
    private void applyOcrResult(View thisView, ParentView parentView, String resetValue) {
        Bitmap bitmap = null;
        if (parentView instanceof CopView) {
            LinearLayout llThisView = (LinearLayout) thisView;
            // 绑定内容
            {
                View view = llThisView.getChildAt(1);
                // Both `EditText` and plain `TextView` content is overwritten in the same way
                // here.
                if ((parentView instanceof Text) || (parentView instanceof IntText) || (parentView instanceof MultiText) || (parentView instanceof CopPwd) || (parentView instanceof AddressSelect) || (parentView instanceof Tele)) {
                    if (view instanceof android.widget.EditText) {
                        setTextValue(view, resetValue);
                    } else if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        setTextValue(view, resetValue);
                    }

                } else if (parentView instanceof Image) {
                    ImageView iv = (ImageView) view;
                    bsu.showImageLoaderBitmap(resetValue, iv);

                } else if (parentView instanceof Location) {
                    setTextValue(view, resetValue);

                } else if ((parentView instanceof Date)) {
                    setTextValue(view, resetValue);

                } else if ((parentView instanceof DatetimeToMinute)) {
                    setTextValue(view, resetValue);

                } else if ((parentView instanceof Datetime)) {
                    setTextValue(view, resetValue);

                } else if (parentView instanceof Select) {
                    setTextValue(view, resetValue);

                } else if (parentView instanceof Rating) {
                    // 评级 设值
                    RatingView rv = (RatingView) view;
                    // A non-numeric reset value makes `Float.parseFloat` throw
                    // `NumberFormatException`.
                    rv.setRating(Float.parseFloat(resetValue));

                } else if (parentView instanceof WebText) {
                    // 网页 设值
                    WebView wv = (WebView) view;
                    wv.loadDataWithBaseURL(null,
                            resetValue, "text/html", "utf-8", null);

                } else if (parentView instanceof Tcode) {
                    // 二维码
                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;

                        setTextValue(view, resetValue);

                    } else if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        int wID = 0;
                        // Uses the same size rule as binding: the configured width when set,
                        // otherwise 200.
                        if (!TextUtils.isEmpty(attributeBean.getWidth())) {
                            SetAttributeUtils utils = SetAttributeUtils
                                    .getInstance(context);
                            wID = utils.getWH(attributeBean)[0];
                        }

                        try {
                            // If encoding fails, `bitmap` stays null and the image is cleared.
                            bitmap = EncodingHandler.createQRCode(resetValue, wID > 0 ? wID : 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((ImageView) view).setImageBitmap(bitmap);
                    }

                }

            }

        } else if ((parentView instanceof Lonlat)) {
//			设置纬度和经度
            setTextValue(thisView, resetValue);

        } else if ((parentView instanceof Button)) {
            // Button captions are overwritten with the reset value, after the data replacer has
            // been applied.
            setTextValue(thisView, resetValue);

        } else if ((parentView instanceof TextButton) || (parentView instanceof TextNoTitle)) {
            setTextValue(thisView, resetValue);
        } else if ((parentView instanceof ImageNoTitle)) {
            ImageView iv = (ImageView) thisView;
            bsu.showImageLoaderBitmap(resetValue, iv);

        } else if ((parentView instanceof ImageBanner)) {
            // The reset value is split on commas and replaces the banner's image list.
            imageBannerList = Arrays.asList(resetValue.split(","));
            ((Banner) thisView).setImages(imageBannerList);
        } else if ((parentView instanceof MultiVerticalImage)) {
            // Only stores the new list; no rendering of the vertical images happens here.
            verticalImageList = Arrays.asList(resetValue.split(","));
        } else if ((parentView instanceof AddressText_BK)) {
        }


    }

    /**
     * 创建View
     *
     * @param context
     * @param dfBean
     * @param rl
     * @param map
     * @return
     */
    public abstract View createView(Context context, DefineFields dfBean, RelativeLayout rl, Map<String, Object> map);

}
