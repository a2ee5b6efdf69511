package com.obrorio.android;

import android.media.MediaPlayer;

/**
 * @brief video completion listener
 * we're here by media player end of video.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoActivity activity;

    VideoCompletionListener(VideoActivity videoActivity) {
        activity = videoActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The check keeps complete() from running twice; onPlaybackCompleted is still called on
        // every completion.
        if (!activity.screenController.isCompleted()) {
            activity.screenController.complete();
        }
        activity.onPlaybackCompleted();
    }
}
