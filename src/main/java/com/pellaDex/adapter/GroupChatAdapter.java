/*
 * Shows group chat messages, putting those whose user id equals the id given at construction on
 * the right and all others on the left. Each row inflates both sides once. Binding shows one side
 * and hides the other, then fills nickname, emoticon-filtered content, avatar and a progress bar
 * that stays visible until the message is marked sent. The chat list is read directly, so changes
 * to it show only after the adapter is notified.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.ChatBean;
import com.rennonia.view.chat.SimpleCommonUtils;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {
    private Context context;
    private List<ChatBean> chatList;
    private BitmapShowUtils bitmapUtils;
    MyApplication app;
    /**
     * Id of the local user, compared with each message's user id to choose the side.
     */
    private String userId;


    public GroupChatAdapter(Context context, List<ChatBean> chatList, String userId) {
        this.context = context;
        this.chatList = chatList;
        bitmapUtils = new BitmapShowUtils(context);
        app = (MyApplication) context.getApplicationContext();
        this.userId = userId;

    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not identify a message once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupChatViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupchat_item, parent, false);
            viewHolder = new GroupChatViewHolder();
            viewHolder.leftHeadImage = convertView.findViewById(R.id.leftimage);
            viewHolder.leftNickname = convertView.findViewById(R.id.leftnickname);
            viewHolder.leftContent = convertView.findViewById(R.id.leftcontent);
            viewHolder.rightHeadImage = convertView.findViewById(R.id.rightimage);
            viewHolder.rightNickname = convertView.findViewById(R.id.rightnickname);
            viewHolder.rightContent = convertView.findViewById(R.id.rightcontent);
            viewHolder.leftLayout = convertView.findViewById(R.id.rl_leftView);
            viewHolder.rightLayout = convertView.findViewById(R.id.rl_rightView);
            viewHolder.leftProgress = convertView.findViewById(R.id.left_pb);
            viewHolder.rightProgress = convertView.findViewById(R.id.right_pb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupChatViewHolder) convertView.getTag();
        }
        ChatBean item = (ChatBean) getItem(position);

        // equals is called on the message's id, so each ChatBean must carry a non-null user id. A
        // null userId field here puts every message on the left.
        if (item.getUserid().equals(userId)) {

            // Both layouts get an explicit visibility on every bind, since a recycled row may have
            // shown the other side last time.
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.rightNickname.setText(item.getNickname());
            setContents(viewHolder.rightContent, item.getContent());
            bitmapUtils.showImageLoaderBitmap(item.getHeadImage(), viewHolder.rightHeadImage);
            // While issend is false the spinner keeps showing. It disappears once the bean reports
            // the message as sent and the list is redrawn.
            if (item.issend()) {
                viewHolder.rightProgress.setVisibility(View.GONE);
            } else {
                viewHolder.rightProgress.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setVisibility(View.GONE);
            viewHolder.leftNickname.setText(item.getNickname());
            setContents(viewHolder.leftContent, item.getContent());
            bitmapUtils.showImageLoaderBitmap(item.getHeadImage(), viewHolder.leftHeadImage);
            if (item.issend()) {
                viewHolder.leftProgress.setVisibility(View.GONE);
            } else {
                viewHolder.leftProgress.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Content is handed to SimpleCommonUtils.spannableEmoticonFilter together with the target
     * TextView rather than set with setText, so both sides go through the same emoticon handling.
     */
    public void setContents(TextView textView, String msg) {
        SimpleCommonUtils.spannableEmoticonFilter(textView, msg);
    }


    /**
     * Holds the views of both sides, so one holder serves every row whichever side it shows.
     */
    class GroupChatViewHolder {
        ImageView leftHeadImage, rightHeadImage;
        TextView leftNickname, leftContent, rightNickname, rightContent;
        RelativeLayout leftLayout, rightLayout;
        ProgressBar leftProgress, rightProgress;
    }
}
