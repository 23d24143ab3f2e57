/*
 * Holds beauty adjustment levels. The constructor stores three of them already divided by a common
 * size.
 */
package com.fenvorix.zjz.bean;

public class FairLevelBean {

    private double coseye;
    private double facelift;
    private double leyelarge;
    private double mouthlarge;
    private double reyelarge;
    private double skinsoft;
    private double skinwhite;

    /**
     * Each value is divided by size as a double, so skinwhite 80 with size 2 stores 40.0. A size
     * of 0 throws nothing: it yields Infinity, or NaN for a zero value.
     */
    public FairLevelBean(double skinwhite, double skinsoft, double facelift, int size) {
        this.skinwhite = skinwhite / size;
        this.skinsoft = skinsoft / size;
        this.facelift = facelift / size;
    }

    public double getFacelift() {
        return facelift;
    }

    public double getSkinsoft() {
        return skinsoft;
    }

    public double getSkinwhite() {
        return skinwhite;
    }

    public void setFacelift(double facelift) {
        this.facelift = facelift;
    }

    public void setSkinsoft(double skinsoft) {
        this.skinsoft = skinsoft;
    }

    public void setSkinwhite(double skinwhite) {
        this.skinwhite = skinwhite;
    }
}
