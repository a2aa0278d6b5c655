/*
 * Shows a list of image strings like ImageAdapter, but forces each image's height from the screen
 * height according to a style chosen at construction. The style never changes afterwards, so every
 * row gets the same height.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

public class MultiAutoImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageList;
    private BitmapShowUtils bitmapUtils;
    /**
     * 0 selects the taller rows, and any other value selects the shorter ones.
     */
    private int style = 0;

    public MultiAutoImageAdapter(Context context, List<String> imageList, int style) {
        this.context = context;
        this.imageList = imageList;
        this.style = style;
        bitmapUtils = new BitmapShowUtils(context);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MultiAutoImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupimage, parent, false);
            viewHolder = new MultiAutoImageViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MultiAutoImageViewHolder) convertView.getTag();
        }
        // Heights use integer division of MyApplication.screenHeight: with 1920, style 0 gives 320
        // and any other style gives 240. The params are set on every bind as RelativeLayout params
        // with width MATCH_PARENT.
        if (style == 0) {
            viewHolder.imageView.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.screenHeight / 6));
        } else {
            viewHolder.imageView.setLayoutParams(
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.screenHeight / 8));
        }
        // Loaded on every bind so a recycled view shows this position's image rather than the
        // previous one.
        bitmapUtils.showImageLoaderBitmap(imageList.get(position), viewHolder.imageView);
        return convertView;
    }

    class MultiAutoImageViewHolder {
        ImageView imageView;
    }
}
