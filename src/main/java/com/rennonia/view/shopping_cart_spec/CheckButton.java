/*
 * A text view that works as a toggle chip for one spec option: each click flips its checked flag,
 * tells the listener, and then repaints the chip to match. It also carries an item id, an
 * attribute name and an attribute value, so the listener can tell which option changed. Only
 * setCheck changes the background and text colour. Code that sets the state itself should call
 * setCheck, which does not notify the listener.
 */
package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.yd.R;

public class CheckButton extends android.support.v7.widget.AppCompatTextView implements View.OnClickListener{
    private CheckListener checkListener;
    private String itemId;
    private String attributeValue;//返回选择后的内容
    private String attributeName;
    private boolean checked;

    public CheckButton(Context context) {
        super(context);
        initView();
    }

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor runs this, so each chip starts in the unchecked look: black text and the
     * check_no background. The padding values are raw pixels.
     */
    private void initView(){
        setTextColor(Color.BLACK);
        setOnClickListener(this);
        setClickable(true);
        setBackgroundResource(R.drawable.check_no);
        setPadding(15, 10, 15, 10);
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the listener runs, so getCheckStatus inside onCheckChange already
        // returns the new state while the chip still shows the old one.
        checked = !checked;
        if (checkListener != null) {
            checkListener.onCheckChange(this);
        }
        // This reads the field again. If the listener called setCheck, the value it set is the one
        // painted here.
        setCheck(checked);
    }

    /**
     * This overloads View.setId(int) with a String and does not change the view id. The value is
     * only returned by getMId.
     */
    public void setId(String id) {
        itemId = id;
    }
    public void setAttributeName(String attribute) {attributeName = attribute;
    }
    /**
     * The value is also shown as the chip's label.
     */
    public void setAttributeValue(String attractValue) {
        attributeValue = attractValue;
        setText(attractValue);
    }
    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }
    public String getMId() {
        return itemId;
    }
    public String getAttributeName() {
        return attributeName;
    }
    public String getAttributeValue() {
        return attributeValue;
    }
    public boolean getCheckStatus() {
        return checked;
    }
    public void setCheck(boolean check){
        checked = check;
        if(checked){
            setBackgroundResource(R.drawable.check_yes);
            setTextColor(Color.WHITE);
        }else{
            setBackgroundResource(R.drawable.check_no);
            setTextColor(Color.BLACK);
        }
    }
}
