/*
 * Holds the settings for one photo-processing request and the image and order data that go with
 * it, and carries them between Android components and into a JSON body. A caller creates an
 * instance with the no-argument constructor, whose field defaults describe a 295 × 413 px, 300 dpi
 * request on a white background. It then adjusts the fields through the setters and calls
 * getJSONObject or toString to get the body. writeToParcel, the Parcel constructor and
 * readFromParcel move each field in one fixed order, so the three must change together. Only part
 * of the fields reach the JSON.
 */
package com.fenvorix.zjz.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so an instance can be put into an Intent or Bundle, and the CREATOR at the
 * bottom rebuilds it on the receiving side.
 */
public class RequestBean implements Parcelable {

    /**
     * Parameters
     */
    private String             base64;              //图像base64 string，如果传此参数，还必须传规格ID或dpi, pxWidth, pxHeight。
    private String             id;                  //传base64时必须传.
    private String             specId;              //规格ID：使用指定规格
    private String             specName;            //规格名称：使用指定规格
    /**
     * The dpi and pixel defaults belong together: at 300 dpi, 295 px is 295 / 300 × 25.4 ≈ 25 mm
     * and 413 px is about 35 mm of print.
     */
    private int                dpi              = 300; //图片分辨率 dpi
    private int                pxWidth      = 295; //图片宽度 像素（px）
    private int                pxHeight     = 413; //图片高度 像素（px）
    /**
     * Defaults to 0, like mmHeight, and getJSONObject sends the 0 because its guard skips only
     * negative values.
     */
    private int                mmWidth;              //图片宽度 毫米（mm）
    private int                mmHeight;             //图片高度 毫米（mm）
    /**
     * Flag fields like this one hold 1 or 0 as ints; setting one to a negative number is the only
     * way to drop it from the JSON.
     */
    private int                changeBg         = 1; //是否换背景：1换，0不换
    private int                transparentBg    = 0; //是否抠底：1抠，0不抠
    private String             bgColor          = "FFFFFF"; //背景色: RGB值 e.g.:"FF0000"(红色)
    private String             bgColor2;            //第二背景色: RGB值 e.g.:"0000FF"(蓝色)
    /**
     * All twelve face, head and eye fields default to 0, and getJSONObject sends each of them as 0
     * unless it has been set below zero.
     */
    private int                faceWidth; //人脸宽度比例 0~1
    private int                minFaceWidth; //人脸宽度最小比例
    private int                maxFaceWidth; //人脸宽度最大比例
    private int                faceHeight; //人脸高度比例 0~1
    private int                minFaceHeight; //人脸高度最小比例
    private int                maxFaceHeight;    //人脸高度最大比例
    private int                headTop; //人头顶距离照片上边距比例 0~1
    private int                minHeadTop; //人头顶距离照片上边距最小比例
    private int                maxHeadTop;      //人头顶距离照片上边距最大比例
    private int                eyesTop; //眼睛距离照片上边比例 0~1
    private int                minEyesTop; //眼睛距离照片上边最小比例
    private int                maxEyesTop;      //眼睛距离照片上边最大比例
    private int                autoBright = 0; //是否自动亮度0，1
    /**
     * Each factor is sent while it is above -1, so -0.5 from the stated range still goes out; only
     * values of -1 or lower are left out.
     */
    private float              brightFactor = 0.5F; //亮度调节比例 -0.5~0.5
    private int                autoSmooth = 0; //是否自动磨皮0，1
    private float              smoothFactor = 0.5F; //磨皮程度0-1
    private int                autoThinFace = 0; //是否自动瘦脸0，1
    private float              thinFaceFactor = 0.5F; //瘦脸程度0-1
    private int                autoSharp = 0; //是否自动锐化0，1
    private float              sharpFactor = 0.5F; //锐化程度 0-3
    private String             clothesID; //照片着装ID
    /**
     * Defaults to 1, so a fresh instance asks for the preview form unless setPreview(0) is called.
     */
    private int                preview             = 1; //预览图，相片有水印，尺寸300*400，分辨率比大图低很多，0，1
    private String             watermarkID; //照片水印ID
    /**
     * Parceled, but getJSONObject never writes quality, minFileSize or maxFileSize.
     */
    private int                quality             = 92; //图像质量
    private int                minFileSize; //最小文件大小(单位：字节byte)
    private int                maxFileSize; //最大文件大小(单位：字节byte)
    private int                addLabel             = 0; //是否添加照片名称标签：1是，0否
    private String             labelText;           //照片名称标签文字
    private int                labelHeight             = 30; //标签高度，单位：像素px
    private int                layout             = 0; //是否生成排版照片：1是，0否
    private int                layoutVertical             = 0; //排版纸张竖放:1是，0否
    /**
     * layoutSize and layoutBgColor have defaults and are parceled, but neither is written by
     * getJSONObject.
     */
    private String             layoutSize             = "5inch"; //排版纸张尺寸：默认5寸
    private String             layoutBgColor         = "FFFFFF"; //排版纸张背景颜色：FFFFFF，白色；000000，黑色
    private String             layoutQRCodeData; //二维码内容：传值则生成二维码，不传值不生成
    private int                layoutQRCodeSize          = 290; //二维码大小，单位像素（px）
    private String             layoutLabelText; //排版图标签文字
    private int                qualify             = 0; //是否审核并反馈：1是，0否
    private int                advancedQualify; //是否高级审核：1是，0否
    /**
     * Stored apart from resultBase64 below; only parceling and the accessors touch it.
     */
    private String             result_base64;       //execute后的大图base64返回用这个
    private String             layout_base64;       //execute生成排版照片后的排版base64返回用这个
    /**
     * Public, so callers can set this and layoutBase64 directly as well as through their setters;
     * both paths write the same field.
     */
    public String              resultBase64;        //这个用来传大图base64
    public String              layoutBase64;        //这个用来传排版base64
    /**
     * This field and those below it are parceled but never put into the JSON, except orderId.
     */
    private String             sourceImg; //用来传照片文件路径（文件路径和base64二选一）
    private String             validDay; //用来存截止日期
    private String             isVip; //用来判断是否是会员
    /**
     * The only order field that getJSONObject writes, and only when it is not null, empty or the
     * text "null".
     */
    private String             orderId; //上个接口返回的orderid,用来查询照片数据和充值
    private String             orderSn; //用来查询充值
    private String             orderState; //查询orderstate,1,是支付完成
    private String             resultFile; //大图
    private String             layoutFile; //排版图

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. The field initializers run first
     * and are then overwritten. Every read must follow the same order and type as the matching
     * write; one read out of place shifts all later values into the wrong fields.
     */
    protected RequestBean(Parcel in) {
        base64 = in.readString();
        id = in.readString();
        dpi = in.readInt();
        pxWidth = in.readInt();
        pxHeight = in.readInt();
        mmWidth = in.readInt();
        mmHeight = in.readInt();
        changeBg = in.readInt();
        transparentBg = in.readInt();
        bgColor = in.readString();
        bgColor2 = in.readString();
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
        autoBright = in.readInt();
        // Read with readFloat because writeToParcel uses writeFloat here; reading it as an int
        // would misalign every value after it.
        brightFactor = in.readFloat();
        autoSmooth = in.readInt();
        smoothFactor = in.readFloat();
        autoThinFace = in.readInt();
        thinFaceFactor = in.readFloat();
        autoSharp = in.readInt();
        sharpFactor = in.readFloat();
        clothesID = in.readString();
        preview = in.readInt();
        watermarkID = in.readString();
        quality = in.readInt();
        minFileSize = in.readInt();
        maxFileSize = in.readInt();
        addLabel = in.readInt();
        labelText = in.readString();
        labelHeight = in.readInt();
        layout = in.readInt();
        layoutVertical = in.readInt();
        layoutSize = in.readString();
        layoutBgColor = in.readString();
        layoutQRCodeData = in.readString();
        layoutQRCodeSize = in.readInt();
        layoutLabelText = in.readString();
        qualify = in.readInt();
        advancedQualify = in.readInt();
        // specId and specName are read here, after advancedQualify and not where they are
        // declared, because that is where writeToParcel puts them.
        specId = in.readString();
        specName = in.readString();
        result_base64 = in.readString();
        layout_base64 = in.readString();
        resultBase64 = in.readString();
        layoutBase64 = in.readString();
        isVip = in.readString();
        orderId = in.readString();
        // These last string reads match the tail of writeToParcel one for one; readString hands
        // back null for a null that was written.
        resultFile = in.readString();
        layoutFile = in.readString();
        sourceImg = in.readString();
        validDay = in.readString();
        orderSn = in.readString();
        orderState = in.readString();
    }


    /**
     * Like the other flag getters, returns the raw int, which is 1 or 0 unless a setter stored
     * another value.
     */
    public int getAddLabel() {
        return addLabel;
    }

    public int getAdvancedQualify() {
        return advancedQualify;
    }

    public int getAutoBright() {
        return autoBright;
    }

    public int getAutoSharp() {
        return autoSharp;
    }

    public int getAutoSmooth() {
        return autoSmooth;
    }

    public int getAutoThinFace() {
        return autoThinFace;
    }

    /**
     * Returns null until setBase64 is called, since the field has no initializer.
     */
    public String getBase64() {
        return base64;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgColor2() {
        return bgColor2;
    }

    /**
     * The factor getters return floats, unlike the int flags they pair with.
     */
    public float getBrightFactor() {
        return brightFactor;
    }

    public int getChangeBg() {
        return changeBg;
    }

    public String getClothesID() {
        return clothesID;
    }

    /**
     * Returns 300 unless changed, because of the field initializer.
     */
    public int getDpi() {
        return dpi;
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

    public int getHeadTop() {
        return headTop;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns text, not a boolean, so callers compare the string itself.
     */
    public String getIsVip() {
        return isVip;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public String getLabelText() {
        return labelText;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Reads the same public field that callers can also access directly.
     */
    public String getLayoutBase64() {
        return layoutBase64;
    }

    public String getLayoutBgColor() {
        return layoutBgColor;
    }

    public String getLayoutFile() {
        return layoutFile;
    }

    public String getLayoutLabelText() {
        return layoutLabelText;
    }

    public String getLayoutQRCodeData() {
        return layoutQRCodeData;
    }

    public int getLayoutQRCodeSize() {
        return layoutQRCodeSize;
    }

    public String getLayoutSize() {
        return layoutSize;
    }

    public int getLayoutVertical() {
        return layoutVertical;
    }

    /**
     * Returns layout_base64, a field separate from the layoutBase64 that getLayoutBase64 returns.
     */
    public String getLayout_base64() {
        return layout_base64;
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

    public int getMmHeight() {
        return mmHeight;
    }

    public int getMmWidth() {
        return mmWidth;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public int getPreview() {
        return preview;
    }

    public int getPxHeight() {
        return pxHeight;
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public int getQualify() {
        return qualify;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * Returns the public resultBase64 field, not result_base64; the two are set independently.
     */
    public String getResultBase64() {
        return resultBase64;
    }

    public String getResultFile() {
        return resultFile;
    }

    /**
     * Returns result_base64, which is distinct from resultBase64 even though the names differ only
     * in style.
     */
    public String getResult_base64() {
        return result_base64;
    }

    public float getSharpFactor() {
        return sharpFactor;
    }

    public float getSmoothFactor() {
        return smoothFactor;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public String getSpecId() {
        return specId;
    }

    public String getSpecName() {
        return specName;
    }

    public float getThinFaceFactor() {
        return thinFaceFactor;
    }

    public int getTransparentBg() {
        return transparentBg;
    }

    public String getValidDay() {
        return validDay;
    }

    public String getWatermarkID() {
        return watermarkID;
    }

    /**
     * None of the setters check their argument; a negative int stored by any of them drops that
     * key from getJSONObject's output.
     */
    public void setAddLabel(int addLabel) {
        this.addLabel = addLabel;
    }

    public void setAdvancedQualify(int advancedQualify) {
        this.advancedQualify = advancedQualify;
    }

    public void setAutoBright(int autoBright) {
        this.autoBright = autoBright;
    }

    public void setAutoSharp(int autoSharp) {
        this.autoSharp = autoSharp;
    }

    public void setAutoSmooth(int autoSmooth) {
        this.autoSmooth = autoSmooth;
    }

    public void setAutoThinFace(int autoThinFace) {
        this.autoThinFace = autoThinFace;
    }

    /**
     * Storing null here leaves the key out of the JSON, because JSONObject.put with a null value
     * removes the mapping.
     */
    public void setBase64(String base64) {
        this.base64 = base64;
    }

    /**
     * An empty string or the text "null" stored here is treated like null and the bgColor key is
     * omitted.
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgColor2(String bgColor2) {
        this.bgColor2 = bgColor2;
    }

    public void setBrightFactor(float brightFactor) {
        this.brightFactor = brightFactor;
    }

    public void setChangeBg(int changeBg) {
        this.changeBg = changeBg;
    }

    public void setClothesID(String clothesID) {
        this.clothesID = clothesID;
    }

    /**
     * Any int is accepted; getJSONObject writes it unless it is negative.
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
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

    public void setHeadTop(int headTop) {
        this.headTop = headTop;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Has the same effect as assigning the public layoutBase64 field directly.
     */
    public void setLayoutBase64(String layoutBase64) {
        this.layoutBase64 = layoutBase64;
    }

    public void setLayoutBgColor(String layoutBgColor) {
        this.layoutBgColor = layoutBgColor;
    }

    public void setLayoutFile(String layoutFile) {
        this.layoutFile = layoutFile;
    }

    public void setLayoutLabelText(String layoutLabelText) {
        this.layoutLabelText = layoutLabelText;
    }

    /**
     * An empty string or "null" here means no layoutQRCodeData key is written, while
     * layoutQRCodeSize is still sent.
     */
    public void setLayoutQRCodeData(String layoutQRCodeData) {
        this.layoutQRCodeData = layoutQRCodeData;
    }

    public void setLayoutQRCodeSize(int layoutQRCodeSize) {
        this.layoutQRCodeSize = layoutQRCodeSize;
    }

    public void setLayoutSize(String layoutSize) {
        this.layoutSize = layoutSize;
    }

    public void setLayoutVertical(int layoutVertical) {
        this.layoutVertical = layoutVertical;
    }

    public void setLayout_base64(String layout_base64) {
        this.layout_base64 = layout_base64;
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

    public void setMmHeight(int mmHeight) {
        this.mmHeight = mmHeight;
    }

    public void setMmWidth(int mmWidth) {
        this.mmWidth = mmWidth;
    }

    /**
     * Affects the JSON as well as the parcel, unlike setOrderSn and setOrderState.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    /**
     * Stored as given; 1 and 0 match the field's comment, and negatives remove the key.
     */
    public void setPreview(int preview) {
        this.preview = preview;
    }

    public void setPxHeight(int pxHeight) {
        this.pxHeight = pxHeight;
    }

    public void setPxWidth(int pxWidth) {
        this.pxWidth = pxWidth;
    }

    public void setQualify(int qualify) {
        this.qualify = qualify;
    }

    /**
     * Changes only what is parceled, since getJSONObject does not read quality.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Writes the public resultBase64 field, not result_base64.
     */
    public void setResultBase64(String resultBase64) {
        this.resultBase64 = resultBase64;
    }

    public void setResultFile(String resultFile) {
        this.resultFile = resultFile;
    }

    public void setResult_base64(String result_base64) {
        this.result_base64 = result_base64;
    }

    public void setSharpFactor(float sharpFactor) {
        this.sharpFactor = sharpFactor;
    }

    public void setSmoothFactor(float smoothFactor) {
        this.smoothFactor = smoothFactor;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setThinFaceFactor(float thinFaceFactor) {
        this.thinFaceFactor = thinFaceFactor;
    }

    public void setTransparentBg(int transparentBg) {
        this.transparentBg = transparentBg;
    }

    public void setValidDay(String validDay) {
        this.validDay = validDay;
    }

    public void setWatermarkID(String watermarkID) {
        this.watermarkID = watermarkID;
    }

    /**
     * 获取JSONObject
     */
    public JSONObject getJSONObject() {
        // Builds a new object on each call, so later setter calls do not change one that was
        // already returned.
        JSONObject obj = new JSONObject();
        try {
            // Written without a guard; when base64 is null, put removes the key, so the body
            // simply has no base64 entry. The text "null" is not filtered here as it is for the
            // other strings.
            obj.put("base64", base64);
            // Int fields are written when they are 0 or more. For example, the default mmWidth of
            // 0 passes and goes out as 0, while -1 is skipped.
            if (dpi > -1)
                obj.put("dpi", dpi);
            if (pxWidth > -1)
                obj.put("pxWidth", pxWidth);
            if (pxHeight > -1)
                obj.put("pxHeight", pxHeight);
            if (mmWidth > -1)
                obj.put("mmWidth", mmWidth);
            if (mmHeight > -1)
                obj.put("mmHeight", mmHeight);
            if (changeBg > -1)
                obj.put("changeBg", changeBg);
            if (transparentBg > -1)
                obj.put("transparentBg", transparentBg);
            // String fields are written only when they are not null, not empty and not the literal
            // text "null".
            if (!"null".equals(bgColor) && !TextUtils.isEmpty(bgColor)) {
                obj.put("bgColor", bgColor);
            }
            if (!"null".equals(bgColor2) && !TextUtils.isEmpty(bgColor2)) {
                obj.put("bgColor2", bgColor2);
            }
            if (faceWidth > -1) {
                obj.put("faceWidth", faceWidth);
            }
            if (minFaceWidth > -1)
                obj.put("minFaceWidth", minFaceWidth);
            if (maxFaceWidth > -1)
                obj.put("maxFaceWidth", maxFaceWidth);
            if (faceHeight > -1)
                obj.put("faceHeight", faceHeight);
            if (minFaceHeight > -1)
                obj.put("minFaceHeight", minFaceHeight);
            if (maxFaceHeight > -1)
                obj.put("maxFaceHeight", maxFaceHeight);
            if (headTop > -1)
                obj.put("headTop", headTop);
            if (minHeadTop > -1)
                obj.put("minHeadTop", minHeadTop);
            if (maxHeadTop > -1)
                obj.put("maxHeadTop", maxHeadTop);
            if (eyesTop > -1)
                obj.put("eyesTop", eyesTop);
            if (minEyesTop > -1)
                obj.put("minEyesTop", minEyesTop);
            if (maxEyesTop > -1)
                obj.put("maxEyesTop", maxEyesTop);
            if (autoBright > -1)
                obj.put("autoBright", autoBright);
            // The float is widened to double for put. NaN fails the comparison and is skipped; an
            // infinite value passes and makes put throw.
            if (brightFactor > -1)
                obj.put("brightFactor", brightFactor);
            if (autoSmooth > -1)
                obj.put("autoSmooth", autoSmooth);
            if (smoothFactor > -1)
                obj.put("smoothFactor", smoothFactor);
            if (autoThinFace > -1)
                obj.put("autoThinFace", autoThinFace);
            if (thinFaceFactor > -1)
                obj.put("thinFaceFactor", thinFaceFactor);
            if (autoSharp > -1)
                obj.put("autoSharp", autoSharp);
            // sharpFactor follows the same float rule as the other factors.
            if (sharpFactor > -1)
                obj.put("sharpFactor", sharpFactor);
            // clothesID and watermarkID use the same string rule as bgColor.
            if (!"null".equals(clothesID) && !TextUtils.isEmpty(clothesID)) {
                obj.put("clothesID", clothesID);
            }
            if (preview > -1)
                obj.put("preview", preview);
            if (!"null".equals(watermarkID) && !TextUtils.isEmpty(watermarkID)) {
                obj.put("watermarkID", watermarkID);
            }
            // addLabel is sent even when it is 0, as are layout and layoutVertical below.
            if (addLabel > -1)
                obj.put("addLabel", addLabel);

            if (!"null".equals(labelText) && !TextUtils.isEmpty(labelText)) {
                obj.put("labelText", labelText);
            }
            if (labelHeight > -1)
                obj.put("labelHeight", labelHeight);
            if (layout > -1)
                obj.put("layout", layout);
            if (layoutVertical > -1)
                obj.put("layoutVertical", layoutVertical);

            if (!"null".equals(layoutQRCodeData) && !TextUtils.isEmpty(layoutQRCodeData)) {
                obj.put("layoutQRCodeData", layoutQRCodeData);
            }
            // Sent whether or not QR data was written above.
            if (layoutQRCodeSize > -1)
                obj.put("layoutQRCodeSize", layoutQRCodeSize);
            if (!"null".equals(layoutLabelText) && !TextUtils.isEmpty(layoutLabelText)) {
                obj.put("layoutLabelText", layoutLabelText);
            }
            // qualify and advancedQualify follow the int rule, so their 0 defaults are sent.
            if (qualify > -1)
                obj.put("qualify", qualify);
            if (advancedQualify > -1)
                obj.put("advancedQualify", advancedQualify);
            // orderId is the last key; id, specId and specName are not written anywhere in this
            // method.
            if (!"null".equals(orderId) && !TextUtils.isEmpty(orderId)) {
                obj.put("orderId", orderId);
            }

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the keys added before the failure
            // remain, so the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        // Rebuilds the JSON on every call, and its length grows with the base64 image text it
        // contains.
        return getJSONObject().toString();
    }


    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the wire layout that the Parcel constructor and readFromParcel
        // must mirror; a field added here needs a matching read in both, at the same position.
        dest.writeString(base64);
        dest.writeString(id);
        dest.writeInt(dpi);
        dest.writeInt(pxWidth);
        dest.writeInt(pxHeight);
        dest.writeInt(mmWidth);
        dest.writeInt(mmHeight);
        dest.writeInt(changeBg);
        dest.writeInt(transparentBg);
        // writeString accepts null, so optional strings need no check before they are written.
        dest.writeString(bgColor);
        dest.writeString(bgColor2);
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
        dest.writeInt(autoBright);
        // Factors are written as floats to keep their fractions; the matching reads use readFloat.
        dest.writeFloat(brightFactor);
        dest.writeInt(autoSmooth);
        dest.writeFloat(smoothFactor);
        dest.writeInt(autoThinFace);
        dest.writeFloat(thinFaceFactor);
        dest.writeInt(autoSharp);
        dest.writeFloat(sharpFactor);
        dest.writeString(clothesID);
        dest.writeInt(preview);
        dest.writeString(watermarkID);
        dest.writeInt(quality);
        dest.writeInt(minFileSize);
        dest.writeInt(maxFileSize);
        dest.writeInt(addLabel);
        dest.writeString(labelText);
        dest.writeInt(labelHeight);
        dest.writeInt(layout);
        dest.writeInt(layoutVertical);
        dest.writeString(layoutSize);
        dest.writeString(layoutBgColor);
        dest.writeString(layoutQRCodeData);
        dest.writeInt(layoutQRCodeSize);
        dest.writeString(layoutLabelText);
        dest.writeInt(qualify);
        dest.writeInt(advancedQualify);
        // specId and specName are placed after advancedQualify in the stream, and both readers
        // expect them there.
        dest.writeString(specId);
        dest.writeString(specName);
        dest.writeString(result_base64);
        dest.writeString(layout_base64);
        dest.writeString(resultBase64);
        dest.writeString(layoutBase64);
        dest.writeString(isVip);
        dest.writeString(orderId);
        dest.writeString(resultFile);
        dest.writeString(layoutFile);
        dest.writeString(sourceImg);
        dest.writeString(validDay);
        dest.writeString(orderSn);
        // orderState is the last value written; any new field belongs after it and must also be
        // appended to both readers.
        dest.writeString(orderState);
    }

    /**
     * Leaves every field at its initializer, giving the default request described by those values.
     */
    public RequestBean() {
    }


    /**
     * Refills an existing instance from a Parcel in the same order as the Parcel constructor,
     * overwriting every field. The parcel must be positioned at the start of data written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        base64 = source.readString();
        id = source.readString();
        dpi = source.readInt();
        pxWidth = source.readInt();
        pxHeight = source.readInt();
        mmWidth = source.readInt();
        mmHeight = source.readInt();
        changeBg = source.readInt();
        transparentBg = source.readInt();
        bgColor = source.readString();
        bgColor2 = source.readString();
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
        autoBright = source.readInt();
        brightFactor = source.readFloat();
        autoSmooth = source.readInt();
        smoothFactor = source.readFloat();
        autoThinFace = source.readInt();
        thinFaceFactor = source.readFloat();
        autoSharp = source.readInt();
        sharpFactor = source.readFloat();
        clothesID = source.readString();
        preview = source.readInt();
        watermarkID = source.readString();
        quality = source.readInt();
        minFileSize = source.readInt();
        maxFileSize = source.readInt();
        addLabel = source.readInt();
        labelText = source.readString();
        labelHeight = source.readInt();
        layout = source.readInt();
        layoutVertical = source.readInt();
        layoutSize = source.readString();
        layoutBgColor = source.readString();
        layoutQRCodeData = source.readString();
        layoutQRCodeSize = source.readInt();
        layoutLabelText = source.readString();
        qualify = source.readInt();
        advancedQualify = source.readInt();
        specId = source.readString();
        specName = source.readString();
        result_base64 = source.readString();
        layout_base64 = source.readString();
        resultBase64 = source.readString();
        layoutBase64 = source.readString();
        isVip = source.readString();
        orderId = source.readString();
        resultFile = source.readString();
        layoutFile = source.readString();
        sourceImg = source.readString();
        validDay = source.readString();
        orderSn = source.readString();
        orderState = source.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
        @Override
        public RequestBean createFromParcel(Parcel in) {
            return new RequestBean(in);
        }

        @Override
        public RequestBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new RequestBean[size];
        }
    };
}
