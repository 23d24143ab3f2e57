/*
 * Holds a type id with either a string icon reference or an integer icon value.
 */
package com.fenvorix.zjz.bean;

public class PapersTypeicoBean {
    private String typeId;
    private String icoUrl;
    private int iconUrl;

    public PapersTypeicoBean() {

    }

    /**
     * Sets only the integer icon, which leaves typeId and icoUrl null.
     */
    public PapersTypeicoBean(int iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public int getIconUrl() {
        return iconUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setIconUrl(int iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
