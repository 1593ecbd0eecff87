package com.beltaren.androidwidget2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaren.androidwidget2048.database.DbHelper;
import com.beltaren.androidwidget2048.gamecore.HighScore;
import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;
import com.belmerel.tools.database.DBAdapter;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as its users do, for the tests. */
public final class AppDriver {

    /** A full board with no equal neighbours: no direction moves. */
    public static final String FULL = "2,4,2,4_4,2,4,2_2,4,2,4_4,2,4,2";

    /** The database outlives a test in its JVM: each test starts with empty tables. */
    public static void clearDatabase() {
        // This opens or creates the database first, so the tables exist for the deletes below.
        DbHelper.initDatabase(RuntimeEnvironment.getApplication());
        for (String table : DbHelper.tableNames) {
            // Rows are deleted rather than tables dropped, so the schema stays in place for the
            // next test.
            DBAdapter.getInstance().getDatabase("ANDROID_WIDGET_2048_DB").delete(table, null, null);
        }
    }

    /** The in-app board's record is kept under this widget id. */
    public static final int HOME = -1234;

    /**
     * Returns null when no row holds this widget id; the id is matched as text.
     */
    public static Record record(int widgetId) {
        return RecordQuery.getInstance().findBy("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET",
                "NU_ID_home_widget", String.valueOf(widgetId));
    }

    /** Stores a board (rows split by "_", from the top) and its score in a widget's record. */
    public static void saveBoard(int widgetId, String board, int score) {
        Record record = record(widgetId);
        // With no row yet, a new record gets the widget id and the save inserts it. An existing
        // record keeps its _id, so the save updates that row.
        if (record == null) {
            record = new Record();
            BoardWidgetUtils.setWidgetId(widgetId, record);
        }
        BoardWidgetUtils.setScore(score, record);
        record.put("TX_widget_status", board);
        RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET", "_id", "_id", record);
    }

    /** Stores a best score as HighScore stores it; its cache is left to the app's own reads. */
    public static void saveBestScore(int score) {
        // The row is built by HighScore itself, so it has exactly the shape HighScore reads back.
        RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB", "TABLE_USER", "1", "_id",
                HighScore.buildMaxScoreRow(score));
    }

    /** Starts MainActivity with the intent the launcher uses. */
    public static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher's own intent is used, so the activity takes the same start path as a user's
        // tap on the icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    public static void swipe(MainActivity activity, float dx, float dy) {
        touchSwipe(activity, dx, dy);
        // Idling after the touches lets the move's animations and posted work finish before
        // anything is checked.
        idle();
    }

    /** The swipe's touch events alone: a frame that the main looper draws can end an animation. */
    public static void touchSwipe(MainActivity activity, float dx, float dy) {
        View board = activity.findViewById(R.id.LinearLayoutTouchListener);
        // All three events share one down time, so the view treats them as a single gesture. The
        // 50 ms steps keep their event times in order.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the 3 s game-over pause, then runs what it posted. */
    public static void awaitGameOverReset() throws InterruptedException {
        // The game-over thread is found by its class's simple name. Joining it waits out the real
        // 3 s pause, and idle then runs what the thread posted to the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("GameOverThread")) {
                thread.join();
            }
        }
        idle();
    }

    /** The share dialog on screen, checked to offer this score. */
    public static AlertDialog shareDialogFor(int score) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message must be exactly the you_got string formatted with this score.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.you_got, score),
                shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    public static int tileImage(View root, int column, int row) {
        ImageView tile = root.findViewById(BoardWidgetUtils.buttonIds[column][row]);
        // The drawable's resource id identifies the tile image. buttonIds is indexed by column
        // first, then row.
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
