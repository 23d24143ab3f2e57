/*
 * Immutable event pairing the chosen TabContentBean with the auto flag; both are fixed in the
 * constructor, and the spec is read back through getItem.
 */
package com.fenvorix.zjz.event;

import com.fenvorix.zjz.bean.TabContentBean;

/**
 * A spec was chosen, by the user (auto false) or preselected by the list (auto true).
 */
public class SizeChangeEvent {
    private final TabContentBean item;
    private final boolean auto;

    public SizeChangeEvent(TabContentBean item, boolean auto) {
        this.item = item;
        this.auto = auto;
    }

    public TabContentBean getItem() {
        return item;
    }
}
