package com.rennonia.view.MagicIndicatorLayout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles made by a CommonNavigatorAdapter. In adjust mode the titles share the width
 * equally; otherwise each title takes its own width and the row scrolls sideways, keeping the
 * selected title in view. Page changes (from MagicIndicator) are passed on to the titles as
 * selected/deselected and as leave/enter fractions while a swipe moves between two pages.
 */
public class CommonNavigator extends FrameLayout {

	private CommonNavigatorAdapter adapter;
	private boolean adjustMode;
	private HorizontalScrollView scrollView;
	private LinearLayout titleContainer;
	private IPagerIndicator indicator;
	private final List<IPagerTitleView> titles = new ArrayList<>();
	private int selectedIndex = -1;
	private float lastPositionOffsetSum = -1;

	public CommonNavigator(Context context) {
		super(context);
	}

	/** true: titles share the width and do not scroll; false: titles wrap and scroll. */
	public void setAdjustMode(boolean adjustMode) {
		this.adjustMode = adjustMode;
		if (adapter != null) {
			build();
		}
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	private void build() {
		removeAllViews();
		titles.clear();
		indicator = null;
		scrollView = null;
		if (adapter == null) {
			return;
		}
		Context context = getContext();
		FrameLayout content = new FrameLayout(context);
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(titleContainer, new FrameLayout.LayoutParams(
				adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = adapter.getTitleView(context, i);
			if (title == null) {
				continue;
			}
			titles.add(title);
			if (title instanceof View) {
				LinearLayout.LayoutParams lp;
				if (adjustMode) {
					lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				} else {
					lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				titleContainer.addView((View) title, lp);
			}
		}
		indicator = adapter.getIndicator(context);
		if (indicator instanceof View) {
			content.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		if (adjustMode) {
			addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			scrollView = new HorizontalScrollView(context);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setFillViewport(true);
			scrollView.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
			addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		int selected = selectedIndex < 0 ? 0 : selectedIndex;
		selectedIndex = -1;
		if (!titles.isEmpty()) {
			onPageSelected(Math.min(selected, titles.size() - 1));
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		int count = titles.size();
		if (count == 0 || position < 0 || position >= count) {
			return;
		}
		float offsetSum = position + positionOffset;
		boolean leftToRight = offsetSum >= lastPositionOffsetSum;
		lastPositionOffsetSum = offsetSum;
		if (positionOffset == 0 || position + 1 >= count) {
			return;
		}
		IPagerTitleView current = titles.get(position);
		IPagerTitleView next = titles.get(position + 1);
		if (leftToRight) {
			current.onLeave(position, count, positionOffset, true);
			next.onEnter(position + 1, count, positionOffset, true);
		} else {
			next.onLeave(position + 1, count, 1 - positionOffset, false);
			current.onEnter(position, count, 1 - positionOffset, false);
		}
	}

	public void onPageSelected(int position) {
		if (indicator != null) {
			indicator.onPageSelected(position);
		}
		int count = titles.size();
		if (position < 0 || position >= count || position == selectedIndex) {
			return;
		}
		selectedIndex = position;
		for (int i = 0; i < count; i++) {
			if (i == position) {
				titles.get(i).onSelected(i, count);
			} else {
				titles.get(i).onDeselected(i, count);
			}
		}
		scrollToSelected();
	}

	public void onPageScrollStateChanged(int state) {
		if (indicator != null) {
			indicator.onPageScrollStateChanged(state);
		}
	}

	/** Scrolls the row so that the selected title sits in the middle, as far as the row allows. */
	private void scrollToSelected() {
		if (scrollView == null || selectedIndex < 0) {
			return;
		}
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView == null || selectedIndex < 0 || selectedIndex >= titleContainer.getChildCount()) {
					return;
				}
				View title = titleContainer.getChildAt(selectedIndex);
				int x = title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2;
				scrollView.smoothScrollTo(Math.max(0, x), 0);
			}
		});
	}
}
