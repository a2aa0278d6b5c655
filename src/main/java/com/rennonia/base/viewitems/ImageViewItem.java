/*
 * Shows one image per comma-separated address, or a single placeholder when the string is empty.
 * GetUrl rewrites each address into a download address built from its last path segment. A bitmap
 * already held by the application is shown at once. Otherwise a placeholder is shown and GetBimap
 * posts a download through MyHttpClient, passing the target ImageView.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonia.base.bean.DwonLoadPicBean;
import com.rennonia.base.service.MyHttpClient;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class ImageViewItem extends LinearLayout {
	private Context context;

	private String[] urls;

	public ImageViewItem(Context context, String urls) {
		super(context);
		this.context = context;
		// Empty or null input adds one placeholder and leaves the default orientation.
		if(TextUtils.isEmpty(urls)){
			View view;
			ImageView image = new ImageView(context);
			image.setBackgroundResource(R.drawable.down_unknow_pic);
			image.setPadding(0, 2, 0, 2);
			view = image;
			this.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}else{
			//按逗号拆分多个地址
			this.urls = TextUtils.split(urls, ",");
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>========>>>>"+this.urls.length);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);
			for (int i = 0; i < this.urls.length; i++) {
				String url = GetUrl(this.urls[i]);
				if (url != null) {
					View view;
					ImageView image = new ImageView(context);
					Bitmap tempBitmap = ((MyApplication) context
							.getApplicationContext()).GetDownLoadViewImage(url);
					if (tempBitmap == null) {
						// The placeholder background stays while the request, which is handed this
						// ImageView, runs.
						new GetBimap(image, url);
						image.setBackgroundResource(R.drawable.down_unknow_pic);
					} else {
						image.setImageBitmap(tempBitmap);
					}
					image.setPadding(0, 2, 0, 2);
					view = image;

					this.addView(view, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
	}

	public class GetBimap {

		/**
		 * A Handler built without a looper uses the constructing thread's looper. Posting with
		 * zero delay defers the request until after the current message, such as the constructor
		 * call.
		 */
		private Handler handler = new Handler();

		private ImageView imageView;

		private String url;

		public GetBimap(ImageView image, String url) {
			this.imageView = image;
			this.url = url;
			handler.postDelayed(loadRunnable, 0);
		}

		Runnable loadRunnable = new Runnable() {

			@Override
			public void run() {
				MyHttpClient myHttpClient = new MyHttpClient(context);
				myHttpClient.GetBitmap(new DwonLoadPicBean(url, null, null,
						null, imageView));
			}
		};
	}

	/**
	 * Keeps only the part after the last '/', so "a/b/photo.jpg" gives "photo.jpg". It appends
	 * that part to a base chosen by the application's index type: a fixed upload folder for "XS_",
	 * or otherwise the ServiceAddress value plus "document/". Empty input returns null.
	 */
	public String GetUrl(String oldURL) {

		String imageURL = null;
		if (TextUtils.isEmpty(oldURL)) {
			imageURL = null;
		} else {

			String fileName[] = TextUtils.split(oldURL, "/");
			if (fileName == null || fileName.length == 0) {
				imageURL = null;
			} else {
				String indexType = ((MyApplication) context
						.getApplicationContext()).getIndexType();
				if (indexType.equals("XS_")) {
					imageURL = "http://oa.vendor.example:7789/Manager/Module/Sales/product/Upload/"
							+ fileName[fileName.length - 1];
				} else {
					imageURL = ((MyApplication) context
							.getApplicationContext()).getString("ServiceAddress")
							+ "document/" + fileName[fileName.length - 1];
				}
			}
		}

		return imageURL;
	}

}
