package com.rennonia.view.shopping_cart_spec;

/**
 * Told when a spec button (CheckButton) is tapped; the button's checked flag already holds its
 * new state.
 */
public interface CheckListener {
	void onCheckChange(CheckButton view);
}
