package com.cymevo.yd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the native-ad feed screen (a list of Baidu Mobads feed ads). No ad service is
 * reached, so no ad ever loads: the screen shows its empty list with the "no content" text and a
 * back button.
 */
public class FeedNativeListViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		Button backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView feedList = new ListView(this);
		TextView emptyText = new TextView(this);
		emptyText.setText("暂无内容");
		emptyText.setTextColor(Color.GRAY);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setPadding(padding, padding, padding, padding);
		root.addView(feedList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(emptyText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		feedList.setEmptyView(emptyText);
		setContentView(root);
	}
}
