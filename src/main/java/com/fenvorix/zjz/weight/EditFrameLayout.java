/*
 * Shows a photo filling an edit frame with an overlay image along the bottom, and lets the user
 * drag and pinch the photo. setImage stores the path and SizeBean, and recalcLayout sizes the
 * image from the frame size times the SizeBean proportions. It then offsets the image so that the
 * SizeBean cover corner, scaled to that size, lands at the frame's top-left. onLayout reruns this
 * once the frame has a size. handleTouch repeats CropFrameLayout's gestures, but its bounds are
 * the whole frame: on release, an image that is too small is resized to cover the frame, and one
 * that leaves a gap is snapped to the frame's edges.
 */
package com.fenvorix.zjz.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.SizeBean;

public class EditFrameLayout extends FrameLayout {
    private Context context;

    /**
     * Frame size as recorded by onLayout; 0 until width and height have both changed to positive
     * values.
     */
    private int bottomHeight;
    private int bottomWidth;
    private String path;
    private SizeBean sizeBean;
    private int touchMode = 0;
    private float startDistance = 0;
    /**
     * Image size from recalcLayout; its aspect ratio is also what getCropDragScaleViewHW keeps
     * when resizing.
     */
    private int imageHeight;
    private int imageWidth;
    private int spare = 0;
    private ImageView imageView;
    private ImageView maskView;
    private float lastRawY;
    private float lastRawX;

    /**
     * Frame edges used on ACTION_UP, always 0 to the width and 0 to the height.
     */
    private float boundLeft;
    private float boundRight;
    private float boundTop;
    private float boundBottom;

    public EditFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EditFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadImage(int cropWidth, int cropHeight, String path) {
        if (imageView == null) {
            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(cropWidth, cropHeight);
            // Scales the cover offset by image size over cover size, so the cover's corner lands
            // at the frame origin. Example: coverX 100, coverW 500 and width 1500 give leftMargin
            // -300.
            layoutParams.topMargin = -(int) (this.sizeBean.getCoverY() * (cropHeight / this.sizeBean.getCoverH()));
            layoutParams.leftMargin = -(int) (this.sizeBean.getCoverX() * (cropWidth / this.sizeBean.getCoverW()));

            imageView.setLayoutParams(layoutParams);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.image_placeholder).error(R.color.image_placeholder).signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(this).load(path).override(cropWidth, cropHeight).apply(requestOptions).into(imageView);
            addView(imageView);
            imageView.setOnTouchListener(this::onImageTouch);

            // Fills whatever part of the view the loaded image does not cover.
            imageView.setBackgroundResource(R.color.edit_frame_bg);

        } else {
            LayoutParams layoutParams = new LayoutParams(cropWidth, cropHeight);

            // Same offset as in the first branch; the existing view is reused and only its size,
            // position and image change.
            layoutParams.topMargin = -(int) (this.sizeBean.getCoverY() * cropHeight / this.sizeBean.getCoverH());
            layoutParams.leftMargin = -(int) (this.sizeBean.getCoverX() * cropWidth / this.sizeBean.getCoverW());
            imageView.setLayoutParams(layoutParams);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.image_placeholder).error(R.color.image_placeholder).signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(this).load(path).override(cropWidth, cropHeight).apply(requestOptions).into(imageView);
        }
    }

    private void addBottomMask(int bottomWidth, int bottomHeight) {
        if (maskView == null) {
            maskView = new ImageView(context);
            // Added after the image, so FrameLayout draws it on top. It takes the bottom third of
            // the height it is given, and recalcLayout passes the image size, not the frame size.
            LayoutParams layoutParams = new LayoutParams(bottomWidth, bottomHeight / 3);
            layoutParams.gravity = Gravity.BOTTOM;
            maskView.setLayoutParams(layoutParams);
            maskView.setImageResource(R.drawable.edit_frame_mask);
            maskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(maskView);

            maskView.setBackgroundResource(R.color.edit_frame_bg);
        } else {
            LayoutParams layoutParams = new LayoutParams(bottomWidth, bottomHeight / 3);
            layoutParams.gravity = Gravity.BOTTOM;
            maskView.setLayoutParams(layoutParams);

        }


    }

    /**
     * Distance in pixels between the first two pointers; the event must carry at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init(Context context) {
        this.context = context;
        this.removeAllViews();
    }

    private boolean onImageTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Resizes the image to cover the frame at the imageWidth:imageHeight ratio. Example: frame
     * 1080x1440 and ratio 1.0 give fitHeight 1080, less than 1440, so the image becomes 1440x1440.
     * New params without margins also move it back to the top-left.
     */
    private void getCropDragScaleViewHW() {
        double ratio = this.imageWidth / (this.imageHeight * 1.0);
        double width = bottomWidth;
        double height = bottomHeight;
        double fitHeight = width / ratio;
        if (fitHeight < height) {
            width = height * ratio;
        } else {
            height = fitHeight;

        }
        LayoutParams layoutParams = new LayoutParams((int) width, (int) height);
        imageView.setLayoutParams(layoutParams);
    }

    private void recalcLayout() {
        // Example: a 1080x1440 frame with proportions 1.5 and 1.0 gives a 1620x1440 image. Before
        // the first layout both sizes are 0, until onLayout reruns this.
        this.imageWidth = (int) (this.bottomWidth * this.sizeBean.getProportionW());
        this.imageHeight = (int) (this.bottomHeight * this.sizeBean.getProportionH());
        this.loadImage(imageWidth, imageHeight, this.path);
        // The mask spans the image width and a third of the image height, pinned to the frame's
        // bottom.
        this.addBottomMask(imageWidth, imageHeight);

    }

    public boolean handleTouch(MotionEvent event) {
        // Requires setImage to have created imageView.
        int imageViewHeight = imageView.getHeight();
        int imageViewWidth = imageView.getWidth();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                startDistance = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                startDistance = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Same pinch arithmetic as CropFrameLayout: height grows by the spacing change,
                // width follows at the same ratio, and half of each growth is taken off left and
                // top to keep the image centred.
                if (touchMode == 2) {
                    float distance = spacing(event);
                    float scaleDistance = distance - startDistance;
                    float scaleHeight = imageViewHeight + scaleDistance;
                    int newHeight = Math.round(scaleHeight);
                    float scaleWidth = imageViewWidth * (scaleHeight / imageViewHeight);
                    float widthGrowth = scaleWidth - imageViewWidth;
                    int newWidth = Math.round(scaleWidth);

                    if (newWidth >= 50) {
                        int newLeft = Math.round(imageView.getLeft() - widthGrowth / 2);
                        int newTop = Math.round(imageView.getTop() - scaleDistance / 2);

                        FrameLayout.LayoutParams layoutParams = new LayoutParams(newWidth, newHeight);
                        layoutParams.leftMargin = newLeft;
                        layoutParams.topMargin = newTop;
                        imageView.setLayoutParams(layoutParams);
                        startDistance = spacing(event);
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    }

                } else if (touchMode == 1) {
                    // After a finger lifts, this move only records the remaining finger's raw
                    // position, so the image does not jump when that finger is not the one last
                    // tracked.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    touchMode = 0;
                } else {
                    float moveX = event.getRawX() - lastRawX;
                    float moveY = event.getRawY() - lastRawY;
                    int newLeft = Math.round(imageView.getLeft() + moveX);
                    int newTop = Math.round(imageView.getTop() + moveY);
                    // New params carry no gravity, so the margins place the image from the frame's
                    // top-left.
                    FrameLayout.LayoutParams layoutParams = new LayoutParams(imageViewWidth, imageViewHeight);
                    layoutParams.leftMargin = newLeft;
                    layoutParams.topMargin = newTop;
                    imageView.setLayoutParams(layoutParams);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                int imgRight = imageView.getRight();
                int imgLeft = imageView.getLeft();
                int imgTop = imageView.getTop();
                int imgBottom = imageView.getBottom();
                boundLeft = 0;
                boundRight = boundLeft + this.getWidth();
                boundTop = 0;
                boundBottom = boundTop + this.getHeight();
                int imageHeight1 = imageView.getHeight();
                int imageWidth1 = imageView.getWidth();
                // An image smaller than the frame in either dimension is resized to cover it,
                // which also moves it back to the top-left.
                if (imageWidth1 < this.getWidth() || imageHeight1 < this.getHeight()) {

                    this.getCropDragScaleViewHW();

                } else {
                    // The image is at least frame-sized here, so at most one side per axis can
                    // show a gap. Example: an image whose top is at 50 gets topMargin 0 and moves
                    // up to the frame's top.
                    if (boundLeft < imgLeft || boundTop < imgTop ||
                            boundRight > imgRight || boundBottom > imgBottom) {
                        LayoutParams layoutParams = new LayoutParams(imageWidth1, imageHeight1);

                        if (boundLeft < imgLeft) {
                            layoutParams.leftMargin = (int) boundLeft;

                        } else {
                            layoutParams.leftMargin = imgLeft;

                        }

                        if (boundRight > imgRight) {
                            layoutParams.rightMargin = (int) (bottomWidth - boundRight);
                            layoutParams.leftMargin = (int) (layoutParams.leftMargin + (boundRight - imgRight));

                        } else {
                            layoutParams.rightMargin = imgRight;

                        }

                        if (boundTop < imgTop) {
                            layoutParams.topMargin = (int) boundTop;

                        } else {
                            layoutParams.topMargin = imgTop;

                        }

                        if (boundBottom > imgBottom) {
                            layoutParams.bottomMargin = (int) (bottomHeight - boundBottom);
                            layoutParams.topMargin = (int) (layoutParams.topMargin + (boundBottom - imgBottom));

                        } else {
                            layoutParams.bottomMargin = imgBottom;

                        }
                        imageView.setLayoutParams(layoutParams);
                    }
                }
                lastRawY = 0;
                lastRawX = 0;

                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    public int getImageHeight() {
        return imageView.getHeight();
    }

    public int getImageWidth() {
        return imageView.getWidth();
    }

    public ImageView getImgView() {
        return imageView;
    }

    public void setImage(String path, SizeBean sizeBean) {

        // recalcLayout runs at once with whatever frame size onLayout has recorded, which is 0 by
        // 0 before the first layout.
        this.path = path;

        this.sizeBean = sizeBean;

        this.recalcLayout();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Unlike CropFrameLayout, both dimensions must change and be positive; a change in width
        // alone keeps the old sizes and layout.
        if (this.bottomHeight != this.getHeight() && this.bottomWidth != this.getWidth() && this.getHeight() > 0 && this.getWidth() > 0) {
            this.bottomHeight = this.getHeight();
            this.bottomWidth = this.getWidth();
            this.recalcLayout();
        }

    }
}
