/*
 * Plain holder for one banner entry: its ids, a title, an image reference, two link strings, and
 * integer sort and type values. The class only stores and returns them and applies no rules of its
 * own.
 */
package com.fenvorix.zjz.bean;

public class BannerInfo {

    private String appexpId;
    private String h5;
    private String id;
    private String links;
    private String showImg;
    /**
     * The int fields sort and type default to 0 when never set. Nothing in this class orders
     * banners by sort or checks that type falls in any range.
     */
    private int sort;
    private String title;
    private int type;

    public String getAppexpId() {
        return appexpId;
    }

    public String getH5() {
        return h5;
    }

    public String getId() {
        return id;
    }

    public String getLinks() {
        return links;
    }

    public String getShowImg() {
        return showImg;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAppexpId(String appexpId) {
        this.appexpId = appexpId;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
