/*
 * Drives EditAgainActivity and PreviewCropActivity against the server provided by LocalServerRule.
 * Each change on a panel leads the screen to write a new cache_img.jpg into the external cache
 * dir, and the tests wait for that file and decode it. editIntent() supplies the photo with a
 * SizeBean already positioned the way CropActivity leaves it, so the shown image is offset and
 * scaled to match the cover. The failure paths (a file that is no image, a strip-shaped photo, an
 * address with no listener, an oversized request) each end in a toast that waitFor polls for.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvorix.zjz.LocalServerRule;
import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.weight.EditFrameLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import config.AppConfig;

import static com.fenvorix.zjz.ui.activity.CustomActivityTest.photo;
import static com.fenvorix.zjz.ui.activity.CustomActivityTest.settle;
import static com.fenvorix.zjz.ui.activity.CustomActivityTest.start;
import static com.fenvorix.zjz.ui.activity.EditPhotoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Re-editing the custom-size photo on the id-photo server, and the price button's cut preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditAgainActivityTest {
    @Rule
    public final LocalServerRule server = new LocalServerRule();

    /** Runs the edit, then waits for the server's new result and returns it. */
    private static Bitmap resubmit(File result, Runnable edit) throws InterruptedException {
        // Deleting first matters: otherwise waitFor would pass at once on the previous result.
        result.delete();
        edit.run();
        waitFor(result::exists);
        return BitmapFactory.decodeFile(result.getPath());
    }

    private static View item(EditAgainActivity activity, int list, int position) {
        // Lets the RecyclerView lay out its rows first. getChildAt counts attached children, which
        // matches the adapter position only while the list sits at its start.
        settle();
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    private static int brightness(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Sum of the three channels, from 0 to 765.
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    private static boolean tinted(int pixel, int channel) {
        int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        // channel 0, 1 and 2 stand for red, green and blue. The result is true when that channel
        // beats both others by more than 80, so (230, 40, 40) counts as tinted red.
        return rgb[channel] > rgb[(channel + 1) % 3] + 80 && rgb[channel] > rgb[(channel + 2) % 3] + 80;
    }

    /** As CropActivity leaves it: the 210x280 cover at (30, 20) of the 240x320 shown photo. */
    private static Intent editIntent() throws Exception {
        SizeBean size = new SizeBean(34, 400, 300, 25, 300);
        // Both scale ratios are 8/7 ≈ 1.143, the shown photo's size divided by the cover's.
        size.setPosition(30, 20, 240, 320, 240 / 210.0, 320 / 280.0);
        return new Intent().putExtra("path", photo()).putExtra("SizeBean", size);
    }

    @Test
    public void panelsChangeTheResultAndPriceButtonCutsIt() throws Exception {
        EditAgainActivity edit = start(EditAgainActivity.class, editIntent());
        File result = new File(edit.getExternalCacheDir(), "cache_img.jpg");
        // The first result is made on start, before any panel is touched.
        waitFor(result::exists);
        EditFrameLayout frame = edit.findViewById(R.id.editFrame);
        ImageView image = frame.getImgView();
        // The image is scaled so the 210-px cover fills the frame. A 315-px frame gives a 360-px
        // image, and a left edge of -30 × 360 / 240 = -45 brings the cover's corner to the frame's
        // corner. The 2 px tolerance allows for rounding.
        assertEquals(frame.getWidth() * 240 / 210, image.getWidth(), 2);
        assertEquals(-30 * image.getWidth() / 240, image.getLeft(), 2);

        // Position 1 of the colour list gives a red background, checked at corner (5, 5) here and
        // later in the request as ff0000.
        Bitmap red = resubmit(result, () -> item(edit, R.id.color_list, 1).findViewById(R.id.color_box).performClick());
        assertTrue(tinted(red.getPixel(5, 5), 0));
        edit.findViewById(R.id.beautyTab).performClick();
        settle();
        CompoundButton bright = edit.findViewById(R.id.beauty_auto2);
        // beauty_auto2 is turned off and then on, so the two results differ only in that option.
        // The checked one must be more than 10 brighter at (300, 500).
        Bitmap plain = resubmit(result, () -> bright.setChecked(false));
        Bitmap brighter = resubmit(result, () -> bright.setChecked(true));
        assertTrue(brightness(brighter, 300, 500) > brightness(plain, 300, 500) + 10);
        edit.findViewById(R.id.clothesTab).performClick();
        // Item 1 of the clothes list must raise red by more than 60 near the bottom, at (300,
        // 790).
        Bitmap dressed = resubmit(result, () -> item(edit, R.id.clothes_list, 1).performClick());
        assertTrue(Color.red(dressed.getPixel(300, 790)) > Color.red(brighter.getPixel(300, 790)) + 60);

        edit.findViewById(R.id.checkFourPriceText).performClick();
        Intent toPreview = shadowOf(edit).getNextStartedActivity();
        JSONObject request = new JSONObject(toPreview.getStringExtra("request_bean"));
        // The request carries the last background and clothes chosen on the panels.
        assertEquals("ff0000", request.getString("bgColor"));
        assertEquals("applet_girl1", request.getString("clothesID"));
        PreviewCropActivity preview = start(PreviewCropActivity.class, toPreview);
        ImageView shown = preview.findViewById(R.id.iv_preview);
        waitFor(() -> shown.getDrawable() != null);
        Bitmap cut = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The preview cut has the SizeBean's 300x400 size, with the red background in its corner
        // and the photo's green strip at its right edge.
        assertEquals(300, cut.getWidth());
        assertEquals(400, cut.getHeight());
        assertTrue(tinted(cut.getPixel(3, 3), 0));
        assertTrue(tinted(cut.getPixel(297, 350), 1));

        // Saving is for VIPs: others are sent to the VIP screen.
        preview.findViewById(R.id.save_button).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Setting a user id and the VIP flag on AppConfig lets the same button save to the album.
        AppConfig.getInstance().setUserId("13800000000");
        AppConfig.getInstance().setVip(true);
        preview.findViewById(R.id.save_button).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutPathTheScreenCloses() {
        // Without a path extra the screen is already finishing once setup returns.
        assertTrue(start(EditAgainActivity.class, new Intent()).isFinishing());
    }

    /** A file that is no image, and a strip too long to fit 20..2000 px, still reach the server. */
    @Test
    public void unreadableOrStripPhotoGetsTheServersAnswer() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        // Text bytes under a .jpg name cannot be decoded as an image; the toast then comes from
        // the server's answer.
        Files.write(bad.toPath(), "no photo".getBytes());
        start(EditAgainActivity.class, editIntent().putExtra("path", bad.getPath()));
        waitFor(() -> "图片无法解析".equals(ShadowToast.getTextOfLatestToast()));
        // A 10x2500 PNG written under the same .jpg name. The content, not the name, decides how
        // it is read, and its 2500-px height lies outside 20..2000.
        try (FileOutputStream out = new FileOutputStream(bad)) {
            Bitmap.createBitmap(10, 2500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start(EditAgainActivity.class, editIntent().putExtra("path", bad.getPath()));
        waitFor(() -> "照片尺寸有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes at the end of the try, which
        // leaves an address that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zjz.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        start(EditAgainActivity.class, editIntent());
        waitFor(() -> "网路链接有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedPreviewShowsServerMessage() throws Exception {
        Intent intent = editIntent();
        // 9000x9000 px is sent straight to PreviewCropActivity through request_bean, without going
        // through the edit screen.
        start(PreviewCropActivity.class, new Intent().putExtra("SizeBean", (SizeBean) intent.getParcelableExtra("SizeBean"))
                .putExtra("request_bean", "{\"pxWidth\":9000,\"pxHeight\":9000}").putExtra("mEditPath", intent.getStringExtra("path")));
        waitFor(() -> "照片尺寸有误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
