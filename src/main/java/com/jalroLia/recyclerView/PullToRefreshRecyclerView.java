package com.jalroLia.recyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView inside a SwipeRefreshLayout: pulling down at the top calls the refresh listener,
 * and scrolling to the end calls the PagingableListener once, showing the load-more footer until
 * onFinishLoading. An empty view, if set, is shown in place of the list while the adapter is empty.
 */
public class PullToRefreshRecyclerView extends FrameLayout {

	public interface PagingableListener {
		void onLoadMoreItems();
	}

	private final SwipeRefreshLayout swipeRefreshLayout;
	private final RecyclerView recyclerView;
	private View emptyView;
	private BaseLoadMoreView loadMoreFooter;
	private PagingableListener pagingableListener;
	private RecyclerView.Adapter adapter;
	private boolean isLoading;
	private boolean hasMoreItems;
	private int loadStartCount;

	private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyView();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyView();
		}
	};

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (dy > 0 && !view.canScrollVertically(1)) {
					loadMore();
				}
			}
		});
	}

	private void loadMore() {
		if (isLoading || !hasMoreItems || pagingableListener == null || swipeRefreshLayout.isRefreshing()) {
			return;
		}
		isLoading = true;
		loadStartCount = adapter != null ? adapter.getItemCount() : 0;
		if (loadMoreFooter != null) {
			loadMoreFooter.setShowLoadMore(true);
		}
		pagingableListener.onLoadMoreItems();
	}

	/**
	 * Without an exact height (wrap_content, or inside a ScrollView) the view is as tall as the
	 * rows it holds, or as its empty view while it has none; the refresh layout alone would take
	 * no height there.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			View shown = swipeRefreshLayout.getVisibility() != View.GONE ? recyclerView : emptyView;
			int height = 0;
			if (shown != null) {
				shown.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = shown.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			}
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(emptyObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerAdapterDataObserver(emptyObserver);
		}
		recyclerView.setAdapter(adapter);
		updateEmptyView();
	}

	public void setEmptyView(View emptyView) {
		if (this.emptyView != null) {
			removeView(this.emptyView);
		}
		this.emptyView = emptyView;
		if (emptyView != null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (emptyView == null) {
			return;
		}
		boolean empty = adapter == null || adapter.getItemCount() == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		swipeRefreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/** Lets or stops pull-to-refresh. */
	public void setSwipeEnable(boolean enable) {
		swipeRefreshLayout.setEnabled(enable);
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		swipeRefreshLayout.setOnRefreshListener(listener);
	}

	/** Ends the refresh animation. */
	public void setOnRefreshComplete() {
		swipeRefreshLayout.setRefreshing(false);
	}

	public void setPagingableListener(PagingableListener listener) {
		pagingableListener = listener;
	}

	public void setLoadMoreFooter(BaseLoadMoreView footer) {
		if (loadMoreFooter != null) {
			recyclerView.removeItemDecoration(loadMoreFooter);
		}
		loadMoreFooter = footer;
		if (footer != null) {
			footer.setShowLoadMore(isLoading);
			recyclerView.addItemDecoration(footer);
		}
	}

	public BaseLoadMoreView getLoadMoreFooter() {
		return loadMoreFooter;
	}

	/**
	 * Ends a load-more: hides the footer and says whether scrolling to the end may load more. With
	 * needSetSelection the list moves to the first row loaded since the load began.
	 */
	public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
		this.hasMoreItems = hasMoreItems;
		boolean wasLoading = isLoading;
		isLoading = false;
		if (loadMoreFooter != null) {
			loadMoreFooter.setShowLoadMore(false);
		}
		if (needSetSelection && wasLoading && adapter != null && loadStartCount < adapter.getItemCount()) {
			recyclerView.scrollToPosition(loadStartCount);
		}
	}
}
