/*
 * One screen hosts the three area fragments in the single container R.id.framelayout, showing one
 * at a time. The navigation buttons call showFragment, which removes the current fragment and adds
 * a new one, so each level re-reads the cache when shown. frame1/frame2/frame3 are switched so
 * that only the current level's layout is visible. The fragments pass choices to each other only
 * through the cache keys currentAreaId1/2/3. A confirm button returns the pair for its level and
 * finishes. The screen opens on level 2.
 */
package com.rennonia.view.AreaFragmentSelect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaDex.utils.ACache;
import com.cymevo.yd.R;

public class AreaFragmentSelectActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	/**
	 * A new transaction is begun in every showFragment call and committed at its end.
	 */
	private FragmentTransaction transaction;

	/**
	 * After any showFragment call, at most one of these is non-null: the fragment just added.
	 */
	private AreaFragment1Select fragment1;
	private AreaFragment2Select fragment2;
	private AreaFragment3Select fragment3;

	private ImageView backButton;
	private TextView areaNameView;
	private TextView goUp2View, goUp3View, confirm2View, confirm1View,
			confirm3View, goDown2View, goDown1View;
	private FrameLayout frame1Layout, frame2Layout, frame3Layout;

	private ACache cache;

	private String district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_areafragmentselect);

		cache = ACache.get(this);

		findViews();
		readIntentData();
		setClickListeners();

		fragmentManager = getSupportFragmentManager();

		// Level 2 comes first. AreaFragment2Select falls back to the district keys when
		// currentAreaId1 has never been written.
		showFragment(2);

	}

	private void setClickListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AreaFragmentSelectActivity.this.finish();
			}
		});

		confirm1View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reads the pair that AreaFragment1Select stored, from a level-2 click or when a
				// chain of loads ended.
				intent.putExtra("currentAreaId",
						cache.getAsString("currentAreaId1"));
				intent.putExtra("currentAreaName",
						cache.getAsString("currentAreaName1"));
				// All three confirm buttons return result code 1 with the same extra names,
				// currentAreaId and currentAreaName. The caller cannot tell the level from the
				// extras.
				AreaFragmentSelectActivity.this.setResult(1, intent);

				AreaFragmentSelectActivity.this.finish();

			}
		});

		confirm2View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("currentAreaId",
						cache.getAsString("currentAreaId2"));
				intent.putExtra("currentAreaName",
						cache.getAsString("currentAreaName2"));
				AreaFragmentSelectActivity.this.setResult(1, intent);

				AreaFragmentSelectActivity.this.finish();

			}
		});

		confirm3View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("currentAreaId",
						cache.getAsString("currentAreaId3"));
				intent.putExtra("currentAreaName",
						cache.getAsString("currentAreaName3"));
				AreaFragmentSelectActivity.this.setResult(1, intent);

				AreaFragmentSelectActivity.this.finish();
			}
		});

		goDown2View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes back the value just read for each key, so the only visible effect is the
				// switch to level 3.
				cache.put("currentAreaId2",
						cache.getAsString("currentAreaId2"));
				cache.put("currentAreaName2",
						cache.getAsString("currentAreaName2"));
				showFragment(3);
			}
		});

		goDown1View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes back the value just read, then shows level 2. The new AreaFragment2Select
				// then lists the children of currentAreaId1.
				cache.put("currentAreaId1",
						cache.getAsString("currentAreaId1"));
				cache.put("currentAreaName1",
						cache.getAsString("currentAreaName1"));

				showFragment(2);
			}
		});

		goUp2View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going up builds a new AreaFragment1Select, which restarts its load chain from
				// the first level-0 area.
				showFragment(1);
			}
		});

		goUp3View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(2);
			}
		});
	}

	private void readIntentData() {
		Intent intent = getIntent();
		intent.getStringExtra("ditrictAreaId");
		// The district name is shown as the screen title.
		district = intent.getStringExtra("district");

		areaNameView.setText(district);

	}

	private void findViews() {
		areaNameView = (TextView) findViewById(R.id.tv_area_name);

		goUp2View = (TextView) findViewById(R.id.tv_goup2);
		goUp3View = (TextView) findViewById(R.id.tv_goup3);
		confirm2View = (TextView) findViewById(R.id.tv_confirm2);
		confirm1View = (TextView) findViewById(R.id.tv_confirm1);
		confirm3View = (TextView) findViewById(R.id.tv_confirm3);
		goDown2View = (TextView) findViewById(R.id.tv_godown2);
		goDown1View = (TextView) findViewById(R.id.tv_godown1);

		backButton = (ImageView) findViewById(R.id.back_iv);

		// Only one of these three layouts is visible at a time, and it matches the level being
		// shown.
		frame1Layout = (FrameLayout) findViewById(R.id.frame1);
		frame2Layout = (FrameLayout) findViewById(R.id.frame2);
		frame3Layout = (FrameLayout) findViewById(R.id.frame3);
	}

	/**
	 * Every call adds a new fragment instance, which re-reads the cache in onCreateView. Earlier
	 * instances are removed.
	 */
	private void showFragment(int position) {
		// The remove and the add are committed together, so the old and new fragment change in one
		// step.
		transaction = fragmentManager.beginTransaction();
		//把已经存在的所有的fragment移除
		hideFragments(transaction);
		
		switch (position) {
		case 1:
			frame1Layout.setVisibility(View.VISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);

			fragment1 = new AreaFragment1Select();
			transaction.add(R.id.framelayout, fragment1);
			break;

		case 2:
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.VISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			
			fragment2 = new AreaFragment2Select();
			transaction.add(R.id.framelayout, fragment2);
			break;

		case 3:
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.VISIBLE);

			fragment3 = new AreaFragment3Select();
			transaction.add(R.id.framelayout, fragment3);
			break;

		// Any other position still removes the existing fragment and commits, which leaves the
		// container empty.
		default:
			break;
		}
		
		transaction.commit();
	}

	// 移除所有的fragment
	private void hideFragments(FragmentTransaction transaction) {
		// Each reference is cleared after its removal is queued, so the next call does not try to
		// remove the same instance again.
		if (fragment1 != null) {
			transaction.remove(fragment1);
			fragment1 = null;
		}
		if (fragment2 != null) {
			transaction.remove(fragment2);
			fragment2 = null;
		}
		if (fragment3 != null) {
			transaction.remove(fragment3);
			fragment3 = null;
		}
	}

}
