package com.cymevo.yd;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.rennonia.base.bean.SystemActionBean;
import com.rennonia.base.service.OpenScreenService;
import com.rennonia.base.service.SQLite;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.commandcenter.CommandCenter;
import com.pellaDex.utils.AnalyzeTransferParamsUtils;
import com.pellaDex.utils.ControlDataUtils;
import com.pellaDex.utils.PhoneInterceptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhoneSKActivity extends Activity {

	public static final String ACTION_END_CALL = "com.likebamboo.phoneshow.ACTION_END_CALL";
	public static final String EXTRA_PHONE_NUM = "phoneNum";

	private Intent serviceIntent = null; // 服务

	/** 显示模板内容 **/
	ArrayList<HashMap<String, Object>> controlData;
	public SystemActionBean systemActionBean;

	protected View rootView;

	public int MSG_OK = 0x1000;

	/** 呼入者名字 **/
	private TextView nameView = null;
	/** 结束通话 **/
	private Button endCallButton = null;
	/** 接听通话 **/
	private Button answerButton = null;
	/** 呼入者手机号 **/
	private TextView numberView = null;
	private String phoneName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setContentView(rootView);
		// 启动OpenScreenService
		serviceIntent = new Intent(this, OpenScreenService.class);
		startService(serviceIntent);
		// 注册挂断广播
		registerReceiver(callEndReceiver, new IntentFilter(
				ACTION_END_CALL));
	}

	private void initViews() {
		SQLite sqlite = new SQLite(this);
		systemActionBean = sqlite.phoneIntercept();
		Map controlMap = null;
		if (systemActionBean != null) {
			controlMap = new TargetManager().showDiaLog(this,
					systemActionBean.getTarget(),
					AnalyzeTransferParamsUtils.replaceMobile(systemActionBean
							.getTransferParams()));
		}
		ControlDataUtils controlDataUtils = new ControlDataUtils();
		controlData = controlDataUtils.getCopModelMap(controlMap, this);
		rootView = CommandCenter.compositeTemplate(this, controlData);
		((LinearLayout) rootView.findViewById(R.id.callPhoneBottomView))
				.setVisibility(View.VISIBLE);
		nameView = (TextView) rootView.findViewById(R.id.userPhoneName);
		numberView = (TextView) rootView.findViewById(R.id.userPhone);
		endCallButton = (Button) rootView.findViewById(R.id.endCallBtn);
		answerButton = (Button) rootView.findViewById(R.id.answerCallBtn);
		bindButtons();
		handler.sendEmptyMessage(MSG_OK);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_OK) {
				if (PermissionsUtil.hasPermission(PhoneSKActivity.this,
						Manifest.permission.READ_CONTACTS)) {
					showCallerInfo();
				} else {
					PermissionsUtil.requestPermission(PhoneSKActivity.this,
							new PermissionListener() {
								@Override
								public void permissionGranted(
										@NonNull String[] permissions) {
									showCallerInfo();
								}

								@Override
								public void permissionDenied(
										@NonNull String[] permissions) {
									numberView.setVisibility(View.VISIBLE);
									numberView.setText(MyApplication.mobile);
								}
							}, new String[] { Manifest.permission.READ_CONTACTS });
				}
			}
		}
	};

	private void showCallerInfo() {
		phoneName = PhoneInterceptUtils.getPhoneName(MyApplication.mobile,
				this);
		if (!TextUtils.isEmpty(phoneName)) {
			nameView.setVisibility(View.VISIBLE);
			numberView.setVisibility(View.VISIBLE);
			nameView.setText(phoneName);
			numberView.setText(MyApplication.mobile);
		} else {
			numberView.setVisibility(View.VISIBLE);
			numberView.setText(MyApplication.mobile);
		}
	}

	private void bindButtons() {
		endCallButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneInterceptUtils.endCall(PhoneSKActivity.this);
			}
		});

		answerButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PhoneInterceptUtils.hasGingerbread()) {
					PhoneInterceptUtils.answerRingingCall(PhoneSKActivity.this);
				} else {
					PhoneInterceptUtils.answerRingingCall(PhoneSKActivity.this);
				}
			}
		});
	}

	/**
	 * Activity退到后台
	 */
	@Override
	protected void onStop() {
		// 停止OpenScreenService
		stopService(serviceIntent);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(callEndReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent theIntent) {
			if (theIntent != null) {
				if (theIntent.getAction().equals(ACTION_END_CALL)) {
					MyApplication.mobile = "";
					finish();
				}
			}
		}
	};
}
