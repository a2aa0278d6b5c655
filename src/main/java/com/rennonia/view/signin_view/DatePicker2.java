/*
 * Builds a vertical calendar header above a month grid, all in code: a top bar with year and month
 * labels, previous and next arrows and a confirm label, then a row of weekday names, then a
 * MonthView that draws the days. The arrows keep their own year and month, which starts from
 * today, and report each step to the left or right listener. setDate resets that pair and moves
 * the grid. The grid reports year and month changes back, and those rewrite the header labels.
 * Mode, decoration and display flags are passed through to the MonthView.
 */
package com.rennonia.view.signin_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevo.yd.FeedNativeListViewActivity;
import com.cymevo.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePicker2 extends LinearLayout
{
    public interface OnDatePickedListener
    {
        void onDatePicked(String date);
    }
    
    public interface OnLeftButPickedListener
    {
        void OnLeftButPicked(int year, int month);
    }
    
    public interface OnRightButPickedListener
    {
        void OnRightButPicked(int year, int month);
    }
    
    public interface OnDateSelectedListener
    {
        void onDateSelected(List<String> date);
    }
    
    /**
     * Draws the day grid; it is created after the header rows, so any setter here that reaches it
     * only works once the constructor has finished.
     */
    private MonthView calendarView;
    private OnDatePickedListener onDatePickedListener;
    private OnLeftButPickedListener onLeftButPickedListener;
    private OnRightButPickedListener onRightButPickedListener;
    private ImageView prevButton, nextButton;
    private TextView ensureView, yearView, monthView;
    private DPTManager titleManager = DPTManager.getInstance();
    private DPLManager labelManager = DPLManager.getInstance();
    
    /**
     * Month as the arrows step it, kept in 1..12 by the wrap in the arrow handlers and the clamp
     * in setDate.
     */
    private int month;
    private int year;
    
    Date date = new Date();
    /**
     * Pattern for turning the current date into the text that DataUtils.getSingleDate reads for
     * the starting year and month.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Construct a new datepicker view based on a {@link Context} and a
     * {@link AttributeSet}.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributes.
     */
    public DatePicker2(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Vertical, so the children added below stack in order: top bar, weekday row, then the
        // calendar grid.
        this.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        RelativeLayout monthLayout = new RelativeLayout(context);
        monthLayout.setBackgroundColor(Color.parseColor("#1fbd66"));
        int dp = MeasureUtil.dp2px(context, 10);
        monthLayout.setPadding(dp, dp, dp, dp);
        
        LinearLayout weekLayout = new LinearLayout(context);
        weekLayout.setBackgroundColor(Color.parseColor("#1fbd66"));
        weekLayout.setOrientation(LinearLayout.HORIZONTAL);
        dp = MeasureUtil.dp2px(context, 5);
        weekLayout.setPadding(0, dp, 0, dp);
        
        LinearLayout.LayoutParams tvsll = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal weight gives each weekday label the same share of the row's width.
        tvsll.weight = 1;
        
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params0.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Id 1 is the year label's id, so the month label sits just to the right of the year
        // label.
        params2.addRule(RelativeLayout.RIGHT_OF, 1);
        
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Kept clear of the 35 px next arrow, which sits at the same right edge.
        params3.rightMargin = 35;
        
        // Fixed 35 px wide and as tall as the bar, for the previous arrow at the left edge.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(35,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        // Same 35 px box for the next arrow at the right edge.
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(35,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        // Both fields are read from the moment the view is built, and the arrows step from here
        // until setDate replaces them.
        month = DataUtils.getSingleDate(dateFormat.format(date), Calendar.MONTH);
        year = DataUtils.getSingleDate(dateFormat.format(date), Calendar.YEAR);
        
        yearView = new TextView(context);
        yearView.setText(DataUtils.getSingleDate(dateFormat.format(date), Calendar.YEAR)
        +"年");
        yearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        yearView.setTextColor(Color.parseColor("#ffffff"));
        // Plain ids 1 and 2 let RelativeLayout rules such as RIGHT_OF refer to these labels.
        yearView.setId(1);
        
        monthView = new TextView(context);
        monthView.setText(DataUtils.getSingleDate(dateFormat.format(date), Calendar.MONTH)
                +"月");
        monthView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        monthView.setTextColor(Color.parseColor("#ffffff"));
        monthView.setId(2);
        
        
        ensureView = new TextView(context);
        ensureView.setText(labelManager.titleEnsure());
        ensureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ensureView.setTextColor(titleManager.colorTitle());
        // Hidden in the default SINGLE mode; setMode shows it for MULTIPLE.
        ensureView.setVisibility(View.GONE);
        ensureView.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Opening the activity depends on a date-picked listener having been set, even
                // though that listener is not called here.
                if (onDatePickedListener != null)
                {
                    Intent intent = new Intent(context, FeedNativeListViewActivity.class);
                    ((Activity)context).startActivity(intent);
                }
            }
        });
        
        prevButton = new ImageView(context);
        prevButton.setBackgroundResource(R.drawable.triangle06);
        prevButton.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Steps back one month and wraps across the year: month 1 of year Y becomes month
                // 12 of year Y-1. Only the fields change and the listener is told; this handler
                // does not move the calendar grid.
                month --;
                if (month < 1)
                {
                    month = 12;
                    year --;
                }
                
                if (onLeftButPickedListener != null)
                {
                    onLeftButPickedListener.OnLeftButPicked(year, month);
                }
                
            }
        });
        
        nextButton = new ImageView(context);
        nextButton.setBackgroundResource(R.drawable.triangle05);
        nextButton.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Steps forward one month: month 12 of year Y becomes month 1 of year Y+1, and
                // then the right listener gets the new pair.
                month ++;
                if (month > 12)
                {
                    month = 1;
                    year ++;
                }
                
                if (onRightButPickedListener != null)
                {
                    onRightButPickedListener.OnRightButPicked(year, month);
                }
            }
        });

        
        // The labels are centred, the arrows are pinned to either side and the confirm label sits
        // left of the next arrow.
        monthLayout.addView(yearView, params0);
        monthLayout.addView(monthView, params2);
        monthLayout.addView(prevButton, params4);
        monthLayout.addView(nextButton, params5);
        monthLayout.addView(ensureView, params3);
        
        this.addView(monthLayout, lp);
        
        // 添加顶部周栏
        for (int i = 0; i < labelManager.titleWeek().length; i++)
        {
            TextView weekText = new TextView(context);
            weekText.setText(labelManager.titleWeek()[i]);
            weekText.setGravity(Gravity.CENTER);
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            weekText.setTextColor(titleManager.colorTitle());
            weekLayout.addView(weekText, tvsll);
        }
        this.addView(weekLayout, lp);
        
        // 创建日历视图
        calendarView = new MonthView(context);
        calendarView.setOnDateChangeListener(new MonthView.OnDateChangeListener()
        {
            
            @Override
            public void onYearChange(int year)
            {
                Log.e("年", year + "");
                String year2 = String.valueOf(year);
                // A negative year swaps its minus sign for the BC label, so -100 is shown as that
                // label followed by 100.
                if (year2.startsWith("-"))
                    {
                      year2 = year2.replace("-", labelManager.titleBC());
                    // 公元前
                    }
                yearView.setText(year2);
            }
            @Override
            public void onMonthChange(int month)
            {
                Log.e("月", month + "");
                // The month is taken as 1..12: month 1 reads entry 0 of the month-name array.
                monthView.setText(labelManager.titleMonth()[(month-1)]);
            }

            @Override
            public void onDateChange(int year, int month)
            {

            }
        });
        
        this.addView(calendarView, lp);
        
    }
    
    public DatePicker2(Context context)
    {
        this(context, null);
    }
    
    // 将要显示的月份
    public void setDate(int year, int month)
    {
        // The month is clamped, not wrapped, so 0 becomes 1 and 13 becomes 12. The year is stored
        // as given. The fields are updated too, so later arrow clicks step from the month shown.
        if (month < 1)
        {
            month = 1;
        }
        if (month > 12)
        {
            month = 12;
        }
        this.year = year;
        this.month = month;
        calendarView.setDate(year, month);
    }
    
    // 设置装饰类
    public void setDPDecor(DPDecor decor)
    {
        calendarView.setDPDecor(decor);
    }
    
    /**
     * Sets the selection mode. The ensure button is hidden unless the mode
     * is DPMode.MULTIPLE.
     * 
     * @param mode
     *            DPMode.SINGLE or DPMode.MULTIPLE.
     */
    public void setMode(DPMode mode)
    {
        // Any mode other than MULTIPLE, including null, hides the ensure button; MULTIPLE shows it.
        if (!DPMode.MULTIPLE.equals(mode))
        {
            ensureView.setVisibility(View.GONE);
        }
        else
        {
            ensureView.setVisibility(View.VISIBLE);
        }
        // The mode also goes to the grid, and the listener setters below read it back from there
        // to check it.
        calendarView.setDPMode(mode);
    }
    
    /**
     * Show a festival on a particular date.
     * 
     * @param display
     *            If you want to show festival display,set true.
     */
    public void setFestivalDisplay(boolean display)
    {
        calendarView.setFestivalDisplay(display);
    }
    
    /**
     * Show today text on today.
     * 
     * @param display
     */
    public void setTodayDisplay(boolean display)
    {
        calendarView.setTodayDisplay(display);
    }
    
    /**
     * Show the holidays.
     * 
     * @param display
     */
    public void setHolidayDisplay(boolean display)
    {
        calendarView.setHolidayDisplay(display);
    }
    
    /**
     * Mark the days that are in a different month from the current month.
     * 
     * @param display
     */
    public void setDeferredDisplay(boolean display)
    {
        calendarView.setDeferredDisplay(display);
    }
    
    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener)
    {
        // A wrong mode only shows a warning toast. The listener is still stored and handed to the
        // grid, and it also enables the confirm label's click action.
        if (!DPMode.SINGLE.equals(calendarView.getDPMode()))
        {
            Toast.makeText(getContext(), "当前不是单选模式", Toast.LENGTH_SHORT).show();
        }
        this.onDatePickedListener = onDatePickedListener;
        calendarView.setOnDatePickedListener(onDatePickedListener);
    }
    
    public void setOnLeftButPickedListener(OnLeftButPickedListener onLeftButPickedListener)
    {
        this.onLeftButPickedListener = onLeftButPickedListener;
    }
    
    public void setOnRightButPickedListener(OnRightButPickedListener onRightButPickedListener)
    {
        this.onRightButPickedListener = onRightButPickedListener;
    }
    
    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener)
    {
        // This method only checks the mode and shows a toast. The listener passed in is neither
        // stored nor forwarded.
        if (!DPMode.MULTIPLE.equals(calendarView.getDPMode()))
        {
            Toast.makeText(getContext(), "当前不是多选模式", Toast.LENGTH_SHORT).show();
        }
    }
    
}
