/*
 * Builds a scrolling form in which each supported field is shown as a title above its field view,
 * followed by the bottom buttons. setForm puts contentLayout inside a TopBottomScrollView in
 * matrix, adds the buttons, then DisplayContent reads the field definitions for formName and
 * showType from sqLite and fills contentLayout. Only the types text, select, lonlat, location and
 * multiText get a view, created by reflection from com.pellaDex.viewtype with the shared mMap;
 * other fields are skipped.
 */
package com.pellaDex.showtype;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.TopBottomScrollView;
import com.pellaDex.viewtype.ParentView;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <br/><b>功能：</b>自由模板
 */
public class NewForm_BK2 extends FreeForm
{
	private TopBottomScrollView				scrollView;
	private LinearLayout							contentLayout;
	
	@Override
	protected void setForm()
	{
		// initContentLayout must come first, because DisplayContent fills contentLayout.
		initContentLayout();
		addButtonBar();
		DisplayContent(0);
	}
	
	private void addButtonBar(){
		addBottomButtons();
	}
	
	/**
	 * 初始化布局
	 */
	private void initContentLayout(){
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollView = new TopBottomScrollView(context);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setBackgroundColor(wholeBg);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundColor(wholeBg);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		matrix.addView(scrollView);
	}
	
	/**
	 * 装载字段配置  并 分解显示类型
	 */
	public void DisplayContent(int isSelect)
	{
		// dfBeanList is replaced with the definitions for this form and show type, in the order
		// the query returns them.
		dfBeanList = this.sqLite.getShowTypeData(this.formName, this.showType, "");

		for (DefineFields valueBean : dfBeanList)
		{
			// Title is set before createFieldView because that method stores it in mMap under
			// TitleView for the field view to use.
			Title = this.addTextView(valueBean.getTitle(), ""); // 自定义标题
			View view = createFieldView(valueBean);
			// The title is added only together with its field view, so skipped fields leave no
			// label.
			if (view == null)
			{
				continue;
			}
			
			contentLayout.addView(Title);
			contentLayout.addView(view);
		}
	}
	
	/**
	 * 按字段类型创建View
	 * @param valueBean 字段数据
	 * @return 生成的view
	 */
	private View createFieldView(DefineFields valueBean){
		// Unlike NewForm, which sets this flag to true while it creates a view, this form leaves
		// it false.
		MyApplication.isSetNow = false;
		View view = null;
		if (valueBean.getType().equals("text") ||
				valueBean.getType().equals("select") || 
				valueBean.getType().equals("lonlat") ||
				valueBean.getType().equals("location") ||
				valueBean.getType().equals("multiText") )
		{
			ArrayList<String> showStateList = new ArrayList<String>();
			String showState = valueBean.getShowState();
			if(!TextUtils.isEmpty(showState)){
				showStateList.addAll(Arrays.asList(showState.split(",")));
			}
			
			if(!TextUtils.isEmpty(valueBean.getType()) && valueBean.getType().toLowerCase().equals("button")){
				valueBean.setType("Text");
			}
			mMap.put("editable", "1");//旧模板一律设置为可编辑
			mMap.put("TitleView",Title);
			view = createViewForField(valueBean);

		}
		return view;
	}
	
	/**
	 * 按字段类型反射创建对应的控件
	 * @param valueBean 字段数据
	 * @return 生成的view，失败时为null
	 */
	private View createViewForField(DefineFields valueBean){
		View view = null;
		try
		{	
			String type = valueBean.getType();
			// Same naming rule as NewForm: "multiText" loads com.pellaDex.viewtype.MultiText; no
			// parent layout is passed, since DisplayContent adds the view itself.
			String typeNew = type.substring(0, 1).toUpperCase() + type.substring(1);
			ParentView parentView2 = (ParentView) Class.forName("com.pellaDex.viewtype." + typeNew).newInstance();
			view = parentView2.createView(context, valueBean, null,mMap);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Null when the class cannot be found or created, and DisplayContent then skips the field.
		return view;
	}
	
}
