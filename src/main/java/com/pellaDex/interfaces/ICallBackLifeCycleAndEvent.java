/*
 * Interface that mirrors the Activity lifecycle and event methods, so an Activity can forward each
 * call to an implementer. onKeyDown also receives the Activity itself and returns a boolean.
 */
package com.pellaDex.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface ICallBackLifeCycleAndEvent {

	public void onPause();

	public void onResume();

	public void onWindowFocusChanged(boolean hasFocus);

	public void onDestroy();

	public boolean onKeyDown(int keyCode, KeyEvent event, Activity context);

	public void onActivityResult(int requestCode, int resultCode, Intent result);

	public void onConfigurationChanged(Configuration newConfig);

	public void onStart();

	public void onSaveInstanceState(Bundle outState);

	public void onBackPressed();
}
