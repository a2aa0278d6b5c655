/*
 * Builds one form screen inside a host layout and loads its rows from a local database. createView
 * registers the form for lifecycle callbacks, reads the parameter map into fields, loads the form
 * definition and paging and layout settings, inflates the root layout, and parses transferParams.
 * It then lets the subclass fill the form through setForm, adds the root to the parent layout and
 * applies margins and height from the attribute id. Row loading runs in LoadDataTask, which builds
 * one paged SQL query per form definition, applies data replacers into tempFieldsValue and can
 * group rows by groupField into parents and dataset. tempFieldsValue, pendingValues, parents,
 * dataset and dfBeanListToShow are not created here, so they must be set before the methods that
 * use them run.
 */
package com.pellaDex.showtype;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.ClassifyListFormBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.MainMenu;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.features.GetLocation;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.service.SQLite;
import com.rennonia.base.service.UpdateOneFormDefine;
import com.rennonia.base.viewitems.ButtomToolBar;
import com.rennonia.base.viewitems.CameraDialog;
import com.rennonia.base.viewitems.PopupMenu;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.AllTabActivity;
import com.pellaDex.control.BaseActivity;
import com.pellaDex.interfaces.ICallBackLifeCycleAndEvent;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.CombineUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.MDFormsUtil;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.viewtype.ParentView;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ParentForm
 * @Description: 所有模板的父类，子类需实现 setForm()
 * 
 */
public abstract class ParentForm implements View.OnClickListener, ICallBackLifeCycleAndEvent, Serializable {

    /**
     * Prefix that addOneView joins to a capitalised field type to find the view class by
     * reflection; for example, type "checkbox_s" becomes "com.pellaDex.viewtype.Checkbox".
     */
    public static final String VIEWTYPE_PACKAGE = "com.pellaDex.viewtype.";

    /**
     * Column names per loaded form, in the same index order as formNames and mDefineForms;
     * onPreExecute recreates the list, the background loop appends one entry per form, and GetData
     * reads it by form index.
     */
    public List<String[]> Fieldss;

    // ------------------
    public MyApplication MyApp;
    /**
     * Opened on dbName when one is given, otherwise with the default constructor; LoadDataTask
     * replaces it with new instances while it loads.
     */
    protected SQLite sqLite;
    protected Context context;// 外边传过来的
    protected String formName;// 当前模板的formName
    protected String showType;
    protected String showPage;
    protected String attributeid;
    protected String isHasTopOrBottomEvent; // 是否有顶部区域，底部区域和修改区域
    protected String title;
    private String align;
    protected String transferParams;
    protected String dataCounts;
    protected String dbName;
    protected String columnCount; // 列数（一行显示几个fields）
    protected String rowCount;
    protected String isScroll;
    protected String isShowAll;

    /**
     * Left margin in pixels from the form attribute; parseVerticalSpace copies it for the value
     * "-1", so it must be computed before top and bottom are parsed.
     */
    protected int leftSpace;
    protected int wholeBg;
    protected int white;
    protected int gray_line;
    /**
     * Taken from the form definition; onPostExecute calls LoadingScreenOk only when this is empty,
     * "offline" or "checkupdate" (case ignored).
     */
    protected String loadWay;

    /**
     * Used with onlyOnesortField only when openSortFields is false: true sorts ascending by
     * onlyOnesortField, false prefixes it with "*", which buildListSql turns into a descending
     * order.
     */
    protected boolean isRepeat; //排序字段有重复
    protected String onlyOnesortField;
    /**
     * When non-empty, appended unquoted to the list query as " and state = " followed by this
     * value.
     */
    protected String filterState = "";
    /**
     * A non-empty value switches on divideIntoGroups; buildListSql can overwrite it from a
     * matching transferParams OTHER part such as "groupField=dept".
     */
    protected String groupField = "";
    protected String groupFieldID = "";
    /**
     * Holds one empty string until initParents fills it from parents through toArray.
     */
    protected String[] parentList = new String[]{""};
    /**
     * A raw SQL condition; when non-empty, buildListSql appends it after " and ".
     */
    protected String vagueContent;
    protected String subUrl; // 从 transferParams 中解析出的 suburl
    public String id = "";
    protected DefineForm mDefineForm;
    protected List<DefineFields> dfBeanList;
    protected List<DefineFields> dfBeanListToShow;
    protected List<String> fieldList;
    protected ArrayList<SaveDatafieldsValue> childrenList;// 二级的子项
    protected AttributeBean formAttributeBean;
    protected UploadToServer uts;
    protected List<SaveSubmitData> mSaveSubmitDataList;
    protected DownloadFromServerThird mDownloadFromServerThird;
    /**
     * The parameter map given to createView, shared with every ParentView that addOneView creates;
     * init adds the spinner maps to it and addOneView puts sdv into it before each view is
     * created.
     */
    protected Map<String, Object> mMap;
    /**
     * Field-to-value pairs; when the map is non-empty, buildListSql adds the exact-match clause
     * that CombineUtils.exactSearch builds from it.
     */
    protected Map<String, String> searchFieldsMap = new HashMap<String, String>();
    /**
     * Field-to-value pairs for the fuzzy-match clause that CombineUtils.combineVagueSearch builds.
     */
    protected Map<String, String> vagueFieldsMap = new HashMap<String, String>();
    protected ArrayList<String> stateList;
    protected ArrayList<String> parents; // 二级项目的父项
    protected ArrayList<String> detailFormNames = new ArrayList<String>();
    protected ArrayList<String> detailFieldNames = new ArrayList<String>();
    protected Map<String, ArrayList<SaveDatafieldsValue>> dataset;// 保存二级项所有数据
    protected boolean openSortFields = true; //是否使用表单定义中的排序字段
    protected String searchFieldsInparent;
    /**
     * When non-empty, appended unquoted as " and parentID = " followed by this value.
     */
    protected String parentID;

    /**
     * Rows of the latest loaded page after data replacers; getTitleData2_0 replaces its contents,
     * and loadDataOA2_0 advances the page only while it is non-empty.
     */
    public List<SaveDatafieldsValue> tempFieldsValue;
    List<SaveDatafieldsValue> pendingValues;
    protected ArrayList<SaveDatafieldsValue> valueBuffer; // rows shown, kept under formName + showType in fieldsValueForDisplayMap


    public List<SaveDatafieldsValue> classifyChilds1;
    public ClassifyListFormBean classifyBean;
    public List<ClassifyListFormBean> classifyGroups = new ArrayList<ClassifyListFormBean>();

    public List<DefineFields> mDetailDefineFields;// 细单展示信息
    public DefineForm mDetailDefineForm;// 细单展示信息

    /**
     * Raw rows from GetData for the form being processed; onPreExecute recreates it, and
     * getTitleData2_0 empties it after copying the rows on.
     */
    public List<SaveDatafieldsValue> fieldsValue;
    /**
     * One definition per form name that was found, indexed like formNames and like the form number
     * carried by each row.
     */
    public List<DefineForm> mDefineForms;
    public List<List<DefineFields>> mDefineFieldss;
    public List<View> NewFormView;

    public String detail_sql_select;
    public String detail_sql_order;
    public String detail_sql_listtype;
    public String[] DetailFields;
    /**
     * One slot per loaded form, sized by LoadDataTask and filled by buildListSql for the form it
     * builds.
     */
    public String[] sql_select;
    public String[] sql_order;
    public String[] sql_listtype;
    /**
     * Set by analyseFormNames from formName, then rebuilt by LoadDataTask to hold only the names
     * whose definition exists.
     */
    public String[] formNames;
    public String MDforName;
    public RelativeLayout rootGroup;

    public List<SaveDatafieldsValue> detailFieldsValue;
    public int subnum;

    public List<DefineFields> dfBeanListForListView;
    public String Title;
    public boolean LoadingListView;
    /**
     * Main display area inside rootGroup; addOneView places field views into it, and
     * applyFormLayout sets its margins, height and background.
     */
    public RelativeLayout matrix;
    public boolean listViewReachTopEdge;

    public CameraDialog mCameraDialog;
    public PopupMenu mPopupMenu;

    /**
     * Appended to the list query right after the generated conditions with no separator, so a
     * non-empty value must begin with its own connector, such as " and ...".
     */
    public String MenuConds = "";
    public ButtomToolBar mButtomToolBar;
    public String formNameCopy;
    private ParentView currentView;
    public SaveDatafieldsValue sdv;

    /**
     * Appended after MenuConds with no separator, so a non-empty value needs its own leading " and
     * ".
     */
    public String Conditions = "";
    /**
     * True when loadData restarts from page one and false when loadDataOA2_0 adds the next page;
     * onPostExecute passes it to LoadingScreenOk.
     */
    public boolean ClearScreen;

    public LinearLayout LoadingTopTips;
    public TextView LoadingTopTipsText;
    public LinearLayout SmallLoading;
    public int ScanNum;

    /**
     * When non-empty, LoadDataTask selects rows by _mobile equal to this value instead of reading
     * a page.
     */
    public String Number = "";
    public float downCoordinateY;
    public float upCoordinateY;
    public ListView myDetailListView;
    public GetLocation mGetLocation;
    public RedLocationManager mRedLocationManager;

    public String Tag = "MainFormActivity";
    public List<DisplayContentTitleBean> mDispTitle = new ArrayList<DisplayContentTitleBean>();
    public List<DisplayContentTitleBean> mDetailDispTitle = new ArrayList<DisplayContentTitleBean>();

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SSS");
    /**
     * These spinner maps are placed into mMap under fixed keys in init, so every view created from
     * that map works on the same instances.
     */
    public HashMap<String, Spinner> SaveSpinner = new HashMap<String, Spinner>();
    public HashMap<Integer, String> SaveSpinnerRepName = new HashMap<Integer, String>();
    public HashMap<Integer, String> SaveSpinnerTitle = new HashMap<Integer, String>();
    public HashMap<String, Integer> SpinnerNumMap = new HashMap<String, Integer>();
    public boolean OnlyCloseThisPage = false;
    public boolean UsedCustomButton = false;

    public String submitUrl = "submitData.aspx";
    ArrayList<SaveDatafieldsValue> sdvl_many2one;
    Map<RelativeLayout, SaveDatafieldsValue> layoutValueMap;

    public boolean showNotification = true;
    public boolean setRadioButton = false;
    public String TLB = "";
    public String BLB = "";
    public String DetailTLB = "";
    public String DetailBLB = "";

    public ArrayList<String> CustomButtonContent = new ArrayList<String>();
    public HashMap<String, String> Key_Value = new HashMap<String, String>();

    public int NowHaspage = 1; // 当前页是第几页
    public int OnePageMaxDataNum = 20; // 一页加载的list数据数
    public int PointWhich = -1;


    private final String classLabel = "模板父类";


    /**
     * Hook that createView calls after context, form settings, the root view and transferParams
     * are ready, and before the title and the layout attributes are applied; a subclass fills the
     * form here.
     */
    protected abstract void setForm();


    /**
     * Parsed from the whole transferParams string by parseTransferParams; tpOther also decides
     * subUrl.
     */
    protected String tpFormName;
    protected String tpCondition;
    protected String tpOther;

    /**
     * Builds the form and adds it to parentLayout, returning parentLayout rather than the new
     * root. The order of calls matters: init sets context, formName, showType and sqLite, which
     * loadFormDefine needs; initRootView2 creates matrix before setForm and applyFormLayout use
     * it. Before the definition is loaded, ParentView.showTypeClearSaveSubmitDataList is called
     * for this formName and showType.
     */
    public View createView(Context context, Map<String, Object> paramsMap, LinearLayout parentLayout) {

        addLifeCycle(context);

        init(context, paramsMap);

        ParentView.showTypeClearSaveSubmitDataList(formName, showType);

        loadFormDefine();

        initRootView2();

        parseTransferParams();

        setForm();

        applyTitleIfSet();

        // 主布局 添加
        parentLayout.addView(rootGroup);
        // 设置显示区域的边距和高度
        applyFormLayout();
        return parentLayout;
    }

    /**
     * Registers this form for lifecycle and event callbacks with the host activity; a context of
     * any other type registers nothing, so the callbacks below are not forwarded from it.
     */
    private void addLifeCycle(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setOnICallBackLife(this);
        } else if (context instanceof AllTabActivity) {
            ((AllTabActivity) context).setOnICallBackLife(this);
        }
    }

    /*
     * 加载 DEFINEform
     */
    private void loadFormDefine() {

        // An expandableListForm name joins several names with "%26", and only the first one is
        // looked up, so "a%26b" uses "a"; mDefineForm stays unset on this path.
        if (showType.equalsIgnoreCase("expandableListForm")) {
            loadWay = sqLite.getDefineFormData(formName.split("%26")[0]).getLoadWay();
        } else {
            // mDefineForm is kept only for forms that are not expandableListForm.
            mDefineForm = sqLite.getDefineFormData(formName);
            loadWay = sqLite.getDefineFormData(formName).getLoadWay();
        }

    }

    /**
     * Inflates the shared parent layout into rootGroup and finds the middle area that becomes
     * matrix.
     */
    private void initRootView2() {
        rootGroup = (RelativeLayout) LayoutInflaterUtils.actView(context,
                R.layout.viewtype_parentform);

        matrix = (RelativeLayout) rootGroup.findViewById(R.id.parentMiddleLL);// 主显示区域
    }

    /**
     * Looks up the menu entry whose formName, up to the first "|", equals this formName, and uses
     * its title; "mainmenu" gets the home title, and no match leaves the title empty.
     */
    protected void initTitle() {
        String title = "";
        List<MainMenu> list = sqLite.getMainMenuData("");
        if (!TextUtils.equals(formName, "mainmenu")) {
            for (MainMenu mainmenu : list) {
                if (mainmenu.getFormName().split("\\|")[0].equals(formName)) {
                    title = mainmenu.getTitle();
                    break;
                }
            }
        } else {
            title = "首页";
        }
        setTitle(title);
    }

    /**
     * Applies the passed title only when both align and title are non-empty.
     */
    private void applyTitleIfSet() {
        if (!TextUtils.isEmpty(align) && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * Writes to the shared title view only when that view exists and still shows no text, so the
     * first form to set a title keeps it.
     */
    protected void setTitle(String title) {
        if (MyApplication.titleTV != null) {
            if (TextUtils.isEmpty(MyApplication.titleTV.getText())) {
                MyApplication.titleTV.setText(title);
            }
        }
    }

    /**
     * 接收传来的数据并实例化
     */
    protected void init(Context context, Map<String, Object> paramsMap) {
        if (!TextUtils.isEmpty("")) {
            wholeBg = Color.parseColor("");
            white = Color.parseColor("");
        } else {
            wholeBg = context.getResources().getColor(R.color.translucent);
            white = context.getResources().getColor(R.color.white);
        }

        gray_line = context.getResources().getColor(R.color.gray_line);

        // context must be stored before findClass and loadFormConfig, which open the database and
        // read definitions through it.
        this.context = context;
        mMap = paramsMap;
        formName = (String) paramsMap.get("formName");
        showType = (String) paramsMap.get("showType");
        showPage = (String) paramsMap.get("showPage");
        attributeid = (String) paramsMap.get("attributeid");
        title = (String) paramsMap.get("title");
        align = (String) paramsMap.get("align");
        transferParams = (String) paramsMap.get("transferParams");
        dbName = (String) paramsMap.get("dbName");

        // The spinner maps go into the caller's map so that views created later from mMap share
        // them.
        mMap.put("SaveSpinner", SaveSpinner);
        mMap.put("SaveSpinnerRepName", SaveSpinnerRepName);
        mMap.put("SaveSpinnerTitle", SaveSpinnerTitle);
        mMap.put("SpinnerNum", SpinnerNumMap);

        // findClass has to run first, since loadFormConfig reads through the sqLite helper that it
        // opens.
        findClass(context);
        analyseFormNames();
        loadFormConfig();
    }

    /**
     * formName may be "master|detail1|field1|detail2|field2": fills formNames and the detail lists
     */
    protected void analyseFormNames() {
        // The current values are handed over in a map, and only "formNames" is read back; the
        // detail lists passed in are the instances this object already holds.
        Map<String, Object> analyseMDInfoMap = new HashMap<String, Object>();
        analyseMDInfoMap.put("formName", formName);
        analyseMDInfoMap.put("formNames", formNames);
        analyseMDInfoMap.put("detailFormNames", detailFormNames);
        analyseMDInfoMap.put("detailFieldNames", detailFieldNames);
        formNames = (String[]) MDFormsUtil.analyseMDInfo(analyseMDInfoMap).get("formNames");
    }

    /**
     * Picks the stored submit data by key: newDetailListForm uses formName +
     * "detailNewContextForm", contextDetailListForm uses formName + "detailContextForm", and any
     * other type uses formName + showType. For example, "order" with "newDetailListForm" reads
     * "orderdetailNewContextForm". The result is also stored in mSaveSubmitDataList.
     */
    protected List<SaveSubmitData> getSaveSubmitDataList() {
        if (TextUtils.equals(showType, "newDetailListForm")) {
            mSaveSubmitDataList = ParentView.mSaveSubmitDataListMap
                    .get(formName + "detailNewContextForm");
        } else if (TextUtils.equals(showType, "contextDetailListForm")) {
            mSaveSubmitDataList = ParentView.mSaveSubmitDataListMap
                    .get(formName + "detailContextForm");
        } else {
            mSaveSubmitDataList = ParentView.mSaveSubmitDataListMap.get(formName + showType);// 按模板和showType区分保存的数据
        }
        return mSaveSubmitDataList;
    }

    /**
     * Reads the paging and layout settings from the form definition. An empty or non-numeric
     * dataCounts gives 20 rows per page, and "15" gives 15. For expandableListForm only the part
     * before "%26" is looked up, as in loadFormDefine.
     */
    private void loadFormConfig() {
        DefineForm currentDefineForm = sqLite.getDefineFormData("expandableListForm".equalsIgnoreCase(showType)
                ? formName.split("%26")[0] : formName);
        dataCounts = currentDefineForm.getDataCounts();
        if (TextUtils.isEmpty(dataCounts)) {
            OnePageMaxDataNum = 20;
        } else {
            try {
                OnePageMaxDataNum = Integer.parseInt(dataCounts);
            } catch (Exception e) {
                OnePageMaxDataNum = 20;
            }
        }

        columnCount = currentDefineForm.getColumnCount();
        rowCount = currentDefineForm.getRowCount();
        isScroll = currentDefineForm.getIsScroll();
        isShowAll = currentDefineForm.getIsShowAll();
        isHasTopOrBottomEvent = currentDefineForm.getIsHasTopOrBottomEvent();
    }

    /**
     * Opens the database helper on dbName when it is set, otherwise on the default, and keeps the
     * application object for the size and replacer helpers used later.
     */
    protected void findClass(Context context) {
        if (TextUtils.isEmpty(dbName)) {
            sqLite = new SQLite(context);
        } else {
            sqLite = new SQLite(context, dbName);
        }
        MyApp = (MyApplication) context.getApplicationContext();
    }

    /**
     * Creates a view in matrix for each field definition in turn; created views get the ids i + 5,
     * so the first gets 5. Every pass writes the same "viewKey" entry, which therefore ends with
     * the last index that produced a view. nowBottomPosition is reset to 0 afterwards.
     */
    @TargetApi(16)
    protected void addAllView(List<DefineFields> DFBeanList) {
        View currentView;
        int num = DFBeanList.size();
        for (int i = 0; i < num; i++) {
            currentView = addOneView(DFBeanList.get(i), matrix);
            if (currentView != null) {
                currentView.setId(i + 5);
                MyApplication.idAndView.put("viewKey", i);
            }
        }
        MyApplication.nowBottomPosition = 0;
    }

    /**
     * Runs only when attributeid is set: it applies the attribute background, then sets the
     * margins of matrix and its height. Left and right go through parseHorizontalSpace; top and
     * bottom go through parseVerticalSpace, where "-1" copies the left margin.
     */
    private void applyFormLayout() {
        if (!TextUtils.isEmpty(attributeid)) {

            getFormAttribute();

            // leftSpace must be assigned before the parseVerticalSpace calls below, because they
            // read it for "-1".
            leftSpace = parseHorizontalSpace(formAttributeBean.getLeft());
            int height = getFormHeight();
            RelativeLayout.LayoutParams matrixLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            matrixLp.setMargins(leftSpace, parseVerticalSpace(formAttributeBean.getTop()),
                    parseHorizontalSpace(formAttributeBean.getRight()),
                    parseVerticalSpace(formAttributeBean.getBottom()));
            matrix.setLayoutParams(matrixLp);

        }
    }

    /**
     * Parses the attribute id into formAttributeBean, which applyFormLayout and getFormHeight
     * need, and paints matrix when a background colour string is given.
     */
    protected void getFormAttribute() {
        if (!TextUtils.isEmpty(attributeid)) {
            formAttributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeid, context);

            String bg = formAttributeBean.getBackGround();
            if (!TextUtils.isEmpty(bg)) {
                matrix.setBackgroundColor(Color.parseColor(bg));
            }

        }
    }

    /**
     * Turns a margin setting into pixels. Empty or "0" gives 0; "n/m" gives that fraction of the
     * first size value from getApplicationSize, so "1/10" with 1080 gives 108, multiplied before
     * the integer division; any other text is read as a whole number of pixels. Text that is not a
     * number throws NumberFormatException, which is not caught here.
     */
    private int parseHorizontalSpace(String left) {
        int space = 0;
        if (!TextUtils.isEmpty(left) && !TextUtils.equals(left, "0")) {
            if (left.contains("/")) {
                String[] split = left.split("/");
                int zimu = Integer.parseInt(split[0]);
                int mumu = Integer.parseInt(split[1]);

                int[] s = MyApp.getApplicationSize(context);
                space = s[0] * zimu / mumu;
            } else {
                space = Integer.parseInt(left);
            }
        }
        return space;
    }

    /**
     * Same rules as parseHorizontalSpace, including the fraction of s[0], with one extra case:
     * "-1" returns the leftSpace already computed.
     */
    private int parseVerticalSpace(String left) {
        int space = 0;
        if (!TextUtils.isEmpty(left) && !TextUtils.equals(left, "0")) {
            if (TextUtils.equals(left, "-1")) {
                space = leftSpace;
            } else if (left.contains("/")) {
                String[] split = left.split("/");
                int zimu = Integer.parseInt(split[0]);
                int mumu = Integer.parseInt(split[1]);

                int[] s = MyApp.getApplicationSize(context);
                space = s[0] * zimu / mumu;
            } else {
                space = Integer.parseInt(left);
            }
        }
        return space;
    }

    /**
     * Returns the height that SetAttributeUtils.getWH computes for formAttributeBean, which
     * getFormAttribute must have set.
     */
    protected int getFormHeight() {
        SetAttributeUtils sau = SetAttributeUtils.getInstance(context);
        int[] wh = sau.getWH(formAttributeBean);
        return wh[1];
    }

    /**
     * Creates a field view by reflection from its type. The type's first letter is upper-cased, so
     * "edittext" loads Edittext from VIEWTYPE_PACKAGE, and "checkbox_s" is mapped to "checkbox"
     * first. Types starting with "nodata" produce no view. Any failure, including an empty type
     * whose substring throws, is printed and returns null. The last ParentView created stays in
     * currentView.
     */
    protected View addOneView(DefineFields dfields, RelativeLayout root) {
        View view;
        try {
            String simpleClassName = dfields.getType();
            // checkbox_s 按 checkbox 处理
            if (simpleClassName.toLowerCase().equals("checkbox_s")) {
                simpleClassName = "checkbox";
            }
            String upperCase = simpleClassName.substring(0, 1).toUpperCase();
            simpleClassName = upperCase + simpleClassName.substring(1);
            if (!simpleClassName.toLowerCase().startsWith("nodata")) {
                currentView = ((ParentView) Class.forName(VIEWTYPE_PACKAGE + simpleClassName)
                        .newInstance());
                mMap.put("SaveDatafieldsValue", sdv);

                view = currentView.createView(context, dfields, root, mMap);
            } else {
                view = null;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            view = null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            view = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            view = null;
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    /*
     * 获得界面所需数据
     */
    public void GetData(String GetDataUrl, int nowform) {
        if (Fieldss.size() >= nowform) {
            System.out.println(GetDataUrl);
            String[] fields = Fieldss.get(nowform);
            List<SaveDatafieldsValue> tempFieldsValue = sqLite.GetDataFieldsValue(GetDataUrl, fields,
                    nowform);
            fieldsValue.clear();
            fieldsValue.addAll(tempFieldsValue);
            tempFieldsValue.clear();
        }
    }

    /**
     * Called with the ClearScreen flag; runs the checkBottomButton hook, then closes the loading
     * dialog.
     */
    public void LoadingScreenOk(boolean addMode) {
        checkBottomButton();

        ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
    }

    /**
     * Empty hook, called before the loading dialog closes in both LoadingScreenOk and
     * onPostExecute.
     */
    protected void checkBottomButton() {
    }

    /**
     * Joins all formNames with a trailing comma, so ["a","b"] becomes "a,b,". It asks
     * UpdateOneFormDefine to refresh those definitions, and when the refresh callback fires it
     * reloads from page one.
     */
    protected void popupMenu_Refresh() {

        String FormNameAll = "";

        for (int i = 0; i < formNames.length; i++) {
            FormNameAll += formNames[i] + ",";
        }

        UpdateOneFormDefine updatethreadXml = new UpdateOneFormDefine(context, new String[]{FormNameAll}, "ALL");
        updatethreadXml.GetDataStart(true, new UpdateOneFormDefine.UpdateDataCallback() {
            @Override
            public void OnRefresh(String string) {
                System.out.println(">>>>>>>>>" + string);
                loadData();
            }
        });
    }

    protected void loadData() {
        // Restarts on page one and clears the screen; tempFieldsValue and pendingValues must be
        // non-null here.
        ClearScreen = true;
        LoadingListView = true;
        NowHaspage = 1;

        tempFieldsValue.clear();
        pendingValues.clear();

        LoadDataTask task = new LoadDataTask();
        task.execute("gogo");
    }

    /**
     * Loads the rows from the local database (loadWay empty, offLine or checkUpdate).
     * @param status "reset": again from the first page, clearing the screen; "LoadListView": the page after
     *               the one shown (the first when none is shown yet), adding to the screen
     */
    protected void loadDataOA2_0(String status) {
        if (status.equals("reset")) {
            loadData();
            return;
        }
        // The page moves on only when rows are already loaded: the first call keeps page 1 (offset
        // 0), later calls read page 2, 3 and so on. A page that returned nothing is requested
        // again next time.
        if (tempFieldsValue != null && !tempFieldsValue.isEmpty()) {
            NowHaspage++;
        }
        ClearScreen = false;
        LoadingListView = true;
        new LoadDataTask().execute("gogo");
    }

    /**
     * Loads rows off the UI thread. The background part returns "IsNewForm" or "IsSearchForm" when
     * no rows are loaded for the show type, "DefineDataEmpty" when no definition is found and "OK"
     * otherwise; onPostExecute uses that string to decide whether to call LoadingScreenOk.
     */
    private class LoadDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            // Names without a definition are skipped, so later indices can shift; formNames is
            // rebuilt below to match this list.
            List<List<DefineForm>> AllFormsDefine = new ArrayList<List<DefineForm>>();
            for (int i = 0; i < formNames.length; i++) {
                // Each lookup replaces sqLite with a helper on the default database, even when
                // dbName is set; the loop below reopens it with dbName.
                sqLite = new SQLite(context);
                List<DefineForm> aFormDefine = sqLite.getDefineFormScrollData(
                        "select * from OaDefineForm where formName = ?",
                        new String[]{formNames[i]});
                if (!aFormDefine.isEmpty()) {
                    AllFormsDefine.add(aFormDefine);
                }
            }

            if (!AllFormsDefine.isEmpty()) {
                mDefineForms = new ArrayList<DefineForm>();
                mDefineFieldss = new ArrayList<List<DefineFields>>();

                int mFormNameNum = AllFormsDefine.size();

                sql_select = new String[mFormNameNum];
                sql_listtype = new String[mFormNameNum];
                sql_order = new String[mFormNameNum];
                formNames = new String[mFormNameNum];

                for (int i = 0; i < mFormNameNum; i++) {

                    mDefineForms.add(AllFormsDefine.get(i).get(0));

                    // Rebuilt from the definition itself, so formNames, mDefineForms,
                    // mDefineFieldss and Fieldss share index i.
                    formNames[i] = AllFormsDefine.get(i).get(0).getName();

                    if (TextUtils.isEmpty(dbName)) {
                        sqLite = new SQLite(context);
                    } else {
                        sqLite = new SQLite(context, dbName);
                    }

                    // Reads the column list of the table named by the form, keeping the entry at
                    // index i to match the form.
                    String[] Fields = sqLite.GetFields(
                            "select * from " + formNames[i].trim(), null);
                    Fieldss.add(Fields);

                    List<DefineFields> df = sqLite
                            .getDefineFieldsScrollData(
                                    "select * from OaDefineFields where formName = ?",
                                    new String[]{formNames[i]});

                    mDefineFieldss.add(df);
                    // Every pass overwrites TLB and BLB, so they end with the values of the last
                    // form processed.
                    TLB = AllFormsDefine.get(i).get(0).getTLB();
                    BLB = AllFormsDefine.get(i).get(0).getBLB();

                    // These show types return on the first form without loading rows, so later
                    // forms are never processed.
                    if (showType.equals("newForm")
                            || showType.equals("measureForm")
                            || showType.equals("MDnewForm")
                            || showType.equals("MDlistmodifyForm")) {
                        return "IsNewForm";
                    } else if ((showType.toLowerCase().startsWith("searchform") && !showType.toLowerCase().equals(
                            "searchform_local"))) {
                        return "IsSearchForm";
                    } else {

                        if (!Number.equals("")) {
                            // Number is placed unquoted into the query, and all matching rows are
                            // read with no paging.
                            String GetDataUrl = "select * from " + formNames[i].trim() + " where  _mobile= " + Number;
                            GetData(GetDataUrl, i);
                        } else {

                            // Offset of the requested page; page 3 at 20 rows per page reads from
                            // row 40, taking 20 rows.
                            int StartData = (NowHaspage - 1) * OnePageMaxDataNum;
                            int MaxDataNum = OnePageMaxDataNum;

                            String getDataUrl = buildListSql(i, String.valueOf(StartData), String.valueOf(MaxDataNum));

                            GetData(getDataUrl, i);
                        }

                        // Runs for this form right after GetData, turning its raw rows into
                        // tempFieldsValue.
                        getTitleData2_0();

                        // Adds group names and grouped rows from tempFieldsValue when groupField
                        // is set.
                        divideIntoGroups();
                    }
                }
                return "OK";
            } else {
                return "DefineDataEmpty";
            }
        }

        /**
         * Builds the list query for one form. The result has the shape "select * from T where
         * (listType is null or (listType in ('listForm',''))) <conditions><MenuConds><Conditions>
         * order by … limit 40,20". Sort keys come from extraSort: "*date,name" gives " order by
         * date desc,name asc", "id" gives " order by id asc", and an empty value gives no order
         * clause. The chosen order is also stored in sql_order for this form.
         */
        private String buildListSql(int formIndex, String startIndex, String maxDataNum) {
            // With the definition's sort fields switched off, onlyOnesortField is used, prefixed
            // with "*" (descending) unless isRepeat is true.
            String extraSort = openSortFields ? mDefineForms.get(formIndex).getSortFields() : isRepeat ? onlyOnesortField : "*" + onlyOnesortField;

            if (TextUtils.isEmpty(extraSort))
                extraSort = "";

            sql_select[formIndex] = "select * from " + formNames[formIndex].trim();
            sql_listtype[formIndex] = "(listType is null or (listType in ('"
                    + showType + "','')))";

            //拼子查询
            String subquery = "";
            if (!TextUtils.isEmpty(transferParams)) {
                // transferParams holds entries separated by the literal "[^]". Only entries whose
                // form name or id matches this form's name, ignoring case, apply. A later matching
                // CONDITION replaces an earlier one rather than adding to it.
                String[] split = transferParams.split("\\[\\^\\]");
                for (String string : split) {
                    Map<String, Object> formNameOrIdAndCondition = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context, string);
                    String refernceFormName = (String) formNameOrIdAndCondition.get("formNameoOrId");
                    if (mDefineForms.get(formIndex).getName().equalsIgnoreCase(refernceFormName)) {
                        String CONDITION = (String) formNameOrIdAndCondition.get("CONDITION//");
                        String OTHER = (String) formNameOrIdAndCondition.get("OTHER//");
                        if(OTHER.contains("groupField")){
                            // Takes the text between the first and second "=", so
                            // "groupField=dept" sets groupField to "dept".
                            groupField = OTHER.split("=")[1];
                        }
                        if (!TextUtils.isEmpty(CONDITION)) {
                            subquery = " and " + CONDITION;
                        }
                    }
                }
            }

            // The filters below are appended in a fixed order after the transfer condition, each
            // joined with " and ".
            if (!TextUtils.isEmpty(filterState)) {
                subquery += " and state = " + filterState;
            }
            if (!TextUtils.isEmpty(parentID)) {
                subquery += " and parentID = " + parentID;
            }

            //添加精确查询参数
            if(searchFieldsMap.size()>0){
                // Exact-match clause that CombineUtils builds from the searchFieldsMap entries.
                subquery += " and "+CombineUtils.exactSearch(searchFieldsMap);

            }

            //添加模糊查询参数
            if (vagueFieldsMap.size() > 0) {
                subquery += " and "+CombineUtils.combineVagueSearch(vagueFieldsMap);
            }

            //拼条件
            if (!TextUtils.isEmpty(vagueContent)) {
                subquery += " and " + vagueContent;
            }

            //判断是不是请假模块
            String indexType = MyApp.getIndexType();
            // For the "leave" form shown as listModifyForm under the index types "OA_" or "XS_",
            // the list condition also requires allow in ('').
            if ((indexType.equals("OA_") || indexType.equals("XS_")) && formName.equals("leave") && showType.equals("listModifyForm")) {
                sql_listtype[formIndex] += " and allow in ('')";
            }

            /*
             * 拼完整sql
             */
            if (extraSort.equals("")) {
                sql_order[formIndex] = "";
                // Without sort keys no order clause is used and sql_order is cleared, but paging
                // still applies.
                return sql_select[formIndex] + " where " + sql_listtype[formIndex] + subquery + MenuConds + Conditions + " limit " + startIndex + "," + maxDataNum;
            }
            else if (extraSort.contains(",")) {
                // Several keys: each gets desc when it starts with "*" (the star is removed) or
                // asc otherwise, with commas between keys but not after the last.
                String[] orderbys = TextUtils.split(extraSort, ",");
                sql_order[formIndex] = " order by ";
                for (int j = 0; j < orderbys.length; j++) {
                    if (orderbys[j].startsWith("*")) {
                        sql_order[formIndex] += orderbys[j].substring(1, orderbys[j].length()) + " desc" + (j == orderbys.length - 1 ? "" : ",");
                    } else {
                        sql_order[formIndex] += orderbys[j] + " asc" + (j == orderbys.length - 1 ? "" : ",");
                    }
                }
                return sql_select[formIndex] + " where " + sql_listtype[formIndex] + subquery + MenuConds + Conditions + sql_order[formIndex] + " limit " + startIndex + "," + maxDataNum;
            } else {
                // Single key: a leading "*" is removed and the order becomes descending; otherwise
                // ascending.
                if (extraSort.startsWith("*")) {
                    extraSort = extraSort.substring(1, extraSort.length());
                    sql_order[formIndex] = " order by " + extraSort + " desc";
                    return sql_select[formIndex] + " where " + sql_listtype[formIndex] + subquery + MenuConds + Conditions + sql_order[formIndex] + " limit " + startIndex + "," + maxDataNum;
                } else {
                    sql_order[formIndex] = " order by " + extraSort + " asc";
                    return sql_select[formIndex] + " where " + sql_listtype[formIndex] + subquery + MenuConds + Conditions + sql_order[formIndex] + " limit " + startIndex + "," + maxDataNum;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed for every result, including the early returns below.
            ProgressDialogUtil.closeProgressDialog(Const.ONLY_ONE_TIME);
            checkBottomButton();

            // New and search forms load no rows, so they stop without calling LoadingScreenOk.
            if (result.equals("IsNewForm") || result.equals("IsSearchForm")) {
                return;
            }

            // An empty loadWay, "offline" or "checkupdate" calls LoadingScreenOk; any other
            // loadWay skips it here.
            if (!TextUtils.isEmpty(loadWay)
                    && !TextUtils.equals(loadWay.toLowerCase(), "offline")) {
                if (TextUtils.equals(loadWay.toLowerCase(), "checkupdate")) {
                    LoadingScreenOk(ClearScreen);
                }
            } else {
                LoadingScreenOk(ClearScreen);
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work: it shows the dialog and starts
            // Fieldss, fieldsValue and mDispTitle empty, so the form indices filled in the
            // background start at 0.
            super.onPreExecute();

            ProgressDialogUtil.showPrgressDialog(context, "正在加载数据", Const.ONLY_ONE_TIME);

            Fieldss = new ArrayList<String[]>();
            fieldsValue = new ArrayList<SaveDatafieldsValue>();
            mDispTitle = new ArrayList<DisplayContentTitleBean>();

        }

    }

    /**
     * Moves the raw rows into tempFieldsValue after applying data replacers. For each row, the
     * form number picks that form's listFields and field definitions. Each list field whose
     * definition has a dataReplacer gets its value rewritten through MyApp.getdataReplacer.
     * dfBeanListForListView is rebuilt for every row, so it ends with the last row's fields.
     * Finally fieldsValue is emptied and tempFieldsValue is replaced by the processed rows.
     * mDispTitle is reset to an empty list.
     */
    public void getTitleData2_0() {

        mDispTitle = new ArrayList<DisplayContentTitleBean>();
        if (fieldsValue != null) {
            ArrayList<SaveDatafieldsValue> mL2_0_dataList = new ArrayList<SaveDatafieldsValue>();
            int dataListSize = fieldsValue.size();

            for (int j = 0; j < dataListSize; j++) {
                SaveDatafieldsValue sdv_Tem = fieldsValue.get(j);
                sdv_Tem.GetFieldValue("id");

                int formNameNum = sdv_Tem.getFormNameNum();


                String listFields = mDefineForms.get(formNameNum).getListFields();
                // TextUtils.split returns an empty array for an empty string, so a form without
                // listFields leaves its rows unchanged.
                String[] listFieldss = TextUtils.split(listFields, ",");

                List<DefineFields> pDefineFields = mDefineFieldss.get(formNameNum);
                dfBeanListForListView = new ArrayList<DefineFields>();

                for (int k = 0; k < listFieldss.length; k++) {

                    String value = sdv_Tem.GetFieldValue(listFieldss[k]);
                    int definesize = pDefineFields.size();
                    for (int i = 0; i < definesize; i++) {
                        if (listFieldss[k].equals(pDefineFields.get(i).getName())) {
                            dfBeanListForListView.add(pDefineFields.get(i));

                            String pDataReplacer = pDefineFields.get(i)
                                    .getDataReplacer();
                            if (TextUtils.isEmpty(pDataReplacer)) {
                                pDataReplacer = "";
                            }
                            if (!pDataReplacer.equals("")) {
                                value = MyApp.getdataReplacer(context, pDataReplacer,
                                        value, 1);
                                sdv_Tem.SetFieldValue("" + listFieldss[k], value);
                            }

                            fieldsValue.set(j, sdv_Tem);
                        }
                    }
                }
                mL2_0_dataList.add(fieldsValue.get(j));
            }
            fieldsValue.clear();
            tempFieldsValue.clear();
            tempFieldsValue.addAll(mL2_0_dataList);
        }
    }

    /**
     * Rewrites, in place, every value of each field in dfBeanListToShow that has a dataReplacer,
     * and returns the same list it was given; dfBeanListToShow must be set.
     */
    protected ArrayList<SaveDatafieldsValue> setReplacerValue(
                                                              ArrayList<SaveDatafieldsValue> dataList) {
        String value;
        String name;
        for (DefineFields list : dfBeanListToShow) {
            String dataReplacer = list.getDataReplacer();
            if (!TextUtils.isEmpty(dataReplacer)) {
                name = list.getName();
                int dataListSize = dataList.size();
                for (int j = 0; j < dataListSize; j++) {
                    value = dataList.get(j).GetFieldValue(name);

                    String values = MyApp.getdataReplacer(context, dataReplacer, value, 1);
                    dataList.get(j).SetFieldValue(name, values);
                }
            }
        }
        return dataList;
    }

    /**
     * Replaces fieldList with the comma-separated listFields of this form's definition, keeping
     * any empty parts that the split produces.
     */
    protected void getListFilter() {
        fieldList = new ArrayList<String>();

        String listFields = sqLite.getDefineFormData(formName).getListFields();
        String[] fieldArray = listFields.split(",");
        for (String fieldName : fieldArray) {
            fieldList.add(fieldName);
        }
    }

    /**
     * 将 dfBeanList 全部加入 dfBeanListToShow
     */
    protected void getItemView() {
        // dfBeanListToShow must already exist; it is emptied first, so repeated calls do not
        // duplicate entries.
        dfBeanListToShow.clear();
        for (DefineFields dfBean : dfBeanList) {
            dfBean.getShowState();
            dfBean.getName();
            dfBeanListToShow.add(dfBean);
        }
    }

    /**
     * Opens whatever a tapped row leads to, by one of three routes. A "target" field on the row is
     * used first, with the row's own transferParams. Otherwise the form definition's target is
     * used, with its transferParams formatted from the row. With neither, a detail page for the
     * row is opened through a "goto:" target; for example, "order" in listForm gives
     * "goto:order,contextForm".
     */
    protected void clickItem(SaveDatafieldsValue sdv, String formName) {
        String target = sdv.GetFieldValue("target");
        String transferParam = "";
        TargetManager target2 = new TargetManager();
        if (!TextUtils.isEmpty(target)) {
            String tP = sdv.GetFieldValue("transferParams");
            Map<String, Object> mMap = new HashMap<String, Object>();
            mMap.put("transferParams", tP);
            mMap.put("SaveDatafieldsValue", sdv);
            // Placeholders in the target are filled from the row's values before TargetManager
            // handles it.
            target = AnalyzeTransferParamsUtils.formatter(context, target, sdv);
            target2.judge(context, target, mMap, null);
        } else {
            DefineForm tDefineForm = sqLite.getDefineFormData(formName);
            if (tDefineForm != null) {
                target = tDefineForm.getTarget();
                if (!TextUtils.isEmpty(target)) {
                    transferParam = tDefineForm.getTransferParams();
                    transferParam = AnalyzeTransferParamsUtils.formatter(context, transferParam,
                            sdv);
                }
            }
            if (!TextUtils.isEmpty(target)) {
                Map<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("transferParams", transferParam);
                target = AnalyzeTransferParamsUtils.formatter(context, target, sdv);
                target2.judge(context, target, mMap, null);
            } else {
                sdv.GetFieldValue("id");
                // The row's form number selects its definition, fields and name from the lists
                // loaded by LoadDataTask.
                int formNameNum1 = sdv.getFormNameNum();
                DisPlayContent dc = new DisPlayContent();
                dc.setTitle(Title);
                dc.setFormName(formName);
                String s = formNames[formNameNum1];
                dc.setShowType(showType);
                dc.setMenuConds(MenuConds);
                dc.setDetailFormNames(detailFormNames);
                dc.setDetailFieldNames(detailFieldNames);
                dc.setOnlyCloseThisPage(OnlyCloseThisPage);
                dc.setmDefineForm(mDefineForms.get(formNameNum1));
                dc.setDefineFields(mDefineFieldss.get(formNameNum1));
                dc.setData_Value(sdv);
                // On this path no local map is declared, so DisPlayContent goes into the shared
                // parameter map field.
                mMap.put("DisPlayContent", dc);
                // Detail-list show types open the detail page of the row's own form, named by its
                // form number, rather than formName.
                if (TextUtils.equals(showType, "newDetailListForm")) {
                    target2.judge(context, "goto:" + formNames[formNameNum1] + ","
                            + "detailNewContextForm", mMap, null);
                } else if (TextUtils.equals(showType,
                        "contextDetailListForm")) {
                    target2.judge(context, "goto:" + formNames[formNameNum1] + ","
                            + "detailContextForm", mMap, null);
                } else {
                    target2.judge(context, "goto:" + formName + ",contextForm", mMap,
                            null);
                }

            }
        }
    }

    /**
     * @Title: divideIntoClassifyGroups
     * @Description: 按 groupField 和 groupFieldID 将数据分类
     */
    protected void divideIntoClassifyGroups() {
        // Both the group field and the id field must be non-empty before any grouping is done.
        if (!TextUtils.isEmpty(groupField) && !TextUtils.isEmpty(groupFieldID)) {
            initClassifyGroups(groupField, groupFieldID);
        }
    }

    /**
     * @Title: initClassifyGroups
     * @Description: 根据传来的字段及字段ID分组
     * @param groupfield
     * @param groupfieldID
     */
    private void initClassifyGroups(String groupfield, String groupfieldID) {
        // First pass: one group per distinct non-empty value, with its id and parent row taken
        // from the first row carrying it. It shares the parents list, so values already recorded
        // there create no new group, and a null parents list creates none.
        for (int i = 0; i < tempFieldsValue.size(); i++) {
            String v = tempFieldsValue.get(i).GetFieldValue(groupfield);
            String id = tempFieldsValue.get(i).GetFieldValue(groupfieldID);
            if (!TextUtils.isEmpty(v) && (parents != null && !parents.contains(v))) {
                parents.add(v);
                classifyBean = new ClassifyListFormBean();
                classifyBean.setClassifyID(id);
                classifyBean.setClassifyName(v);
                classifyBean.setParentGroup(tempFieldsValue.get(i));
                classifyGroups.add(classifyBean);
            }
        }

        String cname;
        // Second pass: fills each group with the rows whose value equals its name. classifyGroups
        // is never cleared here, so groups from earlier calls are filled again from the current
        // rows.
        for (int i = 0; i < classifyGroups.size(); i++) {
            cname = classifyGroups.get(i).getClassifyName();
            classifyChilds1 = new ArrayList<SaveDatafieldsValue>();
            for (int j = 0; j < tempFieldsValue.size(); j++) {
                if (TextUtils.equals(cname, tempFieldsValue.get(j).GetFieldValue(groupfield))) {
                    classifyChilds1.add(tempFieldsValue.get(j));
                }

            }
            classifyGroups.get(i).setTempFieldsValue(classifyChilds1);
        }
    }

    /**
     * @Title: divideIntoGroups
     * @Description: 按 groupField 将数据分组
     */

    protected void divideIntoGroups() {
        // Grouping happens only when groupField is set; parents must be filled before initMap
        // reads parentList.
        if (!TextUtils.isEmpty(groupField)) {
            initParents(groupField);
            initMap(groupField);
        }
    }

    /**
     * @Title: initParents
     * @Description: 存放二级父项
     */
    private void initParents(String groupField) {
        // Records each distinct non-empty value in the order it is first seen, adding to values
        // kept from earlier loads.
        for (int i = 0; i < tempFieldsValue.size(); i++) {
            String v = tempFieldsValue.get(i).GetFieldValue(groupField);
            if (!TextUtils.isEmpty(v) && (parents != null && !parents.contains(v))) {
                parents.add(v);
            }
        }
        // toArray reuses parentList when it is large enough, and then sets the slot after the last
        // parent to null; otherwise it returns a new array of exactly that size.
        parentList = parents.toArray(parentList);
        Log.i("parents", parents.toString());
    }

    /**
     * @Title: initMap
     * @Description: 存放数据源
     */
    private void initMap(String groupField) {
        String pv;
        // For each parent, collects the rows with an equal group value and replaces that parent's
        // entry in dataset.
        for (int i = 0; i < parentList.length; i++) {
            pv = parentList[i];
            childrenList = new ArrayList<SaveDatafieldsValue>();
            for (int j = 0; j < tempFieldsValue.size(); j++) {
                if (TextUtils.equals(pv, tempFieldsValue.get(j).GetFieldValue(groupField))) {
                    childrenList.add(tempFieldsValue.get(j));
                }

            }
            dataset.put(pv, childrenList);
        }
        Log.i("dataset", dataset.toString());
    }

    /**
     * @Title: getStateList
     * @Description: 保存关联状态
     */
    protected void getStateList() {
        // States are read only for statelistform and statecollectionform, ignoring case; other
        // types leave stateList as it was.
        if (TextUtils.equals(showType.toLowerCase(),
                "statelistform")
                || TextUtils.equals(showType.toLowerCase(),
                "statecollectionform")) {
            stateList = sqLite.getStateFromReplacer(formName);
        }
        Log.i("stateList", stateList.toString());
    }

    /**
     * Parses the whole transferParams string once, unlike buildListSql, which splits it on "[^]"
     * first.
     */
    private void parseTransferParams() {
        Map<String, Object> m = AnalyzeTransferParamsUtils.getFormNameOrIdAndCondition(context,
                transferParams);
        tpFormName = (String) m.get("formNameoOrId");
        tpCondition = (String) m.get("CONDITION//");
        tpOther = (String) m.get("OTHER//");
        parseSubUrl(tpOther);
    }

    /**
     * "suburl=list.aspx" gives "list.aspx". The check ignores case, but only the lower-case
     * "suburl=" is removed, so "SubUrl=x" is stored unchanged.
     */
    private void parseSubUrl(String other) {
        if (other.toLowerCase().contains("suburl") && tpOther.toLowerCase().contains("suburl")) {
            subUrl = tpOther.replace("suburl=", "");
        }
    }

    /**
     * Null views are ignored, so callers can pass views that may not exist in a layout.
     */
    protected void shView(View view, int visibility) {
        if (null != view)
            view.setVisibility(visibility);
    }

    // ---------------- 以下是生命周期中的方法的调取 ----------------------------//

    @Override
    public void onDestroy() {
        // Calls ParentView.clearSaveSubmitDataList for this formName and showType; this runs only
        // when addLifeCycle registered the form with its activity.
        ParentView.clearSaveSubmitDataList(formName, showType);
    }

    /**
     * The remaining lifecycle callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Always returns false here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    // --------------事件监听--------------------

    @Override
    public void onClick(View v) {

    }
}
