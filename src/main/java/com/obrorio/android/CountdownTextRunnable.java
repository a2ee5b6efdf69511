/*
 * Updates the owner's countdown label with a fixed set of values: when hidden it only empties the
 * text, otherwise it fills the template with the time and positions the label above an anchor
 * point.
 */
package com.obrorio.android;

import android.graphics.Point;

/**
 * Runnable that sets the text and coordinates for the text label.
 */
class CountdownTextRunnable implements Runnable {
    private final CountdownOverlay owner;
    private final boolean visible;
    private final int time;
    private final float x;
    private final Point anchor;
    private final float bottomOffset;

    CountdownTextRunnable(CountdownOverlay countdownOverlay, boolean visible, int time, float x,
                          Point anchor, float bottomOffset) {
        this.owner = countdownOverlay;
        this.visible = visible;
        this.time = time;
        this.x = x;
        this.anchor = anchor;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void run() {
        // Hiding only clears the text; the label keeps its last position.
        if (!visible) {
            owner.textView.setText("");
            return;
        }

        // String.replace substitutes every occurrence of the placeholder, not just the first.
        String text = owner.template.replace("%time%", String.valueOf(time));
        owner.textView.setText(text);
        owner.textView.setX(x);
        // The label's bottom edge sits bottomOffset above anchor.y, e.g. anchor.y 800, offset 20,
        // height 40 gives y 740.
        owner.textView.setY(anchor.y - bottomOffset - owner.textView.getHeight());
    }
}
