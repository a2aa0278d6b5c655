/*
 * Shows a searchable, filterable list of doctors fetched from a server, with four drop-down panels
 * above it: departments, a two-level area picker read from a local SQLite areas database, sort
 * orders, and price and title-level toggles. Each filter handler stores its choice in a field and
 * calls applyFilters, which turns all current choices into one condition string and calls
 * getDoctorData to reload page one. loadMoreDoctors appends later pages to the same doctors list
 * that DoctorAdapter renders. The four panel-open flags make sure only one panel shows at a time.
 * Price and level taps change only tentative flags, which are copied into the applied flags when
 * the confirm button is pressed.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.WaterView.SwipeRefreshView;
import com.jalroLia.classifyBean;
import com.rennonia.base.bean.DoctorBean;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.CircleImageView;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * Fields below hold view handles and three kinds of state: which filter panel is open, the
 * tentative and applied filter choices, and the paging counters for the doctor list.
 */
public class Cus_Select_Medical extends ParentForm {
    private View rootView;
    private LinearLayout topBar,selectBar,contentPanel;
    private SwipeRefreshView refreshView;
    private RelativeLayout emptyTips,priceLayout1,priceLayout2,priceLayout3,priceLayout4,levelLayout1,levelLayout2,levelLayout3,levelLayout4;
    private TextView priceText1,priceText2,priceText3,priceText4,levelText1,levelText2,levelText3,levelText4;
    private ListView officeList,srcList,doctorList,mainAreaList,homeAreaList;
    private RelativeLayout finishLayout,returnLayout,officeFilterLayout,areaFilterLayout,srcFilterLayout,sortFilterLayout;
    private EditText searchEdit;private ImageView backButton,searchButton;
    private TextView officeText,areaText,srcText,sortText;
    private ImageView officeArrow,areaArrow,srcArrow,sortArrow;
    private LinearLayout officePanel,areaPanel,srcPanel,sortPanel;
    /**
     * Each open flag is 0 or 1. A tab opens its panel only when the other three flags are 0, so at
     * most one of them is 1 at a time.
     */
    private int officePanelOpen=0;
    private int areaPanelOpen=0;
    private int srcPanelOpen=0;
    private int sortPanelOpen=0;
    /**
     * The adapter reads this list directly. getDoctorData replaces its contents and
     * loadMoreDoctors appends to it, so the list instance must stay the same for
     * notifyDataSetChanged to show new rows.
     */
    private List<DoctorBean> doctors = new ArrayList<DoctorBean>();
    /**
     * startIndex is the 1-based row number of the first row requested. pageNo is the next page to
     * fetch, and it starts at 2 because getDoctorData always loads page one itself. pageSize is
     * the number of rows per request.
     */
    private int startIndex = 1;
    private int pageNo = 2;
    private int pageSize = 10;
    private DoctorAdapter doctorAdapter;
    /**
     * Index 0 is the local "all departments" entry added by initOfficeList, and the server rows
     * follow it, so list positions match the rows shown.
     */
    private List<classifyBean> officeItems = new ArrayList<classifyBean>();
    private officeAdapter officeFilterAdapter;
    /**
     * An empty string means no department condition. It is seeded from the cache and later set by
     * the department list.
     */
    private String officeId = "";
    /**
     * Holds the three sort entries. An entry's position is stored directly in sortMode.
     */
    private List<classifyBean> srcItems = new ArrayList<classifyBean>();
    private officeAdapter srcAdapter;
    /**
     * mainAreas holds the level-1 areas with a synthetic "all areas" entry at index 0. homeAreas
     * holds the level-2 children of the last level-1 area tapped.
     */
    private List<OaAreasBean> mainAreas = new ArrayList<OaAreasBean>();
    private List<OaAreasBean> homeAreas = new ArrayList<OaAreasBean>();
    private MainAreaAdapter mainAreaAdapter;
    private HomeAreaAdapter homeAreaAdapter;
    /**
     * An empty string means no area condition. Only a second-level pick sets it, and the "all
     * areas" entry clears it.
     */
    private String selectedAreaId="";
    /**
     * The priceSel and levelSel flags (0 or 1) follow the cell taps. The applied flags are what
     * applyFilters reads, and they change only on confirm. So toggles made without pressing
     * confirm never affect the query, and reset clears only the tentative ones.
     */
    private int priceSel1=0,priceSel2=0,priceSel3=0,priceSel4=0,levelSel1=0,levelSel2=0,levelSel3=0,levelSel4=0,appliedPrice1=0,appliedPrice2=0,appliedPrice3=0,appliedPrice4=0,appliedLevel1=0,appliedLevel2=0,appliedLevel3=0,appliedLevel4=0;
    /**
     * whereClause is the condition text sent with every doctor request and is rebuilt from scratch
     * by applyFilters. keyword is the current search text.
     */
    private String whereClause = "",keyword = "";
    /**
     * 0 means no ordering, 1 orders by visitCount and 2 by praiseLevel, matching the three sort
     * entries in list order.
     */
    private int sortMode=0;
    private TargetManager targetManager;
    @Override
    protected void setForm() {
        initViews();
        matrix.addView(rootView);
    }
    private void initViews() {
        targetManager=new TargetManager();
        //rootView 界面配置文件
        rootView= LayoutInflaterUtils.actView(context, R.layout.medical_selectview);
        backButton = (ImageView) rootView.findViewById(R.id.backImg);
        searchEdit = (EditText) rootView.findViewById(R.id.edt_select);
        searchButton = (ImageView) rootView.findViewById(R.id.selectImg);
        officeFilterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select1);
        areaFilterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select2);
        srcFilterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select3);
        sortFilterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select4);
        officeText = (TextView) rootView.findViewById(R.id.select_office);
        officeArrow = (ImageView) rootView.findViewById(R.id.iv_select_office);
        areaText = (TextView) rootView.findViewById(R.id.select_area);
        areaArrow = (ImageView) rootView.findViewById(R.id.iv_select_area);
        srcText = (TextView) rootView.findViewById(R.id.select_src);
        srcArrow = (ImageView) rootView.findViewById(R.id.iv_select_src);
        sortText = (TextView) rootView.findViewById(R.id.select_ss);
        sortArrow = (ImageView) rootView.findViewById(R.id.iv_select_ss);
        officePanel = (LinearLayout) rootView.findViewById(R.id.selectView1);
        areaPanel = (LinearLayout) rootView.findViewById(R.id.selectView2);
        srcPanel = (LinearLayout) rootView.findViewById(R.id.selectView3);
        sortPanel = (LinearLayout) rootView.findViewById(R.id.selectView4);
        topBar = (LinearLayout) rootView.findViewById(R.id.rl_topbar);
        selectBar = (LinearLayout) rootView.findViewById(R.id.ll_selectbar);
        doctorList = (ListView) rootView.findViewById(R.id.lv);
        emptyTips = (RelativeLayout) rootView.findViewById(R.id.rl_tips);
        refreshView = (SwipeRefreshView) rootView.findViewById(R.id.srl);
        contentPanel = (LinearLayout) rootView.findViewById(R.id.myview);


        officeList = (ListView) rootView.findViewById(R.id.lv_office);
        srcList = (ListView) rootView.findViewById(R.id.lv_src);
        mainAreaList = (ListView) rootView.findViewById(R.id.lv_main_area);
        homeAreaList = (ListView) rootView.findViewById(R.id.lv_home_area);

        priceLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_price1);
        priceLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_price2);
        priceLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_price3);
        priceLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_price4);
        priceText1 = (TextView) rootView.findViewById(R.id.tv_price1);
        priceText2 = (TextView) rootView.findViewById(R.id.tv_price2);
        priceText3 = (TextView) rootView.findViewById(R.id.tv_price3);
        priceText4 = (TextView) rootView.findViewById(R.id.tv_price4);
        levelLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_level1);
        levelLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_level2);
        levelLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_level3);
        levelLayout4 = (RelativeLayout) rootView.findViewById(R.id.rl_level4);
        levelText1 = (TextView) rootView.findViewById(R.id.tv_level1);
        levelText2 = (TextView) rootView.findViewById(R.id.tv_level2);
        levelText3 = (TextView) rootView.findViewById(R.id.tv_level3);
        levelText4 = (TextView) rootView.findViewById(R.id.tv_level4);
        returnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_return);
        finishLayout = (RelativeLayout) rootView.findViewById(R.id.rl_finish);
        // Reads the department id and search text left in MyApp.cacheValue, then blanks both
        // entries so they apply to only one opening of this screen.
        officeId = MyApp.cacheValue.get("officeid");
        MyApp.cacheValue.put("officeid","");
        keyword = MyApp.cacheValue.get("edt");
        MyApp.cacheValue.put("edt","");
        if(!TextUtils.isEmpty(keyword)){
            // Puts the cached keyword into the search box so the text shown matches the condition
            // that applyFilters will use.
            searchEdit.setText(keyword);
        }
        //确认
        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is the only place the tentative price and level toggles become applied.
                // After copying them, applyFilters reloads page one with the new conditions.
                appliedPrice1=priceSel1;
                appliedPrice2=priceSel2;
                appliedPrice3=priceSel3;
                appliedPrice4=priceSel4;
                appliedLevel1=levelSel1;
                appliedLevel2=levelSel2;
                appliedLevel3=levelSel3;
                appliedLevel4=levelSel4;
                applyFilters();
                closeFilterPanels();

            }
        });
        //重置
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the tentative toggles and their colours. The applied flags, and so
                // the current list, stay unchanged until confirm is pressed.
                resetPriceAndLevelFilters();
            }
        });
        //医师职级4
        levelLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag between 0 and 1. On shows a green cell with a white
                // label, and off shows both in gray. Level cell N becomes the condition
                // m.professionalNsme=N, the same codes DoctorAdapter turns into title labels.
                if(levelSel4==0){
                    levelLayout4.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    levelText4.setBackgroundColor(context.getResources().getColor(R.color.white));
                    levelSel4=1;
                }else{
                    levelLayout4.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelText4.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelSel4=0;
                }
            }
        });
        //医师职级3
        levelLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as level 4; once confirmed, levelSel3 adds the alternative
                // m.professionalNsme=3.
                if(levelSel3==0){
                    levelLayout3.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    levelText3.setBackgroundColor(context.getResources().getColor(R.color.white));
                    levelSel3=1;
                }else{
                    levelLayout3.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelText3.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelSel3=0;
                }
            }
        });
        //医师职级2
        levelLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle; once confirmed, levelSel2 adds the alternative
                // m.professionalNsme=2.
                if(levelSel2==0){
                    levelLayout2.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    levelText2.setBackgroundColor(context.getResources().getColor(R.color.white));
                    levelSel2=1;
                }else{
                    levelLayout2.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelText2.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelSel2=0;
                }
            }
        });
        //医师职级1
        levelLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle; once confirmed, levelSel1 adds the alternative
                // m.professionalNsme=1.
                if(levelSel1==0){
                    levelLayout1.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    levelText1.setBackgroundColor(context.getResources().getColor(R.color.white));
                    levelSel1=1;
                }else{
                    levelLayout1.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelText1.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    levelSel1=0;
                }
            }
        });
        //医师费价格4
        priceLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern for fees. Once confirmed, price cell 4 adds the range
                // registrationFee>50.
                if(priceSel4==0){
                    priceLayout4.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    priceText4.setBackgroundColor(context.getResources().getColor(R.color.white));
                    priceSel4=1;
                }else{
                    priceLayout4.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceText4.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceSel4=0;
                }
            }
        });
        //医师费价格3
        priceLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once confirmed, price cell 3 adds the range 30 < registrationFee <= 50.
                if(priceSel3==0){
                    priceLayout3.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    priceText3.setBackgroundColor(context.getResources().getColor(R.color.white));
                    priceSel3=1;
                }else{
                    priceLayout3.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceText3.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceSel3=0;
                }
            }
        });
        //医师费价格2
        priceLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once confirmed, price cell 2 adds the range 10 < registrationFee <= 30.
                if(priceSel2==0){
                    priceLayout2.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    priceText2.setBackgroundColor(context.getResources().getColor(R.color.white));
                    priceSel2=1;
                }else{
                    priceLayout2.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceText2.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceSel2=0;
                }
            }
        });
        //医师价格1
        priceLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once confirmed, price cell 1 adds the range 0 < registrationFee <= 10, so a fee
                // of exactly 0 falls in none of the four ranges.
                if(priceSel1==0){
                    priceLayout1.setBackgroundColor(context.getResources().getColor(R.color.theme_medical_green));
                    priceText1.setBackgroundColor(context.getResources().getColor(R.color.white));
                    priceSel1=1;
                }else{
                    priceLayout1.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceText1.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    priceSel1=0;
                }
            }
        });
        //area二级
        homeAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes homeAreas, the same list the current second-level adapter
                // was built from. Picking a child sets the area label, closes the panels and
                // reloads with that area id.
                areaText.setText(homeAreas.get(position).getAreaname());
                closeFilterPanels();
                selectedAreaId = homeAreas.get(position).getAreaId();
                applyFilters();

            }
        });
        //area第一级
        mainAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every check before setting the tapped one, so exactly one first-level row
                // shows the white highlight.
                for (int i=0;i<mainAreas.size();i++){
                    mainAreas.get(i).setCheck(false);
                }
                mainAreas.get(position).setCheck(true);
                mainAreaAdapter.notifyDataSetChanged();
                // Position 0 is the synthetic "all areas" entry, so it clears the area condition
                // and reloads at once. Any other position only fills the second-level list, and
                // the doctor list changes only after a child is picked there.
                if(position==0){
                    areaText.setText("全部地区");
                    selectedAreaId="";
                    closeFilterPanels();
                    applyFilters();
                }else{
                    // Asks SQLite for rows at level 2 whose fatherId is the tapped area's id. This
                    // uses the sqLite field that initAreaList assigned.
                    homeAreas= sqLite.getOaAreas("SELECT * FROM OaAreas where level = ? and fatherId = ? ",new String[]{"2",mainAreas.get(position).getAreaId()});
                    // Drops the last row of the query result before it is shown.
                    homeAreas.remove(homeAreas.size()-1);
                    // homeAreas now refers to a new list, so a new adapter is built; an old
                    // adapter would still point at the previous list.
                    homeAreaAdapter = new HomeAreaAdapter(homeAreas);
                    homeAreaList.setAdapter(homeAreaAdapter);
                }
            }
        });
        //srcList回调
        srcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice highlight, the same pattern as the department list.
                for (int i=0;i<srcItems.size();i++){
                    srcItems.get(i).setCheck(false);
                }
                srcItems.get(position).setCheck(true);
                srcText.setText(srcItems.get(position).getClassifyTitle());
                closeFilterPanels();
                srcAdapter.notifyDataSetChanged();
                // The position becomes sortMode directly. For example, tapping the second entry
                // gives 1, which makes applyFilters append an order by visitCount desc.
                sortMode=position;
                applyFilters();
            }
        });
        //科室列表回调
       officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Clears all checks and checks the tapped row, so only one department is shown in
               // green.
               for (int i=0;i<officeItems.size();i++){
                   officeItems.get(i).setCheck(false);
               }
               officeItems.get(position).setCheck(true);
               officeText.setText(officeItems.get(position).getClassifyTitle());
               closeFilterPanels();
               officeId=officeItems.get(position).getClassifyID();
               officeFilterAdapter.notifyDataSetChanged();
               // The "all departments" row carries the id "0", which would otherwise become
               // m.officeID=0. Clearing the id drops the department condition.
               if(position==0){
                   officeId="";
               }
               applyFilters();
           }
       });
        // The department and sort lists take half the screen height. The two area lists sit side
        // by side, each half the screen wide and half the screen high.
        RelativeLayout.LayoutParams RLPo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.screenHeight/2);
        officeList.setLayoutParams(RLPo);
        srcList.setLayoutParams(RLPo);
        LinearLayout.LayoutParams RLPl = new LinearLayout.LayoutParams(MyApplication.screenWidth/2, MyApplication.screenHeight/2);
        mainAreaList.setLayoutParams(RLPl);
        homeAreaList.setLayoutParams(RLPl);
        doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Builds one transferParams string for the detail screen. It has sections
                // separated by "[^]", each shaped as form:condition with the tapped doctor's id
                // filled in. TargetManager.judge then receives it with the goto target.
                Map para = new HashedMap();
                para.put("transferParams", "globalVariable:doctorid=" + doctors.get(position).getId() +
                        "[^]Medical_dordetail25:d.Id=" + doctors.get(position).getId() +
                        "[^]Medical_dordetail1:m.id=" + doctors.get(position).getId() +
                        "[^]Medical_dordetail3:m.id=" + doctors.get(position).getId() +
                        "[^]Medical_dordetail4:m.doctorID=" + doctors.get(position).getId()+
                        "[^]Medical_dordetail5:m.id=" + doctors.get(position).getId() +
                        "[^]Medical_dordetail6:"+
                        "[^]Medical_dordetail7:m.topicID =" + doctors.get(position).getId() +
                        "[^]Medical_dordetail23:m.doctorID=" + doctors.get(position).getId());
                new TargetManager().judge(context, "goto:Medical_dordetailall,copForm", para, null);
            }
        });
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);

        refreshView.setColorSchemeResources(
                R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);

        // The item count is set to 10, the same value as pageSize.
        refreshView.setItemCount(10);
        refreshView.measure(0, 0);
        // Pull-to-refresh reloads page one with the current conditions. The spinner is stopped by
        // a 3-second timer, not by the response.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDoctorData();
                scheduleStopRefresh();
            }
        });
        // Load-more waits 3 seconds through scheduleLoadMore before requesting the next page.
        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                scheduleLoadMore();
            }
        });
        LinearLayout.LayoutParams RLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.topBarHeight);
        topBar.setLayoutParams(RLP);
        // Runs after layout, so selectBar.getHeight() returns its measured height; before layout
        // it would be 0. The panels and content fill what remains. For example, 1920 - 150 - 120 =
        // 1650 pixels high.
        selectBar.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        MyApplication.screenHeight-MyApplication.topBarHeight-selectBar.getHeight());
                officePanel.setLayoutParams(RLP);
                areaPanel.setLayoutParams(RLP);
                srcPanel.setLayoutParams(RLP);
                sortPanel.setLayoutParams(RLP);
                contentPanel.setLayoutParams(RLP);
            }
        });
        //返回回调
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                MyApp.DeleteActivity.remove(MyApp.DeleteActivity.size()-1);
            }
        });
        //搜索栏回调
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the box text as it is. An empty box clears the keyword condition, so the
                // reload shows all doctors matching the other filters.
                keyword= searchEdit.getText().toString();
                closeFilterPanels();
                applyFilters();
            }
        });
        //科室按钮回调
        officeFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If another panel is open, the first tap on this tab only closes it, and a second
                // tap opens this one. If this panel is already open, the tap closes it.
                if(officePanelOpen==0){
                    if(areaPanelOpen!=0||srcPanelOpen!=0||sortPanelOpen!=0){
                        closeFilterPanels();
                    }else{
                        officeText.setTextColor(context.getResources().getColor(R.color.theme_medical_green));
                        officeArrow.setBackgroundResource(R.drawable.medical_up);
                        officePanel.setVisibility(View.VISIBLE);
                        officePanelOpen=1;
                    }
                }else{
                    closeFilterPanels();
                }
            }
        });
        //地区按钮回调
        areaFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same open and close logic as the department tab, for the area panel.
                if(areaPanelOpen==0){
                    if(officePanelOpen!=0||srcPanelOpen!=0||sortPanelOpen!=0){
                        closeFilterPanels();
                    }else{
                        areaText.setTextColor(context.getResources().getColor(R.color.theme_medical_green));
                        areaArrow.setBackgroundResource(R.drawable.medical_up);
                        areaPanel.setVisibility(View.VISIBLE);
                        areaPanelOpen=1;
                    }
                }else{
                    closeFilterPanels();
                }
            }
        });
        //排序按钮回调
        srcFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic for srcPanel, whose list sets sortMode.
                if(srcPanelOpen==0){
                    if(areaPanelOpen!=0||officePanelOpen!=0||sortPanelOpen!=0){
                        closeFilterPanels();
                    }else{
                        srcText.setTextColor(context.getResources().getColor(R.color.theme_medical_green));
                        srcArrow.setBackgroundResource(R.drawable.medical_up);
                        srcPanel.setVisibility(View.VISIBLE);
                        srcPanelOpen=1;
                    }
                }else{
                    closeFilterPanels();
                }
            }
        });
        //筛选按钮回调
        sortFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic for sortPanel.
                if(sortPanelOpen==0){
                    if(officePanelOpen!=0||srcPanelOpen!=0||areaPanelOpen!=0){
                        closeFilterPanels();
                    }else{
                        sortText.setTextColor(context.getResources().getColor(R.color.theme_medical_green));
                        sortArrow.setBackgroundResource(R.drawable.medical_up);
                        sortPanel.setVisibility(View.VISIBLE);
                        sortPanelOpen=1;
                    }
                }else{
                    closeFilterPanels();
                }

            }
        });
        //edittext焦点回调
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Closes any open panel once the search box takes focus.
                if(hasFocus){
                    closeFilterPanels();
                }
            }
        });
        //点击空白关闭筛选区域
        officePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPanels();
            }
        });
        areaPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPanels();
            }
        });
        srcPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPanels();
            }
        });
        sortPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPanels();
            }
        });
        // Startup order: applyFilters builds conditions from the cached department id and keyword
        // and requests page one. The three init calls then fill the department, sort and area
        // lists.
        applyFilters();
        getDoctorData();
        initOfficeList();
        initSortOrderList();
        initAreaList();
    }
    private void applyFilters() {
        // Each part is added only when set, joined with " and ", so no part leaves a dangling
        // connector. For example, department 5, area 12, price cells 1 and 3 and level 2 give:
        // m.officeID=5 and m.areaID=12 and ((fee range 1) or (fee range 3)) and
        // ((m.professionalNsme=2)).
        whereClause="";
        if(!TextUtils.isEmpty(officeId)){
            whereClause="m.officeID="+officeId;
        }
        if(!TextUtils.isEmpty(selectedAreaId)){
            if(!TextUtils.isEmpty(whereClause)){
                whereClause+=" and m.areaID="+selectedAreaId;
            }else{
                whereClause="m.areaID="+selectedAreaId;
            }
        }
        if(!TextUtils.isEmpty(keyword)){
            // 转义单引号，避免搜索词破坏SQL条件
            String escapedKeyword=keyword.replace("'","''");
            if(!TextUtils.isEmpty(whereClause)){
                // The keyword is matched as a substring against ten columns prefixed m., plus
                // o.Name, h.address and h.Name. The alternatives are ORed and wrapped in
                // parentheses so they combine as one unit with the ANDed conditions before them.
                whereClause+=" and (m.Name like '%"+escapedKeyword+"%' or m.intro like '%"+escapedKeyword+"%' or m.speciality1 like '%"+escapedKeyword+"%' or m.speciality2 like '%"+escapedKeyword+"%' or m.speciality3 like '%"+escapedKeyword+"%'  or m.sendword like '%"+escapedKeyword+"%' or m.backdrop like '%"+escapedKeyword+"%' or m.city like '%"+escapedKeyword+"%' or m.area like '%"+escapedKeyword+"%' or m.registrationFee like '%"+escapedKeyword+"%' or o.Name like '%"+escapedKeyword+"%' or h.address like '%"+escapedKeyword+"%' or h.Name like '%"+escapedKeyword+"%')";
            }else{
                whereClause="(m.Name like '%"+escapedKeyword+"%' or m.intro like '%"+escapedKeyword+"%' or m.speciality1 like '%"+escapedKeyword+"%' or m.speciality2 like '%"+escapedKeyword+"%' or m.speciality3 like '%"+escapedKeyword+"%'  or m.sendword like '%"+escapedKeyword+"%' or m.backdrop like '%"+escapedKeyword+"%' or m.city like '%"+escapedKeyword+"%' or m.area like '%"+escapedKeyword+"%' or m.registrationFee like '%"+escapedKeyword+"%' or o.Name like '%"+escapedKeyword+"%' or h.address like '%"+escapedKeyword+"%' or h.Name like '%"+escapedKeyword+"%')";
            }
        }
        // Price ranges are ORed together, since a doctor can match any chosen range. The ranges
        // are adjacent and do not overlap.
        String fee="";
        if(appliedPrice1==1){
            fee="(m.registrationFee>0 and m.registrationFee<=10)";
        }
        if(appliedPrice2==1){
            if(!TextUtils.isEmpty(fee)){
                fee+=" or (m.registrationFee>10 and m.registrationFee<=30)";
            }else{
                fee="(m.registrationFee>10 and m.registrationFee<=30)";
            }
        }
        if(appliedPrice3==1){
            if(!TextUtils.isEmpty(fee)){
                fee+=" or (m.registrationFee>30 and m.registrationFee<=50)";
            }else{
                fee="(m.registrationFee>30 and m.registrationFee<=50)";
            }
        }
        if(appliedPrice4==1){
            if(!TextUtils.isEmpty(fee)){
                fee+=" or (m.registrationFee>50)";
            }else{
                fee="(m.registrationFee>50)";
            }
        }
        if(!TextUtils.isEmpty(fee)){
            // The outer parentheses keep the ORs from binding with the surrounding ANDs. Without
            // them, "a and b or c" would match c regardless of a.
            fee="("+fee+")";
            if(!TextUtils.isEmpty(whereClause)){
                whereClause+=" and "+fee;
            }else{
                whereClause=fee;
            }
        }
        // Levels follow the same OR-then-wrap scheme as prices, so choosing levels 1 and 4 gives
        // ((m.professionalNsme=1) or (m.professionalNsme=4)).
        String level="";
        if(appliedLevel1==1){
            level="(m.professionalNsme=1)";
        }
        if(appliedLevel2==1){
            if(!TextUtils.isEmpty(level)){
                level+=" or (m.professionalNsme=2)";
            }else{
                level="(m.professionalNsme=2)";
            }
        }
        if(appliedLevel3==1){
            if(!TextUtils.isEmpty(level)){
                level+=" or (m.professionalNsme=3)";
            }else{
                level="(m.professionalNsme=3)";
            }
        }
        if(appliedLevel4==1){
            if(!TextUtils.isEmpty(level)){
                level+=" or (m.professionalNsme=4)";
            }else{
                level="(m.professionalNsme=4)";
            }
        }
        if(!TextUtils.isEmpty(level)){
            level="("+level+")";
            if(!TextUtils.isEmpty(whereClause)){
                whereClause+=" and "+level;
            }else{
                whereClause=level;
            }
        }
        // The ordering is appended after all conditions, so it always comes last. With no
        // conditions, the text holds only the order clause.
        if(sortMode==1){
            whereClause+=" order by m.visitCount desc";
        }
        if(sortMode==2){
            whereClause+=" order by m.praiseLevel desc";
        }
        // Every filter change ends here, reloading from page one and resetting the paging
        // counters.
        getDoctorData();
    }
    /**
     * Puts all eight cells back to gray and their tentative flags to 0. The applied flags are not
     * touched.
     */
    private void resetPriceAndLevelFilters() {
        levelLayout4.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelText4.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelSel4=0;
        levelLayout3.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelText3.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelSel3=0;
        levelLayout2.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelText2.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelSel2=0;
        levelLayout1.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelText1.setBackgroundColor(context.getResources().getColor(R.color.gray));
        levelSel1=0;
        priceLayout4.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceText4.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceSel4=0;
        priceLayout3.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceText3.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceSel3=0;
        priceLayout2.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceText2.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceSel2=0;
        priceLayout1.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceText1.setBackgroundColor(context.getResources().getColor(R.color.gray));
        priceSel1=0;
    }
    private void initAreaList() {
        // Assigns the sqLite field that the first-level area click later uses for its child query,
        // so this must run before any area row can be tapped.
        sqLite = new SQLite(context, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
        mainAreas= sqLite.getOaAreas("SELECT * FROM OaAreas where level = ? ",new String[]{"1"});
        // The synthetic entry gets id "0" and starts checked. The click handler treats it by
        // position 0, not by its id.
        OaAreasBean bean = new OaAreasBean();
        bean.setAreaname("全部地区");
        bean.setAreaId("0");
        bean.setCheck(true);
        mainAreas.add(0,bean);
        mainAreaAdapter = new MainAreaAdapter(mainAreas);
        mainAreaList.setAdapter(mainAreaAdapter);
    }
    private void initSortOrderList() {
        // The order of these entries is the sortMode numbering: 0 for the combined sort, 1 for
        // consult count, 2 for positive ratings.
        classifyBean classify2 = new classifyBean();
        classify2.setClassifyTitle("综合排序");
        srcItems.add(classify2);
        classifyBean classify3 = new classifyBean();
        classify3.setClassifyTitle("咨询人数");
        srcItems.add(classify3);
        classifyBean classify4 = new classifyBean();
        classify4.setClassifyTitle("好评数");
        srcItems.add(classify4);
        // Reuses the department adapter class, since sort rows also need only a title and a check
        // state.
        srcAdapter = new officeAdapter(srcItems);
        srcList.setAdapter(srcAdapter);
    }
    private void closeFilterPanels() {
        // Resets all four tabs to black text, a down arrow, a hidden panel and a 0 flag. Repeated
        // calls leave the same state.
        officeText.setTextColor(context.getResources().getColor(R.color.black));
        officeArrow.setBackgroundResource(R.drawable.medical_down);
        officePanel.setVisibility(View.GONE);
        officePanelOpen=0;
        areaText.setTextColor(context.getResources().getColor(R.color.black));
        areaArrow.setBackgroundResource(R.drawable.medical_down);
        areaPanel.setVisibility(View.GONE);
        areaPanelOpen=0;
        srcText.setTextColor(context.getResources().getColor(R.color.black));
        srcArrow.setBackgroundResource(R.drawable.medical_down);
        srcPanel.setVisibility(View.GONE);
        srcPanelOpen=0;
        sortText.setTextColor(context.getResources().getColor(R.color.black));
        sortArrow.setBackgroundResource(R.drawable.medical_down);
        sortPanel.setVisibility(View.GONE);
        sortPanelOpen=0;
    }
    public void getDoctorData(){
        // Resets paging so a later load-more asks for page 2. The request itself always starts at
        // row 1.
        startIndex=1;
        pageNo=2;
        DownloadFromServerThird downServer = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValue, String formInfo) {
                // The callback handles only the response tagged Medical_getDoctorData.
                if (formInfo.equals("Medical_getDoctorData")) {
                    if (datafieldsValue != null && datafieldsValue.size() > 0) {
                        // Replaces the old contents of the list, then builds a new adapter over
                        // it.
                        if (doctors.size() > 0) {
                            doctors.clear();
                        }
                        for (int i = 0; i < datafieldsValue.size(); i++) {
                            //new DoctorBean对象
                            DoctorBean doctorBean=new DoctorBean();
                            // 医生头像
                            String headImg = datafieldsValue.get(i).GetFieldValue("headImg");
                            // 医生名字
                            String name = datafieldsValue.get(i).GetFieldValue("Name");
                            // 科室
                            String officeName = datafieldsValue.get(i).GetFieldValue("officeID");
                            // 职称
                            String professionalName = datafieldsValue.get(i).GetFieldValue("professionalNsme");
                            //医生医院
                            String hospitalName = datafieldsValue.get(i).GetFieldValue("hospitalID");
                            //Id
                            String id = datafieldsValue.get(i).GetFieldValue("Id");
                            // 简介
                            String intro = datafieldsValue.get(i).GetFieldValue("intro");
                            //费用
                            String price = datafieldsValue.get(i).GetFieldValue("price");
                            //是否推荐
                            String is_recommend = datafieldsValue.get(i).GetFieldValue("is_recommend");
                            //set数据
                            doctorBean.setId(id);
                            doctorBean.setHeadImg(headImg);
                            doctorBean.setName(name);
                            doctorBean.setOfficeName(officeName);
                            doctorBean.setProfessionalNsme(professionalName);
                            doctorBean.setHospitalName(hospitalName);
                            doctorBean.setIntro(intro);
                            doctorBean.setPrice(price);
                            doctorBean.setIs_recommend(is_recommend);
                            //add to list
                            doctors.add(doctorBean);
                        }
                        doctorAdapter = new DoctorAdapter(context,doctors);
                        doctorList.setAdapter(doctorAdapter);

                        if (doctors.size() == 0) {
                            emptyTips.setVisibility(View.VISIBLE);
                            refreshView.setVisibility(View.GONE);
                        } else {
                            emptyTips.setVisibility(View.GONE);
                            refreshView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An empty or null result clears the list and refreshes any existing
                        // adapter, so stale doctors disappear behind the empty tip.
                        doctors.clear();
                        if (doctorAdapter != null) {
                            doctorAdapter.notifyDataSetChanged();
                        }

                        emptyTips.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Sends whereClause with start row "1" and pageSize rows, tagged so the callback can
        // recognise its response.
        downServer.downloadStart("Medical_getDoctorData",whereClause, "", "1", String.valueOf(pageSize), "", "Medical_getDoctorData");
    }
    private void loadMoreDoctors() {
        // Converts the next page number into a first row. For example, pageNo 2 with pageSize 10
        // gives (2 - 1) * 10 + 1 = 11.
        startIndex = (pageNo - 1) * pageSize + 1;
        DownloadFromServerThird downServer = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValue, String formInfo) {
                if (formInfo.equals("Medical_getDoctorData")) {
                    if (datafieldsValue != null && datafieldsValue.size() > 0) {

                        // pageNo advances only when rows arrive, so a page that comes back empty
                        // is asked for again on the next load-more.
                        pageNo++;
                        for (int i = 0; i < datafieldsValue.size(); i++) {
                            //new DoctorBean对象
                            DoctorBean doctorBean=new DoctorBean();
                            // 医生头像
                            String headImg = datafieldsValue.get(i).GetFieldValue("headImg");
                            // 医生名字
                            String name = datafieldsValue.get(i).GetFieldValue("Name");
                            // 科室
                            String officeName = datafieldsValue.get(i).GetFieldValue("officeID");
                            // 职称
                            String professionalName = datafieldsValue.get(i).GetFieldValue("professionalNsme");
                            //医生医院
                            String hospitalName = datafieldsValue.get(i).GetFieldValue("hospitalID");
                            //Id
                            String id = datafieldsValue.get(i).GetFieldValue("Id");
                            // 简介
                            String intro = datafieldsValue.get(i).GetFieldValue("intro");
                            //费用
                            String price = datafieldsValue.get(i).GetFieldValue("price");
                            //是否推荐
                            String is_recommend = datafieldsValue.get(i).GetFieldValue("is_recommend");
                            //set数据
                            doctorBean.setId(id);
                            doctorBean.setHeadImg(headImg);
                            doctorBean.setName(name);
                            doctorBean.setOfficeName(officeName);
                            doctorBean.setProfessionalNsme(professionalName);
                            doctorBean.setHospitalName(hospitalName);
                            doctorBean.setIntro(intro);
                            doctorBean.setPrice(price);
                            doctorBean.setIs_recommend(is_recommend);
                            //add to list
                            doctors.add(doctorBean);
                        }
                        // Clears the loading state and refreshes the adapter, which already holds
                        // the doctors list now containing the appended rows.
                        refreshView.setLoading(false);
                        doctorAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
                        refreshView.setLoading(false);
                    }
                }
            }
        });
        // Fetches only when the list holds exactly pageNo - 1 full pages. For example, 10 rows and
        // startIndex 11 match, so the request is sent. If page one returned 7 rows, 7 + 1 is not
        // 11, so a short page is taken to mean there are no more rows.
        if (doctors.size() + 1 == startIndex) {
            downServer.downloadStart("Medical_getDoctorData", whereClause, "",
                    String.valueOf(startIndex), String.valueOf(pageSize), "", "Medical_getDoctorData");
        } else {
            Toast.makeText(context, "亲，已经到底了", Toast.LENGTH_LONG).show();
            refreshView.setLoading(false);
        }
    }
    private void scheduleLoadMore() {
        // Posts the load 3000 ms later on the Looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreDoctors();
            }
        }, 3000);

    }

    private void scheduleStopRefresh() {
        // Stops the refresh spinner 3 seconds after the pull, and only if it is still spinning.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
            }
        }, 3000);
    }

    private void initOfficeList(){
        // The "all departments" row always comes first, with id "0", and starts checked.
        classifyBean classify1 = new classifyBean();
        classify1.setClassifyImage("");
        classify1.setClassifyTitle("全部科室");
        classify1.setClassifyID("0");
        classify1.setCheck(true);
        officeItems.add(classify1);
        DownloadFromServerThird downServer = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datafieldsValue, String formInfo) {
                if (formInfo.equals("Medical_office")) {
                    if (datafieldsValue != null && datafieldsValue.size() > 0) {
                        for (SaveDatafieldsValue fieldsValue : datafieldsValue) {
                            String classifyImage = fieldsValue.GetFieldValue("icon");
                            String classifyTitle = fieldsValue.GetFieldValue("Name");
                            String classifyID = fieldsValue.GetFieldValue("Id");
                            classifyBean classifyBean = new classifyBean();
                            classifyBean.setClassifyImage(classifyImage);
                            classifyBean.setClassifyTitle(classifyTitle);
                            classifyBean.setClassifyID(classifyID);
                            classifyBean.setCheck(false);
                            // Pre-selects the row whose id equals the cached department id and
                            // copies its title into the tab label.
                            if(!TextUtils.isEmpty(officeId)&&classifyID.equals(officeId)){
                                classifyBean.setCheck(true);
                                officeText.setText(classifyTitle);
                            }
                            officeItems.add(classifyBean);
                        }
                        // The adapter is created only when the server returns rows. Otherwise
                        // officeList keeps no adapter and officeFilterAdapter stays null.
                        officeFilterAdapter = new officeAdapter(officeItems);
                        officeList.setAdapter(officeFilterAdapter);
                    }

                }
            }
        });
            downServer.downloadStart("Medical_office","" , "Medical_office");
    }

    //科室适配器
    public class officeAdapter extends BaseAdapter {
        private List<classifyBean> items;

        public officeAdapter(List<classifyBean> items) {
            this.items = items;
        }

        //返回数量
        @Override
        public int getCount() {
            return items.size();
        }

        //返回对象
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        //返回item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        //返回view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            classifyBean classify = (classifyBean) this.getItem(position);

            //定义一个textview
            TextView textView = new TextView(context);
            textView.setPadding(20, 20, 20, 20);

            //绑定数据
            textView.setText(classify.getClassifyTitle());
            textView.setTextColor(classify.isCheck() ? context.getResources().getColor(R.color.theme_medical_green) : context.getResources().getColor(R.color.black));

            return textView;
        }
    }
    //一级区域适配器
    public class MainAreaAdapter extends BaseAdapter {
        private List<OaAreasBean> items;

        public MainAreaAdapter(List<OaAreasBean> items) {
            this.items = items;
        }

        //返回数量
        @Override
        public int getCount() {
            return items.size();
        }

        //返回对象
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        //返回item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        //返回view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OaAreasBean classify = (OaAreasBean) this.getItem(position);

            //定义一个textview
            TextView textView = new TextView(context);
            textView.setPadding(20, 20, 20, 20);

            //绑定数据
            textView.setText(classify.getAreaname());
            textView.setBackgroundColor(classify.isCheck() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.gray_line));

            return textView;
        }
    }
    //二级区域适配器
    public class HomeAreaAdapter extends BaseAdapter {
        private List<OaAreasBean> items;

        public HomeAreaAdapter(List<OaAreasBean> items) {
            this.items = items;
        }

        //返回数量
        @Override
        public int getCount() {
            return items.size();
        }

        //返回对象
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        //返回item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        //返回view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OaAreasBean classify = (OaAreasBean) this.getItem(position);

            //定义一个textview
            TextView textView = new TextView(context);
            textView.setPadding(20, 20, 20, 20);

            //绑定数据
            textView.setText(classify.getAreaname());
            return textView;
        }
    }
    //医生适配器
    public class DoctorAdapter  extends BaseAdapter {
        private List<DoctorBean> doctorItems;
        private BitmapShowUtils imageLoader;
        private Context context;
        MyApplication app;

        //构造器传入医生数据集合
        public DoctorAdapter(Context context, List<DoctorBean> doctorItems) {
            this.context = context;
            this.doctorItems = doctorItems;
            this.imageLoader = new BitmapShowUtils(context);
            app = (MyApplication) context.getApplicationContext();
        }


        @Override
        public int getCount() {
            return doctorItems.size();
        }

        @Override
        public Object getItem(int position) {
            return doctorItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds the row and its holder only when no recycled view is passed in. Otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.medical_doctoritem, parent, false);
                holder = new ViewHolder();
                holder.headImg = (CircleImageView) convertView.findViewById(R.id.headImg);
                holder.recommendIcon=(ImageView) convertView.findViewById(R.id.recommd);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.officeText = (TextView) convertView.findViewById(R.id.tv_office);
                holder.professionalText =(TextView) convertView.findViewById(R.id.tv_professional);
                holder.hospitalText = (TextView) convertView.findViewById(R.id.tv_hospital);
                holder.introText = (TextView) convertView.findViewById(R.id.tv_intro);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DoctorBean doctor = (DoctorBean) getItem(position);

            // With no head image URL the picture is cleared, so a recycled row does not keep
            // showing the previous doctor's photo.
            if(!TextUtils.isEmpty(doctor.getHeadImg())){
                imageLoader.showImageLoaderBitmap(doctor.getHeadImg(),holder.headImg);
            }else{
                holder.headImg.setImageDrawable(null);
            }
            holder.nameText.setText(doctor.getName());
            holder.officeText.setText(doctor.getOfficeName());
            // Maps title codes 1 to 4 to labels, in the same numbering the level filter uses. Any
            // other code shows blank. Switching on a null String throws NullPointerException, so
            // the code must be non-null.
            switch (doctor.getProfessionalNsme()){
                case "1":
                    holder.professionalText.setText("主任医师");
                    break;
                case "2":
                    holder.professionalText.setText("副主任医师");
                    break;
                case "3":
                    holder.professionalText.setText("主治医师");
                    break;
                case "4":
                    holder.professionalText.setText("医师");
                    break;
                default:
                    holder.professionalText.setText("");
                    break;
            }
            holder.hospitalText.setText(doctor.getHospitalName());
            // Intros longer than 60 characters are cut to their first 59 characters plus "...".
            // For example, a 100-character intro shows 59 characters followed by the ellipsis.
            holder.introText.setText(doctor.getIntro().length()>60?doctor.getIntro().substring(0,59)+"...":doctor.getIntro());
            holder.priceText.setText(doctor.getPrice());
            // Code "1" shows the hot badge and "2" the recommended badge. Any other value hides
            // the icon, which also resets recycled rows.
            switch (doctor.getIs_recommend()){
                case "1":
                    holder.recommendIcon.setVisibility(View.VISIBLE);
                    holder.recommendIcon.setBackgroundResource(R.drawable.medical_hot);
                    break;
                case "2":
                    holder.recommendIcon.setVisibility(View.VISIBLE);
                    holder.recommendIcon.setBackgroundResource(R.drawable.medical_recommed);
                    break;
                default:
                    holder.recommendIcon.setVisibility(View.GONE);
                    break;
            }

            return convertView;
        }
            /**
             * Caches the row's child views so findViewById runs only once for each inflated row.
             */
            class ViewHolder {
                CircleImageView headImg;
                ImageView recommendIcon;
                TextView nameText;
                TextView officeText;
                TextView professionalText;
                TextView hospitalText;
                TextView introText;
                TextView priceText;
            }
    }
}
