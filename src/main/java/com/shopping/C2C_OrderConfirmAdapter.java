/*
 * Binds a list of stores and a map of goods keyed by store id into a two-level expandable list for
 * confirming a second-hand order. Each group row shows one store, and each child row shows one
 * goods item with its price or rental charges, SKU details, freight and an optional accessory.
 * getGroupView writes the shared actionBarEditor flag from its store, and getChildView reads it to
 * choose between the quantity editor, the delete button and the goods details, so children follow
 * the group bound most recently. Check clicks, quantity changes, deletes and edit toggles go to
 * the CheckInterface, ModifyCountInterface and GroupEditorListener callbacks, which must be set
 * before any row is clicked.
 */
package com.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

public class C2C_OrderConfirmAdapter extends BaseExpandableListAdapter {
	

	private Context context;
	private List<StoreInfo> stores;
	/**
	 * Keyed by StoreInfo.getId(). Every store in stores needs an entry, because getChildrenCount
	 * and getChild call size() and get() on the looked-up list without a check.
	 */
	private Map<String, List<C2C_GoodsInfo>> goodsMap;
	private CheckInterface checkInterface;
	private ModifyCountInterface modifyCountInterface;
	private GroupEditorListener groupEditorListener;
	private BitmapShowUtils imageLoader;
	/**
	 * Reset to the item's count each time showChangeNumDialog opens, and changed only by that
	 * dialog's plus and minus buttons. The confirm button reads the text field instead.
	 */
	private int currentCount = 0; 						//点击增加或减少按钮后的当前商品数量
	/**
	 * Overwritten by every getGroupView call and read by getChildView, so it reflects the
	 * action-bar state of the last store bound, not necessarily the child's own store.
	 */
	private boolean actionBarEditor = true;
	private boolean editing = true;		

	public C2C_OrderConfirmAdapter(List<StoreInfo> groups,
			Map<String, List<C2C_GoodsInfo>> children, Context context) {
		this.stores = groups;
		this.goodsMap = children;
		this.context = context;
		// One loader per adapter, shared by store images, goods images and accessory images.
		imageLoader = new BitmapShowUtils(context);
	}

	// 获取组的个数
	@Override
	public int getGroupCount() {
		return stores.size();
	}

	// 获取指定组中的子元素个数
	@Override
	public int getChildrenCount(int groupPosition) {
		String id = stores.get(groupPosition).getId();
		// Throws if the store's id has no list in goodsMap.
		return goodsMap.get(id).size();
	}

	// 获取指定组中的数据
	@Override
	public Object getGroup(int groupPosition) {
		return stores.get(groupPosition);
	}

	// 获取指定组中的指定子元素数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		StoreInfo s = stores.get(groupPosition);
		return goodsMap.get(s.getId()).get(childPosition);
	}

	// 获取指定组的ID，这个组ID必须是唯一的
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change whenever items move, and child ids repeat across
		// groups. hasStableIds returning false matches this.
		return groupPosition;
	}

	// 获取子元素的ID，这个ID也必须是唯一的
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 在调用 notifyDataSetChanged() 时选择是否需要重新选择展开的列表
	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 组的样式
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		// 判断convertView为null在创建view时，不为null就复用
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shopcat_group,
					null);
			groupHolder = new GroupViewHolder();
			groupHolder.storeName = (TextView) convertView
					.findViewById(R.id.store_name);
			groupHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.store_checkBox);
			groupHolder.editButton = (TextView) convertView
					.findViewById(R.id.store_edit);
			groupHolder.storeImage = (ImageView) convertView
					.findViewById(R.id.store_image_iv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// 取出组的数据
		final StoreInfo store = (StoreInfo) getGroup(groupPosition);
		// 设置value
		groupHolder.storeName.setText(store.getName());

		// Called on every bind, because a reused row may still hold the previous store's image.
		imageLoader.showImageLoaderBitmap(store.getStoreImageName(), groupHolder.storeImage);

		// 绑定事件，选择商店信息相关事件
		groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//设置组的值
				store.setChoosed(((CheckBox) view).isChecked());
				//执行组多选框监听事件
				checkInterface.checkGroup(groupPosition,
						((CheckBox) view).isChecked());
			}
		});
		
		// 设置商店选择框的选中状态
		groupHolder.checkBox.setChecked(store.isChoosed());

		//判断标题动作栏的事件响应
		if(store.isActionBarEditor()){
			// Action-bar editing forces the store's own editor off and hides its edit button, so
			// the two edit modes are never active for one store at the same time.
			store.setEditor(false);
			groupHolder.editButton.setVisibility(View.GONE);
			actionBarEditor = false;
		}else{
			actionBarEditor = true;
			groupHolder.editButton.setVisibility(View.VISIBLE);
		}
		
		
		if (store.isEditor()) {
			groupHolder.editButton.setText("完成");
		} else {
			groupHolder.editButton.setText("编辑");
		}

		
		// 组“编辑”按钮的事件响应
		groupHolder.editButton.setOnClickListener(new EditClickListener(store,
				groupPosition, groupHolder.editButton));
		
		//隐藏店铺中的选择框和编辑栏
		groupHolder.checkBox.setVisibility(View.GONE);
		// Applied last, so it overrides the visibility set by the action-bar branch above. The
		// checkbox and edit button end up hidden on every bind.
		groupHolder.editButton.setVisibility(View.GONE);
		
		return convertView;
	}

	// 子项目样式
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		//判断该convertView是否为null
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_c2c_shopcar, null);
			holder = new ChildViewHolder();
			holder.delButton = (TextView) convertView.findViewById(R.id.del_goods);
			holder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit_goods_data);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_Num);
			holder.increaseButton = (TextView) convertView.findViewById(R.id.increase_goods_Num);
			holder.reduceButton = (TextView) convertView.findViewById(R.id.reduce_goodsNum);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
			holder.goodsBuyNum = (TextView) convertView.findViewById(R.id.goods_buyNum);
			holder.goodsData = (RelativeLayout) convertView.findViewById(R.id.goods_data);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			holder.goodsPrimePrice = (TextView) convertView.findViewById(R.id.goods_prime_price);
			
			holder.cashText = (TextView) convertView.findViewById(R.id.sku_cash);
			holder.cashPledgeText = (TextView) convertView.findViewById(R.id.sku_cashPledge);
			holder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
			holder.skuModel = (TextView) convertView.findViewById(R.id.sku_name1);
			holder.skuSpec = (TextView) convertView.findViewById(R.id.sku_name2);
			holder.releaseTypeText = (TextView) convertView.findViewById(R.id.realseType);
			holder.categoryText = (TextView) convertView.findViewById(R.id.categoryType);
			holder.healthyStatesText = (TextView) convertView.findViewById(R.id.healthyStates);
			holder.transportWayText = (TextView) convertView.findViewById(R.id.tv_way);
			holder.freightText = (TextView) convertView.findViewById(R.id.tv_freight);
			holder.accessoriesLayout = (RelativeLayout) convertView.findViewById(R.id.rl_accessories);
			holder.accessoryFreeText = (TextView) convertView.findViewById(R.id.acFree);
			holder.accessoryImage = (ImageView) convertView.findViewById(R.id.acImage);
			holder.accessoryNameText = (TextView) convertView.findViewById(R.id.acText);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder)convertView.getTag();
		}

		// With actionBarEditor true, a store in its own editor mode shows the quantity editor plus
		// delete and hides the details; otherwise it shows the details plus delete. With it false,
		// a store in action-bar edit shows only the quantity editor, with no delete button.
		if(actionBarEditor){
			if (stores.get(groupPosition).isEditor()) {
				holder.editLayout.setVisibility(View.VISIBLE);
				holder.delButton.setVisibility(View.VISIBLE);
				holder.goodsData.setVisibility(View.GONE);
			} else {
				holder.delButton.setVisibility(View.VISIBLE);
				holder.goodsData.setVisibility(View.VISIBLE);
				holder.editLayout.setVisibility(View.GONE);
			}
		}else{
			if (stores.get(groupPosition).isActionBarEditor()) {
				holder.delButton.setVisibility(View.GONE);
				holder.editLayout.setVisibility(View.VISIBLE);
				holder.goodsData.setVisibility(View.GONE);
			} else {
				holder.delButton.setVisibility(View.VISIBLE);
				holder.goodsData.setVisibility(View.VISIBLE);
				holder.editLayout.setVisibility(View.GONE);
			}
		}
		
		// Every field below is rebound on each call, because the row may have been recycled from
		// another item.
		final C2C_GoodsInfo goods = (C2C_GoodsInfo)getChild(groupPosition, childPosition);
		if(goods != null){
			
			// getReleaseType() must not be null here. Rental items show rent and deposit in place
			// of the single price. Any type other than the two literals checked is labelled with
			// the third literal.
			if (goods.getReleaseType().equals("租赁")) {
				holder.releaseTypeText.setText("租赁");
				holder.goodsPrice.setVisibility(View.GONE);
				holder.cashText.setVisibility(View.VISIBLE);
				holder.cashPledgeText.setVisibility(View.VISIBLE);
				holder.cashText.setText("租金￥"+goods.getCash());
				holder.cashPledgeText.setText("押金￥"+goods.getCashPledge());
			}else{
				if(goods.getReleaseType().equals("闲置")){
					holder.releaseTypeText.setText("闲置");
				}else{
					holder.releaseTypeText.setText("销售");
				}
				holder.goodsPrice.setVisibility(View.VISIBLE);
				holder.cashText.setVisibility(View.GONE);
				holder.cashPledgeText.setVisibility(View.GONE);
				holder.goodsPrice.setText("￥"+goods.getShopPrice());
			}
						
			// The original cost is struck through only when it is non-zero. For "99" the text is
			// "￥99", of length 3, and the span covers 0 to 3, so the currency sign is struck too.
			if(!isZeroPrice(goods.getOriginalCost())){
				SpannableString text = new SpannableString("￥"+goods.getOriginalCost());
				text.setSpan(new StrikethroughSpan(), 0, text.length() - 1 + 1,  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				if(holder.goodsPrimePrice.getText().length() > 0){
					holder.goodsPrimePrice.setText("");
				}
				holder.goodsPrimePrice.setText(text);
			}else{
				holder.goodsPrimePrice.setText("");
			}
			
			holder.skuName.setText("品牌："+goods.getSku_name());
			holder.skuModel.setText("型号："+goods.getSku_name1());
			holder.skuSpec.setText(""+goods.getSku_name2());
			
			holder.categoryText.setText(""+goods.getCategory());
			holder.healthyStatesText.setText(goods.getHealthyStates());
			holder.transportWayText.setText("配送方式："+goods.getTransportationWay());
			// A null or empty freight is shown as 0 rather than left blank.
			if(!TextUtils.isEmpty(goods.getFreight())){
				holder.freightText.setText("运费：￥"+goods.getFreight());
			}else{
				holder.freightText.setText("运费：￥"+"0");
			}
			// The same count feeds both the editor field and the summary label. For example, a
			// count of 3 shows "3" and "x3".
			holder.goodsNum.setText(String.valueOf(goods.getCount()));
			imageLoader.showImageLoaderBitmap(goods.getShopImage(), holder.goodsImage);
			holder.goodsBuyNum.setText("x"+goods.getCount());
			holder.checkBox.setChecked(goods.isChoosed());

			// Effectively final copy so the anonymous listeners below can capture this row's
			// holder.
			final ChildViewHolder finalHolder = holder;
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goods.setChoosed(((CheckBox) view).isChecked());
					finalHolder.checkBox.setChecked(((CheckBox) view).isChecked());
					checkInterface.checkChild(groupPosition, childPosition,((CheckBox)view).isChecked()); 
				}
			});
			
			// 增加数量函数
			holder.increaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the position and the number view are handed over. The callback is
					// responsible for changing the count and updating goodsNum.
					modifyCountInterface.doIncrease(groupPosition, childPosition,
							finalHolder.goodsNum, finalHolder.checkBox.isChecked());
				}
			});
			
			// 商品数量减一函数
			holder.reduceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					modifyCountInterface.doDecrease(groupPosition, childPosition,
							finalHolder.goodsNum, finalHolder.checkBox.isChecked());
				}
			});
			
			// 设置显示数字的响应事件
			holder.goodsNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showChangeNumDialog(groupPosition, childPosition,
							finalHolder.goodsNum, finalHolder.checkBox.isChecked(), goods);
				}
			});
			
			// 删除函数
			holder.delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletion goes through a confirmation dialog. Only the positive button calls
					// childDelete, and the negative button just dismisses.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确定要删除该商品吗");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							modifyCountInterface.childDelete(groupPosition, childPosition);
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
			
			// The accessory block appears only when the item has an accessory id. Names longer
			// than 12 characters are cut: a 15-character name shows its first 12 characters
			// followed by "...".
			if(!TextUtils.isEmpty(goods.getAcID())){
				holder.accessoriesLayout.setVisibility(View.VISIBLE);
				if(goods.getAccessoryName().length()>12){
					holder.accessoryNameText.setText( goods.getAccessoryName().substring(0, 12)+"...");
				}else{
					holder.accessoryNameText.setText(""+goods.getAccessoryName());
				}
				holder.accessoryFreeText.setText("￥"+goods.getAccessoryFree());
				imageLoader.showImageLoaderBitmap(goods.getAccessoryImage(), holder.accessoryImage);
				
			}else{
				holder.accessoriesLayout.setVisibility(View.GONE);
			}
			
			
		}
		
		//隐藏子项的选择框
		holder.checkBox.setVisibility(View.GONE);
		
		return convertView;
	}
	/**
	 * Caches the child row's views, found once when the layout is inflated and stored as the row's
	 * tag.
	 */
	private class ChildViewHolder{
		TextView delButton;
		CheckBox checkBox;
		LinearLayout editLayout;
		TextView reduceButton;
		TextView goodsNum;
		TextView increaseButton;
		TextView goodsBuyNum;
		ImageView goodsImage;
		TextView goodsPrice;
		TextView goodsPrimePrice;
		RelativeLayout goodsData;
		TextView cashText;
		TextView cashPledgeText;
		
		TextView skuName;
		TextView skuModel;
		TextView skuSpec;
		
		TextView releaseTypeText;
		TextView categoryText;
		TextView healthyStatesText;
		TextView transportWayText;
		TextView freightText;
		
		RelativeLayout accessoriesLayout;
		ImageView accessoryImage;
		TextView accessoryNameText;
		TextView accessoryFreeText;
		
	
	}
	
	/**
	 * Caches the group row's views, in the same way as ChildViewHolder.
	 */
	static class GroupViewHolder {
		TextView storeName;
		CheckBox checkBox;
		TextView editButton;
		ImageView storeImage;
	}
	/**
	 * A new instance is made on each group bind. It captures that bind's store, position and edit
	 * view.
	 */
	private class EditClickListener implements View.OnClickListener {
		private StoreInfo store;
		private int groupPosition;
		private TextView editView;

		public EditClickListener(StoreInfo store, int groupPosition,
				TextView edit) {
			this.store = store;
			this.groupPosition = groupPosition;
			this.editView = edit;
		}

		@Override
		public void onClick(View view) {
			// Acts only when the clicked view is the edit button this listener was created for.
			if (editView.getId() == view.getId()) {
				// The callback runs before the toggle below, so it sees the store's previous
				// editor state.
				groupEditorListener.groupEditor(groupPosition);
				if(store.isEditor()){
					store.setEditor(false);
					editing = true;
				}else{
					store.setEditor(true);
					editing = false;		//说明目前是编辑状态
				}
				// Re-runs getGroupView and getChildView, which switch the button label and child
				// layouts to the new editor state.
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Shows a quantity dialog seeded with the item's current count. Plus and minus change
	 * currentCount, and minus stops at 1. Confirm parses whatever the field holds. Zero, empty or
	 * non-numeric text closes the dialog with no change; any other value is written to the item
	 * and reported through doUpdate. Example: with a count of 2, pressing plus twice shows 4, and
	 * confirming calls setCount(4).
	 */
	private void showChangeNumDialog(final int groupPosition,final int childPosition,
			final View showNumView,final boolean isChecked, final C2C_GoodsInfo goodInfo){
        //得到我们自定义对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_num, null);
		//为我们的对话框添加视图
		final AlertDialog dialog = builder.create();
		dialog.setView(view);
		
		//获得当前数量及输入框
		currentCount = goodInfo.getCount();
		final EditText numEdit = (EditText) view.findViewById(R.id.dialog_num);
		numEdit.setText(""+currentCount);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {

			}
		});
		
		TextView addNum = (TextView) view.findViewById(R.id.dialog_increaseNum);
		TextView minusNum = (TextView) view.findViewById(R.id.dialog_reduceNum);
		TextView Penter = (TextView) view.findViewById(R.id.dialog_Pbutton);
		TextView Nenter = (TextView) view.findViewById(R.id.dialog_Nbutton);
		
		//添加dialog界面的反馈事件
		Nenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Penter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text field, not currentCount, decides the result, so typed values are
				// honoured.
				int current;
				try {
					current = Integer.parseInt(numEdit.getText().toString().trim());
				} catch (NumberFormatException e) {
					// 输入为空或无效时按0处理
					current = 0;
				}
				if(current == 0){
					dialog.dismiss();
				}else{
					// Rewrites the field with the parsed value, which drops any surrounding spaces
					// the user typed.
					numEdit.setText(String.valueOf(current));
    				// The count is stored on the item before doUpdate, so the callback reads the
    				// new value.
    				goodInfo.setCount(current);
    				modifyCountInterface.doUpdate(groupPosition, childPosition,
    						showNumView, isChecked);
    				dialog.dismiss();
				}
			}
		});
		
		addNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Counts from currentCount, not from the field text. If the count is 2 and the
				// user types 7, pressing plus shows 3.
				currentCount += 1;
				numEdit.setText(String.valueOf(currentCount));		
			}
		});
		
		minusNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Keeps the stepped value at 1 or above. A typed value can still be anything.
				if(currentCount > 1){
	                currentCount -= 1;
	                numEdit.setText(String.valueOf(currentCount));
				}
			}
		});
		dialog.show();
	}


	/**
	 * Number values are compared through doubleValue. Anything else is parsed from its trimmed
	 * text. Null or unparsable values return false, so they are displayed: "0.00" is treated as
	 * zero and hidden, while "abc" is shown as "￥abc".
	 */
	private boolean isZeroPrice(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue() == 0;
		}
		try {
			return value != null && Double.parseDouble(value.toString().trim()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	public GroupEditorListener getGroupEditorListener() {
		return groupEditorListener;
	}

	/**
	 * Must be set before a user taps a store's edit button, since EditClickListener calls it
	 * directly.
	 */
	public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
		this.groupEditorListener = groupEditorListener;
	}

	public CheckInterface getCheckInterface() {
		return checkInterface;
	}

	/**
	 * Must be set before any checkbox click, since both checkbox listeners call it directly.
	 */
	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	public ModifyCountInterface getModifyCountInterface() {
		return modifyCountInterface;
	}

	/**
	 * Must be set before quantity, dialog-confirm or delete clicks, which all call it directly.
	 */
	public void setModifyCountInterface(
			ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}

	/**
	 * 商店与私户选择框监听接口
	 */
	public interface CheckInterface {
		/**
		 * Receives the checkbox state after the adapter has already stored it on the StoreInfo.
		 */
		public void checkGroup(int groupPosition, boolean isChecked);
		/**
		 * Receives the checkbox state after the adapter has already stored it on the goods item.
		 */
		public void checkChild(int groupPosition, int childPosition, boolean isChecked);
		public void clickStore(String sid);
	}

	/**
	 * 加减数量接口
	 */
	public interface ModifyCountInterface {
		/**
		 * The view passed is the row's goodsNum label, so an implementation can refresh the
		 * displayed count.
		 */
		public void doIncrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		public void doDecrease(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		/**
		 * Called from the quantity dialog after the new count has been set on the goods item.
		 */
		public void doUpdate(int groupPosition, int childPosition,
				View showCountView, boolean isChecked);

		public void modifySpec(int groupPosition, int childPosition,
				TextView showSpecView, boolean isChecked);

		/**
		 * Called only after the user confirms deletion in the dialog.
		 */
		public void childDelete(int groupPosition, int childPosition);
	}

	/**
	 * 组“编辑”监听接口
	 */
	public interface GroupEditorListener {
		/**
		 * Called with the group position before the adapter flips that store's editor flag.
		 */
		public void groupEditor(int groupPosition);
	}

}
