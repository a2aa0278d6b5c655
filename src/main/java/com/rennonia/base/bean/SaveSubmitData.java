package com.rennonia.base.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.pellaDex.viewtype.ParentView;
import com.rennonia.base.features.GetLocation;
import com.rennonia.base.viewitems.CheckBoxDisplay;

/**
 * Binds one input control of a form to the value that is submitted for it: the field name
 * (sub name), its type, title, required flag, validation, the control itself and the value.
 *
 * Controls built by a ParentView report their value through SetValue. GetValue(Context) reads the
 * value out of the control instead where the control holds it: a Spinner gives its selected item
 * and a CheckBoxDisplay its checked items, and any TextView (EditText, Button) gives its text when
 * no ParentView is attached, as in the activities that build their own controls. When a replacer
 * is used, the text read is turned into its stored value through MyApplication.getdataReplacer.
 */
public class SaveSubmitData {
	private int num;
	private String subName;
	private String nameType;
	private String value;
	private String sendfileName;
	private View thisView;
	private View view;
	private ParentView parentView;
	private boolean usedReplacer;
	private String replacerName;
	private String isNull;
	private String title;
	private String formName;
	private String validateExpreesion;
	private String validateErrorMessage;
	private GetLocation mGetLocation;

	public void GetValue(Context context) {
		if (thisView == null) {
			return;
		}
		String text;
		if (thisView instanceof Spinner) {
			Object item = ((Spinner) thisView).getSelectedItem();
			text = item == null ? "" : item.toString();
		} else if (thisView instanceof CheckBoxDisplay) {
			text = ((CheckBoxDisplay) thisView).getValue();
		} else if (thisView instanceof TextView && parentView == null) {
			text = ((TextView) thisView).getText().toString();
		} else {
			return;
		}
		if (usedReplacer && !TextUtils.isEmpty(replacerName)) {
			MyApplication app = (MyApplication) context.getApplicationContext();
			text = app.getdataReplacer(context, replacerName, text, 0);
		}
		value = text;
	}

	public String GetValue() {
		return value;
	}

	public void SetValue(String value) {
		this.value = value;
	}

	public void SetNum(int num) {
		this.num = num;
	}

	public String GetSubName() {
		return subName;
	}

	public void SetSubName(String subName) {
		this.subName = subName;
	}

	public void SetNameType(String nameType) {
		this.nameType = nameType;
	}

	public void SetsendfileName(String sendfileName) {
		this.sendfileName = sendfileName;
	}

	public View GetThisView() {
		return thisView;
	}

	public void SetThisView(View thisView) {
		this.thisView = thisView;
	}

	public void SetUsedReplacer(boolean usedReplacer, String replacerName) {
		this.usedReplacer = usedReplacer;
		this.replacerName = replacerName;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public ParentView getParentView() {
		return parentView;
	}

	public void setParentView(ParentView parentView) {
		this.parentView = parentView;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getValidateExpreesion() {
		return validateExpreesion;
	}

	public void setValidateExpreesion(String validateExpreesion) {
		this.validateExpreesion = validateExpreesion;
	}

	public String getValidateErrorMessage() {
		return validateErrorMessage;
	}

	public void setValidateErrorMessage(String validateErrorMessage) {
		this.validateErrorMessage = validateErrorMessage;
	}

	public void setmGetLocation(GetLocation mGetLocation) {
		this.mGetLocation = mGetLocation;
	}
}
