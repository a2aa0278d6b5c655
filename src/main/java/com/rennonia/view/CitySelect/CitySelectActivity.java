package com.rennonia.view.CitySelect;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevo.yd.startActivity;
import com.rennonia.base.bean.OaAreasBean;
import com.rennonia.base.service.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker over the OaAreas region tree: first the provinces (level 1), then the cities
 * (level 2) of the one tapped. Tapping a city, or a province that has no cities, ends the screen
 * with RESULT_OK and the area's name and id in the extras AREANAME and AREAID. Back from the city
 * list returns to the provinces; back from the provinces cancels.
 */
public class CitySelectActivity extends Activity {

	private static final String LEVEL_PROVINCE = "1";
	private static final String LEVEL_CITY = "2";

	private SQLite sqLite;
	private TextView titleText;
	private ListView listView;
	private List<OaAreasBean> shownAreas = new ArrayList<OaAreasBean>();
	/** The province whose cities are shown; null while the provinces are shown. */
	private OaAreasBean province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sqLite = new SQLite(this, startActivity.DATABASE_NAME_BACKSTAGE_AREAS);
		setContentView(buildContentView());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OaAreasBean area = shownAreas.get(position);
				if (province == null) {
					List<OaAreasBean> cities = realAreas(sqLite.getOaAreas(
							"SELECT * FROM OaAreas where level = ? and fatherId = ? ",
							new String[] { LEVEL_CITY, area.getAreaId() }));
					if (cities.isEmpty()) {
						finishWithArea(area);
					} else {
						province = area;
						showAreas(area.getAreaname(), cities);
					}
				} else {
					finishWithArea(area);
				}
			}
		});
		showProvinces();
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
				onBackPressed();
			}
		});
		header.addView(backButton);
		titleText = new TextView(this);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTextColor(Color.BLACK);
		titleText.setGravity(Gravity.CENTER);
		header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(header);

		listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void showProvinces() {
		province = null;
		showAreas("选择城市", realAreas(sqLite.getOaAreas("SELECT * FROM OaAreas where level = ? ",
				new String[] { LEVEL_PROVINCE })));
	}

	private void showAreas(String title, List<OaAreasBean> areas) {
		titleText.setText(title);
		shownAreas = areas;
		List<String> names = new ArrayList<String>();
		for (OaAreasBean area : areas) {
			names.add(area.getAreaname());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/** getOaAreas adds a placeholder row (areaId "-1"); it is no area to pick. */
	private List<OaAreasBean> realAreas(List<OaAreasBean> areas) {
		List<OaAreasBean> real = new ArrayList<OaAreasBean>();
		for (OaAreasBean area : areas) {
			if (!"-1".equals(area.getAreaId())) {
				real.add(area);
			}
		}
		return real;
	}

	private void finishWithArea(OaAreasBean area) {
		Intent data = new Intent();
		data.putExtra("AREANAME", area.getAreaname());
		data.putExtra("AREAID", area.getAreaId());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (province != null) {
			showProvinces();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
