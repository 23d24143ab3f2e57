/*
 * Holds one saved work item: a position, three string lists, a color list, a TabContentBean, an
 * app key, two file-name strings and a price. OrderBean.getExpand_Json builds this type from text
 * and falls back to an empty instance. It passes between Android components as a Parcelable whose
 * write and read sequences must match field for field.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SaveBean implements Parcelable {

    private int posi;

    /**
     * The lists start empty, so a default-built bean returns empty lists rather than null. Setters
     * and the seven-argument constructor may still replace them with null.
     */
    private List<String> mImgList = new ArrayList<>();
    private List<String> mImgPList = new ArrayList<>();
    private List<String> mFileList = new ArrayList<>();

    private List<ColorBean> colorList = new ArrayList<>();
    private TabContentBean mBean;
    private String app_key;
    private String file_name;
    private String file_name_list;

    private double mprice;

    public String getApp_key() {
        return app_key;
    }

    public List<ColorBean> getColorList() {
        return colorList;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_name_list() {
        return file_name_list;
    }

    public double getMprice() {
        return mprice;
    }

    public int getPosi() {
        return posi;
    }

    public TabContentBean getmBean() {
        return mBean;
    }


    /**
     * Each list getter returns the stored list itself, so a caller's add or remove changes this
     * bean directly.
     */
    public List<String> getmFileList() {
        return mFileList;
    }

    public List<String> getmImgList() {
        return mImgList;
    }

    public List<String> getmImgPList() {
        return mImgPList;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setColorList(List<ColorBean> colorList) {
        this.colorList = colorList;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_name_list(String file_name_list) {
        this.file_name_list = file_name_list;
    }

    public void setMprice(double mprice) {
        this.mprice = mprice;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    public void setmBean(TabContentBean mBean) {
        this.mBean = mBean;
    }


    public void setmFileList(List<String> mFileList) {
        this.mFileList = mFileList;
    }

    public void setmImgList(List<String> mImgList) {
        this.mImgList = mImgList;
    }

    public void setmImgPList(List<String> mImgPList) {
        this.mImgPList = mImgPList;
    }

    public SaveBean() {
    }


    /**
     * Sets only these seven fields. file_name and file_name_list stay null and mprice stays 0.0,
     * and the lists are kept by reference rather than copied.
     */
    public SaveBean(int posi, List<String> mImgList, List<String> mImgPList,
                    List<String> mFileList, List<ColorBean> colorList, TabContentBean mBean,
                    String app_key) {
        this.posi = posi;
        this.mImgList = mImgList;
        this.mImgPList = mImgPList;
        this.mFileList = mFileList;
        this.colorList = colorList;
        this.mBean = mBean;
        this.app_key = app_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read side must follow this exact order. The position comes first, then the three
        // string lists, colors, the TabContentBean, the three strings and finally the price.
        dest.writeInt(this.posi);
        dest.writeStringList(this.mImgList);
        dest.writeStringList(this.mImgPList);
        dest.writeStringList(this.mFileList);
        dest.writeTypedList(this.colorList);
        // writeParcelable records the object's class as well as its contents, so TabContentBean
        // must itself be Parcelable, which this line requires in order to compile.
        dest.writeParcelable(this.mBean, flags);
        dest.writeString(this.app_key);
        dest.writeString(this.file_name);
        dest.writeString(this.file_name_list);
        dest.writeDouble(this.mprice);
    }

    protected SaveBean(Parcel in) {
        this.posi = in.readInt();
        // A list written as null reads back as null here, not as an empty list, so the empty
        // default does not survive that round trip.
        this.mImgList = in.createStringArrayList();
        this.mImgPList = in.createStringArrayList();
        this.mFileList = in.createStringArrayList();
        this.colorList = in.createTypedArrayList(ColorBean.CREATOR);
        // Uses TabContentBean's class loader so the recorded class can be found when the Parcel is
        // read in another component.
        this.mBean = in.readParcelable(TabContentBean.class.getClassLoader());
        this.app_key = in.readString();
        this.file_name = in.readString();
        this.file_name_list = in.readString();
        this.mprice = in.readDouble();
    }

    public static final Parcelable.Creator<SaveBean> CREATOR = new Parcelable.Creator<SaveBean>() {
        @Override
        public SaveBean createFromParcel(Parcel source) {
            return new SaveBean(source);
        }

        @Override
        public SaveBean[] newArray(int size) {
            return new SaveBean[size];
        }
    };
}
