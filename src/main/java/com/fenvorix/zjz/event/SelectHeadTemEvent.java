/*
 * Immutable event value holding whether a head template was selected or deselected and the list
 * position it happened at, both fixed when it is constructed.
 */
package com.fenvorix.zjz.event;

/**
 * A head template was (de)selected at position of the template lists.
 */
public class SelectHeadTemEvent {
    private final boolean select;
    private final int position;

    public SelectHeadTemEvent(boolean select, int position) {
        this.select = select;
        this.position = position;
    }

    public boolean isSelect() {
        return select;
    }

    public int getPosition() {
        return position;
    }
}
