/*
 * A RelativeLayout for the chat screen's extra-options panel: a grid of three fixed entries, and a
 * layout that lists common phrases fetched from the server. The one-argument constructor inflates
 * chatview_menu into this view and fills the grid with the keys "1", "2" and "3", which
 * MenuAdapter maps to an icon and a label. Tapping key "2" hides the grid and shows the phrase
 * layout. getYuyan downloads the phrases for a user ID and appends one numbered TextView per
 * phrase to that layout.
 */
package com.rennonia.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面 的更多项布局
 */

public class ChatMenu extends RelativeLayout {
    private Context context;
    private NoScrollGridView gridView;
    /**
     * Holds keys, not labels. The same list backs the adapter and the click handler, so a tapped
     * position maps straight to its key.
     */
    List<String> items = new ArrayList<String>();
    private MenuAdapter menuAdapter; // 更多菜单项
    private LinearLayout yuyanLayout;
    private RelativeLayout myLayout;

    public ChatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only this constructor inflates chatview_menu and looks up the child views; the two-argument
     * constructor sets just the context.
     */
    public ChatMenu(Context context) {
        this(context, null);
        this.context = context;
        View.inflate(context, R.layout.chatview_menu, this);
        initViews(context);
    }

    private void initViews(Context context) {
        gridView = (NoScrollGridView) findViewById(R.id.gridImg);
        myLayout = (RelativeLayout) findViewById(R.id.rl_myview);
        yuyanLayout = (LinearLayout) findViewById(R.id.ll_yuyanView);
        items.add("1");
        items.add("2");
        items.add("3");
        menuAdapter = new MenuAdapter(context, items);
        gridView.setAdapter(menuAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Only key "2" is handled here; taps on "1" and "3" do nothing in this listener.
                String str = items.get(arg2);
                if(str.equals("2")){
                    gridView.setVisibility(View.GONE);
                    myLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 从网络获取常用语
     */
    public void getYuyan(String uId){
        new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> listArray, String fileName) {
                if (fileName.equals("Medical_UsefulExpressions")) {
                    // A null or empty list adds nothing. count numbers phrases from 1 in response
                    // order, so three records give "1.", "2." and "3." prefixes. Each call appends
                    // to any views already in yuyanLayout.
                    if (listArray!=null&&listArray.size()>0) {
                        int count = 1;
                        for (SaveDatafieldsValue item:listArray){
                            String expressions = item.GetFieldValue("expressions");
                            TextView tvYuyan = new TextView(context);
                            tvYuyan.setText((count++)+"."+expressions);
                            yuyanLayout.addView(tvYuyan);
                        }

                    }

                }
            }
        }).downloadStart("Medical_UsefulExpressions", "uId="+uId, "Medical_UsefulExpressions");

    }
    public class MenuAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;

        public MenuAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
            MenuItemHolder holder;
            if (convertView == null) {
                // Passing parent with false applies the grid's layout params without attaching the
                // row, which the GridView attaches itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.chatview_meunitem, parent, false);
                holder = new MenuItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.meun_item);
                holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            // Each key picks its own icon and label. Any other key leaves a recycled row showing
            // whatever icon and label it had before.
            switch ((String) getItem(position)) {
                case "1":
                    holder.icon.setBackgroundResource(R.drawable.chatmenu1);
                    holder.label.setText("图片");
                    break;
                case "2":
                    holder.icon.setBackgroundResource(R.drawable.chatmenu2);
                    holder.label.setText("常用语");
                    break;

                case "3":
                    holder.icon.setBackgroundResource(R.drawable.chatmenu3);
                    holder.label.setText("发送药方");
                    break;
            }
            return convertView;
        }

        class MenuItemHolder {
            ImageView icon;
            TextView label;
        }

    }

}
