/*
 * Validates form field values gathered from SaveSubmitData entries and stores them as one row in a
 * per-form table of the DB4 SQLite database, showing dialogs with the outcome. saveToDB4 and
 * modifyDB4 first copy formName, showType, transfer and the field list from baseParams into
 * inherited fields. They then call their validate method, which builds a column-to-value map and
 * passes it to the SQL method, so those fields must be set before any SQL method runs. Table
 * columns come from the form's OaDefineFields rows plus submitParams and id, and only columns with
 * non-empty values are written. The save path always inserts; the modify path updates an existing
 * id and otherwise inserts.
 */
package com.rennonia.base.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.viewitems.MessageDialog;
import com.pellaDex.biz.SubmitBiz;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.showtype.FreeForm;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WaitForSubmitDataManager extends ParentDataManager {

	/**
	 * Static, so it is shared by all instances and holds the outcome of the most recent saveToDB4
	 * call. Callers whose showType gets no dialog can read the result here.
	 */
	public static boolean saveToDB4Succeed = false;

	public WaitForSubmitDataManager(Context mContext) {
		super();
		this.mContext = mContext;
		this.myApplication = (MyApplication) mContext.getApplicationContext();
	}

	/**
	 * 保存待提交数据到数据库,详情类表单会提示保存结果
	 * */
	public void saveToDB4(Map<String, Object> baseParams, Map<String, Object> extParams) {
		this.formName = (String) baseParams.get("formName");
		this.showType = (String) baseParams.get("showType");
		this.transfer = (String) baseParams.get("transferParams");
		this.mSaveSubmitDataList = (List<SaveSubmitData>) baseParams.get("savesubmitdatalist");
		final ICallBack iCallback = (ICallBack) baseParams.get("iCallback");
        final ICallBack.TYPE typeWork = (ICallBack.TYPE) baseParams.get("iCallbackType");

		boolean result;
		result = saveToDB4Succeed = validateAndSaveData(extParams);
		// Only these two show types get a result dialog; any other type saves silently.
		if (TextUtils.equals(showType, "detailNewForm")||TextUtils.equals(showType, "contextDetailListForm")) {
		  if (result) {
			    MessageDialog messageDialog = new MessageDialog(mContext,R.layout.myview_alertdialog_onebutton);
		    	messageDialog.setTitle("提示");
			    messageDialog.setMessage("操作成功");
			    messageDialog.Show();
			    // The success callback fires only when the user taps the dialog's button, not when
			    // the save finishes.
			    messageDialog.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {	
					@Override
					public void OnFristClick(View v) {
						iCallback.onSuccess(typeWork);
					}
					@Override
					public void OnSecondClick(View v) {	}});
		  }else {
			    MessageDialog messageDialog = new MessageDialog(mContext,R.layout.myview_alertdialog_onebutton);
		    	messageDialog.setTitle("提示");
			    messageDialog.setMessage("操作失败，请重试");
			    messageDialog.Show();
		  }
		}
	}
	/**
	 * 验证并保存数据到数据库中
	 * */
	private boolean validateAndSaveData(Map<String, Object> extParams) {
		String errorMessage = "";
		boolean hasError = false;
		boolean result = false;
		Map<String, String> dataMaps = new HashMap<String, String>(); // 存放要保存到数据库中的数据
		if (null != mSaveSubmitDataList) {
			for (int i = 0; i < mSaveSubmitDataList.size(); i++) {
				SaveSubmitData saveSubmitData = mSaveSubmitDataList.get(i);
				saveSubmitData.GetValue(mContext);
				String value = saveSubmitData.GetValue();
				Log.i("Master", value + "<<value");
				dataMaps.put(saveSubmitData.GetSubName(), value);
				// A field is required when its isNull text contains "true" in any letter case, for
				// example "TRUE". The value has already been added to dataMaps, but any error
				// found here later blocks the save.
				if (saveSubmitData.getIsNull()
						.toLowerCase().indexOf("true") != -1) {
					if (value == null || TextUtils.isEmpty(value)) {
						errorMessage = errorMessage + saveSubmitData.getTitle()
								+ "不能为空！\n";
						hasError = true;
					}
				}
			}

			for (SaveSubmitData saveSubmitData : mSaveSubmitDataList) {
				String key = saveSubmitData.GetSubName();
				// A special-validation entry of exactly "0" for this field marks it as failed. A
				// missing or empty entry skips the check.
				String validateMap = MyApplication.specialValidateMap.get(key);
				if (!TextUtils.isEmpty(validateMap)) {
					if (TextUtils.equals(validateMap, "0"))  {
						errorMessage = errorMessage + saveSubmitData.getTitle()
								+ "验证不通过！\n";
						hasError = true;
					} 
				}

				String errMessage = saveSubmitData.getValidateErrorMessage();
				String validate = saveSubmitData.getValidateExpreesion();
				if (!TextUtils.isEmpty(validate)) {
					// matches() needs the whole value to fit the expression, so "\\d+" rejects
					// "12a". An invalid expression throws PatternSyntaxException out of saveToDB4.
					if (!matchesPattern(saveSubmitData.GetValue(), validate)) {
						errorMessage = errorMessage + saveSubmitData.getTitle()
								+ errMessage;
						hasError = true;
					}
				}
			}
		}
		// The transfer string is split into a key id and a condition, and only the condition is
		// formatted and stored as submitParams.
		if (!TextUtils.isEmpty(transfer)) {
			String[] keyAndCondition = SubmitBiz.getInstance()
					.getKeyIdAndCondition(transfer);
			id = keyAndCondition[0];
			transfer = keyAndCondition[1];
			transfer = AnalyzeTransferParamsUtils.formatter(mContext, transfer,
					null);
			dataMaps.put("submitParams", transfer);
			if (TextUtils.isEmpty(id)) {
				// With no id, the negated current time in milliseconds is used, so 1700000000000
				// becomes "-1700000000000".
				id = String.valueOf(-System.currentTimeMillis());
			}
			dataMaps.put("id", id);
		}else {
			if (TextUtils.isEmpty(id)) {
				id = String.valueOf(-System.currentTimeMillis());
			}
			dataMaps.put("id", id);
		}
		// extParams must not be null, because it is read unconditionally.
		String detailFieldName = (String) extParams.get("detailFieldName");
		if (!TextUtils.isEmpty(detailFieldName)) {
		   dataMaps.put(detailFieldName, String.valueOf(-FreeForm.currentTimeMill));
		}
		// Errors from every field are gathered into one message, and any error skips the database
		// write and returns false.
		if (hasError) {
			MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage(errorMessage);
			messageDialog.Show();
		} else {
			result = saveSQL(dataMaps);
		}

		return result;
	}

	/***
	 * 保存数据到SQL
	 * */
	public boolean saveSQL(Map<String, String> dataMaps) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			// Only the text before the first "|" names the table, so "leave|x" writes into
			// "leave".
			String myFormName = formName.split("\\|")[0];
			SQLite sqLite = new SQLite(mContext,
					myApplication.Get_DbName4());
			db = sqLite.getReadableDatabase();
			List<String> columnList = new ArrayList<String>();
			String sql = "select * from OaDefineFields where formName=?";
			Log.i("Master", "myFormName:" + myFormName);
			cursor = db.rawQuery(sql, new String[] { myFormName });
			while (cursor.moveToNext()) {
				columnList.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			if (!TextUtils.isEmpty(dataMaps.get("submitParams"))) {
				columnList.add("submitParams");
			}
			columnList.add("id");
			List<String> tempList = new ArrayList<String>();
			// Columns whose value is null or empty are left out of the insert rather than written
			// as empty strings.
			for (int i = 0; i < columnList.size(); i++) {
				if (!TextUtils.isEmpty(dataMaps.get(columnList.get(i)))) {
					tempList.add(columnList.get(i));
				}
			}
			String columnStr = "";
			String place = "";
			Object[] objects = new Object[tempList.size()];
			for (int i = 0; i < tempList.size(); i++) {
				columnStr = columnStr + tempList.get(i) + ",";
				place = place + "?,";
				objects[i] = dataMaps.get(tempList.get(i));
			}
			// Drops the trailing comma, so columns a and id give "insert into leave
			// (a,id)values(?,?)".
			columnStr = columnStr.substring(0, columnStr.length() - 1);
			place = place.substring(0, place.length() - 1);
			sql = "insert into " + myFormName + " (" + columnStr + ")values("
					+ place + ")";
			result = sqLite.addSQL(sql, objects);
		} catch (Exception e) {
			result = false;
		}
		if (null != cursor) {
			cursor.close();
			db.close();
		}

		return result;
	}

	/**
	 * 清空DB4数据库
	 * */
	public void clearDB4() {
		new SQLite(mContext, myApplication.Get_DbName4()).deleteDBData();
	}

	/**
	 * Works like saveToDB4, but it always shows a result dialog whatever the showType is, and it
	 * does not update saveToDB4Succeed.
	 */
	public void modifyDB4(Map<String, Object> baseParams, Map<String, Object> extParams) {
		this.formName = (String) baseParams.get("formName");
		this.showType = (String) baseParams.get("showType");
		this.transfer = (String) baseParams.get("transferParams");
		this.mSaveSubmitDataList = (List<SaveSubmitData>) baseParams.get("savesubmitdatalist");
		final ICallBack iCallback = (ICallBack) baseParams.get("iCallback");
        final ICallBack.TYPE typeWork = (ICallBack.TYPE) baseParams.get("iCallbackType");

		boolean result = validateAndModify(extParams);
		if (result) {
			MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage("修改成功");
			messageDialog.Show();
			messageDialog.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {

				
				@Override
				public void OnFristClick(View v) {
					iCallback.onSuccess(typeWork);
				}

				@Override
				public void OnSecondClick(View v) {

				}
			});
		} else {
			MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage("操作失败，请重试");
			messageDialog.Show();
		}
	}

	/**
	 * 验证并更新数据
	 * */
	private boolean validateAndModify(Map<String, Object> extParams) {
		String errorMessage = "";
		Map<String, String> dataMaps = new HashMap<String, String>();
		// Only the required-field check is applied here; the special-validation map and the regex
		// expressions are not consulted.
		for (int i = 0; i < mSaveSubmitDataList.size(); i++) {
			SaveSubmitData saveSubmitData = mSaveSubmitDataList.get(i);
			saveSubmitData.GetValue(mContext);
			String value = saveSubmitData.GetValue();
			Log.i("Master", value + "<<value");
			dataMaps.put(saveSubmitData.GetSubName(), value);
			if (saveSubmitData.getIsNull().toLowerCase().indexOf("true") != -1) {
				if (value == null || TextUtils.isEmpty(value)) {
					errorMessage = errorMessage + saveSubmitData.getTitle()
							+ "不能为空！\n";
				}
			}
		}
		// The id is replaced only when transfer is non-empty, and otherwise the inherited id is
		// kept as it is. Unlike the save path, the condition is stored without being formatted.
		if (!TextUtils.isEmpty(transfer)) {
			String[] keyAndCondition = SubmitBiz.getInstance()
					.getKeyIdAndCondition(transfer);
			id = keyAndCondition[0];
			transfer = keyAndCondition[1];
			dataMaps.put("submitParams", transfer);
			dataMaps.put("id", id);
		}
		String detailFieldName = (String) extParams.get("detailFieldName");
		if (!TextUtils.isEmpty(detailFieldName)) {
			// detailFieldName is read as two comma-separated pairs. The value of the first pair
			// becomes the column and the value of the second becomes the data, so
			// "k=detailId,v=42" stores detailId as 42.
			dataMaps.put(detailFieldName.split(",")[0].split("=")[1],
					detailFieldName.split(",")[1].split("=")[1]);
		}
		boolean result = false;
		if (!TextUtils.isEmpty(errorMessage)) {
			MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage(errorMessage);
			messageDialog.Show();
		} else {
			result = saveOrUpdateSQL(dataMaps, extParams);
		}
		return result;
	}

	private boolean saveOrUpdateSQL(Map<String, String> dataMaps, Map<String, Object> extParams) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean result = true;

		try {
			String myFormName = formName.split("\\|")[0];
			SQLite sqLite = new SQLite(mContext,
					myApplication.Get_DbName4());
			db = sqLite.getReadableDatabase();
			List<String> columnList = new ArrayList<String>();
			String sql = "select * from OaDefineFields where formName=?";
			Log.i("Master", "myFormName:" + myFormName);
			cursor = db.rawQuery(sql, new String[] { myFormName });
			while (cursor.moveToNext()) {
				columnList.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			if (!TextUtils.isEmpty(dataMaps.get("submitParams"))) {
				columnList.add("submitParams");
			}
			columnList.add("id");
			List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < columnList.size(); i++) {
				if (!TextUtils.isEmpty(dataMaps.get(columnList.get(i)))) {
					tempList.add(columnList.get(i));
				}
			}

			String columnStr = "";
			// One extra slot is reserved at the end for the id used in the update's where clause.
			Object[] objects = new Object[tempList.size() + 1];
			for (int i = 0; i < tempList.size(); i++) {
				columnStr = columnStr + tempList.get(i) + " = ?,";
				objects[i] = dataMaps.get(tempList.get(i));
			}
			columnStr = columnStr.substring(0, columnStr.length() - 1);
			extParams.get("");
			// With an empty id, nothing is written and the call still reports success.
			if (TextUtils.isEmpty(id)) {
				result = true;
			} else {
			// The existence check receives the full formName, including any "|" suffix, while the
			// SQL uses only the table part.
			boolean dataExist = checkDataIsExistInDB(
					myApplication.Get_DbName4(), formName, id);
			objects[objects.length - 1]= id;
			
			if (dataExist) {
				// For columns a and id this gives "update leave set a = ?,id = ? where id = ?",
				// bound to the a value, the id, and the id again.
				sql = "update " + myFormName + " set " + columnStr
						+ " where id = ?";
				result = sqLite.addSQL(sql, objects);
			} else {
				// Rebuilds the placeholder list from the number of pieces. "a = ?,id = ?" splits
				// into "a = " and ",id = " because split drops the trailing empty piece, which
				// gives "?,?".
				String[] s = columnStr.split("\\?");
				String s1 = "";
				for (int i = 0; i < s.length; i++) {
					if (i == s.length - 1) {
						s1 = s1 + "?";
					} else {
						s1 = s1 + "?,";
					}
				}
				// Strips each " = ?" so the same column text serves as the insert column list, for
				// example "a,id".
				columnStr = columnStr.replaceAll(" = \\?", "");
				// The insert has no where clause, so the reserved last slot is dropped.
				Object[] _objects = new Object[objects.length - 1];
				for(int i=0;i< objects.length -1 ;i++){
					_objects[i] = objects[i];
				}
				sql = "insert into " + myFormName + " (" + columnStr
						+ ")values(" + s1 + ")";
				result = sqLite.addSQL(sql, _objects);
			}
			}
		} catch (Exception e) {
			result = false;
		}
		if (null != cursor) {
			cursor.close();
			db.close();
		}
		return result;

	}

	/**
	 * 正则表达式验证
	 * */
	private boolean matchesPattern(String value, String expression)
			throws PatternSyntaxException {
		// The expression is compiled afresh on every call.
		Pattern pattern = Pattern.compile(expression);
		return pattern.matcher(value).matches();
	}

}
