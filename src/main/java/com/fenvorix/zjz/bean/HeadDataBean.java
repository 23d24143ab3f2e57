/*
 * Holds a head image reference, an id and two integer positions. The class only stores and returns
 * them.
 */
package com.fenvorix.zjz.bean;

public class HeadDataBean {

    private String heandImg;
    private String id;
    /**
     * Both positions are plain ints that default to 0 when unset, with no range checks here.
     */
    private int position;
    private int pposition;

    public String getHeandImg() {
        return heandImg;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getPposition() {
        return pposition;
    }

    public void setHeandImg(String heandImg) {
        this.heandImg = heandImg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPposition(int pposition) {
        this.pposition = pposition;
    }
}
