/*
 * Maps a JSON object whose keys are "1" to "4" onto four lists of TabContentBean, through Gson's
 * SerializedName annotations. Keys that are missing from the input leave the matching list null.
 */
package com.fenvorix.zjz.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HomeDataModel {

    /**
     * Gson reads and writes this field under the key "1" rather than the field name, and the three
     * fields below follow the same pattern.
     */
    @SerializedName("1")
    private List<TabContentBean> tabList1;
    @SerializedName("2")
    private List<TabContentBean> tabList2;
    @SerializedName("3")
    private List<TabContentBean> tabList3;
    @SerializedName("4")
    private List<TabContentBean> tabList4;

    public List<TabContentBean> getTabList1() {
        return tabList1;
    }

    public List<TabContentBean> getTabList2() {
        return tabList2;
    }

    public List<TabContentBean> getTabList3() {
        return tabList3;
    }

    public List<TabContentBean> getTabList4() {
        return tabList4;
    }

    public void setTabList1(List<TabContentBean> tabList1) {
        this.tabList1 = tabList1;
    }

    public void setTabList2(List<TabContentBean> tabList2) {
        this.tabList2 = tabList2;
    }

    public void setTabList3(List<TabContentBean> tabList3) {
        this.tabList3 = tabList3;
    }

    public void setTabList4(List<TabContentBean> tabList4) {
        this.tabList4 = tabList4;
    }
}
