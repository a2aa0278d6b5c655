/*
 * Binds a list of NewsBean objects to RecyclerView rows. Each row shows the shop name, the shop
 * image as an avatar, the contents, the creation date and the view count, then picks an image
 * layout by how many image URLs the item has. Two or more images go into a grid whose taps open
 * DragPhotoActivity at the tapped index, one image fills a single ImageView, and none hides both.
 * A tap on a row's main item calls the optional OnRecyclerViewListener with the position last
 * bound to that holder.
 */
package com.jalroLia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.view.NoScrollGridView;
import com.pellaDex.adapter.ImageAdapter;
import com.pellaDex.control.DragPhotoActivity;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the caller's edits appear after the matching notify call;
     * it must be non-null because getItemCount reads its size.
     */
    private List<NewsBean> newsList;
    private Context context;
    private BitmapShowUtils bitmapUtils;

    /**
     * Optional; when it is null, row clicks do nothing.
     */
    private OnRecyclerViewListener listener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener)
    {
        this.listener = listener;
    }

    public  NewsInfoAdapter(List<NewsBean> newsList,Context context){
        this.newsList = newsList;
        this.context = context;
        bitmapUtils = new BitmapShowUtils(context);
    }

    //创建视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own parameters, so the next lines
        // set the width to fill the parent and the height to wrap content.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.jalrolia_news,null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT );
        view.setLayoutParams(layoutParams);
        return new NewsViewHolder(view);
    }
    //绑定数据到视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewsViewHolder newsViewHolder= (NewsViewHolder) holder;
        // The holder keeps this index because onClick reads it; rebinding a recycled holder
        // overwrites it with the new row's index.
        newsViewHolder.position=position;

        // The title view is filled from getShopName, not getTitle.
        newsViewHolder.titleView.setText( newsList.get(position).getShopName());//标题
        //头像
        bitmapUtils.showImageLoaderBitmap(newsList.get(position).getShopImg(),newsViewHolder.headImageView);
        //内容
        newsViewHolder.contentView.setText(newsList.get(position).getContents());
        //时间
        newsViewHolder.timeView.setText(newsList.get(position).getCreatedate());
        //浏览数
        newsViewHolder.countView.setText(newsList.get(position).getSeeCount());
        //多张图
        if(newsList.get(position).getNewsImg()!=null&&newsList.get(position).getNewsImg().size()>1) {
            // More than one image shows the grid. Each branch sets both views' visibility because
            // a recycled holder may still show the previous row's layout.
            newsViewHolder.imageGrid.setVisibility(View.VISIBLE);
            newsViewHolder.oneImageView.setVisibility(View.GONE);
            ImageAdapter adapter=new ImageAdapter( context,newsList.get(position).getNewsImg());
            newsViewHolder.imageGrid.setAdapter(adapter);
            newsViewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(context, DragPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is copied into a new ArrayList because Bundle.putStringArrayList
                    // takes that type; the item is looked up with the position captured at bind
                    // time.
                    List<String> pic = new ArrayList<String>(newsList.get(position).getNewsImg());
                    bundle.putStringArrayList("pic", (ArrayList<String>) pic);
                    // "pos" is the tapped cell within the grid, so with three images a tap on the
                    // second sends pos 1 along with all three URLs in "pic".
                    bundle.putInt("pos", pos);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }//一张图
        else if(newsList.get(position).getNewsImg()!=null&&newsList.get(position).getNewsImg().size()>0){
            // Exactly one image hides the grid and sends the first URL to the single ImageView.
            newsViewHolder.imageGrid.setVisibility(View.GONE);
            newsViewHolder.oneImageView.setVisibility(View.VISIBLE);
            bitmapUtils.showImageLoaderBitmap(newsList.get(position).getNewsImg().get(0),newsViewHolder.oneImageView);
        }
        else {
            // A null or empty image list hides both image views.
            newsViewHolder.imageGrid.setVisibility(View.GONE);
            newsViewHolder.oneImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
    //视图缓存
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener//新闻视图控件
    {
        public int position;
        public TextView titleView;      //标题
        public NoScrollGridView imageGrid;     //图片
        public ImageView oneImageView;     //只有一张图片的情况
        public TextView timeView;       //时间
        public TextView countView;       //浏览数
        public ImageView headImageView;     //头像
        public View mainItemView;       //主项
        private TextView contentView;   //内容
        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            imageGrid=(NoScrollGridView) itemView.findViewById(R.id.comment_gv);
            oneImageView = (ImageView) itemView.findViewById(R.id.iv_oneImg);
            timeView=(TextView)itemView.findViewById(R.id.tv_time);
            countView=(TextView)itemView.findViewById(R.id.tv_count);
            contentView=(TextView)itemView.findViewById(R.id.tv_context);
            headImageView = (ImageView)itemView.findViewById(R.id.iv_headImg);
            mainItemView=itemView.findViewById(R.id.main_item);
            // Clicks are taken from the main_item view, not from the whole row view.
            mainItemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The position comes from the holder field set in onBindViewHolder, not from
            // getAdapterPosition.
            if (listener != null)
            {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnRecyclerViewListener
    {
        void onItemClick(int position);
    }
}
