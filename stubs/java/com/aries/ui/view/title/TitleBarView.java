// Stand-in for AriesHoo UIWidget's com.aries.ui.view.title.TitleBarView, not served by any registry: a simple
// title bar with a back text on the left (finishes the hosting Activity), the main title in the middle and a
// right text. Layout attributes (res/values/attrs.xml): app:title_titleMainText, app:title_rightText.
package com.aries.ui.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvorix.zjz.R;

public class TitleBarView extends FrameLayout {
    private final TextView mainText;
    private final TextView rightText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        TextView leftText = newText(context, "返回", 15);
        leftText.setPadding(pad, 0, pad, 0);
        leftText.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mainText = newText(context, null, 18);
        addView(mainText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightText = newText(context, null, 15);
        rightText.setPadding(pad, 0, pad, 0);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            mainText.setText(a.getText(R.styleable.TitleBarView_title_titleMainText));
            rightText.setText(a.getText(R.styleable.TitleBarView_title_rightText));
            a.recycle();
        }
    }

    public void setTitleMainText(CharSequence text) {
        mainText.setText(text);
    }

    /** The listener runs when the right text is tapped. */
    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    private static TextView newText(Context context, CharSequence text, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setText(text);
        return view;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
