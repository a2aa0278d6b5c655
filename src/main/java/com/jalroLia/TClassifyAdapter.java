/*
 * Renders each classification group as a row with its title and a nested grid of its items, and
 * turns a tap on a grid item into navigation. The target and transfer parameters come from the
 * DefineForm that the constructor reads once from SQLite by formName. On a tap, the item's fields
 * are packed into a SaveDatafieldsValue, formatted with the form's transfer parameters, and passed
 * with the target name to targetManager.judge. targetName and formattedParams are fields shared by
 * all rows, and they keep the values from the last tap.
 */
package com.jalroLia;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.DefineForm;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.service.SQLite;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TClassifyAdapter extends HomeAdapter {
    private String targetName = "";
    private SQLite db;
    private DefineForm df;
    private String formattedParams = "";
    private String formName;

    public TClassifyAdapter(Context context, List<classifyBean> groups,
                            List<List<classifyBean>> items, String formName) {
        super(context, groups, items);
        this.formName = formName;
        this.db = new SQLite(context);
        // df may be null, in which case targetName stays empty and every tap does nothing.
        df = db.getDefineFormData(formName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // foodDatas supplies the group title, while getItem supplies the group's item list for the
        // nested grid.
        final classifyBean bean = foodDatas.get(position);
        ViewHold viewholder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_classify_item_home, null);
            viewholder = new ViewHold();
            viewholder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            viewholder.blank = (TextView) convertView.findViewById(R.id.blank);
            viewholder.rl_next = (RelativeLayout) convertView.findViewById(R.id.rl_gonext);
            viewholder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            viewholder.hoticon = (ImageView) convertView.findViewById(R.id.hoticon);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHold) convertView.getTag();
        }

        final List<classifyBean> datas = (List<classifyBean>) getItem(position);
        // A fresh item adapter is made on every getView, also for recycled rows.
        HomeItemAdapter itemAdapter = new HomeItemAdapter(context, datas);
        viewholder.blank.setText(bean.getClassifyTitle());
        viewholder.gridView.setAdapter(itemAdapter);

        // Visibility is reset on every call so recycled rows look the same: the top row is shown,
        // and the hot icon and next row are hidden.
        viewholder.rl_top.setVisibility(View.VISIBLE);
        viewholder.hoticon.setVisibility(View.GONE);
        viewholder.rl_next.setVisibility(View.GONE);


        viewholder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position here is the tapped item in the nested grid, shadowing the row position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (df != null) {
                    targetName = df.getTarget();
                    if (!TextUtils.isEmpty(targetName)) {
                        // Only the tapped item's fields are given to the formatter.
                        String transferParams = df.getTransferParams();
                        SaveDatafieldsValue mData = new SaveDatafieldsValue();
                        mData.SetFieldValue("Id", datas.get(position).getId());
                        mData.SetFieldValue("icon", datas.get(position).getClassifyImage());
                        mData.SetFieldValue("title", datas.get(position).getClassifyTitle());
                        mData.SetFieldValue("oClassifyID", datas.get(position).getClassifyID());
                        mData.SetFieldValue("tClassifyID", datas.get(position).gettClassifyID());
                        formattedParams = AnalyzeTransferParamsUtils.formatter(context,
                                transferParams, mData);
                    }
                }
                // Navigation happens only when a target was found, and it uses the params
                // formatted on this tap.
                if (!TextUtils.isEmpty(targetName)) {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("transferParams", formattedParams);
                    targetManager.judge(context, targetName, paramsMap, null);
                }
            }
        });
        return convertView;

    }

}
