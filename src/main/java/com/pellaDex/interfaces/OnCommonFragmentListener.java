/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.pellaDex.interfaces;

public interface OnCommonFragmentListener {
	public void onFragmentRefresh();

}
