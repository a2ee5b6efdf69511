/*
 * Drives the app end to end under Robolectric and prints what it sees instead of asserting. It
 * launches MainActivity, runs every started service through GCMIntentService, and reports whether
 * the splash or the WebView shows and the last URL loaded. It then calls ScreenController.show
 * with a listener that prints show and dismiss, builds VideoActivity from the intent that was
 * started, and lists the frame's child views and the video URI.
 */
package com.dratavik.real;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrorio.android.CallbackListener;
import com.obrorio.android.ScreenController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the device. Starts MainActivity as the launcher would, runs the push
 * service it starts, then opens the video screen, and prints what each shows. Run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // Routes Log output to standard output, so log lines print among the results.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every started service intent is handled as GCMIntentService, whatever its component,
        // until none remain.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        }
        WebView webView = MainActivity.getWebView(activity);
        View current = activity.viewSwitcher.getCurrentView();
        System.out.println("main screen: " + (current == webView ? "WebView"
                : "splash \"" + ((TextView) current).getText() + "\"") + ", WebView URL "
                + shadowOf(webView).getLastLoadedUrl());

        new ScreenController(new CallbackListener() {
            public void onShow() {
                System.out.println("video screen: shown");
            }

            public void onDismiss() {
                System.out.println("video screen: dismissed");
            }
        }).show(app, System.getProperty("video.parameters",
                "{\"video\":\"file:///sdcard/intro.mp4\",\"page\":\"http://portal.example/endcap\",\"subid\":\"42\"}"));
        Intent video = shadowOf(app).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(com.obrorio.android.VideoActivity.class, video).setup().get()
                .findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        // The frame holds the VideoView, then the overlay's TextView and badge View, in the order
        // they were added.
        for (int i = 0; i < frame.getChildCount(); i++) {
            System.out.println("video screen view: " + frame.getChildAt(i).getClass().getSimpleName());
        }
        System.out.println("video: " + shadowOf((android.widget.VideoView) frame.getChildAt(0)).getVideoURIString());
    }
}
