package com.rennonia.base.features;

import android.content.Context;

import com.rennonia.base.location.GetLocations;

/**
 * The location helper held by the legacy form screens and submit entries. It is GetLocations
 * under the name those screens use; Close() stops every provider it started.
 */
public class GetLocation extends GetLocations {

	public GetLocation(Context context) {
		super(context);
	}

	public void Close() {
		CloseGetLocations();
	}
}
