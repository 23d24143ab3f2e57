/*
 * Wrapper that Gson fills from the retouch answer; the lists sit under its "result" key.
 */
package com.fenvorix.zjz.bean;

/**
 * The answer of the retouch request (cut_check_pic): its result lists.
 */
public class SkinResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }
}
