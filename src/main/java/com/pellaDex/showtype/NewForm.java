/*
 * Builds a new-record form on top of FreeForm: addAllView creates each field view through
 * addOneView, numbers them, and when detail forms exist puts a panel below them with a radio
 * group, a bar for adding rows and one hidden container per detail form. addOneView sets the
 * editable flag in the shared mMap and the MyApplication flags around each field view's creation,
 * then hands mMap to the field's ParentView. setSpecialFreeForm adds the bottom buttons, and
 * onDestroy clears the data waiting for submission on a separate thread.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.AttributeBean;
import com.rennonia.base.bean.DefineFields;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.viewtype.ParentView;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.startActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewForm extends FreeForm
{
	
	/**
	 * 添加底部按钮
	 */
	@Override
	protected void setSpecialFreeForm()
	{		
		addBottomButtons();
	}
	/**
	 * 依次添加所有视图
	 */
	@Override
	public void addAllView(List<DefineFields> valueLis)
	{
		// Fields whose view comes back null do not move it: with three fields where the third
		// fails, maxId ends at 2.
		int maxId = 0; // 记录最后添加的控件id，子表单布局于其下方
		//设置了属性时，设置matrix的高度
		if(!TextUtils.isEmpty(attributeid)){
			// The form attribute is loaded before its height is read, and that height then fixes
			// matrix's height at full width.
			getFormAttribute();
			int formHeight=getFormHeight();
			RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,formHeight);
			matrix.setLayoutParams(llParams);
		}  
		for (int i = 0; i < valueLis.size(); i++)
		{
			View v = addOneView(valueLis.get(i), matrix);
			if (v != null)
			{
				// Ids start at 1, matching position plus one, so maxId can later be used as a
				// RelativeLayout anchor.
				v.setId(i+1);
				// Each put uses the same key, so after the loop the map holds the index of the
				// last field that produced a view.
				MyApplication.idAndView.put("viewKey", i);
				maxId = i + 1;
			}
		}
		//布局子表单控件
		if(!detailFormNames.isEmpty())
		{
			currentTimeMill=System.currentTimeMillis();
			detailFormMap = new HashMap<String,LinearLayout>();
			detailFormList = new ArrayList<LinearLayout>();
			// The panel is half the application height; with a height of 1600 it is 800, and the
			// radio group and add bar below each get 1600 / 15 = 106.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,MyApp.getApplicationSize(context)[1]/2);
			detailFormLL= new LinearLayout(context);
			detailFormLL.setLayoutParams(layoutParams);
			detailFormLL.setBackgroundColor(Color.WHITE);
			detailFormLL.setOrientation(LinearLayout.VERTICAL);
			detailFormLL.setFocusable(true);// 实现子表不自动获得焦点
			detailFormLL.setFocusableInTouchMode(true);// 实现子表不自动获得焦点
			
			radioGroup=new RadioGroup(context);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MyApp.getApplicationSize(context)[1]/15);
			radioGroup.setLayoutParams(layoutParams1);
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);
			//布局RadioButtons
			detailFormLL.removeAllViews();
			detailFormLL.addView(radioGroup);
			//添加分割条,点击新增数据
			TextView textView_add = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MyApp.getApplicationSize(context)[1]/15);
			textView_add.setLayoutParams(params);
			textView_add.setBackgroundColor(Color.GREEN);
			textView_add.setText("点击新增数据");
			textView_add.setGravity(Gravity.CENTER);
			textView_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// detailFormList, detailFormNames and detailFieldNames share the same order,
					// so index i picks the name and transfer parameters of the container shown at
					// that index.
					for(int i=0;i<detailFormList.size();i++)
					{
						if(detailFormList.get(i).getVisibility()==View.VISIBLE)
						{
							String formName = detailFormNames.get(i);
							HashMap<String, Object> formMap = new HashMap<String, Object>();
							formMap.put("transferParams", detailFieldNames.get(i));
							TargetManager targetManager = new TargetManager();
							// For a detail form named OrderItem the target becomes
							// "goto:OrderItem,detailNewForm".
							targetManager.judge(context, "goto:" + formName + ",detailNewForm", 
									formMap, null);
						}
					}
					
				}
			});
			detailFormLL.addView(textView_add);
			//找到子表单对应的布局，后续可根据表单名取出
			for(int i=0;i<detailFormNames.size();i++)
			{
				LinearLayout tmp = new LinearLayout(context);
				tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				// Each container starts hidden; the add bar opens a form only for containers that
				// are visible.
				tmp.setVisibility(View.GONE);
				detailFormLL.addView(tmp);
				//动态计算matrix的 View 高度，并设置布局参数
				if(i==0)
				{
					 int w = View.MeasureSpec.makeMeasureSpec(0,  
				                View.MeasureSpec.UNSPECIFIED);  
					 int h = View.MeasureSpec.makeMeasureSpec(0,  
				                View.MeasureSpec.UNSPECIFIED);  
					matrix.measure(w, h);
					int height =matrix.getMeasuredHeight()+MyApp.getApplicationSize(context)[1]/2;
					RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
					matrix.setLayoutParams(layoutParams2);
				}
				HashMap<String, Object> formIdMap = new HashMap<String, Object>();
				formIdMap.put("showType", "newDetailListForm");
				formIdMap.put("formName", detailFormNames.get(i));
				formIdMap.put("dbName", startActivity.DATABASE_NAME4);
				// The detail list template is built straight into tmp, which is then kept by name
				// in detailFormMap and by index in detailFormList.
				CommandCenter.singleTemplate(context, formIdMap, tmp);
				detailFormMap.put(detailFormNames.get(i), tmp);
				detailFormList.add(tmp);
				setRadioGroupButtons(detailFormNames.get(i), i);
			}
			// Places the panel below the last numbered field; if no field produced a view maxId
			// stays 0, which RelativeLayout takes as no anchor, so the panel sits at the top.
			layoutParams.addRule(RelativeLayout.BELOW, maxId);
			matrix.addView(detailFormLL,layoutParams);
		}
		MyApplication.nowBottomPosition = 0;
	}
	@Override
	public View addOneView(DefineFields valueBean, RelativeLayout layout)
	{
		MyApplication.valueInThisView = null;//每次设置之前需要将全局变量置空
		
		MyApplication.isSetNow = true;// 指明新建的页面
		AttributeBean attributeBean = null;
		String attributeId = valueBean.getAttributeId();
		if (!TextUtils.isEmpty(attributeId)) {
			 // An attribute id takes precedence; the Android attribute string is parsed only when
			 // no id is set.
			 attributeBean = AnalyzeAttributeUtils.analyzeAttributeId(attributeId, context);
		}else {
			String android_attribute = valueBean.getAndroidAttribute();
			attributeBean = AnalyzeAttributeUtils.analyzeAttribute(android_attribute);
		}
		
		// 根据属性决定控件是否可编辑
		if (attributeBean != null) {
			// A default attribute is editable whatever its edit setting; otherwise only an edit
			// setting of "0", in any case, makes the field read-only, and a null bean is editable.
			boolean isDefault = attributeBean.isDefault();
			if (isDefault) {
				mMap.put("editable", "1");
			} else {
				if (TextUtilsOA.equalsIgnoreCase(attributeBean.getIsEdit(), "0")) {
					mMap.put("editable", "0");
				}else {
					mMap.put("editable", "1");
				}
			}
			
		}else {
			mMap.put("editable", "1");
		}
		View view = null;
		try
		{
			String type = valueBean.getType();
			// The type is turned into a class name by capitalising its first letter, so "text"
			// loads com.pellaDex.viewtype.Text; an empty or unknown type ends in one of the
			// catches and returns null.
			String typeNew = type.substring(0, 1).toUpperCase() + type.substring(1);
			ParentView parentView2 = (ParentView) Class.forName("com.pellaDex.viewtype." + typeNew).newInstance();
			
			view = parentView2.createView(context, valueBean, layout, mMap);
			// The view is added to layout here, so addAllView only numbers it and does not add it
			// again.
			layout.addView(view);
			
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
		// Reset after the try block, so the flag is cleared whether or not the view was created.
		MyApplication.isSetNow = false;
		return view;
	}
	/**
	 * 将缓存数据清空
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing runs on its own thread after super.onDestroy and is not waited for, so it may
		// finish after this form is gone.
		new Thread(new Runnable()
		{			
			@Override
			public void run()
			{
				new TargetManager().judge(context, "clearWaitForSubmitData:", null, null);
			}
		}).start();
	}
}
