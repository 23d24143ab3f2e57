/*
 * Draws a circle filled with a top-to-bottom gradient between two colours, then optionally a ring
 * whose width, colour and radius depend on the selected flag and strokeType. setGradient parses
 * and stores these values, and onDraw reads them on each pass.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvorix.zjz.R;

public class GradientsView extends View {
    private int startColor;
    private int endColor;
    /**
     * Shared by all three ring branches; each branch resets style, width, colour and anti-aliasing
     * before drawing, so nothing carries over between passes.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;
    /**
     * Ring selector: 1 gives a thin ring only when not selected; 2 or 3 give the thick ring in one
     * colour when selected; any other value gives the thick ring in another colour when selected.
     */
    private int strokeType;

    public GradientsView(Context context) {
        super(context);
    }

    public GradientsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradient(String startColorHex, String endColorHex, boolean selected, int strokeType) {
        // Input is hex digits without '#', e.g. "FF0000"; Color.parseColor throws
        // IllegalArgumentException if the string is not a valid colour.
        startColor = Color.parseColor("#" + startColorHex);
        endColor = Color.parseColor("#" + endColorHex);
        this.selected = selected;
        this.strokeType = strokeType;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        LinearGradient gradient = new LinearGradient(0, 0, 0, height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        float centerX = width / 2;
        float centerY = height / 2;
        // Integer division runs before the float conversion, so an 80x60 view gives a radius of 30
        // and a 45px width gives a centre of 22, not 22.5.
        float radius = Math.min(width, height) / 2;
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 绘制边框
        if (!selected && strokeType == 1) {
            // 设置画笔的颜色和宽度
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            strokePaint.setColor(getResources().getColor(R.color.color_F7F7F7));
            strokePaint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        } else if (selected && (strokeType == 2 || strokeType == 3)) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(8);
            strokePaint.setColor(getResources().getColor(R.color.color_0079FE));
            strokePaint.setAntiAlias(true);
            // Inset by half the 8px stroke, since a stroke is centred on its path, so the thick
            // ring stays inside the circle.
            canvas.drawCircle(centerX, centerY, radius - 4, strokePaint);
        } else if (selected) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(8);
            strokePaint.setColor(getResources().getColor(R.color.color_E3E3E3));
            strokePaint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, radius - 4, strokePaint);
        }
    }
}
