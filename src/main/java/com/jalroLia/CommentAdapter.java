/*
 * Binds a list of ServiceCommentBean records to RecyclerView rows, one comment card per item with
 * avatar, name, star rating, date, text, reply and praise counts, and a grid of attached images.
 * onBindViewHolder fills each ViewHolder and stores the row position on it, and puts tags on its
 * reply and praise layouts. The ViewHolder then sends taps back through the single
 * OnRecyclerViewListener, so taps do nothing until a listener is set. Tapping an attached image
 * opens DragPhotoActivity with that comment's image list and the tapped index.
 */
package com.jalroLia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.view.NoScrollGridView;
import com.pellaDex.adapter.ImageAdapter;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter{

    /**
     * Backing list read by every bind and by getItemCount; setList replaces it as a whole.
     */
    private List<ServiceCommentBean> comments;

    private OnRecyclerViewListener listener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row taps. onItemClick and onItemLongClick get the row position; onViewClick
     * gets the tapped reply or praise layout, so the receiver can read the tag set in
     * onBindViewHolder.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
        void onViewClick(View v);
    }

    private BitmapShowUtils bitmapUtils;
    /**
     * 上下文对象
     */
    private Context context;

    public CommentAdapter(List<ServiceCommentBean> comments, Context context) {

        this.comments = comments;
        this.context = context;
        bitmapUtils = new BitmapShowUtils(context);
    }

    /**
     * 提供给Activity刷新数据
     *
     * @param list
     */
    public void setList(List<ServiceCommentBean> list) {
        // Only swaps the reference; the RecyclerView shows the new list after the caller notifies
        // this adapter of the change.
        this.comments = list;
    }

    public List<ServiceCommentBean> getList(){
        return  comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full-width, wrap-height
        // params are set on the next lines instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jalrolia_comment_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh =(ViewHolder) holder;
        // Saved on the holder so the click handlers report the row this holder last bound.
        vh.position = position;
        bitmapUtils.showImageLoaderBitmap(comments.get(position).getCommentHeadImg(),vh.headImg);
        vh.userNameView.setText(""+comments.get(position).getCommentUserName());
        // The level must be a numeric string such as "4.5"; Float.parseFloat throws
        // NumberFormatException on anything else, including null.
        vh.ratingBar.setRating(Float.parseFloat(comments.get(position).getCommentLevel()));
        vh.dateView.setText(""+comments.get(position).getCommentTIme());
        vh.contentView.setText(comments.get(position).getCommentContent());
        // Cleared first because holders are recycled and would otherwise keep a previous row's
        // count. A count of "0" stays blank, "5" shows 5, and a non-numeric count throws from
        // Integer.parseInt.
        vh.commentCountView.setText("");
        if(!TextUtils.isEmpty(comments.get(position).getCommentCount())) {
            if (Integer.parseInt(comments.get(position).getCommentCount()) != 0) {
                vh.commentCountView.setText(comments.get(position).getCommentCount());
            }
        }
        vh.praiseCountView.setText("");
        // Unlike the reply count, any non-empty praise count is shown, including "0".
        if(!TextUtils.isEmpty(comments.get(position).getPraiseCount())){
            vh.praiseCountView.setText(comments.get(position).getPraiseCount());
        }
        ImageAdapter adapter = new ImageAdapter(context, comments.get(position).getCommentImage());
        vh.imageGrid.setAdapter(adapter);
        vh.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int ipos, long l) {
                Intent intent = new Intent(context, DragPhotoActivity.class);
                Bundle bundle = new Bundle();
                // The listener captures this bind's position. The image list is copied into an
                // ArrayList because putStringArrayList takes one, and DragPhotoActivity receives
                // it as "pic" with the tapped index as "pos".
                bundle.putStringArrayList("pic", new ArrayList<String>(comments.get(position).getCommentImage()));
                bundle.putInt("pos", ipos);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The tag has the form id;position, so id "17" at row 3 gives "17;3" for the onViewClick
        // receiver to split. The reply layout carries the bare position as an Integer.
        vh.praiseLayout.setTag(comments.get(position).getId() + ";"+ position);
        vh.commentLayout.setTag(position);


    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the row's views once and serves as the click and long-click listener for the whole
     * card and its reply and praise layouts.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        //Item 实例
        public View mainItem;

        /**
         * Adapter 中的实例
         */
        public TextView userNameView;
        public ImageView headImg;
        public RatingBar ratingBar;
        public TextView dateView;
        public TextView contentView;
        public NoScrollGridView imageGrid;
        public RelativeLayout commentLayout;
        public TextView commentCountView;
        public RelativeLayout praiseLayout;
        public TextView praiseCountView;
        public int position;


        public ViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.commentUserName);
            headImg =  (ImageView) itemView.findViewById(R.id.comment_img);
            ratingBar =  (RatingBar) itemView.findViewById(R.id.starbar);
            dateView = (TextView) itemView.findViewById(R.id.commentDate);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment);
            imageGrid = (NoScrollGridView)itemView.findViewById(R.id.comment_gv);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_go_comment);
            commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
            praiseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
            praiseCountView = (TextView) itemView.findViewById(R.id.commentpraise_count);
            mainItem = itemView.findViewById(R.id.main_item);

            mainItem.setOnClickListener(this);
            mainItem.setOnLongClickListener(this);
            commentLayout.setOnClickListener(this);
            praiseLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on the card itself maps to onItemClick with the stored position. The reply and
            // praise layouts fall to default and go to onViewClick with the view, whose tag
            // identifies the row.
            switch (v.getId()) {
                case R.id.main_item:
                    if (listener!= null){
                        listener.onItemClick(position);
                    }
                    break;
                default:
                    if(listener!= null) {

                        listener.onViewClick(v);
                    }
                    break;
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returns the listener's answer, so the long click counts as handled only when the
            // listener says so; with no listener it returns false.
            if (listener!= null){
               return listener.onItemLongClick(position);
            }
            return false;
        }
    }
}
