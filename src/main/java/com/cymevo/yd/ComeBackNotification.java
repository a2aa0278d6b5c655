/*
 * Resets the user through MyApplication.ReSetUser and closes at once, without setting a layout.
 */
package com.cymevo.yd;

import android.app.Activity;
import android.os.Bundle;

public class ComeBackNotification extends  Activity{
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((MyApplication) getApplicationContext()).ReSetUser();
    finish();
  }

}
