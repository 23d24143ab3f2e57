/*
 * Lets the user position and zoom an image behind a fixed crop rectangle. setImage decodes the
 * file and stores the SizeBean. recalcLayout then fits the image to the frame width minus margins,
 * enlarges it if a cover of the SizeBean ratio would be taller than the image, and has loadImage
 * place it 120 dp from the top under a CropDragScaleView. Touches on the image, and those the
 * overlay forwards, go to handleTouch, which drags with one finger, zooms with two and, on
 * release, snaps the image back under the cover. The cover getters then report the cover's offset
 * and size inside the image view.
 */
package com.fenvorix.zjz.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.fenvorix.zjz.utils.DensityUtils;

public class CropFrameLayout extends FrameLayout {
    private Context context;
    /**
     * Distance of the image from the frame top, 120 dp, matching the offset CropDragScaleView adds
     * to its coverY.
     */
    private int topMargin;
    private ImageView imageView;
    private float lastRawY;
    private float lastRawX;

    /**
     * Cover edges in frame coordinates, refreshed from cropView on each ACTION_UP.
     */
    private float coverLeft;
    private float coverRight;
    private float coverTop;
    private float coverBottom;

    /**
     * Frame width and height as recorded by onLayout; 0 until the first layout.
     */
    private int bottomWidth;
    private int bottomHeight;

    private String path;
    private CropDragScaleView cropView;
    private Bitmap bitmap;
    // 图片的宽度和高度
    private int sourceWidth;
    private int sourceHeight;
    private SizeBean sizeBean;
    private int margin;
    private float density;
    /**
     * 0 drags, 2 pinches, and 1 follows a lifted second finger so that the next move only
     * re-anchors before dragging resumes.
     */
    private int touchMode = 0;
    private float startDistance = 0;
    /**
     * Image size chosen by getCropDragScaleViewHW; ACTION_UP restores it when the image has been
     * zoomed smaller than the cover.
     */
    private int cropWidth;
    private int cropHeight;
    private int spare = 0;

    public CropFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void addCropView() {
        // sourceWidth is passed as the container width, so the cover width is the fitted image
        // width minus padding on both sides. The overlay of an earlier load is replaced.
        removeView(cropView);
        // The frame size gives the overlay the same coordinate space as this frame; cropHeight as
        // the container height, plus the shared 120 dp offset, centres the cover vertically on the
        // image.
        cropView = new CropDragScaleView(context, bottomWidth, bottomHeight, this.sizeBean, sourceWidth, cropHeight);
        cropView.setClickable(false);
        LayoutParams cropViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cropViewParams.gravity = Gravity.CENTER;
        cropView.setLayoutParams(cropViewParams);
        addView(cropView);


    }

    /**
     * The first call creates the ImageView, and cropView too once this view has been laid out;
     * before that, onLayout runs loadImage a second time, whose reuse branch creates cropView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadImage(int cropWidth, int cropHeight, String path) {
        if (imageView == null) {
            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(cropWidth, cropHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = topMargin;
            imageView.setLayoutParams(layoutParams);
            // The time-based signature gives each request a new cache key, so Glide loads the path
            // afresh instead of reusing an earlier result.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.image_placeholder).error(R.color.image_placeholder).signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(context).load(path).override(cropWidth, cropHeight).apply(requestOptions).into(imageView);
            imageView.setBackgroundColor(Color.RED);
            addView(imageView);

            imageView.setOnTouchListener(this::onImageTouch);
            // The later background call wins, so the image shows black and not red behind any
            // unfilled area.
            imageView.setBackgroundResource(R.color.black);
            if (bottomWidth > 0) {
                addCropView();
            }
        } else {
            LayoutParams layoutParams = new LayoutParams(cropWidth, cropHeight);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = topMargin;
            imageView.setLayoutParams(layoutParams);
            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.image_placeholder).error(R.color.image_placeholder).signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(context).load(path).override(cropWidth, cropHeight).apply(requestOptions).into(imageView);
            imageView.setBackgroundColor(Color.RED);
            addCropView();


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
        this.density = context.getResources().getDisplayMetrics().density;
        // 60 dp on each side of the fitted image, computed from the display density.
        this.margin = (int) (2 * density * 30);
        this.removeAllViews();
    }

    private boolean onImageTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }

    private void getCropDragScaleViewHW() {
        // Cover ratio, width over height; a 300x400 px size gives 0.75.
        double ratio = sizeBean.getWidthPx() / (sizeBean.getHeightPx() * 1.0);
        int padding = DensityUtils.dp2px(15);
        double width = sourceWidth;
        double height = sourceHeight;
        double sourceRatio = width / height;

        //按证件比例铺满宽度（留边距）时所需的高度
        double fitHeight = (width - padding * 2) / ratio;
        // Example at density 3: sourceWidth 960, sourceHeight 720 and ratio 0.75 give fitHeight
        // (960 - 90) / 0.75 = 1160. That is taller than 720, so the image grows to 1160 high and
        // 960 / 720 × 1160 ≈ 1546.7 wide; otherwise the fitted size stays.
        if (fitHeight > height) {
            width = sourceRatio * fitHeight;
            height = fitHeight;
        }

        // Rounding up keeps the image from falling a fraction of a pixel short of the cover.
        cropWidth = (int) Math.ceil(width);
        cropHeight = (int) Math.ceil(height);
        this.loadImage(cropWidth, cropHeight, this.path);
    }

    private void recalcLayout() {
        // The ratio must be read before sourceWidth and sourceHeight are overwritten. Example:
        // bottomWidth 1080 and margin 180 give width 720, and a 3000x4000 image then gets height
        // 720 / 0.75 = 960.
        float ratio = sourceWidth / (sourceHeight * 1.0f);
        this.sourceWidth = bottomWidth - margin * 2;
        this.sourceHeight = Math.round(this.sourceWidth / ratio);
        topMargin = DensityUtils.dp2px(120);
        this.getCropDragScaleViewHW();

    }

    public boolean handleTouch(MotionEvent event) {
        // Requires setImage to have created imageView; ACTION_UP also needs cropView.
        int imageHeight = imageView.getHeight();
        int imageWidth = imageView.getWidth();
        // Masking the action lets a second finger's ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whatever pointer index they carry.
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
                if (touchMode == 2) {
                    float distance = spacing(event);
                    // Height grows by the change in finger spacing, and width grows by the same
                    // factor; shifting left and top by half of each growth keeps the image
                    // centred. Example: 750x1000 with spacing up 40 gives 780x1040, with left
                    // moved by -15 and top by -20.
                    float scaleDistance = distance - startDistance;
                    float scaleHeight = imageHeight + scaleDistance;
                    int newHeight = Math.round(scaleHeight);
                    float scaleWidth = imageWidth * (scaleHeight / imageHeight);
                    float widthGrowth = scaleWidth - imageWidth;
                    int newWidth = Math.round(scaleWidth);

                    // Below 50 px width nothing is applied and the break further down ends the
                    // case.
                    if (newWidth >= 50) {
                        int newLeft = Math.round(imageView.getLeft() - widthGrowth / 2);
                        int newTop = Math.round(imageView.getTop() - scaleDistance / 2);

                        FrameLayout.LayoutParams layoutParams = new LayoutParams(newWidth, newHeight);
                        layoutParams.leftMargin = newLeft;
                        layoutParams.topMargin = newTop;
                        imageView.setLayoutParams(layoutParams);
                        // Resetting the start distance makes each move apply only its own
                        // increment.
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
                    // Raw screen deltas stay correct while the image view moves under the finger,
                    // unlike coordinates relative to the view.
                    float moveX = event.getRawX() - lastRawX;
                    float moveY = event.getRawY() - lastRawY;
                    int newLeft = Math.round(imageView.getLeft() + moveX);
                    int newTop = Math.round(imageView.getTop() + moveY);
                    // New params carry no gravity, so the margins place the image from the frame's
                    // top-left and drop the centring set in loadImage.
                    FrameLayout.LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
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
                coverLeft = cropView.getCoverX();
                coverRight = coverLeft + cropView.getCoverW();
                coverTop = cropView.getCoverY();
                coverBottom = coverTop + cropView.getCoverH();
                int imageHeight1 = imageView.getHeight();
                int imageWidth1 = imageView.getWidth();
                // An image narrower or shorter than the cover cannot fill it, so it returns to its
                // loaded size and place.
                if (imageWidth1 < cropView.getCoverW() || imageHeight1 < cropView.getCoverH()) {
                    LayoutParams layoutParams = new LayoutParams(cropWidth, cropHeight);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.topMargin = topMargin;
                    imageView.setLayoutParams(layoutParams);
                } else {
                    // The image is at least as large as the cover here, so at most one side per
                    // axis can stick out and the left/right and top/bottom adjustments never both
                    // apply. Example: an image spanning 0 to 800 with the cover's right edge at
                    // 900 keeps leftMargin 0, then adds 100 and moves right until its edge meets
                    // 900.
                    if (coverLeft < imgLeft || coverTop < imgTop ||
                            coverRight > imgRight || coverBottom > imgBottom) {
                        LayoutParams layoutParams = new LayoutParams(imageWidth1, imageHeight1);

                        if (coverLeft < imgLeft) {
                            layoutParams.leftMargin = (int) coverLeft;

                        } else {
                            layoutParams.leftMargin = imgLeft;

                        }

                        if (coverRight > imgRight) {
                            layoutParams.rightMargin = (int) (bottomWidth - coverRight);
                            layoutParams.leftMargin = (int) (layoutParams.leftMargin + (coverRight - imgRight));

                        } else {
                            layoutParams.rightMargin = imgRight;

                        }

                        if (coverTop < imgTop) {
                            layoutParams.topMargin = (int) coverTop;

                        } else {
                            layoutParams.topMargin = imgTop;

                        }

                        if (coverBottom > imgBottom) {
                            layoutParams.bottomMargin = (int) (bottomHeight - coverBottom);
                            layoutParams.topMargin = (int) (layoutParams.topMargin + (coverBottom - imgBottom));

                        } else {
                            layoutParams.bottomMargin = imgBottom;

                        }
                        imageView.setLayoutParams(layoutParams);
                    }
                }
                // Zeroed so that the next gesture starts from its own ACTION_DOWN.
                lastRawY = 0;
                lastRawX = 0;

                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Full-resolution bitmap decoded by setImage; null before that call or if the file could not
     * be decoded.
     */
    public Bitmap getBitmap() {
        return bitmap;

    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    public float getCoverH() {
        return cropView.getCoverH();
    }

    public float getCoverW() {
        return cropView.getCoverW();
    }

    public float getCoverX() {
        // Cover origin relative to the image's top-left, in image view pixels; the overlay shares
        // the frame's origin, so subtracting the image position is enough.
        return cropView.getCoverX() - imageView.getLeft();
    }

    public float getCoverY() {
        return cropView.getCoverY() - imageView.getTop();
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

    public void setImage(SizeBean sizeBean, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false the whole file is decoded, and outWidth and outHeight
        // report its full size.
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        this.path = path;
        this.sourceWidth = options.outWidth;
        this.sourceHeight = options.outHeight;
        this.sizeBean = sizeBean;
        this.recalcLayout();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in height triggers a relayout; with no image set yet, the size is just
        // recorded for a later setImage.
        if (this.bottomHeight != this.getHeight()) {
            this.bottomHeight = this.getHeight();
            this.bottomWidth = this.getWidth();
            if (this.sizeBean != null) {
                this.recalcLayout();
            }
        }

    }
}
