/*
 * ViewPager whose touch-intercept step catches IllegalArgumentException from the base class and
 * logs it instead of letting it propagate.
 */
package com.rennonia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class FixMultiViewPager extends ViewPager {

	private static final String TAG = FixMultiViewPager.class.getSimpleName();

    public FixMultiViewPager(Context context) {
        super(context);
    }

    public FixMultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Starts as false, so an event that triggers the exception is reported as not intercepted
    	// and is left for child views.
    	boolean b = false;

    	try{
        	b =  super.onInterceptTouchEvent(ev);
        	
        }catch (IllegalArgumentException e) {
			Log.w(TAG, "onInterceptTouchEvent() ", e);
			e.printStackTrace();
		}
        
        return b;
    }
}
