package com.rennonia.base.service;

import android.content.Context;

import com.rennonia.base.bean.SaveSubmitData;
import com.cymevo.yd.MyApplication;

import java.util.List;

public class ParentDataManager {

    protected Context mContext;
    protected MyApplication myApplication;
    protected String formName = "";
    protected String showType = "";
    protected String transfer = "";
    protected String id;
    protected List<SaveSubmitData> mSaveSubmitDataList;

    /**
     * True when the table tableName in the dbName database has at least one row with this id.
     */
    protected boolean checkDataIsExistInDB(String dbName, String tableName, String id) {
        SQLite sqlite = new SQLite(mContext, dbName);
        return !sqlite.getDataInDB(tableName, new String[]{id}, "1").isEmpty();
    }
}
