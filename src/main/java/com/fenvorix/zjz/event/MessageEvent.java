/*
 * Each constructor sets one mode. MessageEvent(true) asks for a retouch with no template, while
 * MessageEvent(item) always has noClothes false and carries the item. MessageEvent(false) gives a
 * clothes change with a null template.
 */
package com.fenvorix.zjz.event;

import com.fenvorix.zjz.bean.ItemBean;

/**
 * A making-screen request: retouch without clothes (noClothes true), or a clothes change with the
 * chosen template (null = the last one).
 */
public class MessageEvent {
    private final boolean noClothes;
    private final ItemBean template;

    public MessageEvent(boolean noClothes) {
        this.noClothes = noClothes;
        this.template = null;
    }

    public MessageEvent(ItemBean template) {
        this.noClothes = false;
        this.template = template;
    }

    public boolean getNoClothes() {
        return noClothes;
    }

    public ItemBean getTemplate() {
        return template;
    }
}
