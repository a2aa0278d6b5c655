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
     * True when sql, with id as its only bind argument, returns at least one row from the formName
     * database.
     */
    protected boolean checkDataIsExistInDB(String formName, String sql, String id) {
        SQLite sqlite = new SQLite(mContext, formName);
        return !sqlite.getDataInDB(sql, new String[]{id}, "1").isEmpty();
    }
}
