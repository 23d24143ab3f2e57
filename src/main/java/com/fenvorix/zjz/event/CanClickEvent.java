/*
 * Carries one flag, fixed at construction, which receivers read through isCanClick.
 */
package com.fenvorix.zjz.event;

/**
 * Whether the edit panels may be used yet (true once a photo is loaded).
 */
public class CanClickEvent {
    private final boolean mCanClick;

    public CanClickEvent(boolean canClick) {
        this.mCanClick = canClick;
    }

    public boolean isCanClick() {
        return mCanClick;
    }
}
