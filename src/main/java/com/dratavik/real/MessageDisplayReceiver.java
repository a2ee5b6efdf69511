/*
 * Handles the display-message broadcast that MainActivity registers for by calling
 * WakeLockManager.acquireWakeLock with the application context, then releaseWakeLock straight
 * after. The intent's contents are not read.
 */
package com.dratavik.real;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageDisplayReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    MessageDisplayReceiver(MainActivity act)
    {
        super();
        this.mainActivity = act;
    }

    @Override
	public void onReceive(Context context, Intent intent) {
		WakeLockManager.acquireWakeLock(mainActivity.getApplicationContext());
		WakeLockManager.releaseWakeLock();
	}
}
