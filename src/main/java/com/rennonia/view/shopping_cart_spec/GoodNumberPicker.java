package com.rennonia.view.shopping_cart_spec;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellaDex.utils.ToastUtils;
import com.cymevo.yd.R;

/**
 * General number selection control
 * You can control the maximum number(the maximum number cannot be exceeded),
 * and set a listener to listen to the number change.
 * <p>
 */

public class GoodNumberPicker extends LinearLayout implements View.OnClickListener {

	/**
	 * The shown text, not the number field, is what getNumber returns.
	 */
	protected EditText etNumber;
	private Button decreaseButton;
	private Button increaseButton;
	protected NumberChangeListener numberChangeListener;
	protected int number;
	// 控制-1表示不限制,0表示无货
	protected int maxNumber = -1;
	/**
	 * Decrease clamps here. setMax resets the quantity to this value.
	 */
	protected int minNumber = 1;

	public GoodNumberPicker(Context context) {
		super(context);
		initView();
	}

	public GoodNumberPicker(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GoodNumberPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public int getMinNumber() {
		return minNumber;
	}

	public void setMinNumber(int minNumber) {
		this.minNumber = minNumber;
	}

	/**
	 * Initialize the view
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_number_picker, this);
		etNumber = (EditText) findViewById(R.id.etAmount);
		decreaseButton = (Button) findViewById(R.id.btnDecrease);
		increaseButton = (Button) findViewById(R.id.btnIncrease);
		decreaseButton.setOnClickListener(this);
		increaseButton.setOnClickListener(this);
		// number starts at 0, so the box shows 0 until setMax or a click.
		etNumber.setText(this.number + "");
		// Typing is disabled, so the text only ever holds what setNumber wrote.
		etNumber.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		// A max of 0 means out of stock: both buttons are ignored and no callback fires.
		if (maxNumber == 0) {
			return;
		}
		switch (view.getId()) {
			case R.id.btnDecrease:
				number -= 1;
				if (number <= minNumber) {
					number = minNumber;
				}
				setNumber(number);
				break;
			case R.id.btnIncrease:
				number += 1;
				// -1 means no upper limit. Going over the max clamps the value and shows a toast.
				if (maxNumber != -1 && number > maxNumber) {
					number = maxNumber;
					ToastUtils.shortShow(getContext(), "库存不足！");
				}
				setNumber(number);
				break;
			default:
				break;
		}
		etNumber.clearFocus();
		if (numberChangeListener != null) {
			numberChangeListener.onNumberChange(number);
		}
	}

	/**
	 * Set the number of numbers displayed in the editable text input box
	 *
	 * @param number
	 */
	public void setNumber(int number) {
		this.number = number;
		etNumber.setText(number + "");
	}

	/**
	 * Set the maximum number, the selection will not exceed this range;
	 * at the same time reset the number to the minimum number and display it in the editing box
	 *
	 * @param maxNumber
	 */
	public void setMax(int maxNumber) {
		this.maxNumber = maxNumber;
		number = minNumber;
		setNumber(number);
	}

	/**
	 * Set a listener for the change in number
	 *
	 * @param numberChangeListener the special listener
	 */
	public void setNumberChangeListener(NumberChangeListener numberChangeListener) {
		this.numberChangeListener = numberChangeListener;
	}

	/**
	 * get the number
	 *
	 * @return number
	 */
	public int getNumber() {
		// Parses the displayed text rather than the number field.
		return Integer.parseInt(etNumber.getText().toString());
	}

	public interface NumberChangeListener {
		/**
		 * Number change callback, you can set up a listener to get the latest number
		 * <p>
		 */
		void onNumberChange(int number);

		/**
		 * Stock sufficiency callback
		 */
		void onStockEnough(boolean enough);
	}
}
