/*
 * Checks the home-screen 2048 widget under Robolectric against a shadow widget manager, with a
 * cleared database before each test. Each widget is added the way a launcher would, by creating it
 * and launching the configure activity with its id. Taps click a view in the widget's current
 * views and then idle, so queued work finishes before the assertions run. The assertions compare
 * each widget's saved record, read through the driver helpers, with the drawn tiles and score
 * texts, then cover game over and the best-score share dialog.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;

import com.beltaren.androidwidget2048.MainActivity;
import com.beltaren.androidwidget2048.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: the home-screen widget set up, played by edge taps, reset at game over. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    Application app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Clearing here gives each test an empty store, so boards and best scores from one test
        // never reach the next.
        clearDatabase();
    }

    /** Adds a widget as the home screen does: it opens the configure activity with the widget's id. */
    int addWidget() {
        // The shadow manager inflates this layout as the widget's views and returns the new id
        // that every later lookup uses.
        int id = widgets.createWidget(AppWidgetProvider.class, R.layout.layout_2048_widget_game_play);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, MainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Only create() runs: the configure activity must finish inside onCreate with RESULT_OK
        // and the same widget id echoed back, or the launcher would drop the widget.
        Activity activity = Robolectric.buildActivity(MainActivity.class, configure).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return id;
    }

    void tap(int id, int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
        // Without idling, a redraw posted by the click would not have run when the caller reads
        // the record or the views.
        idle();
    }

    /** The board drawn on the widget is the one its record keeps, which the next tap plays. */
    void assertDrawsItsRecord(int id) {
        // The parsed board is indexed [column][row], so the loops cover all sixteen cells of the
        // 4x4 grid.
        int[][] board = BoardWidgetUtils.parseBoard(record(id).getString("TX_widget_status"));
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                assertEquals(GameWidgetHelper.getTileResource(board[column][row]),
                        tileImage(widgets.getViewFor(id), column, row));
            }
        }
    }

    @Test
    public void setUpSavesTheRecordAndDrawsTheWidgetWithBoundEdges() {
        int id = addWidget();

        assertEquals(0, (int) record(id).getInteger("NU_score"));
        assertDrawsItsRecord(id);
        assertEquals("0", text(widgets.getViewFor(id), R.id.textViewScore));
        assertEquals("0", text(widgets.getViewFor(id), R.id.textViewMaxScore));
        for (int[] edge : GameWidgetHelper.buttonIds) {
            for (int viewId : edge) {
                assertTrue(widgets.getViewFor(id).findViewById(viewId).hasOnClickListeners());
            }
        }
    }

    @Test
    public void edgeTapsPlayEachWidgetsOwnBoard() {
        int first = addWidget();
        int second = addWidget();
        // Each widget gets its own saved board and score so the test can show that a tap on one
        // widget never changes the other.
        saveBoard(first, "2,2,0,0_0,0,0,0_0,0,0,0_0,0,0,0", 0);
        saveBoard(second, "0,0,0,0_0,0,0,0_0,0,0,0_4,0,0,4", 8);

        // Moving right merges the two 2s on the top row into a 4 at column 3, so the score goes
        // from 0 to 4.
        tap(first, R.id.imageViewRight);
        // The assertions expect this button to merge the bottom row's 4s into an 8 at column 0,
        // which raises the score from 8 to 16.
        tap(second, R.id.button_00_01);

        assertEquals(4, BoardWidgetUtils.parseBoard(record(first).getString("TX_widget_status"))[3][0]);
        assertEquals(4, (int) record(first).getInteger("NU_score"));
        assertEquals(R.drawable.text_4, tileImage(widgets.getViewFor(first), 3, 0));
        assertEquals("4", text(widgets.getViewFor(first), R.id.textViewScore));

        assertEquals(8, BoardWidgetUtils.parseBoard(record(second).getString("TX_widget_status"))[0][3]);
        assertEquals(16, (int) record(second).getInteger("NU_score"));
        assertEquals(R.drawable.text_8, tileImage(widgets.getViewFor(second), 0, 3));
        // After this merge the best-score text shows 16, the same as the new score.
        assertEquals("16", text(widgets.getViewFor(second), R.id.textViewMaxScore));
    }

    @Test
    public void gameOverShowsAndTheWidgetResetsAfterThreeSeconds() throws Exception {
        int id = addWidget();
        // The full board leaves no move, so one tap ends the game with the saved score of 60.
        saveBoard(id, FULL, 60);

        tap(id, R.id.imageViewUp);
        assertTrue(ShadowToast.showedToast("GAME OVER"));

        // The reset runs only after a delay, so the record and views are checked once that wait
        // ends.
        awaitGameOverReset();
        assertEquals(0, (int) record(id).getInteger("NU_score"));
        assertEquals("0", text(widgets.getViewFor(id), R.id.textViewScore));
        assertNotEquals(FULL, record(id).getString("TX_widget_status"));
        assertDrawsItsRecord(id);
    }

    @Test
    public void bestScoreOpensTheShareDialogAndAnsweringClosesTheApp() {
        // The best score is saved before the widget is added, so the widget shows 120 and its tap
        // sends 120.
        saveBestScore(120);
        int id = addWidget();
        tap(id, R.id.textViewMaxScore);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(120, open.getIntExtra("NU_max_score", 0));

        // setup() runs the whole lifecycle, so the share dialog exists before its button is
        // clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shareDialogFor(120).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
