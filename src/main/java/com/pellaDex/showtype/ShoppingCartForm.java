/*
 * Shows the shopping cart as an expandable list of stores with their goods, and keeps selection,
 * totals and server edits in step. setForm builds the views, starts a download whose callback
 * turns flat rows into the groups list and the childs map, reads the navigation targets from local
 * storage, and sets up pull-to-refresh. Adapter callbacks change selection flags and then call
 * calulate, which rebuilds the selected total, count and cartId string. Quantity changes and
 * single deletes save their target in fields, send an upload, and apply the change locally only
 * when uploadResponse reports success.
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
import com.rennonia.view.shopping_cart_spec.JumpToGoodsSpec;
import com.rennonia.view.shopping_cart_spec.SelectDialog;
import com.pellaDex.Const;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.DecimalUtil;
import com.pellaDex.utils.LayoutInflaterUtils;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;
import com.shopping.GoodsInfo;
import com.shopping.ShopCartAdapter;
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

/**
 * 购物车
 * 
 */
public class ShoppingCartForm extends ParentForm implements
		View.OnClickListener, SelectDialog.IComeBack,UploadDataIf,ShopCartAdapter.CheckInterface, ShopCartAdapter.GroupEditorListener,ShopCartAdapter.ModifyCountInterface {

	public static final String MARKETPRICE = "market_price";
	public static final String FREIGHT = "Freight";
	public static final String IS_HAS_COUPON = "is_has_coupon";
	public static final String STOREID = "Shop_id";
	public static final String STORENAME = "ShopName";
	public static final String STOREIMG = "Logo";
	public static final String GOODSNAME = "ProductName";
	public static final String GOODSDESC = "Sku_name";
	public static final String GOODSPRICE = "Price";
	public static final String GOODSID = "Product_id";
	public static final String GOODSCOUNT = "Count";
	public static final String GOODSIMG = "Sku_picture";
	public static final String CARTINFOID = "cartId";
	
	/**
	 * Set by modifySpec from the host map's "fragment" entry; being static, it is shared by every
	 * instance of this form.
	 */
	public static Fragment mParentFragment;
	protected List<StoreInfo> groups;
	protected Map<String, List<GoodsInfo>> childs;
	/**
	 * Both totals and cartId are rebuilt from scratch by calulate on every selection or data
	 * change; mtotalCount counts selected cart rows, not quantities.
	 */
	protected double mtotalPrice = 0.00;
	protected int mtotalCount = 0;

	protected UploadToServer uploader;
	private View rootView;
	/**
	 * These fields hold the target of the one upload awaiting an answer: doIncrease, doDecrease
	 * and childDelete set them, and uploadResponse reads them. A second request before the first
	 * answer overwrites them.
	 */
	protected int groupPosition;
	protected int childPosition;
	protected int count;
	protected GoodsInfo good;
	protected List<GoodsInfo> child;
	protected View showCountView;
	protected TargetManager targetManager;
	private ShopCartAdapter adapter;
	protected boolean editMode = false;

	ExpandableListView listView;
	CheckBox allCheckBox;
	TextView totalPrice;
	TextView goPay;
	LinearLayout orderInfo;
	TextView shareGoods;
	TextView collectGoods;
	TextView delGoods;
	LinearLayout llCart;
	LinearLayout shareInfo;
	PtrFrameLayout ptrFrame;
	TextView shoppingCatNum;
	Button actionBarEdit;
	LinearLayout emptyCart;
	/**
	 * Comma-terminated list of the selected rows' cart ids, e.g. "7,9,"; the go_pay click strips
	 * the final comma.
	 */
	public String cartId = "";
	ShoppingCartBean storeBean;
	ShoppingCartBean goodsBean;
	ShoppingCartBean accountBean;
	

	@Override
	protected void setForm() {

		// Views must exist before the download starts, because its callback writes to them.
		initViews();

		loadCartData();
		// Sets targetManager and the three beans that the store, goods and pay clicks read; a bean
		// left null makes that click do nothing.
		loadCartActions();
		initRefreshLayout();

		matrix.addView(rootView);

	}

	private void loadCartActions() {
		targetManager = new TargetManager();
		List<ShoppingCartBean> shoppingCartList = sqLite
				.getShoppingCartAction();
		// "store" 跳转门店 "goods" 跳转商品详情 "account" 跳转结算
		for (ShoppingCartBean bse : shoppingCartList) {
			// If several rows share a type, the last one read wins.
			if ("store".equals(bse.getType())) {
				storeBean = bse;
			} else if ("goods".equals(bse.getType())) {
				goodsBean = bse;
			} else if ("account".equals(bse.getType())) {
				accountBean = bse;
			}
		}
	}

	private void initViews() {

		uploader = new UploadToServer(context, this);
		rootView = LayoutInflaterUtils.actView(context,
				R.layout.showtype_shopping_cart_form);

		findView(rootView);

	}

	private void findView(View rootView) {
		listView = (ExpandableListView) rootView.findViewById(R.id.listView);
		allCheckBox = (CheckBox) rootView.findViewById(R.id.all_checkBox);
		totalPrice = (TextView) rootView.findViewById(R.id.total_price);
		goPay = (TextView) rootView.findViewById(R.id.go_pay);
		orderInfo = (LinearLayout) rootView.findViewById(R.id.order_info);
		shareGoods = (TextView) rootView.findViewById(R.id.share_goods);
		collectGoods = (TextView) rootView.findViewById(R.id.collect_goods);
		llCart = (LinearLayout) rootView.findViewById(R.id.ll_cart);
		delGoods = (TextView) rootView.findViewById(R.id.del_goods);
		shareInfo = (LinearLayout) rootView.findViewById(R.id.share_info);
		ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.mPtrframe);
		shoppingCatNum = (TextView) rootView.findViewById(R.id.shoppingcat_num);
		actionBarEdit = (Button) rootView.findViewById(R.id.actionBar_edit);
		emptyCart = (LinearLayout) rootView
				.findViewById(R.id.layout_empty_shopcart);

		allCheckBox.setOnClickListener(this);
		goPay.setOnClickListener(this);
		shareGoods.setOnClickListener(this);
		collectGoods.setOnClickListener(this);
		delGoods.setOnClickListener(this);
		actionBarEdit.setOnClickListener(this);
	}

	private void initRefreshLayout() {

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
		header.setPadding(PtrLocalDisplay.dp2px(20),
				PtrLocalDisplay.dp2px(20), 0, 0);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The reload starts after a 2000 ms delay; the spinner stops when the download
				// callback calls refreshComplete.
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadCartData();
					}
				}, 2000);
			}
		});
	}

	private void loadCartData() {

		mDownloadFromServerThird = new DownloadFromServerThird(context,
				new DownloadDataIf() {
					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> SaveDatafieldsValueList,
							String formName) {
						// Responses for other forms are ignored, so refreshComplete is skipped for
						// them too.
						if (formName.equals(ShoppingCartForm.this.formName)) {

							if (SaveDatafieldsValueList.size() > 0) {

								listView.setVisibility(View.VISIBLE);
								emptyCart.setVisibility(View.GONE);
								actionBarEdit.setVisibility(View.VISIBLE);
								llCart.setVisibility(View.VISIBLE);

								// The raw rows are kept in the shared map under formName followed
								// by showType.
								String key = ShoppingCartForm.this.formName
										+ ShoppingCartForm.this.showType;
								MyApplication.fieldsValueForDisplayMap.put(key,
										(ArrayList<SaveDatafieldsValue>) SaveDatafieldsValueList);

								analyseOnlineData(SaveDatafieldsValueList);

							} else {
								// An empty result hides the list but leaves the edit button and
								// bottom bar as they were; only showEmptyCart hides those as well.
								listView.setVisibility(View.GONE);
								emptyCart.setVisibility(View.VISIBLE);
							}

							ptrFrame.refreshComplete();
						}
					}

				});

		mDownloadFromServerThird.downloadStart(formName, tpCondition, tpOther,
				"", "", "", formName, Const.INPROGRESS);

	}

	protected void analyseOnlineData(
			List<SaveDatafieldsValue> SaveDatafieldsValueList) {


		String groupId;// 店铺ID
		String groupName;// 店铺名
		String groupImgUrl;// 店铺logo的图片路径

		// 遍历保存结果集，生成期望的数据结构
		groups = new ArrayList<StoreInfo>();
		childs = new HashMap<String, List<GoodsInfo>>();

		// Only the keys matter here: they form the set of store ids seen so far.
		Map<String, String> multiGroup = new HashMap<String, String>();//多重循环，临时变量
		
		// First pass: one StoreInfo per distinct store id, in the order each id first appears.
		// E.g. rows for stores A, B, A give groups [A, B].
		for (SaveDatafieldsValue it : SaveDatafieldsValueList) {

			groupId = it.GetFieldValue(ShoppingCartForm.STOREID);
			if (!multiGroup.containsKey(groupId)) {
				try {
					multiGroup.put(groupId, "");
					groupName = it.GetFieldValue(ShoppingCartForm.STORENAME);
					groupImgUrl = it.GetFieldValue(ShoppingCartForm.STOREIMG);
					String is_has_coupon = it.GetFieldValue(ShoppingCartForm.IS_HAS_COUPON);
					StoreInfo group = new StoreInfo(groupId, groupName,
							groupImgUrl,is_has_coupon);
					groups.add(group);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String goodName;
		String goodDesc;
		String goodId;
		int goodCount;
		String goodPrice;
		String goodImgUrl;
		String cartId;

		// Second pass: each store's goods are its rows in input order, so rows A, B, A give A to
		// [row 1, row 3] and B to [row 2]. keySet order does not matter because childs is looked
		// up by store id.
		for (String groupKey : multiGroup.keySet()) {

			List<GoodsInfo> goods = new ArrayList<GoodsInfo>();

			for (SaveDatafieldsValue it_x : SaveDatafieldsValueList) {
				if (groupKey.equals(it_x.GetFieldValue(ShoppingCartForm.STOREID))) {
					goodId = it_x.GetFieldValue(ShoppingCartForm.GOODSID);
					goodName = it_x.GetFieldValue(ShoppingCartForm.GOODSNAME);
					goodDesc = it_x.GetFieldValue(ShoppingCartForm.GOODSDESC);
					goodPrice = it_x.GetFieldValue(ShoppingCartForm.GOODSPRICE);
					goodImgUrl = it_x.GetFieldValue(ShoppingCartForm.GOODSIMG);
					String strCount = it_x
							.GetFieldValue(ShoppingCartForm.GOODSCOUNT);
					cartId = it_x.GetFieldValue(ShoppingCartForm.CARTINFOID);
					GoodsInfo good = new GoodsInfo();
					good.setCartId(cartId);
					// An empty count becomes 0; any other text goes through Integer.parseInt.
					if (!TextUtils.isEmpty(strCount)) {
						goodCount = Integer.parseInt(strCount);
						good.setCount(goodCount);
					} else {
						good.setCount(0);
					}
					good.setGoodsImg(goodImgUrl);
					good.setId(goodId);
					good.setDesc(goodDesc);
					good.setName(goodName);
					good.setPrice(goodPrice);
					goods.add(good);
				}
			}

			childs.put(groupKey, goods);
		}

		// A new adapter is built over the new lists, and the all checkbox is cleared before totals
		// are recomputed.
		initEvents();
		allCheckBox.setChecked(false);
		calulate();
	}

	protected void initEvents() {

		adapter = new ShopCartAdapter(groups, childs, context);
		adapter.setCheckInterface(this);
		adapter.setModifyCountInterface(this);
		adapter.setGroupEditorListener(this);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		// Every store starts expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断滚动到顶部
				View firstVisibleItemView = view.getChildAt(firstVisibleItem);
				int top = firstVisibleItemView != null ? firstVisibleItemView.getTop() : -1;
				// Pull-to-refresh is enabled only while the first row sits flush at the top;
				// otherwise a downward drag just scrolls the list.
				if (firstVisibleItem == 0 && top == 0) {
					ptrFrame.setEnabled(true);
				} else {
					ptrFrame.setEnabled(false);
				}
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Without a goods target the click returns false, leaving it unconsumed.
				if(goodsBean == null)
					return false;
				
				Map<String, Object> clickMap = new HashMap<String, Object>();
				// The good is found through the group's store id, since childs is keyed by id
				// rather than by position.
				String storeId = groups.get(groupPosition).getId();
				GoodsInfo goodInfo = childs.get(storeId).get(childPosition);
				String goodsId = goodInfo.getId();
				// The goods id is cached under "goodsid" before the target is opened.
				MyApp.cacheValue.put("goodsId".toLowerCase(), goodsId);
				clickMap.put("transferParams", formatter(goodsBean.getTransferParams(), goodsId));
				targetManager.judge(context,goodsBean.getTarget(), clickMap, null);
				return true;
			}});
	}
	
	
	/**
	 * Replaces each {tag} in s: a tag whose text is exactly Id becomes userRangeId, any other tag
	 * becomes empty. E.g. "a={Id}&b={x}" with "42" gives "a=42&b=". Empty or null s gives "".
	 * String.replace swaps every copy of a tag at once.
	 */
	public static String formatter(String s, String userRangeId) {
		int lab = 0;
		String result = s;
		try {
			if(TextUtils.isEmpty(s))
				return "";
			for (int i = 0; i < s.length(); i++) {
				char a = s.charAt(i);
				if (a == '{') {
					// lab tracks the latest '{', so with nested braces the innermost pair is
					// taken.
					lab = i;
				} else if ('}' == a) {
					String tag = s.substring(lab,i+1);
					String tagId = s.substring(lab+1,i);

					String refIdRel = "";
					if (tagId.equals("Id"))
						refIdRel = userRangeId;

					result = result.replace(tag, refIdRel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void setCartNum() {

		int totalCount = 0;

		// Counts cart rows, not quantities, and as a side effect sets every store's flag to the
		// all checkbox state.
		for (int i = 0; i < groups.size(); i++) {
			StoreInfo group = groups.get(i);
			group.setChoosed(allCheckBox.isChecked());
			List<GoodsInfo> childList = childs.get(group.getId());
			for (GoodsInfo child : childList) {
				totalCount += 1;
			}
		}

		// With no rows left the whole cart switches to the empty view.
		if (totalCount == 0) {
			showEmptyCart();
		} else {
			shoppingCatNum.setText("购物车(" + totalCount + ")");
		}
	}

	private void showEmptyCart() {
		shoppingCatNum.setText("购物车(" + 0 + ")");
		actionBarEdit.setVisibility(View.GONE);
		llCart.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyCart.setVisibility(View.VISIBLE);
	}


	/**
	 * Each checked item's cart row is marked with state -666 on the server, as in childDelete, and
	 * the item leaves the local list at once. A checked item is removed even when its store is not
	 * checked. A store is removed only when it is itself checked.
	 */
	protected void doDelete() {
		List<StoreInfo> toBeDeleteGroups = new ArrayList<StoreInfo>();

		StoreInfo group;
		List<GoodsInfo> toBeDeleteChilds;
		List<GoodsInfo> childList;

		for (int i = 0; i < groups.size(); i++) {
			group = groups.get(i);
			if (group.isChoosed()) {
				toBeDeleteGroups.add(group);
			}
			toBeDeleteChilds = new ArrayList<GoodsInfo>();
			childList = childs.get(group.getId());
			for (int j = 0; j < childList.size(); j++) {
				if (childList.get(j).isChoosed()) {
					toBeDeleteChilds.add(childList.get(j));
					// The request is sent per item and the item is dropped locally without
					// waiting; uploadResponse treats the "doDelete" tag only as a cue to refresh
					// and recalculate.
					changeGoodsInfo("cart_info",childList.get(j).getCartId(),"doDelete",new String[]{"state"}, new String[]{"-666"});
				}
			}
			childList.removeAll(toBeDeleteChilds);
		}
		// A checked store is removed even if some of its goods were unchecked; their list stays in
		// childs.
		groups.removeAll(toBeDeleteGroups);
		// setCartNum runs before calulate and resets store flags to the all checkbox state.
		setCartNum();
		adapter.notifyDataSetChanged();
		calulate();
	}

	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {
		StoreInfo group = groups.get(groupPosition);
		// Only the goods' flags are set here; the store's own flag is read as it stands when
		// isCheckAll runs.
		List<GoodsInfo> childList = childs.get(group.getId());
		for (int i = 0; i < childList.size(); i++) {
			childList.get(i).setChoosed(isChecked);
		}
		if (isCheckAll()) {
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}
		adapter.notifyDataSetChanged();
		calulate();
	}

	/**
	 * Returns true for an empty store list.
	 */
	protected boolean isCheckAll() {
		for (StoreInfo group : groups) {
			if (!group.isChoosed()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void checkChild(int groupPosition, int childPosition,
			boolean isChecked) {
		boolean allChildSameState = true;
		StoreInfo group = groups.get(groupPosition);
		List<GoodsInfo> childList = childs.get(group.getId());
		// The store follows its goods only when all of them already hold isChecked; e.g. with two
		// goods, both true gives a checked store, while one false gives an unchecked store.
		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState) {
			group.setChoosed(isChecked);
		} else {
			group.setChoosed(false);

		}
		if (isCheckAll()) {
			allCheckBox.setChecked(true);
		} else {
			allCheckBox.setChecked(false);
		}
		adapter.notifyDataSetChanged();
		calulate();
	}

	@Override
	public void clickStore(String storeId) {
		if(storeBean != null){
			Map<String, Object> clickMap = new HashMap<String, Object>();
			// The store id is appended directly to the target's transfer params.
			clickMap.put("transferParams", storeBean.getTransferParams()+storeId);
			targetManager.judge(context,storeBean.getTarget(), clickMap, null);
		}
	}
	
	@Override
	public void clickCoupon(String storeId) {
		// Requires context to be an Activity, because of the cast.
		CouponPopupWindow menuWindow = new CouponPopupWindow((Activity) context);
		menuWindow.setId(storeId);
		menuWindow.setShowAtDown(true);
		menuWindow.showPopupWindow();
	}

	@Override
	public void doIncrease(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {
		this.good = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
		this.showCountView = showCountView;
		// The count is not changed locally here; uploadResponse sets it once the server reports
		// success.
		int count = good.getCount();
		count++;
		this.count = count;
		
		String[] keys = new String[]{"Quantity"};
		String[] values = new String[] {""+count};
		changeGoodsInfo("cart_info",good.getCartId(),"doIncrease",keys,values);
	}

	@Override
	public void doDecrease(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {
		this.good = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
		count = good.getCount();
		// A count of 1 sends nothing, so the quantity never drops below 1 through this path.
		if (count == 1) {
			return;
		}
		count--;
		this.showCountView = showCountView;
		
		String[] keys = new String[]{"Quantity"};
		String[] values = new String[] {""+count};
		changeGoodsInfo("cart_info",good.getCartId(),"doDecrease",keys,values);
	}

	@Override
	public void childDelete(int groupPosition, int childPosition) {
		// Positions and the goods list are saved for uploadResponse, which removes the row only
		// after success.
		this.childPosition = childPosition;
		this.groupPosition = groupPosition;
		StoreInfo group = groups.get(groupPosition);
		this.child = childs.get(group.getId());
		String cartInfoId = child.get(childPosition).getCartId();
		changeGoodsInfo("cart_info",cartInfoId,"childDelete",new String[]{"state"}, new String[]{"-666"});
	}

	@Override
	public void modifySpec(int groupPosition, int childPosition, TextView view,
			boolean isChecked) {
		String flag = "2";
		mParentFragment = (Fragment) mMap.get("fragment");
		GoodsInfo child =  (GoodsInfo) adapter.getChild(groupPosition, childPosition);
		String cartId = child.getCartId();
		String productId = child.getId();
		// Builds "Id=<productId>$flag=2,cartId =<cartId>"; e.g. product 5 and cart 8 give
		// "Id=5$flag=2,cartId =8". Passing this form as the callback lets success reload the cart.
		JumpToGoodsSpec.jump(context,"Id"+"="+productId+"$flag="+flag+",cartId ="+cartId, this);
	}

	@Override
	public void doUpdate(int groupPosition, int childPosition,
			View showCountView, boolean isChecked) {
		// Copies the model's count into the shown view and recomputes totals.
		int count = ((GoodsInfo) adapter.getChild(groupPosition,childPosition)).getCount();
		((TextView) showCountView).setText(String.valueOf(count));
		
		adapter.notifyDataSetChanged();
		calulate();
	}

	@Override
	public void groupEditor(int groupPosition) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_checkBox:
			doCheckAll();
			break;
		case R.id.go_pay:
			// Checks mtotalCount from the last calulate, so at least one row must be selected.
			if (mtotalCount == 0) {
				ToastUtils.shortShow(context,"请选择要支付的商品");
				return;
			}
			if(accountBean != null){
				Map<String, Object> clickMap = new HashMap<String, Object>();
				if (!TextUtils.isEmpty(cartId)){
					// Drops cartId's trailing comma and wraps the rest, e.g. "7,9," appends "
					// (7,9)" to the params; payfee is cached again with the current total.
					clickMap.put("transferParams", accountBean.getTransferParams()+" ("+cartId.substring(0, cartId.length()-1)+")");
					targetManager.judge(context,accountBean.getTarget(), clickMap, null);
					MyApp.cacheValue.put("payfee", mtotalPrice+"");
				}
			}
			break;
		case R.id.del_goods:
			if (mtotalCount == 0) {
				ToastUtils.shortShow(context,"请选择要删除的商品");
				return;
			}
			
			// doDelete runs only from the confirm button; cancel does nothing.
			AlertDialog alertDialog2 = new AlertDialog.Builder(context).create();
			alertDialog2.setMessage("确认要删除该商品吗?");
			alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doDelete();
				}
			});
			alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog2.show();
			break;
		case R.id.share_goods:
			if (mtotalCount == 0) {
				ToastUtils.shortShow(context,"请选择要分享的商品");
				return;
			}
			
			// Share and collect only show a toast after the selection check; no request is sent.
			ToastUtils.shortShow(context,"分享成功");
			break;
		case R.id.collect_goods:
			if (mtotalCount == 0) {
				ToastUtils.shortShow(context,"请选择要收藏的商品");
				return;
			}
			ToastUtils.shortShow(context,"收藏成功");
			break;
		case R.id.actionBar_edit:
			// The edit toggle sets each store's editor flag to the new edit mode.
			editMode = !editMode;
			setActionBarEditor();
			applyEditMode();
			break;
		default:
			break;
		}
	}

	protected void setActionBarEditor() {
		
		StoreInfo group;
		for(int i=0;i<groups.size();i++){
			group =  groups.get(i);
			if(!editMode)
				group.setActionBarEditor(false);
			else
				group.setActionBarEditor(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A CheckBox click listener runs after the box has toggled, so its new state is applied to
	 * every store and good. Before the first load groups is null and nothing happens.
	 */
	protected void doCheckAll() {

		StoreInfo group;
		List<GoodsInfo> childList;
		if(groups != null){
			for (int i = 0; i < groups.size(); i++) {
				group = groups.get(i);
				group.setChoosed(allCheckBox.isChecked());
				childList = childs.get(group.getId());
				for (int j = 0; j < childList.size(); j++) {
					childList.get(j).setChoosed(allCheckBox.isChecked());
				}
			}
			adapter.notifyDataSetChanged();
			calulate();
		}
	}

	/**
	 * 统计操作<br>
	 * 1.先清空全局计数器<br>
	 * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作<br>
	 * 3.给底部的textView进行数据填充
	 */
	protected void calulate() {
		
		mtotalPrice = 0.00;
		mtotalCount = 0;
		cartId = "";
		// The list or empty view is chosen from groups alone, whatever the selection.
		if(groups == null || groups.size() == 0){
			listView.setVisibility(View.GONE);
			emptyCart.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyCart.setVisibility(View.GONE);
		}
		for (int i = 0; i < groups.size(); i++) {
			StoreInfo group = groups.get(i);
			List<GoodsInfo> childList = childs.get(group.getId());
			for (int j = 0; j < childList.size(); j++) {
				GoodsInfo good = childList.get(j);
				if (good.isChoosed()) {
					mtotalCount++;
					// Each selected row adds its id and a comma, and adds price times count to the
					// total, with an empty price counted as 0. E.g. 12.5 times 2 plus an empty
					// price times 3 gives 25.0.
					cartId += good.getCartId()+",";
					String strPrice = good.getPrice();
					if (TextUtils.isEmpty(strPrice)) {
						strPrice = "0";
					}
					mtotalPrice += Double.parseDouble(strPrice)
							* good.getCount();
				}
			}
		}
		// The formatted total is both shown and cached as payfee.
		mtotalPrice = DecimalUtil.numFormatDouble(mtotalPrice);
		totalPrice.setText("￥" + mtotalPrice);
		MyApp.cacheValue.put("payfee", mtotalPrice+"");
		goPay.setText("去支付(" + mtotalCount + ")");
		
		// With nothing selected, setCartNum shows the row count (or the empty cart) and resets
		// store flags; otherwise the header shows the selected count.
		if (mtotalCount == 0) {
			setCartNum();
		} else {
			shoppingCatNum.setText("购物车(" + mtotalCount + ")");
		}
	}

	/**
	 * This form's uploadResponse gets the result, using "Id" as the key field and fieldName as its
	 * value.
	 */
	protected void changeGoodsInfo(String formName,String fieldName,String requestUrl,String[] keyArray,String[] valueArray) {
		// Keys and values pair by index. The requestUrl tag is what uploadResponse compares to
		// choose the local action.
		List<String> keys = Arrays.asList(keyArray);
		List<String> values = Arrays.asList(valueArray);
		
		uploader.uploadStart(formName, "Id", fieldName, "listModifyForm", keys, values,requestUrl,"数据提交中...",Const.ONLY_ONE_TIME);
	}

	/**
	 * Edit mode swaps the pay bar for the share, collect and delete bar and relabels the button.
	 */
	private void applyEditMode() {
		if (editMode) {
			orderInfo.setVisibility(View.GONE);
			shareInfo.setVisibility(View.VISIBLE);
			actionBarEdit.setText("完成");
		} else {
			orderInfo.setVisibility(View.VISIBLE);
			shareInfo.setVisibility(View.GONE);
			actionBarEdit.setText("编辑");
		}
	}
	
	@Override
	public void uploadResponse(String resultCode,String requestUrl) {
		// Any result not starting with "success" leaves local data unchanged.
		if (resultCode.startsWith("success")) {
			if("doDecrease".equals(requestUrl) || "doIncrease".equals(requestUrl)){
				// Both quantity tags apply the count saved by doIncrease or doDecrease to the
				// saved good and view.
				good.setCount(count);
				((TextView) showCountView).setText(count+"");
			}else if("childDelete".equals(requestUrl)){
				// Removes by the saved position; a store left with no goods is removed from groups
				// as well.
				child.remove(childPosition);
				if(child.size() == 0){
					groups.remove(groupPosition);
				}
			}
			adapter.notifyDataSetChanged();
			calulate();
		}
	}

	@Override
	public void success() {
		// Reloads the whole cart from the server, replacing groups, childs and the adapter.
		loadCartData();
	}

}
