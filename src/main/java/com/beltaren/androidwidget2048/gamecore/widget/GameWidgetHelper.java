/*
 * Draws the 2048 board and scores, both into an activity's views and into home-screen widgets
 * through RemoteViews, and wires input for each. Both paths read a board from a Record through
 * BoardWidgetUtils.loadBoardState and map each tile value to an image with getTileResource. For
 * widgets, notifyWidgetsAction loads every stored widget Record and calls updateWidget.
 * updateWidget renders the board, binds the four moves as broadcasts, shows the scores and links
 * the max score to MainActivity. In the activity, refreshViews and refreshGameView draw the board
 * and attach a swipe listener, held in the static touchLayer, that passes moves to
 * WidgetActions2048BroadcastReceiver.handleWidgetAction.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.beltaren.androidwidget2048.MainActivity;
import com.beltaren.androidwidget2048.R;
import com.beltaren.androidwidget2048.database.DbHelper;
import com.beltaren.androidwidget2048.gamecore.HighScore;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

import java.util.Collection;

public class GameWidgetHelper 
{
	/**
	 * Indexed by log2 of the tile value: index 0 is the empty tile, and index n shows 2^n, up to
	 * 2048 at index 11.
	 */
	public static int[] tileImages = {
		R.drawable.text_0,
		R.drawable.text_2,
		R.drawable.text_4,
		R.drawable.text_8,
		R.drawable.text_16,
		R.drawable.text_32,
		R.drawable.text_64,
		R.drawable.text_128,
		R.drawable.text_256,
		R.drawable.text_512,
		R.drawable.text_1024,
		R.drawable.text_2048 };
	/**
	 * actionNames, actionCodes and the rows of buttonIds are parallel: index i gives a direction,
	 * its request-code digit and the views that trigger it.
	 */
	public static final String[] actionNames = { "ACTION_LEFT","ACTION_RIGHT","ACTION_DOWN","ACTION_UP" };
	public static final int[] actionCodes = { 1, 2, 3, 4 };
	/**
	 * Each row lists two edge buttons and an arrow image for one direction, and all three get the
	 * same PendingIntent.
	 */
	public static final int[][] buttonIds={
		new int[]{ R.id.button_00_01, R.id.button_00_02, R.id.imageViewLeft  },
		new int[]{ R.id.button_03_01, R.id.button_03_02, R.id.imageViewRight },
		new int[]{ R.id.button_01_03, R.id.button_02_03, R.id.imageViewDown  },
		new int[]{ R.id.button_01_00, R.id.button_02_00, R.id.imageViewUp    }
		};
	public static final int[] rowLayouts = new int[]{
		R.id.LinearLayoutRow00,
		R.id.LinearLayoutRow01,
		R.id.LinearLayoutRow02,
		R.id.LinearLayoutRow03,
		R.id.LinearLayoutGamePlay };
	/**
	 * Shared across activities and calls. Once it is set, attachTouchListener skips rebinding
	 * unless forced.
	 */
	static ViewGroup touchLayer = null;
	
	public static int getStoredScore()
	{
		return HighScore.loadMaxScore();
	}
	
	// Returns the tile resource for the specified value
	public static int getTileResource(int val) {
		// The value 8 gives log2 3 and so text_8. For 0 the log is negative infinity, Math.round
		// yields Long.MIN_VALUE, and the int cast leaves 0, so empty cells map to text_0.
		val = (int) Math.round( Math.log(val)/Math.log(2) );	//log2
		return tileImages[val];
	}

	/**
	 * Persists the Record's current score as the new high score when it beats the stored one, and
	 * returns the larger of the two.
	 */
	public static int loadMaxScore(Record state, Context context) {
		int maxScore = getStoredScore();
		Integer nuScore = state.getInteger("NU_score");	
		
		// nuScore is unboxed here, so the Record must hold NU_score.
		if (nuScore > maxScore) {
			maxScore = nuScore;
			HighScore.saveMaxScore( maxScore, context);
		}
		
		return maxScore;
	}
	
	// Turns off child clipping on the board's row layouts
	public static void disableClipping(Activity activity) {
			LinearLayout l;
			for (int id : rowLayouts) {
				l = (LinearLayout) activity.findViewById( id );
				l.setClipChildren(false);     		    
			}
		
	}
	
	// Draws every tile of the stored board into the activity's views
	public static void renderBoard(Activity activity, Record state) {
		int[][] boardInt = BoardWidgetUtils.loadBoardState(state);
		// The loops follow the dimensions of BoardWidgetUtils.buttonIds, so the loaded board must
		// be at least that large.
		for (int r=0; r<BoardWidgetUtils.buttonIds.length; r++)
			for (int c=0; c<BoardWidgetUtils.buttonIds[r].length; c++)
			{
				int id = BoardWidgetUtils.buttonIds[r][c];
				int val = boardInt[r][c];
				ImageView btn= (ImageView) activity.findViewById(id);
				int n = getTileResource( val );
				btn.setImageResource(n);	
				// Tiles are display only, because moves arrive through the touch layer.
				btn.setClickable(false);
				btn.setBackgroundResource( BoardWidgetUtils.getTileDrawable(val) );
			}

	}

	// Re-draws the UI based on the current game state
	public static void refreshGameView(Activity activity, Record state, int maxScore, boolean force) {
		 
		disableClipping(activity);

		// Draw the tiles
		renderBoard(activity, state);

		// Add a gesture listener for swipes
		attachTouchListener(activity, state, force);

		// Display the current score
		updateScoreViews(activity, state, maxScore);
		// Open the score dialog when the maximum score is tapped
		bindMaxScoreClick(activity, maxScore);
	}
	
	public static void refreshViews(Activity activity, Record state, boolean force) {
		
		// Uses the persisted high score as it is, without comparing it to the Record's score as
		// loadMaxScore does.
		int maxScore = getStoredScore();
		refreshGameView(activity, state, maxScore, force);
		 
	}
	
	public static void updateScoreViews(Activity activity, Record state, Integer maxScore){
		Integer nuScore = state.getInteger("NU_score");

		if (nuScore != null) {
			((TextView) activity.findViewById(R.id.textViewScore)).setText(nuScore.toString());
		}
		
		if (maxScore != null) {
			((TextView) activity.findViewById(R.id.textViewMaxScore)).setText(maxScore.toString());
		}
	}
	
	public static void bindMaxScoreClick(Activity activity, Integer maxScore) {
		((TextView) activity.findViewById(R.id.textViewMaxScore))
		    .setOnClickListener( new ScoreDialogClickListener(maxScore, activity) );
	}
	
	public static void bindOpenAppIntent(Context context, RemoteViews updateViews, Integer maxScore) {
		
		// Configura intent para abrir la app
		Intent intent = new Intent(context, MainActivity.class);
		
		intent.putExtra("NU_max_score",maxScore );
		
		// The request code 1004 is fixed and FLAG_UPDATE_CURRENT is set, so each call replaces the
		// extras of the same PendingIntent and the latest max score wins.
		PendingIntent pendingIntent = 
				PendingIntent.getActivity(context, 1004, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent( R.id.textViewMaxScore, pendingIntent);
		
	}
	
	public static void renderRemoteBoard(RemoteViews updateViews, Record state, Context context) {
		int[][] board = BoardWidgetUtils.loadBoardState(state);
		for (int i=0; i<BoardWidgetUtils.buttonIds.length; i++)
			for (int j=0; j<BoardWidgetUtils.buttonIds[i].length; j++)
			{
				int id = BoardWidgetUtils.buttonIds[i][j];
				int val = board[i][j];
				updateViews.setImageViewResource(id, getTileResource(val) );
				updateViews.setInt(id, "setBackgroundResource", BoardWidgetUtils.getTileDrawable(val) );
			}
	}
	
	public static void updateRemoteScores(RemoteViews updateViews, Record state, Integer maxScore){
		Integer nuScore = state.getInteger("NU_score");
		
		if (nuScore != null) {
			// Display score
			updateViews.setTextViewText( R.id.textViewScore, nuScore.toString());		
		}

		if (maxScore != null) {
			// Display maximum score
			updateViews.setTextViewText( R.id.textViewMaxScore, maxScore.toString());		
		}
	}
	
	public static void bindMoveButtons(RemoteViews updateViews, Record state, String action, Context context) {	
		int nuIdWidget = BoardWidgetUtils.getWidgetId(state);
		// Register onclick handlers
		for (int i=0; i<actionNames.length; i++) {
			Intent intent = new Intent( action );
			intent.putExtra("NU_ID_home_widget", nuIdWidget);
			intent.putExtra("TX_widget_status", actionNames[i] );	
			// Request code: widget id followed by the action code
			String pendingCode = nuIdWidget + "" + actionCodes[i];
			PendingIntent pendingIntent = 
					PendingIntent.getBroadcast(context, Integer.parseInt(pendingCode), intent,    
							PendingIntent.FLAG_UPDATE_CURRENT);
			for ( int id : buttonIds[i] ) {
				updateViews.setOnClickPendingIntent( id, pendingIntent);
			}
		}
	}
	
	public static void updateWidget( Record state, Context context, String action, Integer maxScore) {
		int nuIdWidget = state.getInteger("NU_ID_home_widget");
		// Records with a negative widget id are skipped, and nothing is pushed for them.
		if (nuIdWidget >= 0) {
			RemoteViews updateViews = new RemoteViews( context.getPackageName(), R.layout.layout_2048_widget_game_play);
			
			// UI RENDERING
			renderRemoteBoard(updateViews, state, context);
			// With a null action, the move buttons get no click handlers in this update.
			if( action != null ){
				bindMoveButtons(updateViews, state, action, context);
			}
			updateRemoteScores(updateViews, state, maxScore);
			bindOpenAppIntent(context, updateViews, maxScore);			
			
			// Update the view
			AppWidgetManager.getInstance( context ).updateAppWidget(nuIdWidget, updateViews);
			
		}
	}

	public static boolean notifyWidgetsAction(Context context, String action){
		// An empty or null result triggers DbHelper.initDatabase and one retry. If that still
		// yields nothing, no widget is touched and false is returned.
		Collection<Record> widgetStates = RecordQuery.getInstance().fetchRecords("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET");
		if( widgetStates == null || widgetStates.isEmpty() ){
			DbHelper.initDatabase(context);
			widgetStates = RecordQuery.getInstance().fetchRecords("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET");
		}		
		// Every widget shows the persisted high score, not one derived from its own Record.
		int score = GameWidgetHelper.getStoredScore();
		
		boolean result = false;
		if( widgetStates != null && widgetStates.size() > 0 ){
			result = true;
			for (Record state : widgetStates) {
				Log.d("2048", "widget " + state.getInteger("NU_ID_home_widget") + " -> action " + action);
				updateWidget(state, context, action, score);
			}	
		}
		return result;
	}

	public static void attachTouchListener(Activity activity,
			Record state, boolean force) {
			// The listener keeps the activity and Record given when it was bound. Later calls
			// without force leave that listener and its Record in place.
			if( touchLayer == null || force ){
				touchLayer = (ViewGroup) activity.findViewById(R.id.LinearLayoutTouchListener);
				touchLayer.setOnTouchListener(
					new GestureTouchListener(activity, state) );			
			}
		}

}
