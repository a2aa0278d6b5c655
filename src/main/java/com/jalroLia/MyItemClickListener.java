package com.jalroLia;

import android.view.View;

/*
 提供给Activity的接口，
 */
public interface MyItemClickListener
{
    /**
     * 项被点击时的回调方法
     *
     * @param view 被点击的控件
     */
    void onItemClick(View view, int position, String label, int LabelPosition, String LabelType);
}
