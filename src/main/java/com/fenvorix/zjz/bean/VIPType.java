/*
 * A plan filled by Gson, with no setters. Both prices stay as text, so any arithmetic on them
 * needs parsing first.
 */
package com.fenvorix.zjz.bean;

/**
 * A VIP plan: name, price and the former price (yuan, as text).
 */
public class VIPType {
    private String name;
    private String price;
    private String oldPrice;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
