package com.shopping;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 购物车列表适配器 of the "nmn" cart page: stores as groups, their goods as children, with the
 * rows, edit modes and callbacks (CheckInterface, ModifyCountInterface, GroupEditorListener) of
 * ShopCartAdapter.
 */
public class Cus_ShopCartAdapter_nmn extends ShopCartAdapter {

	public Cus_ShopCartAdapter_nmn(List<StoreInfo> groups, Map<String, List<GoodsInfo>> children, Context mcontext) {
		super(groups, children, mcontext);
	}
}
