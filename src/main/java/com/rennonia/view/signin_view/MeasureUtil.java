package com.rennonia.view.signin_view;

import android.content.Context;

public class MeasureUtil {

	/** dp to pixels at the screen's density, rounded. */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
