/*
 * Checks the three outcomes of pressing save on PreviewActivity. A free save stores the photo in
 * the media store and posts one FreeEvent. A save with neither free use nor VIP opens VipActivity
 * and stores nothing. A VIP save stores the photo without a FreeEvent. Each test starts the screen
 * through start, then clicks save, while this instance counts FreeEvents on the default EventBus.
 */
package com.fenvorix.zjz.ui.activity;

import static com.fenvorix.zjz.LocalServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.FreeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import config.AppConfig;

/**
 * Native graphics mode lets BitmapFactory decode the real JPEG bytes, which the checks against the
 * requested pxHeight of 413 depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();
    /**
     * JUnit builds a new instance for each test method, so every test starts counting from 0.
     */
    private int freeEvents;

    @Before
    public void setUp() {
        // Registering before any activity starts means a FreeEvent posted during a save is
        // counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so without this, earlier test instances would go on
        // receiving events.
        EventBus.getDefault().unregister(this);
        // vipSavesWithoutFreeEvent puts a user id into the shared AppConfig singleton, and
        // clearing it keeps that id out of the tests that follow.
        AppConfig.getInstance().setUserId(null);
    }

    @Subscribe
    public void onFree(FreeEvent event) {
        freeEvents++;
    }

    /** Started as CreatIDPhotoActivity starts it: the request without base64, the source photo, the spec name. */
    private PreviewActivity start(boolean isFree) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("save_type", 3).putExtra("is_Free", isFree)
                .putExtra("request_bean", "{\"base64\":\"\",\"pxWidth\":295,\"pxHeight\":413,\"bgColor\":\"438edb\",\"bgColor2\":\"438edb\"}")
                .putExtra("mEditPath", CreatIDPhotoActivityTest.photo()).putExtra("mSpeName", "一寸");
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Before returning the activity, start hands await the check that preview_img.jpg exists
        // in the external cache dir.
        File shown = new File(a.getExternalCacheDir(), "preview_img.jpg");
        await(shown::isFile);
        return a;
    }

    /** The bytes of the album's first image, or none. */
    private static byte[] album(PreviewActivity a) {
        // Reads the media-store image with id 1, the first one inserted. Any failure, such as a
        // missing row, yields an empty array, so a length of 0 means nothing was saved.
        try (InputStream in = a.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"))) {
            return in.readAllBytes();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void freeSaveStoresUnmarkedPhotoAndPostsFreeEvent() throws Exception {
        PreviewActivity a = start(true);
        assertEquals("一寸", ((TextView) a.findViewById(R.id.tv_spec_name)).getText().toString());
        byte[] marked = Files.readAllBytes(new File(a.getExternalCacheDir(), "preview_img.jpg").toPath());
        // The preview file already has the pxHeight of 413 from the request bean.
        assertEquals(413, decode(marked).getHeight());
        // Save is pressed only after the preview image is set on the view.
        await(() -> ((ImageView) a.findViewById(R.id.iv_preview)).getDrawable() != null);

        a.findViewById(R.id.save_button).performClick();
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        byte[] saved = album(a);
        assertEquals(413, decode(saved).getHeight());
        // The album copy keeps the 413 height but is not byte-identical to the preview file, and
        // it matches save_img.jpg exactly.
        assertFalse(java.util.Arrays.equals(marked, saved));
        assertArrayEquals(saved, Files.readAllBytes(new File(a.getExternalCacheDir(), "save_img.jpg").toPath()));
        assertEquals(1, freeEvents);
        // No started activity means the free save never detoured to the VIP screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void saveWithoutFreeOrVipOpensVip() throws Exception {
        PreviewActivity a = start(false);
        a.findViewById(R.id.save_button).performClick();
        // With is_Free false and no user id left by tearDown, the click starts VipActivity, and
        // the album stays empty.
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, album(a).length);
    }

    @Test
    public void vipSavesWithoutFreeEvent() throws Exception {
        // A VIP save needs both a user id and the vip flag. Success is then seen as a non-empty
        // album rather than as a toast.
        AppConfig.getInstance().setUserId("13800000000");
        AppConfig.getInstance().setVip(true);
        PreviewActivity a = start(false);
        a.findViewById(R.id.save_button).performClick();
        await(() -> album(a).length > 0);
        assertEquals(0, freeEvents);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
