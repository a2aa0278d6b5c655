/*
 * A text view that labels one spec group: each of its three constructors applies black text and
 * padding, and set/get hold the group's key string, which SelectDialog fills with the attribute
 * name it also shows as text.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 规格视图
 * 扩展了TextView，增加了key属性
 */
public class SpecItem extends AppCompatTextView {
    /**
     * Stays null until set is called.
     */
    private String key;

    public SpecItem(Context context) {
        super(context);
        applyStyle();
    }

    public SpecItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public SpecItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * Padding values are in pixels, not dp.
     */
    private void applyStyle(){
        setTextColor(Color.BLACK);
        setPadding(10,10,10,10);
    }

    /**
     * 传入key
     * @param s the key
     */
    public void set(String s) {
        key = s;
    }

    /**
     * 取出key
     * @return the key
     */
    public String get() {
        return key;
    }
}
