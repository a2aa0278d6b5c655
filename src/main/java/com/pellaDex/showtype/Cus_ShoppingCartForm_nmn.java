/*
 * Shows a shopping cart screen: it downloads cart rows from the server, groups them by store into
 * StoreInfo groups with GoodsInfo children for an expandable list, and tracks selection, totals
 * and an edit mode. setForm builds the views, starts the asynchronous download, reads navigation
 * actions from sqLite and sets up pull-to-refresh. The download callback runs buildCartList, which
 * runs initCartAdapter and then calculateCart. Adapter callbacks change the shared storeList and
 * goodsInfosMap and then recalculate. Quantity changes and single-item deletes are sent with
 * uploadCartUpdate and are applied locally only in uploadResponse, using the cur* and
 * delete-position fields saved before the upload.
 */
package com.pellaDex.showtype;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.base.bean.ShoppingCartBean;
import com.rennonia.view.CouponPopupWindow;
import com.rennonia.view.shopping_cart_spec.Cus_JumpToGoodsSpec_nmn;
import com.rennonia.view.shopping_cart_spec.Cus_SelectDialog_nmn;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.shopping.Cus_ShopCartAdapter_nmn;
import com.shopping.GoodsInfo;
import com.shopping.StoreInfo;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cus_ShoppingCartForm_nmn extends ParentForm implements
		View.OnClickListener, Cus_SelectDialog_nmn.IComeBack, UploadDataIf,
		Cus_ShopCartAdapter_nmn.CheckInterface,
		Cus_ShopCartAdapter_nmn.ModifyCountInterface,
		Cus_ShopCartAdapter_nmn.GroupEditorListener {

	// ----------------------店铺实体字段名称秒速----------------------
	/**
	 * 店铺id
	 */
	public static final String STOREID = "Shop_id";
	/**
	 * 是否有优惠卷
	 */
	public static final String IS_HAS_COUPON = "is_has_coupon";
	/**
	 * 店铺名称
	 */
	public static final String STORENAME = "ShopName";
	/**
	 * 店铺图片
	 */
	public static final String STOREIMG = "Logo";
	/** 商品信息ID **/
	public static final String CARTINFOID = "cartId";
	/** 商品ID **/
	public static final String GOODSID = "Product_id";
	/** 商品封面图片 **/
	public static final String GOODSIMG = "Sku_picture";
	/** 商品名称 **/
	public static final String GOODSNAME = "ProductName";
	/** 商品规格**/
	public static final String GOODSDESC = "Sku_name";
	/** 商品价格 **/
	public static final String GOODSPRICE = "Price";
	/** 商品数量 **/
	public static final String GOODSCOUNT = "Count";
	/** 商品市场价 **/
	public static final String MARKETPRICE = "market_price";

	/**
	 * Static, so it is shared by every instance of this form; modifySpec sets it from mMap before
	 * opening the spec screen.
	 */
	public static Fragment mParentFragment;
	/**
	 * Created in initViews with this form as its callback, so each upload result comes back
	 * through uploadResponse.
	 */
	private UploadToServer uploader;

	// ----------------------全局变量----------------------

	private double totalPrice = 0.00;// 购买的商品总价
	/**
	 * Counts chosen goods entries, not the sum of their quantities; calculateCart recomputes it,
	 * and the pay, share, collect and delete buttons refuse to act while it is 0.
	 */
	private int selectedCount = 0;// 购买的商品总数量
	private View rootView;
	private boolean editing = false;// 是否处于编辑状态
	private Cus_ShopCartAdapter_nmn cartAdapter;
	private List<StoreInfo> storeList;
	/**
	 * Keyed by store id; after buildCartList every store in storeList has an entry, and its list
	 * is the same object the adapter receives.
	 */
	private Map<String, List<GoodsInfo>> goodsInfosMap;
	/**
	 * Comma-terminated cart ids of the chosen goods, such as "12,15,", rebuilt by calculateCart;
	 * the go_pay branch strips the final comma.
	 */
	public String cartId = "";
	/**
	 * curCount, curInfo and curView hold the target of the latest quantity upload; uploadResponse
	 * applies whatever they hold when the success reply arrives.
	 */
	private int curCount;
	private GoodsInfo curInfo;
	private View curView;
	/**
	 * The delete positions and deleteInfos are saved by childDelete and consumed by uploadResponse
	 * for the "childDelete" tag.
	 */
	private int groupDeletePosition;
	private int childDeletePosition;
	private List<GoodsInfo> deleteInfos;

	// ----------------------初始化变量和控件并绑定监听----------------------
	protected TargetManager targetManager;

	// 商城配置变量
	ShoppingCartBean storeBean;// 商城配置--店铺点击
	/**
	 * Each bean is filled by loadCartActions; a null bean makes the matching click do nothing.
	 */
	ShoppingCartBean goodsBean;// 商城配置--商品点击
	ShoppingCartBean accountBean;// 商城配置--结算点击

	// 底部底部控件
	ExpandableListView listView;//购物车列表
	CheckBox allCheckBox;// 全选
	TextView totalPriceView;//总价格
	TextView goPayView;// （编辑前）去结算按钮
	LinearLayout orderInfoLayout;//编辑前组件
	TextView shareGoodsView;// （编辑后）分享
	TextView collectGoodsView;// （编辑后）收藏；
	LinearLayout cartLayout;//购物车去结算部分
	TextView delGoodsView;// （编辑后）删除 	
	LinearLayout shareInfoLayout;// 分享共一布局；
	PtrFrameLayout ptrFrame;
	
	//头部控件
	TextView cartNumView;//购物车数目
	Button editButton;//编辑

	//空购物车控件
	LinearLayout emptyCartLayout;//空购物车提示布局
	// ----------------------改写父类方法--------------------

	@Override
	protected void setForm() {
		// The views must exist before loadCartData, because its download callback writes to
		// listView, emptyCartLayout and ptrFrame.
		initViews();
		// Returns at once; the list is filled later in the download callback.
		loadCartData();
		loadCartActions();
		initRefreshLayout();
		matrix.addView(rootView);
	}

	/**
	 * 加载表单定义
	 */
	private void loadCartActions() {
		targetManager = new TargetManager();

		// Rows are matched on type "store", "goods" or "account"; if several rows share a type the
		// last one wins, and rows of other types are ignored.
		List<ShoppingCartBean> list = sqLite.getShoppingCartAction();
		for (ShoppingCartBean bean : list) {
			String type = bean.getType();
			if ("store".equals(type)) {
				storeBean = bean;
			} else if ("goods".equals(type)) {
				goodsBean = bean;
			} else if ("account".equals(type)) {
				accountBean = bean;
			}
		}
	}

	@Override
	public void success() {
		// Reloads the whole cart from the server, which rebuilds all lists and clears the
		// selection.
		loadCartData();
	}

	// ---------------------设置数据、listeners------------------------
	/**
	 * 设置通用的基础形式布局
	 */
	private void initViews() {

		uploader = new UploadToServer(context, this);

		rootView = LayoutInflaterUtils.actView(context,
				R.layout.cus_showtype_shopping_cart_form_nmn);

		listView = (ExpandableListView) rootView
				.findViewById(R.id.listView);
		allCheckBox = (CheckBox) rootView.findViewById(R.id.all_checkBox);
		totalPriceView = (TextView) rootView.findViewById(R.id.total_price);
		goPayView = (TextView) rootView.findViewById(R.id.go_pay);
		orderInfoLayout = (LinearLayout) rootView.findViewById(R.id.order_info);
		shareGoodsView = (TextView) rootView.findViewById(R.id.share_goods);
		collectGoodsView = (TextView) rootView.findViewById(R.id.collect_goods);
		cartLayout=(LinearLayout) rootView.findViewById(R.id.ll_cart);
		delGoodsView = (TextView) rootView.findViewById(R.id.del_goods);
		shareInfoLayout = (LinearLayout) rootView.findViewById(R.id.share_info);
		ptrFrame=(PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
		
		cartNumView=(TextView) rootView.findViewById(R.id.shoppingcat_num);
		editButton=(Button) rootView.findViewById(R.id.actionBar_edit);
	
		emptyCartLayout=(LinearLayout) rootView.findViewById(R.id.layout_empty_shopcart);
		
		allCheckBox.setOnClickListener(this);
		goPayView.setOnClickListener(this);
		shareGoodsView.setOnClickListener(this);
		collectGoodsView.setOnClickListener(this);
		delGoodsView.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	/**
	 * 初始化下拉刷新，刷新时重新下载购物车数据
	 */
	private void initRefreshLayout() {

		final PtrClassicDefaultHeader ptrHeader = new PtrClassicDefaultHeader(
				context);
		// The header gets 20dp of left and top padding and none on the right or bottom.
		int padding = PtrLocalDisplay.dp2px(20);
		ptrHeader.setPadding(padding, padding, 0, 0);

		ptrFrame.setHeaderView(ptrHeader);
		ptrFrame.addPtrUIHandler(ptrHeader);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload starts 2000 ms after the pull; the refresh indicator is finished by
				// refreshComplete in the download callback.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadCartData();
					}
				}, 2000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	// ------------------------------------逻辑区----------------------------------

	/**
	 * 下载表单配置Div,Datafields信息
	 */
	private void loadCartData() {

		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {

					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> fieldsValues,
							String errors) {

						// The callback's second argument is compared with formName, and the result
						// is used only when they match; otherwise nothing changes and
						// refreshComplete is not reached.
						if (errors.equals(formName)) {
							if (fieldsValues.size() > 0) {

								listView.setVisibility(View.VISIBLE);
								emptyCartLayout.setVisibility(View.GONE);
								editButton.setVisibility(View.VISIBLE);
								cartLayout.setVisibility(View.VISIBLE);

								// The raw rows are cached in the application-wide map under
								// formName concatenated with showType.
								String keyFormShowType = formName + showType;
								MyApplication.fieldsValueForDisplayMap.put(
										keyFormShowType,
										(ArrayList<SaveDatafieldsValue>) fieldsValues);
								// 解析数据
								buildCartList(fieldsValues);
							} else {
								listView.setVisibility(View.GONE);
								emptyCartLayout.setVisibility(View.VISIBLE);
							}
							ptrFrame.refreshComplete();
						}
					}
				});
		mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther,
				"", "", "", formName, Const.INPROGRESS);
	}
	// ---------------------设置数据、listeners------------------------

	/**
	 * 构建购物车列表
	 */
	private void buildCartList(List<SaveDatafieldsValue> listFieldValues) {

		// Every load builds new lists, so earlier choices and per-store edit flags do not carry
		// over.
		storeList = new ArrayList<StoreInfo>();
		goodsInfosMap = new HashMap<String, List<GoodsInfo>>();// 子元素
		Map<String, String> storeMap = new HashMap<String, String>();
		// 过滤出不同店铺
		for (SaveDatafieldsValue record : listFieldValues) {

			// The first record seen for a store supplies its name, logo and coupon flag, and
			// storeList keeps the order in which stores first appear.
			String storeId = record.GetFieldValue(STOREID);// 获取店铺id
			if (!storeMap.containsKey(storeId)) {
				try {
					storeMap.put(storeId, "");
					String storeName = record.GetFieldValue(STORENAME);
					String storeImg = record.GetFieldValue(STOREIMG);
					String isHasCon = record.GetFieldValue(IS_HAS_COUPON);// 是否有优惠卷

					StoreInfo storeInfo = new StoreInfo(storeId, storeName,
							storeImg, isHasCon);
					storeList.add(storeInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Each store id scans every record again, so a cart of S stores and R rows costs S times R
		// lookups; goods keep their record order within a store.
		Set<String> storeIds = storeMap.keySet();
		for (String storeId : storeIds) {

			List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
			for (SaveDatafieldsValue record : listFieldValues) {

				String Id = record.GetFieldValue(STOREID);
				if (storeId.equals(Id)) {

					String goodsId = record.GetFieldValue(GOODSID);
					String goodsName = record.GetFieldValue(GOODSNAME);
					String goodsDesc = record.GetFieldValue(GOODSDESC);
					String goodsPrice = record.GetFieldValue(GOODSPRICE);
					String goodsImg = record.GetFieldValue(GOODSIMG);
					String goodsCount = record.GetFieldValue(GOODSCOUNT);
					String carProductId = record.GetFieldValue(CARTINFOID);
					
					String factoryPrice=record.GetFieldValue("factoryPrice");
					String score=record.GetFieldValue("score");
					String userScore=record.GetFieldValue("userScore");
					
					GoodsInfo info = new GoodsInfo();
			
					info.setCartId(carProductId);
					// An empty count becomes 0; a non-numeric count makes parseInt throw, and
					// nothing in this method catches it.
					if (!TextUtils.isEmpty(goodsCount)){
						info.setCount(Integer.parseInt(goodsCount));
					}else {
						info.setCount(0);
					}
					info.setGoodsImg(goodsImg);
					info.setId(goodsId);
					info.setDesc(goodsDesc);
					info.setName(goodsName);
					info.setPrice(goodsPrice);
					info.setFactoryPrice(factoryPrice);
					info.setUserScore(userScore);
					info.setScore(score);
					goodsInfos.add(info);
				}
			}
			goodsInfosMap.put(storeId, goodsInfos);
		}

		// The adapter must exist before calculateCart, which refreshes the adapter-backed views;
		// unchecking the select-all box first makes a fresh load start with nothing selected.
		initCartAdapter();
		allCheckBox.setChecked(false);
		calculateCart();
	}

	/**
	 * 进入视图，使用表单的layout
	 */
	private void initCartAdapter() {
		cartAdapter = new Cus_ShopCartAdapter_nmn(storeList, goodsInfosMap,
				context);

		cartAdapter.setCheckInterface(this);
		cartAdapter.setModifyCountInterface(this);
		cartAdapter.setGroupEditorListener(this);

		listView.setGroupIndicator(null);
		listView.setAdapter(cartAdapter);

		// Every store group is expanded so all goods show without tapping a header.
		for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the list is scrolled fully to the top,
				// meaning the first item is visible and its top edge is at 0; otherwise a downward
				// swipe scrolls the list.
				view.getFirstVisiblePosition();
				View c = view.getChildAt(firstVisibleItem);
				int top = c == null ? -1 : c.getTop();
				if (firstVisibleItem == 0 && top == 0) {
					ptrFrame.setEnabled(true);
				} else {
					ptrFrame.setEnabled(false);
				}
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {

				// Returning false when no goods action is configured leaves the click to the
				// list's default handling.
				if (goodsBean == null) {
					return false;
				} else {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					StoreInfo sInfo = storeList.get(groupPosition);
					List<GoodsInfo> goodsInfos = goodsInfosMap.get(sInfo
							.getId());
					GoodsInfo goodsInfo = goodsInfos.get(childPosition);
					String goodsId = goodsInfo.getId();

					// The goods id is cached under the lower-cased key "goodsid" before
					// navigating.
					MyApp.cacheValue.put("goodsId".toLowerCase(), goodsId);
					String transferParams = goodsBean.getTransferParams();
					transferParams = formatter(transferParams, goodsId);
					paramsMap.put("transferParams", transferParams);
					targetManager.judge(context, goodsBean.getTarget(), paramsMap, null);
					return true;
				}
			}
		});

	}

	/**
	 * 
	 * 进行替换：将{Id}替换为商品id，其他{...}替换为空
	 * 
	 * @param url
	 * @param goodsId
	 * @return
	 */
	public static String formatter(String url, String goodsId) {
		// Scans url for {…} tokens and replaces them in result, with {Id} becoming goodsId and any
		// other token becoming an empty string; String.replace swaps every copy of the token.
		// Example: "p={Id}&t={x}" with goodsId "42" becomes "p=42&t=". A '}' with no '{' before it
		// takes the text from index 0. Null or empty input returns "", and on an exception the
		// partly replaced result is returned.
		String result = url;
		try {
			
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			int startIndex = 0;
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				if (c == '{') {
					startIndex = i;
				} else if ('}' == c) {
					String source = url.substring(startIndex, i + 1);// 源字符串
					String tmpBil = url.substring(startIndex + 1, i);
					String finalBil = "";
					if (tmpBil.equals("Id")) {
						finalBil = goodsId;
					}

					result = result.replace(source, finalBil);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 重新计算购物车商品数量和数量
	 */
	private void refreshCartNum() {
		// Counts all goods entries in every store, chosen or not; as a side effect, each store's
		// chosen flag is set to the select-all box state.
		int count = 0;
		for (int i = 0; i < storeList.size(); i++) {
			StoreInfo store = storeList.get(i);
			store.setChoosed(allCheckBox.isChecked());
			List<GoodsInfo> goodsInfos = goodsInfosMap.get(store.getId());
			for (GoodsInfo goods : goodsInfos) {
				count++;
			}
		}

		//如果没有商品
		if (count == 0){
			showEmptyCart();
		}else{
			cartNumView.setText("购物车("+count+")");
		}
		
	}
	/**
	 * 若购物车一个商品没有，则加载空购物车视图
	 */
	private void showEmptyCart(){

		cartNumView.setText("购物车(0)");
		editButton.setVisibility(View.GONE);
		cartLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyCartLayout.setVisibility(View.VISIBLE);
	}


	private void findView(View rootView) {

	}

	/**
	 * 删除操作
	 */
	private void deleteSelectedGoods() {
		// Marks each selected good deleted on the server (state -666, as childDelete does) and
		// removes selected stores and selected goods from the in-memory lists. A store whose
		// goods are all removed but which is not itself chosen stays as an empty group.
		List<StoreInfo> storeInfoDel = new ArrayList<StoreInfo>();
		for (int i = 0; i < storeList.size(); i++) {
			StoreInfo store = storeList.get(i);
			if (store.isChoosed()) {
				storeInfoDel.add(store);
			}
			List<GoodsInfo> goodsInfoDel = new ArrayList<GoodsInfo>();
			List<GoodsInfo> goodsInfos = goodsInfosMap.get(store.getId());
			for (int j = 0; j < goodsInfos.size(); j++) {
				if (goodsInfos.get(j).isChoosed()) {
					goodsInfoDel.add(goodsInfos.get(j));
					uploadCartUpdate("cart_info", goodsInfos.get(j).getCartId(), "deleteSelected",
							new String[] { "state" }, new String[] { -666 + "" });
				}
			}
			if (goodsInfoDel.size() != 0) {
				goodsInfos.removeAll(goodsInfoDel);
			}
		}
		if (storeInfoDel.size() != 0) {
			storeList.removeAll(storeInfoDel);
		}
		// calculateCart, which runs refreshCartNum, must run before notifyDataSetChanged so that
		// the empty-cart view is set before the list redraws.
		calculateCart();
		cartAdapter.notifyDataSetChanged();

	}

	@Override
	public void uploadResponse(String errors, String id) {
		
		// The id argument is the action tag passed to uploadCartUpdate, and a reply is applied
		// only when errors starts with "success".
		if (errors.startsWith("success")) {
			if ("doDecrease".equals(id) || "doIncrease".equals(id)) {
				// The new quantity reaches the model and the count view only here, after the
				// server accepted it.
				curInfo.setCount(curCount);
				((TextView) curView).setText(curCount + "");

			} else if ("childDelete".equals(id)) {
				// deleteInfos is the same list stored in goodsInfosMap, so removing from it
				// updates the map too. When the store becomes empty its group leaves storeList,
				// but its map entry remains.
				deleteInfos.remove(childDeletePosition);
				if (deleteInfos.size() == 0) {
					storeList.remove(groupDeletePosition);
				}
			}

			cartAdapter.notifyDataSetChanged();
			calculateCart();
		}

	}

	// -----------------------------逻辑区方法重写或自定义---------------------------------

	// -----------------------------------------点击区---------------------------------
	/**
	 * 店铺checkbox
	 */
	@Override
	public void checkGroup(int groupPosition, boolean isCheck) {

		// Every good in the store takes the store's new checked state, and the select-all box then
		// mirrors whether every store is chosen.
		StoreInfo storeInfo = storeList.get(groupPosition);
		List<GoodsInfo> childInfos = goodsInfosMap.get(storeInfo.getId());

		for (int i = 0; i < childInfos.size(); i++) {
			childInfos.get(i).setChoosed(isCheck);
		}

		if (isAllStoresChoosed()) {// 判断选购中的是否已经全被勾选
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}
		cartAdapter.notifyDataSetChanged();
		calculateCart();
	}

	/**
	 * 判断选购中的是否已经全被勾选
	 * 
	 * @return
	 */
	private boolean isAllStoresChoosed() {

		// An empty storeList counts as all chosen.
		boolean isAllChoose = true;
		for (StoreInfo store : storeList) {
			if (!store.isChoosed()) {
				isAllChoose = false;
				break;
			}
		}
		return isAllChoose;
	}

	/**
	 * 商品checkbox
	 */
	@Override
	public void checkChild(int groupPosition, int childPosition,
			boolean isCheck) {
		StoreInfo storeInfo = storeList.get(groupPosition);
		List<GoodsInfo> childInfos = goodsInfosMap.get(storeInfo.getId());
		// The store is marked chosen only when every good's flag equals isCheck. For example, with
		// three goods all true and isCheck true the store is chosen; if one is false the store is
		// unchosen.
		boolean canBeChoosed = true;
		for (int i = 0; i < childInfos.size(); i++) {
			GoodsInfo goods = childInfos.get(i);
			if (goods.isChoosed() != isCheck) {
				canBeChoosed = false;
				break;
			}
		}
		if (canBeChoosed) {
			storeInfo.setChoosed(isCheck);
		} else {
			storeInfo.setChoosed(false);
		}
		if (isAllStoresChoosed()) {
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}

		cartAdapter.notifyDataSetChanged();
		calculateCart();

	}

	/**
	 * 店铺名称点击，需要判断是否是店铺下的优惠卷点击
	 */
	@Override
	public void clickStore(String isClickCon) {
		// isClickCon is appended to the configured parameters exactly as it comes, with no
		// separator.
		if (storeBean != null) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			String transferParams = storeBean.getTransferParams();
			transferParams = transferParams + isClickCon;
			paramsMap.put("transferParams", transferParams);
			targetManager.judge(context, storeBean.getTarget(), paramsMap, null);
		}
	}

	/**
	 * 店铺优惠卷点击
	 */
	@Override
	public void clickCoupon(String storeId) {

		// context is cast to Activity, so this form must be hosted in an Activity context.
		CouponPopupWindow popupWindow = new CouponPopupWindow((Activity)context);
		popupWindow.setId(storeId);
		popupWindow.setShowAtDown(true);
		popupWindow.showPopupWindow();
	}

	/**
	 * 设置增加按钮
	 */
	@Override
	public void doIncrease(final int groupPosition, final int childPosition,
			View showCountView, boolean isChecked) {
		// The incremented count is only sent here; the model and the displayed number change in
		// uploadResponse.
		curInfo = (GoodsInfo) cartAdapter.getChild(groupPosition,
				childPosition);
		curView = showCountView;
		curCount = curInfo.getCount();
		curCount++;
		
		String shopCartId = curInfo.getCartId();
		String[] fields = { "Quantity" };
		String[] values = { curCount + "" };

		uploadCartUpdate("cart_info", shopCartId, "doIncrease", fields, values);
	}

	/**
	 * 设置减少按钮
	 */
	@Override
	public void doDecrease(final int groupPosition, final int childPosition,
			View showCountView, boolean isChecked) {
		curInfo = (GoodsInfo) cartAdapter.getChild(groupPosition,
				childPosition);
		curCount = curInfo.getCount();
		// A quantity of 1 is the floor; the method returns before saving curView or uploading.
		if (curCount == 1) {
			return;
		}
		curCount--;
		curView = showCountView;

		
		String shopCartId = curInfo.getCartId();
		String[] fields = { "Quantity" };
		String[] values = { curCount + "" };
		uploadCartUpdate("cart_info", shopCartId, "doDecrease", fields, values);
	}

	/**
	 * 商品删除
	 */
	@Override
	public void childDelete(int groupPosition, int childPosition) {
		// Positions and the list are saved because uploadResponse needs them after the
		// asynchronous reply.
		childDeletePosition = childPosition;
		groupDeletePosition = groupPosition;

		StoreInfo storeInfo = storeList.get(groupPosition);
		deleteInfos = goodsInfosMap.get(storeInfo.getId());
		GoodsInfo info = deleteInfos.get(childPosition);
		String shopCartId = info.getCartId();

		String[] fields = { "state" };
		String[] values = { -666 + "" };

		uploadCartUpdate("cart_info", shopCartId, "childDelete", fields,
				values);
	}

	/**
	 * 商品规格
	 */
	@Override
	public void modifySpec(int groupPosition, int childPosition,
			TextView showCountView, boolean isChecked) {
		mParentFragment = (Fragment) mMap.get("fragment");

		GoodsInfo goodsInfo = (GoodsInfo) cartAdapter.getChild(groupPosition,
				childPosition);
		String shopCartId = goodsInfo.getCartId();
		String id = goodsInfo.getId();

		// The goods id, flag and cart id are packed into one parameter string for the spec screen,
		// with this form as the callback.
		Cus_JumpToGoodsSpec_nmn.jump(context,
				"Id=" + id + "$flag=2" + ",cartId =" + shopCartId, this);
	}

	/**
	 * 更新购物车数量
	 */
	@Override
	public void doUpdate(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {

		// Only redisplays the count already held in the model and recalculates totals; nothing is
		// uploaded.
		GoodsInfo goods = (GoodsInfo) cartAdapter.getChild(groupPosition,
				childPosition);
		int count = goods.getCount();
		((TextView) showCountView).setText(String.valueOf(count));

		cartAdapter.notifyDataSetChanged();
		calculateCart();
	}

	/**
	 * 编辑
	 */
	@Override
	public void groupEditor(int groupPosition) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionBar_edit: {
			// Toggling the flag first lets switchStoresEditor and editStateTurn read the new
			// state.
			editing = !editing;
			switchStoresEditor();
			editStateTurn();
			break;
		}
		case R.id.all_checkBox: {
			checkAll();
			break;
		}
		case R.id.go_pay:

			if (selectedCount == 0) {
				ToastUtils.shortShow(context, "请选择要支付的商品");
				return;
			}
			if (accountBean != null) {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				// Nothing happens when no cart ids are collected. For example, cartId "12,15,"
				// appends " (12,15)" to the account action's parameters.
				if (!TextUtils.isEmpty(cartId)) {
					String transferParams = accountBean.getTransferParams()+" (" + cartId.substring(0, cartId.length() - 1) + ")";
					paramsMap.put("transferParams", transferParams);
					
					targetManager.judge(context, accountBean
							.getTarget(), paramsMap, null);
				}
			}
			break;
		case R.id.share_goods:
			if (selectedCount == 0) {
				ToastUtils.shortShow(context, "请选择要分享的商品");
				return;
			}
			// Share and collect only show a toast after the selection check.
			ToastUtils.shortShow(context, "分享成功");
			break;
		case R.id.collect_goods:
			if (selectedCount == 0) {
				ToastUtils.shortShow(context, "请选择要收藏的商品");
				return;
			}
			ToastUtils.shortShow(context, "收藏成功");
			break;
		case R.id.del_goods:
			if (selectedCount == 0) {
				ToastUtils.shortShow(context, "请选择要删除的商品");
				return;
			}
			delDialog();
			break;
		}
	}

	/**
	 * 编辑点击
	 */
	private void switchStoresEditor() {
		// Copies the form-wide edit state into every store so the adapter can draw each group in
		// edit mode.
		for (int i = 0; i < storeList.size(); i++) {

			StoreInfo group = storeList.get(i);

			// Each store's flag is set to the edit state.
			if (!editing) {
				group.setActionBarEditor(false);
			} else {
				group.setActionBarEditor(true);
			}
		}
		cartAdapter.notifyDataSetChanged();
	}

	/**
	 * 全选点击
	 */
	private void checkAll() {
		// Before the first download storeList is null, and select-all does nothing.
		if (storeList != null) {
			for (int i = 0; i < storeList.size(); i++) {
				StoreInfo storeList2 = storeList.get(i);
				storeList2.setChoosed(allCheckBox.isChecked());
				List<GoodsInfo> goodsInfos = goodsInfosMap.get(storeList2
						.getId());
				for (int j = 0; j < goodsInfos.size(); j++) {
					goodsInfos.get(j).setChoosed(allCheckBox.isChecked());
				}
			}
		} else {
			return;
		}

		cartAdapter.notifyDataSetChanged();
		calculateCart();
	}

	// //////////////////////////////底部定点区////////////////////////////////////
	/**
	 * 计算购物车商品的价格和数量
	 */
	private void calculateCart() {
		// Totals, count and cart ids are reset and rebuilt from the chosen flags on every call.
		totalPrice = 0.0;
		selectedCount = 0;
		cartId="";

		if (storeList == null || storeList.size() == 0){
			listView.setVisibility(View.GONE);
			emptyCartLayout.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyCartLayout.setVisibility(View.GONE);
		}
		for (int i = 0; i < storeList.size(); i++) {
			StoreInfo store = storeList.get(i);
			List<GoodsInfo> goodsInfos = goodsInfosMap.get(store.getId());
			for (int j = 0; j < goodsInfos.size(); j++) {
				GoodsInfo goodsInfo = goodsInfos.get(j);
				if (goodsInfo.isChoosed()) {
					selectedCount++;
					cartId+=goodsInfo.getCartId()+ ",";
					String Price=goodsInfo.getPrice();
					if (TextUtils.isEmpty(Price)){
						Price="0";
					}
					// Each chosen line adds price times quantity; for example price "9.5" with
					// count 2 adds 19.0, and an empty price counts as 0.
					double goodsPrice= Double.parseDouble(Price);
					int goodsAmount=goodsInfo.getCount();
					double	money = goodsPrice*goodsAmount;
					totalPrice += money;
				}
			}
		}
		totalPriceView.setText("￥" + totalPrice);
		// The total is also cached as the string "payfee" for other screens to read.
		MyApp.cacheValue.put("payfee", totalPrice+"");
		goPayView.setText("去支付(" + selectedCount + ")");

		// With nothing selected, the header shows the total number of goods entries through
		// refreshCartNum, which also switches to the empty view at zero; otherwise it shows the
		// selected count.
		if (selectedCount==0){
			refreshCartNum();

		}else{
			cartNumView.setText("购物车(" + selectedCount+ ")");
		}
	}

	/**
	 * 以集合的方式向服务器提交购物车修改的数据
	 * 
	 * @param tableName
	 *            表名称
	 * @param whereValue
	 *            主键信息，where条件的参数值信息
	 * @param actionTag
	 *            动作标识
	 * @param datalistField
	 *            要更新的fieldsname
	 * @param datalistValue
	 *            要更新的fieldsvalue
	 */
	private void uploadCartUpdate(String tableName, String whereValue,
			String actionTag, String[] datalistField, String[] datalistValue) {
		// This uses this instance's uploader created in initViews, so it is only valid after
		// setForm has run.
		List<String> datalistFields = Arrays.asList(datalistField);
		List<String> datalistValues = Arrays.asList(datalistValue);

		// The local formName hides the inherited field, so updates always go through
		// "listModifyForm", matching the row whose "Id" equals whereValue.
		String formName = "listModifyForm";
		String fieldid = "Id";

		uploader
				.uploadStart(tableName, fieldid, whereValue, formName,
						datalistFields, datalistValues, actionTag, "数据提交中...",
						Const.ONLY_ONE_TIME);

	}

	/**
	 * 删除确认对话框
	 */
	private void delDialog() {
		// Deletion runs only from the positive button; the negative button just closes the dialog.
		final AlertDialog dialogs = new AlertDialog.Builder(context).create();
		dialogs.setMessage("确认要删除该商品吗?");
		dialogs.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteSelectedGoods();
					}
				});
		dialogs.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogs.show();
	}

	/**
	 * 切换编辑状态
	 */
	private void editStateTurn() {
		// Edit mode swaps the pay bar for the share/collect/delete bar and changes the button
		// label to match.
		if (editing) {
			orderInfoLayout.setVisibility(View.GONE);
			shareInfoLayout.setVisibility(View.VISIBLE);
			editButton.setText("完成");
		} else {
			orderInfoLayout.setVisibility(View.VISIBLE);
			shareInfoLayout.setVisibility(View.GONE);
			editButton.setText("编辑");
		}
	}
}
