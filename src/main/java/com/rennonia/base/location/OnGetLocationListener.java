package com.rennonia.base.location;

import android.location.Location;

/**
 * Callbacks of GetLocations.
 */
public interface OnGetLocationListener {

	/** A fix from one of the started providers; its extras hold "address" when one was found. */
	void OnLocationUpdata(Location location);

	/** The address found for the last fix. */
	void OnAddressnOkListener(String address);

	/** Every started provider is switched off, so no fix will come. */
	void OnClose();
}
