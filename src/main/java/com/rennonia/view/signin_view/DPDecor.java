package com.rennonia.view.signin_view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the background mark of the days that DPCManager.setDecorBG names (for example the days
 * already signed in). rect is the day's square cell.
 */
public abstract class DPDecor {

	public abstract void drawDecorBG(Canvas canvas, Rect rect, Paint paint);
}
