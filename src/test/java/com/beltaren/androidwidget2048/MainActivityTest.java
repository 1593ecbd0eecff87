package com.beltaren.androidwidget2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltaren.androidwidget2048.database.DbHelper;
import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app started as the launcher starts it, played by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Record homeRecord() {
        return RecordQuery.getInstance().findBy("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET",
                "NU_ID_home_widget", "-1234");
    }

    static MainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher);
        return controller.setup().get();
    }

    static void swipe(MainActivity activity, float dx, float dy) {
        View board = activity.findViewById(R.id.LinearLayoutTouchListener);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void saveHomeBoard(String board, int score) {
        DbHelper.initDatabase(RuntimeEnvironment.getApplication());
        Record record = new Record();
        BoardWidgetUtils.setWidgetId(-1234, record);
        BoardWidgetUtils.setScore(score, record);
        record.put("TX_widget_status", board);
        RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET", "_id", "_id", record);
    }

    static int tileImage(MainActivity activity, int column, int row) {
        ImageView tile = activity.findViewById(BoardWidgetUtils.buttonIds[column][row]);
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStartShowsTheStoredBoardAndASwipeMovesAndSavesIt() {
        // the top row holds 2, 2, 4 from the left; the rest is empty
        saveHomeBoard("2,2,4,0_0,0,0,0_0,0,0,0_0,0,0,0", 0);
        MainActivity activity = launch();

        assertEquals(R.drawable.text_2, tileImage(activity, 1, 0));
        assertEquals(R.drawable.text_4, tileImage(activity, 2, 0));
        assertEquals("0", ((TextView) activity.findViewById(R.id.textViewScore)).getText().toString());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.textViewInfo));

        swipe(activity, -200, 0);

        int[][] tiles = BoardWidgetUtils.parseBoard(homeRecord().getString("TX_widget_status"));
        assertEquals(4, tiles[0][0]);
        assertEquals(4, tiles[1][0]);
        assertEquals(4, (int) homeRecord().getInteger("NU_score"));
        assertEquals(R.drawable.text_4, tileImage(activity, 0, 0));
        assertEquals("4", ((TextView) activity.findViewById(R.id.textViewScore)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.textViewMaxScore)).getText().toString());
    }
}
