// Stand-in for PagerBottomTabStrip's item.BaseTabItem (me.majiajie:pager-bottom-tab-strip), not served by any
// registry.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One tab of a PageNavigationView; it shows whether it is the checked one.
 */
public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    /**
     * The library's BaseTabItem also declares setMessageNumber, setHasMessage and getTitle.
     */
    public abstract void setChecked(boolean checked);
}
