/*
 * Checks that PreviewFreeActivity refuses to save when the result file named in its request does
 * not exist. The screen is started through EditPhotoActivityTest.start, and the controllers that
 * helper collects are destroyed after each test.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;

import com.fenvorix.zjz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.STARTED;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.start;
import static org.junit.Assert.assertEquals;

/** The free preview's save when the finished file is gone (the save itself: ChangeBgActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class PreviewFreeActivityTest {
    @After
    public void destroy() {
        // STARTED is static and shared with other test classes. Destroying and clearing it after
        // each test keeps one test's activities from lingering into the next.
        STARTED.forEach(ActivityController::destroy);
        STARTED.clear();
    }

    @Test
    public void missingResultFileIsNotSaved() {
        // Nothing ever creates this file, so both resultFile and mEditPath point at a missing
        // path.
        String gone = RuntimeEnvironment.getApplication().getCacheDir() + "/gone.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewFreeActivity.class)
                .putExtra("save_type", 1)
                .putExtra("request_bean", "{\"pxWidth\":300,\"pxHeight\":400,\"resultFile\":\"" + gone + "\"}")
                .putExtra("mEditPath", gone)
                .putExtra("mSpeName", "自定义尺寸");
        PreviewFreeActivity preview = start(PreviewFreeActivity.class, intent);
        preview.findViewById(R.id.save_button).performClick();
        // The failure toast is read straight after the click, with no waiting.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
