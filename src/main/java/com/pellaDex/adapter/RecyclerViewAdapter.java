/*
 * Backs a RecyclerView of images plus one trailing slot: getItemCount is the data size plus one,
 * and onBindViewHolder treats position datas.size() as that slot. When constructed with type "1",
 * the slot shows an add icon and each image row shows edit and delete labels; otherwise the slot
 * is hidden and the labels are gone. Taps go to a PictureBackAble listener as an action code with
 * the position: 1 for the image, 2 for edit, 3 for delete.
 */
package com.pellaDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellaDex.interfaces.PictureBackAble;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片数据适配
 */
public class RecyclerViewAdapter<T> extends
		RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

	private Context context;
	public List<T> datas = new ArrayList<T>();
	private LayoutInflater inflater;
	private MyApplication app;
	/**
	 * Built from the application's DocumentAddress value plus document/, and prefixed to every
	 * item path that is not on local storage.
	 */
	private String documentUrl;
	/**
	 * Stays null with the one-argument constructor, which then behaves like any type other than
	 * "1".
	 */
	private String viewType;

	public RecyclerViewAdapter(Context paramContext) {
		this.context = paramContext;
		inflater = LayoutInflater.from(context);
		app = (MyApplication) context.getApplicationContext();
		documentUrl = app.getString("DocumentAddress") + "document/";
	}

	public RecyclerViewAdapter(Context paramContext, String type) {
		context = paramContext;
		viewType = type;
		inflater = LayoutInflater.from(context);
		app = (MyApplication) context.getApplicationContext();
		documentUrl = app.getString("DocumentAddress") + "document/";
	}

	private PictureBackAble listener;

	/**
	 * Must be set before the user can tap a bound image row, since the click handlers call it
	 * without a null check.
	 */
	public void setOnClickLisener(PictureBackAble listen) {
		listener = listen;
	}

	public void setItems(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	// 修改某项的内容
	public void modifyItem(int position, String newData) {
		// The string is stored through an unchecked cast to T; onBindViewHolder only reads items
		// through toString.
		this.datas.set(position, (T) newData);
		notifyDataSetChanged();
	}

	// 删除某项
	public void deleteItem(int position) {
		this.datas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup paramGroup, int paramInt) {
		View v = inflater.inflate(R.layout.view_type_muliti_image_item,
				paramGroup, false);
		ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		if (position == datas.size()) {
			if ("1".equals(viewType)) {
				holder.imageView.setImageResource(R.drawable.add);
			} else {
				holder.imageView.setBackgroundResource(0);
				holder.imageView.setVisibility(View.GONE);
			}
			holder.editText.setVisibility(View.GONE);
			holder.deleteText.setVisibility(View.GONE);
			// Clearing the listener stops a recycled holder that last showed an image from
			// reporting a tap on the trailing slot.
			holder.imageView.setOnClickListener(null);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			try {
				String strData = datas.get(position).toString();
				if(strData.contains("/storage/emulated/")){
					ImageLoader.getInstance().displayImage("file://" + strData, holder.imageView);
				}else {
					ImageLoader.getInstance().displayImage(documentUrl + strData, holder.imageView);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if ("1".equals(viewType)) {
				holder.editText.setVisibility(View.VISIBLE);
				holder.deleteText.setVisibility(View.VISIBLE);
			} else {
				holder.editText.setVisibility(View.GONE);
				holder.deleteText.setVisibility(View.GONE);
			}
			// The captured position is refreshed on the next bind, which each change method
			// triggers through notifyDataSetChanged.
			holder.editText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					listener.call(2, position);
				}
			});
			holder.deleteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					listener.call(3, position);
				}
			});

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					listener.call(1, position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return datas.size() + 1;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;
		TextView editText;
		TextView deleteText;

		public ViewHolder(View paramView) {
			super(paramView);
			imageView = (ImageView) paramView.findViewById(R.id.classfyImage);
			editText = (TextView) paramView.findViewById(R.id.edit_tv);
			deleteText = (TextView) paramView.findViewById(R.id.delete_tv);
		}
	}
}
