package com.jalroLia.WaterView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SwipeRefreshLayout around a list (its ListView child) that also loads more: a drag upwards
 * while the list shows its last row calls the OnLoadMoreListener, provided the list holds at
 * least itemCount rows (a full page) and no refresh or load is running. While loading, the
 * ListView shows a "loading" footer; setLoading(false) removes it.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final int touchSlop;
	private AbsListView listView;
	private View footerView;
	private boolean footerAdded;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean isLoading;
	private int itemCount = 10;
	private float downY;
	private float lastY;

	public SwipeRefreshView(Context context) {
		this(context, null);
	}

	public SwipeRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View createFooterView(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		footer.setPadding(pad, pad, pad, pad);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(progressBar);
		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(Color.GRAY);
		text.setPadding(pad, 0, 0, 0);
		footer.addView(text);
		return footer;
	}

	/**
	 * Without an exact height (wrap_content, or inside a ScrollView) the view is as tall as all
	 * rows of its list; the refresh layout alone would take no height there.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof AbsListView && child.getVisibility() != View.GONE) {
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
					height = Math.max(height, child.getMeasuredHeight());
				}
			}
			height += getPaddingTop() + getPaddingBottom();
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof AbsListView) {
					listView = (AbsListView) getChildAt(i);
					break;
				}
			}
		}
	}

	/** The number of rows of a page: fewer rows than this mean there is nothing more to load. */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/** Shows or removes the loading footer; false ends a load-more. */
	public void setLoading(boolean loading) {
		isLoading = loading;
		if (listView instanceof ListView) {
			ListView lv = (ListView) listView;
			if (loading) {
				if (footerView == null) {
					footerView = createFooterView(getContext());
				}
				if (!footerAdded) {
					lv.addFooterView(footerView, null, false);
					footerAdded = true;
				}
			} else if (footerAdded) {
				lv.removeFooterView(footerView);
				footerAdded = false;
			}
		}
		downY = 0;
		lastY = 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				lastY = downY;
				break;
			case MotionEvent.ACTION_MOVE:
				lastY = ev.getY();
				if (canLoadMore()) {
					loadData();
				}
				break;
			case MotionEvent.ACTION_UP:
				lastY = ev.getY();
				if (canLoadMore()) {
					loadData();
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoadMore() {
		if (onLoadMoreListener == null || isLoading || isRefreshing() || listView == null) {
			return false;
		}
		boolean pulledUp = downY - lastY >= touchSlop;
		int count = listView.getAdapter() != null ? listView.getAdapter().getCount() : 0;
		boolean atLastRow = count > 0 && listView.getLastVisiblePosition() == count - 1;
		int rows = count;
		if (listView instanceof ListView) {
			rows -= ((ListView) listView).getHeaderViewsCount() + ((ListView) listView).getFooterViewsCount();
		}
		return pulledUp && atLastRow && rows >= itemCount;
	}

	private void loadData() {
		setLoading(true);
		onLoadMoreListener.onLoadMore();
	}
}
