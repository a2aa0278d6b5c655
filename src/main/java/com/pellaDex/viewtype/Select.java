/*
 * Builds a dropdown form field from DefineFields. When "editable" is "1", it creates a Spinner
 * whose options come from the field's dataSource or from relation tables. It registers that
 * Spinner in maps shared across the form through propertyData: SaveSpinner by source name,
 * SaveSpinnerRepName by counter, SaveSpinnerTitle for the title view, and the SpinnerNum counter.
 * A Spinner whose ReplacerClass names a parent takes its options from the parent's current
 * selection, so parents must be created before their children. onItemSelected later refills the
 * Spinners registered after the changed one. Otherwise only a preview TextView styled by
 * setChildViewAttribute is shown.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennonia.base.adapter.SelectAdapter;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 该类加载Select控件：下拉框
 *
 */
public class Select extends CopView implements AdapterView.OnItemSelectedListener {
	private final String className = getClass().getSimpleName();
	private TextView previewText;//预览文本控件
	/**
	 * Set only on the stored-record path; on new forms it stays null, which the first
	 * onItemSelected call uses to decide whether to refresh.
	 */
	private String recordId;
	private List<String> replacementList;
	/**
	 * Index chosen by AcquisitionValue and applied with setSelection; starts at 0.
	 */
	private int selectNum = 0;
	/**
	 * True until the first onItemSelected call with a non-null view.
	 */
	private boolean firstSelection = true;

	@Override
	public View createView(Context context, DefineFields dfBean, RelativeLayout recordLL, Map<String, Object> propertyData) {
		/*获取父类的相关资源信息*/
		super.init(context, recordLL, dfBean, propertyData);
		
		/*相关布局*/
		super.createCopView();
		
		String editable = (String) propertyData.get("editable");//是否允许编辑
		/* Step01:判断字段信息是否为编辑，是为真，否为假 */
		if (TextUtils.equals(editable, "1")) {
			String fieldName = dfBean.getName();
			String fieldType = dfBean.getType();
			String fieldIsNull = dfBean.getIsNull();//是否允许为空
			String dataSource = dfBean.getDataSource();
			
			/* 1.1接收保存下拉框的标题信息 */
			View selectTitle = (View) propertyData.get("TitleView");
			/* 1.2接收保存下拉框的信息 */
			SaveSpinner = (HashMap) propertyData.get("SaveSpinner");
			/* 1.4接收保存下拉框的信息 */
			SaveSpinnerRepName = (HashMap) propertyData.get("SaveSpinnerRepName");
			/* 1.5接收保存下拉框的数量 */
			SpinnerNumMap = (HashMap) propertyData.get("SpinnerNum");
			/* 1.6处理SpinnerNum的初始化与接收处理 */
			if (SpinnerNumMap.isEmpty()) SpinnerNumMap.put("SpinnerNum", 0);
			// The counter is shared across every Select on the form through the map, and the first
			// field seeds it to 0. Each Spinner takes the current count as its id and is then
			// stored in SaveSpinnerRepName under count+1: the first Spinner has id 0 and key 1,
			// the second id 1 and key 2.
			SpinnerNum = SpinnerNumMap.get("SpinnerNum");
			/* 1.7接收保存下拉框的标题对 */
			SaveSpinnerTitle = (HashMap) propertyData.get("SaveSpinnerTitle");

			/*1.8接收Replacement2的返回值*/
			replacementList = new ArrayList<String>();
			
			// Whether this list is empty decides, on stored records and in onItemSelected, between
			// relation-table options keyed by record and form and plain dataSource lists.
			replacementList = mMyApplication.GetReplacement2(context, fieldName, "Id");
			replacementList = mMyApplication.GetReplacement2(context, fieldName, "FormName");

			// Step02:判断表单截止类型
			if (TextUtils.equals(showType, "newForm") || TextUtils.equals(showType, "detailNewForm") || TextUtils.equals(showType, "freeForm")) {
				if (!TextUtils.isEmpty(dataSource)) {// 数据为下拉框数据关联
					// A non-empty result names the parent source whose Spinner this one cascades
					// from; empty means the options come from dataSource alone.
					String repSaveSpinner = mMyApplication.ReplacerClass(context, dataSource);
					/* Step04:分析是否为默认数据 */
					if (TextUtils.isEmpty(repSaveSpinner)) {// 不是数据联动,是默认的加载
						List<String> spinnerList = new ArrayList<String>();
						spinnerList = mMyApplication.GetdataSource(context, dataSource);
						Spinner spinner = (Spinner) addSpinner(spinnerList, fieldName, fieldType, true, dataSource, fieldIsNull);
						spinner.setId(SpinnerNum);
						spinner.setOnItemSelectedListener(this);
						SaveSpinner.put(dataSource, spinner);
						SpinnerNum++;
						SpinnerNumMap.put("SpinnerNum", SpinnerNum);
						// Stored under the counter after the increment, so the key equals this
						// Spinner's id plus one.
						SaveSpinnerRepName.put(SpinnerNum, dataSource);
						SaveSpinnerTitle.put(spinner, selectTitle);
						/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
						if (spinnerList.isEmpty()) {
							// Hiding both the Spinner and its title keeps an empty choice from
							// showing on the form.
							spinner.setVisibility(View.GONE);
							if (selectTitle != null) {
								selectTitle.setVisibility(View.GONE);
							}
						}
						copViewLL.addView(spinner);
					// Step03:将控件加入到集合当中
						super.setView(copViewLL, this);
						return copViewLL;
					} else {
						// If the parent was not registered yet or has no options, the child starts
						// with an empty list and is hidden.
						Spinner repSpiner = SaveSpinner.get(repSaveSpinner);
						List<String> spinnerLists = new ArrayList<String>();
						if (repSpiner != null) {
							if (repSpiner.getCount() != 0) {
								String spinnerfirst = repSpiner.getSelectedItem().toString();
								// The parent's selected text is mapped through the parent's
								// replacer before it filters this Spinner's options.
								spinnerfirst = mMyApplication.getdataReplacer(context, repSaveSpinner, spinnerfirst, 0);
								spinnerLists = mMyApplication.GetdataSource(context, dataSource, spinnerfirst);
							}
						}
						Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, dataSource, fieldIsNull);
						spinner.setId(SpinnerNum);
						spinner.setOnItemSelectedListener(this);
						SaveSpinner.put(dataSource, spinner);
						SpinnerNum++;
						SpinnerNumMap.put("SpinnerNum", SpinnerNum);
						SaveSpinnerRepName.put(SpinnerNum, dataSource);
						SaveSpinnerTitle.put(spinner, selectTitle);
						/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
						if (spinnerLists.isEmpty()) {
							spinner.setVisibility(View.GONE);
							if (selectTitle != null) {
								selectTitle.setVisibility(View.GONE);
							}
						}
						copViewLL.addView(spinner);
					// Step03:将控件加入到集合当中
						super.setView(copViewLL, this);
						return copViewLL;
					}
				}

				/*1.7属于替换选项的处理 */

				if (!TextUtils.isEmpty(fieldName)) {// 数据为关系选项

					// Reached only when dataSource is empty; options then come from relation
					// tables keyed by field name and form name.
					String repSaveSpinner = mMyApplication.ReplacerClass(context, fieldName, formName);
					/*1.8分析是否在表中保存着替换数据*/
					if (TextUtils.isEmpty(repSaveSpinner)) {// 数据在表中没有替换的数据，进行默认加载

						List<String> spinnerLists = new ArrayList<String>();
						spinnerLists = mMyApplication.GetReplacement(context, fieldName, formName);

						Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, fieldName, fieldIsNull);
						spinner.setId(SpinnerNum);
						spinner.setOnItemSelectedListener(this);
						SaveSpinner.put(fieldName, spinner);
						SpinnerNum++;
						SpinnerNumMap.put("SpinnerNum", SpinnerNum);
						SaveSpinnerRepName.put(SpinnerNum, fieldName);
						SaveSpinnerTitle.put(spinner, selectTitle);
						/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
						if (spinnerLists.isEmpty()) {
							spinner.setVisibility(View.GONE);
							if (selectTitle != null) {
								selectTitle.setVisibility(View.GONE);
							}
						}
						copViewLL.addView(spinner);
					// Step03:将控件加入到集合当中
						super.setView(copViewLL, this);
						return copViewLL;
					} else {
						Spinner repSpiner = SaveSpinner.get(repSaveSpinner);
						List<String> spinnerLists = new ArrayList<String>();
						if (repSpiner.getCount() != 0) {
							String spinnerfirst = repSpiner.getSelectedItem().toString();
							spinnerfirst = mMyApplication.getdataReplacer(context, repSaveSpinner, spinnerfirst, 0);
							spinnerLists = mMyApplication.GetdataSource(context, fieldName, spinnerfirst, recordId, formName);
						}
						Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, fieldName, fieldIsNull);
						spinner.setId(SpinnerNum);
						spinner.setOnItemSelectedListener(this);
						SaveSpinner.put(fieldName, spinner);
						SpinnerNum++;
						SpinnerNumMap.put("SpinnerNum", SpinnerNum);
						SaveSpinnerRepName.put(SpinnerNum, fieldName);
						SaveSpinnerTitle.put(spinner, selectTitle);
						// Unlike the default relation branch, this one does not hide the Spinner
						// when its list is empty.
						copViewLL.addView(spinner);
					// Step03:将控件加入到集合当中
						super.setView(copViewLL, this);
						return copViewLL;
					}
				}
			} else {
				//Step02:获取记录id
				recordId = sdv.GetFieldValue("id");
				//2.1依据字段名称获取在数据库中的保存的value值
				String fieldValue = sdv.GetFieldValue(fieldName);//选中值
				
				if (replacementList.equals("") || replacementList == null || replacementList.size() == 0)
				{
					// Only the "select" type is registered and gets a listener; any other type
					// gets a plain Spinner that is neither cascaded nor preselected.
					if (fieldType.equals("select")) {	
						String repSaveSpinner = mMyApplication.ReplacerClass(context, dataSource);
						if (TextUtils.isEmpty(repSaveSpinner)) {//不是数据联动,是默认的加载
							List<String> spinnerLists = new ArrayList<String>();					
							spinnerLists = mMyApplication.GetdataSource(context, dataSource);
							Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, dataSource, fieldIsNull);
							spinner.setId(SpinnerNum);
							// A value is preselected only when there is more than one option and a
							// value was stored. For example, options ["A","B","C"] with stored "B"
							// select index 1.
							if (spinnerLists.size() > 1&&!fieldValue.equals("")) {
								AcquisitionValue(spinnerLists, fieldValue);//获取当前值
    										spinner.setSelection(selectNum, true);//设置选中状态
							}
							spinner.setOnItemSelectedListener(this);
							SaveSpinner.put(dataSource, spinner);
							// Ids follow the shared counter, so each spinner built in this branch
							// is stored under its own key.
							SpinnerNum++;
							SpinnerNumMap.put("SpinnerNum", SpinnerNum);
							SaveSpinnerRepName.put(SpinnerNum, dataSource);
							SaveSpinnerTitle.put(spinner, selectTitle);
							/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
							if (spinnerLists.isEmpty()) {
								spinner.setVisibility(View.GONE);
								if (selectTitle != null) {
									selectTitle.setVisibility(View.GONE);
								}
							}
							copViewLL.addView(spinner);
						// Step03:将控件加入到集合当中
							super.setView(copViewLL, this);
							return copViewLL;
						} else {
							Spinner repSpiner = SaveSpinner.get(repSaveSpinner);
							List<String> spinnerLists = new ArrayList<String>();
							if (repSpiner != null) {
								if (repSpiner.getCount() != 0) {
									String spinnerfirst = repSpiner.getSelectedItem().toString();
									spinnerfirst = mMyApplication.getdataReplacer(context, repSaveSpinner, spinnerfirst, 0);
									spinnerLists = mMyApplication.GetdataSource(context, dataSource, spinnerfirst);
									
								}
							}
							Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, dataSource, fieldIsNull);
							spinner.setId(SpinnerNum);
							if (spinnerLists.size() > 1&&!fieldValue.equals("")) {
								AcquisitionValue(spinnerLists, fieldValue);//获取当前值
    									spinner.setSelection(selectNum, true);//设置选中状态
							}
							spinner.setOnItemSelectedListener(this);
							SaveSpinner.put(dataSource, spinner);
							SpinnerNum++;
							SpinnerNumMap.put("SpinnerNum", SpinnerNum);
							SaveSpinnerRepName.put(SpinnerNum, dataSource);
							SaveSpinnerTitle.put(spinner, selectTitle);
							/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
							if (spinnerLists.isEmpty()) {
								spinner.setVisibility(View.GONE);
								if (selectTitle != null) {
									selectTitle.setVisibility(View.GONE);
								}
							}
							copViewLL.addView(spinner);
						// Step03:将控件加入到集合当中
							super.setView(copViewLL, this);
							return copViewLL;
						}
					}
					else {
						List<String> spinnerLists = mMyApplication.GetdataSource(context, dataSource);
						Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, dataSource, fieldIsNull);
						copViewLL.addView(spinner);
						// Step03:将控件加入到集合当中
							super.setView(copViewLL, this);
							return copViewLL;
					}						
				}
				else {
					if (!TextUtils.isEmpty(fieldName)) {// 数据为关系选项
						// The replacer and the options are looked up with the record id, so the
						// lists reflect that saved record.
						String repSaveSpinner = mMyApplication.ReplacerClass(context, fieldName, recordId, formName);
						/*1.8分析是否在表中保存着替换数据*/
						if (TextUtils.isEmpty(repSaveSpinner)) {// 数据在表中没有替换的数据，进行默认加载
							List<String> spinnerLists = new ArrayList<String>();
							spinnerLists = mMyApplication.GetReplacement(context, fieldName, recordId, formName);
 
							Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, fieldName, fieldIsNull);
							spinner.setId(0);
							if (spinnerLists.size() > 1&&!fieldValue.equals("")) {
								AcquisitionValue(spinnerLists, fieldValue);//获取当前值
    										spinner.setSelection(selectNum, true);//设置选中状态
							}
							spinner.setOnItemSelectedListener(this);
							spinner.setId(SpinnerNum);
							SaveSpinner.put(fieldName, spinner);
							SpinnerNum++;
							SpinnerNumMap.put("SpinnerNum", SpinnerNum);
							SaveSpinnerRepName.put(SpinnerNum, fieldName);
							SaveSpinnerTitle.put(spinner, selectTitle);
							/* 如果Spinner的数据为空，该控件与标题信息都将隐藏 */
							if (spinnerLists.isEmpty()) {
								spinner.setVisibility(View.GONE);
								if (selectTitle != null) {
									selectTitle.setVisibility(View.GONE);
								}
							}
							copViewLL.addView(spinner);
						// Step03:将控件加入到集合当中
							super.setView(copViewLL, this);
							return copViewLL;
						} else {
							Spinner repSpiner = SaveSpinner.get(repSaveSpinner);
							List<String> spinnerLists = new ArrayList<String>();
							if (repSpiner.getCount() != 0) {
								String spinnerfirst = repSpiner.getSelectedItem().toString();
								spinnerfirst = mMyApplication.getdataReplacer(context, repSaveSpinner, spinnerfirst, 0);
								spinnerLists = mMyApplication.GetdataSource(context, fieldName, spinnerfirst, recordId, formName);
							}
							Spinner spinner = (Spinner) addSpinner(spinnerLists, fieldName, fieldType, true, fieldName, fieldIsNull);
							spinner.setId(SpinnerNum);
							if (spinnerLists.size() > 1&&!fieldValue.equals("")) {
								AcquisitionValue(spinnerLists, fieldValue);//获取当前值
    										spinner.setSelection(selectNum, true);//设置选中状态
							}
							spinner.setOnItemSelectedListener(this);
							SaveSpinner.put(fieldName, spinner);
							SpinnerNum++;
							SpinnerNumMap.put("SpinnerNum", SpinnerNum);
							SaveSpinnerRepName.put(SpinnerNum, fieldName);
							SaveSpinnerTitle.put(spinner, selectTitle);
							copViewLL.addView(spinner);
						// Step03:将控件加入到集合当中
							super.setView(copViewLL, this);
							return copViewLL;
						}

					}
					
				}
			}
		} else {
			// Read-only mode shows the value as text at a default size of 16 before the attribute
			// styling is applied.
			previewText = new TextView(context);
			//1.1预览样式添加属性
			previewText.setTextSize(SetAttributeUtils.sizeTransform(
					MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
			copViewLL.addView(previewText);
			//1.2获取到保存的属性当中
			sdv = (SaveDatafieldsValue)propertyData.get("sdv");//获取属性保存对象
			super.initListener(previewText);
			// Step02：为基本控件添加属性
			setChildViewAttribute();//2.0为控件添加属性
			// Step03:将控件加入到集合当中
			super.setView(copViewLL, this);
			return copViewLL;
		} 
		// Reached when an editable new form has both dataSource and fieldName empty, or when a
		// stored record with a replacement list has an empty fieldName.
		return null;
	}
	
	/**
	 * Scans the whole list, so the last equal entry wins. If nothing matches, selectNum keeps its
	 * earlier value (0 at first), and the first option ends up selected.
	 */
	public void AcquisitionValue(List<String> data, String fieldValue) {

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).toString().equals(fieldValue)) {
				selectNum = i;
			}
		}
	}
	
	/**
	 * Caches the chosen text, mapped through the field's dataReplacer, under the lower-cased field
	 * name, then refreshes the Spinners registered after the one that changed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			TextView txtvwSpinner = (TextView) view.findViewById(R.id.txtvwSpinner);
			String Repvalue = txtvwSpinner.getText().toString();
			Repvalue = mMyApplication.getdataReplacer(context, dfBean.getDataReplacer(), Repvalue, 0);
			mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), Repvalue);
			// For a stored record the first call comes from layout, not the user; the child lists
			// already show the stored values, which a refresh would reset.
			if (firstSelection) {
				firstSelection = false;
				if (!TextUtils.isEmpty(recordId)) {
					return;
				}
			}
			/* replacementList 不为空 */
			if (!replacementList.equals("") && replacementList != null && replacementList.size() != 0) {
				int Id = parent.getId();
				int repNameCount = SaveSpinnerRepName.size();

				int SpinnerId = Id;

				// The loop starts at id+1. With three Spinners (ids 0 to 2, keys 1 to 3), a change
				// on id 0 refreshes i=1 and i=2, which read keys 2 and 3. A change on id 2 starts
				// at 3 and refreshes nothing.
				if (SpinnerId + 1 > repNameCount) {

				} else {
					SpinnerId = SpinnerId + 1;
				}

				/* mRepSpiner:匹配下一级的Spinner控件 ,selectedItem:当前data的值 */
				/* SaveSpinnerRepName： 在基表中被自我匹配的Spinner */
				for (int i = SpinnerId; i < repNameCount; i++) {

					// Like the branch below, this reads key i+1, which holds the spinner with id i.
					String repName = SaveSpinnerRepName.get(i + 1);
					// Each later Spinner is refilled only if it has a parent; its new options come
					// from that parent's current selection, keyed by record and form.
					String mReplacer = mMyApplication.ReplacerClass(context, repName, recordId, formName);
					if (!TextUtils.isEmpty(mReplacer)) {
						Spinner mRepSpiner = SaveSpinner.get(mReplacer);
						String selectedItem;
						List<String> data = new ArrayList<String>();
						if (mRepSpiner.getCount() != 0) {
							selectedItem = mRepSpiner.getSelectedItem().toString();
							selectedItem = mMyApplication.getdataReplacer(context, mReplacer, selectedItem, 0);
							data = mMyApplication.GetdataSource(context, repName, selectedItem, recordId, formName);
						}

						/* 2.1将值装配到Adapter中 */

						SelectAdapter adapter = new SelectAdapter(context, data, attributeBean);
						// Setting a new adapter replaces the Spinner's options with the filtered
						// list; Spinners without a replacer keep their old list.
						SaveSpinner.get(repName).setAdapter(adapter);

					}

				}

			} else {
				// data：下一级选中的节点 selectedItem ： 下一级中被选中的节点
				int Id = parent.getId();
				int repNameCount = SaveSpinnerRepName.size();
				int SpinnerId = Id;
				if (SpinnerId + 1 > repNameCount) {

				} else {
					SpinnerId = SpinnerId + 1;
				}
				
				/* mRepSpiner:匹配下一级的Spinner控件 ,selectedItem:当前data的值 */
				/* SaveSpinnerRepName： 在基表中被自我匹配的Spinner */
				for (int i = SpinnerId; i < repNameCount; i++) {
					String repName = SaveSpinnerRepName.get(i + 1);
					// On the dataSource path the replacer and the options are looked up without a
					// record id, matching how createView built them on this path.
					String mReplacer = mMyApplication.ReplacerClass(context, repName);
					if (!TextUtils.isEmpty(mReplacer)) {
						Spinner mRepSpiner = SaveSpinner.get(mReplacer);
						List<String> data = new ArrayList<String>();
						if (mRepSpiner != null) {
							if (mRepSpiner.getCount() != 0) {
								String selectedItem = mRepSpiner.getSelectedItem().toString();
								selectedItem = mMyApplication.getdataReplacer(context, mReplacer, selectedItem, 0);
								data = mMyApplication.GetdataSource(context, repName, selectedItem);
							}
						}

						SelectAdapter adapter = new SelectAdapter(context, data, attributeBean);
						SaveSpinner.get(repName).setAdapter(adapter);
						/* 如果Spinner的数据为空，该控件将隐藏，否则显示 */
						if (data.isEmpty()) {
							SaveSpinner.get(repName).setVisibility(View.GONE);
						}else {
							SaveSpinner.get(repName).setVisibility(View.VISIBLE);
						}
					}
				}
			}			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Creates a dropdown-mode Spinner filled through SelectAdapter, styled by attributeBean, and
	 * binds a save holder keyed by dataSource to it, so each Spinner submits its own value.
	 */
	public View addSpinner(List<String> spinnerLists, final String fieldName, String fieldType, boolean Editable, String dataSource, String fieldIsNull) {
		Spinner sp = new Spinner(context, Spinner.MODE_DROPDOWN);
		SelectAdapter adapter = new SelectAdapter(context, spinnerLists,attributeBean);
		sp.setAdapter(adapter);
		
		// 需要对每一个控件都要添加代理保存类
		initSaveSubmitData(sp, sp, Editable, dataSource, null, this);
		
		return sp;
	}
	
	//预览样式添加相应的属性
	@Override
	public void setChildViewAttribute() {
		/*1.0预览控件添加相关属性*/
		previewText.setTextColor(Color.BLACK);
		// Size 16 is the default; an attribute text size later overrides it.
		previewText.setTextSize(SetAttributeUtils.sizeTransform(
				MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
		if(!this.attributeBean.isDefault()){
			String maxline = attributeBean.getMaxLines(); //获取属性最大行数
			if (!TextUtils.isEmpty(maxline)) {
				// "1" means single line. Any other value is passed to Integer.parseInt, so it must
				// be numeric or a NumberFormatException is thrown; longer text ends with an
				// ellipsis.
				if (maxline.equals("1")) {
					previewText.setSingleLine(true);
				}else {
					previewText.setMaxLines(Integer.parseInt(maxline));
					previewText.setEllipsize(TextUtils.TruncateAt.END);
				}
			}

			//字体颜色
			int textColor = attributeBean.getTextColor();
			if(textColor != 0){
				previewText.setTextColor(textColor);
			}

			//字体大小
			float textSize = attributeBean.getTextSize();

			//对齐样式
			String gravity=attributeBean.getGravity();
			if(!TextUtils.isEmpty(gravity)){
				previewText.setGravity(SetAttributeUtils.getInstance(context).analyseGravity(gravity));
			}
			
			// Applied after the gravity, so a non-zero attribute size replaces the default of 16
			// set above.
			if(textSize != 0){
				previewText.setTextSize(SetAttributeUtils.sizeTransform(
						MyApplication.screenWidth, MyApplication.screenHeight, textSize, MyApplication.densityDPI));
			}
		}
	}
}
