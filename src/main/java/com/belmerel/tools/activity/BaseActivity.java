/*
 * Base activity that records the latest instance in a static field and gives it a fresh Handler in
 * both onCreate and onResume. It holds a full wake lock through WakeLockHelper only while in the
 * foreground: acquired in onResume, released in onPause.
 */
package com.belmerel.tools.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import com.belmerel.tools.power.WakeLockHelper;

/**
 * @brief Collection of activity and view utility functions
 */
public class BaseActivity extends Activity {
  private static BaseActivity m_current = null;
  private static int          m_last_index = -1;
  private static int          m_last_count = -1;
  private static String       TAG = "ActivityUtility";


  public static String PARAM1 = "param1";
  public static String PARAM2 = "param2";
  public static String PARAM3 = "param3";
  public static String PARAM4 = "param4";
  public static String PARAM5 = "param5";

  public static Handler handler;

  /**
   *
   * @param id
   *            of the layout
   * @return a view loaded from layout id
   */
  public static View inflateView (int id, Context context) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A null root with attachToParent false returns the view detached and without parent layout
    // params, so the caller must add it to a container.
    return inflater.inflate(id, null, false);
  }

  private void initInstance () {
    m_current = this;
    // handler is static, so each create or resume replaces the one Handler shared by every
    // BaseActivity.
    this.handler = new Handler();
  }


  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initInstance();

  }


  @Override
  protected void onPause () {
    super.onPause();
    WakeLockHelper.setWakeLock(this, false);


  }


  @Override
  public void onResume () {
    super.onResume();
    // Running initInstance again points m_current at whichever activity came back to the
    // foreground.
    initInstance();
    WakeLockHelper.setWakeLock(this, true);
  }
}
