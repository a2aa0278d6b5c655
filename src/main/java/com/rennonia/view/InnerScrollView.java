package com.rennonia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pellaDex.interfaces.IAutoScroll;

/**
 * ScrollView for a list that sits inside the page's own ScrollView (parentScrollView). While the
 * finger drags it, the parent may not take the gesture, unless this view is already at its top or
 * bottom in the drag's direction. It reports drags that end at the top or the bottom, and can
 * scroll by itself (auto rolling) a few pixels at a time.
 */
public class InnerScrollView extends ScrollView implements IAutoScroll {

	/**
	 * Callbacks of a drag. onScrollCurrentListener gets the position at which a drag starts; the
	 * other two get the position at which a drag that pulled past the bottom or the top ends.
	 */
	public interface OnScrollToBottomListener {
		void onScrollBottomListener(int bottomPosition);

		void onScrollTopListener(int topPosition);

		void onScrollCurrentListener(int position);
	}

	/** The enclosing ScrollView of the page; may be null. */
	public ScrollView parentScrollView;

	private OnScrollToBottomListener scrollListener;
	private boolean isScroll = true;
	private final int touchSlop;
	private float downY;
	private float lastY;

	private final Handler rollHandler = new Handler(Looper.getMainLooper());
	private LinearLayout rollChild;
	private int rollPixel;
	private int rollInterval;
	private boolean rolling;
	private IAutoScroll.ORIENTATION lastOrientation = IAutoScroll.ORIENTATION.FIRST;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (!rolling) {
				return;
			}
			int contentHeight = rollChild != null ? rollChild.getHeight() : getContentHeight();
			int maxScroll = contentHeight - getHeight();
			if (maxScroll > 0) {
				if (getScrollY() + rollPixel >= maxScroll) {
					// At the end the list starts again from the top.
					scrollTo(0, getScrollY() >= maxScroll ? 0 : maxScroll);
				} else {
					scrollBy(0, rollPixel);
				}
			}
			rollHandler.postDelayed(this, rollInterval);
		}
	};

	public InnerScrollView(Context context) {
		this(context, null);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollToTopBottomLintener(OnScrollToBottomListener listener) {
		scrollListener = listener;
	}

	/** false: the view ignores drags and stays where it is (auto rolling still works). */
	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	private int getContentHeight() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	private boolean isAtTop() {
		return getScrollY() <= 0;
	}

	private boolean isAtBottom() {
		return getScrollY() + getHeight() >= getContentHeight();
	}

	private void setParentScrollAble(boolean able) {
		if (parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(!able);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isScroll) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startDrag(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isScroll) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startDrag(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// Pulling down at the top or up at the bottom hands the gesture to the parent.
				if ((y > lastY && isAtTop()) || (y < lastY && isAtBottom())) {
					setParentScrollAble(true);
				} else {
					setParentScrollAble(false);
				}
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				endDrag(ev.getY());
				setParentScrollAble(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				setParentScrollAble(true);
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(MotionEvent ev) {
		downY = ev.getY();
		lastY = downY;
		setParentScrollAble(false);
		if (scrollListener != null) {
			scrollListener.onScrollCurrentListener(getScrollY());
		}
	}

	private void endDrag(float upY) {
		if (scrollListener == null) {
			return;
		}
		float dy = upY - downY;
		if (dy < -touchSlop && isAtBottom()) {
			scrollListener.onScrollBottomListener(getScrollY());
		} else if (dy > touchSlop && isAtTop()) {
			scrollListener.onScrollTopListener(getScrollY());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt) {
			lastOrientation = IAutoScroll.ORIENTATION.UP; // content moves up
		} else if (t < oldt) {
			lastOrientation = IAutoScroll.ORIENTATION.DOWN;
		}
	}

	/**
	 * Scrolls mScrollView by rawY pixels every isContinueTime milliseconds until stopRolling.
	 */
	@Override
	public void startRolling(InnerScrollView mScrollView, LinearLayout mScrollViewChild, int rawY, int isContinueTime) {
		if (mScrollView != null && mScrollView != this) {
			mScrollView.startRolling(mScrollView, mScrollViewChild, rawY, isContinueTime);
			return;
		}
		rollChild = mScrollViewChild;
		rollPixel = rawY;
		rollInterval = isContinueTime;
		rolling = true;
		rollHandler.removeCallbacks(rollTask);
		rollHandler.postDelayed(rollTask, rollInterval);
	}

	@Override
	public void stopRolling() {
		rolling = false;
		rollHandler.removeCallbacks(rollTask);
	}

	/** Rolls again with the values of the last startRolling; does nothing before one. */
	@Override
	public void restartRolling() {
		if (rollInterval <= 0 && rollPixel == 0) {
			return;
		}
		rolling = true;
		rollHandler.removeCallbacks(rollTask);
		rollHandler.postDelayed(rollTask, rollInterval);
	}

	@Override
	public IAutoScroll.ORIENTATION getLastOrientation() {
		return lastOrientation;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		rollHandler.removeCallbacks(rollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rolling) {
			rollHandler.removeCallbacks(rollTask);
			rollHandler.postDelayed(rollTask, rollInterval);
		}
	}
}
