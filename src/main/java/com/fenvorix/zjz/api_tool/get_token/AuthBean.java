/*
 * One keyId/keySecret pair parsed from the app server's key list. AuthFetcher returns a list of
 * these, and ImageProcessApi sends both values as form fields.
 */
package com.fenvorix.zjz.api_tool.get_token;

/**
 * One key pair of the image-processing service, as the app server hands it out.
 */
public class AuthBean {
    private String keyId;
    private String keySecret;

    public AuthBean(String keyId, String keySecret) {
        this.keyId = keyId;
        this.keySecret = keySecret;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKeySecret() {
        return keySecret;
    }
}
