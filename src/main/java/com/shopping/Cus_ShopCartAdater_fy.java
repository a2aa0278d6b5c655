/*
 * Supplies the item rows of an expandable shopping-cart list, one row per GoodsInfo under a store
 * group, as a subclass of ShopCartAdapter. getChildView builds or reuses a row through a
 * ChildViewHolder kept in the view's tag. It then picks the display or edit layout from the
 * inherited flag and the group's editor state, and fills in name, price, struck-through prime
 * price, count and spec. Last, it wires click listeners that pass user actions to checkInterface,
 * modifyCountInterface, showDialog or a delete confirmation. The groups, flag, mcontext and
 * listener fields all come from the base adapter.
 */
package com.shopping;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellaDex.utils.SetAttributeUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.List;
import java.util.Map;

/**
 * 购物车列表适配器
 */
public class Cus_ShopCartAdater_fy extends ShopCartAdapter {

    /**
     * Passes the store groups and the goods map to the base adapter as they are.
     */
    public Cus_ShopCartAdater_fy(List<StoreInfo> groups, Map<String, List<GoodsInfo>> children, Context mcontext) {
        super(groups, children, mcontext);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // Views are looked up only when a row is first inflated; a recycled row takes its holder
        // back from the tag, so findViewById runs once per row.
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.item_shopcat_product, null);
            holder = new ChildViewHolder();
            /***删除***/
            holder.delGoods = (TextView) convertView.findViewById(R.id.del_goods);
            /*****编辑******/
            holder.editGoodsData = (LinearLayout) convertView.findViewById(R.id.edit_goods_data);
            holder.goodsSize = (TextView) convertView.findViewById(R.id.goods_size);
            holder.editGoodsSize = (TextView) convertView.findViewById(R.id.goodsSize);
            holder.goodsBuyNum = (TextView) convertView.findViewById(R.id.goods_buyNum);
            /*****商品基本数据****/
            holder.goodsData = (RelativeLayout) convertView.findViewById(R.id.goods_data);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_Num);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            holder.goodsPrimePrice = (TextView) convertView.findViewById(R.id.goods_prime_price);
            holder.increaseGoodsNum = (TextView) convertView.findViewById(R.id.increase_goods_Num);
            holder.reduceGoodsNum = (TextView) convertView.findViewById(R.id.reduce_goodsNum);
            holder.singleCheckBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);

            // The name size is scaled from the screen metrics held in MyApplication and capped at
            // one ellipsized line; it is set only here, since recycled rows keep it.
            holder.goodsName.setTextSize(SetAttributeUtils.sizeTransform(MyApplication.screenWidth, MyApplication.screenHeight, 15.0F, MyApplication.densityDPI));
            holder.goodsName.setMaxLines(1);
            holder.goodsName.setEllipsize(TextUtils.TruncateAt.END);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // With flag true, the group's isEditor state decides the layout and the delete button
        // stays visible in both modes; otherwise isActionBarEditor decides, and delete is hidden
        // while editing. Every branch sets all three views because a recycled row keeps its old
        // visibility.
        if (flag) {
            if (groups.get(groupPosition).isEditor()) {
                holder.editGoodsData.setVisibility(View.VISIBLE);
                holder.delGoods.setVisibility(View.VISIBLE);
                holder.goodsData.setVisibility(View.GONE);
            } else {
                holder.delGoods.setVisibility(View.VISIBLE);
                holder.goodsData.setVisibility(View.VISIBLE);
                holder.editGoodsData.setVisibility(View.GONE);
            }
        } else {
            if (groups.get(groupPosition).isActionBarEditor()) {
                holder.delGoods.setVisibility(View.GONE);
                holder.editGoodsData.setVisibility(View.VISIBLE);
                holder.goodsData.setVisibility(View.GONE);
            } else {
                holder.delGoods.setVisibility(View.VISIBLE);
                holder.goodsData.setVisibility(View.VISIBLE);
                holder.editGoodsData.setVisibility(View.GONE);
            }
        }

        // If getChild returns null, the row keeps the text and listeners from its previous use.
        final GoodsInfo goodsInfo = (GoodsInfo) getChild(groupPosition, childPosition);
        if (goodsInfo != null) {
            holder.goodsName.setText(goodsInfo.getName());
            holder.goodsPrice.setText("￥" + goodsInfo.getPrice());
            holder.goodsNum.setText(String.valueOf(goodsInfo.getCount()));
            bitmapShowUtils.showImageLoaderBitmap(goodsInfo.getGoodsImg(), holder.goodsImage);
            holder.goodsSize.setText(goodsInfo.getDesc());
            holder.editGoodsSize.setText(goodsInfo.getDesc());
            SpannableString spannableString;
            // The original price shows only when isZeroPrice rejects it and it is non-empty; for
            // example "99" becomes "￥99" with a strikethrough over all 3 characters, since length
            // - 1 + 1 is the full length.
            if (!isZeroPrice(goodsInfo.getPrimePrice())) {
                if (!TextUtils.isEmpty(goodsInfo.getPrimePrice())) {
                    spannableString = new SpannableString("￥" + goodsInfo.getPrimePrice());
                    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length() - 1 + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    if (holder.goodsPrimePrice.getText().length() > 0) {
                        holder.goodsPrimePrice.setText("");
                    }
                    holder.goodsPrimePrice.setText(spannableString);
                    holder.goodsPrimePrice.setVisibility(View.VISIBLE);
                } else {
                    // Hidden explicitly so a recycled row does not show another item's original
                    // price.
                    holder.goodsPrimePrice.setVisibility(View.GONE);
                }
            } else {
                holder.goodsPrimePrice.setVisibility(View.GONE);
            }
            // The edit panel shows the count with an "x" prefix, so a count of 3 reads "x3".
            holder.goodsBuyNum.setText("x" + goodsInfo.getCount());

            holder.singleCheckBox.setChecked(goodsInfo.isChoosed());
            // Listeners are set again on each bind so they capture this row's current positions
            // and goodsInfo; each setOnClickListener replaces the one left from earlier use.
            holder.singleCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is updated before checkChild is called, so the callback sees the
                    // new choice.
                    goodsInfo.setChoosed(((CheckBox) v).isChecked());
                    holder.singleCheckBox.setChecked(((CheckBox) v).isChecked());
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
                }
            });
            holder.editGoodsSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count view and the check state are passed so the handler can update the
                    // shown count and know whether the item is selected.
                    modifyCountInterface.modifySpec(groupPosition, childPosition, holder.goodsNum, holder.singleCheckBox.isChecked());
                }
            });
            holder.increaseGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doIncrease(groupPosition, childPosition, holder.goodsNum, holder.singleCheckBox.isChecked());
                }
            });
            holder.reduceGoodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, holder.goodsNum, holder.singleCheckBox.isChecked());
                }
            });
            // Tapping the count opens the base adapter's dialog for this item and its count view.
            holder.goodsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(groupPosition, childPosition, holder.goodsNum, holder.singleCheckBox.isChecked(), goodsInfo);
                }
            });
            holder.delGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion happens only after confirmation; the cancel button has no listener
                    // and just closes the dialog.
                    new AlertDialog.Builder(mcontext)
                            .setMessage("确定要删除该商品吗")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    modifyCountInterface.childDelete(groupPosition, childPosition);
                                }
                            }).create().show();
                }
            });
        }
        return convertView;
    }
}
