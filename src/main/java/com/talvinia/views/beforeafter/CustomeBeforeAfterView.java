/*
 * Shows a before/after comparison, with the "before" bitmap to the left of a vertical split and
 * the "after" bitmap to the right of it. onMeasure center-crops each source image into a square
 * and then recycles the source. The square's side is the measured height for landscape sources and
 * the measured width for portrait ones. setX clamps the split, cuts the matching left and right
 * slices from the two squares, and onDraw paints them edge to edge. onMeasure only slices the
 * images while a new after image is pending, so the before image should be set first.
 */
package com.talvinia.views.beforeafter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomeBeforeAfterView extends View {
    /**
     * Each source image is replaced by its square crop (the *Scaled fields), and setX slices those
     * squares into the *Visible pieces that onDraw actually draws.
     */
    private Bitmap beforeImage, afterImage, beforeScaled, afterScaled, afterVisible, beforeVisible;
    private Paint paint = new Paint();
    public int viewMode = 0;

    private int measuredWidth, measuredHeight, scaledWidth, scaledHeight;
    public float scale = 1.0f, previousScale = 1.0f;
    /**
     * Requested split position in view pixels, where -1 means it has not been set yet; clipX holds
     * the same value clamped into the drawable range.
     */
    public float splitX = -1.0f;
    private float clipX = -1, aspectRatio = 0;
    /**
     * setAfterImage raises needsRescale and setBeforeImage raises firstMeasure, so onMeasure
     * rebuilds each square only once per new image.
     */
    private boolean needsRescale = false, firstMeasure = true;
    public int unusedWidth, unusedHeight;
    private int dividerOffset = 0;

    public CustomeBeforeAfterView(Context context) {
        super(context);
        initDefaults(context);
    }

    public CustomeBeforeAfterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults(context);
    }

    public CustomeBeforeAfterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults(context);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 34 dp at density 2.625 gives
        // 89.25 + 0.5 = 89.75, which truncates to 89 px.
        return (int) ((dp * density) + 0.5f);
    }

    private void initDefaults(Context context) {
        dividerOffset = dpToPx(context, 34);
    }

    public void recycleBitmaps() {
        // A bitmap is recycled only if it is present and not yet recycled, and its field is then
        // nulled so onDraw and setX skip it.
        if (beforeImage != null && !beforeImage.isRecycled()) {
            beforeImage.recycle();
            beforeImage = null;
        }

        if (afterImage != null && !afterImage.isRecycled()) {
            afterImage.recycle();
            afterImage = null;
        }

        if (beforeScaled != null && !beforeScaled.isRecycled()) {
            beforeScaled.recycle();
            beforeScaled = null;
        }

        if (afterScaled != null && !afterScaled.isRecycled()) {
            afterScaled.recycle();
            afterScaled = null;
        }

        if (afterVisible != null && !afterVisible.isRecycled()) {
            afterVisible.recycle();
            afterVisible = null;
        }

        if (beforeVisible != null && !beforeVisible.isRecycled()) {
            beforeVisible.recycle();
            beforeVisible = null;
        }
    }

    @Override
    public float getX() {
        // Returns the split position rather than the view's horizontal position, matching the
        // overridden setX.
        return splitX;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycleBitmaps();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(beforeVisible != null && !beforeVisible.isRecycled()) {
            canvas.drawBitmap(beforeVisible, 0, 0, paint);
        }
        if(afterVisible != null && !afterVisible.isRecycled()) {
            // Drawn at clipX so its left edge meets the right edge of the before slice, which is
            // clipX pixels wide.
            canvas.drawBitmap(afterVisible, clipX, 0, paint);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (beforeImage != null) {
            int w = beforeImage.getWidth();
            int h = beforeImage.getHeight();
            aspectRatio = h / (float) w;
            int smallerSide;

            // Landscape or square sources take the measured height as the square side, and
            // portrait ones take the measured width; for example, a 4000x3000 image in a view 1080
            // px high becomes a 1080x1080 square.
            if (w >= h) {
                scaledWidth = measuredHeight;
                scaledHeight = measuredHeight;
                smallerSide = h;
            } else {
                scaledWidth = measuredWidth;
                scaledHeight = measuredWidth;
                smallerSide = w;
            }

            // Replaces the size chosen by super.onMeasure with the square, so once an image is set
            // the view is as wide as it is tall.
            setMeasuredDimension(scaledWidth, scaledHeight);

            if (firstMeasure) {
                firstMeasure = false;
                // A source already at the target size is copied as is; otherwise it is drawn into
                // a new RGB_565 bitmap, which has no alpha channel.
                if (w == scaledWidth && h == scaledHeight) {
                    beforeScaled = beforeImage.copy(Bitmap.Config.ARGB_8888, false);
                } else {
                    beforeScaled = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(beforeScaled);
                    if (smallerSide == w) {
                        int margin = (h - smallerSide) / 2;
                        c.drawBitmap(beforeImage, new Rect(0, margin, smallerSide, margin + smallerSide), new Rect(0, 0, scaledWidth, scaledHeight), null);
                        // The source is recycled once it has been drawn, and from here on only
                        // beforeScaled is used.
                        beforeImage.recycle();
                    } else {
                        // Centers the crop on the longer side: for 4000x3000, margin = (4000 -
                        // 3000) / 2 = 500, so the source rect (500, 0, 3500, 3000) is scaled into
                        // the square.
                        int margin = (w - smallerSide) / 2;
                        c.drawBitmap(beforeImage, new Rect(margin, 0, margin + smallerSide, smallerSide), new Rect(0, 0, scaledWidth, scaledHeight), null);
                        beforeImage.recycle();
                    }
                }
            }
        }

        if (afterImage != null) {
            int w = afterImage.getWidth();
            int h = afterImage.getHeight();
            int smallerSide;

            if (w >= h) {
                scaledWidth = measuredHeight;
                scaledHeight = measuredHeight;
                smallerSide = h;
            } else {
                scaledWidth = measuredWidth;
                scaledHeight = measuredWidth;
                smallerSide = w;
            }

            // When both images are set, the after image's square sets the final measured size and
            // the scaledWidth that setX uses.
            setMeasuredDimension(scaledWidth, scaledHeight);

            if (afterImage != null && needsRescale) {
                if (afterImage.getWidth() == scaledWidth && afterImage.getHeight() == scaledHeight) {
                    afterScaled = afterImage.copy(Bitmap.Config.ARGB_8888, false);
                } else {
                    afterScaled = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(afterScaled);
                    if (smallerSide == w) {
                        int margin = (h - smallerSide) / 2;
                        c.drawBitmap(afterImage, new Rect(0, margin, smallerSide, margin + smallerSide), new Rect(0, 0, scaledWidth, scaledHeight), null);
                        afterImage.recycle();
                    } else {
                        int margin = (w - smallerSide) / 2;
                        c.drawBitmap(afterImage, new Rect(margin, 0, margin + smallerSide, smallerSide), new Rect(0, 0, scaledWidth, scaledHeight), null);
                        afterImage.recycle();
                    }
                }
                // Cleared so that later layout passes keep the current square and split instead of
                // rebuilding them.
                needsRescale = false;

                if (splitX == -1.0f) {
                    splitX = scaledWidth / 2.0f;
                }

                if (clipX == -1.0f) {
                    clipX = scaledWidth / 2.0f;
                }

                // Slices both squares at the new size; this call sets splitX and clipX to
                // dividerOffset, so the half-width values assigned just above do not survive.
                setX(dividerOffset);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores the split saved under "x" and re-slices using the current square size, then
            // unwraps the framework state from "superState" before passing it on.
            splitX = bundle.getFloat("x");
            setX(splitX);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putFloat("x", splitX);
        return bundle;
    }

    public void setAfterImage(Bitmap afterImage) {
        this.afterImage = afterImage;
        // requestLayout makes onMeasure rebuild the after square and then slice both images.
        needsRescale = true;
        requestLayout();
    }

    public void setBeforeImage(Bitmap beforeImage) {
        this.beforeImage = beforeImage;
        // No layout is requested here, so the new image is only cropped on the next measure pass.
        firstMeasure = true;
    }

    public void setCurScale(float newScale) {
        // Keeps the prior value so that callers can compare the old and new scale.
        previousScale = scale;
        scale = newScale;
    }

    @Override
    public void setX(float x) {
        this.splitX = x;
        // Clamps so each slice is at least 1 px wide, because Bitmap.createBitmap rejects a zero
        // width; with scaledWidth 1080, x = 2000 gives clipX 1079, leaving a 1079 px before slice
        // and a 1 px after slice.
        if (x <= 1) {
            clipX = 1;
        } else if (x < scaledWidth - 1) {
            clipX = x;
        } else {
            clipX = scaledWidth - 1;
        }

        if (afterScaled != null && !afterScaled.isRecycled()) {
            try {
                // Takes the right part of the after square, from clipX to its right edge; the old
                // slice is recycled only after the new one has been created.
                Bitmap bitmap = Bitmap.createBitmap(afterScaled, (int) clipX, 0, scaledWidth - (int) clipX, scaledHeight);
                if (bitmap != null) {
                    if (afterVisible != null) {
                        afterVisible.recycle();
                    }
                    afterVisible = bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (beforeScaled != null && !beforeScaled.isRecycled()) {
            try {
                // Takes the left part of the before square, from 0 to clipX.
                Bitmap bitmap = Bitmap.createBitmap(beforeScaled, 0, 0, (int) clipX, scaledHeight);
                if (bitmap != null) {
                    if (beforeVisible != null){
                        beforeVisible.recycle();
                    }
                    beforeVisible = bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Redraws the view with the new slices.
        invalidate();
    }
}
