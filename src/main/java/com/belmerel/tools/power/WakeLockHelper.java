package com.belmerel.tools.power;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	private static String TAG = "WakeLockService";

	public static void setWakeLock(Context context, boolean lock) {
		// A lock still held is released first, so a fresh lock never leaves one held behind it and
		// a second unlock does nothing.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (lock) {
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
			wakeLock.acquire();
		}
	}
}
