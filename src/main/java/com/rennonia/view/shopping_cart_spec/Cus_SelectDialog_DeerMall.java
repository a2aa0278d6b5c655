/*
 * Handles the server reply for the spec dialog only when the result starts with "success". Code
 * "1" opens the order-confirm form for the cached cart id, "0" shows a toast, and "2" calls the
 * caller's callback. The dialog is dismissed on any success code and stays open otherwise.
 */
package com.rennonia.view.shopping_cart_spec;

import android.text.TextUtils;

import com.pellaDex.biz.TargetManager;
import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class Cus_SelectDialog_DeerMall extends SelectDialog {

    @Override
    public void uploadResponse(String responseResult, String code) {

        if (responseResult.startsWith("success")) {
            /**
             * 跳转到正常下单
             */
            if ("1".equals(code)) {
                // The target manager is created on first need and then reused.
                if (targetManager == null) targetManager = new TargetManager();
                // The key is lower-cased to "cartid". With no cached cart id, nothing opens, but
                // the dialog is still dismissed below.
                String cartId = MyApplication.cacheValue.get("cartId".toLowerCase());
                Map transferParamsMap = new HashMap<String, String>();
                if (!TextUtils.isEmpty(cartId)) {
                    transferParamsMap.put("transferParams", "orderConfirm:ci.Id = " + cartId);
                    targetManager.judge(getActivity(), "goto:orderConfirm,Cus_OrderConfirmForm_DeerMall", transferParamsMap, null);
                }

                /**
                 * 加入购物车成功
                 */
            } else if ("0".equals(code)) {
                ToastUtils.shortShow(getActivity(), "加入购物车成功");

            } else if ("2".equals(code)) {
                if (iComeBack != null) {
                    iComeBack.success();
                }
            }

            dismiss();
        }
    }
}
