/*
 * On creation, after a two-second pause, reads the title for formName and picks the next screen
 * from state set up by DisplayMainFormActivity. With records in fieldsValue and a showType ending
 * in "listForm", it opens DispalyFormContextActivity on the first record for a result; with no
 * records and a showType ending in "newForm", it opens DisplayFormNewActivity for the "notice"
 * form and closes itself. Any other combination leaves this screen open.
 */
package com.cymevo.yd;

import android.content.Intent;
import android.os.Bundle;

import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.DisplayContentTitleBean;
import com.rennonia.base.bean.SaveDatafieldsValue;

import java.util.ArrayList;
import java.util.List;

public class TriggerAnExcuse extends DisplayMainFormActivity {
    private DisplayFormListActivity.MyAdapter listAdapter = null;
    public List<DisplayContentTitleBean> DispTitle = new ArrayList<DisplayContentTitleBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApp.DeleteActivity.add(this);
        initViews();
    }

    private void initViews() {

        try {
            // Pauses the calling thread for two seconds, here the main thread during onCreate,
            // before any inherited fields are read.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Title = MyApp.QueryTheTitle(TriggerAnExcuse.this, formName);

        if (fieldsValue.size() > 0) {


            Intent i = new Intent();
            if (showType.endsWith("listForm")) {
                PointWhich = 0;

                // Only the first record is used; its form-name index selects matching entries in
                // formNames, mDefineForms and mDefineFieldss, which must line up.
                SaveDatafieldsValue firstRecord = fieldsValue.get(0);
                String recordId = firstRecord.GetFieldValue("_id");
                int formNameNum = firstRecord.getFormNameNum();
                // The saved key is the form name followed by the record's "_id" value, e.g. "task"
                // and "12" give "task12".
                MyApp.SaveRecord(formNames[formNameNum] + recordId, false, "");

                i.setClass(TriggerAnExcuse.this, DispalyFormContextActivity.class);
                DisPlayContent mDisPlayContent = new DisPlayContent();
                mDisPlayContent.setTitle(Title);
                mDisPlayContent.setFormName(formNames[formNameNum]);
                mDisPlayContent.setShowType(showType);
                mDisPlayContent.setMenuConds(MenuConds);
                mDisPlayContent.setOnlyCloseThisPage(OnlyCloseThisPage);
                mDisPlayContent.setmDefineForm(mDefineForms.get(formNameNum));
                mDisPlayContent.setDefineFields(mDefineFieldss.get(formNameNum));
                mDisPlayContent.setData_Value(fieldsValue.get(0));
                i.putExtra("mDisPlayContent", mDisPlayContent);
                showNotification = false;
                // Request code 1; this screen stays on the back stack underneath.
                startActivityForResult(i, 1);
            }

        } else {

            if (showType.endsWith("newForm")) {
                Bundle bundle = new Bundle();
                bundle.putString("Title", Title);
                bundle.putString("formName", "notice");
                bundle.putString("showType", "newForm");
                bundle.putString("MenuConds", MenuConds);
                bundle.putString("Conditions", "");
                bundle.putBoolean("OnlyCloseThisPage", false);
                bundle.putString("Number", "");

                Intent newFormIntent = new Intent();
                newFormIntent.setClass(TriggerAnExcuse.this, DisplayFormNewActivity.class);
                newFormIntent.putExtras(bundle);
                // CLEAR_TOP removes screens above an existing DisplayFormNewActivity in the task,
                // if there is one; this screen then finishes.
                newFormIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                showNotification = false;
                startActivity(newFormIntent);
                finish();

            }
        }
    }
}
