package com.obrorio.android;

/**
 *
 * Runnable to switch screen back from video player
 */
class ContentViewRunnable implements Runnable {
    private final VideoActivity activity;

    ContentViewRunnable(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void run() {
        // Must run on the UI thread because it replaces the activity's whole view.
        activity.setContentView(activity.webView);
    }
}
