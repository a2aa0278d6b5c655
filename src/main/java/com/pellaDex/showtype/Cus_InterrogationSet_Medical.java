/*
 * Builds an editable questionnaire form of named tags, each holding a list of named choice items,
 * and places it in the parent form's container. On entry, an ID read from the shared application
 * cache decides the start: load an existing record from the server, or start with one blank tag
 * holding one blank item. beanList is the model. Each tag bean and item bean keeps a reference to
 * its inflated row view, and the add and delete handlers find their bean by comparing those view
 * references. On save, the names are read back from the views, checked, joined into two
 * separator-delimited strings and uploaded as one record. A successful reply closes the activity.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.InterrogationBean;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.Const;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UploadDataIf so that the uploader created in setForm reports its outcome back through
 * uploadResponse.
 */
public class Cus_InterrogationSet_Medical extends ParentForm implements UploadDataIf {

    private TextView saveButton; // 保存 新建
    private TextView addButton;// 新增
    private EditText nameEdit; // 名称

    private ListView listView;
    private LinearLayout wzLayout;
    /**
     * Each top-level bean is one tag, and its getBeen() list holds that tag's choice items.
     * Entries are appended in the same order their row views are added to wzLayout.
     */
    private List<InterrogationBean> beanList = new ArrayList<>();
    private InterrogationAdapter adapter;
    private InterrogationSignAdapter signAdapter;
    /**
     * Rebuilt from scratch on every submit, as is interrogationString.
     */
    private String signString; // 标签的字符串
    private String interrogationString = ""; // 内容的字符串
    /**
     * Empty means a new record. Otherwise it holds the ID of the record being edited, which is
     * loaded in getData and sent back as nameId on save.
     */
    private String formId = "";

    private UploadToServer uploader;

    /**
     * 表单的入口 不要修改方法名
     */
    @Override
    protected void setForm() {
        // Passing this as the callback routes every upload result to uploadResponse.
        uploader = new UploadToServer(context, this);
        initViews();
        // rootView only exists once initViews has run.
        matrix.addView(rootView);
    }

    private View rootView;

    /**
     * 加载表单配置数据
     * 
     * @Description:做格式初始化工作
     */
    private void initViews() {
        rootView = LayoutInflaterUtils.actView(context, R.layout.medical_interrogationset);
        listView = (ListView) rootView.findViewById(R.id.nlistview);
        addButton = (TextView) rootView.findViewById(R.id.tv_add);
        saveButton = (TextView) rootView.findViewById(R.id.tv_save);
        nameEdit = (EditText) rootView.findViewById(R.id.edt_name); // 名称

        // Container that receives one row view per tag from addItem.
        wzLayout = (LinearLayout) rootView.findViewById(R.id.ll_wzView);// 动态添加的控件

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appends a fresh tag with one blank item and renders only that new last entry,
                // leaving existing rows untouched.
                InterrogationBean bean = getDataBean();
                beanList.add(bean);
                addItem(beanList.size() - 1);
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitForm(); // 表单提交

            }
        });

        // The ID is read and then blanked in the cache, so a later opening of this form starts
        // empty instead of reloading the same record.
        formId = MyApplication.cacheValue.get("myinterrogation"); // cacheValue传过来的ID
        MyApplication.cacheValue.put("myinterrogation", "");
        if (!TextUtils.isEmpty(formId)) {
            getData(); // 获取详情信息
        } else {
            // New form: a single tag with a single blank item, so the loop below renders exactly
            // one row.
            InterrogationBean bean = getDataBean();
            beanList.add(bean);
            for (int i = 0; i < beanList.size(); i++) {
                addItem(i);
            }
        }
    }

    /** 获取数据 **/
    public void getData() {
        DownloadFromServerThird downloader = new DownloadFromServerThird(context, new DownloadDataIf() {

            @Override
            public void downloadResponse(List<SaveDatafieldsValue> datas, String requestType) {
                // Results for any other request type, and null or empty results, are ignored and
                // leave the form empty.
                if (requestType.equals("Medical_getData") && datas != null && datas.size() > 0) {
                    // Each row returned pairs one item with its tag. Rows that share an "Id"
                    // belong to the same tag, "tname" carries the tag name and "sname" carries the
                    // item name.
                    List<InterrogationBean> list = new ArrayList<InterrogationBean>();
                    for (int i = 0; i < datas.size(); i++) {
                        InterrogationBean b = new InterrogationBean();
                        String name = datas.get(i).GetFieldValue("name");
                        String tid = datas.get(i).GetFieldValue("Id");
                        String tname = datas.get(i).GetFieldValue("tname");
                        String sname = datas.get(i).GetFieldValue("sname");
                        b.setName(name);
                        b.setId(tid);
                        b.setTname(tname);
                        b.setSname(sname);
                        list.add(b);
                        // Each row sets the same field, so the name from the last row is the one
                        // shown.
                        nameEdit.setText(name); // 问诊单名称
                    }
                    // The map serves only as a set of seen Ids. Each distinct Id creates one tag,
                    // in order of first appearance; for example, rows with Ids 5, 5, 7 produce
                    // tags 5 and 7.
                    Map<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < list.size(); i++) {
                        if (!map.containsKey(list.get(i).getId())) {
                            map.put(list.get(i).getId(), "");

                            InterrogationBean bean = new InterrogationBean();
                            bean.setName(list.get(i).getTname());
                            bean.setId(list.get(i).getId());
                            beanList.add(bean);
                        }
                    }

                    // Second pass attaches items. Each tag collects the sname of every row whose
                    // Id matches, so with the rows above, tag 5 receives the items from the first
                    // two rows.
                    for (int i = 0; i < beanList.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getId().equals(beanList.get(i).getId())) {
                                InterrogationBean bean = new InterrogationBean();
                                bean.setName(list.get(j).getSname());
                                beanList.get(i).getBeen().add(bean);
                            }
                        }
                    }
                    // Views are built only after the model is complete, because addItem renders
                    // the items already attached to each tag.
                    for (int i = 0; i < beanList.size(); i++) {
                        addItem(i);
                    }
                }
            }
        });

        // The callback above acts only when requestType equals "Medical_getData".
        String condition = "m.Id=" + formId;
        downloader.downloadStart("Medical_getData", condition, "Medical_getData");
    }

    /** 增加子项 创建视图 **/
    private void addSignItem(final int groupPosition, final int posititon, final LinearLayout parentLayout) {
        // Precondition: the tag at groupPosition already contains an item bean at posititon. The
        // row view is stored on that bean before anything else, so later lookups by view identity
        // can find it.
        View zzCode = LayoutInflaterUtils.actView(context, R.layout.medical_interrogation_signitem);
        EditText edt_title = (EditText) zzCode.findViewById(R.id.edt_title);
        final ImageView iv_del = (ImageView) zzCode.findViewById(R.id.iv_del);
        // The delete icon carries its own row view, which is used both to remove the view and to
        // locate the matching bean.
        iv_del.setTag(zzCode);

        beanList.get(groupPosition).getBeen().get(posititon).setView(zzCode);

        if (!TextUtils.isEmpty(beanList.get(groupPosition).getBeen().get(posititon).getName())) {
            edt_title.setText(beanList.get(groupPosition).getBeen().get(posititon).getName());
        }

        iv_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("您确定要删除该选择项吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After removing the view, the handler scans every tag for the bean that
                        // owns this row. It matches by view reference rather than by the captured
                        // indexes, because earlier deletions shift positions. The break only
                        // leaves the inner loop.
                        parentLayout.removeView((View) iv_del.getTag());

                        for (int i = 0; i < beanList.size(); i++) {
                            for (int j = 0; j < beanList.get(i).getBeen().size(); j++) {
                                if (beanList.get(i).getBeen().get(j).getView() == (View) iv_del.getTag()) {
                                    beanList.get(i).getBeen().remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }).create().show();
            }
        });

        parentLayout.addView(zzCode);
    }

    /**
     * 增加一项
     * 
     * @param position
     */
    private void addItem(final int position) {
        View zzCode = LayoutInflaterUtils.actView(context, R.layout.medical_interrogation_item);
        EditText edt_title = (EditText) zzCode.findViewById(R.id.edt_title);
        final ImageView iv_decu = (ImageView) zzCode.findViewById(R.id.iv_decu);
        final LinearLayout ll_zzView = (LinearLayout) zzCode.findViewById(R.id.ll_zzview);
        TextView addButton = (TextView) zzCode.findViewById(R.id.tv_add);
        // This view reference is the tag's identity for the add and delete handlers below.
        iv_decu.setTag(zzCode); // 记录所属条目视图
        beanList.get(position).setView(zzCode);

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 这里是循环里面的新增
                InterrogationBean bean = new InterrogationBean();
                // The owning tag is found by view reference because the captured position can go
                // stale. For example, with tags A and B, deleting A moves B to index 0, so B's
                // original position 1 would then be out of range.
                for (int i = 0; i < beanList.size(); i++) {
                    if (beanList.get(i).getView() == (View) iv_decu.getTag()) {
                        beanList.get(i).getBeen().add(bean);
                        // The new bean is last in the tag's list, so its index is size minus one,
                        // and its row goes into this tag's own item container.
                        addSignItem(i, beanList.get(i).getBeen().size() - 1, ll_zzView); // 此为子项
                        break;
                    }
                }
            }
        });
        // 设置名称
        if (!TextUtils.isEmpty(beanList.get(position).getName())) {
            edt_title.setText(beanList.get(position).getName());
        }

        iv_decu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除前给予提示
                new AlertDialog.Builder(context).setMessage("您确定要删除该标签的所有内容吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the whole tag row, items included, and then drops the matching
                        // bean so that submitForm no longer sees it.
                        wzLayout.removeView((View) iv_decu.getTag());

                        // 同步更新数据
                        for (int i = 0; i < beanList.size(); i++) {
                            if (beanList.get(i).getView() == (View) iv_decu.getTag()) {
                                beanList.remove(i);
                                break;
                            }
                        }
                    }
                }).create().show();
            }
        });

        // Renders items already on the bean, either the single blank item of a new tag or the
        // items loaded from the server.
        for (int i = 0; i < beanList.get(position).getBeen().size(); i++) {
            addSignItem(position, i, ll_zzView); // 此为子项
        }

        wzLayout.addView(zzCode);
    }

    /**
     * 提交表单消息
     */
    private void submitForm() {

        signString = "";
        interrogationString = "";
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            for (int i = 0; i < beanList.size(); i++) { // 标签项
                EditText nitem = (EditText) beanList.get(i).getView().findViewById(R.id.edt_title);
                if (TextUtils.isEmpty(nitem.getText().toString())) {
                    Toast.makeText(context, "标签名称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Commas and semicolons are stripped from each name so that they can serve only as
                // separators in the joined strings.
                signString = signString + nitem.getText().toString().replace(",", "").replace(";", "") + ",";

                // Each tag needs at least two items. A fresh tag from getDataBean has one, so the
                // user must add another before saving.
                if (beanList.get(i).getBeen().size() < 2) { // 选择项至少为两个
                    Toast.makeText(context, "症状选择项至少为两个", Toast.LENGTH_LONG).show();
                    return;
                }
                String zzSign = "";
                for (int j = 0; j < beanList.get(i).getBeen().size(); j++) { // 为子项
                    EditText zzItem = (EditText) beanList.get(i).getBeen().get(j).getView().findViewById(R.id.edt_title);
                    if (TextUtils.isEmpty(zzItem.getText().toString())) {
                        Toast.makeText(context, "症状名称不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    zzSign = zzSign + zzItem.getText().toString().replace(",", "").replace(";", "") + ",";
                }
                // Drops the item list's trailing comma. This is always possible here, because the
                // check above guarantees at least two entries.
                interrogationString = interrogationString + zzSign.substring(0, zzSign.length() - 1) + ";"; // by
                                                                                                            // "；"隔开标签
            }
            // When at least one tag was appended, both strings end in a separator that is cut
            // off.
            if (!beanList.isEmpty()) {
                signString = signString.substring(0, signString.length() - 1); // 标签字段结尾去“，”
                interrogationString = interrogationString.substring(0, interrogationString.length() - 1); // 症状字段结尾去“；”
            }

            // Field names pair by index with the values on the next line.
            String[] fldName = { "nameId", "name", "signString", "interrogationString", "uId" };
            // nameId is empty for a new form and holds the loaded record's ID when editing.
            String[] fldValue = { TextUtils.isEmpty(formId) ? "" : formId, nameEdit.getText().toString(), signString, interrogationString, MyApp.getUserID() };
            List<String> fldNames = Arrays.asList(fldName);
            // Both lists are then sent with "sign" as the extra info, which uploadResponse checks
            // before closing the screen.
            List<String> fldValues = Arrays.asList(fldValue);
            // 新增：newForm
            uploader.uploadStart("Medical_InterrogationMidForm", "Id", "", "newForm", fldNames, fldValues, "sign", "...", Const.ONLY_ONE_TIME);

        } else {
            Toast.makeText(context, "请填写问诊单名称", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a tag with an empty name and an item list holding one blank item bean. This is the
     * starting shape both for a new form and for the add button.
     */
    public InterrogationBean getDataBean() {
        InterrogationBean bean = new InterrogationBean();

        InterrogationBean bean2 = new InterrogationBean();
        List<InterrogationBean> list2 = new ArrayList<InterrogationBean>();
        list2.add(bean2);
        bean.setBeen(list2);
        return bean;
    }

    // @formatter:off
    @Override
    public void uploadResponse(String result, String extraInfo) {
        // Any result that begins with "success" counts as success, but the screen closes only when
        // the extra info is "sign". Any other result shows the failure message whatever the extra
        // info.
        if (result.startsWith("success")) {
            if ("sign".equals(extraInfo)) {// 表单提交
                Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }
        } else {
            Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adapter over a tag list that uses the view-holder pattern. Each row gets its own
     * InterrogationSignAdapter for that tag's items, and the delete and add buttons change
     * beanList by row position before refreshing the outer adapter field.
     */
    @SuppressWarnings("unused")
    public class InterrogationAdapter extends BaseAdapter {

        private Context context;
        private List<InterrogationBean> beans;

        public InterrogationAdapter(Context context, List<InterrogationBean> beans) {
            this.context = context;
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A new row inflates the layout once and caches its child views in a holder on the
            // row's tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.medical_interrogation_item, parent, false);
                holder = new ItemHolder();
                holder.titleEdit = (EditText) convertView.findViewById(R.id.edt_title);
                holder.decuButton = (ImageView) convertView.findViewById(R.id.iv_decu);
                holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
                holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            InterrogationBean data = (InterrogationBean) getItem(position);

            if (!TextUtils.isEmpty(data.getName())) {
                holder.titleEdit.setText(data.getName());
            }

            holder.decuButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除前给予提示
                    new AlertDialog.Builder(context).setMessage("您确定要删除该标签的所有内容吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by the position this row was bound with, and then relies on
                            // the refresh to rebind the remaining rows with their new positions.
                            beanList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }).create().show();
                }
            });

            // A new item adapter is created on every bind and given this row's position as its
            // group index. The signAdapter field ends up holding whichever one was created last.
            signAdapter = new InterrogationSignAdapter(context, data.getBeen(), position); // 子调用
            holder.gridView.setAdapter(signAdapter);

            holder.addButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 这里是循环里面的新增
                    InterrogationBean bean = new InterrogationBean();
                    // Appends a blank item to this row's tag, and the refresh makes the item grid
                    // show it.
                    beanList.get(position).getBeen().add(bean);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        class ItemHolder {

            EditText titleEdit;
            ImageView decuButton;
            NoScrollGridView gridView;
            TextView addButton;

        }
    }

    // @formatter:on
    @SuppressWarnings("unused")
    public class InterrogationSignAdapter extends BaseAdapter {

        private Context context;
        private List<InterrogationBean> beans;
        /**
         * Index in beanList of the tag whose items this adapter shows. It is set once at
         * construction.
         */
        private int groupIndex = 0;

        public InterrogationSignAdapter(Context context, List<InterrogationBean> beans, int groupIndex) {
            this.context = context;
            this.beans = beans;
            this.groupIndex = groupIndex;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SignItemHolder holder;
            if (convertView == null) {
                // Same view-holder caching as the tag adapter, using the item row layout.
                convertView = LayoutInflater.from(context).inflate(R.layout.medical_interrogation_signitem, parent, false);
                holder = new SignItemHolder();
                holder.titleEdit = (EditText) convertView.findViewById(R.id.edt_title);
                holder.delButton = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.firstLayout = (RelativeLayout) convertView.findViewById(R.id.rl_view1);
                holder.secondLayout = (RelativeLayout) convertView.findViewById(R.id.rl_view2);
                convertView.setTag(holder);
            } else {
                holder = (SignItemHolder) convertView.getTag();
            }
            final InterrogationBean data = (InterrogationBean) getItem(position);

            // The first layout is made visible on every bind, whether the row is new or recycled.
            holder.firstLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getName())) {
                holder.titleEdit.setText(data.getName());
            }

            holder.delButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("您确定要删除该选择项吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the item at this row's bound position from the owning tag.
                            // It refreshes the outer adapter, not this one, so the tag rows rebind
                            // and each one gets a fresh item adapter.
                            beanList.get(groupIndex).getBeen().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }).create().show();
                }
            });
            return convertView;
        }

        class SignItemHolder {
            EditText titleEdit;
            ImageView delButton;
            ImageView addButton;
            RelativeLayout firstLayout;
            RelativeLayout secondLayout;
        }

    }
}
