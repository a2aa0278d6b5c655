package com.rennonia.view.signin_view;

import android.graphics.Color;

/**
 * Colours of the date picker.
 */
public class DPTManager {

	private static DPTManager instance;

	public static synchronized DPTManager getInstance() {
		if (instance == null) {
			instance = new DPTManager();
		}
		return instance;
	}

	/** Colour of the texts on the picker's green title bars. */
	public int colorTitle() {
		return Color.WHITE;
	}
}
