/*
 * Runs the order checkout screen. It reads the fee, order id, pay type and pay name from the
 * application cache and shows the fee. It then fetches the user's consume points in the background
 * and offers WeChat, Alipay or wallet payment through TargetManager, or settlement by points
 * alone. consumeTotal is filled in asynchronously by showPoints, and every listener treats null as
 * "no points loaded". When the points cover the fee, a zero-fee record is uploaded and
 * uploadResponse either re-enables the payment options or closes the activity.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class Cus_Pay_asjy extends ParentForm implements UploadDataIf {
	private View formView;
	private ImageView backButton;
	private CheckBox pointsCheckBox;
	private TextView payfeeView;
	private Button referButton;
	private LinearLayout walletPayLayout;
	private LinearLayout wxPayLayout;
	private LinearLayout aliPayLayout;
	private String payfee;
	private String orderId;
	private String payType;
	private String payName;
	MyApplication app;
	/**
	 * Shared by all three payment handlers; each click overwrites the single "transferParams"
	 * entry before calling TargetManager.
	 */
	Map<String,Object> params = new HashedMap();
	private TargetManager targetManager;
	private UploadToServer uploader;
	protected DownloadFromServerThird mDownloadFromServerThird;
	/**
	 * Holds the points balance as a decimal string and stays null until a non-empty "xxmyjifen"
	 * response arrives; later code parses it with Double.parseDouble.
	 */
	String consumeTotal;

	@Override
	protected void setForm() {
		targetManager = new TargetManager();
		app = (MyApplication) context.getApplicationContext();
		// These cache entries must be set before this form opens, since payfee is parsed as a
		// number in the points and refer handlers.
		payfee = app.cacheValue.get("payfee");
		orderId = app.cacheValue.get("oid");
		payType = app.cacheValue.get("pay_type");
		payName = app.cacheValue.get("pay_name");
		uploader = new UploadToServer(context,this);
		formView = LayoutInflaterUtils.actView(context, R.layout.activity_cus_pay_asjy);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		formView.setLayoutParams(params);
		backButton = (ImageView) formView.findViewById(R.id.ivBack);
		payfeeView = (TextView) formView.findViewById(R.id.tvMuch);
		pointsCheckBox = (CheckBox) formView.findViewById(R.id.ckMck);
		wxPayLayout = (LinearLayout) formView.findViewById(R.id.llWXpay);
		aliPayLayout=(LinearLayout) formView.findViewById(R.id.llAPLpay);
		walletPayLayout = (LinearLayout) formView.findViewById(R.id.llWALLETpay);
		referButton = (Button) formView.findViewById(R.id.butRefer);

		payfeeView.setText(payfee);

		// The download is asynchronous, so the listeners below can fire before consumeTotal is
		// set.
		loadPoints(); 
		initListeners();
		// Until this line the inflated form is not attached to matrix, inherited from ParentForm,
		// so it is not shown.
		matrix.addView(formView);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});
		wxPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fee is read from payfeeView rather than payfee, so after the points box is
				// ticked the reduced amount is sent. For example, payfee 50 with 30 points sends
				// payfee=20.00, while pay_type and pay_name here are fixed values rather than the
				// cached ones.
				params.put("transferParams", "globalVariable:payfee="+payfeeView.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例商家商品");
				new TargetManager().judge(context, "wxpay:[^]homepage:tabBarHM_PMac,tabBarForm,0", params, null);
				Log.e("支付条件合并：", "payfee:"+payfeeView.getText().toString()+"/oid:"+orderId+"/,pay_type=order,pay_name=示例商家商品");
			}
		});
		aliPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.put("transferParams", "globalVariable:payfee="+payfeeView.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例商家商品");
				new TargetManager().judge(context, "alipay:[^]homepage:tabBarHM_PMac,tabBarForm,0", params, null);
				Log.e("支付条件合并：", "payfee:"+payfeeView.getText().toString()+"/oid:"+orderId+"/,pay_type=order,pay_name=示例商家商品");
			}
		});
		walletPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.put("transferParams", "globalVariable:payfee="+payfeeView.getText().toString()+",oid="+orderId+",pay_type=order,pay_name=示例商家商品");
				new TargetManager().judge(context, "showDialog:xxzhifumm,freeForm", params, null);
				Log.e("支付条件合并：", "payfee:"+payfeeView.getText().toString()+"/oid:"+orderId+"/,pay_type=order,pay_name=示例商家商品");
			}
		});
		
		referButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null balance means no points were loaded, so the full cached fee is reported
				// as still owed.
				if (consumeTotal == null) {
					Toast.makeText(context, "还应付款："+payfee+"，请选择以上付款方式支付", Toast.LENGTH_SHORT).show();
					return;
				}
				// The points cover the fee when the balance is greater than or equal to it. The
				// three payment options are disabled while the upload runs, and uploadResponse
				// re-enables them on failure.
				if(Double.parseDouble(consumeTotal)>=Double.parseDouble(payfee)){
					wxPayLayout.setEnabled(false);
					aliPayLayout.setEnabled(false);
					walletPayLayout.setEnabled(false);
					Double returnpayfee=Double.parseDouble(consumeTotal)-Double.parseDouble(payfee);//还应返款
					uploadPayment();
				}else {
					// For example, payfee "50" and consumeTotal "30" give 20.0, which is shown as
					// "20.00".
					Double actualPayfee=Double.parseDouble(payfee)-Double.parseDouble(consumeTotal);//还应支付
					Toast.makeText(context, "还应付款："+new DecimalFormat("0.00").format(actualPayfee)+"，请选择以上付款方式支付", Toast.LENGTH_SHORT).show();
				}
			}
			private void uploadPayment() {
				String[] fieldSt = { "uid", "oid", "payfee", "pay_name","pay_type" };
				// Sends payfee "0" because the points settle the order, and uses the cached
				// payName and payType rather than the fixed values the payment handlers send.
				String[] valuesSt = {app.getUserID(), orderId,"0", payName,payType};
				List<String> fields = Arrays.asList(fieldSt);
				List<String> values = Arrays.asList(valuesSt);
				uploader.uploadStart("Ant_payMid", "Id", "", "newForm", fields, values, "Ant_payMid", "...", Const.LAST_TIME);
			}
		});
		pointsCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking the box only has an effect once a balance has loaded; otherwise the else
				// branch keeps the refer button disabled.
				if (pointsCheckBox.isChecked() && consumeTotal != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							referButton.setBackgroundColor(Color.parseColor("#1fbd66"));
							referButton.setEnabled(true);
							// With payfee 50 and points 80 the display becomes "0.00". An equal
							// balance falls to the else branch, which also yields 0.00.
							if(Double.parseDouble(consumeTotal)>Double.parseDouble(payfee)){
								double actualPayfee=Double.parseDouble(consumeTotal)-Double.parseDouble(payfee);
								payfeeView.setText(new DecimalFormat("0.00").format(0));
							}else {
								double actualPayfee=Double.parseDouble(payfee)-Double.parseDouble(consumeTotal);
								payfeeView.setText(new DecimalFormat("0.00").format(actualPayfee));
							}
						}
					});
				} else {
					// Unticking restores the original cached fee text, so payment handlers clicked
					// afterwards send the full amount again.
					referButton.setBackgroundColor(Color.parseColor("#e0e0e0"));
					referButton.setEnabled(false);
					payfeeView.setText(payfee);
				}
			}
		});

	}
	private void loadPoints() {
		mDownloadFromServerThird = new DownloadFromServerThird(context,new DownloadDataIf() {
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> ItemList,  String ActionName) {
				// A different action name or an empty list leaves consumeTotal null.
				if (ActionName.equals("xxmyjifen") && ItemList.size() > 0) {
					showPoints(ItemList);
				} 
			}
		});
		mDownloadFromServerThird.downloadStart("xxmyjifen", "", "xxmyjifen");  
	}
	private void showPoints(List<SaveDatafieldsValue> list) {
		// Each item overwrites consumeTotal and the checkbox label, so the last item's value is
		// the one kept.
		for (SaveDatafieldsValue datav : list) { 
			 consumeTotal = datav.GetFieldValue("consumeTotal");
			pointsCheckBox.setText("消费积分抵扣("+consumeTotal+")");
		}
	}
	@Override
	public void uploadResponse(String result, String flag) {
		// "fail" is tested before "success", so a result containing both counts as a failure. The
		// toast shows the segment after the first colon, and a result with no colon makes
		// split(":")[1] throw.
		if (result.contains("fail")) {
			wxPayLayout.setEnabled(true);
			aliPayLayout.setEnabled(true);
			walletPayLayout.setEnabled(true);
			Toast.makeText(context, result.split(":")[1], Toast.LENGTH_SHORT).show();
		} else if(result.contains("success")){
			Toast.makeText(context, "支付成功！", Toast.LENGTH_SHORT).show();
			((Activity) context).finish();
		}
	}

}
