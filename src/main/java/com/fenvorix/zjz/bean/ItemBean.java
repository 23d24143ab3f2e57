/*
 * A picture entry for one clothes template. The constructor leaves icon at its default of 0, so an
 * item built this way always uses its URL as the picture source. getTemplateName gives the name
 * the server expects.
 */
package com.fenvorix.zjz.bean;

/**
 * A clothes template: its title, the template name the server knows it by (e.g. "applet_girl1"),
 * its picture URL and, for bundled pictures, a drawable id (0 when the URL is used).
 */
public class ItemBean {
    private String title;
    private String templateName;
    private String url;
    private int icon;

    public ItemBean(String title, String templateName, String url) {
        this.title = title;
        this.templateName = templateName;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getUrl() {
        return url;
    }

    public int getIcon() {
        return icon;
    }
}
