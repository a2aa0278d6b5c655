/*
 * Shows the user's mall coupons in a list, lets them open the shop a coupon belongs to, and lets
 * them delete a coupon through the server. setForm builds the views, and initViews starts the
 * coupon download; its callback refills couponList and installs a fresh MyCouPonAdapter over it.
 * Tapping a row either opens the shop recommendation screen or downloads that shop's record and
 * passes it as JSON to the shop details screen. Deleting queues the coupon in deleting and sends
 * an update, and uploadResponse takes the oldest queued coupon off the list when the server
 * answers.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroLia.CouPonBean;
import com.jalroLia.ScreenShopBean;
import com.jalroLia.ShopRecommendActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.control.ShopDetailsActivity;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 商城优惠券
 */
public class Cus_MyCouPonForm extends ParentForm implements UploadDataIf{

	private View rootView;

	private ImageView backImage;

	private TextView actionText;

	private MyCouPonAdapter adapter;

	private ListView listView;

	/**
	 * Backing list shared by the download callback, the adapter and uploadResponse; it is cleared
	 * and refilled in place, never replaced, so the adapter always reads the current contents.
	 */
	private List<CouPonBean> couponList = new ArrayList<CouPonBean>();

	private TargetManager targetManager;

	MyApplication application;

	private UploadToServer uploadToServer;

	/**
	 * Coupons whose delete request is still in flight, oldest first; uploadResponse removes the
	 * head for each deleteCoupon answer, success or failure, so answers are matched to requests in
	 * the order they were sent.
	 */
	private List<CouPonBean> deleting = new ArrayList<CouPonBean>();

	@Override
	protected void setForm() {

		// This form is passed as the upload callback, so every upload answer arrives in
		// uploadResponse.
		uploadToServer = new UploadToServer(context, this);
		targetManager = new TargetManager();
		application = (MyApplication) context.getApplicationContext();
		initViews();
		// initViews must run first, since it creates the rootView attached here.
		matrix.addView(rootView);
	}

	private void initViews() {
		rootView = LayoutInflaterUtils.actView(context,R.layout.jalrolia_coupon_listview);

		backImage = (ImageView) rootView.findViewById(R.id.backImg);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		actionText = (TextView) rootView.findViewById(R.id.tv_cz);
		actionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> dataMap = new HashMap<>();
				
				// Navigation to the wallet page goes through TargetManager with a target string
				// and an empty parameter map rather than starting an activity here.
				targetManager.judge(context, "goto:WalletPage,Cus_JalroLiaMyWallet", dataMap, null);
			}
		});

		listView = (ListView) rootView.findViewById(R.id.listView);

		// The request starts only after listView has been found, because the download callback
		// installs the adapter on it.
		loadCoupons();
	}

	/**
	 * A new adapter is built on every load; the delete buttons only exist once this has run, so
	 * uploadResponse always finds an adapter to refresh.
	 */
	public void setListData() {
		adapter = new MyCouPonAdapter();
		listView.setAdapter(adapter);
	}

	private void loadCoupons() {
		DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> result, String tag) {
				// Only answers tagged with this form's name are handled, matching the formName
				// passed as the tag in downloadStart below.
				if (tag.equals(formName)) {
					if (result != null && result.size() > 0) {

						// The old list is cleared only when the new result has rows; an empty or
						// null result keeps the previous coupons, so three coupons already shown
						// stay shown after an empty reply.
						if (couponList != null && couponList.size() > 0) {
							couponList.clear();
						}

						for (int i = 0; i < result.size(); i++) {
							CouPonBean bean = new CouPonBean();

							String Face_value = result.get(i).GetFieldValue("Face_value");
							String name = result.get(i).GetFieldValue("name");
							String extendCount = result.get(i).GetFieldValue("extendCount");
							String endDate = result.get(i).GetFieldValue("endDate");
							String shopName = result.get(i).GetFieldValue("shopName");
							String shopID = result.get(i).GetFieldValue("shopID");
							bean.setId(result.get(i).GetFieldValue("Id"));
							bean.setFace_value(Face_value);
							bean.setExtendCount(extendCount);
							bean.setName(name);
							bean.setEndDate(endDate);
							bean.setShopID(shopID);
							bean.setShopName(shopName);

							couponList.add(bean);
						}
					}

					// Runs even for an empty result, so the list view gets an adapter once the
					// first answer for this form arrives.
					setListData();
				}
			}
		});
		// formName serves both as the query name and as the reply tag checked in the callback.
		downloadFromServerThird.downloadStart(formName, tpCondition, tpOther, "", "", "", formName, Const.INPROGRESS);
	}

	/**
	 * Reads couponList directly instead of holding its own copy, so removals show after
	 * notifyDataSetChanged.
	 */
	public class MyCouPonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int position) {
			return couponList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when an earlier coupon is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHold viewHold = null;
			// Each row view is inflated once and its child views are cached in a ViewHold tag;
			// recycled rows only rebind text and listeners.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.jalrolia_mycoupon_item, null);

				viewHold = new ViewHold();

				viewHold.couponNameText = (TextView) convertView.findViewById(R.id.couponName);

				viewHold.couponRuleText = (TextView) convertView.findViewById(R.id.couponRule);

				viewHold.couponTypeImage = (ImageView) convertView.findViewById(R.id.iv_couponType);

				viewHold.couponTimeText = (TextView) convertView.findViewById(R.id.couponTime);

				viewHold.couponTipsText = (TextView) convertView.findViewById(R.id.couponTips);

				viewHold.couponFaceText = (TextView) convertView.findViewById(R.id.couponFace);

				viewHold.couponTypeText = (TextView) convertView.findViewById(R.id.tv_couponType);

				viewHold.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);

				viewHold.couponLayout = (RelativeLayout) convertView.findViewById(R.id.rl_couponView);

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}

			CouPonBean couPonBean = (CouPonBean) getItem(position);

			viewHold.couponNameText.setText(couPonBean.getName());

			// Shows the minimum order amount, e.g. extendCount 100 gives 订单满100元可使用.
			viewHold.couponRuleText.setText("订单满" + couPonBean.getExtendCount() + "元可使用");

			viewHold.couponTimeText.setText("有效期至" + couPonBean.getEndDate());

			viewHold.couponFaceText.setText("\uffe5" + couPonBean.getFace_value());
			
			// A shopID of "0" marks a general coupon, which gets the 通用 label and the first
			// background; any other id is a shop coupon whose tip names the shop.
			if (couPonBean.getShopID().equals("0")) {
				viewHold.couponTypeText.setText("通用");
				
				viewHold.couponTipsText.setText("通用");
				
				viewHold.couponTypeImage.setBackgroundResource(R.drawable.img_coupon_category_bg_1);
			}else {
				viewHold.couponTypeText.setText("商家");
				
				viewHold.couponTipsText.setText("仅限购买-"+couPonBean.getShopName() + "-服务");
				
				viewHold.couponTypeImage.setBackgroundResource(R.drawable.img_coupon_category_bg_2);
			}
			

			// Listeners are set again on every bind because the row view may have been recycled
			// from another position.
			viewHold.couponLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same "0" test as above: general coupons open the shop recommendation screen,
					// shop coupons fetch that shop first.
					if (couponList.get(position).getShopID().equals("0")) {	
					
						context.startActivity(new Intent(context,ShopRecommendActivity.class));
					}else {
						
						openShopDetails(couponList.get(position).getShopID());

					}
				}
			});

			viewHold.deleteText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Queued before the request so uploadResponse can find this coupon when the
					// answer comes back.
					deleting.add(couponList.get(position));
					
					String[] keys = { "state" };
					String[] values = { "-666" };
					List<String> keyList = Arrays.asList(keys);
					List<String> valueList = Arrays.asList(values);
					
					// Sends a one-field update setting state to -666 on the MyCoupon row with this
					// coupon's Id; the tag deleteCoupon routes the answer in uploadResponse.
					uploadToServer.uploadStart("MyCoupon",// 表名
							"Id", couponList.get(position).getId(), // 系统ID
							"listModifyForm", // 表单名
							keyList, // 字段
							valueList, // 值
							"deleteCoupon", // 自定义编号
							"...", Const.ONLY_ONE_TIME);

				}
			});

			return convertView;
		}

		public class ViewHold {
			private TextView couponNameText;

			private TextView couponRuleText;

			private ImageView couponTypeImage;

			private TextView couponTimeText;

			private TextView couponTipsText;

			private TextView couponFaceText;

			private TextView couponTypeText;

			private TextView deleteText;

			private RelativeLayout couponLayout;
		}

	}

	@Override
	public void uploadResponse(String result, String tag) {
		
		// Any reply starting with success counts as success; answers with other tags are ignored
		// in both branches.
		if (result.startsWith("success")) {
			
			if ("deleteCoupon".equals(tag)) {
				
				// Takes the oldest pending coupon and removes that same object from couponList,
				// then refreshes the rows.
				couponList.remove(deleting.remove(0));
				adapter.notifyDataSetChanged();
				
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			}
			
		}else {
			if ("deleteCoupon".equals(tag)) {
				// On failure the pending coupon is dropped without touching couponList, keeping
				// the queue in step with outstanding requests.
				if (!deleting.isEmpty()) deleting.remove(0);
				Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * Fetches one shop by id and opens ShopDetailsActivity with it; nothing opens if the reply is
	 * empty or carries another tag.
	 */
	private void openShopDetails(String shopId) {
		DownloadFromServerThird downloadFromServerThird = new DownloadFromServerThird(context, new DownloadDataIf() {

			@Override
			public void downloadResponse(List<SaveDatafieldsValue> result, String tag) {
				String shopID = null;
				if (tag.equals("Shop")) {
					if (result != null && result.size() > 0) {
						// Only the first row is used; each field is copied by name into the bean.
						ScreenShopBean srceenShopBean = new ScreenShopBean();
						String shopName = result.get(0).GetFieldValue("Name");
						String shopRegionID = result.get(0).GetFieldValue("Region_id");
						String shopImage = result.get(0).GetFieldValue("Logo");
						shopID = result.get(0).GetFieldValue("Id"); // ID

						String shopDescription = result.get(0).GetFieldValue("Description");
						String shopTel = result.get(0).GetFieldValue("Mobile");
						String refuseCount = result.get(0).GetFieldValue("refuseCount");
						String acceptCount = result.get(0).GetFieldValue("acceptCount");
						String businessTime = result.get(0).GetFieldValue("businessTime");
						String Honesties = result.get(0).GetFieldValue("Honesties");
						String businessLicense = result.get(0).GetFieldValue("businessLicense");
						String approve = result.get(0).GetFieldValue("approve");
						String oServiceType = result.get(0).GetFieldValue("oShopType");
						String tShopType = result.get(0).GetFieldValue("tShopType");
						String appointment = result.get(0).GetFieldValue("appointment");
						String minimumFee = result.get(0).GetFieldValue("minimumFee");
						String distributionFee = result.get(0).GetFieldValue("distributionFee");
						String extendFee = result.get(0).GetFieldValue("extendFee");
						String qq = result.get(0).GetFieldValue("qq");
						String priorityLevel = result.get(0).GetFieldValue("priorityLevel");
						String businessEndTime = result.get(0).GetFieldValue("businessEndTime");

						srceenShopBean.setBusinessEndTime(businessEndTime);
						srceenShopBean.setName(shopName);
						srceenShopBean.setRegion_id(shopRegionID);
						srceenShopBean.setLogo(shopImage);
						srceenShopBean.setId(shopID);
						srceenShopBean.setDescription(shopDescription);
						srceenShopBean.setMobile(shopTel);
						srceenShopBean.setRefuseCount(refuseCount);
						srceenShopBean.setAcceptCount(acceptCount);
						srceenShopBean.setBusinessTime(businessTime);
						srceenShopBean.setApprove(approve);
						srceenShopBean.setHonesties(Honesties);
						srceenShopBean.setBusinessLicense(businessLicense);
						srceenShopBean.setoShopType(oServiceType);
						srceenShopBean.settShopType(tShopType);
						srceenShopBean.setAppointment(appointment);
						srceenShopBean.setMinimumFee(minimumFee);
						srceenShopBean.setDistributionFee(distributionFee);
						srceenShopBean.setExtendFee(extendFee);
						srceenShopBean.setQq(qq);
						srceenShopBean.setPriorityLevel(priorityLevel);

						Type type = new TypeToken<ScreenShopBean>() {
						}.getType();
						// 对象-->json
						Gson gson = new Gson();
						// The bean travels to the details screen as a JSON string under the extra
						// key json1.
						String json1 = gson.toJson(srceenShopBean, type);
						context.startActivity(new Intent(context, ShopDetailsActivity.class).putExtra("json1", json1));
					}

				}
			}
		});

		// The condition is written to the shared static C.key.condition before the request, e.g.
		// shopId 12 gives "Id =12"; that field keeps this value afterwards.
		C.key.condition = "Id =" + shopId;
		// Shop is both the table queried and the reply tag checked in the callback.
		downloadFromServerThird.downloadStart("Shop", C.key.condition, "Shop");
	}

}
