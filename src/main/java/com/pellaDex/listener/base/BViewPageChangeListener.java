/*
 * Supplies empty implementations of all three ViewPager page-change callbacks, so subclasses
 * override only the ones they need.
 */
package com.pellaDex.listener.base;

import android.support.v4.view.ViewPager;

public class BViewPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
