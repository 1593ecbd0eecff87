/*
 * Tests ImageShareHelper's choice of folder and its bitmap share. resolveDirectory returns
 * external storage plus the folder name and a slash when the shadow reports storage mounted
 * writable, and the app's files dir otherwise. The second test forces the files-dir branch and
 * shares a bitmap. It then reads back the started chooser, the send intent wrapped inside it, and
 * the image bytes, which it opens through the content resolver.
 */
package com.belmerel.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.beltaren.androidwidget2048.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 10: the toolkit's image share. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareHelperTest {

    @Test
    public void picksExternalStorageWhenWritableElseTheAppsFiles() {
        Context context = RuntimeEnvironment.getApplication();
        // The storage state is static shadow state and is switched between the two calls, so each
        // call has to read it when it runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xmas/",
                ImageShareHelper.getInstance().resolveDirectory(context, "xmas"));
        // A read-only mount counts as unwritable, so this call falls back to the app's private
        // files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals(context.getFilesDir().getAbsolutePath() + "/xmas/",
                ImageShareHelper.getInstance().resolveDirectory(context, "xmas"));
    }

    @Test
    public void writesTheBitmapAsAJpegAndStartsTheSendChooser() throws Exception {
        // the app's private files: the receiver reads the image through a granted content uri
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // setup() takes the activity through create, start and resume, so the activities it starts
        // are recorded by its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565);
        // The call writes the image, builds the send intent and starts a chooser around it; the
        // check at the end shows it also recycles the bitmap.
        ImageShareHelper.getInstance().shareBitmapWithResources(bitmap, activity,
                R.string.tellAFriendDialog, R.string.subject, "a text", "image/jpg", true);

        // The first recorded start is the chooser, not the send intent; the send intent sits in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.tellAFriendDialog), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The mime type comes through exactly as passed, here "image/jpg", whatever type the
        // provider would report for the uri.
        assertEquals("image/jpg", send.getType());
        assertEquals("a text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without the read grant the receiving app could not open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver proves the uri really opens, not just that it was built.
        byte[] jpeg = activity.getContentResolver().openInputStream(stream).readAllBytes();
        // Every JPEG stream begins with these two bytes, so they confirm the file was written as a
        // JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(bitmap.isRecycled());
    }
}
