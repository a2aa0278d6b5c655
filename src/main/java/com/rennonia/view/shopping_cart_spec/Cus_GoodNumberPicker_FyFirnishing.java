/*
 * Replaces the base picker's button handling with stock-aware rules. Decrease is clamped at
 * minNumber and reports stock as enough. Increase is not capped: going past maxNumber shows a
 * toast and reports out of stock. After either button, the number is applied, the input field
 * loses focus, and onNumberChange receives the new number.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

/**
 * 商品数量选择器
 */
public class Cus_GoodNumberPicker_FyFirnishing extends GoodNumberPicker {


    public Cus_GoodNumberPicker_FyFirnishing(Context context) {
        super(context);
    }

    public Cus_GoodNumberPicker_FyFirnishing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Cus_GoodNumberPicker_FyFirnishing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDecrease:
                number--;
                // Example: with min 1 and number 1, the number drops to 0 and is clamped back to
                // 1.
                if (number <= minNumber) {
                    number = minNumber;
                }

                // Example: with max 5 and number 6, the number becomes 5 and onStockEnough(true)
                // fires.
                if (number <= maxNumber && numberChangeListener != null) {
                    numberChangeListener.onStockEnough(true);
                }

                this.setNumber(number);
                break;

            case R.id.btnIncrease:
                number++;
                // A maxNumber of -1 skips the stock check. Otherwise, max 5 and number 5 gives 6,
                // which is kept but triggers the toast and onStockEnough(false).
                if (maxNumber != -1) {
                    if (number > maxNumber) {
                        ToastUtils.shortShow(getContext(), "库存不足，将以定制生产方式下单");
                        if (numberChangeListener != null) numberChangeListener.onStockEnough(false);
                    }
                }

                this.setNumber(number);
                break;
        }

        // This runs after the switch for any view id, including ids that match neither case.
        etNumber.clearFocus();
        if (numberChangeListener != null) {
            numberChangeListener.onNumberChange(number);
        }
    }
}
