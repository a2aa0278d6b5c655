/*
 * Base for list adapters that keep their rows in itemList and leave getView to subclasses. The
 * constructor caches the application object, an ACache and a LayoutInflater from the given context
 * for subclass use. itemList changes through addItems, setItems and clearItems, each of which
 * notifies the list; clickedList holds one int flag per row and is resized only by addItems and
 * setClickedList.
 */
package com.pellaDex.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pellaDex.utils.ACache;
import com.cymevo.yd.MyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> itemList = new ArrayList<>();
    protected MyApplication mMyApplication;
    protected ACache mAche;
    protected LayoutInflater inflater;
    /**
     * Stored by setSelectItem and starting at 0; nothing in this class reads it.
     */
    protected int selectItem = 0;
    protected int[] clickedList;

    public BAdapter(Context context) {
        this.context = context;
        this.mMyApplication = (MyApplication) context.getApplicationContext();
        this.mAche = ACache.get(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    /**
     * 追加列表数据
     */
    public void addItems(List<T> items) {
        // With three flagged rows and two new items, clickedList becomes a five-slot array whose
        // first three slots are copied back and whose last two stay 0; when no array existed
        // before, all slots are 0.
        itemList.addAll(items);
        // clickedList is rebuilt to the size of the whole list, keeping the earlier flags.
        int[] previous = clickedList;
        setClickedList(itemList);
        if (previous != null) {
            System.arraycopy(previous, 0, clickedList, 0, Math.min(previous.length, clickedList.length));
        }
        this.notifyDataSetChanged();
    }

    /**
     * 替换当前页面的列表数据
     */
    public void setItems(List<T> items) {
        // Keeps the caller's list itself, so later changes to that list show in the adapter and
        // clearItems empties it; clickedList keeps its old size.
        itemList = items;
        this.notifyDataSetChanged();
    }

    /**
     * 清空页面数据
     */
    public void clearItems() {
        itemList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 设置选中项
     */
    public void setSelectItem(int position) {
        this.selectItem = position;
    }

    @Override
    public int getCount() {
        // Also returns 0 when setItems was given null.
        return null == itemList || itemList.size() == 0 ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View loadView(int resource) {
        // Inflates with no parent, so the view comes back unattached.
        View view = inflater.inflate(resource, null);
        return view;
    }

    protected View loadView(int resource, ViewGroup root){
        View view = inflater.inflate(resource,root);
        return view;
    }

    protected View loadView(int resource, ViewGroup root, boolean attachToRoot){
        View view = inflater.inflate(resource,root,attachToRoot);
        return view;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setClickedList(List<T> items) {
        // Sized from the given items rather than itemList; a new int array already starts at 0,
        // and the loop sets each slot to 0 again.
        clickedList = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            clickedList[i] = 0;
        }
    }

}
