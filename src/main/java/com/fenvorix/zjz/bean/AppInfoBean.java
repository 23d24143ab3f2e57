/*
 * Holds an app's name, a link object of type QqInfo, and an integer availability flag that
 * isUseable turns into a boolean.
 */
package com.fenvorix.zjz.bean;

public class AppInfoBean {

    private QqInfo link;
    private String name;
    private int useable;

    public QqInfo getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getUseable() {
        return useable;
    }

    /**
     * Only the exact value 1 counts as usable, so 0, 2 and -1 all return false.
     */
    public boolean isUseable() {
        return useable == 1;
    }

    public void setLink(QqInfo link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseable(int useable) {
        this.useable = useable;
    }
}
