package com.beltaren.androidwidget2048;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerel.tools.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the best score rises with the score, shows, stays, and a beaten record is told once. */
@RunWith(RobolectricTestRunner.class)
public class BestScoreTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        clearDatabase();
    }

    int recordToasts() {
        String record = ((TextView) BaseActivity.inflateView(R.layout.toast_max_score, app)).getText().toString();
        int count = 0;
        for (Toast toast : shadowOf(app).getShownToasts()) {
            View view = toast.getView();
            count += view instanceof TextView && record.equals(((TextView) view).getText().toString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachMoveRaisesTheBestScoreAndBeatingTheRecordIsToldOnce() {
        saveBestScore(8);
        saveHomeBoard("2,2,2,2_0,0,0,0_0,0,0,0_0,0,0,0", 6);
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        assertEquals("8", text(screen, R.id.textViewMaxScore));

        swipe(activity, -200, 0);
        assertEquals("22", text(screen, R.id.textViewMaxScore));
        swipe(activity, -200, 0);
        String best = String.valueOf(homeRecord().getInteger("NU_score"));
        assertEquals(best, text(screen, R.id.textViewMaxScore));
        assertEquals(1, recordToasts());

        assertEquals(best, text(launch().getWindow().getDecorView(), R.id.textViewMaxScore));
    }

    @Test
    public void theFirstBestScoreIsStoredWithoutARecordToast() {
        saveHomeBoard("2,2,0,0_0,0,0,0_0,0,0,0_0,0,0,0", 0);
        MainActivity activity = launch();
        swipe(activity, -200, 0);
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.textViewMaxScore));
        assertEquals(0, recordToasts());
    }
}
