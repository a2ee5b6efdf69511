/*
 * show stores this controller in the static callbackTarget and starts VideoActivity with the
 * parameters as an extra. The activity reads callbackTarget in onCreate, so show must come first,
 * and a later show replaces the target. handleShow and handleDismiss pass events to the listener,
 * and complete sets the flag that isCompleted reports.
 */
package com.obrorio.android;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the video screen and reports its show and dismiss to the app's CallbackListener.
 */
public class ScreenController {
    static final String PARAMETERS = "parameters";
    static ScreenController callbackTarget;

    private final CallbackListener listener;
    private boolean completed;

    public ScreenController(CallbackListener listener) {
        this.listener = listener;
    }

    /**
     * @param parameters JSON text: the video's URI ("video"), the page's URL ("page") and an
     *                   optional "subid"
     */
    public void show(Context context, String parameters) {
        callbackTarget = this;
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application the launcher
        // test passes, start the screen.
        context.startActivity(new Intent(context, VideoActivity.class).putExtra(PARAMETERS, parameters)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void handleShow() {
        listener.onShow();
    }

    void handleDismiss() {
        listener.onDismiss();
    }

    void complete() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }
}
