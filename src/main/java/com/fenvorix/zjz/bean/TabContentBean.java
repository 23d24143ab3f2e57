/*
 * Models one ID-photo specification and passes it between Android components through a Parcel.
 * getSpeDesList matches the spec name and builds pairs of Chinese description strings. As a side
 * effect it fills the min and max limit fields from fixed pixel numbers, from fractions of
 * heightPx, or from millimetre-to-pixel conversions. Those limits are written to the parcel, so a
 * caller that wants them carried must call getSpeDesList before parcelling. getSpecName and
 * getBackground_Color also rewrite their fields in place, so the strings that get parcelled depend
 * on whether those getters ran first.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable photo specification: pixel and millimetre size, ppi, background colour JSON, and the
 * face, head, eye and file-size limits that getSpeDesList fills in from specName.
 */
public class TabContentBean implements Parcelable {
    /**
     * id and specId are separate: each constructor sets at most one of them, chosen by whether its
     * second argument is a String or an int.
     */
    private String id;
    private String typeId;
    private int specId;
    private String specName;
    private int widthPx;
    private int heightPx;
    private int widthMm;
    private int heightMm;
    /**
     * Only setters or the parcel set this pair; getSpeDesList writes the separate minFileSize and
     * maxFileSize pair instead.
     */
    private int fileSizeMax;
    private int fileSizeMin;
    private int ppi;
    /**
     * Holds a JSON array of colours, possibly with &quot; entities; getBackground_Color parses it.
     */
    private String backgroundColor;


    private int isPrint;
    /**
     * getSpeDesList sets each min and max pair only for some spec names; a pair it does not set
     * keeps whatever value it had before.
     */
    private int faceWidth;
    private int minFaceWidth;
    private int maxFaceWidth;
    private int faceHeight;
    private int minFaceHeight;
    private int maxFaceHeight;

    private int headTop;
    private int minHeadTop;
    private int maxHeadTop;
    private int eyesTop;
    private int minEyesTop;
    private int maxEyesTop;
    /**
     * When getSpeDesList sets these, they are byte counts, for example 30 * 1024 = 30720.
     */
    private int minFileSize;
    private int maxFileSize;
    /**
     * Starts empty and non-null. setSpeDesList can replace it, and getSpeDesList then clears and
     * adds to whatever list was set, so that list must accept changes.
     */
    private List<SpeDesBean> mSpeDesList = new ArrayList<>();


    public TabContentBean() {
    }


    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns a new empty list for a null or empty string, and also when Gson yields null, as it
     * does for the JSON text null. Otherwise the &quot; entities become quotes, and the unescaped
     * text is stored back in backgroundColor before parsing, so later getBackgroundColor calls and
     * writeToParcel see that form. Text that is not a JSON array makes Gson throw
     * JsonSyntaxException.
     */
    public List<ColorBean> getBackground_Color() {
        if (TextUtils.isEmpty(backgroundColor)) {
            return new ArrayList<>();
        }
        backgroundColor = backgroundColor.replace("&quot;", "\"");
        // The anonymous TypeToken subclass keeps the generic List<ColorBean> type, so Gson builds
        // ColorBean elements rather than generic maps.
        List<ColorBean> colors = new Gson().fromJson(backgroundColor, new TypeToken<List<ColorBean>>() {
        }.getType());
        if (colors == null) {
            return new ArrayList<>();
        } else {
            return colors;
        }
    }

    public int getEyesTop() {
        return eyesTop;
    }

    public int getFaceHeight() {
        return faceHeight;
    }

    public int getFaceWidth() {
        return faceWidth;
    }

    public int getFileSizeMax() {
        return fileSizeMax;
    }

    public int getFileSizeMin() {
        return fileSizeMin;
    }

    public int getHeadTop() {
        return headTop;
    }

    public int getHeightMm() {
        return heightMm;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public String getId() {
        return id;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public int getMaxEyesTop() {
        return maxEyesTop;
    }

    public int getMaxFaceHeight() {
        return maxFaceHeight;
    }

    public int getMaxFaceWidth() {
        return maxFaceWidth;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public int getMaxHeadTop() {
        return maxHeadTop;
    }

    public int getMinEyesTop() {
        return minEyesTop;
    }

    public int getMinFaceHeight() {
        return minFaceHeight;
    }

    public int getMinFaceWidth() {
        return minFaceWidth;
    }

    public int getMinFileSize() {
        return minFileSize;
    }

    public int getMinHeadTop() {
        return minHeadTop;
    }

    public int getPpi() {
        return ppi;
    }

    public int getSpecId() {
        return specId;
    }

    /**
     * specName must be non-null here. The &times; entity is replaced with × and the result is
     * written back to the field.
     */
    public String getSpecName() {
        // Repeated calls do no harm, because the replaced text no longer contains the entity.
        specName = specName.replace("&times;", "×");
        return specName;
    }

    public String getTypeId() {
        return typeId;
    }

    public int getWidthMm() {
        return widthMm;
    }

    public int getWidthPx() {
        return widthPx;
    }

    /**
     * When specName is non-empty, this refills the list, header row first. For the names below, it
     * also adds rows describing the limits and sets the matching limit fields. A name that is not
     * listed gets only the header row and leaves every limit unchanged.
     */
    public List<SpeDesBean> getSpeDesList() {
        // A null or empty name skips both the clear and the switch, so the list comes back with
        // whatever rows it already held.
        if (!TextUtils.isEmpty(specName)) {
            mSpeDesList.clear();
            // The clear above runs first on every refill, so rows do not pile up across calls, and
            // the header row always stays at index 0.
            mSpeDesList.add(new SpeDesBean("检测项目", "标准范围"));
            // Matches by String.equals on the raw field, so a name with trailing spaces or any
            // other variant falls through with no limits set.
            switch (specName) {
                case "加拿大签证":
                case "巴西签证":
                case "法国签证":
                case "泰国签证":
                case "缅甸签证":
                case "韩国签证":
                case "马来西亚签证":
                    mSpeDesList.add(new SpeDesBean("脸部高度", "约2/3"));
                    // Integer arithmetic multiplies before dividing, so heightPx 500 gives 1000 /
                    // 3 = 333. Only faceHeight changes here, not its min or max.
                    faceHeight = heightPx * 2 / 3;
                    break;
                case "驾驶证件照":
                    mSpeDesList.add(new SpeDesBean("头部宽度", "14～16毫米"));
                    mSpeDesList.add(new SpeDesBean("头部长度", "19～22毫米"));
                    // Fixed pixel limits that do not depend on this spec's widthPx or heightPx.
                    minFaceWidth = 163;
                    maxFaceWidth = 187;
                    minFaceHeight = 223;
                    maxFaceHeight = 257;
                    break;
                case "学信网":
                    mSpeDesList.add(new SpeDesBean("瞳孔平行角度", "<=2.5"));
                    mSpeDesList.add(new SpeDesBean("头顶距离顶部百分比", "0.09-0.19"));
                    mSpeDesList.add(new SpeDesBean("眼睛中心距离顶部百分比", "0.32-0.46"));
                    mSpeDesList.add(new SpeDesBean("左侧脸距离左侧边框百分比", "0.2-0.32"));
                    mSpeDesList.add(new SpeDesBean("右侧脸距离左侧边框百分比", "0.2-0.32"));
                    mSpeDesList.add(new SpeDesBean("下巴距离顶部百分比", "0.6-0.78"));
                    mSpeDesList.add(new SpeDesBean("照片大小", "30KB-100KB"));
                    minHeadTop = 57;
                    maxHeadTop = 121;
                    minEyesTop = 204;
                    maxEyesTop = 294;
                    minFaceWidth = 172;
                    maxFaceWidth = 288;
                    // Both expressions are constants: 384.0 - 121 is 263, and 499.20000000000005 -
                    // 57 truncates to 442.
                    minFaceHeight = (int) (384.0 - 121);
                    maxFaceHeight = (int) (499.20000000000005 - 57);
                    // In bytes, this gives a file range of 30720 to 102400.
                    minFileSize = 30 * 1024;
                    maxFileSize = 100 * 1024;
                    break;
                case "社保卡":
                case "身份证":
                    mSpeDesList.add(new SpeDesBean("头顶到上边", "7像素～21像素"));
                    mSpeDesList.add(new SpeDesBean("脸部宽度", "207像素±14像素"));
                    mSpeDesList.add(new SpeDesBean("眼睛下边沿", "不小于207像素"));
                    mSpeDesList.add(new SpeDesBean("照片大小", "30KB以下"));
                    // This case leaves minEyesTop, minFileSize and both face height limits
                    // untouched, so they keep any earlier value.
                    minHeadTop = 7;
                    maxHeadTop = 21;
                    minFaceWidth = 193;
                    maxFaceWidth = 221;
                    maxEyesTop = 234;
                    maxFileSize = 30 * 1024;
                    break;
                case "毕业证件照":
                    mSpeDesList.add(new SpeDesBean("瞳孔平行角度", "<=2.5"));
                    mSpeDesList.add(new SpeDesBean("头顶发际距离上边沿", "50-110像素"));
                    mSpeDesList.add(new SpeDesBean("眼睛距离上边沿", "200-300像素"));
                    mSpeDesList.add(new SpeDesBean("脸部宽度", "180-300像素"));
                    mSpeDesList.add(new SpeDesBean("照片大小", "30KB以上"));
                    // This case sets no maxFileSize and no face height limits, so those keep
                    // earlier values.
                    minHeadTop = 50;
                    maxHeadTop = 110;
                    minEyesTop = 200;
                    maxEyesTop = 300;
                    minFaceWidth = 180;
                    maxFaceWidth = 300;
                    minFileSize = 30 * 1024;
                    break;
                case "日本签证":
                    mSpeDesList.add(new SpeDesBean("头顶距上边沿", "5-9毫米"));
                    mSpeDesList.add(new SpeDesBean("脸部高度", "25-29毫米"));
                    // 毫米换算为像素
                    minHeadTop = 5 * widthPx / widthMm;
                    maxHeadTop = 9 * widthPx / widthMm;
                    // Each product is taken before integer division, and a widthMm or heightMm of
                    // zero throws ArithmeticException. With heightPx 400 and heightMm 33, the face
                    // range is 10000 / 33 = 303 to 11600 / 33 = 351.
                    minFaceHeight = 25 * heightPx / heightMm;
                    maxFaceHeight = 29 * heightPx / heightMm;
                    break;
                case "美国签证":
                    mSpeDesList.add(new SpeDesBean("脸部高度", "50-69%"));
                    mSpeDesList.add(new SpeDesBean("眼睛距下边沿", "56-69%"));
                    // Fixed pixel limits that do not scale with heightPx, even though the rows
                    // above state percentages.
                    minFaceHeight = 300;
                    maxFaceHeight = 413;
                    minEyesTop = 186;
                    maxEyesTop = 264;
                    break;
                case "老挝签证":
                case "肯尼亚签证":
                case "菲律宾签证":
                    mSpeDesList.add(new SpeDesBean("脸部高度", "50-69%"));
                    mSpeDesList.add(new SpeDesBean("眼睛距下边沿", "56-69%"));
                    // The limits scale with heightPx and the cast truncates: heightPx 413 gives
                    // minFaceHeight (int) 206.5 = 206.
                    minFaceHeight = (int) (heightPx*0.5);
                    maxFaceHeight = (int) (heightPx*0.69);
                    // The eye fractions 0.31 and 0.44 equal 1 - 0.69 and 1 - 0.56, the percentages
                    // in the row text.
                    minEyesTop = (int) (heightPx*0.31);
                    maxEyesTop = (int) (heightPx*0.44);
                    break;
            }
        }
        // Every call returns the same list instance, so a caller that holds it sees the next
        // refill.
        return mSpeDesList;
    }

    /**
     * Uses the same field order as writeToParcel and the Parcel constructor. mSpeDesList is not
     * read, so the current rows stay as they were even though the limits change.
     */
    public void readFromParcel(Parcel source) {
        id = source.readString();
        typeId = source.readString();
        specId = source.readInt();
        specName = source.readString();
        widthPx = source.readInt();
        heightPx = source.readInt();
        widthMm = source.readInt();
        heightMm = source.readInt();
        fileSizeMax = source.readInt();
        fileSizeMin = source.readInt();
        ppi = source.readInt();
        backgroundColor = source.readString();
        isPrint = source.readInt();
        faceWidth = source.readInt();
        minFaceWidth = source.readInt();
        maxFaceWidth = source.readInt();
        faceHeight = source.readInt();
        minFaceHeight = source.readInt();
        maxFaceHeight = source.readInt();
        headTop = source.readInt();
        minHeadTop = source.readInt();
        maxHeadTop = source.readInt();
        eyesTop = source.readInt();
        minEyesTop = source.readInt();
        maxEyesTop = source.readInt();
        minFileSize = source.readInt();
        maxFileSize = source.readInt();
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setEyesTop(int eyesTop) {
        this.eyesTop = eyesTop;
    }

    public void setFaceHeight(int faceHeight) {
        this.faceHeight = faceHeight;
    }

    public void setFaceWidth(int faceWidth) {
        this.faceWidth = faceWidth;
    }

    public void setFileSizeMax(int fileSizeMax) {
        this.fileSizeMax = fileSizeMax;
    }

    public void setFileSizeMin(int fileSizeMin) {
        this.fileSizeMin = fileSizeMin;
    }

    public void setHeadTop(int headTop) {
        this.headTop = headTop;
    }

    public void setHeightMm(int heightMm) {
        this.heightMm = heightMm;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public void setMaxEyesTop(int maxEyesTop) {
        this.maxEyesTop = maxEyesTop;
    }

    public void setMaxFaceHeight(int maxFaceHeight) {
        this.maxFaceHeight = maxFaceHeight;
    }

    public void setMaxFaceWidth(int maxFaceWidth) {
        this.maxFaceWidth = maxFaceWidth;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setMaxHeadTop(int maxHeadTop) {
        this.maxHeadTop = maxHeadTop;
    }

    public void setMinEyesTop(int minEyesTop) {
        this.minEyesTop = minEyesTop;
    }

    public void setMinFaceHeight(int minFaceHeight) {
        this.minFaceHeight = minFaceHeight;
    }

    public void setMinFaceWidth(int minFaceWidth) {
        this.minFaceWidth = minFaceWidth;
    }

    public void setMinFileSize(int minFileSize) {
        this.minFileSize = minFileSize;
    }

    public void setMinHeadTop(int minHeadTop) {
        this.minHeadTop = minHeadTop;
    }

    public void setPpi(int ppi) {
        this.ppi = ppi;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setWidthMm(int widthMm) {
        this.widthMm = widthMm;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public void setSpeDesList(List<SpeDesBean> mSpeDesList) {
        this.mSpeDesList = mSpeDesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset id, typeId, specName or backgroundColor is sent as
        // null and read back as null.
        dest.writeString(id);
        dest.writeString(typeId);
        dest.writeInt(specId);
        dest.writeString(specName);
        dest.writeInt(widthPx);
        dest.writeInt(heightPx);
        dest.writeInt(widthMm);
        dest.writeInt(heightMm);
        dest.writeInt(fileSizeMax);
        dest.writeInt(fileSizeMin);
        dest.writeInt(ppi);
        dest.writeString(backgroundColor);
        dest.writeInt(isPrint);
        // Every limit field is written, but mSpeDesList is not. The receiver rebuilds the rows
        // with getSpeDesList, which also overwrites the limits for the names it lists.
        dest.writeInt(faceWidth);
        dest.writeInt(minFaceWidth);
        dest.writeInt(maxFaceWidth);
        dest.writeInt(faceHeight);
        dest.writeInt(minFaceHeight);
        dest.writeInt(maxFaceHeight);
        dest.writeInt(headTop);
        dest.writeInt(minHeadTop);
        dest.writeInt(maxHeadTop);
        dest.writeInt(eyesTop);
        dest.writeInt(minEyesTop);
        dest.writeInt(maxEyesTop);
        dest.writeInt(minFileSize);
        dest.writeInt(maxFileSize);
    }

    /**
     * Leaves all sizes and limits at zero, and id, typeId and backgroundColor null.
     */
    public TabContentBean(int specId, String specName) {
        this.specId = specId;
        this.specName = specName;
    }

    /**
     * id stays null; the int second argument selects this overload over the one taking a String
     * id.
     */
    public TabContentBean(String typeId, int specId, String specName, int widthPx, int heightPx, int widthMm, int heightMm, int ppi, String backgroundColor) {
        this.typeId = typeId;
        this.specId = specId;
        this.specName = specName;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        this.ppi = ppi;
        this.backgroundColor = backgroundColor;
    }

    /**
     * typeId comes before id in the parameters, so swapping the two arguments compiles without
     * error; specId stays 0.
     */
    public TabContentBean(String typeId, String id, String specName, int widthPx, int heightPx, int widthMm, int heightMm, int ppi, String backgroundColor) {
        this.id = id;
        this.typeId = typeId;
        this.specName = specName;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        this.ppi = ppi;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Limits set earlier by getSpeDesList come
     * back from the parcel, but the description list does not.
     */
    protected TabContentBean(Parcel in) {
        id = in.readString();
        typeId = in.readString();
        specId = in.readInt();
        specName = in.readString();
        widthPx = in.readInt();
        heightPx = in.readInt();
        widthMm = in.readInt();
        heightMm = in.readInt();
        fileSizeMax = in.readInt();
        fileSizeMin = in.readInt();
        ppi = in.readInt();
        backgroundColor = in.readString();
        isPrint = in.readInt();
        faceWidth = in.readInt();
        minFaceWidth = in.readInt();
        maxFaceWidth = in.readInt();
        faceHeight = in.readInt();
        minFaceHeight = in.readInt();
        maxFaceHeight = in.readInt();
        headTop = in.readInt();
        minHeadTop = in.readInt();
        maxHeadTop = in.readInt();
        eyesTop = in.readInt();
        minEyesTop = in.readInt();
        maxEyesTop = in.readInt();
        minFileSize = in.readInt();
        maxFileSize = in.readInt();
    }

    /**
     * Android rebuilds instances and arrays from a parcel through this field, which delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<TabContentBean> CREATOR = new Creator<TabContentBean>() {
        @Override
        public TabContentBean createFromParcel(Parcel source) {
            return new TabContentBean(source);
        }

        @Override
        public TabContentBean[] newArray(int size) {
            return new TabContentBean[size];
        }
    };
}
