/*
 * Shows a scrollable calendar above a grid of half-hour time slots and lets the user either manage
 * a shop's appointment slots or pick one to book, depending on the "type" extra. In booking mode
 * (type "2") it downloads the shop's open days, hours and an hour offset. buildTimeSlots then
 * fills the shared appointments list from them, and bindGridAdapter shows that list through
 * AppointmentAdapter. Adding a slot through the dialog and deleting one from the grid both go
 * through UploadToServer, whose result arrives in uploadResponse, which changes the list only on
 * success. Picking a slot and pressing OK returns it to the caller as JSON under "json".
 */
package com.jalroLia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.biz.TargetManager;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.interfaces.UploadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;
import com.pellaDex.net.asynchttp.UploadToServer;
import com.pellaDex.utils.BitmapShowUtils;
import com.pellaDex.utils.constant.C;
import com.cymevo.yd.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServiceTimeSetActivity extends Activity implements
		UploadDataIf {

	private ImageView backImage; // 返回
	private GridView timeGrid;
	private TextView okView;
	private CalendarSlide calendar;
	private String shopId = ""; // 门店ID
	private AppointmentAdapter adapter;
	/**
	 * Backs the grid: buildTimeSlots clears and refills it, a successful add appends to it, and a
	 * successful delete removes from it.
	 */
	private List<AppointmentBean> appointments = new ArrayList<AppointmentBean>();
	private UploadToServer uploader;
	/**
	 * The slot the caller gets back from OK; it is set either by tapping a grid cell in booking
	 * mode or by the add dialog before its upload.
	 */
	private AppointmentBean selectedAppointment;
	private TargetManager targetManager;
	private String type = ""; // 类型
	/**
	 * Index of the slot whose delete upload is in flight; uploadResponse removes this index on
	 * success, so it must be set before uploadStart is called.
	 */
	private int deletePosition = 0;
	private String businessStart = "";// 营业开始时间
	private String businessEnd = ""; // 营业结束时间
	private String appointmentHours = ""; // 预约时段
	private BitmapShowUtils bitmapUtils;
	/**
	 * now and currentTime are taken once, when the activity object is built, so the same-day
	 * cut-off in buildTimeSlots does not move while the screen stays open.
	 */
	Date now = new Date();
	/**
	 * Shared HH:mm parser; parsing only a time of day puts every value on the same base date, so
	 * the millisecond values compare as times of day.
	 */
	DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	String currentTime = timeFormat.format(now);
	/**
	 * One entry per calendar day index, where "0" means closed; it stays null until the shop
	 * settings download, and buildTimeSlots does nothing while it is null.
	 */
	String[] busyDays;
	/**
	 * True until buildTimeSlots has handled its first loop pass; each calendar touch or click sets
	 * it back, so the first slot is derived from the start time again.
	 */
	boolean needsFirstSlot = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jalrolia_servicetime_set);
		bitmapUtils = new BitmapShowUtils(this);
		targetManager = new TargetManager();
		uploader = new UploadToServer(ShopServiceTimeSetActivity.this, this);

		backImage = (ImageView) this.findViewById(R.id.backImg);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShopServiceTimeSetActivity.this.finish();

			}
		});

		calendar = (CalendarSlide) findViewById(R.id.Calendar);
		timeGrid = (GridView) findViewById(R.id.gridView);
		okView = (TextView) findViewById(R.id.tv_ok);
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no slot picked, OK only warns and the screen stays open.
				if (selectedAppointment == null) {
					Toast.makeText(ShopServiceTimeSetActivity.this, "请选择预约时间",
							Toast.LENGTH_LONG).show();
				} else {
					Type type = new TypeToken<AppointmentBean>() {
					}.getType();
					// Hands the picked slot back as JSON in the "json" extra and closes the
					// screen.
					String appointmentJson = new Gson().toJson(
							selectedAppointment, type);
					ShopServiceTimeSetActivity.this.setResult(RESULT_OK,
							new Intent().putExtra("json", appointmentJson));
					finish();
				}

			}
		});

		// 初始化日历控件的点击事件
		calendar.TouchListener(new CalendarSlide.OnTouchCallBack() {

			@Override
			public void onfild(boolean isTouch) {
				if (isTouch) {

					needsFirstSlot = true;// 先让后面判断第一个时间段

					buildTimeSlots(calendar.getDayIndex());
				}
			}
		});

		// 初始化添加图标的监听方法
		calendar.setOnCalendarAddListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAddDialog();
			}
		});

		// 初始化日历控件的点击事件
		calendar.ClickListener(new CalendarSlide.OnClickCallBack() {

			@Override
			public void onclick(int index) {
				needsFirstSlot = true;// 先让后面判断第一个时间段
				buildTimeSlots(index);

			}
		});
		// type sets the mode for the whole screen: the grid click handler treats "1" as slot
		// setting and anything else as booking, while the adapter and this method key on "2".
		type = getIntent().getStringExtra("type");
		shopId = getIntent().getStringExtra("shopID");
		// the shop's hours as the dashboard hands them on; a booking (type 2) loads them instead
		businessStart = getIntent().getStringExtra("startTime");
		businessEnd = getIntent().getStringExtra("endTime");
		if (type.equals("2")) {// 预约
			okView.setVisibility(View.VISIBLE);
			calendar.setAddVisiti(false);
			// Slots appear only after this download answers, because buildTimeSlots waits for
			// busyDays.
			loadShopSettings();
		}
	}

	/**
	 * Downloads the shop row for shopId. On a usable answer it loads open days and hours into the
	 * fields buildTimeSlots reads, then builds slots for the current day index.
	 */
	private void loadShopSettings() {
		DownloadFromServerThird fromServerThird;
		fromServerThird = new DownloadFromServerThird(
				ShopServiceTimeSetActivity.this, new DownloadDataIf() {

					@Override
					public void downloadResponse(
							List<SaveDatafieldsValue> responseList,
							String tableCode) {
						// Responses for other tables, and empty or null lists, are ignored, so no
						// slots are built.
						if (tableCode.equals("Shop")
								&& responseList != null
								&& responseList.size() > 0) {
							String timeStart = responseList.get(0)
									.GetFieldValue("businessTime");
							String busyDay = responseList.get(0).GetFieldValue(
									"businessDay");
							String timeEnd = responseList.get(0).GetFieldValue(
									"businessEndTime");
							String hour = responseList.get(0).GetFieldValue(
									"appointment");
							// The comma list gives one open or closed flag per calendar day, and
							// the calendar gets the same array.
							busyDays = busyDay.split(",");
							calendar.setBusyDay(busyDays);
							// Empty values fall back to 9:00-18:00 and an hour offset of 0, so the
							// later parseInt and HH:mm parsing have input.
							businessStart = !TextUtils.isEmpty(timeStart) ? timeStart
									: "9:00";
							businessEnd = !TextUtils.isEmpty(timeEnd) ? timeEnd
									: "18:00";
							appointmentHours = !TextUtils.isEmpty(hour) ? hour
									: "0";
							// 显示当前选中日期的时间段
							buildTimeSlots(calendar.getDayIndex());
						}
					}
				});
		// The condition is stored in the shared C.key.condition before it is passed to the
		// download.
		C.key.condition = "Id =" + shopId;
		fromServerThird.downloadStart("Shop", C.key.condition,
				"Shop");

	}

	/**
	 * Builds a dialog for entering a time within business hours and a number of people; confirming
	 * uploads a new ShopAppointmentTime record, and the slot joins the grid only when
	 * uploadResponse reports success.
	 */
	private void showAddDialog() {
		final Dialog dialog = new Dialog(ShopServiceTimeSetActivity.this,
				R.style.MyDialogStyle);
		View root = LayoutInflater.from(ShopServiceTimeSetActivity.this)
				.inflate(R.layout.jalrolia_appointment_dialog, null);

		final TextView timeView = (TextView) root
				.findViewById(R.id.tv_chooseTime);
		timeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts at the device's current time, in 24-hour mode.
				Calendar c = Calendar.getInstance();
				new TimePickerDialog(

				ShopServiceTimeSetActivity.this,

				TimePickerDialog.THEME_HOLO_LIGHT,

				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay,
							int minute) {
						try {
							// Bounds are inclusive: with hours 9:00-18:00, 18:00 is accepted and
							// 18:01 is rejected with a toast. If a bound cannot be parsed, the
							// exception is printed and the text stays unchanged.
							long startL = timeFormat.parse(businessStart)
									.getTime();
							long endL = timeFormat.parse(businessEnd).getTime();
							long timeL = timeFormat.parse(
									hourOfDay + ":" + minute).getTime();

							if (startL <= timeL && endL >= timeL) {
								// Minutes are not zero-padded, so 9:05 shows as 9:5.
								timeView.setText(hourOfDay + ":" + minute);
							} else {
								Toast.makeText(ShopServiceTimeSetActivity.this,
										"选择的时间必须在店铺设置的营业时间内",
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

				,

				c.get(Calendar.HOUR_OF_DAY),

				c.get(Calendar.MINUTE),

				true)

				.show();
			}
		});
		final EditText peopleEdit = (EditText) root.findViewById(R.id.edt_write);
		// This is the dialog's own OK button, separate from the activity's okView field.
		TextView okView = (TextView) root.findViewById(R.id.tv_ok);
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(timeView.getText().toString())) {
					Toast.makeText(ShopServiceTimeSetActivity.this, "请选择预约时间",
							Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(peopleEdit.getText().toString())) {
					Toast.makeText(ShopServiceTimeSetActivity.this, "请填写预约人数",
							Toast.LENGTH_LONG).show();
				} else {
					// selectedAppointment is set before the upload so that uploadResponse can give
					// it the new Id and append it.
					selectedAppointment = new AppointmentBean();
					selectedAppointment.setAppointmentPeople(peopleEdit
							.getText().toString());
					selectedAppointment.setAppointmentTime(timeView.getText()
							.toString());
					selectedAppointment.setPresentTime(calendar
							.getSelectDate());
					selectedAppointment.setShopID(shopId);

					// Keys and values are matched by position, so both arrays must keep the same
					// order.
					String[] params = { "shopID", "presentTime",
							"appointmentPeople", "appointmentTime" };
					String[] values = { shopId, calendar.getSelectDate(),
							peopleEdit.getText().toString(),
							timeView.getText().toString() };
					List<String> keyList = Arrays.asList(params);
					List<String> valueList = Arrays.asList(values);
					uploader.uploadStart("ShopAppointmentTime", "Id", "",
							"newForm", keyList, valueList, "add", "数据提交中...",
							0);
					// The dialog closes without waiting for the server; a failed add only shows a
					// toast.
					dialog.dismiss();
				}

			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(root);
		dialog.show();
	}

	// 立即预约页面的时间设定
	private void buildTimeSlots(int currentDay) {
		// Clearing and notifying first means a closed day, a past date or a day already over shows
		// an empty grid rather than the previous day's slots.
		appointments.clear();// 每次点击前先清空所有数据
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// Nothing is built until loadShopSettings has filled busyDays.
		if (busyDays == null) return;
		SimpleDateFormat currentDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String dateString = currentDateFormat.format(now);//（当前时间）
		
		// currentDay must be a valid index into busyDays, and its entry must be a number, or this
		// throws.
		if (Integer.parseInt(busyDays[currentDay]) != 0) { // 1为营业
			String startString = businessStart;
			try {

				// 判断当前时间和选中的时间，如果选中的时间小于当前时间则不操作
				if (currentDateFormat.parse(dateString).getTime() > currentDateFormat
						.parse(calendar.getSelectDate()).getTime()) {
					return;
				}
				// 如果当前时间和选中的时间相同，则将开始营业的时间改为当前时间
				if (currentDateFormat.parse(dateString).getTime() == currentDateFormat
						.parse(calendar.getSelectDate()).getTime()) {
					if (timeFormat.parse(currentTime).getTime() >= timeFormat
							.parse(businessEnd).getTime()) {
						return;
					}
					if (timeFormat.parse(currentTime).getTime() > timeFormat
							.parse(businessStart).getTime()) {
						startString = currentTime;
					}
				}
			} catch (Exception e) {
				// A parse failure is only printed, and slot building then continues with
				// startString as it stood at that point.
				e.printStackTrace();
			}
			// From here on only the hour and minute parts are used, and the hour offset
			// appointmentHours is added to every hour written out.
			String[] startArray = startString.split(":");
			String[] endArray = businessEnd.split(":");

			// 按半小时生成时间段
			for (int i = 2; i <= Integer.parseInt(endArray[0]); i++) {
				// Each pass adds up to two slots, one on the hour and one on the half hour.
				// Example with 9:00-18:00 and offset 0: the first pass jumps i to 9 and adds 9:30.
				// Later passes add 10:00 and 10:30 through 17:00 and 17:30. At i 18 the end hour
				// matches, so 18:00 is added and the loop stops.
				AppointmentBean a1 = new AppointmentBean();
				AppointmentBean a2 = new AppointmentBean();

				if (needsFirstSlot) {// ）每次点击时间段只进一次这里
					if (Integer.parseInt(startArray[0]) >= i) {

						// Moving i forward skips the hours before opening, and the loop continues
						// from the next hour.
						i = Integer.parseInt(startArray[0]);// 从开始时间的小时算起

						// A start before the half hour first gives that hour's half-hour slot. A
						// start at or after it begins at the next full hour: start 14:40 with
						// offset 0 adds 15:00 and 15:30.
						if (Integer.parseInt(startArray[1]) < 30) {

							a2.setAppointmentTime(Integer.parseInt(appointmentHours)
									+ i + ":" + "30");

							appointments.add(a2);
						} else { // 如果点击时间段在30分钟以后则进行如下操作

							a1.setAppointmentTime(i + Integer.parseInt("1")
									+ Integer.parseInt(appointmentHours) + ":"
									+ "00");
							a2.setAppointmentTime(i + Integer.parseInt("1")
									+ Integer.parseInt(appointmentHours) + ":"
									+ "30");

							appointments.add(a1);
							appointments.add(a2);

						}

					} else {
						// When the start hour is below 2, the first slots come from i + 1; start
						// 1:00 adds 3:00 and 3:30.
						a1.setAppointmentTime(i + Integer.parseInt("1")
								+ Integer.parseInt(appointmentHours) + ":"
								+ "00");
						a2.setAppointmentTime(i + Integer.parseInt("1")
								+ Integer.parseInt(appointmentHours) + ":"
								+ "30");
						appointments.add(a1);
						appointments.add(a2);

					}

					needsFirstSlot = false;
				} else {

					// After the first pass, the start minutes decide the pattern: at or after the
					// half hour every slot hour is i + 1, otherwise it is i.
					if (Integer.parseInt(startArray[1]) >= 30) {
						if (i + Integer.parseInt("1")
								+ Integer.parseInt(appointmentHours) == Integer
								.parseInt(endArray[0])) {// 如果经过进循环进行判断当前时间等于结束时间则在执行下面的功能，例如可能为16：30-18：30,但是结束是18：00
							if (Integer.parseInt(endArray[1]) < 30) { // 判断结束点的分钟

								// Continuing the 14:40 to 18:00 example, at i 17 this adds 18:00
								// and stops.
								i = i + 1;
								a1.setAppointmentTime(i
										+ Integer.parseInt(appointmentHours)
										+ ":" + "00");
								appointments.add(a1);
								break;
							} else {

								// With an end such as 18:30, the last pass adds 18:00 and then
								// 18:30.
								a1.setAppointmentTime(i
										+ Integer.parseInt("1")
										+ Integer.parseInt(appointmentHours)
										+ ":" + "00");
								i = i + 1;
								a2.setAppointmentTime(i
										+ Integer.parseInt(appointmentHours)
										+ ":" + "30");
								appointments.add(a1);
								appointments.add(a2);
								break;
							}
						} else {

							a1.setAppointmentTime(i + Integer.parseInt("1")
									+ Integer.parseInt(appointmentHours) + ":"
									+ "00");
							a2.setAppointmentTime(i + Integer.parseInt("1")
									+ Integer.parseInt(appointmentHours) + ":"
									+ "30");
							appointments.add(a1);
							appointments.add(a2);

						}

					} else {
						// Here the slot hour is i itself, so the last pass comes when i plus the
						// offset reaches the end hour.
						if (Integer.parseInt(appointmentHours) + i == Integer
								.parseInt(endArray[0])) {
							if (Integer.parseInt(endArray[1]) < 30) {
								a1.setAppointmentTime(i+ Integer.parseInt(appointmentHours)
										+ ":" + "00");
								appointments.add(a1);

								break;
							} else {
								a1.setAppointmentTime(i
										+ Integer.parseInt(appointmentHours)
										+ ":" + "00");
								a2.setAppointmentTime(i
										+ Integer.parseInt(appointmentHours)
										+ ":" + "30");
								appointments.add(a1);
								appointments.add(a2);
								break;
							}
						} else {

							a1.setAppointmentTime(Integer
									.parseInt(appointmentHours) + i + ":00");
							a2.setAppointmentTime(Integer
									.parseInt(appointmentHours) + i + ":30");

							appointments.add(a1);
							appointments.add(a2);

						}

					}
				}

			}
			// A new adapter is bound after every build so the grid shows the fresh list.
			bindGridAdapter();
		} else {
			// A closed day leaves the grid empty and only shows a toast.
			Toast.makeText(this, "店家当天繁忙", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replaces the grid's adapter and click handler; the handler reads type at click time,
	 * deleting in setting mode and selecting in booking mode.
	 */
	private void bindGridAdapter() {
		adapter = new AppointmentAdapter();
		timeGrid.setAdapter(adapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				if (type.equals("1")) {// 设置
					// getIsAppointmentMan must hold a number; a value above 0 means the slot
					// already has bookings and cannot be deleted.
					if (Integer.parseInt(appointments.get(position)
							.getIsAppointmentMan()) > 0) {
						Toast.makeText(ShopServiceTimeSetActivity.this,
								"已有预约,不可进行操作", Toast.LENGTH_LONG).show();
					} else {
						new AlertDialog.Builder(ShopServiceTimeSetActivity.this)
								.setMessage("是否删除该预约时间？")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// position is kept so that uploadResponse knows
												// which row to remove once the server confirms.
												deletePosition = position;
												// The delete is sent as a listModifyForm update of
												// the state field for this slot's Id, not as a
												// removal.
												String[] params = { "state" };
												String[] values = { "-666" };
												List<String> keyList = Arrays
														.asList(params);
												List<String> valueList = Arrays
														.asList(values);
												uploader.uploadStart(
														"ShopAppointmentTime",
														"Id",
														appointments
																.get(position)
																.getId(),
														"listModifyForm",
														keyList,
														valueList,
														"delete", "...", 0);

											}
										}).create().show();
					}

				} else {// 预约
					// Full slots cannot be picked.
					if (appointments.get(position).isFull()) {
						Toast.makeText(ShopServiceTimeSetActivity.this,
								"该时间段预约已满", Toast.LENGTH_LONG).show();
					} else {
						// Only one slot stays checked: all flags are cleared, and the tapped one
						// is set, stamped with the selected calendar date and kept as
						// selectedAppointment.
						for (int j = 0; j < appointments.size(); j++) {
							appointments.get(j).setCheck(false);
							if (j == position) {
								appointments.get(j).setCheck(true);
								appointments.get(j).setPresentTime(
										calendar.getSelectDate());
								selectedAppointment = appointments.get(j);
							}
						}

						adapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	/**
	 * Receives the result of both uploads. Only result codes starting with "success" change the
	 * list; any other code just shows a failure toast for the matching action.
	 */
	@Override
	public void uploadResponse(String resultCode, String uploadAction) {
		if (resultCode.startsWith("success")) {
			if ("delete".equals(uploadAction)) {
				// Relies on deletePosition still pointing at the row the delete was sent for.
				appointments.remove(deletePosition);
				adapter.notifyDataSetChanged();
				Toast.makeText(ShopServiceTimeSetActivity.this, "删除成功",
						Toast.LENGTH_LONG).show();
			}
			if ("add".equals(uploadAction)) {
				// The new row's Id is taken from the bracketed part of the result code.
				selectedAppointment.setId(getACID(resultCode));
				appointments.add(selectedAppointment);
				// adapter 为null重新加载
				if (adapter == null)
					bindGridAdapter();
				// The adapter exists by now, either from an earlier build or from the line above.
				adapter.notifyDataSetChanged();
				Toast.makeText(ShopServiceTimeSetActivity.this, "添加成功",
						Toast.LENGTH_LONG).show();
			}
		} else {
			if ("delete".equals(uploadAction)) {
				Toast.makeText(ShopServiceTimeSetActivity.this, "删除失败",
						Toast.LENGTH_LONG).show();
			}
			if ("add".equals(uploadAction)) {
				Toast.makeText(ShopServiceTimeSetActivity.this, "添加失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns the text inside the last [ ] pair in result, or result unchanged when there is none;
	 * "success[42]" gives "42", and "a[1]b[2]" gives "2".
	 */
	public String getACID(String result) {
		String resultStr = result;
		Pattern pattern;
		Matcher matcher;
		pattern = Pattern.compile("(\\[[^\\]]*\\])");
		matcher = pattern.matcher(result);
		while (matcher.find()) {
			resultStr = matcher.group(1).substring(1,
					matcher.group(1).length() - 1);

		}
		return resultStr;
	}

	/**
	 * 立即预约网格布局的数据适配器
	 */
	public class AppointmentAdapter extends BaseAdapter {

		/**
		 * Reads straight from the activity's appointments list, so changes there show after
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return appointments.size();

		}

		@Override
		public Object getItem(int position) {
			return appointments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold viewholder = null;

			// Rows are inflated once and their views kept in a ViewHold tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = View.inflate(ShopServiceTimeSetActivity.this,
						R.layout.jalrolia_appointment_item, null);

				viewholder = new ViewHold();

				viewholder.row = (RelativeLayout) convertView
						.findViewById(R.id.rl_appointment);
				viewholder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewholder.tipsImage = (ImageView) convertView
						.findViewById(R.id.iv_tips);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHold) convertView.getTag();
			}

			AppointmentBean appointment = (AppointmentBean) this
					.getItem(position);
			viewholder.timeText.setText(appointment.getAppointmentTime());

				// Full slots get the deep blue look and the tip icon; others get a white
				// background, black text and no icon.
				if (appointment.isFull()) {
					viewholder.row.setBackgroundResource(R.drawable.grid_text_back_deepblue);
					viewholder.timeText.setTextColor(getResources().getColor(
							R.color.deep_blue));
					viewholder.tipsImage.setVisibility(View.VISIBLE);
				} else {
				    viewholder.row.setBackgroundResource(R.drawable.grid_text_back_white);
					viewholder.timeText.setTextColor(getResources().getColor(
							R.color.black));
					viewholder.tipsImage.setVisibility(View.GONE);
				}
				// In booking mode the check state then sets the background, overriding a full
				// slot's deep blue one while its text colour and icon stay.
				if (type.equals("2")) {// 预约
					if (appointment.isCheck()) {
						viewholder.row.setBackgroundResource(R.drawable.grid_text_back_red);
					} else {
						viewholder.row.setBackgroundResource(R.drawable.grid_text_back_white);
					}
				}

			return convertView;
		}

		/**
		 * Holds a row's views for reuse.
		 */
		public class ViewHold {
			private TextView timeText;
			private ImageView tipsImage;
			private RelativeLayout row;
		}

	}

}
