/*
 * Drives MainActivity as the launcher starts it. It stores a board, launches, and checks the
 * tiles, the score and the gesture-info toast. A left swipe is sent without idling so the slide
 * animations can be inspected, then the looper is idled so the move completes and is saved. A
 * second launch shows that the saved board is read back. A launch intent whose extras hold neither
 * a widget id nor a score must still show the board and no dialog.
 */
package com.beltaren.androidwidget2048;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app started as the launcher starts it, played by a swipe, and started again. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartShowsTheStoredBoardAndASwipeMovesAndSavesIt() {
        clearDatabase();
        // The first row from the top is 2,2,4,0, so row 0 holds 2 in columns 0 and 1 and 4 in
        // column 2.
        saveBoard(HOME, "2,2,4,0_0,0,0,0_0,0,0,0_0,0,0,0", 0);
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();

        assertEquals(R.drawable.text_2, tileImage(screen, 1, 0));
        assertEquals(R.drawable.text_4, tileImage(screen, 2, 0));
        assertEquals("0", text(screen, R.id.textViewScore));
        // The launch shows a toast built from the gesture-info layout.
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.textViewInfo));

        // Touch events only: idling here could draw a frame that ends the animations checked next.
        touchSwipe(activity, -200, 0);
        // The merged tile slides into column 0 and the 4 into column 1; column 2, left, stays still.
        assertNotNull(screen.findViewById(BoardWidgetUtils.buttonIds[0][0]).getAnimation());
        assertNotNull(screen.findViewById(BoardWidgetUtils.buttonIds[1][0]).getAnimation());
        assertNull(screen.findViewById(BoardWidgetUtils.buttonIds[2][0]).getAnimation());
        idle();

        // parseBoard indexes [column][row]. After the left swipe row 0 is 4,4,0,0: the two 2s
        // merge into column 0 and the 4 slides to column 1. The score is 4, the value of the
        // merged tile.
        int[][] tiles = BoardWidgetUtils.parseBoard(record(HOME).getString("TX_widget_status"));
        assertEquals(4, tiles[0][0]);
        assertEquals(4, tiles[1][0]);
        assertEquals(4, (int) record(HOME).getInteger("NU_score"));
        assertEquals(R.drawable.text_4, tileImage(screen, 0, 0));
        assertEquals("4", text(screen, R.id.textViewScore));
        // The database was cleared, so the first score of 4 also becomes the best score.
        assertEquals("4", text(screen, R.id.textViewMaxScore));

        // A fresh launch reads the saved record: column 1 of row 0 now shows 4, and the score is
        // still 4.
        View again = launch().getWindow().getDecorView();
        assertEquals(R.drawable.text_4, tileImage(again, 1, 0));
        assertEquals("4", text(again, R.id.textViewScore));
    }

    @Test
    public void extrasWithNeitherAWidgetIdNorAScoreStillShowTheBoard() {
        Context app = RuntimeEnvironment.getApplication();
        // The "source" extra is neither a widget id nor a score, so the activity must fall back to
        // showing the board.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("source", "shortcut");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.LinearLayoutTouchListener));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
