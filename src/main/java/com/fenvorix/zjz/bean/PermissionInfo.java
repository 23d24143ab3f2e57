/*
 * Holds an icon id, a permission string, a display name and a memo for one permission entry. Its
 * toString prints all four fields.
 */
package com.fenvorix.zjz.bean;

public class PermissionInfo {


    private int mIcon;
    private String mPermission;
    private String mName;
    private String mMemo;

    /**
     * Stores the arguments as given, with no null or empty checks.
     */
    public PermissionInfo(int icon, String permission, String name, String memo) {
        this.mIcon = icon;
        this.mPermission = permission;
        this.mName = name;
        this.mMemo = memo;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getMemo() {
        return mMemo;
    }

    public String getName() {
        return mName;
    }

    public String getPermission() {
        return mPermission;
    }

    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    public void setMemo(String memo) {
        this.mMemo = memo;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPermission(String permission) {
        this.mPermission = permission;
    }

    /**
     * Output looks like PermissionInfo{mIcon=5, mPermission='a', mName='b', mMemo='c'}. A null
     * string field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "PermissionInfo{" +
                "mIcon=" + mIcon +
                ", mPermission='" + mPermission + '\'' +
                ", mName='" + mName + '\'' +
                ", mMemo='" + mMemo + '\'' +
                '}';
    }
}
