/*
 * Runs a transfer screen that pays a payee whose id comes from the "payfromid" cache entry. It
 * downloads the payee's User record to show their username, real name and avatar. The user then
 * enters an amount and picks WeChat, Alipay or the platform option. Each choice generates a fresh
 * order id and hands TargetManager a command string; for WeChat and Alipay this records an
 * Ant_paydetails row with state=1 ahead of the payment step. uploadResponse only logs the result.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_Pay_yjh extends ParentForm implements UploadDataIf {
	private View formView;
	private ImageView backButton;
	private Button referButton;
	private  TextView payfromNameView;
	private TextView payfromIdView;
	private EditText muchEdit;
	private RadioButton wxRadio;
	private RadioButton aliRadio;
	private RadioButton platformRadio;
	private ImageView payfromAvatar;
	private String payfromId;
	private String orderId;
	/**
	 * Base URL for avatar images: the "DocumentAddress" string from the application plus
	 * "document/", to which headimg is appended.
	 */
	String documentUrl;
	MyApplication app;
	Map<String,Object> params = new HashedMap();
	private TargetManager targetManager;
	private UploadToServer uploader;
	protected DownloadFromServerThird mDownloadFromServerThird;

	@Override
	protected void setForm() {
		targetManager = new TargetManager();
		app = (MyApplication) context.getApplicationContext();
		documentUrl = app.getString("DocumentAddress") + "document/";
		payfromId = app.cacheValue.get("payfromid");
		uploader = new UploadToServer(context,this);
		formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_pay_yjh);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		formView.setLayoutParams(params);
		backButton = (ImageView) formView.findViewById(R.id.ivBack);
		referButton = (Button) formView.findViewById(R.id.butRefer);
		payfromNameView = (TextView) formView.findViewById(R.id.tvPayfromName);
		payfromIdView = (TextView) formView.findViewById(R.id.tvPayfromId);
		muchEdit = (EditText) formView.findViewById(R.id.etPaymuch);
		payfromAvatar = (ImageView) formView.findViewById(R.id.ivPayfromId);
		wxRadio = (RadioButton) formView.findViewById(R.id.rbWX);
		aliRadio=(RadioButton) formView.findViewById(R.id.rbZFB);
		platformRadio = (RadioButton) formView.findViewById(R.id.rbYJH);

		loadPayeeInfo();
		initListeners();
		matrix.addView(formView);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});
		referButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();
			}
			private void submitPayment() {
				// Only an empty string or exactly "0" is rejected, so inputs such as "0.0" or "00"
				// pass the check.
				if(muchEdit.getText().toString().isEmpty()){
					Toast.makeText(context, "应付款不能为空", Toast.LENGTH_SHORT).show();
				}else if (muchEdit.getText().toString().equals("0")) {
					Toast.makeText(context, "应付款不能为0", Toast.LENGTH_SHORT).show();
				} else {
					// If no radio button is checked, none of the branches runs and the click does
					// nothing.
					if (wxRadio.isChecked()) {
						orderId=generateOrderId();
						params.put("transferParams", "globalVariable:payfee="+muchEdit.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例平台消费");
						// The record fields are joined as key=value pairs separated by "╗". The
						// same orderId goes into both this record and transferParams, so a new id
						// is generated before either is built.
						new TargetManager().judge(context, "silenceSubmit:Ant_paydetails,newForm,$$inid=" + payfromId + 
								"╗much=" + muchEdit.getText().toString() + 
								"╗oid=" + orderId + 
								"╗type=微信支付╗state=1"+"[^]wxpay:[^]homepage:tabBarHM_PMac,tabBarForm,0", params, null);
						Log.e("支付条件合并：", "payfee:"+muchEdit.getText().toString()+"/oid:"+orderId+"/,pay_type=transfer,pay_name=示例平台消费");
					} else if (aliRadio.isChecked()) {
						orderId=generateOrderId();
						params.put("transferParams", "globalVariable:payfee="+muchEdit.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例平台消费");
						new TargetManager().judge(context, "silenceSubmit:Ant_paydetails,newForm,$$inid=" + payfromId + 
								"╗much=" + muchEdit.getText().toString() + 
								"╗oid=" + orderId + 
								"╗type=支付宝支付╗state=1"+"[^]alipay:[^]homepage:tabBarHM_PMac,tabBarForm,0", params, null);
						Log.e("支付条件合并：", "payfee:"+muchEdit.getText().toString()+"/oid:"+orderId+"/,pay_type=transfer,pay_name=示例平台消费");
					}else if(platformRadio.isChecked()){
						orderId = generateOrderId();
						// The platform option passes inid, much and a repeated oid inside
						// transferParams itself and opens the xxzzsure dialog instead of a silent
						// submit.
						params.put("transferParams", "globalVariable:payfee="+muchEdit.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例平台消费"+",inid="+payfromId+",much="+muchEdit.getText().toString()+",oid="+orderId);
						new TargetManager().judge(context, "showDialog:xxzzsure,freeForm", params, null);
						Log.e("支付条件合并：", "payfee:"+muchEdit.getText().toString()+"/oid:"+orderId+"/,pay_type=transfer,pay_name=示例平台消费");
					}
				}
			}
		});
	}

	
	/**
	 * Builds an id from the current time in milliseconds, then three random digits 0 to 9, then
	 * one lowercase letter. (int)(Math.random()*26+97) lies in 97 to 122, which is 'a' to 'z'. For
	 * example, millis M with draws 4, 0, 7 and 'k' gives "M407k". The method also stores the
	 * result in orderId.
	 */
	private String generateOrderId() {
		String orderIde=String.valueOf(System.currentTimeMillis());
		for (int j = 0; j < 3; j++) {
			int intVal = (int)(Math.random()*10);
			orderIde+=String.valueOf(intVal);
		}
		String character="";
		for (int i = 0; i < 1; i++) { 
			int intValue = (int) (Math.random() * 26 + 97);
			character += (char) intValue;
		}
		this.orderId = orderIde+character;
		return this.orderId;
	}
	private void loadPayeeInfo() {
		mDownloadFromServerThird = new DownloadFromServerThird(context,new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> ItemList,  String ActionName) {
				if (ActionName.equals("User") && ItemList.size() > 0) {
					showPayfromInfo(ItemList);
				} 
			}
		});
		// Filters the User download to the payee's row by id; a null payfromId produces the filter
		// "u.id=null".
		String uidEm = "u.id="+payfromId;
		mDownloadFromServerThird.downloadStart("User", uidEm, "User");    
	}
	private void showPayfromInfo(List<SaveDatafieldsValue> list) {
		// Each item overwrites the labels and the avatar, so the last item returned is the one
		// displayed.
		for (SaveDatafieldsValue datav : list) { 
			String usernameVal = datav.GetFieldValue("username");
			String realName =datav.GetFieldValue("realname");
			String headImg = datav.GetFieldValue("headimg");
			payfromIdView.setText("收款方："+usernameVal);
			payfromNameView.setText("昵称："+realName);
			// ImageLoader must already be initialised elsewhere, since getInstance() is used here
			// without configuration.
			ImageLoader.getInstance().displayImage(documentUrl+headImg, payfromAvatar);
		}
	}
	@Override
	public void uploadResponse(String result, String flag) {
		Log.e("result", "result: "+result+"flag: "+flag);
	}

}
