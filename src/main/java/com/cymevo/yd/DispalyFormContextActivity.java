/*
 * Shows one form record, passed in the intent extra "mDisPlayContent", as a scrolling list of
 * title/value view pairs held in a MergeAdapter. GetBundle copies the form settings into inherited
 * fields and then calls DisplayContent, which walks the defined fields, keeps those whose show
 * type matches the activity's, maps raw values through replacers, and builds either an input
 * widget or a read-only view for each field. Select spinners are numbered in the order they are
 * created and registered in SaveSpinner, SaveSpinnerRepName and SaveSpinnerTitle. onItemSelected
 * uses those maps to reload every later spinner whose list depends on the one that changed, then
 * rebuilds the adapter from NewFormView.
 */
package com.cymevo.yd;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rennonia.base.adapter.MergeAdapter;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.DisPlayContent;
import com.rennonia.base.bean.SaveSubmitData;
import com.rennonia.base.location.RedLocationManager;
import com.rennonia.base.viewitems.ImageViewItem;
import com.rennonia.base.viewitems.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DispalyFormContextActivity extends DisplayMainFormActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Deserialized form content from the intent; the source of the title, field definitions,
     * record values and form settings.
     */
    private DisPlayContent displayContent;
    private List<DefineFields> defineFields;
    /**
     * Receives the visible views of NewFormView; onItemSelected replaces it with a fresh adapter
     * each time visibility may have changed.
     */
    private MergeAdapter listAdapter;
    /**
     * Output slot of AcquisitionValue, read immediately after each call to preset a spinner.
     */
    private int selectedIndex = 0;
    private List<String> replacementList;
    /**
     * Data sources of selects built from a plain data source rather than a form-specific
     * replacement; onItemSelected uses membership to pick which lookup refreshes a spinner. It is
     * private and nothing in this class clears it, so entries from earlier DisplayContent calls
     * stay.
     */
    private List<String> dataSourceSelects = new ArrayList<String>();
    /**
     * Set when an editable image field is built, so Submit knows to delete the captured
     * attachments afterwards.
     */
    private boolean hasImageField = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared "SubMitOK" string to empty each time the activity is created.
        MyApp.putString("SubMitOK", "");
        MyApp.DeleteActivity.add(this);
    }

    @Override
    public boolean GetBundle() {
        // Created before DisplayContent runs, because DisplayContent adds its views to this
        // adapter.
        listAdapter = new MergeAdapter();
        displayContent = (DisPlayContent) getIntent().getSerializableExtra("mDisPlayContent");
        Title = displayContent.getTitle();
        defineFields = displayContent.getDefineFields();
        if (defineFields != null) {
            // The block runs only when the form defines fields; otherwise the list stays
            // unconfigured and no content is drawn.
            sdv = displayContent.getData_Value();
            formName = displayContent.getFormName();
            showType = displayContent.getShowType();
            BLB = displayContent.getmDefineForm().getBLB();
            Submit = new ArrayList<SaveSubmitData>();
            // The form's submit URL replaces the inherited one only when it is non-empty;
            // otherwise the inherited value is kept.
            if (!TextUtils.isEmpty(displayContent.getmDefineForm().getSubmitUrl())) {
                submitUrl = displayContent.getmDefineForm().getSubmitUrl();
            }
            MyApp.ReSetButton();
            MyApp.ReStarCamer_Iamge();
            myListView.setVisibility(View.VISIBLE);
            // Divider height and side padding are each one 120th of element 1 of
            // MyApp.getScreenSize(); for example, a value of 1200 gives 10-pixel dividers and
            // padding.
            myListView.setDividerHeight(MyApp.getScreenSize()[1] / 120);
            myListView.setPadding(MyApp.getScreenSize()[1] / 120, 0, MyApp.getScreenSize()[1] / 120, 0);
            myListView.setAdapter(listAdapter);
            DisplayContent(0);
        }
        return false;
    }

    @Override
    public void InitPopupMenu() {
        mPopupMenu = new PopupMenu(DispalyFormContextActivity.this, new String[] { "网络设置", "帮助更新", "设置IP", "系统设置", "重新登录", "退出程序" }, new int[] { R.drawable.login_net_setting_menu_icon,
            R.drawable.login_help_menu_icon, R.drawable.login_ipset_menu_icon, R.drawable.login_menu_setting, R.drawable.login_menu_person_opt, R.drawable.login_exit_menu_icon });
    }

    @Override
    public void mButtomToolBarBack() {
        DispalyFormContextActivity.this.ComeBack();
    }

    @Override
    public void CheckBottomButton() {
        mButtomToolBarType();
        UsedCustomButton = false;
        // Submit and back buttons are added as a list footer only for "newForm" and
        // "listModifyForm"; the two buttons call Submit and ComeBack.
        if (showType.equals("newForm") || showType.equals("listModifyForm")) {
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            View view = layoutinflater.inflate(R.layout.displayformlist_buttombutton, null);
            myListView.addFooterView(view);
            ((Button) view.findViewById(R.id.DisplayForm_Bottom_button01)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DispalyFormContextActivity.this.Submit();
                }
            });
            ((Button) view.findViewById(R.id.DisplayForm_Bottom_button02)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    DispalyFormContextActivity.this.ComeBack();
                }
            });
        }
        // When Left_Right_ButtonName returns null for BLB, the toolbar keeps the setup from the
        // no-argument mButtomToolBarType call above.
        String[] CountLeftRight_ButtomName = Left_Right_ButtonName(BLB);
        if (CountLeftRight_ButtomName != null) {
            mButtomToolBarType(CountLeftRight_ButtomName[0], CountLeftRight_ButtomName[1]);
        }
    }

    /**
     * Rebuilds every field view from scratch; the parameter is not read. Spinner maps and the
     * spinner counter restart, so spinner ids always run 0, 1, 2 and so on in creation order,
     * which matches the keys of SaveSpinnerRepName.
     */
    public void DisplayContent(int getView1) {
        MyApp.ReSetButton();
        MyApp.ReStarCamer_Iamge();
        CheckBottomButton();

        SaveSpinner = new HashMap<String, Spinner>();
        SaveSpinnerRepName = new HashMap<Integer, String>();
        SaveSpinnerTitle = new HashMap<>();
        int num = 0;

        // Record values are stored under the field name with a leading underscore, so "_id" is the
        // record id and "_modifyFields" is a per-record list of editable fields.
        id = sdv.GetFieldValue("_id");
        String value = sdv.GetFieldValue("_modifyFields");
        String modifyFields = displayContent.getmDefineForm().getModifyFields();
        String Value = null;

        boolean DisplayValue;
        NewFormView = new ArrayList<View>();
        for (DefineFields df : defineFields) {
            DisplayValue = false;
            // Search-type forms (checked case-insensitively by prefix) show fields whose own show
            // type contains "list" or "noform", or is empty. Other forms need the field's show
            // type to contain the activity's show type exactly as written.
            if (showType.toLowerCase().startsWith("searchform")) {
                if (df.getShowType().toLowerCase().contains("list") || df.getShowType().equals("") || df.getShowType().toLowerCase().contains("noform")) {
                    DisplayValue = true;
                }
            } else if (df.getShowType().contains(showType) || df.getShowType().equals("") || df.getShowType().toLowerCase().contains("noform")) {
                DisplayValue = true;
            }

            if (DisplayValue) {
                String Name = df.getName();
                String Type = df.getType();
                String isNull = df.getIsNull();
                String Title = df.getTitle();
                String dataSource = df.getDataSource();
                String dataReplacer = df.getDataReplacer();
                Value = sdv.GetFieldValue("_" + Name);

                View FormTile = addTextView(Title, "");
                View FormTileValue = null;

                // A non-empty replacer maps each comma-separated part of the raw value separately
                // and joins the parts with commas again. For example, "3,7" becomes the mapping of
                // "3", a comma, then the mapping of "7". A null value becomes "".
                if (!dataReplacer.equals("")) {
                    if (Value != null) {
                        String[] temp = TextUtils.split(Value, ",");
                        if (temp.length == 1) {
                            Value = MyApp.getdataReplacer(DispalyFormContextActivity.this, dataReplacer, Value, 1);
                        } else {
                            Value = "";
                            for (int i = 0; i < temp.length; i++) {
                                Value += MyApp.getdataReplacer(DispalyFormContextActivity.this, dataReplacer, temp[i], 1);
                                if (i != temp.length - 1) {
                                    Value += ",";
                                }
                            }
                        }
                    } else {
                        Value = "";
                    }
                }
                // Every matching field's value is recorded here, including "noform" fields that
                // are never drawn.
                Key_Value.put(Name, Value);
                // "noform" fields contribute only their Key_Value entry and get no views.
                if (!df.getShowType().toLowerCase().contains("noform")) {
                    boolean CanModify = false;
                    // Fields are editable only in list-modify forms. There, the record's own
                    // "_modifyFields" list takes precedence over the form-wide list when it is
                    // non-empty.
                    if (showType.equals("listModifyForm") || showType.equals("MDlistModifyForm")) {
                        if (TextUtils.isEmpty(value)) {
                            CanModify = CheckModify(modifyFields, Name);
                        } else {
                            CanModify = CheckModify(value, Name);
                        }
                    }

                    if (CanModify) {
                        if (Type.toLowerCase().endsWith("text")) {
                            FormTileValue = addEditText(1, Value, Name, Type, false, "", isNull, Title);
                        } else if (Type.equals("radio") || Type.equals("select")) {
                            replacementList = new ArrayList<String>();
                            replacementList = MyApp.GetReplacement2(DispalyFormContextActivity.this, Name, "Id");
                            replacementList = MyApp.GetReplacement2(DispalyFormContextActivity.this, Name, "FormName");
                            // When no form-specific replacement list exists, options come from the
                            // field's data source; otherwise they come from replacement lookups
                            // scoped by field name, record id and form name.
                            if (replacementList.equals("") || replacementList == null || replacementList.size() == 0) {
                                if (Type.equals("select")) {
                                    dataSourceSelects.add(dataSource);
                                    // A non-empty key names a spinner that must already be in
                                    // SaveSpinner, meaning an earlier field in this render. That
                                    // spinner's selected item, mapped back through getdataReplacer
                                    // with mode 0, filters this spinner's options. With no such
                                    // spinner, or an empty one, the list stays empty.
                                    String key = MyApp.ReplacerClass(DispalyFormContextActivity.this, dataSource);
                                    if (!TextUtils.isEmpty(key)) {
                                        Spinner tempsp = SaveSpinner.get(key);
                                        List<String> lists = new ArrayList<String>();
                                        if (tempsp == null || tempsp.getCount() == 0) {
                                        } else {
                                            String repId = tempsp.getSelectedItem().toString();
                                            repId = MyApp.getdataReplacer(this, key, repId, 0);
                                            lists = MyApp.GetdataSource(this, dataSource, repId);
                                        }
                                        FormTileValue = addSpinner(lists, Name, Type, true, dataSource, isNull);
                                        FormTileValue.setId(num);
                                        // The stored value is preselected only when there is more
                                        // than one option and the value is non-empty; otherwise
                                        // the spinner keeps its default position.
                                        if (lists.size() > 1 && !Value.equals("")) {
                                            AcquisitionValue(lists, Value);
                                            ((Spinner) FormTileValue).setSelection(selectedIndex, true);
                                        }
                                        ((Spinner) FormTileValue).setOnItemSelectedListener(this);

                                        // Registration under the data source and under the
                                        // creation number is what lets onItemSelected find this
                                        // spinner, both as a dependent and as a parent of later
                                        // spinners.
                                        SaveSpinner.put(dataSource, ((Spinner) FormTileValue));
                                        SaveSpinnerRepName.put(num, dataSource);
                                        SaveSpinnerTitle.put(((Spinner) FormTileValue), FormTile);
                                        num++;
                                        // An empty dependent list hides both the spinner and its
                                        // title. The final loop skips GONE views, and
                                        // onItemSelected can show them again once options appear.
                                        if (lists.isEmpty()) {
                                            FormTileValue.setVisibility(View.GONE);
                                            FormTile.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Independent select: options come straight from the data
                                        // source, with no parent filter.
                                        List<String> list = new ArrayList<String>();
                                        list = MyApp.GetdataSource(DispalyFormContextActivity.this, dataSource);
                                        FormTileValue = addSpinner(list, Name, Type, true, dataSource, isNull);
                                        FormTileValue.setId(num);
                                        if (list.size() > 1 && !Value.equals("")) {
                                            AcquisitionValue(list, Value);
                                            ((Spinner) FormTileValue).setSelection(selectedIndex, true);
                                        }
                                        ((Spinner) FormTileValue).setOnItemSelectedListener(this);
                                        SaveSpinner.put(dataSource, ((Spinner) FormTileValue));
                                        SaveSpinnerRepName.put(num, dataSource);
                                        SaveSpinnerTitle.put(((Spinner) FormTileValue), FormTile);
                                        num++;
                                        if (list.isEmpty()) {
                                            FormTileValue.setVisibility(View.GONE);
                                            FormTile.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // Radio buttons built from a data source get no id, no
                                    // listener and no registration, so they neither trigger
                                    // refreshes nor receive them.
                                    FormTileValue = addSpinner(MyApp.GetdataSource(DispalyFormContextActivity.this, dataSource), Name, Type, true, dataSource, isNull);
                                }
                            } else if (!TextUtils.isEmpty(Name)) {
                                // Replacement-based selects resolve their parent key with the
                                // record id and form name, so the lookups are scoped to this
                                // record.
                                String key = MyApp.ReplacerClass(DispalyFormContextActivity.this, Name, id, formName);
                                if (TextUtils.isEmpty(key)) {
                                    List<String> lists = new ArrayList<String>();
                                    lists = MyApp.GetReplacement(DispalyFormContextActivity.this, Name, id, formName);
                                    FormTileValue = addSpinner(lists, Name, Type, true, Name, isNull);
                                    FormTileValue.setId(num);
                                    if (lists.size() > 1) {
                                        if (!Value.equals("")) {
                                            AcquisitionValue(lists, Value);
                                            ((Spinner) FormTileValue).setSelection(selectedIndex, true);
                                        }
                                    }
                                    ((Spinner) FormTileValue).setOnItemSelectedListener(this);
                                    SaveSpinner.put(Name, ((Spinner) FormTileValue));
                                    SaveSpinnerRepName.put(num, Name);
                                    SaveSpinnerTitle.put(((Spinner) FormTileValue), FormTile);
                                    num++;
                                    if (lists.isEmpty()) {
                                        FormTileValue.setVisibility(View.GONE);
                                        FormTile.setVisibility(View.GONE);
                                    }
                                } else {
                                    Spinner tempsp = SaveSpinner.get(key);
                                    List<String> lists = new ArrayList<String>();
                                    if (tempsp == null || tempsp.getCount() == 0) {
                                    } else {
                                        String repId = tempsp.getSelectedItem().toString();
                                        repId = MyApp.getdataReplacer(this, key, repId, 0);
                                        lists = MyApp.GetdataSource(this, Name, repId, id, formName);
                                    }
                                    FormTileValue = addSpinner(lists, Name, Type, true, Name, isNull);
                                    FormTileValue.setId(num);
                                    if (lists.size() > 1 && !Value.equals("")) {
                                        AcquisitionValue(lists, Value);
                                        ((Spinner) FormTileValue).setSelection(selectedIndex, true);
                                    }
                                    ((Spinner) FormTileValue).setOnItemSelectedListener(this);
                                    SaveSpinner.put(Name, ((Spinner) FormTileValue));
                                    SaveSpinnerRepName.put(num, Name);
                                    SaveSpinnerTitle.put(((Spinner) FormTileValue), FormTile);
                                    num++;
                                }
                            }
                        } else if (Type.equals("checkbox")) {
                            // Checkbox options come from the data source; a "PersonCheckbox"
                            // instead gets a pop-up picker bound to its data source.
                            FormTileValue = addCheckBox(MyApp.GetdataSource(DispalyFormContextActivity.this, dataSource), Name, Type, true, dataSource, isNull);
                        } else if (Type.equals("PersonCheckbox")) {
                            FormTileValue = addPop(Name, Type, true, df.getDataSource(), isNull);
                        } else if (Type.toLowerCase().indexOf("date") != -1) {
                            // Any type containing "date" in any case gets a time-picker button,
                            // and it starts empty rather than with the stored value.
                            FormTileValue = addButtonSetTime("", Name, Type, false, "", isNull, Title);
                        } else if (Type.equals("image")) {
                            FormTileValue = addButtonTakePhoto("", Name, Type, false, "", isNull, Title);
                            hasImageField = true;
                        } else if (Type.equalsIgnoreCase("Location") || Type.equalsIgnoreCase("lonlat")) {
                            // The location manager is created once and starts a location request.
                            // The field gets no view; it is queued straight into Submit with the
                            // location holder so its value can be supplied at submit time, and
                            // subnum advances.
                            if (mRedLocationManager == null) {
                                mRedLocationManager = new RedLocationManager(DispalyFormContextActivity.this);
                                mRedLocationManager.getNowLocation();
                            }
                            SaveSubmitData sd = new SaveSubmitData();
                            sd.SetNum(subnum++);
                            sd.SetSubName(Name);
                            sd.SetThisView(null);
                            sd.SetUsedReplacer(false, "");
                            sd.SetNameType(Type);
                            sd.setmGetLocation(mGetLocation);
                            sd.setIsNull(isNull);
                            sd.setTitle(Title);
                            Submit.add(sd);
                        }
                    } else {
                        // Read-only file values are comma-separated; each part gets its own
                        // download button, and the "process_file" field uses the process-specific
                        // variant. An empty value leaves no view, so the title is dropped as well.
                        if (Type.equals("file")) {
                            if (!Value.equals("")) {
                                String[] temp = TextUtils.split(Value, ",");
                                LinearLayout files = new LinearLayout(this);
                                files.setOrientation(LinearLayout.VERTICAL);
                                for (int i = 0; i < temp.length; i++) {
                                    if (Name.equals("process_file")) {
                                        files.addView(addProcessButtonDownFile(temp[i]));
                                    } else {
                                        files.addView(addButtonDownFile(temp[i]));
                                    }
                                }
                                FormTileValue = files;
                            }
                        } else if (Type.equals("image")) {
                            FormTileValue = new ImageViewItem(getApplicationContext(), Value);
                        } else if (Type.equals("usedid")) {
                            FormTileValue = addTextViewUnderline(Value, isNull, defineFields);
                        } else if (Type.equals("lonlat")) {
                            FormTileValue = addMapButton(Value);
                        } else if (Type.equals("tele")) {
                            FormTileValue = addTele(Value, isNull, defineFields);
                            // Empty phone and plain-text values hide both title and value, so
                            // blank rows never reach the adapter.
                            if ("".equals(Value) || Value == null) {
                                FormTile.setVisibility(View.GONE);
                                FormTileValue.setVisibility(View.GONE);
                            }
                        } else {
                            FormTileValue = addTextViewUnderline(Value, isNull, defineFields);
                            if ("".equals(Value) || Value == null) {
                                FormTile.setVisibility(View.GONE);
                                FormTileValue.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Titles and values are added as a pair so that NewFormView keeps every view,
                    // including hidden ones, for later rebuilds.
                    if (FormTileValue != null) {
                        NewFormView.add(FormTile);
                        NewFormView.add(FormTileValue);
                    }
                }
            }
        }
        // Only views that are not GONE go into the adapter; NewFormView itself keeps them all.
        for (int i = 0; i < NewFormView.size(); i++) {
            if (NewFormView.get(i).getVisibility() != View.GONE) {
                listAdapter.addView(NewFormView.get(i));
            }
        }
        myListView.setAdapter(listAdapter);
    }

    /**
     * Returns true only when FieldName exactly equals one of the comma-separated entries. For
     * example, "name,age" with "age" gives true; with "ag", or with an empty list, it gives false.
     */
    public boolean CheckModify(String value, String FieldName) {
        if (!TextUtils.isEmpty(value)) {
            String[] temp = TextUtils.split(value, ",");
            for (int i = 0; i < temp.length; i++) {
                if (!FieldName.equals(temp[i])) {
                    continue;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void ComeBack() {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Releases the location holder before leaving, then finishes with result code 7.
        if (mGetLocation != null) {
            mGetLocation.Close();
            mGetLocation = null;
        }
        showNotification = false;
        setResult(7, null);
        finish();
    }

    /**
     * With more than one comma-separated part, keeps the second half starting at the middle part,
     * which loses its first character. For example, "x1,x2,y1,y2" gives a middle index of 2, so
     * the result is "1" followed by ",y2", which is "1,y2". An odd count such as "a,b,c" gives
     * ",c". A single part is returned unchanged.
     */
    public String getResult(String Value) {
        String[] strr = Value.split(",");
        StringBuffer sb = new StringBuffer();

        if (strr.length > 1) {
            int num = strr.length / 2;
            String[] str1 = { strr[num] };
            String ccc = str1[0].substring(1, str1[0].length());
            System.out.println("sub=" + ccc);
            sb.append(ccc);
            sb.append(",");
            for (int m = num + 1; m < strr.length; m++) {
                sb.append(strr[m]);
                if (m != strr.length - 1) {
                    sb.append(",");
                }
            }
        } else {
            sb.append(Value);
        }

        Log.i("tag", "sb.toString()=" + sb.toString());
        return sb.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the popup menu anchored on the top toolbar and offset by the bottom
        // toolbar's height. The back key leaves through ComeBack. Every key is reported as
        // unhandled by returning false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                mPopupMenu.MyPopupWindow(findViewById((R.id.main_toolbar)), mButtomToolBar.getHeight());
                break;

            case KeyEvent.KEYCODE_BACK:
                showNotification = false;
                ComeBack();
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void Submit() {
        super.Submit();
        if (hasImageField) {
            super.DeleteTheAttachment(ImageLinks);
            hasImageField = false;
            System.out.println("删除SD卡中的文件了");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each later select is refreshed with the lookup of its own kind: data-source selects in
        // the first block, the others in the second.
        {
            int num_Location = parent.getId();
            int theRepLength = SaveSpinnerRepName.size();
            // The refresh starts after the changed spinner, because only later spinners can depend
            // on it. For example, with three registered spinners, a change on id 0 refreshes ids 1
            // and 2, while a change on id 2 refreshes none.
            int rep_Location = num_Location + 1 > theRepLength ? num_Location : num_Location + 1;
            for (int i = rep_Location; i < theRepLength; i++) {
                String editstring = SaveSpinnerRepName.get(i);
                if (!dataSourceSelects.contains(editstring)) continue;
                String thisReplacer = MyApp.ReplacerClass(this, editstring);
                if (!TextUtils.isEmpty(thisReplacer)) {
                    Spinner tempsp = SaveSpinner.get(thisReplacer);
                    List<String> lists = new ArrayList<String>();
                    if (tempsp == null || tempsp.getCount() == 0) {
                    } else {
                        String repId = tempsp.getSelectedItem().toString();
                        repId = MyApp.getdataReplacer(this, thisReplacer, repId, 0);
                        lists = MyApp.GetdataSource(this, editstring, repId);
                    }
                    // The dependent spinner gets a new adapter built from the refiltered list. Its
                    // visibility follows whether the list is empty, which the adapter rebuild
                    // below then reflects.
                    ArrayAdapter<String> spinnerAdapter = buildFirstList(lists, android.R.layout.simple_spinner_item);
                    spinnerAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
                    SaveSpinner.get(editstring).setAdapter(spinnerAdapter);
                    if (lists.isEmpty()) {
                        SaveSpinner.get(editstring).setVisibility(View.GONE);
                        SaveSpinnerTitle.get(SaveSpinner.get(editstring)).setVisibility(View.GONE);
                    } else {
                        SaveSpinner.get(editstring).setVisibility(View.VISIBLE);
                        SaveSpinnerTitle.get(SaveSpinner.get(editstring)).setVisibility(View.VISIBLE);
                    }
                }
            }

            // A new adapter is needed so that titles and spinners whose visibility just changed
            // are added or removed. The list is then scrolled to the position equal to the changed
            // spinner's id.
            listAdapter = new MergeAdapter();
            for (int i = 0; i < NewFormView.size(); i++) {
                if (NewFormView.get(i).getVisibility() != View.GONE) {
                    listAdapter.addView(NewFormView.get(i));
                }
            }
            myListView.setAdapter(listAdapter);
            myListView.setSelection(num_Location);
        }
        {
            int num_Location = parent.getId();
            int theRepLength = SaveSpinnerRepName.size();
            int rep_Location = num_Location + 1 > theRepLength ? num_Location : num_Location + 1;
            for (int i = rep_Location; i < theRepLength; i++) {
                String editstring = SaveSpinnerRepName.get(i);
                if (dataSourceSelects.contains(editstring)) continue;
                // Replacement-based spinners are refiltered with the record-scoped lookup. This
                // block changes only their options, not their visibility.
                String thisReplacer = MyApp.ReplacerClass(this, editstring, this.id, formName);
                if (!TextUtils.isEmpty(thisReplacer)) {
                    Spinner tempsp = SaveSpinner.get(thisReplacer);
                    List<String> lists = new ArrayList<String>();
                    if (tempsp == null || tempsp.getCount() == 0) {
                    } else {
                        String repId = tempsp.getSelectedItem().toString();
                        repId = MyApp.getdataReplacer(this, thisReplacer, repId, 0);
                        lists = MyApp.GetdataSource(this, editstring, repId, this.id, formName);
                    }
                    ArrayAdapter<String> spinnerAdapter = buildFirstList(lists, android.R.layout.simple_spinner_item);
                    spinnerAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
                    SaveSpinner.get(editstring).setAdapter(spinnerAdapter);
                }
            }

            listAdapter = new MergeAdapter();
            for (int i = 0; i < NewFormView.size(); i++) {
                if (NewFormView.get(i).getVisibility() != View.GONE) {
                    listAdapter.addView(NewFormView.get(i));
                }
            }
            myListView.setAdapter(listAdapter);
            myListView.setSelection(num_Location);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Scans the whole list, so when several entries equal the value, the last one wins; with no
     * match, the index stays 0. For example, ["", "A", "B"] with "B" sets selectedIndex to 2.
     */
    public void AcquisitionValue(List<String> lists, String CompareValue) {
        selectedIndex = 0;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).toString().equals(CompareValue)) {
                selectedIndex = i;
            }
        }
    }
}
