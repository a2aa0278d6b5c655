/*
 * Shows a dialog with a date picker and an optional 24-hour time picker, keeps the chosen fields
 * in instance state, and renders them as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text. The fields
 * start at the current time, or at a value parsed by SetTime. show builds the dialog, binds the
 * pickers and starts a one-second tick that redraws the text until the dialog is dismissed. The
 * confirm button hands the text to the listener, and the clear button hands it an empty string.
 */
package com.rennonia.base.viewitems;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cymevo.yd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择时间
 *
 */
public class ChooseTime {
	private Context context;
	private TextView timeText;
	private TimePicker timePicker ;
	private DatePicker datePicker ;  
	private int year;
	/**
	 * This is Calendar's zero-based month, which is why the text adds 1.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Only getTime sets this, because the pickers report no seconds. The text therefore keeps the
	 * seconds of the starting time.
	 */
	private int second;
	public OnChooseTimeHandle mListener = null;
	private Handler handler = new Handler();
	/**
	 * Set when SetTime parses a value. While it is true, picker callbacks leave the fields alone,
	 * and GetTime clears it once the pickers are bound.
	 */
	private boolean timeSet = false;
	/**
	 * When false, the time picker is hidden, the text drops the time part, and getTime leaves
	 * hour, minute and second unchanged.
	 */
	private boolean showTime = true;
	public ChooseTime(Context context){
		this.context = context;
		getTime(Calendar.getInstance());
	}
	public ChooseTime(Context context, boolean showTime){
		this.context = context;
		this.showTime = showTime;
		getTime(Calendar.getInstance());
	}
	

	public void setOnChooseTimeHandle(OnChooseTimeHandle li)
	{
		this.mListener = li;
	}
	public interface OnChooseTimeHandle{
		public void OnComeBackTime(String time);
	}

	/**
	 * 设置当前时间
	 * @param dateTime 2014-01-07 16:27:58　或者是　2014-01-07
	 */
	public void SetTime(String dateTime){
		System.out.println(dateTime);
		// An empty or null string keeps the current fields.
		if(TextUtils.isEmpty(dateTime)){
		}else{
			try {
				SimpleDateFormat sf ;
				// The pattern follows showTime. A string without the time part fails to parse when
				// showTime is true, so the fields fall back to the current time.
				if(showTime){
					sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}else{
					sf = new SimpleDateFormat("yyyy-MM-dd");
				}
				
				long times =  sf.parse(dateTime).getTime();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(times);
				getTime(cal);
				timeSet = true;
			} catch (ParseException e) {
				getTime(Calendar.getInstance());
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 获取时间
	 */
	public void getTime(Calendar calendar){
		this.year = calendar.get(Calendar.YEAR);  
		this.month = calendar.get(Calendar.MONTH);  
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		if(showTime){
			this.hour = calendar.get(Calendar.HOUR_OF_DAY);  
			this.minute = calendar.get(Calendar.MINUTE);  
			this.second = calendar.get(Calendar.SECOND);  
		}
		  
		  
	}
	/**
	 * 显示选择时间的窗口
	 */
	public void show()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.myview_alertdialog_search, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		TextView data = (TextView) view.findViewById(org.litepal.R.id.title);
		data.setText("选择时间");
		
		LinearLayout lLayout = (LinearLayout) view.findViewById(R.id.bodyVG);
		lLayout.removeAllViews();
		View view1 = LayoutInflater.from(context).inflate(R.layout.myview_alertdialog_choosetime, null);
		timeText = (TextView) view1.findViewById(R.id.choosetime_showTime);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 3);
		lLayout.addView(view1,lp);
		// Removing the callback before posting keeps a single tick chain running when show is
		// called again on the same instance.
		handler.removeCallbacks(tickRunnable);
		handler.postDelayed(tickRunnable, 0);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface d) {
				// Stops the tick on dismissal so that it does not keep redrawing a closed dialog.
				handler.removeCallbacks(tickRunnable);
			}
		});
		GetTime(view1);
		Button okBut =  (Button) view.findViewById(R.id.okbut) ;
		okBut.setText("确定");
		okBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Refreshing right before reading gives the listener the latest picker values,
					// even between ticks.
					refreshTimeText();
					mListener.OnComeBackTime(timeText.getText().toString());

				}
				dialog.cancel();
				
			}
		});
		Button cancelBut =  (Button) view.findViewById(R.id.cancelbut) ;
		cancelBut.setText("清空");
		cancelBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnComeBackTime("");
				}
				dialog.cancel();
			}
		});
		
	}
	/**
	 * 设置时间
	 * 
	 * @param view1
	 */
	private void GetTime(View view1) {
		datePicker = (DatePicker) view1.findViewById(R.id.choosetime_dPicker);
		timePicker = (TimePicker) view1.findViewById(R.id.choosetime_tPicker);
		// The 24-hour view makes the picker's hour map directly to the HH field.
		timePicker.setIs24HourView(true);
		if(!showTime){
			timePicker.setVisibility(View.GONE);
		}
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() { 
            @Override
            public void onDateChanged(DatePicker view, int year, 
                    int monthOfYear, int dayOfMonth) { 
            	if (!timeSet) {
            		ChooseTime.this.year = year;
                    ChooseTime.this.month = monthOfYear;
                    ChooseTime.this.day = dayOfMonth;
				}
                refreshTimeText(); 
            } 
        });
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker arg0, int h, int min) {
				if (!timeSet) {
					ChooseTime.this.hour = h;
					ChooseTime.this.minute = min;
				}
				
				refreshTimeText();
			}
		});
		// Clearing the flag here lets later picker changes update the fields again.
		timeSet = false;
	}
	
	private void refreshTimeText() { 
		if(showTime){
			timeText.setText(new StringBuilder() 
	        .append(year) 
	        .append("-") 
	        .append(padTwoDigits(month + 1)) 
	        .append("-") 
	        .append(padTwoDigits(day)) 
	           .append(" ")
	        .append(padTwoDigits(hour)) 
	        .append(":") 
	        .append(padTwoDigits(minute)) 
	        .append(":") 
	        .append(padTwoDigits(second))); 
		}else{
			timeText.setText(new StringBuilder() 
	        .append(year) 
	        .append("-") 
	        .append(padTwoDigits(month + 1)) 
	        .append("-") 
	        .append(padTwoDigits(day)));
		}
        
	}
	
	/**
	 * Adds a zero only to one-character strings, so 7 becomes "07" and 12 stays "12".
	 */
	private String padTwoDigits(int i) { 
        String s = ""+i; 
        return s.length() == 1 ? ("0"+s) : s; 
	
	} 
	
	/**
	 * Redraws the text and reposts itself every 1000 ms. The dismiss listener removes it.
	 */
	Runnable tickRunnable = new Runnable() {
		
		@Override
		public void run() {
			refreshTimeText();
			handler.postDelayed(tickRunnable, 1000);
		}
	};
}
