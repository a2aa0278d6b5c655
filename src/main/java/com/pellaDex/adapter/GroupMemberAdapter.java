/*
 * Lists group members with avatar, nickname and a check mark drawn from each member's ischeck
 * flag. The adapter reads that flag but never changes it, so whatever toggles the beans must
 * notify the adapter to repaint.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonia.base.bean.GroupMemberBean;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMemberBean> memberList;
    /**
     * One loader per adapter, shared by every row's avatar.
     */
    private BitmapShowUtils bitmapUtils;

    public GroupMemberAdapter(Context context, List<GroupMemberBean> memberList) {
        this.context = context;
        this.memberList = memberList;
        bitmapUtils = new BitmapShowUtils(context);
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in memberList, so they shift when members are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupmember_item, parent, false);
            viewHolder = new GroupMemberViewHolder();
            viewHolder.headImage = convertView.findViewById(R.id.iv_headImg);
            viewHolder.nickname = convertView.findViewById(R.id.tv_nickname);
            viewHolder.checkBox = convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupMemberViewHolder) convertView.getTag();
        }
        GroupMemberBean item = (GroupMemberBean) getItem(position);
        // Appending "" makes a null nickname show as the text null.
        final String name = item.getNickName();

        viewHolder.nickname.setText(name + "");
        bitmapUtils.showImageLoaderBitmap(item.getHeadImg(), viewHolder.headImage);
        // The check mark is an ImageView whose background drawable is swapped. Both states are set
        // on every bind to clear a recycled row's previous state.
        if(item.ischeck()){
            viewHolder.checkBox.setBackgroundResource(R.drawable.button_check_on);
        }else{
            viewHolder.checkBox.setBackgroundResource(R.drawable.button_check_out);
        }
        return convertView;
    }


    class GroupMemberViewHolder {
        ImageView headImage;
        TextView nickname;
        /**
         * Named checkBox but typed ImageView, matching the cb_checkbox view it is bound to.
         */
        ImageView checkBox;
    }
}
