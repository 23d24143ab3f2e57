/*
 * Fills the view with a rounded rectangle shaded by a top-to-bottom gradient between two colours,
 * with an optional border. setGradient parses the colours, stores the border flag and requests a
 * redraw, and onDraw reads them.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenvorix.zjz.R;

public class LinearGradientView extends View {
    /**
     * Both stay 0, a fully transparent colour, until setGradient runs.
     */
    private int startColor;
    private int endColor;

    /**
     * Reused on each pass; its settings are reapplied before every border draw.
     */
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;

    public LinearGradientView(Context context) {
        super(context);
    }

    /**
     * Colours are hex strings without the leading '#', as GradientsView takes them.
     */
    public void setGradient(String startColorHex, String endColorHex, boolean showBorder) {
        startColor = Color.parseColor("#" + startColorHex);
        endColor = Color.parseColor("#" + endColorHex);
        this.showBorder = showBorder;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint paint = new Paint();
        LinearGradient gradient = new LinearGradient(0, 0, 0, height, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        RectF rectF = new RectF(0, 0, width, height);
        // The corners use a 10px radius on both axes.
        canvas.drawRoundRect(rectF, 10, 10, paint);
        // 绘制边框
        if (showBorder) {
            // 设置画笔的颜色和宽度
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the view's edge, so about half of its 8px width falls
            // outside the rectangle.
            borderPaint.setStrokeWidth(8);
            borderPaint.setColor(getResources().getColor(R.color.color_E6E6E6));
            borderPaint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, width, height), 10, 10, borderPaint);
        }

    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
