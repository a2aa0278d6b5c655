package com.pellaDex.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.yd.R;
import com.pellaDex.utils.VersionTool;

/**
 * Introduction page shown once per version when the setting hasIntroducePage is "1". The launcher
 * starts it for result 100; leaving it through the enter button returns RESULT_INTRODUCED (200),
 * which marks the introduction as seen for this version. Leaving with back returns
 * RESULT_CANCELED, so it is shown again on the next start.
 */
public class IntroduceActivity extends Activity {

	public static final int RESULT_INTRODUCED = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);

		TextView name = new TextView(this);
		name.setText(getString(R.string.app_name));
		name.setTextSize(24);
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER);
		root.addView(name);

		TextView version = new TextView(this);
		version.setText("版本 " + VersionTool.getVersionName(this));
		version.setTextSize(14);
		version.setTextColor(Color.DKGRAY);
		version.setGravity(Gravity.CENTER);
		root.addView(version);

		Button enter = new Button(this);
		enter.setText("立即进入");
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_INTRODUCED);
				finish();
			}
		});
		root.addView(enter);

		setContentView(root);
	}
}
