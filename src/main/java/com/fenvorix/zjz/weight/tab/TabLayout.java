/*
 * Builds a row of text tabs from a ViewPager's adapter and keeps tab and page in step.
 * setupWithViewPager hooks up a page listener and an adapter observer, and populate rebuilds the
 * tabs whenever the adapter reports a change. setSelected is the one place that colours the tabs,
 * scrolls the chosen one toward the centre and has Strip redraw its indicator from the shared
 * selected index and indicatorWidth. Tab.select moves the pager, whose page listener then selects
 * the same tab again.
 */
package com.fenvorix.zjz.weight.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip over a ViewPager: one tab per page titled with the adapter's page title, an indicator
 * of settable width under the selected tab, scrollable (mode 0) or filling the width (mode 1).
 * Tapping a tab shows its page; turning a page selects its tab.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final Strip strip;
    /**
     * Kept in the same order as the strip's children, so a tab's position is also its child index.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private final int selectedColor;
    private final int normalColor;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * -1 means no tab is selected, which Strip reads as no indicator.
     */
    private int selected = -1;
    /**
     * A value of 0 or less draws the indicator as wide as the tab; larger values are capped at the
     * tab width.
     */
    private int indicatorWidth;
    private int tabMode = MODE_FIXED;
    private int textStyle = Typeface.NORMAL;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelected(position);
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip take the full width, which fixed mode needs so the tabs can
        // share it.
        setFillViewport(true);
        selectedColor = getResources().getColor(R.color.color_tab_sel);
        normalColor = getResources().getColor(R.color.color_tab_def);
        strip = new Strip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Old listeners are removed first so a second call leaves no duplicate callbacks; passing null
     * clears the tabs.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        // The adapter is read only once, here, so the pager's adapter must be set before this
        // call.
        adapter = pager == null ? null : pager.getAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        populate();
    }

    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
        strip.invalidate();
    }

    /** 0 scrollable (tabs as wide as their text), 1 fixed (tabs share the width). */
    public void setTabMode(int mode) {
        tabMode = mode;
        for (Tab tab : tabs) {
            applyMode(tab.view);
        }
        strip.requestLayout();
    }

    /** A Typeface style (e.g. Typeface.BOLD) for the tab titles. */
    public void setTabTextStyle(int style) {
        textStyle = style;
        for (Tab tab : tabs) {
            tab.view.setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void populate() {
        strip.removeAllViews();
        tabs.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12dp of side padding, e.g. 24px on an xhdpi screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            view.setText(title == null ? "" : title);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, 0, pad, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTypeface(Typeface.defaultFromStyle(textStyle));
            Tab tab = new Tab(i, view);
            view.setOnClickListener(v -> tab.select());
            applyMode(view);
            strip.addView(view);
            tabs.add(tab);
        }
        // Reset so a stale index cannot outlive the old tabs when setSelected is not reached.
        selected = -1;
        if (count > 0) {
            // The pager's page is clamped to the new count, e.g. page 5 with 3 tabs selects tab 2.
            setSelected(viewPager == null ? 0 : Math.min(viewPager.getCurrentItem(), count - 1));
        }
    }

    private void applyMode(TextView view) {
        // Scrollable tabs wrap their text; fixed tabs get width 0 and weight 1 so they split the
        // strip equally.
        view.setLayoutParams(tabMode == MODE_SCROLLABLE
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void setSelected(int index) {
        // Out-of-range indexes are ignored, which keeps the current selection.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selected = index;
        for (Tab tab : tabs) {
            boolean on = tab.position == index;
            tab.view.setSelected(on);
            tab.view.setTextColor(on ? selectedColor : normalColor);
        }
        final View view = tabs.get(index).view;
        // Posted so the tab has its laid-out position. It is then centred, e.g. a 360px view and
        // an 80px tab at 400 scroll to 400 - 140 = 260.
        post(() -> smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0));
        strip.invalidate();
    }

    /** One tab: select() shows its page (and marks it selected). */
    public class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public void select() {
            // setCurrentItem runs only when the page differs; otherwise only the tab state is
            // refreshed.
            if (viewPager != null && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
            setSelected(position);
        }
    }

    /** The row of tab views; draws the indicator under the selected one. */
    private class Strip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int height;

        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A LinearLayout skips onDraw by default; this turns it back on so the indicator is
            // drawn.
            setWillNotDraw(false);
            paint.setColor(selectedColor);
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            if (selected < 0 || selected >= getChildCount()) {
                return;
            }
            View tab = getChildAt(selected);
            // E.g. indicatorWidth 40 on a 100px tab gives a 40px bar starting 30px into the tab.
            int width = indicatorWidth > 0 ? Math.min(indicatorWidth, tab.getWidth()) : tab.getWidth();
            float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
            // The bar is 3dp tall and runs along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - height, left + width, getHeight(), paint);
        }
    }
}
