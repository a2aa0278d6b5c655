/*
 * Lays out menu tiles in a scrollable table: SetColumns stores parallel arrays of titles, bitmaps
 * and tags, and Show builds rows of 5 tiles in landscape or 3 in portrait. Each tile's layout gets
 * its array index as view ID, and a click reports that index to the MainPageListener. While each
 * tile is built, CheckTispSize counts records in the local SQLite table picked by the tile's tag
 * and shows a badge with the number. Recycled frees the bitmaps and removes the table, after which
 * the image array holds nulls until SetColumns is called again.
 */
package com.rennonia.base.viewitems;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rennonia.base.features.MyTools;
import com.rennonia.base.service.SQLite;
import com.cymevo.yd.MyApplication;
import com.cymevo.yd.R;

public class MenuPage extends ScrollView {
	private int itemSize = 90;
	private String[] titles;
	private Bitmap[] images;
	private String[] tags;
	private int columns;
	private int rows;
	private TableLayout table;
	private Context context;

	public MenuPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MenuPage(Context context) {
		super(context);
		this.context = context;
	}

	// -------------------------主窗体事件---------------------------------
	public interface MainPageListener {
		/**
		 * 点击事件
		 */
		void OnClick(int btnID);
	}

	public MainPageListener mListener = null;

	public void setOnMainPageListener(MainPageListener listener) {
		mListener = listener;
	}

	// -------------------------主窗体事件---------------------------------
	public void SetColumns(String[] titles, Bitmap[] images, String[] tags) {
		// The arrays are stored as given, not copied; Show and CheckTispSize read images and tags
		// at every title index.
		this.titles = titles;
		this.images = images;
		this.tags = tags;
	}

	public void Recycled() {
		// Recycled bitmaps are set to null in the caller's own array, since only its reference is
		// kept.
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				System.out.println(i + ">>>MenuPage>>>>" + "Recycled");
				images[i].recycle();
				images[i] = null;
			}
		}
		this.removeAllViews();
	}

	public void Show() {

		if (titles == null) {
			return;
		}
		int configuration = this.getResources().getConfiguration().orientation; // 获取屏幕方向
		if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
			columns = 5;
		} else if (configuration == Configuration.ORIENTATION_PORTRAIT) {
			columns = 3;
		}

		// Rows are titles divided by columns, rounded up: 7 titles in portrait give 7 / 3 = 2 with
		// remainder 1, so 3 rows, and the last row stops at index 7 through the break below.
		int count = titles.length % columns;
		rows = this.titles.length / columns;
		rows = count == 0 ? rows : rows + 1;

		table = new TableLayout(context);
		table.setStretchAllColumns(true);
		// 行
		for (int i = 0; i < rows; i++) {
			TableRow tableRow = new TableRow(context);
			// 列
			for (int j = 0; j < columns; j++) {
				if (columns * i + j == titles.length) {
					break;
				}

				LayoutInflater factory = LayoutInflater.from(context);
				View v = factory.inflate(R.layout.menu_view_items2, null);
				LinearLayout linear = (LinearLayout) v.findViewById(R.id.menu_view_items_layout);
				// The tile's index becomes the layout's view ID, which the click listener reports
				// as btnID.
				linear.setId(columns * i + j);
				ImageView img = (ImageView) v.findViewById(R.id.menu_view_items_image);
				img.setImageBitmap(images[columns * i + j]);

				TextView txt = (TextView) v.findViewById(R.id.menu_view_items_text);
				txt.setText(titles[columns * i + j]);

				RelativeLayout relative = (RelativeLayout) v.findViewById(R.id.menu_view_items_Tipslayout);
				TextView numTxt = (TextView) v.findViewById(R.id.menu_view_items_Tipstext);
				// 判断是否需要显示待办数量
				CheckTispSize(columns * i + j, relative, numTxt);

				v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tableRow.addView(v, j);

				linear.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mListener != null) {
							mListener.OnClick(v.getId());
						}
					}
				});

			}
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.topMargin = 5;
			table.addView(tableRow, params);
		}

		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(table, lp);
	}

	public void notifyDataSetChanged() {
	}

	public void CheckTispSize(int tagValue, RelativeLayout relative, TextView numTxt) {

		// 最后一行 它是Tips行数咨询
		relative.setVisibility(View.GONE);
		// The badge starts hidden and stays so on every early return; the last tile of the
		// "mainmenu" menu never gets one.
		String tableName = "";
		String Sqlstart = "select * from ";
		String paramTimc = "";
		MyApplication app = (MyApplication) context.getApplicationContext();
		if (app.getString("ChooseMenuName").equals("mainmenu") && tagValue == titles.length - 1) {
			return;
		}

		try {
			// The tag picks the table and, for the day variants, an extra condition from
			// MyTools.GetDataConds that is appended to the query; any other tag leaves the badge
			// hidden.
			if (tags[tagValue].equals("Notice")) {
				tableName = tags[tagValue];
			} else if (tags[tagValue].equals("tasks")) {
				tableName = "tasks";
			} else if (tags[tagValue].equals("DayTip")) {
				tableName = "tasks";
				paramTimc = MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0");
			} else if (tags[tagValue].equals("tasks2")) {
				tableName = "tasks2";
			} else if (tags[tagValue].equals("DayTip2")) {
				tableName = "tasks2";
				paramTimc = MyTools.GetDataConds("NowData:_cAcquisitionTime:0:0");
			} else {
				return;
			}

			SQLite db = new SQLite(context);
			Cursor c = null;
			try {
			// Only rows whose _formStatic is '', '1' or '2' are read.
			c = db.GetDataFieldsValue(Sqlstart + tableName + " where _formStatic in ('','1','2') "
					+ paramTimc);
			if (c != null) {
				System.out.println(tableName + ">>>>>>" + c.getCount());
				String[] fields = db.GetFields(Sqlstart + tableName.trim(), null);
				int count = 0;
				// Rewinding to before the first row lets moveToNext visit every row from the
				// start.
				c.moveToPosition(-1);
				String tableNameID, id;
				while (c.moveToNext()) {
					for (int i = 0; i < fields.length; i++) {
						if (fields[i].equals("_id")) {
							id = c.getString(c.getColumnIndex(fields[i]));
							tableNameID = tableName + id;
							// Each row's key is the table name followed by its _id; rows for which
							// app.SaveRecord(key, true, "") returns false are counted.
							boolean IsSubmit = app.SaveRecord(tableNameID, true, ""); // 判断是否提交成功
							if (!IsSubmit) {
								count++;
							}
						}
					}
				}

				String indexType = app.getIndexType();
				// For index types "YC_" and "XY_", tables other than Notice show the full row
				// count instead.
				if ((indexType.equals("YC_") || indexType.equals("XY_")) && !tableName.equals("Notice")) {
					count = c.getCount();
				}

				if (count != 0) {
					relative.setVisibility(View.VISIBLE);
					// Counts above 99 show "??" in place of the number, and a count of 0 keeps the
					// badge hidden.
					if (count > 99) {
						numTxt.setText("??");
					} else {
						numTxt.setText(count + "");
					}
				}
			}
			} finally {
				// The cursor and database are closed even when reading fails; the outer catch then
				// drops the exception, leaving the badge as set so far.
				if (c != null) {
					c.close();
				}
				db.close();
			}

		} catch (Exception e) {
		}

	}

}
