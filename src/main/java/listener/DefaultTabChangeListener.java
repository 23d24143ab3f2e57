package listener;

import com.fenvorix.zjz.ui.fragment.SpeTabsFragment;

/** The tab-change listener EditPhotoActivity gives its SpeTabsFragment. */
public class DefaultTabChangeListener implements SpeTabsFragment.TabChangeListener {
}
