/*
 * Binds a shopping cart to a two-level expandable list: each group row is a store from storeList,
 * and its child rows are the goods that goodsMap holds under that store's id. Rows are recycled
 * through holder objects kept in each view's tag, so every bind resets text, visibility and click
 * listeners. Clicks go out through three callback interfaces, which the host must set before rows
 * are clicked because none is null-checked. The group bind writes normalMode and the child binds
 * read it, edit toggles rebuild every row through notifyDataSetChanged, and a separate dialog
 * edits one item's count.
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

import com.pellaDex.utils.BitmapShowUtils;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

public class C2C_ShopCarAdapter extends BaseExpandableListAdapter {
	private List<StoreInfo> storeList;//一级列表
	/**
	 * Keyed by StoreInfo id; every store in storeList needs an entry here, since child counts and
	 * lookups call get(id) and use the result directly.
	 */
	private Map<String,List<C2C_GoodsInfo>> goodsMap;//二级列表
	private Context context;//上下文
	private BitmapShowUtils bitmapUtils;//加载图片
	
	
	public C2C_ShopCarAdapter(List<StoreInfo> storeList,Map<String,List<C2C_GoodsInfo>> goodsMap, Context context) {
		this.storeList = storeList;
		this.goodsMap = goodsMap;
		this.context = context;
		bitmapUtils = new BitmapShowUtils(context);
	}

	@Override
	public int getGroupCount() {
		return storeList.size();
	}

	@Override
	public int getChildrenCount(int i) {
		String id=storeList.get(i).getId();
		return goodsMap.get(id).size();
	}

	@Override
	public Object getGroup(int i) {
		return storeList.get(i);
	}

	@Override
	public Object getChild(int i, int i1) {
		return goodsMap.get(storeList.get(i).getId()).get(i1);
	}

	@Override
	public long getGroupId(int i) {
		// Ids are plain positions, so they change whenever rows move; hasStableIds returns false
		// to match.
		return i;
	}

	@Override
	public long getChildId(int i, int i1) {
		return i1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	//响应一级菜单点击事件
	private CheckInterface checkInterface;
	public CheckInterface getCheckInterface() {
		return checkInterface;
	}
	public void setCheckInterface(CheckInterface checkInterface) {
		this.checkInterface = checkInterface;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
		// A fresh inflate looks the child views up once; a recycled view hands back the holder
		// stored in its tag.
		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shopcat_group, null);
			groupHolder = new GroupViewHolder();
			groupHolder.nameView=(TextView)convertView.findViewById(R.id.store_name);
			groupHolder.checkBox=(CheckBox)convertView.findViewById(R.id.store_checkBox);
			groupHolder.editView=(TextView)convertView.findViewById(R.id.store_edit);
			groupHolder.imageView = (ImageView)convertView.findViewById(R.id.store_image_iv);
			//将子控件绑定在一个视图控件上，便于识别
			convertView.setTag(groupHolder);
		}else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		//设置商店名称
		final StoreInfo store = (StoreInfo)getGroup(groupPosition);
		groupHolder.nameView.setText(store.getName());
		//响应商店点击事件
		groupHolder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The store is captured per bind, so the callback gets the id of the store this
				// recycled row shows now.
				checkInterface.clickStore(store.getId());
			}
		});
		//加载商店照片
		bitmapUtils.showImageLoaderBitmap(store.getStoreImageName(), groupHolder.imageView);
		//响应商店复选框事件
		groupHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is updated before the host is called, so checkGroup sees the store's
				// new chosen state.
				store.setChoosed(((CheckBox) v).isChecked());
				checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
			}
		});
		//设置商店复选框的状态
		groupHolder.checkBox.setChecked(store.isChoosed());
		//是否处于编辑状态
		if(store.isActionBarEditor()){
			// Action-bar editing overrides per-store editing: the store's own editor flag is
			// cleared, its edit button is hidden, and normalMode=false makes the child rows bound
			// after this follow isActionBarEditor instead.
			store.setEditor(false);
			groupHolder.editView.setVisibility(View.GONE);
			normalMode=false;
		}else {
			normalMode=true;
			groupHolder.editView.setVisibility(View.VISIBLE);
		}
		// Shows 完成 while the store is in edit mode and 编辑 otherwise; GroupEditClickListener flips
		// the flag and rebinds.
		if (store.isEditor()) {
			groupHolder.editView.setText("完成");
		}else {
			groupHolder.editView.setText("编辑");
		}
		// A new listener per bind keeps the captured store and position in step with the recycled
		// row.
		groupHolder.editView.setOnClickListener(new GroupEditClickListener(store, groupPosition, groupHolder.editView));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
		final ChildViewHolder childHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_c2c_shopcar, null);
			childHolder = new ChildViewHolder();
			childHolder.delGoods=(TextView)convertView.findViewById(R.id.del_goods);
			childHolder.editGoodsData=(LinearLayout)convertView.findViewById(R.id.edit_goods_data);
			childHolder.goodsNum = (TextView) convertView.findViewById(R.id.goods_Num);
			childHolder.increaseNum = (TextView) convertView.findViewById(R.id.increase_goods_Num);
			childHolder.reduceNum = (TextView) convertView.findViewById(R.id.reduce_goodsNum);
			childHolder.singleCheckBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
			childHolder.goodsBuyNum = (TextView) convertView.findViewById(R.id.goods_buyNum);
			childHolder.goodsData=(RelativeLayout) convertView.findViewById(R.id.goods_data);
			childHolder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			childHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
			childHolder.goodsPrimePrice = (TextView) convertView.findViewById(R.id.goods_prime_price);
			childHolder.skuCash=(TextView)convertView.findViewById(R.id.sku_cash);
			childHolder.skuCashPledge=(TextView)convertView.findViewById(R.id.sku_cashPledge);
			childHolder.skuName = (TextView) convertView.findViewById(R.id.sku_name);
			childHolder.skuName1 = (TextView) convertView.findViewById(R.id.sku_name1);
			childHolder.skuName2 = (TextView) convertView.findViewById(R.id.sku_name2);
			childHolder.releaseType=(TextView)convertView.findViewById(R.id.realseType);
			childHolder.categoryType=(TextView)convertView.findViewById(R.id.categoryType);
			childHolder.healthyStates=(TextView)convertView.findViewById(R.id.healthyStates);
			childHolder.transportWay = (TextView)convertView.findViewById(R.id.tv_way);
			childHolder.freight = (TextView)convertView.findViewById(R.id.tv_freight);
			childHolder.accessoriesLayout=(RelativeLayout)convertView.findViewById(R.id.rl_accessories);
			childHolder.accessoryFree=(TextView)convertView.findViewById(R.id.acFree);
			childHolder.accessoryImage=(ImageView)convertView.findViewById(R.id.acImage);
			childHolder.accessoryText=(TextView)convertView.findViewById(R.id.acText);
			convertView.setTag(childHolder);
		}else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// normalMode is whatever the latest getGroupView call left. In normal mode a store in edit
		// mode swaps the goods details for the quantity editor; under action-bar editing the
		// editor shows and the delete button is hidden.
		if(normalMode){
			if(storeList.get(groupPosition).isEditor()){
				childHolder.editGoodsData.setVisibility(View.VISIBLE);
				childHolder.delGoods.setVisibility(View.VISIBLE);
				childHolder.goodsData.setVisibility(View.GONE);
			}else {
				childHolder.delGoods.setVisibility(View.VISIBLE);
				childHolder.goodsData.setVisibility(View.VISIBLE);
				childHolder.editGoodsData.setVisibility(View.GONE);
			}
		}else {
			if(storeList.get(groupPosition).isActionBarEditor()){
				childHolder.delGoods.setVisibility(View.GONE);
				childHolder.editGoodsData.setVisibility(View.VISIBLE);
				childHolder.goodsData.setVisibility(View.GONE);
			}else {
				childHolder.delGoods.setVisibility(View.VISIBLE);
				childHolder.goodsData.setVisibility(View.VISIBLE);
				childHolder.editGoodsData.setVisibility(View.GONE);
			}
		}
		//设置商品UI界面
		final C2C_GoodsInfo goodsInfo = (C2C_GoodsInfo) getChild(groupPosition, childPosition);
		if (goodsInfo != null) {
			// getReleaseType must be non-null. 租赁 shows rent and deposit in place of the price; 闲置
			// keeps its own label, and any other value is labelled 销售; both of those show the shop
			// price.
			if(goodsInfo.getReleaseType().equals("租赁")){
				childHolder.releaseType.setText("租赁");
				childHolder.goodsPrice.setVisibility(View.GONE);
				childHolder.skuCash.setVisibility(View.VISIBLE);
				childHolder.skuCashPledge.setVisibility(View.VISIBLE);
				childHolder.skuCash.setText("租金￥"+goodsInfo.getCashText());
				childHolder.skuCashPledge.setText("押金￥"+goodsInfo.getCashPledge());
			}else {
				if(goodsInfo.getReleaseType().equals("闲置")){
					childHolder.releaseType.setText("闲置");
				}else {
					childHolder.releaseType.setText("销售");
				}
				childHolder.goodsPrice.setVisibility(View.VISIBLE);
				childHolder.skuCash.setVisibility(View.GONE);
				childHolder.skuCashPledge.setVisibility(View.GONE);
				childHolder.goodsPrice.setText("￥"+goodsInfo.getShopPrice());
			}
			if (hasOriginalCost(goodsInfo.getOriginalCost())) {
				SpannableString msp = new SpannableString("￥"+goodsInfo.getOriginalCost());
				// The span end is 0 + length - 1 + 1, which is the full length. Example: cost
				// "120" gives "￥120", length 4, so the span runs 0 to 4 and strikes through the
				// currency sign too.
				msp.setSpan(new StrikethroughSpan(), 0, 0 + msp.length() - 1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				if(childHolder.goodsPrimePrice.getText().length()>0){
					childHolder.goodsPrimePrice.setText("");
				}
				childHolder.goodsPrimePrice.setText(msp);
			}else {
				// Cleared explicitly so a recycled row never keeps the previous item's struck
				// price.
				childHolder.goodsPrimePrice.setText("");
			}

			childHolder.skuName.setText("品牌：" + goodsInfo.getSku_name());//品牌
			childHolder.skuName1.setText("型号：" + goodsInfo.getSku_name1());//型号
			childHolder.skuName2.setText("" + goodsInfo.getSku_name2());
			childHolder.categoryType.setText(""+goodsInfo.getCategory());
			childHolder.healthyStates.setText(goodsInfo.getHealthyStates());
			childHolder.transportWay.setText("配送方式：" + goodsInfo.getTransportationWay());//配送方式
			// A null or empty freight is shown as zero rather than as a blank amount.
			if(!TextUtils.isEmpty(goodsInfo.getFreight())){
				childHolder.freight.setText("运费：￥" + goodsInfo.getFreight());//运费
			}else {
				childHolder.freight.setText("运费：￥0");
			}
			// The editor's count field and the x-count label both show the same count.
			childHolder.goodsNum.setText(String.valueOf(goodsInfo.getCount()));
			bitmapUtils.showImageLoaderBitmap(goodsInfo.getShopImage(), childHolder.goodsImage);
			childHolder.goodsBuyNum.setText("x" + goodsInfo.getCount());
			childHolder.singleCheckBox.setChecked(goodsInfo.isChoosed());
			childHolder.singleCheckBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// The model is updated first, so the host reads the new chosen state
							// inside checkChild.
							goodsInfo.setChoosed(((CheckBox) arg0).isChecked());
							childHolder.singleCheckBox.setChecked(((CheckBox) arg0).isChecked());
							checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) arg0).isChecked());
						}
					});

			// 增加
			childHolder.increaseNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter changes no count here; it forwards the positions, the goodsNum
					// view and the checkbox state to doIncrease or doDecrease.
					modifyCountInterface.doIncrease(groupPosition, childPosition, childHolder.goodsNum, childHolder.singleCheckBox.isChecked());
				}
			});
			// 减少
			childHolder.reduceNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyCountInterface.doDecrease(groupPosition, childPosition, childHolder.goodsNum, childHolder.singleCheckBox.isChecked());
				}
			});
			childHolder.goodsNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//修改购买数量
					showChangeNumDialog(groupPosition, childPosition, childHolder.goodsNum, childHolder.singleCheckBox.isChecked(), goodsInfo);
				}
			});
			//点击子商品删除商品
			childHolder.delGoods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes through a confirmation dialog: only 确定 calls childDelete, and
					// 取消 just closes it.
					new AlertDialog.Builder(context).setMessage("确定要删除该商品吗").
							setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							modifyCountInterface.childDelete(groupPosition,childPosition);
						}
					}).create().show();
				}
			});
			//配件部分
			if(!TextUtils.isEmpty(goodsInfo.getAcID())){
				childHolder.accessoriesLayout.setVisibility(View.VISIBLE);
				// Example: a 15-character accessory name shows its first 12 characters plus "...",
				// while names of 12 or fewer show in full.
				if(goodsInfo.getAccessoryName().length()>12){
					childHolder.accessoryText.setText(goodsInfo.getAccessoryName().substring(0,12)+"...");
				}else {
					childHolder.accessoryText.setText(""+goodsInfo.getAccessoryName());
				}
				childHolder.accessoryFree.setText("￥"+goodsInfo.getAccessoryFree());
				bitmapUtils.showImageLoaderBitmap(goodsInfo.getAccessoryImage(), childHolder.accessoryImage);
			}else {
				// Hidden when there is no accessory id, so a recycled row drops the previous
				// item's accessory.
				childHolder.accessoriesLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
//修改数量的弹窗
	private int currentCount=0;
	/**
	 * Count dialog for one item. countView is the row's count TextView, passed on to doUpdate.
	 * The +/− buttons step from currentCount and overwrite the field. Confirm uses whatever the
	 * field then holds.
	 */
	private void showChangeNumDialog(final int groupPosition,final int childPosition,final View countView,final boolean isChecked,final C2C_GoodsInfo goodsInfo) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogView = inflater.inflate(R.layout.dialog_change_num, null);
		// The custom layout supplies its own confirm and cancel views, and the builder adds no
		// buttons; those views close the dialog themselves.
		final AlertDialog dialog = builder.create();
		dialog.setView(dialogView);
		// currentCount is one field for the whole adapter, so it is reset from this item each time
		// a dialog opens.
		currentCount = goodsInfo.getCount();
		final EditText numEdit=(EditText)dialogView.findViewById(R.id.dialog_num);
		numEdit.setText(""+currentCount);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		//初始化弹窗视图控件
		TextView increaseView = (TextView) dialogView.findViewById(R.id.dialog_increaseNum);
		TextView reduceView = (TextView) dialogView.findViewById(R.id.dialog_reduceNum);
		TextView dialogPositiveButton = (TextView)dialogView.findViewById(R.id.dialog_Pbutton);
		TextView dialogNegativeButton = (TextView)dialogView.findViewById(R.id.dialog_Nbutton);
		//点击取消，不修改数量
		dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//点击确定，修改数量
		dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//从EditText获取数量
				int newCount;
				try {
					// Blank or non-numeric text parses as 0, which falls into the no-change branch
					// below.
					newCount = Integer.parseInt(numEdit.getText().toString().trim());
				} catch (NumberFormatException e) {
					newCount = 0;
				}
				// Zero closes without touching the item. Otherwise the count is written to
				// goodsInfo before doUpdate runs, so the host sees the new value.
				if(newCount==0){
					dialog.dismiss();
				}else {
					numEdit.setText(String.valueOf(newCount));
					goodsInfo.setCount(newCount);
					modifyCountInterface.doUpdate(groupPosition,childPosition,countView,isChecked);
					dialog.dismiss();
				}
			}
		});
		//数量增加
		increaseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound; example: from 3, two taps show 5.
				currentCount = currentCount + 1;
				numEdit.setText(String.valueOf(currentCount));
			}
		});
		//数量减少
		reduceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at 1: from 2 a tap shows 1, and further taps change nothing.
				if(currentCount>1){
					currentCount=currentCount-1;
					numEdit.setText(String.valueOf(currentCount));
				}
			}
		});
		dialog.show();
	}
	/**
	 * Decides whether a struck-through original price is shown: null or blank gives false, a
	 * number gives true unless it equals zero (so "0.00" is hidden and "99" shown), and text that
	 * is not a number gives true.
	 */
	private static boolean hasOriginalCost(Object cost) {
		if (cost == null || cost.toString().trim().length() == 0) {
			return false;
		}
		try {
			return Double.parseDouble(cost.toString().trim()) != 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}
	@Override
	public boolean isChildSelectable(int i, int i1) {
		return true;
	}
	//组一级列表布局控件
	static class GroupViewHolder {
		TextView nameView;
		CheckBox checkBox;
		TextView editView;
		ImageView imageView;
	}
	//子二级列表布局控件
	private class ChildViewHolder {
		/**
		 * Views of one goods row, looked up once per inflate and reused with the recycled view.
		 */
		CheckBox singleCheckBox;
		LinearLayout editGoodsData;
		ImageView goodsImage, accessoryImage;
		TextView goodsPrice, goodsNum,
				goodsPrimePrice, goodsBuyNum, increaseNum, reduceNum,delGoods,skuCash,skuCashPledge
				,skuName ,skuName1 ,skuName2,releaseType,categoryType,healthyStates
				,transportWay,freight
				,accessoryText,accessoryFree;
		RelativeLayout goodsData;
		RelativeLayout accessoriesLayout;
	}

	//监听数量增减的接口
	private ModifyCountInterface modifyCountInterface;
	public ModifyCountInterface getModifyCountInterface() {
		return modifyCountInterface;
	}
	public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
		this.modifyCountInterface = modifyCountInterface;
	}
	//编辑按钮的回调接口
	private GroupEditorListener groupEditorListener;
	public GroupEditorListener getGroupEditorListener() {
		return groupEditorListener;
	}
	public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
		this.groupEditorListener = groupEditorListener;
	}
	//是否正在编辑中
	private boolean groupNotEditing=true;
	/**
	 * Written by getGroupView and read by getChildView; true unless the most recently bound store
	 * had action-bar editing on.
	 */
	private boolean normalMode=true;

	//编辑按钮的点击事件
	private class GroupEditClickListener implements View.OnClickListener{
		/**
		 * Captured per bind, so a click acts on the store and position the row showed when it was
		 * bound.
		 */
		private StoreInfo store;
		private int groupPosition;
		private TextView editView;

		public GroupEditClickListener(StoreInfo store, int groupPosition,TextView editView) {
			this.store = store;
			this.groupPosition = groupPosition;
			this.editView = editView;
		}

		@Override
		public void onClick(View v) {
			if(editView.getId()==v.getId()) {
				// The host is told before the flag flips, so inside groupEditor the store still
				// has its previous editor state.
				groupEditorListener.groupEditor(groupPosition);
				if (store.isEditor()) {
					store.setEditor(false);
					groupNotEditing=true;
				}else{
					store.setEditor(true);
					groupNotEditing=false;
				}
				// Rebinds every row, so the group label and each child's panel follow the new
				// editor flag.
				notifyDataSetChanged();
			}
		}
	}
	//商品数量编辑接口
	public interface ModifyCountInterface {
		/**
		 * Called by the adapter with the row's positions; the view argument is that row's goodsNum
		 * TextView.
		 */
		void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
		void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
		void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);
		void childDelete(int groupPosition, int childPosition);
		void modifySpec(int groupPosition, int childPosition, TextView shopCar_goods_spec, boolean isChecked);
	}
	//商品父级选择指引接口
	public interface CheckInterface {
		/**
		 * checkGroup gets the new checked state after StoreInfo has been updated; clickStore gets
		 * the store id from a tap on the store name.
		 */
		void checkGroup(int groupPosition, boolean isChecked);
		void checkChild(int groupPosition, int childPosition, boolean isChecked);
		void clickStore(String stoID);
	}
	//修改编辑UI接口
	public interface GroupEditorListener{
		/**
		 * Receives the position of the store whose edit button was tapped, before its editor flag
		 * flips.
		 */
		void groupEditor(int groPosition);
	}
}
