/*
 * Builds the checkout page for cart items grouped by seller, totals their prices and posts the
 * order. setForm inflates the views and then starts the order download; its callback groups the
 * rows by seller into storeList and goodsMap, fills the expandable list, and then computes the
 * total and the "^"-joined cart ids in CarID. onResume separately loads one shipping address into
 * selectedAddressId. The settlement click needs both CarID and selectedAddressId before
 * submitOrder uploads, and uploadResponse then opens the pay page.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.NoScrollExpandableListView;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.LogUtils;
import com.pellaDex.utils.ToastUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.shopping.C2C_GoodsInfo;
import com.shopping.C2C_OrderConfirmAdapter;
import com.shopping.StoreInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmForm_C2C extends ParentForm implements UploadDataIf {

	/**
	 * Id of the address shown on the page, set only by showAddress; an empty value blocks order
	 * submission in onClick.
	 */
	private String selectedAddressId;
	private String addressText;

	private RelativeLayout rootView;
	private LinearLayout addressLayout;
	private TextView otherAddressView;
	private TextView receiveAddressView;
	private LinearLayout ordersLayout;
	private TextView totalPriceView;
	private TextView settlementView;

	private UploadToServer uploadServer;

	/**
	 * Sellers in the order they first appear in the downloaded rows; each id is a key into
	 * goodsMap.
	 */
	private List<StoreInfo> storeList;
	private Map<String, List<C2C_GoodsInfo>> goodsMap;
	private NoScrollExpandableListView goodsListView;
	private C2C_OrderConfirmAdapter adapter;

	/**
	 * Views must exist before the download starts, because its callback writes into goodsListView
	 * and totalPriceView.
	 */
	@Override
	protected void setForm() {
		initViews();
		downloadOrderData();
		matrix.addView(rootView);
	}


	/**
	 * 首先初始化所有的需要用的控件
	 */
	private void initViews() {

		// This form is the upload callback, so submit results arrive in uploadResponse.
		uploadServer = new UploadToServer(context, this);

		rootView = (RelativeLayout) LayoutInflaterUtils
				.actView(context, R.layout.show_type_order_confirm_c2c);
		addressLayout = (LinearLayout) rootView.findViewById(R.id.addressLL);
		otherAddressView = (TextView) rootView.findViewById(R.id.otherAddressTV);
		// 使用xml布局添加到收货地址布局
		receiveAddressView = (TextView) rootView.findViewById(R.id.receiveAddressTV);
		ordersLayout = (LinearLayout) rootView.findViewById(R.id.ordersLL);
		// 用xml文件渲染的方式添加布局
		goodsListView = (NoScrollExpandableListView) rootView.findViewById(R.id.listView);

		totalPriceView = (TextView) rootView.findViewById(R.id.totalPriceTV);

		settlementView = (TextView) rootView.findViewById(R.id.settlementTV);

		otherAddressView.setOnClickListener(this);
		settlementView.setOnClickListener(this);
	}

	/** 默认按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.otherAddressTV:// 其它地址
				openAddressPage();
				break;
			case R.id.settlementTV:// 提交订单
				LogUtils.logE("OrderConfirmForm", "提交订单");
				if (TextUtils.isEmpty(selectedAddressId)) {
					LogUtils.logE("OrderConfirmForm", "未选择地址");
					ToastUtils.shortShow(context, "请选择地址");
				} else {
					// The "postOrder" tag is passed back as the where argument of uploadResponse,
					// which only treats that tag as a successful submit.
					submitOrder(selectedAddressId, "postOrder", uploadServer);
				}
				break;
		}
	}

	/** 其它收货地址 */
	private void openAddressPage() {
		// Navigation goes through TargetManager with a parameter map; onResume later reads
		// MyApplication.cacheValue "addressId" to decide which address to load.
		TargetManager targetManager = new TargetManager();
		Map<String, Object> formParam = new HashMap<String, Object>();
		formParam.put("transferParams",
				"defaultAddress:s.uId={cacheId}[^]otherAddress:s.uId={cacheId}");
		targetManager.judge(context, "goto:addressPage,copForm", formParam, null);
	}

	/**
	 * 计算订单总价并拼接购物车ID
	 */
	private void calculateTotalPrice() {
		String cashPledge;// 押金
		String cash;// 租金
		String shopPrice;// 单价
		String accessoryFree;// 附件费
		String freight;// 运费
		StoreInfo store;
		List<C2C_GoodsInfo> list;
		C2C_GoodsInfo bean;

		// CarID is rebuilt from scratch on each call, so ids are never appended twice.
		CarID = "";
		double totalPrice = 0.0;
		int goodsCount = 0;
		// 遍历商品计算总价
		for (int i = 0; i < storeList.size(); i++) {
			store = storeList.get(i);
			// 根据组ID
			list = goodsMap.get(store.getId());
			for (int j = 0; j < list.size(); j++) {
				bean = list.get(j);
				goodsCount++;
				// Each id is followed by "^", so two items give "a^b^"; submitOrder strips the
				// trailing separator.
				CarID = CarID + bean.getShopCarID() + "^";

				// 判断发布类型是否为租赁
				if (bean.getReleaseType().equals("租赁")) {
					// 服务端给的租金
					cash = bean.getCash();
					// 服务端给的押金
					cashPledge = bean.getCashPledge();
					accessoryFree = bean.getAccessoryFree();
					// 为空时按0计算
					if (TextUtils.isEmpty(cash)) {
						cash = "0";
					}
					// 为空时按0计算
					if (TextUtils.isEmpty(cashPledge)) {
						cashPledge = "0";
					}

					if (TextUtils.isEmpty(accessoryFree)) {
						accessoryFree = "0";
					}

					// Any non-empty value that is not numeric makes Double.parseDouble throw
					// NumberFormatException.
					totalPrice = totalPrice
							+ (Double.parseDouble(cash)
							+ Double.parseDouble(cashPledge)
							+ Double.parseDouble(accessoryFree))
							* bean.getCount();
				} else {
					// Other items charge unit price plus accessory fee per unit. For example,
					// shopPrice 20, empty accessoryFree and count 3 give (20+0)*3 = 60.
					shopPrice = bean.getShopPrice();
					accessoryFree = bean.getAccessoryFree();
					if (TextUtils.isEmpty(shopPrice)) {
						shopPrice = "0";
					}

					if (TextUtils.isEmpty(accessoryFree)) {
						accessoryFree = "0";
					}

					totalPrice = totalPrice
							+ (Double.parseDouble(shopPrice) + Double
							.parseDouble(accessoryFree)) * bean.getCount();
				}

				// Freight is added once per item line, not multiplied by count. Adding freight 8
				// to the rental example above gives 238.
				freight = bean.getFreight();

				if (TextUtils.isEmpty(freight)) {
					freight = "0";
				}

				totalPrice += Double.parseDouble(freight);

			}
		}
		totalPriceView.setText("总额￥" + DecimalUtil.numFormatDouble(totalPrice));
	}

	/** 绑定数据 */
	private void bindOrderData(List<SaveDatafieldsValue> mList) {
		String sellID;
		String sellName;
		String sellImage;
		storeList = new ArrayList<>();
		goodsMap = new HashMap<>();

		// 根据商家ID去重 并绑定数据
		Map<String, String> existMap = new HashMap<String, String>();
		for (SaveDatafieldsValue bean : mList) {
			sellID = bean.GetFieldValue(SELLID);
			if (!existMap.containsKey(sellID)) {
				existMap.put(sellID, "");
				sellName = bean.GetFieldValue(SELLNAME);
				sellImage = bean.GetFieldValue(SELLIMAGE);
				storeList.add(new StoreInfo(sellID, sellName, sellImage));
			}
		}

		// Walks the rows once per seller, so each seller's list keeps the row order of mList.
		for (String key : existMap.keySet()) {
			List<C2C_GoodsInfo> itemList = new ArrayList<>();
			for (SaveDatafieldsValue bean : mList) {
				if (key.equals(bean.GetFieldValue(SELLID))) {
					String shopID = bean.GetFieldValue(SHOPID);
					String shopName = bean.GetFieldValue(SHOPNAME);
					String shopPrice = bean.GetFieldValue(SHOPPRICE);
					String originalCost = bean.GetFieldValue(GOODSORIGINALCOST);
					String cash = bean.GetFieldValue(GOODSCASH);
					String cashPledge = bean.GetFieldValue(GOODSCASHPLEDGE);
					String releaseType = bean.GetFieldValue(GOODSRELEASETYPE);
					String count = bean.GetFieldValue(SHOPCOUNT);
					String shopImage = bean.GetFieldValue(SHOPIMAGE);
					String desc = bean.GetFieldValue(SHOPDESC);
					String desc1 = bean.GetFieldValue(SHOPDESC1);
					String desc2 = bean.GetFieldValue(SHOPDESC2);
					String shopCarID = bean.GetFieldValue(SHOPCARID);
					String category = bean.GetFieldValue(SHOPCATEGORY);
					String transportationWay = bean.GetFieldValue(SHOPTRANSWAY);
					String healthyStates = bean.GetFieldValue(SHOPHEALTHYSTATE);
					String freight = bean.GetFieldValue(SHOPFREIGHT);
					String acID = bean.GetFieldValue(SHOPACID);
					String accessoryFree = bean.GetFieldValue(SHOPACFREE);
					String accessoryImage = bean.GetFieldValue(SHOPACIMAGE);
					String accessoryName = bean.GetFieldValue(SHOPACNAME);

					C2C_GoodsInfo itemBean = new C2C_GoodsInfo();
					itemBean.setShopCarID(shopCarID);
					// An empty count becomes 0, so that line adds nothing to the price apart from
					// its freight. A non-numeric count makes Integer.parseInt throw.
					if (!TextUtils.isEmpty(count)) {
						itemBean.setCount(Integer.parseInt(count));
					} else {
						itemBean.setCount(0);
					}
					itemBean.setAcID(acID);
					itemBean.setAccessoryFree(accessoryFree);
					itemBean.setAccessoryImage(accessoryImage);
					itemBean.setAccessoryName(accessoryName);
					itemBean.setCategory(category);
					itemBean.setTransportationWay(transportationWay);
					itemBean.setHealthyStates(healthyStates);
					itemBean.setFreight(freight);
					itemBean.setShopID(shopID);
					itemBean.setShopName(shopName);
					itemBean.setShopPrice(shopPrice);
					itemBean.setOriginalCost(originalCost);
					itemBean.setCash(cash);
					itemBean.setCashPledge(cashPledge);
					itemBean.setReleaseType(releaseType);
					itemBean.setShopImage(shopImage);
					itemBean.setSku_name(desc);
					itemBean.setSku_name1(desc1);
					itemBean.setSku_name2(desc2);
					itemList.add(itemBean);
				}
			}
			goodsMap.put(key, itemList);
		}
		// 绑定商品列表并计算总价
		initGoodsList();
	}

	private void initGoodsList() {

		adapter = new C2C_OrderConfirmAdapter(storeList, goodsMap,
				context);

		// Removing the indicator and expanding every group shows all goods at once, without
		// collapse arrows.
		goodsListView.setGroupIndicator(null);
		goodsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			goodsListView.expandGroup(i);
		}

		// The total and CarID are ready only after this runs, which is why submitOrder checks
		// CarID first.
		calculateTotalPrice();
	}

	/**
	 * 开始下载数据
	 */
	private void downloadOrderData() {

		// This replaces the shared mDownloadFromServerThird field, which onResume also reassigns.
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {
					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> result, String where) {
						// Only the response tagged with this form's name is handled. The rows are
						// cached under formName + showType before they are bound.
						if (where.equals(formName)) {
							String catchName = formName + showType;
							MyApplication.fieldsValueForDisplayMap.put(
									catchName, (ArrayList<SaveDatafieldsValue>) result);
							bindOrderData(result);
						}
					}
				});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, formName);
	}

	/**
	 * 当重新获得焦点或者onCreate完成后开始执行
	 */
	@Override
	public void onResume() {
		// 请求服务器获取数据
		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {
					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> result, String where) {

						// Only the first returned address row is shown; an empty result leaves the
						// previous address and id unchanged.
						if (where.equals("ShopAddress")) {
							if (result != null && result.size() > 0) {
								showAddress(result.get(0));
							}
						}
					}
				});
		// MyApplication.cacheValue在设置默认地址使用
		if (TextUtils.isEmpty(MyApplication.cacheValue.get("addressId"))) {
			C.key.condition = "uId=" + MyApp.getUserID()
					+ " and state = 1";
		} else {
			C.key.condition = "Id ="
					+ MyApplication.cacheValue.get("addressId");
		}
		mDownloadFromServerThird.downloadStart("ShopAddress",
				C.key.condition, "ShopAddress");
	}

	/** 在设置默认地址使用完成后清除 */
	@Override
	public void onDestroy() {
		// Clearing the cached id makes the next opening fall back to the state 1 query.
		MyApplication.cacheValue.remove("addressId");
	}

	/** 配置默认地址 */
	private void showAddress(SaveDatafieldsValue result) {
		selectedAddressId = result.GetFieldValue("Id");
		String name = result.GetFieldValue("consignee");
		// The display text is the address, then the consignee followed by "收" in parentheses, then
		// the mobile number.
		addressText = result.GetFieldValue("address") + "(" + name
				+ "收) " + result.GetFieldValue("Mobile");
		receiveAddressView.setText(addressText);
	}

	/**
	 * 用户订单提交事件
	 */
	private void submitOrder(String addressId, String whereForRequest,
			UploadToServer uploadServer) {

		// An empty CarID means no goods have been bound yet, so nothing is uploaded.
		if (TextUtils.isEmpty(CarID)) {
			ToastUtils.shortShow(context, "暂无商品数据");
			return;
		}

		String[] keyName = { "uId", "cartIds",
				"addressId" };

		// The substring removes the trailing "^" that calculateTotalPrice appends after every cart
		// id.
		String[] keyValue = { MyApp.getUserID(),
				CarID.substring(0, CarID.length() - 1), addressId };
		uploadServer.uploadStart("OrderUnloading", "Id", "",
				"newForm", Arrays.asList(keyName),
				Arrays.asList(keyValue), whereForRequest,
				"数据提交中",
				Const.ONLY_ONE_TIME);
	}

	@Override
	public void uploadResponse(String result, String where) {
		// Only a result starting with "success" for the "postOrder" tag opens the pay page and
		// finishes this activity; every other case shows the same failure toast.
		if (result.startsWith("success")) {

			if (where.equals("postOrder")) {
				LogUtils.logE("OrderConfirmForm", "提交成功");
				TargetManager targetManager = new TargetManager();
				Map<String, Object> formParam = new HashMap<String, Object>();
				targetManager.judge(context, "goto:payPage,freeForm",formParam, null);
				((Activity)context).finish();
			}else {
				ToastUtils.shortShow(context, "提交失败");
				LogUtils.logE("OrderConfirmForm", "提交失败");
			}
		} else {
			ToastUtils.shortShow(context, "提交失败");
			LogUtils.logE("OrderConfirmForm", "提交失败");
		}
	}

	/** 店铺信息 */
	public static final String SELLID = "sellID";
	public static final String SELLNAME = "sellName";
	public static final String SELLIMAGE = "sellImage";
	/** 商品信息 */
	public static final String SHOPID = "shopID";
	public static final String SHOPNAME = "shopName";
	public static final String SHOPPRICE = "shopPrice";
	public static final String GOODSORIGINALCOST="originalCost";
	public static final String GOODSCASH="cash";
	public static final String GOODSCASHPLEDGE="cashPledge";
	public static final String GOODSRELEASETYPE="releaseType";
	public static final String SHOPCOUNT = "Count";
	public static final String SHOPIMAGE = "shopImage";
	public static final String SHOPDESC = "Sku_name";
	public static final String SHOPDESC1 = "Sku_name1";
	public static final String SHOPDESC2 = "Sku_name2";
	public static final String SHOPCARID = "shopCarID";
	public static final String SHOPCATEGORY = "Category";
	public static final String SHOPTRANSWAY = "transportationWay";
	public static final String SHOPHEALTHYSTATE = "healthyStates";
	public static final String SHOPFREIGHT = "freight";
	public static final String SHOPACID = "acID";
	public static final String SHOPACFREE = "accessoryFree";
	public static final String SHOPACIMAGE = "accessoryImage";
	public static final String SHOPACNAME = "accessoryName";
	
	/**
	 * Cart ids joined by "^" with a trailing separator, rebuilt by calculateTotalPrice and read by
	 * submitOrder.
	 */
	public String CarID = "";

}
