package com.jalroLia.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The "loading more" footer of a PullToRefreshRecyclerView. It is drawn as an item decoration:
 * while it is shown, the last row gets loadMorePadding pixels of space below it, and the footer
 * is drawn there, by the OnDrawListener if it returns true, else by the subclass.
 */
public abstract class BaseLoadMoreView extends RecyclerView.ItemDecoration {

	public interface OnDrawListener {
		/** Draws the footer; returns true if it did, false to leave it to the view. */
		boolean onDrawLoadMore(Canvas c, RecyclerView parent);
	}

	protected final Context context;
	protected final RecyclerView recyclerView;
	protected int loadMorePadding;
	protected String loadmoreString = "加载中...";
	private boolean showLoadMore;
	private OnDrawListener onDrawListener;

	public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
		loadMorePadding = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public void setLoadMorePadding(int padding) {
		loadMorePadding = padding;
	}

	public int getLoadMorePadding() {
		return loadMorePadding;
	}

	public void setLoadmoreString(String text) {
		loadmoreString = text;
	}

	public void setOnDrawListener(OnDrawListener listener) {
		onDrawListener = listener;
	}

	public boolean isShowLoadMore() {
		return showLoadMore;
	}

	/** Shows or hides the footer below the last row. */
	public void setShowLoadMore(boolean show) {
		if (showLoadMore != show) {
			showLoadMore = show;
			if (recyclerView != null) {
				recyclerView.invalidateItemDecorations();
			}
		}
	}

	/** The row at the end of the adapter's list, if it is on screen. */
	protected View findLastRow(RecyclerView parent) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (adapter == null || adapter.getItemCount() == 0) {
			return null;
		}
		int last = adapter.getItemCount() - 1;
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (parent.getChildAdapterPosition(child) == last) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if (showLoadMore && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
			outRect.bottom = loadMorePadding;
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		if (!showLoadMore) {
			return;
		}
		if (onDrawListener == null || !onDrawListener.onDrawLoadMore(c, parent)) {
			onDrawLoadMore(c, parent);
		}
	}

	/** Draws the footer into the space below the last row. */
	protected abstract void onDrawLoadMore(Canvas c, RecyclerView parent);
}
