/*
 * Builds an order-confirmation screen: it downloads the cart rows for this form, groups them into
 * one shop map per shop id and one item map per row, and renders one order view per shop with a
 * coupon picker. setOrders derives the payable total by subtracting a points deduction from the
 * cached "payfee", and caculate later subtracts the chosen coupons' savings from that base. On
 * settlement the per-shop remarks, shop subtotals, cart ids, shop ids and coupon ids are joined
 * with "^" and uploaded as a temporary order. On success the screen stores the final total as
 * "payfee", opens the pay form and finishes. businessIdList fixes the shop order that shopList and
 * the coupon string follow, and enough_money maps each shop id to its selected coupon record.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.Cus_OrderConfirmView_nmn;
import com.rennonia.view.Cus_UseCouponPopupWindow_nmn;
import com.rennonia.view.UseCouponPopupWindow;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.StringCombineUtil;
import com.pellaDex.utils.ToastUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单确认
 */
public class Cus_OrderConfirmForm_nmn extends OrderConfirmForm implements UseCouponPopupWindow.RefreshIF,UploadDataIf{
	//接收重设模板尺寸的广播
	private Cus_OrderConfirmForm_nmn.ReorganizeSizeReceiver sizeReceiver;
	private TextView scoreSituationTV;
	/**
	 * Points cash deduction, set in setOrders as the smaller of the points total and the user's
	 * points, and uploaded as "usedScore".
	 */
	private double scoreDeduction;//可扣现金

	
	@Override
	protected void setForm(){
		// The views must exist before the download callbacks fill ordersLL and receiveAddressTV.
		initView();
		
		getOnlineData();
		
		matrix.addView(parentLL);
    }

	@Override
	protected void initView() {
		uts = new UploadToServer(context, this);
		parentLL = (RelativeLayout) LayoutInflaterUtils.actView(context,R.layout.cus_show_type_order_confirm_nmn);
		
		addressLL = (LinearLayout) parentLL.findViewById(R.id.addressLL);
		otherAddressTV = (TextView) parentLL.findViewById(R.id.otherAddressTV);
		receiveAddressTV = (TextView) parentLL.findViewById(R.id.receiveAddressTV);
		ordersLL = (LinearLayout) parentLL.findViewById(R.id.ordersLL);
		
		//商品总价和提交订单
		ScrollView view = (ScrollView) parentLL.findViewById(R.id.sv);
		selectAllCB = (CheckBox) parentLL.findViewById(R.id.selectAllCB);
		totalPriceTV = (TextView) parentLL.findViewById(R.id.totalPriceTV);
		settlementTV = (TextView) parentLL.findViewById(R.id.settlementTV);
		scoreSituationTV = (TextView) parentLL.findViewById(R.id.score_situation_tv);
		
		if (enough_money == null) {
			enough_money = new HashMap<>();
		}
		
		otherAddressTV.setOnClickListener(this);
		settlementTV.setOnClickListener(this);
		
		int[] screenSize = MyApp.getScreenSize();
		// Multiplying before dividing keeps integer division from truncating the ratio to zero,
		// e.g. 1334 * 280 / 375 = 996.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenSize[1] * 280 / 375));
		
		//注册广播,用于重绘模版的尺寸
		sizeReceiver = new ReorganizeSizeReceiver();
		IntentFilter sizeFilter = new IntentFilter();
		sizeFilter.addAction("actionReoganizeSize");
		// The receiver is unregistered either by itself after its first broadcast or in onDestroy,
		// whichever comes first; both null the field so it is never unregistered twice.
		context.registerReceiver(sizeReceiver, sizeFilter);
		
		//获取可用积分总额,准备开始清零
		MyApplication.cacheValue.put("totalScore", "0");
	}

	//读取网络数据
	@Override
	protected void getOnlineData(){
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> result,String tpName) {
				// Responses for any other template name, or empty results, leave the screen
				// without orders.
				if (tpName.equals(formName) && result.size()>0) {
					String mapKey = formName+showType;
					MyApplication.fieldsValueForDisplayMap.put(mapKey, (ArrayList)result);
					analysisOrdersData(result);//解析传递过来的商品数据
					// setOrders relies on shopList and goodsList having just been rebuilt by
					// analysisOrdersData.
					setOrders();//处理订单数据
				}
			}
		});
		
		//商品数据读取
		mDownloadFromServerThird.downloadStart(formName,tpCondition,formName);
		
		//默认地址读取
		loadDeliveryAddress();
	}

	@Override
	protected void setOrders() {
		// Each listener captures its own shop and orderView, so a tap opens the coupon popup for
		// that shop with that view's subtotal text.
		for (final Map<String, Object> shop: shopList) {
			final Cus_OrderConfirmView_nmn orderView = new Cus_OrderConfirmView_nmn(context, "");
			//填充订单
			View orderLayout = orderView.launch(shop, goodsList);
			
			ordersLL.addView(orderLayout);
			
			//选择优惠券
			orderView.getCouponRL().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passing this form as the refresh target makes the popup call refresh, which
					// recomputes the total via caculate.
					Cus_UseCouponPopupWindow_nmn couponPopupWindow = new Cus_UseCouponPopupWindow_nmn((Activity) context, Cus_OrderConfirmForm_nmn.this, orderView);
					//获取某商家的优惠券					
					couponPopupWindow.getOnline((String) shop.get("businessId"), ""+orderView.getLittleTotolTV().getText().toString());
					couponPopupWindow.showPopupWindow();
				}
			});
		}
		
		//处理可用积分
		double totalScore = Double.parseDouble(MyApplication.cacheValue.get("totalScore"));
		double userScore = Double.parseDouble(MyApplication.cacheValue.get("userScore"));
		double deduction = 0;
		//可用积分大于用户实际拥有积分,取用户拥有积分
		if (totalScore > userScore) {
			deduction = userScore;
		}else{
			deduction = totalScore;
		}
		scoreDeduction = deduction;
		scoreSituationTV.setText("积分总值:"+totalScore+" 您的积分:"+userScore+" 可抵扣"+deduction);

		// E.g. payfee 300 minus deduction 80 gives 220; cost keeps this base so every coupon
		// recalculation subtracts from it instead of from an already reduced total.
		total = Double.parseDouble(MyApplication.cacheValue.get("payfee")) - deduction;
		cost = total;
		totalPriceTV.setText("总额: ¥"+total+" (积分已抵扣)" );
	}

	@Override
	protected void clickOtherAddress() {
		TargetManager mTargetManager = new TargetManager();
		Map<String, Object> varCondition = new HashMap<String, Object>();
		varCondition.put("d.Account_id", MyApp.getUserID());
		// Opens address management filtered by the current account; onResume reloads the address
		// when the user returns.
		mTargetManager.judge(context, "goto:delivery_address_manage,copForm", varCondition,null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otherAddressTV:
			clickOtherAddress();
			break;
		case R.id.settlementTV:
			LogUtils.logE("Cus_OrderConfirmForm_nmn", "提交订单");
			// addressId is only set by fillAddress, so submission is blocked until an address
			// record has loaded.
			if (TextUtils.isEmpty(addressId)) {
				LogUtils.logE("Cus_OrderConfirmForm_nmn", "未选择地址");
				ToastUtils.shortShow(context, "请选择地址");
			}else{
				// The type "11" is echoed back to uploadResponse, which only navigates for that
				// type.
				orderConfirm(shopList, goodsList, addressId, "11", uts);
			}
			break;
		}
	}
	
	//获取默认地址
	private void loadDeliveryAddress(){
		mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
			
			@Override
			public void downloadResponse(List<SaveDatafieldsValue> result,String tpName) {
				if (tpName.equals("Delivery_address") && result.size()>0) {
					fillAddress(result.get(0));
				}
			}
		});
		
		/*
		 * addressId 有值则是将该地址提取出来,否则取默认地址
		 */
		if (TextUtils.isEmpty(MyApp.cacheValue.get("addressId".toLowerCase()))) {
			// The query condition is written to the shared static C.key.condition before the
			// download starts.
			C.key.condition = "Account_id="+MyApp.getUserID() + " and state = 1";
		}else{
			C.key.condition = "Id ="+MyApp.cacheValue.get("addressId".toLowerCase());
		}
		mDownloadFromServerThird.downloadStart("Delivery_address",C.key.condition,"Delivery_address");
	}
	
	@Override
	public void onDestroy() {
		if (sizeReceiver != null) {
			context.unregisterReceiver(sizeReceiver);
			sizeReceiver = null;
		}
		//清除缓存的地址id
		MyApp.cacheValue.remove("addressId".toLowerCase());
	}
	
	@Override
	public void onResume() {
		// Reloading here picks up an address id cached while the address management screen was
		// open.
		loadDeliveryAddress();
	}
	
	//重新包装数据  把不同商家的商品进行分组
	@Override
	protected void analysisOrdersData(List<SaveDatafieldsValue> result){
		shopList = new ArrayList<>();
		goodsList = new ArrayList<>();
		businessIdList = new ArrayList<>();
		Map<String, Object> shopMap = null;
		Map<String, Object> goodsMap = null;
		
		//构造enough_money的商家key值
		for (SaveDatafieldsValue sdf : result) {
			String businessId = sdf.GetFieldValue("Shop_id");
			if (!businessIdList.contains(businessId)) {
				enough_money.put(businessId, new SaveDatafieldsValue());
				businessIdList.add(businessId);
			}
		}
		
		//遍历商家的id集合
		for (String  busId: businessIdList) {
			//对于每一个商家id，遍历提交过来的数据
			for (SaveDatafieldsValue sdf : result) {
				String businessId = sdf.GetFieldValue("Shop_id");
				
				//商家id和商品绑定的商家id一致.装商家数据
				if (busId.equals(businessId)) {
					// Only the first row of each shop supplies its logo and name; the break stops
					// after it, giving one shop map per id in businessIdList order.
					shopMap = new HashMap<>();
					// 商家
					String shopPic = sdf.GetFieldValue("Logo");
					String shopName = sdf.GetFieldValue("ShopName");
					
					shopMap.put("businessId", businessId);
					shopMap.put("imageName", shopPic);
					shopMap.put("shopName", shopName);
					// Starts empty; orderConfirm reads this key as the shop's remark.
					shopMap.put("buyerMsg", "");
					
					shopList.add(shopMap);
					break;
				}
			}
		}
		
		for (SaveDatafieldsValue sdf: result) {
			//商品所属的商家id
			String businessId = sdf.GetFieldValue("Shop_id");
			//商品的id
			String cartId = sdf.GetFieldValue("cartId");
			// 商品
			String goodsPic = sdf.GetFieldValue("Sku_picture");
			String goodsPrice = sdf.GetFieldValue("Price");
			String goodsQuantity = sdf.GetFieldValue("Count");
			String goodsCredit = sdf.GetFieldValue("Sku_name");
			String goodsName = sdf.GetFieldValue("ProductName");
			String normsContent = sdf.GetFieldValue("Sku_name");
			String factoryPrice = sdf.GetFieldValue("factoryPrice");
			String score = sdf.GetFieldValue("score");
			String userScore = sdf.GetFieldValue("userScore");
			
			// Only the first of a comma-separated picture list is shown.
			String imageName = goodsPic.split(",")[0];
			// Line subtotals are computed with DecimalUtil from the string values, e.g. price
			// "12.5" by count "3".
			String priceSubtotal = DecimalUtil.multiply(goodsPrice, goodsQuantity);
			String subFactoryPrice = DecimalUtil.multiply(factoryPrice, goodsQuantity);
			String subScore = DecimalUtil.multiply(score, goodsQuantity);
			Integer creditSubtotal = 0;
			// creditSubtotal stays 0 when either value is not an integer.
			try {
				int credit = Integer.parseInt(goodsCredit);
				int quantity = Integer.parseInt(goodsQuantity);
				creditSubtotal = credit * quantity;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			goodsMap = new HashMap<>();
			goodsMap.put("businessId", businessId);
			goodsMap.put("cartId", cartId);
			goodsMap.put("imageName", imageName);
			goodsMap.put("goodsName", goodsName);
			goodsMap.put("normsContent", normsContent);
			goodsMap.put("goodsPrice", goodsPrice);
			goodsMap.put("quantity", goodsQuantity);
			goodsMap.put("priceSubtotal", priceSubtotal);
			goodsMap.put("credit", goodsCredit);
			goodsMap.put("creditSubtotal", creditSubtotal);
			goodsMap.put("factoryPrice", factoryPrice);
			goodsMap.put("score", score);
			goodsMap.put("subFactoryPrice", subFactoryPrice);
			goodsMap.put("subScore", subScore);
			goodsMap.put("userScore", userScore);
			goodsList.add(goodsMap);
		}
	}
	
	
	private void fillAddress(SaveDatafieldsValue sdf){
		if (sdf!=null) {
			addressId = sdf.GetFieldValue("Id");
			String name = sdf.GetFieldValue("Consignee");
			String receiveAddress = sdf.GetFieldValue("Address");
			String phoneNum = sdf.GetFieldValue("Mobile");
			// The display line is region plus address, then the consignee in parentheses and the
			// phone number.
			defaultAddress = sdf.GetFieldValue("Region") + receiveAddress + "(" + name + "收) " + phoneNum;
			receiveAddressTV.setText(defaultAddress);
		}
	}
	
	
	/**
	 * 确认提交订单
	 * @param shopList
	 * @param goodsList
	 * @param addressId
	 * @param type
	 * @param uts 
	 */
	@Override
	protected void orderConfirm(List<Map<String, Object>> shopList,
			List<Map<String, Object>> goodsList, String addressId, String type, UploadToServer uts){
		// Nothing is uploaded when either list is null or empty.
		if(shopList != null && goodsList != null && shopList.size()>0 && goodsList.size()>0){
			
			String remarks = null;
			List<String> remarkInfoList = new ArrayList<>();
			
			List<String> priceList =new ArrayList<>();
			//提取留言,并过滤,塞入留言List
			for (Map<String, Object> shopMap : shopList) {
				try {
					remarks =shopMap.get("buyerMsg").toString();
					double priceOneShop = 0;
					String shopId = shopMap.get("businessId").toString();
					// Sums the line subtotals of this shop's items, e.g. items of 37.5 and 20 give
					// "57.5".
					for (Map<String, Object> goodsMap : goodsList) {
						String goodsShopId =goodsMap.get("businessId").toString();
						if (shopId.equals(goodsShopId)) {
							priceOneShop += Double.parseDouble(goodsMap.get("priceSubtotal").toString());
						}
					}
					priceList.add(priceOneShop+"");
				} catch (Exception e) {
					// When any lookup in the block throws, this shop's remark becomes empty.
					remarks = "";
					e.printStackTrace();
				}
				remarkInfoList.add(remarks);
			}
			
			//data:cartId^cartId^cartId
			List<String> cartIdList = new ArrayList<>();
			for (Map<String, Object> goodsMap : goodsList) {
				String cartId = goodsMap.get("cartId").toString();
				cartIdList.add(cartId);
			}
			
			String enough_money_coupon_id = "";//使用的优惠券id
			if (enough_money != null) {
				String coupon_id = "";
				// Coupon ids follow businessIdList order, with "0" for shops without a coupon, and
				// the trailing "^" is removed, e.g. coupon 15 for the first shop and none for the
				// second give "15^0".
				for (String busId : businessIdList) {
					SaveDatafieldsValue coupon = enough_money.get(busId);
					String id = coupon == null ? "" : coupon.GetFieldValue("id");//满减某条id
					if (TextUtils.isEmpty(id)) {
						id = "0";
					}
					coupon_id +=id+"^";
				}
				enough_money_coupon_id = coupon_id.substring(0, coupon_id.length()-1);
			}
			
			String data = StringCombineUtil.getCombine(remarkInfoList, "^");//留言集合
			String cart_info_id = StringCombineUtil.getCombine(cartIdList, "^");//购物车id集合
			String amount_paid = StringCombineUtil.getCombine(priceList, "^");//支付总额集合
			String shop_id = StringCombineUtil.getCombine(businessIdList, "^");//商家店铺id集合
			
			// colName and colValue are parallel: each name pairs with the value at the same
			// position.
			String []colName = {"Account_id","Amount_paid","cart_info_id","shop_id",
					"Delivery_address_id","Remark_customer","Coupon_code","usedScore"};//用户传过去的字段名
			String[] colValue = {MyApp.getUserID(),//用户id
					amount_paid,//支付总价
					cart_info_id,//购物车id集合
					shop_id,//商家店铺id集合
					addressId,//地址id
					data,//留言
					enough_money_coupon_id,//使用的优惠券id
					String.valueOf(scoreDeduction)//使用的积分额度
			};
			
			
			// The result arrives in uploadResponse together with the type passed here.
			uts.uploadStart("tempOrder_info", "Id", ""
				,"newForm",Arrays.asList(colName),Arrays.asList(colValue),type,"数据提交中",Const.ONLY_ONE_TIME);
		}
	}
	
	//上传成功后回调函数
	@Override
	public void uploadResponse(String jsonStr,String type){
		// Any response not starting with "success" counts as a failure, whatever the type.
		if (jsonStr.startsWith("success")) {
			if (type.equals("11")) {
				LogUtils.logE("Cus_OrderConfirmForm_nmn", "提交成功");
				double finalPrice = total ;
				// total already includes the points and coupon reductions, so the pay form
				// receives the final amount.
				MyApp.cacheValue.put("payfee", ""+finalPrice);
				
				TargetManager mTargetManager = new TargetManager();
				HashMap<String, Object> mHashMap = new HashMap<String, Object>();
				mTargetManager.judge(context,"goto:pay,freeForm", mHashMap,null);
				((Activity) context).finish();
			}
		}else{
			ToastUtils.shortShow(context, "提交失败");
			LogUtils.logE("Cus_OrderConfirmForm_nmn", "提交失败");
		}
	}

	/**实现接口重绘的方法*/
	@Override
	public void refresh() {
		// Recalculation is skipped while no shop entry exists.
		if (enough_money != null && enough_money.size()>0) {
			caculate();
		}
	}

	@Override
	protected void caculate() {
		double money = 0;//实际抵扣总额
		// Every shop entry is visited; seeded empty records match neither coupon type and add
		// nothing.
		for (Map.Entry<String, SaveDatafieldsValue> map : enough_money.entrySet()) {
			String face_value = map.getValue().GetFieldValue("face_value");//满减金额
			String couponTypeId = map.getValue().GetFieldValue("coupon_type_id");//折扣券类型
			String discount = map.getValue().GetFieldValue("discount");//折扣券折扣
			String actualALLPrice = map.getValue().GetFieldValue("actual");//实际消费
			
			//已经选择了优惠券   判断是哪一类型的优惠券
			if ("1".equals(couponTypeId)) {//满减
				// Full-reduction coupons add their face value, e.g. "10" adds 10.
				if (!TextUtils.isEmpty(face_value)) {
					money +=Double.parseDouble(face_value);//优惠券减免的钱
				}
			}else if("2".equals(couponTypeId)){//折扣券
				// The actual spend is read from the text before "(", e.g. "200(...)" with discount
				// "0.8" saves 200 * 0.2 = 40.
				String trim = actualALLPrice.substring(0, actualALLPrice.indexOf("("));
				double allPrice = Double.parseDouble(trim);
				
				money += allPrice*(1-Double.parseDouble(discount));//优惠券减免的钱
			}
		}
		try {
			// Subtracting from cost rather than total keeps repeated coupon changes from stacking.
			total = cost - money;
			totalPriceTV.setText("总额:¥"+total);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @description 接收广播去重新设置模版大小
	 */
	class ReorganizeSizeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("actionReoganizeSize")) {
				// The new template height comes from the "keyData" extra, defaulting to 0.
				int cusHeight = intent.getIntExtra("keyData", 0);
				Log.i("模板高度", "设置高度:"+cusHeight+"=====");
				ViewGroup.LayoutParams layoutParams = parentLL.getLayoutParams();
				layoutParams.height = cusHeight;
				parentLL.setLayoutParams(layoutParams);
				
				// Unregisters after the first resize and nulls the field so onDestroy skips its
				// own unregister.
				context.unregisterReceiver(sizeReceiver);
				sizeReceiver = null;
			}
		}
	}
}
