// Stand-in for the Facebook SDK's SessionState: the states the Session stand-in uses.
package com.facebook;

public enum SessionState {
    /**
     * Lacks the SDK's CREATED and token-updated states.
     */
    OPENING, OPENED, CLOSED, CLOSED_LOGIN_FAILED;

    /** Opened. */
    public final boolean a() {
        return this == OPENED;
    }

    /** Closed. */
    public final boolean b() {
        return this == CLOSED || this == CLOSED_LOGIN_FAILED;
    }
}
