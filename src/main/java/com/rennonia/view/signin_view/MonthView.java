package com.rennonia.view.signin_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The day grid of one month: six weeks of seven days from Sunday. Days marked in DPCManager get
 * the DPDecor background. Options: today ringed, weekends in red (holidays), fixed-date festival
 * names under the day, and the days of the months before and after in grey (deferred). A tap
 * selects a day (SINGLE, and tells the date-picked listener) or adds/removes it (MULTIPLE);
 * selected days are ringed.
 */
public class MonthView extends View {

	public interface OnDateChangeListener {
		void onYearChange(int year);

		void onMonthChange(int month);

		void onDateChange(int year, int month);
	}

	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_DEFERRED = Color.parseColor("#BBBBBB");
	private static final int COLOR_HOLIDAY = Color.parseColor("#E53935");
	private static final int COLOR_ACCENT = Color.parseColor("#1fbd66");

	private static final Map<String, String> FESTIVALS = new HashMap<>();

	static {
		FESTIVALS.put("1-1", "元旦");
		FESTIVALS.put("2-14", "情人节");
		FESTIVALS.put("3-8", "妇女节");
		FESTIVALS.put("3-12", "植树节");
		FESTIVALS.put("5-1", "劳动节");
		FESTIVALS.put("5-4", "青年节");
		FESTIVALS.put("6-1", "儿童节");
		FESTIVALS.put("7-1", "建党节");
		FESTIVALS.put("8-1", "建军节");
		FESTIVALS.put("9-10", "教师节");
		FESTIVALS.put("10-1", "国庆节");
		FESTIVALS.put("12-25", "圣诞节");
	}

	private int year;
	private int month;
	private DPMode mode = DPMode.SINGLE;
	private DPDecor decor;
	private boolean festivalDisplay = true;
	private boolean todayDisplay = true;
	private boolean holidayDisplay = true;
	private boolean deferredDisplay = true;
	private OnDateChangeListener onDateChangeListener;
	private DatePicker2.OnDatePickedListener onDatePickedListener;
	private final Set<String> selected = new HashSet<>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect cell = new Rect();
	private final float density;

	public MonthView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(15 * density);
		smallPaint.setTextAlign(Paint.Align.CENTER);
		smallPaint.setTextSize(9 * density);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(1.5f * density);
		ringPaint.setColor(COLOR_ACCENT);
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
	}

	/** Shows the month (1 to 12) of year, and tells the listener. */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		if (onDateChangeListener != null) {
			onDateChangeListener.onYearChange(year);
			onDateChangeListener.onMonthChange(month);
			onDateChangeListener.onDateChange(year, month);
		}
		invalidate();
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		onDateChangeListener = listener;
	}

	/** Told the day tapped in SINGLE mode, as year-month-day without leading zeros (2024-5-3). */
	public void setOnDatePickedListener(DatePicker2.OnDatePickedListener listener) {
		onDatePickedListener = listener;
	}

	public void setDPDecor(DPDecor decor) {
		this.decor = decor;
		invalidate();
	}

	public void setDPMode(DPMode mode) {
		this.mode = mode;
		if (mode != DPMode.MULTIPLE && selected.size() > 1) {
			selected.clear();
		}
		invalidate();
	}

	public DPMode getDPMode() {
		return mode;
	}

	public void setFestivalDisplay(boolean display) {
		festivalDisplay = display;
		invalidate();
	}

	public void setTodayDisplay(boolean display) {
		todayDisplay = display;
		invalidate();
	}

	public void setHolidayDisplay(boolean display) {
		holidayDisplay = display;
		invalidate();
	}

	public void setDeferredDisplay(boolean display) {
		deferredDisplay = display;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (7 * 44 * density);
		}
		int height = resolveSize(width * 6 / 7, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void cellRect(int index, Rect out) {
		int w = getWidth() / 7;
		int h = getHeight() / 6;
		int col = index % 7;
		int row = index / 7;
		int size = Math.min(w, h);
		int left = col * w + (w - size) / 2;
		int top = row * h + (h - size) / 2;
		out.set(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int[][] cells = DPCManager.getInstance().obtainMonthCells(year, month);
		Calendar now = Calendar.getInstance();
		int ty = now.get(Calendar.YEAR);
		int tm = now.get(Calendar.MONTH) + 1;
		int td = now.get(Calendar.DAY_OF_MONTH);
		DPCManager manager = DPCManager.getInstance();
		for (int i = 0; i < cells.length; i++) {
			int cy = cells[i][0];
			int cm = cells[i][1];
			int cd = cells[i][2];
			boolean inMonth = cm == month;
			if (!inMonth && !deferredDisplay) {
				continue;
			}
			cellRect(i, cell);
			boolean decorated = inMonth && decor != null && manager.isDecorBG(cy, cm, cd);
			if (decorated) {
				decorPaint.reset();
				decorPaint.setAntiAlias(true);
				decor.drawDecorBG(canvas, cell, decorPaint);
			}
			int color = COLOR_TEXT;
			if (!inMonth) {
				color = COLOR_DEFERRED;
			} else if (decorated) {
				color = Color.WHITE;
			} else if (holidayDisplay && (i % 7 == 0 || i % 7 == 6)) {
				color = COLOR_HOLIDAY;
			}
			textPaint.setColor(color);
			String festival = festivalDisplay && inMonth ? FESTIVALS.get(cm + "-" + cd) : null;
			float centerY = festival != null ? cell.centerY() - 2 * density : cell.centerY();
			canvas.drawText(String.valueOf(cd), cell.centerX(),
					centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
			if (festival != null) {
				smallPaint.setColor(decorated ? Color.WHITE : COLOR_HOLIDAY);
				canvas.drawText(festival, cell.centerX(), cell.bottom - 4 * density, smallPaint);
			}
			boolean today = cy == ty && cm == tm && cd == td;
			if (inMonth && ((todayDisplay && today) || selected.contains(key(cy, cm, cd)))) {
				canvas.drawCircle(cell.centerX(), cell.centerY(), cell.width() / 2f - density, ringPaint);
			}
		}
	}

	private static String key(int y, int m, int d) {
		return y + "-" + m + "-" + d;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_UP:
				int col = (int) (event.getX() * 7 / Math.max(1, getWidth()));
				int row = (int) (event.getY() * 6 / Math.max(1, getHeight()));
				if (col < 0 || col > 6 || row < 0 || row > 5) {
					return true;
				}
				int[] day = DPCManager.getInstance().obtainMonthCells(year, month)[row * 7 + col];
				if (day[1] != month) {
					return true;
				}
				String key = key(day[0], day[1], day[2]);
				if (mode == DPMode.MULTIPLE) {
					if (!selected.remove(key)) {
						selected.add(key);
					}
				} else {
					selected.clear();
					selected.add(key);
					if (onDatePickedListener != null) {
						onDatePickedListener.onDatePicked(key);
					}
				}
				invalidate();
				performClick();
				return true;
			default:
				return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
