/*
 * Gson fills the three lists from JSON keys named like the fields. Index i of each list belongs to
 * the same variant: file_name.get(1) names the photo found at img_wm_url_list.get(1). Being
 * Serializable, a result can travel in a Bundle or an Intent.
 */
package com.fenvorix.zjz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A making result: per background variant the file name, the watermarked photo URL and the
 * watermarked print-sheet URL (the three lists are index-aligned).
 */
public class ResultBean implements Serializable {
    private List<String> file_name;
    private List<String> img_wm_url_list;
    private List<String> print_wm_url_list;

    public List<String> getFile_name() {
        return file_name;
    }

    public List<String> getImg_wm_url_list() {
        return img_wm_url_list;
    }

    public List<String> getPrint_wm_url_list() {
        return print_wm_url_list;
    }
}
