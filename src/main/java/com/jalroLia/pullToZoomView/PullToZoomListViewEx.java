package com.jalroLia.pullToZoomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView (getPullRootView) with a header that grows while the list, scrolled to its top, is
 * pulled down, and shrinks back when it is let go. The header holds the views written inside this
 * view in the layout, stacked in order (the first, e.g. an image, fills the header and grows with
 * it); they are found through getPullRootView().findViewById.
 */
public class PullToZoomListViewEx extends FrameLayout {

	private static final float PULL_RATIO = 0.5f;

	private final ListView listView;
	private final FrameLayout headerContainer;
	private final int touchSlop;
	private int headerHeight = -1;
	private float downY;
	private boolean zooming;
	private ValueAnimator backAnimator;

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		headerContainer = new FrameLayout(context);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerContainer);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Moves the layout's own children into the list header.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child == listView) {
				continue;
			}
			removeViewAt(i);
			// The children keep their FrameLayout parameters from the layout.
			headerContainer.addView(child, 0);
		}
	}

	/** The list; it holds the header views too. */
	public ListView getPullRootView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/** Sets the size of the header when it is not pulled. */
	public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
		headerContainer.setLayoutParams(layoutParams);
		headerHeight = layoutParams.height;
	}

	private boolean isAtTop() {
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private int baseHeight() {
		if (headerHeight <= 0) {
			headerHeight = headerContainer.getHeight();
		}
		return headerHeight;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				zooming = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getY() - downY > touchSlop && isAtTop() && baseHeight() > 0) {
					if (backAnimator != null) {
						backAnimator.cancel();
					}
					zooming = true;
					downY = ev.getY();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!zooming) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float pulled = Math.max(0, ev.getY() - downY) * PULL_RATIO;
				setHeaderHeight(baseHeight() + (int) pulled);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				zooming = false;
				smoothBack();
				return true;
			default:
				return true;
		}
	}

	private void smoothBack() {
		int from = headerContainer.getLayoutParams() != null ? headerContainer.getLayoutParams().height : baseHeight();
		int to = baseHeight();
		if (from <= to) {
			setHeaderHeight(to);
			return;
		}
		backAnimator = ValueAnimator.ofInt(from, to);
		backAnimator.setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		backAnimator.start();
	}
}
