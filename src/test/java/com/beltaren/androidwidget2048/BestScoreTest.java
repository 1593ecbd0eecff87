package com.beltaren.androidwidget2048;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmerel.tools.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the best score rises with the score, shows, stays, and a beaten record is told once. */
@RunWith(RobolectricTestRunner.class)
public class BestScoreTest {

    final Application app = RuntimeEnvironment.getApplication();

    int recordToasts() {
        // A record toast is one whose view shows the text of the toast_max_score layout; any other
        // toast is not counted.
        String record = ((TextView) BaseActivity.inflateView(R.layout.toast_max_score, app)).getText().toString();
        int count = 0;
        for (Toast toast : shadowOf(app).getShownToasts()) {
            View view = toast.getView();
            count += view instanceof TextView && record.equals(((TextView) view).getText().toString()) ? 1 : 0;
        }
        return count;
    }

    /** Starts the app on a board whose left swipe makes 4 points, and swipes left. */
    String bestAfterASwipeFrom(int score) {
        // The two 2s merge on a left swipe for 4 points, so the best score becomes the starting
        // score plus 4.
        saveBoard(HOME, "2,2,0,0_0,0,0,0_0,0,0,0_0,0,0,0", score);
        MainActivity activity = launch();
        swipe(activity, -200, 0);
        return text(activity.getWindow().getDecorView(), R.id.textViewMaxScore);
    }

    @Test
    public void eachMoveRaisesTheBestScoreAndABeatenRecordIsToldOnce() {
        // The database is cleared only once here, so each later start keeps the best score stored
        // by the one before.
        clearDatabase();
        // no record yet: the first best score is stored without the toast
        assertEquals("4", bestAfterASwipeFrom(0));
        assertEquals(0, recordToasts());

        // The best goes 4, then 14, then 24. Each beats the stored best, yet only one record toast
        // is shown across both starts.
        assertEquals("14", bestAfterASwipeFrom(10));
        assertEquals("24", bestAfterASwipeFrom(20));
        assertEquals(1, recordToasts());

        // A fresh start reads the stored best back without any swipe.
        assertEquals("24", text(launch().getWindow().getDecorView(), R.id.textViewMaxScore));
    }
}
