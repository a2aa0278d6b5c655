/*
 * Coupon popup variant that builds its download filter from the shop and the order amount passed
 * in, not from a cached price. Only the numeric prefix of enoughMoney before its first parenthesis
 * is used.
 */
package com.rennonia.view;

import android.app.Activity;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;

import java.util.List;

public class Cus_UseCouponPopupWindow_nmn  extends UseCouponPopupWindow
{

	public Cus_UseCouponPopupWindow_nmn(Activity context, RefreshIF refreshIF,
			OrderConfirmView ocfView) {
		super(context, refreshIF, ocfView);
	}

	/**
	 * 获取可用的优惠券信息
	 * @param shopId
	 * @param enoughMoney
	 * 
	 */
	@Override
	public void getOnline(String shopId,String enoughMoney) {
		this.shopId = shopId;
		this.enoughMoney=enoughMoney;
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValueList,String Tag) {
				if(Tag.equals("use_coupon")){
					analysisCoupon(saveDatafieldsValueList);
				}

			}
		});
		// For example, shopId 5 and enoughMoney 120.00(100+20) give shop_id=5 and enough_money <=
		// 120.00. An enoughMoney with no ( makes indexOf return -1, and substring(0, -1) then
		// throws StringIndexOutOfBoundsException.
		mDownloadFromServerThird.downloadStart(
				"use_coupon",
				"shop_id="+shopId+" and "
				+ "enough_money <= "
				+ enoughMoney.substring(0, enoughMoney.indexOf("(")) , "use_coupon");//在可用的的优惠券中查出优惠券满足的订单金额。
	}
}
