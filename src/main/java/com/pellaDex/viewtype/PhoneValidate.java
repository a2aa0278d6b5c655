/*
 * Pairs a phone-number input with an SMS-code input and publishes whether they match in
 * MyApplication.specialValidateMap under the field name, as "0" or "1". Pressing the send button
 * checks the number, starts a countdown that also creates a random code (vcode), and asks SMSUtils
 * to send a message. Typing in the code box compares the entry against vcode locally. Any edit to
 * the phone number clears vcode and resets the flag to "0". The phone number is what is submitted.
 * The lifecycle hooks are left empty.
 */
package com.pellaDex.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.rennonia.base.bean.DefineFields;
import com.pellaDex.utils.CountDownButtonUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SMSUtils;
import com.pellaDex.utils.SetAttributeUtils;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Map;

/** 手机号短信验证码组件 */
public class PhoneValidate extends ParentView {
	
	private RelativeLayout rootLayout;
	private ImageView imageView1;
	private ImageView imageView2;
	private TextView textView1;
	private TextView textView2;
	private LinearLayout oneLayout;
	private LinearLayout twoLayout;
	private android.widget.EditText onePwdEditText;
	private android.widget.EditText twoPwdEditText;
	
	private TextView sendCodeButton; // 发送验证码按钮
	private String inputCode;        // 输入的验证码
	
	private SMSUtils smsUtils;
	/** 获取手机号输入框的信息 */
	private String phoneNumber;
	
	private CountDownButtonUtils cdbu; //  按钮计时器
	/**
	 * Null until the send button is pressed; it is cleared again on every phone-number edit.
	 */
	private String vcode;              //  验证码
	/** 应用对象 */
	MyApplication application;

	
	@Override
	public View createView(Context context, DefineFields dfBean, RelativeLayout formTableRLyt, Map<String, Object> definedFields) {
		
		init(context, formTableRLyt,dfBean, definedFields);
		application = (MyApplication) context.getApplicationContext();
		findViews();
		initSaveSubmitData(rootLayout, rootLayout, false, "", "",this);
		setView(rootLayout,this);
		// The field starts as not verified.
		MyApplication.specialValidateMap.put(dfBean.getName(), "0");
		
		String title = dfBean.getTitle();//标题
		int cop_TextColor = attributeBean.getCopTextColor();
		float font = attributeBean.getTextSize();
		// The size is truncated for the zero checks and the scaling, e.g. 15.7 becomes 15. A value
		// of 0 means no size is configured.
		int fontInt=(int)font;
		if (!TextUtils.isEmpty(title)) {
			// A title containing ".png" or ".jpg" is treated as an image URL and shown in place of
			// both labels.
			if (title.contains(".png") || title.contains(".jpg")) {
				loadTitleImage(imageView1,title);
				loadTitleImage(imageView2,title);
				showView(imageView1);
				showView(imageView2);
				hideView(textView1);
				hideView(textView2);
			} else {
				textView1.setTextColor(black);
				textView2.setTextColor(black);
				textView1.setText(title);
				// The second label is always "验证码", whatever the title.
				textView2.setText("验证码");
				hideView(imageView1);
				hideView(imageView2);
				/** 标题字体颜色 */
				if (cop_TextColor != 0) {
					textView1.setTextColor(cop_TextColor);
					textView2.setTextColor(cop_TextColor);
				}
				/** 标题字体大小*/
				if (fontInt != 0) {
					textView1.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, fontInt,MyApplication.densityDPI));
					textView2.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, fontInt,MyApplication.densityDPI));
				}
			}
		}
		int textColor = attributeBean.getTextColor();// 内容字体颜色
		
		// Black is the default, and it is replaced only when a non-zero content colour is
		// configured.
		onePwdEditText.setTextColor(black);
		twoPwdEditText.setTextColor(black);
		if (fontInt != 0) {
			onePwdEditText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, fontInt,MyApplication.densityDPI));
			twoPwdEditText.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, fontInt,MyApplication.densityDPI));
		}
		if (textColor != 0) {
			onePwdEditText.setTextColor(textColor);
			twoPwdEditText.setTextColor(textColor);
		}
		onePwdEditText.setHint("请输入手机号码");
		twoPwdEditText.setHint("请输入短信验证码");
		
		initListeners();
		
		return rootLayout;
	}

	
	private void initListeners() {
		onePwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Each change to the number invalidates any code already generated, so a
				// previously sent code no longer sets "1" until a new one is requested.
				phoneNumber = s.toString();
				vcode = null;
				MyApplication.specialValidateMap.put(dfBean.getName(), "0");
				mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
				mMyApplication.cacheValue.put(dfBean.getName().toLowerCase(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(s.toString()));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				phoneNumber = s.toString();
			}
		});
		
		twoPwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				inputCode = s.toString();
				// "1" is written only when vcode is non-empty and equal to the entry. The check
				// runs only when the code text changes, so a code typed before pressing send stays
				// "0" until it is edited.
				if(!TextUtils.isEmpty(vcode)&&TextUtils.equals(inputCode,vcode)){
					if(TextUtils.equals(inputCode,vcode)){
						MyApplication.specialValidateMap.put(dfBean.getName(),"1");				
					}
				}else{
					MyApplication.specialValidateMap.put(dfBean.getName(), "0");
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				inputCode = s.toString();
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only emptiness and length are checked; e.g. a 10-character entry is rejected,
				// and 11 non-digit characters would pass.
				if (TextUtils.isEmpty(phoneNumber)) {
					ToastUtils.shortShow(context, "账号为空");
					return;
				}
				if (phoneNumber.length() != 11) {
					ToastUtils.shortShow(context, "请正确输入手机号码");
					return;
				}
				// The countdown is started before sending because that is where vcode is created.
				startCountDown();
				// 发送验证码
				sendSmsCode(phoneNumber);
			}
		});
	}
	
	private void findViews() {
		// The send button is the textView3 element of the inflated layout.
		rootLayout = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.viewtype_phone_validate);

		oneLayout = (LinearLayout) rootLayout.findViewById(R.id.oneLL);
		twoLayout = (LinearLayout) rootLayout.findViewById(R.id.twoLL);
		
		imageView1 = (ImageView) rootLayout.findViewById(R.id.image1);
		imageView2 = (ImageView) rootLayout.findViewById(R.id.image2);
		textView1 = (TextView) rootLayout.findViewById(R.id.textView1);
		textView2 = (TextView) rootLayout.findViewById(R.id.textView2);
		
		onePwdEditText = (android.widget.EditText) rootLayout.findViewById(R.id.onePwdEditText);
		twoPwdEditText = (android.widget.EditText) rootLayout.findViewById(R.id.twoPwdEditText);
		
		sendCodeButton = (TextView) rootLayout.findViewById(R.id.textView3);
		
		smsUtils = new SMSUtils(context);
	}
	
	/** 设置标题图片 */
	private  void loadTitleImage(ImageView dImg,String imgUrl){
		int[] screenSize = mMyApplication.getApplicationSize(context);
		// The image side is 4/50 of the first size element; e.g. 1080 gives 4320 / 50 = 86 px with
		// integer division.
		int finalLength = (4 * screenSize[0]) / 50;
		dImg.setLayoutParams(new LinearLayout.LayoutParams(finalLength, finalLength));
		bsu.showImageLoaderBitmap(imgUrl, dImg);
     }
	private void hideView(View view){
		view.setVisibility(View.GONE);
	}
	private void showView(View view){
		view.setVisibility(View.VISIBLE);	
	}
	private void startCountDown() {
                    final int vcodeSize=60;
					// Each press creates a new CountDownButtonUtils and a new vcode, so only the
					// most recently generated code can match.
					cdbu=new CountDownButtonUtils(sendCodeButton, "获取验证码", vcodeSize, 1);
                    vcode=cdbu.createRandomVcode();
					cdbu.start();  
	}
	/**
	 * 发送短信验证码
	 * 
	 * @param phoneNumber
	 */
	private void sendSmsCode(String phoneNumber) {
		String cr = MyApplication.mOaSystemSettingBean.getCrSMScontent();
		String zt = MyApplication.mOaSystemSettingBean.getZtSMScontent();
		// SMS content falls back from the cr setting to the zt setting, and then to an empty
		// string.
		if (TextUtils.isEmpty(cr)) {
			if(!TextUtils.isEmpty(zt))
				cr=zt;
			else
				cr="";
		}
		
		// The target with "sendSMS" removed, the chosen setting and a default template containing
		// the @vcode@ marker are passed together to SMSUtils to build the text.
		String sendContent = smsUtils.getContent(dfBean.getTarget().replace("sendSMS", ""), cr, "您的手机验证码是@vcode@，请妥善保管，切勿外泄。", sdv);
		RequestParams rParams = new RequestParams();
		rParams.put("content", sendContent);
		rParams.put("mobile", phoneNumber);
		smsUtils.sendSMS(rParams);
}
	
	
	
	/********************** 不需要实现的函数 *************************/
	@Override
	public void setChildViewAttribute() {
		
	}

	/**
	 * The lifecycle and key hooks below are intentionally empty, and onKeyDown returns false so
	 * key events are not consumed.
	 */
	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}


	@Override
	public void onResetValue(Map<String, Object> map) {
		// Resetting values defers to ParentView without clearing the phone, the code or the
		// validation flag.
		super.onResetValue(map);
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, Activity activity) {
		return false;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	
}
