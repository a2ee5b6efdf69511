/*
 * Broadcasts text under the DISPLAY_MESSAGE action, in the extra named message, to whichever
 * receivers are registered for that action.
 */
package com.dratavik.real.util;

import android.content.Context;
import android.content.Intent;

public final class DisplayMessageBroadcaster {

	public static void sendDisplayMessage(Context context, String message) {
		context.sendBroadcast(new Intent("com.dratavik.real.DISPLAY_MESSAGE").putExtra("message", message));
	}
}
