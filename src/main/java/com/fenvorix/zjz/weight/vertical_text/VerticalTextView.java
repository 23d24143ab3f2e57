/*
 * Lays out and draws a TextView turned on its side. onMeasure measures as if the box were rotated,
 * and onDraw rotates the canvas to paint the text layout into it.
 */
package com.fenvorix.zjz.weight.vertical_text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text reads bottom to top: it measures with width and height swapped and draws
 * its text rotated by -90 degrees (used for the photo-height labels).
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapped specs let the text be measured along the height it will run along.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getHeight());
        // Moving to the bottom edge and then turning -90 degrees makes the text run upward from
        // the lower-left corner.
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
