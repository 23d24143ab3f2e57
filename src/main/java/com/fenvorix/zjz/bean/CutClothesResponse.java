/*
 * Gson fills the three lists from JSON keys with the same names as the fields, so renaming a field
 * leaves that list null. Each index describes one background variant across all three lists.
 */
package com.fenvorix.zjz.bean;

import java.util.List;

/**
 * The answer of the clothes-change request (cut_change_clothes): per background variant the
 * watermarked photo URL, the watermarked print-sheet URL and the file name.
 */
public class CutClothesResponse {
    private List<String> wm_pic_url;
    private List<String> print_wm_pic_url;
    private List<String> final_pic_name;

    public List<String> getWm_pic_url() {
        return wm_pic_url;
    }

    public List<String> getPrint_wm_pic_url() {
        return print_wm_pic_url;
    }

    public List<String> getFinal_pic_name() {
        return final_pic_name;
    }
}
