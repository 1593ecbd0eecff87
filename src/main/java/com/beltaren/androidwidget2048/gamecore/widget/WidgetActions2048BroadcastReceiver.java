/*
 * Applies one swipe action to a stored widget game and refreshes its display. onReceive looks up
 * the widget's record by the intent's widget id and passes the action to processAction. Unless the
 * game is flagged over, processAction loads a GameController and plays the action. It then either
 * shows the next tutorial step or, when no direction can move, offers the score dialog and starts
 * the game-over reset; the record is then saved. handleWidgetAction takes the same path for an
 * Activity and refreshes views instead of the home widget.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltaren.androidwidget2048.R;
import com.beltaren.androidwidget2048.database.DbHelper;
import com.beltaren.androidwidget2048.dialog.ShareScoreDialog;
import com.beltaren.androidwidget2048.gamecore.GameController;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;
import com.belmerel.tools.activity.BaseActivity;

public class WidgetActions2048BroadcastReceiver extends BroadcastReceiver {
	/**
	 * The tutorial arrays are parallel: the text and image at the same index form one step, chosen
	 * by NU_tutorial_status. The widget set has six steps and the activity set seven.
	 */
	private static final int[] pushTutorialTexts = new int[] {
		R.string.widget_tutorial_push_up,
		R.string.widget_tutorial_push_down,
		R.string.widget_tutorial_push_left,
		R.string.widget_tutorial_push_right,
		R.string.widget_tutorial_join_same_numbers,
		R.string.widget_tutorial_win};
	private static final int[] pushTutorialImages = new int[] {
		R.drawable.tap,
		R.drawable.tap,
		R.drawable.tap,
		R.drawable.tap,
		R.drawable.text_64,
		R.drawable.icon2048};
	private static final int[] activityTutorialTexts = new int[] {
		R.string.activity_tutorial_push_up,
		R.string.activity_tutorial_push_down,
		R.string.activity_tutorial_push_left,
		R.string.activity_tutorial_push_right,
		R.string.activity_tutorial_join_same_numbers,
		R.string.activity_share_score,
		R.string.activity_tutorial_win};
	private static final int[] activityTutorialImages = new int[] {
		R.drawable.gesture_up,
		R.drawable.gesture_down,
		R.drawable.gesture_left,
		R.drawable.gesture_right,
		R.drawable.text_64,
		android.R.drawable.ic_menu_send,
		R.drawable.icon2048};
	/**
	 * Set when a game-over reset starts and cleared by WidgetUpdateTask after it finishes, so
	 * repeated actions on a stuck board during the wait start no further GameOverThread.
	 */
	static boolean gameOverShown = false;
	public static int processAction(String action, Record data, Context context) {
		boolean validGame = !isGameOver(data);
		if (validGame) {
			GameController gm = new GameController();
			gm.loadBoard(data);
			gm.play(action, data, context);
			// isStuck tests the board as it stands after this action, using trial moves in each
			// direction.
			if(!gm.isStuck()) {
				showTutorial(data,context, context instanceof Activity);
			} else {
				if(isNewHighScore(data)) {
					showScoreDialog(data.getInteger("NU_score"),context);
				}
				showGameOver(data,context);
			}
			RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB","TABLE_WIDGET","_id","_id",data);
		}

		int maxScore = GameWidgetHelper.loadMaxScore(data,context);

		return maxScore;
	}
	public static void showGameOver(Record data,Context context) {
		if(!gameOverShown) {
			Toast.makeText(context, "GAME OVER", 3).show();
			// The Handler is bound to the calling thread's looper, so the later refresh runs back
			// on that thread.
			Handler h = new Handler();
			gameOverShown = true;
			new GameOverThread(data, h, context).start();
		}
	}
	public static void showTutorial(final Record data,final Context context,boolean isActivity) {
		boolean success = false;
		Integer s;
		try {
			s = data
			.getInteger("NU_tutorial_status");
		}
		catch (Exception e) {
			e.printStackTrace();
			s = 0;
		}
		// A missing or unreadable status counts as step 0.
		final int status = s==null?0:s;
		int text = 0, image = 0;
		if(isActivity) {
			if(status < activityTutorialTexts.length) {
				success = true;
				text = activityTutorialTexts[status];
				image = activityTutorialImages[status];
			}
		} else {
			if(status < pushTutorialTexts.length) {
				success = true;
				text = pushTutorialTexts[status];
				image = pushTutorialImages[status];
			}
		}
		if(success) {
			Toast toast = new Toast(context);
			View layout = BaseActivity.inflateView(R.layout.gesture_info,
					context);
			ImageView imageView = (ImageView)layout.findViewById(R.id.imageViewInfo);
			TextView textView = (TextView)layout.findViewById(R.id.textViewInfo);
			imageView.setImageResource(image);
			textView.setText(text);
			toast.setView(layout);
			toast.show();
			// Each shown step advances the status; once it passes the array length, no more
			// tutorial toasts appear.
			data.put("NU_tutorial_status", status+1);
		}
	}

	public static void handleWidgetAction(String action, Activity ctx, Record data,
			boolean makeToast) {
		processAction(action, data, ctx);

		GameWidgetHelper.refreshViews(ctx, data, makeToast);
	}
	public static boolean showScoreDialog(final int score,final Context ctx) {
		ShareScoreDialog scoreDialog = ShareScoreDialog.newInstance(score,false);
		// The dialog needs the fragment manager of a FragmentActivity; other contexts get no
		// dialog and a false result.
		boolean fragmentActivity = ctx instanceof FragmentActivity;
		if(fragmentActivity) {
			scoreDialog.show(((FragmentActivity)ctx).getSupportFragmentManager(),null);
		}
		return fragmentActivity;
	}
	public static boolean isNewHighScore(final Record data) {
		// A score equal to the stored best also counts as new.
		return GameWidgetHelper.getStoredScore() <= data.getInteger("NU_score");
	}
	public static boolean isGameOver(final Record data) {
		boolean over;
		// A null record, or one without a positive NU_game_over, is not over.
		if (data != null) {
			Integer gameOver = data
					.getInteger("NU_game_over");
			if (gameOver != null && gameOver > 0) {
				over = true;
			} else {
				over = false;
			}
		} else {
			over = false;
		}
		return over;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int widgetId = intent.getIntExtra("NU_ID_home_widget", 0);
		String action = intent
				.getStringExtra("TX_widget_status");
		DbHelper.initDatabase(context);
		Record data = RecordQuery.getInstance().findBy("ANDROID_WIDGET_2048_DB",
				"TABLE_WIDGET", "NU_ID_home_widget", String.valueOf(widgetId));
		int maxScore = processAction(action, data, context);


		GameWidgetHelper.updateWidget(data, context, null, maxScore);
	}

}
