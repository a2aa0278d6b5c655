/*
 * Holds a text field whose every change is saved as the submit value and in the application's
 * cacheValue under the lowercase field name. Each change then runs check, which puts "1" or "0"
 * into specialValidateMap under the field name depending on BankCardCheckUtils.luhmCheck.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.BankCardCheckUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

public class BankCardText extends CopView {

	private EditText idNumEdit;
	MyApplication app;

	@Override
	public View createView(Context context, final DefineFields fields,
			RelativeLayout parentlayout, Map<String, Object> sdv) {
		createLog(this);
		init(context, parentlayout, fields, sdv);
		createCopView();
		app= (MyApplication) context.getApplicationContext();

		View inputView = LayoutInflaterUtils.actView(context,
				R.layout.idnum_view);

		idNumEdit = (EditText) inputView.findViewById(R.id.idnum_edt);
		
		// The base size 16 is scaled to this screen's size and density.
		idNumEdit.setTextSize(SetAttributeUtils.sizeTransform(
				app.screenWidth, app.screenHeight,
				16, app.densityDPI));
		idNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including each typed character, so the cached value and the
				// validation flag always follow the current text.
				mSaveSubmitData.SetValue(s.toString());
				app.cacheValue.put(fields.getName().toLowerCase(), s
						.toString());
				
				check();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		copViewLL.addView(inputView);
		setView(copViewLL, this);
		initSaveSubmitData(null, copViewLL, false, "", "", this);
		
		return copViewLL;
	}
	
	//判断信用卡卡号是否正确
		public void check(){
			// result starts as "" so that an exception from luhmCheck leaves it unequal to
			// "success" and records "0".
			String result = "";	
			
			try{
				result = BankCardCheckUtils.luhmCheck(idNumEdit
						.getText().toString());
			}catch(Exception e){
				e.printStackTrace();
			}
			if(result.equals("success")){
				MyApplication.specialValidateMap.put(dfBean.getName(), "1");
			}else{
				MyApplication.specialValidateMap.put(dfBean.getName(), "0");
			}
		}
}
