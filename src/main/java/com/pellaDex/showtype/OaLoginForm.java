/*
 * Builds a login screen with two tabs: account-and-password login, and phone registration
 * confirmed by an SMS code, plus back, forgot-password and third-party login buttons. initView
 * looks up every view through rootView and wires all listeners; setForm then attaches rootView to
 * matrix. Account login and a successful registration both end in LoginBiz.login and, on success,
 * navigation to the configured home page. Requesting a code stores the generated code and the
 * phone it went to, and verifyRegister later checks both. Registration goes through
 * UploadToServer, whose reply comes back to uploadResponse.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.rennonia.base.bean.SaveSubmitData;
import com.pellaDex.Const;
import com.pellaDex.biz.LoginBiz;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.ICallBack;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.CountDownButtonUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.SMSUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.OtherLoginActivity;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class OaLoginForm extends ParentForm  implements UploadDataIf {
	protected View rootView;
	/**登录界面的切换**/
	private TextView loginTab1,loginTab2;
	private LinearLayout loginPanel1,loginPanel2;
	
	/**账号登录部分**/
	private ImageView backImg;
	private EditText usernameEdit,passwordEdit;
	private ImageView showPasswordIcon;
	private TextView loginButton;
	private TextView forgetPwdText;
	private RelativeLayout qqLoginLayout,wxLoginLayout,wbLoginLayout;
	/**
	 * Tracks the show/hide toggle for passwordEdit only; the two registration password fields stay
	 * masked.
	 */
	private boolean passwordVisible = false;
	protected EditText edt_pw2;
	private EditText password1Edit;
	
	/**手机号登录和注册**/
	private TextView getCodeText;
	private EditText codeEdit;
	private TextView codeLoginText;
	protected EditText edt_phone;
	
	private TargetManager targetManager;
	protected UploadToServer uts;
	private SMSUtils smsSender;
	private CountDownButtonUtils countDownButton;
	/**
	 * Generated on this device when a code is requested; verifyRegister compares the entered code
	 * against it.
	 */
	private String verifyCode;
	/**
	 * Phone number the current code was sent to. Editing the phone field afterwards makes
	 * verification fail.
	 */
	private String verifyPhone;
	private MyApplication myApplication ;
	
	@Override
	protected void setForm() {
		// Subclasses change the screen by overriding initView or initRootView, both of which run
		// before the root view is attached.
		initView();
		matrix.addView(rootView);
	}
	protected void initView() {
		// Registers this form as the upload callback so that the registration reply arrives in
		// uploadResponse.
		uts=new UploadToServer(context, this);
		targetManager = new TargetManager();
		myApplication = ((MyApplication)context.getApplicationContext());
		// Must run before any findViewById below, since every lookup goes through rootView.
		initRootView();
		backImg = (ImageView) rootView.findViewById(R.id.backImg);
		// Requires context to be an Activity; the cast lets the back button finish the hosting
		// screen.
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		loginTab1 =  (TextView) rootView.findViewById(R.id.tv_login1);
		// These tab listeners use loginPanel1 and loginPanel2, which are assigned further down.
		// That works because the handlers only run on a click, after initView has finished.
		loginTab1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginTab1.setTextColor(context.getResources().getColor(R.color.black));
				loginPanel1.setVisibility(View.VISIBLE);
				loginTab2.setTextColor(context.getResources().getColor(R.color.solid_gray));
				loginPanel2.setVisibility(View.GONE);
			}
		});
		loginTab2 =  (TextView) rootView.findViewById(R.id.tv_login2);
		loginTab2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginTab1.setTextColor(context.getResources().getColor(R.color.solid_gray));
				loginPanel1.setVisibility(View.GONE);
				loginTab2.setTextColor(context.getResources().getColor(R.color.black));
				loginPanel2.setVisibility(View.VISIBLE);
			}
		});
		loginPanel1 = (LinearLayout) rootView.findViewById(R.id.ll_login1);
		loginPanel2 = (LinearLayout) rootView.findViewById(R.id.ll_login2);
		usernameEdit = (EditText) rootView.findViewById(R.id.edt_username);
		passwordEdit = (EditText) rootView.findViewById(R.id.edt_pw);
		// The text class combined with the password variation gives a masked single-line field.
		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		password1Edit = (EditText) rootView.findViewById(R.id.edt_pw1);
		password1Edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		edt_pw2 = (EditText) rootView.findViewById(R.id.edt_pw2);
		edt_pw2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		showPasswordIcon  = (ImageView) rootView.findViewById(R.id.iv_sea);
		showPasswordIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(passwordVisible){
					showPasswordIcon.setBackgroundResource(R.drawable.img_no_sea);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					passwordVisible = false;
				}else{
					showPasswordIcon.setBackgroundResource(R.drawable.img_see);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordVisible = true;
				}
				// Changing the input type can move the cursor, so it is put back at the end of the
				// text.
				passwordEdit.setSelection(passwordEdit.getText().length());
			}
		});
		loginButton = (TextView) rootView.findViewById(R.id.tv_login);
		loginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(usernameEdit.getText().toString())){
					ToastUtils.shortShow(context, "账号为空");
				}else if(TextUtils.isEmpty(passwordEdit.getText().toString())){
					ToastUtils.shortShow(context, "密码为空");
				}else{
					// The login request carries three named values: username, password and the
					// configured company id.
					SaveSubmitData sbd1=new SaveSubmitData();
					sbd1.SetSubName("username");
					sbd1.SetValue(usernameEdit.getText().toString());
					SaveSubmitData sbd11=new SaveSubmitData();
					sbd11.SetSubName("password");
					sbd11.SetValue(passwordEdit.getText().toString());
					SaveSubmitData sbd22=new SaveSubmitData();
					sbd22.SetSubName("company_id");
					sbd22.SetValue(MyApplication.mOaSystemSettingBean.getCompanyId());
					List<SaveSubmitData> svds=new ArrayList<SaveSubmitData>();
					svds.add(sbd1);
					svds.add(sbd11);
					svds.add(sbd22);
					LoginBiz loginBiz = new LoginBiz(context);
					loginBiz.login(new ICallBack() {
						@Override
						public void onSuccess(com.pellaDex.interfaces.ICallBack.TYPE type) {
							Map<String, Object> params = new HashMap<String, Object>();
							// The home page setting is split on the literal "{^}". "main{^}x"
							// gives target "main" with transferParams "x". Without the separator
							// only the target is used, and with more than one separator no
							// transferParams is set.
							String homepages[] = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}");
							String homepage = homepages[0];
							if(homepages.length ==2){
								params.put("transferParams",homepages[1]);
							}
							targetManager.judge(context, "homepage:"+homepage+",0", params, null);
						}
						@Override
						public void onFail(com.pellaDex.interfaces.ICallBack.TYPE type) {
						}
					}, svds);
				}
			}
		});
		forgetPwdText = (TextView) rootView.findViewById(R.id.tv_forgetpw);
		forgetPwdText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				// Opens the Forget_pwd free form with an empty parameter map.
				targetManager.judge(context, "goto:Forget_pwd,freeForm", params, null);
			}
		});
		qqLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qqlogin);
		wxLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wxlogin);
		wbLoginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wblogin);
		// Each third-party button starts OtherLoginActivity with a type extra of qq, wx or wb, and
		// records this context in the application object.
		qqLoginLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent().setClass(context, OtherLoginActivity.class).putExtra("type", "qq"));
				myApplication.setLoginPageContext(context);
			}
		});
		wxLoginLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent().setClass(context, OtherLoginActivity.class).putExtra("type", "wx"));
				myApplication.setLoginPageContext(context);
			}
		});
		wbLoginLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myApplication.setLoginPageContext(context);
				context.startActivity(new Intent().setClass(context, OtherLoginActivity.class).putExtra("type", "wb"));
			}
		});
		getCodeText = (TextView) rootView.findViewById(R.id.tv_getcode);
		codeEdit = (EditText) rootView.findViewById(R.id.edt_code);
		codeLoginText = (TextView) rootView.findViewById(R.id.tv_codelogin);
		edt_phone = (EditText) rootView.findViewById(R.id.edt_phone);
		getCodeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(edt_phone.getText().toString())){
					ToastUtils.shortShow(context, "手机号为空");
				}else if((edt_phone.getText().toString().length() != 11)){
					ToastUtils.shortShow(context, "请正确输入手机号码");
				}else{
					// The countdown creates the new code, then the phone is recorded, then the SMS
					// is sent. A later request replaces both the code and the phone, so an older
					// code stops matching.
					startCodeCountDown();
					verifyPhone = edt_phone.getText().toString();
					sendVerifyCodeSms(edt_phone.getText().toString());
				}
			}
		});
		codeLoginText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyRegister();
			}
		});
		smsSender = new SMSUtils(context);
	}
	protected void initRootView(){
		rootView = LayoutInflaterUtils.actView(context, R.layout.oalogin_view);
	}
	protected void verifyRegister(){
		// Checks run in order: the phone is present, the code matches for that same phone, then
		// both passwords are present and equal. The first failure shows its message and stops.
		if(TextUtils.isEmpty(edt_phone.getText().toString())){
			ToastUtils.shortShow(context, "账号为空");
		}else if(TextUtils.isEmpty(verifyCode)||!TextUtils.equals(codeEdit.getText().toString(), verifyCode)||!TextUtils.equals(edt_phone.getText().toString(), verifyPhone)){
			Toast.makeText(context, "验证码错误", Toast.LENGTH_LONG).show();
		}else if(TextUtils.equals(codeEdit.getText().toString(), verifyCode)){
			if(TextUtils.isEmpty(password1Edit.getText().toString())||TextUtils.isEmpty(edt_pw2.getText().toString())){
				ToastUtils.shortShow(context, "请输入密码");
		    }else if(!password1Edit.getText().toString().equals(edt_pw2.getText().toString())){
				ToastUtils.shortShow(context, "输入的密码不一致");
			}else{
				registerLogin();
			}
		}
	}
	
	protected void registerLogin() {
		// Names and values pair by index. UserName and Mobile both get the phone, UserPassword
		// gets the confirmed password, and NickName and RealName get the fixed text u123456.
		String[] fieldName = new String[] { "UserName", "UserPassword","Mobile","NickName","RealName" };
		String[] fieldValue = new String[] { edt_phone.getText().toString(), edt_pw2.getText().toString(),edt_phone.getText().toString(),"u123456","u123456" };
		List<String> fieldNameList = Arrays.asList(fieldName);
		List<String> fieldValueList = Arrays.asList(fieldValue);
		// The "register" tag routes the reply to the register branch of uploadResponse.
		uts.register("User", "Id", "", "newForm", fieldNameList, fieldValueList, "register",
				"正在注册，请稍候", Const.ONLY_ONE_TIME);
	}
	
	private void startCodeCountDown(){
		// Creates a new countdown object for each request; its createRandomVcode result becomes
		// the code that verifyRegister expects.
		countDownButton = new CountDownButtonUtils(getCodeText, "获取验证码", 60, 1);
		verifyCode = countDownButton.createRandomVcode();
		countDownButton.start();
	}
	private void sendVerifyCodeSms(String phone){
		// Template choice: crSMScontent when non-empty, else ztSMScontent when non-empty, else an
		// empty string. The built-in message with the @vcode@ placeholder is passed to getContent
		// along with it.
		String crSMScontent = MyApplication.mOaSystemSettingBean.getCrSMScontent();
		String ztSMScontent = MyApplication.mOaSystemSettingBean.getZtSMScontent();
		String vcode = "";
		if(TextUtils.isEmpty(crSMScontent)){
			if(!TextUtils.isEmpty(ztSMScontent)){
				vcode = ztSMScontent;
			}
		}else{
			vcode = crSMScontent;
		}
		String content = smsSender.getContent("", vcode, "您的手机验证码是@vcode@，请妥善保管，切勿外泄。", sdv);
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("mobile", phone);
		smsSender.sendSMS(params);
	}
	
	public static boolean isMobileNO(String mobile) {
	    String telRegex = "[1][3578]\\d{9}";// 第1位为1，第2位为3、5、7、8之一，后面是9位数字
	    return Pattern.compile(telRegex).matcher(mobile).matches();
	  }

	@Override
	public void uploadResponse(String data, String tag) {
		// A reply counts as success when it starts with "success" or contains the
		// registration-success text. Any other reply is shown as a long toast, whatever its tag.
		if(data.startsWith("success") || data.contains("注册成功")){
			// Successful replies with any other tag do nothing.
			if ("register".equals(tag)) {
				// The service is closed before logging in with the new phone and password, and
				// reopened only in onSuccess, so a failed login leaves it closed.
				myApplication.ColseSerivce();
				SaveSubmitData sbd1 = new SaveSubmitData();
				sbd1.SetSubName("username");
				sbd1.SetValue(edt_phone.getText().toString());
				SaveSubmitData sbd11 = new SaveSubmitData();
				sbd11.SetSubName("password");
				sbd11.SetValue(edt_pw2.getText().toString());
				SaveSubmitData sbd22 = new SaveSubmitData();
				sbd22.SetSubName("company_id");
				sbd22.SetValue(MyApplication.mOaSystemSettingBean.getCompanyId());
				List<SaveSubmitData> svds = new ArrayList<SaveSubmitData>();
				svds.add(sbd1);
				svds.add(sbd11);
				svds.add(sbd22);
				LoginBiz loginBiz = new LoginBiz(context);
				loginBiz.login(new ICallBack() {
					@Override
					public void onSuccess(
							com.pellaDex.interfaces.ICallBack.TYPE type) {
						Map<String, Object> params = new HashMap<String, Object>();
						// Uses the same home-page routing as the login button, with the service
						// reopened just before navigating.
						String homepages[] = MyApplication.mOaSystemSettingBean.getHomePage().split("\\{\\^\\}");
						String homepage = homepages[0];
						if(homepages.length ==2){
							params.put("transferParams",homepages[1]);
						}
						myApplication.OpenService();
						targetManager.judge(context, "homepage:"+homepage+",0", params, null);
					}
					
					@Override
					public void onFail(
							com.pellaDex.interfaces.ICallBack.TYPE type) {
					} 
				}, svds);
			}
		}else{
			Toast.makeText(context, data, Toast.LENGTH_LONG).show();
		}
	}
}
