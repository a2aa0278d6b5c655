/*
 * Wraps a RatingView as a star-rating form field. When "editable" is "1", each score the user
 * picks is URL-encoded and written to the submit data and to the application cache under the field
 * name, and the cache is first seeded with "4". Otherwise the view receives setIsClick(true) and
 * picked scores are not saved. When the attribute bean is not default, non-zero star count,
 * maximum, rating and step size override the view's settings.
 */
package com.pellaDex.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonia.base.bean.DefineFields;
import com.rennonia.view.RatingView;
import com.pellaDex.utils.TextUtilsOA;
import com.cymevo.yd.MyApplication;

import java.util.Map;

/**
 * 星级评分
 * 
 */
public class Rating extends CopView {
	RatingView ratingView; 	
	/**
	 * Read inside the callback on each click, so it only has to be set before the user interacts,
	 * not before the view is built.
	 */
	boolean submitEnabled=false;

	@Override
	public View createView(Context context, final DefineFields types,RelativeLayout formTableRLyt, Map<String, Object> definedFields) {
		createLog(this);
		init(context, formTableRLyt,types, definedFields);
		createCopView();
		String editable = (String) definedFields.get("editable");
		ratingView = new RatingView(context,new getRatingCallBack() {					
				@Override
				public void onclick(float finalScore) {
					if (submitEnabled) {//设置是否可提交后才提交
						// An isDataItem of exactly "0" blocks saving even in editable mode.
						if (TextUtils.isEmpty(types.getIsDataItem()) || !types.getIsDataItem().equals("0")) {
							mSaveSubmitData.SetValue(TextUtilsOA.shiftCharacterRealSymbolToURLCode(String.valueOf(finalScore)));
							// The cache key is the raw field name, not lower-cased.
							mMyApplication.cacheValue.put(types.getName(), TextUtilsOA.shiftCharacterRealSymbolToURLCode(String.valueOf(finalScore)));
						}
					}
				}

		});
		
		if (TextUtils.equals(editable, "1")) {
			submitEnabled=true;
			// The cache holds "4" until the first click replaces it.
			mMyApplication.cacheValue.put(types.getName(),"4");
			if (TextUtils.isEmpty(types.getIsDataItem()) || !types.getIsDataItem().equals("0")) {
				// Submit data is registered against the layout only, with no content view.
				initSaveSubmitData(null, copViewLL, false, "", "", this);
			}
		}else{
			ratingView.setIsClick(true);
			submitEnabled=false;
		}
		
		if (!attributeBean.isDefault()) {
			int numStart = attributeBean.getNumStar();// 星星个数
			// Each override applies only when non-zero, so a configured 0 leaves the view's own
			// value.
			if (numStart != 0) {
				ratingView.setNum(numStart);
			}
			int max = attributeBean.getMax();// 总分
			if (max != 0) {
				ratingView.setMax(max);
			}
			float rating = attributeBean.getRating();// 分数
			if (rating != 0) {
				ratingView.setRating(rating);
			}
			float size = attributeBean.getStepSize();// 步进长度
			if (size != 0) {
				ratingView.setSize(size);
			}
		}
		
		copViewLL.addView(ratingView);
		setView(copViewLL,this);
		return copViewLL;
	}
	
	/**
	 * Called by RatingView with the selected score.
	 */
	public interface getRatingCallBack {
		public void onclick(float finalScore);
	}
}
