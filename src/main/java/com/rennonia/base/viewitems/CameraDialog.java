/*
 * Shows a dialog with a grid of thumbnails of photos held by the application object, a button that
 * notifies a listener, and a confirm button that recycles the local thumbnails and closes the
 * dialog. The constructor builds the view and fills the thumbnail list once. Show only wraps that
 * view in a new Dialog. RefreshCameraDialog appends each new photo both to the grid and to the
 * application's list, so a dialog built later also starts with it.
 */
package com.rennonia.base.viewitems;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.features.MyTools;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.List;

public class CameraDialog implements AdapterView.OnItemClickListener {
	public static final int CAMERADIALOG = 10000;
	public static final int NOSHOW_CAMERADIALOG = 1001;
	public static final int REQUEST_CODE_CAMERA_OCR = 102;// 扫描OCR
	public static final int REQUEST_CODE_DRIVING_LICENSE_OCR = 103;// 识别驾驶证
	public static final int REQUEST_CODE_VEHICLE_LICENSE_OCR = 104;// 识别行驶证
	public static final int REQUEST_CODE_TCODE_SCAN = 105;// TCODE 扫描
	public static final int PICK_FROM_CAMERA = 17764;

	private Context context;
	private Dialog dialog;
	private MyApplication app;// 公共应用类
	private View contentView;// 显示的视图

	private GridView gridView;
	private MyAdapter adapter;
	/**
	 * Thumbnails backing the grid. The adapter reads its size and entries directly.
	 */
	public List<Bitmap> Camer_Image = new ArrayList<Bitmap>();// 用来处理的拍照图片
	public CameraListener mListener = null;// 事件

	public CameraDialog(Context context) {
		this.context = context;
		app = (MyApplication) context.getApplicationContext();
		// 拍照
		contentView = LayoutInflater.from(context).inflate(
				R.layout.myview_alertdialog_twobutton, null);
		TextView titleText = (TextView) contentView.findViewById(org.litepal.R.id.title);
		titleText.setText("照相机");

		LinearLayout body = (LinearLayout) contentView
				.findViewById(R.id.bodyVG);
		// Clears the template body so that only the grid sits between the title and the buttons.
		body.removeAllViews();
		body.setGravity(Gravity.CENTER);
		View view1 = LayoutInflater.from(context).inflate(
				R.layout.camera_image, null);

		gridView = (GridView) view1.findViewById(R.id.camerimage_gallery);
		gridView.setOnItemClickListener(this);
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);

		body.addView(view1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button okBut = (Button) contentView.findViewById(R.id.okbut);
		okBut.setText("拍照");
		// The take-photo button only notifies the listener and does not touch the grid itself.
		okBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnCliskCamera();
				}
			}
		});
		Button cancelBut = (Button) contentView.findViewById(R.id.cancelbut);
		// This confirm button recycles only the thumbnails held here. The bitmaps stored in the
		// application object are left alone, and then the dialog is cancelled.
		cancelBut.setText("确定");
		cancelBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				System.out.println(">>>>>>>>>>>>"+Camer_Image.size());
				// Each non-null, unrecycled bitmap is recycled and its slot set to null, which
				// frees its pixel memory before the list is dropped.
				for (int i = 0; i < Camer_Image.size(); i++) {
					//回收
					if (Camer_Image.get(i) != null && !Camer_Image.get(i).isRecycled()) {
						Camer_Image.get(i).recycle();
						Camer_Image.set(i, null);
					}
					
				}
				Camer_Image.clear();
				Camer_Image = null;
				
				System.out.println(app.GetCamer_Iamge().size());
				dialog.cancel();
			}
		});
		
		// Fills the grid with a decoded copy of each photo the application already holds, so
		// photos added through earlier dialogs appear again.
		for (int i = 0; i < app.GetCamer_Iamge().size(); i++) {
			Camer_Image.add(MyTools.decodeResource(app.GetCamer_Iamge().get(i), 65, 57));
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnCameraListener(CameraListener li) {
		this.mListener = li;
	}

	public interface CameraListener {
		public void OnCliskCamera();
	}

	/**
	 * 显示对话框
	 */
	public void Show() {
		// Show creates a new Dialog on every call. The content view is first detached from any
		// earlier dialog, because a view can have only one parent and setContentView would
		// otherwise throw.
		dialog = new Dialog(context, R.style.dialog);
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		dialog.setContentView(contentView);
		dialog.show();

	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public MyAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Camer_Image.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the bitmap.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// On first use this inflates the cell and caches its ImageView in a holder on the tag.
			// Recycled cells reuse the cached view through the tag.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.camera_inagelocation, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// On every bind, the stored thumbnail goes through decodeResource again, this time
			// with 130 and 115.
			holder.image.setImageBitmap(MyTools.decodeResource(
					Camer_Image.get(position), 130, 115));
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
		}
	}


	/**
	 * 刷新gridview
	 * 
	 * @param bitmap
	 */
	public void RefreshCameraDialog(Bitmap bitmap) {
		// The grid gets a decoded copy, while the original bitmap goes to the application's list,
		// which the constructor reads the next time.
		Camer_Image.add(MyTools.decodeResource(bitmap, 130, 115));
		app.SetCamer_Iamge(bitmap);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
