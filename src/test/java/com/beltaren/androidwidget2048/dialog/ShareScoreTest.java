/*
 * Tests the share offer on the best score. A tap on the best-score view opens a dialog offering
 * 256. "No" shows a toast that wraps the offered text in a reminder to press yes. "Yes" starts a
 * chooser whose send intent carries the score text, the subject and a content uri to the score
 * image, which the test decodes and checks is 512 by 512.
 */
package com.beltaren.androidwidget2048.dialog;

import static com.beltaren.androidwidget2048.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltaren.androidwidget2048.MainActivity;
import com.beltaren.androidwidget2048.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a tap on the best score offers it for sharing; no reminds, yes shares the score image. */
@RunWith(RobolectricTestRunner.class)
public class ShareScoreTest {

    /**
     * The click's work is posted, so the looper is idled before the dialog is read; shareDialogFor
     * also checks that it offers 256.
     */
    static AlertDialog tapTheBestScore(MainActivity activity) {
        activity.findViewById(R.id.textViewMaxScore).performClick();
        idle();
        return shareDialogFor(256);
    }

    @Test
    public void noRemindsToPressYesAndYesSharesTheScoreImage() throws Exception {
        clearDatabase();
        saveBestScore(256);
        MainActivity activity = launch();

        // The negative button shows a toast that embeds the "you got" text inside the press-yes
        // reminder.
        tapTheBestScore(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.to_submit_press_yes, activity.getString(R.string.you_got, 256)),
                ShadowToast.getTextOfLatestToast());

        tapTheBestScore(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The started activity is the chooser; the send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.contentTellAFriend, 256), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Decoding the bitmap through the content resolver shows the uri opens and holds a real
        // image, not just a name.
        Bitmap image = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals(512, image.getWidth());
        assertEquals(512, image.getHeight());
    }
}
