/*
 * Shows the owner's badge and places it so its right edge is rightMargin left of anchor.x, at a
 * fixed y.
 */
package com.obrorio.android;

import android.graphics.Point;
import android.view.View;

/**
 * Runnable that shows the badge and sets its coordinates.
 */
class ViewPlacementRunnable implements Runnable {
    private final CountdownOverlay owner;
    private final Point anchor;
    private final float rightMargin;
    private final float y;

    ViewPlacementRunnable(CountdownOverlay countdownOverlay, Point anchor, float rightMargin,
                          float y) {
        this.owner = countdownOverlay;
        this.anchor = anchor;
        this.rightMargin = rightMargin;
        this.y = y;
    }

    @Override
    public void run() {
        owner.badge.setVisibility(View.VISIBLE);
        // The badge width is read at run time, e.g. anchor.x 1080, margin 16, width 64 gives x
        // 1000.
        owner.badge.setX(anchor.x - rightMargin - owner.badge.getWidth());
        owner.badge.setY(y);
    }
}
