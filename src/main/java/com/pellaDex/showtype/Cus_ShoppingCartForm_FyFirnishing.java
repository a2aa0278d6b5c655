/*
 * Fills and drives a shopping cart list grouped by shop, reusing the fields of the parent
 * ShoppingCartForm and overriding its hooks with a Cus_ShopCartAdater_fy adapter.
 * analyseOnlineData turns flat server rows into a StoreInfo list plus a map from shop id to
 * GoodsInfo list, then builds the adapter in initEvents and recomputes totals. Check, quantity,
 * spec and delete callbacks from the adapter either flip choosed flags or send cart_info updates.
 * Quantity changes reach the model only in uploadResponse, once the server reply starts with
 * "success". After each change, calulate recomputes the chosen count, the price and deposit totals
 * and writes them to the shared cache.
 */
package com.pellaDex.showtype;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.rennonia.view.shopping_cart_spec.JumpToGoodsSpec;
import com.rennonia.view.shopping_cart_spec.SelectDialog;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.utils.DecimalUtil;
import com.cymevo.yd.MyApplication;
import com.shopping.Cus_ShopCartAdater_fy;
import com.shopping.GoodsInfo;
import com.shopping.ShopCartAdapter;
import com.shopping.StoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Cus_ShoppingCartForm_FyFirnishing extends ShoppingCartForm implements
		View.OnClickListener, SelectDialog.IComeBack, UploadDataIf, ShopCartAdapter.CheckInterface,
		ShopCartAdapter.GroupEditorListener, ShopCartAdapter.ModifyCountInterface{


	/**
	 * Recreated on every analyseOnlineData call; each handler below notifies it, so it has to
	 * exist before any check or quantity callback arrives.
	 */
	private Cus_ShopCartAdater_fy adapter2;

	@Override
	protected void analyseOnlineData(List<SaveDatafieldsValue> datafieldsList) {

		groups = new ArrayList<StoreInfo>();
		childs = new HashMap<String, List<GoodsInfo>>();

		// Used only as a set of shop ids already seen. Example: rows for shops A, B, A give groups
		// [A, B], with A mapped to two items and B to one; groups keep first-seen row order.
		Map<String, String> map = new HashMap<String, String>();
		for (SaveDatafieldsValue field : datafieldsList) {

			// 判断是否已经存在于map中，此处是分类用的
			String shopId = field.GetFieldValue("Shop_id");
			if (!map.containsKey(shopId)) {
				try {

					map.put(shopId, "");
					String shopName = field.GetFieldValue("ShopName");
					String logo = field.GetFieldValue("Logo");
					String is_has_coupon = field.GetFieldValue("is_has_coupon");

					groups.add(new StoreInfo(shopId, shopName, logo,is_has_coupon));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		// 循环为每家店加入物品
		Iterator<String> it = map.keySet().iterator();
		// The second pass scans every row once per shop; HashMap key order does not matter here,
		// because items are stored in childs by shop id.
		while (it.hasNext()) {
			List<GoodsInfo> products = new ArrayList<GoodsInfo>();
			String shopId = it.next();

			for (SaveDatafieldsValue field : datafieldsList) {

				if (shopId.equals(field.GetFieldValue("Shop_id"))) { // 如果这条数据属于这家商店

					String productId = field.GetFieldValue("Product_id");
					String productName = field.GetFieldValue("ProductName");
					String productDesc = field.GetFieldValue("Sku_name");
					String price = field.GetFieldValue("Price");
					String picture = field.GetFieldValue("Sku_picture");
					String count = field.GetFieldValue("Count");
					String cartId = field.GetFieldValue("cartId");
					String deposit_price = field.GetFieldValue("deposit_price");

					GoodsInfo goods = new GoodsInfo();
					goods.setCartId(cartId);
					// An empty Count becomes 0; otherwise the text is parsed with
					// Integer.parseInt.
					if (!TextUtils.isEmpty(count)) {
						int intCount = Integer.parseInt(count);
						goods.setCount(intCount);
					} else {
						goods.setCount(0);
					}

					goods.setGoodsImg(picture);
					goods.setId(productId);
					goods.setDesc(productDesc);
					goods.setName(productName);
					goods.setPrice(price);
					goods.setDeposit_price(deposit_price);

					products.add(goods);
				}

			}
			childs.put(shopId, products);
		}
		// Rebuilds the adapter over the new lists, clears the select-all box and recomputes totals
		// for the fresh data.
		initEvents();
		allCheckBox.setChecked(false);
		calulate();

	}


	/**
	 * Sum of deposit_price times count over chosen items; calulate resets it to zero each time and
	 * caches it as totalDepositPrice.
	 */
	private double totalDepositPrice=0;
		@Override
	protected void calulate() {
		mtotalPrice = 0.00;
		totalDepositPrice=0;
		mtotalCount = 0;
        cartId = "";

		// 如果店铺一个都没有
		if (groups == null || groups.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyCart.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyCart.setVisibility(View.GONE);
		}

		// Only chosen items count. Example: price "12.5" with count 2 and deposit "3" adds 25.0 to
		// the price total and 6.0 to the deposit total; an empty price or deposit counts as 0.
		for (int i = 0; i < groups.size(); i++) {

			StoreInfo group = groups.get(i);
			List<GoodsInfo> childs2 = childs.get(group.getId());

			for (int j = 0; j < childs2.size(); j++) {
				GoodsInfo product = childs2.get(j);
				if (product.isChoosed()) {
					mtotalCount++;

					// Collects the chosen cart ids, each followed by a comma, for example
					// "c1,c2,".
					cartId += product.getCartId() + ",";

					String priceStr = product.getPrice();
					if (TextUtils.isEmpty(priceStr)) {
						priceStr = "0";
					}

					String depositPriceStr = product.getDeposit_price();
					if (TextUtils.isEmpty(depositPriceStr)) {
						depositPriceStr = "0";
					}

					mtotalPrice += Double.parseDouble(priceStr)
							* product.getCount();

					totalDepositPrice += Double.parseDouble(depositPriceStr)
							* product.getCount();

				}
			}

		}

		// Only the price total goes through DecimalUtil.numFormatDouble; the deposit total is
		// cached unformatted.
		mtotalPrice = DecimalUtil.numFormatDouble(mtotalPrice);

		totalPrice.setText("￥" + mtotalPrice);

		MyApplication.cacheValue.put("payfee", mtotalPrice + "");

		MyApplication.cacheValue.put("totalDepositPrice", totalDepositPrice + "");

		goPay.setText("去支付(" + mtotalCount + ")");

		// With nothing chosen, setCartNum sets the cart label; otherwise the label shows the
		// chosen item count.
		if (mtotalCount == 0) {

			setCartNum();

		} else {

			shoppingCatNum.setText("购物车(" + mtotalCount + ")");
		}

	}

	@Override
	protected void doCheckAll() {

		// Copies the select-all box state onto every shop and every item in it before refreshing
		// the list.
		if (groups != null) {

			for (int i = 0; i < groups.size(); i++) {

				groups.get(i).setChoosed(allCheckBox.isChecked());

				List<GoodsInfo> childs2 = childs.get(groups.get(i).getId());
				for (int j = 0; j < childs2.size(); j++) {

					childs2.get(j).setChoosed(allCheckBox.isChecked());
				}
			}

			adapter2.notifyDataSetChanged();
			calulate();
		}

	}

	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {

		// 判断改组下面的所有子元素是否处于同一状态
		StoreInfo group = groups.get(groupPosition);
		List<GoodsInfo> childs2 = childs.get(group.getId());

		// The shop follows the child only when each of its items now has the state isChecked; any
		// mix leaves the shop unchecked.
		boolean allChildSameState = true;
		for (int i = 0; i < childs2.size(); i++) {
			if (childs2.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}

		if (allChildSameState) {
			// 如果一样,则该组的店铺状态也要改变
			group.setChoosed(isChecked);
		} else {

			group.setChoosed(false);
		}

		// The select-all box is re-derived from isCheckAll after every change, so it matches the
		// shop and item flags.
		if (isCheckAll()) {
			allCheckBox.setChecked(true);

		} else {
			allCheckBox.setChecked(false);
		}

		adapter2.notifyDataSetChanged();

		calulate();

	}

	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {

		StoreInfo group = groups.get(groupPosition);
		List<GoodsInfo> goods = childs.get(group.getId());
		// Sets each item in the shop to the given state; the shop's own flag is not changed in
		// this method.
		for (int i = 0; i < goods.size(); i++) {
			goods.get(i).setChoosed(isChecked);
		}

		if (isCheckAll()) {
			allCheckBox.setChecked(true);

		} else {
			allCheckBox.setChecked(false);
		}

		adapter2.notifyDataSetChanged();
		calulate();

	}

	@Override
	protected void initEvents() {

		adapter2 = new Cus_ShopCartAdater_fy(groups, childs, context);

		adapter2.setCheckInterface(Cus_ShoppingCartForm_FyFirnishing.this);
		adapter2.setModifyCountInterface(Cus_ShoppingCartForm_FyFirnishing.this);
		adapter2.setGroupEditorListener(this);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter2);

		// Every shop is expanded, so all items show without tapping a shop header.
		for(int i=0;i<adapter2.getGroupCount();i++)
		{
			//展开第i行
			listView.expandGroup(i);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {

				int firstPos = view.getFirstVisiblePosition(); // 第一个子view的位置
				View firstView = view.getChildAt(firstVisibleItem);
				int top = (firstView == null) ? -1 : firstView.getTop();
				// Pull-to-refresh is enabled only while the first row sits at position 0 with its
				// top at the list edge.
				if ((firstVisibleItem != 0) || (top != 0)) {
					ptrFrame.setEnabled(false);
				} else {
					ptrFrame.setEnabled(true);
				}

			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Without a goodsBean the click is not consumed. Otherwise the item id is cached
				// under "goodsid" and put into the bean's transfer params before TargetManager
				// handles the bean's target.
				if (goodsBean == null) {
					return false;
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					StoreInfo group = groups.get(groupPosition);
					List<GoodsInfo> childs2 = childs.get(group.getId());
					GoodsInfo goodsInfo = childs2.get(childPosition);
					String goodsId = goodsInfo.getId();
					MyApplication.cacheValue.put("goodsId".toLowerCase(), goodsId);
					map.put("transferParams", formatter(goodsBean.getTransferParams(), goodsId));
					targetManager.judge(context, goodsBean.getTarget(), map, null);
				}

				return true;
			}
		});
	}


	@Override
	public void doIncrease(int familyPosition, int itemPosition, View weightView, boolean isChecked) {

			// good, count and showCountView are shared fields that carry the pending change to
			// uploadResponse, which applies count only after the server reports success.
			good = (GoodsInfo) adapter2.getChild(familyPosition, itemPosition);
			showCountView = weightView;
			count = good.getCount();
			count++;

			String[] name = { "Quantity" };
			String[] value = { count + "" };
			changeGoodsInfo("cart_info", good.getCartId(), "doIncrease", name, value);

	}


	@Override
	public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
			good = (GoodsInfo) adapter2.getChild(groupPosition, childPosition);
			count = good.getCount();
			// At count 1 no request is sent, so the quantity never drops below 1 here.
			if (count == 1) {
				return;
			}
			count--;
			this.showCountView = showCountView;

			String[] name = { "Quantity" };

			String[] value = { count + "" };
			changeGoodsInfo("cart_info", good.getCartId(), "doDecrease", name, value);

	}

	@Override
	public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {

			// Unlike increase and decrease, this only redisplays the stored count and recomputes
			// totals, with no server call.
			int currentCount = ((GoodsInfo) adapter2.getChild(groupPosition, childPosition)).getCount();
			((TextView) showCountView).setText(String.valueOf(currentCount));
			adapter2.notifyDataSetChanged();
			calulate();

	}


	@Override
	public void uploadResponse(String s, String action) {
		// Replies not starting with "success" leave the model unchanged. For "childDelete", the
		// shop is also removed once its last item is gone; other actions, such as "doDelete", only
		// refresh the list and totals.
		if (s.startsWith("success")) {
			if ("doDecrease".equals(action)
					|| "doIncrease".equals(action)) {

				good.setCount(count);

				((TextView) showCountView).setText(count+"");

			} else if ("childDelete".equals(action)) {
				child.remove(childPosition);
				if (child.size() == 0) {
					groups.remove(groupPosition);
				}
			}

			adapter2.notifyDataSetChanged();
			calulate();
		}

	}


	@Override
	public void modifySpec(int groupPosition, int childPosition,final TextView item_specification, boolean isChecked) {

		mParentFragment=(Fragment)mMap.get("fragment");

		GoodsInfo good = (GoodsInfo) adapter2.getChild(groupPosition, childPosition);
		String cartId=good.getCartId();
		String goodsId=good.getId();

        // Produces "Id=<goodsId>$flag=2,cartId =<cartId>", keeping the space before the second
        // equals sign; this form is passed to JumpToGoodsSpec as the callback.
        String orderInfo = "Id"+ "=" + goodsId +"$"+"flag"+"="+2+","+"cartId"+" "+"="+cartId;//指明跳转类型
        JumpToGoodsSpec.jump(context,orderInfo,this);


	}

	@Override
	protected void setActionBarEditor() {

		// Sets each shop to the new edit mode.
		for (int i = 0; i < groups.size(); i++) {

			StoreInfo group = groups.get(i);

			// Each shop's edit flag just mirrors editMode.
			if (!editMode) {
				group.setActionBarEditor(false);
			} else {

				group.setActionBarEditor(true);

			}

		}

		adapter2.notifyDataSetChanged();
	}

	@Override
	protected void doDelete() {


		List<StoreInfo> toBeDeleteGroups = new ArrayList<StoreInfo>(); // 待删除的组
		// A chosen shop is removed whole. Chosen items are also removed from every shop's list,
		// and their cart rows are marked deleted (state -666) on the server.
		for (int i = 0; i < groups.size(); i++) {
			StoreInfo group = groups.get(i);
			if (group.isChoosed()) {
				toBeDeleteGroups.add(group);

			}

			List<GoodsInfo> toBeDeleteChilds = new ArrayList<GoodsInfo>();
			List<GoodsInfo> childs2 = childs.get(group.getId());
			for (int j = 0; j < childs2.size(); j++) {
				if (childs2.get(j).isChoosed()) {
					toBeDeleteChilds.add(childs2.get(j));
					changeGoodsInfo("cart_info", childs2.get(j).getCartId(), "doDelete", new String[] { "state" }, new String[] { "-666" });

				}
			}
			// Items are removed only after the index loop, so the list is not changed while it is
			// being walked.
			childs2.removeAll(toBeDeleteChilds);
		}

		// Chosen shops are removed only after all items are processed, which keeps group indices
		// stable during the loop; their lists stay in childs.
		groups.removeAll(toBeDeleteGroups);

		// 重新计算数量
		setCartNum();

		adapter2.notifyDataSetChanged();
		calulate();


	}
}
