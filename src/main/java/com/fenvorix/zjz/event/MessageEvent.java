package com.fenvorix.zjz.event;

import com.fenvorix.zjz.bean.ItemBean;

/**
 * A making-screen request: retouch without clothes (noClothes true), or a clothes change with the
 * chosen template (null = the last one).
 */
public class MessageEvent {
    private final boolean noClothes;
    private final ItemBean message;

    public MessageEvent(boolean noClothes) {
        this.noClothes = noClothes;
        this.message = null;
    }

    public MessageEvent(ItemBean message) {
        this.noClothes = false;
        this.message = message;
    }

    public boolean getNoClothes() {
        return noClothes;
    }

    public ItemBean getMessage() {
        return message;
    }
}
