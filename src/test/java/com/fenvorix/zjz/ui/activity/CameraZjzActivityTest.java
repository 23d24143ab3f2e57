/*
 * Runs the ID-photo camera screen under Robolectric. start builds the screen from an intent, idles
 * the main looper and calls surfaceCreated itself so the preview opens the camera. The tests then
 * press buttons and read that camera through CameraUtil.getCamera. fromSpecifications uses the
 * intent SpecificationsActivity really sends, and backAndFrontCameras registers camera info that
 * tearDown removes, so each test begins with no cameras registered. A picture is completed by the
 * test invoking the app's JPEG callback and then polling for the next started activity.
 */
package com.fenvorix.zjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.TabContentBean;
import com.fenvorix.zjz.utils.CameraUtil;
import com.fenvorix.zjz.weight.CameraPreview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraZjzActivityTest {

    @After
    public void tearDown() {
        // ShadowCamera's camera info is held statically; without clearing it, the two cameras from
        // backAndFrontCameras would carry into the next test.
        ShadowCamera.clearCameraInfo();
    }

    /** The intent SpecificationsActivity's button sends for the spec 一寸. */
    private static Intent fromSpecifications() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificationsActivity.class)
                .putExtra("tab_content_bean", new TabContentBean("1", "101", "一寸", 295, 413, 25, 35, 300, ""));
        SpecificationsActivity spec = Robolectric.buildActivity(SpecificationsActivity.class, intent).setup().get();
        spec.findViewById(R.id.confirmButton).performClick();
        return shadowOf(spec).getNextStartedActivity();
    }

    /** Starts the screen, lays it out and lets the surface open the camera. */
    private CameraZjzActivity start(Intent intent) {
        ActivityController<CameraZjzActivity> controller = Robolectric.buildActivity(CameraZjzActivity.class, intent).setup();
        // Runs the layout and other work that setup posted to the main looper, so the preview view
        // exists in previewContainer.
        shadowOf(Looper.getMainLooper()).idle();
        CameraZjzActivity activity = controller.get();
        CameraPreview preview = (CameraPreview) activity.previewContainer.getChildAt(0);
        // The fake surface holder never reports a surface, so each registered callback is told by
        // hand. The loop walks a copy, so a callback that adds or removes callbacks does not
        // disturb it.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(preview.getHolder());
        }
        return activity;
    }

    private static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        // A toast whose view is a TextView gives its text from that view; otherwise the shadow's
        // recorded toast text is used.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shutterWritesJpegAndOpensCreate() throws Exception {
        CameraZjzActivity activity = start(fromSpecifications());
        // After the first layout: the only preview size under the 320 px wide container (320x240)
        // sizes the preview upright, and the shutter bar shows.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.previewContainer.getChildAt(0).getLayoutParams();
        assertEquals(240, lp.width);
        assertEquals(320, lp.height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());

        activity.findViewById(R.id.reco_camera_take_button).performClick();
        // The device's part: it hands the JPEG to the callback the app registered.
        Camera camera = CameraUtil.getCamera();
        // The callback given to takePicture is read from Camera's private field mJpegCallback.
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        // Five bytes starting with the JPEG start marker FF D8; the saved file must have exactly
        // this length.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        jpeg.onPictureTaken(bytes, camera);
        Intent next = null;
        // The hand-off to the next screen is not immediate, so the loop sleeps 20 ms and idles the
        // looper up to 100 times, about 2 s. If nothing started, next stays null and the test
        // fails on it.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CreatIDPhotoActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so this passes only if is_Free was actually sent as false.
        assertFalse(next.getBooleanExtra("is_Free", true));
        assertEquals("一寸", next.<TabContentBean>getParcelableExtra("tab_content_bean").getSpecName());
        File file = new File(next.getStringExtra("image_path"));
        assertEquals(5, Files.readAllBytes(file.toPath()).length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumPickHandsOnAndFailedPickToasts() throws Exception {
        // Started by its own intent, with no spec; is_Free is handed on.
        CameraZjzActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), CameraZjzActivity.class)
                .putExtra("is_Free", true));
        activity.findViewById(R.id.pic_picker_button).performClick();
        // The album button must start a pick for a result, not a plain activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // An OK result with no data Uri gives the failure toast and leaves the screen open.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("选择图片失败", lastToast());
        assertTrue(!activity.isFinishing());

        // A real two-byte file is picked by its file Uri, and its absolute path is expected
        // unchanged in image_path.
        File photo = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2});
        activity.findViewById(R.id.pic_picker_button).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatIDPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), next.getStringExtra("image_path"));
        // With a default of false, this passes only if the is_Free true from the starting intent
        // was forwarded.
        assertTrue(next.getBooleanExtra("is_Free", false));
        assertNull(next.getParcelableExtra("tab_content_bean"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashFocusAndCancelButtonsAct() {
        CameraZjzActivity activity = start(fromSpecifications());
        activity.findViewById(R.id.flash_button).performClick();
        // This test registers no camera info and no flash feature, and the flash button answers
        // with the flash_no toast.
        assertEquals(activity.getString(R.string.flash_no), lastToast());

        activity.findViewById(R.id.reco_camera_focus_button).performClick();
        // The focus button must ask the open camera for autofocus.
        assertTrue(shadowOf(CameraUtil.getCamera()).hasRequestedAutoFocus());

        activity.findViewById(R.id.reco_camera_cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A device with a back camera (id 0), a front camera (id 1) and a flash. */
    private static void backAndFrontCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    @Test
    public void flashTogglesTorchOnBackCamera() {
        backAndFrontCameras();
        CameraZjzActivity activity = start(fromSpecifications());
        // A camera with a flash reports its mode: off at first.
        Camera camera = CameraUtil.getCamera();
        // Setting the mode to off first means the first click must go to torch and the second back
        // to off.
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(p);

        ImageView flash = activity.findViewById(R.id.flash_button);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Each toggle also swaps the button's icon; the check reads the resource the drawable was
        // created from.
        assertEquals(R.mipmap.icon_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.mipmap.icon_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashOnCameraWithoutFlashModeLeavesTorchOff() {
        backAndFrontCameras();
        CameraZjzActivity activity = start(fromSpecifications());
        // The back camera has no flash unit, so it reports no flash mode.
        Camera camera = CameraUtil.getCamera();
        Camera.Parameters p = camera.getParameters();
        // Removing the flash-mode key makes getFlashMode return null, and the click must not add a
        // mode.
        p.remove("flash-mode");
        camera.setParameters(p);
        activity.findViewById(R.id.flash_button).performClick();
        assertNull(camera.getParameters().getFlashMode());
    }

    /** The device's part: a camera whose preview cannot start. */
    @Implements(Camera.class)
    public static class ShadowFailingPreviewCamera extends ShadowCamera {
        @Implementation
        protected void startPreview() {
            throw new RuntimeException("startPreview failed");
        }
    }

    @Test
    @Config(shadows = ShadowFailingPreviewCamera.class)
    public void cameraIsReleasedWhenPreviewCannotStart() {
        backAndFrontCameras();
        // Setup fails with and without a preview size: the opened camera is handed back, also
        // after a switch to the front camera.
        CameraZjzActivity activity = start(fromSpecifications());
        // The camera opened during start must already be released after its preview failed.
        assertTrue(shadowOf(CameraUtil.getCamera()).isReleased());
        // switchCamera opens the other camera, whose preview fails too, so the camera CameraUtil
        // returns afterwards must also be released.
        activity.cameraPreview.switchCamera();
        assertTrue(shadowOf(CameraUtil.getCamera()).isReleased());
    }
}
