package com.belmerel.tools.power;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	private static String TAG = "WakeLockService";

	public static void setWakeLock(Context context, boolean lock) {
		if (lock) {
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A lock still held is released before a fresh one overwrites the field, so at most one
			// is held and unlock can always drop it.
			if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
			wakeLock.acquire();
		} else {
			if (wakeLock != null && wakeLock.isHeld()) {

				// Only a held lock is released, so a second unlock does nothing.
				wakeLock.release();

			}
		}
	}
}
