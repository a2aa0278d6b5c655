package com.rennonia.base.location;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map markers for the legacy Mapbar pages: one marker per point, titled and described by the
 * entry at the same index of titles and snippets (an entry missing there counts as "").
 * Tapping a marker shows its title and description.
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {

	private final Activity activity;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public OverItemT(Activity activity, Drawable marker, GeoPoint[] points, List<String> titles,
			List<String> snippets) {
		super(marker);
		this.activity = activity;
		for (int i = 0; i < points.length; i++) {
			String title = titles != null && i < titles.size() ? titles.get(i) : "";
			String snippet = snippets != null && i < snippets.size() ? snippets.get(i) : "";
			items.add(new OverlayItem(points[i], title, snippet));
		}
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = items.get(index);
		setFocus(item);
		String text = item.getTitle();
		if (!TextUtils.isEmpty(item.getSnippet())) {
			text = TextUtils.isEmpty(text) ? item.getSnippet() : text + "\n" + item.getSnippet();
		}
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
