/*
 * Built once per clothes-change request and then serialized by Gson. The SerializedName
 * annotations fix the JSON keys, so the Java fields can be renamed freely, but the annotated names
 * are what the server receives.
 */
package com.fenvorix.zjz.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The clothes-change request body (cut_change_clothes), sent as Gson JSON: the photo in Base64, the
 * app key, the spec, the clothes template name and the retouch level.
 */
public class CatChangeClothesBean {
    @SerializedName("file")
    private String fileBase64;
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("spec_id")
    private int specId;
    /**
     * The template name is sent under "clothes", for example "applet_girl1".
     */
    @SerializedName("clothes")
    private String templateName;
    @SerializedName("fair_level")
    private int fairLevel;

    public CatChangeClothesBean(String fileBase64, String appKey, int specId, String templateName, int fairLevel) {
        this.fileBase64 = fileBase64;
        this.appKey = appKey;
        this.specId = specId;
        this.templateName = templateName;
        this.fairLevel = fairLevel;
    }
}
