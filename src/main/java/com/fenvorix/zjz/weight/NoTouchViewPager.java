/*
 * Behaves exactly as NoScrollViewPager and adds only its two constructors, so this pager also
 * ignores touches and changes page only in code.
 */
package com.fenvorix.zjz.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The launcher's name for a ViewPager that takes no touches: pages change only through
 * setCurrentItem (e.g. from the bottom tabs).
 */
public class NoTouchViewPager extends NoScrollViewPager {

    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
