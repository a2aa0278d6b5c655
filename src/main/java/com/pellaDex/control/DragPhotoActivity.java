package com.pellaDex.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaDex.utils.BitmapShowUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image viewer. The extras are "pic", the list of images, and "pos", the one to show
 * first (clamped to the list). An image is a full URL, a path on the document server or a file on
 * the device. Swiping moves between the images; a tap closes the viewer.
 */
public class DragPhotoActivity extends Activity {

	private ArrayList<String> pictures;
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		pictures = getIntent().getStringArrayListExtra("pic");
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("pos", 0);
		position = Math.max(0, Math.min(position, pictures.size() - 1));

		final BitmapShowUtils bitmapShowUtils = new BitmapShowUtils(this);
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(DragPhotoActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				String picture = pictures.get(position);
				if (picture != null && new File(picture).isFile()) {
					bitmapShowUtils.showImageLoaderBitmap_SD(picture, imageView);
				} else if (picture != null) {
					bitmapShowUtils.showImageLoaderBitmap(picture, imageView);
				}
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});

		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		indexView.setTextSize(16);
		FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indexParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);

		FrameLayout root = new FrameLayout(this);
		root.addView(viewPager);
		root.addView(indexView, indexParams);
		setContentView(root);

		viewPager.setCurrentItem(position, false);
		showIndex(position);
	}

	private void showIndex(int position) {
		indexView.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
	}
}
