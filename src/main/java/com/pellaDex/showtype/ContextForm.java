/*
 * Shows one record as a free-form page of field views and then adds tabs of detail lists linked to
 * it. setForm first copies the form name, show type, detail names and record out of the
 * DisPlayContent in mMap, then FreeForm's setForm runs. addAllView lays out each field definition
 * through addOneView, which picks a view class by reflection from the field type, skips fields
 * whose showState excludes the record's state, and marks fields editable through CheckModify. Once
 * the window gains focus, a detail panel is placed below the lowest field view, and each detail
 * form is loaded into its own hidden layout.
 */
package com.pellaDex.showtype;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisPlayContent;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.viewtype.ParentView;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 文章类型显示控件
 */
public class ContextForm extends FreeForm {
    /**
     * Set by loadDisplayContent; addAllView and addOneView read the record and the form definition
     * from it, so it must be loaded before they run.
     */
    protected DisPlayContent mDisPlayContent;
    private List<DefineFields> defineFieldList;

    /**
     * Every field view added by addAllView, kept so that onWindowFocusChanged can find the lowest
     * bottom edge.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    @Override
    protected void setForm() {

        // Runs before super.setForm, so formName, showType, the detail names and submitUrl are
        // already set when FreeForm's setup runs.
        loadDisplayContent();

        super.setForm();
    }
    
    @Override
    protected void setSpecialFreeForm() {
    	// Only the listModifyForm show type gets the bottom buttons, and its offline-submit button
    	// is hidden.
    	if(!TextUtils.isEmpty(showType) && TextUtils.equals(showType,"listModifyForm")){
    		addBottomButtons();
    		submitManualSubmitOffLineDataBtn.setVisibility(View.GONE);
    	
    	}
    }

    // 加载定义好的值
    private void loadDisplayContent() {
        mDisPlayContent = (DisPlayContent) mMap.get("DisPlayContent");
        defineFieldList = mDisPlayContent.getDefineFields();

        // When the bean has no field definitions, none of the values below are copied and the
        // earlier ones stay.
        if (defineFieldList != null) {

            sdv = mDisPlayContent.getData_Value();

            formName = mDisPlayContent.getFormName();
            showType = mDisPlayContent.getShowType();
            detailFormNames = mDisPlayContent.getDetailFormNames();
            detailFieldNames = mDisPlayContent.getDetailFieldNames();

            // The form-level submit URL replaces the current one only when non-empty; otherwise
            // submitUrl keeps its value.
            if (!TextUtils.isEmpty(mDisPlayContent.getmDefineForm().getSubmitUrl())) {
                submitUrl = mDisPlayContent.getmDefineForm().getSubmitUrl();
            }

        }
    }

    @Override
    public void addAllView(List<DefineFields> all) {
        // The row shown is the one handed on, also where the list's transferParams, handed on
        // with it, made FreeForm load the first row of their condition.
        sdv = mDisPlayContent.getData_Value();

    	// With an attribute id, the matrix height comes from the form attribute; without one,
    	// matrix keeps its existing layout params.
    	if(!TextUtils.isEmpty(attributeid)){//设置高度
    		getFormAttribute();
    		
    		int height = getFormHeight();
    		
            RelativeLayout.LayoutParams matrixParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    		matrix.setLayoutParams(matrixParams);
    		
            
    	}
    	
        for (int i = 0; i < all.size(); i++) {
            // Fields that addOneView skips return null and get no id or list entry, so ids follow
            // list positions and can have gaps: with three fields where the second is hidden, the
            // views get ids 1 and 3.
            View parent = addOneView(all.get(i), matrix);

            if (parent != null) {

                parent.setId(i + 1); // 加id

                // The same key is written each time, so after the loop it holds the index of the
                // last view added.
                MyApplication.idAndView.put("viewKey", i);

            	viewList.add(parent);
                
            }

        }

    }

    @Override
    public View addOneView(DefineFields define, RelativeLayout parentLayout) {

        // id is read from the record on every call; onWindowFocusChanged later uses it as
        // masterId.
        id = sdv.GetFieldValue("id");
        // A per-record modifyFields value, when present, overrides the form's modifyFields list.
        String modifyFieldsValue = sdv.GetFieldValue("modifyFields");
        String modifyFields = mDisPlayContent.getmDefineForm().getModifyFields();
        
        // 判断是否修改
        // 取字段名
        String fieldName = define.getName();
    	
        // These globals are set for the view made in this call, and isSetNow is cleared at the end
        // whether or not a view was built.
        MyApplication.valueInThisView = sdv.GetFieldValue(fieldName);
        MyApplication.isSetNow = true;
        
        String showState = define.getShowState();
        
        ArrayList<String> showStateList = new ArrayList<String>();
        if (!TextUtils.isEmpty(showState)) {
            showStateList.addAll(Arrays.asList(showState.split(",")));
        }

        boolean isModify = false;

        // Editability is only worked out for these four show types; any other type leaves every
        // field read-only.
        if (showType.equals("listModifyForm") || showType.equals("MDlistModifyForm") || showType.equals("newDetailListForm") || showType.equals("contextDetailListForm")) {
        	
        	if(TextUtils.isEmpty(modifyFieldsValue)){
        		isModify = CheckModify(modifyFields, fieldName);
        	}else{
        		isModify = CheckModify(modifyFieldsValue, fieldName);
        	}
            
        }

        /**
         * 如果显示状态字符串和数据状态都不为空，则做如下判断
         * 
         * 1：如果显示状态字符串，不包含数据状态，则不添加。
         * 
         * 2：否则添加视图，并判断是否可修改，
         * 
         * 如果可修改，则添加可修改视图
         * 
         * 如果不可以修改，则添加不可修改视图
         * 
         */

        View parent = null;

        // A field is shown when it has no showState, when the record has no state, or when the
        // state is in the comma list. Example: showState "1,3" with state "3" shows it, while
        // state "2" skips it and the method returns null.
        if (TextUtils.isEmpty(showState) || TextUtils.isEmpty(sdv.GetFieldValue("state")) || showStateList.contains(sdv
                .GetFieldValue("state"))) {

        	// mMap is shared by all fields and passed to createView, so these entries are
        	// overwritten for each field before its view is made.
        	mMap.put("SaveDatafieldsValue", sdv);
        	mMap.put("TitleView", Title);
            if (isModify) {
            	
            	mMap.put("editable", "1");

            } else {
            	mMap.put("editable", "0");
            }

            try {

                String fieldType = define.getType(); // get the type of field
                // to be showed
                if (fieldType.toUpperCase().equals("CHECKBOX_S")) {
                    fieldType = "checkbox";
                }

                
                String xmlName = fieldType.substring(0, 1).toUpperCase() + fieldType.substring(1);

                
                final Class<?> viewClass = Class.forName( "com.pellaDex.viewtype." + xmlName);
                final ParentView showTypeView = (ParentView) viewClass.newInstance();

                // The showType entry is written only for these two types; once written, it stays
                // in the shared mMap for later fields.
                if(showType.equals("listModifyForm") || showType.equals("MDlistModifyForm")){
                	mMap.put("showType", showType);
                }
                
                
                parent = showTypeView.createView(context, define, parentLayout, mMap);

                parentLayout.addView(parent);

            } catch (ClassNotFoundException e) {
               
                e.printStackTrace();

            } catch (InstantiationException e) {
            
                e.printStackTrace();

            } catch (IllegalAccessException e) {
                
                e.printStackTrace();

            } catch (Exception e) {
                
                e.printStackTrace();
            }
        }
        MyApplication.isSetNow = false;
        return parent;
    }
    
    /**
     * An empty list makes every field editable; otherwise the name must equal one comma-separated
     * entry exactly. Example: "name,phone" accepts phone, but "name, phone" does not, since that
     * entry is " phone".
     */
    public boolean CheckModify(String modifyFields, String fieldName) {
        // 判断是否修改
        boolean isModify = false;

        if (!TextUtils.isEmpty(modifyFields)) {// 判断编辑字段是否为null
            String[] modifySR = TextUtils.split(modifyFields, ",");
            for (int j = 0; j < modifySR.length; j++) {
                if (fieldName.equals(modifySR[j])) {
                    isModify = true;
                    break;
                }
            }

        } else {
            isModify = true;
        }
        return isModify;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on a separate thread after the superclass teardown, passing the command string and
        // no parameters to TargetManager.judge.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new TargetManager().judge(context, "clearWaitForSubmitData:",
                        null, null);

            }
        }).start();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The detail layout reads the field views' getBottom values, which are 0 until layout has
        // run, so the panel is built when focus is gained.
        if (hasFocus) {
            MyApplication.drawDone = true;

            // 迭代实现主从明细表的效果
            if (!detailFormNames.isEmpty()) {
            	
                currentTimeMill = System.currentTimeMillis();
                detailFormMap = new HashMap<String, LinearLayout>();
                detailFormList = new ArrayList<LinearLayout>();

                RelativeLayout.LayoutParams detailFormItemParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, MyApp.getApplicationSize(context)[1] / 2);
                // A panel from an earlier focus gain is removed first, so panels do not pile up in
                // the matrix.
                if (detailFormLL != null) {
                    matrix.removeView(detailFormLL);
                }
                detailFormLL = new LinearLayout(context);
                detailFormLL.setLayoutParams(detailFormItemParams);
                detailFormLL.setBackgroundColor(Color.WHITE);
                ArrayList<Integer> bottomList = new ArrayList<Integer>();
                for (View mView : viewList) {
                	bottomList.add(mView.getBottom());
				}
                
                // Collections.max throws NoSuchElementException when no field view was added. The
                // panel starts below the lowest field by a gap of one fiftieth of element 1 of
                // getApplicationSize: a bottom of 800 and a value of 1920 give 800 + 38 = 838.
                int maxBottom = Collections.max(bottomList);
                Integer plusHeight = maxBottom + MyApp.getApplicationSize(context)[1]/50;
                detailFormLL.setY(plusHeight);
                detailFormLL.setOrientation(LinearLayout.VERTICAL);
                detailFormLL.setFocusable(true);
                detailFormLL.setFocusableInTouchMode(true);

                radioGroup = new RadioGroup(context);
                LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, MyApp.getApplicationSize(context)[1] / 15);
                radioGroup.setLayoutParams(radioGroupParams);
                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

                detailFormLL.removeAllViews();
                detailFormLL.addView(radioGroup);

                for (int i = 0; i < detailFormNames.size(); i++) {

                    LinearLayout detailFormView = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    detailFormView.setLayoutParams(layoutParams);
                    // Every detail view starts hidden, and setRadioGroupButtons receives the form
                    // name and index for each one.
                    detailFormView.setVisibility(View.GONE);
                    detailFormLL.addView(detailFormView);
                    
                    
                    
	                // Done once. The matrix is measured at its natural size and then made taller
	                // by the space from the panel top to the height value: a measured 900 with
	                // 1920 and 838 gives 900 + 1082 = 1982.
	                if(i == 0){
	                	 int w = View.MeasureSpec.makeMeasureSpec(0,
	                		     View.MeasureSpec.UNSPECIFIED);
	                	int h = View.MeasureSpec.makeMeasureSpec(0,
	                
	                		     View.MeasureSpec.UNSPECIFIED);
	                		// 重新计算控件的宽高
	                matrix.measure(w, h);
	               
	                	
                         int hei =  matrix.getMeasuredHeight() + (MyApp.getApplicationSize(context)[1] - plusHeight);
	                	
	                			 RelativeLayout.LayoutParams matrixParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hei);
		         	    		
		         	    		matrix.setLayoutParams(matrixParams);
	                }

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Detail lists of a listModifyForm open as contextDetailListForm, and all
                    // others as plain ListForm.
                    if (TextUtils.equals(showType, "listModifyForm")) {
                        map.put("showType", "contextDetailListForm");
                    } else {
                        map.put("showType", "ListForm");
                    }
                    map.put("formName", detailFormNames.get(i));
                    // The filter ties the detail rows to this record, and detailFieldNames must
                    // have an entry for every detail form. Example: form orderItem, field orderId
                    // and record id 42 give "orderItem:orderId =
                    // 42$detailFieldName=orderId,masterId=42", with masterId taken from id.
                    String transferParams = detailFormNames.get(i) + ":" + detailFieldNames.get(i) + " = "
                            + sdv.GetFieldValue("id") + "$" + "detailFieldName=" + detailFieldNames.get(i)
                            + ",masterId=" + id;
                    
                    map.put("transferParams", transferParams);
                    CommandCenter.singleTemplate(context, map, detailFormView);
                    // A repeated form name replaces the map entry, while the list keeps both
                    // layouts.
                    detailFormMap.put(detailFormNames.get(i), detailFormView);
                    detailFormList.add(detailFormView);
                    setRadioGroupButtons(detailFormNames.get(i), i);
                }
                matrix.addView(detailFormLL);
            }

            MyApplication.nowBottomPosition = 0;

        }

    }

}
