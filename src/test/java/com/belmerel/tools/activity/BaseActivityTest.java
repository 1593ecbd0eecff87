/*
 * Tests BaseActivity's wake lock and its static inflater. ShadowPowerManager keeps the lock
 * created last, and the tests check it while the activity resumes and pauses, and while
 * WakeLockHelper is called twice in each direction. The inflater is used with only the application
 * context.
 */
package com.belmerel.tools.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.beltaren.androidwidget2048.R;
import com.belmerel.tools.power.WakeLockHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 11: the toolkit's base activity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void wakeLockIsHeldWhileResumedAndReleasedOnPause() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // The latest lock is the one BaseActivity took during setup, so it must be held once the
        // activity has resumed.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A pause alone, with no stop or destroy, must release the lock.
        controller.pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void aSecondLockOrUnlockLeavesNoLockHeld() {
        Context context = RuntimeEnvironment.getApplication();
        WakeLockHelper.setWakeLock(context, true);
        // Keep the first lock, because the second call may create another and getLatestWakeLock
        // would then point at that one.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        WakeLockHelper.setWakeLock(context, true);
        WakeLockHelper.setWakeLock(context, false);
        WakeLockHelper.setWakeLock(context, false);
        // A second lock call must not leave the first lock held, and a second unlock must neither
        // throw nor leave any lock held.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void inflateViewInflatesALayout() {
        // No activity is needed; an application context is enough to inflate the layout.
        View view = BaseActivity.inflateView(R.layout.gesture_info, RuntimeEnvironment.getApplication());
        assertNotNull(view.findViewById(R.id.textViewInfo));
    }
}
