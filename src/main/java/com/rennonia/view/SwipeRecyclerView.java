package com.rennonia.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * RecyclerView whose rows can be swiped to the left to show a menu on their right. A row has a
 * menu when it is a ViewGroup whose last child is laid out beyond the row's right edge; the swipe
 * scrolls the row by that child's width. A tap on the shown menu tells the OnRightClickListener
 * (with the menu view's tag as id, or null); a tap anywhere else closes it. Rows without such a
 * child take no swipe, so plain rows behave as in a RecyclerView.
 */
public class SwipeRecyclerView extends RecyclerView {

	public interface OnRightClickListener {
		void onRightClick(int position, String id);
	}

	private OnRightClickListener rightClickListener;
	private final int touchSlop;

	private View touchItem;
	private int touchMenuWidth;
	private int startScroll;
	private float downX;
	private float downY;
	private boolean swiping;
	private boolean menuTap;
	/** The rest of a gesture whose touch closed the open row. */
	private boolean closingTap;

	private View openItem;

	public SwipeRecyclerView(Context context) {
		this(context, null);
	}

	public SwipeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy != 0) {
					closeOpenItem();
				}
			}
		});
	}

	public void setRightClickListener(OnRightClickListener listener) {
		rightClickListener = listener;
	}

	private static View menuOf(View item) {
		if (item instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) item;
			if (group.getChildCount() > 1) {
				View last = group.getChildAt(group.getChildCount() - 1);
				if (last.getLeft() >= item.getWidth() && last.getWidth() > 0) {
					return last;
				}
			}
		}
		return null;
	}

	private void closeOpenItem() {
		if (openItem != null) {
			openItem.scrollTo(0, 0);
			openItem = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = e.getX();
				downY = e.getY();
				swiping = false;
				menuTap = false;
				closingTap = false;
				touchItem = findChildViewUnder(downX, downY);
				View menu = touchItem != null ? menuOf(touchItem) : null;
				touchMenuWidth = menu != null ? menu.getWidth() : 0;
				startScroll = touchItem != null ? touchItem.getScrollX() : 0;
				if (openItem != null) {
					if (touchItem == openItem && downX >= openItem.getRight() - openItem.getScrollX()) {
						menuTap = true;
						return true;
					}
					closeOpenItem();
					closingTap = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!swiping && touchItem != null && touchMenuWidth > 0) {
					float dx = e.getX() - downX;
					float dy = e.getY() - downY;
					if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
						swiping = true;
						getParent().requestDisallowInterceptTouchEvent(true);
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		if (closingTap) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closingTap = false;
			}
			return true;
		}
		if (menuTap) {
			if (action == MotionEvent.ACTION_UP) {
				menuTap = false;
				View item = openItem;
				View menu = item != null ? menuOf(item) : null;
				int position = item != null ? getChildAdapterPosition(item) : NO_POSITION;
				closeOpenItem();
				if (rightClickListener != null && position != NO_POSITION) {
					Object tag = menu != null ? menu.getTag() : null;
					rightClickListener.onRightClick(position, tag != null ? tag.toString() : null);
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				menuTap = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && !swiping && touchItem != null && touchMenuWidth > 0) {
			float dx = e.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
				swiping = true;
			}
		}
		if (swiping && touchItem != null) {
			int scroll = (int) (startScroll - (e.getX() - downX));
			scroll = Math.max(0, Math.min(scroll, touchMenuWidth));
			if (action == MotionEvent.ACTION_MOVE) {
				touchItem.scrollTo(scroll, 0);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				if (scroll > touchMenuWidth / 2) {
					touchItem.scrollTo(touchMenuWidth, 0);
					openItem = touchItem;
				} else {
					touchItem.scrollTo(0, 0);
					if (openItem == touchItem) {
						openItem = null;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(e);
	}
}
