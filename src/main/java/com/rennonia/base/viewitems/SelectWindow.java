/*
 * A row with a text field and a search button. A click on the button is forwarded to the
 * registered SelectWindowListener, which receives this whole view rather than the button.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.cymevo.yd.R;

public class SelectWindow extends LinearLayout {
	private EditText editText;
	private Button searchButton;
	public SelectWindow(Context context) {
		super(context);			
		LayoutInflater inflater = LayoutInflater.from(context);			
		View newView = inflater.inflate(R.layout.items_set_selectwindow, null);
		editText = (EditText) newView.findViewById(R.id.items_Edit);
		searchButton = (Button) newView.findViewById(R.id.items_search_Button);
		searchButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(mListener!=null)
				{
					mListener.onClick(SelectWindow.this);
				}				
			}
		});		
		// The inflated row fills the width at a fixed height of 45 pixels.
		this.addView(newView, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, 45));
	}
	
	/**
	 * onClick событие необходимо
	 * @param listener
	 */
	public void setOnSelectWindowListener(SelectWindowListener listener)
	{
		mListener=listener;
	}
	
	/**
	 * Stays null until it is set, and clicks are ignored while it is null.
	 */
	public SelectWindowListener mListener=null;
	public interface SelectWindowListener
	{
		public void onClick(View view);
	}
	public void setText(CharSequence arg0)
	{
		editText.setText(arg0);
	}
	public Editable getText()
	{
		return editText.getText();
	}
	/**
	 * Exposes the inner EditText so callers can configure it directly.
	 */
	public EditText getView()
	{
		return editText;
	}
}
