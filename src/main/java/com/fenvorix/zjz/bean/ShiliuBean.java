/*
 * Holds a response-like record: an id, an integer code, two message strings, two info strings and
 * two result strings. The class only stores and returns them and does not decode or check any of
 * them.
 */
package com.fenvorix.zjz.bean;

public class ShiliuBean {

    private String id;
    /**
     * code is a plain int, so a value that was never set reads as 0, the same as an explicit 0.
     */
    private int code;
    private String msg;
    private String msg_cn;
    private String advanced_info;
    private String info;
    /**
     * Kept as the raw text received. Nothing in this class decodes it or checks that it is valid
     * base64.
     */
    private String result_base64;
    private String layout_base64;

    public String getAdvanced_info() {
        return advanced_info;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLayout_base64() {
        return layout_base64;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public String getResult_base64() {
        return result_base64;
    }

    public void setAdvanced_info(String advanced_info) {
        this.advanced_info = advanced_info;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLayout_base64(String layout_base64) {
        this.layout_base64 = layout_base64;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg_cn(String msg_cn) {
        this.msg_cn = msg_cn;
    }

    public void setResult_base64(String result_base64) {
        this.result_base64 = result_base64;
    }
}
