/*
 * Stores and reads the app's SQLite data: menu, form, field, button, replacer, attribute, setting
 * and device definitions, plus per-form data tables named by those definitions. Most methods open
 * the helper's writable database, run one statement or query, and copy rows into beans, maps or
 * strings. They then close the cursor and the database in finally, so the next call reopens it,
 * and they print and swallow exceptions, returning an empty list, empty string, default bean, null
 * or false. The methods built on getconnect do not close the database, except selectFor_MyTask,
 * and most of them let exceptions reach the caller.
 */
package com.rennonia.base.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.rennonia.base.bean.ADFormBean;
import com.rennonia.base.bean.AutoSubmitOfflineSaveData;
import com.rennonia.base.bean.BleDevice;
import com.rennonia.base.bean.CategoryBean;
import com.rennonia.base.bean.CbmCategory;
import com.rennonia.base.bean.CopModelBean;
import com.rennonia.base.bean.CreateButton;
import com.rennonia.base.bean.CreateService;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.Image;
import com.rennonia.base.bean.MainMenu;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.bean.OaSystemSettingBean;
import com.rennonia.base.bean.PersonCheckBoxBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.ShoppingCartBean;
import com.rennonia.base.bean.SystemActionBean;
import com.rennonia.base.bean.User;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extends SQLiteOpenHelper, so the platform creates the file and calls onCreate on first access.
 * getWritableDatabase hands back the helper's cached instance and reopens it if an earlier call
 * closed it. That reopen is what lets nearly every method here close the database in its finally
 * block without breaking the next call.
 */
public class SQLite extends SQLiteOpenHelper {
	/**
	 * Connection remembered by getconnect for the methods that keep it open across reads. It is
	 * the helper's own instance, which the other methods close, so it can be found closed and must
	 * be reached through getconnect rather than used directly.
	 */
	private SQLiteDatabase database = null;
	public int record_num = 0;
	public Vector<String> content = null;

	/**
	 * Takes the file name from the application object's GetNow_DbName, so the name returned at
	 * construction decides which database file this helper opens. The application context must be
	 * a MyApplication or the cast throws ClassCastException. The version is fixed at 1.
	 */
	public SQLite(Context context) {
		super(context, ((MyApplication) context.getApplicationContext())
				.GetNow_DbName(), null, 1);
	}

	/**
	 * Same helper over an explicitly named file, with version 1 and the same onCreate tables.
	 */
	public SQLite(Context context, String name) {
		super(context, name, null, 1);
	}

	/**
	 * Returns the cached database, replacing it with getWritableDatabase when it was never opened
	 * or has since been closed, for example by the finally block of another method in this class.
	 * Callers of getconnect do not close it, except selectFor_MyTask.
	 */
	public SQLiteDatabase getconnect() {
		if (this.database == null || !this.database.isOpen()) {
			database = getWritableDatabase();
		}
		return this.database;
	}

	/**
	 * Maps null to "" and trims whitespace, e.g. "  main " becomes "main". This way the setters
	 * for loginType, homePage and the menu's formName, icon and showType never receive null.
	 */
	private static String trimOrEmpty(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * Runs only when the database file is first created, and builds the eleven fixed definition
	 * tables from the Table_ constants at the end of the class. Tables such as OaCopModel,
	 * OaAttribute, OaSystemSetting, adImg, Department and the per-form data tables are not created
	 * here. A reader of one that does not yet exist fails its query and takes its error path.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// Every script uses CREATE TABLE IF NOT EXISTS, so running one against an existing table
		// is a no-op rather than an error.
		sqLiteDatabase.execSQL(Table_OaMenu);
		sqLiteDatabase.execSQL(Table_OaDefineForm);
		sqLiteDatabase.execSQL(Table_OaDefineFields);
		sqLiteDatabase.execSQL(Table_OaImage);
		sqLiteDatabase.execSQL(Table_OaReplacer);
		sqLiteDatabase.execSQL(Table_OaButton);
		sqLiteDatabase.execSQL(Table_OaService);
		sqLiteDatabase.execSQL(Table_OaUser);
		sqLiteDatabase.execSQL(Table_OaUlist);
		sqLiteDatabase.execSQL(Table_OaBleDevice);
		sqLiteDatabase.execSQL(Table_SystemAction);
		System.out
				.println(">>>>>>>>>>>>>>>>>>>>>>SQLite onOpen<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	/**
	 * Empty. Both constructors pass version 1, so the helper never has a newer version to upgrade
	 * to and this is not called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {

	}

	// -----------------CREATE-----------------
	public void CreateTable(String sql) {
		// Executes DDL text exactly as given. A failure is printed and ignored, so callers cannot
		// tell whether the table was created. The finally step closes the shared database, and the
		// next getWritableDatabase call reopens it.
		try {
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("=fd=safd=saf=dsaf=dsafd");
		} finally {
			getWritableDatabase().close();
		}
	}

	// -----------------INSERT-----------------
	public boolean addSQL(String sql, Object[] bindArgs) {
		// The only writer that reports failure: it returns false when execSQL throws, for example
		// on a missing table or a bind count that does not match the ? markers, and true
		// otherwise. Values in bindArgs are bound in order to the ? markers, so they need no
		// quoting.
		try {
			getWritableDatabase().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Master", "SQLite>129>" + e.toString());
			return false;
		} finally {
			getWritableDatabase().close();
		}
		return true;
	}

	/**
	 * Same as the bound version but for fully built SQL text with no arguments. It returns
	 * nothing, so a failed statement shows only in the printed stack trace.
	 */
	public void addSQL(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}

	// -----------------UPDATE-----------------
	public void Update(String sql, Object[] bindArgs) {
		// Binds bindArgs to the ? markers of an UPDATE or any other non-query statement. Errors
		// are printed and dropped, and the database is closed afterwards.
		try {
			getWritableDatabase().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}

	// -----------------DELETE-----------------
	public void DeleteTable(String TableName) {
		// Drops a table by name. The name is pasted into the SQL, so it must be a plain
		// identifier, and IF EXISTS makes dropping an absent table a silent no-op. Both ClearDB
		// variants call this for each table they remove.
		try {
			getWritableDatabase().execSQL(
					"DROP TABLE IF EXISTS " + TableName + ";");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}
	
	/**
	 * Removes all rows but keeps the table and its columns, unlike DeleteTable. deleteDBData uses
	 * it to empty data tables while the definition tables stay intact.
	 */
	public void DeleteTableData(String TableName) {
		try {
			getWritableDatabase().execSQL(
					"DELETE FROM " + TableName + ";");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}

	/**
	 * Runs a complete statement without arguments and then closes the database. ClearDB(boolean[])
	 * passes "delete from <table>;" through here.
	 */
	public void Delete(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}

	/**
	 * Variant that binds selectionArgs to the ? markers. The String[] is accepted where execSQL
	 * expects Object[], so each value is bound as text.
	 */
	public void Delete(String sql, String[] selectionArgs) {
		try {
			getWritableDatabase().execSQL(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().close();
		}
	}

	// -----------------QUERY-----------------
	public boolean FindIn(String sql, String[] selectionArgs) {
		// a failed query counts as found
		boolean select_bool = true;
		// Checks whether the query returns at least one row: true when the cursor has rows, false
		// when it has none. Only the row count is used, so a SELECT of any columns works, and the
		// cursor and database are closed whatever the outcome.
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if (CursorData == null) {
				select_bool = false;
			}
			if (CursorData.getCount() == 0) {
				select_bool = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("发现异常 ！！");
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return select_bool;
	}

	/**
	 * Returns ColumnName from the first result row only. With no rows, or when the query fails,
	 * the result stays "". A NULL column gives null, since Cursor.getString returns null for SQL
	 * NULL. A column name absent from the result makes getColumnIndex return -1, so the read fails
	 * into the catch and also leaves "".
	 */
	public String FindFieldValue(String sql, String[] selectionArgs,
			String ColumnName) {
		Cursor CursorData = null;
		String result = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if (CursorData.moveToFirst()) {
				result = CursorData.getString(CursorData
						.getColumnIndex(ColumnName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return result;
	}

	/**
	 * Lists every table from sqlite_master in name order and calls DeleteTable on each except
	 * android_metadata, the platform's locale table. Definition and data tables alike are dropped.
	 * onCreate does not run again for an existing file, so the eleven fixed tables stay gone until
	 * some statement recreates them.
	 */
	public void ClearDB() {
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase()
					.rawQuery(
							"SELECT * FROM sqlite_master WHERE type='table' ORDER BY name;",
							null);
			while (CursorData.moveToNext()) {
				String strTableName = CursorData.getString(CursorData
						.getColumnIndex("name"));
				// The test uses contains, not equals, so any table whose name includes
				// android_metadata is kept.
				if (!strTableName.contains("android_metadata")) {
					DeleteTable(strTableName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
	}

	
	/**
	 * Empties the rows of every table except android_metadata and the definition tables listed in
	 * the condition, and keeps every table's structure. Matching is by substring, so a data table
	 * whose name contains one of these words, e.g. OaMenuExtra, is also left untouched.
	 */
	public void deleteDBData() {
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase()
					.rawQuery(
							"SELECT * FROM sqlite_master WHERE type='table' ORDER BY name;",
							null);
			while (CursorData.moveToNext()) {
				String strTableName = CursorData.getString(CursorData
						.getColumnIndex("name"));
				if(!strTableName.contains("android_metadata") &&
						!strTableName.contains("OaAttribute") && 
						!strTableName.contains("OaBleDevice") && 
						!strTableName.contains("OaButton") && 
						!strTableName.contains("OaCopModel") && 
						!strTableName.contains("OaDefineFields") && 	
						!strTableName.contains("OaDefineForm") && 
						!strTableName.contains("OaImage") && 
						!strTableName.contains("OALoginOne") && 
						!strTableName.contains("OaMenu") && 
						!strTableName.contains("OaReplacer") && 
						!strTableName.contains("OaService") && 
						!strTableName.contains("OaSystemSetting") && 
						!strTableName.contains("OaUlist") &&  
						!strTableName.contains("OaUser")){
					DeleteTableData(strTableName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			// Closing has its own try, so an exception from close is discarded instead of escaping
			// the finally block.
			try {
				getWritableDatabase().close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 页面重置   根据传入的动作数组  对应位置如果为true 则清空对应表的数据
	 * @param boolarray  动作参数
	 * [0] "OaMenu"    [1] OaDefineFields 和 OaDefineForm 和 OaButton 和OaService   [2]  除了'Oa'开头的表     [3]   OaReplacer     [4]  OaImage
	 */
	@SuppressWarnings("null")
	public void ClearDB(boolean[] boolarray) {
		// Names are collected into faveTabList and the database is closed before any table is
		// touched, because each DeleteTable or Delete call closes the shared database under the
		// sqlite_master cursor. The array needs at least five entries. An index is read only when
		// its table name matches, or [2] for every name the earlier branches pass over, and a
		// short array throws into the catch, stopping the pass midway.
		Cursor CursorData = null;
		try {
			boolean flag = false ;
			CursorData = getWritableDatabase()
					.rawQuery(
							"SELECT * FROM sqlite_master WHERE type='table' ORDER BY name;",
							null);
			List<String> faveTabList = new ArrayList<String>();
			while (CursorData.moveToNext()) {
				String strTableName = CursorData.getString(CursorData
						.getColumnIndex("name"));
				if (!strTableName.contains("android_metadata")) {
					faveTabList.add(strTableName);
				}
			}
			getWritableDatabase().close();
			// Each table takes the first branch that matches. Index [1] also sets flag when it
			// drops a form-definition table, and the "Oa" prefix test is case-sensitive, so
			// OALoginOne counts as a non-Oa table. Example: with {false,true,true,false,false},
			// OaButton is dropped and a table named orders loses its rows.
			for(int x=0;x<faveTabList.size();x++){
				String tableName = faveTabList.get(x);
				if(tableName.equals("OaMenu") && boolarray[0]){
					DeleteTable(tableName);
				}else if((tableName.equals("OaDefineFields") || tableName.equals("OaDefineForm") || tableName.equals("OaButton") || tableName.equals("OaService"))&& boolarray[1]){
					DeleteTable(tableName);
					flag = true ;
				}else if(boolarray[2] && !tableName.startsWith("Oa")){
					Delete("delete from "+tableName+";");
				}else if(tableName.equals("OaReplacer") && boolarray[3]){
					DeleteTable(tableName);
				}else if(tableName.equals("OaImage") && boolarray[4]){
					DeleteTable(tableName);
				}
			}
			// When any form-definition table was dropped, this second pass drops every table whose
			// name does not start with "Oa", including ones the first pass only emptied under [2].
			// Example: {false,true,false,false,false} drops OaDefineForm, sets flag, then drops
			// orders.
			if(flag){
				for(int k = 0 ; k <faveTabList.size();k++ ){
					String tableName = faveTabList.get(k);
					if(!tableName.startsWith("Oa")){
						DeleteTable(tableName);
					}
				}
			}
			faveTabList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
	}
	
	/**
	 * Runs caller SQL over OaMenu-shaped rows and maps MenuName, formName, showType, MenuConds,
	 * icon and title into MainMenu beans in cursor order. All six columns must be in the result.
	 * If one is missing the read fails, the catch ends the loop, and the rows built so far are
	 * returned.
	 */
	public List<MainMenu> getMenuScrollData(String sql ,String[] selectionArgs){
		List<MainMenu> menulist = new ArrayList<MainMenu>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
					MainMenu menubean = new MainMenu();
					menubean.setname(CursorData.getString(CursorData.getColumnIndex("MenuName")));
					menubean.setformName(CursorData.getString(CursorData.getColumnIndex("formName")));
					menubean.setshowType(CursorData.getString(CursorData.getColumnIndex("showType")));
					menubean.setMenuConds(CursorData.getString(CursorData.getColumnIndex("MenuConds")));
					menubean.seticon(CursorData.getString(CursorData.getColumnIndex("icon")));
					menubean.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
					menulist.add(menubean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return menulist;
	}
	
	/**
	 * Maps rows whose columns carry a leading underscore (_id, _name, _parentid, _layer and so on)
	 * into CbmCategory beans. The table is whatever the caller's SQL selects, since onCreate makes
	 * no table with these columns.
	 */
	public List<CbmCategory> getBmaCategoryData(String sql ,String[] selectionArgs){
		List<CbmCategory> bmalist = new ArrayList<CbmCategory>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
					CbmCategory cbmcate = new CbmCategory();
					cbmcate.setFormName(CursorData.getString(CursorData.getColumnIndex("_formName")));
					cbmcate.setId(CursorData.getString(CursorData.getColumnIndex("_id")));
					cbmcate.setModifyFields(CursorData.getString(CursorData.getColumnIndex("_modifyFields")));
					cbmcate.setListType(CursorData.getString(CursorData.getColumnIndex("_listType")));
					cbmcate.setFormStatic(CursorData.getString(CursorData.getColumnIndex("_formStatic")));
					cbmcate.setName(CursorData.getString(CursorData.getColumnIndex("_name")));
					cbmcate.setPricerange(CursorData.getString(CursorData.getColumnIndex("_pricerange")));
					cbmcate.setParentid(CursorData.getString(CursorData.getColumnIndex("_parentid")));
					cbmcate.setLayer(CursorData.getString(CursorData.getColumnIndex("_layer")));
					cbmcate.setHaschild(CursorData.getString(CursorData.getColumnIndex("_haschild")));
					cbmcate.setDownloadUrl(CursorData.getString(CursorData.getColumnIndex("_DownloadUrl")));
					cbmcate.setPath(CursorData.getString(CursorData.getColumnIndex("_path")));
					bmalist.add(cbmcate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return bmalist;
	}
	
	/**
	 * Reads OaUser-shaped rows chosen by the caller's SQL into User beans, one per row, with every
	 * column kept as text.
	 */
	public List<User> getUserData(String sql ,String[] selectionArgs){
		List<User> UserList = new ArrayList<User>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
					User user = new User();
					user.setCompanyId(CursorData.getString(CursorData.getColumnIndex("CompanyId")));
					user.setUser(CursorData.getString(CursorData.getColumnIndex("user")));
					user.setPassword(CursorData.getString(CursorData.getColumnIndex("password")));
					user.setState(CursorData.getString(CursorData.getColumnIndex("state")));
					user.setUserid(CursorData.getString(CursorData.getColumnIndex("userid")));
					UserList.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return UserList;
	}
	
	/**
	 * Works like FindFieldValue: moveToNext on a fresh cursor lands on the first row, so only that
	 * row's ColumnName is returned, or "" when there is none.
	 */
	public String getMenuType(String sql ,String[] selectionArgs,String ColumnName){
		Cursor CursorData = null;
		String result = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if(CursorData.moveToNext()){
				result = CursorData.getString(CursorData.getColumnIndex(ColumnName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return result;
	}
	
	
	/**
	 * Maps OaDefineForm rows from caller SQL into DefineForm beans with fifteen core columns.
	 * Unlike getDefineFormData, it skips the layout columns xcolumn through isHasTopOrBottomEvent.
	 */
	public List<DefineForm> getDefineFormScrollData(String sql ,String[] selectionArgs){
		List<DefineForm> defineformlist = new ArrayList<DefineForm>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
					DefineForm defineform = new DefineForm();
					defineform.setName(CursorData.getString(CursorData.getColumnIndex("formName")));
					defineform.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
					defineform.setListFields(CursorData.getString(CursorData.getColumnIndex("listFields")));
					defineform.setSortFields(CursorData.getString(CursorData.getColumnIndex("sortFields")));
					defineform.setModifyFields(CursorData.getString(CursorData.getColumnIndex("modifyFields")));
					defineform.setSearchFields(CursorData.getString(CursorData.getColumnIndex("searchFields")));
					defineform.setSubmitUrl(CursorData.getString(CursorData.getColumnIndex("submitUrl")));
					defineform.setDataRefreshInterval(CursorData.getString(CursorData.getColumnIndex("dataRefreshInterval")));
					defineform.setId(CursorData.getString(CursorData.getColumnIndex("id")));
					defineform.setTLB(CursorData.getString(CursorData.getColumnIndex("TLB")));
					defineform.setBLB(CursorData.getString(CursorData.getColumnIndex("BLB")));
					defineform.setLoadWay(CursorData.getString(CursorData.getColumnIndex("loadWay")));
					defineform.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
					defineform.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
					defineform.setTable_name(CursorData.getString(CursorData.getColumnIndex("Table_name")));
					defineformlist.add(defineform);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return defineformlist;
	}
	
	/**
	 * Maps OaDefineFields rows into DefineFields beans. The validation expression is read from the
	 * ValidateExpreesion column, not ValificationExpression, although the table has both.
	 * getColumns builds its column lists through this method.
	 */
	public List<DefineFields> getDefineFieldsScrollData(String sql ,String[] selectionArgs){
		List<DefineFields> definefieldslist = new ArrayList<DefineFields>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
					DefineFields definefields = new DefineFields();
					definefields.setFormName(CursorData.getString(CursorData.getColumnIndex("formName")));
					definefields.setName(CursorData.getString(CursorData.getColumnIndex("name")));
					definefields.setType(CursorData.getString(CursorData.getColumnIndex("type")));
					definefields.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
					definefields.setShowType(CursorData.getString(CursorData.getColumnIndex("showType")));
					definefields.setShowState(CursorData.getString(CursorData.getColumnIndex("showState")));
					definefields.setShowPage(CursorData.getString(CursorData.getColumnIndex("showPage")));
					definefields.setDataReplacer(CursorData.getString(CursorData.getColumnIndex("dataReplacer")));
					definefields.setDataSource(CursorData.getString(CursorData.getColumnIndex("dataSource")));
					definefields.setFieldTransform(CursorData.getString(CursorData.getColumnIndex("fieldTransform")));
					definefields.setIsNull(CursorData.getString(CursorData.getColumnIndex("_IsNull")));
					definefields.setAttributeId(CursorData.getString(CursorData.getColumnIndex("attributeId")));
					definefields.setAndroidAttribute(CursorData.getString(CursorData.getColumnIndex("androidAttribute")));
					definefields.setListAttributeId(CursorData.getString(CursorData.getColumnIndex("listAttributeId")));
					definefields.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
					definefields.setIsDataItem(CursorData.getString(CursorData.getColumnIndex("isDataItem")));
					definefields.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
					definefields.setValificationExpression(CursorData.getString(CursorData.getColumnIndex("ValidateExpreesion")));
					definefields.setValidateErrorMessage(CursorData.getString(CursorData.getColumnIndex("ValidateErrorMessage")));
					definefieldslist.add(definefields);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return definefieldslist;
	}
	
	/**
	 * Returns the result's column names, which a cursor reports even when no row matches, so
	 * "select * from T" on an empty table still yields T's columns. Returns null if the query
	 * throws, e.g. for a missing table.
	 */
	public String[] GetFields(String sql ,String[] selectionArgs){
		String[] ColumnNames = null ;
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			ColumnNames = CursorData.getColumnNames();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return ColumnNames ;
	}
	
	/**********************************************************
	 * 
	 * GetDataFieldsValue
	 * 
	 **********************************************************/
	public List<SaveDatafieldsValue> GetDataFieldsValue(String sql ,String[] DataFieldsList) {
		// For each result row, builds one SaveDatafieldsValue that pairs each name in
		// DataFieldsList with its text, turning NULL into "". The SQL takes no arguments, so any
		// filter values must already be in the text. Example: fields {"id","name"} over two rows
		// give two objects with two entries each.
		SaveDatafieldsValue TempDataFieldsValue = null ;
		Cursor CursorData = null;
		List<SaveDatafieldsValue> TempDataFieldsList = new ArrayList<SaveDatafieldsValue>();
		String ColumnsValue ="";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
				while (CursorData.moveToNext()) {
					TempDataFieldsValue = new SaveDatafieldsValue();
					for (int x = 0; x < DataFieldsList.length; x++) {
						String ColumnsName = DataFieldsList[x];
						ColumnsValue = CursorData.getString(CursorData.getColumnIndex(ColumnsName));
						if (ColumnsValue == null) {
							ColumnsValue = "";
						}
						TempDataFieldsValue.SetFieldValue(ColumnsName, ColumnsValue);
					}
					TempDataFieldsList.add(TempDataFieldsValue);
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return TempDataFieldsList;
	}
	
	// the caller closes the returned cursor
	public Cursor GetDataFieldsValue(String sql){
		// Unlike the other readers, this one closes neither the cursor nor the database. Read the
		// cursor fully before calling another method of this class, since those close the shared
		// database in their finally blocks. Returns null when the query throws.
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CursorData ;
	}
	
	/**
	 * Same mapping as the two-argument overload, but it also tags every row object with the given
	 * FormNameNum. The getCount check guards the do-while, which would otherwise read from
	 * moveToFirst's position when no row exists.
	 */
	public List<SaveDatafieldsValue> GetDataFieldsValue(String sql ,String[] DataFieldsList,int FormNameNum) {
		SaveDatafieldsValue TempDataFieldsValue = null ;
		Cursor CursorData = null;
		List<SaveDatafieldsValue> TempDataFieldsList = new ArrayList<SaveDatafieldsValue>();
		String ColumnsValue ="";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			if(CursorData != null){
				if(CursorData.getCount()!= 0){
					System.out.println("CursorData.getColumnCount();" + CursorData.getCount());
					CursorData.moveToFirst();
					do {
						TempDataFieldsValue = new SaveDatafieldsValue();
						TempDataFieldsValue.setFormNameNum(FormNameNum);
						for (int x = 0; x < DataFieldsList.length; x++) {
							String ColumnsName = DataFieldsList[x];
							ColumnsValue = CursorData.getString(CursorData.getColumnIndex(ColumnsName));
							if (ColumnsValue == null) {
								ColumnsValue = "";
							}
							TempDataFieldsValue.SetFieldValue(ColumnsName, ColumnsValue);
						}
						TempDataFieldsList.add(TempDataFieldsValue);
					} while (CursorData.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(">>>>>>>GetDataFieldsValue error  " + e.toString());
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return TempDataFieldsList;
	}
	
	/**
	 * Bound-argument version of the FormNameNum overload: selectionArgs fill the ? markers, so a
	 * filter value such as an id needs no quoting.
	 */
	public List<SaveDatafieldsValue> getDesignatedDataFieldsValue(String sql ,String[] DataFieldsList ,int FormNameNum,String[] selectionArgs){
		Cursor CursorData = null;
		SaveDatafieldsValue TempDataFieldsValueDesignated = null ;
		List<SaveDatafieldsValue> TempDataFieldsListDesignated = new ArrayList<SaveDatafieldsValue>();
		String ColumnsValue ="";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if(CursorData != null){
				if(CursorData.getCount()!= 0){
					System.out.println("CursorData.getColumnCount();" + CursorData.getCount());
					CursorData.moveToFirst();
					do{
						TempDataFieldsValueDesignated = new SaveDatafieldsValue();
						TempDataFieldsValueDesignated.setFormNameNum(FormNameNum);
						for(int y = 0 ; y < DataFieldsList.length ; y++){
						   String ColumnsName = DataFieldsList[y] ;
						   ColumnsValue = CursorData.getString(CursorData.getColumnIndex(ColumnsName));
						   if(ColumnsValue == null){
							   ColumnsValue = "" ;
						   }
						   TempDataFieldsValueDesignated.SetFieldValue(ColumnsName, ColumnsValue);
						}
						TempDataFieldsListDesignated.add(TempDataFieldsValueDesignated);
					}while (CursorData.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(">>>>>>>GetDataFieldsValue error  " + e.toString());
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return TempDataFieldsListDesignated;
	}
	
	/**
	 * Maps OaImage rows (Picname, PicURL, ImageType) from the caller's SQL into Image beans.
	 */
	public List<Image> getIamgeScrollData(String sql ,String[] selectionArgs){
		List<Image> images = new ArrayList<Image>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				Image image = new Image();
				image.setPicname(CursorData.getString(CursorData.getColumnIndex("Picname")));
				image.setPicURL(CursorData.getString(CursorData.getColumnIndex("PicURL")));
				image.setImageType(CursorData.getString(CursorData.getColumnIndex("ImageType")));
				images.add(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return images;
	}
	
	/*****************************************************************************************************
	 * 
	 *  按钮表  OaButton  
	 * 
	 * ***************************************************************************************************/
	public CreateButton GetDisPlayButton(String selection) {
		// selection is appended straight after "select * from OaButton ", so it must be a full
		// clause such as "where mCode = 'x'", or "" for all rows. A new bean replaces Button on
		// each row, so the last row wins. With no rows, or when the query fails before the first
		// row, the result is null.
		CreateButton Button = null;
		Cursor CursorData = null ;
		String sql = "select * from OaButton " + selection ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				Button = new CreateButton();
				Button.setmCode(CursorData.getString(CursorData.getColumnIndex("mCode")));
				Button.setGoName(CursorData.getString(CursorData.getColumnIndex("mGoName")));
				Button.setGoType(CursorData.getString(CursorData.getColumnIndex("mGoType")));
				Button.setConditions(CursorData.getString(CursorData.getColumnIndex("mConditions")));
				Button.setButtonName(CursorData.getString(CursorData.getColumnIndex("mButton")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return Button;
	}
	
	/**
	 * Loads every OaService row into a CreateService bean: name, submitUrl, refresh interval,
	 * submitData and lastExecuteTime, all kept as text.
	 */
	public List<CreateService>GetCreateService(){
		Cursor CursorData = null ;
		List<CreateService> list = new ArrayList<CreateService>();
		String sql = "select * from OaService" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				CreateService tempservice = new CreateService();
				tempservice.setName(CursorData.getString(CursorData.getColumnIndex("name")));
				tempservice.setSubmitUrl(CursorData.getString(CursorData.getColumnIndex("submitUrl")));
				tempservice.setDataRefreshInterval(CursorData.getString(CursorData.getColumnIndex("dataRefreshInterval")));
				tempservice.setSubmitData(CursorData.getString(CursorData.getColumnIndex("submitData")));
				tempservice.setLastExecuteTime(CursorData.getString(CursorData.getColumnIndex("lastExecuteTime")));
				list.add(tempservice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	/*****************************************************************************************************
	 * 
	 *  OaCopModel / OaAttribute
	 * 
	 * ***************************************************************************************************/
	public List<CopModelBean> getCopModelData(String compoundName){
		// Returns the OaCopModel rows for one compoundName, ordered by Index_number. Every column
		// is stored as TEXT, so the cast is what gives numeric order: "2" comes before "10", while
		// text comparison would put "10" first. In SQLite a type name containing INT gives integer
		// affinity, which is why UNSIGNED INTEGER works as a cast target.
		String[] selectionArgs = new String[]{compoundName};
		Cursor CursorData = null ;
		List<CopModelBean> list = new ArrayList<CopModelBean>();
		String sql = "select * from OaCopModel Where compoundName = ? order by cast(Index_number as UNSIGNED INTEGER)" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while (CursorData.moveToNext()) {
				CopModelBean copmodelbean = new CopModelBean();
				copmodelbean.setShowType(CursorData.getString(CursorData.getColumnIndex("showType")));
				copmodelbean.setAttributeId(CursorData.getString(CursorData.getColumnIndex("attributeId")));
				copmodelbean.setCopFormName(CursorData.getString(CursorData.getColumnIndex("copFormName")));
				copmodelbean.setId(CursorData.getString(CursorData.getColumnIndex("id")));
				copmodelbean.setCompoundName(CursorData.getString(CursorData.getColumnIndex("compoundName")));
				copmodelbean.setAlign(CursorData.getString(CursorData.getColumnIndex("align")));
				copmodelbean.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
				list.add(copmodelbean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	/**
	 * Looks up androidAttribute in OaAttribute where the named column equals selectionArgs;
	 * columnName is pasted into the SQL while the value is bound. The loop keeps overwriting, so
	 * with several matches the last row wins, and with none the result is "". Start and end times
	 * are logged under the getplq tag to time the lookup.
	 */
	public String getAttribute(String columnName ,String selectionArgs){
		Cursor CursorData = null ;
		String androidAttribute = "";
		String[] selection = new String[]{selectionArgs} ;
		String sql = "select * from OaAttribute Where "+columnName+" = ?" ;
		long startTime = System.currentTimeMillis();
		Log.i("getplq", "-start-"+startTime);
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selection);
			while (CursorData.moveToNext()) {
				androidAttribute = CursorData.getString(CursorData.getColumnIndex("androidAttribute"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		long endTime = System.currentTimeMillis();
		Log.i("getplq", "-end-"+endTime);
		return androidAttribute;
	}
	
	/**
	 * Builds a map from id to androidAttribute for every OaAttribute row, later rows overwriting
	 * earlier ones with the same id. As a side effect, it replaces MyApplication.descriptionMap
	 * with description to androidAttribute for rows whose description is non-empty. That
	 * assignment runs after the finally block, so a failure midway still publishes the partial
	 * map.
	 */
	public Map<String,String> getALLAttribute(){
		Cursor CursorData = null ;
		String androidAttribute = "";
		String attributeid = "" ;
		String description = "";
		Map<String, String> perValues = new HashMap<String, String>();
		Map<String, String> descriptionMapTemp = new HashMap<String, String>();
		String sql = "select * from OaAttribute" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				androidAttribute = CursorData.getString(CursorData.getColumnIndex("androidAttribute"));
				attributeid = CursorData.getString(CursorData.getColumnIndex("id"));
				description = CursorData.getString(CursorData.getColumnIndex("description"));
				perValues.put(attributeid, androidAttribute);
				if(!TextUtils.isEmpty(description)){
					descriptionMapTemp.put(description, androidAttribute);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		MyApplication.descriptionMap = descriptionMapTemp ;
		return perValues;
	}
	
	/**
	 * Selects a form's visible field definitions. A field matches when its showType is null, empty
	 * or contains the given showType, and likewise for showPage. Fields whose type starts with
	 * nodata are excluded, and the rest come in numeric Index_number order. Example: showType
	 * "edit" becomes the pattern %edit%, which matches "list,edit".
	 */
	public List<DefineFields> getShowTypeData(String formName ,String showType, String showPage){
		Cursor CursorData = null ;
		List<DefineFields> list = new ArrayList<DefineFields>();
		// A null or empty showPage becomes "", so its pattern is %% and any non-null showPage
		// passes. Concatenating a null would otherwise produce %null%. showType has no such step,
		// so a null there becomes %null%.
		if(TextUtils.isEmpty(showPage)){
			showPage = "";
		}
		String[] selection = new String[]{formName,"%"+showType+"%","%"+showPage+"%"} ;
		// SQLite LIKE ignores ASCII case by default, so %Edit% also matches edit.
		String sql = "SELECT * FROM OaDefineFields Where formName = ? "
			+ "and (showType is null or showType= \"\" or showType like ?)"
			+ " and (showPage is null or showPage= \"\" or showPage like ?) and type not like 'nodata%' order by cast(Index_number as UNSIGNED INTEGER)" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selection);
			if (CursorData != null) {
				if (CursorData.getCount() > 0) {
					while (CursorData.moveToNext()) {
						DefineFields Fields = new DefineFields();
						// Set from the argument; the WHERE clause makes it equal to the row's own
						// formName.
						Fields.setFormName(formName); // formName
						Fields.setName(CursorData.getString(CursorData.getColumnIndex("name"))); // name
						Fields.setType(CursorData.getString(CursorData.getColumnIndex("type"))); // type
						Fields.setTitle(CursorData.getString(CursorData.getColumnIndex("title"))); // title
						Fields.setShowType(CursorData.getString(CursorData.getColumnIndex("showType"))); // showType
						Fields.setShowState(CursorData.getString(CursorData.getColumnIndex("showState"))); // showState
						Fields.setShowPage(CursorData.getString(CursorData.getColumnIndex("showPage"))); // showPage
						Fields.setDataReplacer(CursorData.getString(CursorData.getColumnIndex("dataReplacer"))); // dataReplacer
						Fields.setIsNull(CursorData.getString(CursorData.getColumnIndex("_IsNull")));// _IsNull
						Fields.setDataSource(CursorData.getString(CursorData.getColumnIndex("dataSource")));// dataSource
						Fields.setFieldTransform(CursorData.getString(CursorData.getColumnIndex("fieldTransform")));// fieldTransform
						Fields.setIndex_number(CursorData.getString(CursorData.getColumnIndex("Index_number")));
						Fields.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
						Fields.setIsDataItem(CursorData.getString(CursorData.getColumnIndex("isDataItem")));
						Fields.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
						Fields.setAttributeId(CursorData.getString(CursorData.getColumnIndex("attributeId")));
						Fields.setAndroidAttribute(CursorData.getString(CursorData.getColumnIndex("androidAttribute")));
						Fields.setListAttributeId(CursorData.getString(CursorData.getColumnIndex("listAttributeId")));
						Fields.setValificationExpression(CursorData.getString(CursorData.getColumnIndex("ValidateExpreesion")));
						Fields.setValidateErrorMessage(CursorData.getString(CursorData.getColumnIndex("ValidateErrorMessage")));
						list.add(Fields);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list;
	}
	
	/*****************************************************************************************************
	 * 
	 *  获取设置表得信息   OaSystemSetting
	 * 
	 * ***************************************************************************************************/
	public OaSystemSettingBean getOaSystemSettingBeanData(){
		// OaSystemSetting is a key/value table: each row's keyStr and valueStr go into settingMap,
		// later duplicates overwriting earlier ones, and the bean's fields are then filled from
		// fixed keys. Keys with no row give null, except loginType and homePage, which trimOrEmpty
		// turns into "". An empty or missing table returns the bean with none of these setters
		// called.
		Cursor CursorData = null ;
		OaSystemSettingBean data = new OaSystemSettingBean();
		Map<String, String> settingMap = new HashMap<String, String>();
		String sql = "SELECT * FROM OaSystemSetting" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			if (CursorData != null) {
				if (CursorData.getCount() > 0) {
					while (CursorData.moveToNext()) {
						String keyStr = CursorData.getString(CursorData.getColumnIndex("keyStr"));
						String valueStr = CursorData.getString(CursorData.getColumnIndex("valueStr"));
						settingMap.put(keyStr,valueStr);
						// roleId is a separate column, not a key. The last row with a non-empty
						// roleId sets it.
						String roleIdDB = CursorData.getString(CursorData.getColumnIndex("roleId"));
						if(!TextUtils.isEmpty(roleIdDB)){
							data.setRoleId(roleIdDB);
						}
					}
					// These setters run once, after the loop, so each one sees the final value
					// stored for its key.
					data.setPreferredLocationCondition(settingMap.get("preferredLocationCondition")); //preferredLocationCondition
					data.setLoginType(trimOrEmpty(settingMap.get("loginType"))); //loginType
					data.setAllowOffLineLogin(settingMap.get("allowOffLineLogin"));//allowOffLineLogin
					data.setAutoSubmitOffLineData(settingMap.get("autoSubmitOffLineData")); //autoSubmitOffLineData
					data.setHomePage(trimOrEmpty(settingMap.get("homePage"))); //homePage
					data.setAreaSensivity(settingMap.get("areaSensivity"));//areaSensivity
					data.setTopBarForm(settingMap.get("topBarForm"));//topBarForm
					data.setBottomBarForm(settingMap.get("bottomBarForm"));//bottomBarForm
					data.setIsKeepAlive(settingMap.get("isKeepAlive")); //isKeepAlive 
					data.setId(settingMap.get("id")); //id
					data.setCompanyId(settingMap.get("companyId")); //companyId
					data.setIsForceLogin(settingMap.get("isForceLogin")); //isForceLogin 
					data.setFormStatic(settingMap.get("formStatic")); //formStatic 
					data.setTheme(settingMap.get("theme")); //theme
					data.setServerAddress(settingMap.get("serverAddress")); //serverAddress
					data.setDataPort(settingMap.get("dataPort")); //dataPort
					data.setDocumentPort(settingMap.get("documentPort")); //documentPort
					data.setUpdateApkPort(settingMap.get("updateApkPort")); //updateApkPort
					data.setOpenfireServerAddress(settingMap.get("openfireServerAddress")); //openfireServerAddress 
					data.setOpenfireServerName(settingMap.get("openfireServerName")); //openfireServerName 
					data.setOpenfirePort(settingMap.get("openfirePort")); //openfirePort
					data.setWX_APP_SECRET(settingMap.get("WX_APP_SECRET")); //WX_APP_SECRET 
					data.setWX_APP_ID(settingMap.get("WX_APP_ID")); //WX_APP_ID
					data.setWX_MCH_ID(settingMap.get("WX_MCH_ID")); //WX_MCH_ID 
					data.setWX_API_KEY(settingMap.get("WX_API_KEY")); //WX_API_KEY 
					data.setWX_NOTIFY_URL(settingMap.get("WX_NOTIFY_URL")); //WX_NOTIFY_URL
					data.setQQ_APP_ID(settingMap.get("QQ_APP_ID")); //QQ_APP_ID 
					data.setWB_APP_KEY(settingMap.get("WB_APP_KEY")); //WB_APP_KEY
					data.setWB_REDIRECT_URL(settingMap.get("WB_REDIRECT_URL")); //WB_REDIRECT_URL 
					data.setALI_PARTNER(settingMap.get("ALI_PARTNER")); //ALI_PARTNER
					data.setALI_SELLER(settingMap.get("ALI_SELLER")); //ALI_SELLER 
					data.setALI_RSA_PRIVATE(settingMap.get("ALI_RSA_PRIVATE")); //ALI_RSA_PRIVATE
					data.setALI_RSA_PUBLIC(settingMap.get("ALI_RSA_PUBLIC")); //ALI_RSA_PUBLIC 
					data.setALI_NOTIFY_URL(settingMap.get("ALI_NOTIFY_URL")); // ALI_NOTIFY_URL
					data.setCrSMSname(settingMap.get("crSMSname")); // crSMSname 
					data.setCrSMSpwd(settingMap.get("crSMSpwd")); //crSMSpwd
					data.setCrSMSsign(settingMap.get("crSMSsign")); //crSMSsign 
					data.setCrSMStype(settingMap.get("crSMStype")); //crSMStype
					data.setCrSMScontent(settingMap.get("crSMScontent")); //crSMScontent 
					data.setCrSMSaspx(settingMap.get("crSMSaspx")); //crSMSaspx 
					data.setBAIDU_APP_ID_ANDROID(settingMap.get("BAIDU_APP_ID_ANDROID")); //BAIDU_APP_ID_ANDROID 
					data.setBAIDU_API_KEY_ANDROID(settingMap.get("BAIDU_API_KEY_ANDROID")); //BAIDU_API_KEY_ANDROID 
					data.setBAIDU_SECRET_KEY_ANDROID(settingMap.get("BAIDU_SECRET_KEY_ANDROID")); //BAIDU_SECRET_KEY_ANDROID
					data.setZtSMSusername(settingMap.get("ztSMSusername")); //ztSMSusername 
					data.setZtSMSpassword(settingMap.get("ztSMSpassword")); //ztSMSpassword
					data.setZtSMSproductid(settingMap.get("ztSMSproductid")); //ztSMSproductid
					data.setZtSMSxh(settingMap.get("ztSMSxh")); //ztSMSxh
					data.setZtSMSaspx(settingMap.get("ztSMSaspx")); // ztSMSaspx
					data.setZtSMScontent(settingMap.get("ztSMScontent")); //ztSMScontent
					data.setCOPY_RIGHT_INFO_YEAR(settingMap.get("COPY_RIGHT_INFO_YEAR")); //  COPY_RIGHT_INFO_YEAR 
					data.setCOPY_RIGHT_INFO_INC(settingMap.get("COPY_RIGHT_INFO_INC")); //  COPY_RIGHT_INFO_INC 
					data.setCOPY_RIGHT_INFO_PHONE(settingMap.get("COPY_RIGHT_INFO_PHONE")); //  COPY_RIGHT_INFO_PHONE 
					data.setBAIDU_AD_ID(settingMap.get("BAIDU_AD_ID")); //BAIDU_AD_ID
					data.setBAIDU_BCE_OCR_API_KEY(settingMap.get("BAIDU_BCE_OCR_API_KEY")); //BAIDU_BCE_OCR_API_KEY
					data.setBAIDU_BCE_OCR_SECRET_KEY(settingMap.get("BAIDU_BCE_OCR_SECRET_KEY")); //BAIDU_BCE_OCR_SECRET_KEY
					data.setHasIntroducePage(settingMap.get("hasIntroducePage")); //hasIntroducePage
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return data;
	}
	
	/*****************************************************************************************************
	 * 
	 *  获取菜单栏目信息   OaMenu
	 * 
	 * ***************************************************************************************************/
	public List<MainMenu> getMainMenuData(String MenuName){
		// An empty or null MenuName returns every OaMenu row; otherwise only rows with that
		// MenuName are returned. Either way rows come in numeric Index_number order. formName,
		// icon and showType are trimmed and never null, while the other columns pass through as
		// stored.
		Cursor CursorData = null ;
		List<MainMenu> menuList = new ArrayList<MainMenu>();
		String sql = "";
		String[] selectionArgs = null;
		if(TextUtils.isEmpty(MenuName)){
			sql = "SELECT * FROM OaMenu order by cast(Index_number as UNSIGNED INTEGER)" ;
		}else{
			sql = "SELECT * FROM OaMenu Where MenuName = ? order by cast(Index_number as UNSIGNED INTEGER)" ;
			selectionArgs = new String[]{MenuName};
		}
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if (CursorData != null) {
				if (CursorData.getCount() > 0) {
					while (CursorData.moveToNext()) {
						MainMenu Menu = new MainMenu();
						Menu.setFormName(trimOrEmpty(CursorData.getString(CursorData.getColumnIndex("formName"))));
						Menu.setIcon(trimOrEmpty(CursorData.getString(CursorData.getColumnIndex("icon"))));
						Menu.setShowType(trimOrEmpty(CursorData.getString(CursorData.getColumnIndex("showType"))));
						Menu.setShowPage(CursorData.getString(CursorData.getColumnIndex("showPage")));
						Menu.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
						Menu.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
						Menu.setIndexNumber(CursorData.getString(CursorData.getColumnIndex("Index_number")));
						Menu.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
						menuList.add(Menu);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return menuList;
	}
	
	/*****************************************************************************************************
	 * 
	 *  获取广告图片栏目信息   ADForm
	 * 
	 * ***************************************************************************************************/
	public List<ADFormBean> getADFormData(String formName){
		// Reads the adImg rows for one ADFormName in numeric Index_number order. adImg is not
		// among the tables onCreate creates, so when it does not exist the query throws and an
		// empty list is returned.
		Cursor CursorData = null ;
		List<ADFormBean> adFormList = new ArrayList<ADFormBean>();
		String[] selectionArgs = new String[]{formName};
		String sql = "SELECT * FROM adImg Where ADFormName =? order by cast(Index_number as UNSIGNED INTEGER)" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while (CursorData.moveToNext()) {
				ADFormBean ADForm = new ADFormBean();
				ADForm.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
				ADForm.setImgName(CursorData.getString(CursorData.getColumnIndex("imgName")));
				ADForm.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
				ADForm.setTargetURL(CursorData.getString(CursorData.getColumnIndex("targetURL")));
				ADForm.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
				ADForm.setState(CursorData.getString(CursorData.getColumnIndex("state")));
				adFormList.add(ADForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return adFormList;
	}
	
	/*****************************************************************************************************
	 * 
	 *  获取表单定义信息   DefineForm
	 * 
	 * ***************************************************************************************************/
	public DefineForm getDefineFormData(String formName){
		// Returns a DefineForm for formName, never null. Every matching row is written into the
		// same bean, so with duplicate definitions the last row's values win, and with no match
		// every field keeps the bean's default. Unlike getDefineFormScrollData, it also reads the
		// layout columns xcolumn through isHasTopOrBottomEvent.
		Cursor CursorData = null ;
		DefineForm form = new DefineForm();
		String[] selectionArgs = new String[]{formName};
		String sql = "SELECT * FROM OaDefineForm Where formName =?" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				form.setName(CursorData.getString(CursorData.getColumnIndex("formName")));
				form.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
				form.setListFields(CursorData.getString(CursorData.getColumnIndex("listFields")));
				form.setSortFields(CursorData.getString(CursorData.getColumnIndex("sortFields")));
				form.setModifyFields(CursorData.getString(CursorData.getColumnIndex("modifyFields")));
				form.setSearchFields(CursorData.getString(CursorData.getColumnIndex("searchFields")));
				form.setSubmitUrl(CursorData.getString(CursorData.getColumnIndex("submitUrl")));
				form.setDataRefreshInterval(CursorData.getString(CursorData.getColumnIndex("dataRefreshInterval")));
				form.setId(CursorData.getString(CursorData.getColumnIndex("id")));
				form.setTLB(CursorData.getString(CursorData.getColumnIndex("TLB")));
				form.setBLB(CursorData.getString(CursorData.getColumnIndex("BLB")));
				form.setLoadWay(CursorData.getString(CursorData.getColumnIndex("loadWay")));
				form.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
				form.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
				form.setTable_name(CursorData.getString(CursorData.getColumnIndex("Table_name")));
				form.setxColumn(CursorData.getString(CursorData.getColumnIndex("xcolumn")));
				form.setyColumn(CursorData.getString(CursorData.getColumnIndex("ycolumn")));
				form.setDataCounts(CursorData.getString(CursorData.getColumnIndex("dataCounts")));
				form.setColumnCount(CursorData.getString(CursorData.getColumnIndex("columnCount")));
				form.setRowCount(CursorData.getString(CursorData.getColumnIndex("rowCount")));
				form.setIsScroll(CursorData.getString(CursorData.getColumnIndex("isScroll")));
				form.setIsShowAll(CursorData.getString(CursorData.getColumnIndex("isShowAll")));
				form.setIsHasTopOrBottomEvent(CursorData.getString(CursorData.getColumnIndex("isHasTopOrBottomEvent")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return form;
	}
	
	/*****************************************************************************************************
	 * 
	 *  获取购物车动作表信息   ShoppingCartBean
	 * 
	 * ***************************************************************************************************/
	public List<ShoppingCartBean> getShoppingCartAction(){
		// Reads the rows of the shoppingCartAction table whose formName is the literal
		// "shoppingCartAction" into beans holding target, transferParams and type.
		Cursor CursorData = null ;
		List<ShoppingCartBean> shoppingCartBeans = new ArrayList<ShoppingCartBean>();
		String[] selectionArgs = new String[]{"shoppingCartAction"};
		String sql = "SELECT * FROM shoppingCartAction Where formName =?" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				ShoppingCartBean cartBean = new ShoppingCartBean();
				cartBean.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
				cartBean.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
				cartBean.setType(CursorData.getString(CursorData.getColumnIndex("type")));
				shoppingCartBeans.add(cartBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return shoppingCartBeans;
	}
	
	
	
	/**
	 * Returns ColumnName from the first row only. In the loop condition moveToNext runs before the
	 * flag is tested, so the cursor advances once more after the first row, but the flag then
	 * stops the loop before a second read. No row gives "".
	 */
	public String getdataReplacer(String sql ,String[] selectionArgs ,String ColumnName){
		Cursor CursorData = null;
		boolean select_bool = false ;
		String result = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			 while (CursorData.moveToNext() && !select_bool) {
				 result = CursorData.getString(CursorData.getColumnIndex(ColumnName));
				 select_bool = true ;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)
				CursorData.close();
			getWritableDatabase().close();
		}
		return result;
	}
	
	/**
	 * Collects ColumnName from every row and skips SQL NULLs, so the list can be shorter than the
	 * row count; empty strings are kept. Example: values a, NULL and "" give [a, ""].
	 */
	public List<String> getdataSource(String sql ,String[] selectionArgs ,String ColumnName){
		Cursor CursorData = null ;
		List<String> datasourceResult = new ArrayList<String>();
		String result = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			 while (CursorData.moveToNext()) {
				 if(CursorData.getString(CursorData.getColumnIndex(ColumnName))!=null){
					 result = CursorData.getString(CursorData.getColumnIndex(ColumnName));
					 datasourceResult.add(result);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return datasourceResult;
	}
	
	/* 获取替换的key */
	public String getReplaceKey(Context context, String name, String AfterValue) {
		// Reverse lookup in OaReplacer: given a replacer name and a displayed AfterVolue, returns
		// the matching BeforeVolue. The loop runs getCount times, so with several matches the last
		// one is returned, and no match gives "". It goes through getconnect and leaves the
		// database open, closing only the cursor.
		Cursor CursorData = null;
		String key = "";
		try {
			database = getconnect();
			String[] selectionArgs = new String[] { name, AfterValue };
			CursorData = database.rawQuery("select * from OaReplacer where name = ? and AfterVolue = ?", selectionArgs);
			for (int x = 0; x < CursorData.getCount(); x++) {
				if (CursorData.moveToNext()) {
					key = CursorData.getString(CursorData.getColumnIndex("BeforeVolue"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
		}
		return key;
	}
	
	/**
	 * Same first-row logic as getdataReplacer: the flag stops the loop after one value, and an
	 * empty result gives "".
	 */
	public String GetClassName(String sql ,String[] selectionArgs ,String ColumnName){
		Cursor CursorData = null ;
		boolean select_bool = false ;
		String result = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			 while (CursorData.moveToNext() && !select_bool) {
				 result = CursorData.getString(CursorData.getColumnIndex(ColumnName));
				 select_bool = true ;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return result;
	}
	
	/**
	 * Returns the MenuName column of the first row, or "" when the query matches nothing or fails.
	 */
	public String getMenuType(String sql ,String[] selectionArgs){
		Cursor CursorData = null;
		String MenuName = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if(CursorData.moveToNext()){
				MenuName = CursorData.getString(CursorData.getColumnIndex("MenuName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return MenuName;
	}
	
	/**
	 * Joins CompanyId, user, password and userid of the first row with commas, e.g. "c1,u1,pw,42".
	 * A NULL column appears as the text null, because string concatenation converts null that way.
	 * No row, or an error, gives "".
	 */
	public String getUser(String sql ,String[] selectionArgs){
		Cursor CursorData = null;
		String data = "";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			if(CursorData.moveToNext()){
				data = CursorData.getString(CursorData.getColumnIndex("CompanyId"));
				data += ","+ CursorData.getString(CursorData.getColumnIndex("user"));
				data += ","+CursorData.getString(CursorData.getColumnIndex("password"));
				data += ","+CursorData.getString(CursorData.getColumnIndex("userid"));
			}else {
				data = "" ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return data;
	}
	
	/**
	 * Reads every row of the table named formId into a map holding each column in
	 * defineFieldsColumn plus submitParams, keeping null values. formId is pasted into the SQL, so
	 * it must name an existing table. If a listed column is missing, the read fails and the rows
	 * gathered so far are returned.
	 */
	public List<Map<String,String>> getOfflineData(String formId,String[] defineFieldsColumn){
		Cursor CursorData = null;
		String sql = "select * from "+formId;
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				Map<String,String> map = new HashMap<String,String>(); 
				for(int x=0;x<defineFieldsColumn.length;x++){
				   String s = CursorData.getString(CursorData.getColumnIndex(defineFieldsColumn[x]));
				   map.put(defineFieldsColumn[x],s);
				}
				String submitParams = CursorData.getString(CursorData.getColumnIndex("submitParams"));
				map.put("submitParams",submitParams);
				dataSource.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return dataSource;
	}
	
	/**
	 * First asks GetFields for all of formId's column names; that call opens and closes the
	 * database itself. It then selects the rows where column equals the bound value and copies
	 * every column, nulls included, into one map per row. If the table is missing, the query
	 * throws and the list comes back empty.
	 */
	public List<Map<String,String>> getDesignatedDataInDB(String formId,String column,String[] selectionArgs){
		Cursor CursorData = null;
		String[] defineFieldsColumn = GetFields("select * from "+formId,null);
		String sql = "select * from "+formId + " where "+column + " = ?";
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while (CursorData.moveToNext()) {
				Map<String,String> map = new HashMap<String,String>(); 
				for(int x=0;x<defineFieldsColumn.length;x++){
				   String s = CursorData.getString(CursorData.getColumnIndex(defineFieldsColumn[x]));
				   map.put(defineFieldsColumn[x],s);
				}
				dataSource.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return dataSource;
	}
	
	/**
	 * 按 id 查询本地表数据
	 * @param formId 表名
	 * @param columns 查询参数, columns[0] 为 id
	 * @param tag  为"1"时即使 id 含"-"也按 id 精确查询, 否则查询所有 id 含"-"的数据
	 */
	public List<Map<String,String>> getDataInDB(String formId,String[] columns,String tag){
		// Columns come from getColumns, i.e. the form's defined fields plus id, submitParams and
		// currentTimeMill, and NULL values are left out of each map. Example: {"17"} selects id =
		// 17; {"a-1"} with tag "1" selects id = a-1; {"a-1"} with any other tag selects every row
		// whose id contains "-". Because selectionArgs is the whole columns array, it must hold
		// exactly one value when a ? is used, or binding fails.
		Cursor CursorData = null;
		List<String> defineFieldsColumn = getColumns(formId);
		String sql ;
		String[] selectionArgs = columns;
		if(columns[0].contains("-")){
		   if(TextUtils.equals(tag, "1")){
			  sql = "select * from "+formId + " where id = ?" ;
		   }else{
			  sql = "select * from "+formId + " where id like '%-%'";
			  selectionArgs = null ;
		   }
		}else {
		   sql = "select * from "+formId + " where id = ?" ;
		}
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while (CursorData.moveToNext()) {
				Map<String,String> map = new HashMap<String,String>(); 
				for(int x=0;x<defineFieldsColumn.size();x++){
					String s = CursorData.getString(CursorData.getColumnIndex(defineFieldsColumn.get(x)));
					if(s != null){
						map.put(defineFieldsColumn.get(x),s);
					}
				}
				dataSource.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return dataSource;
	}
	
	/**
	 * Returns every row of formId, each as a map over getColumns(formId) with NULL values omitted.
	 * A defined field that is not a real column of the table makes the read fail, and only the
	 * rows read before it are returned.
	 */
	public List<Map<String,String>> getDataInDB(String formId){
		Cursor CursorData = null;
		List<String> defineFieldsColumn = getColumns(formId);
		String sql = "select * from "+formId;
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				Map<String,String> map = new HashMap<String,String>(); 
				for(int x=0;x<defineFieldsColumn.size();x++){
					String s = CursorData.getString(CursorData.getColumnIndex(defineFieldsColumn.get(x)));
					if(s != null){
						map.put(defineFieldsColumn.get(x),s);
					}
				}
				dataSource.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return dataSource;
	}
	
	/**
	 * Same map-building as getDataInDB, but filtered by column = value. column is pasted into the
	 * SQL, and selectionArgs supplies the single bound value.
	 */
	public List<Map<String,String>> getDetailDataInDB(String formId,String column,String[] selectionArgs){
		Cursor CursorData = null;
		List<String> defineFieldsColumn = getColumns(formId);
		String sql = "select * from "+formId + " where "+column+" = ?";
		List<Map<String,String>> dataSource = new ArrayList<Map<String,String>>();
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while (CursorData.moveToNext()) {
				Map<String,String> map = new HashMap<String,String>(); 
				for(int x=0;x<defineFieldsColumn.size();x++){
				   String s = CursorData.getString(CursorData.getColumnIndex(defineFieldsColumn.get(x)));
				   if(s != null){
					   map.put(defineFieldsColumn.get(x),s);
				   }
				}
				dataSource.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();		
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return dataSource;
	}

	
	/**
	 * Builds the column list for a data table from its OaDefineFields rows (formName = formId), in
	 * query order, then appends id, submitParams and currentTimeMill. getDefineFieldsScrollData
	 * closes the database, which the caller's own query then reopens. A field also named id
	 * appears twice, which only repeats a map put.
	 */
	public List<String> getColumns(String formId){
		List<String> list = new ArrayList<String>();
		String sql = "select * from OaDefineFields where formName=?";
		String[] selectionArgs = new String[]{formId};
		List<DefineFields> temp = getDefineFieldsScrollData(sql, selectionArgs);
		for(DefineFields s : temp){
			String name = s.getName();
			list.add(name);
		}
		list.add("id");
		list.add("submitParams");
		list.add("currentTimeMill");
		return list;
	}
	
	/**
	 * Loads every offlineSaveData row (address, aspx, params, saveTime) into
	 * AutoSubmitOfflineSaveData beans. onCreate does not make this table, so when it is absent the
	 * list is empty.
	 */
	public List<AutoSubmitOfflineSaveData> getAutoSubmitOfflineSaveData(){
		Cursor CursorData = null ;
		List<AutoSubmitOfflineSaveData> list = new ArrayList<AutoSubmitOfflineSaveData>();
		String sql = "select * from offlineSaveData" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				AutoSubmitOfflineSaveData tempdata = new AutoSubmitOfflineSaveData();
				tempdata.setAddress(CursorData.getString(CursorData.getColumnIndex("address")));
				tempdata.setAspx(CursorData.getString(CursorData.getColumnIndex("aspx")));
				tempdata.setParams(CursorData.getString(CursorData.getColumnIndex("params")));
				tempdata.setSaveTime(CursorData.getString(CursorData.getColumnIndex("saveTime")));
				list.add(tempdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	/**
	 * Lists the Department rows under one MasterID as beans with department name and id, and
	 * copies the master id from the argument. It runs on getconnect without try/catch, so a
	 * missing table throws to the caller, and the database stays open while only the cursor is
	 * closed.
	 */
	public List<PersonCheckBoxBean> selectPopDep(String masterId){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from Department where MasterID=?";
		Cursor  cursor2=database.rawQuery(sql,new String[]{masterId});
		Log.e("tag", "cursor.getCount()=="+cursor2.getCount());
		// Bounded by getCount with moveToNext inside, so each row is visited once in order.
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				String content=cursor2.getString(cursor2.getColumnIndex("DepName"));
				String id=cursor2.getString(cursor2.getColumnIndex("id"));
				bean.setMasterid(masterId);
				bean.setDepartment_Name(content);
				bean.setDepid(id);
				list.add(bean);
			}
		}
		cursor2.close();
		return list;
		
	}
	
	/**
	 * Returns all Role rows as beans carrying RoleName and id, with the same open-connection and
	 * uncaught-exception behaviour as selectPopDep.
	 */
	public List<PersonCheckBoxBean> selectPopRole(){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from Role ";
		
		Cursor  cursor2=database.rawQuery(sql,null);
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				
			
				String content=cursor2.getString(cursor2.getColumnIndex("RoleName"));
				String id=cursor2.getString(cursor2.getColumnIndex("id"));
				bean.setRolename(content);
				bean.setRoleid(id);
				list.add(bean);
			}
		}
		cursor2.close();
		return list;
		
	}
	
	/**
	 * Returns all User rows as beans with user name, id, department id and role id, in table
	 * order.
	 */
	public List<PersonCheckBoxBean> selectPopUser(){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from User ";
		Cursor  cursor2=database.rawQuery(sql,null);
		Log.e("tag", "cursor.getCount()=="+cursor2.getCount());
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				String username=cursor2.getString(cursor2.getColumnIndex("UserName"));
				String userid=cursor2.getString(cursor2.getColumnIndex("id"));
				String deptid=cursor2.getString(cursor2.getColumnIndex("DeptId"));
				String roleid=cursor2.getString(cursor2.getColumnIndex("RoleId"));
				bean.setUsername(username);
				bean.setDepid(deptid);
				bean.setRoleid(roleid);
				
				bean.setUserid(userid);
				list.add(bean);
			}
		}
		cursor2.close();
		return list;
	}
	
	/**
	 * Returns the id of the User row whose UserName equals name, the last one when several share
	 * the name, or "" when none does.
	 */
	public String selectPopUser(String name){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from User where UserName=?";
		Cursor  cursor2=database.rawQuery(sql,new String[]{name});
		Log.e("tag", "cursor.getCount()=="+cursor2.getCount());
		String uid="";
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				String username=name;
				uid=cursor2.getString(cursor2.getColumnIndex("id"));
				String deptid=cursor2.getString(cursor2.getColumnIndex("DeptId"));
				String roleid=cursor2.getString(cursor2.getColumnIndex("RoleId"));
				bean.setUsername(username);
				bean.setDepid(deptid);
				bean.setRoleid(roleid);
				
				bean.setUserid(uid);
				list.add(bean);
			}
		}
		cursor2.close();
		return uid;
	}
	
	/**
	 * Users in one department: the department id in each bean is copied from the argument, and the
	 * role id is read from the row.
	 */
	public List<PersonCheckBoxBean> selectPopUserByDepid(String depid){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from User where DeptId=?";
		
		Cursor  cursor2=database.rawQuery(sql,new String[]{depid});
		Log.e("tag", "cursor.getCount()=="+cursor2.getCount());
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				String username=cursor2.getString(cursor2.getColumnIndex("UserName"));
				String userid=cursor2.getString(cursor2.getColumnIndex("id"));
				String roleid=cursor2.getString(cursor2.getColumnIndex("RoleId"));
				bean.setUsername(username);
				bean.setDepid(depid);
				bean.setRoleid(roleid);
				bean.setUserid(userid);
				list.add(bean);
			}
		}
		cursor2.close();
		return list;
	}
	
	
	/**
	 * Users with one role: the role id is copied from the argument, and the department id is read
	 * from the row.
	 */
	public List<PersonCheckBoxBean> selectPopUserByRoleid(String roleid){
		List<PersonCheckBoxBean> list=new ArrayList<PersonCheckBoxBean>();
		database= this.getconnect();
		String sql="select * from User where RoleId=?";
		
		Cursor  cursor2=database.rawQuery(sql,new String[]{roleid});
		Log.e("tag", "cursor.getCount()=="+cursor2.getCount());
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				PersonCheckBoxBean bean=new PersonCheckBoxBean();
				String username=cursor2.getString(cursor2.getColumnIndex("UserName"));
				String userid=cursor2.getString(cursor2.getColumnIndex("id"));
				String deptid=cursor2.getString(cursor2.getColumnIndex("DeptId"));
				bean.setUsername(username);
				bean.setDepid(deptid);
				bean.setRoleid(roleid);
				bean.setUserid(userid);
				list.add(bean);
			}
		}
		cursor2.close();
		return list;
	}
	
	/**
	 * Rewrites _Task_Content for every row of For_MyTask_n, then For_MyTask_m, and returns entries
	 * of the form Task_Content..id. Example: Task_Content "Call back[3]" with id 8 stores "Call
	 * back" and returns "Call back[3]..8", while text without '[' is stored whole. Both cursors
	 * are opened before any update, and the database is closed at the end.
	 */
	public List<String> selectFor_MyTask(){
		List<String> list=new ArrayList<String>();
		database= this.getconnect();
		String sql="select * from For_MyTask_n ";
		String sql_a="select * from For_MyTask_m ";
		
		Cursor  cursor2=database.rawQuery(sql,null);
		Cursor  cursor3=database.rawQuery(sql_a,null);
		Log.e("tag", "cursor.getCount():"+cursor2.getCount());
		Log.e("tag", "cursor1.getCount():"+cursor3.getCount());
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				String Task_Content=cursor2.getString(cursor2.getColumnIndex("Task_Content"));
				String id=cursor2.getString(cursor2.getColumnIndex("id"));
				// keep the text before the first '[' in _Task_Content
				String Content[]=Task_Content.split("\\[");
				ContentValues values = new ContentValues();
				values.put("_Task_Content", Content[0]);
				database.update("For_MyTask_n", values, "id=?", new String[]{id});
				list.add(Task_Content+".."+id);
			}
		}
		for(int x=0;x<cursor3.getCount();x++){
			if(cursor3.moveToNext()){
				String Task_Content=cursor3.getString(cursor3.getColumnIndex("Task_Content"));
				String id=cursor3.getString(cursor3.getColumnIndex("id"));
				String Content[]=Task_Content.split("\\[");
				ContentValues values = new ContentValues();
				values.put("_Task_Content",Content[0]);
				// Only this table's updates are caught. A failure here is logged and the entry
				// left out of the list, while a failure in the first loop reaches the caller.
				try {
					database.update("For_MyTask_m", values, "id=?", new String[]{id});
					list.add(Task_Content+".."+id);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("tag", "e.getMessage()="+e.getMessage());
				}
			}
		}
		cursor2.close();
		cursor3.close();
		database.close();
		return list;
	}
	
	
	
	/**
	 * Scans all OaReplacer rows named Box1 and returns the AfterVolue of the first row whose
	 * BeforeVolue equals one of the comma-separated ids, followed by ", ...". Example: id "3,7"
	 * and a Box1 row 7 to Blue give "Blue, ...". No match returns "", and the database is left
	 * open.
	 */
	public String selectBoxForid(String id){
		database= this.getconnect();
		String sql="select * from OaReplacer ";
		Cursor  cursor=database.rawQuery(sql,null);
		StringBuilder sd=new StringBuilder();
		for(int i=0;i<cursor.getCount();i++){
			if(cursor.moveToNext()){
				String AfterVolue=cursor.getString(cursor.getColumnIndex("AfterVolue"));
				String BeforeVolue=cursor.getString(cursor.getColumnIndex("BeforeVolue"));
				String name=cursor.getString(cursor.getColumnIndex("name"));
			    if("Box1".equals(name)){
			    	String id_name[]=id.split(",");
			    	for(int j=0;j<id_name.length;j++){
			    		if(id_name[j].equals(BeforeVolue)){
			    			sd.append(AfterVolue);
			    			// The cursor is closed before the early return, because the close at
			    			// the end of the method is skipped on this path.
			    			cursor.close();
			    			return sd.append(", ...").toString() ;
			    		}
			    	}
			    	
			    }
				
			}
		}
		cursor.close();
		return sd.toString();
		
	}
	
	
	
	
	/**
	 * Appends "_state" to the name before the lookup, so "order" searches for OaReplacer rows
	 * named order_state. Returns the BeforeVolue of each match in row order, nulls included.
	 */
	public ArrayList<String> getStateFromReplacer(String name){
		database= this.getconnect();
		String sql="select * from OaReplacer where name = ?";
		name +="_state";
		String[] selectionArgs = {name};
		Cursor  cursor2=database.rawQuery(sql,selectionArgs);
		ArrayList<String> keys=new ArrayList<String>();
		for(int x=0;x<cursor2.getCount();x++){
			if(cursor2.moveToNext()){
				String value=cursor2.getString(cursor2.getColumnIndex("BeforeVolue"));
				keys.add(value);
			}
		}
		cursor2.close();
		return keys;
	}
	
	/**
	 * Returns one single-entry map from BeforeVolue to AfterVolue per matching OaReplacer row, in
	 * row order. Separate maps keep duplicate keys that a single shared map would merge.
	 */
	public ArrayList<Map<String, String>> getReplacer(String name){
		database= this.getconnect();
		String sql="select * from OaReplacer where name = ?";
		String[] selectionArgs = {name};
		Cursor  cursor=database.rawQuery(sql,selectionArgs);
		ArrayList<Map<String, String>> keys=new ArrayList<Map<String, String>>();
		for(int x=0;x<cursor.getCount();x++){
			if(cursor.moveToNext()){
				String key=cursor.getString(cursor.getColumnIndex("BeforeVolue"));
				String value=cursor.getString(cursor.getColumnIndex("AfterVolue"));
				Map<String, String> m=new HashMap<String, String>();
				m.put(key, value);
				keys.add(m);
			}
		}
		cursor.close();
		return keys;
	}
	/**
	 * Loads every OaBleDevice row. The uId column goes into the bean's user id, and battery,
	 * connection status and isPriority stay as text.
	 */
	public List<BleDevice> getBleDeviceData() {
		Cursor CursorData = null ;
		List<BleDevice> assetsList = new ArrayList<BleDevice>();
		String sql = "SELECT * FROM OaBleDevice";
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				BleDevice mBleDevice = new BleDevice();
				mBleDevice.setUserId(CursorData.getString(CursorData.getColumnIndex("uId")));
				mBleDevice.setDeviceModel(CursorData.getString(CursorData.getColumnIndex("deviceModel")));
				mBleDevice.setDeviceName(CursorData.getString(CursorData.getColumnIndex("deviceName")));
				mBleDevice.setDeviceMac(CursorData.getString(CursorData.getColumnIndex("deviceMac")));
				mBleDevice.setDeviceUUID(CursorData.getString(CursorData.getColumnIndex("deviceUUID")));
				mBleDevice.setDeviceBattery(CursorData.getString(CursorData.getColumnIndex("deviceBattery")));
				mBleDevice.setDeviceConnectStatus(CursorData.getString(CursorData.getColumnIndex("deviceConnectStatus")));
				mBleDevice.setIsPriority(CursorData.getString(CursorData.getColumnIndex("isPriority")));
				assetsList.add(mBleDevice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return assetsList;
	}
	
	/**
	 * Maps area rows from the caller's SQL and always appends one extra entry with id, areaId and
	 * level "-1". With no rows its names are "", otherwise they are a fixed label, so three areas
	 * give four entries with the extra one last. If the query throws, the catch skips the append
	 * and the list may lack it.
	 */
	public List<OaAreasBean> getOaAreas(String sql ,String[] selectionArgs){
		List<OaAreasBean> OaAreasBean = new ArrayList<OaAreasBean>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				OaAreasBean room = new OaAreasBean();
				room.setId(CursorData.getString(CursorData.getColumnIndex("id")));
				room.setAreaId(CursorData.getString(CursorData.getColumnIndex("areaId")));
				room.setAreaname(CursorData.getString(CursorData.getColumnIndex("areaName")));
				room.setShortname(CursorData.getString(CursorData.getColumnIndex("shortName")));
				room.setLat(CursorData.getString(CursorData.getColumnIndex("lat")));
				room.setLng(CursorData.getString(CursorData.getColumnIndex("lng")));
				room.setLevel(CursorData.getString(CursorData.getColumnIndex("level")));
				room.setFatherId(CursorData.getString(CursorData.getColumnIndex("fatherId")));
				room.setPosition(CursorData.getString(CursorData.getColumnIndex("position")));
				room.setSort(CursorData.getString(CursorData.getColumnIndex("sort")));
				OaAreasBean.add(room);
			}
			if(OaAreasBean.isEmpty()){
				OaAreasBean room = new OaAreasBean();
				room.setId("-1");
				room.setAreaId("-1");
				room.setAreaname("");
				room.setShortname("");
				room.setHotRatio("");
				room.setLat("");
				room.setLng("");
				room.setLevel("-1");
				room.setFatherId("");
				room.setPosition("");
				room.setSort("");
				OaAreasBean.add(room);
			}else{
				OaAreasBean room = new OaAreasBean();
				room.setId("-1");
				room.setAreaId("-1");
				room.setAreaname("待选");
				room.setShortname("待选");
				room.setHotRatio("");
				room.setLat("");
				room.setLng("");
				room.setLevel("-1");
				room.setFatherId("");
				room.setPosition("");
				room.setSort("");
				OaAreasBean.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return OaAreasBean;
	}
	
	/**
	 * Same mapping as getOaAreas without the appended "-1" entry, so a query with no rows gives an
	 * empty list.
	 */
	public List<OaAreasBean> getOaAreasNoOptional(String sql ,String[] selectionArgs){
		List<OaAreasBean> OaAreasBean = new ArrayList<OaAreasBean>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				OaAreasBean room = new OaAreasBean();
				room.setId(CursorData.getString(CursorData.getColumnIndex("id")));
				room.setAreaId(CursorData.getString(CursorData.getColumnIndex("areaId")));
				room.setAreaname(CursorData.getString(CursorData.getColumnIndex("areaName")));
				room.setShortname(CursorData.getString(CursorData.getColumnIndex("shortName")));
				room.setLat(CursorData.getString(CursorData.getColumnIndex("lat")));
				room.setLng(CursorData.getString(CursorData.getColumnIndex("lng")));
				room.setLevel(CursorData.getString(CursorData.getColumnIndex("level")));
				room.setFatherId(CursorData.getString(CursorData.getColumnIndex("fatherId")));
				room.setPosition(CursorData.getString(CursorData.getColumnIndex("position")));
				room.setSort(CursorData.getString(CursorData.getColumnIndex("sort")));
				OaAreasBean.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return OaAreasBean;
	}
	
	/**
	 * Keeps only the level column of each row; every other field of the bean stays unset.
	 */
	public List<OaAreasBean> getOaAreasLevels(String sql ,String[] selectionArgs){
		List<OaAreasBean> OaAreasBean = new ArrayList<OaAreasBean>();
		Cursor CursorData = null;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				OaAreasBean room = new OaAreasBean();
				room.setLevel(CursorData.getString(CursorData.getColumnIndex("level")));
				OaAreasBean.add(room);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return OaAreasBean;
	}
	
	/**
	 * 获取第一级的分类数据
	 * @param tableName
	 */
	public List<CategoryBean> getFirstCategory(String tableName){
		// Selects the level-0 rows of tableName, the root categories, reading columns whose names
		// are CategoryBean's constants. tableName is pasted into the SQL, so it must name an
		// existing table, and the level is bound as the text "0".
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		Cursor CursorData = null ;
		try {
			String sql = "SELECT * FROM " + tableName + " WHERE LEVEL = ?";
			String[] selectionArgs = new String[] { "0" };
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				CategoryBean bean = new CategoryBean();
				bean.setName(CursorData.getString(CursorData.getColumnIndex(CategoryBean.NAME)));
				bean.setIcon(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ICON)));
				bean.setParentID(CursorData.getString(CursorData.getColumnIndex(CategoryBean.PARENT_ID)));
				bean.setId(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ID)));
				bean.setLevel(CursorData.getString(CursorData.getColumnIndex(CategoryBean.LEVEL)));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	/**
	 * 获取第二级的分类数据
	 * @param tableName
	 */
	public Object[] getOtherCategory(String tableName ,String parentid){
		// Returns an Object[] of two parallel lists. [0] holds the level-1 children of parentid,
		// and [1] holds, at the same index, the list of level-2 children of that child. Example:
		// children A and B give [0] = [A, B] and [1] = [children of A, children of B]. Callers
		// must cast both elements.
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		List<List<CategoryBean>> list2 = new ArrayList<List<CategoryBean>>();
		Object[] obj = new Object[]{list,list2};
		Cursor CursorData = null ;
		try {
			String sql = "SELECT * FROM " + tableName + " WHERE LEVEL = ? AND parentId = ?";
			String[] selectionArgs = new String[] { "1" ,parentid};
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				CategoryBean bean = new CategoryBean();
				bean.setName(CursorData.getString(CursorData.getColumnIndex(CategoryBean.NAME)));
				bean.setIcon(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ICON)));
				bean.setParentID(CursorData.getString(CursorData.getColumnIndex(CategoryBean.PARENT_ID)));
				bean.setId(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ID)));
				bean.setLevel(CursorData.getString(CursorData.getColumnIndex(CategoryBean.LEVEL)));
				list.add(bean);
				list2.add(getThirdLevelCategory(tableName, bean.getId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return obj ;
	}
	
	/**
	 * 获取第三级的分类数据
	 * @param tableName
	 */
	private List<CategoryBean> getThirdLevelCategory(String tableName ,String parentid){
		// Selects the level-2 rows whose parentId is the given id and returns them as
		// CategoryBeans in query order.
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		Cursor CursorData = null ;
		try {
			String sql = "SELECT * FROM " + tableName + " WHERE LEVEL = ? AND parentId = ?";
			String[] selectionArgs = new String[] { "2" ,parentid};
			CursorData = getWritableDatabase().rawQuery(sql, selectionArgs);
			while(CursorData.moveToNext()){
				CategoryBean bean = new CategoryBean();
				bean.setName(CursorData.getString(CursorData.getColumnIndex(CategoryBean.NAME)));
				bean.setIcon(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ICON)));
				bean.setParentID(CursorData.getString(CursorData.getColumnIndex(CategoryBean.PARENT_ID)));
				bean.setId(CursorData.getString(CursorData.getColumnIndex(CategoryBean.ID)));
				bean.setLevel(CursorData.getString(CursorData.getColumnIndex(CategoryBean.LEVEL)));
				list.add(bean);
				getThirdLevelCategory(tableName, bean.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	/**
	 * Reads the SystemAction row named CallBlocker into one bean. With several such rows the last
	 * wins, and with none the bean is returned empty rather than null.
	 */
	public SystemActionBean phoneIntercept() {
		Cursor CursorData = null ;
		SystemActionBean systemActionBean = new SystemActionBean();
		String sql = "SELECT * FROM SystemAction where actionName = 'CallBlocker'" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				systemActionBean.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
				systemActionBean.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
				systemActionBean.setActionName(CursorData.getString(CursorData.getColumnIndex("actionName")));
				systemActionBean.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return systemActionBean ;
	}
	
	/**
	 * Returns every SystemAction row as its own bean, in table order.
	 */
	public List<SystemActionBean> getAction() {
		Cursor CursorData = null ;
		List<SystemActionBean> list= new ArrayList<SystemActionBean>();
		String sql = "SELECT * FROM SystemAction" ;
		try {
			CursorData = getWritableDatabase().rawQuery(sql, null);
			while (CursorData.moveToNext()) {
				SystemActionBean systemActionBean = new SystemActionBean();
				systemActionBean.setTransferParams(CursorData.getString(CursorData.getColumnIndex("transferParams")));
				systemActionBean.setTitle(CursorData.getString(CursorData.getColumnIndex("title")));
				systemActionBean.setActionName(CursorData.getString(CursorData.getColumnIndex("actionName")));
				systemActionBean.setTarget(CursorData.getString(CursorData.getColumnIndex("target")));
				list.add(systemActionBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (CursorData != null)CursorData.close();
			getWritableDatabase().close();
		}
		return list ;
	}
	
	// ------------------TABLE------------------
		public static final String Table_OaMenu = "CREATE TABLE IF NOT EXISTS OaMenu "
				+ "(MenuName TEXT,formName TEXT,showType TEXT,MenuConds TEXT,icon TEXT,GoName TEXT,MenuType TEXT,GoType TEXT"
				+ ",title TEXT,loadWay TEXT,transferParams TEXT,Index_number TEXT,showPage TEXT,target TEXT);";
		/**
		 * Every column in these schemas is TEXT, with no key or constraint. Numbers such as
		 * Index_number are therefore stored as text and duplicate rows are allowed, which is why
		 * the readers cast in ORDER BY and let the last duplicate win.
		 */
		public static final String Table_OaDefineForm = "CREATE TABLE IF NOT EXISTS OaDefineForm "
				+ "(formName TEXT,title TEXT,listFields TEXT,sortFields TEXT,modifyFields TEXT,searchFields TEXT,submitUrl TEXT"
				+ ",dataRefreshInterval TEXT,id TEXT,TLB TEXT,BLB TEXT,transferParams TEXT,loadWay TEXT,target TEXT,Table_name TEXT"
				+ ",xcolumn TEXT,ycolumn TEXT,dataCounts TEXT,columnCount TEXT,rowCount TEXT,isScroll TEXT,isShowAll TEXT,isHasTopOrBottomEvent TEXT);";
		/**
		 * Has both ValidateExpreesion and ValificationExpression; the readers fill the bean's
		 * expression from ValidateExpreesion.
		 */
		public static final String Table_OaDefineFields = "CREATE TABLE IF NOT EXISTS OaDefineFields "
				+ "(formName TEXT,name TEXT,type TEXT,title TEXT,showType TEXT,showState TEXT,dataReplacer TEXT,dataSource TEXT,fieldTransform TEXT"
				+ ",DownloadUrl TEXT,_IsNull TEXT,attributeId TEXT,androidAttribute TEXT,iosAttribute TEXT,windowsAttribute TEXT,wapAttribute TEXT,listAttributeId TEXT"
				+ ",target TEXT,isDataItem TEXT,transferParams TEXT,ValidateExpreesion TEXT"
				+ ",ValidateErrorMessage TEXT,ValificationExpression TEXT,Index_number TEXT,showPage TEXT);";
		public static final String Table_OaImage = "CREATE TABLE IF NOT EXISTS OaImage "
				+ "(Picname TEXT,PicURL TEXT,ImageType TEXT);";
		/**
		 * Rows are grouped by name. The lookups treat BeforeVolue as the key and AfterVolue as its
		 * value, as getReplacer and getReplaceKey read them.
		 */
		public static final String Table_OaReplacer = "CREATE TABLE IF NOT EXISTS OaReplacer "
				+ "(name TEXT,ClassName TEXT,BeforeVolue TEXT,AfterVolue TEXT,Id TEXT,FormName TEXT, ClassNum TEXT);";
		public static final String Table_OaButton = "CREATE TABLE IF NOT EXISTS OaButton "
				+ "(mCode TEXT,mGoName TEXT,mGoType TEXT,mConditions TEXT,mButton TEXT);";
		public static final String Table_OaService = "CREATE TABLE IF NOT EXISTS OaService "
				+ "(name TEXT,submitUrl TEXT,dataRefreshInterval TEXT,submitData TEXT,lastExecuteTime TEXT);";
		/**
		 * Read back by getUserData and getUser.
		 */
		public static final String Table_OaUser = "CREATE TABLE IF NOT EXISTS OaUser "
				+ "(CompanyId TEXT,user TEXT,password TEXT,state TEXT,userid TEXT);";
		public static final String Table_OaUlist = "CREATE TABLE IF NOT EXISTS OaUlist "
				+ "(formName TEXT, id TEXT, pushData  TEXT);";
		/**
		 * Read by getBleDeviceData.
		 */
		public static final String Table_OaBleDevice = "CREATE TABLE IF NOT EXISTS OaBleDevice "
				+ "(uId TEXT,deviceModel TEXT,deviceName TEXT,deviceMac TEXT,deviceUUID TEXT,deviceBattery TEXT,deviceConnectStatus TEXT,isPriority TEXT);";
		/**
		 * Read by phoneIntercept and getAction.
		 */
		public static final String Table_SystemAction = "CREATE TABLE IF NOT EXISTS SystemAction "
				+ "(actionName TEXT,title TEXT,target TEXT,transferParams TEXT);";
}
