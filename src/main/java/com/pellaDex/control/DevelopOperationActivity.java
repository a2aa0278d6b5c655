package com.pellaDex.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.pellaDex.biz.ProgressBiz;
import com.pellaDex.utils.IntentUtils;

import java.util.Map;

/**
 * Developer page. The launcher opens it when the system settings (table OaSystemSetting) could
 * not be read or name no login page (loginType); a page with showType
 * DevelopOperationController opens it too. It says which of these applies, shows the server
 * addresses and database in use, and offers to restart the app (which reads the settings again)
 * or to close the page.
 */
public class DevelopOperationActivity extends Activity {

	static final String NO_SETTINGS = "未读到系统设置(OaSystemSetting表),请检查配置数据库";
	static final String NO_LOGIN_TYPE = "系统设置中的登录类型(loginType)为空,请在OaSystemSetting表中设置";

	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplicationContext();

		int padding = dp(16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(Color.WHITE);
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView title = new TextView(this);
		title.setText("开发者操作");
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		TextView problem = new TextView(this);
		problem.setText(describeProblem());
		problem.setTextSize(16);
		problem.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
		problem.setPadding(0, padding, 0, padding);
		root.addView(problem);

		TextView info = new TextView(this);
		info.setText(describeConfiguration());
		info.setTextSize(14);
		info.setTextColor(Color.DKGRAY);
		root.addView(info);

		Button restart = new Button(this);
		restart.setText("重新启动");
		restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressBiz.getInstance(DevelopOperationActivity.this).restartProgress();
				finish();
			}
		});
		root.addView(restart);

		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(close);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(root);
		setContentView(scrollView);
	}

	/** What is wrong with the settings, or what opened the page when nothing is. */
	String describeProblem() {
		if (MyApplication.mOaSystemSettingBean == null) {
			return NO_SETTINGS;
		}
		if (TextUtils.isEmpty(MyApplication.mOaSystemSettingBean.getLoginType())) {
			return NO_LOGIN_TYPE;
		}
		if (getIntent().hasExtra("data")) {
			Map<String, Object> data = IntentUtils.getIntentData(this);
			return "由页面打开: " + data.get("formName")
					+ (data.get("transferParams") == null ? "" : "\n参数: " + data.get("transferParams"));
		}
		return "系统设置正常";
	}

	private String describeConfiguration() {
		StringBuilder sb = new StringBuilder();
		sb.append("数据地址: ").append(valueOf(app.getString("ServiceAddress"))).append('\n');
		sb.append("文件地址: ").append(valueOf(app.getString("DocumentAddress"))).append('\n');
		sb.append("数据库: ").append(valueOf(app.GetNow_DbName()));
		if (MyApplication.mOaSystemSettingBean != null) {
			sb.append('\n').append("首页: ").append(valueOf(MyApplication.mOaSystemSettingBean.getHomePage()));
			sb.append('\n').append("登录页: ").append(valueOf(MyApplication.mOaSystemSettingBean.getLoginType()));
		}
		return sb.toString();
	}

	private static String valueOf(String value) {
		return TextUtils.isEmpty(value) ? "(空)" : value;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
