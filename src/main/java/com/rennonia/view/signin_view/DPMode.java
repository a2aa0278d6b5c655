package com.rennonia.view.signin_view;

/**
 * How days are picked in the calendar: one day at a time, or several.
 */
public enum DPMode {
	SINGLE,
	MULTIPLE
}
