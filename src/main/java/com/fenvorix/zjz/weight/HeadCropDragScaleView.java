/*
 * Draws a crop cover, a rectangle inside a frameWidth by frameHeight area, with the area outside
 * it masked and the cover outlined and split by a centre cross. Every touch event goes from
 * dispatchTouchEvent to onTouch, which on ACTION_DOWN records raw coordinates and hit-tests the
 * cover. handleDrag then moves the cover only when that test returned 25, and moveCover clamps it
 * inside the frame. Cover position and size are fields shared by drawing, touch handling and the
 * getters a parent reads.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvorix.zjz.utils.DensityUtils;

public class HeadCropDragScaleView extends View implements View.OnTouchListener {

    /**
     * Its default opaque black fill draws the cover rect first, giving the shape that the SRC_OUT
     * pass cuts out of the mask.
     */
    protected Paint coverPaint;

    private Paint clearPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint cornerPaint;
    private Paint textPaint;
    private Rect textRect;

    /**
     * SRC_OUT keeps the source colour only where nothing was drawn and clears what was, so the
     * cover rect ends up transparent inside a masked surround.
     */
    private PorterDuffXfermode xfermode;
    private int maskColor;

    protected float lastTouchX;
    protected float lastTouchY;

    private int[] positions = new int[]{0, 0, 0};
    private int dragMode;
    /**
     * Frame size in px. The view always measures to this size, and the cover is clamped within it.
     * These defaults stay only when a constructor passes no size.
     */
    int frameWidth = DensityUtils.dp2px(200);
    //frameheight
    int frameHeight = DensityUtils.dp2px(100);
    /**
     * False until the first onDraw has placed the initial cover, which replaces any cover a
     * constructor set.
     */
    private boolean initialized = false;
    /**
     * Touch tolerance in px for hitTest, set once in initPaints.
     */
    private int hitRadius;
    private int dp1, dp2, dp4;
    private float coverX, coverW, coverH, coverY;

    public HeadCropDragScaleView(Context context) {
        super(context);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        maskColor = Color.parseColor("#80FFFFFF");
        setOnTouchListener(this);

        // xfermode and maskColor must already be set here, because initPaints builds clearPaint
        // from them.
        initPaints();
    }

    public HeadCropDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        maskColor = Color.parseColor("#80FFFFFF");
        setOnTouchListener(this);

        initPaints();
    }

    public HeadCropDragScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        maskColor = Color.parseColor("#80FFFFFF");
        setOnTouchListener(this);

        initPaints();
    }

    public HeadCropDragScaleView(Context context, int imageWidth, int imageHeight) {
        super(context);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        maskColor = Color.parseColor("#80FFFFFF");
        setOnTouchListener(this);

        initPaints();

        frameWidth = imageWidth;
        frameHeight = imageHeight;

        coverX = 0;
        coverW = frameWidth;
        // The cover starts full width and half as tall, centred vertically, until the first onDraw
        // resets it.
        coverH = (int) (coverW / 2);
        coverY = frameHeight / 2 - coverH / 2;
    }

    private void moveCover(float deltaX, float deltaY) {
        // Candidate edges after the move, truncated to int; width and height never change in this
        // method.
        int tempX = (int) (coverX + deltaX);
        int tempY = (int) (coverY + deltaY);
        int tempX2 = (int) (coverX + coverW + deltaX);
        int tempY2 = (int) (coverY + coverH + deltaY);

        if (tempX >= 0 && tempX2 <= frameWidth) {

        } else {
            // Past the left pins the left edge at 0 and past the right pins the right edge at
            // frameWidth, keeping the width. E.g. frameWidth 600, cover width 400 at x 150, deltaX
            // +100: right edge 650 becomes 600, so x becomes 200.
            if (tempX < 0) {
                tempX = 0;
                tempX2 = (int) (tempX + coverW);
            }
            if (tempX2 > frameWidth) {
                tempX2 = frameWidth;
                tempX = (int) (tempX2 - coverW);
            }
        }

        if (tempY >= 0 && tempY2 <= frameHeight) {

        } else {
            // Same clamping on the vertical axis against frameHeight.
            if (tempY < 0) {
                tempY = 0;
                tempY2 = (int) (tempY + coverH);
            }
            if (tempY2 > frameHeight) {
                tempY2 = frameHeight;
                tempY = (int) (tempY2 - coverH);
            }
        }

        coverX = tempX;
        coverY = tempY;
    }

    /**
     * action is the raw MotionEvent action (MOVE or UP). Only hit code 25 moves the
     * cover. Raw screen coordinates keep the deltas free of the view's own position.
     */
    protected void handleDrag(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_MOVE://移动
                float deltaX = event.getRawX() - lastTouchX;
                float deltaY = event.getRawY() - lastTouchY;
                if (dragMode == 25) {
                    moveCover(deltaX, deltaY);
                }
                // Updated on every move, hit or not, so each delta is measured from the previous
                // event rather than from the down point.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP://抬起
                // Clears the hit code, so later moves do nothing until the next ACTION_DOWN
                // hit-tests again.
                dragMode = 0;
                break;
        }
    }

    /**
     * Returns 25 when (x, y) is more than hitRadius inside every edge. Otherwise it returns 20,
     * 19, 17 or 18 when within hitRadius of the bottom-right, bottom-left, top-left or top-right
     * corner in both axes, and -1 otherwise; the first match wins. A cover narrower than twice
     * hitRadius never yields 25. With hitRadius 270 and a 600x600 cover at 0,0, (300,300) gives 25
     * and (100,300) gives -1.
     */
    protected int hitTest(int x, int y) {
        int coverRight = (int) (coverX + coverW);
        int coverBottom = (int) (coverY + coverH);
        int coverTop = (int) coverY;

        int hitX = x - (int) coverX;

        if (hitX > hitRadius && (x - coverRight) < -hitRadius && (y - coverTop) > hitRadius && (y - coverBottom) < -hitRadius)
            return 25;
        if (Math.abs(x - coverRight) < hitRadius && Math.abs(y - coverBottom) < hitRadius) {
            return 20;
        }
        if (Math.abs(hitX) < hitRadius && Math.abs(y - coverBottom) < hitRadius) {
            return 19;
        }
        if (Math.abs(hitX) < hitRadius && Math.abs(y - coverTop) < hitRadius) {
            return 17;
        }
        if (Math.abs(x - coverRight) < hitRadius && Math.abs(y - coverTop) < hitRadius) {
            return 18;
        }
        return -1;
    }


    protected void initPaints() {
        // A software layer gives the view its own buffer, so the SRC_OUT pass composites against
        // the cover rect, not against what lies beneath the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // dp4 is 8dp in px, and dp2 and dp1 halve it with integer division, e.g. 24, 12, 6.
        dp4 = DensityUtils.dp2px(8);
        dp2 = dp4 / 2;
        dp1 = dp2 / 2;

        hitRadius = DensityUtils.dp2px(90);

        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(maskColor);
        clearPaint.setXfermode(xfermode);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dp1);
        borderPaint.setStyle(Paint.Style.STROKE);

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(DensityUtils.dp2px(30));
        cornerPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dp2px(24));

        textRect = new Rect();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends every event straight to onTouch instead of View's default dispatch; returning true
        // keeps the whole gesture in this view.
        onTouch(this, event);
        return true;
    }

    public float getCoverH() {
        return coverH;
    }

    public float getCoverW() {
        return coverW;
    }

    public float getCoverX() {
        return coverX;
    }

    public float getCoverY() {
        return coverY;
    }

    public int getDp4() {
        return dp4;
    }

    public int[] getPositions() {
        // Returns the field array itself, so a caller's writes land in this view.
        return this.positions;
    }

    public Rect getRectText() {
        return textRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized) {
            // Both branches give a square with the shorter side, since coverW / 2 * 1f * 2 equals
            // coverW; equal sides take the else branch.
            if (frameWidth / 2f < frameHeight / 2f) {
                coverW = frameWidth;
                coverH = coverW / 2 * 1f * 2;
            } else {
                coverH = frameHeight;
                coverW = coverH / 2 * 1f * 2;
            }
            // Centres the cover; e.g. a 600x800 frame gives a 600 square at (0, 100).
            coverX = (frameWidth - coverW) / 2;
            coverY = (frameHeight - coverH) / 2;

            initialized = true;
        }

        //原始图片框
        float imageLeft = coverX;
        float imageTop = coverY;
        float imageRight = imageLeft + coverW;
        float imageBottom = imageTop + coverH;

        //先画蒙板
        canvas.drawRect(imageLeft, imageTop, imageRight, imageBottom, coverPaint);
        //默认整个的View都被蒙板覆盖了，再擦除目标区域
        canvas.drawRect(0, 0, getWidth(), getHeight(), clearPaint);
        // drawRect（原图片框）
        canvas.drawRect(imageLeft, imageTop, imageRight, imageBottom, borderPaint);
        // drawLine（竖,原图片内缩区域）
        canvas.drawLine(imageLeft + coverW / 2, imageTop, imageLeft + coverW / 2, imageTop + coverH, borderPaint);
        // drawLine（横,原图片内缩区域）
        canvas.drawLine(imageLeft, imageTop + coverH / 2, imageLeft + coverW, imageTop + coverH / 2, borderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent's spec allows: the view is always frameWidth by
        // frameHeight.
        setMeasuredDimension(frameWidth, frameHeight);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN stores raw coordinates for drag deltas and hit-tests with
        // view-local coordinates, which is the space the cover uses.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getRawY();
            lastTouchX = event.getRawX();

            dragMode = hitTest((int) event.getX(), (int) event.getY());
        }
        // Runs for every action; ACTION_DOWN and others fall through handleDrag's switch.
        handleDrag(event, action);
        // Redraws after each event so the cover follows the finger.
        invalidate();
        return true;
    }
}
