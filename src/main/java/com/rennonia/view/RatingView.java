package com.rennonia.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.pellaDex.viewtype.Rating;

/**
 * 星级评分控件(评级字段 Rating 使用):num 颗星,总分 max(未设时等于星数),按 size 步进。
 * 分数 = 星数 * max / num;用户点选后把新分数交给回调。setIsClick(true) 时只显示,不可点选。
 */
public class RatingView extends LinearLayout {

	private final RatingBar ratingBar;
	private int max;

	public RatingView(Context context, final Rating.getRatingCallBack callBack) {
		super(context);
		ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float stars, boolean fromUser) {
				if (fromUser && callBack != null) {
					callBack.onclick(stars * scale());
				}
			}
		});
		addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** 分数与星数之比 */
	private float scale() {
		return max > 0 ? (float) max / ratingBar.getNumStars() : 1f;
	}

	/** 是否已定(只显示,不可点选) */
	public void setIsClick(boolean isClick) {
		ratingBar.setIsIndicator(isClick);
	}

	/** 星星个数 */
	public void setNum(int num) {
		ratingBar.setNumStars(num);
	}

	/** 总分 */
	public void setMax(int max) {
		this.max = max;
	}

	/** 分数 */
	public void setRating(float score) {
		ratingBar.setRating(score / scale());
	}

	/** 步进长度(按分数计) */
	public void setSize(float size) {
		ratingBar.setStepSize(size / scale());
	}
}
