/*
 * Keeps at most one wake lock in a static field. acquireWakeLock makes a new lock that wakes the
 * screen and holds it with no timeout. releaseWakeLock releases it and clears the field, so a
 * second release does nothing.
 */
package com.dratavik.real;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on while a push message is shown.
 */
public class WakeLockManager {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "real:message");
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
