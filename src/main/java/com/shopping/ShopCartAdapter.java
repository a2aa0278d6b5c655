/*
 * Binds a shopping cart to an expandable list: each group row is a store from groups, and its
 * children are the goods list kept in childrens under that store's id. Row widgets report taps
 * through the listeners given to setCheckInterface, setModifyCountInterface and
 * setGroupEditorListener, so these must be set before rows are tapped, since the handlers call
 * them directly. getGroupView records in the shared flag field whether per-store or action-bar
 * editing applies, and getChildView reads it to choose each child row's layout. Toggling a store's
 * edit button updates isClickChild and refreshes the whole list.
 */
package com.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonia.view.CircleImageView;
import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseExpandableListAdapter {

	/**
	 * Order of this list defines group positions; each store's id is the key into childrens.
	 */
	protected List<StoreInfo> groups; // group list
	/**
	 * Must hold a list for every group's id, because getChildrenCount and getChild look the key up
	 * and use the result with no fallback.
	 */
	protected Map<String, List<GoodsInfo>> childrens; // child list
	/**
	 * Each adapter inflates views and opens dialogs with the context passed to its constructor.
	 */
	protected Context mcontext;
	/**
	 * Loads store logos and goods pictures into the row image views from the names carried by
	 * StoreInfo and GoodsInfo.
	 */
	protected BitmapShowUtils bitmapShowUtils;

	public ShopCartAdapter(List<StoreInfo> groups,
			Map<String, List<GoodsInfo>> childrens, Context mcontext) {
		super();
		this.groups = groups;
		this.childrens = childrens;
		this.mcontext = mcontext;
		bitmapShowUtils = new BitmapShowUtils(mcontext);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = groups.get(groupPosition).getId();
		int size = childrens.get(key).size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = groups.get(groupPosition).getId();
		return childrens.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they shift when rows are added or removed; hasStableIds
		// returns false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// findViewById runs only when a row is first inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.item_shopcat_group,
					null);
			holder = new GroupViewHolder();
			holder.storeName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.store_checkBox);
			holder.editButton = (TextView) convertView
					.findViewById(R.id.store_edit);
			holder.couponView = (TextView) convertView
					.findViewById(R.id.get_coupon_tv);
			holder.storeImage = (CircleImageView) convertView
					.findViewById(R.id.store_image_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Listeners are rebound on every bind so they capture this position's store rather than
		// the one a recycled row last showed.
		final StoreInfo store = (StoreInfo) getGroup(groupPosition);
		holder.storeName.setText(store.getName());
		holder.storeName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInterface.clickStore(store.getId());
			}
		});
		bitmapShowUtils.showImageLoaderBitmap(store.getStoreImageName(),
				holder.storeImage);
		// A click listener, unlike a checked-change listener, does not fire on the setChecked call
		// below, so binding never reports a selection; the store's chosen state is written before
		// the callback runs.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				store.setChoosed(((CheckBox) v).isChecked());
				checkInterface.checkGroup(groupPosition,
						((CheckBox) v).isChecked());// 暴露组选接口
			}
		});
		holder.checkBox.setChecked(store.isChoosed());
		// Action-bar editing takes precedence: it clears the store's own edit state and hides its
		// edit button, and flag false tells getChildView to read actionBarEditor instead of
		// isEditor.
		if (store.isActionBarEditor()) {
			store.setEditor(false);
			holder.editButton.setVisibility(View.GONE);
			flag = false;
		} else {
			flag = true;
			holder.editButton.setVisibility(View.VISIBLE);
		}
		// A null or empty coupon marker hides the coupon link; any non-empty text shows it.
		if (TextUtils.isEmpty(store.getIsHasCoupon())) {
			holder.couponView.setVisibility(View.GONE);
		} else {
			holder.couponView.setVisibility(View.VISIBLE);
			holder.couponView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkInterface.clickCoupon(store.getId());
				}
			});
		}
		// The button label switches between the done and edit texts depending on the store's
		// current edit state.
		if (store.isEditor()) {
			holder.editButton.setText("完成");
		} else {
			holder.editButton.setText("编辑");
		}
		holder.editButton
				.setOnClickListener(new GroupEditClickListener(store,
						groupPosition, holder.editButton));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.item_shopcat_product,
					null);
			holder = new ChildViewHolder();
			holder.delView = (TextView) convertView.findViewById(R.id.del_goods);
			holder.editGoodsLayout = (LinearLayout) convertView
					.findViewById(R.id.edit_goods_data);
			holder.sizeView = (TextView) convertView.findViewById(R.id.goods_size);
			holder.goodsSizeView = (TextView) convertView
					.findViewById(R.id.goodsSize);
			holder.buyNumView = (TextView) convertView
					.findViewById(R.id.goods_buyNum);
			holder.goodsDataLayout = (RelativeLayout) convertView
					.findViewById(R.id.goods_data);
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.goods_image);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goodsNumView = (TextView) convertView
					.findViewById(R.id.goods_Num);
			holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
			holder.primePriceView = (TextView) convertView
					.findViewById(R.id.goods_prime_price);
			holder.increaseView = (TextView) convertView
					.findViewById(R.id.increase_goods_Num);
			holder.reduceView = (TextView) convertView
					.findViewById(R.id.reduce_goodsNum);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.single_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// flag reflects the group view bound most recently. In per-store edit the quantity editor
		// and delete button show; in action-bar edit the quantity editor shows without delete;
		// otherwise the goods data shows with delete visible.
		if (flag == true) {
			if (groups.get(groupPosition).isEditor()) {// 处于编辑状态
				holder.editGoodsLayout.setVisibility(View.VISIBLE);
				holder.delView.setVisibility(View.VISIBLE);
				holder.goodsDataLayout.setVisibility(View.GONE);
			} else {
				holder.delView.setVisibility(View.VISIBLE);
				holder.goodsDataLayout.setVisibility(View.VISIBLE);
				holder.editGoodsLayout.setVisibility(View.GONE);
			}
		} else {
			if (groups.get(groupPosition).isActionBarEditor()) {
				holder.delView.setVisibility(View.GONE);
				holder.editGoodsLayout.setVisibility(View.VISIBLE);
				holder.goodsDataLayout.setVisibility(View.GONE);
			} else {
				holder.delView.setVisibility(View.VISIBLE);
				holder.goodsDataLayout.setVisibility(View.VISIBLE);
				holder.editGoodsLayout.setVisibility(View.GONE);
			}
		}
		// A null item returns after the layout visibility is set but before any text is bound, so
		// a recycled row keeps whatever goods it showed before.
		final GoodsInfo goods = (GoodsInfo) getChild(groupPosition,
				childPosition);
		if (null == goods) {
			return convertView;
		}
		holder.goodsName.setText(goods.getName());
		holder.priceView.setText("￥" + goods.getPrice());
		holder.goodsNumView.setText(String.valueOf(goods.getCount()));
		bitmapShowUtils.showImageLoaderBitmap(goods.getGoodsImg(),
				holder.goodsImage);
		holder.sizeView.setText(goods.getDesc());
		holder.goodsSizeView.setText(goods.getDesc());
		// The original price appears struck through only when it is non-empty and not numerically
		// zero; for example "0.00" hides it, while "39.9" shows "￥39.9".
		if (!isZeroPrice(goods.getPrimePrice())) { // 商品原价格有意义的情况
			if (!TextUtils.isEmpty(goods.getPrimePrice())) {
				SpannableString spanText3 = new SpannableString(
						"￥" + goods.getPrimePrice());// 中划线
				// The end index works out to the full length, so the strike covers the whole text
				// including the currency sign; for "￥39.9" the span runs from 0 to 6.
				spanText3.setSpan(new StrikethroughSpan(), 0,
						(spanText3.length() - 1) + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				if (holder.primePriceView.length() > 0) {
					holder.primePriceView.setText("");
				}
				holder.primePriceView.setText(spanText3);
				holder.primePriceView.setVisibility(View.VISIBLE);
			} else {
				holder.primePriceView.setVisibility(View.GONE);
			}
		} else {
			holder.primePriceView.setVisibility(View.GONE);
		}
		holder.buyNumView.setText("x" + goods.getCount());
		holder.checkBox.setChecked(goods.isChoosed());
		// A final copy of the holder lets the anonymous listeners below read the row's current
		// count view and checkbox state.
		final ChildViewHolder goodsHolder = holder;

		// The item's chosen state is updated first so the checkChild callback sees the new value
		// in the model.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goods.setChoosed(((CheckBox) view).isChecked());
				goodsHolder.checkBox.setChecked(((CheckBox) view).isChecked());
				checkInterface.checkChild(groupPosition, childPosition,
						((CheckBox) view).isChecked());// 暴露子选接口
			}
		});
		// Spec, increase and decrease taps leave the item unchanged here; the ModifyCountInterface
		// implementation does the change and receives goodsNumView to show the new count.
		holder.goodsSizeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				modifyCountInterface.modifySpec(groupPosition, childPosition,
						goodsHolder.goodsNumView,
						goodsHolder.checkBox.isChecked());// 暴露修改规格接口
			}
		});
		holder.increaseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				modifyCountInterface.doIncrease(groupPosition, childPosition,
						goodsHolder.goodsNumView,
						goodsHolder.checkBox.isChecked());// 暴露增加接口
			}
		});
		holder.reduceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				modifyCountInterface.doDecrease(groupPosition, childPosition,
						goodsHolder.goodsNumView,
						goodsHolder.checkBox.isChecked());// 暴露删减接口
			}
		});
		// Tapping the count opens a dialog for typing a quantity directly.
		holder.goodsNumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(groupPosition, childPosition,
						goodsHolder.goodsNumView,
						goodsHolder.checkBox.isChecked(), goods);
			}
		});
		// Deletion needs confirmation; childDelete runs only from the dialog's positive button.
		holder.delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder build = new AlertDialog.Builder(mcontext);
				build.setMessage("确定要删除该商品吗").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								modifyCountInterface.childDelete(groupPosition,
										childPosition);
							}
						}).create().show();
			}
		});
		return convertView;
	}

	/**
	 * Returns true only when the trimmed text parses as a double equal to zero; empty or
	 * non-numeric text returns false. For example " 0 " and "0.00" give true, "abc" and "12" give
	 * false.
	 */
	protected static boolean isZeroPrice(CharSequence price) {
		if (TextUtils.isEmpty(price)) {
			return false;
		}
		try {
			return Double.parseDouble(price.toString().trim()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Working quantity of the open dialog, shared by its increase and decrease buttons and
	 * reseeded from the item each time showDialog runs.
	 */
	protected int count = 0;
	/**
	 * Written by getGroupView, read by getChildView; true means per-store editing decides child
	 * layout.
	 */
	protected boolean flag = true;

	/**
	 * The item changes only when the positive button confirms a nonzero number; cancelling or
	 * entering zero leaves it as it was.
	 */
	protected void showDialog(final int groupPosition,
			final int childPosition, final View numView,
			final boolean isChecked, final GoodsInfo goods) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		View dialogView = LayoutInflater.from(mcontext).inflate(
				R.layout.dialog_change_num, null);
		final AlertDialog dialog = builder.create();
		dialog.setView(dialogView);
		count = goods.getCount();
		final EditText numEdit = (EditText) dialogView
				.findViewById(R.id.dialog_num);
		numEdit.setText("" + count);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

			}
		});
		TextView increaseView = (TextView) dialogView
				.findViewById(R.id.dialog_increaseNum);
		TextView reduceView = (TextView) dialogView
				.findViewById(R.id.dialog_reduceNum);
		TextView positiveButton = (TextView) dialogView
				.findViewById(R.id.dialog_Pbutton);
		TextView negativeButton = (TextView) dialogView
				.findViewById(R.id.dialog_Nbutton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This local count shadows the field, so the confirmed value is whatever text the
				// box holds, typed or produced by the buttons.
				int count;
				try {
					count = Integer.parseInt(numEdit.getText().toString()
							.trim());
				} catch (NumberFormatException e) {
					// empty or non-numeric input: close without changes
					count = 0;
				}
				// Zero or unparseable input closes with no change; otherwise the count is written
				// to the item before doUpdate so the listener reads the new value when refreshing
				// numView.
				if (count == 0) {
					dialog.dismiss();
				} else {
					numEdit.setText(String.valueOf(count));
					goods.setCount(count);
					modifyCountInterface.doUpdate(groupPosition, childPosition,
							numView, isChecked);
					dialog.dismiss();
				}
			}
		});
		increaseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps from the field count, not from typed text; with count 2 and "5" typed,
				// tapping increase shows 3.
				count++;
				numEdit.setText(String.valueOf(count));
			}
		});
		reduceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count never drops below 1 through this button; at 1 a tap does nothing.
				if (count > 1) {
					count--;
					numEdit.setText(String.valueOf(count));
				}
			}
		});
		dialog.show();

	}

	/**
	 * False while any store is in edit mode, which makes every child row unselectable.
	 */
	protected boolean isClickChild = true;

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isClickChild;
	}

	/**
	 * Both listeners must be set before rows are tapped; their handlers call them directly.
	 */
	protected CheckInterface checkInterface;
	protected ModifyCountInterface modifyCountInterface;

	/**
	 * 组选择框接口
	 */
	public interface CheckInterface {
		/**
		 * 组选择框状态改变触发的事件
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param isChecked
		 *            组元素选中与否
		 */
		public void checkGroup(int groupPosition, boolean isChecked);

		/**
		 * 子选择框状态改变时触发的事件
		 * 
		 * @param groupPosition
		 *            组元素位置
		 * @param childPosition
		 *            子元素位置
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void checkChild(int groupPosition, int childPosition,
				boolean isChecked);

		/**
		 * 门店数据接口
		 * 
		 * @param storeId
		 */
		public void clickStore(String storeId);

		/**
		 * 领取优惠券
		 */
		public void clickCoupon(String storeId);
	}

	/**
	 * 增加或删减按钮的点击事件接口
	 */
	public interface ModifyCountInterface {
		/**
		 * 增加操作
		 * 
		 * @param groupPosition
		 *            组元素的位置
		 * @param childPosition
		 *            子元素的位置
		 * @param showCountView
		 *            用于展示变化后的数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doIncrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		/**
		 * 删减操作
		 * 
		 * @param groupPosition
		 *            组元素的位置
		 * @param childPosition
		 *            子元素的位置
		 * @param showCountView
		 *            用于展示变化后的数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doDecrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		/**
		 * 直接输入操作
		 * 
		 * @param groupPosition
		 *            组元素的位置
		 * @param childPosition
		 *            子元素的位置
		 * @param showCountView
		 *            用于展示变化后的数量的View
		 * @param isChecked
		 *            子元素选中与否
		 */
		public void doUpdate(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		/**
		 * 删除子Item
		 * 
		 * @param groupPosition
		 * @param childPosition
		 */
		public void childDelete(int groupPosition, int childPosition);

		/**
		 * 修改或替换商品
		 * 
		 * @param groupPosition
		 * @param childPosition
		 * @param goodsNumView
		 * @param isChecked
		 */
		public void modifySpec(int groupPosition, int childPosition,
				TextView goodsNumView, boolean isChecked);
	}

	public CheckInterface getCheckInterface() {
		return checkInterface;
	}

	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	public ModifyCountInterface getModifyCountInterface() {
		return modifyCountInterface;
	}

	public void setModifyCountInterface(
			ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}

	/**
	 * Cached in the group row's tag so a recycled row skips the view lookups.
	 */
	static class GroupViewHolder {
		CheckBox checkBox;
		TextView storeName;
		TextView editButton;
		TextView couponView;
		CircleImageView storeImage;
	}

	/**
	 * Cached in the child row's tag; getChildView fills the first block of fields.
	 */
	protected class ChildViewHolder {
		CheckBox checkBox;
		ImageView goodsImage;
		TextView goodsName;
		TextView sizeView;
		TextView priceView;
		TextView primePriceView;
		TextView increaseView;
		TextView reduceView;
		TextView goodsNumView;
		TextView buyNumView;
		TextView goodsSizeView;
		TextView delView;
		RelativeLayout goodsDataLayout;
		LinearLayout editGoodsLayout;
		// The same row views under the names Cus_ShopCartAdater_fy binds them by.
		TextView delGoods, goodsSize, editGoodsSize, goodsBuyNum, goodsNum, goodsPrice, goodsPrimePrice, increaseGoodsNum, reduceGoodsNum;
		LinearLayout editGoodsData;
		RelativeLayout goodsData;
		CheckBox singleCheckBox;
	}

	/**
	 * 编辑状况
	 */
	public interface GroupEditorListener {
		public void groupEditor(int groupPosition); // 组元素位置
	}

	/**
	 * Must be set before any store's edit button is tapped, since the click handler calls it
	 * directly.
	 */
	protected GroupEditorListener groupEditorListener;

	public GroupEditorListener getGroupEditorListener() {
		return groupEditorListener;
	}

	public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
		this.groupEditorListener = groupEditorListener;
	}

	/**
	 * Handles a store's edit button: toggles that store's edit state, recomputes isClickChild and
	 * refreshes the list.
	 */
	private class GroupEditClickListener implements View.OnClickListener {
		private StoreInfo group;
		private int groupPosition;
		private TextView editView;

		public GroupEditClickListener(StoreInfo group, int groupPosition,
				TextView editView) {
			this.group = group;
			this.groupPosition = groupPosition;
			this.editView = editView;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view carries the same id as the bound edit button.
			if (editView.getId() == v.getId()) {
				// The listener runs before the toggle, so it sees the store's edit state as it was
				// before this tap.
				groupEditorListener.groupEditor(groupPosition);
				// toggle the group's edit state; children are not selectable while editing
				if (group.isEditor()) {
					group.setEditor(false);
					isClickChild = true;
					// After one store leaves edit mode, every store is scanned; for example, with
					// two stores editing and one finishing, isClickChild stays false.
					for (StoreInfo store : groups) {
						if (store.isEditor()) {
							isClickChild = false;
						}
					}
				} else {
					group.setEditor(true);
					isClickChild = false;
				}
				// Rebinds all rows so button labels and child layouts reflect the new edit state.
				ShopCartAdapter.this.notifyDataSetChanged();
			}

		}
	}

}
