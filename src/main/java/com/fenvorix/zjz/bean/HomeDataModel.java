package com.fenvorix.zjz.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HomeDataModel {

    @SerializedName("1")
    private List<TabContentBean> tabList1;
    @SerializedName("2")
    private List<TabContentBean> tabList2;
    @SerializedName("3")
    private List<TabContentBean> tabList3;
    @SerializedName("4")
    private List<TabContentBean> tabList4;

    public List<TabContentBean> get_$1() {
        return tabList1;
    }

    public List<TabContentBean> get_$2() {
        return tabList2;
    }

    public List<TabContentBean> get_$3() {
        return tabList3;
    }

    public List<TabContentBean> get_$4() {
        return tabList4;
    }

    public void set_$1(List<TabContentBean> tabList1) {
        this.tabList1 = tabList1;
    }

    public void set_$2(List<TabContentBean> tabList2) {
        this.tabList2 = tabList2;
    }

    public void set_$3(List<TabContentBean> tabList3) {
        this.tabList3 = tabList3;
    }

    public void set_$4(List<TabContentBean> tabList4) {
        this.tabList4 = tabList4;
    }
}
