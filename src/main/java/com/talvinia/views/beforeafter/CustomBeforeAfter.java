/*
 * Adds a movable position to CustomeBeforeAfterView by shifting the view's own x. Code moves it by
 * offsets through setBeforeAfterSliderX, and touches move it once setMoveEnabled(true) has been
 * called. Both paths pass through limit.
 */
package com.talvinia.views.beforeafter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CustomeBeforeAfterView with a slider: code moves the divider step by step up to a maximum, and
 * once moving is enabled the divider follows the finger.
 */
public class CustomBeforeAfter extends CustomeBeforeAfterView {
    private int distanceMax = 0;
    private boolean moveEnabled = false;

    public CustomBeforeAfter(Context context) {
        super(context);
    }

    public CustomBeforeAfter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The furthest position, in px from the left edge, the divider may reach; 0 sets no limit. */
    public void setDistanceMax(int distanceMax) {
        this.distanceMax = distanceMax;
    }

    /** Moves the divider by {@code dx} px from where it is now. */
    public void setBeforeAfterSliderX(float dx) {
        // E.g. at x 100 with dx 50 and a maximum of 120, the view stops at 120.
        setX(limit(getX() + dx));
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    private float limit(float x) {
        if (distanceMax > 0 && x > distanceMax) {
            return distanceMax;
        }
        // Below the maximum the value is only kept from going negative: -8 becomes 0.
        return Math.max(x, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!moveEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scroll containers from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                setX(limit(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(limit(event.getX()));
                return true;
            // Other actions are consumed too, so the whole gesture stays with this view.
            default:
                return true;
        }
    }
}
