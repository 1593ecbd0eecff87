/*
 * Waits three seconds off the calling thread, resets the widget record to a fresh game and saves
 * it. It then posts a WidgetUpdateTask to the given handler, so the view refresh runs on that
 * handler's thread. An interrupted sleep is logged, and the reset still happens.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.content.Context;
import android.os.Handler;

import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

class GameOverThread extends Thread {
	private final Record widgetData;
	private final Handler handler;
	private final Context context;
	GameOverThread(final Record data, final Handler handler, final Context ctx) {
		super();
		this.widgetData = data;
		this.handler = handler;
		this.context = ctx;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		BoardWidgetUtils.resetWidget(widgetData);
		// The fresh board is stored with the record, so the next move plays the board drawn.
		BoardWidgetUtils.loadBoardState(widgetData);
		RecordQuery.getInstance().saveRecord(
			"ANDROID_WIDGET_2048_DB",
			"TABLE_WIDGET", "_id", "_id", widgetData);
		handler.post(new WidgetUpdateTask(this, widgetData,
			context));
	}

}
