package com.rennonia.view.NameSelect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonia.base.bean.SaveDatafieldsValue;
import com.pellaDex.interfaces.DownloadDataIf;
import com.pellaDex.net.asynchttp.DownloadFromServerThird;

import java.util.ArrayList;
import java.util.List;

/**
 * Person picker: searches the server's User form by user name (an empty search lists everyone)
 * and shows each match as "name-mobile". Tapping one ends the screen with RESULT_OK and the
 * user's UserName, Mobile and Id in the extras USERNAME, USEMOBILE and USEID.
 */
public class NameSelectActivity extends Activity implements DownloadDataIf {

	private static final String FORM_USER = "User";

	private EditText searchEdit;
	private ListView listView;
	private List<SaveDatafieldsValue> users = new ArrayList<SaveDatafieldsValue>();
	private DownloadFromServerThird downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildContentView());
		downloader = new DownloadFromServerThird(this, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SaveDatafieldsValue user = users.get(position);
				Intent data = new Intent();
				data.putExtra("USERNAME", user.GetFieldValue("UserName"));
				data.putExtra("USEMOBILE", user.GetFieldValue("Mobile"));
				data.putExtra("USEID", user.GetFieldValue("Id"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private View buildContentView() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		Button backButton = new Button(this);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		header.addView(backButton);
		TextView titleText = new TextView(this);
		titleText.setText("选择人员");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTextColor(Color.BLACK);
		titleText.setGravity(Gravity.CENTER);
		header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(header);

		LinearLayout searchRow = new LinearLayout(this);
		searchRow.setOrientation(LinearLayout.HORIZONTAL);
		searchRow.setPadding(padding, 0, padding, 0);
		searchEdit = new EditText(this);
		searchEdit.setHint("输入姓名");
		searchEdit.setSingleLine(true);
		searchRow.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button searchButton = new Button(this);
		searchButton.setText("搜索");
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(searchEdit.getText().toString().trim());
			}
		});
		searchRow.addView(searchButton);
		root.addView(searchRow);

		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void search(String name) {
		// Quotes in the name are doubled, as for the other User lookups.
		String condition = name.isEmpty() ? "" : "UserName like '%" + name.replace("'", "''") + "%'";
		downloader.downloadStart(FORM_USER, condition, FORM_USER);
	}

	@Override
	public void downloadResponse(List<SaveDatafieldsValue> datas, String extra) {
		if (!FORM_USER.equals(extra)) {
			return;
		}
		users = datas;
		List<String> rows = new ArrayList<String>();
		for (SaveDatafieldsValue user : datas) {
			rows.add(user.GetFieldValue("UserName") + "-" + user.GetFieldValue("Mobile"));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
