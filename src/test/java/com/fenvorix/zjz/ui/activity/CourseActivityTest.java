/*
 * Checks the course screen: a four-page ViewPager whose row of dots marks the current page, and a
 * button that opens CameraZjzActivity only when a camera feature is present and camera permission
 * is granted. Each test sets the package manager's camera feature and the permissions before or
 * after building the screen to pick the branch under test.
 */
package com.fenvorix.zjz.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenvorix.zjz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    /**
     * Returns the resource id the dot's drawable was created from, which tells a selected dot from
     * a normal one.
     */
    private static int dotOf(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesAndDotsFollowTheCurrentPageAndTheButtonOpensTheCamera() {
        // Mounted storage, a camera feature and a granted CAMERA permission together let the
        // button click go straight to the camera screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.ll_points);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(R.drawable.course_dot_selected, dotOf(dots, 0));

        pager.setCurrentItem(2);
        // Runs the page-change work posted to the main looper before the dots are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.course_dot_normal, dotOf(dots, 0));
        assertEquals(R.drawable.course_dot_selected, dotOf(dots, 2));

        activity.findViewById(R.id.zjz).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraZjzActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutACameraTheButtonOnlyToasts() {
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        // The feature is turned off after setup, so the check the button makes at click time sees
        // no camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        activity.findViewById(R.id.zjz).performClick();
        assertEquals("相机未就绪，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeniedCameraPermissionOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        activity.findViewById(R.id.zjz).performClick();
        // Permission is not granted here, so the test itself delivers a denial with request code 1
        // after the click.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied request must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
