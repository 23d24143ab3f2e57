/*
 * Draws a crop overlay for an image: a translucent dark mask with a clear rectangle (the cover),
 * edge lines that run past the cover's corners, pixel and millimetre labels on its four sides, and
 * a three-by-three grid. The cover's aspect ratio follows the SizeBean pixel width and height. The
 * six-argument constructor computes the cover geometry once, onDraw only reads it, and the cover
 * getters let the parent CropFrameLayout compare it with the image. Every touch reaches onTouch,
 * which hands the event to that parent and shows the grid between finger down and finger up.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.utils.DensityUtils;

public class CropDragScaleView extends View implements View.OnTouchListener {
    /**
     * Default measured size; the six-argument constructor overwrites both with the size its caller
     * passes.
     */
    private int viewWidth = DensityUtils.dp2px(200);
    private int viewHeight = DensityUtils.dp2px(100);

    protected Paint bgPaint;
    private int containerWidth = 0;
    private int containerHeight = 0;

    /**
     * Cover rectangle in this view's own coordinates, set only by the six-argument constructor;
     * onDraw also reads sizeBean, which only that constructor sets.
     */
    private float coverX;
    private float coverY;
    private float coverWidth;
    private float coverHeight;

    private Paint maskPaint;
    private Paint gridPaint;
    private Paint edgePaint;
    private Paint textPaint;
    /**
     * SRC_OUT keeps the mask colour only where nothing has been drawn yet, so the mask leaves a
     * hole over the cover rectangle that onDraw paints first.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private int maskColor = Color.parseColor("#DD000000");
    private int edgeColor = Color.parseColor("#80FFFFFF");
    private SizeBean sizeBean;
    /**
     * Zero alpha hides the grid and the cover border until onTouch swaps in edgeColor while a
     * finger is down.
     */
    private int gridColor = Color.parseColor("#00FFFFFF");
    private int strokeWidth;      //线宽
    /**
     * Stays 0 unless the six-argument constructor runs; onDraw uses it as the distance the edge
     * lines overshoot the cover.
     */
    private int padding;


    public CropDragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        initPaints();
    }

    public CropDragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initPaints();
    }

    public CropDragScaleView(Context context) {
        super(context);
        setOnTouchListener(this);
        initPaints();
    }

    /**
     * Example: containerWidth 600 and padding 45 px give coverWidth 510. A 300x400 px size gives
     * ratio 0.75 and coverHeight 680. coverY centres in containerHeight, then drops 120 dp to match
     * the image topMargin set in CropFrameLayout.
     */
    public CropDragScaleView(Context context, int viewWidth, int viewHeight, SizeBean sizeBean, int containerWidth, int containerHeight) {
        super(context);
        setOnTouchListener(this);
        initPaints();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.sizeBean = sizeBean;
        float ratio = sizeBean.getWidthPx() / (sizeBean.getHeightPx() * 1.0f);
        padding = DensityUtils.dp2px(15);
        this.coverWidth = this.containerWidth - padding * 2;
        coverX = (viewWidth - coverWidth) / 2;
        this.coverHeight = this.coverWidth / ratio;
        this.coverY = (this.containerHeight - this.coverHeight) / 2 + DensityUtils.dp2px(120);
    }

    /**
     * Rotates the canvas about the anchor point and then back by the opposite angle, so later
     * drawing is not rotated; an angle of 0 skips both turns.
     */
    void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint,
                         float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    protected void initPaints() {
        // The software layer renders the view into its own bitmap, so the SRC_OUT mask composites
        // only against what this view drew.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strokeWidth = DensityUtils.dp2px(2) / 4;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//蒙板背景画笔
        bgPaint.setAntiAlias(true);
        //遮罩画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);
        maskPaint.setXfermode(xfermode);
        maskPaint.setAntiAlias(true);

        //网格线画笔
        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(strokeWidth);  //线宽
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        //边界线画笔
        edgePaint = new Paint();
        edgePaint.setColor(edgeColor);
        edgePaint.setStrokeWidth(strokeWidth * 2);  //线宽
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setAntiAlias(true);
        //文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.sp2px(13));
        textPaint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouch(this, event);
        return true;
    }

    public float getCoverH() {
        return coverHeight;
    }

    public float getCoverW() {
        return coverWidth;
    }

    public float getCoverX() {
        return coverX;
    }

    public float getCoverY() {
        return coverY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: the opaque cover rectangle from bgPaint comes first, the full-view mask
        // then clears it, and the border, edge lines, labels and grid go on top. Labels are
        // centred by assuming each character is half the text size wide, so "1200px" at a 39 px
        // text size shifts left by 6 × 39 / 4 = 58.5 px. The rotated side labels reuse the width
        // label's length for this estimate.
        final float left = coverX;
        final float upper = coverY;
        final float right = coverX + coverWidth;
        final float lower = coverY + coverHeight;

        //背景
        canvas.drawRect(left, upper, right, lower, bgPaint);
        //遮罩
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        //外边框
        canvas.drawRect(left, upper, right, lower, gridPaint);

        //绘制四条边界线
        //左
        canvas.drawLine(left, upper - padding, left, lower + padding, edgePaint);
        //右
        canvas.drawLine(right, upper - padding, right, lower + padding, edgePaint);
        //上
        canvas.drawLine(left - padding, upper, right + padding, upper, edgePaint);
        //下
        canvas.drawLine(left - padding, lower, right + padding, lower, edgePaint);

        //绘制尺寸文字，位置均按宽度像素文字的长度估算
        //绘制像素值
        String text = sizeBean.getWidthPx() + "px";
        //上边文字
        canvas.drawText(text, left + coverWidth / 2 - text.length() * DensityUtils.sp2px(13) / 4.0f, upper - DensityUtils.dp2px(10), textPaint);
        //绘制左侧像素
        drawRotatedText(canvas, sizeBean.getHeightPx() + "px", left - DensityUtils.dp2px(10), upper + coverHeight / 2 + text.length() * DensityUtils.sp2px(13) / 4.0f, textPaint, -90);

        //下边文字
        canvas.drawText(sizeBean.getWidthMm() + "mm", left + coverWidth / 2 - text.length() * DensityUtils.sp2px(13) / 4.0f, upper + coverHeight + DensityUtils.dp2px(20), textPaint);
        //右侧文字
        drawRotatedText(canvas, sizeBean.getHeightMm() + "mm", left + coverWidth + DensityUtils.dp2px(20), upper + coverHeight / 2 + text.length() * DensityUtils.sp2px(13) / 4.0f, textPaint, -90);

        //九宫格
        canvas.drawLine(left + coverWidth / 3, upper, left + coverWidth / 3, upper + coverHeight, gridPaint);
        // Grid lines sit at one and two thirds of the cover; they share gridPaint with the outer
        // border, so both show only while touched.
        canvas.drawLine(left + coverWidth * 2 / 3, upper, left + coverWidth * 2 / 3, upper + coverHeight, gridPaint);
        canvas.drawLine(left, upper + coverHeight / 3, left + coverWidth, upper + coverHeight / 3, gridPaint);
        canvas.drawLine(left, upper + coverHeight * 2 / 3, left + coverWidth, upper + coverHeight * 2 / 3, gridPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports viewWidth by viewHeight; CropFrameLayout
        // passes its own size, so the cover coordinates line up with the frame's.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires this view to sit directly inside a CropFrameLayout; any other parent
        // throws ClassCastException.
        CropFrameLayout parent = (CropFrameLayout) getParent();
        parent.handleTouch(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The grid takes the edge colour only between ACTION_DOWN and ACTION_UP; the
            // invalidate below redraws it in whichever colour is current.
            gridPaint.setColor(edgeColor);
        } else if (action == MotionEvent.ACTION_UP) {
            gridPaint.setColor(gridColor);
        }
        this.invalidate();
        return true;
    }
}
