/*
 * Adds a text view and a badge view to the frame after the video, then on each setTime posts
 * runnables that place them relative to the video's bottom-right corner. The text sits left of
 * that corner by its own width plus MARGIN. The badge is positioned only when the count reaches 0.
 */
package com.obrorio.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The countdown text over the video's bottom-right corner, and the badge shown when it ends.
 */
class CountdownOverlay {
    /**
     * Both values are pixels, because the layout params take them as they are.
     */
    private static final int MARGIN = 16;
    private static final int BADGE_SIZE = 48;

    final TextView textView;
    final String template = "Skip in %time%s";
    final View badge;
    private final View video;

    CountdownOverlay(Context context, FrameLayout frame, View video) {
        this.video = video;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        badge = new View(context);
        badge.setBackgroundColor(Color.rgb(255, 152, 0));
        // INVISIBLE, unlike GONE, keeps the badge's 48-pixel slot in layout while it is hidden.
        badge.setVisibility(View.INVISIBLE);
        frame.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(badge, new FrameLayout.LayoutParams(BADGE_SIZE, BADGE_SIZE));
    }

    /** The seconds left; at 0 the text is hidden and the badge shown. */
    void setTime(int seconds) {
        // getRight and getBottom are in the frame's coordinates. For a video at right 1080 and
        // bottom 1920 with text 200 wide, the text goes at x 864 and the badge at y 1856.
        Point anchor = new Point(video.getRight(), video.getBottom());
        // textView.getWidth() is read before the post, so it is the width from the last layout,
        // which is 0 before the first.
        textView.post(new CountdownTextRunnable(this, seconds > 0, seconds,
                anchor.x - MARGIN - textView.getWidth(), anchor, MARGIN));
        if (seconds == 0) {
            badge.post(new ViewPlacementRunnable(this, anchor, MARGIN, anchor.y - MARGIN - BADGE_SIZE));
        }
    }
}
