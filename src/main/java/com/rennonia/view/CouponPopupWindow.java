/*
 * A popup that lists a shop's coupons and lets the user claim them. setId calls getOnline, which
 * downloads "get_coupon" records filtered by an id column chosen from the cached "shoptype".
 * showCoupons puts the records into a CouponAdapter, and the adapter calls clickCoupon, which
 * uploads a coupon_code record for the current user. When the upload answers with tag "1" and text
 * starting with "success", the clicked coupon's getState becomes "1" and the list is refreshed.
 * coupons and clickedPosition carry the click over to that response.
 */
package com.rennonia.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.adapter.CouponAdapter;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/*
 * 领取店铺优惠券
 */
public class CouponPopupWindow extends BasePopupWindow implements View.OnClickListener, CouponAdapter.CheckInterface, UploadDataIf {
    private Context context;
    private ListView listView;
    private CouponAdapter adapter;

    private TextView finishView;
    private MyApplication app;
    private UploadToServer uploader;
    private DownloadFromServerThird downloader;
    private List<SaveDatafieldsValue> coupons;
    private int clickedPosition;


    public CouponPopupWindow(Activity context) {
        super(context);
        this.context = context;
        app = (MyApplication) context.getApplicationContext();
        listView = (ListView) findViewById(R.id.my_coupon_lv);
        uploader = new UploadToServer(context, this);
        finishView = (TextView) findViewById(R.id.finish);
        finishView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                dismiss();
                break;
        }
    }
    /**
     * Entry point for callers; starts the download at once.
     */
    public void setId(String str){
        this.getOnline(str);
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

    public void getOnline(String id) {
        // A new downloader is made on each call. Only responses with the key "get_coupon" reach
        // the list.
        downloader = new DownloadFromServerThird(context, new DownloadDataIf() {
            @Override
            public void downloadResponse(List<SaveDatafieldsValue> returnList, String downKey) {
                if (downKey.equals("get_coupon")) {
                    showCoupons(returnList);
                }
            }
        });
        // A "shoptype" of "2" filters by hotel_id and "3" by nicefoodshop_id. A missing value or
        // "1" filters by shop_id. Any other value sends no request.
        if (MyApplication.cacheValue.containsKey("shoptype") && !MyApplication.cacheValue.get("shoptype").equals("1")) {
            if (MyApplication.cacheValue.get("shoptype").equals("2")) {
                downloader.downloadStart("get_coupon", "hotel_id =" + id, "get_coupon");
            } else if (MyApplication.cacheValue.get("shoptype").equals("3")) {
                downloader.downloadStart("get_coupon", "nicefoodshop_id =" + id, "get_coupon");
            }
        } else {
            downloader.downloadStart("get_coupon", "shop_id=" + id, "get_coupon");
        }
    }
    /**
     * Builds a new adapter on every load and registers this popup as its click callback before the
     * items are set.
     */
    private void showCoupons(List<SaveDatafieldsValue> c) {
        coupons = c;
        adapter = new CouponAdapter(context);
        adapter.setCheckInterface(this);
        listView.setAdapter(adapter);
        adapter.setItems(c);
    }

    @Override
    public void clickCoupon(int position, String couponId) {
        // Stored so uploadResponse knows which row to mark. A second click before the answer
        // arrives replaces it.
        clickedPosition = position;
        submitCoupon("coupon_code", "1", new String[]{"coupon_id", "account_id"},
                new String[]{couponId, app.getUserID()});
    }

    private void submitCoupon(String className, String orderBy, String[] attributeNames, String[] attributeValues) {
        List<String> attributeNameList = Arrays.asList(attributeNames);
        List<String> attributeValuesList = Arrays.asList(attributeValues);
        // orderBy arrives here as "1" from clickCoupon, the same value uploadResponse checks as
        // its tag.
        uploader.uploadStart(className, "Id", "", "newForm", attributeNameList, attributeValuesList, orderBy, "数据提交中...", 0);
    }
    @Override
    public void uploadResponse(String str, String tag) {
        // Failures, other tags, or a response before any coupons were loaded leave the list
        // unchanged.
        if ("1".equals(tag)) {
            if (str.startsWith("success")) {
                if (coupons != null) {
                    coupons.get(clickedPosition).SetFieldValue("getState", "1");
                    if (adapter != null) {
                        adapter.setItems(coupons);
                    }
                }
            }
        }
    }
}
