/*
 * Carries a store's cart data for ShopCartAdapter: image name, coupon marker and two edit-mode
 * flags, with id and name held by BaseInfo.
 */
package com.shopping;

/**
 * 组要素实体类
 */
public class StoreInfo extends BaseInfo {
	// 门店图片地址
	private String storeImageName;
	// 判断门店是否含有优惠券 若没有则为空
	private String isHasCoupon;
	/**
	 * Per-store edit mode, flipped by the store's edit button and cleared by the adapter whenever
	 * actionBarEditor is set.
	 */
	private boolean editor;
	/**
	 * When true, the adapter hides this store's edit button and shows its goods in edit layout
	 * without delete.
	 */
	private boolean actionBarEditor;

	public String getIsHasCoupon() {
		return isHasCoupon;
	}

	public void setIsHasCoupon(String isHasCoupon) {
		this.isHasCoupon = isHasCoupon;
	}

	public String getStoreImageName() {
		return storeImageName;
	}

	public void setStoreImageName(String storeImageName) {
		this.storeImageName = storeImageName;
	}

	public StoreInfo(String id, String name, String storeImageName) {
		super(id, name);
		this.storeImageName = storeImageName;
	}

	public StoreInfo(String id, String name, String storeImageName,
			String isHasCoupon) {
		super(id, name);
		this.storeImageName = storeImageName;
		this.isHasCoupon = isHasCoupon;
	}

	public boolean isEditor() {
		return editor;
	}

	public void setEditor(boolean editor) {
		this.editor = editor;
	}

	public boolean isActionBarEditor() {
		return actionBarEditor;
	}

	public void setActionBarEditor(boolean actionBarEditor) {
		this.actionBarEditor = actionBarEditor;
	}

}
