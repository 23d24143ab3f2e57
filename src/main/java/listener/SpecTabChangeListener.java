/*
 * Implements SpeTabsFragment.TabChangeListener and keeps the Activity given at construction as its
 * only state.
 */
package listener;

import android.app.Activity;

import com.fenvorix.zjz.ui.fragment.SpeTabsFragment;

/** The tab-change listener CreatIDPhotoActivity gives its SpeTabsFragment. */
public class SpecTabChangeListener implements SpeTabsFragment.TabChangeListener {
    private final Activity activity;

    public SpecTabChangeListener(Activity activity) {
        this.activity = activity;
    }
}
