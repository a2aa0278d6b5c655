/*
 * Builds a scrolling list screen from form configuration: setForm creates a horizontal root with a
 * vertical column holding optional filter controls above an inner scroll view, then chooses a data
 * source from loadWay. Offline and checkupdate modes load through inherited local methods, while
 * other modes fetch pages from a server through DownloadFromServerThird, whose callback copies
 * rows into tempFieldsValue and calls LoadingScreenOk. LoadingScreenOk copies those rows into
 * fieldsValueForDisplay, publishes them under formName plus showType, and notifyDataSetChanged
 * renders one RelativeLayout per row, recording each in layoutValueMap for click handling. Filter
 * widgets, scroll-edge listeners and onActivityResult all re-enter getDataMethod, getDataOnline or
 * topEvent, which read shared fields such as condition, searchFieldsMap, vagueFieldsMap, the sort
 * settings and the page counter on every fetch.
 */
package com.pellaDex.showtype;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.InnerScrollView;
import com.pellaDex.adapter.TopClassfyAdapter;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.ICallBackClickList;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.CombineUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 列表界面，获取相关数据并以列表形式显示在界面上
 */
public class ListForm extends ParentForm {

	/**
	 * Rows currently rendered; LoadingScreenOk rebuilds it from tempFieldsValue, and the online
	 * download callback first replaces it with the received list.
	 */
	protected ArrayList<SaveDatafieldsValue> fieldsValueForDisplay;
	protected InnerScrollView myScrollView;
	protected LinearLayout inScrollViewLL;
	protected LinearLayout listFormLL;
	protected BitmapShowUtils bitmapShowUtils;
	protected LinearLayout parentLayout;
	protected LinearLayout.LayoutParams paramsDivider;
	protected AttributeBean attributeBeanMatrix;
	/**
	 * Set in getDataOnline as (NowHaspage - 1) * OnePageMaxDataNum + 1, so page 3 with 20 rows per
	 * page starts at row 41.
	 */
	protected int startRow;// 从服务器获取数据时的起始行
	
	/**
	 * Stays true until 500 ms after the search views are built, so the spinner's automatic first
	 * selection of item 0 does not start a fetch.
	 */
	boolean isInitializing = true;// 初始化标记
	
	public List<DisplayContentTitleBean> dispTitle = new ArrayList<DisplayContentTitleBean>();
    protected boolean isAddDivider;// 是否添加分割线
	protected boolean isOnline = false;// 是否在线获取数据，默认是否
	protected String condition = "";
    protected String indistinctSearch = "";// 模糊查询的值
    protected boolean isAddFrom = false;// 是否关联跳转的表单
	
	private String keyword = "";// 模糊搜索的值
	private boolean isFirstRun = true;
	/**
	 * Last position reported by onScrollCurrentListener; top and bottom events act only when the
	 * reported edge position equals this value.
	 */
	private int currentPosition = -1;// 数据滚动至此处
	
	protected boolean isFirstSearch = false;// 首次搜索列表
	/**
	 * Static, so one dialog choice is shared by every list instance and reused by later clicks
	 * when detailFormNames is empty.
	 */
	private static boolean useLocalData = false;// 使用本地信息
	/**
	 * Tells onPause, onResume and onDestroy whether the scroll view has rolling to stop or
	 * restart.
	 */
	private boolean isAutoScrolling = false;// 是否正在自动滚动
	private TextView emptyTipView;
	/**
	 * Non-null only while registered; both the receiver and onDestroy set it to null after
	 * unregistering, so it is never unregistered twice.
	 */
	private ListForm.ReorganizeSizeReceiver reorganizeReceiver;
	
	/**
	 * The order is required: the matrix bean must exist before setAttribute reads its background,
	 * setAttribute creates myScrollView and inScrollViewLL before initForm configures them, and
	 * SmallLoading must exist before any load toggles it.
	 */
	@Override
	protected void setForm() {
		//绑定listform_matrix图层
		attributeBeanMatrix = AnalyzeAttributeUtils.getSystemFormAttributeBean(
				context, formName, "listform", "matrix");
		// 属性设置
		setAttribute();
		
		//初始化loading视图
		initLoadingBar();

		//初始化form表单
		initForm();
		
		//获取过滤条件大全
		getListFilter();
		
		//获取show_type=list的数据方法
		getDataMethod();
		
		//设置标题
		initTitle();
	}

	// 添加顶部自定义控件
	protected void addTopForm(LinearLayout listFormLL2) {
	};
	
	
	//添加左边自定义控件
	protected void addLeftForm(LinearLayout listFormLL2) {}

	//子类处理额外的流程
	protected void dealExtraAfter() {}

	// 子类添加自定义属性
	protected void setSubClassForm() {} 

	/**
	 * Hook invoked at the end of every notifyDataSetChanged pass, after the rows have been added.
	 */
	protected void RefreshLeftForm() {} 

	/**
	 * 判断listform获取数据的方式,若未配置LoadWay,默认为：离线；当loadway！=offline时，重新获取数据
	 */
	protected void getDataMethod() {
		// An empty loadWay or "offline" in any letter case reads local data with status "reset";
		// associated forms defer to the subclass hook instead of loading.
		if (TextUtils.isEmpty(loadWay) || loadWay.toLowerCase().equals("offline")) {
			isOnline = false;
			if (isAddFrom) { //关联加载的表单
				setSubClassForm();
			} else { // 其他表单
				loadDataOA2_0("reset");	//从本地获取数据
			}
		} else if (loadWay.toLowerCase().equals("checkupdate")) {
			isOnline = false;
			// formNames is split from a comma-separated formName here; row clicks later query
			// formNames[0].
			formNames = TextUtils.split(this.formName, ",");
			if (isAddFrom) { //关联加载的表单
				setSubClassForm();
			} else {
				popupMenu_Refresh();// 刷新数据
			}
		} else {
			isOnline = true;
			// Field layout for this showType is loaded into dfBeanList before getDataOnline
			// filters it by listFields and sorts it by index number.
			dfBeanList = sqLite.getShowTypeData(this.formName, showType, ""); // 获取配置的字段形式
			if (isAddFrom) { //关联加载的表单
				setSubClassForm();
			} else { // 其他表单
				getDataOnline("reset");	
			}
			// getItemView runs after the request has been started, for both associated and
			// ordinary forms.
			getItemView(); // 对应样式的布局集合并换取对应的值
		}
	}

	/**
	 * Called when the bottom edge is reached; shows SmallLoading and marks LoadingListView until
	 * LoadingScreenOk clears it.
	 */
	private void loadNextPage() {
		SmallLoading.setVisibility(View.VISIBLE);
		LoadingListView = true;

		// Unlike getDataMethod, checkupdate is treated like offline here, so paging reads local
		// data with status "LoadListView".
		if (TextUtils.isEmpty(loadWay) || loadWay.toLowerCase().equals("offline")
				|| loadWay.toLowerCase().equals("checkupdate")) {// 下拉获取数据 用OA2.0
			isOnline = false;
			loadDataOA2_0("LoadListView");
		} else {
			isOnline = true;
			dfBeanList = sqLite.getShowTypeData(this.formName, showType, "");
			getItemView();// 对应样式的布局集合并换取对应的值
			// "LoadListView" keeps the existing rows and advances NowHaspage by one, so the next
			// page is appended rather than replacing the list.
			getDataOnline("LoadListView");
		}
	}

	/**
	 * The receiver handles one "actionReoganizeSize" broadcast and then unregisters itself.
	 */
	protected void registerBroadcasterReceiver() {
		reorganizeReceiver = new ListForm.ReorganizeSizeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("actionReoganizeSize");
		context.registerReceiver(reorganizeReceiver, filter);
	}

	/**
	 * 读取数据时的加载提示
	 */
	protected void initLoadingBar(){
	    // A centered container holding a single black text view that fills it; loadNextPage shows
	    // it and LoadingScreenOk hides it.
	    SmallLoading = new LinearLayout(context);
	    SmallLoading.setGravity(Gravity.CENTER);
		TextView tv = new TextView(context);
		tv.setText("\u6b63\u5728\u8bfb\u53d6\u6570\u636e\uff0c\u8bf7\u7a0d\u5019");
		tv.setTextColor(Color.BLACK);
		ViewGroup.LayoutParams tvLLParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(tvLLParams);
		SmallLoading.addView(tv);
	}

	/**
	 * 设置布局属性
	 */
	protected void setAttribute() {
		// 根布局
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Horizontal root, so whatever addLeftForm adds sits to the left of the list column added
		// after it.
		parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(white);
		// A configured matrix background replaces the white default; Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		if (attributeBeanMatrix != null && !TextUtils.isEmpty(attributeBeanMatrix.getBackGround())) {			
			int backGroundColor = Color.parseColor(attributeBeanMatrix.getBackGround());
			parentLayout.setBackgroundColor(backGroundColor);
		}
		parentLayout.setLayoutParams(layoutParams);// 设置布局参数
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);// 设置布局朝向
		addLeftForm(parentLayout);

		// 构建listView
		listFormLL = new LinearLayout(context);
		listFormLL.setBackgroundColor(context.getResources().getColor(R.color.translucent));
		listFormLL.setLayoutParams(layoutParams);// 设置布局参数
		LinearLayout.LayoutParams listFormLLParams = (LinearLayout.LayoutParams) listFormLL.getLayoutParams();
		listFormLL.setLayoutParams(listFormLLParams);// 设置布局
		listFormLL.setOrientation(LinearLayout.VERTICAL);// 设置布局朝向
		parentLayout.addView(listFormLL);

        //若未配置[attributeid]属性
	    if (TextUtils.isEmpty(attributeid)) {
	        /*满足条件时接收广播提供的布局模板高度数据*/
	        if (CommandCenter.matrixRL != CommandCenter.parentMiddleRL  && CommandCenter.matrixRL == CommandCenter.parentNoScrollViewMiddleRL) {
	            // Only without an attributeid and when the matrix container is the no-scroll
	            // middle container does the root wait for a broadcast height.
	            registerBroadcasterReceiver();
            }
        } else {
            //当存在 attributeid时，解析属性
            AttributeBean  attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(this.attributeid,context);
            // With an attributeid, the parsed attributes are applied to the root layout instead of
            // registering for the height broadcast.
            SetAttributeUtils.getInstance(context).setAttribute(parentLayout,null,attributeBean);
        }

		// The top hook, the filter views and then the scroll view are added in this order, so
		// filters appear above the rows.
		addTopForm(listFormLL);
		// 添加分类标题布局
		addClassfyLinearLayout(listFormLL);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Its single child inScrollViewLL receives every row view and divider.
		myScrollView = new InnerScrollView(context);
		myScrollView.setLayoutParams(relativeLayoutParams);
		myScrollView.smoothScrollTo(0, 0);
		myScrollView.setBackgroundColor(wholeBg);

		FrameLayout.LayoutParams inScrollViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inScrollViewLL = new LinearLayout(context);
		inScrollViewLL.setLayoutParams(inScrollViewParams);
		inScrollViewLL.setBackgroundColor(wholeBg);
		inScrollViewLL.setOrientation(LinearLayout.VERTICAL);
		
		myScrollView.addView(inScrollViewLL);
		listFormLL.addView(myScrollView);
		// Attaching parentLayout to the inherited matrix container puts the whole list on screen.
		matrix.addView(parentLayout);
		// A full-width, 1-pixel-high parameter object shared by every divider view.
		paramsDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
	}

	
	/** 分类框架 */
    protected void addClassfyLinearLayout(LinearLayout listFormLL) {
        // Without a form definition there are no sort or search fields, so no filter controls are
        // built.
        if (mDefineForm == null) {
            return;
        }
        // 获得分类框的数据
        String verticalField = mDefineForm.getSortFields();// 排序字段
        String horizontalField = mDefineForm.getSearchFields();// 搜索字段
        // The sort grid is built before the search views, so it appears above them in listFormLL.
        if (!TextUtils.isEmpty(verticalField)) {
            addSortFieldGrid(verticalField);
        }
        if (!TextUtils.isEmpty(horizontalField)) {
            addSearchFieldViews(horizontalField);
        }
    }
	
    /** 横向排列的过滤条件 */
    private void addSearchFieldViews(String horizontalField) {
        // 解析需要搜索的字段
        String[] splitSearchFiled = null;
        // Comma-separated entries: "keyword" builds a free-text bar, "all" builds a reset label,
        // and every entry is also looked up in OaDefineFields below.
        splitSearchFiled = horizontalField.split(",");
        for (String field : splitSearchFiled) {
            if(field.toLowerCase().equals("keyword")){
                LinearLayout linearLayout = (LinearLayout) LayoutInflaterUtils.actView(context,R.layout.listform_searchfields);
                listFormLL.addView(linearLayout);
                final AutoCompleteTextView searchAotuTextView = (AutoCompleteTextView) linearLayout.findViewById(R.id.searchAotuTextView);
                // Text size comes from the screen metrics with 14 as the base size; the search
                // label uses the same value.
                searchAotuTextView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 14, MyApplication.densityDPI));
                TextView searchTV  = (TextView) linearLayout.findViewById(R.id.searchTV);
                searchTV.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 14, MyApplication.densityDPI));
                final ImageView clearTV = (ImageView) linearLayout.findViewById(R.id.clearTV);
                searchAotuTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                        // The clear icon shows only while there is text; INVISIBLE keeps its space
                        // so the bar does not shift.
                        if(s.length()>0 ){
                            clearTV.setVisibility(View.VISIBLE);
                        }else{
                            clearTV.setVisibility(View.INVISIBLE);
                        }
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                searchTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the typed text as keyword and indistinctSearch, builds
                        // vagueContent from the form definition, then reloads through
                        // getDataMethod so loadWay still picks the source.
                        keyword = searchAotuTextView.getText().toString();
                        indistinctSearch = keyword;
                        vagueContent = CombineUtils.combineVagueSearch(mDefineForm,keyword);
                        getDataMethod();
                    }
                });
                clearTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing only empties the field; no reload happens until search is
                        // pressed again.
                        searchAotuTextView.getText().clear();
                    }
                });
            }
        }
        // One placeholder per entry, so names such as "keyword" or "all" simply match nothing
        // unless configured as fields.
        String sql = buildDefineFieldsSql(splitSearchFiled);
        List<DefineFields> searchFields = sqLite.getDefineFieldsScrollData(sql,splitSearchFiled);
        // The horizontal strip and the per-field controls are built only when at least one
        // configured field is found.
        if (searchFields.size() > 0) {
            FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            HorizontalScrollView horizontalSV = new HorizontalScrollView(context);
            horizontalSV.setLayoutParams(horizontalParams);
            horizontalSV.setBackgroundColor(wholeBg);

            LinearLayout searchLL = new LinearLayout(context);
            searchLL.setLayoutParams(horizontalParams);
            searchLL.setBackgroundColor(wholeBg);
            searchLL.setOrientation(LinearLayout.HORIZONTAL);
            // One-based position within searchFields, used to show the search button only on the
            // last field's row.
            int index = 1;
            for (String field : splitSearchFiled) {
                // The reset label clears only the exact filters in searchFieldsMap; vagueFieldsMap
                // entries remain and still apply on the reload.
                if (field.toLowerCase().equals("all")) {
                    final TextView allTV = new TextView(context);
                    allTV.setText("\u7efc\u5408");
                    allTV.setTextSize(18);
                    allTV.setPadding(10, 0, 10, 0);
                    allTV.setTextColor(context.getResources().getColor(R.color.black));
                    searchLL.addView(allTV);
                    allTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            searchFieldsMap.clear();
                            getDataMethod();
                        }
                    });
                }
            }
            horizontalSV.addView(searchLL);
            listFormLL.addView(horizontalSV);
            for (final DefineFields field : searchFields) {
                // "select" fields become spinners inside the horizontal strip; every other type
                // gets its own title, input and button row added to listFormLL below the strip.
                if (field.getType().toLowerCase().equals("select")) {
                    final Spinner spinner = new Spinner(context);
                    
                    final String fieldName = field.getName();
                    
                    final String dataReplacer = field.getDataReplacer();
                    field.getDataSource();
                    // The field title is inserted at position 0 as a placeholder, so position 0
                    // means no filter and positions from 1 are the replacement values.
                    List<String> replaceList = MyApp.getReplaceList(context,dataReplacer);
                    replaceList.add(0, field.getTitle());
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item,replaceList);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    searchLL.addView(spinner);
                    spinner.setDropDownVerticalOffset(60);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Returning to the placeholder removes this field's filter and
                            // reloads, but not during the initial automatic selection.
                            if (position == 0 ) {
                                if(!isInitializing){
                                    searchFieldsMap.remove(fieldName);
                                    getDataMethod();
                                }
                            } else {
                                ToastUtils.shortShow(context, spinner.getSelectedItem().toString());
                                // The shown text is mapped back to its stored key through
                                // dataReplacer, and that key becomes the exact filter for this
                                // field.
                                String selectedValue = sqLite.getReplaceKey(context, dataReplacer,spinner.getSelectedItem().toString());
                                searchFieldsMap.put(fieldName, selectedValue);
                                getDataMethod();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    LinearLayout searchLinearLayout = (LinearLayout) LayoutInflaterUtils.actView(context,R.layout.listform_search);
                    TextView titleTV = (TextView) searchLinearLayout.findViewById(R.id.title_tv);
                    titleTV.setText(field.getTitle());
                    final EditText searchET = (EditText) searchLinearLayout.findViewById(R.id.search_content_et);
                    TextView searchTV = (TextView) searchLinearLayout.findViewById(R.id.search_tv);
                    listFormLL.addView(searchLinearLayout);
                    
                    searchET.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1,
                                int arg2, int arg3) {
                            // Each keystroke records the current text under the field name;
                            // entries left empty are removed at the end of getDataOnline.
                            vagueFieldsMap.put(field.getName(), searchET.getText().toString());
                        }
                        
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }
                        
                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    
                    // With three search fields only the third row shows its button; index counts
                    // select fields too.
                    if (index == searchFields.size()) {
                        searchTV.setVisibility(View.VISIBLE);
                    } else {            
                        searchTV.setVisibility(View.GONE);
                    }
                    searchTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The search uses whatever the watchers have put in vagueFieldsMap,
                            // across all text fields.
                            getDataMethod();
                        }
                    });
                }
                index++;
            }
        }
        // 初始化完成后才响应下拉框回到首项的选择
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isInitializing = false;
            }
        }, 500);
    }
	
    /** 纵向排列的过滤条件 */
    private void addSortFieldGrid(String verticalField) {
        // 解析需要分类的字段
        String[] splitClassfyField = null;
        // Comma-separated sort field names, looked up in OaDefineFields ordered by index number.
        splitClassfyField = verticalField.split(",");
        // 查询出对应的字段配置
        String sql = buildDefineFieldsSql(splitClassfyField);
        final List<DefineFields> classfyFields = sqLite.getDefineFieldsScrollData(sql, splitClassfyField);
        if (classfyFields.size() > 0) {
            // 过滤后的字段进入分类框
            LinearLayout.LayoutParams classfyLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            GridView gridView = new GridView(context);
            // Four columns, with the synthetic first entry occupying the first cell.
            gridView.setNumColumns(4);
            gridView.setLayoutParams(classfyLinearParams);
            final TopClassfyAdapter classfyAdater = new TopClassfyAdapter(context);
            // A title-only entry at position 0 acts as the default; choosing it sets
            // openSortFields, which makes getDataOnline drop the sort clause.
            final DefineFields defineFields = new DefineFields();
            defineFields.setTitle("\u7efc\u5408");
            classfyFields.add(0,defineFields);
            gridView.setAdapter(classfyAdater);
            classfyAdater.addItems(classfyFields);
            listFormLL.addView(gridView);
            final int[] defaultSelect = new int[classfyFields.size()];
            for (int i=0;i<classfyFields.size();i++) {
                defaultSelect[i] = 0;
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    // The highlight is updated before the reload so the grid reflects the choice
                    // at once.
                    classfyAdater.setSelectItem(position);
                    classfyAdater.notifyDataSetChanged();
                    if(position==0){
                        openSortFields = true;
                    }else{
                        openSortFields = false;
                        // The synthetic entry is already in classfyFields, so the grid position
                        // indexes the list directly.
                        onlyOnesortField  = classfyFields.get(position).getName(); 
                    }
                    getDataMethod();
                }
            });
            // The adapter reports whether the same item was tapped again; isRepeat then chooses
            // descending instead of ascending order.
            classfyAdater.setOnCallBackClickLisener(new ICallBackClickList() {
                @Override
                public void isRepeatClick(boolean isRepeat) {
                    ListForm.this.isRepeat = isRepeat;
                }
            });
        }
    }

    /**
     * The first call only sets the flag, so no divider precedes the first row; after that each
     * call adds a gray 1-pixel line before a row.
     */
    private void addDividerIfNeeded() {
		if (isAddDivider) {
			View view = new View(context);
			view.setBackgroundColor(gray_line);// 灰色
			view.setLayoutParams(paramsDivider);
			inScrollViewLL.addView(view);
		} else {
			isAddDivider = true;
		}
	}

	/**
	 * Must run after setAttribute, since it configures myScrollView; it creates the collections
	 * that loading and rendering share.
	 */
	protected void initForm() {
		dfBeanListToShow = new ArrayList<DefineFields>();
		fieldsValueForDisplay = new ArrayList<SaveDatafieldsValue>();
		tempFieldsValue = new ArrayList<SaveDatafieldsValue>();
		pendingValues = new ArrayList<>();
		layoutValueMap = new HashMap<>();// 用来存放view和他对应的value
		stateList = new ArrayList<>();
		
		emptyTipView = new TextView(context);
		ScrollView mScrollView = CommandCenter.mScrollView;
		// Gives the inner scroll view the outer ScrollView held by CommandCenter.
		myScrollView.parentScrollView = mScrollView;
		myScrollView.setOnScrollToTopBottomLintener(new InnerScrollView.OnScrollToBottomListener() {
		    @Override
		    public void onScrollBottomListener(int bottomPosition) {
		        LogUtils.logE("SCROLLVIEW:", "bottomPosition:"+bottomPosition+" currentPosition:"+currentPosition);
		        // The bottom event loads the next page only when isHasTopOrBottomEvent is "all" or
		        // "bottom".
		        if(currentPosition==bottomPosition){
		            LogUtils.logE("SCROLLVIEW:", "\u5df2\u5230\u8fbe\u5e95\u90e8");
		            if (TextUtils.equals(isHasTopOrBottomEvent, "all") || TextUtils.equals(isHasTopOrBottomEvent, "bottom")) {
		                loadNextPage();
	                }
		        }
		    }
		    @Override
		    public void onScrollTopListener(int topPosition) {
		        LogUtils.logE("SCROLLVIEW:", "topPosition:"+topPosition+" currentPosition:"+currentPosition);
                if(currentPosition==topPosition){
                    LogUtils.logE("SCROLLVIEW:", "\u5df2\u5230\u8fbe\u9876\u90e8");
                    if (TextUtils.equals(isHasTopOrBottomEvent, "all") ||TextUtils.equals(isHasTopOrBottomEvent, "top")) {
                        // The top event reloads only when isHasTopOrBottomEvent is "all" or "top".
                        topEvent();
                    }
                }
		        
		    }
		    @Override
		    public void onScrollCurrentListener(int position) {
		        currentPosition  = position;
		    }
		});
		// Scrolling is on when isScroll is empty or "1"; any other value disables it.
		if(TextUtils.isEmpty(isScroll) || TextUtils.equals(isScroll, "1")){
		    myScrollView.setEnabled(true);
		    myScrollView.setIsScroll(true);
		}else {
		    myScrollView.setEnabled(false);
		    myScrollView.setIsScroll(false);
        }
		 // 处理自动滚动事件
        autoScroll();
	}
	
	/**
	 * Online lists refetch from page 1 with "reset"; offline lists use the inherited refresh.
	 */
	protected void topEvent() {
	    if (isOnline) {
            getDataOnline("reset");
        } else {
            popupMenu_Refresh();
        }
	}

	
	/**
	 * Replaces the empty tip, optionally clears old rows, copies tempFieldsValue into the display
	 * list, renders it, hides loading and resets LoadingListView.
	 */
	@Override
	public void LoadingScreenOk(boolean isClearScreen) {
	    listFormLL.removeView(emptyTipView);
        if(tempFieldsValue.isEmpty()){
            // The tip is one tenth of the screen height, so a 1920-pixel screen gives a 192-pixel
            // tip.
            FrameLayout.LayoutParams tvLLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,MyApp.getScreenSize()[1]/10);
            emptyTipView.setGravity(Gravity.CENTER);
            emptyTipView.setText("\u6682\u65f6\u672a\u67e5\u5230\u76f8\u5173\u4fe1\u606f\u54e6~");
            emptyTipView.setLayoutParams(tvLLParams);
            emptyTipView.setTextSize(16);
            listFormLL.removeView(emptyTipView);
            listFormLL.addView(emptyTipView);
        }
		if (isClearScreen) {
			inScrollViewLL.removeAllViews();
		}
		// In the online path fieldsValueForDisplay and tempFieldsValue are separate lists, so this
		// clear does not empty the source copied below.
		fieldsValueForDisplay.clear();
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+ tempFieldsValue.size());
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+ fieldsValueForDisplay.size());
		for (int i = 0; i < tempFieldsValue.size(); i++) {
			fieldsValueForDisplay.add(tempFieldsValue.get(i));
		}
		
		String key = formName + showType; //通过当前的formName和showType确定本条数据
		// Keyed by formName plus showType, so a form "orders" with showType "list" is stored under
		// "orderslist".
		MyApplication.fieldsValueForDisplayMap.put(key, fieldsValueForDisplay);
		// When paging, rows stay and only the rows now in tempFieldsValue are rendered, so they
		// append below earlier ones.
		notifyDataSetChanged(); // 通知样式更改
		
		Log.i("valuesAmount", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+ fieldsValueForDisplay.size());
		
		SmallLoading.setVisibility(View.GONE);
		checkBottomButton(); // 检测是否需要添加底部按钮
		LoadingListView = false;
	}

	/**
	 * For tpOther "autoScroll=1,pixel=3,interval=40" the character after "autoScroll=" is "1", so
	 * rolling starts with 3 pixels every 40; defaults are 2 and 50.
	 */
	protected void autoScroll(){
	    if(TextUtilsOA.containsIgnoreCase(tpOther, "autoScroll")){
	        int autoIndex = tpOther.indexOf("autoScroll=") + "autoScroll=".length();
	        // indexOf is case-sensitive: if only a differently cased key exists, indexOf gives -1,
	        // autoIndex is 10, the check fails and rolling stays off.
	        String autoStr = autoIndex >= "autoScroll=".length() && autoIndex < tpOther.length() ? tpOther.substring(autoIndex, autoIndex + 1) : "";
	        if(TextUtilsOA.equalsIgnoreCase(autoStr, "1")){
	            isAutoScrolling = true;
	            int pixel = 2;
	            int interval = 50;
                String[] tempParams = tpOther.split(",");
	            for (String param : tempParams) {
                    String[] params = param.split("=");
                    // A "pixel" or "interval" entry without "=" throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric value throws
                    // NumberFormatException.
                    switch (params[0]) {
                    case "pixel":
                        pixel= Integer.parseInt(params[1]);
                        break;
                    case "interval":
                        interval = Integer.parseInt(params[1]);
                        break;
                    default:
                        break;
                    }
                }
	            // Stopping first ensures a previous rolling task is not left running beside the
	            // new one.
	            myScrollView.stopRolling();
	            myScrollView.startRolling(myScrollView, inScrollViewLL, pixel, interval);
	        }else{
	            isAutoScrolling = false;
	        }
	    }else{
	        isAutoScrolling = false;
	    }
	}
	
	/**
	 * Builds one RelativeLayout per row, fills it with a view per configured field, attaches a
	 * click handler and adds it after an optional divider.
	 */
	protected void notifyDataSetChanged() {
	    Log.i("threadTimeList", "-start-"+System.currentTimeMillis());
		for (int i = 0; i < fieldsValueForDisplay.size(); i++) {
			
			//若配置了rowCount参数
		    if (!TextUtils.isEmpty(rowCount) && i >= Integer.parseInt(rowCount)) {
                break;
            }
			
			// The row index is published globally before the row's field views are built.
			MyApplication.positionInAdapter = i;
			final RelativeLayout rl = new RelativeLayout(context);
			LinearLayout.LayoutParams relativeLayoutParamsGUI = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(relativeLayoutParamsGUI);
			rl.setBackgroundColor(wholeBg);

			// sdv is the inherited current row that addItem reads field values from.
			sdv = fieldsValueForDisplay.get(i);// 一条数据
			List<DefineFields> tempList;

			// Online lists use dfBeanListToShow and offline lists use dfBeanListForListView as the
			// field layout.
			if (isOnline)
				tempList = dfBeanListToShow; // 展示的数据为 数据可拉取的数据
			else
				tempList = dfBeanListForListView;

			// 将展示的各种样式添加到相对布局中
			for (int j = 0; j < tempList.size(); j++) {
				// The field index j is passed on so addItem can assign view ids from 1.
				addItem(rl, tempList.get(j), j);
			}

			// Global per-row view bookkeeping is reset after each row is built.
			MyApplication.idAndView.clear();
			MyApplication.nowBottomPosition = 0;

			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // layoutValueMap is filled when the row is added, before any click can occur.
				    final SaveDatafieldsValue clickedSDV = layoutValueMap.get(rl);//当前的数据集
				    final String selectedItemId  = clickedSDV.GetFieldValue("id");//当前数据的id
				    String[] tempFieldsArray = Fieldss.get(0) ;//未过滤的字段
				    final List<SaveDatafieldsValue> dataValueList;
				    SQLite sqLite = null;
				    // With detail forms the id is looked up in DB3, otherwise in DB4, in table
				    // formNames[0] using the columns in Fieldss.get(0).
				    if (!detailFormNames.isEmpty()) {
				        //查询DB3
				        sqLite = new SQLite(context, MyApp.Get_DbName3());
				        dataValueList = sqLite.getDesignatedDataFieldsValue("select * from "+ formNames[0]+ " where id = ?", tempFieldsArray,0,new String[]{selectedItemId});
				    }else{
				        //查询DB4
				        sqLite = new SQLite(context, MyApp.Get_DbName4());
				        dataValueList = sqLite.getDesignatedDataFieldsValue("select * from "+ formNames[0]+ " where id = ?", tempFieldsArray,0,new String[]{selectedItemId});
				    }
                    // A local copy plus detail forms raises a yes/no dialog: yes copies the stored
                    // row through TargetManager and opens the local copy, no opens the clicked
                    // row.
                    if (!dataValueList.isEmpty()) {
                        if (!detailFormNames.isEmpty()) {
                            AlertDialogUtils.showSingleChoiceDialog(context, "\u60a8\u6709\u4e00\u4efd\u79bb\u7ebf\u4fdd\u5b58\u7684\u6570\u636e\uff0c\u662f\u5426\u9700\u8981\u8bfb\u53d6\uff1f", new String[]{"\u662f","\u5426"},
                                    new AlertDialogUtils.CallBack() {
                                        @Override
                                        public void onCall(AlertDialog mAlertDialog, int which) {
                                            AlertDialogUtils.dismissAlertDialog(mAlertDialog);
                                            switch (which) {
                                            case 0://是
                                                useLocalData = true;
                                                HashMap<String,String> params = new HashMap<>();
                                                params.put("selectItemId", selectedItemId);
                                                new TargetManager().judge(context, "copyDesignatedDataFormDB2toDB4:"+formName+","+showType, params, null);
                                                clickItem(dataValueList.get(0),formName); //跳转点击后的界面(详情)
                                                break;
                                            case 1://否
                                                useLocalData = false;
                                                clickItem(clickedSDV,formName); //跳转点击后的界面(详情)
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                    });
                        }else{
                            // Without detail forms there is no dialog; the static choice from an
                            // earlier dialog decides which copy opens.
                            if (useLocalData) {
                                clickItem(dataValueList.get(0),formName);                                
                            }else{
                                clickItem(clickedSDV,formName); //跳转点击后的界面(详情)
                            }
                        }
                    }else {
                        // No local copy found, so the clicked row opens directly.
                        clickItem(clickedSDV,formName); //跳转点击后的界面(详情)
                    }
				}
			});
			// Maps the row view to its data so the click handler can recover it.
			layoutValueMap.put(rl, fieldsValueForDisplay.get(i));
			addDividerIfNeeded();
			inScrollViewLL.addView(rl);
		}
		Log.i("threadTimeList", "-end-"+System.currentTimeMillis());
		RefreshLeftForm();
	}

	/**
	 * Only delegates to the base refresh.
	 */
	@Override
	public void popupMenu_Refresh() {
		super.popupMenu_Refresh();
	}

	/**
	 * 根据样式来添加view
	 */
	protected void addItem(RelativeLayout rl, DefineFields dfBean, int j) {
		
		//获取字段名称
		String fieldsName = dfBean.getName();
		//获取字段的值
		MyApplication.valueInThisView = sdv.GetFieldValue(fieldsName);
		// isSetNow is true only while this field's view is built, and valueInThisView holds the
		// field's value for that build.
		MyApplication.isSetNow = true;

		// 控制这组数据在什么状态下显示--n个状态显示（逗号分隔）
		String state = dfBean.getShowState();
		
		// This local list shadows the stateList field created in initForm.
		ArrayList<String> stateList = new ArrayList<String>();
		if (!TextUtils.isEmpty(state)) {
			stateList.addAll(Arrays.asList(state.split(",")));
		}
		
		// 若数据状态为空，或者此样式中能显示此数据的状态非空并包含此状态
		if (TextUtils.isEmpty(state) || TextUtils.isEmpty(sdv.GetFieldValue("state")) || stateList.contains(sdv.GetFieldValue("state"))) {
			// 格式化
			mMap.put("editable", "0");
			View subView = addOneView(dfBean, rl);
			// 如果view不为空，将他的id置为j+1
			if (subView != null) {
				// Ids start at 1, so the third field (j = 2) gets id 3.
				subView.setId(j + 1);
				// Single key overwritten per field, so it ends holding the last built field's
				// index.
				MyApplication.idAndView.put("viewKey", j);
			}
		}
		MyApplication.isSetNow = false;
	}

	/**
	 * "Search" and "reset" go to page 1 and clear the screen, only "reset" also clears
	 * tempFieldsValue, "LoadListView" advances a page, and other strings leave paging unchanged.
	 */
	protected void getDataOnline(String status) {
		if (status.equals("Search")) {
			ClearScreen = true;
			LoadingListView = true;
			NowHaspage = 1;
		} else if (status.equals("LoadListView")) {
			ClearScreen = false;
			LoadingListView = true;
			NowHaspage++;
		} else if (status.equals("reset")) {
			ClearScreen = true;
			LoadingListView = true;
			NowHaspage = 1;
			tempFieldsValue.clear();
		}
		// Column lists, values and titles are rebuilt on every call.
		Fieldss = new ArrayList<String[]>();
		fieldsValue = new ArrayList<>();
		mDispTitle = new ArrayList<>();

		List<List<DefineForm>> mDefineFormsOAs = new ArrayList<List<DefineForm>>();
		// 查询操作数据库，分别得到每个formName对应的DefineForm
		for (int i = 0; i < formNames.length; i++) {
			// Each name in formNames is looked up in OaDefineForm; names without a definition are
			// dropped.
			List<DefineForm> tempForm = sqLite.getDefineFormScrollData("select * from OaDefineForm where formName = ?", new String[] { formNames[i] });
			if (!tempForm.isEmpty()) {
				mDefineFormsOAs.add(tempForm);
			}
		}

		if (!mDefineFormsOAs.isEmpty()) {
			mDefineForms = new ArrayList<>();// 所有数据表头信息的集合
			mDefineFieldss = new ArrayList<>(); // 所有表格内数据样式集合

			int length = mDefineFormsOAs.size();
			sql_select = new String[length];
			sql_listtype = new String[length];
			sql_order = new String[length];
			// formNames is rebuilt from the found definitions, so it can be shorter than before.
			formNames = new String[length];

			for (int i = 0; i < length; i++) {
				mDefineForms.add(mDefineFormsOAs.get(i).get(0)); // 数据表头信息 放入总集合中
				formNames[i] = mDefineFormsOAs.get(i).get(0).getName();// 将表名放入formNames中
				// sqLite is replaced per form, using dbName when set, and keeps the last one for
				// later calls.
				if (TextUtils.isEmpty(dbName)) {
					sqLite = new SQLite(context);
				} else {
					sqLite = new SQLite(context, dbName);
				}
				String selectSql = "select * from " + formNames[i].trim();
				// Column names of each form's table; row clicks use the first entry.
				String[] fields = sqLite.GetFields(selectSql, null);
				Fieldss.add(fields);
				List<DefineFields> defineFields = sqLite.getDefineFieldsScrollData("select * from OaDefineFields where formName = ?",new String[] { formNames[i] });
				mDefineFieldss.add(defineFields);
				// Overwritten on each pass, so the last form's values remain.
				TLB = mDefineFormsOAs.get(i).get(0).getTLB();
				BLB = mDefineFormsOAs.get(i).get(0).getBLB();
			}
			String[] splitField =null;
			//******************** 过滤main-show-type中的listfields
			String listFields = mDefineForms.get(0).getListFields();
			splitField = TextUtils.split(listFields, ",");
			
			List<DefineFields> tempList = new ArrayList<DefineFields>();
			for (int i = 0; i < splitField.length; i++) {
				for (DefineFields defineFields : dfBeanList) {
					if(TextUtils.equals(splitField[i], defineFields.getName())){
						tempList.add(defineFields);
					}
				}
			}
			//根据tempList中datafield的indexnumber进行排序
			Collections.sort(tempList, new Comparator<DefineFields>() {
				@Override
				public int compare(DefineFields arg0, DefineFields arg1) {
					return compareIndexNumbers(arg0, arg1);
				}
				public int compareIndexNumbers(DefineFields arg0, DefineFields arg1){
					String i = arg0.getIndex_number();
					int result = Integer.parseInt(i);
					int j = Integer.parseInt(arg1.getIndex_number());
					return result - j;
				}
			});
			
			dfBeanList=tempList;
			//********************
		}
		// With page 1 this is always row 1.
		startRow = (NowHaspage - 1) * OnePageMaxDataNum + 1;

	    // 从服务器下载数据
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> tempValueList, String formNamed) {
                if (formNamed.equals(formName)) {
                    // Casts the received list, so it must be an ArrayList.
                    fieldsValueForDisplay = (ArrayList<SaveDatafieldsValue>) tempValueList;
                    String key = formName + showType; //通过当前的formName和showType确定本条数据；
                    MyApplication.fieldsValueForDisplayMap.put(key, fieldsValueForDisplay);
                    ArrayList<SaveDatafieldsValue> tempList = new ArrayList<SaveDatafieldsValue>();
                    tempList.addAll(fieldsValueForDisplay);
                    tempFieldsValue.clear();
                    tempFieldsValue.addAll(tempList);
                    // ClearScreen from the status decides whether old rows are removed.
                    LoadingScreenOk(ClearScreen);
                    dealExtraAfter(); // 处理额外的流程
                }
            }
        });
		
		// 设置查询条件
		setDownLoadStartAttribute();
		// condition starts as tpCondition each call; exact filters are appended with " and ", so
		// "a=1" plus filter X gives "a=1 and X".
		if (searchFieldsMap != null && searchFieldsMap.size() > 0) {
            if (TextUtils.isEmpty(condition)) {
                condition = CombineUtils.exactSearchOnline(searchFieldsMap);
            }else{
                condition += " and "+ CombineUtils.exactSearchOnline(searchFieldsMap);
            }
        }
        // A stored keyword overrides indistinctSearch for the request.
        if (!TextUtils.isEmpty(keyword)) {
            indistinctSearch = keyword;
        }
        // Choosing the default grid entry removes the sort field before the clause is built.
        if(openSortFields){
            onlyOnesortField = "";
        }
        //模糊条件添加
        if (vagueFieldsMap.size() > 0) {
            if (TextUtils.isEmpty(condition)) {
                condition = CombineUtils.combineVagueSearch(vagueFieldsMap);
            } else {
                condition += " and "+ CombineUtils.combineVagueSearch(vagueFieldsMap);
            }
        }
        // The sort clause is appended after all filters; a field "price" tapped again gives "
        // order by price desc".
        if (!TextUtils.isEmpty(onlyOnesortField)) {
            String sortClause;
            if (isRepeat) {
                sortClause = "order by " + onlyOnesortField + " desc"; 
            }else{
                sortClause = "order by " + onlyOnesortField + " asc";
            }
            condition += " " + sortClause;
        }
		// When isFirstSearch is true the query state is prepared but no request is sent.
		if (!isFirstSearch) {
		    mDownloadFromServerThird.downloadStart(formName, condition, subUrl, String.valueOf(startRow),
			        String.valueOf(OnePageMaxDataNum), indistinctSearch, formName);
		}
        // 清除模糊查询中的空值
        if(vagueFieldsMap!=null) vagueFieldsMap.values().removeAll(Collections.singleton(""));
	}

	// 设置下载数据过程中的一些属性
	protected void setDownLoadStartAttribute() {
		// Subclasses override this to seed condition differently; here it resets condition to
		// tpCondition.
		condition = tpCondition;
	}

	/**
	 * 
	 * @param splitSearchFiled
	 *            总的字段
	 * @return 取出DataField所用的Sql语句
	 */
	private String buildDefineFieldsSql(String[] splitSearchFiled) {
		// Two names give "SELECT * FROM OaDefineFields where formName = '…' and ( name = ? or
		// name = ? )order by cast(Index_number as UNSIGNED INTEGER)", one placeholder per name.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM OaDefineFields where ");
		for (int i = 0; i < splitSearchFiled.length; i++) {
			if (i == 0) {
				sql.append("formName = '" + formName + "' and ( name = ?");
			} else {
				sql.append(" or ");
				sql.append(" name = ?");
			}
		}
		// Casting Index_number sorts numerically rather than as text.
		sql.append(" )order by cast(Index_number as UNSIGNED INTEGER)");
		return sql.toString();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 938528 refreshes this list when the returned formName matches; any other
		// code is ignored.
		switch (resultCode) {
		case 938528://更新数据刷新form
			//判断返回的formName是否与当前相同，相同就刷新
		    String refreshFormName = data.getExtras().getString("formName");
		    if(TextUtils.equals(refreshFormName,formName)){ //请求刷新的是当前Form
		        topEvent();
		    }
			break;
		default:
			break;
		}
	}
	
	/**
	 * One-shot receiver: sets the root layout's height from the "keyData" extra, with 0 when
	 * absent, then unregisters itself.
	 */
	class ReorganizeSizeReceiver extends BroadcastReceiver  {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("actionReoganizeSize")) {
            	int height = intent.getIntExtra("keyData",0);
            	
            	Log.i("\u6a21\u677f\u9ad8\u5ea6", "\u8bbe\u7f6e\u9ad8\u5ea6:"+height+"=====");
            	
            	 /*按传递过来的模板高度修改根LinearLayout的高度*/
                ViewGroup.LayoutParams olayoutParams = parentLayout.getLayoutParams();
                olayoutParams.height = height;
                parentLayout.setLayoutParams(olayoutParams);
                //注销此次广播接收器
                context.unregisterReceiver(reorganizeReceiver);
                reorganizeReceiver = null;
            }
        }
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
        // Unregisters only if the height broadcast never arrived.
        if (reorganizeReceiver != null) {
            context.unregisterReceiver(reorganizeReceiver);
            reorganizeReceiver = null;
        }
        if (isAutoScrolling) {
            myScrollView.stopRolling();
        }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Rolling pauses with the screen and restarts in onResume, only when autoScroll enabled
	    // it.
	    if (isAutoScrolling) {
	        myScrollView.stopRolling();
        }
	}
	
    @Override
    public void onResume() {
        super.onResume();
        if (isAutoScrolling) {
            myScrollView.restartRolling();
        }
    }
	
}
