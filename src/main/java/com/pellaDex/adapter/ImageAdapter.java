/*
 * Shows one image per string in the given list, loaded through BitmapShowUtils into a reused row
 * view. GroupCircleAdapter creates one per post to fill the post's image grid.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageList;
    private BitmapShowUtils bitmapUtils;

    public ImageAdapter(Context context, List<String> imageList) {
        this.context = context;
        // The list is kept as given, not copied here, so later edits to it show only after
        // notifyDataSetChanged.
        this.imageList = imageList;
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
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupimage, parent, false);
            viewHolder = new ImageViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        // Loaded on every bind, so a recycled view is reassigned to the current position's string
        // instead of keeping the image it showed before.
        bitmapUtils.showImageLoaderBitmap(imageList.get(position), viewHolder.imageView);

        return convertView;
    }

    class ImageViewHolder {
        ImageView imageView;
    }
}
