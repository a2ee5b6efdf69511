// Stand-in for the GCM client library and Google's push server (neither is served): only the
// members this app calls, under the names it calls them by. Registration makes an id here and
// hands it to the app's GCMIntentService as the push server would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";

    /** Device check: nothing to check here. */
    public static void a(Context context) {
    }

    /** Manifest check: nothing to check here. */
    public static void b(Context context) {
    }

    /** On destroy: nothing is held here. */
    public static void c(Context context) {
    }

    /** The stored registration id, or "" when there is none. */
    public static String f(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    public static void a(Context context, String senderId) {
        // Starts the app's own service at once with an id made here, where the GCM library sends a
        // register request to Google's servers, which reply later.
        context.startService(new Intent(GCMBaseIntentService.REGISTRATION)
                .setClassName(context, context.getPackageName() + ".GCMIntentService")
                .putExtra("registration_id", senderId + ":" + UUID.randomUUID()));
    }

    static void store(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(REGISTRATION_ID, registrationId).commit();
    }
}
