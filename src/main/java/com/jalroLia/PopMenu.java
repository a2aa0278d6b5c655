/*
 * Builds a fixed-width popup that holds a ListView of title and icon rows and shows it below an
 * anchor view or to its left. Titles and icons sit in two parallel lists that the adapter reads by
 * the same position, so they must be filled in step before the popup shows. Row taps go either to
 * the ListView's item click listener or, for rows bound after a callback is set, to a per-row
 * click handler that passes the row view to the callback.
 */
package com.jalroLia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymevo.yd.R;

import java.util.ArrayList;

/**
 * 弹出一个下拉或左拉的pop
 */
public class PopMenu {
    private PopupWindow popupWindow;
    private Context context;
    private ListView listView;
    /**
     * Parallel to icons: entry i of each describes row i. The adapter reads icons at positions
     * counted from titles, so a shorter icons list throws IndexOutOfBoundsException.
     */
    private ArrayList<String> titles;
    private ArrayList<Integer> icons;
    private int topicId;
    private TopicListViewCallBack callBack;

    public interface TopicListViewCallBack {
        public void click(View view);
    }

    public PopMenu(Context context) {
        this.context = context;
        titles = new ArrayList<String>();
        icons = new ArrayList<Integer>();

        // Inflated with no parent; the popup width of 350 passed below is in pixels.
        View view = LayoutInflater.from(context).inflate(R.layout.act_popmenu, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new PopMenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        popupWindow = new PopupWindow(view, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * 设置监听item的监听事件
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 添加菜单项
     */
    public void addItems(String[] strings, int[] iconIds) {
        // Callers must pass arrays of equal length to keep titles and icons in step; a null array
        // throws NullPointerException in the for-each.
        for (String s:strings) {
            titles.add(s);
        }
        for (int i:iconIds) {
            icons.add(i);
        }
    }
    /**
     * Adds one row; an icon id of 1 hides the icon (see getView).
     */
    public void addItem(String s, int i){
        titles.add(s);
        icons.add(i);
    }

    /**
     * Adds a title whose icon slot holds 1, the marker for an item without an icon.
     */
    public void addTopicItem(int topicId) {
        this.topicId = topicId;
        titles.add("1");
        icons.add(1);
    }

    private final class PopMenuAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopMenuItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.act_pomenu_item, null);
                holder = new PopMenuItemHolder();
                convertView.setTag(holder);
                holder.titleView = (TextView) convertView.findViewById(R.id.textView);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
            } else {
                holder = (PopMenuItemHolder) convertView.getTag();
            }

            holder.titleView.setText(titles.get(position));
            // Only with a callback: a clickable row would take taps from the list's item click listener.
            if (callBack != null) {
                convertView.setOnClickListener(this);
            }

            // The Integer is unboxed and compared with 1: a value of 1 hides the icon, and any
            // other value is used as a drawable resource id. Both branches set visibility, so a
            // reused row is reset.
            if (icons.get(position) == 1) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setBackgroundResource(icons.get(position));
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            if (callBack != null) {
                callBack.click(view);
            }
        }

        private final class PopMenuItemHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    /**
     * Shows directly under the anchor with no offset. Focus and outside touch are set after
     * showing, and update() applies them to the popup that is already open.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view, 0, 0);
        //使其聚集
        popupWindow.setFocusable(true);
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //刷新状态
        popupWindow.update();
    }

    public void showAtLeft(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);//获取按钮在屏幕的位置
        // x is the anchor's screen x minus the popup width, so the popup's right edge meets the
        // anchor's left edge: an anchor at x 600 gives 250 with the 350-pixel width. y matches the
        // anchor's top.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] - popupWindow.getWidth(), loc[1]);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Only rows bound after this call get the row click handler, because getView attaches it at
     * bind time.
     */
    public void setOnItemClickCallBack(TopicListViewCallBack callback) {
        callBack = callback;
    }
}
