/*
 * Stores a master/detail form in local SQLite databases. saveManualOfflineData gathers the values
 * from the SaveSubmitData list and checks required fields. It then writes the master row into the
 * Get_DbName3 database and rebuilds that record's detail rows from the Get_DbName4 database.
 * copyDesignatedDataFormDB2toDB4 works the other way, copying a selected item's detail rows from
 * the Get_DbName3 database into same-named tables in the Get_DbName4 one. The methods share
 * formName, transfer, id and the detail lists through fields, so each entry method assigns these
 * before its helpers run, and the master save sets the id that the detail save uses as its key.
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
import com.pellaDex.utils.MDFormsUtil;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManualOfflineDataManager extends ParentDataManager {

	/**
	 * Detail table names and their linking column names, kept as parallel lists in which entry i
	 * of one pairs with entry i of the other; both are filled from the result of
	 * MDFormsUtil.analyseMDInfo.
	 */
	protected ArrayList<String> detailFormNames;
	protected ArrayList<String> detailFieldNames;
	public String[] formNames;
	public String submitUrl = "submitData.aspx";

	private final String TAG = ManualOfflineDataManager.class.getName();

	public ManualOfflineDataManager(Context mContext) {
		this.mContext = mContext;
		myApplication = (MyApplication) mContext.getApplicationContext();
	}

	/**
	 * 这个主要是用来保存数据
	 * 
	 * @return 主表数据是否保存成功
	 */
	public boolean MDnewFormSetData() {
		boolean willBeReturn = false;
		String messageFail = "";
		boolean messageFlag = false;

		Map<String, String> dataMap = new HashMap<String, String>();
		// Each item has GetValue(mContext) called before GetValue() is read, and the value is
		// stored under its sub-name. An item whose isNull text contains "true" (case-insensitive)
		// is required, and an empty value for it adds a "cannot be empty" line with its title to
		// messageFail.
		for (int i = 0; i < mSaveSubmitDataList.size(); i++) {
			SaveSubmitData savesubmitdata = mSaveSubmitDataList.get(i);

			savesubmitdata.GetValue(mContext);

			String value = savesubmitdata.GetValue();
			Log.i("Master", value + "<<value");
			dataMap.put(savesubmitdata.GetSubName(), value);

			if (savesubmitdata.getIsNull().toLowerCase().indexOf("true") != -1) {
				if (value == null || TextUtils.isEmpty(value)) {
					messageFail = messageFail + savesubmitdata.getTitle()
							+ "不能为空！" + "\n";
					messageFlag = true;
				}
			}
		}

		// When transfer parameters exist, SubmitBiz splits them into a key (element 0), which
		// becomes id, and a condition (element 1), which replaces transfer. Both go into the map,
		// so saveSQL also writes a submitParams column; otherwise the current id field is used as
		// is.
		if (!TextUtils.isEmpty(transfer)) {
			String[] keyAndCondition = SubmitBiz.getInstance().getKeyIdAndCondition(transfer);
			id = keyAndCondition[0];
			transfer = keyAndCondition[1];
			dataMap.put("submitParams", transfer);
			dataMap.put("id", id);
		} else {
			dataMap.put("id", id);
		}

		// A missing required field shows one dialog listing every empty field and skips saving, so
		// the method returns false.
		if (messageFlag) {

			final MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage(messageFail);
			messageDialog.Show();

		} else {
			// Both branches save the same way and differ only in toggling the static
			// MDnewFormDeep: 1 becomes 2 and any other value becomes 1, whether or not the save
			// succeeded.
			if (MyApplication.MDnewFormDeep == 1) {
				willBeReturn = saveSQL(dataMap);
				MyApplication.MDnewFormDeep = 2;
			} else {
				willBeReturn = saveSQL(dataMap);
				MyApplication.MDnewFormDeep = 1;
			}
		}

		return willBeReturn;
	}

	/**
	 * Writes dataMap as one row of the table named by the part of formName before the first "|",
	 * so "Orders|x" targets table Orders. The columns are the OaDefineFields names for that form,
	 * then submitParams when it is non-empty, and id last; keys missing from dataMap bind as null.
	 * Any exception makes the result false.
	 */
	public boolean saveSQL(Map<String, String> dataMap) {
		boolean isSuccess = true;
		Cursor cursor = null;
		SQLiteDatabase sld = null;
		try {
			String myFormName = formName.split("\\|")[0];

			SQLite sql = new SQLite(mContext, myApplication.Get_DbName3());
			sld = sql.getReadableDatabase();
			List<String> colItem = new ArrayList<String>();
			Log.i("Master", "myFormName:" + myFormName);
			cursor = sld.rawQuery("select * from OaDefineFields where formName=?",
					new String[] { myFormName });
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				colItem.add(name);
			}
			if (!TextUtils.isEmpty(dataMap.get("submitParams"))) {
				colItem.add("submitParams");
			}
			// Because id is always appended, the column list is never empty, and trimming the last
			// comma with substring cannot fail.
			colItem.add("id");

			// For columns [a, b, id] this builds "update Orders set a = ?,b = ?,id = ? where id =
			// ?"; the extra final slot of the argument array holds id for the where clause.
			if (checkDataIsExistInDB(myApplication.Get_DbName3(), myFormName,
					id)) {
				// 修改数据
				String setItem = "";
				Object[] where = new Object[colItem.size() + 1];
				int j = 0;
				for (int i = 0; i < colItem.size(); i++) {
					setItem = setItem + colItem.get(i) + " = ?,";
					where[j++] = dataMap.get(colItem.get(i));
				}
				where[where.length - 1] = id;
				isSuccess = sql.addSQL("update " + myFormName + " set "
						+ setItem.substring(0, setItem.length() - 1)
						+ " where id = ?", where);
			} else {
				// 保存数据
				String addItem = "";
				String spaItem = "";
				Object[] values = new Object[colItem.size()];
				int j = 0;
				for (int i = 0; i < colItem.size(); i++) {
					addItem = addItem + colItem.get(i) + ",";
					spaItem = spaItem + "?,";
					values[j++] = dataMap.get(colItem.get(i));
				}
				isSuccess = sql.addSQL(
						"insert into " + myFormName + " ("
								+ addItem.substring(0, addItem.length() - 1)
								+ ")" + "values("
								+ spaItem.substring(0, spaItem.length() - 1)
								+ ")", values);
			}

		} catch (Exception e) {
			isSuccess = false;
		}
		// Closing happens after the try/catch, so the cursor and database are released on both the
		// success and the exception paths.
		if (cursor != null) {
			cursor.close();
		}
		if (sld != null) {
			sld.close();
		}
		return isSuccess;
	}

	/*
	 * 保存手动离线数据
	 */
	public void saveManualOfflineData(Map<String, Object> params) {
		// The caller's map must supply these keys, including savesubmitdatalist, because
		// MDnewFormSetData reads that list and the transfer field straight away.
		formName = (String) params.get("formName");
		showType = (String) params.get("showType");
		transfer = (String) params.get("transferParams");
		mSaveSubmitDataList = (List<SaveSubmitData>) params
				.get("savesubmitdatalist");
		final ICallBack callback = (ICallBack) params.get("iCallback");
		final ICallBack.TYPE callbackType = (ICallBack.TYPE) params
				.get("iCallbackType");

		boolean saveSuccess = MDnewFormSetData();

		// 分析表单
		Map<String, Object> map = new HashMap<String, Object>();
		detailFormNames = new ArrayList<String>();
		detailFieldNames = new ArrayList<String>();
		// 分析表单，分析出从表的表名和字段名
		map.put("formName", formName);
		map.put("formNames", formNames);
		map.put("detailFormNames", detailFormNames);
		map.put("detailFieldNames", detailFieldNames);
		Map<String, Object> map2 = MDFormsUtil.analyseMDInfo(map);
		formName = (String) map2.get("formName");
		formNames = (String[]) map2.get("formNames");
		detailFormNames = (ArrayList<String>) map2.get("detailFormNames");
		detailFieldNames = (ArrayList<String>) map2.get("detailFieldNames");

		boolean detailSuccess = false;
		// Detail rows are written only after the master row succeeds, so exactly one of the
		// master-failure, detail-failure or success dialogs appears.
		if (saveSuccess) {
			// 保存从表数据
			detailSuccess = saveDetailData();
		} else {
			final MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage("主表数据存储失败");
			messageDialog.Show();
		}

		// On full success the depth flag is reset to 1, and the callback fires only when the user
		// presses the success dialog's first button.
		if (detailSuccess) {
			MyApplication.MDnewFormDeep = 1;

			final MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage("保存成功");
			messageDialog.Show();
			messageDialog
					.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {

						@Override
						public void OnSecondClick(View view) {
						}

						@Override
						public void OnFristClick(View view) {
							callback.onSuccess(callbackType);
						}
					});

		} else if (saveSuccess) {
			final MessageDialog messageDialog = new MessageDialog(mContext,
					R.layout.myview_alertdialog_onebutton);
			messageDialog.setTitle("提示");
			messageDialog.setMessage("从表数据存储失败");
			messageDialog.Show();
		}
	}

	/*
	 * 保存从表数据
	 */
	private boolean saveDetailData() {
		// For each detail table, this reads the rows linked to id from the Get_DbName4 database
		// along with that table's columns. It then deletes the record's rows in the Get_DbName3
		// database and inserts the rows it read, replacing that data rather than appending to it.
		// It returns false at the first failed insert and true when there are no detail tables or
		// no rows.
		boolean isSave = false;
		SQLite sqlite = null;
		if (!detailFormNames.isEmpty()) {
			for (int i = 0; i < detailFormNames.size(); i++) {
				sqlite = new SQLite(mContext, myApplication.Get_DbName4());
				// 获取db4从表里的数据
				List<Map<String, String>> dataContent = sqlite.getDetailDataInDB(detailFormNames.get(i),
						detailFieldNames.get(i), new String[] { id });
				// 表的字段
				List<String> colNames = sqlite.getColumns(detailFormNames.get(i));

				sqlite = new SQLite(mContext, myApplication.Get_DbName3());
				// 删除db3中从表存在的数据
				sqlite.Delete("delete from " + detailFormNames.get(i)
						+ " where " + detailFieldNames.get(i) + " = ?",
						new String[] { id });
				// 保存数据
				for (int j = 0; j < dataContent.size(); j++) {
					// Every column from getColumns is inserted, with values looked up by column
					// name; a column absent from the row map binds as null.
					Object[] addValue = new Object[colNames.size()];
					String addItem = "";
					String spaItem = "";
					int k = 0;
					for (int m = 0; m < colNames.size(); m++) {
						addItem = addItem + colNames.get(m) + ",";
						spaItem = spaItem + "?,";
						addValue[k++] = dataContent.get(j).get(colNames.get(m));
					}
					String addItem2 = addItem.substring(0, addItem.length() - 1);
					String spaItem2 = spaItem.substring(0, spaItem.length() - 1);
					isSave = sqlite.addSQL("insert into "
							+ detailFormNames.get(i) + " (" + addItem2 + ")"
							+ "values(" + spaItem2 + ")", addValue);
					if (!isSave) {
						return false;
					}
				}
			}
		} else {
			return true;
		}
		return true;
	}

	/*
	 * 复制指定数据从DbName3库到DbName4库
	 */
	public void copyDesignatedDataFormDB2toDB4(Map<String, Object> params,
			Map<String, Object> formulaParams) {
		// This runs the same form analysis as saveManualOfflineData but saves no master row; only
		// the detail rows for the selected item are copied.
		formName = (String) params.get("formName");
		showType = (String) params.get("showType");
		transfer = (String) params.get("transferParams");

		// 分析表单
		Map<String, Object> map = new HashMap<String, Object>();
		detailFormNames = new ArrayList<String>();
		detailFieldNames = new ArrayList<String>();
		// 分析表单，分析出从表的表名和字段名
		map.put("formName", formName);
		map.put("formNames", formNames);
		map.put("detailFormNames", detailFormNames);
		map.put("detailFieldNames", detailFieldNames);
		Map<String, Object> map2 = MDFormsUtil.analyseMDInfo(map);
		formName = (String) map2.get("formName");
		formNames = (String[]) map2.get("formNames");
		detailFormNames = (ArrayList<String>) map2.get("detailFormNames");
		detailFieldNames = (ArrayList<String>) map2.get("detailFieldNames");

		copyDesignatedDetailData(formulaParams);
	}

	/*
	 * 把选中项对应的从表数据插入DbName4库的同名表
	 */
	private void copyDesignatedDetailData(Map<String, Object> formulaParams) {
		// For each detail table, this takes the column names from a select on the Get_DbName3
		// table and the rows whose link column equals selectItemId, then inserts each row into the
		// same-named Get_DbName4 table. Rows already in the target are left in place.
		String selectItemId = (String) formulaParams.get("selectItemId");
		for (int i = 0; i < detailFormNames.size(); i++) {

			SQLite sqlite = new SQLite(mContext, myApplication.Get_DbName3());
			String[] colNames = sqlite.GetFields("select * from "
					+ detailFormNames.get(i), null);

			List<Map<String, String>> list = sqlite.getDesignatedDataInDB(
					detailFormNames.get(i), detailFieldNames.get(i),
					new String[] { selectItemId });

			sqlite = new SQLite(mContext, myApplication.Get_DbName4());

			for (int j = 0; j < list.size(); j++) {
				String addItem = "";
				String spaItem = "";
				Object[] values = new Object[colNames.length];
				int k = 0;
				for (int h = 0; h < values.length; h++) {
					addItem = addItem + colNames[h] + ",";
					spaItem = spaItem + "?,";
					values[k++] = list.get(j).get(colNames[h]);
				}
				String addItem2 = addItem.substring(0, addItem.length() - 1);
				String spaItem2 = spaItem.substring(0, spaItem.length() - 1);
				sqlite.addSQL("insert into "
						+ detailFormNames.get(i) + " (" + addItem2 + ")"
						+ "values(" + spaItem2 + ")", values);
			}
		}
	}

	/**
	 * Sending is handed entirely to a new SubmitBiz instance's submitWaitData, along with the
	 * context and the caller's map.
	 */
	public void sendManualOfflineData(Map<String, Object> params) {
		SubmitBiz biz = new SubmitBiz();
		biz.submitWaitData(mContext, params);
	}

}
