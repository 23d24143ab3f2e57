/*
 * Drives the custom-size flow under Robolectric with native graphics on a 360x640 dp mdpi screen,
 * where one dp is one pixel. A drawn photo is saved to the cache dir, sizes are typed into
 * CustomActivity, and each Intent a screen starts is handed to start() to build the next screen.
 * After each build or touch, settle() advances the main looper so posted work has run before
 * anything is asserted. The tests check the SizeBean carried in extras, the pixels of the cut
 * file, and the toast and hint shown for refused input. EditAgainActivityTest reuses photo, settle
 * and start.
 */
package com.fenvorix.zjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.bean.SizeBean;
import com.fenvorix.zjz.weight.CropFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom-size entry (CustomActivity) and its crop and result screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CustomActivityTest {

    /** A 600x800 grey photo with a dark figure and a green mark at the right edge's lower part. */
    static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(220, 220, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 30, 90));
        // Coordinates are in photo pixels: the dark block spans x 200–400 from y 250 to the
        // bottom, and the green strip spans x 570–600 from y 560 down. A cut flush with the right
        // edge therefore shows green in its lower right.
        canvas.drawRect(200, 250, 400, 800, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(570, 560, 600, 800, paint);
        // Every call overwrites the same photo.jpg, so a path returned earlier now points at the
        // newest drawing.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, which is why green() tests ranges
            // instead of one exact colour.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    static void settle() {
        // Moves the main looper's clock on by 100 ms and runs every task due by then, delayed
        // posts included. It does not wait for background threads; waitFor in
        // EditPhotoActivityTest does that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass changes the caller's Intent in place, so an Intent taken from
        // getNextStartedActivity can be passed straight in. setup() takes the activity through
        // create, start, resume and becoming visible.
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        settle();
        return activity;
    }

    private static CustomActivity custom(String path) {
        return start(CustomActivity.class, new Intent().putExtra("imagePath", path));
    }

    /** Types the fields in the given order: pairs of (view id, text). */
    private static Intent confirm(CustomActivity activity, Object... fields) {
        // fields must hold an even number of entries. Order matters because the screen re-checks
        // the fields as each text changes.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        activity.findViewById(R.id.btnConfirm).performClick();
        // Returns null when the click started nothing, which is how the tests detect refused
        // input.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(CropFrameLayout frame, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. The event is recycled after
        // dispatch because obtain() takes it from a shared pool, and settle() then lets the
        // release handling run.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        frame.dispatchTouchEvent(event);
        event.recycle();
        settle();
    }

    private static boolean green(int pixel) {
        // Loose thresholds, so JPEG-blurred green still counts: for example (20, 230, 30) passes,
        // while the grey (220, 220, 220) fails on red.
        return Color.green(pixel) > 200 && Color.red(pixel) < 80 && Color.blue(pixel) < 80;
    }

    /** Typed size -> crop with the cover moved to the photo's right edge -> result screen. */
    @Test
    public void customSizeCropAndResult() throws Exception {
        String path = photo();
        // 300x400 px at 300 dpi gives 400 / 300 × 25.4 ≈ 33.9, so the height is reported as 34 mm.
        Intent toCrop = confirm(custom(path), R.id.et_width, "300", R.id.et_height, "400", R.id.et_dpi, "300");
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        SizeBean size = toCrop.getParcelableExtra("SizeBean");
        assertEquals(300, size.getWidthPx());
        assertEquals(34, size.getHeightMm());
        assertEquals(300, size.getPpi());

        CropActivity crop = start(CropActivity.class, toCrop);
        CropFrameLayout frame = crop.findViewById(R.id.clip_frame_layout);
        // Drag the photo 150 px left: on release it snaps back until the cover's right edge meets
        // the photo's right edge.
        touch(frame, MotionEvent.ACTION_DOWN, 200, 300);
        touch(frame, MotionEvent.ACTION_MOVE, 50, 300);
        touch(frame, MotionEvent.ACTION_UP, 50, 300);
        // After the snap the cover starts inside the photo at the top and left, ends within 1 px
        // of its right edge, and does not pass its bottom.
        assertTrue(frame.getCoverX() >= 0 && frame.getCoverY() >= 0);
        assertEquals(frame.getImageWidth(), frame.getCoverX() + frame.getCoverW(), 1);
        assertTrue(frame.getCoverY() + frame.getCoverH() <= frame.getImageHeight());

        // Cropping writes a 300x400 file flush with the photo's right edge. Column 298 at row 350
        // falls in the green strip, while the middle point (150, 200) does not.
        crop.findViewById(R.id.btnCrop).performClick();
        Intent toResult = shadowOf(crop).getNextStartedActivity();
        assertEquals(CustomResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(path, toResult.getStringExtra("original_path"));
        Bitmap cut = BitmapFactory.decodeFile(toResult.getStringExtra("imagePath"));
        assertEquals(300, cut.getWidth());
        assertEquals(400, cut.getHeight());
        assertTrue(green(cut.getPixel(298, 350)));
        assertTrue(!green(cut.getPixel(150, 200)));

        CustomResultActivity result = start(CustomResultActivity.class, toResult);
        // The result screen formats the SizeBean's pixel width and its rounded millimetre height.
        assertEquals("300px", ((TextView) result.findViewById(R.id.tv_width_px)).getText().toString());
        assertEquals("34mm", ((TextView) result.findViewById(R.id.tv_height_mm)).getText().toString());
        result.findViewById(R.id.btnMade).performClick();
        Intent made = shadowOf(result).getNextStartedActivity();
        assertEquals(PreviewFreeActivity.class.getName(), made.getComponent().getClassName());
        assertEquals(toResult.getStringExtra("imagePath"),
                new JSONObject(made.getStringExtra("request_bean")).getString("resultFile"));
        // Re-editing is given the uncropped original path, not the cut file, along with a SizeBean
        // whose getProportionW() is above 1.
        result.findViewById(R.id.btnChange).performClick();
        Intent change = shadowOf(result).getNextStartedActivity();
        assertEquals(EditAgainActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(path, change.getStringExtra("path"));
        assertTrue(((SizeBean) change.getParcelableExtra("SizeBean")).getProportionW() > 1);
    }

    /** Without a SizeBean the result screen lays out and hands the image on; re-editing closes. */
    @Test
    public void resultWithoutSize() throws Exception {
        String path = photo();
        // Only imagePath and original_path are given; no SizeBean goes with them.
        CustomResultActivity result = start(CustomResultActivity.class, new Intent().putExtra("imagePath", path).putExtra("original_path", path));
        result.findViewById(R.id.btnMade).performClick();
        assertEquals(path, new JSONObject(shadowOf(result).getNextStartedActivity().getStringExtra("request_bean")).getString("resultFile"));
        result.findViewById(R.id.btnChange).performClick();
        // With no SizeBean to pass on, the EditAgainActivity started from here is already
        // finishing once setup returns.
        assertTrue(start(EditAgainActivity.class, shadowOf(result).getNextStartedActivity()).isFinishing());
    }

    /** The switch turns both unit labels to mm and back; mm input gives px at 11.8 px/mm. */
    @Test
    public void unitSwitch() throws Exception {
        CustomActivity activity = custom(photo());
        TextView width = activity.findViewById(R.id.tv_width_unit);
        TextView height = activity.findViewById(R.id.tv_height_unit);
        ((EditText) activity.findViewById(R.id.et_width)).setText("300");
        // Switching units clears the width typed in pixels instead of converting it.
        activity.findViewById(R.id.iv_switch).performClick();
        assertEquals("mm", width.getText().toString());
        assertEquals("mm", height.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_width)).getText().toString());
        // At 11.8 px/mm, 25 mm gives 295 px and 35 mm gives 413 px. The millimetre height is kept
        // as typed.
        SizeBean size = confirm(activity, R.id.et_dpi, "300", R.id.et_width, "25", R.id.et_height, "35")
                .getParcelableExtra("SizeBean");
        assertEquals(295, size.getWidthPx());
        assertEquals(413, size.getHeightPx());
        assertEquals(35, size.getHeightMm());
        activity.findViewById(R.id.iv_switch).performClick();
        assertEquals("px", width.getText().toString());
        assertEquals("px", height.getText().toString());
    }

    /**
     * Each field is checked whatever was typed last: too narrow, too high (before a valid width),
     * too long a ratio (width last), dpi out of range or missing (before valid sizes), too wide
     * (dpi last), and the mm limits and ratio.
     */
    @Test
    public void invalidInputIsRefused() throws Exception {
        CustomActivity activity = custom(photo());
        // Every row sets all three fields, so nothing carries over from the row before, and the
        // field typed last varies. Row three, 300x700, breaks the 1:2 limit because 700 / 300 ≈
        // 2.33.
        Object[][] cases = {
                {R.id.et_dpi, "300", R.id.et_height, "400", R.id.et_width, "69"},
                {R.id.et_dpi, "300", R.id.et_height, "801", R.id.et_width, "450"},
                {R.id.et_dpi, "300", R.id.et_height, "700", R.id.et_width, "300"},
                {R.id.et_dpi, "71", R.id.et_height, "400", R.id.et_width, "300"},
                {R.id.et_dpi, "1001", R.id.et_height, "400", R.id.et_width, "300"},
                {R.id.et_dpi, "", R.id.et_height, "400", R.id.et_width, "300"},
                {R.id.et_height, "400", R.id.et_width, "601", R.id.et_dpi, "300"},
        };
        for (Object[] fields : cases) {
            // Cleared so the toast read below comes from this row's click and not from an earlier
            // one.
            ShadowToast.reset();
            assertNull(confirm(activity, fields));
            assertEquals("请输入正确图片尺寸", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) activity.findViewById(R.id.et_height)).setText("700");
        ((EditText) activity.findViewById(R.id.et_width)).setText("300");
        // No confirm is needed: the hint already shows the ratio message after the height and
        // width are typed.
        assertEquals("宽高比例不能大于1:2", ((TextView) activity.findViewById(R.id.tv_size_hint)).getText().toString());

        // In mm mode, 20 wide by 60 high is 1:3, again over the 1:2 limit.
        activity.findViewById(R.id.iv_switch).performClick();
        ((EditText) activity.findViewById(R.id.et_height)).setText("60");
        ((EditText) activity.findViewById(R.id.et_width)).setText("20");
        assertEquals("宽高比例不能大于1:2", ((TextView) activity.findViewById(R.id.tv_size_hint)).getText().toString());
        // 800 px / 11.8 gives at most 68 mm high.
        assertNull(confirm(activity, R.id.et_dpi, "300", R.id.et_height, "69", R.id.et_width, "40"));
        // dpi stays 300 from the previous step. 5 mm wide against 40 mm high is 1:8, so the click
        // is refused.
        assertNull(confirm(activity, R.id.et_height, "40", R.id.et_width, "5"));
        // 30x40 mm at 11.8 px/mm is 354x472 px, inside every limit, so the crop screen opens.
        assertEquals(CropActivity.class.getName(),
                confirm(activity, R.id.et_height, "40", R.id.et_width, "30").getComponent().getClassName());
    }
}
