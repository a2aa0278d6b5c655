/*
 * Shows an order confirmation screen. setForm builds the layout, then starts a download whose
 * callback fills the text views, stores the record list in a shared application map and computes
 * the total from the charges field. Tapping the settlement view uploads a change to the record
 * with tag "orderConfirm". On that tag, uploadResponse caches the total and opens a two-option
 * payment dialog, and the chosen option uploads a second change tagged "payConfirm", after which
 * the form navigates to a home target and shows a toast. The fields id and total carry state
 * between these steps.
 */
package com.pellaDex.showtype;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.AlertDialogUtils;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ProgressDialogUtil;
import com.pellaDex.utils.TextUtilsOA;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 订单确认界面
 */
public class Cus_OrderConfirmForm_Kinton extends ParentForm implements View.OnClickListener, UploadDataIf
{
	/**
	 * Tag passed to LogUtils so log lines from this form can be told apart.
	 */
	private static final String logTag = Cus_OrderConfirmForm_Kinton.class.getSimpleName();
	private RelativeLayout rootView;

	// 订单信息
	private TextView totalPriceView; // 显示总费用的文本
	private TextView beginTimeView;
	private TextView endTimeView;
	private TextView runTimeView;
	private TextView rentTypeView;
	private TextView chargesView;
	private TextView selectCouponView; // 选择优惠券
	private TextView settlementView; // 提交
	/**
	 * Assigned from the payment-choice callback each time an option is picked.
	 */
	private AlertDialog payDialog; // 用来保存弹出的Dialog

	/**
	 * The one uploader, created in initViews, sends both uploads; each response returns to
	 * uploadResponse with the tag given to uploadStart.
	 */
	private UploadToServer uploader;

	/**
	 * Written by computeTotal and read back in uploadResponse when caching the fee.
	 */
	private double total; // 用来保存总的费用
  
	@Override
	protected void setForm()
	{
		// initViews must come first because the download callback writes into the views it
		// creates.
		initViews();
		loadOrder();

		matrix.addView(rootView);
	}

	private void loadOrder()
	{
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf()
		{
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> datafieldsValues, String from)
			{
				// The third argument of downloadStart sets this tag, so only responses for this
				// form's own request are handled.
				if (from.equals(formName))
				{
					String key = formName + showType;
					MyApplication.fieldsValueForDisplayMap.put(key, (ArrayList<SaveDatafieldsValue>) datafieldsValues);

					// Only the first record is displayed; an empty list makes get(0) throw
					// IndexOutOfBoundsException.
					SaveDatafieldsValue datafieldsValue = datafieldsValues.get(0);
					
					fillFields(datafieldsValue); // 填充数据

					// Runs after fillFields because computeTotal parses the text that fillFields
					// put into chargesView.
					computeTotal();
				}
			}
		});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, formName);
	}
	
	private void fillFields(SaveDatafieldsValue datafieldsValue)
	{
		beginTimeView.setText(datafieldsValue.GetFieldValue("beginTime"));
		endTimeView.setText(datafieldsValue.GetFieldValue("endTime"));
		runTimeView.setText(datafieldsValue.GetFieldValue("runTime"));
		// The raw rentType value is passed through MyApp.getdataReplacer before it is shown.
		rentTypeView.setText(MyApp.getdataReplacer(context, "rentType", datafieldsValue.GetFieldValue("rentType"), 0));
		chargesView.setText(datafieldsValue.GetFieldValue("charges"));
		
		// Kept as the value for the "Id" key in every later upload.
		id = datafieldsValue.GetFieldValue("Id");
	}

	/**
	 * 初始化订单界面
	 */
	private void initViews()
	{
		uploader = new UploadToServer(context, this);
		rootView = (RelativeLayout) LayoutInflaterUtils.actView(context, R.layout.show_type_order_confirm_kinton);

		CheckBox selectAllCB = (CheckBox) rootView.findViewById(R.id.selectAllCB);
		// The layout has a select-all checkbox that this form hides.
		selectAllCB.setVisibility(View.GONE);

		totalPriceView = (TextView) rootView.findViewById(R.id.totalPriceTV);
		settlementView = (TextView) rootView.findViewById(R.id.settlementTV);

		beginTimeView = (TextView) rootView.findViewById(R.id.begin_time_tv);
		endTimeView = (TextView) rootView.findViewById(R.id.end_time_tv);
		runTimeView = (TextView) rootView.findViewById(R.id.run_time_tv);
		rentTypeView = (TextView) rootView.findViewById(R.id.rent_type_tv);
		chargesView = (TextView) rootView.findViewById(R.id.charges_tv);

		settlementView.setTextSize(14);
		settlementView.setPadding(10, 0, 10, 0);

		selectCouponView = (TextView) rootView.findViewById(R.id.select_coupon_tv);

		settlementView.setOnClickListener(this);

		
		// Views start empty until the download callback fills them.
		beginTimeView.setText("");
		endTimeView.setText("");
		runTimeView.setText("");
		rentTypeView.setText("");
		chargesView.setText("");
		totalPriceView.setText("");
	}

	@Override
	public void uploadResponse(String responseinfo, String from)
	{
		if (from.equals("orderConfirm"))
		{
			LogUtils.logE(logTag, "提交成功");
			// The total is cached as a string, so 25.0 becomes "25.0".
			MyApplication.cacheValue.put("payfee", String.valueOf(total));
			AlertDialogUtils.showSingleChoiceDialog(context, "请选择支付方式",
					new String[] { "支付宝", "微信" }, new AlertDialogUtils.CallBack()
					{
						@Override
						public void onCall(AlertDialog dialog, int which)
						{
							payDialog = dialog;
							// which follows the order of the options array. Both branches send the
							// same keys and the same state value and differ only in payWay, "1" or
							// "2".
							switch (which)
							{
								case 0:
									// 支付宝
									String[] keys =
									{ "state", "payWay" };
									String[] values =
									{ "3", "1" };
									List<String> keyList = Arrays.asList(keys);
									List<String> valueList = Arrays.asList(values);
									uploader.uploadStart("Kinton_order", "Id", id, "listModifyForm", keyList, valueList, "payConfirm", "正在支付，请稍候。", ProgressDialogUtil.ONLY_ONE_TIME);
									break;
								case 1:
									// 微信
									String[] keys1 =
									{ "state", "payWay"};
									String[] values1 =
									{ "3", "2" };
									List<String> keyList1 = Arrays.asList(keys1);
									List<String> valueList1 = Arrays.asList(values1);
									uploader.uploadStart("Kinton_order", "Id", id, "listModifyForm", keyList1, valueList1, "payConfirm", "正在支付，请稍候。", ProgressDialogUtil.ONLY_ONE_TIME);
									break;
								default:
									break;
							}
						}
					});
		}
		else if (TextUtilsOA.equalsIgnoreCase(from, "payConfirm"))
		{
			TargetManager targetManager = new TargetManager();
			HashMap<String, Object> params = new HashMap<>();
			// Target string handed to TargetManager.judge with an empty parameter map.
			targetManager.judge(context, "homepage:tabBarKintonCarSharingMac,tabBarForm,1", params, null); // 返回到主页面
			ToastUtils.longShow(context, "支付成功，欢迎再次使用。");
		}
	}

	private void computeTotal()
	{
		// 计算总金额
		total = 0;
		// Charges are parsed from the displayed text, so "12.5" gives a total of 12.5 shown as
		// "总额￥12.5"; text that is not a number throws NumberFormatException.
		double charges = Double.parseDouble(chargesView.getText().toString()); // 费用
		total += charges;
		totalPriceView.setText("总额￥" + total);
	}

	@Override
	public void onClick(View v)
	{
		// The settlement view is the only view that registers this listener.
		switch (v.getId())
		{
			case R.id.settlementTV:
				submitOrder();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 提交订单确认
	 */
	private void submitOrder()
	{
		// The response tag "orderConfirm" is what makes uploadResponse open the payment dialog.
		String[] keys =
		{ "cpId" };
		String[] values =
		{ "777" };
		List<String> keyList = Arrays.asList(keys);
		List<String> valueList = Arrays.asList(values);
		uploader.uploadStart("Kinton_order", "Id", id, "listModifyForm", keyList, valueList, "orderConfirm", "订单提交中，请稍候。", ProgressDialogUtil.ONLY_ONE_TIME);
	}
}
