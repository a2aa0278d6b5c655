/*
 * Shows a one-week, seven-column calendar strip that the user swipes left or right to move between
 * weeks, rolling over month and year boundaries. initToday derives today's year, month, day and
 * week of month, and getCurrent normalises the displayed week. Each swipe builds a new GridView
 * and DateAdapter for that week and animates it in through the ViewFlipper. A day tap updates the
 * header text and the click callback; a swipe notifies the touch callback. The display fields,
 * dayIndex and dayNumbers must stay in step with the current adapter.
 */
package com.jalroLia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cymevo.yd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarSlide extends RelativeLayout implements
		GestureDetector.OnGestureListener,View.OnClickListener {

	private TextView dateText;
	private TextView addButton;
	private ImageView sunView,monView,tueView,wedView,thrView,friView,satView;

	private ViewFlipper flipper = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;

	/** current date infomation */
	private int todayYear = 0;
	private int todayMonth = 0;
	private int todayDay = 0;
	private int todayWeekIndex = 0;
	private int todayWeeks = 0;

	private String todayString = "";

	/** slipped date information */
	private int displayYear;
	private int displayMonth;
	private int displayWeek;
	private int displayWeeks;

	/** date information */
	private int daysOfMonth = 0;
	private int firstWeekday = 0;
	/** start day of week */
	private int weekStart = 0;

	private DateUtils dateUtils = null;
	private boolean leapYear = false;

	/** previous selected date item position */
	private int dayIndex = 0;

	/**
	 * Day-of-month labels of the seven cells, taken from whichever adapter is current; every path
	 * that builds an adapter refreshes it, so an index into it matches a grid position.
	 */
	private String[] dayNumbers = new String[7];
	
	/**
	 * Holds seven nulls until setDayStatus replaces it; it reaches an adapter only when one is
	 * constructed.
	 */
	private String[] dayStatus = new String[7];

	private DateAdapter adapter;

	/**
	 * No zero padding in month or day; initToday splits the output on '-' into three parts and
	 * parses each one as an int.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

	private boolean dateParseEnabled = false;

	private int selectedDay;

	/**
	 * 触摸回调
	 */
	private OnTouchCallBack touchCallBack;
	private OnClickCallBack clickCallBack;

	public interface OnTouchCallBack {
		public void onfild(boolean isTouch);
	}

	public interface OnClickCallBack {
		public void onclick(int position);
	}

	public CalendarSlide(Context context) {
		// The two-argument constructor has already run initToday and built the grid; this call
		// recomputes the today and display fields without rebuilding the adapter.
		this(context, null);
		initToday();
	}

	public CalendarSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must precede adapter creation, which reads displayYear, displayMonth, displayWeek and
		// displayWeeks set here.
		initToday();
		View.inflate(context, R.layout.act_calendar_slide, this);
		dateText = (TextView) findViewById(R.id.tv_date);
		addButton = (TextView) findViewById(R.id.txt_calendar_add);
		sunView = (ImageView) findViewById(R.id.day_sun);
		monView = (ImageView) findViewById(R.id.day_mon);
		tueView = (ImageView) findViewById(R.id.day_tue);
		wedView = (ImageView) findViewById(R.id.day_wed);
		thrView = (ImageView) findViewById(R.id.day_thr);
		friView = (ImageView) findViewById(R.id.day_fri);
		satView = (ImageView) findViewById(R.id.day_sat);
		dateText.setText(DateUtils.stringToDateString(todayYear + "-"
				+ todayMonth + "-" + todayDay, null));

		// Shared with the grid's touch listener, so a fling is recognised whether it starts on the
		// grid or on this layout.
		gestureDetector = new GestureDetector(this);

		flipper = (ViewFlipper) findViewById(R.id.flipper1);
		adapter = new DateAdapter(this.getContext(), this.getResources(),
				displayYear, displayMonth, displayWeek, displayWeeks, dayIndex,
				displayWeek == 1 ? true : false);

		initGridView();

		dayNumbers = adapter.getDayNumbers();
		adapter.setDayStatus(dayStatus);
		gridView.setAdapter(adapter);

		// Starts the selection on today's cell; later week changes reuse the adapter's today
		// position as the selected column.
		dayIndex = adapter.getTodayPosition();
		gridView.setSelection(dayIndex);

		flipper.addView(gridView, 0);

	}

	/**
	 * Gets the select position.
	 * 
	 * @return the position of select date
	 */
	public int getDayIndex() {
		return dayIndex;
	}

	/******************* Touch Methods ************************/
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean pageChanged = false;
		// Only horizontal travel matters: a start x of 300 and end x of 250 gives 50 > 20, showing
		// the next week; an end x of 350 gives -50, showing the previous week. Travel of 20 pixels
		// or less changes nothing.
		if (e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 0) {
			showNextWeek();
			pageChanged = true;
		} else if (e1.getX() - e2.getX() < -20 && Math.abs(velocityX) > 0) {
			showPreviousWeek();
			pageChanged = true;
		}
		return pageChanged;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Always consumes the event so this layout keeps receiving the rest of the gesture and the
		// detector can see the fling.
		return true;
	}

	/**
	 * Initializes the date time with current system date time.
	 */
	private void initToday() {
		Date date = new Date();
		todayString = dateFormat.format(date);
		todayYear = Integer.parseInt(todayString.split("-")[0]);
		todayMonth = Integer.parseInt(todayString.split("-")[1]);
		todayDay = Integer.parseInt(todayString.split("-")[2]);

		displayYear = todayYear;
		displayMonth = todayMonth;

		selectedDay = todayDay;

		dateUtils = new DateUtils();

		getCalendar(todayYear, todayMonth);

		todayWeeks = dateUtils.getWeeksOfMonth(firstWeekday, daysOfMonth);
		displayWeeks = todayWeeks;

		// Week of month from firstWeekday: with firstWeekday 3 the first week holds days 1 to 4.
		// Day 11 leaves 7, divisible by 7, so the index is 7/7 + 1 = 2; day 12 leaves 8, so 8/7 +
		// 2 = 3. With firstWeekday 7, day 6 gives 6/7 + 1 = 1.
		if (firstWeekday == 7) {
			todayWeekIndex = (todayDay / 7) + 1;
		} else {
			if (todayDay <= (7 - firstWeekday)) {
				todayWeekIndex = 1;
			} else {
				if (((todayDay - (7 - firstWeekday)) % 7) == 0) {
					todayWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 1;
				} else {
					todayWeekIndex = ((todayDay - (7 - firstWeekday)) / 7) + 2;
				}
			}
		}
		displayWeek = todayWeekIndex;
		getCurrent();
	}

	/**
	 * init grid view
	 */
	private void initGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridView = new GridView(this.getContext());
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returns the detector's result, so a touch that is not a fling leaves the grid to
				// handle it and still reaches the item click listener.
				return CalendarSlide.this.gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Records and highlights the tapped column, then builds the header from the year
				// and month the adapter reports for that column plus its day label, so each cell
				// of a week spanning two months gets its own month.
				dayIndex = position;
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				String date = DateUtils.stringToDateString(
						adapter.getCurrentYear(dayIndex) + "-"
								+ adapter.getCurrentMonth(dayIndex) + "-"
								+ dayNumbers[position], null);
				dateText.setText(date);
				setCalendarAddVisibility(date);
				
				if (clickCallBack != null) {
					clickCallBack.onclick(position);
				}
				
			}

		});
		gridView.setLayoutParams(params);
	}

	/**
	 * 获得指定位置的日期
	 * 
	 * @return
	 */
	public String getDate(int position) {
		// position is a grid column 0 to 6 of the current week; dayNumbers must belong to the same
		// adapter.
		return DateUtils.stringToDateString(adapter.getCurrentYear(position)
				+ "-" + adapter.getCurrentMonth(position) + "-"
				+ dayNumbers[position], null);
	}

	/**
	 * 设置添加button可见性
	 */
	public void setAddVisiti(boolean isVisit) {
		addButton.setVisibility(isVisit ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置滑动时监听
	 * 
	 * @param touch
	 */
	public void TouchListener(OnTouchCallBack touch) {
		this.touchCallBack = touch;
	}
	
	/**
	 * 设置点击事件
	 * @param clickCallBack
	 */
	public void ClickListener(OnClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	public void getCalendar(int year, int month) {

		// Sets leapYear, daysOfMonth and firstWeekday as shared fields rather than returning them;
		// initToday reads them right after.
		leapYear = dateUtils.isLeapYear(year);

		daysOfMonth = dateUtils.getDaysOfMonth(leapYear, month);

		firstWeekday = dateUtils.getWeekdayOfMonth(year, month);
	}

	/**
	 * Moves the displayed week into the neighbouring month when it runs
	 * past the range of the displayed month.
	 */
	public void getCurrent() {
		// Past the month's last week: move to week 1 of the next month, wrapping month 12 to 1 and
		// incrementing the year.
		if (displayWeek > displayWeeks) {
			if ((displayMonth + 1) <= 12) {
				displayMonth++;
			} else {
				displayMonth = 1;
				displayYear++;
			}
			displayWeek = 1;
			displayWeeks = dateUtils.getWeeksOfMonth(displayYear, displayMonth,
					weekStart);
		} else if (displayWeek == displayWeeks) {
			// On the month's last week, when the weekday of the last day from getLastDayOfWeek is
			// not 6, this week is shown as week 1 of the next month instead.
			if (getLastDayOfWeek(displayYear, displayMonth) != 6) {
				if ((displayMonth + 1) <= 12) {
					displayMonth++;
				} else {
					displayMonth = 1;
					displayYear++;
				}
				displayWeek = 1;
				displayWeeks = dateUtils.getWeeksOfMonth(displayYear,
						displayMonth, weekStart);
			}
		} else if (displayWeek < 1) {
			// Before week 1: step back a month, wrapping month 1 to 12 and decrementing the year.
			if ((displayMonth - 1) >= 1) {
				displayMonth--;
			} else {
				displayMonth = 12;
				displayYear--;
			}
			displayWeeks = dateUtils.getWeeksOfMonth(displayYear, displayMonth,
					weekStart);
			// Mirrors the case above: when the previous month's last day is not weekday 6, its
			// final week counts as the next month's week 1, so the display lands one week earlier.
			displayWeek = getLastDayOfWeek(displayYear, displayMonth) == 6 ? displayWeeks
					: displayWeeks - 1;
		}
	}

	/*****************************************************
	 * Get the day of week which the last day of month lies.
	 ********************************************************/
	public int getLastDayOfWeek(int year, int month) {
		int days = dateUtils.getDaysOfMonth(dateUtils.isLeapYear(year), month);
		int weekDay = dateUtils.getWeekDayOfLastMonth(year, month, days);

		return weekDay;
	}

	public void setBusyDay(String[] busyDay) {
		if (busyDay !=null) {
			// Index 0 to 6 maps to the sunView to satView icons; "1" hides an icon, any other
			// value shows it. A null array does nothing, missing entries leave icons unchanged,
			// extra entries are ignored, and a null element throws NullPointerException.
			for (int i = 0; i < busyDay.length; i++) {
				switch (i) {
				case 0:
					sunView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 1:
					monView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 2:
					tueView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 3:
					wedView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 4:
					thrView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 5:
					friView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;
				case 6:
					satView.setVisibility(busyDay[i].equals("1")?View.GONE:View.VISIBLE);
					break;

				default:
					break;
				}
			}
		}
	}
	
	public String getSelectDate(){
		return dateText.getText().toString();
	}

	/**
	 * 设置日期状态
	 */
	public void setDayStatus(String[] dayStatus){
		// Only stores the array; the adapter on screen keeps its old status, and the new array is
		// applied at the next week change.
		this.dayStatus = dayStatus;
	}
	
	/**
	 * 设置添加button点击监听
	 */
	public void setOnCalendarAddListener(View.OnClickListener listener){
		addButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置按钮名字
	 */
	public void setCalendarAddName(String name){
		addButton.setText(name);
	}
	
	/**
	 * 设置按钮名字
	 */
	public void setCalendarAddName(int name){
		// An int goes through TextView.setText(int), so it must be a string resource id.
		addButton.setText(name);
	}
	
	/**
	 * 启用时解析所选日期
	 */
	public void setCalendarAddVisibility(String date){
		if (dateParseEnabled) {
			DateUtils.StringToDate(date, "yyyy-MM-dd");
		}
	}
	
	
	@Override
	public void onClick(View v) {
	}

	/*********************************************
	 * Show the next page.
	 ********************************************/
	private void showNextWeek() {
		// Read from the outgoing adapter before it is replaced, so the new week keeps the same
		// column selected.
		dayIndex = adapter.getTodayPosition();
		initGridView();

		displayWeek++;
		getCurrent();

		adapter = new DateAdapter(this.getContext(), this.getResources(),
				displayYear, displayMonth, displayWeek, displayWeeks, dayIndex,
				displayWeek == 1 ? true : false);
		// dayNumbers must be refreshed from the new adapter before dayNumbers[dayIndex] builds the
		// header.
		dayNumbers = adapter.getDayNumbers();
		adapter.setDayStatus(dayStatus);
		gridView.setAdapter(adapter);
		String date = DateUtils.stringToDateString(
				adapter.getCurrentYear(dayIndex) + "-"
						+ adapter.getCurrentMonth(dayIndex) + "-"
						+ dayNumbers[dayIndex], null);
		dateText.setText(date);
		setCalendarAddVisibility(date);
		// The new grid goes in at index 1 behind the current one; showNext animates to it and
		// removeViewAt(0) drops the old grid so the flipper holds one page.
		flipper.addView(gridView, 1);
		adapter.setSeclection(dayIndex);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.calendar_push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.calendar_push_left_out));
		flipper.showNext();
		flipper.removeViewAt(0);
		
		if (touchCallBack != null) {
			touchCallBack.onfild(true);
		}
		
	}

	/*******************************************
	 * Show the previous page.
	 ******************************************/
	private void showPreviousWeek() {
		dayIndex = adapter.getTodayPosition();
		initGridView();

		displayWeek--;
		getCurrent();

		adapter = new DateAdapter(this.getContext(), this.getResources(),
				displayYear, displayMonth, displayWeek, displayWeeks, dayIndex,
				displayWeek == 1 ? true : false);
		dayNumbers = adapter.getDayNumbers();
		adapter.setDayStatus(dayStatus);
		gridView.setAdapter(adapter);
		String date = DateUtils.stringToDateString(
				adapter.getCurrentYear(dayIndex) + "-"
						+ adapter.getCurrentMonth(dayIndex) + "-"
						+ dayNumbers[dayIndex], null);
		dateText.setText(date);
		setCalendarAddVisibility(date);
		flipper.addView(gridView, 1);
		adapter.setSeclection(dayIndex);

		flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.calendar_push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(
				this.getContext(), R.anim.calendar_push_right_out));
		// With two children and index 0 displayed, showPrevious wraps to index 1, the new grid, so
		// it slides in from the other side.
		flipper.showPrevious();
		flipper.removeViewAt(0);
		
		if (touchCallBack != null) {
			touchCallBack.onfild(true);
		}
		
	}

}
