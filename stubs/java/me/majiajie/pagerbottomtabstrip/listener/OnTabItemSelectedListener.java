// Stand-in for PagerBottomTabStrip's listener.OnTabItemSelectedListener (me.majiajie:pager-bottom-tab-strip),
// not served by any registry.
package me.majiajie.pagerbottomtabstrip.listener;

/**
 * Told when a bottom tab becomes selected, or when the selected tab is tapped again.
 */
public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
