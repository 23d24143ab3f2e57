/*
 * Gson fills id and name from JSON keys of the same names; there are no setters.
 */
package com.fenvorix.zjz.bean;

/**
 * A head-template category of the app server: its id and display name.
 */
public class HeadTypeBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
