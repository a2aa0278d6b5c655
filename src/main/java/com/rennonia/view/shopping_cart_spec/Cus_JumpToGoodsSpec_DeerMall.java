/*
 * Unpacks one argument string into a product id, a presetters value and an optional tranForm, then
 * shows a Cus_SelectDialog_DeerMall with them. The shared ShoppingCartForm.mParentFragment picks
 * the fragment manager and is cleared after every call, so it applies to one jump only.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.pellaDex.showtype.ShoppingCartForm;

public class Cus_JumpToGoodsSpec_DeerMall {

    public static void jump(Context context, String arg) {
        jump(context, arg, null);
    }

    public static void jump(Context context, String arg, SelectDialog.IComeBack iComeBack) {

        Cus_SelectDialog_DeerMall selectDialog = new Cus_SelectDialog_DeerMall();
        try {
            // The string is split on "$", then on "," and "=". For example, "id=42$p=1,f=X" gives
            // productId "42", presetters "1" and tranForm "X". Without a comma, tranForm is "".
            String[] tranParams = arg.split("\\$");
            String productId = tranParams[0].split("=")[1];
            String presetters;
            String tranForm;
            if (tranParams[1].split(",").length > 1) {
                presetters = tranParams[1].split(",")[0].split("=")[1];
                tranForm = tranParams[1].split(",")[1].split("=")[1];
            } else {
                presetters = tranParams[1].split("=")[1];
                tranForm = "";
            }

            // A set parent fragment gets the dialog on its child manager. Otherwise the activity's
            // support manager is used, and a context that is not an activity shows nothing.
            if (ShoppingCartForm.mParentFragment != null) {
                selectDialog.show(ShoppingCartForm.mParentFragment.getChildFragmentManager(), presetters, productId, tranForm, iComeBack);
            } else {
                if (context instanceof FragmentActivity) {
                    selectDialog.show(((FragmentActivity) context).getSupportFragmentManager(), presetters, productId, tranForm, iComeBack);
                } else if (context instanceof AppCompatActivity) {
                    selectDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), presetters, productId, tranForm, iComeBack);
                }
            }

            ShoppingCartForm.mParentFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
