/*
 * Lets the user pick up to five medical offices, each in its own spinner. loadOffices downloads
 * the "Medical_office" rows into parallel name and id lists and adds the first spinner. The add
 * image appends more spinners, but only once options have arrived. Every spinner writes its pick
 * into its own slot of selectedIds, then rebuilds a comma-terminated string from the first
 * spinnerCount slots and stores it in the submit data and the application cache.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cus_OfficeSelect_Medical extends CopView {
    /**
     * Names and ids are kept in parallel lists, so a spinner position indexes both at once.
     */
    private List<String> optionNames = new ArrayList<>();
    private List<String> optionIds = new ArrayList<>();
    private LinearLayout optionContainer;
    private int spinnerCount = 1; // 当前Spinner数量
    /**
     * There is one slot per spinner, and slot n-1 belongs to spinner number n; the five entries
     * match the limit of five container children checked in the click handler.
     */
    private String[] selectedIds = {"", "", "", "", ""};
    private ImageView addImage;
    @Override
    public View createView(Context context, DefineFields defineFields, RelativeLayout relativeLayout, Map<String, Object> map) {
        createLog(this);
        init(context, relativeLayout, defineFields, map);
        createCopView();
        View view = LayoutInflater.from(context).inflate(R.layout.medical_officeselect, null);
        optionContainer = view.findViewById(R.id.ll_view);
        addImage = view.findViewById(R.id.iv_add);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the download fills optionNames the click does nothing, and once the
                // container holds five children further clicks are ignored.
                if (optionNames.size() > 0 && optionContainer.getChildCount() < 5) {
                    spinnerCount++;
                    // 创建新的Spinner并设置属性
                    Spinner spinner = new Spinner(context);
                    spinner.setPadding(20, 20, 0, 0);
                    // The tag holds the spinner's 1-based number, which the listener turns back
                    // into a slot index.
                    spinner.setTag(spinnerCount + "");
                    spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.medical_text, optionNames));
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // For example, the second spinner has tag "2" and writes slot 1.
                            selectedIds[Integer.parseInt(spinner.getTag().toString()) - 1] = optionIds.get(position);
                            String call = "";
                            // Only slots below spinnerCount are joined, and each id is followed by
                            // a comma; with ids "a" and "b" in two spinners the value is "a,b,".
                            for (int i = 0; i < spinnerCount; i++) {
                                call = call + selectedIds[i] + ",";
                            }
                            mSaveSubmitData.SetValue(call);
                            application.cacheValue.put(defineFields.getName(), call);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                    optionContainer.addView(spinner); // 添加Spinner到容器
                }
            }
        });

        // The download completes asynchronously, so the first spinner is added to the container
        // after this method has already returned.
        loadOffices();
        initSaveSubmitData(view, copViewLL, false, "", "", this);
        copViewLL.addView(view);
        setView(copViewLL, this);
        return copViewLL;
    }

    private void loadOffices() {
        DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> list, String tableName) {
                if (tableName.equals("Medical_office")) {
                    if (list != null && list.size() > 0) {
                        // top ensures only the first row's id is copied into slot 0, so the first
                        // spinner's default option counts as selected before any pick.
                        int top = 0;
                        for (SaveDatafieldsValue mes : list) {
                            String name = mes.GetFieldValue("Name");
                            String id = mes.GetFieldValue("Id");
                            optionNames.add(name);
                            optionIds.add(id);
                            if (top == 0) {
                                selectedIds[0] = id;
                                top++;
                            }
                        }
                        // 创建Spinner并设置属性
                        Spinner spinner = new Spinner(context);
                        spinner.setPadding(20, 20, 0, 0);
                        spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.medical_text, optionNames));
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                // A pick in the first spinner writes only its own slot, so the
                                // added spinners keep their choices.
                                selectedIds[0] = optionIds.get(position);
                                String call = "";
                                for (int i = 0; i < spinnerCount; i++) {
                                    call = call + selectedIds[i] + ",";
                                }

                                mSaveSubmitData.SetValue(call);
                                application.cacheValue.put(dfBean.getName(), call);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        optionContainer.addView(spinner); // 添加Spinner到容器
                    }
                }
            }

        });
        // The condition is empty, so every Medical_office row is requested.
        downloadFromServerThird.downloadStart("Medical_office", "", "Medical_office");
    }
}
