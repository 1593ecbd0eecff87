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
			// Each lock call builds a fresh wake lock and overwrites the field, so only the most
			// recent one can be released later.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
			wakeLock.acquire();
		} else {
			if (wakeLock != null) {

				// Release without an acquire is not tracked here, so unlock is only guarded
				// against a lock never having been created.
				wakeLock.release();

			}
		}
	}
}
