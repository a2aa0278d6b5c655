/*
 * Builds a person/multi-choice form field. When "editable" is "1", the view comes from
 * MultichoicePop. For data items, every text change copies the popup's selected id, URL-encoded,
 * into the submit data and into the application cache. Otherwise a plain TextView with the shared
 * listener is shown. The popup's check map is kept so it can be cleared when the view is
 * destroyed.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.viewitems.MultichoicePop;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

public class PersonCheckBox extends CopView {

	TextView textView;
	private Map<String, Boolean> paramsCheck;
	@Override
	public View createView(Context context, final DefineFields fields, RelativeLayout formTableRLyt, Map<String, Object> definedFields) {
		createLog(this);
		init(context, formTableRLyt, fields ,definedFields);
		createCopView();
		// The map value is cast to String, so a non-String value throws ClassCastException; null
		// simply falls through to the read-only branch.
		String editable = (String) definedFields.get("editable");
		if (TextUtils.equals(editable, "1")) {
			 final MultichoicePop multichoicePop=new MultichoicePop(context);
				textView = (TextView) multichoicePop.getView();
				textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
				paramsCheck = multichoicePop.getParamsCheck();
			// Only an isDataItem of exactly "0" skips the watcher and the submit registration;
			// null or any other value keeps them.
			if (TextUtils.isEmpty(fields.getIsDataItem()) || !fields.getIsDataItem().equals("0")) {
				textView.addTextChangedListener(new TextWatcher() {
				  @Override
				  public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				  }
				  @Override
				  public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				  }
				  @Override
				  public void afterTextChanged(Editable arg0) {
				  		// What is stored is the popup's id, not the text shown, so the text change
				  		// only serves as the trigger.
				  		mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(multichoicePop.id));
						// The cache key is the lower-cased field name.
						mMyApplication.cacheValue.put(fields.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(multichoicePop.id));
				 }
			});
			LogUtils.logE("数据提交",mSaveSubmitData);
		  initSaveSubmitData(textView,copViewLL,false,"","",this);		  
				}
			// Single-line display applies to the editable branch whether or not it is a data item.
			textView.setSingleLine(true);
        }else{
		textView = new TextView(context);
		textView.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 16, MyApplication.densityDPI));
		initListener(textView);
		
		}
		copViewLL.addView(textView);
		setView(copViewLL,this);
		return copViewLL;
	}
   /**销毁处理 */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// 只有可编辑时才会创建选择集合
    	if (paramsCheck != null) {
    		// Null only in the read-only branch, where no popup exists.
    		paramsCheck.clear();
    	}
    	
    }
}
