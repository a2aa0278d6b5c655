/*
 * Parses a spec string of the form "key=productId$key=state" or
 * "key=productId$key=state,key=modifyId" and shows a SelectDialog with the parsed values. It uses
 * the child fragment manager of ShoppingCartForm.mParentFragment when that is set, and otherwise
 * the activity's manager.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.pellaDex.showtype.ShoppingCartForm;

public class JumpToGoodsSpec {

	public static void jump(Context context, String spec) {
		jump(context, spec, null);
	}

	/**
	 * @param context  the hosting activity, used when ShoppingCartForm has no parent fragment
	 * @param spec
	 * @param callback
	 */
	public static void jump(Context context, String spec, SelectDialog.IComeBack callback) {
		SelectDialog dialog = new SelectDialog();

		try {
			// For example, "p=12$s=2,m=7" gives productId "12", state "2" and modifyId "7".
			// Without a comma, modifyId stays "". A missing "$" or "=" throws, the catch prints
			// it, and no dialog is shown.
			String[] strings = spec.split("\\$");

			String productId = strings[0].split("=")[1];
			String state = "";
			String modifyId = "";
			if (strings[1].split(",").length > 1) {
				state = strings[1].split(",")[0].split("=")[1];
				modifyId = strings[1].split(",")[1].split("=")[1];
			} else {
				state = strings[1].split("=")[1];
			}

			Fragment fragment = ShoppingCartForm.mParentFragment;
			if (fragment != null) {
				dialog.show(fragment.getChildFragmentManager(), state, productId, modifyId, callback);
			} else {
				if (context instanceof FragmentActivity) {
					dialog.show(((FragmentActivity) context).getSupportFragmentManager(), state, productId, modifyId, callback);
				} else if (context instanceof AppCompatActivity) {
					dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), state, productId, modifyId, callback);
				}
			}
			// Clears the shared parent fragment after each jump, so a later jump uses the activity
			// unless it is set again.
			ShoppingCartForm.mParentFragment = null;

		} catch (Exception e) {// Invalid spec
			e.printStackTrace();
		}

	}
}
