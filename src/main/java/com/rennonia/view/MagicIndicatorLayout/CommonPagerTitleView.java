package com.rennonia.view.MagicIndicatorLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A tab title that shows any content view and hands the navigator's callbacks to a listener,
 * which restyles the content.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

	public interface OnPagerTitleChangeListener {
		void onSelected(int index, int totalCount);

		void onDeselected(int index, int totalCount);

		void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

		void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
	}

	private OnPagerTitleChangeListener onPagerTitleChangeListener;

	public CommonPagerTitleView(Context context) {
		super(context);
	}

	public void setContentView(View contentView) {
		removeAllViews();
		if (contentView != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER);
			addView(contentView, lp);
		}
	}

	public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
		onPagerTitleChangeListener = listener;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		if (onPagerTitleChangeListener != null) {
			onPagerTitleChangeListener.onSelected(index, totalCount);
		}
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		if (onPagerTitleChangeListener != null) {
			onPagerTitleChangeListener.onDeselected(index, totalCount);
		}
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		if (onPagerTitleChangeListener != null) {
			onPagerTitleChangeListener.onLeave(index, totalCount, leavePercent, leftToRight);
		}
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		if (onPagerTitleChangeListener != null) {
			onPagerTitleChangeListener.onEnter(index, totalCount, enterPercent, leftToRight);
		}
	}
}
