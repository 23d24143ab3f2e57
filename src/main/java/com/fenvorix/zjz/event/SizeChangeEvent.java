package com.fenvorix.zjz.event;

import com.fenvorix.zjz.bean.TabContentBean;

/**
 * A spec was chosen, by the user (auto false) or preselected by the list (auto true).
 */
public class SizeChangeEvent {
    private final TabContentBean mitem;
    private final boolean auto;

    public SizeChangeEvent(TabContentBean mitem, boolean auto) {
        this.mitem = mitem;
        this.auto = auto;
    }

    public TabContentBean getMitem() {
        return mitem;
    }
}
