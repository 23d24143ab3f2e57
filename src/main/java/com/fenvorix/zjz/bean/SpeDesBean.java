/*
 * Name/value pair built by the caller, one for each description row of a spec. There are no
 * setters.
 */
package com.fenvorix.zjz.bean;

/**
 * One row of a spec's description: the item checked and its allowed value.
 */
public class SpeDesBean {
    private String name;
    private String value;

    public SpeDesBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
