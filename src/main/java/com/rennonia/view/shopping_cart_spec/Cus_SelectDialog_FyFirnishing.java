/*
 * A bottom-sheet spec dialog that inflates its own layout, fills the base class's view fields and
 * starts loading goods data. When the chosen spec has no stock, or the picker goes past it, the
 * buy button switches to a custom-production mode that shows delivery days. A purchase in that
 * mode is then sent with state "4". On buy, the dialog finds the SKU whose name matches the
 * current spec string, caches price totals and calls addShoppingCart. uploadResponse then opens
 * order confirm, shows a toast or calls back.
 */
package com.rennonia.view.shopping_cart_spec;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fyFirnishing.view.SelectDialogBuyButton;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

import java.util.HashMap;
import java.util.Map;

public class Cus_SelectDialog_FyFirnishing extends SelectDialog {

    /**
     * These are per-unit prices read in showPrice and multiplied by the quantity on buy.
     */
    private String depositPrice;
    private String intentionPrice;

    /**
     * This is the same view as buyBtn, kept with its own type so the custom-buying state can be
     * read and set.
     */
    private SelectDialogBuyButton dialogBuyButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.cus_fragment_dialog_fyfirnishing, null);

        uts = new UploadToServer(getActivity(), this);

        myApp = (MyApplication) getActivity().getApplicationContext();

        imgPic = (ImageView) contentView.findViewById(R.id.pic);
        textStock = (TextView) contentView.findViewById(R.id.stock);
        textTip = (TextView) contentView.findViewById(R.id.tip);
        btnClose = (ImageView) contentView.findViewById(R.id.close);
        textPrice = (TextView) contentView.findViewById(R.id.price);
        groupLayout = (LinearLayout) contentView.findViewById(R.id.specGroup);
        // The layout's picker must be a Cus_GoodNumberPicker_FyFirnishing, or this cast fails.
        // That picker is what reports going past stock.
        picker = (Cus_GoodNumberPicker_FyFirnishing) contentView.findViewById(R.id.picker);
        buyBtn = (SelectDialogBuyButton) contentView.findViewById(R.id.buy);
        dialogBuyButton = (SelectDialogBuyButton) buyBtn;

        // The buy button goes to onClick below, and close only dismisses.
        contentView.findViewById(R.id.buy).setOnClickListener(this);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The picker's listener is this dialog, so onStockEnough and onNumberChange land here.
        picker.setNumberChangeListener(this);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        // The window is anchored to the bottom, full width and transparent, and its height follows
        // the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        getOnlineData();

        return dialog;
    }

    @Override
    protected void showStock(String spec2) {
        // The cached lowest_buy_count must be an integer string, or parseInt throws here.
        String lowest_buy_count = MyApplication.cacheValue.get("lowest_buy_count");
        picker.setMinNumber(Integer.parseInt(lowest_buy_count));

        String stock = getGoodsParams(spec2, "Count");
        // Missing or "0" stock turns on custom mode and sets the picker max to 0, so any increase
        // reports out of stock. Stock "12" instead sets max 12 and normal mode.
        if (TextUtils.isEmpty(stock) || stock.equals("0")) {
            // 库存不足时
            String custom_day = getGoodsParams(spec2, "custom_day");
            dialogBuyButton.setCustomBuying(true);
            dialogBuyButton.setCustomDay(custom_day);

            if (textStock != null) {
                textStock.setText("0");
                picker.setMax(0);
            }
            setButton(dialogBuyButton);
        } else {
            dialogBuyButton.setCustomBuying(false);
            textStock.setText(stock);
            picker.setMax(Integer.parseInt(stock));
            setButton(dialogBuyButton);
        }
    }

    /**
     * Both modes leave the button enabled, and only the label and colour differ. Custom mode with
     * custom_day "30" shows a 30-day delivery label on blue.
     */
    protected void setButton(SelectDialogBuyButton buyBtn) {
        if (!buyBtn.isCustomBuying()) {
            buyBtn.setEnabled(true);
            buyBtn.setText("确定");
            buyBtn.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            buyBtn.setEnabled(true);
            buyBtn.setText("定制生产，该商品交货期为" + buyBtn.getCustomDay() + "天");
            buyBtn.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }


    @Override
    public void onStockEnough(boolean hasStock) {
        if (!hasStock) {
            String custom_day = getGoodsParams(spec, "custom_day");
            dialogBuyButton.setCustomBuying(true);
            dialogBuyButton.setCustomDay(custom_day);
        } else {
            dialogBuyButton.setCustomBuying(false);
        }
        setButton(dialogBuyButton);
    }

    @Override
    protected void showPrice(String spec2) {
        super.showPrice(spec2);
        // These are read after the base class shows the price, and they are used in onClick.
        depositPrice = getGoodsParams(spec2, "deposit_price");
        intentionPrice = getGoodsParams(spec2, "intention_price");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                String productSkuID = "";
                String num = "";
                boolean isFind = false;

                String productGroupId = "";

                // The first goods entry whose Sku_name equals getSpecString() wins. With no match,
                // nothing is sent.
                if (goodsList != null) {
                    for (SaveDatafieldsValue sdv : goodsList) {
                        if (sdv.GetFieldValue("Sku_name").equals(getSpecString())) {
                            productSkuID = sdv.GetFieldValue("Id");
                            productGroupId = sdv.GetFieldValue("product_group_id");
                            num = picker.getNumber() + "";
                            isFind = true;
                            break;
                        }
                    }

                    if (isFind) {
                        // Custom mode overrides the dialog's flag with "4".
                        String flag = dialogBuyButton.isCustomBuying() ? "4" : this.flag;

                        // An empty flag or "1", "3" or "4" sends addShoppingCart with the flag as
                        // state. "2" sends cart_info with the quantity and group id. Any other
                        // flag keeps that flag as state in the values but passes "0" as the code.
                        if (TextUtils.isEmpty(flag) || flag.equals("1") || flag.equals("3") || flag.equals("4")) {
                            String[] column = {"account", "Sku_id", "Account_id", "state"};
                            String[] value = {num, productSkuID, myApp.getUserID(), flag};

                            try {
                                // Example: price "99.5" and num "2" give payfee 199.0, cached as
                                // "199.0". All three totals are computed before any put, so one
                                // bad number caches none of them.
                                double payfee = Double.parseDouble(price) * Integer.parseInt(num);
                                double totalDepositPrice = Double.parseDouble(depositPrice) * Integer.parseInt(num);

                                double intentionPrice = Double.parseDouble(this.intentionPrice) * Integer.parseInt(num);

                                myApp.cacheValue.put("payfee", payfee + "");
                                myApp.cacheValue.put("totalDepositPrice", totalDepositPrice + "");
                                myApp.cacheValue.put("totalIntentionPrice", intentionPrice + "");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }


                            addShoppingCart("addShoppingCart", flag, column, value);

                        } else if ("2".equals(flag)) {
                            String[] column = {"quantity", "product_group_id"};
                            String[] value = {num, productGroupId};

                            addShoppingCart("cart_info", "2", column, value);
                        } else {
                            String[] column = {"account", "Sku_id", "Account_id", "state"};
                            String[] value = {num, productSkuID, myApp.getUserID(), flag};

                            addShoppingCart("addShoppingCart", "0", column, value);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void uploadResponse(String responseResult, String code) {
        if (responseResult.startsWith("success")) {
            // Codes "1", "3" and "4" all open the order-confirm form for the cached cart id, so
            // custom orders take the same path as direct purchases.
            if ("1".equals(code) || "3".equals(code) || "4".equals(code)) {
                if (targetManager == null) targetManager = new TargetManager();
                String cartId = MyApplication.cacheValue.get("cartId".toLowerCase());
                Map transferParamsMap = new HashMap<String, String>();
                if (!TextUtils.isEmpty(cartId)) {
                    transferParamsMap.put("transferParams", "orderConfirm:ci.Id = " + cartId);
                    targetManager.judge(getActivity(), "goto:orderConfirm,Cus_OrderConfirmForm_FyFirnishing", transferParamsMap, null);
                }

            } else if ("0".equals(code)) {
                ToastUtils.shortShow(getActivity(), "加入购物车成功");

            } else if ("2".equals(code)) {
                if (iComeBack != null) {
                    iComeBack.success();
                }
            }

            // The dialog is dismissed for any success reply, even when no cart id was found.
            dismiss();
        }
    }
}
