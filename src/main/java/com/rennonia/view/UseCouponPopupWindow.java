/*
 * Bottom popup that loads the coupons usable for one shop and order amount, lists them and applies
 * the one the user taps to the order form it was built for. Each constructor wires the same views
 * and takes one form: an OrderConfirmView with type "0", or a hotel or nice-food form with the
 * type passed in. getOnline stores shopId and enoughMoney and starts the download, analysisCoupon
 * fills the adapter, and adapter clicks come back through clickCoupon to applyCoupon. The finish
 * button calls the RefreshIF callback and then closes the popup.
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
import com.pellaDex.showtype.Cus_SrhHotelOrderForm;
import com.pellaDex.showtype.Cus_SrhNiceFoodOrderForm;
import com.pellaDex.showtype.OrderConfirmForm;
import com.pellaDex.utils.ACache;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UseCouponPopupWindow extends BasePopupWindow implements View.OnClickListener, UseCouponAdapter.CheckInterface,UploadDataIf {
    protected TextView finish;
    protected String enoughMoney;
    protected DownloadFromServerThird mDownloadFromServerThird;
    protected ListView myCouponLV;
    protected TextView emptyTV;
    protected String shopId;
    protected UseCouponAdapter mCouponAdapter;
    protected UploadToServer mUploadToServer;
    /**
     * Selects which form applyCoupon updates: "0" for ocfView, "1" for srH, "2" for srN; the field
     * chosen must have been set by the matching constructor.
     */
    protected String type="0";
    protected View rootView;
    protected List<SaveDatafieldsValue> list;
    protected TextView couponTV;
    protected MyApplication myApp;
    protected ACache mAche;
    protected Context context;
    protected Cus_SrhNiceFoodOrderForm srN;
    protected Cus_SrhHotelOrderForm srH;
    /**
     * Index of the last tapped coupon, set before applyCoupon so that it and uploadResponse mark
     * the right list entry.
     */
    protected int position;
    protected RefreshIF refreshIF;
    protected OrderConfirmView ocfView;

    public UseCouponPopupWindow(Activity context, RefreshIF refreshIF, OrderConfirmView cbc) {
        super(context);
        this.context = context;
        this.refreshIF = refreshIF;
        this.ocfView = cbc;
        myApp = (MyApplication) context.getApplicationContext();
        mAche = ACache.get(context);
        myCouponLV = (ListView) findViewById(R.id.my_coupon_lv);
        emptyTV = (TextView) findViewById(R.id.my_coupon_empty);
        mUploadToServer = new UploadToServer(context, this);
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(this);
    }
    public UseCouponPopupWindow(Activity context, RefreshIF refreshIF 
    		, Cus_SrhHotelOrderForm cbc,String type) {
        super(context);
        this.context = context;
        this.refreshIF = refreshIF;
        this.type = type;
        myApp = (MyApplication) context.getApplicationContext();
        mAche = ACache.get(context);
        this.srH= cbc;
        myCouponLV = (ListView) findViewById(R.id.my_coupon_lv);
        emptyTV = (TextView) findViewById(R.id.my_coupon_empty);
        mUploadToServer = new UploadToServer(context, this);
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(this);
    }
    public UseCouponPopupWindow(Activity context, RefreshIF refreshIF
            , Cus_SrhNiceFoodOrderForm cbc,String type) {
        super(context);
        this.context = context;
        this.refreshIF = refreshIF;
        this.type = type;
        myApp = (MyApplication) context.getApplicationContext();
        mAche = ACache.get(context);
        this.srN= cbc;
        myCouponLV = (ListView) findViewById(R.id.my_coupon_lv);
        emptyTV = (TextView) findViewById(R.id.my_coupon_empty);
        mUploadToServer = new UploadToServer(context, this);
        finish = (TextView) findViewById(R.id.finish);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish:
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

    public void getOnline(String shopId1, String enoughMoney1) {
        shopId = shopId1;
        enoughMoney = enoughMoney1;
        // Responses carrying any other type tag are ignored.
        mDownloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> dataList, String type) {
                if (type.equals("use_coupon")) {
                    analysisCoupon(dataList);
                }
            }
        });

        // Picks the filter column from the cached shoptype: missing or "1" uses shop_id with the
        // amount quoted, "2" uses hotel_id, "3" uses nicefoodshop_id, and any other value sends no
        // request. With shoptype "2", shopId "15" and amount "200" the filter is hotel_id=15 and
        // enough_money <=200.
        if (MyApplication.cacheValue.containsKey("shoptype") && !MyApplication.cacheValue.get("shoptype").equals("1")) {
        	if (MyApplication.cacheValue.get("shoptype").equals("2")) {
        		mDownloadFromServerThird.downloadStart("use_coupon", "hotel_id=" + shopId + " and enough_money <=" + enoughMoney, "use_coupon");
			}else if(MyApplication.cacheValue.get("shoptype").equals("3")){
				mDownloadFromServerThird.downloadStart("use_coupon", "nicefoodshop_id=" + shopId + " and enough_money <=" + enoughMoney, "use_coupon");
            }		
		}else {
			mDownloadFromServerThird.downloadStart("use_coupon", "shop_id=" + shopId + " and enough_money <='" + enoughMoney + "'", "use_coupon");
        }
        

    }

    protected void analysisCoupon(List<SaveDatafieldsValue> list2) {
        if (list2.size() == 0) {//没数据时加载提示语
            emptyTV.setVisibility(View.VISIBLE);
            myCouponLV.setVisibility(View.GONE);
        } else {
            emptyTV.setVisibility(View.GONE);
            myCouponLV.setVisibility(View.VISIBLE);
        }
        // Kept so later taps and upload responses can index into it; a new adapter is built on
        // each load.
        this.list = list2;
        mCouponAdapter = new UseCouponAdapter(context);
        mCouponAdapter.setCheckInterface(this);
        mCouponAdapter.setProductTotol(enoughMoney);//计算金额
        myCouponLV.setAdapter(mCouponAdapter);
        mCouponAdapter.setItems(list2);
    }
    @Override
    public void clickCoupon(int position, SaveDatafieldsValue svf) {
        this.position = position;
        applyCoupon(svf);

    }
    @Override
    public void uploadResponse(String responseData, String type) {
		// Only a type "1" response starting with success marks the entry at position as chosen,
		// after clearing getState on every entry.
		if ("1".equals(type)) {
			if (responseData.startsWith("success")) {
				if (list != null) {
					for (SaveDatafieldsValue svf : list) {
						svf.SetFieldValue("getState", "0");
					}
					list.get(position).SetFieldValue("getState", "1");
					if (mCouponAdapter != null) {
						 mCouponAdapter.setItems(list);
					}

				}
			}

		}

	}

    /**
     * 点击列表项申请优惠券
     *
     * @param svf
     */
    private void applyCoupon(SaveDatafieldsValue svf) {
        if (list != null) {

            // Single selection: every entry is reset to "0" before the tapped one gets "1".
            for (SaveDatafieldsValue svfTemp : list) {
                svfTemp.SetFieldValue("getState", "0");
            }
            list.get(position).SetFieldValue("getState", "1");
            //数据
            switch (type) {
				case "0":
					ocfView.modifySelectedCoupon(list.get(position));
					OrderConfirmForm.enough_money.put(shopId, svf);
					break;
				case "1":
					srH.modifySelectedCoupon(list.get(position));
					Cus_SrhHotelOrderForm.enough_money.put(shopId, svf);
					break;
				case "2":
					srN.modifySelectedCoupon(list.get(position));
					Cus_SrhNiceFoodOrderForm.enough_money.put(shopId, svf);
					break;
				default:
					break;
				}
            //界面
            if (mCouponAdapter != null) {
                mCouponAdapter.setItems(list);
            }
        }

    }



    /**
     * Called when finish is tapped, before the popup is dismissed.
     */
    public interface RefreshIF {
        void refresh();
    }
}
