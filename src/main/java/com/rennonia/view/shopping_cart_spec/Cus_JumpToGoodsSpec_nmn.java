/*
 * Parses a packed argument and shows a Cus_SelectDialog_nmn. Unlike the other jump classes, this
 * one reads and clears Cus_ShoppingCartForm_nmn.mParentFragment. The one-argument overload passes
 * a null callback.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.pellaDex.showtype.Cus_ShoppingCartForm_nmn;

public class Cus_JumpToGoodsSpec_nmn {

    public static void jump(Context context, String arg) {
        jump(context, arg, null);
    }

    public static void jump(Context context, String arg, Cus_SelectDialog_nmn.IComeBack iComeBack) {

        Cus_SelectDialog_nmn selectDialog = new Cus_SelectDialog_nmn();
        try {
            // The "$" is escaped because split takes a regular expression. For example, "p=9$s=3"
            // gives productId "9", presetters "3" and an empty tranForm.
            String[] tranParams = arg.split("\\$");
            String productId = tranParams[0].split("=")[1];
            String presetters;
            String tranForm;
            // With a comma, only the first two comma parts are read, and each must contain "=".
            if (tranParams[1].split(",").length > 1) {
                presetters = tranParams[1].split(",")[0].split("=")[1];
                tranForm = tranParams[1].split(",")[1].split("=")[1];
            } else {
                presetters = tranParams[1].split("=")[1];
                tranForm = "";
            }

            // The child manager of the shared fragment is used when set. Otherwise the context
            // must be an activity, or nothing is shown.
            if (Cus_ShoppingCartForm_nmn.mParentFragment != null) {
                selectDialog.show(Cus_ShoppingCartForm_nmn.mParentFragment.getChildFragmentManager(), presetters, productId, tranForm, iComeBack);
            } else {
                if (context instanceof FragmentActivity) {
                    selectDialog.show(((FragmentActivity) context).getSupportFragmentManager(), presetters, productId, tranForm, iComeBack);
                } else if (context instanceof AppCompatActivity) {
                    selectDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), presetters, productId, tranForm, iComeBack);
                }
            }

            // The static field is cleared after each call whether or not it was used.
            Cus_ShoppingCartForm_nmn.mParentFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
