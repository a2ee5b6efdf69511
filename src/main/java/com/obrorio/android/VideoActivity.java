/*
 * Runs the screen that ScreenController.show opens. It parses the JSON parameters, loads the page
 * into a WebView that is not yet in the layout, and plays the video in a full-frame VideoView
 * under a CountdownOverlay. A countdown runnable on a main-looper handler updates the overlay each
 * second from preparation until zero. A click or completion stops playback and hands over to
 * ContentViewRunnable. The listener hears show at creation and dismiss at destruction, so every
 * created screen reports both.
 */
package com.obrorio.android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the video under a countdown, then shows the page.
 */
public class VideoActivity extends Activity implements PageErrorHandler {
    ScreenController screenController;
    WebView webView;
    private CallbackListener listener;
    private VideoView videoView;
    private CountdownOverlay overlay;
    private String parameters;
    private boolean videoClicked;
    /**
     * Messages posted here are handled by SubIdHandler on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new SubIdHandler(this));

    // Each second while the video plays: the seconds left to the overlay.
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Rounds the remaining milliseconds up: duration 30000 at position 28500 gives (1500 +
            // 999) / 1000 = 2. A negative remainder is clamped to 0.
            int left = Math.max(0, (videoView.getDuration() - videoView.getCurrentPosition() + 999) / 1000);
            overlay.setTime(left);
            // At 0 the overlay gets setTime(0) once, and no further run is posted.
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * A true value stops the video and takes the same path as completion; false only stores the
     * flag.
     */
    static void setVideoClicked(VideoActivity activity, boolean clicked) {
        activity.videoClicked = clicked;
        if (clicked) {
            activity.videoView.stopPlayback();
            activity.onPlaybackCompleted();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenController = ScreenController.callbackTarget;
        listener = new ForwardingListener(screenController);
        // Show is reported before parsing, so even bad parameters produce show, followed by
        // dismiss once finish leads to onDestroy.
        listener.onShow();
        parameters = getIntent().getStringExtra(ScreenController.PARAMETERS);
        JSONObject json;
        try {
            json = new JSONObject(parameters);
        } catch (JSONException e) {
            Log.e("Obrorio.VideoActivity", "Bad parameters: " + parameters);
            // This finishes before any view exists or content is set.
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ErrorReportingWebViewClient(this) {
            @Override
            protected void onLoadFailed() {
                finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page load sends message 0, carrying the raw parameters text, to
                // the handler.
                handler.obtainMessage(0, parameters).sendToTarget();
            }
        });
        // optString gives an empty string when the key is missing, so a missing page or video
        // yields an empty URI rather than an exception.
        webView.loadUrl(json.optString("page"));

        videoView = new VideoView(this);
        videoView.setOnClickListener(new VideoClickListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The first run happens at preparation, so the overlay shows the full duration
                // before the first one-second delay.
                countdown.run();
            }
        });
        videoView.setVideoURI(Uri.parse(json.optString("video")));
        FrameLayout frame = new FrameLayout(this);
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The overlay's views are added to the frame after the video, so they draw above it.
        overlay = new CountdownOverlay(this, frame, videoView);
        setContentView(frame);
        videoView.start();
    }

    void onPlaybackCompleted() {
        // Cancelling the pending run stops further overlay updates once playback has ended or been
        // stopped.
        handler.removeCallbacks(countdown);
        // runOnUiThread runs the runnable at once when called on the UI thread and posts it
        // otherwise.
        runOnUiThread(new ContentViewRunnable(this));
    }

    @Override
    public void handleError(WebView view, int errorCode, String description, String failingUrl,
                            ErrorReportingWebViewClient client) {
        Log.e("Obrorio.VideoActivity", "Page error " + errorCode + " " + description + ": " + failingUrl);
        // The client chooses the reaction; the one set in onCreate finishes the activity.
        client.onLoadFailed();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending run keeps countdown from touching the VideoView after the activity
        // is destroyed.
        handler.removeCallbacks(countdown);
        listener.onDismiss();
        super.onDestroy();
    }
}
