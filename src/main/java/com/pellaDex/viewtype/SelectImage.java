/*
 * Builds a form field for picking one row from a local SQLite table, with a narrow list on the
 * left and a large preview of the chosen row's image on the right. createView runs init and
 * inflates the layout. It then loads the rows through getData, wires the list in initListView, and
 * registers the submit data and view with the parent. Tapping a row stores that row's beforeValue
 * as the field's submit value and in the application cache under the lowercased field name, then
 * swaps the preview image.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.NoScrollListView;
import com.pellaDex.adapter.SelectImageAdapter;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName: SelectImage   
* @Description: <b>图片选择动作(理论上可做选择图标，但是仅支持一行一列模式)</b><br><br>
* <font color='light red'>!!!注意：请在android_chn_id中配置资料
*                字段：afterValue
*                值 ：客户端(手机端)显示信息</font><br><br>
* <b>UAN(用法)：</b><br>
* 将资料配置（主要字段（afterValue || beforeValue  || image 字段中）添加在配置中，以下为字段说明): <br>
*       <b>afterValue || beforeValue  || image</b><p> 
*       后台对应字段       手机端变动字段    手机端使用实后端提交过来的字段做必要使用<br>
*       手机端显示使用：afterValue    显示信息 <br>
*       手机端保存值：beforeValue     保存值   <br>  <br>
*/
public class SelectImage extends ParentView {
	/** 默认显示值*/ 
	public final static String AFTER = "afterValue";
	/** 默认保存值*/
	public final static String BEFORE = "beforeValue";

	//本布局
	private LinearLayout layout;
	/**
	 * Table that getData queries. It is only assigned when the field's data source is non-empty;
	 * otherwise it keeps its previous value.
	 */
	private String tableName;
	private ImageView previewView;
	private ListView listView;	
	private SelectImageAdapter imageAdapter;
	/**
	 * Rows loaded by getData, each holding id, afterValue, beforeValue and image. The adapter, the
	 * first preview and the click handler all read this list, and the click handler indexes it by
	 * list position.
	 */
	private List<SaveDatafieldsValue> values;

	@Override
	public View createView(Context context, DefineFields df,
			RelativeLayout relativeLayout, Map<String, Object> map) {

		init(context, relativeLayout, df, map);
		layout = (LinearLayout) LayoutInflaterUtils.actView(context,R.layout.viewtype_selectimage);

		// getData must run before initListView, because the adapter and the first preview both
		// read values.
		getData();
		initListView();
		initSaveSubmitData(layout, layout, false, "", "", this);
		setView(layout, this);
		return layout;
	}

	@Override
	public void setChildViewAttribute() {

	}
	/**
	 * 读取显示内容及操作方法<br>
	 */
	@SuppressWarnings("deprecation")
	private void initListView() {
		//左侧列表
		listView = (NoScrollListView)layout.findViewById(R.id.left_lv);
		// The list gets a quarter of the first application size value and the preview three
		// quarters. With a value of 1080, the list is 270 wide and the preview 810.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(mMyApplication.getApplicationSize(context)[0] / 4,LinearLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(leftParams);
		//右侧展示图片
		previewView = (ImageView)layout.findViewById(R.id.right_iv);
		
		imageAdapter = new SelectImageAdapter(context);
		imageAdapter.addItems(values);
		
		listView.setAdapter(imageAdapter);
		//因该判空
		if (values!=null&&values.size()>0) {
			// The first row's image is shown before any tap, so the preview is not blank.
			bsu.autoShow(values.get(0).GetFieldValue("image"), previewView, mMyApplication.getApplicationSize(context)[0]*3/4);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//默认选中
				imageAdapter.setSelectItem(position);
				if (values!=null&&values.size()>0) {
					// The value saved is the row's beforeValue after the URL-code conversion. The
					// same converted string goes into the cache, so other fields see exactly what
					// will be submitted.
					mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(values.get(position).GetFieldValue(BEFORE)));
					//添加缓存
					mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(values.get(position).GetFieldValue(BEFORE)));
	
					bsu.autoShow(values.get(position).GetFieldValue("image"), previewView, mMyApplication.getApplicationSize(context)[0]*3/4);

				}
				// Redraws the rows so the highlight set by setSelectItem becomes visible.
				imageAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onDestroy() {

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onResume() {

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onPause() {

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		// Returning false leaves the key event unconsumed.
		return false;
	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * 暂未使用<br>
	 */
	@Override
	public void onStart() {

	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * 读取数据库<br>
	 */
	public void getData() {
		if (!TextUtils.isEmpty(dfBean.getDataSource())) {
			tableName = dfBean.getDataSource();
		}
		
		// There is no WHERE clause, so every row of the table is loaded.
		String sql="select *from "+tableName;
		
		//显示字段(因为需要保存和显示，请一次性获取所以内容)
		String [] fieldsNameDisplay ={"id",AFTER,BEFORE,"image"};
		SQLite sqLite = new SQLite(context);
		
		values = sqLite.GetDataFieldsValue(sql,fieldsNameDisplay);

	}
	
	/**
	 * 独立布局重置处理<br>
	 */
	@Override
	public void onResetValue(Map<String, Object> map) {
		// Reset is left entirely to ParentView; the preview and the list selection are not touched
		// here.
		super.onResetValue(map);
	}

}
