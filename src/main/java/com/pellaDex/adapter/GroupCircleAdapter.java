/*
 * Shows group circle posts: avatar, nickname, text, date and a nested grid of the post's images.
 * Each bind builds a new ImageAdapter over the post's image list and attaches it to the row's
 * NoScrollGridView. This keeps the grid matched to the current post even on a recycled row.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.GroupCircleBean;
import com.rennonia.view.NoScrollGridView;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class GroupCircleAdapter extends BaseAdapter {
    private Context context;
    private List<GroupCircleBean> circleList;
    private BitmapShowUtils bitmapUtils;
    MyApplication app;
    private String userId;


    public GroupCircleAdapter(Context context, List<GroupCircleBean> circleList) {
        this.context = context;
        this.circleList = circleList;
        bitmapUtils = new BitmapShowUtils(context);
        app = (MyApplication) context.getApplicationContext();
        // Read once at construction from the application object.
        userId = app.getUserID();
    }

    @Override
    public int getCount() {
        return circleList.size();
    }

    @Override
    public Object getItem(int position) {
        return circleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupCircleViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupcircle_item, parent, false);
            viewHolder = new GroupCircleViewHolder();
            viewHolder.headImage = convertView.findViewById(R.id.iv_headImg);
            viewHolder.nickname = convertView.findViewById(R.id.tv_nickname);
            viewHolder.content = convertView.findViewById(R.id.tv_content);
            viewHolder.gridView = convertView.findViewById(R.id.tv_gridview);
            viewHolder.date = convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupCircleViewHolder) convertView.getTag();
        }
        GroupCircleBean item = (GroupCircleBean) getItem(position);
        final String name = item.getNickname();

        // Concatenating with "" turns each value into a String, so a null field shows as the text
        // null.
        viewHolder.nickname.setText(name + "");
        viewHolder.content.setText(item.getMsgText() + "");
        viewHolder.date.setText(item.getCreatedate() + "");
        bitmapUtils.showImageLoaderBitmap(item.getHeadImage(), viewHolder.headImage);
        // A new adapter per bind replaces whatever grid adapter the recycled row held.
        // item.getImageList() must not be null, since ImageAdapter counts it with size().
        ImageAdapter adapter = new ImageAdapter(context, item.getImageList());
        viewHolder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return convertView;
    }


    /**
     * The nested grid is kept in the holder so it is looked up only once per inflated row.
     */
    class GroupCircleViewHolder {
        ImageView headImage;
        TextView nickname, content;
        NoScrollGridView gridView;
        TextView date;
    }
}
