/*
 * Builds a button that shows the located city and lets the user choose an area from cascading
 * spinners, one spinner per area level in the local areas database. On creation a location request
 * looks the city up and, on a match, sets the application-wide area id without any click. A click
 * either runs the field's target or opens a dialog. In the dialog, addSpinners fills the spinners
 * and addBottomButtons adds confirm and back. The spinner maps share an integer level key, and
 * areaIdMap records the selected id per level, with "-1" for cleared levels. Confirm stores the
 * deepest selected id, saves the name chain under "lastAreas" and renames the button.
 */
package com.pellaDex.viewtype;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.location.BaiduLocationV7_0;
import com.rennonia.base.service.SQLite;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ReloadAreaSelect extends CopView {
    
    /**
     * Application instance; only its screen width, height and density are read here, for text
     * sizing.
     */
    MyApplication application8 = null;
    
    /**
     * 定义锁否显示弹窗用于展示城市信息
     */
    protected AlertDialog alertDialog;
    
    /**
     * 弹出窗口里放整个控件的线性容器
     */
    protected LinearLayout alertDialogLL;
    
    /**
     * Set to null by the location callback after the first result, so the stop call runs once.
     */
    BaiduLocationV7_0 locationClient;
    
    /**
     * 控件定义
     */
    protected View view;
    
    /**
     * 管理需要多个Spinner管理地区级联
     */
    protected Map<Integer, Spinner> spinnerMap = new HashMap<Integer, Spinner>();
    
    /**
     * 管理多个地区级联的list数据
     */
    protected Map<Integer, List<String>> dataListMap = new HashMap<Integer, List<String>>();
    
    /**
     * 管理多个地区级联数据的适配器
     */
    protected Map<Integer, ArrayAdapter> arrayAdapterMap = new HashMap<Integer, ArrayAdapter>();
    
    /**
     * 管理被选中的id集合。实际上只需要保存最后被选中的id号。
     */
    protected Map<Integer, String> areaIdMap = new HashMap<Integer, String>();
    
    /**
     * 管理数据库中查询出来的areabeans的集合
     */
    protected Map<Integer, List<OaAreasBean>> oaAreasBeansMap = new HashMap<Integer, List<OaAreasBean>>();
    
    protected boolean isSpinnerFirst;
    
    @Override
    public View createView(Context con, DefineFields df, RelativeLayout rl,
            Map<String, Object> map) {
        createLog(this);
        
        init(con, rl, df, map);
        application8 = (MyApplication) con.getApplicationContext();
        this.sqLite = new SQLite(con, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
        
        createCopView();
        
        view = new Button(con);
    
        // Registers the button in the application's areaSelectViews list before any location
        // result arrives.
        mMyApplication.areaSelectViews.add(view);
    
        ((Button)view).setText("正在定位");
        // Same single-fix pattern as the multilist field: the callback stops and drops the client
        // on its first call.
        locationClient = new BaiduLocationV7_0(context, mMyApplication.getUserID());
        locationClient.addEventListener(new BaiduLocationV7_0.BackDataV7_0() {
            @Override
            public void backlocation(String locationdata, HashMap<String, String> map) {
                if (locationClient != null) {
                    System.out.println("locationdata::::::::" + locationdata);
                    if (locationClient != null) {
                        locationClient.stop();
                        locationClient = null;
                    }
                }
                String city = map.get("city");
                // Only a missing city stops here and leaves the placeholder text; an empty string
                // still goes on to the lookup.
                if (city == null) {
                    return;
                }
            
                List<OaAreasBean> oaAreasBeanList = sqLite.getOaAreas(
                        "SELECT * FROM OaAreas where areaName = ? ",
                        new String[]{city});
                // Without a row whose areaName equals the located city, only the button text is
                // set. The app-wide area id is set from the location without
                // any user action.
                if (oaAreasBeanList.isEmpty() || "-1".equals(oaAreasBeanList.get(0).getAreaId())) {
                    ((Button)view).setText(city);
                    return;
                }
                // If several rows share the city name, the first row returned is used.
                String areaId = oaAreasBeanList.get(0).getAreaId();
            
                ((Button)view).setText(city);
                mMyApplication.setAreaId(areaId);
            }
        });
        locationClient.star();
    
        ((Button)view).setTextColor(Color.WHITE);
        view.setPadding(0, 0, 0, 0);// 此处去掉button自带的活动区域的内边距，如果采用自适应缩放的话如果不去除conentSize，比如“段落1”
                                    // 控件默认是一个大于自己view实在宽度的contentSize，因此看起来控件总是跟siblingview粘在一起
        view.setBackground(null);
        // Text colour and size of 0 mean unset and keep the white, unscaled defaults set above.
        if (!attributeBean.isDefault()) {
            
            int tColor = attributeBean.getTextColor();
            if (tColor != 0) {
                ((Button)view).setTextColor(tColor);
            }
            float tSize = attributeBean.getTextSize();
            if (tSize != 0) {
                ((Button) view).setTextSize(SetAttributeUtils.sizeTransform(application8.screenWidth,
                        application8.screenHeight, tSize,
                        application8.densityDPI));
            }
            
            String gravityStr = attributeBean.getGravity();
            if (!TextUtils.isEmpty(gravityStr)) {
                
                int gravity = SetAttributeUtils.getInstance(context)
                        .analyseGravity(gravityStr);
                ((Button)view).setGravity(gravity);
            }
        }
        
        copViewLL.addView(view);
        // The listener is attached right away, so the button is clickable while location is still
        // pending.
        initListener(view);
        
        setView(copViewLL, this);
        return copViewLL;
    }
    
    /**
     * 设置点击事件--有target时执行target，否则弹窗选择地区。
     */
    @Override
    protected void initListener(View tempView) {
        // A non-empty target replaces the area dialog entirely.
        String target = dfBean.getTarget();
        if (!TextUtils.isEmpty(target)) {
            tempView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    
                    executeTarget(target, context, sdv);
                }
            });
        } else {
            // 给定义的选择城市的button设置点击事件
            tempView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // A new container is built on every click, so nothing from an earlier dialog
                    // is reused. The maps keyed by level are not cleared; addSpinners and the
                    // selection listeners overwrite their entries level by level.
                    alertDialogLL = new LinearLayout(context);
                    LayoutParams params2 = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    alertDialogLL.setLayoutParams(params2);
                    alertDialogLL.setGravity(Gravity.CENTER);// 父控件里的子控件显示位置默认是居中的
                    alertDialogLL.setBackgroundColor(Color.WHITE);
                    alertDialogLL.setOrientation(LinearLayout.VERTICAL);
                    
                    TextView tv = new TextView(context);
                    tv.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    tv.setText("请下选择您的地区");
                    tv.setGravity(Gravity.CENTER);// 字体居中
                    tv.setTextSize(SetAttributeUtils.sizeTransform(application8.screenWidth,
                            application8.screenHeight, 20,
                            application8.densityDPI));
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundColor(Color.WHITE);
                    
                    alertDialogLL.addView(tv);
                    
                    // 分隔线
                    View viewline = new View(context);
                    viewline.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT, 2));
                    viewline.setBackgroundColor(Color.GRAY);
                    alertDialogLL.addView(viewline);
                    
                    // This order fixes the layout: title, line, one spinner per level, then the
                    // button row at the bottom. alertDialog is assigned after the buttons exist;
                    // their listeners read the field only when clicked.
                    addSpinners();
                    addBottomButtons();
                    alertDialog = AlertDialogUtils.showCustomViewAlertDialog(context,
                            alertDialogLL);
                }
            });
        }
    }
    
    /**
     * 添加确认按钮和返回按钮
     */
    protected void addBottomButtons() {
        // 底部添加两个button
        LinearLayout bottomLL = new LinearLayout(context);
        bottomLL.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        bottomLL.setOrientation(LinearLayout.HORIZONTAL);
        // 定义两个按钮的params
        LayoutParams bottomButtonParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);// 平铺居满填充
        
        // A width of 0 with weight 1 on both buttons splits the row equally between them.
        Button confirmButton = new Button(context);
        Button backButton = new Button(context);
        confirmButton.setLayoutParams(bottomButtonParams);
        backButton.setLayoutParams(bottomButtonParams);
        confirmButton.setText("确认");
        backButton.setText("返回");
        
        bottomLL.addView(confirmButton);
        bottomLL.addView(backButton);
        
        alertDialogLL.addView(bottomLL);
        
        // 对这两个按钮就行事件响应.点击确认按钮获取数据存进去。
        confirmButton.setOnClickListener(new OnClickListener() {
            // Filled by buildAreaNames; it lives on this listener, which is created anew each time
            // the dialog is built.
            String areaNames = "";
            
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onClick(View v) {
                
                // Map中的数据排序
                List<Entry<Integer, String>> list = new ArrayList<Entry<Integer, String>>(
                        areaIdMap.entrySet());
                // areaIdMap is a HashMap with no key order, so its entries are sorted by level
                // index to make the last entry the deepest level.
                Collections.sort(list,
                        new Comparator<Map.Entry<Integer, String>>() {
                            
                            @Override
                            public int compare(Entry<Integer, String> o1,
                                    Entry<Integer, String> o2) {
                                // 升序排序
                                return o1.getKey()
                                        .compareTo(o2.getKey());
                            }
                        });
                
                // 将选中项的值为-1的移除。
                List<Entry<Integer, String>> removemapEntrys = new ArrayList<Entry<Integer, String>>();
                // Levels cleared by a change higher up hold "-1" and are dropped. Example: {0:"3",
                // 1:"17", 2:"-1"} leaves levels 0 and 1, so lastId is "17".
                for (Entry<Integer, String> mapeEntry : list) {
                    if (!TextUtils.isEmpty(mapeEntry.getValue())
                            && TextUtils.equals(mapeEntry.getValue(), "-1")) {
                        removemapEntrys.add(mapeEntry);
                    }
                }
                list.removeAll(removemapEntrys);
                
                // If the map is empty or every level is "-1", the area id resets to "0". Otherwise
                // it is set to the deepest selected id.
                if (!list.isEmpty()) {
                    String lastId = list.get(list.size() - 1).getValue();
                    mMyApplication.setAreaId(lastId);
                    buildAreaNames(lastId);
                    // 得到结果,存取到本地缓存
                    mMyApplication.putString("lastAreas", areaNames);
                    
                    // 给Button设定最后被选中的oabean的名字
                    List<OaAreasBean> oaAreasBeansDiedai = sqLite.getOaAreas(
                            "SELECT * FROM OaAreas where areaId = ? ",
                            new String[]{lastId});
                    if (!oaAreasBeansDiedai.isEmpty()) {
                        ((Button)view)
                                .setText(oaAreasBeansDiedai.get(0)
                                        .getAreaname());
                    } else {
                        ((Button)view).setText("选址异常");
                    }
                } else {
                    // 未选择地区
                    mMyApplication.setAreaId("0");
                }
                
                // The dialog closes on both branches, including when nothing was selected.
                AlertDialogUtils.dismissAlertDialog(alertDialog);
                
            }
            
            /**
             * 递归拼接地区名称
             */
            private String buildAreaNames(String lastId) {
                
                // Prepends this area's name and a comma, then recurses on fatherId until a root
                // (fatherId "0") is reached. Example: B (fatherId 5) under root A gives "B," and
                // then "A,B,". Callers read the areaNames field; the return value is not used.
                List<OaAreasBean> oaAreasBeansDiedai = sqLite.getOaAreas(
                        "SELECT * FROM OaAreas where areaId = ? ",
                        new String[]{lastId});
                String fatherId = oaAreasBeansDiedai.get(0).getFatherId();
                areaNames = oaAreasBeansDiedai.get(0).getAreaname() + ","
                        + areaNames;
                if (TextUtils.equals(fatherId, "0")) {
                    return areaNames;
                } else {
                    buildAreaNames(fatherId);
                    return areaNames;
                }
            }
        });
        
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AlertDialogUtils.dismissAlertDialog(alertDialog);
            }
        });
    }
    
    /**
     * 添加多个地区级联的spinner
     */
    protected void addSpinners() {
        // Groups by level, so there is one row and one spinner per distinct level. Index k in the
        // order the rows are returned keys every map below.
        List<OaAreasBean> allOabeans = sqLite.getOaAreasLevels(
                "select [level] as 'level',count(1) as 'number' from OAareas group  by [level]",
                null);
        
        // 按地区级数添加spinner
        for (int k = 0; k < allOabeans.size(); k++) {
            
            final Spinner aSpinner = new Spinner(context);
            // spinnerMap, dataListMap, arrayAdapterMap and oaAreasBeansMap share key k.
            // dataListMap(k) and oaAreasBeansMap(k) must keep the same order, because one spinner
            // position indexes both.
            spinnerMap.put(k, aSpinner);
            LayoutParams sParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            aSpinner.setLayoutParams(sParams);
            
            // 1、添加数据、添加适配器，给此Spinner做一些准备。调取方法将方法后移。
            final List<String> dataList = new ArrayList<String>();
            dataListMap.put(k, dataList);
            
            isSpinnerFirst = true;
            aSpinner.setMinimumHeight(45);
            aSpinner.setBackgroundResource(R.drawable.select);
            
            // The adapter comes from buildFirstList with this dataList; later code changes the
            // spinner's items by editing dataListMap entries and calling notifyDataSetChanged.
            final ArrayAdapter theAdapter = buildFirstList(dataList, R.layout.spinner_item2);
            
            arrayAdapterMap.put(k, theAdapter);
            arrayAdapterMap.get(k).setDropDownViewResource(
                    R.layout.myspinner_dropdown);
            // 为此Spinner指定选项适配器
            spinnerMap.get(k).setAdapter(theAdapter);
            
            // Final copy of k for the listener, which runs after the loop has moved on.
            final int index = k;
            spinnerMap.get(k).setOnItemSelectedListener(
                    new OnItemSelectedListener() {
                        
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            // position indexes the bean list stored for this level, which
                            // parallels the names in dataListMap(index).
                            OaAreasBean thebeanOabean = oaAreasBeansMap.get(index)
                                    .get(position);
                            // Children are matched on the next level number and on fatherId equal
                            // to this row's getAreaId(). The level must parse as an integer.
                            String Bid = thebeanOabean.getAreaId();
                            areaIdMap.put(index, thebeanOabean.getAreaId());
                            
                            int Blevel = Integer.parseInt(thebeanOabean.getLevel()) + 1;
                            
                            // The last level has no child spinner, so only its id is recorded.
                            if (index != (allOabeans.size() - 1)) {
                                
                                // 查询数据库获取地区数据
                                List<OaAreasBean> oabeansBbeans = sqLite.getOaAreas(
                                        "SELECT * FROM OaAreas where level = ? and fatherId = ? ",
                                        new String[]{String.valueOf(Blevel),
                                                Bid});
                                // 每次移除原来数据添加新数据
                                dataListMap.get(index + 1).clear();
                                // Every deeper level is reset to "-1" first, so confirm ignores
                                // stale picks below the level that changed.
                                for (int j = index + 1; j < allOabeans.size(); j++) {
                                    areaIdMap.put(j, "-1");
                                }
                                
                                // Each child overwrites the next level's id, so after the loop it
                                // holds the last child's id, matching the last-item selection made
                                // below.
                                for (OaAreasBean theBbean : oabeansBbeans) {
                                    dataListMap.get(index + 1).add(
                                            theBbean.getAreaname());
                                    // 更新areaidMap
                                    areaIdMap.put(index + 1,
                                            theBbean.getAreaId());
                                }
                                arrayAdapterMap.get(index + 1)
                                        .notifyDataSetChanged();
                                // 更新bean集合数据
                                oaAreasBeansMap.put(index + 1, oabeansBbeans);
                                
                                // 设置下一级spinner的选中项
                                int childPos = oaAreasBeansMap.get(index + 1).size() - 1;
                                // childPos is the last child, or -1 when there are none. Setting a
                                // Spinner to its current position does not call onItemSelected, so
                                // samePos records whether the cascade must be started by hand
                                // below.
                                boolean samePos = spinnerMap.get(index + 1).getSelectedItemPosition() == childPos;
                                spinnerMap.get(index + 1).setSelection(childPos);
                                
                                // The level after next is emptied and reset to 0 so old names do
                                // not stay visible; it is refilled when the next level's selection
                                // fires.
                                if ((index + 2) < allOabeans.size()) {
                                    // 将下下一级的地区列表数据移除掉
                                    dataListMap.get(index + 2).clear();
                                    
                                    // 通知下下级别的适配器spinner更新
                                    arrayAdapterMap.get(index + 2)
                                            .notifyDataSetChanged();
                                    
                                    spinnerMap.get(index + 2)
                                            .setSelection(0);
                                }
                                // Example: the next spinner already sits at position 2 and the new
                                // parent again has 3 children. setSelection(2) fires nothing, so
                                // the listener is called directly to refill the levels below.
                                if (samePos && childPos >= 0) {
                                    spinnerMap.get(index + 1).getOnItemSelectedListener().onItemSelected(spinnerMap.get(index + 1), null, childPos, childPos);
                                }
                                
                            }
                        }
                        
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
            
            // 2、添加该spinner到弹窗的龙类容器，并为控件添加相对应的参数。
            
            if (k == 0) {
                // 添加每个地区级联spinner中第一组数据
                List<OaAreasBean> oabeans = sqLite.getOaAreas(
                        "SELECT * FROM OaAreas where level = ? ",
                        new String[]{allOabeans.get(0).getLevel()});
                // Only the first level is loaded here; deeper levels start empty and are filled
                // through the selection cascade.
                oaAreasBeansMap.put(k, oabeans);
                for (OaAreasBean thebeanOabean : oabeans) {
                    dataListMap.get(0).add(thebeanOabean.getAreaname());
                    
                }
                arrayAdapterMap.get(0).notifyDataSetChanged();
                
                // Selecting the last first-level item starts the cascade through onItemSelected.
                // With no first-level rows this is -1.
                spinnerMap.get(0).setSelection(
                        dataListMap.get(0).size() - 1);
                
            }
            alertDialogLL.addView(aSpinner);
        }
        
    }
    
}
