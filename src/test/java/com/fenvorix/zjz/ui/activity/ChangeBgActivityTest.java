/*
 * Runs the background-change screen against the stub server from LocalServerRule. A picked photo
 * is sent off, the returned cut-out is saved and shown, a palette colour becomes the image
 * background, and OK composes the result and opens PreviewFreeActivity. Screens are started
 * through EditPhotoActivityTest's helpers, which record each controller in the shared STARTED
 * list. tearDown destroys and empties that list, so no screen outlives its test.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.STARTED;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.photo;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.pick;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.settle;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.start;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.tapListItem;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background change on the cut-out from the processing server, composed locally, then the free preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ChangeBgActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        // Makes code that checks the external storage state see it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        STARTED.forEach(ActivityController::destroy);
        STARTED.clear();
    }

    private static ChangeBgActivity changeBg() {
        return start(ChangeBgActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeBgActivity.class));
    }

    @Test
    public void cutOutGetsTheColourAndOkOpensTheFreePreview() throws Exception {
        ChangeBgActivity change = changeBg();
        pick(change, R.id.reupload, photo());
        // Waits until the ll view is hidden before looking for the downloaded file.
        waitFor(() -> change.findViewById(R.id.ll).getVisibility() == View.GONE);
        // The cut-out is expected under cacheDir/zjz with a name made of digits and .png.
        File[] downloads = new File(change.getCacheDir(), "zjz").listFiles();
        assertTrue(downloads[downloads.length - 1].getName().matches("\\d+\\.png"));
        ImageView image = change.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);

        // The third palette holds gradients, the first solid colours (position 2: blue 438EDB).
        change.findViewById(R.id.color_category2).performClick();
        tapListItem(change, R.id.color_list, 1, R.id.color_box);
        assertTrue(image.getBackground() instanceof GradientDrawable);
        change.findViewById(R.id.color_category0).performClick();
        tapListItem(change, R.id.color_list, 2, R.id.color_box);
        // Picking a solid colour after a gradient replaces the background with a plain
        // ColorDrawable.
        assertEquals(0xFF438EDB, ((ColorDrawable) image.getBackground()).getColor());

        change.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(PreviewFreeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("换底色", next.getStringExtra("mSpeName"));
        assertEquals(1, next.getIntExtra("save_type", 0));
        // request_bean is a JSON string: resultFile repeats mEditPath, and bgColor is the chosen
        // colour as six lowercase hex digits without alpha.
        JSONObject request = new JSONObject(next.getStringExtra("request_bean"));
        assertEquals(next.getStringExtra("mEditPath"), request.getString("resultFile"));
        assertEquals("438edb", request.getString("bgColor"));
        // The composed file decodes at 300x400. A corner pixel must be clearly blue, with blue
        // more than 60 above red, while the pixel at (150, 350) must be dark in both red and blue.
        Bitmap composed = BitmapFactory.decodeFile(next.getStringExtra("mEditPath"));
        assertEquals(300, composed.getWidth());
        assertEquals(400, composed.getHeight());
        int corner = composed.getPixel(5, 5);
        assertTrue(Color.blue(corner) > Color.red(corner) + 60);
        int figure = composed.getPixel(150, 350);
        assertTrue(Color.red(figure) < 90 && Color.blue(figure) < 90);

        // The same intent starts the free preview, which must show the image before save reports
        // success.
        PreviewFreeActivity preview = start(PreviewFreeActivity.class, next);
        ImageView shown = preview.findViewById(R.id.iv_preview);
        waitFor(() -> shown.getDrawable() != null);
        preview.findViewById(R.id.save_button).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedKeyFetchShowsAuthFailureAndOkNeedsImageAndColour() throws Exception {
        // Binds a free port and closes it at once, so zjz.server names a port where nothing
        // listens. This replaces the rule's value for this test only, and the rule clears it
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zjz.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        ChangeBgActivity change = changeBg();
        // OK with no image yet refuses with a toast and starts nothing.
        change.findViewById(R.id.ok).performClick();
        assertEquals("请先选择要编辑的图片", ShadowToast.getTextOfLatestToast());
        pick(change, R.id.reupload, photo());
        // The failed connection during the pick ends in the auth failure toast.
        waitFor(() -> "身份验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // An image is present now but no colour was chosen, so OK still refuses and starts
        // nothing.
        change.findViewById(R.id.ok).performClick();
        assertEquals("请先选择切换的背景色", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}
