/*
 * Popup that lists the coupons a shop's order can use and lets the user pick one. getOnline stores
 * shopId and enoughMoney and starts a download tagged use_coupon. The results go to
 * analysisCoupon, which fills a new adapter. Picking a coupon calls back into clickCoupon, which
 * marks it as the single selected entry and passes it to the order confirm view and the static
 * enough_money map. The finish button asks refreshIF to refresh and then closes the popup.
 */
package com.rennonia.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.UseCouponAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.showtype.Cus_OrderConfirmForm_asjy;
import com.pellaDex.utils.ACache;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**优惠券弹出窗口
 */
public class Cus_UseCouponPopupWindow_asjy extends BasePopupWindow implements View.OnClickListener,
		UseCouponAdapter.CheckInterface, UploadDataIf 
{

	protected List<SaveDatafieldsValue> list;
	protected Context context;
	protected ListView myCouponLV;
	protected TextView emptyTV;
	protected UseCouponAdapter mCouponAdapter;
	protected DownloadFromServerThird mDownloadFromServerThird;
	protected UploadToServer mUploadToServer;
	protected ACache mAche;
	protected MyApplication myApp;
	/**
	 * Index of the last clicked coupon in list. Both the selection code and uploadResponse read
	 * it.
	 */
	protected int position;
	protected TextView finish;
	protected TextView couponTV;
	protected Cus_OrderConfirmForm_asjy refreshIF;
	protected Cus_OrderConfirmView_asjy ocfView;
	/**
	 * Stored by getOnline and used as the key when the chosen coupon is put into the enough_money
	 * map.
	 */
	protected String shopId;
	/**
	 * Stored by getOnline and passed to each new adapter through setProductTotol.
	 */
	protected String enoughMoney ;


	// 提供页面刷新的接口
	public interface RefreshIF {
		// 刷新页面
		public void refresh();
	}


	public Cus_UseCouponPopupWindow_asjy(Activity context,Cus_OrderConfirmForm_asjy refreshIF,Cus_OrderConfirmView_asjy ocfView) 
	{
		super(context);
		this.context = context;
		this.refreshIF = refreshIF;
		this.ocfView = ocfView;
		myApp = (MyApplication) context.getApplicationContext();
		mAche = ACache.get(context);
		// These lookups run after super(context) and search the popup's own view tree, not the
		// activity.
		myCouponLV = (ListView) findViewById(R.id.my_coupon_lv);
		emptyTV = (TextView) findViewById(R.id.my_coupon_empty);
		mUploadToServer = new UploadToServer(context, this);
		finish = (TextView) this.findViewById(R.id.finish);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.finish:
			// Refresh runs before dismiss, so the order form redraws with whatever coupon is
			// stored at that moment.
			refreshIF.refresh();
			dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	protected Animation initShowAnimation() {
		return getTranslateAnimation(500, 0, 300);
	}

	@Override
	public View getClickToDismissView() {
		return findViewById(R.id.click_to_dismiss);
	}

	@Override
	public View onCreatePopupView() {
		return createPopupById(R.layout.popupwindow_get_coupon);
	}

	@Override
	public View initAnimaView() {
		return null;
	}

	/**
	 * 获取可用的优惠券信息
	 * @param shopId 
	 * @param enoughMoney
	 * 
	 */
	public void getOnline(String shopId,String enoughMoney) {
		this.shopId = shopId;
		this.enoughMoney=enoughMoney;
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> saveDatafieldsValueList,String Tag) {
				// Responses with any other tag are ignored.
				if(Tag.equals("use_coupon")){
					analysisCoupon(saveDatafieldsValueList);
				}

			}
		});
		// The filter reads the cached okprice value, not the enoughMoney argument. For example,
		// okprice 88.5 gives c.enough_money <= 88.5. A missing entry makes parseDouble throw
		// NullPointerException, and a non-numeric one throws NumberFormatException.
		mDownloadFromServerThird.downloadStart(
				"use_coupon",
				"c.enough_money <= "
				+ Double.parseDouble(mAche
						.getAsString("okprice")) , "use_coupon");//在可用的的优惠券中查出优惠券满足的订单金额。
	}


	/**
	 * 解析优惠券
	 * 
	 */
	protected void analysisCoupon(List<SaveDatafieldsValue> list) 
	{
		// 查询不到优惠券,则提示没有优惠券
		if (list.size()==0)
		{
			// An empty result shows the empty-state text instead of the list. A null list would
			// throw on size().
			emptyTV.setVisibility(View.VISIBLE);
			myCouponLV.setVisibility(View.GONE);
		}
		else
		{
			emptyTV.setVisibility(View.GONE);
			myCouponLV.setVisibility(View.VISIBLE);
		}
		this.list = list;
		// A new adapter is built on every download, so a selection made in an earlier adapter is
		// not carried over.
		mCouponAdapter = new UseCouponAdapter(context);
		mCouponAdapter.setCheckInterface(this);
		mCouponAdapter.setProductTotol(this.enoughMoney);//传入当前最大可使用的优惠券满足金额
		myCouponLV.setAdapter(mCouponAdapter);
		mCouponAdapter.setItems(list);
	}


	@Override
	public void clickCoupon(int position, SaveDatafieldsValue sv) {
		// Must be stored before applySelectedCoupon runs, because that method indexes list by this
		// field.
		this.position = position;
		applySelectedCoupon(sv);
	}


	@Override
	public void uploadResponse(String result, String statue) {
		// Marks the selection only when the status is 1 and the result text starts with success.
		// Any other response leaves the list unchanged.
		if("1".equals(statue)){
			if(result.startsWith("success")){
				if(list!=null){

					for(SaveDatafieldsValue value: list)
						value.SetFieldValue("getState","0");

					list.get(position).SetFieldValue("getState","1");

					if(mCouponAdapter!=null){
						mCouponAdapter.setItems(list);
					}
				}
			}
		}
	}
	private void applySelectedCoupon(SaveDatafieldsValue sv)
	{
		// Clicks that arrive before the first download has filled list do nothing.
		if (list!=null)
		{
			// Resets every coupon to 0 before setting the clicked one to 1, so at most one entry
			// is marked as selected.
			for(SaveDatafieldsValue value: list)
				value.SetFieldValue("getState","0");

			list.get(position).SetFieldValue("getState","1");
			
			// 设置显示信息
			ocfView.modifySelectedCoupon(list.get(position));
			
			// Keyed by shopId, so picking again for the same shop replaces that shop's earlier
			// coupon. The value stored is the sv passed in by the adapter, not list.get(position).
			Cus_OrderConfirmForm_asjy.enough_money.put(shopId, sv);
			
			if(mCouponAdapter!=null){
				mCouponAdapter.setItems(list);
			}
		}
	}
}
