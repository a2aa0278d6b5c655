/*
 * Builds an accessory form field whose behaviour depends on the form's "editable" flag. When the
 * flag is "1", an add button opens Cus_AccessoriesActivity with request code 1, and
 * onActivityResult then takes in the edited list and its uuid. Otherwise the shop id is read from
 * the form's display data, the "Accessory" rows for that shop are downloaded, and a spinner is
 * filled with a placeholder entry followed by those rows. In both branches the chosen value goes
 * into MyApplication.cacheValue under the field name; in the read-only branch it also goes into
 * the submit data.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.AccessoriesBean;
import com.rennonia.base.bean.DefineFields;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.AccessoriesAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.Cus_AccessoriesActivity;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cus_Accessories extends CopView {
    private LinearLayout addButton;
    private Spinner spinner;
    private AccessoriesAdapter adapter;
    private List<AccessoriesBean> accessories = new ArrayList<>();
    private String uuid = "";
    MyApplication application4;
    protected DownloadFromServerThird mDownloadFromServerThird;
    @Override
    public View createView(Context context, DefineFields defineFields, RelativeLayout containerRL, Map<String, Object> formData) {
     createLog(this);
        init(context, containerRL, defineFields, formData);
        createCopView();
        // The flag is cast to String, so only the exact text "1" selects the editing branch; null
        // or any other value selects the download branch.
        String editable = (String) formData.get("editable");
        application4 = (MyApplication)context.getApplicationContext();
        View view = LayoutInflaterUtils.actView(context, R.layout.cus_accessories_view);
        addButton = (LinearLayout) view.findViewById(R.id.ll_addBtn);
        spinner = (Spinner) view.findViewById(R.id.sp_accessories);
        if(TextUtils.equals(editable,"1")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, Cus_AccessoriesActivity.class);
                    // With an empty list only hasData "0" and the field name are sent, so the
                    // activity gets no "list" or "UUID" extra.
                    if (accessories != null && accessories.size() > 0) {
                        intent.putExtra("hasData", "1");
                        Type type = new TypeToken<List<AccessoriesBean>>() {
                        }.getType();
                        intent.putExtra("list", new Gson().toJson(accessories, type));
                        intent.putExtra("UUID", uuid);
                        intent.putExtra("name", defineFields.getName());
                    } else {
                        intent.putExtra("hasData", "0");
                        intent.putExtra("name", defineFields.getName());
                    }

                    ((Activity) context).startActivityForResult(intent, 1);

                }
            });
        }else{
            // The key is formName followed directly by showType, for example "Order" and "2" give
            // "Order2". The shop Id comes from the first record stored under that key, so that map
            // entry must exist and be non-empty before this view is built.
            String formKey= formData.get("formName").toString()+formData.get("showType").toString();
            String shopID=MyApplication.fieldsValueForDisplayMap.get(formKey).get(0).GetFieldValue("Id");
            // The cache is seeded with "0", the id of the placeholder entry added below, so the
            // field has a value before the user picks anything.
            MyApplication.cacheValue.put(defineFields.getName(),"0");
            mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
                @Override
                public void downloadResponse(List<SaveDatafieldsValue> formList, String tableName) {
                    // The callback ignores any response whose table name is not "Accessory".
                    if(tableName.equals("Accessory")){
                        if(formList!=null) {
                            // The placeholder with id "0" is always added first, so spinner
                            // position 0 means no accessory. A null response still yields this
                            // single entry.
                            AccessoriesBean bean = new AccessoriesBean();
                            bean.setAcDescribe("无");
                            bean.setAcid("0");
                            accessories.add(bean);
                            // Each downloaded row maps its Id, accessoryName, accessoryImage and
                            // accessoryFree fields onto one bean, in the order the server returns
                            // them.
                            for (int i = 0; i < formList.size(); i++) {
                                AccessoriesBean bean2 = new AccessoriesBean();
                                String free = formList.get(i).GetFieldValue("accessoryFree");
                                String image = formList.get(i).GetFieldValue("accessoryImage");
                                String name = formList.get(i).GetFieldValue("accessoryName");
                                bean2.setAcid(formList.get(i).GetFieldValue("Id"));
                                bean2.setAcDescribe(name);
                                bean2.setAcImage(image);
                                bean2.setAcFree(free);
                                accessories.add(bean2);
                            }
                        }else{
                            AccessoriesBean bean = new AccessoriesBean();
                            bean.setAcDescribe("无");
                            bean.setAcid("0");
                            accessories.add(bean);
                        }
                        spinner.setVisibility(View.VISIBLE);
                        // The adapter is built on the same list that the listener reads, so a
                        // spinner position is also an index into accessories.
                        adapter = new AccessoriesAdapter(context, accessories);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Picking position 0 stores "0" here and in the cache; any other
                                // position stores that row's Id.
                                mSaveSubmitData.SetValue(accessories.get(position).getAcid());
                                 application4.cacheValue.put(defineFields.getName(),accessories.get(position).getAcid());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
            });
            // The filter is written to the shared C.key.condition before the download starts; for
            // example a shop id of 17 gives "shopID =17".
            C.key.condition = "shopID ="+shopID;
            mDownloadFromServerThird.downloadStart("Accessory",C.key.condition, "Accessory");
        }

        // Both branches end here, placing the inflated layout inside the container made by
        // createCopView.
        copViewLL.addView(view);
        setView(copViewLL, this);
        initSaveSubmitData(null,copViewLL,false,"","",this);
        return copViewLL;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1://Cus_AccessoriesActivity

                // Only RESULT_OK is handled, so a cancelled activity leaves the list, uuid and
                // spinner unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    spinner.setVisibility(View.VISIBLE);
                    uuid = data.getStringExtra("uuid");
                    Type type = new TypeToken<List<AccessoriesBean>>() {
                    }.getType();
                    // The list is replaced rather than merged, so the next add-button click sends
                    // this returned list back to the activity.
                    accessories = new Gson().fromJson(data.getStringExtra("list"), type);
                    if (accessories.size() == 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        adapter = new AccessoriesAdapter(context, accessories);
                        spinner.setAdapter(adapter);
                    }
                    // In this branch the cache holds the returned uuid under the field name, not
                    // an accessory id.
                    application4.cacheValue.put(dfBean.getName(),uuid);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Every selection snaps back to the first item, so after editing the
                            // spinner only displays the returned list.
                            spinner.setSelection(0, true);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
                break;

            default:
                break;

        }

    }
}
