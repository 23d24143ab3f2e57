/*
 * Describes one selectable background color as an end color, a start color and a name, plus two
 * drawable ids used to draw it. When an icon id is 0, its getter resolves it lazily from the color
 * pair through setIconData. A bean built only from colors therefore still gets icons. It passes
 * between Android components as a Parcelable and writes and reads its five fields in one fixed
 * order.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvorix.zjz.R;

public class ColorBean implements Parcelable {

    private int enc_color;
    private String color_name;

    /**
     * A value equal to enc_color marks a solid color. A different value marks a start/end pair
     * that setIconData matches as a unit.
     */
    private int start_color;

    /**
     * A value of 0 means the icon is not resolved yet, and the icon getters use that to decide
     * whether to run the lookup.
     */
    private int showIcon;
    private int selectIcon;

    public ColorBean() {

    }

    public ColorBean(int enc_color, String name, int start_color, int showIcon, int selectIcon) {
        this.enc_color = enc_color;
        this.color_name = name;
        this.start_color = start_color;
        this.showIcon = showIcon;
        this.selectIcon = selectIcon;
    }

    // Picks the icons for a known solid color or start/end gradient pair
    private void setIconData() {
        // Equal start and end colors use the solid-color table. Anything else falls through to the
        // pair checks below.
        if (start_color == enc_color) {
            // A value not listed in these cases leaves both icons at 0, so each later icon getter
            // call repeats the lookup and still returns 0.
            switch (start_color) {
                case 4427483:
                    this.showIcon = R.drawable.ic_baise;
                    this.selectIcon = R.drawable.ic_baise_selected;
                    break;
                case 13413339:
                    this.showIcon = R.drawable.ic_lan;
                    this.selectIcon = R.drawable.ic_lan_selected;
                    break;
                case 16768661:
                    this.showIcon = R.drawable.ic_qianlan;
                    this.selectIcon = R.drawable.ic_qianlan_selected;
                    break;
                case 13756070:
                    this.showIcon = R.drawable.ic_huang;
                    this.selectIcon = R.drawable.ic_huang_selected;
                    break;
                case 16418938:
                    this.showIcon = R.drawable.ic_zhong;
                    this.selectIcon = R.drawable.ic_zhong_selected;
                    break;
                case 16711680:
                    this.showIcon = R.drawable.ic_blue;
                    this.selectIcon = R.drawable.ic_blue_selected;
                    break;
                case 14101021:
                    this.showIcon = R.drawable.ic_qiabian;
                    this.selectIcon = R.drawable.ic_qiabian_selected;
                    break;
                case 1734095:
                    this.showIcon = R.drawable.ic_qianhong;
                    this.selectIcon = R.drawable.ic_qianhong_selected;
                    break;
                case 16777215:
                    this.showIcon = R.drawable.ic_baiese;
                    this.selectIcon = R.drawable.ic_baise_selected1;
                    break;
                case 8905677:
                    this.showIcon = R.drawable.ic_qianhong1;
                    this.selectIcon = R.drawable.ic_qianhong_selected1;
                    break;
                case 11395063:
                    this.showIcon = R.drawable.ic_hongse;
                    this.selectIcon = R.drawable.ic_hongse_selected;
                    break;
            }
        } else if (start_color == 6731250 && enc_color == 13429244) {
            selectIcon = R.drawable.ic_dangkai;
            showIcon = R.drawable.ic_down_dangkai;
        } else if (start_color == 5067874 && enc_color == 6186356) {
            selectIcon = R.drawable.ic_htdangkai;
            showIcon = R.drawable.ic_down_htdangkai;
        } else if (start_color == 6180414 && enc_color == 10321762) {
            this.selectIcon = R.drawable.ic_kafei;
            this.showIcon = R.drawable.ic_down_kafei;

        } else if (start_color == 3556404 && enc_color == 5400656) {
            this.selectIcon = R.drawable.ic_hei;
            this.showIcon = R.drawable.ic_down_hei;
        } else if (start_color == 10628684 && enc_color == 14374006) {
            this.selectIcon = R.drawable.ic_huise;
            this.showIcon = R.drawable.ic_down_huise;
        } else if (start_color == 10978342 && enc_color == 14464078) {
            this.selectIcon = R.drawable.ic_jinse;
            this.showIcon = R.drawable.ic_down_jinse;
        } else if (start_color == 6506345 && enc_color == 8613768) {
            this.selectIcon = R.drawable.ic_moke;
            this.showIcon = R.drawable.ic_down_moke;
        }
    }


    /**
     * Null and empty names both come back as an empty string, so this getter never returns null.
     */
    public String getColor_name() {
        return TextUtils.isEmpty(color_name) ? "" : color_name;
    }

    public int getEnc_color() {
        return enc_color;
    }


    public String getSEnc_color() {
        // Lowercase hex with no '#', zero-padded to six digits: 255 gives "0000ff".
        return String.format("%06x", enc_color);
    }

    /**
     * Uses the same format as getSEnc_color. A negative int prints in its unsigned 32-bit form, so
     * -1 gives "ffffffff", and values above 0xffffff give more than six digits.
     */
    public String getSStart_color() {
        return String.format("%06x", start_color);
    }

    public int getSelectIcon() {
        // The lookup runs only while the icon is unset and start_color is positive. A start color
        // of 0 or below skips it, and the icon keeps whatever the constructor or setter left.
        if (selectIcon == 0 && start_color > 0) {
            setIconData();
        }
        return selectIcon;
    }

    public int getShowIcon() {
        // Same lazy rule as getSelectIcon. A successful lookup fills both icons, so whichever
        // getter runs first also sets the other.
        if (showIcon == 0 && start_color > 0) {
            setIconData();

        }
        return showIcon;
    }

    public int getStart_color() {
        return start_color;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public void setEnc_color(int enc_color) {
        this.enc_color = enc_color;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public void setShowIcon(int showIcon) {
        this.showIcon = showIcon;
    }

    public void setStart_color(int start_color) {
        this.start_color = start_color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor and readFromParcel field for field.
        // Reordering one side shifts every value read after it.
        dest.writeInt(this.enc_color);
        dest.writeString(this.color_name);
        dest.writeInt(this.start_color);
        dest.writeInt(this.showIcon);
        dest.writeInt(this.selectIcon);
    }

    protected ColorBean(Parcel in) {
        this.enc_color = in.readInt();
        this.color_name = in.readString();
        this.start_color = in.readInt();
        this.showIcon = in.readInt();
        this.selectIcon = in.readInt();
    }

    /**
     * Reads the same sequence as the Parcel constructor, but into an existing instance, and
     * overwrites all five fields.
     */
    public void readFromParcel(Parcel source) {
        this.enc_color = source.readInt();
        this.color_name = source.readString();
        this.start_color = source.readInt();
        this.showIcon = source.readInt();
        this.selectIcon = source.readInt();
    }

    /**
     * Lets Android rebuild ColorBean instances and arrays from a Parcel, for example when SaveBean
     * reads its color list with createTypedArrayList.
     */
    public static final Creator<ColorBean> CREATOR = new Creator<ColorBean>() {
        @Override
        public ColorBean createFromParcel(Parcel source) {
            return new ColorBean(source);
        }

        @Override
        public ColorBean[] newArray(int size) {
            return new ColorBean[size];
        }
    };
}
