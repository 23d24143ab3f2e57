/*
 * Groups one tab's name, ids, sort value and icon bean with the list of TabContentBean specs under
 * it. It is a plain getter and setter bean and does not implement Parcelable, so only the specs it
 * contains can go through a Parcel.
 */
package com.fenvorix.zjz.bean;

import java.util.ArrayList;
import java.util.List;

public class TabNameBean {
    private String typeName;//标签名
    private String id;
    private String indexIds;
    private int sort;
    private String indexIdsName;
    private PapersTypeicoBean papersTypeico;
    /**
     * Starts as an empty list, so getSpecList is non-null until setSpecList replaces it; the
     * getter hands back the live list, not a copy.
     */
    private List<TabContentBean> specList = new ArrayList<>();

    public TabNameBean() {
    }

    /**
     * id, indexIds, indexIdsName and sort keep their defaults of null and 0.
     */
    public TabNameBean(String typeName,PapersTypeicoBean papersTypeico) {
        this.typeName = typeName;
        this.papersTypeico = papersTypeico;
    }

    public String getId() {
        return id;
    }

    public String getIndexIds() {
        return indexIds;
    }

    public String getIndexIdsName() {
        return indexIdsName;
    }

    public PapersTypeicoBean getPapersTypeico() {
        return papersTypeico;
    }

    public int getSort() {
        return sort;
    }

    public List<TabContentBean> getSpecList() {
        return specList;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexIds(String indexIds) {
        this.indexIds = indexIds;
    }

    public void setIndexIdsName(String indexIdsName) {
        this.indexIdsName = indexIdsName;
    }

    public void setPapersTypeico(PapersTypeicoBean papersTypeico) {
        this.papersTypeico = papersTypeico;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpecList(List<TabContentBean> specList) {
        this.specList = specList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
