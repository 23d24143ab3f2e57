/*
 * Holds one order record with its ids, times, state, type and amount. It also keeps an extra text
 * field, expandJson, which getExpand_Json parses into a SaveBean. Orders pass between Android
 * components as a Parcelable that writes and reads all ten fields in one fixed order.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OrderBean implements Parcelable {

    private String id;
    private String orderSn;
    private String appexpId;
    private String memberId;
    private String addTime;
    private String orderState;
    private int orderType;
    private String paymentTime;
    private double orderAmount;
    /**
     * Raw text that may contain &quot; escapes. Only getExpand_Json interprets it, and the plain
     * getter returns it as stored.
     */
    private String expandJson;

    public String getAddTime() {
        return addTime;
    }

    public String getAppexpId() {
        return appexpId;
    }

    public String getExpandJson() {
        return expandJson;
    }

    /**
     * Never returns null. Null or empty text, and parsed text that Gson turns into null such as
     * the literal null, all yield a fresh empty SaveBean. Malformed JSON is not caught here, so
     * Gson's JsonSyntaxException reaches the caller.
     */
    public SaveBean getExpand_Json() {
        if (TextUtils.isEmpty(expandJson)) return new SaveBean();
        // Turns HTML-escaped quotes back into real ones before parsing, so {&quot;posi&quot;:1}
        // becomes {"posi":1}. The field itself is overwritten, so getExpandJson returns the
        // unescaped text afterwards.
        expandJson = expandJson.replace("&quot;", "\"");
        // The anonymous TypeToken here describes the plain SaveBean type, which is equivalent to
        // passing SaveBean.class. A new Gson instance is created on every call.
        SaveBean bean = new Gson().fromJson(expandJson, new TypeToken<SaveBean>() {
        }.getType());
        return bean == null ? new SaveBean() : bean;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAppexpId(String appexpId) {
        this.appexpId = appexpId;
    }

    public void setExpandJson(String expandJson) {
        this.expandJson = expandJson;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }


    public OrderBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, with orderType as an int and orderAmount as a double in between, must
        // match the Parcel constructor exactly. Otherwise later fields read the wrong bytes.
        dest.writeString(this.id);
        dest.writeString(this.orderSn);
        dest.writeString(this.appexpId);
        dest.writeString(this.memberId);
        dest.writeString(this.addTime);
        dest.writeString(this.orderState);
        dest.writeInt(this.orderType);
        dest.writeString(this.paymentTime);
        dest.writeDouble(this.orderAmount);
        dest.writeString(this.expandJson);
    }

    protected OrderBean(Parcel in) {
        this.id = in.readString();
        this.orderSn = in.readString();
        this.appexpId = in.readString();
        this.memberId = in.readString();
        this.addTime = in.readString();
        this.orderState = in.readString();
        this.orderType = in.readInt();
        this.paymentTime = in.readString();
        this.orderAmount = in.readDouble();
        this.expandJson = in.readString();
    }

    /**
     * Lets Android rebuild OrderBean instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
