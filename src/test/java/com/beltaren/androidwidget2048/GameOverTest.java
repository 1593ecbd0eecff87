/*
 * Tests game over on the FULL board, where no direction moves. The first swipe must show the share
 * dialog with the current score and a "GAME OVER" toast. Once GameOverThread ends and its posted
 * work runs, the board and stored score are back to 0 and ads have been requested.
 */
package com.beltaren.androidwidget2048;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ads.interstitial.InterstitialAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: no direction moves, so the score is offered for sharing and the board starts again. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Before
    public void setUp() {
        clearDatabase();
    }

    @Test
    public void gameOverOffersTheBestScoreThenResetsTheBoardAndAsksForAds() throws Exception {
        saveBoard(HOME, FULL, 400);
        MainActivity activity = launch();
        // No ads list exists before game over, so a non-null list afterwards shows that the reset
        // path asked for ads.
        assertNull(InterstitialAds.interstitials);

        swipe(activity, 0, -200);
        shareDialogFor(400);
        assertTrue(ShadowToast.showedToast("GAME OVER"));

        // The reset is posted after the thread's pause; joining the thread and then idling the
        // looper runs it.
        awaitGameOverReset();
        View screen = activity.getWindow().getDecorView();
        assertEquals("0", text(screen, R.id.textViewScore));
        assertEquals(0, (int) record(HOME).getInteger("NU_score"));
        assertNotNull(InterstitialAds.interstitials);
    }

    @Test
    public void aScoreThatTiesTheBestIsOfferedToo() throws Exception {
        // The best score and the current score are both 120, so a score that ties the best is
        // offered too, this time after a downward swipe.
        saveBestScore(120);
        saveBoard(HOME, FULL, 120);
        swipe(launch(), 0, 200);
        shareDialogFor(120);
        awaitGameOverReset();
    }
}
