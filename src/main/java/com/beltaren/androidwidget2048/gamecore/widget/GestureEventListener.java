/*
 * Turns a scroll gesture into one of four 2048 moves and passes it to
 * WidgetActions2048BroadcastReceiver.handleWidgetAction, together with the stored activity and
 * Record. Other callbacks report events as unhandled.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belmerel.tools.database.Record;

class GestureEventListener implements GestureDetector.OnGestureListener{

	final GestureTouchListener owner;

	private final Activity activity;
	private final Record state;

	GestureEventListener(GestureTouchListener gestureTouchListener, 
			Activity activity, Record state) {
		this.owner = gestureTouchListener;
		this.activity = activity;
		this.state = state;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
		// distX and distY are the previous position minus the current one, so a positive distX
		// means a leftward swipe. The larger axis wins, and ties go vertical.
		String action = "ACTION_RIGHT";
		if (Math.abs(distX) > Math.abs(distY)) {
			if (distX > 0)
				action = "ACTION_LEFT";
			else
				action = "ACTION_RIGHT";
		} else {
			if (distY > 0)
				action = "ACTION_UP";
			else
				action = "ACTION_DOWN";						
		} 

		WidgetActions2048BroadcastReceiver.handleWidgetAction(action, activity, state, false);

		// Returning true makes GestureTouchListener ignore events until the finger lifts, so one
		// swipe yields one move.
		return true;
	}
	

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
