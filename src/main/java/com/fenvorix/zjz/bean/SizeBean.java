/*
 * Carries one photo size, as millimetres, pixels and ppi, together with a cover rectangle and two
 * width and height proportions, and passes it between Android components as a Parcelable. The size
 * fields come from the five-argument constructor or the setters, while the cover rectangle and
 * proportions only change together through setPosition. writeToParcel, the Parcel constructor and
 * readFromParcel all use the same field order, so a new field must go at the same position in all
 * three.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SizeBean implements Parcelable {

    private int heightMm;
    private int heightPx;
    private int ppi;
    private int widthMm;
    private int widthPx;

    private int coverX;
    private int coverY;
    private int coverW;
    private int coverH;
    private double proportionW;
    private double proportionH;

    /**
     * The cover position and both proportions stay at zero until setPosition is called.
     */
    public SizeBean(int heightMm, int heightPx, int ppi, int widthMm, int widthPx) {
        this.heightMm = heightMm;
        this.heightPx = heightPx;
        this.ppi = ppi;
        this.widthMm = widthMm;
        this.widthPx = widthPx;
    }

    public int getCoverH() {
        return coverH;
    }

    public int getCoverW() {
        return coverW;
    }

    public int getCoverX() {
        return coverX;
    }

    public int getCoverY() {
        return coverY;
    }

    public int getHeightMm() {
        return heightMm;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public int getPpi() {
        return ppi;
    }

    public double getProportionH() {
        return proportionH;
    }

    public double getProportionW() {
        return proportionW;
    }

    public int getWidthMm() {
        return widthMm;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public void setHeightMm(int heightMm) {
        this.heightMm = heightMm;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    /**
     * Sets the rectangle and both proportions in one call; these six fields have no separate
     * setters.
     */
    public void setPosition(int coverX, int coverY, int coverW, int coverH, double proportionW, double proportionH) {
        this.coverX = coverX;
        this.coverY = coverY;
        this.coverW = coverW;
        this.coverH = coverH;
        this.proportionW = proportionW;
        this.proportionH = proportionH;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setWidthMm(int widthMm) {
        this.widthMm = widthMm;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    /**
     * Leaves every field at zero, for callers that fill in the size through the setters.
     */
    public SizeBean() {
    }

    /**
     * Reads five size ints, four cover ints, then two doubles, matching writeToParcel; any other
     * order would shift every later value into the wrong field.
     */
    protected SizeBean(Parcel in) {
        heightMm = in.readInt();
        heightPx = in.readInt();
        ppi = in.readInt();
        widthMm = in.readInt();
        widthPx = in.readInt();
        coverX = in.readInt();
        coverY = in.readInt();
        coverW = in.readInt();
        coverH = in.readInt();
        proportionW = in.readDouble();
        proportionH = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(heightMm);
        dest.writeInt(heightPx);
        dest.writeInt(ppi);
        dest.writeInt(widthMm);
        dest.writeInt(widthPx);
        dest.writeInt(coverX);
        dest.writeInt(coverY);
        dest.writeInt(coverW);
        dest.writeInt(coverH);
        dest.writeDouble(proportionW);
        dest.writeDouble(proportionH);
    }

    /**
     * Refills an existing instance from a parcel in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        heightMm = source.readInt();
        heightPx = source.readInt();
        ppi = source.readInt();
        widthMm = source.readInt();
        widthPx = source.readInt();
        coverX = source.readInt();
        coverY = source.readInt();
        coverW = source.readInt();
        coverH = source.readInt();
        proportionW = source.readDouble();
        proportionH = source.readDouble();
    }

    /**
     * Android rebuilds instances through this static field, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<SizeBean> CREATOR = new Creator<SizeBean>() {
        @Override
        public SizeBean createFromParcel(Parcel in) {
            return new SizeBean(in);
        }

        @Override
        public SizeBean[] newArray(int size) {
            return new SizeBean[size];
        }
    };

}
