/*
 * Records which screen was last paused and, when a screen resumes, works out whether a resume ad
 * would be due; nothing is ever displayed. A single lazily created instance holds both fields. A
 * call to onPause must come before onResume for the flag to become true.
 */
package ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

import config.AppConfig;

/**
 * Plain stand-in for the app's ad manager (an ad service is not rebuilt): it follows which screen is
 * in front and whether ads are enabled, and shows nothing.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * Weak, so a paused screen that is then destroyed can still be collected; onResume then sees
     * get() return null and treats no ad as due.
     */
    private WeakReference<Activity> pausedActivity;
    private boolean resumeAdDue;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void onPause(Activity activity) {
        pausedActivity = new WeakReference<>(activity);
    }

    /** A returning screen would be due a resume ad when ads are enabled; none is shown. */
    public void onResume() {
        resumeAdDue = pausedActivity != null && pausedActivity.get() != null
                && AppConfig.getInstance().isEnabled();
        // Each onResume uses up the paused reference, so a second onResume with no onPause in
        // between leaves resumeAdDue false.
        pausedActivity = null;
    }
}
