// Stand-in for the Facebook SDK's Session (sign-in services are not rebuilt here): only the
// members this app calls, under the names it calls them by. The login screen is whatever answers
// the login intent; its result, handed to onActivityResult, opens or closes the session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final String ACCESS_TOKEN = "access_token";
    public static final int LOGIN_REQUEST = 1;

    private static Session active;

    private final StatusCallback callback;
    private SessionState state = SessionState.OPENING;
    private String accessToken;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    /** The active session, or null before any. */
    public static Session i() {
        return active;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        active = new Session(callback);
        if (allowLoginUI) {
            activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST);
        }
        return active;
    }

    /** Opened. */
    public final boolean a() {
        return state.a();
    }

    /** The access token. */
    public final String d() {
        return accessToken;
    }

    /** Closes the session. */
    public final void h() {
        state = SessionState.CLOSED;
    }

    /**
     * Here the request code is ignored and any result decides the session, unlike the Facebook
     * SDK, which handles only its own login request.
     */
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra(ACCESS_TOKEN);
        Exception exception = null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            accessToken = token;
            state = SessionState.OPENED;
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            exception = new Exception("login not completed (result " + resultCode + ")");
        }
        callback.call(this, state, exception);
    }
}
