/*
 * Shows an image file scaled to fit a box derived from the screen size, centred. After 500ms it
 * lays a HeadCropDragScaleView of the same scaled size over the image. The cover getters forward
 * to that crop view, so they need loadImage to have run and the delayed message to have been
 * handled, since cropView is null before then. Cover coordinates are in the scaled image's pixel
 * space, given by getImageWidth and getImageHeight, not the bitmap's.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.fenvorix.zjz.utils.DensityUtils;

public class HeadCropFrameLayout extends FrameLayout {

    private Context context;
    private Bitmap bitmap;
    private int maxWidth;
    private int maxHeight;
    private ImageView imageView;
    private HeadCropDragScaleView cropView;
    private int imageWidth;
    private int imageHeight;

    public void loadImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false; // 不只读取图片的尺寸和类型信息
        // decodeFile returns null when the file cannot be decoded, so the file must be a readable
        // image for the size reads below.
        bitmap = BitmapFactory.decodeFile(filePath, options);

        float originWidth = maxWidth;
        float originHeight = maxHeight;

        int scaleWidth = bitmap.getWidth();
        int scaleHeight = bitmap.getHeight();

        //宽度不等于最大宽度时按最大宽度缩放
        if (scaleWidth < originWidth || scaleWidth > originWidth) {
            scaleHeight = (int) ((originWidth / scaleWidth) * scaleHeight);
            scaleWidth = (int) originWidth;
        }

        //如果高度超过最大高度
        if (scaleHeight > originHeight) {
            scaleWidth = (int) ((originHeight / scaleHeight) * scaleWidth);
            scaleHeight = (int) originHeight;
        }

        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(scaleWidth, scaleHeight);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        // Glide loads the file again at the scaled size for display; the bitmap field keeps the
        // full-size decode returned by getBitmap.
        Glide.with(context).load(filePath).override(scaleWidth, scaleHeight).into(imageView);
        addView(imageView);

        // The ImageView's size is set here; the crop frame is built at that size after 500ms on
        // the main thread.
        imageWidth = scaleWidth;
        imageHeight = scaleHeight;
        new Handler(Looper.getMainLooper(), msg -> {
            cropView = new HeadCropDragScaleView(context, imageWidth, imageHeight);
            cropView.setClickable(true);

            // WRAP_CONTENT ends up as the image size because the crop view's onMeasure fixes its
            // size; centring it like the ImageView makes the two overlap.
            LayoutParams cropViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cropViewParams.gravity = Gravity.CENTER;
            cropView.setLayoutParams(cropViewParams);
            addView(cropView);

            return false;
        }).sendEmptyMessageDelayed(10, 500);
    }

    public HeadCropFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // The fitting box in px: screen width less 20dp and screen height less 190dp.
        maxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(20);
        maxHeight = getResources().getDisplayMetrics().heightPixels - DensityUtils.dp2px(190);
    }

    public HeadCropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadCropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCoverH() {
        return cropView.getCoverH();
    }

    public float getCoverW() {
        return cropView.getCoverW();
    }

    public float getCoverX() {
        return cropView.getCoverX();
    }

    public float getCoverY() {
        return cropView.getCoverY();
    }

    public int getDp4() {
        return cropView.getDp4();
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int[] getPositions() {
        return cropView.getPositions();
    }

    public Rect getRectText() {
        return cropView.getRectText();
    }
}
