/*
 * Offers a time-range filter: preset buttons for all, last 3, 7 and 30 days, or a custom start and
 * end date picked in dialogs. Each choice reaches the MyItemClickListener with code 888, a display
 * label and a condition on createdate. The custom range is sent only when OK is tapped and the
 * start is earlier than the end. setListener must be called before any tap.
 */
package com.jalroLia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cymevo.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScreenTimeView implements View.OnClickListener {

	private Context context;
	private TextView allView, near3View, near7View, near30View, startTimeView,
			endTimeView, okView;
	private MyItemClickListener listener;

	/**
	 * Field initialisers run when the object is built, so todayText is fixed at construction, and
	 * later checks use that day even if the view stays open longer.
	 */
	Date today = new Date();
	DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	String todayText = dateFormat.format(today);

	public ScreenTimeView(Context context) {
		this.context = context;
	}

	public void setListener(MyItemClickListener listener) {
		this.listener = listener;
	}

	public View firstView() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.jalrolia_timeview, null);

		allView = (TextView) v.findViewById(R.id.tv_all);
		allView.setOnClickListener(this);
		near3View = (TextView) v.findViewById(R.id.tv_near3);
		near3View.setOnClickListener(this);
		near7View = (TextView) v.findViewById(R.id.tv_near7);
		near7View.setOnClickListener(this);
		near30View = (TextView) v.findViewById(R.id.tv_near30);
		near30View.setOnClickListener(this);
		startTimeView = (TextView) v.findViewById(R.id.starttime);
		startTimeView.setOnClickListener(this);
		endTimeView = (TextView) v.findViewById(R.id.endtime);
		endTimeView.setOnClickListener(this);
		okView = (TextView) v.findViewById(R.id.tv_ok);
		okView.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			// "全部" is the label for all records. The condition "1" contains no createdate test.
			listener.onItemClick(v, 888, "全部", 0, "1");
			break;
		case R.id.tv_near3:
			// Each preset keeps rows whose createdate is fewer than N days before getdate(), with
			// N of 3, 7 or 30 matching the label.
			listener.onItemClick(v, 888, "近3日", 0,
					"datediff(day,createdate,getdate()) < 3");
			break;
		case R.id.tv_near7:
			listener.onItemClick(v, 888, "近7日", 0,
					"datediff(day,createdate,getdate()) < 7");
			break;
		case R.id.tv_near30:
			listener.onItemClick(v, 888, "近30日", 0,
					"datediff(day,createdate,getdate()) < 30");
			break;
		case R.id.starttime:
			showDatePicker(2);
			break;
		case R.id.endtime:
			showDatePicker(1);
			break;
		case R.id.tv_ok:// 确定
			try {
				// Both texts are parsed with yyyy-MM-dd. If either fails to parse, the
				// ParseException is caught below and no callback is sent. Equal dates are refused,
				// so the start must be strictly earlier than the end.
				if (dateFormat.parse(startTimeView.getText().toString())
						.getTime() >= dateFormat.parse(
						endTimeView.getText().toString()).getTime()) {
					Toast.makeText(context, "开始时间不得大于等于结束时间",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The label joins the two dates with "~", and the condition quotes them in a
				// between clause on createdate.
				listener.onItemClick(
						v,
						888,
						startTimeView.getText().toString() + "~"
								+ endTimeView.getText().toString(),
						0,
						"createdate between '" + startTimeView.getText().toString()
								+ "' and '" + endTimeView.getText().toString()
								+ "'");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// flag 1：表示选择截止时间 2表示选择开始时间
	private void showDatePicker(final int flag) {
		Calendar c = Calendar.getInstance();
		// The dialog opens on the current date, taken from Calendar.getInstance.
		DatePickerDialog dialog = new DatePickerDialog(context, 3,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						switch (flag) {
						case 1:// 截止
							try {
								// DatePicker months are zero-based, hence monthOfYear + 1:
								// monthOfYear 2 with dayOfMonth 5 gives text ending "-3-5", with
								// no zero padding. An end date later than todayText is refused
								// with a toast, while today itself is accepted.
								if (dateFormat.parse(todayText).getTime() < dateFormat
										.parse(year + "-" + (monthOfYear + 1)
												+ "-" + dayOfMonth).getTime()) {
									Toast.makeText(context, "结束时间不可大于当前时间",
											Toast.LENGTH_LONG).show();
									return;
								}
								endTimeView.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;
						case 2:// 开始
							// The start date is stored with no check against today or the end
							// date; that comparison happens only on OK.
							startTimeView.setText(year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth);
							break;
						default:
							break;
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

}
