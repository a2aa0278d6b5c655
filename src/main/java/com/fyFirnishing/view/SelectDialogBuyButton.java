package com.fyFirnishing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Buy button of the goods spec dialog. Besides normal buying it carries a "custom buying" mode
 * (made to order when stock is short) and the days that production takes; the dialog reads both
 * to set the text and the order state.
 */
public class SelectDialogBuyButton extends Button {

	private boolean customBuying;
	private String customDay;

	public SelectDialogBuyButton(Context context) {
		super(context);
	}

	public SelectDialogBuyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectDialogBuyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean isCustomBuying() {
		return customBuying;
	}

	public void setCustomBuying(boolean customBuying) {
		this.customBuying = customBuying;
	}

	public String getCustomDay() {
		return customDay;
	}

	public void setCustomDay(String customDay) {
		this.customDay = customDay;
	}
}
