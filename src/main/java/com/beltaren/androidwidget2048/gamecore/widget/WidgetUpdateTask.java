/*
 * Runs on the handler's thread after GameOverThread has reset a game. A record with a positive
 * widget id refreshes that home widget with the current best score. Otherwise the context must be
 * an Activity, and the "none" action, which maps to no move, reloads and redraws the in-app board.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.beltaren.androidwidget2048.MainActivity;
import com.belmerel.tools.database.Record;

class WidgetUpdateTask implements Runnable {
	final GameOverThread thread;
	private final Record widgetData;
	private final Context context;
	WidgetUpdateTask(final GameOverThread thread,
			final Record widgetData, final Context context) {
		this.thread = thread;
		this.widgetData = widgetData;
		this.context = context;
	}
	@Override
	public void run() {
		if (widgetData.getInteger("NU_ID_home_widget") > 0) {
			int maxScore = GameWidgetHelper.loadMaxScore(widgetData,
				context);
			GameWidgetHelper.updateWidget(widgetData, context, null,
				maxScore);
		}
		else {
			WidgetActions2048BroadcastReceiver.handleWidgetAction("none", (Activity) context,
				widgetData, false);
		}

		if (context instanceof FragmentActivity) {
			MainActivity.showAds(context, false);
		}
		// Cleared last, so a new game over can start only after this refresh.
		WidgetActions2048BroadcastReceiver.gameOverShown = false;
	}
}
