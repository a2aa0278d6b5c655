package com.pellaDex.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Page for managing Baidu offline maps. This build carries only a stand-in for the Baidu map SDK,
 * which has no offline map packages, so the page says so and offers to go back.
 */
public class BaiduOfflineMapManageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("离线地图管理");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		TextView message = new TextView(this);
		message.setText("本版本不含百度离线地图数据,无法下载或管理离线地图。");
		message.setTextSize(16);
		message.setTextColor(Color.DKGRAY);
		root.addView(message);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back);

		setContentView(root);
	}
}
