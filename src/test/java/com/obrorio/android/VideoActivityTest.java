/*
 * Robolectric tests of the video screen that ScreenController.show opens. Before each test, show
 * gets a listener that logs its callbacks into calls, plus a JSON config with a video URI, an end
 * page and a subid. The activity that show started is then built and set up, and its views are
 * found by position: a FrameLayout in the content holding the VideoView, the countdown text and
 * the badge. Tests fire the shadowed video and web view callbacks by hand, then check the logged
 * callbacks, ScreenController's completion flag and whether the web view has taken the frame's
 * place. The last test checks Gender's code mapping on its own.
 */
package com.obrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    static final String PAGE = "http://portal.example/endcap";

    private final List<String> calls = new ArrayList<>();
    private ScreenController screen;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;
    private FrameLayout frame;
    private VideoView video;

    @Before
    public void show() {
        screen = new ScreenController(new CallbackListener() {
            public void onShow() {
                calls.add("show");
            }

            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The Java literal s\\\"1 puts s\"1 into the JSON, which decodes to the subid s"1.
        // loadedPageGetsSubId expects it escaped again inside a JavaScript string.
        screen.show(app, "{\"video\":\"file:///sdcard/ad.mp4\",\"page\":\"" + PAGE + "\",\"subid\":\"s\\\"1\"}");
        // show must have started an activity, or getNextStartedActivity gives no intent to build
        // from; setup() runs create, start and resume, so the views exist.
        controller = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        video = (VideoView) frame.getChildAt(0);
    }

    private void assertPageShown() {
        // The page counts as shown once the web view, not the frame, is the first child of the
        // content view.
        assertSame(activity.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void screenOpensWithVideoAndPage() {
        assertEquals(List.of("show"), calls);
        assertEquals("file:///sdcard/ad.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void countdownThenBadge() {
        TextView text = (TextView) frame.getChildAt(1);
        View badge = frame.getChildAt(2);
        shadowOf(video).setDuration(2500);
        // The shadow never prepares the video, so onPrepared is called by hand with a null player,
        // and the activity must not use that argument.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // With 2500 ms left the text shows 3s, and after the seek to 1500 it shows 1s for the 1000
        // ms left.
        assertEquals("Skip in 3s", text.getText().toString());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        video.seekTo(1500);
        // Moves the main looper's clock on one second, so that delayed countdown updates falling
        // due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Skip in 1s", text.getText().toString());
        video.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void videoEndCompletesAndShowsPage() {
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion fires twice, so a repeated end must neither throw nor change the outcome.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isCompleted());
        assertPageShown();
    }

    @Test
    public void tapShowsPageWithoutCompleting() {
        video.performClick();
        // Only the video's end marks completion; a tap stops playback and shows the page without
        // it.
        assertFalse(screen.isCompleted());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertPageShown();
    }

    @Test
    public void loadedPageGetsSubId() {
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, PAGE);
        // Lets any work the callback posted run before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:storeEndcapSID(\"s\\\"1\")", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void pageErrorClosesScreenAndReportsDismiss() {
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "offline", PAGE);
        assertTrue(activity.isFinishing());
        // dismiss is checked only after destroy() has taken the activity through its teardown.
        controller.destroy();
        assertEquals(List.of("show", "dismiss"), calls);
    }

    @Test
    public void genderCodes() {
        assertEquals(Gender.MALE, Gender.fromCode('M'));
        assertEquals(Gender.MALE, Gender.fromCode('2'));
        assertEquals(Gender.FEMALE, Gender.fromCode('F'));
        assertEquals(Gender.FEMALE, Gender.fromCode('1'));
        assertEquals(Gender.UNKNOWN, Gender.fromCode('0'));
        // Lowercase m maps to UNKNOWN, so codes are matched case-sensitively, and both M and 2
        // give MALE.
        assertEquals(Gender.UNKNOWN, Gender.fromCode('m'));
        for (Gender gender : Gender.values()) {
            // Every constant's own code must map back to it, so no two constants can share a code.
            assertEquals(gender, Gender.fromCode(gender.getCode()));
        }
    }
}
