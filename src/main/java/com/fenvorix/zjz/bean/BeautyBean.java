/*
 * Holds a result with three string fields, a list of ColorBean background colors and a list of
 * integer sizes. Unlike SaveBean, its lists have no default, so they stay null until a setter or
 * deserializer fills them.
 */
package com.fenvorix.zjz.bean;

import java.util.List;

public class BeautyBean {

    private String beauty_intermediate_result;
    private String img_wm_url;
    private String source_file;
    private List<ColorBean> background_color;
    private List<Integer> size;


    /**
     * Returns the stored list itself, so changes a caller makes to it also change this bean. Each
     * ColorBean in it resolves its own icons lazily when they are read.
     */
    public List<ColorBean> getBackground_color() {
        return background_color;
    }

    public String getBeauty_intermediate_result() {
        return beauty_intermediate_result;
    }

    public String getImg_wm_url() {
        return img_wm_url;
    }

    public List<Integer> getSize() {
        return size;
    }

    public String getSource_file() {
        return source_file;
    }

    public void setBackground_color(List<ColorBean> background_color) {
        this.background_color = background_color;
    }

    public void setBeauty_intermediate_result(String beauty_intermediate_result) {
        this.beauty_intermediate_result = beauty_intermediate_result;
    }

    public void setImg_wm_url(String img_wm_url) {
        this.img_wm_url = img_wm_url;
    }

    public void setSize(List<Integer> size) {
        this.size = size;
    }

    public void setSource_file(String source_file) {
        this.source_file = source_file;
    }
}
