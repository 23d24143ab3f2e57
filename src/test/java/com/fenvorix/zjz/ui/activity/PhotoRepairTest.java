/*
 * Takes photo repair from BeforeAfterActivity to PictureProcessingActivity against the local
 * server. photo() writes a blue 400 by 300 JPEG with an oval into the cache directory.
 * processing() launches the processing screen through its launch method, using type 4 and the
 * given path. The tests cover the comparison slider, the album pick that opens processing,
 * processing with its comparison tabs, the order of the sign-in and VIP checks, a refused image, a
 * failed download and an undecodable result.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.MyApplication;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.login_mobile.LoginByPhoneActivity;
import com.fenvorix.zjz.utils.DensityUtils;
import com.talvinia.views.beforeafter.CustomBeforeAfter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import config.AppConfig;

/** Photo repair from BeforeAfterActivity to PictureProcessingActivity, against the local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRepairTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    private static File photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 110, 220));
        Paint p = new Paint();
        p.setColor(Color.rgb(200, 150, 120));
        // The oval runs past the bottom edge of the 300 pixel height, and the file is rewritten on
        // every call.
        c.drawOval(90, 80, 210, 400, p);
        File f = new File(MyApplication.getInstance().getCacheDir(), "old.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Passes type 4 and the path, with null, 0, 0 and an empty string for the other arguments, and
     * builds the screen from the intent captured on the host.
     */
    private static PictureProcessingActivity processing(String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PictureProcessingActivity.launch(host, 4, path, null, 0, 0, "");
        return Robolectric.buildActivity(PictureProcessingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void touch(View v, int action, float x) {
        // Down time and event time are both now, y is fixed at 10 and meta state is 0, so only the
        // action and x vary.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void sliderSweepsThenDragsAndAlbumPhotoOpensProcessing() throws Exception {
        BeforeAfterActivity a = Robolectric.buildActivity(BeforeAfterActivity.class).setup().get();
        CustomBeforeAfter view = a.findViewById(R.id.before_after_view);
        shadowOf(Looper.getMainLooper()).idle();
        // A down event alone does not move the view. After 3 s of looper time it has swept to
        // dp2px(360) minus dp2px(34), and a drag from 150 to 120 then places it at x = 120.
        float start = view.getX();
        touch(view, MotionEvent.ACTION_DOWN, 200);
        assertEquals(start, view.getX(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(DensityUtils.dp2px(360f) - DensityUtils.dp2px(34f), view.getX(), 0);
        touch(view, MotionEvent.ACTION_DOWN, 150);
        touch(view, MotionEvent.ACTION_MOVE, 120);
        assertEquals(120, view.getX(), 0);

        // With storage reported as mounted, item 0 of the repair chooser starts ACTION_PICK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.button_photo_repair).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Clearing the queue lets the later peek see only the activity started by the pick result.
        shadowOf(a).clearNextStartedActivities();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves the photo's bytes for this content Uri. Processing starts
        // only after that read, so await polls for it.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new FileInputStream(photo()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureProcessingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("typeId", 0));
        // The imgPath extra must name a non-empty file holding the picked image.
        assertTrue(Files.readAllBytes(new File(next.getStringExtra("imgPath")).toPath()).length > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void processShowsComparisonAndSaveAsksForVip() throws Exception {
        // A user id without VIP lets processing run and later sends save to VipActivity.
        AppConfig.getInstance().setUserId("13800138000");
        PictureProcessingActivity a = processing(photo().getAbsolutePath());
        assertEquals(View.VISIBLE, a.originalImage.getVisibility());
        // On success the save button and comparison show, the original hides, and exactly one
        // cache_path_ file is written.
        a.findViewById(R.id.process_button).performClick();
        await(() -> a.saveButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.beforeAfterView.getVisibility());
        assertEquals(View.GONE, a.originalImage.getVisibility());
        // The comparison square, original strip at its left edge, lies on the screen.
        assertTrue(a.beforeAfterView.getLeft() >= 0 && a.beforeAfterView.getRight() <= a.beforeAfterView.getRootView().getWidth());
        File[] cached = a.getCacheDir().listFiles((d, n) -> n.startsWith("cache_path_"));
        assertEquals(1, cached.length);

        // The left tab shows the original and the right tab shows the comparison again.
        a.findViewById(R.id.left_tv).performClick();
        assertEquals(View.GONE, a.beforeAfterView.getVisibility());
        assertEquals(View.VISIBLE, a.originalImage.getVisibility());
        a.findViewById(R.id.right_tv).performClick();
        assertEquals(View.VISIBLE, a.beforeAfterView.getVisibility());

        a.saveButton.performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Clearing the user id moves save back to the sign-in screen, so sign-in is checked before
        // VIP.
        AppConfig.getInstance().setUserId(null);
        a.saveButton.performClick();
        assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void processAsksForSignInFirst() throws Exception {
        // With no user id, process opens the sign-in screen instead of calling the server.
        PictureProcessingActivity a = processing(photo().getAbsolutePath());
        a.findViewById(R.id.process_button).performClick();
        assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedImageShowsItsStatusToast() throws Exception {
        AppConfig.getInstance().setUserId("13800138000");
        File bad = new File(MyApplication.getInstance().getCacheDir(), "bad.jpg");
        // Plain text saved as a .jpg is refused, which gives the failure toast and leaves save
        // hidden.
        Files.write(bad.toPath(), "not an image".getBytes());
        PictureProcessingActivity a = processing(bad.getAbsolutePath());
        a.findViewById(R.id.process_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("制作失败，请重新上传图片!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.saveButton.getVisibility());
    }

    @Test
    public void downloadHttpErrorShowsFailure() throws Exception {
        PictureProcessingActivity a = processing(photo().getAbsolutePath());
        // downloadImage is private and is reached through reflection. A missing file on the server
        // gives an HTTP error, a failure toast, a hidden save button and no cache file.
        Method download = PictureProcessingActivity.class.getDeclaredMethod("downloadImage", String.class);
        download.setAccessible(true);
        download.invoke(a, server.baseUrl() + "/files/missing.png");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.saveButton.getVisibility());
        assertEquals(0, a.getCacheDir().listFiles((d, n) -> n.startsWith("cache_path_")).length);
    }

    @Test
    public void undecodableResultInRotateModeGivesNull() throws Exception {
        String path = photo().getAbsolutePath();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A non-null second path starts the screen in rotate mode, where decodeAndRotate returns
        // null for bytes that do not decode.
        PictureProcessingActivity.launch(host, 4, path, path, 0, 0, "");
        PictureProcessingActivity a = Robolectric.buildActivity(PictureProcessingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertNull(a.decodeAndRotate("not an image".getBytes()));
    }
}
