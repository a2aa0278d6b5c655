/*
 * Email input that suggests common mail domains while the user types. When the text has no @,
 * filtering runs on "@" so every suffix is offered. Once an @ is typed, only suffixes starting
 * with the text from the @ onward are offered. Choosing a suggestion keeps the local part and
 * swaps in the suffix. When focus is lost, the text is checked against an address pattern, and the
 * result, 1 or 0, is recorded in the application's specialValidateMap under name.
 */
package com.rennonia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class EmailView extends AutoCompleteTextView {

	private Paint paint;
	/**
	 * Key used in specialValidateMap. If it is never set, every instance writes under the empty
	 * key.
	 */
	private String name="";
	private String[] emailSuffixes = {"@qq.com","@163.com","@126.com","@gmail.com",
		                              "@sina.com","@hotmail.com","@yahoo.cn","@sohu.com",
		                              "@foxmail.com","@139.com","@yeah.net","@vip.qq.com",
		                              "@vip.sina.com"};

	private MyApplication app; 
	public EmailView(final Context context) {
		super(context);

		app =  (MyApplication) context.getApplicationContext();
		setupAdapter(context);

	}

	public EmailView(final Context context, AttributeSet attrs) {

		super(context, attrs);
		
		app =  (MyApplication) context.getApplicationContext();
		setupAdapter(context);
	}

	public EmailView(final Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		app =  (MyApplication) context.getApplicationContext();

		setupAdapter(context);
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	@SuppressLint("ResourceAsColor") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// Draws a one-pixel line along the bottom row, at y = height - 1, from the left edge to
		// width - 1.
		paint.setColor(getResources().getColor(R.color.solid_darkgray)); 

		canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
	}

	public void setAdapterString(String [] strings)
	{
		// A null or empty array leaves the current suffixes and adapter in place.
		if(strings!=null && strings.length>0)
		{
			emailSuffixes = strings;
			setAdapter(new EmailSuggestAdapter(getContext(), R.layout.email_item, emailSuffixes));
		}
	}
	private void setupAdapter(Context context)
	{
		setAdapter(new EmailSuggestAdapter(context, R.layout.email_item, emailSuffixes));
		// A threshold of 1 lets a single typed character open the suggestions.
		setThreshold(1);
		this.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){

					//以edittext当前字符串触发一次自动完成的过滤器，这样可以立刻把联想列表显示出来
					String string = getText().toString();
					if(!"".equals(string))
					{
						// Calls this class's own filter override, so the local-part and suffix
						// rules apply here too.
						performFiltering(string,0);
					}
				}else{
					//获取校验结果并存入;
					String string = ((EmailView)v).getText().toString();
					if(string!=null && string.matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$" ))
					{
						//验证成功
						app.specialValidateMap.put(name, "1");
					}else
					{
						app.specialValidateMap.put(name, "0");
					}
				}

			}

		});
	}

	@Override
	protected void replaceText(CharSequence text) {
		String string = getText().toString();
		String oldstring;
		int index = string.indexOf("@");
		if(index != -1)
		{
			oldstring = string.substring(0,index);
		}else
		{
			oldstring = string;
		}
		String temp = oldstring + text;
		super.replaceText(temp);
	}

	protected void performFiltering(CharSequence text, int keyCode)
	{
		String string = text.toString();
		int index = string.indexOf("@");
		if(index == -1)
		{
			// Plain letters, digits or underscore filter on "@", which matches every suffix. A
			// local part with a dot or hyphen closes the drop-down instead.
			if(string.matches("^[a-zA-Z0-9_]+$"))
			{
				super.performFiltering("@", keyCode);
			}else
			{
				dismissDropDown();
			}

		}else
		{
			// For example, tom@16 filters on @16, which leaves only @163.com from the default
			// list.
			string = string.substring(index);
			super.performFiltering(string, keyCode);
		}
	}

	private class EmailSuggestAdapter extends ArrayAdapter<String>
	{
		public EmailSuggestAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
			{
				// The inflated layout must contain a TextView with id tv. Each row shows the
				// current local part followed by its suffix.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.email_item, null);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.tv);
			String string = EmailView.this.getText().toString();
			int index = string.indexOf("@");
			String oldstring;
			if(index != -1)
			{
				oldstring = string.substring(0,index);
			}else
			{
				oldstring = string;
			}
			String temp = oldstring + getItem(position);
			textView.setText(temp);
			return convertView;
		}
		
	}

}
