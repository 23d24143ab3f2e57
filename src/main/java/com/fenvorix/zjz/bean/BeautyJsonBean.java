/*
 * Carries six values set once through its only constructor, with no getters or setters.
 */
package com.fenvorix.zjz.bean;

public class BeautyJsonBean {

    /**
     * The fields are package-private, so only code in this package or reflection can read them
     * back.
     */
    String file;
    int spec_id;
    String app_key;
    FairLevelBean fair_level;
    String clothes;
    boolean local_beauty;


    public BeautyJsonBean(String file, int spec_id, String app_key, FairLevelBean fair_level, String clothes, boolean local_beauty) {
        this.file = file;
        this.spec_id = spec_id;
        this.app_key = app_key;
        this.fair_level = fair_level;
        this.clothes = clothes;
        this.local_beauty = local_beauty;
    }
}
