package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belmerel.tools.database.Record;

// Pasa los toques al detector hasta que reconoce un gesto; luego espera a que se levante el dedo.
class GestureTouchListener implements View.OnTouchListener
{
	GestureDetector detector;
	boolean gestureAllowed;

	GestureTouchListener(Activity activity, Record state)
	{
		this.detector      = new GestureDetector(activity, new GestureEventListener(this, activity, state));		
		this.gestureAllowed = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if( gestureAllowed ){
			// A true result means the detector has recognised a scroll. Later events are then
			// ignored until ACTION_UP, so one swipe produces exactly one move.
			gestureAllowed = !detector.onTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				gestureAllowed = true;
			}
		}

		// Always consumes the event, so views underneath never receive the touch.
		return true;
	}				
}
