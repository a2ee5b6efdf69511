package com.obrorio.android;

import android.view.View;

/**
 * @brief it's a video click listener.
 * we're here by click on screen
 */
class VideoClickListener implements View.OnClickListener {
    final private VideoActivity activity;

    VideoClickListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onClick(View view) {
        // The lock is this listener instance, so it only serializes clicks that arrive through
        // this listener.
        synchronized (this) {
            VideoActivity.setVideoClicked(activity, true);
        }
    }
}
