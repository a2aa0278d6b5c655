/*
 * Lists items downloaded from the server, each with an icon, name, unit and an amount shown with
 * 元, and lets the user type a quantity per row before submitting them all as one string. bindItems
 * turns the downloaded rows into ItemData objects and seeds each one with a zero-quantity message.
 * Each row's TextWatcher then rewrites that message through saveEditData whenever its EditText
 * changes. The submit button joins every message and uploads it with the user id, and
 * UploadToServer calls back into uploadResponse, which shows the outcome and on success asks
 * TargetManager to refresh.
 */
package com.pellaDex.showtype;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.map.HashedMap;

public class Cus_Backget_mes extends ParentForm implements UploadDataIf {

    private TargetManager targetManager;
    MyApplication app;
    private View rootView;
    private ListView listView;
    private Button submitButton;
    private UploadToServer uploadToServer;
    protected DownloadFromServerThird mDownloadFromServerThird;
    /**
     * The one list the form and adapter share: bindItems appends to it, the watcher writes typed
     * text and messages into it, and submit reads every entry.
     */
    private List<ItemData> items=new ArrayList<>();
    @Override
    protected void setForm() {
        targetManager = new TargetManager();
        app = (MyApplication) context.getApplicationContext();
        // Passing this registers the form as the upload callback, so uploadResponse receives the
        // server reply.
        uploadToServer = new UploadToServer(context, this);

        rootView=LayoutInflaterUtils.actView(context,R.layout.activity_cus_backget_mes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        submitButton= (Button) rootView.findViewById(R.id.ButRefer);
        listView= (ListView)rootView.findViewById(R.id.lv);
        // loadItems only starts the download and the rows arrive later in its callback, so a
        // submit before then finds items empty and sends an empty msg.
        loadItems();

        initListener();
        matrix.addView(rootView);
    }

    private void initListener() {

//提交数据
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadMessages();

            }

            private void uploadMessages() {
                // Reset on each press so a repeated submit sends the current rows instead of
                // appending to the previous string.
                messageText="";
                for (int i = 0; i <items.size() ; i++) {
                    // Every entry is followed by a comma, including the last. For example
                    // "Paper3/kg,Can0/kg,". A row whose text never changed contributes amount "0".
                    messageText=messageText + items.get(i).getMessage() +",";
                }
                LogUtils.logE("allmsg","allmsg:"+messageText);

                // Names and values pair by index: "uid" gets app.getUserID() and "msg" gets the
                // joined string.
                String[] params = new String[]{"uid","msg"};
                String[] values = new String[]{app.getUserID(),messageText};
                List<String> listParams = Arrays.asList(params);
                List<String> listValues = Arrays.asList(values);
                //上传 数据
                uploadToServer.uploadStart("xxbackget", "Id", "", "newForm",listParams, listValues, "xxbackget", "...", Const.LAST_TIME);
            }
        });



    }
    /**
     * Rebuilt by each submit from the rows' messages.
     */
    String messageText="";  //文本框text
    /**
     * Overwrites the row's submitted message; the watcher calls it on every text change, including
     * the programmatic setText in getView.
     */
    public void saveEditData(int position, String message,  BackgetAdapter.ViewHolder holder ){
        items.get(position).setMessage(message);
    }

    /**
     * 加载控件列表数据
     *
     */
    private void loadItems() {
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listValues, String tag) {
                if (tag.equals("xxbackgetwrite")) {
                    // An empty reply adds no rows and installs no adapter.
                    if (listValues.size() > 0) {
                    bindItems(listValues);
                    }
                }
            }
        });
        mDownloadFromServerThird.downloadStart("xxbackgetwrite", "", "xxbackgetwrite");
    }

    private void bindItems(List<SaveDatafieldsValue> listValues) {
        // Field "danwei" feeds the unit and "much" feeds the amount shown with 元.
        for (SaveDatafieldsValue save:listValues) {

            ItemData itemData=new ItemData();
            itemData.setName(save.GetFieldValue("name"));
            itemData.setUnit(save.GetFieldValue("danwei"));
            itemData.setAmount(save.GetFieldValue("much"));
            itemData.setIcon(save.GetFieldValue("icon"));
            // Seeds the message with quantity 0, e.g. name "Paper" and unit "kg" give "Paper0/kg",
            // the same shape the watcher builds later.
            itemData.setMessage(itemData.getName() + "0" + "/" + itemData.getUnit());
            items.add(itemData);
        }

        // The adapter gets the form's own items list, so watcher updates and submit work on the
        // same objects.
        BackgetAdapter adapter=new BackgetAdapter(items);
listView.setAdapter(adapter);
    }

    @Override
    public void uploadResponse(String saves, String onreceId) {
        // A reply containing "fail" shows the text after the first colon, e.g. "fail:busy" shows
        // "busy"; a reply with neither word shows nothing.
        if (saves.contains("fail")) {
            Toast.makeText(context, saves.split(":")[1], Toast.LENGTH_SHORT).show();
        } else if (saves.contains("success")) {
            Toast.makeText(context, "提交成功！稍后会有工作人员上门回收，请耐心等待", Toast.LENGTH_SHORT).show();
            HashedMap map = new HashedMap();
            TargetManager targetManager = new TargetManager();
            // On success a "refresh:" target with an empty map is passed to a new TargetManager.
            targetManager.judge(context, "refresh:", map, null);
        }

    }

    //适配器
    public class BackgetAdapter extends BaseAdapter {
        /**
         * Same list object as the form's items; inside the watcher below, the name items resolves
         * to this field.
         */
        private List<ItemData> items;
        private BitmapShowUtils bitmapUtils;
        public BackgetAdapter(List<ItemData> lists) {
            items = lists;
            bitmapUtils = new BitmapShowUtils(context);
        }

        @Override
        public int getCount() {
            // Null and empty both give 0 rows.
            return items != null && items.size() != 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The ViewHolder, and with it the EditText watcher, is created only when a row view is
            // inflated, so a recycled view keeps exactly one watcher.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_backget_mes,null);
                holder = new ViewHolder(convertView,position);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.unitView = (TextView) convertView.findViewById(R.id.danwei);
                holder.amountView = (TextView) convertView.findViewById(R.id.much);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           bitmapUtils.showImageLoaderBitmap(items.get(position).getIcon(),holder.icon);
            holder.nameView.setText(items.get(position).getName());
            // The unit text starts with "/" so the watcher can build "Paper3/kg" by joining the
            // name, the typed text and this text.
            holder.unitView.setText("/" + items.get(position).getUnit());
            holder.amountView.setText(items.get(position).getAmount()+"元");

            // The name and unit views are filled above and the reused EditText is retagged here,
            // both before setText, because setText fires the watcher, which reads the tag and
            // those views to write to this row.
            holder.messageEdit.setTag(position);
            // Because this fires the watcher, binding a row stores its message with the amount
            // typed earlier for that row, or "0" if none was typed.
            String typed = items.get(position).typed;
            holder.messageEdit.setText(typed != null ? typed : "0");

            return convertView;
        }

// 适配器子类：持有条目控件
        private class ViewHolder {
            EditText messageEdit;
            ImageView icon;
            TextView nameView;
            TextView unitView;
            TextView amountView;

            /**
             * The position passed here is only the first tag; getView replaces it on every bind.
             */
            public ViewHolder( View view, int position) {
                messageEdit= (EditText) view.findViewById(R.id.et);
                messageEdit.setTag(position); //贴标签（位置）
                messageEdit.addTextChangedListener(new EditTextWatcher(this));
            }
        }
//OnTextChange方式 监听文本框
        class EditTextWatcher implements TextWatcher {
            private ViewHolder holder;
            public EditTextWatcher(ViewHolder holder) {
                super();
                this.holder = holder;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The position is read from the tag on each change instead of being captured,
                // because the holder moves between rows as views are recycled.
                int position = (int) holder.messageEdit.getTag();
                items.get(position).typed = s.toString();
                // Builds name + typed text + "/unit" from the same holder's views, so those must
                // already show this row when the text changes.
                saveEditData(position,holder.nameView.getText().toString()+s.toString()+holder.unitView.getText().toString(),holder);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        }

    }


    //  创建 Item 的数据 类
    class ItemData {   //adapter里的数据
        String name;
        String unit;
        String amount;
        String icon;
        /**
         * The string sent on submit, shaped name + quantity + "/" + unit.
         */
        String message;
        /**
         * Raw EditText text for the row; it stays null until the watcher first fires, and getView
         * uses it to restore the field when the row is bound again.
         */
        String typed;
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
