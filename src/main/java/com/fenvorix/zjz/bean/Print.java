/*
 * Holds a file name and an app key, both set once by the constructor.
 */
package com.fenvorix.zjz.bean;

public class Print {
    private String file_name;
    private String app_key;

    public Print(String file_name, String app_key) {
        this.file_name = file_name;
        this.app_key = app_key;
    }
}
