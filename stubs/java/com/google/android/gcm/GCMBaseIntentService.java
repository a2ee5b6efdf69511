// Stand-in for the GCM client library's base service (not served): hands each push intent to the
// member the app's service overrides, under the names the app calls them by.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private final String senderId;

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
        this.senderId = senderId;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        // Every other action is taken as a message, unlike the GCM library, which checks for its
        // RECEIVE action.
        if (!REGISTRATION.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
            } else {
                onMessage(context, intent);
            }
        } else if (registrationId != null) {
            GCMRegistrar.store(context, registrationId);
            a(context, registrationId);
        } else if (intent.hasExtra("unregistered")) {
            GCMRegistrar.store(context, "");
            b(context, intent.getStringExtra("unregistered"));
        } else if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
            c(context, error);
        } else if (d(context, error)) {
            // Retries at once; the library waits with growing backoff.
            GCMRegistrar.a(context, senderId);
        }
    }

    /** Registered. */
    protected abstract void a(Context context, String registrationId);

    /** Unregistered. */
    protected abstract void b(Context context, String registrationId);

    /** An error. */
    public abstract void c(Context context, String errorId);

    /** A recoverable error: true retries the registration. */
    protected boolean d(Context context, String errorId) {
        return true;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);
}
