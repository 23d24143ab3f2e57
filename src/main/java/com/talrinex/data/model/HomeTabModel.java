/*
 * Holds a home tab's title and category type, both set at construction and only read afterwards
 * through getters.
 */
package com.talrinex.data.model;

/**
 * A home tab: its title and the category type ("1".."4") whose specs it lists.
 */
public class HomeTabModel {
    private final String title;
    private final String type;

    public HomeTabModel(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
