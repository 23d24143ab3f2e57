/*
 * Built once per retouch request and serialized by Gson under the annotated keys. The retouch flag
 * is an int rather than a boolean, so the JSON carries a number under is_fair, next to the numeric
 * fair_level.
 */
package com.fenvorix.zjz.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The retouch request body (cut_check_pic), sent as Gson JSON: the photo in Base64, the spec, the
 * app key, the retouch flag and the retouch level.
 */
public class MakingJsonBean {
    @SerializedName("file")
    private String fileBase64;
    @SerializedName("spec_id")
    private int specId;
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("is_fair")
    private int isFair;
    @SerializedName("fair_level")
    private int fairLevel;

    public MakingJsonBean(String fileBase64, int specId, String appKey, int isFair, int fairLevel) {
        this.fileBase64 = fileBase64;
        this.specId = specId;
        this.appKey = appKey;
        this.isFair = isFair;
        this.fairLevel = fairLevel;
    }
}
