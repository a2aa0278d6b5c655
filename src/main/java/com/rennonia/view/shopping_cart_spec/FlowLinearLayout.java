/*
 * A wrapping row of CheckButtons for one attribute that behaves like a radio group. innerListener
 * keeps at most one button checked and passes only a change of selection to the outer listener.
 * Clicking the checked button again keeps it checked, so a selection cannot be cleared by tapping.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.util.AttributeSet;

import cn.lankton.flowlayout.FlowLayout;

import java.util.List;

public class FlowLinearLayout extends FlowLayout {
	private CheckListener listener;
	private CheckButton checkedButton;
	private CheckListener innerListener = new CheckListener() {
		@Override
		public void onCheckChange(CheckButton view) {
			// Re-checks the current button instead of letting it clear, and skips the outer
			// listener.
			if (checkedButton == view) {
				view.setCheck(true);
			} else {
				if (checkedButton != null)
					checkedButton.setCheck(false);
				if (listener != null)
					listener.onCheckChange(view);
			}
			checkedButton = view;
		}
	};

	public FlowLinearLayout(Context context) {
		super(context);
	}

	public FlowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void set(String attributeName, List<String> attributeValue, CheckListener listener) {
		this.listener = listener;
		for (int i = 0; i < attributeValue.size(); i++) {
			CheckButton child = new CheckButton(getContext());
			child.setAttributeValue(attributeValue.get(i));
			child.setAttributeName(attributeName);
			child.setCheckListener(innerListener);
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(toPx(5), toPx(5), toPx(5), toPx(5));
			addView(child, lp);
		}
	}

	/**
	 * Converts dp to pixels, rounding to nearest; for example, 5 dp at density 2.75 gives 13.75 +
	 * 0.5, which truncates to 14.
	 */
	private int toPx(int dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Checks a button from code without calling the outer listener, so the caller must record the
	 * selection itself.
	 */
	public void setCheckStatus(int index, boolean isCheck) {
		CheckButton child = (CheckButton) getChildAt(index);
		if (checkedButton == child) {
			child.setCheck(true);
		} else {
			if (checkedButton != null) checkedButton.setCheck(false);
			child.setCheck(isCheck);
			checkedButton = isCheck ? child : null;
		}
	}
}
